/*
 * Carries one channel's id and online status as strings. The second constructor fills both from a
 * DeviceChannelStatus; the no-argument one leaves them for the setters.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

import com.lanlavo.commons.bean.DeviceChannelStatus;

/**
 * Info of the channel-status message: a channel and its online status.
 */
public class ChnStatusMsgInfo {

    private String channelId;

    private String onlineStatus;

    public ChnStatusMsgInfo() {
    }

    public ChnStatusMsgInfo(DeviceChannelStatus channelStatus) {
        this.channelId = channelStatus.getNodeCode();
        // The numeric status is stored as its decimal text, so 1 becomes "1".
        this.onlineStatus = String.valueOf(channelStatus.getOnlineStatus());
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
