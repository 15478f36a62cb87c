package com.lanlavo.admin.biz.storageplan.service;

import java.util.Set;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;

import java.util.List;

/**
 * Normal (centre and local) record plans of the channels.
 */
public interface RecordPlanService {

    List<RecordPlan> getRecordPlansByTimeTemplate(Long timeTemplateId);

    void notifyAddRecordPlanByUpdateTimeTemplate(List<RecordPlan> recordPlans);

    /** the channels among these that a record plan uses */
    Set<String> getStorageChannelsByChannelIds(List<String> channelIds);

    /** the channels of the device that a record plan uses */
    Set<String> getStorageChannelsByDeviceCode(String deviceCode);
    /** the enabled centre record plans (normal and motion detection) */
    List<RecordPlan> getAllRecordPlans();
}
