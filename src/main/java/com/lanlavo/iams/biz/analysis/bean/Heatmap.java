/*
 * Carries one heat map of a device channel over startTime to endTime, and is the row
 * HeatmapMapper.insert writes. When the picture comes split into packets, each object holds one
 * packet in picData, with picDataLen alongside it and isLastPacage marking the final packet. Every
 * field is a nullable wrapper with plain accessors.
 */
package com.lanlavo.iams.biz.analysis.bean;

import java.io.Serializable;

/**
 * A heat map (or one packet of its picture) of a channel over a time span.
 */
public class Heatmap implements Serializable {

    /**
     * Kept fixed so that serialized instances still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String deviceCode;

    private Integer unitSeq;

    private Integer channelSeq;

    private String channelId;

    private Long startTime;

    private Long endTime;

    /**
     * Held as text, not bytes, so binary picture data must already be encoded as a string when it
     * is set.
     */
    private String picData;

    private Long picDataLen;

    private Integer isLastPacage;

    private Integer heatmapType;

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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getPicData() {
        return picData;
    }

    public void setPicData(String picData) {
        this.picData = picData;
    }

    public Long getPicDataLen() {
        return picDataLen;
    }

    public void setPicDataLen(Long picDataLen) {
        this.picDataLen = picDataLen;
    }

    public Integer getIsLastPacage() {
        return isLastPacage;
    }

    public void setIsLastPacage(Integer isLastPacage) {
        this.isLastPacage = isLastPacage;
    }

    public Integer getHeatmapType() {
        return heatmapType;
    }

    public void setHeatmapType(Integer heatmapType) {
        this.heatmapType = heatmapType;
    }
}
