/*
 * Maps each device type to a category and a code, where a code is only unique within its category.
 * getDeviceType finds a type from a category number and the code as text, and getDefaultDeviceType
 * picks a category's first type in declaration order. isMCDDevice and isDoorVTO sort types or
 * device beans into groups for callers. Declaration order matters, because values() is scanned
 * from the first constant to the last.
 */
package com.lanlavo.admin.biz.device.constants;

import com.lanlavo.admin.common.constants.DeviceCategory;

/**
 * Device types; a type's code is unique within its category (a device's type column holds the code as text).
 */
public enum DeviceType {

	DVR(DeviceCategory.ENCODER_DEVICE, 1),

	IPC(DeviceCategory.ENCODER_DEVICE, 2),

	MDVR(DeviceCategory.ENCODER_DEVICE, 5),

	NVR(DeviceCategory.ENCODER_DEVICE, 6),

	PVR(DeviceCategory.ENCODER_DEVICE, 9),

	EVS(DeviceCategory.ENCODER_DEVICE, 10),

	IVSS(DeviceCategory.ENCODER_DEVICE, 14),

	IVS(DeviceCategory.ENCODER_DEVICE, 15),

	MCS(DeviceCategory.ENCODER_DEVICE, 16),

	EEC(DeviceCategory.ENCODER_DEVICE, 17),

	/**
	 * Code 1 again, as for DVR, but in another category, so only category and code together pick a
	 * type.
	 */
	CAPTURE(DeviceCategory.ITC_DEVICE, 1),

	ENTRANCE_CAPTURE(DeviceCategory.ITC_DEVICE, 2),

	NVD(DeviceCategory.VIDEOWALL_CONTROL_DEVICE, 1),

	SECURITY_DOOR(DeviceCategory.INTELLIGENCE_DEVICE, 1),

	EAS(DeviceCategory.INTELLIGENCE_DEVICE, 2),

	PARK_SPACE_DETECTOR(DeviceCategory.ITC_DEVICE, 3),

	OUTDOOR_PARKING_DETECTOR(DeviceCategory.ITC_DEVICE, 4),

	ACCESS_CONTROL_2ND(DeviceCategory.ACCESS_CONTROL, 2),

	ACCESS_VTO_FENCH_2ND(DeviceCategory.ACCESS_CONTROL, 3),

	ACCESS_VTO_UNIT_2ND(DeviceCategory.ACCESS_CONTROL, 4),

	VTO_UNIT(DeviceCategory.VIDEOINTERCOM_DEVICE, 1),

	VTH(DeviceCategory.VIDEOINTERCOM_DEVICE, 2),

	VTO_FENCE(DeviceCategory.VIDEOINTERCOM_DEVICE, 3),

	VTO_CONFIRM(DeviceCategory.VIDEOINTERCOM_DEVICE, 4),

	LED_OUTDOOR_ENTRANCE_DISPLAY(DeviceCategory.LED_DEVICE, 1),

	RADAR(DeviceCategory.OTHER_DEVICE, 1),

	IP_SPEAKER(DeviceCategory.AUDIO_DEVICE, 1),

	/**
	 * Declared late, so it comes after MCS and EEC in values() order, though it is an encoder type
	 * with code 18.
	 */
	TC(DeviceCategory.ENCODER_DEVICE, 18),

	MATRIX(DeviceCategory.MATRIX_DEVICE, 1),

	SCREEN(DeviceCategory.SCREEN, 1);

	private final DeviceCategory category;

	private final Integer code;

	DeviceType(DeviceCategory category, Integer code) {
		this.category = category;
		this.code = code;
	}

	public DeviceCategory getCategory() {
		return category;
	}

	public Integer getCode() {
		return code;
	}

	public String getCodeStr() {
		return String.valueOf(code);
	}

	/**
	 * The type of the given category with the given code, or null.
	 */
	public static DeviceType getDeviceType(Integer category, String type) {
		// A null input answers null instead of failing in the comparisons below.
		if (category == null || type == null) {
			return null;
		}
		for (DeviceType deviceType : values()) {
			// The category number is compared with equals and the code as text, so "02" matches
			// nothing. For example, ENCODER_DEVICE's number with "2" gives IPC, and ITC_DEVICE's
			// number with "2" gives ENTRANCE_CAPTURE.
			if (deviceType.category.getCategory().equals(category) && deviceType.getCodeStr().equals(type)) {
				return deviceType;
			}
		}
		return null;
	}

	/**
	 * Devices that the MCD service connects (POS, LED, alarm host, radar).
	 */
	public static boolean isMCDDevice(DeviceType deviceType) {
		if (deviceType == null) {
			return false;
		}
		// No constant here has POS_DEVICE or ALARM_HOST, and LED_DEVICE holds only
		// LED_OUTDOOR_ENTRANCE_DISPLAY. So among these values, only that type and RADAR answer
		// true.
		return deviceType.category == DeviceCategory.POS_DEVICE || deviceType.category == DeviceCategory.LED_DEVICE
				|| deviceType.category == DeviceCategory.ALARM_HOST || deviceType == RADAR;
	}

	/** the first type of the category */
	public static DeviceType getDefaultDeviceType(DeviceCategory category) {
		// The first match in declaration order wins: DVR for ENCODER_DEVICE, CAPTURE for
		// ITC_DEVICE. A category that no constant uses gives null.
		for (DeviceType deviceType : values()) {
			if (deviceType.category == category) {
				return deviceType;
			}
		}
		return null;
	}

	/** an access controller that is a door station (second-generation VTO unit or fence) */
	public static boolean isDoorVTO(com.lanlavo.admin.biz.device.bean.ancient.DeviceBean deviceBean) {
		// Expects a non-null bean. The bean's type text must be "3" (fence) or "4" (unit) within
		// the ACCESS_CONTROL category.
		return DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())
				&& (ACCESS_VTO_UNIT_2ND.getCodeStr().equals(deviceBean.getType())
				|| ACCESS_VTO_FENCH_2ND.getCodeStr().equals(deviceBean.getType()));
	}
}
