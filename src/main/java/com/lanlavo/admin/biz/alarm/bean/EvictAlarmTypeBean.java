package com.lanlavo.admin.biz.alarm.bean;

/**
 * An alarm type at a node (alarmType@nodeCode) whose cached plan information is to be evicted.
 */
public class EvictAlarmTypeBean {

    private String alarmType;

    private String nodeCode;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }
}
