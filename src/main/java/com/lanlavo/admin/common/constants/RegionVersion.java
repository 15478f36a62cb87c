package com.lanlavo.admin.common.constants;

/**
 * Region version of the video intercom rules (domestic or international).
 */
public enum RegionVersion {

	DOMESTIC("0"),

	INTERNATIONAL("1");

	private final String value;

	RegionVersion(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
