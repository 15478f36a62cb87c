package com.lanlavo.admin.biz.device.mapper;

import com.lanlavo.admin.biz.device.bean.ChannelStatus;
import com.lanlavo.admin.biz.device.bean.DeviceStatus;
import com.lanlavo.commons.bean.DeviceProperty;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Device rows (adm_dev) and their channel rows.
 */
public interface DeviceMapper {

	/**
	 * Sets status, sleep_status and status_update_time of all devices of the server.
	 */
	int updateDeviceStatus(DeviceStatus deviceStatus);

	/**
	 * Sets the status of all encoder channels of the device.
	 */
	int updateEncoderChannelStatusBatch(ChannelStatus channelStatus);

	List<String> findDeviceCodesByServerCodes(@Param("serverCodes") List<String> serverCodes);

	DeviceProperty getDeviceProperty(@Param("deviceCode") String deviceCode);
}
