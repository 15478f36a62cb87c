package com.lanlavo.admin.commucation.server.request.dms;

/**
 * Face library bean: get snap info enable request (the fields the face cache, handler and services use).
 */
public class GetSnapInfoEnableRequest {

    private String deviceCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
