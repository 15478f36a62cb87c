/*
 * Adds an interface type string and a maximum split count to the AbstractChannel fields.
 * maxSplitNum is nullable and unchecked, so null, zero or negative values pass through as given.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A Decoder channel of a device.
 */
public class DecoderChannel extends AbstractChannel {

	private String interfaceType;

	private Integer maxSplitNum;

	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public Integer getMaxSplitNum() {
		return maxSplitNum;
	}

	public void setMaxSplitNum(Integer maxSplitNum) {
		this.maxSplitNum = maxSplitNum;
	}
}
