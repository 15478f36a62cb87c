/*
 * Holds one screen-control output channel on the shared channel base, adding only its signal type
 * as a string.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A screen-control output channel of a device.
 */
public class ScreenOutputChannel extends AbstractChannel {

	/**
	 * Null until set, and not checked against any list of types.
	 */
	private String signalType;

	public String getSignalType() {
		return signalType;
	}

	public void setSignalType(String signalType) {
		this.signalType = signalType;
	}
}
