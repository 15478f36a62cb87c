package com.lanlavo.admin.biz.device.bean;

/**
 * An encoder channel with a capability (its seq).
 */
public class EncoderDeviceChannel {

    private Integer channelSeq;

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }
}
