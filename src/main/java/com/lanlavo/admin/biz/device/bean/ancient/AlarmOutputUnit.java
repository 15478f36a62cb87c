package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A AlarmOutput unit of a device with its channels.
 */
public class AlarmOutputUnit extends AbstractUnit<AlarmOutputChannel> {

	@Override
	public UnitType getType() {
		return UnitType.AlarmOutput;
	}

	@Override
	public Class<AlarmOutputChannel> getChannelClass() {
		return AlarmOutputChannel.class;
	}
}
