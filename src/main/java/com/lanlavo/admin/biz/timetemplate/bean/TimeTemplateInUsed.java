/*
 * Result holder of what refers to one time template, with four independent string lists;
 * TimeTemplateService.deleteTimeTemplate returns this type. Nothing here fills or checks the
 * lists, so each stays null until set.
 */
package com.lanlavo.admin.biz.timetemplate.bean;

import java.util.List;

/**
 * What uses a time template: channels of record plans, alarm plan sources, channels of back-up record plans, OBMS
 * passage rules.
 */
public class TimeTemplateInUsed {

    /**
     * Holds channel ids, while the alarm plan and passage rule lists hold names.
     */
    private List<String> recordPlanChnIds;

    private List<String> alarmPlanSourceNames;

    /**
     * Kept apart from recordPlanChnIds, so the same channel id can appear in both lists.
     */
    private List<String> backRecordPlanChnIds;

    private List<String> passageRuleNames;

    public List<String> getRecordPlanChnIds() {
        return recordPlanChnIds;
    }

    public void setRecordPlanChnIds(List<String> recordPlanChnIds) {
        this.recordPlanChnIds = recordPlanChnIds;
    }

    public List<String> getAlarmPlanSourceNames() {
        return alarmPlanSourceNames;
    }

    public void setAlarmPlanSourceNames(List<String> alarmPlanSourceNames) {
        this.alarmPlanSourceNames = alarmPlanSourceNames;
    }

    public List<String> getBackRecordPlanChnIds() {
        return backRecordPlanChnIds;
    }

    public void setBackRecordPlanChnIds(List<String> backRecordPlanChnIds) {
        this.backRecordPlanChnIds = backRecordPlanChnIds;
    }

    public List<String> getPassageRuleNames() {
        return passageRuleNames;
    }

    public void setPassageRuleNames(List<String> passageRuleNames) {
        this.passageRuleNames = passageRuleNames;
    }
}
