package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;
import com.lanlavo.admin.biz.storageplan.mapper.StoragePlanMapper;
import com.lanlavo.admin.biz.storageplan.service.PatchPlanService;
import com.lanlavo.admin.constants.RecordPlanTypeEnum;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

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
}
