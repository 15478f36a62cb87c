package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A Led unit of a device with its channels.
 */
public class LedUnit extends AbstractUnit<LedChannel> {

	@Override
	public UnitType getType() {
		return UnitType.Led;
	}

	@Override
	public Class<LedChannel> getChannelClass() {
		return LedChannel.class;
	}
}
