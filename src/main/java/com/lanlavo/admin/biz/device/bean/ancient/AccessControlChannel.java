/*
 * Adds a readId, a type string and a sub-controller seq to the map-channel fields inherited from
 * AbstractMapChannel, and stores each value as given, with no checks.
 * DeviceBean.getChannelBeanMap(UnitType.AccessControl) returns these channels keyed by their seq.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractMapChannel;

/**
 * A AccessControl channel of a device.
 */
public class AccessControlChannel extends AbstractMapChannel {

	private String readId;

	private String type;

	public String getReadId() {
		return readId;
	}

	public void setReadId(String readId) {
		this.readId = readId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private Integer subControllerSeq;

	public Integer getSubControllerSeq() {
		return subControllerSeq;
	}

	public void setSubControllerSeq(Integer subControllerSeq) {
		this.subControllerSeq = subControllerSeq;
	}
}
