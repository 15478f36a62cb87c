package com.lanlavo.admin.message.eventnotify.info.device;

import java.util.List;

/**
 * Info of the device-offline message: the codes of the devices that went offline.
 */
public class DeviceOfflineMsgInfo {

    private List<String> deviceCodes;

    public DeviceOfflineMsgInfo(List<String> deviceCodes) {
        this.deviceCodes = deviceCodes;
    }

    public List<String> getDeviceCodes() {
        return deviceCodes;
    }
}
