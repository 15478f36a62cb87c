package com.lanlavo.admin.restapi.common.enums;

/**
 * Whether a device's time zone was synchronized with the device.
 */
public enum TimezoneSyncStatusEnum {

	FAILED(0),

	SUCCESS(1),

	NOT_SUPPORT(2);

	private final Integer code;

	TimezoneSyncStatusEnum(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}
}
