/*
 * PTZ link config: one list of preset targets, exposed through getTargets for the shared
 * base-class handling.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The PTZ link: presets the cameras go to on an alarm.
 */
public class AlarmLinkPTZConfig extends AlarmLinkConfig {

    /**
     * Starts as an empty list, so a new config has no presets and getTargets is not null.
     */
    private List<AlarmLinkTarget> alarmLinkPTZTGTs = new ArrayList<>();

    @Override
    public List<AlarmLinkTarget> getTargets() {
        return alarmLinkPTZTGTs;
    }

    @Override
    public void setTargets(List targets) {
        // Writes the same field as setAlarmLinkPTZTGTs, so both getters see the same list.
        this.alarmLinkPTZTGTs = targets;
    }

    public List<AlarmLinkTarget> getAlarmLinkPTZTGTs() {
        return alarmLinkPTZTGTs;
    }

    public void setAlarmLinkPTZTGTs(List<AlarmLinkTarget> alarmLinkPTZTGTs) {
        this.alarmLinkPTZTGTs = alarmLinkPTZTGTs;
    }
}
