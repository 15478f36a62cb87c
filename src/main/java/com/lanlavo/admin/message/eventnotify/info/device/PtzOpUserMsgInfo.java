package com.lanlavo.admin.message.eventnotify.info.device;

/**
 * The user who locked or unlocked the PTZ of a channel, and the lower domain it came from.
 */
public class PtzOpUserMsgInfo {

    private String userName;

    private String lowerDomain;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLowerDomain() {
        return lowerDomain;
    }

    public void setLowerDomain(String lowerDomain) {
        this.lowerDomain = lowerDomain;
    }
}
