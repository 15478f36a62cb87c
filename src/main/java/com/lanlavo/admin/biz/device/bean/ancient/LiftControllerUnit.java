package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A LiftController unit of a device with its channels.
 */
public class LiftControllerUnit extends AbstractUnit<LiftControllerChannel> {

	@Override
	public UnitType getType() {
		return UnitType.LiftController;
	}

	@Override
	public Class<LiftControllerChannel> getChannelClass() {
		return LiftControllerChannel.class;
	}
}
