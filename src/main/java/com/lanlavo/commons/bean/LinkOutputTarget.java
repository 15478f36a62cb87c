package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * One output channel of an alarm-output link: device, channel, unit type (alarm output or siren) and how many
 * seconds it stays open (86400: until closed by hand).
 */
public class LinkOutputTarget implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceCode;

	private Integer channelSeq;

	private Integer unitType;

	private Long residenceTime;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public Integer getChannelSeq() {
		return channelSeq;
	}

	public void setChannelSeq(Integer channelSeq) {
		this.channelSeq = channelSeq;
	}

	public Integer getUnitType() {
		return unitType;
	}

	public void setUnitType(Integer unitType) {
		this.unitType = unitType;
	}

	public Long getResidenceTime() {
		return residenceTime;
	}

	public void setResidenceTime(Long residenceTime) {
		this.residenceTime = residenceTime;
	}
}
