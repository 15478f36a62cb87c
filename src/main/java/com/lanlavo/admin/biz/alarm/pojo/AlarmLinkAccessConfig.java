/*
 * Access-control link config. Its targets live in one list, and the inherited setLinkIdToTargets
 * stamps link ids and sort positions onto that list.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The access-control link: doors opened, closed or kept (mode) on an alarm.
 */
public class AlarmLinkAccessConfig extends AlarmLinkConfig {

    /**
     * Starts as an empty list, so getTargets returns null only after a setter has been given null.
     */
    private List<AlarmLinkTarget> alarmLinkAccessTGTs = new ArrayList<>();
    private Integer mode;

    @Override
    public List<AlarmLinkTarget> getTargets() {
        return alarmLinkAccessTGTs;
    }

    @Override
    public void setTargets(List targets) {
        // Both setters write this one field, so getTargets and getAlarmLinkAccessTGTs always
        // return the same list.
        this.alarmLinkAccessTGTs = targets;
    }

    public List<AlarmLinkTarget> getAlarmLinkAccessTGTs() {
        return alarmLinkAccessTGTs;
    }

    public void setAlarmLinkAccessTGTs(List<AlarmLinkTarget> alarmLinkAccessTGTs) {
        this.alarmLinkAccessTGTs = alarmLinkAccessTGTs;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }
}
