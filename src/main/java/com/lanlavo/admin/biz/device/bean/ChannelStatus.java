package com.lanlavo.admin.biz.device.bean;

/**
 * Status update of the channels of a device (adm_dev_encoder_chn.status by device_code).
 */
public class ChannelStatus {

	private String deviceCode;

	private Integer status;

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
}
