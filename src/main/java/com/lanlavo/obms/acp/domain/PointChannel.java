/*
 * Holds one channel of an access point: the owning point id, the device code, the unit and channel
 * sequence numbers, and the channel id. The four-argument constructor fills the point, device,
 * unit and channel fields but leaves channelId null.
 */
package com.lanlavo.obms.acp.domain;

/**
 * A channel of an access point: the device channel it is made from.
 */
public class PointChannel {

    private String deviceCode;

    private Integer unitSeq;

    private Integer channelSeq;

    private Long pointId;

    /**
     * The four-argument constructor does not set this. PointChannelServiceImpl.getBindChannelsMap
     * is keyed by channel ids of this kind.
     */
    private String channelId;


    public PointChannel() {
    }

    /**
     * Arguments run point id first, then device code, unit and channel. The sequence numbers are
     * boxed and may be null.
     */
    public PointChannel(Long pointId, String deviceCode, Integer unitSeq, Integer channelSeq) {
        this.pointId = pointId;
        this.deviceCode = deviceCode;
        this.unitSeq = unitSeq;
        this.channelSeq = channelSeq;
    }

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

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    /** The point the channel belongs to (the control point). */
    public Long getControlPointId() {
        return pointId;
    }
}
