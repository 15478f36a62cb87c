/*
 * Adds a video source and a face analysis type to the inherited channel fields, as the channel
 * type VirtualUnit uses. Both are plain get/set fields with no checks.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractMapChannel;

/**
 * A Virtual channel of a device.
 */
public class VirtualChannel extends AbstractMapChannel {

	private String videoSource;

	/**
	 * Boxed, so null means no type has been set.
	 */
	private Integer faceAnalyseType;

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public Integer getFaceAnalyseType() {
		return faceAnalyseType;
	}

	public void setFaceAnalyseType(Integer faceAnalyseType) {
		this.faceAnalyseType = faceAnalyseType;
	}
}
