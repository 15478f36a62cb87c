/*
 * One row of a library's channel page: the device code, the channel id and name, and an Integer
 * stat, all set and read through plain accessors.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: page face repo channel bean (the fields the face cache, handler and services use).
 */
public class PageFaceRepoChannelBean {

    private String deviceCode;
    private String channelId;
    private String channelName;
    /**
     * stat is a nullable Integer whose codes are not defined here. Unboxing it when unset throws
     * NullPointerException.
     */
    private Integer stat;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }
}
