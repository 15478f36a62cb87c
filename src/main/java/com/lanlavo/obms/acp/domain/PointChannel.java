package com.lanlavo.obms.acp.domain;

/**
 * A channel of an access point: the device channel it is made from.
 */
public class PointChannel {

    private Long pointId;

    private String channelId;

    public Long getPointId() {
        return pointId;
    }

    public void setPointId(Long pointId) {
        this.pointId = pointId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
