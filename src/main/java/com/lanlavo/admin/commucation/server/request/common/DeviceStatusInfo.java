/*
 * Holds one device's online status and offline reason as a service reports them.
 * DatabaseBatchExecuteProcessor queues these objects and, within each batch, writes only the last
 * one per device code. convert2DeviceChannelStatus repackages the same three values for the status
 * cache.
 */
package com.lanlavo.admin.commucation.server.request.common;

import com.lanlavo.commons.bean.DeviceChannelStatus;
/**
 * A device status for the database and the back-end: device code, online status and offline reason.
 */
public class DeviceStatusInfo {

    private String deviceCode;

    /**
     * A primitive int, so the no-argument and one-argument constructors leave the status at 0.
     */
    private int onlineStatus;

    private String offlineReason;

    public DeviceStatusInfo() {
    }

    public DeviceStatusInfo(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public DeviceStatusInfo(String deviceCode, int onlineStatus, String offlineReason) {
        this.deviceCode = deviceCode;
        this.onlineStatus = onlineStatus;
        this.offlineReason = offlineReason;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getOfflineReason() {
        return offlineReason;
    }

    public void setOfflineReason(String offlineReason) {
        this.offlineReason = offlineReason;
    }

    /** the status as the status cache holds it */
    public DeviceChannelStatus convert2DeviceChannelStatus() {
        // Only the three fields are carried over, so any status the caller later sets on this
        // object does not reach the returned status.
        return new DeviceChannelStatus(deviceCode, onlineStatus, offlineReason);
    }
}
