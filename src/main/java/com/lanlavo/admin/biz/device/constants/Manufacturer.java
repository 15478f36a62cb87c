package com.lanlavo.admin.biz.device.constants;

/**
 * Device manufacturers: the code a device reports and the code the device table keeps (its mapping code).
 */
public enum Manufacturer {

	DAHUA("Dahua", "1"),

	HIKVISION("Hikvision", "2"),

	JIUZHOU("Jiuzhou", "3");

	private final String code;

	private final String mappingCode;

	Manufacturer(String code, String mappingCode) {
		this.code = code;
		this.mappingCode = mappingCode;
	}

	public String getMappingCode() {
		return mappingCode;
	}

	/** the mapping code of the reported vendor (case ignored), the vendor as given when unknown */
	public static String convertCode2MappingCode(String code) {
		for (Manufacturer manufacturer : values()) {
			if (manufacturer.code.equalsIgnoreCase(code) || manufacturer.mappingCode.equals(code)) {
				return manufacturer.mappingCode;
			}
		}
		return code;
	}
}
