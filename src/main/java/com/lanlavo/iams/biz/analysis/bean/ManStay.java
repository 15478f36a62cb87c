package com.lanlavo.iams.biz.analysis.bean;

/**
 * A dwell record of one person in a people-count area (times in the platform's zone).
 */
public class ManStay {

    private String deviceCode;

    private Integer channelSeq;

    private String channelId;

    private String enterTime;

    private String exitTime;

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

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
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
