package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A CviAlarm unit of a device with its channels.
 */
public class CviAlarmUnit extends AbstractUnit<CviAlarmChannel> {

	@Override
	public UnitType getType() {
		return UnitType.CviAlarm;
	}

	@Override
	public Class<CviAlarmChannel> getChannelClass() {
		return CviAlarmChannel.class;
	}
}
