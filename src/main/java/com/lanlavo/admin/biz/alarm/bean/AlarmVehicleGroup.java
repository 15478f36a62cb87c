/*
 * Holds a vehicle group's id and name, both as Strings with no checks.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * A vehicle group as entrance alarms name it.
 */
public class AlarmVehicleGroup {

    /**
     * Starts null until set.
     */
    private String groupId;
    private String groupName;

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
}
