/*
 * MyBatis mapper returning enabled upgrade plans as column maps.
 */
package com.lanlavo.admin.biz.omc.mapper;

import java.util.List;
import java.util.Map;

/**
 * Device upgrade plans (adm_device_upgrade_plan).
 */
public interface DeviceUpgradePlanMapper {

    List<Map<String, Object>> findEnabledPlans();
}
