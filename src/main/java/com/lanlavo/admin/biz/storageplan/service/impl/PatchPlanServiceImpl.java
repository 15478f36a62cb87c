/*
 * Serves patch plans, which are the enabled record plans of the BACK type read through
 * StoragePlanMapper. It also finds which channels of a device, or of a given list, a patch plan
 * uses, through DeviceRelationMapper on the adm_patch_plan_chn table.
 */
package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;
import com.lanlavo.admin.biz.storageplan.mapper.StoragePlanMapper;
import com.lanlavo.admin.biz.storageplan.service.PatchPlanService;
import com.lanlavo.admin.constants.RecordPlanTypeEnum;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.HashSet;
import java.util.Set;

/**
 * Patch plans are the enabled back-up (BACK) record plans.
 */
@Service
public class PatchPlanServiceImpl implements PatchPlanService {

    @Resource
    private StoragePlanMapper storagePlanMapper;

    @Override
    public List<RecordPlan> getAllPatchPlans() {
        return storagePlanMapper.getEnabledPlansByTypes(Collections.singletonList(RecordPlanTypeEnum.BACK.getType()));
    }


    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public Set<String> getStorageChannelsByDeviceCode(String deviceCode) {
        // A channel id repeated in the mapper's list appears once in the HashSet.
        return new HashSet<>(deviceRelationMapper.findPatchPlanChannelsOfDevice("adm_patch_plan_chn", deviceCode));
    }

    @Override
    public Set<String> getStorageChannelsByChannelIds(List<String> channelIds) {
        // A null or empty list returns a new empty set without calling the mapper.
        return channelIds == null || channelIds.isEmpty() ? new HashSet<>()
                : new HashSet<>(deviceRelationMapper.findPatchPlanChannelsIn("adm_patch_plan_chn", channelIds));
    }
}
