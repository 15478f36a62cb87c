/*
 * Adds an encoder channel seq, a belongName, an alarm level, an alarm type and a type string to
 * the map-channel fields from AbstractMapChannel, and stores each value as given.
 * DeviceBean.getChannelBeanMap(UnitType.AlarmInput) collects these channels from a device's
 * alarmInputUnits keyed by seq. When two units hold a channel with the same seq, only the later
 * one is kept.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractMapChannel;

/**
 * A AlarmInput channel of a device.
 */
public class AlarmInputChannel extends AbstractMapChannel {

	private Integer encoderChnSeq;

	private String belongName;

	private String alarmLevel;

	private String alarmType;

	private String type;

	public Integer getEncoderChnSeq() {
		return encoderChnSeq;
	}

	public void setEncoderChnSeq(Integer encoderChnSeq) {
		this.encoderChnSeq = encoderChnSeq;
	}

	public String getBelongName() {
		return belongName;
	}

	public void setBelongName(String belongName) {
		this.belongName = belongName;
	}

	public String getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(String alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
