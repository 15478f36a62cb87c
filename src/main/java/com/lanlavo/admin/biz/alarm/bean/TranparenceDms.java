/*
 * Carries one transparent-channel alarm of a device as a mutable bean with boxed fields, so any of
 * its fields may be null. The class adds no checks or defaults.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A transparent-channel alarm of a device to subscribe at DMS.
 */
public class TranparenceDms {

    private String devId;
    /**
     * Boxed, so it is null rather than zero when unset. Unboxing it into an int without a check
     * throws NullPointerException.
     */
    private Integer channelSeq;
    private String alarmCode;
    private Integer alarmType;
    /**
     * Kept as a String, unlike the Integer fields beside it, so nothing here checks it as a
     * number.
     */
    private String subscribePicture;
    private Integer flag;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public String getSubscribePicture() {
        return subscribePicture;
    }

    public void setSubscribePicture(String subscribePicture) {
        this.subscribePicture = subscribePicture;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}
