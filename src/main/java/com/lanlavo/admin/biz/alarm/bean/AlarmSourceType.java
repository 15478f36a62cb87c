/*
 * Holds an alarm type at a node together with its display name, as the elements of
 * AlarmSourceGroupType.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An alarm type configured on a resource, with its name.
 */
public class AlarmSourceType {

    private String nodeCode;
    private String alarmType;
    /**
     * Carries the name only; the type is matched by alarmType.
     */
    private String alarmTypeName;

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }
}
