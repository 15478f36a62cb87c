package com.lanlavo.admin.commucation.server.request.acdg;

/**
 * ACDG configureAlarmOut: sets an output channel of an access controller (mode 1 open, 2 close).
 */
public class OutChannelStatusRequest {

	private String deviceCode;

	private String seq;

	private String mode;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
