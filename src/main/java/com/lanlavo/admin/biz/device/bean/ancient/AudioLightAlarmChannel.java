/*
 * Adds an encoder channel seq and a belongName to the plain AbstractChannel fields, stored as
 * given. DeviceBean.getChannelBeanMap(UnitType.AudioLightAlarm) returns these channels keyed by
 * seq.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A AudioLightAlarm channel of a device.
 */
public class AudioLightAlarmChannel extends AbstractChannel {

	private Integer encoderChnSeq;

	private String belongName;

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
}
