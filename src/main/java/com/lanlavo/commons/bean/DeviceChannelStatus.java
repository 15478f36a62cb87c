/*
 * A Serializable status record for one node, keyed by nodeCode. Each of the four value
 * constructors sets nodeCode and onlineStatus, plus sleepStatus, offlineReason, both or neither.
 * Any field a constructor leaves out stays null.
 */
package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * Online and sleep status of a device or channel (nodeCode: device code or channel id), cached in Device-Channel-Status.
 */
public class DeviceChannelStatus implements Serializable {

	/**
	 * A fixed serialization id, so cached instances stay readable while the class remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String nodeCode;

	private Integer onlineStatus;

	private Integer sleepStatus;

	private String offlineReason;

	/**
	 * Leaves every field null; the setters fill them afterwards.
	 */
	public DeviceChannelStatus() {
	}

	public DeviceChannelStatus(String nodeCode, Integer onlineStatus) {
		this.nodeCode = nodeCode;
		this.onlineStatus = onlineStatus;
	}

	/**
	 * This and the next constructor differ only in the type of the third argument: an Integer
	 * picks the sleep status, a String the offline reason. A bare null literal there matches both
	 * and does not compile, so cast it.
	 */
	public DeviceChannelStatus(String nodeCode, Integer onlineStatus, Integer sleepStatus) {
		this.nodeCode = nodeCode;
		this.onlineStatus = onlineStatus;
		this.sleepStatus = sleepStatus;
	}

	public DeviceChannelStatus(String nodeCode, Integer onlineStatus, String offlineReason) {
		this.nodeCode = nodeCode;
		this.onlineStatus = onlineStatus;
		this.offlineReason = offlineReason;
	}

	public DeviceChannelStatus(String nodeCode, Integer onlineStatus, Integer sleepStatus, String offlineReason) {
		this.nodeCode = nodeCode;
		this.onlineStatus = onlineStatus;
		this.sleepStatus = sleepStatus;
		this.offlineReason = offlineReason;
	}

	public String getNodeCode() {
		return nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public Integer getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(Integer sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public String getOfflineReason() {
		return offlineReason;
	}

	public void setOfflineReason(String offlineReason) {
		this.offlineReason = offlineReason;
	}
}
