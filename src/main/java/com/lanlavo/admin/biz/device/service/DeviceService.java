package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.ChannelStatus;

import java.util.List;

/**
 * Device rows in the database.
 */
public interface DeviceService {

	/**
	 * Sets the online status of all encoder channels of a device.
	 */
	void updateEncoderChannelStatusBatch(ChannelStatus channelStatus);

	/**
	 * The codes of the devices that belong to the servers.
	 */
	List<String> findDeviceCodesByServerCodes(List<String> serverCodes);
}
