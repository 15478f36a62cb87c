package com.lanlavo.admin.commucation.server.request.ads;

/**
 * An alarm interval as ADS takes it: the alarm type and the seconds between two of its alarms.
 */
public class AddAlarmTypeInterval {

    private Integer alarmType;
    private Integer alarmTimeInterval;

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public Integer getAlarmTimeInterval() {
        return alarmTimeInterval;
    }

    public void setAlarmTimeInterval(Integer alarmTimeInterval) {
        this.alarmTimeInterval = alarmTimeInterval;
    }
}
