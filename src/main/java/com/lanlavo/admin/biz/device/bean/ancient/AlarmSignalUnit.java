package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A AlarmSignal unit of a device with its channels.
 */
public class AlarmSignalUnit extends AbstractUnit<AlarmSignalChannel> {

	@Override
	public UnitType getType() {
		return UnitType.AlarmSignal;
	}

	@Override
	public Class<AlarmSignalChannel> getChannelClass() {
		return AlarmSignalChannel.class;
	}
}
