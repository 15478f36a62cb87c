/*
 * Bean of one timed file backup plan row, linking a channel to a time template with a status;
 * RecordPlan extends it with a plan type.
 */
package com.lanlavo.admin.biz.storageplan.bean;

import java.io.Serializable;

/**
 * A timed file backup plan of a channel (adm_file_record_plan).
 */
public class FileRecordPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String channelId;

    /**
     * Id of the time template that sets when the plan runs.
     */
    private Long timeTemplateId;

    /**
     * Held as an Integer, so it is null when no value has been set.
     */
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Long getTimeTemplateId() {
        return timeTemplateId;
    }

    public void setTimeTemplateId(Long timeTemplateId) {
        this.timeTemplateId = timeTemplateId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
