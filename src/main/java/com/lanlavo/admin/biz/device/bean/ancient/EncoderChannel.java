/*
 * Holds one encoder channel row on top of the map-channel base, with video settings, a multicast
 * address, camera and face function codes and an optional ITC lane extension. The channel name
 * lives in the base's name field, and getChannelName and setChannelName forward to it.
 * Capabilities live in the base's capability string as one '0' or '1' character per
 * ChannelCapability index. addCapability and removeCapability both go through setCapabilityBit.
 * The change markers for key-board code, multicast and capability are plain fields that callers
 * set.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.util.AbstractMapChannel;

/**
 * An encoder channel row (adm_dev_encoder_chn).
 */
public class EncoderChannel extends AbstractMapChannel {

	private String ipcIp;

	private String multicastIp;

	/**
	 * Boxed Integer, so an unset port is null rather than 0.
	 */
	private Integer multicastPort;

	private Integer recordType;

	private Integer targetDetection;

	private String cameraType;

	private Integer cameraFunctions;

	private String channelRemoteType;

	private String channelSubtype;

	private Integer faceFunctions;

	private Integer streamType;

	private String keyBoardCode;

	/**
	 * Kept as text. isKeyBoardCodeChanged turns it into a boolean.
	 */
	private String keyBoardCodeChanged;

	/**
	 * Primitive boolean, so it is false until set, unlike the nullable capabilityChange.
	 */
	private boolean multicastChanged;

	private Integer pcFlag;

	private String capabilityCodes;

	/**
	 * Boxed Boolean, so it can be null as well as true or false.
	 */
	private Boolean capabilityChange;

	/**
	 * Lane extension for ITC devices. It stays null until set.
	 */
	private EncoderChannelExt ext;

	public String getCameraType() {
		return cameraType;
	}

	public void setCameraType(String cameraType) {
		this.cameraType = cameraType;
	}

	public Integer getCameraFunctions() {
		return cameraFunctions;
	}

	public void setCameraFunctions(Integer cameraFunctions) {
		this.cameraFunctions = cameraFunctions;
	}

	public String getChannelRemoteType() {
		return channelRemoteType;
	}

	public void setChannelRemoteType(String channelRemoteType) {
		this.channelRemoteType = channelRemoteType;
	}

	public String getChannelSubtype() {
		return channelSubtype;
	}

	public void setChannelSubtype(String channelSubtype) {
		this.channelSubtype = channelSubtype;
	}

	public Integer getFaceFunctions() {
		return faceFunctions;
	}

	public void setFaceFunctions(Integer faceFunctions) {
		this.faceFunctions = faceFunctions;
	}

	public Integer getStreamType() {
		return streamType;
	}

	public void setStreamType(Integer streamType) {
		this.streamType = streamType;
	}

	public String getKeyBoardCode() {
		return keyBoardCode;
	}

	public void setKeyBoardCode(String keyBoardCode) {
		this.keyBoardCode = keyBoardCode;
	}

	public String getKeyBoardCodeChanged() {
		return keyBoardCodeChanged;
	}

	public void setKeyBoardCodeChanged(String keyBoardCodeChanged) {
		this.keyBoardCodeChanged = keyBoardCodeChanged;
	}

	public boolean isMulticastChanged() {
		return multicastChanged;
	}

	public void setMulticastChanged(boolean multicastChanged) {
		this.multicastChanged = multicastChanged;
	}

	public Integer getPcFlag() {
		return pcFlag;
	}

	public void setPcFlag(Integer pcFlag) {
		this.pcFlag = pcFlag;
	}

	public String getCapabilityCodes() {
		return capabilityCodes;
	}

	public void setCapabilityCodes(String capabilityCodes) {
		this.capabilityCodes = capabilityCodes;
	}

	public Boolean getCapabilityChange() {
		return capabilityChange;
	}

	public void setCapabilityChange(Boolean capabilityChange) {
		this.capabilityChange = capabilityChange;
	}

	public EncoderChannelExt getExt() {
		return ext;
	}

	public void setExt(EncoderChannelExt ext) {
		this.ext = ext;
	}

	/**
	 * Aliases the base name, so callers that use channelName and callers that use name see the
	 * same value.
	 */
	public String getChannelName() {
		return getName();
	}

	public void setChannelName(String channelName) {
		setName(channelName);
	}

	/** whether the key-board code was changed ("true") */
	public boolean isKeyBoardCodeChanged() {
		// Boolean.parseBoolean ignores case and returns false for null, so only "true" in any case
		// gives true. Any other text, including "1" or "yes", gives false.
		return Boolean.parseBoolean(keyBoardCodeChanged);
	}

	/** sets the capability's position of the capability string to '1' */
	public void addCapability(ChannelCapability channelCapability) {
		setCapabilityBit(channelCapability, '1');
	}

	/** sets the capability's position of the capability string to '0' */
	public void removeCapability(ChannelCapability channelCapability) {
		setCapabilityBit(channelCapability, '0');
	}

	/**
	 * Rewrites the capability string with one position changed and keeps every other position.
	 * Example: capability "10" and an index of 4 pad to "10000", and setting '1' then gives
	 * "10001". A null capability starts from an empty string, so index 2 with '1' gives "001".
	 */
	private void setCapabilityBit(ChannelCapability channelCapability, char bit) {
		StringBuilder sb = new StringBuilder(getCapability() == null ? "" : getCapability());
		// Pads with '0' until the index falls inside the string, so an unset position reads as
		// lacking the capability. A negative index makes setCharAt throw.
		while (sb.length() <= channelCapability.getIndex()) {
			sb.append('0');
		}
		sb.setCharAt(channelCapability.getIndex(), bit);
		// Writes the whole string back, because the base holds the capability as one String.
		setCapability(sb.toString());
	}

	public String getIpcIp() {
		return ipcIp;
	}

	public void setIpcIp(String ipcIp) {
		this.ipcIp = ipcIp;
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

	public Integer getRecordType() {
		return recordType;
	}

	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}

	public Integer getTargetDetection() {
		return targetDetection;
	}

	public void setTargetDetection(Integer targetDetection) {
		this.targetDetection = targetDetection;
	}
}
