/*
 * Carries one encoder channel's id, capability text and people-count flag as plain fields; the
 * accessors store and return each value as given, with no checks or defaults.
 */
package com.lanlavo.iams.biz.device.bean;

/**
 * An encoder channel of a device with its capability and people-count flag.
 */
public class EncoderDeviceChannel {

    private String channelId;

    private String capability;

    /**
     * Boxed, so it stays null until set; unbox only after a null check.
     */
    private Integer pcFlag;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public Integer getPcFlag() {
        return pcFlag;
    }

    public void setPcFlag(Integer pcFlag) {
        this.pcFlag = pcFlag;
    }
}
