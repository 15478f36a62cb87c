package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.constants.ChannelPropertyEnum;
import java.util.Collection;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.constants.DevicePropertyEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Devices in the Devices cache (device code -> DeviceInfo) and statuses in the Device-Channel-Status cache
 * (device code or channel id -> DeviceChannelStatus), both Redis hashes.
 */
@Service
public class DeviceCacheServiceImpl implements DeviceCacheService {

	/** key of the mark of a switched-on alarm output (siren) of a channel */
	private static final String ALARM_OUT_TASK_PREFIX = "alarm-out-task:";

	@Autowired
	private DeviceMapper deviceMapper;

	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	private BaseCache baseCache;

	private Cache deviceCache() {
		return CacheManager.getInstance().getCache(CacheName.Devices.getName());
	}

	private Cache statusCache() {
		return CacheManager.getInstance().getCache(CacheName.DEVICE_CHANNEL_STATUS.getName());
	}

	@Override
	public DeviceProperty getDeviceProperty(String deviceCode, boolean queryDb) {
		DeviceInfo deviceInfo = (DeviceInfo) deviceCache().get(deviceCode);
		if (null == deviceInfo) {
			return queryDb ? deviceMapper.getDeviceProperty(deviceCode) : null;
		}
		DeviceProperty deviceProperty = new DeviceProperty();
		deviceProperty.setDeviceCode(deviceInfo.getCode());
		deviceProperty.setDeviceName(deviceInfo.getName());
		deviceProperty.setDeviceCategory(deviceInfo.getCategory());
		deviceProperty.setDeviceType(null == deviceInfo.getType() ? null : Integer.valueOf(deviceInfo.getType()));
		deviceProperty.setDeviceIp(deviceInfo.getDeviceIp());
		deviceProperty.setLoginType(null == deviceInfo.getLoginType() ? null : Integer.valueOf(deviceInfo.getLoginType()));
		deviceProperty.setManufacturer(deviceInfo.getManufacturer());
		deviceProperty.setDeviceCapability(deviceInfo.getCapability());
		deviceProperty.setVideoServerCode(deviceInfo.getVideoServerCode());
		return deviceProperty;
	}

	@Override
	public Map<String, DeviceInfo> getDeviceInfoMapByCodes(List<String> deviceCodes) {
		Map<String, DeviceInfo> result = new LinkedHashMap<>();
		if (CollectionUtils.isEmpty(deviceCodes)) {
			return result;
		}
		List<DeviceInfo> deviceInfos = deviceCache().batchGet(deviceCodes);
		for (DeviceInfo deviceInfo : deviceInfos) {
			result.put(deviceInfo.getCode(), deviceInfo);
		}
		return result;
	}

	@Override
	public Map<String, DeviceChannelStatus> getDeviceChannelStatusMapByCodes(List<String> nodeCodes) {
		Map<String, DeviceChannelStatus> result = new HashMap<>();
		if (CollectionUtils.isEmpty(nodeCodes)) {
			return result;
		}
		List<DeviceChannelStatus> statuses = statusCache().batchGet(nodeCodes);
		for (DeviceChannelStatus status : statuses) {
			result.put(status.getNodeCode(), status);
		}
		return result;
	}

	@Override
	public void putDeviceChannelStatus(List<DeviceChannelStatus> deviceChannelStatuses) {
		if (CollectionUtils.isEmpty(deviceChannelStatuses)) {
			return;
		}
		Map<String, Object> values = new LinkedHashMap<>();
		for (DeviceChannelStatus status : deviceChannelStatuses) {
			values.put(status.getNodeCode(), status);
		}
		redisUtil.hmset(CacheName.DEVICE_CHANNEL_STATUS.getName(), values);
	}

	@Override
	public DeviceInfo getDeviceInfo(String deviceCode) {
		return (DeviceInfo) deviceCache().get(deviceCode);
	}

	@Override
	public DeviceChannelStatus getDeviceChannelStatus(String nodeCode) {
		return (DeviceChannelStatus) statusCache().get(nodeCode);
	}

	@Override
	public void putDeviceChannelStatus(DeviceChannelStatus deviceChannelStatus) {
		statusCache().put(deviceChannelStatus.getNodeCode(), deviceChannelStatus);
	}

