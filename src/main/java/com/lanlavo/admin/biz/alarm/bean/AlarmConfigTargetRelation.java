package com.lanlavo.admin.biz.alarm.bean;

/**
 * A link configuration and one of its targets on a device.
 */
public class AlarmConfigTargetRelation {

    private Long linkId;
    private Long targetId;

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }
}
