package com.lanlavo.admin.biz.device.util;

import com.lanlavo.commons.util.ChannelIdUtils;
import java.io.Serializable;

/**
 * A channel of a device unit: the common columns of the adm_dev_*_chn tables.
 */
public abstract class AbstractChannel implements Serializable, Cloneable {

	private Long id;

	private String deviceCode;

	private Integer unitType;

	private Integer unitSeq;

	private Integer seq;

	private String name;

	private String channelType;

	private String channelId;

	private String capability;

	private Integer onlineStatus;

	private Long domainId;

	private String sn;

	private String snChanged;

	private boolean on;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public Integer getUnitType() {
		return unitType;
	}

	public void setUnitType(Integer unitType) {
		this.unitType = unitType;
	}

	public Integer getUnitSeq() {
		return unitSeq;
	}

	public void setUnitSeq(Integer unitSeq) {
		this.unitSeq = unitSeq;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSnChanged() {
		return snChanged;
	}

	public void setSnChanged(String snChanged) {
		this.snChanged = snChanged;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	/** the channel's seq (its number in the device) */
	public Integer getChannelSeq() {
		return seq;
	}

	/** the channel id, deviceCode$unitType$unitSeq$seq */
	public String getNodeCode() {
		return ChannelIdUtils.toChannelId(deviceCode, unitType, unitSeq, seq);
	}
}
