/*
 * Holds one LED display channel on the shared channel base. It stores the colour, the default and
 * fixed text, the fixed-content type, height and width, scroll speed and type, and a zero display
 * type. The numeric settings are boxed Integers left null until set, and the class reads none of
 * them itself.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A Led channel of a device.
 */
public class LedChannel extends AbstractChannel {

	/**
	 * Colour as an Integer code. What its values mean is not defined here.
	 */
	private Integer color;

	private String defaultText;

	/**
	 * Fixed content text, whose kind is given by fixedContentType.
	 */
	private String fixedContent;

	private Integer fixedContentType;

	/**
	 * Height and width are separate nullable fields, with no check that either is positive.
	 */
	private Integer height;

	private Integer width;

	/**
	 * Scroll speed and scroll type are separate codes, and neither is checked against the other.
	 */
	private Integer rollSpeed;

	private Integer rollType;

	private Integer zeroDisplayType;

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public String getFixedContent() {
		return fixedContent;
	}

	public void setFixedContent(String fixedContent) {
		this.fixedContent = fixedContent;
	}

	public Integer getFixedContentType() {
		return fixedContentType;
	}

	public void setFixedContentType(Integer fixedContentType) {
		this.fixedContentType = fixedContentType;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getRollSpeed() {
		return rollSpeed;
	}

	public void setRollSpeed(Integer rollSpeed) {
		this.rollSpeed = rollSpeed;
	}

	public Integer getRollType() {
		return rollType;
	}

	public void setRollType(Integer rollType) {
		this.rollType = rollType;
	}

	public Integer getZeroDisplayType() {
		return zeroDisplayType;
	}

	public void setZeroDisplayType(Integer zeroDisplayType) {
		this.zeroDisplayType = zeroDisplayType;
	}
}
