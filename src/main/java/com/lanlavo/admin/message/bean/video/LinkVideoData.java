/*
 * Carries an alarm for pushing to users: code, date, grade, state and type as strings, the device
 * code, and the unit type and channel sequence as Integer values. No setter of those fields
 * updates the channel id. build() derives it from them through ChannelIdUtils.toChannelId, so
 * callers must set the device code and unit type first, and call build() again after changing
 * them.
 */
package com.lanlavo.admin.message.bean.video;

import com.lanlavo.commons.util.ChannelIdUtils;

/**
 * An alarm as it is pushed to the users (alarm date in seconds); build() fills in the channel id.
 */
public class LinkVideoData {

    private String alarmCode;

    private String alarmDate;

    private String alarmGrade;

    private String alarmStat;

    private String alarmType;

    private String deviceCode;

    private Integer unitType;

    private Integer channelSeq;

    private String channelId;

    public void build() {
        // Without a device code or a unit type, channelId is left as it was, which is null unless
        // it was set directly. A missing channel sequence counts as 0, and the third argument is
        // always 0.
        if (null != deviceCode && null != unitType) {
            channelId = ChannelIdUtils.toChannelId(deviceCode, unitType, 0, null == channelSeq ? 0 : channelSeq);
        }
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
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

    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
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
}
