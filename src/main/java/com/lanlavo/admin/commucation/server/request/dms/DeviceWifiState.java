package com.lanlavo.admin.commucation.server.request.dms;

/**
 * The Wi-Fi state of a vehicle device (DMS CarWIFIState): ON or OFF.
 */
public class DeviceWifiState {

    private String deviceCode;

    private String wifiState;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getWifiState() {
        return wifiState;
    }

    public void setWifiState(String wifiState) {
        this.wifiState = wifiState;
    }
}
