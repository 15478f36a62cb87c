/*
 * Carries one device's extended settings as a serializable, cloneable bean. These cover identity,
 * versions and network data, card, password and record counts, feature switches, intercom links,
 * SIP credentials, name fields and radar detection settings. Every method besides clone is a plain
 * getter or setter with no checks or conversions, so values are stored and returned exactly as
 * given. clone makes a shallow copy, so the list field is shared between a copy and its source.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import java.io.Serializable;
import java.util.List;

public class DeviceExt implements Serializable, Cloneable {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; changing it
	 * makes previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 125166703394087819L;

	/**
	 * Primitive long, so an unset id reads 0 rather than null, and setId cannot be given null.
	 */
	private long id;

	private String deviceCode;

	/**
	 * Version, mask and gateway values are held as text; nothing here parses or validates their
	 * format.
	 */
	private String softwareVersion;
	private String hardwareVersion;
	private String subnetMask;


	private String gateway;


	private String projectPwd;

	private String masterCard;


	/**
	 * The counts are nullable Integers, so an unknown count stays null and is kept apart from an
	 * explicit 0.
	 */
	private Integer cardNum;


	private Integer pwdNum;


	private Integer recordNum;


	private String commModel;


	/**
	 * The enable switches are Integer rather than boolean, so they can also be null; no mapping of
	 * their values is applied in this class.
	 */
	private Integer accessEnable;

	private Integer commInfoEnable;


	private Integer expressDeliveryEnable;


	private String position;

	private String callingNum;

	/**
	 * vtoId and vtncId start at 0L instead of null, so a fresh instance reports 0 until set, while
	 * a setter call can still store null over that default.
	 */
	private Long vtoId = 0L;

	private Long vtncId = 0L;

	private String intercomDevIndex;

	private Integer unitEnable;

	private Integer buildingEnable;

	private Integer phaseEnable;
	private Integer liftEnable;
	private String sipId;
	private String sipPwd;

	private String firstName;
	private String lastName;
	/**
	 * Holds whatever list reference the setter received; neither the setter nor the getter copies
	 * it.
	 */
	private List<String> vthRelatedConfirmVTOSipId;
	private Integer isVideoNexus;
	/**
	 * Stored as the string it was set to; no UUID format is enforced.
	 */
	private String deviceUUID;

	/**
	 * 支持的协议版本号
	 */
	private Integer supportProtocolVersion;
	/**
	* 车位统计模式
	*/
	private Integer parkingStatisticsMode;
	/**
	* 市场区域
	*/
	private Integer marketArea;

	/**
	* 是否启用rtsp tls
	*/
	private Integer enableRtspTls;

	/**
	 * 雷达配置栏位
	 */
	private String radarDetectionVehicleRange;

	/**
	 * Like radarDetectionVehicleRange, the radar ranges, angle, location, direction and line
	 * values are raw strings, apart from the Integer range type, and none are parsed here.
	 */
	private String radarDetectionHumanRange;

	private String radarDetectionAngle;

	private Integer radarDetectionRangeType;

	private String radarDeviceLocation;

	private String radarDeviceDirection;

	private String radarDeviceLinePoints;

	private String radarDeviceLineLength;

	public Integer getParkingStatisticsMode() {
		return parkingStatisticsMode;
	}

	public void setParkingStatisticsMode(Integer parkingStatisticsMode) {
		this.parkingStatisticsMode = parkingStatisticsMode;
	}

	public Integer getSupportProtocolVersion() {
		return supportProtocolVersion;
	}

	public void setSupportProtocolVersion(Integer supportProtocolVersion) {
		this.supportProtocolVersion = supportProtocolVersion;
	}

	/**
	 * Object.clone copies each field value as is, so String and List fields point at the same
	 * objects in the copy and the source; clearing or adding to the list through one is seen by
	 * the other.
	 */
	@Override
	public DeviceExt clone() {
		try {
			// Because the class implements Cloneable, super.clone does not throw here, and a copy
			// of every field is returned.
			return (DeviceExt) super.clone();
		} catch (CloneNotSupportedException e) {
			// ignore
		}
		// Reached only if super.clone throws; the caller then gets default values, 0 for id and 0L
		// for vtoId and vtncId with all other fields null, instead of a copy.
		return new DeviceExt();
	}

	public Integer getMarketArea() {
		return marketArea;
	}

	public void setMarketArea(Integer marketArea) {
		this.marketArea = marketArea;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	/**
	 * Returns the primitive id, 0 for an instance whose id was never set.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getProjectPwd() {
		return projectPwd;
	}

	public void setProjectPwd(String projectPwd) {
		this.projectPwd = projectPwd;
	}

	public String getMasterCard() {
		return masterCard;
	}

	public void setMasterCard(String masterCard) {
		this.masterCard = masterCard;
	}

	public Integer getCardNum() {
		return cardNum;
	}

	public void setCardNum(Integer cardNum) {
		this.cardNum = cardNum;
	}

	public Integer getPwdNum() {
		return pwdNum;
	}

	public void setPwdNum(Integer pwdNum) {
		this.pwdNum = pwdNum;
	}

	public Integer getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(Integer recordNum) {
		this.recordNum = recordNum;
	}

	public String getCommModel() {
		return commModel;
	}

	public void setCommModel(String commModel) {
		this.commModel = commModel;
	}

	public Integer getAccessEnable() {
		return accessEnable;
	}

	public void setAccessEnable(Integer accessEnable) {
		this.accessEnable = accessEnable;
	}

	public Integer getCommInfoEnable() {
		return commInfoEnable;
	}

	public void setCommInfoEnable(Integer commInfoEnable) {
		this.commInfoEnable = commInfoEnable;
	}

	public Integer getExpressDeliveryEnable() {
		return expressDeliveryEnable;
	}

	public void setExpressDeliveryEnable(Integer expressDeliveryEnable) {
		this.expressDeliveryEnable = expressDeliveryEnable;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCallingNum() {
		return callingNum;
	}

	public void setCallingNum(String callingNum) {
		this.callingNum = callingNum;
	}

	public Long getVtoId() {
		return vtoId;
	}

	/**
	 * Accepts null, which replaces the 0L default and makes getVtoId return null.
	 */
	public void setVtoId(Long vtoId) {
		this.vtoId = vtoId;
	}

	public Long getVtncId() {
		return vtncId;
	}

	public void setVtncId(Long vtncId) {
		this.vtncId = vtncId;
	}

	public String getIntercomDevIndex() {
		return intercomDevIndex;
	}

	public void setIntercomDevIndex(String intercomDevIndex) {
		this.intercomDevIndex = intercomDevIndex;
	}

	public Integer getUnitEnable() {
		return unitEnable;
	}

	public void setUnitEnable(Integer unitEnable) {
		this.unitEnable = unitEnable;
	}

	public Integer getBuildingEnable() {
		return buildingEnable;
	}

	public void setBuildingEnable(Integer buildingEnable) {
		this.buildingEnable = buildingEnable;
	}

	public String getSipId() {
		return sipId;
	}

	public void setSipId(String sipId) {
		this.sipId = sipId;
	}

	public String getSipPwd() {
		return sipPwd;
	}

	public void setSipPwd(String sipPwd) {
		this.sipPwd = sipPwd;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object and in
	 * any clone sharing the list.
	 */
	public List<String> getVthRelatedConfirmVTOSipId() {
		return vthRelatedConfirmVTOSipId;
	}

	/**
	 * Stores the caller's list without copying, so later changes to it by the caller are seen
	 * here.
	 */
	public void setVthRelatedConfirmVTOSipId(List<String> vthRelatedConfirmVTOSipId) {
		this.vthRelatedConfirmVTOSipId = vthRelatedConfirmVTOSipId;
	}

	public Integer getIsVideoNexus() {
		return isVideoNexus;
	}

	public void setIsVideoNexus(Integer isVideoNexus) {
		this.isVideoNexus = isVideoNexus;
	}

	public Integer getPhaseEnable() {
		return phaseEnable;
	}

	public void setPhaseEnable(Integer phaseEnable) {
		this.phaseEnable = phaseEnable;
	}

	public Integer getLiftEnable() {
		return liftEnable;
	}

	public void setLiftEnable(Integer liftEnable) {
		this.liftEnable = liftEnable;
	}

	public Integer getEnableRtspTls() {
		return enableRtspTls;
	}

	public void setEnableRtspTls(Integer enableRtspTls) {
		this.enableRtspTls = enableRtspTls;
	}

	public String getRadarDetectionVehicleRange() {
		return radarDetectionVehicleRange;
	}

	public void setRadarDetectionVehicleRange(String radarDetectionVehicleRange) {
		this.radarDetectionVehicleRange = radarDetectionVehicleRange;
	}

	public String getRadarDetectionHumanRange() {
		return radarDetectionHumanRange;
	}

	public void setRadarDetectionHumanRange(String radarDetectionHumanRange) {
		this.radarDetectionHumanRange = radarDetectionHumanRange;
	}

	public String getRadarDetectionAngle() {
		return radarDetectionAngle;
	}

	public void setRadarDetectionAngle(String radarDetectionAngle) {
		this.radarDetectionAngle = radarDetectionAngle;
	}

	public Integer getRadarDetectionRangeType() {
		return radarDetectionRangeType;
	}

	/**
	 * The range type is the only radar setting held as an Integer; null means it was never set.
	 */
	public void setRadarDetectionRangeType(Integer radarDetectionRangeType) {
		this.radarDetectionRangeType = radarDetectionRangeType;
	}

	public String getRadarDeviceLocation() {
		return radarDeviceLocation;
	}

	public void setRadarDeviceLocation(String radarDeviceLocation) {
		this.radarDeviceLocation = radarDeviceLocation;
	}

	public String getRadarDeviceDirection() {
		return radarDeviceDirection;
	}

	public void setRadarDeviceDirection(String radarDeviceDirection) {
		this.radarDeviceDirection = radarDeviceDirection;
	}

	public String getRadarDeviceLinePoints() {
		return radarDeviceLinePoints;
	}

	public void setRadarDeviceLinePoints(String radarDeviceLinePoints) {
		this.radarDeviceLinePoints = radarDeviceLinePoints;
	}

	/**
	 * Returns the line length as the string it was set to; callers needing a number must parse it
	 * themselves.
	 */
	public String getRadarDeviceLineLength() {
		return radarDeviceLineLength;
	}

	public void setRadarDeviceLineLength(String radarDeviceLineLength) {
		this.radarDeviceLineLength = radarDeviceLineLength;
	}
}
