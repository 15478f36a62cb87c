package com.lanlavo.obms.restapi.api.v1s0.acs.domain;

import java.util.List;

/**
 * One batch of access alarm records ACDG reports for an extraction.
 */
public class ExtractAccessAlarms extends ExtractAccessReport {

    private List<ExtractAccessAlarmInfo> alarmInfos;

    public List<ExtractAccessAlarmInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfos(List<ExtractAccessAlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }
}
