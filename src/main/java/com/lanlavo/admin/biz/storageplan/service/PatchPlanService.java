package com.lanlavo.admin.biz.storageplan.service;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;

import java.util.List;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.HashSet;
import java.util.Set;

/**
 * Patch (back-up) record plans of the centre.
 */
public interface PatchPlanService {

    List<RecordPlan> getAllPatchPlans();


    /** the channels of the device that a patch plan uses */
    Set<String> getStorageChannelsByDeviceCode(String deviceCode);

    /** the channels among these that a patch plan uses */
    Set<String> getStorageChannelsByChannelIds(List<String> channelIds);
}
