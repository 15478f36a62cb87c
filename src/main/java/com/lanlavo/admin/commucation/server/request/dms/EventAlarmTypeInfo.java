/*
 * Plain mutable holder for one channel's entry in a DMS alarm-type notice; EventAlarmTypeRequest
 * carries a list of these entries.
 */
package com.lanlavo.admin.commucation.server.request.dms;

/**
 * An event plan of a channel for DMS notifyDevChnAlarmType.
 */
public class EventAlarmTypeInfo {

    /**
     * A device and channel pair names which channel the entry is about.
     */
    private String deviceCode;
    private Integer channelSeq;
    /**
     * Every field is boxed, so an entry built without a setter call reads null here rather than 0.
     */
    private Integer opType;
    private Integer alarmType;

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

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }
}
