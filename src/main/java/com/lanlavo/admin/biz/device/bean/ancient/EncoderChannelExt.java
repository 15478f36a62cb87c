/*
 * Holds the extra settings of an ITC device's encoder channel: the roadway and the lane-line
 * content as text, plus the device code, unit sequence and sequence that tie them to one channel.
 * It has plain getters and setters and makes no checks.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * The extra settings of an encoder channel of an ITC device (lane, lane lines).
 */
public class EncoderChannelExt {

    private String roadway;

    private Integer unitSeq;

    /**
     * Sequence within the unit given by unitSeq, and null until set.
     */
    private Integer seq;

    /**
     * Lane-line content kept as one string. Its format is not parsed here.
     */
    private String laneLineContent;

    private String deviceCode;

    public String getRoadway() {
        return roadway;
    }

    public void setRoadway(String roadway) {
        this.roadway = roadway;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getLaneLineContent() {
        return laneLineContent;
    }

    public void setLaneLineContent(String laneLineContent) {
        this.laneLineContent = laneLineContent;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
