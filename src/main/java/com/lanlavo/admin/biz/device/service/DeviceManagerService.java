package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.common.constants.DeviceCategory;

import java.util.List;

/**
 * Device management (bean "deviceManagerService").
 */
public interface DeviceManagerService {

	/**
	 * Sets the online status of the server's devices of the categories, and of their encoder channels.
	 */
	void updateDeviceStatus(String serverCode, int onlineStatus, List<DeviceCategory> categories);

	/**
	 * Sets the online status of the server's devices of the types, and of their encoder channels.
	 */
	void updateDeviceStatusByDeviceType(String serverCode, int onlineStatus, List<DeviceType> deviceTypeList);

	/**
	 * The device of the code as read from the device table, null when there is none.
	 */
	DeviceBean getDeviceByDeviceCode(String deviceCode);

	/** puts the devices of adm_dev that the Devices cache lacks into it */
	void initDeviceCache();
}
