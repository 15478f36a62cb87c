package com.lanlavo.ipms.v1s1.capturemsg.util;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Device and channel names of the captures, from the device cache (or adm_dev).
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static String getDeviceName(String deviceCode) {
        DeviceProperty property = SpringContextUtils.getBean(DeviceCacheService.class).getDeviceProperty(deviceCode, true);
        return property == null ? "" : property.getDeviceName();
    }

    /**
     * The channel's name: its device's name and the channel number (sequence + 1).
     */
    public static String getChannelName(String channelId) {
        String deviceName = getDeviceName(ChannelIdUtils.getDeviceCode(channelId));
        return deviceName + "_" + (ChannelIdUtils.getChannelSeq(channelId) + 1);
    }
}
