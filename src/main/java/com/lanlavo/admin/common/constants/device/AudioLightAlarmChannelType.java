package com.lanlavo.admin.common.constants.device;

/**
 * The channels of an audio-light alarm: audio and light (channel type and name prefix).
 */
public enum AudioLightAlarmChannelType {

	AUDIO("1", "Audio"),

	LIGHT("2", "Light");

	private final String type;

	private final String prefixName;

	AudioLightAlarmChannelType(String type, String prefixName) {
		this.type = type;
		this.prefixName = prefixName;
	}

	public String getType() {
		return type;
	}

	public String getPrefixName() {
		return prefixName;
	}
}
