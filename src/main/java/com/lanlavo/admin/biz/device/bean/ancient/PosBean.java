/*
 * Carries one POS channel as the device reports it: its sequence, its name and its linked video
 * channel, with plain getters and setters.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A POS channel as the device reports it, with its linked video channel.
 */
public class PosBean {

    private Integer channelSeq;

    private String channelName;

    /**
     * The link is held as a string, not a channel object. PosChannel has a field of the same name.
     */
    private String linkChannel;

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLinkChannel() {
        return linkChannel;
    }

    public void setLinkChannel(String linkChannel) {
        this.linkChannel = linkChannel;
    }
}
