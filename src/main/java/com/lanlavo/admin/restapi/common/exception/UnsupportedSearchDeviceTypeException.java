package com.lanlavo.admin.restapi.common.exception;

/**
 * The device type the SOSO probe found (category_type) is not supported by this platform.
 */
public class UnsupportedSearchDeviceTypeException extends RuntimeException {

	public UnsupportedSearchDeviceTypeException(String typeKey) {
		super(typeKey);
	}
}
