package com.lanlavo.admin.biz.omc.service;

import java.util.Set;

/**
 * Device upgrade plans.
 */
public interface DeviceUpgradePlanService {

    void initAutoStartDevUpgradePlan();

    Set<Long> getStartedPlanIds();
}
