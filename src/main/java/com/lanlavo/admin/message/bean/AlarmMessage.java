/*
 * Carries an alarm's device flag, device code and name, channel name, and its unit type, unit
 * sequence and channel sequence. It has only getters and setters, so every field stays null (or
 * false) until a caller sets it.
 */
package com.lanlavo.admin.message.bean;

/**
 * An alarm of a device or one of its channels, as pushed to the app users.
 */
public class AlarmMessage {

	private boolean device;

	private String deviceCode;

	private String deviceName;

	private String channelName;

	/**
	 * Unit type, unit sequence and channel sequence are held as text here, while LinkVideoData
	 * holds unit type and channel sequence as Integer values.
	 */
	private String unitType;

	private String unitSeq;

	private String channelSeq;

	public boolean isDevice() {
		return device;
	}

	public void setDevice(boolean device) {
		this.device = device;
	}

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

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getUnitSeq() {
		return unitSeq;
	}

	public void setUnitSeq(String unitSeq) {
		this.unitSeq = unitSeq;
	}

	public String getChannelSeq() {
		return channelSeq;
	}

	public void setChannelSeq(String channelSeq) {
		this.channelSeq = channelSeq;
	}
}
