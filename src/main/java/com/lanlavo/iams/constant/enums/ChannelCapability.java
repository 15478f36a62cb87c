package com.lanlavo.iams.constant.enums;

import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.biz.device.service.DeviceCacheService;
import com.lanlavo.commons.bean.ChannelProperty;

/**
 * Channel capabilities of the intelligent analysis part: each is one position of a channel's capability string
 * ('1' = has it); the positions device management writes are admin's ChannelCapability's, the iams-only ones
 * come after its last (LINKAGE_TRACK 15).
 */
public enum ChannelCapability {

    FACE_DETECTION(0),

    FACE_RECOGNITION(1),

    PEOPLE_FLOW_CAMERA(6),

    TARGET_DETECTION(7),

    PORTRAIT_DETECT(12),

    HEAT_MAP_PRECISE_ANALYSIS(13),

    HEAT_MAP_STATISTICS(14),

    CLASS_ROOM_BEHAVIOR_ANALYSIS(16),

    CROSS_LINE_STATISTICS(17),

    AREA_STATISTICS(18),

    GRANULARITY_CROSS_LINE_STATISTICS(19);

    private final int index;

    ChannelCapability(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static boolean hasCapability(String capability, ChannelCapability channelCapability) {
        return capability != null && capability.length() > channelCapability.index
                && capability.charAt(channelCapability.index) == '1';
    }

    /**
     * Whether the cached channel of the id has the capability.
     */
    public static boolean containChannel(String channelId, ChannelCapability channelCapability) {
        ChannelProperty channel = SpringContextUtils.getBean(DeviceCacheService.class).getChannelProperty(channelId);
        return null != channel && hasCapability(channel.getChannelCapability(), channelCapability);
    }
}
