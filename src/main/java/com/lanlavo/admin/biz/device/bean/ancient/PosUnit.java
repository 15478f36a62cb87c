package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A Pos unit of a device with its channels.
 */
public class PosUnit extends AbstractUnit<PosChannel> {

	@Override
	public UnitType getType() {
		return UnitType.Pos;
	}

	@Override
	public Class<PosChannel> getChannelClass() {
		return PosChannel.class;
	}
}
