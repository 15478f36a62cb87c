package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * An encoder channel row (adm_dev_encoder_chn).
 */
public class EncoderChannel {

	private String deviceCode;

	private Integer unitSeq;

	private Integer seq;

	private String channelName;

	private Integer onlineStatus;

	private String capability;
	private Double gpsX;

	private Double gpsY;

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

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public Double getGpsX() {
		return gpsX;
	}

	public void setGpsX(Double gpsX) {
		this.gpsX = gpsX;
	}

	public Double getGpsY() {
		return gpsY;
	}

	public void setGpsY(Double gpsY) {
		this.gpsY = gpsY;
	}
}
