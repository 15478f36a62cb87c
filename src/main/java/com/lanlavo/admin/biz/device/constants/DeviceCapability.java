package com.lanlavo.admin.biz.device.constants;

/**
 * Device capabilities: each is one position of a device's capability string ('1' = has it).
 */
public enum DeviceCapability {

	INTELLIGENT_CAPABILITY(0),

	DEVICE_4G(1),

	DEVICE_SLEEP(2),

	ACCESS_TERMINAL_VTO_UNIT(3),

	ACCESS_TERMINAL_VTO_FENCH(4),

	/** plays recordings back by UTC time */
	RECORD_PLAYBACK_UTC(5);

	private final int index;

	DeviceCapability(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public static boolean hasCapability(String capability, DeviceCapability deviceCapability) {
		return capability != null && capability.length() > deviceCapability.index
				&& capability.charAt(deviceCapability.index) == '1';
	}

	/** The capability string as a number: position i of the string is bit i. */
	public static Long covertToDecimal(String capability) {
		long value = 0;
		for (int i = 0; i < capability.length(); i++) {
			if (capability.charAt(i) == '1') {
				value |= 1L << i;
			}
		}
		return value;
	}

	/** the capability string with the capability's position set to '1' */
	public static String addCapability(String capability, DeviceCapability deviceCapability) {
		StringBuilder sb = new StringBuilder(capability == null ? "" : capability);
		while (sb.length() <= deviceCapability.index) {
			sb.append('0');
		}
		sb.setCharAt(deviceCapability.index, '1');
		return sb.toString();
	}
}