	@Override
	public List<DeviceInfo> getSameSipIdVDPDevices(String sipId) {
		return getSameSipIdVDPDevicesWithoutOwn(sipId, null);
	}

	@Override
	public List<DeviceInfo> getSameSipIdVDPDevicesWithoutOwn(String sipId, String deviceCode) {
		List<DeviceInfo> result = new ArrayList<>();
		if (null == sipId) {
			return result;
		}
		Map<String, DeviceInfo> devices = baseCache.hashGetAll(CacheName.Devices.getName());
		for (DeviceInfo deviceInfo : devices.values()) {
			if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceInfo.getCategory())
					&& sipId.equals(deviceInfo.getSipId()) && !deviceInfo.getCode().equals(deviceCode)) {
				result.add(deviceInfo);
			}
		}
		return result;
	}

	@Override
	public DeviceProperty getDeviceProperty(String deviceCode) {
		return getDeviceProperty(deviceCode, true);
	}

	@Override
	public void putAlarmOutTask(String channelId, long time, TimeUnit unit) {
		redisUtil.setVal(ALARM_OUT_TASK_PREFIX + channelId, channelId, unit.toSeconds(time));
	}

	@Override
	public long getAlarmOutTaskExpire(String channelId, TimeUnit unit) {
		return unit.convert(redisUtil.getExpire(ALARM_OUT_TASK_PREFIX + channelId), TimeUnit.SECONDS);
	}

	@Override
	public String getDeviceProperty(String deviceCode, DevicePropertyEnum property) {
		DeviceInfo deviceInfo = (DeviceInfo) deviceCache().get(deviceCode);
		if (null == deviceInfo) {
			return null;
		}
		Object value;
		switch (property) {
			case DEVICE_NAME:
				value = deviceInfo.getName();
				break;
			case DEVICE_TYPE:
				value = deviceInfo.getType();
				break;
			case DEVICE_CATEGORY:
				value = deviceInfo.getCategory();
				break;
			case VIDEO_SERVER_CODE:
				value = deviceInfo.getVideoServerCode();
				break;
			case SUPPORT_PROTOCOL_VERSION:
				value = deviceInfo.getSupportProtocolVersion();
				break;
			default:
				value = null;
		}
		return null == value ? null : String.valueOf(value);
	}

	@Override
	public List<DeviceInfo> getDeviceInfosByCodes(Collection<String> deviceCodes) {
		return new ArrayList<>(getDeviceInfoMapByCodes(new ArrayList<>(deviceCodes)).values());
	}

	public Integer getDeviceStatus(String deviceCode) {
		DeviceChannelStatus status = getDeviceChannelStatus(deviceCode);
		return null == status ? null : status.getOnlineStatus();
	}

	@Override
	public Integer getChannelStatus(String channelId) {
		DeviceChannelStatus status = getDeviceChannelStatus(channelId);
		return null == status ? null : status.getOnlineStatus();
	}

	@Override
	public List<DeviceProperty> getDevicePropertys(Collection<String> deviceCodes) {
		List<DeviceProperty> properties = new ArrayList<>();
		for (String deviceCode : deviceCodes) {
			DeviceProperty property = getDeviceProperty(deviceCode, true);
			if (property != null) {
				properties.add(property);
			}
		}
		return properties;
	}

	@Override
	public List<DeviceChannelStatus> getDeviceChannelStatus(List<String> nodeCodes) {
		return new ArrayList<>(getDeviceChannelStatusMapByCodes(nodeCodes).values());
	}

	@Override
	public void deleteDeviceProperty(List<String> deviceCodes) {
	}

	@Override
	public String getChannelProperty(String channelId, ChannelPropertyEnum property) {
		DeviceInfo deviceInfo = getDeviceInfo(ChannelIdUtils.getDeviceCode(channelId));
		if (null == deviceInfo || null == deviceInfo.getUnits()) {
			return null;
		}
		DeviceChannelInfo channelInfo = deviceInfo.getUnits().stream().filter(unit -> null != unit.getChannels())
				.flatMap(unit -> unit.getChannels().stream()).filter(channel -> channelId.equals(channel.getChannelId()))
				.findFirst().orElse(null);
		if (null == channelInfo) {
			return null;
		}
		return ChannelPropertyEnum.CHANNEL_NAME == property ? channelInfo.getChannelName() : null;
	}
}
