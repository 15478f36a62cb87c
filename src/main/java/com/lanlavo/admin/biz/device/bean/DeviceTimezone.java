package com.lanlavo.admin.biz.device.bean;

/**
 * Time zone and daylight saving settings of a device (adm_dev_timezone).
 */
public class DeviceTimezone {

	private Long timezoneId;

	private String timezoneOffset;

	private Integer enableDst;

	private Integer dstType;

	private String dstBeginDate;

	private String dstBeginTime;

	private String dstEndDate;

	private String dstEndTime;

	public Long getTimezoneId() {
		return timezoneId;
	}

	public void setTimezoneId(Long timezoneId) {
		this.timezoneId = timezoneId;
	}

	public String getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setTimezoneOffset(String timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}

	public Integer getEnableDst() {
		return enableDst;
	}

	public void setEnableDst(Integer enableDst) {
		this.enableDst = enableDst;
	}

	public Integer getDstType() {
		return dstType;
	}

	public void setDstType(Integer dstType) {
		this.dstType = dstType;
	}

	public String getDstBeginDate() {
		return dstBeginDate;
	}

	public void setDstBeginDate(String dstBeginDate) {
		this.dstBeginDate = dstBeginDate;
	}

	public String getDstBeginTime() {
		return dstBeginTime;
	}

	public void setDstBeginTime(String dstBeginTime) {
		this.dstBeginTime = dstBeginTime;
	}

	public String getDstEndDate() {
		return dstEndDate;
	}

	public void setDstEndDate(String dstEndDate) {
		this.dstEndDate = dstEndDate;
	}

	public String getDstEndTime() {
		return dstEndTime;
	}

	public void setDstEndTime(String dstEndTime) {
		this.dstEndTime = dstEndTime;
	}

	private String deviceCode;

	private Integer syncStatus;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public Integer getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Integer syncStatus) {
		this.syncStatus = syncStatus;
	}
}
