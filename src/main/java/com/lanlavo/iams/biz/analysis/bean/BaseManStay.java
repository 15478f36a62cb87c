/*
 * Holds the fields shared by ManStay and ManStayDev, which add enter and exit times as text in the
 * first and as Date in the second. Every field is a nullable wrapper with a plain getter and
 * setter and no checks.
 */
package com.lanlavo.iams.biz.analysis.bean;

/**
 * What the dwell records of a person in a people-count area share (the platform's and the device's times aside).
 */
public abstract class BaseManStay {

    private String deviceCode;

    private Integer channelSeq;

    /**
     * The deleteByChannelIdAndTime methods of both dwell mappers select records by this id
     * together with a time range.
     */
    private String channelId;

    private Long stayTime;

    private Long enterTimeUTC;

    private String deviceAreaId;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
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

    public Long getStayTime() {
        return stayTime;
    }

    public void setStayTime(Long stayTime) {
        this.stayTime = stayTime;
    }

    public Long getEnterTimeUTC() {
        return enterTimeUTC;
    }

    public void setEnterTimeUTC(Long enterTimeUTC) {
        this.enterTimeUTC = enterTimeUTC;
    }

    public String getDeviceAreaId() {
        return deviceAreaId;
    }

    public void setDeviceAreaId(String deviceAreaId) {
        this.deviceAreaId = deviceAreaId;
    }
}
