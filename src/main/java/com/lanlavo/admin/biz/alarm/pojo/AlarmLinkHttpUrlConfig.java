/*
 * HTTP link config whose targets are address entries. getTargets narrows to
 * AlarmLinkHttpUrlTarget, so callers get URLs without casting.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP link: the addresses an alarm is posted to.
 */
public class AlarmLinkHttpUrlConfig extends AlarmLinkConfig {

    /**
     * Starts empty, so a new config posts nowhere and getTargets is not null.
     */
    private List<AlarmLinkHttpUrlTarget> alarmLinkHttpUrlTGTs = new ArrayList<>();

    @Override
    public List<AlarmLinkHttpUrlTarget> getTargets() {
        return alarmLinkHttpUrlTGTs;
    }

    @Override
    public void setTargets(List targets) {
        // Takes a raw List, so the element type is not checked here. It writes the same field that
        // getAlarmLinkHttpUrlTGTs returns.
        this.alarmLinkHttpUrlTGTs = targets;
    }

    public List<AlarmLinkHttpUrlTarget> getAlarmLinkHttpUrlTGTs() {
        return alarmLinkHttpUrlTGTs;
    }

    public void setAlarmLinkHttpUrlTGTs(List<AlarmLinkHttpUrlTarget> alarmLinkHttpUrlTGTs) {
        this.alarmLinkHttpUrlTGTs = alarmLinkHttpUrlTGTs;
    }
}
