/*
 * One packet of a heat map picture. All packets for one query share the same device, channel and
 * token, and lastPacage marks the final packet.
 */
package com.lanlavo.iams.commucation.server.request.dms;

/**
 * One packet of a heat map picture the DMS sends for a query token.
 */
public class HeatMapInfo {

    private String deviceCode;

    private int channelSeq;

    /**
     * Ties each packet to its query, so packets from different queries on one channel can be kept
     * apart.
     */
    private int token;

    /**
     * Packet payload as a string. binDataLen is a separate field and is not checked against it
     * here.
     */
    private String binData;

    private int binDataLen;

    /**
     * Boxed Boolean, so an absent flag is null rather than false. Unboxing it without a check
     * throws NullPointerException.
     */
    private Boolean lastPacage;

    /**
     * Boxed, so it may be null when the report omits it.
     */
    private Integer heatMapType;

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

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getBinData() {
        return binData;
    }

    public void setBinData(String binData) {
        this.binData = binData;
    }

    public int getBinDataLen() {
        return binDataLen;
    }

    public void setBinDataLen(int binDataLen) {
        this.binDataLen = binDataLen;
    }

    public Boolean getLastPacage() {
        return lastPacage;
    }

    public void setLastPacage(Boolean lastPacage) {
        this.lastPacage = lastPacage;
    }

    public Integer getHeatMapType() {
        return heatMapType;
    }

    public void setHeatMapType(Integer heatMapType) {
        this.heatMapType = heatMapType;
    }
}
