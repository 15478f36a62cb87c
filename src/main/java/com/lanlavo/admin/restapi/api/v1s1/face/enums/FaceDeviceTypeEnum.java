package com.lanlavo.admin.restapi.api.v1s1.face.enums;

/**
 * Where face recognition runs: on the front-end camera or on the back-end (NVR/IVSS) device.
 */
public enum FaceDeviceTypeEnum {

	FRONT_END(1),

	BACK_END(2);

	private final Integer type;

	FaceDeviceTypeEnum(Integer type) {
		this.type = type;
	}

	public Integer getType() {
		return type;
	}
}
