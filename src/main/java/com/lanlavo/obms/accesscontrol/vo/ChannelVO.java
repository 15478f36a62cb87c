package com.lanlavo.obms.accesscontrol.vo;

/**
 * A door channel as the super password views give it: id, name, and in a failure the action that failed
 * (1 add, 2 update, 3 delete).
 */
public class ChannelVO {

    private String channelId;

    private String channelName;

    private String action;

    public ChannelVO() {
    }

    public ChannelVO(String channelId, String action) {
        this.channelId = channelId;
        this.action = action;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
