/*
 * Answers intercom lookups by SIP id. Both methods start from the VDP devices sharing that SIP id,
 * as DeviceCacheService returns them.
 */
package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.constants.DeviceType;
import java.util.ArrayList;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.IntercomDeviceService;
import com.lanlavo.commons.bean.DeviceInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The intercom devices from the Devices cache.
 */
@Service("intercomDeviceService")
public class IntercomDeviceServiceImpl implements IntercomDeviceService {

	@Autowired
	private DeviceCacheService deviceCacheService;

	@Override
	public DeviceBean findBySipId(String sipId) {
		List<DeviceInfo> devices = deviceCacheService.getSameSipIdVDPDevices(sipId);
		// No device with that SIP id gives null.
		if (devices.isEmpty()) {
			return null;
		}
		// When several devices share the SIP id, only the first in the list is used, and only its
		// code, name and category are copied into a new DeviceBean.
		DeviceInfo deviceInfo = devices.get(0);
		DeviceBean deviceBean = new DeviceBean();
		deviceBean.setCode(deviceInfo.getCode());
		deviceBean.setName(deviceInfo.getName());
		deviceBean.setCategory(deviceInfo.getCategory());
		return deviceBean;
	}

	@Override
	public List<String> findSameRoomConfirmVTODevices(String sipId) {
		List<String> codes = new ArrayList<>();
		// A null SIP id returns an empty list without asking the cache, so the result is never
		// null.
		if (sipId == null) {
			return codes;
		}
		for (DeviceInfo deviceInfo : deviceCacheService.getSameSipIdVDPDevices(sipId)) {
			// Comparing from the constant side means a device with a null type is skipped rather
			// than throwing.
			if (DeviceType.VTO_CONFIRM.getCodeStr().equals(deviceInfo.getType())) {
				codes.add(deviceInfo.getCode());
			}
		}
		return codes;
	}
}
