package com.lanlavo.admin.biz.device.service;

import com.lanlavo.commons.constants.ChannelPropertyEnum;
import java.util.Collection;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.constants.DevicePropertyEnum;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Devices and device/channel statuses held in the Redis caches (Devices, Device-Channel-Status).
 */
public interface DeviceCacheService {

	/**
	 * The main properties of a device from the Devices cache; when it is not cached and queryDb is true, from adm_dev.
	 */
	DeviceProperty getDeviceProperty(String deviceCode, boolean queryDb);

	/**
	 * The cached devices of the codes by device code; codes not cached are left out.
	 */
	Map<String, DeviceInfo> getDeviceInfoMapByCodes(List<String> deviceCodes);

	/**
	 * The cached statuses of the devices or channels by node code; codes not cached are left out.
	 */
	Map<String, DeviceChannelStatus> getDeviceChannelStatusMapByCodes(List<String> nodeCodes);

	/**
	 * Stores the statuses, each under its node code.
	 */
	void putDeviceChannelStatus(List<DeviceChannelStatus> deviceChannelStatuses);

	/**
	 * The device of the code from the Devices cache, null when it is not cached.
	 */
	DeviceInfo getDeviceInfo(String deviceCode);

	/**
	 * The cached status of the device or channel, null when it is not cached.
	 */
	DeviceChannelStatus getDeviceChannelStatus(String nodeCode);

	/**
	 * Stores the status under its node code.
	 */
	void putDeviceChannelStatus(DeviceChannelStatus deviceChannelStatus);

	/**
	 * The video intercom devices that have the SIP id.
	 */
	List<DeviceInfo> getSameSipIdVDPDevices(String sipId);

	/**
	 * The video intercom devices other than the given one that have the SIP id.
	 */
	List<DeviceInfo> getSameSipIdVDPDevicesWithoutOwn(String sipId, String deviceCode);

	/**
	 * The main properties of a device from the Devices cache, else from adm_dev.
	 */
	DeviceProperty getDeviceProperty(String deviceCode);

	/**
	 * Marks the alarm output (siren) of the channel as switched on for the time; the mark expires after it.
	 */
	void putAlarmOutTask(String channelId, long time, TimeUnit unit);

	/**
	 * How long the alarm output mark of the channel still lives, 0 or less when it is gone.
	 */
	long getAlarmOutTaskExpire(String channelId, TimeUnit unit);

	/**
	 * One property of a cached device as a string; null when the device is not cached or has no such value.
	 */
	String getDeviceProperty(String deviceCode, DevicePropertyEnum property);

	/** Devices of the cache by their codes (those in the cache). */
	List<DeviceInfo> getDeviceInfosByCodes(Collection<String> deviceCodes);
	/** the online status of the device (OnlineStatEnum type), null when it has none */
	Integer getDeviceStatus(String deviceCode);

	/**
	 * Online status of the channel (its node in the status cache), null when unknown.
	 */
	Integer getChannelStatus(String channelId);

	/**
	 * The properties of the devices (from the cache, else the database); devices not found are left out.
	 */
	List<DeviceProperty> getDevicePropertys(Collection<String> deviceCodes);

	/** The cached statuses of the devices or channels; codes not cached are left out. */
	List<DeviceChannelStatus> getDeviceChannelStatus(List<String> nodeCodes);

	/**
	 * Drops the kept properties of the devices; the properties are read from the Devices cache, which the caller
	 * has updated, so none are kept apart.
	 */
	void deleteDeviceProperty(List<String> deviceCodes);

	/** One property of a cached channel as a string; null when the channel is not cached. */
	String getChannelProperty(String channelId, ChannelPropertyEnum property);
}
