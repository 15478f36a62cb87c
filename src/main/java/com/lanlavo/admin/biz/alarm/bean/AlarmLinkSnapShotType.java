/*
 * Pairs an alarm type at a node with the link resource type of its snapshot link.
 */
package com.lanlavo.admin.biz.alarm.bean;

/**
 * An alarm source with its snapshot link resource type, for the IVS subscriptions.
 */
public class AlarmLinkSnapShotType {

    private String alarmType;
    private String nodeCode;
    /**
     * Kept as a raw Integer rather than as LinkResourceTypeEnum, so any value, or null, can be
     * stored here.
     */
    private Integer linkResourceType;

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

    public Integer getLinkResourceType() {
        return linkResourceType;
    }

    public void setLinkResourceType(Integer linkResourceType) {
        this.linkResourceType = linkResourceType;
    }
}
