package com.lanlavo.iams.biz.analysis.bean;

import java.util.Date;

/**
 * A dwell record of one person in a people-count area (times in the device's local zone).
 */
public class ManStayDev {

    private String deviceCode;

    private Integer channelSeq;

    private String channelId;

    private Date enterTime;

    private Date exitTime;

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

    public Date getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(Date enterTime) {
        this.enterTime = enterTime;
    }

    public Date getExitTime() {
        return exitTime;
    }

    public void setExitTime(Date exitTime) {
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
