package com.lanlavo.obms.passagerule.domain;

/**
 * An access point a passage rule is bound to, with its channel.
 */
public class PointIdChannelIdSimpleInfo {

    private String pointId;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }
}
