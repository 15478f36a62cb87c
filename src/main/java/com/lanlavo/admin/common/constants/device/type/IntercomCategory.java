package com.lanlavo.admin.common.constants.device.type;

/**
 * Device types of the video intercom category, as the text of a device's type.
 */
public enum IntercomCategory {

	VTO_UNIT("1"),

	VTH("2"),

	VTO_FENCE("3"),

	VTO_CONFIRM("4"),

	SIP_PHONE("5");

	private final String type;

	IntercomCategory(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
