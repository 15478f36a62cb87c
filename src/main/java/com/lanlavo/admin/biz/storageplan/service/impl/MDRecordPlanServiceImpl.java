/*
 * Handles motion-detection record plans. One method logs the channels whose plans follow a changed
 * time template. The other rebuilds the MDPlan cache from the enabled plans of the MD type, which
 * it reads through StoragePlanMapper.
 */
package com.lanlavo.admin.biz.storageplan.service.impl;

import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;
import com.lanlavo.admin.biz.storageplan.service.MDRecordPlanService;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Motion-detection record plans: a changed time template is announced for the plans using it.
 */
@Service("MDRecordPlanService")
public class MDRecordPlanServiceImpl implements MDRecordPlanService {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(MDRecordPlanServiceImpl.class);

    @Override
    public void notifyMDPlanByUpdateTimeTemplate(List<RecordPlan> recordPlans) {
        // Only the channel ids of the given plans are logged; the list must not be null, because
        // stream is called on it.
        logger.info(String.format("Motion-detection plans of channels %s follow their changed time template.",
            recordPlans.stream().map(RecordPlan::getChannelId).collect(Collectors.toList())));
    }

    @javax.annotation.Resource
    private com.lanlavo.admin.biz.storageplan.mapper.StoragePlanMapper storagePlanMapper;

    @Override
    public void initMotionDetectionPlanCache() {
        com.lanlavo.admin.cache.Cache cache = com.lanlavo.admin.cache.CacheManager.getInstance()
            .getCache(com.lanlavo.admin.common.CacheName.MDPlan.getName());
        // The cache is cleared before it is filled, so plans disabled since the last rebuild do
        // not stay behind.
        cache.clear();
        for (RecordPlan plan : storagePlanMapper.getEnabledPlansByTypes(
                java.util.Collections.singletonList(com.lanlavo.admin.constants.RecordPlanTypeEnum.MD.getType()))) {
            // Plans are keyed by channel id, so when two enabled plans share a channel, the one
            // read later replaces the earlier.
            cache.put(plan.getChannelId(), plan);
        }
    }
}
