package com.lanlavo.admin.domain.protocol.response;

/**
 * The online status of a device of a domain as its platform reports it (codes as there).
 */
public class DomainDeviceStatusResponse {

    private String deviceCode;

    private String onlineStatus;

    private String offlineReason;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getOfflineReason() {
        return offlineReason;
    }

    public void setOfflineReason(String offlineReason) {
        this.offlineReason = offlineReason;
    }
}
