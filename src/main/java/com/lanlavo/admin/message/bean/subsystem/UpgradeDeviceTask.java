/*
 * Holds only the code of the device being upgraded; UpgradeDeviceTaskHandler keeps one such task
 * at a time.
 */
package com.lanlavo.admin.message.bean.subsystem;

/**
 * The running device upgrade task.
 */
public class UpgradeDeviceTask {

    private String deviceCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
