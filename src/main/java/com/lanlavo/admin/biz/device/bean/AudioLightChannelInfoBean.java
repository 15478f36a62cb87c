package com.lanlavo.admin.biz.device.bean;

/**
 * An audio or light alarm channel as the device reports it.
 */
public class AudioLightChannelInfoBean {

    private String channelType;

    private Integer encoderChannelSeq;

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public Integer getEncoderChannelSeq() {
        return encoderChannelSeq;
    }

    public void setEncoderChannelSeq(Integer encoderChannelSeq) {
        this.encoderChannelSeq = encoderChannelSeq;
    }
}
