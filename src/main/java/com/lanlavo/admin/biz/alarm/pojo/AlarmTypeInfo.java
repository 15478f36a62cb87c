/*
 * An alarm type at the leaf of the type tree: id and name, plus allowDelete, allowEdit and icon as
 * strings, all null by default.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * An alarm type as the client lists it.
 */
public class AlarmTypeInfo {

    private String alarmTypeId;
    private String alarmTypeName;
    /**
     * The permission flags are strings rather than booleans, and no allowed values are defined
     * here; null means the flag was never set.
     */
    private String allowDelete;
    private String allowEdit;
    private String icon;

    public AlarmTypeInfo() {
    }

    /**
     * Fills only the id and name; the flags and icon stay null.
     */
    public AlarmTypeInfo(String alarmTypeId, String alarmTypeName) {
        this.alarmTypeId = alarmTypeId;
        this.alarmTypeName = alarmTypeName;
    }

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

    public String getAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(String allowDelete) {
        this.allowDelete = allowDelete;
    }

    public String getAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(String allowEdit) {
        this.allowEdit = allowEdit;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
