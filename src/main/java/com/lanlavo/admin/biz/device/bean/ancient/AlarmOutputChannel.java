/*
 * Adds one string field, alarmTpye, to the channel fields of AbstractChannel, stored without
 * checks.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A AlarmOutput channel of a device.
 */
public class AlarmOutputChannel extends AbstractChannel {

	private String alarmTpye;

	public String getAlarmTpye() {
		return alarmTpye;
	}

	public void setAlarmTpye(String alarmTpye) {
		this.alarmTpye = alarmTpye;
	}
}
