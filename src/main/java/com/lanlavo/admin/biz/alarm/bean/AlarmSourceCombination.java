/*
 * Ties an alarm type at a node to a plan. The nodeCode and alarmType pair is the same one
 * EvictAlarmTypeBean names.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An alarm source on a combination event source.
 */
public class AlarmSourceCombination {

    private Long id;
    /**
     * The plan this source belongs to; it may be null, since nothing here sets it.
     */
    private Long planId;
    private String nodeCode;
    /**
     * Kept as a String, like the node code and alarm type.
     */
    private String nodeType;
    private String alarmType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
