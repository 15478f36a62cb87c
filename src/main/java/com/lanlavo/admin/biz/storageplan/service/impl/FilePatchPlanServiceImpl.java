package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.storageplan.bean.FileRecordPlan;
import com.lanlavo.admin.biz.storageplan.mapper.StoragePlanMapper;
import com.lanlavo.admin.biz.storageplan.service.FilePatchPlanService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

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
}
