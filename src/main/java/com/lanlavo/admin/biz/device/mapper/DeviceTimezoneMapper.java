package com.lanlavo.admin.biz.device.mapper;

import java.util.List;

import com.lanlavo.admin.biz.device.bean.DeviceTimezone;

import org.apache.ibatis.annotations.Param;

/**
 * Rows of adm_dev_timezone: the time zone and daylight saving time of each device.
 */
public interface DeviceTimezoneMapper {

    DeviceTimezone findByDeviceCode(@Param("deviceCode") String deviceCode);

    /** inserts the rows */
    void batchInsert(@Param("list") List<DeviceTimezone> list);

    /** inserts or replaces the row of the device */
    void saveOrUpdate(DeviceTimezone deviceTimezone);
}
