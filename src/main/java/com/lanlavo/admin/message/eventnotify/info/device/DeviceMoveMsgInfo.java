/*
 * Pairs a device code with the code of the organisation it moved to; both are plain strings, and
 * nothing checks that either exists.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

/**
 * A device moved to an organisation.
 */
public class DeviceMoveMsgInfo {

    private String deviceCode;

    private String orgCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
