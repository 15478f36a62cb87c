package com.lanlavo.admin.common.constants;

/**
 * How a device is logged in (its login_type), as text.
 */
public enum LoginType {

	TCP("0"),

	REGIST("2"),

	P2P("3"),

	ONVIF("4"),

	GB28181("5");

	private final String type;

	LoginType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
