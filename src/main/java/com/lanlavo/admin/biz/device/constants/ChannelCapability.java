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

	TARGET_DETECTION(7);

	private final int index;

	ChannelCapability(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public static boolean hasCapability(String capability, ChannelCapability channelCapability) {
		return capability != null && capability.length() > channelCapability.index
				&& capability.charAt(channelCapability.index) == '1';
	}
}
