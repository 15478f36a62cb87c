/*
 * One row of a template's segments; TimeTemplateSummary groups several under one
 * TimeTemplateCommon, and the mapper looks them up by template id and by day.
 */
package com.lanlavo.admin.biz.timetemplate.bean;

/**
 * One time segment of a time template on one day (dayType 0 Sunday .. 6 Saturday), times HH:mm:ss.
 */
public class TimeTemplatePeriod {

    private Long id;

    /**
     * Holds the id of the owning TimeTemplateCommon.
     */
    private Long timeTemplateId;

    private Integer dayType;

    /**
     * Zero-padded HH:mm:ss text sorts like the time itself, e.g. "08:00:00" comes before
     * "17:30:00".
     */
    private String beginTime;

    private String endTime;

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

    public Integer getDayType() {
        return dayType;
    }

    public void setDayType(Integer dayType) {
        this.dayType = dayType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
