package com.lanlavo.obms.passagerule.domain;

/**
 * A reader of a door channel as the global anti-passback routes name it: the point, the channel and the reader id.
 */
public class PointReaderDetail {

    private String pointId;

    private String channelId;

    private String readerId;

    private String deviceCode;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getReaderId() {
        return readerId;
    }

    public void setReaderId(String readerId) {
        this.readerId = readerId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
