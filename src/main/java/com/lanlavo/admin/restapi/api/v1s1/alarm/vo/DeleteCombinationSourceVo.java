package com.lanlavo.admin.restapi.api.v1s1.alarm.vo;

import com.lanlavo.admin.biz.alarm.bean.DeleteCombinationSourcePlan;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The combination event sources deleted and the names of the plans that were on them.
 */
public class DeleteCombinationSourceVo {

    private List<String> deletedIds;
    private List<String> planNames;

    public DeleteCombinationSourceVo convertObjToVO(DeleteCombinationSourcePlan plan) {
        this.deletedIds = plan.getDeletedIds().stream().map(String::valueOf).collect(Collectors.toList());
        this.planNames = plan.getPlanNames();
        return this;
    }

    public List<String> getDeletedIds() {
        return deletedIds;
    }

    public List<String> getPlanNames() {
        return planNames;
    }
}
