/*
 * A named group of alarm types: the middle level of the tree that AlarmPlanService.getAlarmTypes
 * returns as AlarmTypeSourceInfo, then AlarmTypeGroupInfo, then AlarmTypeInfo.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.List;

/**
 * A group of alarm types.
 */
public class AlarmTypeGroupInfo {

    private String groupId;
    private String groupName;
    private List<AlarmTypeInfo> alarmTypes;

    /**
     * The only constructor takes all three values; with no no-arg constructor, tools that need one
     * cannot build this type. The list is kept as passed.
     */
    public AlarmTypeGroupInfo(String groupId, String groupName, List<AlarmTypeInfo> alarmTypes) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.alarmTypes = alarmTypes;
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

    public List<AlarmTypeInfo> getAlarmTypes() {
        return alarmTypes;
    }

    public void setAlarmTypes(List<AlarmTypeInfo> alarmTypes) {
        this.alarmTypes = alarmTypes;
    }
}
