package com.lanlavo.commons.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A unit (encoder, alarm input ...) of a device with its channels, as held in the device cache.
 */
public class DeviceUnitInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer unitType;

	private Integer unitSeq;

	private List<DeviceChannelInfo> channels;

	/** whether an access-control unit decodes QR codes (1) */
	private Integer supportQrCode;

	/**
	 * The channel of this unit with the given sequence number, or null.
	 */
	public DeviceChannelInfo getDeviceChannelInfoByChannelSeq(Integer channelSeq) {
		if (null == channels || null == channelSeq) {
			return null;
		}
		for (DeviceChannelInfo channel : channels) {
			if (channelSeq.equals(channel.getChannelSeq())) {
				return channel;
			}
		}
		return null;
	}

	public Integer getUnitType() {
		return unitType;
	}

	public void setUnitType(Integer unitType) {
		this.unitType = unitType;
	}

	public Integer getUnitSeq() {
		return unitSeq;
	}

	public void setUnitSeq(Integer unitSeq) {
		this.unitSeq = unitSeq;
	}

	public Integer getSupportQrCode() {
		return supportQrCode;
	}

	public void setSupportQrCode(Integer supportQrCode) {
		this.supportQrCode = supportQrCode;
	}

	public List<DeviceChannelInfo> getChannels() {
		return channels;
	}

	public void setChannels(List<DeviceChannelInfo> channels) {
		this.channels = channels;
	}
}
