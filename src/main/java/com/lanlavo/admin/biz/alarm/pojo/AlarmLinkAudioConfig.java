/*
 * Audio link config. Its single target list is the one AlarmLinkConfig reaches through getTargets.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio link: the speakers that play on an alarm.
 */
public class AlarmLinkAudioConfig extends AlarmLinkConfig {

    /**
     * Starts empty, so a new config has no speakers and getTargets is not null.
     */
    private List<AlarmLinkTarget> alarmLinkAudioTGTs = new ArrayList<>();

    @Override
    public List<AlarmLinkTarget> getTargets() {
        return alarmLinkAudioTGTs;
    }

    @Override
    public void setTargets(List targets) {
        // Shares its field with setAlarmLinkAudioTGTs, so either setter replaces the list that
        // both getters return.
        this.alarmLinkAudioTGTs = targets;
    }

    public List<AlarmLinkTarget> getAlarmLinkAudioTGTs() {
        return alarmLinkAudioTGTs;
    }

    public void setAlarmLinkAudioTGTs(List<AlarmLinkTarget> alarmLinkAudioTGTs) {
        this.alarmLinkAudioTGTs = alarmLinkAudioTGTs;
    }
}
