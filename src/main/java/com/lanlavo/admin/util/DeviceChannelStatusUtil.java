package com.lanlavo.admin.util;

import com.lanlavo.admin.common.constants.SleepStatus;
import com.lanlavo.commons.bean.DeviceChannelStatus;

/**
 * Conversions between a single shown status (0 offline, 1 online, 2 sleeping) and online + sleep status.
 */
public final class DeviceChannelStatusUtil {

	/** shown status of a sleeping device or channel */
	public static final int SLEEP_SHOW_STATUS = 2;

	private DeviceChannelStatusUtil() {
	}

	/**
	 * The shown status of a device or channel: sleeping when it sleeps, else its online status.
	 */
	public static int convertStatus(DeviceChannelStatus status) {
		if (null == status) {
			return 0;
		}
		if (null != status.getSleepStatus() && SleepStatus.SLEEP_STATUS.getStatus() == status.getSleepStatus()) {
			return SLEEP_SHOW_STATUS;
		}
		return null == status.getOnlineStatus() ? 0 : status.getOnlineStatus();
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
