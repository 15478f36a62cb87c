/*
 * Alarm-output link config: a list of output-channel targets plus a residence time, with targets
 * stamped by the inherited setLinkIdToTargets.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm-output link: output channels opened on an alarm.
 */
public class AlarmLinkOutputConfig extends AlarmLinkConfig {

    /**
     * Starts empty rather than null, so getTargets works on a new config.
     */
    private List<AlarmLinkTarget> alarmLinkOutputTGTs = new ArrayList<>();
    /**
     * Boxed, so it is null when unset, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer residenceTime;

    @Override
    public List<AlarmLinkTarget> getTargets() {
        return alarmLinkOutputTGTs;
    }

    @Override
    public void setTargets(List targets) {
        // Shares its field with setAlarmLinkOutputTGTs, so either setter replaces the list that
        // both getters return.
        this.alarmLinkOutputTGTs = targets;
    }

    public List<AlarmLinkTarget> getAlarmLinkOutputTGTs() {
        return alarmLinkOutputTGTs;
    }

    public void setAlarmLinkOutputTGTs(List<AlarmLinkTarget> alarmLinkOutputTGTs) {
        this.alarmLinkOutputTGTs = alarmLinkOutputTGTs;
    }

    public Integer getResidenceTime() {
        return residenceTime;
    }

    public void setResidenceTime(Integer residenceTime) {
        this.residenceTime = residenceTime;
    }
}
