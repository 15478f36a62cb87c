package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * A channel of a device unit, as held in the device cache.
 */
public class DeviceChannelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String channelId;

	private String channelName;

	private Integer channelSeq;

	private String capability;

	private Integer encoderChnSeq;

	private String channelDevType;

	private String videoSource;

	private Long mapId;

	private String gpsX;

	private String gpsY;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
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

	public Integer getEncoderChnSeq() {
		return encoderChnSeq;
	}

	public void setEncoderChnSeq(Integer encoderChnSeq) {
		this.encoderChnSeq = encoderChnSeq;
	}

	public String getChannelDevType() {
		return channelDevType;
	}

	public void setChannelDevType(String channelDevType) {
		this.channelDevType = channelDevType;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public Long getMapId() {
		return mapId;
	}

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public String getGpsX() {
		return gpsX;
	}

	public void setGpsX(String gpsX) {
		this.gpsX = gpsX;
	}

	public String getGpsY() {
		return gpsY;
	}

	public void setGpsY(String gpsY) {
		this.gpsY = gpsY;
	}

	private String channelType;

	private String channelSubtype;

	private String remoteType;

	private String cameraType;

	private String alarmType;

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelSubtype() {
		return channelSubtype;
	}

	public void setChannelSubtype(String channelSubtype) {
		this.channelSubtype = channelSubtype;
	}

	public String getRemoteType() {
		return remoteType;
	}

	public void setRemoteType(String remoteType) {
		this.remoteType = remoteType;
	}

	public String getCameraType() {
		return cameraType;
	}

	public void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
}
