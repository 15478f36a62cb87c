/*
 * Holds one screen-control input channel on the shared channel base, adding its camera type and
 * remote type as strings.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A screen-control input channel of a device.
 */
public class ScreenInputChannel extends AbstractChannel {

	/**
	 * Same name as the EncoderChannel field, but held separately on this class.
	 */
	private String cameraType;

	private String channelRemoteType;

	public String getCameraType() {
		return cameraType;
	}

	public void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}

	public String getChannelRemoteType() {
		return channelRemoteType;
	}

	public void setChannelRemoteType(String channelRemoteType) {
		this.channelRemoteType = channelRemoteType;
	}
}
