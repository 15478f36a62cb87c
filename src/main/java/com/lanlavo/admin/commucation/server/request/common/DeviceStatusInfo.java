package com.lanlavo.admin.commucation.server.request.common;

/**
 * A device's status as a service reports it: device code and online status.
 */
public class DeviceStatusInfo {

    private String code;

    private int onlineStatus;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
