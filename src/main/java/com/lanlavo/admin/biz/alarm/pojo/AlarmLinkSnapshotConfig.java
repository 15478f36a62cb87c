/*
 * Holds the snapshot link of an alarm plan: a list of channel targets and a link resource type.
 * The base class's getTargets and setTargets and the named accessors share one list field.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The snapshot link: the channels that take a picture on an alarm.
 */
public class AlarmLinkSnapshotConfig extends AlarmLinkConfig {

    /**
     * Starts empty, so getTargets returns a non-null list until a setter stores another list or
     * null.
     */
    private List<AlarmLinkTarget> alarmLinkSnapshotTGTs = new ArrayList<>();
    private Integer linkResourceType;

    @Override
    public List<AlarmLinkTarget> getTargets() {
        return alarmLinkSnapshotTGTs;
    }

    /**
     * The raw List is stored unchecked; element types are tested only when an element is read as
     * AlarmLinkTarget.
     */
    @Override
    public void setTargets(List targets) {
        this.alarmLinkSnapshotTGTs = targets;
    }

    public List<AlarmLinkTarget> getAlarmLinkSnapshotTGTs() {
        return alarmLinkSnapshotTGTs;
    }

    public void setAlarmLinkSnapshotTGTs(List<AlarmLinkTarget> alarmLinkSnapshotTGTs) {
        this.alarmLinkSnapshotTGTs = alarmLinkSnapshotTGTs;
    }

    public Integer getLinkResourceType() {
        return linkResourceType;
    }

    public void setLinkResourceType(Integer linkResourceType) {
        this.linkResourceType = linkResourceType;
    }
}
