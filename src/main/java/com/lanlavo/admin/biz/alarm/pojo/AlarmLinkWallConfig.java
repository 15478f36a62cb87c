/*
 * Holds the video-wall link of a plan: the list of window targets plus a resource type, a wall id
 * and a wall plan id. getTargets narrows its return type to AlarmLinkWallTarget and shares its
 * field with the named accessors.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The video-wall link: the windows an alarm shows channels in.
 */
public class AlarmLinkWallConfig extends AlarmLinkConfig {

    /**
     * Starts empty, so getTargets returns a non-null list until a setter stores another list or
     * null.
     */
    private List<AlarmLinkWallTarget> alarmLinkWallTGTs = new ArrayList<>();
    private Integer linkResourceType;
    /**
     * Each AlarmLinkWallTarget also carries a wallId and a wallPlanId; the two levels are set
     * independently, and nothing here keeps them equal.
     */
    private Long wallId;
    private Long wallPlanId;

    @Override
    public List<AlarmLinkWallTarget> getTargets() {
        return alarmLinkWallTGTs;
    }

    @Override
    public void setTargets(List targets) {
        this.alarmLinkWallTGTs = targets;
    }

    public List<AlarmLinkWallTarget> getAlarmLinkWallTGTs() {
        return alarmLinkWallTGTs;
    }

    public void setAlarmLinkWallTGTs(List<AlarmLinkWallTarget> alarmLinkWallTGTs) {
        this.alarmLinkWallTGTs = alarmLinkWallTGTs;
    }

    public Integer getLinkResourceType() {
        return linkResourceType;
    }

    public void setLinkResourceType(Integer linkResourceType) {
        this.linkResourceType = linkResourceType;
    }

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
}
