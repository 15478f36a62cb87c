/*
 * Reports a change to a channel's PTZ lock: the channel id, the status as a string code, and the
 * user who made the change as a nested PtzOpUserMsgInfo.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

/**
 * The PTZ of a channel was locked or unlocked (status TrueFalse code: "1" unlocked).
 */
public class PtzOpMsgInfo {

    private String channelId;

    /**
     * Kept as a string code, not a boolean, so compare it as text.
     */
    private String status;

    private PtzOpUserMsgInfo operateUser;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PtzOpUserMsgInfo getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(PtzOpUserMsgInfo operateUser) {
        this.operateUser = operateUser;
    }
}
