/*
 * Groups the alarm types of one node. With no no-arg constructor, it is built only with both
 * values.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * The alarm types configured on one resource.
 */
public class AlarmSourceGroupType {

    private String nodeCode;
    /**
     * Each AlarmSourceType also carries its own nodeCode, and nothing here keeps it equal to the
     * group's nodeCode.
     */
    private List<AlarmSourceType> alarmTypes;

    public AlarmSourceGroupType(String nodeCode, List<AlarmSourceType> alarmTypes) {
        this.nodeCode = nodeCode;
        this.alarmTypes = alarmTypes;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public List<AlarmSourceType> getAlarmTypes() {
        return alarmTypes;
    }

    public void setAlarmTypes(List<AlarmSourceType> alarmTypes) {
        this.alarmTypes = alarmTypes;
    }
}
