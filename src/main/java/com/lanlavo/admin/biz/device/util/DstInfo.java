/*
 * Holds the begin and end of a reported daylight-saving period as raw strings; their format is
 * neither parsed nor checked here.
 */
package com.lanlavo.admin.biz.device.util;

/**
 * The daylight-saving period a device reports.
 */
public class DstInfo {

	private String beginTime;

	private String endTime;

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
