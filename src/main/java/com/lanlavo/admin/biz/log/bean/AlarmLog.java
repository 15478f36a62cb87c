/*
 * Mutable bean with no logic: each field has a plain getter and setter, with no validation or
 * defaults, so every field starts null.
 */
package com.lanlavo.admin.biz.log.bean;

import java.util.Date;

/**
 * An alarm as it is logged and pushed: source device and channel, type, grade, state, picture.
 */
public class AlarmLog {

    /**
     * Identifies the alarm as a string; nothing here guarantees it is set or unique.
     */
    private String alarmCode;

    /**
     * java.util.Date is mutable and both accessors pass the same object, so editing it after
     * setAlarmDate also changes this alarm.
     */
    private Date alarmDate;

    /**
     * Grade, state and type are free strings; any value is accepted.
     */
    private String alarmGrade;

    private String alarmStat;

    private String alarmType;

    /**
     * deviceCode and deviceName are stored separately; nothing keeps the name in step with the
     * code.
     */
    private String deviceCode;

    private String deviceName;

    /**
     * channelId and channelName, like the device pair, are independent copies.
     */
    private String channelId;

    private String channelName;

    /**
     * unitType, unitSeq and channelSeq are Integer wrappers, so each may be null; unboxing a null
     * one into int throws NullPointerException.
     */
    private Integer unitType;

    private Integer unitSeq;

    private Integer channelSeq;

    /**
     * The picture and its size are two separate strings; setting one does not set or check the
     * other.
     */
    private String alarmPic;

    private String alarmPicSize;

    /**
     * Kept apart from alarmStat; the class never derives one from the other.
     */
    private String handleStat;

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public Date getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(Date alarmDate) {
        this.alarmDate = alarmDate;
    }

    public String getAlarmGrade() {
        return alarmGrade;
    }

    public void setAlarmGrade(String alarmGrade) {
        this.alarmGrade = alarmGrade;
    }

    public String getAlarmStat() {
        return alarmStat;
    }

    public void setAlarmStat(String alarmStat) {
        this.alarmStat = alarmStat;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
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

    public String getAlarmPic() {
        return alarmPic;
    }

    public void setAlarmPic(String alarmPic) {
        this.alarmPic = alarmPic;
    }

    public String getAlarmPicSize() {
        return alarmPicSize;
    }

    public void setAlarmPicSize(String alarmPicSize) {
        this.alarmPicSize = alarmPicSize;
    }

    public String getHandleStat() {
        return handleStat;
    }

    public void setHandleStat(String handleStat) {
        this.handleStat = handleStat;
    }
}
