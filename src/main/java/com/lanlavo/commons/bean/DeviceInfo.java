package com.lanlavo.commons.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A device with its units and channels, as held in the Devices cache (key: device code).
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	private Integer category;

	private String type;

	private Integer status;

	private String orgCode;

	private String deviceIp;

	private Integer devicePort;

	private String proxyIp;

	private Integer proxyPort;

	private Integer proxyPort1;

	private Long domainId;

	private String videoServerCode;

	private String originalVideoServerCode;

	private String pictureServerCode;

	private String loginType;

	private String protocol;

	private String addType;

	private String manufacturer;

	private String capability;

	private String sipId;

	private Integer phaseEnable;

	private Integer buildingEnable;

	private Integer unitEnable;

	private DstTimeInfo dstBeginTime;

	private DstTimeInfo dstEndTime;

	private List<DeviceUnitInfo> units;

	/** the access-control protocol version the device supports (1 or 2; unset means 1) */
	private Integer supportProtocolVersion;

	/** whether the channels of the device were fetched (TrueFalse code) */
	private Integer searchStatus;

	private String sipPwd;

	private String offLineReason;

	/** the category before an update changed it (the services still hold the device under it) */
	private Integer oldCategory;

	/** offset of the device's time zone, e.g. +08:00 */
	private String timezoneOffset;

	/** 1 when the device keeps daylight saving time */
	private Integer enableDst;

	/**
	 * The first unit of the given type, or null.
	 */
	public DeviceUnitInfo getDeviceUnitInfoByUnitType(Integer unitType) {
		if (null == units || null == unitType) {
			return null;
		}
		for (DeviceUnitInfo unit : units) {
			if (unitType.equals(unit.getUnitType())) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * 海康设备
	 */
	public boolean isHaikangDevice() {
		return "2".equals(manufacturer);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public Integer getDevicePort() {
		return devicePort;
	}

	public void setDevicePort(Integer devicePort) {
		this.devicePort = devicePort;
	}

	public String getProxyIp() {
		return proxyIp;
	}

	public void setProxyIp(String proxyIp) {
		this.proxyIp = proxyIp;
	}

	public Integer getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(Integer proxyPort) {
		this.proxyPort = proxyPort;
	}

	public Integer getProxyPort1() {
		return proxyPort1;
	}

	public void setProxyPort1(Integer proxyPort1) {
		this.proxyPort1 = proxyPort1;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getVideoServerCode() {
		return videoServerCode;
	}

	public void setVideoServerCode(String videoServerCode) {
		this.videoServerCode = videoServerCode;
	}

	public Integer getOldCategory() {
		return oldCategory;
	}

	public void setOldCategory(Integer oldCategory) {
		this.oldCategory = oldCategory;
	}

	public String getOriginalVideoServerCode() {
		return originalVideoServerCode;
	}

	public void setOriginalVideoServerCode(String originalVideoServerCode) {
		this.originalVideoServerCode = originalVideoServerCode;
	}

	public String getPictureServerCode() {
		return pictureServerCode;
	}

	public void setPictureServerCode(String pictureServerCode) {
		this.pictureServerCode = pictureServerCode;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getAddType() {
		return addType;
	}

	public void setAddType(String addType) {
		this.addType = addType;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public String getSipId() {
		return sipId;
	}

	public void setSipId(String sipId) {
		this.sipId = sipId;
	}

	public Integer getPhaseEnable() {
		return phaseEnable;
	}

	public void setPhaseEnable(Integer phaseEnable) {
		this.phaseEnable = phaseEnable;
	}

	public Integer getBuildingEnable() {
		return buildingEnable;
	}

	public void setBuildingEnable(Integer buildingEnable) {
		this.buildingEnable = buildingEnable;
	}

	public Integer getUnitEnable() {
		return unitEnable;
	}

	public void setUnitEnable(Integer unitEnable) {
		this.unitEnable = unitEnable;
	}

	public DstTimeInfo getDstBeginTime() {
		return dstBeginTime;
	}

	public void setDstBeginTime(DstTimeInfo dstBeginTime) {
		this.dstBeginTime = dstBeginTime;
	}

	public DstTimeInfo getDstEndTime() {
		return dstEndTime;
	}

	public void setDstEndTime(DstTimeInfo dstEndTime) {
		this.dstEndTime = dstEndTime;
	}

	public List<DeviceUnitInfo> getUnits() {
		return units;
	}

	public void setUnits(List<DeviceUnitInfo> units) {
		this.units = units;
	}

	public Integer getSupportProtocolVersion() {
		return supportProtocolVersion;
	}

	public void setSupportProtocolVersion(Integer supportProtocolVersion) {
		this.supportProtocolVersion = supportProtocolVersion;
	}

	public Integer getSearchStatus() {
		return searchStatus;
	}

	public void setSearchStatus(Integer searchStatus) {
		this.searchStatus = searchStatus;
	}

	public String getSipPwd() {
		return sipPwd;
	}

	public void setSipPwd(String sipPwd) {
		this.sipPwd = sipPwd;
	}

	public String getOffLineReason() {
		return offLineReason;
	}

	public void setOffLineReason(String offLineReason) {
		this.offLineReason = offLineReason;
	}

	private String deviceModelStr;

	private String softwareVersion;

	public String getDeviceModelStr() {
		return deviceModelStr;
	}

	public void setDeviceModelStr(String deviceModelStr) {
		this.deviceModelStr = deviceModelStr;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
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

	/** the map the device is placed on (0: the GIS map) */
	private Long mapId;

	/** the organisation the device was in before its organisation moved */
	private String originalOrgCode;

	public Long getMapId() {
		return mapId;
	}

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public String getOriginalOrgCode() {
		return originalOrgCode;
	}

	public void setOriginalOrgCode(String originalOrgCode) {
		this.originalOrgCode = originalOrgCode;
	}

	/**
	 * The channel of a channel id (device$unitType$unitSeq$channelSeq) among the device's units, null when the
	 * device has no such channel.
	 */
	public DeviceChannelInfo getChannelInfoByChannelId(String channelId) {
		String[] parts = channelId.split("\\$");
		if (parts.length < 4 || units == null) {
			return null;
		}
		for (DeviceUnitInfo unit : units) {
			if (String.valueOf(unit.getUnitType()).equals(parts[1]) && String.valueOf(unit.getUnitSeq()).equals(parts[2])
					&& unit.getChannels() != null) {
				for (DeviceChannelInfo channel : unit.getChannels()) {
					if (channelId.equals(channel.getChannelId()) || String.valueOf(channel.getChannelSeq()).equals(parts[3])) {
						return channel;
					}
				}
			}
		}
		return null;
	}
}
