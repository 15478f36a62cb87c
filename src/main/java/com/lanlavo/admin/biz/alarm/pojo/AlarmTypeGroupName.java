/*
 * A flat record of one alarm type with its group and its source type, each as an id and a name.
 * AlarmPlanService.getAlarmTypeGroupName returns these in a map keyed by string for a given
 * Locale, so the names can differ by locale.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * An alarm type with its group and source type names.
 */
public class AlarmTypeGroupName {

    private String alarmTypeId;
    private String alarmTypeName;
    private String groupId;
    private String groupName;
    private String sourceTypeId;
    private String sourceTypeName;

    /**
     * The no-arg constructor leaves every field null, for filling through the setters.
     */
    public AlarmTypeGroupName() {
    }

    /**
     * Sets only the type and group fields; sourceTypeId and sourceTypeName stay null until their
     * setters run.
     */
    public AlarmTypeGroupName(String alarmTypeId, String alarmTypeName, String groupId, String groupName) {
        this.alarmTypeId = alarmTypeId;
        this.alarmTypeName = alarmTypeName;
        this.groupId = groupId;
        this.groupName = groupName;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSourceTypeId() {
        return sourceTypeId;
    }

    public void setSourceTypeId(String sourceTypeId) {
        this.sourceTypeId = sourceTypeId;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }
}
