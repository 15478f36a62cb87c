/*
 * Plain bean: deviceCode picks the device, status holds the new value, and unitType, unitSeq and
 * channelSeq name a channel within that device.
 */
package com.lanlavo.admin.biz.device.bean;

/**
 * Status update of the channels of a device (adm_dev_encoder_chn.status by device_code).
 */
public class ChannelStatus {

	private String deviceCode;

	/**
	 * Boxed, so an unset status is null, not 0.
	 */
	private Integer status;

	/**
	 * Null when unset, like the other boxed fields.
	 */
	private Integer unitType;

	private Integer unitSeq;

	private Integer channelSeq;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	public Integer getChannelSeq() {
		return channelSeq;
	}

	public void setChannelSeq(Integer channelSeq) {
		this.channelSeq = channelSeq;
	}
}
