/*
 * Base holding a device code and a flag, both strings; ParkRelDev extends it and sets both through
 * these setters in its three-argument constructor.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

/** A base rel device of the parking configuration. */
public class BaseRelDevice {
    private String devFlag;
    private String deviceCode;

    public String getDevFlag() {
        return devFlag;
    }

    public void setDevFlag(String devFlag) {
        this.devFlag = devFlag;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
