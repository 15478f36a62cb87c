package com.lanlavo.admin.message.bean;

import java.util.Set;

/**
 * An alarm handed to the link handlers: the alarm sources it matched and whether any of them links outputs.
 */
public class AlarmHandlerMessage {

	private Set<Long> alarmSourceIds;

	private boolean linkOutPutConfig;

	public Set<Long> getAlarmSourceIds() {
		return alarmSourceIds;
	}

	public void setAlarmSourceIds(Set<Long> alarmSourceIds) {
		this.alarmSourceIds = alarmSourceIds;
	}

	public boolean hasLinkOutPutConfig() {
		return linkOutPutConfig;
	}

	public void setLinkOutPutConfig(boolean linkOutPutConfig) {
		this.linkOutPutConfig = linkOutPutConfig;
	}
}
