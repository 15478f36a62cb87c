package com.lanlavo.admin.biz.device.constants;

/**
 * Why a device leaves the platform (told to the other cluster nodes).
 */
public enum DeviceDeleteReasonEnum {

	DELETE(0),

	UNAUTH(1);

	private final Integer code;

	DeviceDeleteReasonEnum(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}
}
