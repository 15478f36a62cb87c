/*
 * Holds a list of device GPS places under the single field devices; the setter stores the given
 * list itself, not a copy.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

import java.util.List;

/**
 * GPS places of devices.
 */
public class DeviceLocationDetailInfos {

    private List<DeviceLocationDetailInfo> devices;

    public List<DeviceLocationDetailInfo> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceLocationDetailInfo> devices) {
        this.devices = devices;
    }
}
