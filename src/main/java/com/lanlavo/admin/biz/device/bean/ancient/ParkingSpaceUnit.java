/*
 * Defines the parking-space kind of device unit. It adds a parking-space mode and tells the unit
 * base it is UnitType.ParkingSpace with ParkingSpaceChannel channels.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A ParkingSpace unit of a device with its channels.
 */
public class ParkingSpaceUnit extends AbstractUnit<ParkingSpaceChannel> {

	/**
	 * Boxed Integer, null until set.
	 */
	private Integer parkingSpaceMode;

	public Integer getParkingSpaceMode() {
		return parkingSpaceMode;
	}

	public void setParkingSpaceMode(Integer parkingSpaceMode) {
		this.parkingSpaceMode = parkingSpaceMode;
	}

	@Override
	public UnitType getType() {
		return UnitType.ParkingSpace;
	}

	/**
	 * GroupedChannelBeans files this unit's stored channels under the class returned here.
	 */
	@Override
	public Class<ParkingSpaceChannel> getChannelClass() {
		return ParkingSpaceChannel.class;
	}
}
