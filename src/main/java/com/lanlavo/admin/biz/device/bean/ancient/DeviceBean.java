package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.util.ChannelIdUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A device with its encoder units and channels, as read from the device tables.
 */
public class DeviceBean {

	private static final Pattern IPV4_PATTERN = Pattern.compile(
			"^([1-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}$");

	private String code;

	private String name;

	private Integer category;

	private String type;

	private Integer onlineStatus;

	private String offLineReason;

	private String deviceIp;

	private Integer devicePort;

	private String loginType;

	private String protocol;

	private String manufacturer;

	private String serverCode;

	private List<EncoderUnit> encoderUnits;
	private Long domainId;

	private String orgCode;

	public DeviceType getDeviceType() {
		return DeviceType.getDeviceType(category, type);
	}

	/**
	 * The cache form of this device (its main fields and encoder channels).
	 */
	public DeviceInfo convertToDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setCode(code);
		deviceInfo.setName(name);
		deviceInfo.setCategory(category);
		deviceInfo.setType(type);
		deviceInfo.setStatus(onlineStatus);
		deviceInfo.setDeviceIp(deviceIp);
		deviceInfo.setDevicePort(devicePort);
		deviceInfo.setLoginType(loginType);
		deviceInfo.setProtocol(protocol);
		deviceInfo.setManufacturer(manufacturer);
		deviceInfo.setVideoServerCode(serverCode);
		deviceInfo.setDomainId(domainId);
		deviceInfo.setOrgCode(orgCode);
		if (null != encoderUnits) {
			List<DeviceUnitInfo> units = new ArrayList<>();
			for (EncoderUnit encoderUnit : encoderUnits) {
				DeviceUnitInfo unitInfo = new DeviceUnitInfo();
				unitInfo.setUnitType(UnitType.Encoder.getType());
				unitInfo.setUnitSeq(encoderUnit.getSeq());
				List<DeviceChannelInfo> channels = new ArrayList<>();
				if (null != encoderUnit.getChannels()) {
					for (EncoderChannel channel : encoderUnit.getChannels()) {
						DeviceChannelInfo channelInfo = new DeviceChannelInfo();
						channelInfo.setChannelId(ChannelIdUtils.toChannelId(code, UnitType.Encoder.getType(), encoderUnit.getSeq(), channel.getSeq()));
						channelInfo.setChannelName(channel.getChannelName());
						channelInfo.setChannelSeq(channel.getSeq());
						channelInfo.setCapability(channel.getCapability());
						channels.add(channelInfo);
					}
				}
				unitInfo.setChannels(channels);
				units.add(unitInfo);
			}
			deviceInfo.setUnits(units);
		}
		return deviceInfo;
	}

	/**
	 * 按IP地址添加的设备
	 */
	public boolean isAddTypeIp() {
		return !isLoginByProxy() && (null == deviceIp || IPV4_PATTERN.matcher(deviceIp).matches());
	}

	/**
	 * 按域名添加的设备
	 */
	public boolean isAddTypeDomain() {
		return !isLoginByProxy() && null != deviceIp && !IPV4_PATTERN.matcher(deviceIp).matches();
	}

	private boolean isLoginByProxy() {
		return LoginType.ONVIF.getType().equals(loginType) || LoginType.GB28181.getType().equals(loginType)
				|| LoginType.REGIST.getType().equals(loginType) || LoginType.P2P.getType().equals(loginType);
	}

	/**
	 * 大华设备
	 */
	public boolean isDahuaDevice() {
		return "1".equals(manufacturer);
	}

	/**
	 * 海康设备
	 */
	public boolean isHaikangDevice() {
		return "2".equals(manufacturer);
	}

	/**
	 * 九州设备
	 */
	public boolean isJiuZhouDevice() {
		return "3".equals(manufacturer);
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

	public Integer getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public String getOffLineReason() {
		return offLineReason;
	}

	public void setOffLineReason(String offLineReason) {
		this.offLineReason = offLineReason;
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

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public List<EncoderUnit> getEncoderUnits() {
		return encoderUnits;
	}

	public void setEncoderUnits(List<EncoderUnit> encoderUnits) {
		this.encoderUnits = encoderUnits;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
