/*
 * Binds the generic AbstractUnit to UnitType.Decoder and to DecoderChannel, and adds the unit's
 * mode, stream mode, conbineStatus and conbinable flag. DeviceBean keeps its own device-level
 * conbineStatus and decoderMode fields, and nothing in these classes copies values between those
 * and a unit's values.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A Decoder unit of a device with its channels.
 */
public class DecoderUnit extends AbstractUnit<DecoderChannel> {

	private String mode;

	private String streamMode;

	private Integer conbineStatus;

	/**
	 * This is a primitive, so it is false until set, while conbineStatus stays null until set.
	 */
	private boolean conbinable;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getStreamMode() {
		return streamMode;
	}

	public void setStreamMode(String streamMode) {
		this.streamMode = streamMode;
	}

	public Integer getConbineStatus() {
		return conbineStatus;
	}

	public void setConbineStatus(Integer conbineStatus) {
		this.conbineStatus = conbineStatus;
	}

	public boolean isConbinable() {
		return conbinable;
	}

	public void setConbinable(boolean conbinable) {
		this.conbinable = conbinable;
	}

	@Override
	public UnitType getType() {
		return UnitType.Decoder;
	}

	@Override
	public Class<DecoderChannel> getChannelClass() {
		return DecoderChannel.class;
	}
}
