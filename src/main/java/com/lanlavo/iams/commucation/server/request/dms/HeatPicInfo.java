/*
 * A thermal picture of one device channel, with the picture data held as a string.
 */
package com.lanlavo.iams.commucation.server.request.dms;

/**
 * A thermal picture of a channel.
 */
public class HeatPicInfo {

    private String deviceCode;

    /**
     * Primitive, so a missing channel reads as 0.
     */
    private int channelSeq;

    private String picData;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(int channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getPicData() {
        return picData;
    }

    public void setPicData(String picData) {
        this.picData = picData;
    }
}
