package com.lanlavo.admin.biz.device.constants;

/**
 * Channel capabilities: each is one position of a channel's capability string ('1' = has it).
 */
public enum ChannelCapability {

	FACE_DETECTION(0),

	FACE_RECOGNITION(1),

	ANPR_DETECTION(2),

	ENTRANCE_DETECTION(3),

	INDOOR_DETECTION(4),

	OUTDOOR_DETECTION(5),

	PEOPLE_FLOW_CAMERA(6),

	TARGET_DETECTION(7),

	INTELLIGENCE_ALARM(8),

	MAIN_SUB_TRACK(9),

	RADAR_SD_LINK(10),

	PRIVACY_MASKING(11),

	PORTRAIT_DETECT(12),

	HEAT_MAP_PRECISE_ANALYSIS(13),

	HEAT_MAP_STATISTICS(14),

	LINKAGE_TRACK(15);

	private final int index;

	ChannelCapability(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/** the capability's code: its position in the capability string */
	public int getCode() {
		return index;
	}

	public static boolean hasCapability(String capability, ChannelCapability channelCapability) {
		return capability != null && capability.length() > channelCapability.index
				&& capability.charAt(channelCapability.index) == '1';
	}

	/** the capability string as a number: position i of the string is bit i */
	public static long covertToDecimal(String capability) {
		long value = 0;
		if (null == capability) {
			return value;
		}
		for (int i = 0; i < capability.length(); i++) {
			if (capability.charAt(i) == '1') {
				value |= 1L << i;
			}
		}
		return value;
	}

	/** the number as a capability string: bit i is position i of the string */
	public static String covertToBinaryStr(long value) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; value >> i != 0; i++) {
			builder.append(((value >> i) & 1) == 1 ? '1' : '0');
		}
		return builder.toString();
	}

	/** the capability string without the capability */
	public static String removeCapability(String capability, ChannelCapability channelCapability) {
		if (!hasCapability(capability, channelCapability)) {
			return capability;
		}
		StringBuilder builder = new StringBuilder(capability);
		builder.setCharAt(channelCapability.index, '0');
		return builder.toString();
	}
}
