/*
 * Defines the encoder kind of device unit. It adds the assist-stream, zero-channel-encode and
 * stream-type settings, and tells the unit base it is UnitType.Encoder with EncoderChannel
 * channels.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * An encoder unit of a device with its channels (adm_dev_encoder_unit).
 */
public class EncoderUnit extends AbstractUnit<EncoderChannel> {

	private Integer assistStream;

	/**
	 * Boxed Integer, null until set. Its codes are not interpreted here.
	 */
	private Integer zeroChnEncode;

	/**
	 * A String here, whereas EncoderChannel keeps its own streamType as an Integer.
	 */
	private String streamType;

	public Integer getAssistStream() {
		return assistStream;
	}

	public void setAssistStream(Integer assistStream) {
		this.assistStream = assistStream;
	}

	public Integer getZeroChnEncode() {
		return zeroChnEncode;
	}

	public void setZeroChnEncode(Integer zeroChnEncode) {
		this.zeroChnEncode = zeroChnEncode;
	}

	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	@Override
	public UnitType getType() {
		return UnitType.Encoder;
	}

	/**
	 * GroupedChannelBeans keys this unit's stored channels by the class returned here.
	 */
	@Override
	public Class<EncoderChannel> getChannelClass() {
		return EncoderChannel.class;
	}
}
