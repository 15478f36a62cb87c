package com.lanlavo.iams.constant.enums;

import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.biz.device.service.DeviceCacheService;
import com.lanlavo.commons.bean.ChannelProperty;

/**
 * Channel capabilities of the intelligent analysis part: each is one position of a channel's capability string
 * ('1' = has it); the first positions are those of the device model's capabilities.
 */
public enum ChannelCapability {

    FACE_DETECTION(0),

    FACE_RECOGNITION(1),

    PEOPLE_FLOW_CAMERA(6),

    TARGET_DETECTION(7),

    PORTRAIT_DETECT(8),

    CLASS_ROOM_BEHAVIOR_ANALYSIS(9),

    CROSS_LINE_STATISTICS(10),

    AREA_STATISTICS(11),

    GRANULARITY_CROSS_LINE_STATISTICS(12),

    HEAT_MAP_STATISTICS(13),

    HEAT_MAP_PRECISE_ANALYSIS(14);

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
