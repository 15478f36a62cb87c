package com.lanlavo.admin.common.constants;

/**
 * Sleep status of a low-power device or channel.
 */
public enum SleepStatus {

	WAKE_STATUS(0),

	SLEEP_STATUS(1);

	private final int status;

	SleepStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
