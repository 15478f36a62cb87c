package com.lanlavo.admin.util;

import com.lanlavo.admin.common.constants.SleepStatus;

/**
 * Conversions between a single shown status (0 offline, 1 online, 2 sleeping) and online + sleep status.
 */
public final class DeviceChannelStatusUtil {

	/** shown status of a sleeping device or channel */
	public static final int SLEEP_SHOW_STATUS = 2;

	private DeviceChannelStatusUtil() {
	}

	/**
	 * The sleep status that goes with a shown status.
	 */
	public static Integer getSleepStatus(Integer status) {
		if (null != status && status.intValue() == SLEEP_SHOW_STATUS) {
			return SleepStatus.SLEEP_STATUS.getStatus();
		}
		return SleepStatus.WAKE_STATUS.getStatus();
	}
}
