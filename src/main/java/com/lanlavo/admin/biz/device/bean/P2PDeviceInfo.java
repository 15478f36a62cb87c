package com.lanlavo.admin.biz.device.bean;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;

/**
 * A device as the P2P server knows it by its serial number.
 */
public class P2PDeviceInfo {

	private String sn;

	private String type;

	private Integer port;

	private String manufacturerName;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	/** the device fields the P2P server gives */
	public DeviceBean convertToDeviceBean() {
		DeviceBean bean = new DeviceBean();
		bean.setSn(sn);
		bean.setType(type);
		bean.setPort(port);
		bean.setManufacturerName(manufacturerName);
		return bean;
	}
}
