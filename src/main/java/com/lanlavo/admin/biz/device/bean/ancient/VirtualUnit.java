package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A Virtual unit of a device with its channels.
 */
public class VirtualUnit extends AbstractUnit<VirtualChannel> {

	@Override
	public UnitType getType() {
		return UnitType.Virtual;
	}

	@Override
	public Class<VirtualChannel> getChannelClass() {
		return VirtualChannel.class;
	}
}
