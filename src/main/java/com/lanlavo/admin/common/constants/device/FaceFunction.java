package com.lanlavo.admin.common.constants.device;

/**
 * Face functions of a camera channel: detection or recognition.
 */
public enum FaceFunction {

	DETECTION(1),

	RECOGNITION(2);

	private final Integer code;

	FaceFunction(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}
}
