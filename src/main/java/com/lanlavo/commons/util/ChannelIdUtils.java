package com.lanlavo.commons.util;

/**
 * Channel ids: deviceCode$unitType$unitSeq$channelSeq.
 */
public final class ChannelIdUtils {

	public static final String SEPARATOR = "$";

	private ChannelIdUtils() {
	}

	public static String toChannelId(String deviceCode, Integer unitType, Integer unitSeq, Integer channelSeq) {
		return deviceCode + SEPARATOR + unitType + SEPARATOR + unitSeq + SEPARATOR + channelSeq;
	}

	/**
	 * Whether the id is a channel id (four parts separated by $) rather than a device code.
	 */
	public static boolean isChannelId(String id) {
		return id != null && id.split("\\$").length == 4;
	}

	/**
	 * The parts of a channel id: device code, unit type, unit sequence, channel sequence.
	 */
	public static String[] splitChannelNodeCode(String channelId) {
		return channelId.split("\\$");
	}
}
