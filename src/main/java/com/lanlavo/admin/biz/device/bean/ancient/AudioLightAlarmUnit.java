/*
 * Binds the generic AbstractUnit to UnitType.AudioLightAlarm and to AudioLightAlarmChannel, so
 * DeviceBean.getUnits returns a device's audioLightAlarmUnits for that type.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A AudioLightAlarm unit of a device with its channels.
 */
public class AudioLightAlarmUnit extends AbstractUnit<AudioLightAlarmChannel> {

	@Override
	public UnitType getType() {
		return UnitType.AudioLightAlarm;
	}

	@Override
	public Class<AudioLightAlarmChannel> getChannelClass() {
		return AudioLightAlarmChannel.class;
	}
}
