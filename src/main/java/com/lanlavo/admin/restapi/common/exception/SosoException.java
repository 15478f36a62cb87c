package com.lanlavo.admin.restapi.common.exception;

/**
 * The SOSO probe could not be asked or answered an error (the error code in code).
 */
public class SosoException extends RuntimeException {

	private String code;

	public SosoException(String message) {
		super(message);
	}

	public SosoException(String message, Throwable cause) {
		super(message, cause);
	}

	public SosoException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
