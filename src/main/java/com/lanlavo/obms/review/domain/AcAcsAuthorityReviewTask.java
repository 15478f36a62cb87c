package com.lanlavo.obms.review.domain;

/**
 * A review of the authority on a device against the platform's (obms_ac_acs_authority_review_task): its re-issue task, review and process status (2 done).
 */
public class AcAcsAuthorityReviewTask {

    private Long taskId;

    private String deviceCode;

    private Integer reviewStatus;

    private Integer processStatus;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(Integer reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public Integer getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(Integer processStatus) {
        this.processStatus = processStatus;
    }
}
