package com.lanlavo.admin.biz.alarm.bean;

/**
 * Close by hand the output channels that the plans of an alarm type at a node opened.
 */
public class CloseOutputChannel {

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
