package com.lanlavo.admin.common.constants;

import com.lanlavo.admin.biz.device.constants.DeviceType;

/**
 * The device kinds the SOSO probe reports (its type text) and the platform's category and device type of each.
 */
public enum SosoType2DeviceType {

	NET_IPC("IPC", DeviceType.IPC),

	NET_NVR("NVR", DeviceType.NVR),

	NET_DVR("DVR", DeviceType.DVR),

	NET_IVSS("IVSS", DeviceType.IVSS),

	NET_BSC_SERIAL("BSC", null),

	INTERCOM_VTO_FENCE("VTO", DeviceType.VTO_FENCE),

	INTERCOM_VTH("VTH", DeviceType.VTH),

	NET_RADAR("RADAR", DeviceType.RADAR);

	private final String type;

	private final DeviceType deviceType;

	SosoType2DeviceType(String type, DeviceType deviceType) {
		this.type = type;
		this.deviceType = deviceType;
	}

	public String getType() {
		return type;
	}

	/** the platform's category (as text) */
	public String getCategory() {
		return deviceType != null ? deviceType.getCategory().getCategoryStr() : DeviceCategory.ACCESS_CONTROL.getCategoryStr();
	}

	/** the platform's device type (its code as text) */
	public String getDeviceType() {
		return deviceType != null ? deviceType.getCodeStr() : DeviceType.ACCESS_CONTROL_2ND.getCodeStr();
	}

	/** the kind of the reported type (case ignored), null when the platform does not know it */
	public static SosoType2DeviceType getSosoType2DeviceType(String sosoType, String model) {
		for (SosoType2DeviceType value : values()) {
			if (value.type.equalsIgnoreCase(sosoType)) {
				return value;
			}
		}
		return null;
	}
}
