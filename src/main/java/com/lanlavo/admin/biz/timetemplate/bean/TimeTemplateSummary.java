/*
 * Pairs a template row with its segments, the shape TimeTemplateService takes when saving or
 * updating and returns from getAllTimeTemplate and getTimeTemplateById.
 */
package com.lanlavo.admin.biz.timetemplate.bean;

import java.util.List;

/**
 * A time template with its segments.
 */
public class TimeTemplateSummary {

    private TimeTemplateCommon timeTemplateCommon;

    /**
     * Each segment's timeTemplateId should match the id in timeTemplateCommon, but nothing in this
     * class keeps the two in step.
     */
    private List<TimeTemplatePeriod> timeTemplatePeriodList;

    public TimeTemplateCommon getTimeTemplateCommon() {
        return timeTemplateCommon;
    }

    public void setTimeTemplateCommon(TimeTemplateCommon timeTemplateCommon) {
        this.timeTemplateCommon = timeTemplateCommon;
    }

    public List<TimeTemplatePeriod> getTimeTemplatePeriodList() {
        return timeTemplatePeriodList;
    }

    public void setTimeTemplatePeriodList(List<TimeTemplatePeriod> timeTemplatePeriodList) {
        this.timeTemplatePeriodList = timeTemplatePeriodList;
    }
}
