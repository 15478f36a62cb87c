/*
 * Holds one door channel of an access controller: its full id, its device code, its sequence
 * number and its reader id. Setters store values unchecked.
 */
package com.lanlavo.obms.device.domain;

/**
 * A door channel of an access controller and its reader.
 */
public class AccessControlChannel {

    /**
     * Full channel id; AccessControlChannelDao gives door channel ids the form
     * deviceCode$7$unitSeq$channelSeq.
     */
    private String channelId;

    private String deviceCode;

    /**
     * The channel's sequence as a number, which is also the last part of channelId.
     */
    private Integer channelSeq;

    private String readId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getReadId() {
        return readId;
    }

    public void setReadId(String readId) {
        this.readId = readId;
    }
}
