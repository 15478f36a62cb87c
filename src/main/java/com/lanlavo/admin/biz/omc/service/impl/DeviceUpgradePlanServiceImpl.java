package com.lanlavo.admin.biz.omc.service.impl;

import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import com.lanlavo.admin.biz.omc.service.DeviceUpgradePlanService;
import java.util.Arrays;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

/**
 * The upgrade plans of devices.
 */
@Service
public class DeviceUpgradePlanServiceImpl implements DeviceUpgradePlanService {

    @Resource
    private DeviceUpgradeMapper deviceUpgradeMapper;

    @Override
    public void batchDeleteUpgradeTaskForDevices(String taskIds) {
        if (taskIds != null && !taskIds.isEmpty()) {
            deviceUpgradeMapper.deleteTasks(Arrays.asList(taskIds.split(",")));
        }
    }
}
