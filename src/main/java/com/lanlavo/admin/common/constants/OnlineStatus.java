package com.lanlavo.admin.common.constants;

/**
 * Online status of a device, channel or service as stored in the status columns.
 */
public enum OnlineStatus {

	OFFLINE_STATUS(0),

	ONLINE_STATUS(1);

	private final int status;

	OnlineStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
