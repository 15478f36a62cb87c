/*
 * Describes one device by code and name plus a maxCount, as a mutable bean whose fields start
 * null.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A device that would hold more time templates than it takes.
 */
public class InvalidDeviceInfo {

    private String deviceCode;

    private String deviceName;

    /**
     * A boxed Integer, so it may be null; unboxing it into an int while unset throws
     * NullPointerException.
     */
    private Integer maxCount;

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

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }
}
