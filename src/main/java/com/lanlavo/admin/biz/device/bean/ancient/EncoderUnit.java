package com.lanlavo.admin.biz.device.bean.ancient;

import java.util.List;

/**
 * An encoder unit of a device with its channels (adm_dev_encoder_unit).
 */
public class EncoderUnit {

	private String deviceCode;

	private Integer seq;

	private List<EncoderChannel> channels;
	private String streamType;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public List<EncoderChannel> getChannels() {
		return channels;
	}

	public void setChannels(List<EncoderChannel> channels) {
		this.channels = channels;
	}

	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}
}
