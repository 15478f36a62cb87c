package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A LedPartition unit of a device with its channels.
 */
public class LedPartitionUnit extends AbstractUnit<LedPartitionChannel> {

	@Override
	public UnitType getType() {
		return UnitType.LedPartition;
	}

	@Override
	public Class<LedPartitionChannel> getChannelClass() {
		return LedPartitionChannel.class;
	}
}
