package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A AlarmInput unit of a device with its channels.
 */
public class AlarmInputUnit extends AbstractUnit<AlarmInputChannel> {

	@Override
	public UnitType getType() {
		return UnitType.AlarmInput;
	}

	@Override
	public Class<AlarmInputChannel> getChannelClass() {
		return AlarmInputChannel.class;
	}
}
