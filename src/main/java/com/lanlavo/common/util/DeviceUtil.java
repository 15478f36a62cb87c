package com.lanlavo.common.util;

import com.lanlavo.admin.common.constants.DeviceCategory;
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
}
