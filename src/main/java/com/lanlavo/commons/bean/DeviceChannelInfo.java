/*
 * A Serializable bean for one channel with plain getters and setters, holding no validation or
 * derived values. DeviceUnitInfo keeps a list of these and finds one by comparing channelSeq.
 * Every numeric field is boxed, so each stays null until set.
 */
package com.lanlavo.commons.bean;

import java.util.List;
import java.io.Serializable;

/**
 * A channel of a device unit, as held in the device cache.
 */
public class DeviceChannelInfo implements Serializable {

	/**
	 * Changing this id makes instances serialized under the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A text id held apart from the Integer channelSeq; the class does not tie the two together.
	 */
	private String channelId;

	private String channelName;

	/**
	 * The key that DeviceUnitInfo.getDeviceChannelInfoByChannelSeq compares with Integer.equals. A
	 * channel left with null here is never found. When two channels share a value, the lookup
	 * returns the first in list order.
	 */
	private Integer channelSeq;

	private String capability;

	/**
	 * A second Integer sequence beside channelSeq; nothing here keeps the two in step.
	 */
	private Integer encoderChnSeq;

	private String channelDevType;

	private String videoSource;

	/**
	 * Boxed Long, null until a map id is set.
	 */
	private Long mapId;

	/**
	 * Coordinates are held as text rather than numbers, so any format passes through unchanged and
	 * no range is checked.
	 */
	private String gpsX;

	private String gpsY;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getChannelSeq() {
		return channelSeq;
	}

	public void setChannelSeq(Integer channelSeq) {
		this.channelSeq = channelSeq;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public Integer getEncoderChnSeq() {
		return encoderChnSeq;
	}

	public void setEncoderChnSeq(Integer encoderChnSeq) {
		this.encoderChnSeq = encoderChnSeq;
	}

	public String getChannelDevType() {
		return channelDevType;
	}

	public void setChannelDevType(String channelDevType) {
		this.channelDevType = channelDevType;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public Long getMapId() {
		return mapId;
	}

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public String getGpsX() {
		return gpsX;
	}

	public void setGpsX(String gpsX) {
		this.gpsX = gpsX;
	}

	public String getGpsY() {
		return gpsY;
	}

	public void setGpsY(String gpsY) {
		this.gpsY = gpsY;
	}

	/**
	 * The type fields below are free text. The class accepts any value and checks none against a
	 * set of known kinds.
	 */
	private String channelType;

	private String channelSubtype;

	private String remoteType;

	private String cameraType;

	private String alarmType;

	private String sn;

	private Integer cameraFunctions;

	/**
	 * Address and port are separate fields, a String and an Integer. Either may be set without the
	 * other, and neither is validated.
	 */
	private String multicastIp;

	private Integer multicastPort;

	private String ipcIp;

	private Integer recordType;

	private Integer forPeopleCount;

	private Integer maxSplitNum;

	private String interfaceType;

	private String alarmLevel;

	private String signalType;

	private String accessType;

	private String posType;

	private String posModel;

	private Integer faceFunctions;

	private Integer targetDetection;

	/**
	 * Kept as plain text, with no format check.
	 */
	private String keyCode;

	private Integer faceAnalyseType;

	/**
	 * Boxed Long, null until a domain id is set.
	 */
	private Long domainId;

	/**
	 * Not derived from floorInfos. Setting either one leaves the other as it was, so the count and
	 * the list can disagree.
	 */
	private Integer floorNum;

	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * this bean. A null list is accepted.
	 */
	private List<DeviceChannelFloorInfo> floorInfos;

	/**
	 * Text, unlike the Integer channelSeq and encoderChnSeq, so compare it as a string.
	 */
	private String parentTargetSeq;

	private Integer streamType;

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelSubtype() {
		return channelSubtype;
	}

	public void setChannelSubtype(String channelSubtype) {
		this.channelSubtype = channelSubtype;
	}

	public String getRemoteType() {
		return remoteType;
	}

	public void setRemoteType(String remoteType) {
		this.remoteType = remoteType;
	}

	public String getCameraType() {
		return cameraType;
	}

	public void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public Integer getCameraFunctions() {
		return cameraFunctions;
	}

	public void setCameraFunctions(Integer cameraFunctions) {
		this.cameraFunctions = cameraFunctions;
	}

	public String getMulticastIp() {
		return multicastIp;
	}

	public void setMulticastIp(String multicastIp) {
		this.multicastIp = multicastIp;
	}

	public Integer getMulticastPort() {
		return multicastPort;
	}

	public void setMulticastPort(Integer multicastPort) {
		this.multicastPort = multicastPort;
	}

	public String getIpcIp() {
		return ipcIp;
	}

	public void setIpcIp(String ipcIp) {
		this.ipcIp = ipcIp;
	}

	public Integer getRecordType() {
		return recordType;
	}

	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}

	public Integer getForPeopleCount() {
		return forPeopleCount;
	}

	public void setForPeopleCount(Integer forPeopleCount) {
		this.forPeopleCount = forPeopleCount;
	}

	public Integer getMaxSplitNum() {
		return maxSplitNum;
	}

	public void setMaxSplitNum(Integer maxSplitNum) {
		this.maxSplitNum = maxSplitNum;
	}

	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(String alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public String getSignalType() {
		return signalType;
	}

	public void setSignalType(String signalType) {
		this.signalType = signalType;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getPosType() {
		return posType;
	}

	public void setPosType(String posType) {
		this.posType = posType;
	}

	public String getPosModel() {
		return posModel;
	}

	public void setPosModel(String posModel) {
		this.posModel = posModel;
	}

	public Integer getFaceFunctions() {
		return faceFunctions;
	}

	public void setFaceFunctions(Integer faceFunctions) {
		this.faceFunctions = faceFunctions;
	}

	public Integer getTargetDetection() {
		return targetDetection;
	}

	public void setTargetDetection(Integer targetDetection) {
		this.targetDetection = targetDetection;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public Integer getFaceAnalyseType() {
		return faceAnalyseType;
	}

	public void setFaceAnalyseType(Integer faceAnalyseType) {
		this.faceAnalyseType = faceAnalyseType;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Integer getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(Integer floorNum) {
		this.floorNum = floorNum;
	}

	public List<DeviceChannelFloorInfo> getFloorInfos() {
		return floorInfos;
	}

	public void setFloorInfos(List<DeviceChannelFloorInfo> floorInfos) {
		this.floorInfos = floorInfos;
	}

	public String getParentTargetSeq() {
		return parentTargetSeq;
	}

	public void setParentTargetSeq(String parentTargetSeq) {
		this.parentTargetSeq = parentTargetSeq;
	}

	public Integer getStreamType() {
		return streamType;
	}

	/**
	 * Plain assignment; null is accepted and no other field changes.
	 */
	public void setStreamType(Integer streamType) {
		this.streamType = streamType;
	}
}
