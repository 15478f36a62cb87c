package com.lanlavo.admin.commucation.server.request.pes;

/**
 * Params of the alarm-host requests to MCD (open/close an output, set the siren).
 */
public class AlarmHostInfoParams {

	private String deviceCode;

	private String channelId;

	private Integer command;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public Integer getCommand() {
		return command;
	}

	public void setCommand(Integer command) {
		this.command = command;
	}
}
