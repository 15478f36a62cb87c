package com.lanlavo.admin.biz.storageplan.bean;

/**
 * A record plan of a channel: its type (RecordPlanTypeEnum), time template and status (1 enabled).
 */
public class RecordPlan extends FileRecordPlan {

    private Integer planType;

    public Integer getPlanType() {
        return planType;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }
}
