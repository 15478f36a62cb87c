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
}
