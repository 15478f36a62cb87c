package com.lanlavo.admin.biz.device.util;

import com.lanlavo.admin.common.constants.device.UnitType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A unit of a device (encoder, alarm input ...) with its channels: the common columns of the adm_dev_*_unit tables.
 */
public abstract class AbstractUnit<C extends AbstractChannel> implements Serializable {

	private Long id;

	private String deviceCode;

	private Integer seq;

	private Integer unitType;

	private Long domainId;

	private Integer channelsCount;

	private List<C> channels;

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

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Integer getUnitType() {
		return unitType;
	}

	public void setUnitType(Integer unitType) {
		this.unitType = unitType;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Integer getChannelsCount() {
		return channelsCount;
	}

	public void setChannelsCount(Integer channelsCount) {
		this.channelsCount = channelsCount;
	}

	public List<C> getChannels() {
		return channels;
	}

	public void setChannels(List<C> channels) {
		this.channels = channels;
	}

	/** the unit's type */
	public abstract UnitType getType();

	/** the class of the unit's channels */
	public abstract Class<C> getChannelClass();

	/** whether the unit's channels go into the organization tree (adm_collection_chn_org) */
	public boolean needToSaveToChannelOrgRelation() {
		return true;
	}

	/** starts an empty channel list */
	public void initChannels() {
		this.channels = new ArrayList<>();
	}
}
