/*
 * Holds the recording link of an alarm plan: a list of targets plus integer settings for enabling,
 * pre-recording, recording time, resource type and linking to self. The overriding getTargets and
 * setTargets let generic code reach the list through the base class. The named getter and setter
 * read and write the same single field, so a list set through either pair is seen through the
 * other.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording link: the channels recorded on an alarm.
 */
public class AlarmLinkRecordConfig extends AlarmLinkConfig {

    /**
     * Starts as an empty ArrayList, so getTargets returns a non-null list until a setter replaces
     * it; either setter may store null instead.
     */
    private List<AlarmLinkTarget> alarmLinkRecordTGTs = new ArrayList<>();
    private Integer recordEnable;
    private Integer prerecordTime;
    private Integer recordTime;
    private Integer linkResourceType;
    private Integer isLinkToSelf;

    @Override
    public List<AlarmLinkTarget> getTargets() {
        return alarmLinkRecordTGTs;
    }

    /**
     * Takes a raw List and assigns it without a check, so the element type is tested only when an
     * element is later read as AlarmLinkTarget.
     */
    @Override
    public void setTargets(List targets) {
        this.alarmLinkRecordTGTs = targets;
    }

    public List<AlarmLinkTarget> getAlarmLinkRecordTGTs() {
        return alarmLinkRecordTGTs;
    }

    public void setAlarmLinkRecordTGTs(List<AlarmLinkTarget> alarmLinkRecordTGTs) {
        this.alarmLinkRecordTGTs = alarmLinkRecordTGTs;
    }

    public Integer getRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(Integer recordEnable) {
        this.recordEnable = recordEnable;
    }

    public Integer getPrerecordTime() {
        return prerecordTime;
    }

    public void setPrerecordTime(Integer prerecordTime) {
        this.prerecordTime = prerecordTime;
    }

    public Integer getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Integer recordTime) {
        this.recordTime = recordTime;
    }

    public Integer getLinkResourceType() {
        return linkResourceType;
    }

    public void setLinkResourceType(Integer linkResourceType) {
        this.linkResourceType = linkResourceType;
    }

    public Integer getIsLinkToSelf() {
        return isLinkToSelf;
    }

    public void setIsLinkToSelf(Integer isLinkToSelf) {
        this.isLinkToSelf = isLinkToSelf;
    }
}
