/*
 * Carries one arm or disarm status for a list of plans.
 */
package com.lanlavo.admin.biz.alarm.bean;

import java.util.List;

/**
 * Arm (1) or disarm (0) the plans given.
 */
public class AlarmSourceStatus {

    private List<Long> planIds;
    /**
     * Nothing here checks that the value is 0 or 1.
     */
    private Integer status;

    public List<Long> getPlanIds() {
        return planIds;
    }

    public void setPlanIds(List<Long> planIds) {
        this.planIds = planIds;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
