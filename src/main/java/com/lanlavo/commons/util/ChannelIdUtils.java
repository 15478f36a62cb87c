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
	 * The parts of a channel id: device code, unit type, unit sequence, channel sequence.
	 */
	public static String[] splitChannelNodeCode(String channelId) {
		return channelId.split("\\$");
	}

	/**
	 * The device code of a channel id.
	 */
	public static String getDeviceCode(String channelId) {
		return null == channelId ? null : splitChannelNodeCode(channelId)[0];
	}

	/**
	 * The channel sequence of a channel id.
	 */
	public static Integer getChannelSeq(String channelId) {
		return Integer.valueOf(splitChannelNodeCode(channelId)[3]);
	}
}
