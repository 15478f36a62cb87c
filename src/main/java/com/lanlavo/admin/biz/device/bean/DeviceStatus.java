/*
 * Holds one status update for the devices of a server: the server code that selects them, and the
 * status, sleep status and update time to write. All four fields are boxed and unchecked, so null
 * or out-of-range values pass through unchanged to the code that applies them, and the unit of
 * statusUpdateTime is not fixed here.
 */
package com.lanlavo.admin.biz.device.bean;

/**
 * Status update of the devices of a server (adm_dev.status, sleep_status, status_update_time by server_code).
 */
public class DeviceStatus {

	private String serverCode;

	private Integer status;

	private Integer sleepStatus;

	private Long statusUpdateTime;

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(Integer sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public Long getStatusUpdateTime() {
		return statusUpdateTime;
	}

	public void setStatusUpdateTime(Long statusUpdateTime) {
		this.statusUpdateTime = statusUpdateTime;
	}
}
