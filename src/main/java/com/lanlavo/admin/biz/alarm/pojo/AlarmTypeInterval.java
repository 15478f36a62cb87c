/*
 * One alarm interval row: an id, the alarm type as a string and an interval time. AlarmPlanService
 * pages, inserts, updates and deletes these in lists, and also declares notifyAdsAlarmInterval.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * The minimum interval (s) between two alarms of a type ("alarm storm").
 */
public class AlarmTypeInterval {

    private Long id;
    private String alarmType;
    /**
     * A nullable Integer with no range enforced here, so zero, negative or null values pass
     * through unchanged.
     */
    private Integer intervalTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public Integer getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }
}
