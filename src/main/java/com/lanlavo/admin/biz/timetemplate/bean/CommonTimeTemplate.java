/*
 * Bean of a time template's header fields as the management pages read them, without any day
 * segments.
 */
package com.lanlavo.admin.biz.timetemplate.bean;

import java.util.Date;

/**
 * A time template as the management pages read it: id, name, type, memo, its validity start and end.
 */
public class CommonTimeTemplate {

    /**
     * Database id; TimeTemplateBean carries the same header fields together with the day segments
     * held as strings.
     */
    private Long id;

    private String templateName;

    /**
     * Type held as an Integer code, which is null when not set.
     */
    private Integer type;

    private String memo;

    /**
     * Validity start and end are java.util.Date values here, while TimeTemplateBean carries them
     * as strings.
     */
    private Date startTime;

    private Date endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
