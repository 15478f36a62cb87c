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
		return splitChannelNodeCode(channelId)[0];
	}

	/**
	 * The channel sequence of a channel id.
	 */
	public static int getChannelSeq(String channelId) {
		return Integer.parseInt(splitChannelNodeCode(channelId)[3]);
	}
}
