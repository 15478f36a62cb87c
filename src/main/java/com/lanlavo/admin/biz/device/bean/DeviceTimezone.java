/*
 * Adds a time zone id, an offset string, the owning device code and a sync status to the
 * daylight-saving fields inherited from DaylightSavingSettings.
 * DeviceTimezoneBean.convertToDeviceTimezone fills the inherited begin and end dates and times by
 * splitting its "date time" strings at the first space. It leaves deviceCode null, so the caller
 * must set deviceCode before the row is stored.
 */
package com.lanlavo.admin.biz.device.bean;

import com.lanlavo.commons.bean.DaylightSavingSettings;

/**
 * Time zone and daylight saving settings of a device (adm_dev_timezone).
 */
public class DeviceTimezone extends DaylightSavingSettings {

	private Long timezoneId;

	private String timezoneOffset;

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
