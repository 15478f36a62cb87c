/*
 * Declares the device management operations. These cover online-status updates by server, type or
 * domain, adding and updating devices, and building units and channels from the SOSO probe. They
 * also cover deletion with usage reports, cascaded-domain clean-up, counting and password reset.
 * Two default methods, the current locale and lenient number parsing, need no implementation.
 */
package com.lanlavo.admin.biz.device.service;

import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceResetInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.device.UnitType;
import java.util.Map;
import java.util.Collection;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.common.constants.DeviceCategory;

import java.util.List;

/**
 * Device management (bean "deviceManagerService").
 */
public interface DeviceManagerService {

	/**
	 * Sets the online status of the server's devices of the categories, and of their encoder channels.
	 */
	void updateDeviceStatus(String serverCode, int onlineStatus, List<DeviceCategory> categories);

	/**
	 * Sets the online status of the server's devices of the types, and of their encoder channels.
	 */
	void updateDeviceStatusByDeviceType(String serverCode, int onlineStatus, List<DeviceType> deviceTypeList);

	/**
	 * The device of the code as read from the device table, null when there is none.
	 */
	DeviceBean getDeviceByDeviceCode(String deviceCode);

	/**
	 * add and update take the whole bean. addDevice, updateDevice, addImportDevice and
	 * updateImportDevice are separate entry points.
	 */
	void add(DeviceBean deviceBean);

	void update(DeviceBean deviceBean);

	DeviceBean findById(Long id);

	void supplementChannelInfo(DeviceBean deviceBean);

	List<DeviceBean> findByIds(List<Long> ids);

	void updateDomainDevice(DeviceBean deviceBean);

	/**
	 * Works on one cascaded domain's devices. The overloads below also take channel ids or table
	 * names.
	 */
	void deleteDomainDevs(Long domainId, List<String> deviceCodes);

	void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes, List<Long> simpleRoleChannelIdList);

	void deleteDomainDevsByDomainId(Long domainId, List<String> deletedTables);

	List<String> getDeviceIdByCode(List<String> deviceCodes);

	List<DeviceBean> findAllDevices(List<Integer> supportedCategories);

	List<DeviceBean> findAllDevicesByServer(List<Integer> supportedCategories, String supportedServer);

	boolean isIpDomainPortDuplicate(DeviceBean deviceBean);

	boolean validateIntercomIpAndPort(DeviceBean deviceBean);

	void initDeviceCache();

	DeviceInfo filterDeviceByUser(DeviceInfo deviceInfo, long userId);

	/**
	 * The list form of the single-device filter above, for the same user id.
	 */
	List<DeviceInfo> filterDeviceByUser(List<DeviceInfo> deviceList, long userId);

	void updateDeviceServerCode(String deviceCode, String videoServerCode, String picServerCode);

	void updateDeviceProxyPort(String deviceCode,Integer proxyPort);

	void batchExecuteSql(List<String> sql);

	List<ChannelRecordStream> findChannelRecordStreams(String deviceCode, int unitSeq, int channelSeq, int streamType, int recordType);

	void updateAllDeviceStatus(int onlineStatus);

	void updateARSDeviceIp(String deviceCode, String deviceIp, Integer devicePort);

	void generateDefaultUnitAndChannels(DeviceBean deviceBean);

	/**
	 * The boolean result tells the caller whether units and channels were built from the probe.
	 * The WithDevChnInfo form takes channel info already fetched.
	 */
	boolean generateUnitAndChannelsFromSoso(DeviceBean deviceBean);

	boolean generateUnitAndChannelsFromSosoWithDevChnInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo);

	void generateDeviceTimeZoneInfoFromSoso(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo, DeviceChannelInfoBean channelInfoBean);

	List<DeviceBean> getDeviceByDeviceCodes(String[] deviceCodes);

	List<DeviceBean> getDeviceByCode(String deviceCodes);

	DeviceResetInfo getDeviceResetInfo(String deviceCode);

	void resetDevicePassword(String deviceCode, String securityCode, String loginPass);

	String exportAuthInfo(String deviceCodes);

	void importAuthInfo(String authFile, String loginPass);

	com.lanlavo.admin.biz.device.util.DeviceChannelInfo getDeviceChannelInfoFromSoso(DeviceBean deviceBean);

	boolean updateSearchStatus(String deviceCode, Integer searchStatus);

	List<String> getUnSearchedDeviceCodes();

	DeviceUsageBean deleteDeviceById(Long id);

	/**
	 * Returns a usage bean, so callers can see what still uses the device. The Integer mode
	 * selects how the delete proceeds.
	 */
	DeviceUsageBean deleteDevice(DeviceBean deviceBean, Integer mode);

	void addDevice(DeviceBean deviceBean);

	void addDeviceWithChannelInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo);

	void updateDevice(DeviceBean deviceBean);

	DeviceUsageBean getDeviceUsageInfo(DeviceBean deviceBean);

	/**
	 * A usage report separate from getDeviceUsageInfo, for the forced path of deleteDeviceForce.
	 */
	DeviceUsageBean getForceDeviceUsageInfo(DeviceBean deviceBean);

	List<DeviceBean> findDeviceByCodes(List<String> deviceCodes);

	long countDevices(DeviceCategory category);

	/**
	 * Two overloads: one counts by device category and unit type, the other by unit type and login
	 * type.
	 */
	long countChannels(DeviceCategory category, UnitType unitType);

	long countChannels(UnitType unitType, LoginType loginType);

	long countVTHRooms();

	/**
	 * The reason is DELETE or UNAUTH from DeviceDeleteReasonEnum, for both this method and
	 * deleteDeviceForce.
	 */
	void changeDeviceToUnAuth(DeviceBean deviceBean,DeviceDeleteReasonEnum reason);

	void deleteDeviceForce(DeviceBean deviceBean,DeviceDeleteReasonEnum reason);

	String getChannelIdByKeyCode(String keyCode);

	boolean isServerUsedByDevice(String serverCode);

	DeviceBean updateImportDevice(DeviceBean deviceBean);

	void updateItemNameById(long id, String itemName);

	void initAlarmTypByCategory(List<String> alarmCodes);

	void addImportDevice(DeviceBean deviceBean);

	/**
	 * The same clean-up as the three-argument form, without the role channel id list.
	 */
	void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes);

	List<Device> findAll();

	void updateUpgradePass(Long id, String pass);

	/**
	 * Raw AbstractUnit types, so callers cast the result to the class they passed in.
	 */
	List<? extends AbstractUnit> findUnitByCode(String deviceCode, Integer unitSeq, Class<? extends AbstractUnit> unitClass);

	void batchSaveOrUpdateUnitsAndChannels(List<DeviceBean> deviceBeans);

	Map<String, Device> getDeviceMapByCode(Collection<String> deviceCodes);

	/** sets the status of the devices of the cascaded domain, and of their encoder channels */
	void updateDeviceStatus(long domainId, int onlineStatus, int sleepStatus);

	/** whether devices of the category and type keep a storage config (alarm recordings on the device) */
	boolean isNeedToDevStorageConfig(Integer category, String deviceType);

	/** the locale of the current request */
	default java.util.Locale currentLocale() {
		// Returns the locale Spring binds to the current thread, or Spring's default when none is
		// bound.
		return org.springframework.context.i18n.LocaleContextHolder.getLocale();
	}

	/** the number of the text, null when it is not a number */
	default Integer valueToInteger(String value) {
		// Integer.valueOf throws NumberFormatException for null, non-numeric and out-of-range text
		// alike. So "12" gives 12, while "1.5", null and "3000000000" give null.
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
