package com.lanlavo.admin.biz.device.bean;

import org.apache.commons.lang3.StringUtils;

/**
 * The time zone of a device as the device forms show it: daylight saving begins and ends as "date time".
 */
public class DeviceTimezoneBean {

	private Long timezoneId;

	private String timezoneName;

	private String timezoneOffset;

	/** daylight saving on (1) and its type, in adm_dev_timezone's form: copies from a DeviceTimezone carry them */
	private Integer enableDst;

	private Integer dstType;

	private String dstBeginTime;

	private String dstEndTime;

	private Integer syncStatus;

	public Long getTimezoneId() {
		return timezoneId;
	}

	public void setTimezoneId(Long timezoneId) {
		this.timezoneId = timezoneId;
	}

	public String getTimezoneName() {
		return timezoneName;
	}

	public void setTimezoneName(String timezoneName) {
		this.timezoneName = timezoneName;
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

	public String getDstBeginTime() {
		return dstBeginTime;
	}

	public void setDstBeginTime(String dstBeginTime) {
		this.dstBeginTime = dstBeginTime;
	}

	public String getDstEndTime() {
		return dstEndTime;
	}

	public void setDstEndTime(String dstEndTime) {
		this.dstEndTime = dstEndTime;
	}

	public Integer getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(Integer syncStatus) {
		this.syncStatus = syncStatus;
	}

	/** "date time" of a daylight-saving date and time, null when both are empty */
	public static String convertToDstTimeInfo(String date, String time) {
		if (StringUtils.isBlank(date) && StringUtils.isBlank(time)) {
			return null;
		}
		return StringUtils.defaultString(date) + " " + StringUtils.defaultString(time);
	}

	/** the adm_dev_timezone row of this time zone (the device code is set by the caller) */
	public DeviceTimezone convertToDeviceTimezone() {
		DeviceTimezone deviceTimezone = new DeviceTimezone();
		deviceTimezone.setTimezoneId(timezoneId);
		deviceTimezone.setTimezoneOffset(timezoneOffset);
		deviceTimezone.setEnableDst(enableDst);
		deviceTimezone.setDstType(dstType);
		if (dstBeginTime != null) {
			deviceTimezone.setDstBeginDate(StringUtils.substringBefore(dstBeginTime, " "));
			deviceTimezone.setDstBeginTime(StringUtils.substringAfter(dstBeginTime, " "));
		}
		if (dstEndTime != null) {
			deviceTimezone.setDstEndDate(StringUtils.substringBefore(dstEndTime, " "));
			deviceTimezone.setDstEndTime(StringUtils.substringAfter(dstEndTime, " "));
		}
		deviceTimezone.setSyncStatus(syncStatus);
		return deviceTimezone;
	}
}
