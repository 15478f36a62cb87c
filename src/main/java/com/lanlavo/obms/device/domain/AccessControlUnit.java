package com.lanlavo.obms.device.domain;

/**
 * The access-control unit of a door device: its door channels.
 */
public class AccessControlUnit {

    private String deviceCode;

    private Integer doorCount;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getDoorCount() {
        return doorCount;
    }

    public void setDoorCount(Integer doorCount) {
        this.doorCount = doorCount;
    }
}
