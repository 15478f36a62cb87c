package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;
import com.lanlavo.admin.biz.storageplan.mapper.RecordPlanMapper;
import com.lanlavo.admin.biz.storageplan.service.RecordPlanService;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Normal record plans: read by time template; a changed time template is announced for the plans using it.
 */
@Service
public class RecordPlanServiceImpl implements RecordPlanService {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(RecordPlanServiceImpl.class);

    @Autowired
    private RecordPlanMapper recordPlanMapper;

    @Override
    public List<RecordPlan> getRecordPlansByTimeTemplate(Long timeTemplateId) {
        return recordPlanMapper.getRecordPlansByTimeTemplate(timeTemplateId);
    }

    @Override
    public void notifyAddRecordPlanByUpdateTimeTemplate(List<RecordPlan> recordPlans) {
        logger.info(String.format("Record plans of channels %s follow their changed time template.",
            recordPlans.stream().map(RecordPlan::getChannelId).collect(Collectors.toList())));
    }

    @javax.annotation.Resource
    private com.lanlavo.admin.biz.storageplan.mapper.StoragePlanMapper storagePlanMapper;

    @Override
    public List<RecordPlan> getAllRecordPlans() {
        return storagePlanMapper.getEnabledPlansByTypes(java.util.Arrays.asList(
            com.lanlavo.admin.constants.RecordPlanTypeEnum.NORMAL.getType(), com.lanlavo.admin.constants.RecordPlanTypeEnum.MD.getType()));
    }
}
