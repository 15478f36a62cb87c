/*
 * Decoder channel types. getCodeStr gives the code as text, so DECODE gives "1".
 */
package com.lanlavo.admin.biz.device.constants;

/**
 * Decoder channel types.
 */
public enum DecoderChannelType {

	DECODE(1);

	private final Integer code;

	DecoderChannelType(Integer code) {
		this.code = code;
	}

	public String getCodeStr() {
		return String.valueOf(code);
	}
}
