package com.lanlavo.admin.biz.omc.service;

import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import java.util.Arrays;

/**
 * The upgrade plans of devices.
 */
public interface DeviceUpgradePlanService {

    /** removes the upgrade tasks (ids separated by commas) */
    void batchDeleteUpgradeTaskForDevices(String taskIds);
}
