package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;

import java.util.List;

/**
 * Patch (back-up) record plans of the centre.
 */
public interface PatchPlanService {

    List<RecordPlan> getAllPatchPlans();
}
