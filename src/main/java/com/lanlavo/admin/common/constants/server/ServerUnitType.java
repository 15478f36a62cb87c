package com.lanlavo.admin.common.constants.server;

/**
 * The kinds of server a device is bound to, each with the prefix of its service codes.
 */
public enum ServerUnitType {

	VIDEO("DMS_"),

	ITC("PTS_");

	private final String prefix;

	ServerUnitType(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
