/*
 * Plain bean that names one channel by deviceCode, unitSeq and channelSeq, with the capability
 * string to store for it; it has no logic.
 */
package com.lanlavo.admin.biz.device.bean;

/**
 * The capability string of an encoder channel, for a batch update of capabilities.
 */
public class ChannelCapabilityConfig {

	private String deviceCode;

	private Integer unitSeq;

	private Integer channelSeq;

	/**
	 * An opaque string here; this class neither builds nor checks its format.
	 */
	private String capability;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public Integer getUnitSeq() {
		return unitSeq;
	}

	public void setUnitSeq(Integer unitSeq) {
		this.unitSeq = unitSeq;
	}

	public Integer getChannelSeq() {
		return channelSeq;
	}

	public void setChannelSeq(Integer channelSeq) {
		this.channelSeq = channelSeq;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}
}
