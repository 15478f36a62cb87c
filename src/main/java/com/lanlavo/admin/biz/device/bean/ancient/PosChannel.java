package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A Pos channel of a device.
 */
public class PosChannel extends AbstractChannel {

	private Long mapId;

	private Double gpsX;

	private Double gpsY;

	private String posModel;

	private String posType;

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

	public String getPosModel() {
		return posModel;
	}

	public void setPosModel(String posModel) {
		this.posModel = posModel;
	}

	public String getPosType() {
		return posType;
	}

	public void setPosType(String posType) {
		this.posType = posType;
	}
}
