/*
 * Sorts devices by category, type, capability flags and access mode, and works out their names,
 * addresses, ports, channels and channel-status sync rules. Most checks read a DeviceInfo or
 * DeviceProperty passed in. The lookups by device code go through the shared Devices cache from
 * CacheManager, and a few reach Spring beans or service registries. Access mode comes from
 * getAddType, and the isAddType helpers, isProxyDevice and the port and IP resolvers all build on
 * it. Where channel ids are split on "$", the device code is the first field, the unit type the
 * second and the channel sequence the fourth. Every member is static.
 */
package com.lanlavo.admin.util;

import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.constants.EnumOfflineReason;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.RegionVersion;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.constants.device.type.IntercomCategory;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.IpAddressPort;
import com.lanlavo.admin.commucation.server.base.ServerRegister;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.service.ServiceHelper;
import com.lanlavo.admin.commucation.server.request.ss.DstWeekInfo;
import com.lanlavo.admin.constants.ColdDataConsts;
import com.lanlavo.admin.restapi.api.v1s1.face.enums.FaceDeviceTypeEnum;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.bean.DstTimeInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedMapUtils;
import com.lanlavo.commons.util.IpUtil;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class DeviceInfoUtil {
	
	private static final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

	/**
	 * Six of these constants match the literals getAddType returns; ipScope is not one of them.
	 * isNeedToGenerateProxyPort compares some of them against the add type stored on the device.
	 */
	public static final String ADD_TYPE_IP = "ip";
	public static final String ADD_TYPE_IP_SCOPE = "ipScope";
	public static final String ADD_TYPE_DOMAIN = "domain";
	public static final String ADD_TYPE_REGIST = "regist";
	public static final String ADD_TYPE_ONVIF = "onvif";
	public static final String ADD_TYPE_GB28181 = "gb28181";
	public static final String ADD_TYPE_SN = "sn";

	/**
	 * 将两个整型参数整合成一个整数，高16位表示category，低16位表示type.
	 * 
	 * @param category
	 * @param type
	 * @return
	 */
	public static int convertDeviceType(int category, int type) {
		// Example: category 1 and type 5 give (1 << 16) + 5 = 65541. The type must stay below
		// 65536 or it spills into the category bits, and a category of 32768 or more makes the
		// result negative.
		return (category << 16) + type;
	}

	/**
	 * True exactly when getAddType yields regist, so it follows the same login-type precedence.
	 */
	public static boolean isArsDevice(DeviceInfo deviceInfo) {
		return isAddTypeRegist(deviceInfo);
	}

	/**
	 * Property counterpart, reading registration mode from the property's login type.
	 */
	public static boolean isArsDevice(DeviceProperty deviceProperty) {
		return isAddTypeRegist(deviceProperty);
	}
	
	/**
	 * Expects a non-null deviceInfo; a missing category gives false instead of failing when it is
	 * unboxed.
	 */
	public static boolean isPosDevice(DeviceInfo deviceInfo) {
		if (null == deviceInfo.getCategory()) {
			return false;
		}
		return deviceInfo.getCategory()
				.intValue() == DeviceCategory.POS_DEVICE.getCategory().intValue();
	}
	
	/**
	 * A null category gives false; DeviceCategory decides which categories count as decoders.
	 */
	public static boolean isDecoderDevice(DeviceInfo deviceInfo) {
		if (null == deviceInfo.getCategory()) {
			return false;
		}
		return DeviceCategory.isDecoderDevice(deviceInfo.getCategory());
	}

	/**
	 * Plain alias of isRadarDevice.
	 */
	@Deprecated
	public static boolean isMcdRadarDevice(DeviceInfo deviceInfo) {
		return isRadarDevice(deviceInfo);
	}

	/**
	 * 如果是 Radar 设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isRadarDevice(DeviceInfo deviceInfo) {
		// Any device in the OTHER_DEVICE category counts, whatever its type; a null device or
		// category gives false.
		return deviceInfo != null && DeviceCategory.OTHER_DEVICE.getCategory().equals(deviceInfo.getCategory());
	}
	
	/**
	 * 判断海康、onvif、gb28181、sn 方式接入的设备
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isPcpsDevice(DeviceInfo deviceInfo) {
		// True for the bean's own manufacturer check or for ONVIF, GB28181 or SN access. ONVIF is
		// judged here by protocol, through isAddTypeOnvif, not by login type.
		return deviceInfo.isHaikangDevice() || isAddTypeOnvif(deviceInfo) || isAddTypeGb28181(deviceInfo)
				|| isAddTypeSn(deviceInfo);
	}
	
	/**
	 * Property variant: the manufacturer value "2" takes the place of the bean's manufacturer
	 * check, and ONVIF is judged by login type through getAddType.
	 */
	public static boolean isPcpsDevice(DeviceProperty deviceProperty) {
		return "2".equals(deviceProperty.getManufacturer()) || isAddTypeOnvif(deviceProperty) || isAddTypeGb28181(deviceProperty)
				|| isAddTypeSn(deviceProperty);
	}
	
	/**
	 * 如果是 ITC 设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isItcDevice(DeviceInfo deviceInfo) {
		// A null device or category yields false before DeviceCategory is asked.
		return deviceInfo != null && null != deviceInfo.getCategory() && DeviceCategory.isItcDevice(deviceInfo.getCategory());
	}
	
	/**
	 * 如果是 UVSS 设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isUVSSDevice(DeviceInfo deviceInfo) {
		// Same null guards as the ITC check, with the UVSS category rule.
		return deviceInfo != null && null != deviceInfo.getCategory() && DeviceCategory.isUVSSDevice(deviceInfo.getCategory());
	}

	/**
	 * 如果是 Encoder 设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isEncoderDevice(DeviceInfo deviceInfo) {
		// Same null guards, with DeviceCategory's encoder rule.
		return deviceInfo != null && null != deviceInfo.getCategory() && DeviceCategory.isEncoderDevice(deviceInfo.getCategory());
	}
	
	/**
	 * 如果是 AccessControlDevice 门禁设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isAccessControlDevice(DeviceInfo deviceInfo) {
		// equals on the category constant keeps a null category safe; it simply returns false.
		return deviceInfo != null && DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceInfo.getCategory());
	}
	
	/**
	 * liftControl 梯控设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isLiftControlDevice(DeviceInfo deviceInfo) {
		return deviceInfo != null && DeviceCategory.LIFT_CONTROL.getCategory().equals(deviceInfo.getCategory());
	}
	
	/**
	 * videoWallControlDevice 电视墙设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isVideoWallControlDevice(DeviceInfo deviceInfo) {
		return deviceInfo != null && DeviceCategory.VIDEOWALL_CONTROL_DEVICE.getCategory().equals(deviceInfo.getCategory());
	}
	
	/**
	 * liftControl 梯控设备
	 * 
	 * @param deviceCategory
	 * @return
	 */
	public static boolean isLiftControlDevice(Integer deviceCategory) {
		// Bare-category form; null gives false.
		return deviceCategory != null && DeviceCategory.LIFT_CONTROL.getCategory().equals(deviceCategory);
	}
	/**
	 * alarmHost 报警设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isAlarmHostDevice(DeviceInfo deviceInfo) {
		return deviceInfo != null && DeviceCategory.ALARM_HOST.getCategory().equals(deviceInfo.getCategory());
	}
	
	/**
	 * alarmHost 报警设备
	 * 
	 * @param deviceCategory
	 * @return
	 */
	public static boolean isAlarmHostDevice(Integer deviceCategory) {
		// Bare-category form of the alarm host test; null gives false.
		return deviceCategory != null && DeviceCategory.ALARM_HOST.getCategory().equals(deviceCategory);
	}
	/**
	 * isVideoIntercomDevice 对讲设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isVideoIntercomDevice(DeviceInfo deviceInfo) {
		return deviceInfo != null && DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceInfo.getCategory());
	}
	
	
	/**
	 * 是否是室外VTO门禁设备
	 *
	 * @param deviceInfo
	 * @param deviceCapability
	 * @return
	 */
	public static boolean isDoorVTODevice(DeviceInfo deviceInfo,String deviceCapability) {
		if (StringUtil.isEmpty(deviceCapability)) {
			return false;
		}
		// Only access-control devices qualify, and only when the capability string carries the
		// unit-VTO or fence-VTO flag.
		if (deviceInfo != null && DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceInfo.getCategory())) {
			return DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_UNIT) ||
					DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_FENCH);
		}
		return false;
	}
	
	/**
	 * 是否是室外VTO门禁设备
	 *
	 * @param deviceCategory
	 * @param deviceCapability
	 * @return
	 */
	public static boolean isDoorVTO(Integer deviceCategory, String deviceCapability) {
		// Same rule as isDoorVTODevice, keyed on a bare category; the capability string goes to
		// hasCapability without an emptiness check.
		if (null == deviceCategory) {
			return false;
		}
		if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceCategory)) {
			return DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_UNIT) ||
					DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_FENCH);
		}
		return false;
	}
	
	/**
	 * 如果是编码设备
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isEncodeDevice(DeviceInfo deviceInfo) {
		return deviceInfo != null && DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceInfo.getCategory());
	}
	
	public static boolean isEncodeDevice(DeviceProperty deviceProperty) {
		return deviceProperty != null && DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceProperty.getDeviceCategory());
	}

	/**
	 * Only the ENCODER_DEVICE category with the PVR type code qualifies; either argument null
	 * gives false.
	 */
	public static boolean isMptDevice(Integer deviceCategory, Integer deviceType) {
		if (deviceCategory == null || deviceType == null) {
			return false;
		}

		if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceCategory) && DeviceType.PVR.getCode().equals(deviceType)) {
			return true;
		}
		return false;
	}
	public static boolean isMDVR(Integer deviceCategory, String deviceType) {
		// The type arrives as text and is compared with MDVR's string code; a null category just
		// fails the equals.
		return DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceCategory) &&
				DeviceType.MDVR.getCodeStr().equals(deviceType);

	}
	
	public static boolean isIpSpeakerDevice(DeviceInfo deviceInfo) {
		// Device types are held as text, so the numeric IP_SPEAKER code is turned into a string
		// before comparing. Requires a non-null deviceInfo.
		if (DeviceCategory.AUDIO_DEVICE.getCategory().equals(deviceInfo.getCategory())
				&& String.valueOf(DeviceType.IP_SPEAKER.getCode()).equals(deviceInfo.getType()))
			return true;
		return false;
	}

	/**
	 * 出入屏设备
	 *
	 * @param deviceCategory
	 * @param deviceType
	 * @return
	 */
	public static boolean isOutdoorEntranceDisplay(String deviceCategory,String deviceType) {
		if (deviceCategory == null || deviceType == null) {
			return false;
		}

		// Both strings are parsed with Integer.valueOf, so non-numeric input throws
		// NumberFormatException instead of returning false.
		if (DeviceCategory.LED_DEVICE.getCategory().equals(Integer.valueOf(deviceCategory)) && DeviceType.LED_OUTDOOR_ENTRANCE_DISPLAY.getCode().equals(Integer.valueOf(deviceType))) {
			return true;
		}
		return false;
	}
	
	public static boolean isLedDevice(DeviceInfo deviceInfo) {
		// Null-safe LED category test.
		return deviceInfo != null && DeviceCategory.LED_DEVICE.getCategory().equals(deviceInfo.getCategory());
	}

	/**
	 * 判断是否是单元VTO设备
	 * @param deviceInfo 设备
	 * @return 是否是单元VTO
	 */
	public static boolean isUnitVTO(DeviceInfo deviceInfo) {
		// Compares the type text with IntercomCategory's type string. Expects a non-null device
		// with its category set, because the category is unboxed.
		return DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() && IntercomCategory.VTO_UNIT.getType().equals(deviceInfo.getType());
	}

	/**
	 * 判断是否是查询中心VTO设备
	 * @param deviceInfo 设备
	 * @return 是否是查询中心VTO
	 */
	public static boolean isConfirmVTO(DeviceInfo deviceInfo) {
		// Same form as isUnitVTO, for the confirm VTO type; the same non-null expectation holds.
		return DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() && IntercomCategory.VTO_CONFIRM.getType().equals(deviceInfo.getType());
	}

	/**
	 * 判断是否是室内机设备
	 * @param deviceInfo 设备
	 * @return 是否是室内机
	 */
	 public static boolean isVTHDeviceInfo(DeviceInfo deviceInfo) {
		if (null == deviceInfo || null == deviceInfo.getCategory()) {
			return false;
		}
		// Unlike isUnitVTO, a null device or category returns false here.
		return DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() && IntercomCategory.VTH.getType().equals(deviceInfo.getType());
	}

	/**
	 * 判断是否是室内机设备
	 * @param category 设备类型
	 * @return 是否是室内机
	 */
	public static boolean isVTHDeviceInfo(Integer category, Integer type) {
		if (null == category || null == type) {
			return false;
		}
		// The Integer type is turned into text to match VTH's string type; for example, type 5 is
		// compared as "5".
		return DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() == category.intValue() && IntercomCategory.VTH.getType().equals(String.valueOf(type));
	}



	/**
	 * 判断是否是sip终端
	 * @param deviceInfo 设备
	 * @return 是否是sip终端
	 */
	public static boolean isSipDeviceInfo(DeviceInfo deviceInfo) {
		// Intercom category with the SIP phone type; needs a non-null device and category.
		return DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() && IntercomCategory.SIP_PHONE.getType().equals(deviceInfo.getType());
	}

	/**
	 * 判断是否是围墙机设备
	 * @param deviceInfo 设备
	 * @return 是否是围墙机
	 */
	public static boolean isFenceVTO(DeviceInfo deviceInfo) {
		// Intercom category with the fence VTO type; needs a non-null device and category.
		return DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue() == deviceInfo.getCategory().intValue() && IntercomCategory.VTO_FENCE.getType().equals(deviceInfo.getType());
	}

	public static String getDeviceIp(DeviceInfo deviceInfo) {
		if (DeviceInfoUtil.isProxyDevice(deviceInfo)) {

			String proxyIp = DeviceInfoUtil.getDeviceProxyIp(deviceInfo);
			return StringUtil.isEmpty(proxyIp)?"127.0.0.1":proxyIp;
		} else {
			return deviceInfo.getDeviceIp();
		}
	}

	// 判断是否需要创建虚拟通道
	public static boolean isCreateVirtualChannel(DeviceInfo deviceInfo) {
		// The type text is parsed with Integer.valueOf below, so a non-numeric type throws; only a
		// missing category or type short-circuits to false.
		if (deviceInfo.getCategory() == null || deviceInfo.getType() == null) {
			return false;
		}
		// 安防设备类型，门模块
		if (DeviceCategory.INTELLIGENCE_DEVICE.getCategory().equals(deviceInfo.getCategory()) &&
				DeviceType.SECURITY_DOOR.getCode().equals(Integer.valueOf(deviceInfo.getType()))) {
			return true;
		}
		// 其他设备类型,雷达
		if (DeviceCategory.OTHER_DEVICE.getCategory().equals(deviceInfo.getCategory()) &&
				DeviceType.RADAR.getCode().equals(Integer.valueOf(deviceInfo.getType()))) {
			return true;
		}
		return false;
	}

	public static String getDeviceProxyIpFromDms(DeviceInfo deviceInfo) {

		// 获取设备的dms节点
		HttpService service = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), deviceInfo.getCode());
		if (null == service) {// 获取失败
			return "";
		}
		List<IpAddressPort> ipPorts = service.getIpPorts();
		if (null == ipPorts || ipPorts.isEmpty()) {// 获取失败
			return "";
		}
		return ipPorts.get(0).getIp();
	}

	public static boolean hasEncoderChannel(DeviceInfo deviceInfo) {

		// 是否有编码器通道
		DeviceUnitInfo unitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		// A missing encoder unit gives false; when the unit exists, its channel list is expected
		// to be non-null.
		if (null != unitInfo && unitInfo.getChannels().size() != 0) {
			return true;
		}
		return false;
	}

	public static int getDevicePort(DeviceInfo deviceInfo) {

		Integer port = deviceInfo.getDevicePort();

		// Proxy devices, judged by the same five access checks as isProxyDevice, report their
		// proxy port instead of the device port. A null port on either path becomes 0, so a
		// registered device with no proxy port yet yields 0.
		if (DeviceInfoUtil.isAddTypeRegist(deviceInfo) || deviceInfo.isHaikangDevice()
				|| DeviceInfoUtil.isAddTypeOnvif(deviceInfo) || DeviceInfoUtil.isAddTypeGb28181(deviceInfo)
				|| DeviceInfoUtil.isAddTypeSn(deviceInfo)) {
			port = deviceInfo.getProxyPort();
		}
		return null == port ? 0 : port.intValue();
	}

	/**
	 * 获取代理ip
	 *
	 * @param deviceInfo
	 * @return
	 */
	public static String getDeviceProxyIp(DeviceInfo deviceInfo) {
		// Resolves without a prefetched server map, so ServiceHelper is asked on every call.
		return getDeviceProxyIp(deviceInfo, null);
	}
	/**
	 * 获取代理ip
	 *
	 * @param deviceInfo
	 * @return
	 */
	public static String getDeviceProxyIp(DeviceInfo deviceInfo, Map<String, ServerRegister> serverMap) {
		// Non-proxy devices get null. For a proxy device, a domain id above zero means the proxy
		// IP stored on the device is used; otherwise the IP of the running video server register
		// is looked up.
		if (DeviceInfoUtil.isProxyDevice(deviceInfo)) {
			if (deviceInfo.getDomainId() == null || deviceInfo.getDomainId() <= 0) {
				ServerRegister serverRegister = null;
				// With no map, ServiceHelper supplies the register directly. With a map, the
				// device's video server code is first translated to the running server code and
				// then looked up, so the map must be keyed by that running code.
				if (serverMap == null || serverMap.isEmpty()) {
					serverRegister = ServiceHelper.getInstance().getRunningServerRegister(deviceInfo.getVideoServerCode());
				} else {
					// 从软编码服务中获取实际的服务器编码
					String videoServerCode = ServiceHelper.getInstance().getRunningServerCode(deviceInfo.getVideoServerCode());
					serverRegister = serverMap.get(videoServerCode);
				}
				// A missing register or a blank register IP falls back to the loopback constant.
				String proxyIp = null != serverRegister && StringUtils.isNotBlank(serverRegister.getIp()) ?
						serverRegister.getIp() : ColdDataConsts.IP_127_0_0_1;
				return proxyIp;
			} else {
				return deviceInfo.getProxyIp();
			}

		}
		return null;
	}

	/**
	 * 获取服务器注册信息
	 *
	 * @return
	 */
	public static Map<String, ServerRegister> findServer() {
		// Fetches the Spring bean named baseCache and reads the whole SERVER_INFO hash; the map it
		// returns fits the serverMap parameter of getDeviceProxyIp.
		BaseCache baseCache = (BaseCache) SpringContextUtils.getContext().getBean("baseCache");
		return baseCache.hashGetAll(CacheName.SERVER_INFO.getName());
	}
	
	public static boolean isProxyDevice(DeviceInfo device) {
		// True when any of five access checks holds: registration, the bean's manufacturer check,
		// ONVIF by protocol, GB28181 or SN. getAddType is recomputed for each check that uses it.
		if (DeviceInfoUtil.isAddTypeRegist(device) || device.isHaikangDevice()
				|| DeviceInfoUtil.isAddTypeOnvif(device) || DeviceInfoUtil.isAddTypeGb28181(device)
				|| DeviceInfoUtil.isAddTypeSn(device)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isProxyDevice(DeviceProperty deviceProperty) {
		// Property variant: manufacturer "2" replaces the bean's manufacturer check, and ONVIF is
		// read from login type.
		if (DeviceInfoUtil.isAddTypeRegist(deviceProperty) || "2".equals(deviceProperty.getManufacturer())
				|| DeviceInfoUtil.isAddTypeOnvif(deviceProperty) || DeviceInfoUtil.isAddTypeGb28181(deviceProperty)
				|| DeviceInfoUtil.isAddTypeSn(deviceProperty)) {
			return true;
		} else {
			return false;
		}
	}

	
	public static String getDeviceName(String deviceCode) {
		
		// 通过deviceCode获取到设备名
		String deviceName = "";
		// An absent device yields an empty name; a cached one yields its name as stored, which may
		// be null.
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null != deviceInfo) {
			deviceName = deviceInfo.getName();
		}
		return deviceName;
	}

	public static String getChannelName(String channelId) {
		// Null or empty ids are returned unchanged. Otherwise the id needs at least two "$"
		// fields, the second numeric, or split and parse throw. Example: "dev1$1$0$3" looks up
		// dev1, takes unit type 1 and scans that unit for a channel whose id equals the whole
		// string; no match gives an empty name.
		if (StringUtils.isEmpty(channelId)) {
			return channelId;
		}
		
		String channelName = "";
		String[] codes = channelId.split("\\$");
		// 通道ID中的deviceCode
		String deviceCode = codes[0];
		// 通道类型
		int unitType = Integer.valueOf(codes[1]);
		// 通过deviceCode在系统中查找到设备
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (deviceInfo != null) {
			// 查找到设备+通道类型对象
			DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(unitType);
			// 获取到deviceUnitInfo中的所有
			List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
			
			if (channels != null) {
				for (DeviceChannelInfo channelInfo : channels) {
					if (channelInfo.getChannelId().equals(channelId)) {
						channelName = channelInfo.getChannelName();
						break;
					}
				}
			}
		}
		return channelName;
	}

	public static List<String> getDeviceOrChannelName(List<String> codes) {
		final List<String> names = new ArrayList<>();

		if (CollectionUtils.isEmpty(codes)) {
			return names;
		}

		// Resolves names in two passes so the cache is queried once. First the distinct device
		// codes are gathered in input order, using the part before "$" for channel ids; then one
		// batchGet fetches them all.
		Set<String> deviceCodes = new LinkedHashSet<>();
		codes.forEach(c -> {
			if (c.contains("$")) {
				String s = c.split("\\$")[0];
				deviceCodes.add(s);
			} else {
				deviceCodes.add(c);
			}
		});

		List<DeviceInfo> deviceInfos = CacheManager.getInstance().getCache(CacheName.Devices.getName()).batchGet(deviceCodes);
		// toMap throws on two devices with the same code; the set above keeps the requested codes
		// unique.
		Map<String, DeviceInfo> deviceMap = deviceInfos.stream().collect(Collectors.toMap(DeviceInfo::getCode, t -> t));
		// Unresolved codes are skipped rather than padded, so the result can be shorter than the
		// input and positions need not line up. Example: ["d1", "d1$1$0$2", "x"] with only d1
		// cached yields d1's name, then that channel's name if the channel exists.
		codes.forEach(c -> {
			if (c.contains("$")) {
				String s = c.split("\\$")[0];
				DeviceInfo deviceInfo;
				if ((deviceInfo = deviceMap.get(s)) != null) {
					int unitType = Integer.valueOf(c.split("\\$")[1]);

					DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(unitType);
					// 获取到deviceUnitInfo中的所有
					List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();

					if (channels != null) {
						for (DeviceChannelInfo channelInfo : channels) {
							if (channelInfo.getChannelId().equals(c)) {
								names.add(channelInfo.getChannelName());
								break;
							}
						}
					}
				}
			} else {
				DeviceInfo deviceInfo;
				if ((deviceInfo = deviceMap.get(c)) != null) {
					names.add(deviceInfo.getName());
				}
			}
		});
		return names;
	}

	public static int getDeviceProxyPort(DeviceInfo deviceInfo) {

		// Unlike getDevicePort, a non-proxy device gives 0 here instead of its device port.
		Integer port = null;
		if (DeviceInfoUtil.isAddTypeRegist(deviceInfo) || deviceInfo.isHaikangDevice()
				|| DeviceInfoUtil.isAddTypeOnvif(deviceInfo) || DeviceInfoUtil.isAddTypeGb28181(deviceInfo)
				|| DeviceInfoUtil.isAddTypeSn(deviceInfo)) {
			port = deviceInfo.getProxyPort();
		}
		return null == port ? 0 : port.intValue();
	}
	
	public static boolean isEncoderFaceFunctions(DeviceInfo deviceInfo) {
		if (null == deviceInfo) {
			return false;
		}
		// Scans the encoder unit's channels and stops at the first one with face detection or face
		// recognition; no encoder unit or a null channel list gives false.
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.FACE_DETECTION)
				|| ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.FACE_RECOGNITION)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEncoderTargetDetection(DeviceInfo deviceInfo) {
		if (null == deviceInfo) {
			return false;
		}
		// Same scan as isEncoderFaceFunctions, matching only the target detection capability.
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.TARGET_DETECTION)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isFaceRecognitionFunctions(String deviceCode) {
		
		// Cache-backed form: the code is resolved through the Devices cache first, and an absent
		// device gives false.
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.FACE_RECOGNITION)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isFaceRecognitionFunctions(DeviceInfo deviceInfo) {
		if (null == deviceInfo) {
			return false;
		}
		// Same scan for a device already in hand. Only FACE_RECOGNITION counts, whereas
		// isEncoderFaceFunctions also accepts face detection.
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.FACE_RECOGNITION)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isEncoderEntranceFunctions(String deviceCode) {
		// Looks the device up by code, then reports whether any encoder channel has entrance
		// detection.
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.ENTRANCE_DETECTION)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isEncoderEntranceFunctions(DeviceChannelInfo deviceChannelInfo) {
		
		// Single-channel test; the channel must be non-null.
		if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.ENTRANCE_DETECTION)) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 是否支持车牌识别
	 * @param deviceCode
	 * @return
	 */
	public static boolean isEncoderANPRFunctions(String deviceCode) {
		// Any encoder channel with ANPR detection makes this true; an uncached device gives false.
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.ANPR_DETECTION)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isDetectionFunctions(String deviceCode) {
		// 是否支持周界
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		// Indoor or outdoor detection on any encoder channel is enough.
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.INDOOR_DETECTION) || 
					ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.OUTDOOR_DETECTION)) {
				return true;
			}
		}
		return false;
	}

	public static void changeParkSpaceType(DeviceInfo deviceInfo) {
		
		// The type is set to park space detector first, so a device with no outdoor-capable
		// channel keeps that type; any outdoor channel raises it to outdoor parking detector.
		deviceInfo.setType(DeviceType.PARK_SPACE_DETECTOR.getCode().toString());
		// 是否只支持室外周界，即判断有没有室外周界能力。。
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (!CollectionUtils.isEmpty(channels)) {
			// Outdoor detection is tested first and skips the indoor test, so a channel with both
			// flags is tagged outdoor, and channels with neither keep their channel type. Example:
			// channels [outdoor, indoor] make the device outdoor, the first channel outdoor and
			// the second park space.
			for (DeviceChannelInfo deviceChannelInfo : channels) {
				if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(),ChannelCapability.OUTDOOR_DETECTION)) {
					deviceInfo.setType(DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString());
					deviceChannelInfo.setChannelDevType(DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString());
					continue;
				} 
				if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.INDOOR_DETECTION)) {
					deviceChannelInfo.setChannelDevType(DeviceType.PARK_SPACE_DETECTOR.getCode().toString());
					continue;
				} 
			}
		}
	}
	
	public static boolean isEncoderPeopleFlow(String deviceCode) {
		// 是否支持人流量统计
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
		List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
		if (null == channels) {
			return false;
		}
		// Stops at the first encoder channel with the people-flow capability.
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.PEOPLE_FLOW_CAMERA)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEncoderANPRFunctions(DeviceChannelInfo deviceChannelInfo) {

		// Single-channel ANPR test; the channel must be non-null.
		if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.ANPR_DETECTION)) {
			return true;
		}

		return false;
	}


	public static boolean isNvrEntranceFunctions(String deviceCode) {
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		// The cached device must have a category, since it is unboxed. Only NVR encoders go on,
		// and isEncoderEntranceFunctions reads the cache again for the same code.
		if (deviceInfo.getCategory().intValue() == DeviceCategory.ENCODER_DEVICE.getCategory().intValue()  && DeviceType.NVR.getCode().toString().equals(deviceInfo.getType())) {
			return isEncoderEntranceFunctions(deviceCode);
		}	
		return false;
	}

	public static boolean isIPCDevice(DeviceBean deviceBean) {
		// Device types are held as text, so the IPC code is turned into a string by concatenation
		// before comparing.
		return DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())
				&& (DeviceType.IPC.getCode() + "").equals(deviceBean.getType());
	}

	public static boolean isIPCDevice(DeviceInfo deviceInfo) {
		// Same rule, applied to DeviceInfo.
		return DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceInfo.getCategory())
				&& (DeviceType.IPC.getCode() + "").equals(deviceInfo.getType());
	}

	public static boolean hasChannelCapability(DeviceInfo deviceInfo, ChannelCapability capability) {
		boolean res = false;
		List<DeviceUnitInfo> encoderUnits = deviceInfo.getUnits();
		if (!CollectionUtils.isEmpty(encoderUnits)) {
			// Unlike the encoder-only scans, this looks at the channels of every unit type. It
			// skips null units and null channels and stops at the first match.
			res = encoderUnits.stream().filter(Objects::nonNull).anyMatch(unit -> {
				if (!CollectionUtils.isEmpty((unit.getChannels()))) {
					return unit.getChannels().stream().filter(Objects::nonNull).anyMatch(channel -> {
						return ChannelCapability.hasCapability(channel.getCapability(), capability);
					});
				}
				return false;
			});
		}
		return res;
	}

	public static boolean isEvsANPRFunctions(String deviceCode) {
		// 是否支持车牌识别
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		// Only EVS encoders go on to the ANPR channel scan; the category must be set.
		if (deviceInfo.getCategory().intValue() == DeviceCategory.ENCODER_DEVICE.getCategory().intValue()  && DeviceType.EVS.getCode().toString().equals(deviceInfo.getType())) {
			return isEncoderANPRFunctions(deviceCode);
		} 
		return false;
	}
	
	public static boolean isIpcANPRFunctions(String deviceCode) {
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
		if (null == deviceInfo) {
			return false;
		}
		// Same gate for IPC encoders, followed by the ANPR channel scan.
		if (deviceInfo.getCategory().intValue() == DeviceCategory.ENCODER_DEVICE.getCategory().intValue()  && DeviceType.IPC.getCode().toString().equals(deviceInfo.getType())) {
			return isEncoderANPRFunctions(deviceCode);
		} 
		return false;
	}

	/**
	 * 获取添加方式
	 * @param deviceInfo
	 * @return
	 */
	public static String getAddType(DeviceInfo deviceInfo) {
		String addType = "";
		// Precedence is the ONVIF, GB28181, REGIST and P2P login types, then the IP text, so a
		// login type always wins over the address. P2P maps to "sn".
		if(LoginType.ONVIF.getType().equals(deviceInfo.getLoginType())) {
			addType = "onvif";
		} else if(LoginType.GB28181.getType().equals(deviceInfo.getLoginType())) {
			addType = "gb28181";
		} else if(LoginType.REGIST.getType().equals(deviceInfo.getLoginType())) {
			addType = "regist";
		} else if(LoginType.P2P.getType().equals(deviceInfo.getLoginType())) {
			addType = "sn";
		} else if(null!=deviceInfo.getDeviceIp()&&!Pattern.matches("^([1-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}$", deviceInfo.getDeviceIp())) {
			addType = "domain";
		} else {
			addType = "ip";
		}
		return addType;
	}
	
	public static String getAddType(DeviceProperty deviceProperty) {
		String addType = "";
		// Property variant: the login type is turned into text with String.valueOf, so a null
		// becomes "null" and matches no login type. A blank IP falls through to ip.
		if(LoginType.ONVIF.getType().equals(String.valueOf(deviceProperty.getLoginType()))) {
			addType = "onvif";
		} else if(LoginType.GB28181.getType().equals(String.valueOf(deviceProperty.getLoginType()))) {
			addType = "gb28181";
		} else if(LoginType.REGIST.getType().equals(String.valueOf(deviceProperty.getLoginType()))) {
			addType = "regist";
		} else if(LoginType.P2P.getType().equals(String.valueOf(deviceProperty.getLoginType()))) {
			addType = "sn";
		} else if(!StringUtil.isBlank(deviceProperty.getDeviceIp()) && !Pattern.matches("^([1-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}$", deviceProperty.getDeviceIp())) {
			addType = "domain";
		} else {
			addType = "ip";
		}
		return addType;
	}
	
	public static boolean isAddTypeIp(DeviceInfo deviceInfo) {
		return ADD_TYPE_IP.equals(getAddType(deviceInfo));
	}
	
	public static boolean isAddTypeRegist(DeviceInfo deviceInfo) {
		return ADD_TYPE_REGIST.equals(getAddType(deviceInfo));
	}
	
	public static boolean isAddTypeRegist(DeviceProperty deviceProperty) {
		return ADD_TYPE_REGIST.equals(DeviceInfoUtil.getAddType(deviceProperty));
	}
	
	public static boolean isAddTypeOnvif(DeviceInfo deviceInfo) {
		// Judged by the device protocol matching ONVIF's mapping code, not by login type; the
		// DeviceProperty overload below uses the login type instead.
		if(ProtocolType.ONVIF.getMappingCode().equals(deviceInfo.getProtocol())) {
			return true;
		}
		return false;
	}

	public static boolean isAddTypeOnvif(DeviceProperty deviceProperty) {
		// A null property gives false; otherwise the ONVIF login type decides.
		if (null == deviceProperty) {
			return false;
		}
		return ADD_TYPE_ONVIF.equals(DeviceInfoUtil.getAddType(deviceProperty));
	}

	public static boolean isAddTypeGb28181(DeviceInfo deviceInfo) {
		return ADD_TYPE_GB28181.equals(getAddType(deviceInfo));
	}

	public static boolean isAddTypeGb28181(DeviceProperty deviceProperty) {
		return ADD_TYPE_GB28181.equals(DeviceInfoUtil.getAddType(deviceProperty));
	}

	public static boolean isAddTypeSn(DeviceInfo deviceInfo) {
		return ADD_TYPE_SN.equals(getAddType(deviceInfo));
	}

	public static boolean isAddTypeSn(DeviceProperty deviceProperty) {
		return ADD_TYPE_SN.equals(DeviceInfoUtil.getAddType(deviceProperty));
	}

	public static boolean isAddTypeDomain(DeviceInfo deviceInfo) {
		// Domain mode means no special login type and an IP text that fails the dotted-quad
		// pattern.
		return ADD_TYPE_DOMAIN.equals(getAddType(deviceInfo));
	}
	
	/**
	 * 判断是否是对讲VTO设备
	 *
	 * @param deviceInfo
	 * @return boolean
	 */
	public static boolean isVTODevice(DeviceInfo deviceInfo) {

		if (deviceInfo == null) {
			return false;
		}
		// The category must be video intercom and the type text one of the unit, fence or confirm
		// VTO codes.
		if (!DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceInfo.getCategory())) {
			return false;
		}
		return String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceInfo.getType())
				|| String.valueOf(DeviceType.VTO_FENCE.getCode()).equals(deviceInfo.getType())
				|| String.valueOf(DeviceType.VTO_CONFIRM.getCode()).equals(deviceInfo.getType());
	}


	public static boolean isVTODevice(Integer category, Integer type) {

		if (category == null || type == null) {
			return false;
		}
		if (!DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(category)) {
			return false;
		}
		// Integer form: the codes are compared as Integers, so no text conversion is needed.
		return DeviceType.VTO_UNIT.getCode().equals(type)
				|| DeviceType.VTO_FENCE.getCode().equals(type)
				|| DeviceType.VTO_CONFIRM.getCode().equals(type);
	}

	// 判断单元匹配情况
	public static boolean isVideoIntercomUnitEnableMatch(DeviceInfo deviceInfo) {

		if (deviceInfo == null) {
			return false;
		}
		// 围墙机自动通过
		if (isFenceVTO(deviceInfo)) {
			return true;
		}

		// Otherwise the device's unit-enable value must equal the global setting, and a null on
		// either side fails. Example: global 1 and device 1 pass; global 1 with device 0 or null
		// fails.
		Integer status = GlobalParamUtil.getVideointercomUnitEnable();
		return status != null && deviceInfo.getUnitEnable() != null
				&& status.intValue() == deviceInfo.getUnitEnable().intValue();
	}


	/**
	 * 判断设备栋数是否符合要求
	 *
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isVideoIntercomBuildingEnableMatch(DeviceInfo deviceInfo) {

		if (deviceInfo == null) {
			return false;
		}
		// 围墙机自动通过
		if (isFenceVTO(deviceInfo)) {
			return true;
		}
		// Same rule for the building-enable value; fence VTOs have already been let through above.
		Integer status = GlobalParamUtil.getVideointercomBuildingEnable();

		return status != null && deviceInfo.getBuildingEnable() != null
				&& status.intValue() == deviceInfo.getBuildingEnable().intValue();
	}


	/**
	 * 判断设备期数是否符合要求
	 *
	 * @param device
	 * @return
	 */
	public static boolean isVideoIntercomPhaseEnableMatch(DeviceInfo device) {

		if (null == device) {
			return false;
		}

		// Passes only in the domestic region, with a non-null global phase value equal to the
		// device's. Fence VTOs get no bypass here.
		Integer status = GlobalParamUtil.getVideointercomPhaseEnable();
		return RegionVersion.DOMESTIC.getValue().equals(GlobalParamUtil.getVideointercomRegion()) && status != null && status.equals(device.getPhaseEnable());
	}


	public static List<DeviceInfo> getSameSipIdVDPDevices(String curSipId, String curDeviceCode) {
		// Fetches DeviceCacheService from the Spring context on each call; the service leaves the
		// current device code out of the result.
		DeviceCacheService deviceCacheService = SpringContextUtils.getBean(DeviceCacheService.class);
		return deviceCacheService.getSameSipIdVDPDevicesWithoutOwn(curSipId, curDeviceCode);
	}


	public static void setIntercomDeviceStatus(DeviceInfo deviceInfo, DeviceChannelStatus deviceStatusInfo) {
		
		// 查询中心不上报状态, 国内判断期数、栋数、单元; 国际仅判断栋数、单元, 期数不参与
		if (isVTODevice(deviceInfo)) {

			// 国内区域
			if (RegionVersion.DOMESTIC.getValue().equals(GlobalParamUtil.getVideointercomRegion())) {

				// 查询中心不上报在线状态
				if (isConfirmVTO(deviceInfo)) {
					deviceStatusInfo.setOnlineStatus(DeviceOnlineStatus.OFFLINE.getStatus());
					deviceStatusInfo.setOfflineReason(EnumOfflineReason.VTO_CONFIRM_NOT_SUPPORT.getKey());
					// Each failed check returns at once, so only the first failing reason is
					// recorded, in the order phase, building, unit.
					return;
				}
				// 开启期数匹配,匹配后判断栋单元
				if (!isVideoIntercomPhaseEnableMatch(deviceInfo)) {
					deviceStatusInfo.setOnlineStatus(DeviceOnlineStatus.OFFLINE.getStatus());
					deviceStatusInfo.setOfflineReason(EnumOfflineReason.PHASE_ENABLE_NOT_MATCH.getKey());
					return;
				}
				// 判断栋数
				if (!isVideoIntercomBuildingEnableMatch(deviceInfo)) {
					deviceStatusInfo.setOnlineStatus(DeviceOnlineStatus.OFFLINE.getStatus());
					deviceStatusInfo.setOfflineReason(EnumOfflineReason.BUILDING_ENABLE_NOT_MATCH.getKey());
					return;
				}

				if (!isVideoIntercomUnitEnableMatch(deviceInfo)) {
					deviceStatusInfo.setOnlineStatus(DeviceOnlineStatus.OFFLINE.getStatus());
					deviceStatusInfo.setOfflineReason(EnumOfflineReason.UNIT_ENABLE_NOT_MATCH.getKey());
				}
			} else {

				// Outside the domestic region the phase is not checked, and building is checked
				// before unit.
				if (!isVideoIntercomBuildingEnableMatch(deviceInfo)) {
					deviceStatusInfo.setOnlineStatus(DeviceOnlineStatus.OFFLINE.getStatus());
					deviceStatusInfo.setOfflineReason(EnumOfflineReason.BUILDING_ENABLE_NOT_MATCH.getKey());
					return;
				}
				if (!isVideoIntercomUnitEnableMatch(deviceInfo)) {
					deviceStatusInfo.setOnlineStatus(DeviceOnlineStatus.OFFLINE.getStatus());
					deviceStatusInfo.setOfflineReason(EnumOfflineReason.UNIT_ENABLE_NOT_MATCH.getKey());
				}
			}
		}
	}

	/**
	 * 判断是否期数栋数单元匹配
	 *
	 * @param deviceInfo
	 * @return boolean
	 */
	public static boolean isVideoIntercomEnableMatch(DeviceInfo deviceInfo) {

		// Boolean twin of setIntercomDeviceStatus. Null gives false and non-VTO devices always
		// pass; VTOs run the same region-dependent checks in the same order, stopping at the first
		// failure.
		if (null == deviceInfo) {
			return false;
		}
		if (!isVTODevice(deviceInfo)) {
			return true;
		}

		if (RegionVersion.DOMESTIC.getValue().equals(GlobalParamUtil.getVideointercomRegion())) {
			// 查询中心不上报在线状态
			if (isConfirmVTO(deviceInfo)) {
				return false;
			}
			return isVideoIntercomPhaseEnableMatch(deviceInfo) && isVideoIntercomBuildingEnableMatch(deviceInfo)
					&& isVideoIntercomUnitEnableMatch(deviceInfo);
		} else {
			return isVideoIntercomBuildingEnableMatch(deviceInfo) && isVideoIntercomUnitEnableMatch(deviceInfo);
		}
	}


	/**
	 * 判断sipid是否重复
	 *
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isVideoIntercomDeviceSipIdRepeat(DeviceInfo deviceInfo) {

		// True when at least one other device shares this device's SIP id; the cache service
		// leaves the device itself out.
		List<DeviceInfo> sameSipIdVDPDevices = DeviceInfoUtil.getSameSipIdVDPDevices(deviceInfo.getSipId(), deviceInfo.getCode());
		return null != sameSipIdVDPDevices && sameSipIdVDPDevices.size() > 0;
	}


	/**
	 * 根据sipId获取VDP设备
	 *
	 * @param curSipId
	 * @return
	 */
	public static List<DeviceInfo> getVDPDevicesBySipId(String curSipId) {
		List<DeviceInfo> vdpDeviceInfos = new ArrayList<DeviceInfo>();

		// An empty SIP id returns a fresh empty list without calling the service.
		if (StringUtil.isEmpty(curSipId)) {
			return vdpDeviceInfos;
		}
		// 获取相同的sipId
		DeviceCacheService deviceCacheService = SpringContextUtils.getBean(DeviceCacheService.class);
		return deviceCacheService.getSameSipIdVDPDevices(curSipId);
	}


	
	public static String getVideoSource(String channelId) {
		
		// Finds a channel's video source from the cached device: the second id field picks the
		// unit type and the fourth the channel sequence. A missing device, unit or channel gives
		// null; fewer than four fields or non-numeric fields throw.
		if (StringUtil.isEmpty(channelId)) {
			return null;
		}
		
		// device$13$0$0
		String[] codes = channelId.split("\\$");
		// 获取设备
		Cache deviceCache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
		DeviceInfo deviceInfo = (DeviceInfo)deviceCache.get(codes[0]);
		if (null == deviceInfo) {
			return null;
		}
		// 获取unit
		DeviceUnitInfo unitInfo = deviceInfo.getDeviceUnitInfoByUnitType(Integer.valueOf(codes[1]));
		if (null == unitInfo) {
			return null;
		}
		// 获取channel
		DeviceChannelInfo channelInfo = unitInfo.getDeviceChannelInfoByChannelSeq(Integer.valueOf(codes[3]));
		if (null == channelInfo) {
			return null;
		}
		return channelInfo.getVideoSource();
	}
	
	/**
	 * 根据设备、通道类型和序号获取DeviceChannelInfo
	 * @param device
	 * @param unitType
	 * @param channelSeq
	 * @return
	 */
	public static DeviceChannelInfo getChannelInfo(DeviceInfo device, int unitType, int channelSeq) {
		
		// Picks the unit by type only, then returns the first channel whose sequence equals
		// channelSeq; a miss at any level yields null. Channel sequences are unboxed, so they must
		// be set.
		if (null == device) {
			return null;
		}
		
		DeviceUnitInfo deviceUnitInfo = device.getDeviceUnitInfoByUnitType(unitType);
		if (null == deviceUnitInfo) {
			return null;
		}
		List<DeviceChannelInfo> channels = deviceUnitInfo.getChannels();
		if (null == channels || channels.isEmpty()) {
			return null;
		}
		
		for (DeviceChannelInfo deviceChannelInfo : channels) {
			if (deviceChannelInfo.getChannelSeq().intValue() == channelSeq) {
				return deviceChannelInfo;
			}
		}
		return null;
	}

	/**
	 * 根据设备Code、通道类型和序号获取DeviceChannelInfo
	 * @param deviceCode
	 * @param unitType
	 * @param channelSeq
	 * @return
	 */
	public static DeviceChannelInfo getChannelInfo(String deviceCode, int unitType, int channelSeq) {
		// Looks the device up in the Devices cache; an absent device reaches the null check of the
		// other overload.
		DeviceInfo device = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName())
				.get(deviceCode);
		return getChannelInfo(device, unitType, channelSeq);
	}
	
	public static void updateChannelCacheGpsInfo(String deviceCode, int unitType, int channelSeq,
			Long mapId, Double gpsX, Double gpsY) {
		
		// Sets fields on the channel object returned by getChannelInfo; nothing happens if it is
		// not found. Coordinates are stored as text, so 120.5 becomes "120.5", and a null
		// coordinate sets the field to null.
		DeviceChannelInfo channelInfo = getChannelInfo(deviceCode, unitType, channelSeq);
		if (null == channelInfo) {
			return;
		}
		channelInfo.setMapId(mapId);
		channelInfo.setGpsX(null == gpsX ? null : String.valueOf(gpsX));
		channelInfo.setGpsY(null == gpsY ? null : String.valueOf(gpsY));
	}

	/**
	 * 实时同步通道状态
	 * @param deviceProperty
	 * @return
	 */
	public static boolean syncChannelStatus(DeviceProperty deviceProperty) {
		// onvif设备实时同步状态
		if (isAddTypeOnvif(deviceProperty)) {
			return true;
		}
		// 由于解码上线偶尔不主动上报通道状态，这里规定实时同步
		if (DeviceCategory.isDecoderDevice(deviceProperty.getDeviceCategory())) {
			return true;
		}
		// ITC设备不主动同步通道状态
		if (DeviceCategory.isItcDevice(deviceProperty.getDeviceCategory())) {
			return false;
		}
		// Property variant of syncChannelStauts. The checks run in the order ONVIF, decoder, ITC,
		// encoder, and the first that applies decides. Encoders of type NVR, EVS, IVSS, MCS or EAS
		// return false, other categories return true, and the device type must be non-null.
		if (DeviceCategory.isEncoderDevice(deviceProperty.getDeviceCategory())) {
			// 存储设备暂时定为不同步通道状态
			return !deviceProperty.getDeviceType().equals(DeviceType.NVR.getCode()) && !deviceProperty.getDeviceType().equals(DeviceType.EVS.getCode()) &&
					!deviceProperty.getDeviceType().equals(DeviceType.IVSS.getCode()) && !deviceProperty.getDeviceType().equals(DeviceType.MCS.getCode()) &&
					!deviceProperty.getDeviceType().equals(DeviceType.EAS.getCode());
		}

		return true;
	}

	/**
	 * 是否需要保存通道离线原因
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isSaveEncoderChannelFaultStatus(DeviceInfo deviceInfo) {
		// onvif设备实时同步状态
		if (isAddTypeOnvif(deviceInfo)) {
			return false;
		}
		// NumberUtils.toInt falls back to 1 when the type text is missing or not a number, so such
		// a device is treated as type 1 for the membership test.
		List<Integer> containDeviceTypes = Arrays.asList(DeviceType.NVR.getCode(),
				DeviceType.IVSS.getCode(), DeviceType.EVS.getCode()
		);

		// 只需要保存nvr、ivss、evs通道的离线原因
		if (DeviceCategory.isEncoderDevice(deviceInfo.getCategory())
				&& containDeviceTypes.contains(NumberUtils.toInt(deviceInfo.getType(), 1))) {
			return true;
		}

		return false;
	}

	/**
	 * 实时同步通道状态
	 * @param deviceInfo
	 * @return
	 */
	public static boolean syncChannelStauts(DeviceInfo deviceInfo) {
		// onvif设备实时同步状态
		if (isAddTypeOnvif(deviceInfo)) {
			return true;
		}
		// 由于解码上线偶尔不主动上报通道状态，这里规定实时同步
		if (DeviceCategory.isDecoderDevice(deviceInfo.getCategory())) {
			return true;
		}
		// ITC设备不主动同步通道状态
		if (DeviceCategory.isItcDevice(deviceInfo.getCategory())) {
			return false;
		}
		// The encoder type is compared as text: the storage types NVR, EVS, IVSS and MCS return
		// false, and the type must be non-null. Unlike the property variant, EAS is handled
		// through the security category below.
		if (DeviceCategory.isEncoderDevice(deviceInfo.getCategory())) {
			// 存储设备暂时定为不同步通道状态
			return !deviceInfo.getType().equals(DeviceType.NVR.getCode().toString()) && !deviceInfo.getType().equals(DeviceType.EVS.getCode().toString()) &&
					!deviceInfo.getType().equals(DeviceType.IVSS.getCode().toString()) && !deviceInfo.getType().equals(DeviceType.MCS.getCode().toString());
		}
		// 安防设备
		if (DeviceCategory.isSecurityDevice(deviceInfo.getCategory())) {

			// Within security devices only EAS opts out; every other category falls through to
			// true.
			return !deviceInfo.getType().equals(DeviceType.EAS.getCode().toString());
		}
		return true;
	}


	/**
	 * 编码器/EAS单元的单通道状态同步策略
	 *
	 * @param deviceInfo
	 * @param unitType
	 * @return
	 */
	public static boolean singleChannelStatus(DeviceInfo deviceInfo, Integer unitType) {

		// True only for devices that do not sync in real time, and only for Encoder or EAS units.
		// For example, an NVR's encoder unit gives true, while an ONVIF device never does.
		return !syncChannelStauts(deviceInfo) && (UnitType.Encoder.getType().equals(unitType) || UnitType.Eas.getType().equals(unitType));
	}

	public static boolean isAccess2ndDevice(String deviceCode) {
		Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
		DeviceInfo deviceInfo = (DeviceInfo) cache.get(deviceCode);
		// A device missing from the cache fails the access-control check and returns false.
		if (!isAccessControlDevice(deviceInfo)) {
			return false;
		}
		// The three second-generation codes are compared as text with the stored type.
		String access2ndType = DeviceType.ACCESS_CONTROL_2ND.getCode() + "";
		String access2ndType2 = DeviceType.ACCESS_VTO_FENCH_2ND.getCode() + "";
		String access2ndType3 = DeviceType.ACCESS_VTO_UNIT_2ND.getCode() + "";
		// 二代门禁的三种设备类型
		if (access2ndType.equals(deviceInfo.getType()) || access2ndType2.equals(deviceInfo.getType()) ||
				access2ndType3.equals(deviceInfo.getType())) {
			return true;
		}
		return false;
	}

	/**
	 * 获取设备所属视频服务编码
	 * @param deviceCode 设备id
	 * @return 设备不存在时返回本地视频服务编码
	 */
	public static String getVideoServerCode(String deviceCode) {
		// Defaults to video#local only when the device is not cached; a cached device with no
		// server code yields null.
		String serverCode = "video#local";
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName())
				.get(deviceCode);
		if (null != deviceInfo) {
			serverCode = deviceInfo.getVideoServerCode();
		}
		return serverCode;
	}

	public static String getVideoServerCode(String deviceCode, String serverCode) {
		DeviceInfo device = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName())
				.get(deviceCode);
		// If the device is cached, its code wins even when null; otherwise the supplied code is
		// used, or video#local when that is empty.
		if (null != device) {
			return device.getVideoServerCode();
		}
		return StringUtils.isEmpty(serverCode) ? "video#local" : serverCode;
	}

	/**
	 * 获取设备所属图片服务编码
	 * @param deviceCode 设备id
	 * @return 设备不存在时返回本地图片服务编码
	 */
	public static String getPicServerCode(String deviceCode) {
		// Same fallback scheme, with pic#local.
		String serverCode = "pic#local";
		DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName())
				.get(deviceCode);
		if (null != deviceInfo) {
			serverCode = deviceInfo.getPictureServerCode();
		}
		return serverCode;
	}

	/**
	 * 是否是NVD
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isNVDDevice(DeviceInfo deviceInfo) {
		// A null category or type gives false; otherwise the video-wall category and the NVD type
		// text are both required.
		if (deviceInfo.getCategory() == null || deviceInfo.getType() == null) {
			return false;
		}
		if (DeviceCategory.VIDEOWALL_CONTROL_DEVICE.getCategory().intValue() != deviceInfo.getCategory().intValue()) {
			return false;
		}
		return String.valueOf(DeviceType.NVD.getCode()).equals(deviceInfo.getType());
	}

	public static boolean isNVDDevice(Integer deviceCategory, Integer deviceType) {
		if (deviceCategory == null || deviceType == null) {
			return false;
		}
		// Integer form of the NVD test; both values are required.
		if (DeviceCategory.VIDEOWALL_CONTROL_DEVICE.getCategory().equals(deviceCategory) &&DeviceType.NVD.getCode().equals(deviceType)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取cvi报警输入通道所映射的编码器通道号(nvr定位时使用)
	 *
	 * @param deviceCode
	 * @param unitSeqStr
	 * @param channelSeqStr
	 * @return
	 */
	public static int getCviEncoderSeq(String deviceCode, String unitSeqStr, String channelSeqStr) {

		Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
		DeviceInfo deviceInfo = (DeviceInfo) cache.get(deviceCode);
		// Returns -1 when the device is not a cached encoder or no CVI alarm channel matches. The
		// sequence strings are parsed with Integer.valueOf, so non-numeric input throws. Example:
		// unitSeq "1" and channelSeq "2" return the encoder channel number mapped on channel 2 of
		// CVI alarm unit 1.
		if (!DeviceInfoUtil.isEncodeDevice(deviceInfo)) {
			return -1;
		}
		int unitSeq = Integer.valueOf(unitSeqStr);
		int channelSeq = Integer.valueOf(channelSeqStr);
		// 获取cvi映射的编码器通道号
		DeviceChannelInfo deviceChnInfo = getDeviceChannelInfo(deviceInfo, UnitType.CviAlarm.getType(), unitSeq, channelSeq);
		if (null != deviceChnInfo) {
			return deviceChnInfo.getEncoderChnSeq().intValue();
		}
		return -1;
	}

	/**
	 * cvi通道号找到映射channel对应的编码器通道seq
	 *
	 * @param deviceInfo
	 * @param encoderChannelSeq 编码器通道
	 * @return
	 */
	public static int getCviUnitSeq(DeviceInfo deviceInfo, int channelSeq, int encoderChannelSeq) {
		// Reverse lookup: scans the CVI alarm units for a channel with the given sequence whose
		// mapped encoder channel equals encoderChannelSeq, and returns that unit's sequence. A
		// miss returns 0, the same value as a hit in unit 0.
		List<DeviceUnitInfo> deviceUnitInfos = deviceInfo.getUnits();

		if (!CollectionUtils.isEmpty(deviceUnitInfos)) {
			for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
				if (UnitType.CviAlarm.getType().intValue() == deviceUnitInfo.getUnitType()) {
					List<DeviceChannelInfo> deviceChannelInfos = deviceUnitInfo.getChannels();
					if (!CollectionUtils.isEmpty(deviceChannelInfos)) {
						for (DeviceChannelInfo deviceChannelInfo : deviceChannelInfos) {
							if (channelSeq == deviceChannelInfo.getChannelSeq().intValue()) {
								if (null != deviceChannelInfo.getEncoderChnSeq() && deviceChannelInfo.getEncoderChnSeq().intValue() == encoderChannelSeq) {
									return deviceUnitInfo.getUnitSeq().intValue();
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 获取通道信息
	 *
	 * @param deviceInfo
	 * @param unitType
	 * @param unitSeq
	 * @param channelSeq
	 * @return
	 */
	public static DeviceChannelInfo getDeviceChannelInfo(DeviceInfo deviceInfo, int unitType, int unitSeq, int channelSeq) {

		// Returns the first channel, in unit order, whose unit type, unit sequence and channel
		// sequence all match, or null when none does. The unit and channel sequence fields are
		// unboxed, so they must be set.
		List<DeviceUnitInfo> deviceUnitInfos = deviceInfo.getUnits();
		if (!CollectionUtils.isEmpty(deviceUnitInfos)) {
			for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
				if (unitType == deviceUnitInfo.getUnitType().intValue() && deviceUnitInfo.getUnitSeq().intValue() == unitSeq) {
					List<DeviceChannelInfo> deviceChannelInfos = deviceUnitInfo.getChannels();
					if (!CollectionUtils.isEmpty(deviceChannelInfos)) {
						for (DeviceChannelInfo deviceChannelInfo : deviceChannelInfos) {
							if (deviceChannelInfo.getChannelSeq().intValue() == channelSeq) {
								return deviceChannelInfo;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取指定单元类型下的所有通道
	 *
	 * @param deviceInfo
	 * @param unitType
	 * @return
	 */
	public static List<DeviceChannelInfo> getDeviceChannelInfos(DeviceInfo deviceInfo, int unitType) {

		// Gathers the channels of every unit of the given type, in unit order, into a new list;
		// the list holds the device's own channel objects.
		List<DeviceChannelInfo> deviceChnInfos = new ArrayList<>();
		List<DeviceUnitInfo> deviceUnitInfos = deviceInfo.getUnits();
		if (!CollectionUtils.isEmpty(deviceUnitInfos)) {
			for (DeviceUnitInfo deviceUnitInfo : deviceUnitInfos) {
				if (unitType == deviceUnitInfo.getUnitType().intValue()) {
					List<DeviceChannelInfo> deviceChannelInfos = deviceUnitInfo.getChannels();
					if (!CollectionUtils.isEmpty(deviceChannelInfos)) {
						deviceChnInfos.addAll(deviceChannelInfos);
					}
				}
			}
		}
		return deviceChnInfos;
	}
	/**
	 * 构建设备时令属性
	 * @param deviceInfo
	 * @return
	 */
	public static DstWeekInfo buildDstInfo(DeviceInfo deviceInfo) {
		// The year comes from the default-zone calendar at call time, so the start and end years
		// are both the current year.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		// Missing begin or end info is replaced by a new DstTimeInfo so the getters below never
		// run on null.
		DstTimeInfo dstBeginTimeInfo = deviceInfo.getDstBeginTime() == null ? new DstTimeInfo() : deviceInfo.getDstBeginTime();
		DstTimeInfo dstEndTimeInfo = deviceInfo.getDstEndTime() == null ? new DstTimeInfo() : deviceInfo.getDstEndTime();

		DstWeekInfo dstWeekInfo = new DstWeekInfo();
		dstWeekInfo.setStartYear(String.valueOf(currentYear));
		// Month, week and weekday each fall back to 1 when missing or not numeric: month "3" stays
		// "3" and a null week becomes "1". Times are copied as they are and may be null.
		dstWeekInfo.setStartMonth(String.valueOf(NumberUtils.toInt(dstBeginTimeInfo.getMonth(), 1)));
		dstWeekInfo.setStartWeek(String.valueOf(NumberUtils.toInt(dstBeginTimeInfo.getWeek(), 1)));
		dstWeekInfo.setStartWeekDay(String.valueOf(NumberUtils.toInt(dstBeginTimeInfo.getDay(), 1)));
		dstWeekInfo.setStartTime(dstBeginTimeInfo.getTime());

		dstWeekInfo.setEndYear(String.valueOf(currentYear));
		dstWeekInfo.setEndMonth(String.valueOf(NumberUtils.toInt(dstEndTimeInfo.getMonth(), 1)));
		dstWeekInfo.setEndWeek(String.valueOf(NumberUtils.toInt(dstEndTimeInfo.getWeek(), 1)));
		dstWeekInfo.setEndWeekDay(String.valueOf(NumberUtils.toInt(dstEndTimeInfo.getDay(), 1)));
		dstWeekInfo.setEndTime(dstEndTimeInfo.getTime());

		return dstWeekInfo;
	}


	/**
	 * 构建设备时令属性
	 * @param deviceInfo
	 * @return
	 */
	public static DstWeekInfo buildSSDstInfo(DeviceInfo deviceInfo, String dstStart, String dstEnd) {
		// Builds the same week-based fields as buildDstInfo, then also records the raw start and
		// end strings given by the caller.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		DstTimeInfo dstBeginTimeInfo = deviceInfo.getDstBeginTime() == null ? new DstTimeInfo() : deviceInfo.getDstBeginTime();
		DstTimeInfo dstEndTimeInfo = deviceInfo.getDstEndTime() == null ? new DstTimeInfo() : deviceInfo.getDstEndTime();

		DstWeekInfo dstWeekInfo = new DstWeekInfo();
		dstWeekInfo.setStartYear(String.valueOf(currentYear));
		dstWeekInfo.setStartMonth(String.valueOf(NumberUtils.toInt(dstBeginTimeInfo.getMonth(), 1)));
		dstWeekInfo.setStartWeek(String.valueOf(NumberUtils.toInt(dstBeginTimeInfo.getWeek(), 1)));
		dstWeekInfo.setStartWeekDay(String.valueOf(NumberUtils.toInt(dstBeginTimeInfo.getDay(), 1)));
		dstWeekInfo.setStartTime(dstBeginTimeInfo.getTime());

		dstWeekInfo.setEndYear(String.valueOf(currentYear));
		dstWeekInfo.setEndMonth(String.valueOf(NumberUtils.toInt(dstEndTimeInfo.getMonth(), 1)));
		dstWeekInfo.setEndWeek(String.valueOf(NumberUtils.toInt(dstEndTimeInfo.getWeek(), 1)));
		dstWeekInfo.setEndWeekDay(String.valueOf(NumberUtils.toInt(dstEndTimeInfo.getDay(), 1)));
		dstWeekInfo.setEndTime(dstEndTimeInfo.getTime());

		dstWeekInfo.setDstBeginTime(dstStart);
		dstWeekInfo.setDstEndTime(dstEnd);
		return dstWeekInfo;
	}

	public static boolean isNeedToGenerateProxyPort(DeviceInfo deviceInfo) {
		// All three conditions must hold. The server.visible switch must be on, and the device
		// must use one of the listed access modes: ONVIF, GB28181, SN or registration add type,
		// the ONVIF or other listed protocol, or an MCD type. It must also have no proxy port yet,
		// or a changed video server code.
		boolean isNeedToGenerateProxyPort1 = ConfigReader.isConfigOn("server.visible");
		// Reads the add type stored on the device instead of recomputing it with getAddType.
		boolean isNeedToGenerateProxyPort2 = (ADD_TYPE_ONVIF.equals(deviceInfo.getAddType()) || ProtocolType.ONVIF.getMappingCode().equals(deviceInfo.getProtocol()) ||
				ADD_TYPE_GB28181.equals(deviceInfo.getAddType()) || ADD_TYPE_SN.equals(deviceInfo.getAddType()) ||
				ProtocolType.HIKVISION.getMappingCode().equals(deviceInfo.getProtocol()) ||
				ADD_TYPE_REGIST.equals(deviceInfo.getAddType()) || DeviceType.isMCDDevice(DeviceType.getDeviceType(deviceInfo.getCategory(), deviceInfo.getType())));
		// 没有proxyPort或 VideoServerCode发生变化，重新分配proxyPort
		boolean isNeedToGenerateProxyPort3 = deviceInfo.getProxyPort() == null || isVideoServerCodeChanged(deviceInfo);
		return isNeedToGenerateProxyPort1 && isNeedToGenerateProxyPort2 && isNeedToGenerateProxyPort3;
	}

	private static boolean isVideoServerCodeChanged(DeviceInfo deviceInfo) {
		// Compares the original and current video server codes ignoring case, so "video#A" against
		// "VIDEO#a" is no change. A null on one side only counts as a change; nulls on both sides
		// do not.
		return !StringUtils.equalsIgnoreCase(deviceInfo.getOriginalVideoServerCode(), deviceInfo.getVideoServerCode());
	}

	public static boolean isNeedToGenerateProxyPort1(DeviceInfo deviceInfo) {
		// 是否是regist设备
		if (!isAddTypeRegist(deviceInfo)) {
			return false;
		}
		// 没有proxyPort1或 VideoServerCode发生变化，需要重新分配
		boolean isNeedToGenerateProxyPort = deviceInfo.getProxyPort1() == null || isVideoServerCodeChanged(deviceInfo);
		// Categories other than alarm host and LED give false, as does a second proxy port that is
		// present while the server code is unchanged.
		if ((!DeviceCategory.ALARM_HOST.getCategory().equals(deviceInfo.getCategory()) && !DeviceCategory.LED_DEVICE.getCategory().equals(deviceInfo.getCategory())) || !isNeedToGenerateProxyPort) {
			return false;
		}
		return true;
	}

	public static Integer buildExtraUnitSeq(Integer unitSeq) {
		// Example: unit 0 becomes 1, and getExtraRawUnitSeq(1) gives 0 back. A null input throws
		// on unboxing.
		return unitSeq + 1;
	}

	public static Integer getExtraRawUnitSeq(Integer unitSeq) {
		// Inverse of buildExtraUnitSeq, clamped so that 0 or a negative sequence gives 0; for
		// example, 4 gives 3.
		return unitSeq <= 0 ? 0 : unitSeq - 1;
	}

	public static void updateProxyPort1(DeviceInfo deviceInfo, Map<String, Object> params) {
		// For proxy devices, writes the main proxy port as port and the resolved proxy IP as ip
		// into params; for other devices params is left untouched.
		if (isProxyDevice(deviceInfo)) {
			params.put("port", deviceInfo.getProxyPort());
			params.put("ip", getDeviceProxyIp(deviceInfo));
		}
	}

	public static void updateProxyPort(DeviceInfo deviceInfo, Map<String, Object> params) {
		// Like updateProxyPort1, but also writes the second proxy port under proxyPort.
		if (isProxyDevice(deviceInfo)) {
			params.put("port", deviceInfo.getProxyPort());
			params.put("ip", DeviceInfoUtil.getDeviceProxyIp(deviceInfo));
			params.put("proxyPort", deviceInfo.getProxyPort1());
		}
	}

	public static void updateProxyPort2(DeviceInfo deviceInfo, Map<String, Object> params) {
		// Here the second proxy port goes under port, replacing any main proxy port written there
		// before.
		if (isProxyDevice(deviceInfo)) {
			params.put("ip", DeviceInfoUtil.getDeviceProxyIp(deviceInfo));
			params.put("port", deviceInfo.getProxyPort1());
		}
	}

	/**
	 * 将编码器通道状态写入map
	 * @param deviceInfo
	 * @param map
	 * @param status
	 */
	public static void handleDeviceChannelStatus(DeviceInfo deviceInfo, Map map, Integer status) {
		// Only devices that do not sync channel status in real time get entries. Each encoder-unit
		// channel receives the given status and its derived sleep status, and an existing map
		// entry with the same node code is replaced.
		if (!DeviceInfoUtil.syncChannelStauts(deviceInfo)) {
			List<DeviceUnitInfo> units = deviceInfo.getUnits();
			List<DeviceChannelStatus> channelStatusList = new ArrayList<>();
			if (!org.springframework.util.CollectionUtils.isEmpty(units)) {
				for (DeviceUnitInfo deviceUnitInfo : units) {
					if (UnitType.Encoder.getType().equals(deviceUnitInfo.getUnitType())) {
						List<DeviceChannelInfo> deviceChannelInfoList = deviceUnitInfo.getChannels();
						if (!org.springframework.util.CollectionUtils.isEmpty(deviceChannelInfoList)) {
							deviceChannelInfoList.forEach(bean -> {
								channelStatusList.add(new DeviceChannelStatus(bean.getChannelId(), status, DeviceChannelStatusUtil.getSleepStatus(status), null));
							});
						}
					}
				}
			}
			// 只存储编码器通道
			if (!org.springframework.util.CollectionUtils.isEmpty(channelStatusList)) {
				channelStatusList.forEach(channel -> {
					map.put(channel.getNodeCode(), channel);
				});

			}
		}
	}

	public static List<DeviceChannelStatus> generateDeviceChannelStatus(DeviceBean deviceBean) {
		List<DeviceChannelStatus> result = new ArrayList<>();
		// The device itself is always the first entry, carrying its own online status and offline
		// reason.
		result.add(new DeviceChannelStatus(deviceBean.getCode(), deviceBean.getOnlineStatus(), deviceBean.getOffLineReason()));
		// The sync decision is made on a DeviceInfo converted from the bean. For non-syncing
		// devices, each encoder channel adds an entry whose id is built from the device code, the
		// Encoder unit type, the unit sequence and the channel sequence.
		if (!DeviceInfoUtil.syncChannelStauts(deviceBean.convertToDeviceInfo())) {
			List<EncoderUnit> units = deviceBean.getEncoderUnits();
			if (!org.springframework.util.CollectionUtils.isEmpty(units)) {
				for (EncoderUnit deviceUnitInfo : units) {
					List<EncoderChannel> deviceChannelInfoList = deviceUnitInfo.getChannels();
					if (!org.springframework.util.CollectionUtils.isEmpty(deviceChannelInfoList)) {
						deviceChannelInfoList.forEach(bean -> {
							String channelId = ChannelIdUtils.toChannelId(bean.getDeviceCode(), UnitType.Encoder.getType(), bean.getUnitSeq(), bean.getSeq());
							result.add(new DeviceChannelStatus(channelId, bean.getOnlineStatus(), DeviceChannelStatusUtil.getSleepStatus(bean.getOnlineStatus())));
						});
					}
				}
			}

		}
		return result;
	}
	public static List<String> getDeviceChannelStatus(DeviceInfo deviceInfo) {
		// Returns the channel ids of encoder units for devices that do not sync in real time;
		// syncing devices get an empty list.
		if (!DeviceInfoUtil.syncChannelStauts(deviceInfo)) {
			List<DeviceUnitInfo> units = deviceInfo.getUnits();
			List<String> channelStatusList = new ArrayList<>();
			if (!org.springframework.util.CollectionUtils.isEmpty(units)) {
				for (DeviceUnitInfo deviceUnitInfo : units) {
					if (UnitType.Encoder.getType().equals(deviceUnitInfo.getUnitType())) {
						List<DeviceChannelInfo> deviceChannelInfoList = deviceUnitInfo.getChannels();
						if (!org.springframework.util.CollectionUtils.isEmpty(deviceChannelInfoList)) {
							deviceChannelInfoList.forEach(bean -> {
								channelStatusList.add(bean.getChannelId());
							});
						}
					}
				}
			}
			return channelStatusList;
		}
		return new ArrayList<>(0);
	}
	/**
	 * 判断前端设备还是后端设备
	 * @param issueObject
	 * @return
	 */
	public static FaceDeviceTypeEnum frontOrBackEnd(String issueObject, Function<String,DeviceInfo> function) {
		String deviceCode = issueObject;
		boolean isDevice = true;
		// A code without "$" is a device; otherwise the first id field names the device. The
		// function must return a non-null device for that code.
		if (!DeviceInfoUtil.isDevice(issueObject)) {
			deviceCode = ChannelIdUtils.splitChannelNodeCode(issueObject )[0];
			isDevice = false;
		}
		DeviceInfo deviceInfo = function.apply(deviceCode);
		// A device with the intelligent capability is back end, whether the device or one of its
		// channels was given. A plain device code without that capability is rejected with a
		// BusinessException.
		if (DeviceCapability.hasCapability(deviceInfo.getCapability(), DeviceCapability.INTELLIGENT_CAPABILITY)) {
			return FaceDeviceTypeEnum.BACK_END;
		}
		if (isDevice) {
			throw new BusinessException(ReturnCode.FACE_ISSUE_TYPE_PARAMS_ERROR);
		}
		// For a channel id, the unit type is the second field and the channel sequence the fourth.
		// A channel with face recognition is front end; anything else gives null.
		String[] channelInfoArray = ChannelIdUtils.splitChannelNodeCode(issueObject);
		DeviceChannelInfo channelInfo = DeviceInfoUtil.getChannelInfo(deviceCode, Integer.parseInt(channelInfoArray[1]), Integer.parseInt(channelInfoArray[3]));
		if (null != channelInfo && ChannelCapability.hasCapability(channelInfo.getCapability(), ChannelCapability.FACE_RECOGNITION)) {
			return FaceDeviceTypeEnum.FRONT_END;
		}
		return null;
	}
	public static boolean isDevice(String resourceId) {
		boolean isDevice = false;
		// A non-empty id with no "$" is a device code; null, empty and channel ids are not.
		if (StringUtils.isNotEmpty(resourceId) && !resourceId.contains("$")) {
			isDevice = true;
		}
		return isDevice;
	}

	/**
	 * 获取设备下的所有通道
	 * @param deviceInfo
	 * @return
	 */
	public static List<String> getChannelIds(DeviceInfo deviceInfo) {
		List<String> result = new ArrayList<>();
		// Gathers the channel ids of every unit type in unit order; a null device or one without
		// units gives an empty list.
		if (deviceInfo!= null &&!CollectionUtils.isEmpty(deviceInfo.getUnits())) {
			for (DeviceUnitInfo unitInfo : deviceInfo.getUnits()) {
				if (!CollectionUtils.isEmpty(unitInfo.getChannels())) {
					for (DeviceChannelInfo channelInfo : unitInfo.getChannels()) {
						result.add(channelInfo.getChannelId());
					}
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * 获取设备下编码器节点和通道id
	 * @param deviceInfo
	 * @return
	 */
	public static List<String> getDeviceChannelStatusNodes(DeviceInfo deviceInfo) {
		List<String> result = new ArrayList<>();
		if (deviceInfo == null) {
			return result;
		}
		// The device code always comes first. Channel ids follow only for devices that do not sync
		// in real time, and only from Encoder and EAS units.
		result.add(deviceInfo.getCode());
		if (CollectionUtils.isEmpty(deviceInfo.getUnits())) {
			return result;
		}
		// 需要同步的设备没有通道状态
		if (syncChannelStauts(deviceInfo)) {
			return result;
		}
		for (DeviceUnitInfo unitInfo : deviceInfo.getUnits()) {
			// Reads as (neither Encoder nor EAS) or (no channels), since && binds tighter than ||,
			// so such units are skipped.
			if (!UnitType.Encoder.getType().equals(unitInfo.getUnitType()) &&
					!UnitType.Eas.getType().equals(unitInfo.getUnitType()) || CollectionUtils.isEmpty(unitInfo.getChannels())) {
				continue;
			}
			for (DeviceChannelInfo channelInfo : unitInfo.getChannels()) {
				result.add(channelInfo.getChannelId());
			}
		}
		return result;
	}

	/**
	 * 是否支持周界
	 * @param deviceChannelInfo
	 * @return
	 */
	public static boolean isDetectionFunctions(DeviceChannelInfo deviceChannelInfo) {
		// Single-channel form: indoor or outdoor detection is enough.
		if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.INDOOR_DETECTION) || 
				ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.OUTDOOR_DETECTION)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否支持停车检测器/路侧一体设备
	 * @param
	 * @return
	 */
	public static boolean isDetectorDevice(DeviceBean deviceBean) {
		// Applies only to the ITC and encoder categories. A park space or outdoor parking detector
		// type qualifies directly; otherwise a detection-capable encoder channel does.
		if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) || DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
			return (DeviceType.PARK_SPACE_DETECTOR == deviceBean.getDeviceType() ||
					DeviceType.OUTDOOR_PARKING_DETECTOR == deviceBean.getDeviceType()) ||
					hasDetectorCapability(deviceBean.getEncoderUnits());
		}
		return false;
	}

	/**
	 * 是否为车位检测器
	 *
	 * @param deviceCategory
	 * @param deviceType
	 * @return
	 */
	public static boolean isParkDetectorDevice(String deviceCategory, String deviceType) {
		if (StringUtil.isBlank(deviceCategory) || StringUtil.isBlank(deviceType)) {
			return false;
		}
		// Blank inputs give false; category and type are compared as text with the ITC category
		// and the park space detector code.
		return DeviceCategory.ITC_DEVICE.getCategory().toString().equals(deviceCategory) &&
				DeviceType.PARK_SPACE_DETECTOR.getCode().toString().equals(deviceType);
	}

	/**
	 * 是否支持停车检测器/路侧一体设备
	 * @param
	 * @return
	 */
	public static boolean hasDetectorCapability(List<EncoderUnit> encoderUnits) {
		if (CollectionUtils.isEmpty(encoderUnits)) {
			return false;
		}
		// Skips null units, units without channels and null channels, and stops at the first
		// channel with indoor or outdoor detection.
		for (EncoderUnit encoderUnit : encoderUnits) {
			if (null == encoderUnit || org.apache.commons.collections.CollectionUtils.isEmpty(encoderUnit.getChannels())) {
				continue;
			}
			List<EncoderChannel> channels = encoderUnit.getChannels();
			if (CollectionUtils.isEmpty(channels)) {
				continue;
			}
			for (EncoderChannel channel : channels) {
				if (null == channel) {
					continue;
				}
				if (ChannelCapability.hasCapability(channel.getCapability(), ChannelCapability.INDOOR_DETECTION) ||
						ChannelCapability.hasCapability(channel.getCapability(), ChannelCapability.OUTDOOR_DETECTION)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 省电设备表示
	 * @param deviceInfo
	 * @return
	 */
	public static boolean isLowPowerDevice(DeviceInfo deviceInfo) {
		// 具备4G+休眠+主动注册
		if (DeviceCapability.hasCapability(deviceInfo.getCapability(), DeviceCapability.DEVICE_4G) &&
				DeviceCapability.hasCapability(deviceInfo.getCapability(), DeviceCapability.DEVICE_SLEEP) &&
				DeviceInfoUtil.isAddTypeRegist(deviceInfo) && DeviceInfoUtil.isEncodeDevice(deviceInfo)) {
			return true;
		}
		return false;
	}

	/**
	 * Property variant with a null guard. It applies the same four conditions, reading
	 * registration from the login type.
	 */
	public static boolean isLowPowerDevice(DeviceProperty deviceProperty) {
		if (null == deviceProperty) {
			return false;
		}
		// 具备4G+休眠+主动注册
		if (DeviceCapability.hasCapability(deviceProperty.getDeviceCapability(), DeviceCapability.DEVICE_4G) &&
				DeviceCapability.hasCapability(deviceProperty.getDeviceCapability(), DeviceCapability.DEVICE_SLEEP) &&
				DeviceInfoUtil.isAddTypeRegist(deviceProperty) && DeviceInfoUtil.isEncodeDevice(deviceProperty)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是国内设备并且禁止接入
	 *
	 * @param marketArea
	 * @param protocolType
	 * @return
	 */
	public static boolean isDomesticAndShielded(Integer marketArea, String protocolType) {

		// Returns false when the domestic filter is switched off, the protocol is blank or the
		// market area is null. Otherwise only the UA2 protocol with market area 1 is shielded.
		if (ModulePropertiesUtils.closeFilterDomestic()) {
			return false;
		}
		if (StringUtils.isBlank(protocolType)) {
			return false;
		}
		if (Objects.isNull(marketArea)) {
			return false;
		}

		return protocolType.equals(ProtocolType.UA2.getMappingCode()) && marketArea.equals(1);
	}

	public static boolean isDomesticAndShielded(Integer marketArea) {

		// The one-argument form uses the enable switch instead and ignores the protocol: any
		// market area 1 is shielded while filtering is on.
		return ModulePropertiesUtils.enableFilterDomestic() && !Objects.isNull(marketArea) && marketArea.equals(1);
	}

	public static boolean isIPSpeakerDevice(DeviceProperty deviceProperty) {
		// Null-safe; category and type are compared as Integers here, unlike the text comparison
		// in isIpSpeakerDevice.
		return deviceProperty!=null && 
				DeviceCategory.AUDIO_DEVICE.getCategory().equals(deviceProperty.getDeviceCategory())
				&& DeviceType.IP_SPEAKER.getCode().equals(deviceProperty.getDeviceType());
	}

	public static List<Device> makeDeviceByMap(List<Map> deviceMapList) {
		// Builds one Device per row map, reading upper-case column keys with EnhancedMapUtils as
		// the type named in each call. The input list must be non-null.
		List<Device> deviceList = new ArrayList<Device>(deviceMapList.size());

		for (Map map : deviceMapList) {
			Device device = new Device();
			device.setDeviceCode(EnhancedMapUtils.getValue(map, "DEVICE_CODE", String.class));
			device.setDeviceType(EnhancedMapUtils.getValue(map, "DEVICE_TYPE", String.class));
			device.setDeviceIp(EnhancedMapUtils.getValue(map, "DEVICE_IP", String.class));
			device.setDevicePort(EnhancedMapUtils.getValue(map, "DEVICE_PORT", Integer.class));
			device.setServerCode(EnhancedMapUtils.getValue(map, "VIDEO_SERVER_CODE", String.class));
			device.setStatus(EnhancedMapUtils.getValue(map, "IS_ONLINE", Integer.class));
			device.setLoginType(EnhancedMapUtils.getValue(map, "LOGIN_TYPE", String.class));
			device.setLoginName(EnhancedMapUtils.getValue(map, "LOGIN_NAME", String.class));
			device.setLoginPass(EnhancedMapUtils.getValue(map, "LOGIN_PASSWORD", String.class));
			device.setLoginPass(device.getLoginPass());
			device.setManufacturer(EnhancedMapUtils.getValue(map, "DEVICE_MANUFACTURER", String.class));

			// Each device gets its own time zone object, filled from the zone and DST columns of
			// the same row.
			DeviceTimezone timeZone = new DeviceTimezone();
			timeZone.setTimezoneId(EnhancedMapUtils.getValue(map, "TIMEZONE_ID", Long.class));
			timeZone.setTimezoneOffset(EnhancedMapUtils.getValue(map, "TIMEZONE_OFFSET", String.class));
			timeZone.setEnableDst(EnhancedMapUtils.getValue(map, "ENABLE_DST", Integer.class));
			timeZone.setDstType(EnhancedMapUtils.getValue(map, "DST_TYPE", Integer.class));
			timeZone.setDstBeginDate(EnhancedMapUtils.getValue(map, "DST_BEGIN_DATE", String.class));
			timeZone.setDstBeginTime(EnhancedMapUtils.getValue(map, "DST_BEGIN_TIME", String.class));
			timeZone.setDstEndDate(EnhancedMapUtils.getValue(map, "DST_END_DATE", String.class));
			timeZone.setDstEndTime(EnhancedMapUtils.getValue(map, "DST_END_TIME", String.class));
			device.setTimeZone(timeZone);
			deviceList.add(device);
		}
		return deviceList;
	}

	/**
	 * 搜搜可以生成虚拟通道的类型设备
	 * @param deviceBean
	 * @return
	 */
	public static boolean supportGenerateChannelFromSoso(DeviceBean deviceBean) {
		if (deviceBean == null) {
			return false;
		}
		// True for IP- or domain-added beans passing either of the first two manufacturer checks,
		// or for IP-added beans passing the third one; a null bean gives false.
		boolean addTypeIp = deviceBean.isAddTypeIp();
		if ((addTypeIp || deviceBean.isAddTypeDomain()) && (deviceBean.isDahuaDevice() || deviceBean.isJiuZhouDevice())) {
			return true;
		}
		if (addTypeIp && deviceBean.isHaikangDevice()) {
			return true;
		}
		return false;
	}

	/**
	 * 是否为单元VTO或围墙机VTO
	 * @param deviceCategory, deviceType, deviceCapability
	 * @return
	 */
	public static boolean isVTOUnitOrVTOFence(Integer deviceCategory, Integer deviceType, String deviceCapability) {

		if (deviceCategory == null  ||  deviceType == null) {
			return false;
		}

		// Intercom devices of the VTO unit or fence type qualify directly, and access-control
		// devices qualify by carrying a VTO unit or fence capability. Confirm VTOs do not qualify.
		if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceCategory) && (DeviceType.VTO_UNIT.getCode().equals(deviceType)
		|| DeviceType.VTO_FENCE.getCode().equals(deviceType))) {
			return true;
		}

		if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceCategory)) {
			return DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_UNIT) ||
					DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_FENCH);
		}

		return false;
	}

	public static boolean isSupportProtocol(String deviceCategory, Integer protocolType) {
		// An empty category gives false. Only access-control devices are restricted, and they need
		// the second-generation protocol; every other category is supported. The category is
		// compared as text.
		if (StringUtils.isEmpty(deviceCategory)) {
			return false;
		}
		if (DeviceCategory.ACCESS_CONTROL.getCategoryStr().equals(deviceCategory)) {
			if (!Constants.ACCESS_2ND_PROTOCOL.equals(protocolType)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isBackEndDevice(DeviceProperty deviceProperty) {
		// Only encoder-category devices of type NVR, IVSS, IVS or EVS count; a null property gives
		// false.
		if (deviceProperty != null) {
			if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceProperty.getDeviceCategory())) {
				// NVR、IVSS、IVS、EVS 为后端设备
				if (DeviceType.NVR.getCode().equals(deviceProperty.getDeviceType())) {
					return true;
				}
				if (DeviceType.IVSS.getCode().equals(deviceProperty.getDeviceType())) {
					return true;
				}
				if (DeviceType.IVS.getCode().equals(deviceProperty.getDeviceType())) {
					return true;
				}
				if (DeviceType.EVS.getCode().equals(deviceProperty.getDeviceType())) {
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * True only for the NETWORK_BASE category; null gives false.
	 */
	public static boolean isNetWorkDevice(Integer deviceCategory) {
		if(deviceCategory == null) {
			return false;
		}

		if (!DeviceCategory.NETWORK_BASE.getCategory().equals(deviceCategory)) {
			return false;
		}

		return true;
	}

	/**
	 * 是否使用其它业务模块
	 * @param deviceCategory
	 * @param deviceType
	 * @return
	 */
	public static boolean isUseOuterModelDevice(Integer deviceCategory, Integer deviceType) {
		// True for an intercom VTO by Integer codes or for any network-base device.
		return isVTODevice(deviceCategory, deviceType) || isNetWorkDevice(deviceCategory);
	}

	public static boolean isOutNetDevice(DeviceInfo deviceInfo) {
		// Domain-added devices count directly; otherwise any IP that IpUtil does not treat as LAN
		// counts.
		if (DeviceInfoUtil.isAddTypeDomain(deviceInfo)) {
			return true;
		}
		if (!IpUtil.isLANIp(deviceInfo.getDeviceIp())) {
			return true;
		}
		return false;
	}

}
