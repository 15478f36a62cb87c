/*
 * Adds a cviAlarmType string plus an encoder channel seq and name to the AbstractChannel fields.
 * Nothing here checks that the encoder values match a channel in the device's encoderUnits.
 * DeviceBean.getChannelBeanMap(UnitType.CviAlarm) returns these channels keyed by seq.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A CviAlarm channel of a device.
 */
public class CviAlarmChannel extends AbstractChannel {

	private String cviAlarmType;

	private Integer encoderChnSeq;

	private String encoderChnName;

	public String getCviAlarmType() {
		return cviAlarmType;
	}

	public void setCviAlarmType(String cviAlarmType) {
		this.cviAlarmType = cviAlarmType;
	}

	public Integer getEncoderChnSeq() {
		return encoderChnSeq;
	}

	public void setEncoderChnSeq(Integer encoderChnSeq) {
		this.encoderChnSeq = encoderChnSeq;
	}

	public String getEncoderChnName() {
		return encoderChnName;
	}

	public void setEncoderChnName(String encoderChnName) {
		this.encoderChnName = encoderChnName;
	}
}
