package com.lanlavo.admin.message.bean.subsystem;

import java.io.Serializable;

/**
 * The running task extracting a device's logs (kept in the extractDeviceLogTask cache).
 */
public class ExtractDeviceLogTask implements Serializable {

    private String deviceCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
