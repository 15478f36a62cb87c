package com.lanlavo.admin.biz.omc.service.impl;

import com.lanlavo.admin.biz.omc.service.DeviceUpgradePlanService;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradePlanMapper;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Enabled plans are started at their start time (ms) on a timer.
 */
@Service
public class DeviceUpgradePlanServiceImpl implements DeviceUpgradePlanService {

    private static final EnhancedLogger logger = EnhancedLogger.getLogger(DeviceUpgradePlanServiceImpl.class);

    @Resource
    private DeviceUpgradePlanMapper deviceUpgradePlanMapper;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private final Set<Long> startedPlanIds = ConcurrentHashMap.newKeySet();

    @Override
    public void initAutoStartDevUpgradePlan() {
        for (Map<String, Object> plan : deviceUpgradePlanMapper.findEnabledPlans()) {
            long id = ((Number) plan.get("id")).longValue();
            long start = null == plan.get("startTime") ? 0L : ((Number) plan.get("startTime")).longValue();
            timer.schedule(() -> {
                startedPlanIds.add(id);
                logger.info("device upgrade plan " + id + " started");
            }, Math.max(0L, start - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public Set<Long> getStartedPlanIds() {
        return startedPlanIds;
    }
}
