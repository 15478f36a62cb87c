package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A BoxAlarm unit of a device with its channels.
 */
public class BoxAlarmUnit extends AbstractUnit<BoxAlarmChannel> {

	@Override
	public UnitType getType() {
		return UnitType.BoxAlarm;
	}

	@Override
	public Class<BoxAlarmChannel> getChannelClass() {
		return BoxAlarmChannel.class;
	}
}
