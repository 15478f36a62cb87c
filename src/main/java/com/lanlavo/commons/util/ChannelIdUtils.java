package com.lanlavo.commons.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	/**
	 * The id of an access-control channel (unit type 7) of a device.
	 */
	public static String toAcChannelId(String deviceCode, Integer channelSeq) {
		return toChannelId(deviceCode, 7, 0, channelSeq);
	}

	/**
	 * The id of a lift-controller channel (unit type 50) of a device.
	 */
	public static String toLiftChannelId(String deviceCode, Integer channelSeq) {
		return toChannelId(deviceCode, 50, 0, channelSeq);
	}

	/**
	 * The channel sequences of the channel ids, by device code (in the ids' order).
	 */
	public static Map<String, List<Integer>> getDeviceChannelSeq(List<String> channelIds) {
		Map<String, List<Integer>> deviceChannelSeqs = new LinkedHashMap<>();
		for (String channelId : channelIds) {
			String[] parts = splitChannelNodeCode(channelId);
			deviceChannelSeqs.computeIfAbsent(parts[0], code -> new ArrayList<>()).add(Integer.valueOf(parts[parts.length - 1]));
		}
		return deviceChannelSeqs;
	}

	/**
	 * The unit type of a channel id.
	 */
	public static int getUnitType(String channelId) {
		return Integer.parseInt(splitChannelNodeCode(channelId)[1]);
	}
}
