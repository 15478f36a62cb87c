package com.lanlavo.admin.biz.device.util;

/**
 * A channel that can be placed on a map: its map and GPS position.
 */
public abstract class AbstractMapChannel extends AbstractChannel {

	private Long mapId;

	private Double gpsX;

	private Double gpsY;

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
}
