package com.lanlavo.admin.biz.device.constants;

/**
 * Why a device is shown offline although it is connected.
 */
public enum EnumOfflineReason {

	VTO_CONFIRM_NOT_SUPPORT("vtoConfirmNotSupport"),

	PHASE_ENABLE_NOT_MATCH("phaseEnableNotMatch"),

	BUILDING_ENABLE_NOT_MATCH("buildingEnableNotMatch"),

	UNIT_ENABLE_NOT_MATCH("unitEnableNotMatch");

	private final String key;

	EnumOfflineReason(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
