package com.lanlavo.admin.biz.timetemplate.bean;

import java.util.Date;

/**
 * A segment of a time template: week day (0 Sunday .. 6 Saturday), start and end.
 */
public class PeriodBean {

    private Long id;

    private Long timeTemplateId;

    private Integer periodWeek;

    private Date periodStart;

    private Date periodEnd;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(Long timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }

    public Integer getPeriodWeek() {
        return periodWeek;
    }

    public void setPeriodWeek(Integer periodWeek) {
        this.periodWeek = periodWeek;
    }

    public Date getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(Date periodStart) {
        this.periodStart = periodStart;
    }

    public Date getPeriodEnd() {
        return periodEnd;
    }

    public void setPeriodEnd(Date periodEnd) {
        this.periodEnd = periodEnd;
    }
}
