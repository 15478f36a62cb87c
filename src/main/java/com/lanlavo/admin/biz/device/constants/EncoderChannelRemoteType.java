package com.lanlavo.admin.biz.device.constants;

/**
 * What an encoder channel of a video-wall or matrix device is: an encoding or a collecting (input) channel.
 */
public enum EncoderChannelRemoteType {

	ENCODE(1),

	COLLECT(2);

	private final Integer code;

	EncoderChannelRemoteType(Integer code) {
		this.code = code;
	}

	public String getCodeStr() {
		return String.valueOf(code);
	}
}
