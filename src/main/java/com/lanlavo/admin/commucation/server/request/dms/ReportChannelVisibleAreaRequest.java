/*
 * Holds a channel's reported view as six text fields, with no parsing or unit conversion here.
 */
package com.lanlavo.admin.commucation.server.request.dms;

/**
 * The visible area a channel reports (DMS cuOption ChnViewInfoReport).
 */
public class ReportChannelVisibleAreaRequest {

    private String devId;

    /**
     * The getter and setter keep the field's exact spelling, getChannelNO and setChannelNO.
     */
    private String channelNO;

    /**
     * Distance and the angles below are kept as strings, so callers parse them; null or
     * non-numeric text is not checked here.
     */
    private String distance;

    private String azimuth;

    private String angle;

    private String inclination;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getChannelNO() {
        return channelNO;
    }

    public void setChannelNO(String channelNO) {
        this.channelNO = channelNO;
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
