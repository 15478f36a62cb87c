package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.MoveDevice;
import java.util.Set;
import com.lanlavo.admin.biz.device.bean.DeviceSearchBean;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.ChannelStatus;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;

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

	/**
	 * Sets the online status of one encoder channel of a device.
	 */
	void updateEncoderChannelStatus(ChannelStatus channelStatus);

	/**
	 * Sets the offline reason of a video intercom device that is connected but not usable (its enables do not
	 * match the other devices of its SIP id).
	 */
	void checkIntercomDeviceStatus(DeviceInfo deviceInfo, DeviceChannelStatus deviceChannelStatus);

	/** Devices matching the search (organisation, keyword, category/type searches, limit). */
	List<Device> getDeviceByCondation(DeviceSearchBean deviceSearch);

	Set<String> findDeviceCodesByCondition(DeviceSearchBean deviceSearch);

	/** Of the organisations given, those that hold devices. */
	List<Long> existDevicesUnderOrgs(List<Long> orgIds);

	Set<String> getDeviceCodeByTypes(Integer category, List<String> types);
	/**
	 * The time zone and daylight saving time of the device.
	 */
	DeviceTimezone findByDeviceCode(String deviceCode);

	/** Moves the devices to the organisation (rows and cached devices); false when none moved. */
	boolean moveDevices(MoveDevice moveDevice);
}
