/*
 * Holds the push link of a plan as a list of user targets. The overriding getTargets narrows its
 * return type to AlarmLinkUserTarget and shares its field with the named accessors.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The push link: the users an alarm is pushed to.
 */
public class AlarmLinkUserConfig extends AlarmLinkConfig {

    /**
     * Starts empty; setTargets stores its raw argument unchecked, so a list of another element
     * type surfaces only when it is read.
     */
    private List<AlarmLinkUserTarget> alarmLinkUserTGTs = new ArrayList<>();

    @Override
    public List<AlarmLinkUserTarget> getTargets() {
        return alarmLinkUserTGTs;
    }

    @Override
    public void setTargets(List targets) {
        this.alarmLinkUserTGTs = targets;
    }

    public List<AlarmLinkUserTarget> getAlarmLinkUserTGTs() {
        return alarmLinkUserTGTs;
    }

    public void setAlarmLinkUserTGTs(List<AlarmLinkUserTarget> alarmLinkUserTGTs) {
        this.alarmLinkUserTGTs = alarmLinkUserTGTs;
    }
}
