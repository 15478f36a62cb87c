package com.lanlavo.common.util;

import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.device.domain.Device;

/**
 * What kind of device an access-control device is.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Whether the device is an access-control device (category 8).
     */
    public static boolean isACSDevice(Device device) {
        return device != null && DeviceCategory.ACCESS_CONTROL.getCategory().equals(device.getCategory());
    }

    /**
     * Whether the access-control device speaks the second protocol (device property supportProtocolVersion 2).
     */
    public static boolean is2ndACSDevice(String deviceCode) {
        return "2".equals(SpringContextUtils.getBean(DeviceCacheService.class).getDeviceProperty(deviceCode,
            com.lanlavo.commons.constants.DevicePropertyEnum.SUPPORT_PROTOCOL_VERSION));
    }

    /**
     * Whether the device is online by the device status cache.
     */
    public static boolean isDeviceOnline(String deviceCode) {
        DeviceChannelStatus status = SpringContextUtils.getBean(DeviceCacheService.class).getDeviceChannelStatus(deviceCode);
        return status != null && Integer.valueOf(DeviceOnlineStatus.ONLINE.getStatus()).equals(status.getOnlineStatus());
    }
}
