package com.lanlavo.admin.constants;

import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionInfo;
import com.lanlavo.commons.exception.ValidationException;

/**
 * Device models with the most LED partitions each takes; other models are not limited.
 */
public enum LedDeviceModelEnum {

	LED_SCREEN_8("DH-PFM-LED8", 8),

	LED_SCREEN_4("DH-PFM-LED4", 4);

	private final String model;

	private final int maxCount;

	LedDeviceModelEnum(String model, int maxCount) {
		this.model = model;
		this.maxCount = maxCount;
	}

	public String getModel() {
		return model;
	}

	public int getMaxCount() {
		return maxCount;
	}

	/** refuses more LED partitions than the model takes */
	public static void checkLedPartitionNo(String deviceModel, LedPartitionInfo info) {
		if (deviceModel == null || info == null || info.getLedPartitions() == null) {
			return;
		}
		for (LedDeviceModelEnum value : values()) {
			if (value.model.equalsIgnoreCase(deviceModel) && info.getLedPartitions().size() > value.maxCount) {
				throw new ValidationException("device.model.max.count", value.maxCount);
			}
		}
	}
}
