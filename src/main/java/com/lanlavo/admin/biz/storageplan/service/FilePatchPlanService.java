package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.storageplan.bean.FileRecordPlan;

import java.util.List;

/**
 * Timed file backup plans of the centre.
 */
public interface FilePatchPlanService {

    List<FileRecordPlan> getAllFilePatchPlans();
}
