package com.lanlavo.admin.domain.protocol.response;

/**
 * A device the platform of a domain deleted (its code there).
 */
public class DomainDeviceDeleteResponse {

    private String deviceCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
