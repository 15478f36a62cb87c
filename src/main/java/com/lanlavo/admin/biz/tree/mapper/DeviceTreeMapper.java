package com.lanlavo.admin.biz.tree.mapper;

import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceSearchBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Device look-ups of the device tree (adm_dev by organisation, keyword, category and type).
 */
public interface DeviceTreeMapper {

    List<Device> getDeviceByCondation(DeviceSearchBean deviceSearch);

    List<String> findDeviceCodesByCondition(DeviceSearchBean deviceSearch);

    List<Long> existDevicesUnderOrgs(@Param("orgIds") List<Long> orgIds);

    List<String> getDeviceCodeByTypes(@Param("category") Integer category, @Param("types") List<String> types);
}
