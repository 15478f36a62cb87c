package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;

import java.util.List;

/**
 * Record plans of the motion-detection type.
 */
public interface MDRecordPlanService {

    void notifyMDPlanByUpdateTimeTemplate(List<RecordPlan> recordPlans);

    /** puts the enabled motion detection plans into their cache (by channel id) */
    void initMotionDetectionPlanCache();
}
