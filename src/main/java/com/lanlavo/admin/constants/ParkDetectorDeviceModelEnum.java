package com.lanlavo.admin.constants;

import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceInfo;
import com.lanlavo.commons.exception.ValidationException;

/**
 * Device models with the most parking spaces each takes; other models are not limited.
 */
public enum ParkDetectorDeviceModelEnum {

	PARK_SPACE_DETECTOR_4("DH-ITC314-PW1B", 4),

	OUTDOOR_PARKING_DETECTOR_1("DH-ITC214-PW1B", 1);

	private final String model;

	private final int maxCount;

	ParkDetectorDeviceModelEnum(String model, int maxCount) {
		this.model = model;
		this.maxCount = maxCount;
	}

	public String getModel() {
		return model;
	}

	public int getMaxCount() {
		return maxCount;
	}

	/** refuses more parking spaces than the model takes */
	public static void checkSpaceNo(String deviceModel, ParkingSpaceInfo info) {
		if (deviceModel == null || info == null || info.getParkingSpaces() == null) {
			return;
		}
		for (ParkDetectorDeviceModelEnum value : values()) {
			if (value.model.equalsIgnoreCase(deviceModel) && info.getParkingSpaces().size() > value.maxCount) {
				throw new ValidationException("device.model.max.count", value.maxCount);
			}
		}
	}
}
