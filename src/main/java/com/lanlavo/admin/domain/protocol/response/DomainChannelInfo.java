/*
 * Holds one channel record as read from a cascaded domain's response, with plain getters and
 * setters and no checks or conversion.
 */
package com.lanlavo.admin.domain.protocol.response;

/**
 * A channel of a device of a domain as its platform sends it: unit type and sequence, sequence, name, place.
 */
public class DomainChannelInfo {

    /**
     * Fields are boxed, so a value the platform left out stays null instead of becoming zero.
     */
    private Integer unitType;

    private Integer unitSeq;

    private Integer channelSeq;

    private String channelName;

    /**
     * Kept as the text the platform sent; nothing here parses it.
     */
    private String capability;

    /**
     * Each coordinate is null when not sent, and gpsX and gpsY are set independently, so one may
     * be present without the other.
     */
    private Double gpsX;

    private Double gpsY;

    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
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

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public Double getGpsX() {
        return gpsX;
    }

    public void setGpsX(Double gpsX) {
        this.gpsX = gpsX;
    }

    public Double getGpsY() {
        return gpsY;
    }

    public void setGpsY(Double gpsY) {
        this.gpsY = gpsY;
    }
}
