package com.lanlavo.admin.common.constants;

import java.util.List;
import java.util.Arrays;
/**
 * Device categories (a device's category column).
 */
public enum DeviceCategory {

	ENCODER_DEVICE(1),

	DECODER_DEVICE(2),

	VIDEOWALL_CONTROL_DEVICE(3),

	INTELLIGENCE_DEVICE(5),

	ITC_DEVICE(6),

	ALARM_HOST(7),

	ACCESS_CONTROL(8),

	VIDEOINTERCOM_DEVICE(9),

	POS_DEVICE(10),

	LED_DEVICE(12),

	OTHER_DEVICE(13),

	AUDIO_DEVICE(14),

	LIFT_CONTROL(50),

	UVSS_DEVICE(16),

	NETWORK_BASE(18),

	MATRIX_DEVICE(4),

	SCREEN(11),

	DYN_ENV(17),

	EMERGENCY_DEVICE(19);

	private final Integer category;

	DeviceCategory(Integer category) {
		this.category = category;
	}

	public Integer getCategory() {
		return category;
	}

	public String getCategoryStr() {
		return String.valueOf(category);
	}

	public static boolean isEncoderDevice(Integer category) {
		return ENCODER_DEVICE.category.equals(category);
	}

	public static boolean isDecoderDevice(Integer category) {
		return DECODER_DEVICE.category.equals(category);
	}

	public static boolean isItcDevice(Integer category) {
		return ITC_DEVICE.category.equals(category);
	}

	public static boolean isUVSSDevice(Integer category) {
		return UVSS_DEVICE.category.equals(category);
	}

	public static boolean isRadarDevice(Integer category) {
		return OTHER_DEVICE.category.equals(category);
	}

	/**
	 * Categories whose devices only go to the DMS (intelligence devices, network base).
	 */
	public static boolean isOnlyNotifyDMS(Integer category) {
		return INTELLIGENCE_DEVICE.category.equals(category) || NETWORK_BASE.category.equals(category);
	}

	/**
	 * 安防设备
	 */
	public static boolean isSecurityDevice(Integer category) {
		return INTELLIGENCE_DEVICE.category.equals(category);
	}

	/**
	 * The category of the code, null when none has it.
	 */
	public static DeviceCategory getByCode(Integer category) {
		for (DeviceCategory deviceCategory : values()) {
			if (deviceCategory.category.equals(category)) {
				return deviceCategory;
			}
		}
		return null;
	}

	/** the categories whose devices are not tied to a server (they do not keep a server in use) */
	public static List<Integer> getNonServerUsedCategories() {
		return Arrays.asList(OTHER_DEVICE.category, NETWORK_BASE.category);
	}
}
