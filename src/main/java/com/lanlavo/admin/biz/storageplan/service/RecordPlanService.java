package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;

import java.util.List;

/**
 * Normal (centre and local) record plans of the channels.
 */
public interface RecordPlanService {

    List<RecordPlan> getRecordPlansByTimeTemplate(Long timeTemplateId);

    void notifyAddRecordPlanByUpdateTimeTemplate(List<RecordPlan> recordPlans);

    /** the enabled centre record plans (normal and motion detection) */
    List<RecordPlan> getAllRecordPlans();
}
