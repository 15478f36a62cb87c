/*
 * Pairs a device's code with its name as a mutable bean, the row type
 * PassageRuleMapper.getRuleBindingDevices returns for devices bound to advanced rules.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A device bound to a rule: code and name.
 */
public class DeviceCodeNameInfo {

    private String deviceCode;

    private String deviceName;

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
}
