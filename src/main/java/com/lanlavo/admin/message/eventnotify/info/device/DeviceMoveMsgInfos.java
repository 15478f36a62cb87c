/*
 * Holds a list of device moves under the field devices, so several moves travel in one message;
 * the setter keeps the given list itself.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

import java.util.List;

/**
 * Devices moved to organisations.
 */
public class DeviceMoveMsgInfos {

    private List<DeviceMoveMsgInfo> devices;

    public List<DeviceMoveMsgInfo> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceMoveMsgInfo> devices) {
        this.devices = devices;
    }
}
