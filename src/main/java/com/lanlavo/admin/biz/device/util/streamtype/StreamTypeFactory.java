package com.lanlavo.admin.biz.device.util.streamtype;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.common.Constants;

/**
 * The stream each encoder channel of a device plays by default: the main stream for ONVIF and Hikvision devices,
 * else the unit's assist stream or the default (sub) stream.
 */
public final class StreamTypeFactory {

	private StreamTypeFactory() {
	}

	/** sets the stream type of the encoder channels that have none */
	public static void generateStreamType(DeviceBean deviceBean) {
		if (deviceBean.getEncoderUnits() == null) {
			return;
		}
		for (EncoderUnit unit : deviceBean.getEncoderUnits()) {
			if (unit == null || unit.getChannels() == null) {
				continue;
			}
			for (EncoderChannel channel : unit.getChannels()) {
				if (channel.getStreamType() != null) {
					continue;
				}
				if (deviceBean.isAddTypeOnvif() || deviceBean.isHaikangDevice()) {
					channel.setStreamType(Constants.STREAM_TYPE_MAIN);
				} else {
					channel.setStreamType(unit.getAssistStream() != null ? unit.getAssistStream() : Constants.DEFAULT_STREAM_TYPE);
				}
			}
		}
	}
}
