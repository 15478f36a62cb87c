package com.lanlavo.obms.device.dao;

import com.lanlavo.obms.accesscontrol.vo.DeviceVO;
import com.lanlavo.obms.device.domain.Device;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Devices read by access control (adm_dev).
 */
public interface DeviceDao {

    Device getByDeviceCode(@Param("deviceCode") String deviceCode);

    List<Device> getByDeviceCodes(@Param("deviceCodes") List<String> deviceCodes);

    List<DeviceVO> getDeviceNameByCode(@Param("deviceCodes") List<String> deviceCodes);

    /** the codes of the devices of the params serverCode, category and (when given) status, in code order */
    List<String> getDeviceCodeByParams(Map<String, String> params);

    List<Device> getAll();
}
