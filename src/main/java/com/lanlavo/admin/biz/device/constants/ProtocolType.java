package com.lanlavo.admin.biz.device.constants;

/**
 * Access protocols of a device; the mapping code is what a device's protocol field holds.
 */
public enum ProtocolType {

	UA2("ua2"),

	HIKVISION("hikvision"),

	ONVIF("onvif"),

	DAHUA2("dahua2");

	private final String mappingCode;

	ProtocolType(String mappingCode) {
		this.mappingCode = mappingCode;
	}

	public String getMappingCode() {
		return mappingCode;
	}
}
