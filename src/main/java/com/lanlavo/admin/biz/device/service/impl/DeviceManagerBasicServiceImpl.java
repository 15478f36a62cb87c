package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * The device management the communication server needs, through DeviceMapper, while the first-commit
 * DeviceManagerServiceImpl (001, 003) is not in the build; it gives way to that class when it comes in.
 */
@Service("deviceManagerService")
public class DeviceManagerBasicServiceImpl implements DeviceManagerService {

	@Autowired
	private DeviceMapper deviceMapper;

	@Override
	@Transactional
	public void updateDeviceStatus(String serverCode, int onlineStatus, List<DeviceCategory> categories) {
		if (null == serverCode || serverCode.trim().isEmpty() || CollectionUtils.isEmpty(categories)) {
			return;
		}
		List<Integer> list = categories.stream().map(DeviceCategory::getCategory).collect(Collectors.toList());
		deviceMapper.updateDeviceStatusOfKinds(serverCode, onlineStatus, System.currentTimeMillis(), list, null);
		deviceMapper.updateEncoderChannelStatusOfKinds(serverCode, onlineStatus, list, null);
	}

	@Override
	@Transactional
	public void updateDeviceStatusByDeviceType(String serverCode, int onlineStatus, List<DeviceType> deviceTypeList) {
		if (null == serverCode || serverCode.trim().isEmpty() || CollectionUtils.isEmpty(deviceTypeList)) {
			return;
		}
		List<Integer> list = deviceTypeList.stream().map(DeviceType::getCode).collect(Collectors.toList());
		deviceMapper.updateDeviceStatusOfKinds(serverCode, onlineStatus, System.currentTimeMillis(), null, list);
		deviceMapper.updateEncoderChannelStatusOfKinds(serverCode, onlineStatus, null, list);
	}

	@Override
	public DeviceBean getDeviceByDeviceCode(String deviceCode) {
		return deviceMapper.getDeviceBean(deviceCode);
	}

	@Override
	public void initDeviceCache() {
		com.lanlavo.admin.cache.Cache devices = com.lanlavo.admin.cache.CacheManager.getInstance()
				.getRedisCache(com.lanlavo.admin.common.CacheName.Devices.getName());
		for (com.lanlavo.commons.bean.DeviceProperty property : deviceMapper.getAllDeviceProperties()) {
			if (devices.containKey(property.getDeviceCode())) {
				continue;
			}
			com.lanlavo.commons.bean.DeviceInfo info = new com.lanlavo.commons.bean.DeviceInfo();
			info.setCode(property.getDeviceCode());
			info.setName(property.getDeviceName());
			info.setCategory(property.getDeviceCategory());
			info.setType(null == property.getDeviceType() ? null : String.valueOf(property.getDeviceType()));
			info.setDeviceIp(property.getDeviceIp());
			info.setManufacturer(property.getManufacturer());
			info.setVideoServerCode(property.getVideoServerCode());
			devices.put(property.getDeviceCode(), info);
		}
	}
}
