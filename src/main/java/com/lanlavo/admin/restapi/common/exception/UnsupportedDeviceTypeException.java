package com.lanlavo.admin.restapi.common.exception;

/**
 * The device type (category_type) is not supported by this platform.
 */
public class UnsupportedDeviceTypeException extends RuntimeException {

	public UnsupportedDeviceTypeException(String typeKey) {
		super(typeKey);
	}
}
