/*
 * Holds a soft-trigger alarm type's id, its name and its icon, all as Strings.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A soft-trigger alarm type as the client shows it.
 */
public class AlarmSoftTriggerTypeBean {

    private String alarmTypeId;
    private String alarmTypeName;
    /**
     * Stored exactly as given; nothing here checks or changes its form.
     */
    private String icon;

    public String getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(String alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
