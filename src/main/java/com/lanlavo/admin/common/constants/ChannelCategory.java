package com.lanlavo.admin.common.constants;

import org.apache.commons.lang3.StringUtils;

/**
 * Channel categories (a channel's channel_type): video, picture, and ITC (video and pictures).
 */
public enum ChannelCategory {

	VideoChannel("1"),

	PicChannel("2"),

	VideoItcChannel("3");

	private final String category;

	ChannelCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	/** a channel that records video: no type (an encoder channel), video or ITC */
	public static boolean isVideoChannel(String channelType) {
		return StringUtils.isBlank(channelType) || VideoChannel.category.equals(channelType)
				|| VideoItcChannel.category.equals(channelType);
	}

	/** a channel that records pictures: picture or ITC */
	public static boolean isPicChannel(String channelType) {
		return PicChannel.category.equals(channelType) || VideoItcChannel.category.equals(channelType);
	}
}
