/*
 * Gathers everything about one device in one mutable bean: the core row fields, login and add-type
 * details, the time zone and extension, per-type unit lists, channel counts and form-only values.
 * convertToDevice and copyPropertiesNotNullValuesToDevice write the bean into a Device row, and
 * convertToDeviceBean(Device) reads a row back. convertToDeviceInfo builds a DeviceInfo that
 * carries encoder channels only. getUnits maps a UnitType code to one of the unit lists, and
 * getChannelBeanMap and getAllChannelBeanList walk those lists. Nothing here is synchronised, and
 * every list is held by reference.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.FailedAddDevice;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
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

	/**
	 * This is the only unit list that convertToDeviceInfo carries over, and it is what getUnits
	 * returns for UnitType.Encoder.
	 */
	private List<EncoderUnit> encoderUnits;

	/**
	 * The type is worked out from category and type on each call and nothing is cached, so
	 * changing either field changes the result at once.
	 */
	public DeviceType getDeviceType() {
		return DeviceType.getDeviceType(category, type);
	}

	/**
	 * The cache form of this device (its main fields, capability, protocol version, time zone and encoder channels).
	 */
	public DeviceInfo convertToDeviceInfo() {
		// Fields are copied one to one, so nulls stay null. offLineReason, the login name and
		// password, sn and every non-encoder unit list are not carried into the DeviceInfo.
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
		deviceInfo.setCapability(deviceCapability);
		// sipId and supportProtocolVersion come only from ext, so with no ext both stay unset on
		// the DeviceInfo.
		if (null != ext) {
			deviceInfo.setSipId(ext.getSipId());
			deviceInfo.setSupportProtocolVersion(ext.getSupportProtocolVersion());
		}
		// Without a timezone bean, neither the offset nor the daylight-saving flag is set.
		if (null != timezoneBean) {
			deviceInfo.setTimezoneOffset(timezoneBean.getTimezoneOffset());
			// Only an Integer equal to 1 turns daylight saving on: 1 gives 1, while null, 0 or 2
			// all give 0.
			deviceInfo.setEnableDst(Integer.valueOf(1).equals(timezoneBean.getEnableDst()) ? 1 : 0);
		}
		// A null encoder list leaves units unset, while an empty list gives an empty units list,
		// so the two cases stay distinct.
		if (null != encoderUnits) {
			List<DeviceUnitInfo> units = new ArrayList<>();
			for (EncoderUnit encoderUnit : encoderUnits) {
				DeviceUnitInfo unitInfo = new DeviceUnitInfo();
				unitInfo.setUnitType(UnitType.Encoder.getType());
				unitInfo.setUnitSeq(encoderUnit.getSeq());
				List<DeviceChannelInfo> channels = new ArrayList<>();
				// A unit with no channel list still appears in units, with an empty channel list.
				if (null != encoderUnit.getChannels()) {
					for (EncoderChannel channel : encoderUnit.getChannels()) {
						DeviceChannelInfo channelInfo = new DeviceChannelInfo();
						// Each channel id is derived from the device code, the Encoder unit type
						// code, the unit seq and the channel seq, so changing the code or either
						// seq changes the id.
						channelInfo.setChannelId(ChannelIdUtils.toChannelId(code, UnitType.Encoder.getType(), encoderUnit.getSeq(), channel.getSeq()));
						channelInfo.setChannelName(channel.getChannelName());
						channelInfo.setChannelSeq(channel.getSeq());
						channelInfo.setCapability(channel.getCapability());
						// Every channel gets the device's domain id, not a value of its own.
						channelInfo.setDomainId(domainId);
						channelInfo.setMapId(channel.getMapId());
						// A coordinate becomes its String.valueOf text, and a null coordinate
						// stays null rather than becoming the text null.
						channelInfo.setGpsX(null == channel.getGpsX() ? null : String.valueOf(channel.getGpsX()));
						channelInfo.setGpsY(null == channel.getGpsY() ? null : String.valueOf(channel.getGpsY()));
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
		// For login types ONVIF, GB28181, REGIST and P2P, both this check and isAddTypeDomain are
		// false. For any other login type exactly one of the two is true, and a null IP counts as
		// added by IP here.
		return !isLoginByProxy() && (null == deviceIp || IPV4_PATTERN.matcher(deviceIp).matches());
	}

	/**
	 * 按域名添加的设备
	 */
	public boolean isAddTypeDomain() {
		return !isLoginByProxy() && null != deviceIp && !IPV4_PATTERN.matcher(deviceIp).matches();
	}

	/**
	 * Compares the stored text with each of the four LoginType codes, so a null loginType matches
	 * none and is not treated as a proxy login.
	 */
	private boolean isLoginByProxy() {
		return LoginType.ONVIF.getType().equals(loginType) || LoginType.GB28181.getType().equals(loginType)
				|| LoginType.REGIST.getType().equals(loginType) || LoginType.P2P.getType().equals(loginType);
	}

	/**
	 * 大华设备
	 */
	public boolean isDahuaDevice() {
		// This is a case-sensitive compare of the manufacturer code with the text 1. Here and in
		// the two checks below, a null manufacturer gives false, and at most one of the three can
		// be true since each tests a different code.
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

	/**
	 * This is a primitive, so a bean never given an id holds 0, the same value
	 * convertToUnAuthDeviceBean sets.
	 */
	private long id;

	private Long domainId;

	private Long orgId;

	private String orgCode;

	private String orgName;

	private String originalOrgCode;

	/**
	 * Read by isAddTypeRegist, isAddTypeSn and isAddTypeIpScope, which match the exact texts
	 * regist, sn and ipScope.
	 */
	private String addType;

	private boolean edit;

	private String startIp;

	private String endIp;

	private String sn;

	private String registDeviceCode;

	private boolean keepIpAndPort;

	private boolean cascading;

	private String loginName;

	private String loginPass;

	/**
	 * The source of sipId and supportProtocolVersion in convertToDeviceInfo. It may be null.
	 */
	private DeviceExt ext;

	/**
	 * The source of the offset and daylight-saving flag in convertToDeviceInfo. It may be null.
	 */
	private DeviceTimezoneBean timezoneBean;

	private List<DecoderUnit> decoderUnits;

	private List<AlarmInputUnit> alarmInputUnits;

	private List<AlarmOutputUnit> alarmOutputUnits;

	private List<AccessControlUnit> accessControlUnits;

	private List<PosUnit> posUnits;

	private List<VirtualUnit> virUnits;

	private List<LedUnit> ledUnits;

	private List<CviAlarmUnit> cviAlarmUnits;

	private List<BoxAlarmUnit> boxAlarmUnits;

	private List<AudioLightAlarmUnit> audioLightAlarmUnits;

	private List<LiftControllerUnit> liftControllerUnits;

	private List<ParkingSpaceUnit> parkingSpaceUnits;

	private List<LedPartitionUnit> ledPartitionUnits;

	private List<EasUnit> easUnits;

	private List<AlarmSignalUnit> alarmSignalUnits;

	/**
	 * voiceUnits, dynEnvUnits, screenOutputUnits and doorSubControllers have no case in getUnits,
	 * so getChannelBeanMap and getAllChannelBeanList never reach their channels.
	 */
	private List<VoiceUnit> voiceUnits;

	private List<DynEnvUnit> dynEnvUnits;

	private List<ScreenOutputUnit> screenOutputUnits;

	private List<DoorSubController> doorSubControllers;

	private GroupedChannelBeans groupedChannelBeans;

	private Integer encodeChannelNum;

	private Integer decoderChannelCount;

	private Integer alarminChannelNum;

	private Integer alarmoutChannelNum;

	private Integer accessChannelCount;

	private Integer posChannelCount;

	private Integer virtualChannelCount;

	private Integer liftChannelCount;

	private Integer liftFloorCount;

	private Integer parkingSpaceCount;

	private Integer ledPartitionCount;

	private Integer easChannelCount;

	private Integer alarmSignalChannelCount;

	private Integer extraAlarmInChannelCount;

	private Integer conbineStatus;

	private String decoderMode;

	private Long createdUserId;

	private Long updatedUserId;

	private String deviceCapability;

	private String deviceModelStr;

	private String model;

	private String manufacturerName;

	private Integer height;

	private Integer width;

	private LedPartitionInfo ledPartitionInfo;

	private ParkingSpaceInfo parkingSpaceInfo;

	/**
	 * Compared with category by isDeviceCategoryChanged. It stays null unless set, which makes
	 * that check false.
	 */
	private Integer oldCategory;

	private Integer opertorType;

	private Integer parkingStatisticsMode;

	private List<FailedAddDevice> failedAddDevices;

	private String ids;

	private List<String> deviceCodes;

	private String alarmRecordPosition;

	private Integer searchStatus;

	private boolean correctDeviceType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOriginalOrgCode() {
		return originalOrgCode;
	}

	public void setOriginalOrgCode(String originalOrgCode) {
		this.originalOrgCode = originalOrgCode;
	}

	public String getAddType() {
		return addType;
	}

	public void setAddType(String addType) {
		this.addType = addType;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public String getStartIp() {
		return startIp;
	}

	public void setStartIp(String startIp) {
		this.startIp = startIp;
	}

	public String getEndIp() {
		return endIp;
	}

	public void setEndIp(String endIp) {
		this.endIp = endIp;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getRegistDeviceCode() {
		return registDeviceCode;
	}

	public void setRegistDeviceCode(String registDeviceCode) {
		this.registDeviceCode = registDeviceCode;
	}

	public boolean isKeepIpAndPort() {
		return keepIpAndPort;
	}

	public void setKeepIpAndPort(boolean keepIpAndPort) {
		this.keepIpAndPort = keepIpAndPort;
	}

	public boolean isCascading() {
		return cascading;
	}

	public void setCascading(boolean cascading) {
		this.cascading = cascading;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPass() {
		return loginPass;
	}

	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}

	public DeviceExt getExt() {
		return ext;
	}

	public void setExt(DeviceExt ext) {
		this.ext = ext;
	}

	public DeviceTimezoneBean getTimezoneBean() {
		return timezoneBean;
	}

	public void setTimezoneBean(DeviceTimezoneBean timezoneBean) {
		this.timezoneBean = timezoneBean;
	}

	public List<DecoderUnit> getDecoderUnits() {
		return decoderUnits;
	}

	public void setDecoderUnits(List<DecoderUnit> decoderUnits) {
		this.decoderUnits = decoderUnits;
	}

	public List<AlarmInputUnit> getAlarmInputUnits() {
		return alarmInputUnits;
	}

	public void setAlarmInputUnits(List<AlarmInputUnit> alarmInputUnits) {
		this.alarmInputUnits = alarmInputUnits;
	}

	public List<AlarmOutputUnit> getAlarmOutputUnits() {
		return alarmOutputUnits;
	}

	public void setAlarmOutputUnits(List<AlarmOutputUnit> alarmOutputUnits) {
		this.alarmOutputUnits = alarmOutputUnits;
	}

	public List<AccessControlUnit> getAccessControlUnits() {
		return accessControlUnits;
	}

	public void setAccessControlUnits(List<AccessControlUnit> accessControlUnits) {
		this.accessControlUnits = accessControlUnits;
	}

	public List<PosUnit> getPosUnits() {
		return posUnits;
	}

	public void setPosUnits(List<PosUnit> posUnits) {
		this.posUnits = posUnits;
	}

	public List<VirtualUnit> getVirUnits() {
		return virUnits;
	}

	public void setVirUnits(List<VirtualUnit> virUnits) {
		this.virUnits = virUnits;
	}

	public List<LedUnit> getLedUnits() {
		return ledUnits;
	}

	public void setLedUnits(List<LedUnit> ledUnits) {
		this.ledUnits = ledUnits;
	}

	public List<CviAlarmUnit> getCviAlarmUnits() {
		return cviAlarmUnits;
	}

	public void setCviAlarmUnits(List<CviAlarmUnit> cviAlarmUnits) {
		this.cviAlarmUnits = cviAlarmUnits;
	}

	public List<BoxAlarmUnit> getBoxAlarmUnits() {
		return boxAlarmUnits;
	}

	public void setBoxAlarmUnits(List<BoxAlarmUnit> boxAlarmUnits) {
		this.boxAlarmUnits = boxAlarmUnits;
	}

	public List<AudioLightAlarmUnit> getAudioLightAlarmUnits() {
		return audioLightAlarmUnits;
	}

	public void setAudioLightAlarmUnits(List<AudioLightAlarmUnit> audioLightAlarmUnits) {
		this.audioLightAlarmUnits = audioLightAlarmUnits;
	}

	public List<LiftControllerUnit> getLiftControllerUnits() {
		return liftControllerUnits;
	}

	public void setLiftControllerUnits(List<LiftControllerUnit> liftControllerUnits) {
		this.liftControllerUnits = liftControllerUnits;
	}

	public List<ParkingSpaceUnit> getParkingSpaceUnits() {
		return parkingSpaceUnits;
	}

	public void setParkingSpaceUnits(List<ParkingSpaceUnit> parkingSpaceUnits) {
		this.parkingSpaceUnits = parkingSpaceUnits;
	}

	public List<LedPartitionUnit> getLedPartitionUnits() {
		return ledPartitionUnits;
	}

	public void setLedPartitionUnits(List<LedPartitionUnit> ledPartitionUnits) {
		this.ledPartitionUnits = ledPartitionUnits;
	}

	public List<EasUnit> getEasUnits() {
		return easUnits;
	}

	public void setEasUnits(List<EasUnit> easUnits) {
		this.easUnits = easUnits;
	}

	public List<AlarmSignalUnit> getAlarmSignalUnits() {
		return alarmSignalUnits;
	}

	public void setAlarmSignalUnits(List<AlarmSignalUnit> alarmSignalUnits) {
		this.alarmSignalUnits = alarmSignalUnits;
	}

	public List<VoiceUnit> getVoiceUnits() {
		return voiceUnits;
	}

	public void setVoiceUnits(List<VoiceUnit> voiceUnits) {
		this.voiceUnits = voiceUnits;
	}

	public List<DynEnvUnit> getDynEnvUnits() {
		return dynEnvUnits;
	}

	public void setDynEnvUnits(List<DynEnvUnit> dynEnvUnits) {
		this.dynEnvUnits = dynEnvUnits;
	}

	public List<ScreenOutputUnit> getScreenOutputUnits() {
		return screenOutputUnits;
	}

	public void setScreenOutputUnits(List<ScreenOutputUnit> screenOutputUnits) {
		this.screenOutputUnits = screenOutputUnits;
	}

	public List<DoorSubController> getDoorSubControllers() {
		return doorSubControllers;
	}

	public void setDoorSubControllers(List<DoorSubController> doorSubControllers) {
		this.doorSubControllers = doorSubControllers;
	}

	public GroupedChannelBeans getGroupedChannelBeans() {
		return groupedChannelBeans;
	}

	public void setGroupedChannelBeans(GroupedChannelBeans groupedChannelBeans) {
		this.groupedChannelBeans = groupedChannelBeans;
	}

	public Integer getEncodeChannelNum() {
		return encodeChannelNum;
	}

	public void setEncodeChannelNum(Integer encodeChannelNum) {
		this.encodeChannelNum = encodeChannelNum;
	}

	public Integer getDecoderChannelCount() {
		return decoderChannelCount;
	}

	public void setDecoderChannelCount(Integer decoderChannelCount) {
		this.decoderChannelCount = decoderChannelCount;
	}

	public Integer getAlarminChannelNum() {
		return alarminChannelNum;
	}

	public void setAlarminChannelNum(Integer alarminChannelNum) {
		this.alarminChannelNum = alarminChannelNum;
	}

	public Integer getAlarmoutChannelNum() {
		return alarmoutChannelNum;
	}

	public void setAlarmoutChannelNum(Integer alarmoutChannelNum) {
		this.alarmoutChannelNum = alarmoutChannelNum;
	}

	public Integer getAccessChannelCount() {
		return accessChannelCount;
	}

	public void setAccessChannelCount(Integer accessChannelCount) {
		this.accessChannelCount = accessChannelCount;
	}

	public Integer getPosChannelCount() {
		return posChannelCount;
	}

	public void setPosChannelCount(Integer posChannelCount) {
		this.posChannelCount = posChannelCount;
	}

	public Integer getVirtualChannelCount() {
		return virtualChannelCount;
	}

	public void setVirtualChannelCount(Integer virtualChannelCount) {
		this.virtualChannelCount = virtualChannelCount;
	}

	public Integer getLiftChannelCount() {
		return liftChannelCount;
	}

	public void setLiftChannelCount(Integer liftChannelCount) {
		this.liftChannelCount = liftChannelCount;
	}

	public Integer getLiftFloorCount() {
		return liftFloorCount;
	}

	public void setLiftFloorCount(Integer liftFloorCount) {
		this.liftFloorCount = liftFloorCount;
	}

	public Integer getParkingSpaceCount() {
		return parkingSpaceCount;
	}

	public void setParkingSpaceCount(Integer parkingSpaceCount) {
		this.parkingSpaceCount = parkingSpaceCount;
	}

	public Integer getLedPartitionCount() {
		return ledPartitionCount;
	}

	public void setLedPartitionCount(Integer ledPartitionCount) {
		this.ledPartitionCount = ledPartitionCount;
	}

	public Integer getEasChannelCount() {
		return easChannelCount;
	}

	public void setEasChannelCount(Integer easChannelCount) {
		this.easChannelCount = easChannelCount;
	}

	public Integer getAlarmSignalChannelCount() {
		return alarmSignalChannelCount;
	}

	public void setAlarmSignalChannelCount(Integer alarmSignalChannelCount) {
		this.alarmSignalChannelCount = alarmSignalChannelCount;
	}

	public Integer getExtraAlarmInChannelCount() {
		return extraAlarmInChannelCount;
	}

	public void setExtraAlarmInChannelCount(Integer extraAlarmInChannelCount) {
		this.extraAlarmInChannelCount = extraAlarmInChannelCount;
	}

	public Integer getConbineStatus() {
		return conbineStatus;
	}

	public void setConbineStatus(Integer conbineStatus) {
		this.conbineStatus = conbineStatus;
	}

	public String getDecoderMode() {
		return decoderMode;
	}

	public void setDecoderMode(String decoderMode) {
		this.decoderMode = decoderMode;
	}

	public Long getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(Long createdUserId) {
		this.createdUserId = createdUserId;
	}

	public Long getUpdatedUserId() {
		return updatedUserId;
	}

	public void setUpdatedUserId(Long updatedUserId) {
		this.updatedUserId = updatedUserId;
	}

	public String getDeviceCapability() {
		return deviceCapability;
	}

	public void setDeviceCapability(String deviceCapability) {
		this.deviceCapability = deviceCapability;
	}

	public String getDeviceModelStr() {
		return deviceModelStr;
	}

	public void setDeviceModelStr(String deviceModelStr) {
		this.deviceModelStr = deviceModelStr;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public LedPartitionInfo getLedPartitionInfo() {
		return ledPartitionInfo;
	}

	public void setLedPartitionInfo(LedPartitionInfo ledPartitionInfo) {
		this.ledPartitionInfo = ledPartitionInfo;
	}

	public ParkingSpaceInfo getParkingSpaceInfo() {
		return parkingSpaceInfo;
	}

	public void setParkingSpaceInfo(ParkingSpaceInfo parkingSpaceInfo) {
		this.parkingSpaceInfo = parkingSpaceInfo;
	}

	public Integer getOldCategory() {
		return oldCategory;
	}

	public void setOldCategory(Integer oldCategory) {
		this.oldCategory = oldCategory;
	}

	public Integer getOpertorType() {
		return opertorType;
	}

	public void setOpertorType(Integer opertorType) {
		this.opertorType = opertorType;
	}

	public Integer getParkingStatisticsMode() {
		return parkingStatisticsMode;
	}

	public void setParkingStatisticsMode(Integer parkingStatisticsMode) {
		this.parkingStatisticsMode = parkingStatisticsMode;
	}

	public List<FailedAddDevice> getFailedAddDevices() {
		return failedAddDevices;
	}

	public void setFailedAddDevices(List<FailedAddDevice> failedAddDevices) {
		this.failedAddDevices = failedAddDevices;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public List<String> getDeviceCodes() {
		return deviceCodes;
	}

	public void setDeviceCodes(List<String> deviceCodes) {
		this.deviceCodes = deviceCodes;
	}

	public String getAlarmRecordPosition() {
		return alarmRecordPosition;
	}

	public void setAlarmRecordPosition(String alarmRecordPosition) {
		this.alarmRecordPosition = alarmRecordPosition;
	}

	public Integer getSearchStatus() {
		return searchStatus;
	}

	public void setSearchStatus(Integer searchStatus) {
		this.searchStatus = searchStatus;
	}

	public boolean isCorrectDeviceType() {
		return correctDeviceType;
	}

	public void setCorrectDeviceType(boolean correctDeviceType) {
		this.correctDeviceType = correctDeviceType;
	}

	/**
	 * An alias of getCode with no matching setter, so the property copy in
	 * convertToUnAuthDeviceBean carries this value through getCode and setCode instead.
	 */
	public String getDeviceCode() {
		return code;
	}

	/**
	 * getIp and setIp read and write deviceIp, the same field as getDeviceIp and setDeviceIp, so
	 * whichever setter runs last wins.
	 */
	public String getIp() {
		return deviceIp;
	}

	public void setIp(String ip) {
		this.deviceIp = ip;
	}

	/**
	 * Reads devicePort. setPort, near the end of the class, is its setter.
	 */
	public Integer getPort() {
		return devicePort;
	}

	/**
	 * setVideoServerCode and setServerCode both write serverCode, so each overwrites the other.
	 */
	public String getVideoServerCode() {
		return serverCode;
	}

	public void setVideoServerCode(String videoServerCode) {
		this.serverCode = videoServerCode;
	}

	/** added by register id (active registration) */
	public boolean isAddTypeRegist() {
		// This is an exact, case-sensitive match, so Regist or a null addType gives false. The
		// same holds for the sn and ipScope checks below.
		return "regist".equals(addType);
	}

	/** added by serial number (P2P) */
	public boolean isAddTypeSn() {
		return "sn".equals(addType);
	}

	/** added as an IP range (startIp..endIp) */
	public boolean isAddTypeIpScope() {
		return "ipScope".equals(addType);
	}

	/** logs in over ONVIF */
	public boolean isAddTypeOnvif() {
		// Unlike the other isAddType checks, this one looks at loginType, not addType.
		return LoginType.ONVIF.getType().equals(loginType);
	}

	/** the category was changed by this edit */
	public boolean isDeviceCategoryChanged() {
		// For example, old 1 and category 2 give true, old 1 and category null also give true, and
		// an old value of null gives false whatever category holds.
		return oldCategory != null && !oldCategory.equals(category);
	}

	/** the units of the unit type (UnitType code) */
	public List<? extends AbstractUnit> getUnits(Integer unitType) {
		// A code that getByType maps to no constant returns null here.
		UnitType type = UnitType.getByType(unitType);
		if (type == null) {
			return null;
		}
		// Returns the stored list itself, so a caller that changes it changes this bean. A type
		// whose list was never set gives null, and so does any type without a case.
		switch (type) {
			case Encoder: return encoderUnits;
			case Decoder: return decoderUnits;
			case AlarmInput: return alarmInputUnits;
			case AlarmOutput: return alarmOutputUnits;
			case AccessControl: return accessControlUnits;
			case Pos: return posUnits;
			case Virtual: return virUnits;
			case Led: return ledUnits;
			case CviAlarm: return cviAlarmUnits;
			case BoxAlarm: return boxAlarmUnits;
			case AudioLightAlarm: return audioLightAlarmUnits;
			case LiftController: return liftControllerUnits;
			case ParkingSpace: return parkingSpaceUnits;
			case LedPartition: return ledPartitionUnits;
			case Eas: return easUnits;
			case AlarmSignal: return alarmSignalUnits;
			default: return null;
		}
	}

	/** the channels of the unit type by their seq */
	@SuppressWarnings("unchecked")
	public <T extends AbstractChannel> Map<Integer, T> getChannelBeanMap(UnitType unitType) {
		// A fresh map is returned every time, empty when the type has no units, so callers need no
		// null check.
		Map<Integer, T> map = new HashMap<>();
		// This goes through the numeric code and getUnits, so only the 16 types with a case are
		// reachable, and a null unitType throws NullPointerException here.
		List<? extends AbstractUnit> units = getUnits(unitType.getType());
		if (units != null) {
			for (AbstractUnit<?> unit : units) {
				if (unit != null && unit.getChannels() != null) {
					for (AbstractChannel channel : unit.getChannels()) {
						// The map is keyed by channel seq only, so when two units hold the same
						// seq the later unit's channel replaces the earlier one, and a null seq
						// becomes the single null key. The cast is unchecked, so asking for the
						// wrong T fails only when the caller uses a value.
						map.put(channel.getSeq(), (T) channel);
					}
				}
			}
		}
		return map;
	}

	/** the channels of all units */
	public List<AbstractChannel> getAllChannelBeanList() {
		// Unlike getChannelBeanMap, this keeps duplicates: every channel of every reachable unit
		// is added, in UnitType declaration order and then in list order.
		List<AbstractChannel> list = new ArrayList<>();
		// Constants without a case in getUnits contribute nothing.
		for (UnitType unitType : UnitType.values()) {
			List<? extends AbstractUnit> units = getUnits(unitType.getType());
			if (units != null) {
				for (AbstractUnit<?> unit : units) {
					if (unit != null && unit.getChannels() != null) {
						// Null entries inside a channel list are added as they are. Only null
						// units and null channel lists are skipped.
						list.addAll(unit.getChannels());
					}
				}
			}
		}
		return list;
	}

	/** the device row of this device */
	public Device convertToDevice() {
		// Starts from a new Device, so each field this bean leaves null keeps the Device's own
		// default.
		Device device = new Device();
		device.setId(id);
		copyPropertiesNotNullValuesToDevice(device);
		// The code is written without a null check, unlike the copy above, so a null code is set
		// on the row as null.
		device.setDeviceCode(code);
		return device;
	}

	/** copies the set fields of this device into the row */
	public void copyPropertiesNotNullValuesToDevice(Device device) {
		// Only non-null values are copied, so an existing row can be updated without blanking it,
		// but no field can be cleared this way. offLineReason, mac and the unit lists are never
		// written to the row.
		if (code != null) device.setDeviceCode(code);
		if (name != null) device.setDeviceName(name);
		if (category != null) device.setDeviceCategory(category);
		if (type != null) device.setDeviceType(type);
		if (deviceIp != null) device.setDeviceIp(deviceIp);
		if (devicePort != null) device.setDevicePort(devicePort);
		if (loginType != null) device.setLoginType(loginType);
		if (loginName != null) device.setLoginName(loginName);
		if (loginPass != null) device.setLoginPass(loginPass);
		if (manufacturer != null) device.setManufacturer(manufacturer);
		if (serverCode != null) device.setServerCode(serverCode);
		if (onlineStatus != null) device.setStatus(onlineStatus);
		if (orgId != null) device.setOrgId(orgId);
		if (orgCode != null) device.setOrgCode(orgCode);
		if (domainId != null) device.setDomainId(domainId);
		if (sn != null) device.setSn(sn);
		if (registDeviceCode != null) device.setRegisterDeviceCode(registDeviceCode);
		if (model != null) device.setDeviceModel(model);
		if (deviceCapability != null) device.setCapability(deviceCapability);
	}

	/** this bean filled from the device row */
	public DeviceBean convertToDeviceBean(Device device) {
		// Every mapped field is overwritten, nulls included, while all other fields keep their old
		// values, so reusing a bean can mix values from two devices. offLineReason is read here,
		// but copyPropertiesNotNullValuesToDevice does not write it back.
		id = device.getId();
		code = device.getDeviceCode();
		name = device.getDeviceName();
		category = device.getDeviceCategory();
		type = device.getDeviceType();
		deviceIp = device.getDeviceIp();
		devicePort = device.getDevicePort();
		loginType = device.getLoginType();
		loginName = device.getLoginName();
		loginPass = device.getLoginPass();
		manufacturer = device.getManufacturer();
		serverCode = device.getServerCode();
		onlineStatus = device.getStatus();
		offLineReason = device.getOfflineReason();
		orgId = device.getOrgId();
		orgCode = device.getOrgCode();
		domainId = device.getDomainId();
		sn = device.getSn();
		registDeviceCode = device.getRegisterDeviceCode();
		model = device.getDeviceModel();
		deviceCapability = device.getCapability();
		// Returns this, so a new bean can be built and filled in one expression, as
		// convertToDeviceBeanList does.
		return this;
	}

	/** the beans of the device rows */
	public static List<DeviceBean> convertToDeviceBeanList(List<Device> devices) {
		// A null list gives an empty list, while a null element fails inside convertToDeviceBean.
		List<DeviceBean> list = new ArrayList<>();
		if (devices != null) {
			for (Device device : devices) {
				list.add(new DeviceBean().convertToDeviceBean(device));
			}
		}
		return list;
	}

	/**
	 * mac takes part in no conversion in this class other than the property copy in
	 * convertToUnAuthDeviceBean.
	 */
	private String mac;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Writes devicePort, the same field as setDevicePort.
	 */
	public void setPort(Integer port) {
		this.devicePort = port;
	}

	/** this device as an unauthorized device (the same fields; its id is dropped) */
	public DeviceBean convertToUnAuthDeviceBean() {
		DeviceBean bean = new DeviceBean();
		// Spring's copyProperties copies each property that has a getter on this bean and a setter
		// on the new one, by reference. The copy therefore shares its lists and nested beans such
		// as ext and timezoneBean with this bean.
		org.springframework.beans.BeanUtils.copyProperties(this, bean);
		// This must run after the copy, which would otherwise carry the id across.
		bean.setId(0);
		return bean;
	}
}
