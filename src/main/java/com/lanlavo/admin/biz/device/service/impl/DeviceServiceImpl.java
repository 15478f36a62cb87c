package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.biz.device.bean.MoveDevice;
import java.util.LinkedHashSet;
import java.util.HashSet;
import java.util.Set;
import com.lanlavo.admin.biz.tree.mapper.DeviceTreeMapper;
import com.lanlavo.admin.biz.device.bean.DeviceSearchBean;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.ChannelStatus;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.admin.biz.device.constants.EnumOfflineReason;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Device rows through DeviceMapper.
 */
@Service
public class DeviceServiceImpl implements DeviceService {

	@Autowired
	private DeviceMapper deviceMapper;

	@Autowired
	private DeviceTreeMapper deviceTreeMapper;

	@Autowired
	private DeviceTimezoneMapper deviceTimezoneMapper;

	@Autowired
	private DeviceCacheService deviceCacheService;

	@Override
	public void updateEncoderChannelStatusBatch(ChannelStatus channelStatus) {
		deviceMapper.updateEncoderChannelStatusBatch(channelStatus);
	}

	@Override
	public List<String> findDeviceCodesByServerCodes(List<String> serverCodes) {
		if (CollectionUtils.isEmpty(serverCodes)) {
			return new ArrayList<>();
		}
		return deviceMapper.findDeviceCodesByServerCodes(serverCodes);
	}

	@Override
	public void updateEncoderChannelStatus(ChannelStatus channelStatus) {
		deviceMapper.updateEncoderChannelStatus(channelStatus);
	}

	@Override
	public void checkIntercomDeviceStatus(DeviceInfo deviceInfo, DeviceChannelStatus deviceChannelStatus) {
		if (OnlineStatus.ONLINE_STATUS.getStatus() != deviceChannelStatus.getOnlineStatus()) {
			return;
		}
		for (DeviceInfo other : deviceCacheService.getSameSipIdVDPDevicesWithoutOwn(deviceInfo.getSipId(), deviceInfo.getCode())) {
			EnumOfflineReason reason = null;
			if (!Objects.equals(deviceInfo.getPhaseEnable(), other.getPhaseEnable())) {
				reason = EnumOfflineReason.PHASE_ENABLE_NOT_MATCH;
			} else if (!Objects.equals(deviceInfo.getBuildingEnable(), other.getBuildingEnable())) {
				reason = EnumOfflineReason.BUILDING_ENABLE_NOT_MATCH;
			} else if (!Objects.equals(deviceInfo.getUnitEnable(), other.getUnitEnable())) {
				reason = EnumOfflineReason.UNIT_ENABLE_NOT_MATCH;
			}
			if (null != reason) {
				deviceChannelStatus.setOfflineReason(reason.getKey());
				deviceInfo.setOffLineReason(reason.getKey());
				return;
			}
		}
	}

	@Override
	public List<Device> getDeviceByCondation(DeviceSearchBean deviceSearch) {
		return deviceTreeMapper.getDeviceByCondation(deviceSearch);
	}

	@Override
	public Set<String> findDeviceCodesByCondition(DeviceSearchBean deviceSearch) {
		return new LinkedHashSet<>(deviceTreeMapper.findDeviceCodesByCondition(deviceSearch));
	}

	@Override
	public List<Long> existDevicesUnderOrgs(List<Long> orgIds) {
		return deviceTreeMapper.existDevicesUnderOrgs(orgIds);
	}

	@Override
	public Set<String> getDeviceCodeByTypes(Integer category, List<String> types) {
		return new HashSet<>(deviceTreeMapper.getDeviceCodeByTypes(category, types));
	}

	public DeviceTimezone findByDeviceCode(String deviceCode) {
		return deviceTimezoneMapper.findByDeviceCode(deviceCode);
	}

	@Override
	public boolean moveDevices(MoveDevice moveDevice) {
		int moved = deviceMapper.updateOrgCodeOfDevices(moveDevice.getOrgCode(), moveDevice.getDeviceCodes());
		Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
		for (String deviceCode : moveDevice.getDeviceCodes()) {
			DeviceInfo deviceInfo = cache.get(deviceCode);
			if (null != deviceInfo) {
				deviceInfo.setOriginalOrgCode(deviceInfo.getOrgCode());
				deviceInfo.setOrgCode(moveDevice.getOrgCode());
				cache.put(deviceCode, deviceInfo);
			}
		}
		return moved > 0;
	}
}
