/*
 * A Serializable bean of a device's own properties, flat, with no units or channels nested. It has
 * plain accessors and no logic.
 */
package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * The main properties of a device (no units or channels).
 */
public class DeviceProperty implements Serializable {

	/**
	 * A fixed serialization id, so a serialized instance keeps the id it is checked against when
	 * the class is compiled again.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceCode;

	private String deviceName;

	/**
	 * Category and type are both boxed Integers, null until set, and the class checks no relation
	 * between them.
	 */
	private Integer deviceCategory;

	private Integer deviceType;

	/**
	 * Kept as text with no address check, so any string is accepted.
	 */
	private String deviceIp;

	private Integer loginType;

	private String manufacturer;

	/**
	 * Held as one unparsed string, in the same way as ChannelProperty's capability.
	 */
	private String deviceCapability;

	private String videoServerCode;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Integer getDeviceCategory() {
		return deviceCategory;
	}

	public void setDeviceCategory(Integer deviceCategory) {
		this.deviceCategory = deviceCategory;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public Integer getLoginType() {
		return loginType;
	}

	public void setLoginType(Integer loginType) {
		this.loginType = loginType;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getDeviceCapability() {
		return deviceCapability;
	}

	public void setDeviceCapability(String deviceCapability) {
		this.deviceCapability = deviceCapability;
	}

	public String getVideoServerCode() {
		return videoServerCode;
	}

	/**
	 * Plain assignment; null is accepted like every other field here.
	 */
	public void setVideoServerCode(String videoServerCode) {
		this.videoServerCode = videoServerCode;
	}
}
