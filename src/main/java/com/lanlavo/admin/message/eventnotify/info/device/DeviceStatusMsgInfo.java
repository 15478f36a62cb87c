/*
 * Copies a device's status into a message. Both constructors end in the DeviceChannelStatus one,
 * which copies the node code, online and sleep status and offline reason; the syncChannelStatus
 * flag comes from the caller. The values are copied once, so later reassignments in the source
 * status do not show here.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;

/**
 * Info of the device-status message: the device, its online status and offline reason, and whether its channels follow it.
 */
public class DeviceStatusMsgInfo {

    private String deviceCode;

    private Integer onlineStatus;

    private Integer sleepStatus;

    private String offlineReason;

    /**
     * This field is a primitive boolean, so unlike the other fields it is never null and defaults
     * to false.
     */
    private boolean syncChannelStatus;

    /**
     * Converts the communication-layer DeviceStatusInfo first, so both input types give the same
     * fields; a null status throws NullPointerException.
     */
    public DeviceStatusMsgInfo(DeviceStatusInfo status, boolean syncChannelStatus) {
        this(status.convert2DeviceChannelStatus(), syncChannelStatus);
    }

    /**
     * The node code of the status becomes the device code.
     */
    public DeviceStatusMsgInfo(DeviceChannelStatus status, boolean syncChannelStatus) {
        this.deviceCode = status.getNodeCode();
        this.onlineStatus = status.getOnlineStatus();
        this.sleepStatus = status.getSleepStatus();
        this.offlineReason = status.getOfflineReason();
        this.syncChannelStatus = syncChannelStatus;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Integer getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(Integer sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public String getOfflineReason() {
        return offlineReason;
    }

    public void setOfflineReason(String offlineReason) {
        this.offlineReason = offlineReason;
    }

    public boolean getSyncChannelStatus() {
        return syncChannelStatus;
    }

    public void setSyncChannelStatus(boolean syncChannelStatus) {
        this.syncChannelStatus = syncChannelStatus;
    }
}
