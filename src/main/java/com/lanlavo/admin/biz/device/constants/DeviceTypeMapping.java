package com.lanlavo.admin.biz.device.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The device types the platform knows, by "category_type" (the form the SOSO probe's answer is compared in).
 */
public final class DeviceTypeMapping {

	private DeviceTypeMapping() {
	}

	/** "category_type" to the device type, for every DeviceType */
	public static Map<String, DeviceType> getReverseMap() {
		Map<String, DeviceType> map = new HashMap<>();
		for (DeviceType deviceType : DeviceType.values()) {
			map.put(deviceType.getCategory().getCategory() + "_" + deviceType.getCode(), deviceType);
		}
		return map;
	}
}
