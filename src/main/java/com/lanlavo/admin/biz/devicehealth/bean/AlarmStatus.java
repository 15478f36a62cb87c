/*
 * Holds one alarm-state row for a device channel, found by device code and channel type, with a
 * row id and the time its status was last updated.
 */
package com.lanlavo.admin.biz.devicehealth.bean;

/**
 * The alarm state of a channel of a device (video or alarm input).
 */
public class AlarmStatus {

    /**
     * A Long rather than a date type, and this class does not fix its unit.
     */
    private Long statusUpdateTime;

    private String deviceCode;

    private String channelType;

    /**
     * The seq is text, so it compares as text, e.g. "3" and "03" differ.
     */
    private String channelSeq;

    /**
     * The row id is what AlarmStatusMapper.batchDelete takes to remove rows.
     */
    private Long id;

    public Long getStatusUpdateTime() {
        return statusUpdateTime;
    }

    public void setStatusUpdateTime(Long statusUpdateTime) {
        this.statusUpdateTime = statusUpdateTime;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(String channelSeq) {
        this.channelSeq = channelSeq;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
