package com.lanlavo.admin.biz.device.constants;

/**
 * Online status reported for a device.
 */
public enum DeviceOnlineStatus {

	OFFLINE(0),

	ONLINE(1);

	private final Integer status;

	DeviceOnlineStatus(Integer status) {
		this.status = status;
	}

	public Integer getStatus() {
		return status;
	}
}
