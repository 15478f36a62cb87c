/*
 * Adds a boxAlarmType string and a boxAlarmNo number to the AbstractChannel fields, both stored as
 * given. boxAlarmNo is a separate value from the seq that DeviceBean uses to key channels.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A BoxAlarm channel of a device.
 */
public class BoxAlarmChannel extends AbstractChannel {

	private String boxAlarmType;

	private Integer boxAlarmNo;

	public String getBoxAlarmType() {
		return boxAlarmType;
	}

	public void setBoxAlarmType(String boxAlarmType) {
		this.boxAlarmType = boxAlarmType;
	}

	public Integer getBoxAlarmNo() {
		return boxAlarmNo;
	}

	public void setBoxAlarmNo(Integer boxAlarmNo) {
		this.boxAlarmNo = boxAlarmNo;
	}
}
