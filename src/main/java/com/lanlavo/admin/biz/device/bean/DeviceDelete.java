package com.lanlavo.admin.biz.device.bean;

import java.util.List;

/**
 * A delete of the rows of devices from one table: by device_code, or by the named device-code column.
 */
public class DeviceDelete {

	private List<String> deviceCodes;

	private String column = "device_code";

	private String tableName;

	public DeviceDelete(List<String> deviceCodes, String tableName) {
		this.deviceCodes = deviceCodes;
		this.tableName = tableName;
	}

	public DeviceDelete(List<String> deviceCodes, String column, String tableName) {
		this.deviceCodes = deviceCodes;
		this.column = column;
		this.tableName = tableName;
	}

	public List<String> getDeviceCodes() {
		return deviceCodes;
	}

	public String getColumn() {
		return column;
	}

	public String getTableName() {
		return tableName;
	}
}
