/*
 * Mail-notice link config. getTargets returns AlarmLinkNoticeTarget elements, each holding a user
 * or a typed address.
 */
package com.lanlavo.admin.biz.alarm.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail-notice link.
 */
public class AlarmLinkNoticeConfig extends AlarmLinkConfig {

    /**
     * Starts as an empty list, so a new notice config has no recipients.
     */
    private List<AlarmLinkNoticeTarget> alarmLinkNoticeTGTs = new ArrayList<>();

    @Override
    public List<AlarmLinkNoticeTarget> getTargets() {
        return alarmLinkNoticeTGTs;
    }

    @Override
    public void setTargets(List targets) {
        // Writes the same field as setAlarmLinkNoticeTGTs, so both getters return whatever was set
        // last.
        this.alarmLinkNoticeTGTs = targets;
    }

    public List<AlarmLinkNoticeTarget> getAlarmLinkNoticeTGTs() {
        return alarmLinkNoticeTGTs;
    }

    public void setAlarmLinkNoticeTGTs(List<AlarmLinkNoticeTarget> alarmLinkNoticeTGTs) {
        this.alarmLinkNoticeTGTs = alarmLinkNoticeTGTs;
    }
}
