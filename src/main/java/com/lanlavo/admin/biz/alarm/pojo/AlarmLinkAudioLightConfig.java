/*
 * Audio-and-light link config, built like the other link configs: one target list that is exposed
 * through getTargets and that setLinkIdToTargets numbers.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio-and-light link: the sirens and lights set off on an alarm.
 */
public class AlarmLinkAudioLightConfig extends AlarmLinkConfig {

    /**
     * Starts as an empty list rather than null, so iterating over a new config's targets is safe.
     */
    private List<AlarmLinkTarget> alarmLinkAudioLightTGTs = new ArrayList<>();

    @Override
    public List<AlarmLinkTarget> getTargets() {
        return alarmLinkAudioLightTGTs;
    }

    @Override
    public void setTargets(List targets) {
        // Writes the same field as setAlarmLinkAudioLightTGTs, so both getters see the change.
        this.alarmLinkAudioLightTGTs = targets;
    }

    public List<AlarmLinkTarget> getAlarmLinkAudioLightTGTs() {
        return alarmLinkAudioLightTGTs;
    }

    public void setAlarmLinkAudioLightTGTs(List<AlarmLinkTarget> alarmLinkAudioLightTGTs) {
        this.alarmLinkAudioLightTGTs = alarmLinkAudioLightTGTs;
    }
}
