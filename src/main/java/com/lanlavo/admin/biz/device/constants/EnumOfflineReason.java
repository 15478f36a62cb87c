package com.lanlavo.admin.biz.device.constants;

/**
 * Why a device is shown offline although it is connected.
 */
public enum EnumOfflineReason {

	VTO_CONFIRM_NOT_SUPPORT("vtoConfirmNotSupport"),

	PHASE_ENABLE_NOT_MATCH("phaseEnableNotMatch"),

	BUILDING_ENABLE_NOT_MATCH("buildingEnableNotMatch"),

	UNIT_ENABLE_NOT_MATCH("unitEnableNotMatch"),

	/** the device is online (a device's login error code 0) */
	ONLINE("0"),

	/** the main connection to the device was lost */
	MAIN_CONNECTION_LOST("1"),

	/** offline for a reason the device did not report */
	UNKNOW("-1");

	private final String key;

	EnumOfflineReason(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
