package com.lanlavo.obms.device.dao;

import com.lanlavo.obms.device.domain.Device;

import org.apache.ibatis.annotations.Param;

/**
 * Devices read by access control (adm_dev).
 */
public interface DeviceDao {

    Device getByDeviceCode(@Param("deviceCode") String deviceCode);
}
