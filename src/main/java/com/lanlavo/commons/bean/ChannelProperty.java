/*
 * A Serializable carrier of a channel's id, name and capability, with plain accessors and no
 * checks. The capability stays one unparsed string.
 */
package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * The main properties of a device channel: its id, name and capability string.
 */
public class ChannelProperty implements Serializable {

    /**
     * A fixed serialization id, so a serialized instance keeps the id it is checked against when
     * the class is compiled again.
     */
    private static final long serialVersionUID = 1L;

    private String channelId;

    private String channelName;

    private String channelCapability;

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

    public String getChannelCapability() {
        return channelCapability;
    }

    public void setChannelCapability(String channelCapability) {
        this.channelCapability = channelCapability;
    }
}
