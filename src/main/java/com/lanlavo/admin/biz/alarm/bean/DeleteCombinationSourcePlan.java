package com.lanlavo.admin.biz.alarm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The combination event sources deleted and the alarm plans that were on them.
 */
public class DeleteCombinationSourcePlan {

    private List<Long> deletedIds = new ArrayList<>();
    private List<String> planNames = new ArrayList<>();

    public List<Long> getDeletedIds() {
        return deletedIds;
    }

    public void setDeletedIds(List<Long> deletedIds) {
        this.deletedIds = deletedIds;
    }

    public List<String> getPlanNames() {
        return planNames;
    }

    public void setPlanNames(List<String> planNames) {
        this.planNames = planNames;
    }
}
