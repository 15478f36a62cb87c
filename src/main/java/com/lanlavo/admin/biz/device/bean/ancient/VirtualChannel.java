package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A Virtual channel of a device.
 */
public class VirtualChannel extends AbstractChannel {

	private Long mapId;

	private Double gpsX;

	private Double gpsY;

	private String videoSource;

	private Integer faceAnalyseType;

	public Long getMapId() {
		return mapId;
	}

	public void setMapId(Long mapId) {
		this.mapId = mapId;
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

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public Integer getFaceAnalyseType() {
		return faceAnalyseType;
	}

	public void setFaceAnalyseType(Integer faceAnalyseType) {
		this.faceAnalyseType = faceAnalyseType;
	}
}
