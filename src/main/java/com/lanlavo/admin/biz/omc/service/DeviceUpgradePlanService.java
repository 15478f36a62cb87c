package com.lanlavo.admin.biz.omc.service;

import java.util.Set;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import java.util.Arrays;

/**
 * Device upgrade plans.
 */
public interface DeviceUpgradePlanService {

    /**
     * Schedules each enabled plan to count as started at its start time.
     */
    void initAutoStartDevUpgradePlan();

    /**
     * Ids of plans whose start time has been reached.
     */
    Set<Long> getStartedPlanIds();


    /** removes the upgrade tasks (ids separated by commas) */
    void batchDeleteUpgradeTaskForDevices(String taskIds);
}
