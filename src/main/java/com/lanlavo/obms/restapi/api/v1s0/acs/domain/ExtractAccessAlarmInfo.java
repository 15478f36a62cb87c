package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

/**
 * One access alarm record a device gives when its records are extracted (an item of ExtractAccessAlarms.alarmInfos).
 */
public class ExtractAccessAlarmInfo extends ExtractAccessRecord {

    private Integer alarmType;

    /** seconds since 1970 (UTC) */
    private Long alarmTime;

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public Long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Long alarmTime) {
        this.alarmTime = alarmTime;
    }
}
