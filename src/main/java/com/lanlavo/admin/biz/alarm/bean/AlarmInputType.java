/*
 * Holds one custom alarm-input type as AlarmInputTypeMapper reads it; AlarmPlanManagerServiceImpl
 * turns each one into an AlarmTypeBean whose type code is the id as a string.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A custom alarm-input type.
 */
public class AlarmInputType {

    private Integer alarmTypeId;
    private String alarmTypeName;

    public Integer getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(Integer alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }
}
