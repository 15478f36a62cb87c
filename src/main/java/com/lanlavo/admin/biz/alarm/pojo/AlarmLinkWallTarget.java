/*
 * One window target of a video-wall link: wall, wall plan and window ids, a device code, and unit
 * and sequence numbers. These sit on top of the inherited id, link id, channel id and sort.
 */
package com.lanlavo.admin.biz.alarm.pojo;

/**
 * A video-wall window that an alarm shows a channel in.
 */
public class AlarmLinkWallTarget extends AlarmLinkTarget {

    /**
     * These repeat fields of the owning AlarmLinkWallConfig as separate copies; changing one level
     * does not change the other.
     */
    private Long wallId;
    private Long wallPlanId;
    private Long windowId;
    private String deviceCode;
    /**
     * unitSeq and seq are nullable Integers with no range enforced here.
     */
    private Integer unitSeq;
    private Integer seq;

    public Long getWallId() {
        return wallId;
    }

    public void setWallId(Long wallId) {
        this.wallId = wallId;
    }

    public Long getWallPlanId() {
        return wallPlanId;
    }

    public void setWallPlanId(Long wallPlanId) {
        this.wallPlanId = wallPlanId;
    }

    public Long getWindowId() {
        return windowId;
    }

    public void setWindowId(Long windowId) {
        this.windowId = windowId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getUnitSeq() {
        return unitSeq;
    }

    public void setUnitSeq(Integer unitSeq) {
        this.unitSeq = unitSeq;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}
