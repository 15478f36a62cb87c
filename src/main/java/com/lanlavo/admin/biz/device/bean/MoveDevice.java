/*
 * Names a target organisation by its code and the device codes to move into it. The bean neither
 * checks nor deduplicates the list, and the setter keeps the caller's list itself.
 */
package com.lanlavo.admin.biz.device.bean;

import java.util.List;

/**
 * Devices to move to an organisation.
 */
public class MoveDevice {

    private String orgCode;

    private List<String> deviceCodes;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public List<String> getDeviceCodes() {
        return deviceCodes;
    }

    public void setDeviceCodes(List<String> deviceCodes) {
        this.deviceCodes = deviceCodes;
    }
}
