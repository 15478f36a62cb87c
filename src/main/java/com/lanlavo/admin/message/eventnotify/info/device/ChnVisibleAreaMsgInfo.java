/*
 * Holds one channel's visible-area values, and all five are strings. Nothing here parses them,
 * converts units or checks ranges, so any format the sender used passes through unchanged.
 */
package com.lanlavo.admin.message.eventnotify.info.device;

import java.io.Serializable;

/**
 * Info of the channel visible-area message, also what the visible-area cache holds.
 */
public class ChnVisibleAreaMsgInfo implements Serializable {

    private String channelId;

    private String distance;

    private String azimuth;

    private String angle;

    private String inclination;

    /**
     * Fixed serialization version: if it changes, copies serialized with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(String azimuth) {
        this.azimuth = azimuth;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getInclination() {
        return inclination;
    }

    public void setInclination(String inclination) {
        this.inclination = inclination;
    }
}
