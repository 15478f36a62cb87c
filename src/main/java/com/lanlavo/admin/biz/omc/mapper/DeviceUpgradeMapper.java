/*
 * MyBatis mapper that looks up a device's upgrade tasks and deletes tasks by id.
 */
package com.lanlavo.admin.biz.omc.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
/**
 * The upgrade tasks of devices (adm_device_upgrade_task).
 */
public interface DeviceUpgradeMapper {

    List<String> getUpgradeTaskIdsByDeviceCode(@Param("deviceCode") String deviceCode);

    List<String> getUpgradeUsageInfo(@Param("deviceCode") String deviceCode);

    /**
     * Takes task ids, as getUpgradeTaskIdsByDeviceCode returns them.
     */
    void deleteTasks(@Param("taskIds") List<String> taskIds);
}
