package com.lanlavo.admin.common.constants.device;

import com.lanlavo.admin.biz.device.constants.ChannelCapability;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera functions a device reports as bits of one number, each with the channel capability it gives.
 */
public enum CameraFunction {

	INTELLIGENCE(1, ChannelCapability.INTELLIGENCE_ALARM),

	FACE_DETECTION(2, ChannelCapability.FACE_DETECTION),

	FACE_RECOGNITION(4, ChannelCapability.FACE_RECOGNITION);

	private final int bit;

	private final ChannelCapability channelCapability;

	CameraFunction(int bit, ChannelCapability channelCapability) {
		this.bit = bit;
		this.channelCapability = channelCapability;
	}

	public ChannelCapability getChannelCapability() {
		return channelCapability;
	}

	/** the functions whose bits are set */
	public static List<CameraFunction> convertToCameraFunctions(Integer cameraFunctions) {
		List<CameraFunction> list = new ArrayList<>();
		if (cameraFunctions != null) {
			for (CameraFunction function : values()) {
				if ((cameraFunctions & function.bit) != 0) {
					list.add(function);
				}
			}
		}
		return list;
	}
}
