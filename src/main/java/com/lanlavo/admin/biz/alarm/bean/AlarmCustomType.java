/*
 * Holds a custom alarm type's row id, its type code and its name.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A custom (transparent channel) alarm type.
 */
public class AlarmCustomType {

    private Long id;
    /**
     * A separate value from id, and an Integer rather than the String that other alarm beans use
     * for alarm type ids.
     */
    private Integer alarmTypeId;
    private String alarmTypeName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
