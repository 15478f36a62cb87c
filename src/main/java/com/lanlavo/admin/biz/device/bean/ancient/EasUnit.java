/*
 * Defines the EAS kind of device unit. It adds a unit name and tells the unit base its type,
 * UnitType.Eas, and its channel class, EasChannel.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.common.constants.device.UnitType;

/**
 * A Eas unit of a device with its channels.
 */
public class EasUnit extends AbstractUnit<EasChannel> {

	private String unitName;

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	@Override
	public UnitType getType() {
		return UnitType.Eas;
	}

	/**
	 * GroupedChannelBeans.setChannelBeans files this unit's stored channels under the class
	 * returned here.
	 */
	@Override
	public Class<EasChannel> getChannelClass() {
		return EasChannel.class;
	}
}
