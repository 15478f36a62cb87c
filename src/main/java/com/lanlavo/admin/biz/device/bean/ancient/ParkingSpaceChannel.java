/*
 * Holds one parking-space channel on the shared channel base, adding the sequence of its linked
 * encoder channel.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A ParkingSpace channel of a device.
 */
public class ParkingSpaceChannel extends AbstractChannel {

	/**
	 * Boxed Integer, so it stays null until an encoder channel sequence is set.
	 */
	private Integer encoderChnSeq;

	public Integer getEncoderChnSeq() {
		return encoderChnSeq;
	}

	public void setEncoderChnSeq(Integer encoderChnSeq) {
		this.encoderChnSeq = encoderChnSeq;
	}
}
