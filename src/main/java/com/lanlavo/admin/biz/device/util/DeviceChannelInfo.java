/*
 * Carries a device's probe answer as plain fields with accessors: identity and type values, radar
 * detection settings, a model and time zone, and the encoder and alarm-output channel lists.
 * formatNames is the one method with logic. It trims encoder channel names in place, so it changes
 * the CameraBean objects the list holds rather than building new ones.
 */
package com.lanlavo.admin.biz.device.util;

import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import java.util.List;

/**
 * What the SOSO probe answers about a device (its JSON): the reported type and identity besides the channel data.
 */
public class DeviceChannelInfo {

	private String type;

	private String category;

	private Integer subType;

	private String mac;

	private Integer vtoType;

	private Integer vtoDeviceType;

	private DeviceIntelligent deviceIntelligent;

	/**
	 * The four radar values are kept as the reported strings and nothing here parses them, so
	 * their units and format are whatever the device sent.
	 */
	private String radarDetectionVehicleRange;

	private String radarDetectionHumanRange;

	private String radarDetectionAngle;

	private String radarDetectionRangeType;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public Integer getVtoType() {
		return vtoType;
	}

	public void setVtoType(Integer vtoType) {
		this.vtoType = vtoType;
	}

	public Integer getVtoDeviceType() {
		return vtoDeviceType;
	}

	public void setVtoDeviceType(Integer vtoDeviceType) {
		this.vtoDeviceType = vtoDeviceType;
	}

	public DeviceIntelligent getDeviceIntelligent() {
		return deviceIntelligent;
	}

	public void setDeviceIntelligent(DeviceIntelligent deviceIntelligent) {
		this.deviceIntelligent = deviceIntelligent;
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

	public String getRadarDetectionRangeType() {
		return radarDetectionRangeType;
	}

	public void setRadarDetectionRangeType(String radarDetectionRangeType) {
		this.radarDetectionRangeType = radarDetectionRangeType;
	}

	/** trims the reported channel names (blank names are left for the platform's default names) */
	public void formatNames() {
		// A null encoder list leaves nothing to trim.
		if (encoderChannels != null) {
			for (CameraBean camera : encoderChannels) {
				// Null entries and null names are skipped. For example, "  Gate 1 " becomes "Gate
				// 1", and a name of only spaces becomes an empty string rather than null.
				if (camera != null && camera.getChannelName() != null) {
					camera.setChannelName(camera.getChannelName().trim());
				}
			}
		}
	}

	/**
	 * Alarm-output channels use the same CameraBean type as the encoder channels, but formatNames
	 * does not touch them.
	 */
	private List<CameraBean> alarmOutChannel;

	/**
	 * The reported count is stored apart from the alarm-output list, and nothing here keeps the
	 * two equal.
	 */
	private Integer alarmOutNum;

	private String model;

	private TimezoneInfo timezoneInfo;

	public List<CameraBean> getAlarmOutChannel() {
		return alarmOutChannel;
	}

	public void setAlarmOutChannel(List<CameraBean> alarmOutChannel) {
		this.alarmOutChannel = alarmOutChannel;
	}

	public Integer getAlarmOutNum() {
		return alarmOutNum;
	}

	public void setAlarmOutNum(Integer alarmOutNum) {
		this.alarmOutNum = alarmOutNum;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public TimezoneInfo getTimezoneInfo() {
		return timezoneInfo;
	}

	public void setTimezoneInfo(TimezoneInfo timezoneInfo) {
		this.timezoneInfo = timezoneInfo;
	}

	/**
	 * This is the only list formatNames changes; its place below the methods has no effect in
	 * Java.
	 */
	private List<CameraBean> encoderChannels;

	public List<CameraBean> getEncoderChannels() {
		return encoderChannels;
	}

	public void setEncoderChannels(List<CameraBean> encoderChannels) {
		this.encoderChannels = encoderChannels;
	}
}
