package com.lanlavo.admin.util.enums;

/**
 * What a map location belongs to: a device or a channel.
 */
public enum LocationType {

	LOCATION_DEV(1),

	LOCATION_CHN(2);

	private final Integer type;

	LocationType(Integer type) {
		this.type = type;
	}

	public Integer getType() {
		return type;
	}
}
