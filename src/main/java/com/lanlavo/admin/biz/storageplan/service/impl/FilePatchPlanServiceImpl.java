/*
 * Reads the enabled file backup plans through StoragePlanMapper, and finds which channels of a
 * device a file patch plan uses through DeviceRelationMapper.
 */
package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.storageplan.bean.FileRecordPlan;
import com.lanlavo.admin.biz.storageplan.mapper.StoragePlanMapper;
import com.lanlavo.admin.biz.storageplan.service.FilePatchPlanService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import com.lanlavo.admin.biz.device.mapper.DeviceRelationMapper;
import java.util.HashSet;
import java.util.Set;

/**
 * The enabled rows of adm_file_record_plan.
 */
@Service
public class FilePatchPlanServiceImpl implements FilePatchPlanService {

    @Resource
    private StoragePlanMapper storagePlanMapper;

    @Override
    public List<FileRecordPlan> getAllFilePatchPlans() {
        return storagePlanMapper.getEnabledFilePatchPlans();
    }


    @Resource
    private DeviceRelationMapper deviceRelationMapper;

    @Override
    public Set<String> getStorageChannelsByDeviceCode(String deviceCode) {
        // The mapper is given the table name adm_file_patch_plan_chn, and its list is copied into
        // a HashSet, so a repeated channel id appears once.
        return new HashSet<>(deviceRelationMapper.findPatchPlanChannelsOfDevice("adm_file_patch_plan_chn", deviceCode));
    }
}
