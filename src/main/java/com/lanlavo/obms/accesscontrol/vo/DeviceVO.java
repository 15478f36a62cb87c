package com.lanlavo.obms.accesscontrol.vo;

/**
 * A device as the super password views give it: code, name, and in a failure the action that failed
 * (1 add, 2 update, 3 delete).
 */
public class DeviceVO {

    private String deviceCode;

    private String deviceName;

    private String action;

    public DeviceVO() {
    }

    public DeviceVO(String deviceCode, String action) {
        this.deviceCode = deviceCode;
        this.action = action;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
