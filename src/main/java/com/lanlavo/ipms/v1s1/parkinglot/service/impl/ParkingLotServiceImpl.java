/*
 * Manages parking lots end to end: it validates and saves a lot with its positions, entry and exit
 * points, bound cameras, detectors and LED screens, then rebuilds the Redis caches and sends the
 * LED and vehicle-task messages that depend on them. validate prunes and normalises the submitted
 * lot in place, so it must run before addParkingLot or updateParkingLot persist it. Statistics
 * flow from rebuildParkingLotStatistics into hourly getParkingLotDurationStatistics runs, which
 * reuse getParkingLotRealTimeStatistics for daylight-saving and whole-day totals. Permission
 * checks and trees compare each lot's bound channels, built by initParkingLotChannel, with the
 * user's channels, built by initUserChannel.
 */
package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.enmus.device.ChannelCapability;
import com.lanlavo.common.enmus.device.DeviceCapability;
import com.lanlavo.common.enmus.device.DeviceCategory;
import com.lanlavo.common.enmus.device.DeviceType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.CenterServerInvoker;
import com.lanlavo.commons.base.mapper.BaseMapper;
import com.lanlavo.commons.base.service.impl.BaseServiceImpl;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s0.admconfig.service.ConfigService;
import com.lanlavo.ipms.v1s0.message.producer.AlarmPlanMsgProducer;
import com.lanlavo.ipms.v1s0.message.producer.CommonEventMsgProducer;
import com.lanlavo.ipms.v1s0.message.producer.IpmsToMainQueueProducer;
import com.lanlavo.ipms.v1s0.user.service.UserService;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.LedPartitionRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.cache.ParkingSpaceRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.producer.DeviceOperateProducer;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.mapper.DetectorRecordMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleEnterTempMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleExitMapper;
import com.lanlavo.ipms.v1s1.entrance.mapper.EntranceVehicleForceExitMapper;
import com.lanlavo.ipms.v1s1.layer.bean.Layer;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerMapper;
import com.lanlavo.ipms.v1s1.layer.mapper.LayerResourceMapper;
import com.lanlavo.ipms.v1s1.layer.producer.LayerCommonEventProducer;
import com.lanlavo.ipms.v1s1.parkinglot.bean.Device;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceQueryParam;
import com.lanlavo.ipms.v1s1.parkinglot.bean.NotifyParkingBean;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingEntranceVehicleRecordCondition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.DeviceRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.LedPartitionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkIdleRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPointRelChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkPositionRuleMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDeviceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelLedChannelMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotDayStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotEventMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotHourStatisticsMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkingLotMapper;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.PartitionRelSpaceMapper;
import com.lanlavo.ipms.v1s1.parkinglot.producer.ParkingLotCommonEventProducer;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkPositionService;
import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkingspace.mapper.ParkingSpaceMapper;
import com.lanlavo.ipms.v1s1.specialspace.mapper.SpecialSpaceMapper;
import com.lanlavo.ipms.v1s1.vehicle.mapper.CarRelPositionMapper;
import com.lanlavo.ipms.v1s1.vehiclesearch.mapper.RuleRelParkMapper;
import com.lanlavo.ipms.v1s1.vehicletask.handler.FilterVehicleTaskHandler;
import com.lanlavo.ipms.v1s1.vehicletask.mapper.VehicleTaskMapper;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.lanlavo.common.enmus.PointRelChannelType;
import com.lanlavo.common.util.GlobalParamUtil;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkRuleTypeEnum;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsRuleTypeEnum;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsTypeEnum1;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPoint;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPointRelChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPosition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkPositionRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDev;
import com.lanlavo.ipms.v1s1.parkinglot.constant.ParkRelDevTypeEnum;
import java.util.Iterator;
import com.lanlavo.common.enmus.alarm.AlarmType;
import com.lanlavo.common.enmus.parking.CarDirectType;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.PointUnPassDataRedisCache;
import com.lanlavo.ipms.v1s0.message.bean.LedMsg;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DeviceRelSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartition;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedPartitionBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkEventConfig;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkIdleRule;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelLedChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceBaseInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.PartitionRelSpace;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedInfo;
import com.lanlavo.ipms.v1s1.vehicletask.bean.OriginalBigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import com.lanlavo.common.util.DateUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotResourceInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotStatistics;
import com.lanlavo.ipms.v1s1.parkingspace.bean.DetectorCapture;
import java.text.DecimalFormat;
import java.util.Date;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingPermission;
import java.util.Collection;
import java.util.TreeMap;
import com.lanlavo.common.constants.Constants;
import java.text.SimpleDateFormat;
import org.springframework.transaction.annotation.Transactional;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.enmus.LayerResourceFlagEnum;
import com.lanlavo.common.util.PropertiesUtil;
import com.lanlavo.common.util.pdf.ExportPdfExtractor;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.util.FileUtil;
import com.lanlavo.ipms.v1s0.log.OperateResultEnum;
import com.lanlavo.ipms.v1s0.log.type.LogContentEnum;
import com.lanlavo.ipms.v1s0.log.util.LogProcessor;
import com.lanlavo.ipms.v1s0.message.constants.MessageTypeEnum;
import com.lanlavo.ipms.v1s0.message.constants.SubSystemMessageTypeEnum;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;
import com.lanlavo.ipms.v1s1.parkinglot.bean.BaseRelDevice;
import java.io.File;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotAuthTree;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLotTree;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LayerLedIdlemessage;
import com.lanlavo.ipms.v1s1.parkingspace.bean.LedPartitionCount;
import com.lanlavo.ipms.v1s1.parkingspace.bean.ParkingSpace;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DetectorSpacesInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkRelDevice;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingSpaceTree;
import com.lanlavo.ipms.v1s1.parkinglot.constant.PositionRuleTypeEnum;
import com.lanlavo.ipms.v1s1.vehicletask.constant.ParkIssueStatusEnum;
import java.util.Comparator;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.ipms.restapi.api.v1s0.device.domain.RoleChannel;
import com.lanlavo.ipms.v1s1.parkinglot.bean.LedIdleParkingSpaceCount;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkBindDev;

/**
 * Spring service for the parking lot entity; it extends BaseServiceImpl, and the unqualified
 * insert and update calls in addParkingLot and updateParkingLot are the inherited operations on
 * the lot row itself, while every child table is written through the mappers injected below.
 */
@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {

	/**
	 * Business logger shared by every method here; the statistics code logs query durations at
	 * debug level and updateRedisCache logs each cache-building stage so a slow or failing stage
	 * can be located.
	 */
	private EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

	/**
	 * Mapper for the lot table and for the overtime, no-entry and no-exit record queries; it is
	 * also the mapper returned by getMapper to the base class.
	 */
	@Autowired
	private ParkingLotMapper parkingLotMapper;

	/**
	 * Device queries used for user roles, channel permissions, unbound device lists and lot or
	 * position bindings in the permission maps.
	 */
	@Resource
	private DeviceMapper deviceMapper;

	@Resource
	private ParkRelLedChannelMapper parkRelLedChannelMapper;

	/**
	 * Persists each position together with its points, channels and rules; saveParkPositions hands
	 * it one position at a time after setting the lot id.
	 */
	@Resource
	private ParkPositionService parkPositionService;

	@Resource
	private ParkPointRelChannelMapper parkPointRelChannelMapper;

	@Resource
	private ParkPointMapper parkPointMapper;

	@Resource
	private ParkPositionRuleMapper parkPositionRuleMapper;

	@Resource
	private ParkPositionMapper parkPositionMapper;

	@Resource
	private ParkRelDevMapper parkRelDevMapper;

	@Resource
	private ParkIdleRuleMapper parkIdleRuleMapper;

	@Resource
	private PartitionRelSpaceMapper partitionRelSpaceMapper;

	/**
	 * Supplies the maximum lot, position, entrance and exit counts that validate and
	 * getParkingLotUsedResourceInfo enforce or report when the product type is not
	 * ProductTypeEnum.DSS_PRO.
	 */
	@Resource
	private CenterServerInvoker centerServerInvoker;

	@Resource
	private VehicleTaskMapper vehicleTaskMapper;

	/**
	 * Queue for vehicle-issue work; add, update and delete put an OriginalBigVehicleTask listing
	 * the affected capture device codes here.
	 */
	@Resource
	private FilterVehicleTaskHandler filterVehicleTaskHandler;

	@Resource
	private UserService userService;

	/**
	 * Per-lot snapshot of the full ParkingLot keyed by lot id; statistics, permission filtering
	 * and idle-count updates read it instead of the database, so it must be refreshed by
	 * updateRedisCache after every save.
	 */
	@Resource
	private ParkingLotRedisCache parkingLotRedisCache;

	/**
	 * Per-channel CameraInfo entries built by addCameraInfoCacheByParkingLot, holding the pass
	 * rules and multi-camera pairing each capture channel needs.
	 */
	@Resource
	private CameraInfoRedisCache cameraInfoRedisCache;

	@Resource
	private CarRelPositionMapper carRelPositionMapper;

	@Resource
	private ParkingSpaceMapper parkingSpaceMapper;

	@Resource
	private AlarmPlanMsgProducer alarmPlanMsgProducer;

	@Resource
	private LedPartitionMapper ledPartitionMapper;

	@Resource
	private ParkRelDeviceMapper parkRelDeviceMapper;

	@Resource
	private DeviceRelSpaceMapper deviceRelSpaceMapper;

	@Resource
	private LayerResourceMapper layerResourceMapper;

	@Resource
	private SpecialSpaceMapper specialSpaceMapper;

	@Resource
	private LayerMapper layerMapper;

	@Resource
	private ParkingLotEventMapper parkingLotEventMapper;

	@Autowired
	private ParkingLotCommonEventProducer parkingLotCommonEventProducer;

	@Autowired
	private LayerCommonEventProducer layerCommonEventProducer;

	/**
	 * Parking-space entries keyed by space channel id, rebuilt per lot from bound detectors and
	 * deleted per lot when the lot is removed.
	 */
	@Resource
	private ParkingSpaceRedisCache parkingSpaceRedisCache;

	/**
	 * LED partition entries keyed by partition channel id; each entry also lists its sibling
	 * partitions so a whole screen can be re-sent at once.
	 */
	@Resource
	private LedPartitionRedisCache partitionRedisCache;

	/**
	 * Sends LED display messages; indoor guided LEDs go through the private dispatcher and every
	 * other LED type through the other one.
	 */
	@Resource
	private IpmsToMainQueueProducer ipmsToMainQueueProducer;

	@Resource
	private CommonEventMsgProducer commonEventMsgProducer;

	@Resource
	private RuleRelParkMapper ruleRelParkMapper;

	/**
	 * Entry, temporary entry, exit and forced-exit mappers feed the vehicle counts and
	 * parking-time sums in the statistics methods.
	 */
	@Resource
	private EntranceVehicleEnterMapper enterMapper;

	@Resource
	private EntranceVehicleEnterTempMapper entertempMapper;

	@Resource
	private EntranceVehicleExitMapper exitMapper;

	@Resource
	private EntranceVehicleForceExitMapper forceExitMapper;

	/**
	 * Source of detector-mode space totals, drive-in counts, present counts and parking times for
	 * lots whose spaces are counted by detectors.
	 */
	@Resource
	private DetectorRecordMapper detectorRecordMapper;

	/**
	 * Hourly statistics rows; written by getParkingLotDurationStatistics, read for day-type
	 * history and for the last recorded hour in rebuildParkingLotStatistics.
	 */
	@Resource
	private ParkingLotHourStatisticsMapper hourStatisticsMapper;

	/**
	 * Daily statistics rows; written when an hourly run crosses a day boundary and read for week
	 * and month history and for present-vehicle counts before a start time.
	 */
	@Resource
	private ParkingLotDayStatisticsMapper dayStatisticsMapper;

	/**
	 * Provides the export-password setting that exportParkingLotStatisticsReport checks against
	 * the request.
	 */
	@Resource
	protected ConfigService configService;

	/**
	 * Notifies capture devices of LED partition information after the LED cache is rebuilt in
	 * updateRedisCache.
	 */
	@Resource
	private DeviceOperateProducer deviceOperateProducer;

	/**
	 * Returns the lot mapper as this service's base mapper for the inherited BaseServiceImpl
	 * operations.
	 */
	public BaseMapper getMapper() {
		return parkingLotMapper;
	}

	/**
	 * Class-wide handle to the Redis device cache, created once when the class loads;
	 * getUnbindingVtoChannelList reads each access-control device's DeviceInfo from it by device
	 * code to check its capabilities.
	 */
	private static Cache deviceCache = CacheManager.getInstance().getRedisCache(
			CacheName.Devices.getName());

	/**
	 * Pass-through queries: these five methods hand the condition or key straight to the lot
	 * mapper and return its result unchanged, so any filtering lives in the mapper queries.
	 */
	public List<EntranceVehicleRecord> findParkingOvertimeVehicleRecord(ParkingEntranceVehicleRecordCondition condition){
		return parkingLotMapper.findParkingOvertimeVehicleRecord(condition);
	}

	public Set<String> findVehicleGroupRelation(ParkingEntranceVehicleRecordCondition condition){
		return parkingLotMapper.findVehicleGroupRelation(condition);
	}

	public Set<String> findDefaultVehicleGroupRelationByGroupName(String entranceGroupKey){
		return parkingLotMapper.findDefaultVehicleGroupRelationByGroupName(entranceGroupKey);
	}

	public List<EntranceVehicleRecord> findParkingNoExitVehicleRecord(ParkingEntranceVehicleRecordCondition condition) {
		return parkingLotMapper.findParkingNoExitVehicleRecord(condition);
	}

	public List<EntranceVehicleRecord> findParkingNoEntryVehicleRecord(ParkingEntranceVehicleRecordCondition condition) {
		return parkingLotMapper.findParkingNoEntryVehicleRecord(condition);
	}

	/**
	 * Resolves the user's role ids first and then the channel codes granted to those roles; the
	 * user id is the only input.
	 */
	public List<String> getUserChannelCodes(long userId) {
		List<Long> ids = deviceMapper.getUserRoles(userId);
		List<String> userChannelCodes = null;
		// A user with no roles gets null rather than an empty list, which every caller here
		// tolerates because CollectionUtils.isEmpty treats null as empty.
		if (CollectionUtils.isNotEmpty(ids)) {
			userChannelCodes = deviceMapper.getUserChannelCodes(ids);
		}
		return userChannelCodes;
	}

	/**
	 * Collects capture channels not yet bound to any point and visible to the user, in two passes:
	 * capture-category devices of the entrance-capture type, then encoder channels whose
	 * capability string includes entrance detection.
	 */
	@Override
	public List<Device> getUnbindingItcChannelList(long userId) {
		List<Device> allItcDevice = new ArrayList<>();
		List<String> userChannelCodes = this.getUserChannelCodes(userId);
		// Without any permitted channel nothing can be offered, so the database is not queried.
		if(CollectionUtils.isEmpty(userChannelCodes)){
			return allItcDevice;
		}
		// One query object is reused for both passes; it holds references to the two lists below,
		// so changing the lists changes the next query.
		DeviceQueryParam param = new DeviceQueryParam();
		List<Integer> deviceCategoryList = new ArrayList<>();
		List<Integer> deviceTypeList = new ArrayList<>();
		deviceTypeList.add(DeviceType.ENTRANCE_CAPTURE.getType());
		deviceCategoryList.add(DeviceCategory.ITC_DEVICE.getCategory());
		param.setDeviceCategoryList(deviceCategoryList);
		param.setDeviceTypeList(deviceTypeList);
		List<Device> deviceList = deviceMapper.getUnbindingItcChannelList(param);
		// Keeps only channels whose id is in the user's channel codes.
		for(Device device : deviceList){
			if(userChannelCodes.contains(device.getChannelId())){
				allItcDevice.add(device);
			}
		}
		// Clearing the shared lists switches the query to the encoder category with an empty type
		// list, without calling the setters again.
		deviceTypeList.clear();
		deviceCategoryList.clear();
		deviceCategoryList.add(DeviceCategory.ENCODER_DEVICE.getCategory());
		List<Device> deviceNVRList = deviceMapper.getUnbindingItcChannelList(param);
		if(CollectionUtils.isNotEmpty(deviceNVRList)){
			for(Device device : deviceNVRList){
				if(!userChannelCodes.contains(device.getChannelId())){
					continue;
				}
				// The capability field is a bit string; ChannelCapability.covertToCodeList turns
				// it into a list of capability codes, and a missing or empty string leaves the
				// list empty so the channel is skipped.
				String binaryStr = device.getCapability();
				List<Integer> capabilityCodes = new ArrayList<>();
				if(StringUtil.isNotEmpty(binaryStr)){
					capabilityCodes = ChannelCapability.covertToCodeList(binaryStr);
				}
				if(CollectionUtils.isNotEmpty(capabilityCodes) && capabilityCodes.contains(ChannelCapability.ENTRANCE_DETECTION.getCode())){
					allItcDevice.add(device);
				}
			}
		}
		return allItcDevice;
	}

	/**
	 * 获取车场综合通知对象
	 * @param deviceCodes
	 * @return
	 */
	public NotifyParkingBean getParkingLotNotify(List<String> deviceCodes){
		// Splits a set of device codes into lots to notify directly and layers to notify; it
		// removes the directly bound codes from the caller's list, so the caller's list is changed
		// by this call.
		NotifyParkingBean bean = new NotifyParkingBean();
		if(CollectionUtils.isEmpty(deviceCodes)){
			return bean;
		}
		// Devices bound straight to a lot: their lot ids are collected and their codes leave the
		// remaining list.
		List<Device> devicesRelations = deviceMapper.getDeviceBindParkIngRelation(deviceCodes);
		List<Long> alreadySend = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(devicesRelations)){
			devicesRelations.forEach(t -> {
				if(t.getParkingLotId() != null){
					alreadySend.add(t.getParkingLotId());
				}
				// Codes are removed even when the relation has no lot id, so those codes are not
				// looked up again as layer bindings.
				deviceCodes.remove(t.getDeviceCode());
			});
			bean.setParkingLotIds(alreadySend);
		}
		if(CollectionUtils.isNotEmpty(deviceCodes)){
			// Only codes not bound to a lot are matched against layer bindings.
			List<Layer> layerList = layerMapper.getLayerByBindDeviceCodes(deviceCodes);
			if(CollectionUtils.isNotEmpty(layerList)){
				List<Layer> notifyLayerList = new ArrayList<>();
				layerList.forEach(t -> {
					// A layer whose lot is already notified is skipped; for example, with lot 7
					// already in the list, a layer of lot 7 is dropped and a layer of lot 9 is
					// kept.
					if(!alreadySend.contains(t.getParkingLotId())){
						notifyLayerList.add(t);
					}
				});
				bean.setLayerList(notifyLayerList);
			}
		}
		return bean;
	}

	/**
	 * 发送综合事件通知
	 * @param bean
	 */
	public void sendParkingLotNotify(NotifyParkingBean bean){
		// Sends one update per collected lot id using the current cached lot snapshot, then one
		// layer-resource update per collected layer; either list may be missing and is then
		// skipped.
		if(CollectionUtils.isNotEmpty(bean.getParkingLotIds())){
			bean.getParkingLotIds().forEach(t -> parkingLotCommonEventProducer.notifyUpdate(parkingLotRedisCache.getCache(t)));
		}
		if(CollectionUtils.isNotEmpty(bean.getLayerList())){
			bean.getLayerList().forEach(t -> layerCommonEventProducer.notifyUpdateLayerResource(t));
		}
	}

	/**
	 * Lists video-intercom devices at channel sequence 0 plus access-control devices that the
	 * device cache marks as VTO unit or fence terminals, then keeps only those whose channel the
	 * user may use.
	 */
	@Override
	public List<Device> getUnbindingVtoChannelList(long userId){
		List<String> userChannelCodes = this.getUserChannelCodes(userId);
		List<Device> deviceList = new ArrayList<Device>();
		if(CollectionUtils.isEmpty(userChannelCodes)){
			return deviceList;
		}
		DeviceQueryParam param = new DeviceQueryParam();
		List<Integer> deviceCategoryList = new ArrayList<>();
		deviceCategoryList.add(DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory());
		param.setDeviceCategoryList(deviceCategoryList);
		// The channel sequence stays set on the reused query object, so the access-control query
		// below is also limited to sequence 0.
		param.setChannelSeq(0);
		deviceList = deviceMapper.getUnbindingVtoChannelList(param);

		deviceCategoryList.clear();
		deviceCategoryList.add(DeviceCategory.ACCESS_CONTROL.getCategory());//门禁类设备
		param.setDeviceCategoryList(deviceCategoryList);
		// A null result from the second query is replaced by an empty list so the loop below needs
		// no guard.
		List<Device> accessVtoList = (List<Device>) Optional.ofNullable(deviceMapper.getUnbindingVtoChannelList(param)).orElse(new ArrayList<>());

		for(Device accessVto : accessVtoList){
			// Devices missing from the device cache are skipped; the capability check needs the
			// cached DeviceInfo.
			DeviceInfo deviceInfo= (DeviceInfo) deviceCache.get(accessVto.getDeviceCode());
			if(objIsNotNull(deviceInfo)){
				String deviceCapability = deviceInfo.getCapability();
				if(StringUtil.isNotEmpty(deviceCapability) && (DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_UNIT)
						|| DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_FENCH))){
					deviceList.add(accessVto);
				}
			}
		}
		// The user-channel filter is applied once to the combined list from both queries.
		return getDeviceList(deviceList, userChannelCodes);
	}

	@Override
	public List<Device> getVtoBindingItcChannel(String vtoDeviceCode){
		// Returns whatever capture channels the mapper finds bound to the given intercom device,
		// with no permission filtering.
		List<Device> deviceList = deviceMapper.getVtoBindingItcChannel(vtoDeviceCode);
		return deviceList;
	}

	@Override
	public List<Device> getUnbindingRemainLedChannel(long userId){
		List<String> userChannelCodes = this.getUserChannelCodes(userId);
		List<Device> deviceList = new ArrayList<Device>();
		if(CollectionUtils.isEmpty(userChannelCodes)){
			return deviceList;
		}
		List<Integer> deviceCategoryList = new ArrayList<>();
		List<Integer> deviceTypeList = new ArrayList<>();
		DeviceQueryParam param = new DeviceQueryParam();
		deviceCategoryList.add(DeviceCategory.LED.getCategory());
		param.setDeviceCategoryList(deviceCategoryList);
		deviceTypeList.add(DeviceType.IDLE_LED.getType());
		param.setDeviceTypeList(deviceTypeList);
		deviceList = deviceMapper.getUnbindingLedChannel(param);
		return getDeviceList(deviceList,userChannelCodes);
	}

	/**
	 * Filters devices to those whose channel id is in the user's codes; a null or empty input is
	 * returned as it is, so callers may get null back.
	 */
	public List<Device> getDeviceList(List<Device> deviceList, List<String> userChannelCodes){
		if(CollectionUtils.isEmpty(deviceList)){
			return deviceList;
		}
		List<Device> res = deviceList.stream().filter(x -> {
			return userChannelCodes.contains(x.getChannelId());
		}).collect(Collectors.toList());
		return res;
	}
	@Override
	public List<Device> getUnbindingCommonLedChannel(long userId){
		List<Integer> deviceCategoryList = new ArrayList<>();
		List<Device> ledDeviceList = new ArrayList<Device>();
		List<String> userChannelCodes = this.getUserChannelCodes(userId);
		if(CollectionUtils.isEmpty(userChannelCodes)){
			return ledDeviceList;
		}
		List<Integer> deviceTypeList = new ArrayList<>();
		deviceCategoryList.add(DeviceCategory.LED.getCategory());
		DeviceQueryParam param = new DeviceQueryParam();
		param.setDeviceCategoryList(deviceCategoryList);
		deviceTypeList.add(DeviceType.COMMON_LED.getType());
		param.setDeviceTypeList(deviceTypeList);
		ledDeviceList = deviceMapper.getUnbindingLedChannel(param);
		return getDeviceList(ledDeviceList, userChannelCodes);
	}

    /**
     * Checks a lot before it is saved and also rewrites it: invalid points and channels are
     * dropped, idle and position rules are normalised, and issue rules are cleared when vehicle
     * issuing is off; isAdd selects between limits counted over all lots and limits counted over
     * the other lots.
     */
    @Override
    public void validate(ParkingLot parkingLot, boolean isAdd) throws BusinessException {
        // The lot-count limit only applies when adding, and only when the product type is not
        // ProductTypeEnum.DSS_PRO; an existing count equal to the maximum already blocks one more.
        if (isAdd && GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO) {
            int parkingLotMaxCount = centerServerInvoker.getParkingLotMaxCount();
            if (parkingLotMapper.getParkingLotCount() >= parkingLotMaxCount) {
                throw new BusinessException(
                        ReturnCode.PARKING_LOT_OVER_MAX_COUNT.getCodeStr(),
                        String.format(ReturnCode.PARKING_LOT_OVER_MAX_COUNT.getDesc(), parkingLotMaxCount),
                        StringUtil.convertToString(parkingLotMaxCount));
            }
        }
        // Integer.parseInt throws NumberFormatException on a blank or non-numeric count, which
        // aborts validation before any limit check below.
        int totalCnt = Integer.parseInt(parkingLot.getTotalParkingSpaceCount());
        int ideaCnt = Integer.parseInt(parkingLot.getIdleParkingSpaceCount());
        // Rejects more idle spaces than total spaces, for example total 100 and idle 120.
        if (totalCnt < ideaCnt) {
            throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_IDLELOT_GREATER_TOTALLOT);
        }
        // In idle-counting mode with statistics enabled, the total must be between 1 and 9999
        // inclusive.
        if (parkingLot.getEnableParkingSpaceStatistics() && ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(parkingLot.getParkingSpaceStatisticsType())) {
            if (totalCnt < 1 || totalCnt > 9999) {
                throw new BusinessException(ReturnCode.PARKING_LOT_IDLE_TOTAL_COUNT_ERROR);
            }
        }
        // A lot submitted without positions is treated as having none, so the counts below are
        // zero.
        List<ParkPosition> positions = parkingLot.getParkPositions() == null ? new ArrayList<>(0) : parkingLot.getParkPositions();
        int positionCnt = positions.size();
        // Position limit: on add, the existing positions of all lots plus the new ones; on update,
        // only other lots' positions plus the submitted ones. With a maximum of 200, other lots
        // holding 190 and 15 submitted, 205 exceeds 200 and the update fails.
        if (GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO) {
            int positionMaxCount = centerServerInvoker.getParkingLotPositionMaxCount();
            if (isAdd) {
                if ((parkPositionMapper.getParkingLotPositionCount() + positionCnt) > positionMaxCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getDesc(), positionMaxCount),
                            StringUtil.convertToString(positionMaxCount));
                }
            } else {
                if ((parkPositionMapper.getOtherParkingLotPositionCount(Long.valueOf(parkingLot.getId())) + positionCnt) > positionMaxCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POSITION_OVER_MAX_COUNT.getDesc(), positionMaxCount),
                            StringUtil.convertToString(positionMaxCount));
                }
            }
        }
        // Duplicate names are found by comparing counts; names A, B, A give 3 positions but 2
        // distinct names, so the lot is rejected.
        List<String> positionNames = positions.stream().map(x -> x.getPositionName()).collect(Collectors.toList());
        int distinctNameCnt = positionNames.stream().distinct().collect(Collectors.toList()).size();
        if (positionCnt > distinctNameCnt) {
            throw new BusinessException(ReturnCode.PARK_POSITION_NAME_REPEAT);
        }
        // Name uniqueness: any match fails on add, while on update only the first match is
        // compared with this lot's id.
        List<ParkingLot> listByName = parkingLotMapper.findByName(parkingLot.getParkingLotName());
        if (CollectionUtils.isNotEmpty(listByName)) {
            if (isAdd) {
                throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_NAME_EXIST);
            }
            if (!parkingLot.getId().equals(listByName.get(0).getId())) {
                throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_NAME_EXIST);
            }
        }

        // The user whose channel permissions decide what may be bound: the update user when adding
        // and the create user when updating, falling back to 1 when the value is not a number.
        long userId = NumberUtils.toLong(parkingLot.getUpdateUser(), 1L);
        if (!isAdd) {
            userId = NumberUtils.toLong(parkingLot.getCreateUser(), 1L);
        }
        // Channel ids the lot may bind, built from the unbound lists; checkPoint drops any point
        // channel that is not in them.
        List<String> unbindingItcs = getUnbindingItcChannelList(userId).stream().map(x -> x.getChannelId()).collect(Collectors.toList());        //1：获取系统未绑定和车场已绑定的out_code
        List<String> unbindingVtos = getUnbindingVtoChannelList(userId).stream().map(x -> x.getChannelId()).collect(Collectors.toList());
        // On update, channels this lot already owns are added, since they are no longer unbound
        // but must stay bindable here.
        if (!isAdd) {
            List<String> relItcs = parkPointRelChannelMapper.getItcCodesByParkingLot(Long.parseLong(parkingLot.getId()));   //2：获取车场原绑定的通道并添加到系统可绑定通道
            unbindingItcs.addAll(relItcs);
            List<String> relVtos = parkPointRelChannelMapper.getVtoCodesByParkingLot(Long.parseLong(parkingLot.getId()));
            unbindingVtos.addAll(relVtos);
        }
        // Counts only points that survive checkPoint, so discarded points do not use up the point
        // limit.
        int pointcount = 0;
        for (ParkPosition parkPosition : positions) {
            List<ParkPoint> parkPoints = parkPosition.getParkPoints();
            if (parkPoints == null) {
                continue;
            }
            // Points are removed from a copy because removing from the list being iterated would
            // throw ConcurrentModificationException.
            List<ParkPoint> tempParkPoints = new ArrayList<>();
            tempParkPoints.addAll(parkPoints);
            for (ParkPoint point : parkPoints) {
                if (!checkPoint(point, unbindingItcs, unbindingVtos)) {
                    tempParkPoints.remove(point);
                } else {
                    pointcount++;
                }
            }
            // With vehicle issuing off, issue rules are emptied so none are saved.
            if (!parkingLot.getIssueVehicles()) {
                parkPosition.setIssueVehicleRules(new ArrayList<>(0));
            }
            // Each position keeps only its valid points; this is how invalid points are dropped
            // from the saved lot.
            parkPosition.setParkPoints(tempParkPoints);
        }

        // Point limit is the licensed exit maximum plus the licensed entrance maximum, counted
        // over all lots on add or over other lots on update.
        if (GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO) {
            int supportMaxPointCount = centerServerInvoker.getParkingLotExportMaxCount() + centerServerInvoker.getParkingLotExtranceMaxCount();
            if (isAdd) {
                if ((parkPointMapper.getParkingLotPointCount() + pointcount) > supportMaxPointCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getDesc(), supportMaxPointCount),
                            StringUtil.convertToString(supportMaxPointCount));
                }
            } else {
                if ((parkPointMapper.getOtherParkingLotPointCount(Long.valueOf(parkingLot.getId())) + pointcount) > supportMaxPointCount) {
                    throw new BusinessException(
                            ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getCodeStr(),
                            String.format(ReturnCode.PARKING_LOT_POINT_OVER_MAX_COUNT.getDesc(), supportMaxPointCount),
                            StringUtil.convertToString(supportMaxPointCount));
                }
            }

        }
        // Rule normalisation runs last so it sees the pruned positions.
        checkParkingLotRuleData(parkingLot);
    }

    /**
     * Rewrites rule settings in place to match the entry and exit rule types; it calls
     * getParkPositions and getParkPositionRules without null checks, so every position must carry
     * a rule list, and the config strings must be long enough for the substrings below.
     */
    private void checkParkingLotRuleData(ParkingLot parkingLot) {
        // When space statistics are off or counted by detectors, idle rules are discarded and the
        // statistics rule type is reset to All.
        if (!parkingLot.getEnableParkingSpaceStatistics() ||
                ParkingSpaceStatisticsTypeEnum1.DETECTOR.getStrType().equals(parkingLot.getParkingSpaceStatisticsType())) {
            parkingLot.setParkIdleRules(new ArrayList<>());
            parkingLot.setParkingSpaceStatisticsRuleType(ParkingSpaceStatisticsRuleTypeEnum.All.getStrType());
        }

        // Registered-vehicle entry keeps only the character at index 2 of the entry config; for
        // example 1011101 becomes 0010000.
        if (ParkRuleTypeEnum.REGISTER_CAR.getStrType().equals(parkingLot.getEnterRuleType())) {
            parkingLot.setEnterRuleConfig("00" + parkingLot.getEnterRuleConfig().substring(2, 3) + "0000");
            // Every entry rule, marked by entrance flag 1, is bound to time template 1 in this
            // mode; exit rules are left alone.
            parkingLot.getParkPositions().forEach(x -> {
                x.getParkPositionRules().forEach(y -> {
                    if (1 == y.getEntranceFlag()) {
                        y.setTimeTemplateId(1L);
                    }
                });
            });
            parkingLot.setParkIdleRules(new ArrayList<>());
            parkingLot.setParkingSpaceStatisticsRuleType(ParkingSpaceStatisticsRuleTypeEnum.All.getStrType());
        }
        // All-vehicle entry forces index 0 to 1, keeps indexes 1 and 2 and index 6, and zeroes 3
        // to 5; for example 0110011 becomes 1110001. The config must have at least 7 characters.
        if (ParkRuleTypeEnum.All_CAR.getStrType().equals(parkingLot.getEnterRuleType())) {
            parkingLot.setEnterRuleConfig("1" + parkingLot.getEnterRuleConfig().substring(1, 3) + "000" + parkingLot.getEnterRuleConfig().substring(6, 7));
            parkingLot.getParkPositions().forEach(x -> {
                // The rule list is rebuilt in its original order; only entry rules are changed,
                // getting time template 1 and empty-spot entry enabled, while other rules are
                // copied across unchanged.
                List<ParkPositionRule> tempPositionRule = new ArrayList<>(6);
                x.getParkPositionRules().forEach(y -> {
                    if (1 == y.getEntranceFlag()) {
                        y.setTimeTemplateId(1L);
                        y.setEmptySpotEnterAble(TrueFalse.TRUE.getIntCode());
                        tempPositionRule.add(y);
                    } else {
                        tempPositionRule.add(y);
                    }
                });
                x.setParkPositionRules(tempPositionRule);
            });
            parkingLot.setParkingSpaceStatisticsRuleType(ParkingSpaceStatisticsRuleTypeEnum.All.getStrType());
        }
        // Custom entry without auto-pass for unregistered vehicles clears the first two characters
        // and the last; for example 1111111 becomes 0011110.
        if (ParkRuleTypeEnum.DEFINED_CAR.getStrType().equals(parkingLot.getEnterRuleType())) {
            if (!parkingLot.getEnableEnterAutoPassUnRegisterVehicle()) {
                parkingLot.setEnterRuleConfig("00" + parkingLot.getEnterRuleConfig().substring(2, 6) + "0");
            }
        }
        // Registered-vehicle exit resets the whole exit config to six zeros.
        if (ParkRuleTypeEnum.REGISTER_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            parkingLot.setExitRuleConfig("000000");
        }
        // All-vehicle exit sets index 0 to 1, keeps indexes 1 and 5, and zeroes 2 to 4; for
        // example 010101 becomes 110001.
        if (ParkRuleTypeEnum.All_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            parkingLot.setExitRuleConfig("1" + parkingLot.getExitRuleConfig().substring(1, 2) + "000" + parkingLot.getExitRuleConfig().substring(5, 6));
        }
        // Custom exit without auto-pass keeps indexes 2 to 4 and zeroes the rest; for example
        // 111111 becomes 001110.
        if (ParkRuleTypeEnum.DEFINED_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            if (!parkingLot.getEnableExitAutoPassUnRegisterVehicle()) {
                parkingLot.setExitRuleConfig("00" + parkingLot.getExitRuleConfig().substring(2, 5) + "0");
            }
        }

        // For registered-vehicle or all-vehicle exit, only entry rules are kept on each position,
        // so any submitted exit rules are not saved.
        if (ParkRuleTypeEnum.REGISTER_CAR.getStrType().equals(parkingLot.getExitRuleType()) ||
                ParkRuleTypeEnum.All_CAR.getStrType().equals(parkingLot.getExitRuleType())) {
            parkingLot.getParkPositions().forEach(x -> {
                List<ParkPositionRule> tempPositionRule = new ArrayList<>(6);
                x.getParkPositionRules().forEach(y -> {
                    if (1 == y.getEntranceFlag()) {
                        tempPositionRule.add(y);
                    }
                });
                x.setParkPositionRules(tempPositionRule);
            });
        }

        // Repeats the issue-rule clearing from validate so callers of this step alone get the same
        // result.
        if (!parkingLot.getIssueVehicles()) {
            parkingLot.getParkPositions().forEach(x -> {
                x.setIssueVehicleRules(new ArrayList<>(0));
            });
        }
    }


    /**
     * Trims the lot's detector and LED bindings to devices the user may bind, and trims LED
     * partition space links to match; the three branches cover no LEDs, no detectors, and both
     * present.
     */
    private void checkDetectorAndLed(ParkingLot parkingLot) {
        long userId = NumberUtils.toLong(parkingLot.getUpdateUser(), 1L);
        // A lot without an id is treated as new, so its existing bindings are not read.
        Boolean isAdd = StringUtil.isEmpty(parkingLot.getId());
        List<String> detectors = parkingLot.getBindingDetectorStringList();
        List<String> leds = parkingLot.getBindingLedStringList();
        // Duplicate device codes are removed first so each device is checked and stored once.
        detectors = CollectionUtils.isEmpty(detectors) ? new ArrayList<>(0) : detectors.stream().distinct().collect(Collectors.toList());
        leds = CollectionUtils.isEmpty(leds) ? new ArrayList<>(0) : leds.stream().distinct().collect(Collectors.toList());

        // Without LEDs there are no partitions to link, so partition links are emptied and only
        // detectors are filtered.
        if (CollectionUtils.isEmpty(leds)) {       //为空则清空分组关联关系及关联的所有车位
            parkingLot.setLedPartitionRelSpaceXoList(new ArrayList<>(0));
            parkingLot.setBindingLedStringList(new ArrayList<>(0));
            if (CollectionUtils.isEmpty(detectors)) {
                parkingLot.setBindingDetectorStringList(new ArrayList<>(0));
            } else {
                // Empty organisation and keyword strings become null in getUnbindingDetectors, so
                // the whole user-visible unbound list is returned.
                List<String> unbindingDetectors = getUnbindingDetectors(userId, "", "")
                        .stream().map(x -> x.getDeviceCode())
                        .collect(Collectors.toList());
                // When editing, detectors already bound to this lot count as bindable too.
                if (!isAdd) {
                    List<ParkRelDev> relDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
                    List<String> relDetectors = relDevs.stream().filter(x -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                    unbindingDetectors.addAll(relDetectors);
                }
                List<String> ableBindDetectors = detectors.stream().filter(x -> unbindingDetectors.contains(x)).collect(Collectors.toList());
                parkingLot.setBindingDetectorStringList(ableBindDetectors);
            }
        } else if (CollectionUtils.isEmpty(detectors)) {      //为空则清空车位绑定关联关系
            parkingLot.setBindingDetectorStringList(new ArrayList<>(0));
            List<String> unbindingLeds = getUnbindingLeds(userId, "", "").stream().map(x -> x.getDeviceCode()).collect(Collectors.toList());
            if (!isAdd) {
                List<ParkRelDev> relDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
                List<String> relLeds = relDevs.stream().filter(x -> ParkRelDevTypeEnum.LED.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                unbindingLeds.addAll(relLeds);
            }
            List<String> ableBindLeds = leds.stream().filter(x -> unbindingLeds.contains(x)).collect(Collectors.toList());
            parkingLot.setBindingLedStringList(ableBindLeds);
            // Partition ids of the kept LEDs; a link row for a partition on a dropped LED is
            // discarded.
            List<String> ledPartitionIds = ledPartitionMapper.getLedPartitionByDeviceCodes(ableBindLeds).stream().map(x -> x.getId()).collect(Collectors.toList());
            List<LedPartitionRelSpace> relSpaceXoList = parkingLot.getLedPartitionRelSpaceXoList();
            List<LedPartitionRelSpace> resPartitionRelSpaces = new ArrayList<>();
            relSpaceXoList.forEach(x -> {
                if(ledPartitionIds.contains(x.getLedPartitionId())){
                    x.setParkingSpaceId(new ArrayList<>(0));
                    resPartitionRelSpaces.add(x);
                }
            });
            parkingLot.setLedPartitionRelSpaceXoList(resPartitionRelSpaces);
        } else {          //根据车场参数最终值匹配生效参数
            // With both device kinds present, both lists are trimmed and each partition keeps only
            // spaces that belong to a kept detector.
            List<String> unbindingDetectors = getUnbindingDetectors(userId, "", "").stream().map(x -> x.getDeviceCode()).collect(Collectors.toList());        //1：获取系统未绑定和车场已绑定的设备编号
            List<String> unbindingLeds = getUnbindingLeds(userId, "", "").stream().map(x -> x.getDeviceCode()).collect(Collectors.toList());
            if (!isAdd) {
                List<ParkRelDev> relDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
                List<String> relDetectors = relDevs.stream().filter(x -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                unbindingDetectors.addAll(relDetectors);
                List<String> relLeds = relDevs.stream().filter(x -> ParkRelDevTypeEnum.LED.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
                unbindingLeds.addAll(relLeds);
            }
            List<String> ableBindDetectors = detectors.stream().filter(x -> unbindingDetectors.contains(x)).collect(Collectors.toList());
            List<String> ableBindLeds = leds.stream().filter(x -> unbindingLeds.contains(x)).collect(Collectors.toList());
            List<LedPartitionRelSpace> relSpaceXoList = parkingLot.getLedPartitionRelSpaceXoList();
            List<String> ledPartitionIds = ledPartitionMapper.getLedPartitionByDeviceCodes(ableBindLeds).stream().map(x -> x.getId()).collect(Collectors.toList());
            // Space ids are turned into strings so they compare equal to the partition's string
            // space ids.
            List<String> detectorSpaceIds = deviceRelSpaceMapper.getByDeviceCodes(ableBindDetectors).stream()
                    .map(x -> StringUtil.convertToString(x.getParkingSpaceId()))
                    .collect(Collectors.toList());
            List<LedPartitionRelSpace> resPartitionRelSpaces = new ArrayList<>();
            relSpaceXoList.forEach(x -> {
                if(ledPartitionIds.contains(x.getLedPartitionId())){
                    if(CollectionUtils.isEmpty(x.getParkingSpaceId())){
                        x.setParkingSpaceId(new ArrayList<>(0));
                    }else{
                        // For example, a partition linking spaces 11, 12 and 13 when the kept
                        // detectors cover 11 and 13 ends up linking 11 and 13.
                        x.setParkingSpaceId(x.getParkingSpaceId().stream().filter(y -> detectorSpaceIds.contains(y)).collect(Collectors.toList()));
                    }
                    resPartitionRelSpaces.add(x);
                }
            });
            parkingLot.setLedPartitionRelSpaceXoList(resPartitionRelSpaces);
            parkingLot.setBindingDetectorStringList(ableBindDetectors);
            parkingLot.setBindingLedStringList(ableBindLeds);
        }
    }


    /**
     * Decides whether a point may be saved and strips its disallowed channels in place: a point
     * needs at least one main capture channel that is bindable, extra cameras only on multi-camera
     * points, and only bindable intercom channels.
     */
    private boolean checkPoint(ParkPoint point, List<String> unbindingItcs, List<String> unbindingVtos) {
        List<ParkPointRelChannel> itcChannels = point.getItcChannels();
        if (CollectionUtils.isEmpty(itcChannels)) {              //过滤没有绑定智能相机的信息点 （信息点必须至少绑定一个智能相机【主】）
            return false;
        }
        // Set only when a bindable main channel is seen; the result at the end depends on it.
        Boolean hasMain = false;
        // An iterator is used so channels can be removed from the point's own list while walking
        // it.
        for (Iterator<ParkPointRelChannel> itcIterator = itcChannels.iterator(); itcIterator.hasNext(); ) {     //过滤没有绑定 系统 或 车场 的智能相机 （过滤主相机则直接中断检查流程；过滤子相机删除即可）
            ParkPointRelChannel itc = itcIterator.next();
            // A main channel that cannot be bound rejects the whole point at once, while an extra
            // channel that cannot be bound is simply removed.
            if (!unbindingItcs.contains(itc.getChannelId())) {
                if (PointRelChannelType.MAIN_ITC.getValue().equals(itc.getChannelFlag())) {
                    return false;
                }
                itcIterator.remove();
                continue;
            }
            // An extra camera on a point whose multipleCameras value is not 1 rejects the point;
            // this check only applies to channels that passed the bindable test.
            if (PointRelChannelType.EXT_ITC.getValue().equals(itc.getChannelFlag()) && point.getMultipleCameras() != 1) {     //单车道信息点不允许绑定副相机
                return false;
            }
            if (PointRelChannelType.MAIN_ITC.getValue().equals(itc.getChannelFlag())) {
                hasMain = true;
            }
        }

        List<ParkPointRelChannel> vtoChannels = point.getVtoChannels();
        if (CollectionUtils.isNotEmpty(vtoChannels)) {
            // Intercom channels that cannot be bound are removed; intercom channels never cause
            // rejection.
            for (Iterator<ParkPointRelChannel> vtoIterator = vtoChannels.iterator(); vtoIterator.hasNext(); ) {
                ParkPointRelChannel vto = vtoIterator.next();
                if (!unbindingVtos.contains(vto.getChannelId())) {   //过滤没有绑定系统或车场的相机信息
                    vtoIterator.remove();
                }
            }
        }

        // For example, a point with main channel M and extra channel E where only M is bindable
        // loses E and returns true.
        if (hasMain) {
            return true;
        }
        return false;
    }

    /**
     * Creates a lot: inserts the row, saves children, adds default alarm configs, rebuilds caches,
     * then queues vehicle issuing; the child saves parse parkingLot.getId(), so the lot must carry
     * its id after insert.
     */
    @Override
    public void addParkingLot(ParkingLot parkingLot) throws BusinessException {
        insert(parkingLot);
        addParkingLotChildInfo(parkingLot);
        batchAddAlarmData(parkingLot);
        updateRedisCache(parkingLot);
        // Lots that do not issue vehicles stop here, after caches are built.
        if (!parkingLot.getIssueVehicles()) {
            return;
        }

        // Capture device codes are read back from the saved point channels, so only devices
        // actually stored are queued.
        List<String> deviceCodes = parkPointRelChannelMapper.getIssueItcCodeByParkingLotId(NumberUtils.toLong(parkingLot.getId()));
        if (CollectionUtils.isNotEmpty(deviceCodes)) {
            filterVehicleTaskHandler.put(new OriginalBigVehicleTask(VehicleTaskOperateEnum.PARK_ADD, deviceCodes));
        }
    }

    /**
     * Each new lot gets two event configs, one for overtime parking and one for no entry or no
     * exit; deleteParkingLots removes them again.
     */
    private void batchAddAlarmData(ParkingLot parkingLot) {
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());
        ParkEventConfig overTime = new ParkEventConfig(AlarmType.PARKING_OVERTIME_ALARM.getType(), parkingLotId);
        ParkEventConfig noEntryExit = new ParkEventConfig(AlarmType.PARKING_NO_ENTRY_EXIT_ALARM.getType(), parkingLotId);
        parkingLotEventMapper.batchInsert(Arrays.asList(overTime, noEntryExit));
    }

    /**
     * Saves the lot's remaining-count LED links: each gets the lot id, has its remaining-display
     * config updated, and then all are inserted in one batch.
     */
    private void saveParkRelLed(ParkingLot parkingLot) {
        List<ParkRelLedChannel> ledList = parkingLot.getParkRelLedChannel();
        if (CollectionUtils.isNotEmpty(ledList)) {
            for (ParkRelLedChannel ledChannel : ledList) {
                ledChannel.setParkingLotId(Long.parseLong(parkingLot.getId()));

                // 更新led剩余数据
                parkRelLedChannelMapper.updateRemainLedConfig(ledChannel);
            }
            parkRelLedChannelMapper.batchInsertParkRelLed(ledList);
        }
    }

    /**
     * Inserts one relation row per bound detector and per bound LED, tagged with its type; both
     * lists must be non-null because streams are opened on them directly.
     */
    private void saveParkRelDev(ParkingLot parkingLot) {
        List<ParkRelDev> parkRelDevs = new ArrayList<>();
        parkingLot.getBindingDetectorStringList().stream().forEach(x ->
                parkRelDevs.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.DETECTOR.getTypeStr()))
        );
        parkingLot.getBindingLedStringList().stream().forEach(x ->
                parkRelDevs.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.LED.getTypeStr()))
        );

        if (CollectionUtils.isNotEmpty(parkRelDevs)) {
            parkRelDevMapper.batchInsertParkRelDev(parkRelDevs);
        }
    }

    /**
     * Writes LED partition data settings and then partition-to-space links; a partition with no
     * spaces still has its settings written but adds no link rows, so P1 with spaces s1 and s2 and
     * P2 with none give two link rows.
     */
    private void savePartitionRelSpaces(ParkingLot parkingLot) {
        List<LedPartitionRelSpace> relSpaceXoList = parkingLot.getLedPartitionRelSpaceXoList();
        if (CollectionUtils.isEmpty(relSpaceXoList)) {
            return;
        }

        List<LedPartition> updateData = new ArrayList<>();
        relSpaceXoList.stream().forEach(x ->
                updateData.add(new LedPartition(x.getLedPartitionId(), x.getDataSource(), x.getBindingAllDetectors()))
        );
        ledPartitionMapper.batchUpdateLedPartitionDataConfig(updateData);

        List<PartitionRelSpace> partitionRelSpaces = new ArrayList<>();
        relSpaceXoList.stream().filter(x -> CollectionUtils.isNotEmpty(x.getParkingSpaceId())).forEach(x ->
                x.getParkingSpaceId().forEach(y ->
                        partitionRelSpaces.add(new PartitionRelSpace(x.getLedPartitionId(), y))
                )
        );
        if (CollectionUtils.isNotEmpty(partitionRelSpaces)) {
            partitionRelSpaceMapper.batchInsertPartitionRelSpaces(partitionRelSpaces);
        }
    }

    /**
     * Idle rules receive the lot id before the batch insert, since submitted rules do not carry
     * it.
     */
    private void saveParkIdleRules(ParkingLot parkingLot) {
        List<ParkIdleRule> parkingSpaceStatisticsRules = parkingLot.getParkIdleRules();
        if (CollectionUtils.isNotEmpty(parkingSpaceStatisticsRules)) {
            parkingSpaceStatisticsRules.stream().forEach(x -> x.setParkingLotId(parkingLot.getId()));
            parkIdleRuleMapper.batchInsertRules(parkingSpaceStatisticsRules);
        }
    }

    /**
     * The position list is not null-checked; validate supplies an empty list when none was
     * submitted.
     */
    private void saveParkPositions(ParkingLot parkingLot) {
        List<ParkPosition> parkPositionList = parkingLot.getParkPositions();

        for (ParkPosition parkPosition : parkPositionList) {
            parkPosition.setParkingLotId(Long.parseLong(parkingLot.getId()));

            parkPositionService.addParkPosition(parkPosition);
        }
    }

    /**
     * Child save order for a new lot; it differs from saveParkingLotChildInfo only by saving
     * detector and LED relations, which updates diff in updateParkRelDevs instead.
     */
    private void addParkingLotChildInfo(ParkingLot parkingLot) {
        saveParkRelLed(parkingLot);
        saveParkRelDev(parkingLot);

        // 关联车位
        savePartitionRelSpaces(parkingLot);

        saveParkIdleRules(parkingLot);

        saveParkPositions(parkingLot);
    }

    /**
     * Rebuilds the camera cache for one lot: old entries for the lot are deleted, the lot is
     * reloaded from the database so positions, points and channels carry stored ids, and one
     * CameraInfo is cached per capture channel.
     */
    private void addCameraInfoCacheByParkingLot(ParkingLot parkingLotParam) {
        Long parkingLotId = NumberUtils.toLong(parkingLotParam.getId());
        // Deleting first makes sure channels no longer bound to this lot lose their entries.
        cameraInfoRedisCache.delCacheByParkingLotId(parkingLotId);

        //子表信息完整
        ParkingLot parkingLot = getParkingLot(parkingLotId);
        List<CameraInfo> cameraInfoList = new ArrayList<>();

        List<ParkPosition> parkPositions = parkingLot.getParkPositions();
        for (ParkPosition position : parkPositions) {
            List<ParkPositionRule> rules = CollectionUtils.isEmpty(position.getParkPositionRules()) ? new ArrayList<>(0) : position.getParkPositionRules();
            // Entry rules are those with entrance flag 1; removeAll then leaves only the exit
            // rules in rules, on the freshly loaded list.
            List<ParkPositionRule> enterRules = rules.stream().filter(x -> x.getEntranceFlag() == 1).collect(Collectors.toList());
            rules.removeAll(enterRules);

            List<ParkPoint> parkPoints = position.getParkPoints();
            if (CollectionUtils.isEmpty(parkPoints)) {
                continue;
            }
            // Points with no capture channel list would fail here, so this relies on
            // ConvertParkingLotData always setting a list, empty when there are none.
            parkPoints.stream().forEach(x -> {
                List<ParkPointRelChannel> itcChannels = x.getItcChannels();
                List<CameraInfo> pointItcList = new ArrayList<>();
                for (ParkPointRelChannel channel : itcChannels) {
                    CameraInfo cameraInfo = new CameraInfo();
                    cameraInfo.setChannelId(channel.getChannelId());
                    // Entry-direction points get the entry rules and all other points get the
                    // remaining rules.
                    if (CarDirectType.IN.getType().equals(x.getCarDirect())) {
                        cameraInfo.setPassRules(enterRules);
                    } else {
                        cameraInfo.setPassRules(rules);
                    }
                    cameraInfo.setParkingLotId(parkingLotId);
                    cameraInfo.setParkingLotName(parkingLot.getParkingLotName());
                    cameraInfo.setPositionId(position.getId());
                    cameraInfo.setPositionName(position.getPositionName());
                    cameraInfo.setPointId(x.getId());
                    cameraInfo.setPointName(x.getPointName());
                    cameraInfo.setCarDirect(x.getCarDirect());
                    cameraInfo.setMultipleCameraFlag(false);
                    cameraInfo.setCameraFlag(true);

                    cameraInfo.setChannelName(channel.getChannelName());
                    cameraInfo.setDeviceName(channel.getDeviceName());
                    // A status above 0 counts as online.
                    cameraInfo.setIsOnline(channel.getStatus() > 0);
                    // Multi-camera data is only set when the point has more than one channel and
                    // is marked multi-camera; the camera flag is then true only for the main
                    // channel.
                    if (itcChannels.size() > 1 && 1 == x.getMultipleCameras()) {
                        cameraInfo.setCoordinativeTime(x.getCoordinateTime());
                        cameraInfo.setMultipleCameraFlag(true);
                        cameraInfo.setCameraFlag(PointRelChannelType.MAIN_ITC.getValue().equals(channel.getChannelFlag()));
                    }

                    pointItcList.add(cameraInfo);
                }
                // The first two cameras of a point are linked to each other; a third camera gets
                // no partner.
                if (pointItcList.size() > 1) {
                    pointItcList.get(0).setAnotherChannelId(pointItcList.get(1).getChannelId());
                    pointItcList.get(1).setAnotherChannelId(pointItcList.get(0).getChannelId());
                }
                cameraInfoList.addAll(pointItcList);
            });
        }

        cameraInfoRedisCache.putCaches(cameraInfoList);
    }

    /**
     * Updates a lot by deleting and re-inserting most child rows, deleting removed positions,
     * diffing detector and LED relations, updating the row and rebuilding caches, then queuing
     * vehicle issuing for devices bound before or after the change.
     */
    @Override
    public void updateParkingLot(ParkingLot parkingLot) {
        long parkingLotId = NumberUtils.toLong(parkingLot.getId());
        ParkingLot oldPark = parkingLotMapper.findById(parkingLotId);
        if (oldPark == null) {
            throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
        }

        // Vehicle issuing is skipped only when neither the stored nor the submitted lot issues
        // vehicles.
        boolean isNeedVehicleTask = true;
        List<String> deviceCode = new ArrayList<>();
        if (!parkingLot.getIssueVehicles() && !oldPark.getIssueVehicles()) {
            isNeedVehicleTask = false;
        } else {
            // Capture devices are read before the child rows are deleted, so devices removed by
            // this update are still queued.
            deviceCode = parkPointRelChannelMapper.getIssueItcCodeByParkingLotId(parkingLotId);
        }

        // delete
        List<Long> parkingLotIds = Arrays.asList(parkingLotId);
        // false keeps positions, device relations and layer resources; positions are handled by
        // deleteRemovedPositions and relations by updateParkRelDevs.
        clearParkingLotChildInfo(parkingLotIds, false);
        deleteRemovedPositions(parkingLot);

        //parkRelDev
        updateParkRelDevs(parkingLot);

        //parking
        update(parkingLot);

        //add
        saveParkingLotChildInfo(parkingLot);

        // Caches are rebuilt from the submitted lot before the vehicle task is queued.
        updateRedisCache(parkingLot);

        if (!isNeedVehicleTask) {
            return;
        }

        // Old and new device codes are merged and duplicates removed, so a device bound both
        // before and after is queued once.
        deviceCode.addAll(parkPointRelChannelMapper.getIssueItcCodeByParkingLotId(parkingLotId));
        if (CollectionUtils.isNotEmpty(deviceCode)) {
            filterVehicleTaskHandler.put(new OriginalBigVehicleTask(VehicleTaskOperateEnum.PARK_UPDATE,
                deviceCode.stream().distinct().collect(Collectors.toList())));
        }
    }

    /**
     * Rebuilds every cache that depends on one lot, in order: lot snapshot, camera entries,
     * detector spaces, LED partitions, then clears pending unpass data; the lot needs positions
     * with rule lists.
     */
    private void updateRedisCache(ParkingLot parkingLot) {
        //缓存入口免检规则组
        Set<Long> enterGroupIds = new HashSet<Long>(10);
        // Entry rules' group ids go through a set so each group appears once in the enter pass
        // rule ids.
        parkingLot.getParkPositions().forEach(x -> x.getParkPositionRules().forEach(y -> {
            if (y.getEntranceFlag() == 1) {
                enterGroupIds.add(y.getGroupId());
            }
        }));
        parkingLot.setEnterPassRuleIds(new ArrayList<>(enterGroupIds));

        //加缓存 getParkingLotRedis
        logger.debug("run---1: parkingLotRedis---start,parkLotId=" + parkingLot.getId());
        // The lot snapshot is written before the camera cache, which reloads the lot from the
        // database anyway.
        parkingLotRedisCache.putCache(NumberUtils.toLong(parkingLot.getId()), parkingLot);
        logger.debug("run---1: parkingLotRedis---end,parkLotId=" + parkingLot.getId());

        //加缓存 CameraInfoRedis
        logger.debug("run---2: CameraInfoRedis---start,parkLotId=" + parkingLot.getId());
        // A failure building camera entries is logged and swallowed so the detector and LED caches
        // are still rebuilt.
        try {
            addCameraInfoCacheByParkingLot(parkingLot);
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
        logger.debug("run---2: CameraInfoRedis---end,parkLotId=" + parkingLot.getId());


        //加缓存 DetectorRedis
        logger.debug("run---3: DetectorRedis---start,parkLotId=" + parkingLot.getId());
        // Detector and LED cache builders both start by deleting the lot's old entries, so
        // unbinding a device clears its entries.
        addDetectorCacheByParkingLot(parkingLot);
        logger.debug("run---3: DetectorRedis---end,parkLotId=" + parkingLot.getId());

        // 加缓存 LEDRedis
        logger.debug("run---4: LEDRedis---start,parkLotId=" + parkingLot.getId());
        addLedCacheByParkingLot(parkingLot);
        // 通知ITC控屏--分区编号信息
        deviceOperateProducer.notifyItcLedNormalIdleInfo(parkingLot, null);
        logger.debug("run---4: LEDRedis---end,parkLotId=" + parkingLot.getId());

        // Clearing the lot's pending unpass data means no vehicle flow state carries over into the
        // new configuration.
        clearPointUnPassCache(NumberUtils.toLong(parkingLot.getId()));

    }

    private void clearPointUnPassCache(long parkingLotId) {
        // The cache bean is looked up from the Spring context on each call instead of being
        // injected.
        PointUnPassDataRedisCache pointUnPassDataRedisCache = SpringContextUtils.getBean(PointUnPassDataRedisCache.class);
        pointUnPassDataRedisCache.clearCacheByParkingLotId(parkingLotId);
    }

    /**
     * Rebuilds the LED partition cache for a lot and sends each bound screen all its partitions'
     * idle counts in one message per screen.
     */
    private void addLedCacheByParkingLot(ParkingLot parkingLot) {
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());

        // Deleting first means a lot with no LEDs left ends up with no partition entries.
        partitionRedisCache.deleteRelationParkingSpace(parkingLotId);

        //没有绑定led设备返回
        if (CollectionUtils.isEmpty(parkingLot.getBindingLedStringList())) {
            return;
        }

        List<Long> useParkingLotIds = Arrays.asList(parkingLotId);
        // One row per partition with its device, layer, data source and idle count for this lot.
        List<LedInfo> ledInfos = ledPartitionMapper.getIdleParkingSpaceCountByParkingLotIds(useParkingLotIds);
        // Collectors.toMap throws IllegalStateException if two rows share a partition channel id,
        // so the query must return one row per partition.
        Map<String, LedInfo> partitionIdleMap = ledInfos.stream().collect(Collectors.toMap(x -> x.getPartitionChannelId(), x -> x));

        // Groups partition channel ids by device code; for example, screen D1 with partitions p1
        // and p2 maps D1 to {p1, p2}.
        Map<String, Set<String>> map = new HashMap<>();
        ledInfos.forEach(t -> {
            Set<String> l = map.get(t.getDeviceCode());
            if (l == null) {
                l = new HashSet<>();
            }
            l.add(t.getPartitionChannelId());
            map.put(t.getDeviceCode(), l);
        });
        // Each partition entry stores the full partition list of its screen, which issueIdleToLed
        // later uses to resend every partition of that screen.
        ledInfos.forEach(o -> {
            LedPartitionBaseInfo info = new LedPartitionBaseInfo();
            info.setPartitionId(o.getLedPartitionId());
            info.setDeviceCode(o.getDeviceCode());
            info.setDeviceName(o.getDeviceName());
            info.setDeviceType(o.getDeviceType());
            info.setParkingLotId(parkingLotId);
            info.setParkingLotName(parkingLot.getParkingLotName());
            info.setIdleParkingSpaceCount(partitionIdleMap.get(o.getPartitionChannelId()).getIdleParkingSpaceCount());
            info.setLayerId(o.getLayerId());
            info.setLayerName(o.getLayerName());
            info.setPartitionIds(new ArrayList<>(map.get(o.getDeviceCode())));
            info.setDataSource(o.getDataSource());
            info.setPartitionChannelId(o.getPartitionChannelId());
            partitionRedisCache.putCache(o.getPartitionChannelId(), info);
        });

        // 将同屏的所有分区一起发送
        map.values().stream().forEach(x -> {
            // One message list per screen, holding each partition's id and idle count read back
            // from the entries just cached.
            List<LedMsg> ledDevMsg = new ArrayList<>(x.size());
            x.stream().forEach(y -> ledDevMsg.add(new LedMsg(partitionRedisCache.getCache(y).getPartitionId(), partitionIdleMap.get(y).getIdleParkingSpaceCount())));

            // Any partition of the set can supply the device type, since all share the screen's
            // device code.
            LedPartitionBaseInfo partitionBaseInfo = partitionRedisCache.getCache(new ArrayList<>(x).get(0));
            // A device type that does not parse defaults to the indoor guided LED type and so goes
            // to the private dispatcher.
            if (DeviceType.INDOOR_GUIDED_LED.getType().equals(NumberUtils.toInt(partitionBaseInfo.getDeviceType(), DeviceType.INDOOR_GUIDED_LED.getType()))) {
                ipmsToMainQueueProducer.dispatcherPrivateControlLed(ledDevMsg);
            } else {
                ipmsToMainQueueProducer.dispatcherOtherControlLed(ledDevMsg);
            }
        });
    }


    /**
     * Rebuilds parking-space entries for a lot from its bound detectors; old entries go first so
     * spaces of unbound detectors disappear.
     */
    private void addDetectorCacheByParkingLot(ParkingLot parkingLot) {
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());

        parkingSpaceRedisCache.deleteRelationParkingSpace(parkingLotId);

        //没有绑定车位设备返回
        if (CollectionUtils.isEmpty(parkingLot.getBindingDetectorStringList())) {
            return;
        }

        List<DeviceRelSpace> deviceRelSpaces = deviceRelSpaceMapper.getSpaceInfoByDeviceCodes(parkingLot.getBindingDetectorStringList());
        deviceRelSpaces.forEach(o -> {
            ParkingSpaceBaseInfo info = new ParkingSpaceBaseInfo();
            info.setParkingSpaceId(o.getParkingSpaceChannelId());
            info.setParkingLotId(parkingLotId);
            info.setDeviceCode(o.getDeviceCode());
            info.setSpaceName(o.getParkingSpaceName());
            info.setLayerId(o.getLayerId());

            parkingSpaceRedisCache.putCache(o.getParkingSpaceChannelId(), info);
        });
    }

    /**
     * 根据车位探测器编号，更新
     *
     * @param deviceCodes
     */
    public void updateDetectorCacheByDeviceCode(List<String> deviceCodes) {
        // Refreshes cached spaces for the given detectors and then the idle counts of the LED
        // partitions of every lot those spaces belong to; detectors without spaces change nothing.
        List<DeviceRelSpace> deviceRelSpaces = deviceRelSpaceMapper.getSpaceInfoByDeviceCodes(deviceCodes);
        if (CollectionUtils.isEmpty(deviceRelSpaces)) {
            return;
        }
        parkingSpaceRedisCache.updateSpaceCache(deviceRelSpaces);
        // Spaces with no lot are ignored when picking lots to refresh.
        Set<Long> parkingLotIds = deviceRelSpaces.stream().filter(t -> t.getParkingLotId() != null)
            .map(t -> t.getParkingLotId()).collect(Collectors.toSet());
        if (parkingLotIds.size() > 0) {
            updateLedCacheByParkingLotId(parkingLotIds);
        }
    }


	/**
	 * 根据停车场id更新LED分区缓存中的空闲车位数
	 * */
	public void updateLedCacheByParkingLotId(Set<Long> parkingLotIds) {
		// Only partitions that already have a cache entry are updated; a missing entry is not
		// created here, that is addLedCacheByParkingLot's job.
		List<LedInfo> ledInfos = ledPartitionMapper.getIdleParkingSpaceCountByParkingLotIds(new ArrayList<>(parkingLotIds));
		if (CollectionUtils.isNotEmpty(ledInfos)) {
			ledInfos.forEach(t -> {
				LedPartitionBaseInfo info = partitionRedisCache.getCache(t.getPartitionChannelId());
				if (info != null) {
					info.setIdleParkingSpaceCount(t.getIdleParkingSpaceCount());
					partitionRedisCache.putCache(t.getPartitionChannelId(), info);
				}
			});
		}
	}

	/**
	 * 获取当前停车场,停车位,停车点资源使用量
	 * @return ParkingLotResourceInfo  停车场资源Info实体
	 */
	@Override
	public ParkingLotResourceInfo getParkingLotUsedResourceInfo() {
		// Reports how many lots, positions and points are in use against the supported counts; the
		// supported point count is entrance maximum plus exit maximum.
		ParkingLotResourceInfo info = new ParkingLotResourceInfo();
		ParkingLotResourceInfo parkingLotResourceInfo = parkingLotMapper.getParkingLotResourceInfo();
		info.setUsedParkingLotCount(parkingLotResourceInfo.getUsedParkingLotCount());
		info.setUsedPositionCount(parkingLotResourceInfo.getUsedPositionCount());
		info.setUsedPointCount(parkingLotResourceInfo.getUsedPointCount());
		
		// When limits are not enforced, every supported count is reported as Integer.MAX_VALUE.
		if(GlobalParamUtil.getProductType() != ProductTypeEnum.DSS_PRO){
			int parkingLotMaxCount = centerServerInvoker.getParkingLotMaxCount();
			int parkingLotPositionMaxCount = centerServerInvoker.getParkingLotPositionMaxCount();
			int parkingLotEntranceMaxCount = centerServerInvoker.getParkingLotExtranceMaxCount();
			int parkingLotExportMaxCount = centerServerInvoker.getParkingLotExportMaxCount();
			info.setSupportParkingLotCount(StringUtil.convertToString(parkingLotMaxCount));
			info.setSupportPositionCount(StringUtil.convertToString(parkingLotPositionMaxCount));
			info.setSupportPointCount(StringUtil.convertToString(parkingLotEntranceMaxCount + parkingLotExportMaxCount));
			
		}else{
			info.setSupportParkingLotCount(StringUtil.convertToString(Integer.MAX_VALUE));
			info.setSupportPositionCount(StringUtil.convertToString(Integer.MAX_VALUE));
			info.setSupportPointCount(StringUtil.convertToString(Integer.MAX_VALUE));
		}
		return info;
	}

	/**
	 * 获取当前车辆统计
	 * 进场车辆数, 出场车辆数, 在停车辆数, 空闲停车位数
	 * @return ParkingLotStatistics    实体
	 */
	@Override
	public ParkingLotStatistics getParkingLotRealTimeStatistics(ParkingLotStatistics parkingLotStatictics, Long userId) {
		// Builds live statistics over the user's permitted lots from cache and record tables:
		// counts of lots, positions and points, vehicle flows in the window, and idle, turnover
		// and utilisation rates; each lot is classed as entry mode or detector mode and each class
		// uses different sources.
		ParkingLotStatistics parkingLotRealTimeStatistics = new ParkingLotStatistics();

		// 查询条件 起始时间
		Long startTime = parkingLotStatictics.getStartTime();
		// 查询条件 截止时间
		Long endTime = parkingLotStatictics.getEndTime();
		// 总停车场数
		Long totalParkingLotCount = 0L;
		// 总车位数
		Long totalPositionCount = 0L;
		// 总进场停车点数
		Long totalEnterPointCount = 0L;
		// 总出场停车点数
		Long totalExitPointCount = 0L;
		// 进场车辆数
		Long enterVehicleCount = 0L;
		// 出场车辆数
		Long exitVehicleCount = 0L;
		// 在场车辆数
		Long presentVehicleCount = 0L;
		// 在场停车辆数-计费车位
		Long calSpacePresentVehicleCount = 0L;
		// 历史停车车辆数-计费车位
		Long previousCalSpacePresentVehicleCount = 0L;
		// 进场车辆数-计费车位(公式计算)
		Long enterVehicleCountWithCalSpace = 0L;
		// 总停车位数(车位)
		Long totalParkingSpaceCount = 0L;
		// 空闲车位数(车位)
		Long idleParkingSpaceCount = 0L;
		// 在停车辆的停车时长之和
		Long presentVehicleParkingTime = 0L;
		// 出场车辆的停车时长之和
		Long exitVehicleParkingTime = 0L;
		// 车位空闲率
		Double idleRate = 0.0;
		// 停车位周转率
		Double parkingTurnover = 0.0;
		// 停车位使用率
		Double parkingUtilizationRate = 0.0;
		
		// 有权限的停车场id
		List<Long> authParkingLotIds = getAuthParkingLotIds(parkingLotStatictics.getParkingLotIds(), userId);
		// 入口模式停车场编号
		List<Long> idleModeParkingLotIds = new ArrayList<Long>();
		// sp探测器模式停车场编号
		List<Long> detectorModeParkingLotIds = new ArrayList<Long>();
		

		// ----------------------从缓存获取统计基础数据(开始)----------------------
		if (CollectionUtils.isNotEmpty(authParkingLotIds)) {
			// Every permitted lot must be cached; a missing one fails the whole request with
			// PARKINGLOT_NOT_EXISTS.
			for(Long parkingLotId : authParkingLotIds){
				ParkingLot cache = parkingLotRedisCache.getCache(parkingLotId);
				if(cache == null) {
					throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
				}
				// 停车场数累加
				totalParkingLotCount++;
				List<ParkPosition> parkPositions = cache.getParkPositions();
				if(CollectionUtils.isNotEmpty(parkPositions)) {
					for (ParkPosition position : parkPositions) {
						// 车位累加
						totalPositionCount++;
						List<ParkPoint> parkPoints = position.getParkPoints();	
						if(CollectionUtils.isNotEmpty(parkPoints)) {
							// Points with car direct value 8 are counted as entry points and value
							// 9 as exit points; other values are not counted.
							for (ParkPoint point : parkPoints) {
								// 进场点数累加
								if ("8".equals(point.getCarDirect()) ) {
									totalEnterPointCount++;
								//出场点数累加
								} else if("9".equals(point.getCarDirect())) {
									totalExitPointCount++;
								}
							}
						}
					}
				}
				// 判断车位统计方式
				String parkingSpaceStatisticsType = cache.getParkingSpaceStatisticsType();
				// With statistics enabled, entry-mode totals come from the cached counts and
				// detector-mode totals from detector records; with statistics off the lot is only
				// classed, adding nothing to space totals.
				if (cache.getEnableParkingSpaceStatistics()) {
					/************************** 入口模式车位******************************/
					if (ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(parkingSpaceStatisticsType)) {
						// Cached counts are strings and NumberUtils.toLong turns unparsable ones
						// into zero.
						idleModeParkingLotIds.add(parkingLotId);
						// 总车位数 = ∑ 有效的停车场车位总数
						totalParkingSpaceCount += NumberUtils.toLong(cache.getTotalParkingSpaceCount());
						// 实时空闲车位数  = ∑ 有效的停车场空闲车位数 
						idleParkingSpaceCount += NumberUtils.toLong(cache.getIdleParkingSpaceCount());
					/************************** SP探测器车位******************************/
					} else if (ParkingSpaceStatisticsTypeEnum1.DETECTOR.getStrType().equals(parkingSpaceStatisticsType)) {
						// Detector-mode totals are queried per lot, one query per lot.
						detectorModeParkingLotIds.add(parkingLotId);
						// 获取某停车场下车辆数统计信息
						ParkingLotStatistics detectorModeSpaceInfo = detectorRecordMapper.getVehicleCount(parkingLotId);
						// 总车位数 = ∑ SP探测器模式的车位总数
						totalParkingSpaceCount = totalParkingSpaceCount + detectorModeSpaceInfo.getTotalParkingSpaceCount();
						// 实时空闲车位数 = ∑ SP探测器模式的空闲车位数
						idleParkingSpaceCount = idleParkingSpaceCount + detectorModeSpaceInfo.getIdleParkingSpaceCount();
					}
				} else { // 未启用车位统计
					// 判断停车场的车位检测状态类型(车位是主要是入口模式和SP探测器模式)
					judgeSpaceModeByDeviceType(parkingLotId, cache, idleModeParkingLotIds, detectorModeParkingLotIds);
				}
			}
			
			// Durations are logged in whole seconds by integer division, so a query under one
			// second logs 0.
			long l = System.currentTimeMillis();
			// 获取进场车辆数
			List<EntranceVehicleRecord> enterVehicleCountList = enterMapper.getEnterVehicleInfo(authParkingLotIds, startTime, endTime);
			// Entry counts come in two forms: counts reported by devices and counts computed for
			// billable spaces; only the second feeds turnover.
			if (CollectionUtils.isNotEmpty(enterVehicleCountList)) {
				for (EntranceVehicleRecord record : enterVehicleCountList) {
					// 设备上传的车辆数计数
					enterVehicleCount += record.getEnterVehicleCount();
					// 计费车位下依据公式计算出的的车辆数计数
					enterVehicleCountWithCalSpace += record.getEnterVehicleCountWithCalSpace();
				}
			}
			// 获取进场车辆数 SQL执行耗时
			logger.debug("get enter vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			
			l = System.currentTimeMillis();
			// 获取出场车辆数
			List<EntranceVehicleRecord> exitVehicleCountList = exitMapper.getExitVehicleCount(authParkingLotIds, startTime, endTime);
			if (CollectionUtils.isNotEmpty(exitVehicleCountList)) {
				for (EntranceVehicleRecord record : exitVehicleCountList) {
					// 出场车辆数计数
					exitVehicleCount += record.getExitVehicleCount();
				}
			}			
			// 获取出场车辆数 SQL执行耗时 
			logger.debug("get exit vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			
			// 起始时间之前的在场车辆数(计费车位)
			List<ParkingLotStatistics> previousPresentVehicleCountList = dayStatisticsMapper.getPreviousPresentVehicleCount(authParkingLotIds, startTime);
			// Billable-space vehicles already present before the window start, from daily
			// statistics, form the first part of turnover.
			if(CollectionUtils.isNotEmpty(previousPresentVehicleCountList)){
				for(ParkingLotStatistics statistics:previousPresentVehicleCountList){
					previousCalSpacePresentVehicleCount += statistics.getPresentVehicleCountCalSpace();
				}
			}
			
			// 入口模式
			if (CollectionUtils.isNotEmpty(idleModeParkingLotIds)) {
				// 获取在场车辆数。起始时间传 null,相当于截止时间之前的停车场在场车辆。
				List<EntranceVehicleRecord> presentVehicleInfoList = entertempMapper.getPresentVehicleInfo(idleModeParkingLotIds, null, endTime);
				// A null start time makes this count all vehicles present up to the window end.
				if (CollectionUtils.isNotEmpty(presentVehicleInfoList)) {
					for (EntranceVehicleRecord record : presentVehicleInfoList) {
						// 在场车辆数计数
						presentVehicleCount += record.getPresentVehicleCount();
					}
				}
				
				l = System.currentTimeMillis();
				
				// 依据公式计算在计费车位下在停车辆数
				List<EntranceVehicleRecord> presentVehicleCountList = entertempMapper.getPresentVehicleInfoWithCalSpace(idleModeParkingLotIds, null, endTime);
				// Each row is one present vehicle on a billable space, so the row count is the
				// present billable count.
				if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
					// 在场停车辆数-计费车位
					calSpacePresentVehicleCount += presentVehicleCountList.size();
					// Parking time is clipped to the window: with a window from 10:00 to 11:00, a
					// vehicle in since 9:30 adds 60 minutes and one in since 10:20 adds 40.
					for (EntranceVehicleRecord record : presentVehicleCountList) {
						// 在当前计费车位下在场车辆计费时长求和(在停车辆)
						presentVehicleParkingTime += (endTime - Math.max(record.getEnterTime(), startTime));
					}
				}
				//入口模式停车场 在场车辆数 SQL执行耗时 
				logger.debug("[Entrance Mode]: get present vehicle num/park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
				
				l = System.currentTimeMillis();
				
				// 带有计费车位属性的出场车辆集合(依据公式计算)
				List<EntranceVehicleRecord> exitParkingTimeWithCalSpace = exitMapper.getExitParkingTimeWithCalSpace(idleModeParkingLotIds, startTime, endTime);
				if (CollectionUtils.isNotEmpty(exitParkingTimeWithCalSpace)) {
					// Exited vehicles add exit time minus the later of entry time and window
					// start, so time before the window is not counted.
					for (EntranceVehicleRecord exitRecord : exitParkingTimeWithCalSpace) {
						// 统计周期内出场车辆的停车时长
						exitVehicleParkingTime += (exitRecord.getExitTime() - Math.max(exitRecord.getEnterTime(), startTime));
					}
				}
				// 入口模式停车场 出场车辆的停车时长之和 SQL执行耗时 
				logger.debug("[Entrance Mode]: get exit vehicle's park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			}
			
			
			// sp探测器模式
			if (CollectionUtils.isNotEmpty(detectorModeParkingLotIds)) {
				
				l = System.currentTimeMillis();
				
				// 驶入车辆数
				List<DetectorCapture> driveInVehicleCountList = detectorRecordMapper.getDriveInVehicleCount(detectorModeParkingLotIds, startTime, endTime);
				if (CollectionUtils.isNotEmpty(driveInVehicleCountList)) {
					// Detector drive-ins only add to the billable entry count used for turnover,
					// not to the device-reported entry count.
					for (DetectorCapture record : driveInVehicleCountList) {
						// 累加到计费车位进场车辆数
						enterVehicleCountWithCalSpace += record.getDriveInVehicleCount();
					}
				}
				// SP探测器模式停车场 进场车辆数 SQL执行耗时 
				logger.debug("[Detector Mode]: get driveIn vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));
				
				l = System.currentTimeMillis();

				// 在场车辆数
				List<DetectorCapture> presentVehicleCountList = detectorRecordMapper.getPresentVehicleCount(detectorModeParkingLotIds);
				// Detector present counts take no time range, so they reflect current occupancy
				// and feed both present counts.
				if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
					for (DetectorCapture record : presentVehicleCountList) {
						// SP探测器模式停车场 在停车辆总数
						presentVehicleCount += record.getPresentVehicleCount();
						// 在场车辆数-计费车位
						calSpacePresentVehicleCount += record.getPresentVehicleCount();
					}
				}
				// SP探测器模式停车场 在场车辆数 SQL执行耗时 
				logger.debug("[Detector Mode]: get present vehicle num, cost time is " + ((System.currentTimeMillis() - l) / 1000));

				
				
				l = System.currentTimeMillis();
				// 出场车辆的停车时长之和
				List<DetectorCapture> driveOutParkingTime = detectorRecordMapper.getDriveOutParkingTime(detectorModeParkingLotIds, startTime, endTime);
				if (CollectionUtils.isNotEmpty(driveOutParkingTime)) {
					for (DetectorCapture parkingRecord : driveOutParkingTime) {
						// Same clipping as entry mode, applied to detector exit records.
						exitVehicleParkingTime += (parkingRecord.getExitTime() - Math.max(parkingRecord.getEnterTime(), startTime));
					}
				}
				
				// SP探测器模式停车场 出场车辆的停车时长之和 SQL执行耗时 
				logger.debug("[Detector Mode]: get exit vehicle's park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
				
				l = System.currentTimeMillis();
				
				// 在场车辆的停车时长之和
				List<DetectorCapture> parkingTimeWithCalSpace = detectorRecordMapper.getPresentParkingTimeWithCalSpace(detectorModeParkingLotIds, null, endTime);
				if (CollectionUtils.isNotEmpty(parkingTimeWithCalSpace)) {
					for (DetectorCapture parkingRecord : parkingTimeWithCalSpace) {
						// Present detector vehicles add time from the later of entry and window
						// start up to the window end.
						presentVehicleParkingTime += (endTime - Math.max(parkingRecord.getEnterTime(), startTime));
					}
				}
				
				// SP探测器模式停车场 现在场车辆的停车时长之和 SQL执行耗时 
				logger.debug("[Detector Mode]: get present vehicle's park time, cost time is " + ((System.currentTimeMillis() - l) / 1000));
			}
			
		}  					
		// ----------------------从缓存获取统计基础数据(结束)----------------------
		
		// ----------------------计算车位空闲率、周转率、使用率(开始)----------------------
		if (totalParkingSpaceCount != 0L) {
			// Rates are computed only when there are spaces, otherwise they stay 0.0, and each is
			// rounded to three decimals. Idle 30 of 120 gives 0.250; 20 already present plus 100
			// entries over 120 spaces gives turnover 1.000; 18,000,000 ms parked over 10 spaces in
			// a 3,600,000 ms window gives utilisation 0.500.
			DecimalFormat df = new DecimalFormat("0.000");
			// 空闲车位数 / 总车位数
			idleRate = Double.valueOf(df.format(((double) idleParkingSpaceCount / (double) totalParkingSpaceCount)));
			// 停车位周转率 = （起始时间之前的在场车辆数 + 进场车辆数(公式计算)）/ 总车位数。
			parkingTurnover = Double.valueOf(df.format((double) (previousCalSpacePresentVehicleCount + enterVehicleCountWithCalSpace) / (double) totalParkingSpaceCount));
			// 停车位使用率 = （出场车辆停车时长之和 + 在场车辆停车时长之和）／（总车位数 * 统计周期总长度）
			parkingUtilizationRate = Double.valueOf(df.format(((double) (exitVehicleParkingTime + presentVehicleParkingTime) / (double) (totalParkingSpaceCount * (endTime - startTime)))));
		}
		// ----------------------计算车位空闲率、周转率、使用率(结束)----------------------

		// 设置返回值
		parkingLotRealTimeStatistics.setTotalParkingLotCount(totalParkingLotCount);
		parkingLotRealTimeStatistics.setTotalPositionCount(totalPositionCount);
		parkingLotRealTimeStatistics.setTotalEnterPointCount(totalEnterPointCount);
		parkingLotRealTimeStatistics.setTotalExitPointCount(totalExitPointCount);
		parkingLotRealTimeStatistics.setPresentVehicleCount(presentVehicleCount);
		parkingLotRealTimeStatistics.setPresentVehicleCountCalSpace(calSpacePresentVehicleCount);
		parkingLotRealTimeStatistics.setEnterVehicleCount(enterVehicleCount);
		parkingLotRealTimeStatistics.setExitVehicleCount(exitVehicleCount);
		parkingLotRealTimeStatistics.setIdleParkingSpaceCount(idleParkingSpaceCount);
		parkingLotRealTimeStatistics.setTotalParkingSpaceCount(totalParkingSpaceCount);
		parkingLotRealTimeStatistics.setIdleRate(idleRate);
		parkingLotRealTimeStatistics.setParkingTurnover(parkingTurnover);
		parkingLotRealTimeStatistics.setParkingUtilizationRate(parkingUtilizationRate);
		return parkingLotRealTimeStatistics;
	}



	/**
	 * 历史统计
	 * 获取停车场统计信息: 
	 * 1, 按统计类型(日/周/月)设置开始时间、结束时间和时间段
	 * 2, 查询统计结果
	 * @param parkingLotStatictics
	 *            查询条件
	 * @return 停车场统计信息
	 */
	@Override
	public ParkingLotStatistics getParkingLotHistoryStatistics(ParkingLotStatistics parkingLotStatictics,
			Long userId) {
		// Builds day, week or month history for the user's permitted lots; count type 1 reads
		// hourly rows, 2 and 3 read daily rows, and any other type returns an empty result.
		ParkingLotStatistics result = new ParkingLotStatistics();
		// 有权限的停车场ids
		List<Long> authParkingLotIds = getAuthParkingLotIds(parkingLotStatictics.getParkingLotIds(), userId);
		// With no permitted lots, an empty result is returned before any time parsing.
		if (CollectionUtils.isEmpty(authParkingLotIds)) {
			return result;
		}
		// 赋值有权限的停车场ids
		parkingLotStatictics.setParkingLotIds(authParkingLotIds);
		
		// 获取开始时间, 结束时间, 时间段
		switch (parkingLotStatictics.getCountType()) {
		// Day: the first 10 characters of the count date plus the day start time give the window
		// start; the end comes from DateUtils, and indexes 11 to 16 of a yyyy-MM-dd HH:mm:ss
		// record time select HH:mm to match the hour periods.
		case 1: // 日统计
			String startTime_day = parkingLotStatictics.getCountDate().substring(0, 10)
					+ " " + DateUtils.QUERY_DEFAULT_DAY_START_TIME;
			String endTime_day = DateUtils.getCurrentZeroPointTimeMills(
					DateUtil.convertString2Date(startTime_day, DateUtil.DEFAULT_DATE_TIME));
			parkingLotStatictics.setPeriods(DateUtils.getDayHourList());
			result = getParkingLotCountResult(parkingLotStatictics, startTime_day, endTime_day, 11, 16);
			break;
		// Week: the window runs from the start of the first day to the end of the last day
		// returned by DateUtils for the count date.
		case 2: // 周统计
			List<Date> beginWeekDayAndEndWeekDay = DateUtils
					.getBeginWeekDayAndEndWeekDay(parkingLotStatictics.getCountDate());
			String startTime_week = DateUtil.convertDate2String(beginWeekDayAndEndWeekDay.get(0),
					DateUtil.DEFAULT_DATE_FORMAT) + " " + DateUtil.DEFAULT_DAY_START_TIME;
			String endTime_week = DateUtil.convertDate2String(beginWeekDayAndEndWeekDay.get(1),
					DateUtil.DEFAULT_DATE_FORMAT) + " " + DateUtil.DEFAULT_DAY_END_TIME;
			parkingLotStatictics.setPeriods(DateUtils.getWeekList());
			result = getParkingLotCountResult(parkingLotStatictics, startTime_week, endTime_week, 5, 10);
			break;
		// Month: the count date is parsed as a year-month and indexes 8 to 10 of the record time
		// select the day of month.
		case 3: // 月统计
			String startTime_month = DateUtils
					.getMonthStart(DateUtil.convertString2Date(parkingLotStatictics.getCountDate(),
							DateUtil.DEFAULT_YEAR_MONTH));
			String endTime_month = DateUtils.getMonthEnd(DateUtil.convertString2Date(
					parkingLotStatictics.getCountDate(), DateUtil.DEFAULT_YEAR_MONTH));
			//获取月时间段天格式
			parkingLotStatictics.setPeriods(DateUtils.getMonthDayList(DateUtil.convertString2Date(
					parkingLotStatictics.getCountDate(), DateUtil.DEFAULT_YEAR_MONTH)));
			result = getParkingLotCountResult(parkingLotStatictics, startTime_month, endTime_month, 8, 10);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 构建车位统计结果
	 * 
	 * @param paramter
	 * @param startTime
	 * @param endTime
	 * @param startIndex
	 * @param endIndex
	 */
	public ParkingLotStatistics getParkingLotCountResult(ParkingLotStatistics paramter, String startTime,
			String endTime, Integer startIndex, Integer endIndex) {
		// Turns statistics rows into per-period lists aligned with the request periods; a single
		// lot uses stored rates, and several lots are merged per time key with rates weighted by
		// each lot's space count.
		ParkingLotStatistics res = new ParkingLotStatistics();
		DecimalFormat df = new DecimalFormat("0.000");
		List<Long> enterVehicleCounts = new ArrayList<>();
		List<Long> exitVehicleCounts = new ArrayList<>();
		List<Long> presentVehicleCounts = new ArrayList<>();
		List<String> parkingTurnoverRates = new ArrayList<>();
		List<String> parkingUtilizationRates = new ArrayList<>();

		List<ParkingLotStatistics> dayList = null;
		if (paramter.getCountType() == 1) {
			dayList = hourStatisticsMapper.getParkingLotStatisticsByDay(paramter.getParkingLotIds(), startTime, endTime);
		} else {
			dayList = dayStatisticsMapper.getParkingLotStatisticsByWeekAndMonth(paramter.getParkingLotIds(), startTime, endTime);
		}
		if (CollectionUtils.isNotEmpty(dayList)) {
			Set<String> parkingLotList = dayList.stream().map(ParkingLotStatistics::getParkingLotId)
					.collect(Collectors.toSet());

			// With one lot the stored rows are used as they are.
			if (parkingLotList.size() == 1) {
				buildHistoryStatisticsResult(dayList, paramter, enterVehicleCounts, exitVehicleCounts,
						presentVehicleCounts, parkingTurnoverRates, parkingUtilizationRates, startIndex, endIndex);
			} else {
				// A TreeMap keyed by the record time slice merges rows of different lots falling
				// in the same period.
				Map<String, ParkingLotStatistics> map = new TreeMap<>();
				for (ParkingLotStatistics data : dayList) {
					// When a period already has a row, the newer row takes in the earlier sums and
					// replaces it in the map; turnover and utilisation are carried as
					// space-weighted sums in parkingNum and parkingTime.
					if (map.get(data.getRecordTime().substring(startIndex, endIndex)) != null) {
						ParkingLotStatistics statistics = map.get(data.getRecordTime().substring(startIndex, endIndex));
						Double parkingTurnover = data.getParkingTurnover();
						Double parkingUtilizationRate = data.getParkingUtilizationRate();
						Long totalParkingSpaceCount = data.getTotalParkingSpaceCount();

						data.setEnterVehicleCount(statistics.getEnterVehicleCount() + data.getEnterVehicleCount());
						data.setExitVehicleCount(statistics.getExitVehicleCount() + data.getExitVehicleCount());
						data.setPresentVehicleCount(statistics.getPresentVehicleCount() + data.getPresentVehicleCount());

						// For example, lot A with 100 spaces and turnover 0.5 plus lot B with 50
						// spaces and turnover 2.0 gives parkingNum 150 over 150 spaces, so the
						// merged turnover is 1.000.
						data.setParkingNum(statistics.getParkingNum() + totalParkingSpaceCount * parkingTurnover);
						data.setParkingTime(statistics.getParkingTime() + totalParkingSpaceCount * parkingUtilizationRate);
						data.setTotalParkingSpaceCount(statistics.getTotalParkingSpaceCount() + data.getTotalParkingSpaceCount());

					} else {
						Double parkingTurnover = data.getParkingTurnover();
						Double parkingUtilizationRate = data.getParkingUtilizationRate();
						Long totalParkingSpaceCount = data.getTotalParkingSpaceCount();

						// The first row of a period starts the weighted sums from its own rate
						// times its space count.
						data.setParkingNum(parkingTurnover * totalParkingSpaceCount);
						data.setParkingTime(parkingUtilizationRate * totalParkingSpaceCount);
					}
					map.put(data.getRecordTime().substring(startIndex, endIndex), data);
				}
				// Each period takes the first merged row whose time key matches and falls back to
				// zeros, so every list has one entry per period.
				for (int j = 0; j < paramter.getPeriods().size(); j++) {
					boolean flag = false;
					for (ParkingLotStatistics data : map.values()) {
						String xTime = null;
						// Week periods are matched by weekday name, month periods by day of month
						// without leading zeros, so 05 matches 5, and day periods by the HH:mm
						// slice.
						if (paramter.getCountType() == 2) {// 显示为周一周二的时候
							xTime = DateUtils.convertDateToWeek(
									DateUtil.convertString2Date(data.getRecordTime(), DateUtil.DEFAULT_DATE_FORMAT));
						} else if (paramter.getCountType() == 3) {// 显示为1月1日 2月2日的时候
							xTime = data.getRecordTime().substring(startIndex, endIndex).replaceAll("^(0+)", "");
						} else {
							xTime = data.getRecordTime().substring(startIndex, endIndex);
						}
						if (paramter.getPeriods().get(j).equals(xTime)) {
							flag = true;
							enterVehicleCounts.add(data.getEnterVehicleCount());
							exitVehicleCounts.add(data.getExitVehicleCount());
							presentVehicleCounts.add(data.getPresentVehicleCount());
							// A period with no spaces reports 0.0 rates rather than dividing by
							// zero.
							if (data.getTotalParkingSpaceCount() == 0) {
								parkingTurnoverRates.add("0.0");
								parkingUtilizationRates.add("0.0");
							} else {
								parkingTurnoverRates.add(df.format(data.getParkingNum() / data.getTotalParkingSpaceCount()));
								parkingUtilizationRates
										.add(df.format(data.getParkingTime() / data.getTotalParkingSpaceCount()));
							}
							break;
						}
					}
					if (!flag) {
						enterVehicleCounts.add(0L);
						exitVehicleCounts.add(0L);
						presentVehicleCounts.add(0L);
						parkingTurnoverRates.add("0.0");
						parkingUtilizationRates.add("0.0");
					}
				}
			}
		} else {
			for (int j = 0; j < paramter.getPeriods().size(); j++) {
				enterVehicleCounts.add(0L);
				exitVehicleCounts.add(0L);
				presentVehicleCounts.add(0L);
				parkingTurnoverRates.add("0.0");
				parkingUtilizationRates.add("0.0");
			}
		}

		res.setEnterVehicleCounts(enterVehicleCounts);
		res.setExitVehicleCounts(exitVehicleCounts);
		res.setParkingTurnoverRates(parkingTurnoverRates);
		res.setParkingUtilizationRates(parkingUtilizationRates);
		res.setPeriods(paramter.getPeriods());
		res.setPresentVehicleCounts(presentVehicleCounts);

		// Week output uses localized weekday labels; week and month output drop present-vehicle
		// counts.
		if (paramter.getCountType() == 2) {
			res.setPeriods(DateUtils.getI18nWeekList(paramter.getPeriods(), currentLocale()));
			res.setPresentVehicleCounts(new ArrayList<Long>());
		} else if (paramter.getCountType() == 3) {
			res.setPresentVehicleCounts(new ArrayList<Long>());
		}
		return res;
	}

	/**
	 * Fills the period lists for a single lot using the stored rates; each period takes the first
	 * matching row and missing periods get zeros, so lists stay aligned with the periods.
	 */
	private void buildHistoryStatisticsResult(Collection<ParkingLotStatistics> dayList, ParkingLotStatistics paramter,
			List<Long> enterVehicleCounts, List<Long> exitVehicleCounts, List<Long> presentVehicleCounts,
			List<String> parkingTurnoverRates, List<String> parkingUtilizationRates, Integer startIndex,
			Integer endIndex) {
		for (int j = 0; j < paramter.getPeriods().size(); j++) {
			boolean flag = false;
			for (ParkingLotStatistics data : dayList) {
				String xTime = null;
				if (paramter.getCountType() == 2) {// 显示为周一周二的时候
					xTime = DateUtils
							.convertDateToWeek(DateUtil.convertString2Date(data.getRecordTime(), DateUtil.DEFAULT_DATE_FORMAT));
				} else if (paramter.getCountType() == 3) {// 显示为1月1日 2月2日的时候
					xTime = data.getRecordTime().substring(startIndex, endIndex).replaceAll("^(0+)", "");
				} else {
					xTime = data.getRecordTime().substring(startIndex, endIndex);
				}
				if (paramter.getPeriods().get(j).equals(xTime)) {
					flag = true;
					enterVehicleCounts.add(data.getEnterVehicleCount());
					exitVehicleCounts.add(data.getExitVehicleCount());
					presentVehicleCounts.add(data.getPresentVehicleCount());
					parkingTurnoverRates.add(StringUtil.convertToString(data.getParkingTurnover()));
					parkingUtilizationRates.add(StringUtil.convertToString(data.getParkingUtilizationRate()));
					break;
				}
			}
			if (!flag) {
				enterVehicleCounts.add(0L);
				exitVehicleCounts.add(0L);
				presentVehicleCounts.add(0L);
				parkingTurnoverRates.add("0.0");
				parkingUtilizationRates.add("0.0");
			}
		}
	}

	/**
	 * Turns requested lot ids into permitted ones using per-position permission: with full
	 * permission and no request, all cached lots that have any device or point; with full
	 * permission and a request, the request as given; otherwise the authorised set.
	 */
	private List<Long> getAuthParkingLotIds(List<Long> parkingLotIds, Long userId) {
		ParkingPermission permission = getParkingLotIds(userId, "2", parkingLotIds);
		if (permission.isHaveAll()) {
			if (CollectionUtils.isEmpty(parkingLotIds)) {
				List<Long> result = new ArrayList<>();
				List<Long> idLists = parkingLotRedisCache.getAllCache().stream()
						.map(x -> NumberUtils.toLong(x.getId()))
						.collect(Collectors.toList());
				if (CollectionUtils.isNotEmpty(idLists)) {
					// filterEmptyParkingLot fills the passed list and returns it.
					return this.filterEmptyParkingLot(idLists, result);
				}
				return result;
			}
			return parkingLotIds;
		}
		Set<Long> authParkingLotIds = permission.getAuthParkingLotIds();
		if (CollectionUtils.isNotEmpty(authParkingLotIds)) {
			return new ArrayList<>(authParkingLotIds);
		}
		return new ArrayList<>();
	}

	/**
	 * Appends to result each cached lot that has at least one bound detector, bound LED or point;
	 * lots missing from the cache are left out.
	 */
	private List<Long> filterEmptyParkingLot(List<Long> idLists, List<Long> result){
		for(Long id : idLists) {
			int detectorCount = 0;
			int ledCount = 0;
			int pointCount = 0;
			ParkingLot cache = parkingLotRedisCache.getCache(id);
			if(cache != null) {
				List<String> bindingDetectorStringList = cache.getBindingDetectorStringList();
				if(CollectionUtils.isNotEmpty(bindingDetectorStringList)) {
					detectorCount = bindingDetectorStringList.size();
				}
				List<String> bindingLedStringList = cache.getBindingLedStringList();
				if(CollectionUtils.isNotEmpty(bindingLedStringList)) {
					ledCount = bindingLedStringList.size();
				}
				List<ParkPosition> parkPositions = cache.getParkPositions();
				if(CollectionUtils.isNotEmpty(parkPositions)) {
					// The point scan stops at the first position that has points, because one
					// point is enough to keep the lot.
					for(ParkPosition position : parkPositions) {
						List<ParkPoint> parkPoints = position.getParkPoints();
						if(CollectionUtils.isNotEmpty(parkPoints)) {
							pointCount = parkPoints.size();
							if(pointCount != 0) {
								break;
							}
						}
					}
				}
				if(!(detectorCount == 0 && ledCount == 0 && pointCount == 0)) {
					result.add(id);
				}
			}
		}
		return result;
	}

    /**
     * 统计并保存停车场小时数据，跨天时同时保存当天数据
     *
     * @param statistics 统计时间段
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void getParkingLotDurationStatistics(ParkingLotStatistics statistics) {

        // 获取停车场id列表
        List<Long> parkingLotIds = parkingLotRedisCache.getAllCache().stream().
                map(x -> NumberUtils.toLong(x.getId())).
                collect(Collectors.toList());

        // 停车场列表为空,直接返回
        if (CollectionUtils.isEmpty(parkingLotIds)) {
            // With no cached lots there is nothing to record, so no hourly or daily rows are
            // written.
            return;
        }

        // 要统计数据的停车场列表
        List<Long> result = new ArrayList<>();

        // 最后返回的数据结果
        Map<Long, ParkingLotStatistics> map = new HashMap<>();

        // 统计时间段
        Long startTime = statistics.getStartTime();
        // Computes one window, normally one hour ending at endTime, per lot that has devices or
        // points, writes an hourly row, and writes a daily row when the window crosses midnight;
        // the whole run is transactional and rolls back on any exception.
        Long endTime = statistics.getEndTime();

        // ======车位类型=========
        List<Long> idleModeParkingLotIds = new ArrayList<Long>();
        // Lots are split into entry mode and detector mode here just as in the live statistics;
        // the split is only filled for lots that pass the device filter.
        List<Long> detectorModeParkingLotIds = new ArrayList<Long>();

        // Rates are rounded to three decimals before they are stored.
        DecimalFormat df = new DecimalFormat("0.000");

        // 过滤掉没有设备的停车场
        filterEmptyParkingLot(parkingLotIds, result);

        // 不为空，保存数据，传入返回数据
        if (CollectionUtils.isNotEmpty(result)) {
            // 1.初始化返回数据
            for (Long parkingLotId : result) {
                // A permitted lot missing from the cache aborts the whole run, and the transaction
                // rolls back.
                ParkingLot cache = parkingLotRedisCache.getCache(parkingLotId);
                if (cache == null) {
                    throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
                }
                ParkingLotStatistics lotStatistics = new ParkingLotStatistics();
                lotStatistics.setParkingLotId(StringUtil.convertToString(parkingLotId));

                // 判断停车场类型算总车位数
                if (cache.getEnableParkingSpaceStatistics()) {// 自定义车位数
                    if (ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(cache.getParkingSpaceStatisticsType())) {
                        idleModeParkingLotIds.add(parkingLotId);
                        // Entry-mode space totals come from the cached lot; lots classed by
                        // judgeSpaceModeByDeviceType get no total here.
                        lotStatistics.setTotalParkingSpaceCount(NumberUtils.toLong(cache.getTotalParkingSpaceCount()));
                    } else if (ParkingSpaceStatisticsTypeEnum1.DETECTOR.getStrType().equals(cache.getParkingSpaceStatisticsType())) {
                        detectorModeParkingLotIds.add(parkingLotId);
                        ParkingLotStatistics detectorModeSpaceInfo = detectorRecordMapper.getVehicleCount(parkingLotId);
                        lotStatistics.setTotalParkingSpaceCount(detectorModeSpaceInfo.getTotalParkingSpaceCount());
                    }
                } else {// 设备数
                    judgeSpaceModeByDeviceType(parkingLotId, cache, idleModeParkingLotIds, detectorModeParkingLotIds);
                }
                // Each lot starts with its own statistics object, and the queries below fill it by
                // lot id.
                map.put(parkingLotId, lotStatistics);
            }

            // 2.获取入场信息
            List<EntranceVehicleRecord> enterVehicleCountList = enterMapper.getEnterVehicleInfo(result, startTime, endTime);

            if (CollectionUtils.isNotEmpty(enterVehicleCountList)) {
                for (EntranceVehicleRecord record : enterVehicleCountList) {
                    // Rows for lots outside the map are ignored, so each query only affects lots
                    // being recorded.
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setEnterVehicleCount(record.getEnterVehicleCount());
                        lotStatistics.setEnterVehicleCountWithCalSpace(record.getEnterVehicleCountWithCalSpace());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }

            // 3.获取出场信息
            List<EntranceVehicleRecord> exitVehicleCountList = exitMapper.getExitVehicleCount(result, startTime, endTime);
            if (CollectionUtils.isNotEmpty(exitVehicleCountList)) {
                for (EntranceVehicleRecord record : exitVehicleCountList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setExitVehicleCount(record.getExitVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }
            // 4.获取上一时间段入场未出场信息
            List<ParkingLotStatistics> hourStatistics = hourStatisticsMapper.getPreviousPresentVehicleCount(result, startTime);
            // Billable vehicles present before the window come from the previous hourly rows; the
            // lot id there is a string and is parsed to match the map keys.
            if (CollectionUtils.isNotEmpty(hourStatistics)) {
                for (ParkingLotStatistics record : hourStatistics) {
                    ParkingLotStatistics lotStatistics = map.get(NumberUtils.toLong(record.getParkingLotId()));
                    if (null != lotStatistics) {
                        lotStatistics.setPreviousPresentVehicleCountCalSpace(record.getPresentVehicleCountCalSpace());
                        map.put(NumberUtils.toLong(record.getParkingLotId()), lotStatistics);
                    }
                }
            }

        }

        // 设置临时表的出入场信息
        // 非后台设备的车位数统计项目
        if (CollectionUtils.isNotEmpty(idleModeParkingLotIds)) {
            // Entry-mode present vehicles are counted up to the window end with no start, as in
            // the live statistics.
            List<EntranceVehicleRecord> presentVehicleInfoList = entertempMapper.getPresentVehicleInfo(idleModeParkingLotIds, null, endTime);
            if (CollectionUtils.isNotEmpty(presentVehicleInfoList)) {
                for (EntranceVehicleRecord record : presentVehicleInfoList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setPresentVehicleCount(record.getPresentVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }
            // 在场车辆数-按车位
            List<EntranceVehicleRecord> presentVehicleCountList = entertempMapper.getPresentVehicleInfoWithCalSpace(idleModeParkingLotIds, null, endTime);
            if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
                // Rows are grouped per lot so parking time and billable present count are summed
                // for each lot separately.
                Map<Long, List<EntranceVehicleRecord>> listMap = presentVehicleCountList.stream().
                        collect(Collectors.groupingBy(EntranceVehicleRecord::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long presentVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<EntranceVehicleRecord> entranceVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(entranceVehicleRecords)) {
                            for (EntranceVehicleRecord record : entranceVehicleRecords) {
                                presentVehicleParkingTime = presentVehicleParkingTime + (endTime - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setPresentVehicleParkingTime(presentVehicleParkingTime);
                            lotStatistics.setPresentVehicleCountCalSpace((long) entranceVehicleRecords.size());
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }

            // 以车位算的出场时间
            List<EntranceVehicleRecord> exitParkingTimeWithCalSpace = exitMapper.getExitParkingTimeWithCalSpace(idleModeParkingLotIds, startTime, endTime);
            // Exit parking time per lot, clipped to the window start.
            if (CollectionUtils.isNotEmpty(exitParkingTimeWithCalSpace)) {
                Map<Long, List<EntranceVehicleRecord>> listMap = exitParkingTimeWithCalSpace.stream().
                        collect(Collectors.groupingBy(EntranceVehicleRecord::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long exitVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<EntranceVehicleRecord> exitVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(exitVehicleRecords)) {
                            for (EntranceVehicleRecord record : exitVehicleRecords) {
                                exitVehicleParkingTime = exitVehicleParkingTime + (record.getExitTime() - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setExitVehicleParkingTime(exitVehicleParkingTime);
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }
        }

        // ------后台置场算法--------------
        if (CollectionUtils.isNotEmpty(detectorModeParkingLotIds)) {
            // 进一次车位-驶入车辆数
            List<DetectorCapture> driveInVehicleCountList = detectorRecordMapper.getDriveInVehicleCount(detectorModeParkingLotIds, startTime, endTime);

            // Detector drive-ins set the billable entry count that turnover uses.
            if (CollectionUtils.isNotEmpty(driveInVehicleCountList)) {
                for (DetectorCapture record : driveInVehicleCountList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setEnterVehicleCountWithCalSpace(record.getDriveInVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }

            // 在场车辆数
            List<DetectorCapture> presentVehicleCountList = detectorRecordMapper.getPresentVehicleCount(detectorModeParkingLotIds);

            // Detector present counts set both the present count and the billable present count.
            if (CollectionUtils.isNotEmpty(presentVehicleCountList)) {
                for (DetectorCapture record : presentVehicleCountList) {
                    ParkingLotStatistics lotStatistics = map.get(record.getParkingLotId());
                    if (null != lotStatistics) {
                        lotStatistics.setPresentVehicleCount(record.getPresentVehicleCount());
                        lotStatistics.setPresentVehicleCountCalSpace(record.getPresentVehicleCount());
                        map.put(record.getParkingLotId(), lotStatistics);
                    }
                }
            }

            //出场时间
            List<DetectorCapture> driveOutParkingTime = detectorRecordMapper.getDriveOutParkingTime(detectorModeParkingLotIds, startTime, endTime);
            // Detector exit parking time per lot, clipped to the window start.
            if (CollectionUtils.isNotEmpty(driveOutParkingTime)) {
                Map<Long, List<DetectorCapture>> listMap = driveOutParkingTime.stream().
                        collect(Collectors.groupingBy(DetectorCapture::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long exitVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<DetectorCapture> exitVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(exitVehicleRecords)) {
                            for (DetectorCapture record : exitVehicleRecords) {
                                exitVehicleParkingTime = exitVehicleParkingTime + (record.getExitTime() - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setExitVehicleParkingTime(exitVehicleParkingTime);
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }

            // 在场车辆的时间 停留时间
            List<DetectorCapture> parkingTimeWithCalSpace = detectorRecordMapper.getPresentParkingTimeWithCalSpace(detectorModeParkingLotIds, null, endTime);
            // Detector present parking time per lot, from the later of entry time and window start
            // to window end.
            if (CollectionUtils.isNotEmpty(parkingTimeWithCalSpace)) {
                Map<Long, List<DetectorCapture>> listMap = parkingTimeWithCalSpace.stream().
                        collect(Collectors.groupingBy(DetectorCapture::getParkingLotId));
                if (!listMap.isEmpty()) {
                    for (Long parkingLotId : listMap.keySet()) {
                        Long presentVehicleParkingTime = 0L;
                        ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                        List<DetectorCapture> exitVehicleRecords = listMap.get(parkingLotId);
                        if (CollectionUtils.isNotEmpty(exitVehicleRecords)) {
                            for (DetectorCapture record : exitVehicleRecords) {
                                presentVehicleParkingTime = presentVehicleParkingTime + (endTime - Math.max(record.getEnterTime(), startTime));
                            }
                            lotStatistics.setPresentVehicleParkingTime(presentVehicleParkingTime);
                            map.put(parkingLotId, lotStatistics);
                        }
                    }
                }
            }
        }


        // 计算
        if (!map.isEmpty()) {
            // 计算出场停车时间，在场停车时间，计算当天数据
            // 计算周转率:(上一时间段在场车辆 + 统计期间入场车辆)/ 车位
            // 计算停车利用率：(出场停车时间 + 在场停车时间)/ （停车位 * 时间间隔）
            for (Long parkingLotId : map.keySet()) {
                // Turnover is previous present plus billable entries over spaces, and utilisation
                // is total parking time over spaces times window length; the branches below differ
                // only in record time and row count, chosen by DateUtil.isDST at the window's
                // second-based times.
                ParkingLotStatistics lotStatistics = map.get(parkingLotId);
                //上一小时的开始时间
                long earlyStartTime = startTime - Constants.ONE_HOUR_TIME_STAMP;
                //转化秒级时间
                long earlyTimeSecond = earlyStartTime / 1000;
                // DateUtil.isDST takes seconds, so the millisecond times are divided by 1000.
                long startTimeSecond = startTime / 1000;
                long endTimeSecond = endTime / 1000;
                //根据各时间点是否处于夏令时分别处理
                if (!DateUtil.isDST(startTimeSecond) && DateUtil.isDST(endTimeSecond)) {
                    //统计两次
                    for (int i = 0; i < 2; i++) {
                        // When isDST is false at start and true at end, two rows are written with
                        // the same UTC time: first with the DateUtils record time, then with
                        // zeroed entry and exit counts and the SimpleDateFormat record time.
                        if (i == 0) {
                            lotStatistics.setRecordTime(DateUtils.convertTimeStampToDateStr(endTime));
                        }
                        if (i == 1) {
                            lotStatistics.setEnterVehicleCount(0L);
                            lotStatistics.setExitVehicleCount(0L);
                            lotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime)));
                        }
                        lotStatistics.setRecordTimeUTC(endTime);
                        // Rates are only computed when the space total differs from
                        // TrueFalse.FALSE's int code; otherwise the rate fields keep their
                        // defaults.
                        if (lotStatistics.getTotalParkingSpaceCount() != TrueFalse.FALSE.getIntCode()) {
                            lotStatistics.setParkingTurnover(Double.valueOf(df.format((double) (lotStatistics.getPreviousPresentVehicleCountCalSpace()
                                    + lotStatistics.getEnterVehicleCountWithCalSpace()) / (double) (lotStatistics.getTotalParkingSpaceCount()))));
                            lotStatistics.setParkingUtilizationRate(Double.valueOf(df.format((double) (lotStatistics.getExitVehicleParkingTime()
                                    + lotStatistics.getPresentVehicleParkingTime()) / (double) (lotStatistics.getTotalParkingSpaceCount() * (endTime - startTime)))));
                        }
                        hourStatisticsMapper.insertData(lotStatistics);
                    }
                } else if (DateUtil.isDST(startTimeSecond) && !DateUtil.isDST(endTimeSecond)) {
                    //记录时间加一小时
                    lotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime + Constants.ONE_HOUR_TIME_STAMP)));
                    // When isDST is true at start and false at end, the displayed record time is
                    // formatted one hour after endTime while the UTC time stays endTime.
                    lotStatistics.setRecordTimeUTC(endTime);
                    if (lotStatistics.getTotalParkingSpaceCount() != TrueFalse.FALSE.getIntCode()) {
                        lotStatistics.setParkingTurnover(Double.valueOf(df.format((double) (lotStatistics.getPreviousPresentVehicleCountCalSpace()
                                + lotStatistics.getEnterVehicleCountWithCalSpace()) / (double) (lotStatistics.getTotalParkingSpaceCount()))));
                        lotStatistics.setParkingUtilizationRate(Double.valueOf(df.format((double) (lotStatistics.getExitVehicleParkingTime()
                                + lotStatistics.getPresentVehicleParkingTime()) / (double) (lotStatistics.getTotalParkingSpaceCount() * (endTime - startTime)))));
                    }
                    hourStatisticsMapper.insertData(lotStatistics);
                } else if (DateUtil.isDST(earlyTimeSecond) && !DateUtil.isDST(startTimeSecond) && !DateUtil.isDST(endTimeSecond)) {
                    //上一小时处于夏令时：删除本时段数据，按两小时时间段重新统计
                    lotStatistics.setStartTime(startTime);
                    // When only the hour before the window was in DST, the rows for this window
                    // are deleted and replaced by one row covering two hours, from one hour before
                    // start to end, computed as super administrator so no lot is filtered out by
                    // permission.
                    hourStatisticsMapper.deleteByParkingStatistics(lotStatistics);
                    ParkingLotStatistics parkingLotStatistics = new ParkingLotStatistics();
                    parkingLotStatistics.setStartTime(earlyStartTime);
                    parkingLotStatistics.setEndTime(endTime);
                    List<Long> parkingIds = new ArrayList<>();
                    parkingIds.add(parkingLotId);
                    parkingLotStatistics.setParkingLotIds(parkingIds);
                    ParkingLotStatistics parkLotStatistics = getParkingLotRealTimeStatistics(parkingLotStatistics,
                            com.lanlavo.common.constants.Constants.SUPER_ADMIN_ID);
                    if (parkLotStatistics != null) {
                        parkLotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime)));
                        parkLotStatistics.setRecordTimeUTC(endTime);
                        parkLotStatistics.setParkingLotId(StringUtil.convertToString(parkingLotId));
                        hourStatisticsMapper.insertData(parkLotStatistics);
                    }
                } else {
                    // 普通时间段
                    lotStatistics.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(new Date(endTime)));
                    // Normal hours record endTime both as formatted text and as the UTC timestamp.
                    lotStatistics.setRecordTimeUTC(endTime);
                    if (lotStatistics.getTotalParkingSpaceCount() != TrueFalse.FALSE.getIntCode()) {
                        lotStatistics.setParkingTurnover(Double.valueOf(df.format((double) (lotStatistics.getPreviousPresentVehicleCountCalSpace()
                                + lotStatistics.getEnterVehicleCountWithCalSpace()) / (double) (lotStatistics.getTotalParkingSpaceCount()))));
                        lotStatistics.setParkingUtilizationRate(Double.valueOf(df.format((double) (lotStatistics.getExitVehicleParkingTime()
                                + lotStatistics.getPresentVehicleParkingTime()) / (double) (lotStatistics.getTotalParkingSpaceCount() * (endTime - startTime)))));
                    }
                    hourStatisticsMapper.insertData(lotStatistics);
                }

                // 计算当前天的统计数据
                String endDay = new SimpleDateFormat(DateUtils.DEFAULT_DATE_FORMAT).format(endTime).substring(8, 10);
                // Days are compared by characters 8 to 10 of the formatted start and end, which
                // pick the day of month from a yyyy-MM-dd date.
                String startDay = new SimpleDateFormat(DateUtils.DEFAULT_DATE_FORMAT).format(startTime).substring(8, 10);
                if (!endDay.equals(startDay)) {
                    // When they differ, a daily row is computed from midnight of the start day to
                    // endTime; for a window from 23:00 to 00:00 this covers the whole day the
                    // window began in.
                    String queryStartTime = new SimpleDateFormat(DateUtils.DEFAULT_DATE_FORMAT).format(startTime) + " " + DateUtil.DEFAULT_DAY_START_TIME;
                    Date startDate = DateUtil.stringToDate(queryStartTime, DateUtils.DEFAULT_DATE_TIME);
                    ParkingLotStatistics parkingLotStatistics = new ParkingLotStatistics();
                    // The timestamp helper's result is multiplied by 1000 to match the millisecond
                    // times used here.
                    parkingLotStatistics.setStartTime(NumberUtils.toLong(DateUtil.convertDate2TimeStamp(startDate, null)) * 1000);
                    parkingLotStatistics.setEndTime(endTime);
                    List<Long> parkingIds = new ArrayList<>();
                    parkingIds.add(parkingLotId);
                    parkingLotStatistics.setParkingLotIds(parkingIds);
                    ParkingLotStatistics statisticsByDay = getParkingLotRealTimeStatistics(parkingLotStatistics, com.lanlavo.common.constants.Constants.SUPER_ADMIN_ID);
                    if (statisticsByDay != null) {
                        statisticsByDay.setRecordTimeUTC(endTime);
                        // The daily row is labelled with the start day's midnight while its UTC
                        // time is endTime.
                        statisticsByDay.setRecordTime(new SimpleDateFormat(DateUtil.DEFAULT_DATE_TIME).format(startDate));
                        statisticsByDay.setParkingLotId(StringUtil.convertToString(parkingLotId));
                        dayStatisticsMapper.insertData(statisticsByDay);
                    }
                }
            }
        }

    }

    /**
     * Classes a lot with statistics off: only a lot with bound detectors and no positions is
     * detector mode; every other combination, including neither, is entry mode. For example,
     * detectors with no positions go to detector mode, while detectors together with positions go
     * to entry mode.
     */
    private void judgeSpaceModeByDeviceType(Long parkingLotId, ParkingLot cache, List<Long> idleModeParkingLotIds, List<Long> detectorModeParkingLotIds) {
        //获取停车场设备列表
        List<String> bindingDetectorStringList = cache.getBindingDetectorStringList();
        //获取停车场车位列表
        List<ParkPosition> parkPositionList = cache.getParkPositions();

        if (CollectionUtils.isNotEmpty(bindingDetectorStringList) && CollectionUtils.isNotEmpty(parkPositionList)) {
            idleModeParkingLotIds.add(parkingLotId);
        } else if (CollectionUtils.isNotEmpty(bindingDetectorStringList) && CollectionUtils.isEmpty(parkPositionList)) {
            detectorModeParkingLotIds.add(parkingLotId);
        } else if (CollectionUtils.isEmpty(bindingDetectorStringList) && CollectionUtils.isNotEmpty(parkPositionList)) {
            idleModeParkingLotIds.add(parkingLotId);
        } else {
            //都为空，默认车位模式
            idleModeParkingLotIds.add(parkingLotId);
        }
    }

    /**
     * Exports the statistics chart data as a PDF, zipped when a password is given, and logs
     * success or failure; any failure is logged and rethrown.
     */
    @Override
    public ExportFileBean exportParkingLotStatisticsReport(ParkingLotStatistics parkingLotStatistics) {
        Locale locale = currentLocale();
        // The name suffix is a dash, the time as yyyyMMddhhmmssSSS with a 12-hour hh, then a
        // random number from 1000 to 9998, then .pdf.
        String pdfSuffix = new StringBuilder().append("-").append(new SimpleDateFormat("yyyyMMddhhmmssSSS").format(System.currentTimeMillis())).append((int) (Math.random() * 8999 + 1000)).append(".").append("pdf").toString();
        String pdfName = "ParkingStatisticsReport" + pdfSuffix;
        try{
            String encryptPass = parkingLotStatistics.getEncryptPass();
            // A password must be given exactly when compression is enabled: an empty password with
            // compression on, or a password with compression off, fails with
            // EXPORT_FILE_FAIL_CONFIG_CHANGE.
            if(StringUtils.isEmpty(encryptPass) == configService.getExportFileCompressPasswordEnable()){
                throw new BusinessException(ReturnCode.EXPORT_FILE_FAIL_CONFIG_CHANGE);
            }
            String messageType = MessageTypeEnum.IPMS_EXPORT_PARKINGLOT_STATISTICS_REPORT.getType();
            String moduleName = "ParkingStatisticsReport";
            ExportPdfExtractor extractor = new ExportPdfExtractor(moduleName, pdfName, messageType, parkingLotStatistics.geteChartData(), ThreadPoolUtils.VEHICLE_CAPTURE_EXPORT_POOL, encryptPass);
            extractor.setUserId(AuthManager.getUserId(GlobalParamUtil.getRequest()));
            ExportFileBean fileBean = extractor.execute();
            // With a password the file is a zip, so the extension after the last dot is swapped,
            // turning report.pdf into report.zip.
            if(!StringUtils.isEmpty(encryptPass)){
                fileBean.setFileUrl(fileBean.getFileUrl().substring(0,fileBean.getFileUrl().lastIndexOf(".")+1)+"zip");
            }
            //记录日志
            LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_STATISTICS_REPORT_EXPORT, locale, OperateResultEnum.SUCCESS, new String[]{pdfName});
            return fileBean;
        }catch (Exception e){
            LogProcessor.getInstance().addLog(LogContentEnum.ENTRANCE_STATISTICS_REPORT_EXPORT, locale, OperateResultEnum.FAIL, new String[]{pdfName});
            throw e;
        }
    }

    //生成重建时间段统计数据
    public void rebuildParkingLotStatistics() {
        // Fills every missing whole hour up to the current hour boundary with hourly statistics,
        // one getParkingLotDurationStatistics call per hour.
        long currentTimeMillis = System.currentTimeMillis();
        logger.debug("current timeMills is :" + currentTimeMillis);
        // Truncates to the hour: 10,950,000 ms divided by 3,600,000 is 3, so the boundary is
        // 10,800,000 ms.
        Long currentWholePointTimeMills = currentTimeMillis/Constants.ONE_HOUR_TIME_STAMP * Constants.ONE_HOUR_TIME_STAMP;
        logger.debug("current whole point's timestamp is :" + currentWholePointTimeMills);
        //获取最近一次的统计记录时间
        Long lastStatisticsRecordTimeUTC = hourStatisticsMapper.getLastStatisticsRecordTimeUTC();
        logger.debug("recent temp record's timestamp is :" + lastStatisticsRecordTimeUTC);
        // Stays 0, so nothing is filled, when no start point can be found.
        int interval = 0;
        //如果为空，则说明之前未统计，去最早的一次进场记录或者最近一次离场记录，取二者中的最小值，作为第一次统计的起点
        if(lastStatisticsRecordTimeUTC != null){
            // With earlier records, every hour since the last one is filled with no upper limit; a
            // last record at the current boundary gives 0.
            interval = (int) ((currentWholePointTimeMills - lastStatisticsRecordTimeUTC) / Constants.ONE_HOUR_TIME_STAMP);
        }else {
            // With no hourly records yet, the start is the earliest non-zero time of the returned
            // entry and exit times.
            VehicleEnterExitRecord recentEnterOrExitTime = enterMapper.getRecentEnterOrExitTime();
            if(recentEnterOrExitTime != null){
                // Both times zero means there is no traffic, so no statistics are produced.
                if(recentEnterOrExitTime.getEnterTime() == 0 && recentEnterOrExitTime.getExitTime() == 0){
                    return;
                }
                if(recentEnterOrExitTime.getEnterTime() == 0 && recentEnterOrExitTime.getExitTime() != 0){
                    lastStatisticsRecordTimeUTC = recentEnterOrExitTime.getExitTime();
                }
                if(recentEnterOrExitTime.getExitTime() == 0 && recentEnterOrExitTime.getEnterTime() != 0){
                    lastStatisticsRecordTimeUTC = recentEnterOrExitTime.getEnterTime();
                }
                if(recentEnterOrExitTime.getEnterTime() != 0 && recentEnterOrExitTime.getExitTime()!= 0){
                    lastStatisticsRecordTimeUTC = Math.min(recentEnterOrExitTime.getEnterTime(),recentEnterOrExitTime.getExitTime());
                }
                // Guards the case where none of the branches above set a start.
                if(null == lastStatisticsRecordTimeUTC){
                    logger.error("lastStatisticsRecordTimeUTC is null.");
                    return;
                }
                // The start is truncated to its hour so windows line up with hour boundaries.
                lastStatisticsRecordTimeUTC = lastStatisticsRecordTimeUTC/Constants.ONE_HOUR_TIME_STAMP * Constants.ONE_HOUR_TIME_STAMP;
                logger.debug("recent enter/exit record's timestamp is :" + lastStatisticsRecordTimeUTC);
                interval = (int) ((currentWholePointTimeMills - lastStatisticsRecordTimeUTC) / Constants.ONE_HOUR_TIME_STAMP);
                // The first fill is limited to the most recent 72 hours.
                interval = Math.min(interval, 72);
            }
        }
        logger.debug("start fill data: time interval is " + interval);
        if(interval > 0){
            for (int i = 0; i < interval; i++) {
                ParkingLotStatistics parkingLotStatistics = new ParkingLotStatistics();
                // Window i covers start plus i hours to start plus i+1 hours.
                parkingLotStatistics.setStartTime(lastStatisticsRecordTimeUTC+i*Constants.ONE_HOUR_TIME_STAMP );
                parkingLotStatistics.setEndTime(lastStatisticsRecordTimeUTC+(i +1)*Constants.ONE_HOUR_TIME_STAMP);
                getParkingLotDurationStatistics(parkingLotStatistics);
            }
        }
    }

    /**
     * Diffs the lot's detector and LED relations against the submitted lists: devices in both
     * stay, new ones are inserted, and removed ones lose their relations and layer resources, with
     * removed detectors also losing their layer spaces and special-space links. Old D1, D2 against
     * new D2, D3 inserts D3 and deletes D1.
     */
    private void updateParkRelDevs(final ParkingLot parkingLot) {
        List<ParkRelDev> oldRelDevs = parkRelDevMapper.findParkRelDevsByParkingLotId(parkingLot.getId());
        List<ParkRelDev> relDevResults = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(oldRelDevs)) {
            // The old relations pass through filterRelDevList, so only the LED and qualifying
            // detector rows it keeps take part in the diff.
            relDevResults = filterRelDevList(relDevResults, oldRelDevs);
        }

        List<String> oldDetectorDeviceCodes = relDevResults.stream().filter((x) -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());
        List<String> oldLedDeviceCodes = relDevResults.stream().filter((x) -> ParkRelDevTypeEnum.LED.getTypeStr().equals(x.getDevFlag())).map(x -> x.getDeviceCode()).collect(Collectors.toList());

        List<ParkRelDev> insertData = new ArrayList<>();
        // 修改的关联地磁与原有的地磁进行对比
        parkingLot.getBindingDetectorStringList().stream().forEach((x) -> {
            // Removing a matched code leaves only the codes to delete in the old list once the
            // loop ends.
            if (oldDetectorDeviceCodes.contains(x)) {
                oldDetectorDeviceCodes.remove(x);
            } else {
                insertData.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.DETECTOR.getTypeStr()));
            }
        });
        // 修改的关联诱导与原有的诱导进行对比
        parkingLot.getBindingLedStringList().stream().forEach((x) -> {
            if (oldLedDeviceCodes.contains(x)) {
                oldLedDeviceCodes.remove(x);
            } else {
                insertData.add(new ParkRelDev(parkingLot.getId(), x, ParkRelDevTypeEnum.LED.getTypeStr()));
            }
        });
        // 删除地磁车位
        if (CollectionUtils.isNotEmpty(oldDetectorDeviceCodes)) {
            // Space and special-space cleanup applies to removed detectors only.
            layerResourceMapper.deleteSpacesByDetectorCode(oldDetectorDeviceCodes);
            //车位关联特殊车位更改
            specialSpaceMapper.deleteSpaceRelCarByDetectorCode(oldDetectorDeviceCodes);
        }
        // 删除原有关联设备
        oldDetectorDeviceCodes.addAll(oldLedDeviceCodes);
        // The removed LED codes were merged into the detector list just above, so one delete
        // covers both kinds.
        if (CollectionUtils.isNotEmpty(oldDetectorDeviceCodes)) {
            layerResourceMapper.deleteByResourceKeys(oldDetectorDeviceCodes,
                    LayerResourceFlagEnum.RESOURCE_DEVICE.getValue());
            parkRelDevMapper.deleteByDeviceCodes(oldDetectorDeviceCodes);
        }
        // 新增LED与地磁
        if (CollectionUtils.isNotEmpty(insertData)) {
            parkRelDevMapper.batchInsertParkRelDev(insertData);
        }
    }

    private void deleteRemovedPositions(final ParkingLot parkingLot) {
        // Deletes positions stored for the lot but absent from the submission, with their car
        // links and layer resources; new positions carry no id and so match no stored id.
        Long parkingLotId = NumberUtils.toLong(parkingLot.getId());
        List<ParkPosition> oldPositions = parkPositionMapper.findPositionsByParkingLotId(parkingLotId);
        List<Long> oldPositionIds = oldPositions.stream().map(x -> x.getId()).collect(Collectors.toList());

        // 删除修改过程已被删除的车位
        List<Long> positionIds = parkingLot.getParkPositions().stream().map(x -> x.getId()).collect(Collectors.toList());
        // Stored ids minus submitted ids are the removed positions; stored 1, 2, 3 against
        // submitted 1 and 3 leaves 2.
        oldPositionIds.removeAll(positionIds);
        if (CollectionUtils.isNotEmpty(oldPositionIds)) {
            parkPositionMapper.batchDelete(oldPositionIds);
            carRelPositionMapper.deleteByPositionIds(oldPositionIds);
            List<String> delLayerPositionIds = oldPositionIds.stream().map(x -> StringUtil.convertToString(x)).collect(Collectors.toList());
            layerResourceMapper.deleteByResourceKeys(delLayerPositionIds,
                    LayerResourceFlagEnum.RESOURCE_POSITON.getValue());
        }
    }

    //删除停车场
    @Override
    public void deleteParkingLots(List<Long> ids) {
        // Deletes lots with all their data, caches and alarm plans, queues vehicle removal, and
        // logs the result; main capture devices are read first, before their point rows are
        // deleted.
        List<String> itcDevCodes = parkPointRelChannelMapper.getMainItcCodesByParkIds(ids);
        List<String> parkingLotNames = new ArrayList<>();
        try {
        	//获取停车场信息
            if(CollectionUtils.isNotEmpty(ids)){
            	// Names are read before deletion so the log can name the lots.
            	parkingLotNames = parkingLotMapper.findNamesByIds(ids);
            }
            // true also deletes positions, device relations and layer resources.
            clearParkingLotChildInfo(ids,true);
            parkingLotMapper.batchDelete(ids);
            //删除平面图图片信息
            List<Layer> layers = layerMapper.getLayersByParkingLotIds(ids);
            // Layer rows are read before they are deleted so their picture paths are still known.
            layerMapper.deleteByParkingLotIds(ids);
            //删除停车场事件配置
            parkingLotEventMapper.batchDeleteByParkingLotIds(ids);
            if(CollectionUtils.isNotEmpty(layers)){
                List<String> picPaths = layers.stream().map(layer -> layer.getPictureUrl()).collect(Collectors.toList());
                this.deleteBatchPicture(picPaths);
            }

            if(!CollectionUtils.isEmpty(ids)) {
                //通知报警策略模块删除报警策略引擎
                ids.forEach(id -> alarmPlanMsgProducer.notifyDeleteAlarmPlan(SubSystemMessageTypeEnum.DELETE_PLAN_BY_ENTRANCE.getType(), id));
            }
            // Each lot's lot, camera, space and partition cache entries and pending unpass data
            // are cleared.
            ids.forEach(x -> {
                // 删除停车场缓存数据
                parkingLotRedisCache.removeCache(x);
                // 删除停车场车辆关联通道
                cameraInfoRedisCache.delCacheByParkingLotId(x);
                // 删除车道与车位关联数据
                parkingSpaceRedisCache.deleteRelationParkingSpace(x);
                // 删除车道与分区关联数据
                partitionRedisCache.deleteRelationParkingSpace(x);

                // 删除同一辆车在流程中的关联关系
                clearPointUnPassCache(x);
            });
            if (CollectionUtils.isNotEmpty(itcDevCodes)) {
                filterVehicleTaskHandler.put(new OriginalBigVehicleTask(VehicleTaskOperateEnum.PARK_DELETE, itcDevCodes));
            }
            if(CollectionUtils.isNotEmpty(parkingLotNames)){
                //停车场删除成功
                LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_DELETE,
                        RequestContextHolder.getRequestContext().getLocale(), parkingLotNames,OperateResultEnum.SUCCESS);
            }
        } catch (Exception e) {
            //停车场删除失败
            LogProcessor.getInstance().addLog(LogContentEnum.PARKING_LOT_DELETE,
                    CollectionUtils.isNotEmpty(parkingLotNames) ? RequestContextHolder.getRequestContext().getLocale() : null
                    , parkingLotNames,OperateResultEnum.FAIL);
            // The failure is logged and the exception is rethrown to the caller.
            throw e;
        }
    }

    private void deleteBatchPicture(List<String> pictureUrls){
        // Builds paths under the webapps folder of the catalina.home system property; blank URLs
        // and URLs containing ../ are skipped.
        String picLoadDir = System.getProperty("catalina.home") + File.separator + "webapps";
        for (String imageUrl : pictureUrls) {
            if (!StringUtil.isBlank(imageUrl) && !imageUrl.contains("../")) {
                String[] split = imageUrl.split("/");
                // The last path segment, such as /pic.png, marks where the directory part of the
                // URL ends.
                String s = "/" + split[split.length - 1];
                //根据配置项获取上传路径
                String uploadPath = PropertiesUtil.getPropertiesByKey("layerUploadDir");
                //获取文件路径
                String dirPath = picLoadDir + imageUrl.substring(imageUrl.indexOf(uploadPath), imageUrl.indexOf(s));
                //获取文件
                File file = new File(dirPath);
                // For /upload/abc/pic.png with an upload dir of /upload, the path handed to
                // FileUtil.deleteFile is webapps/upload/abc, the folder holding the picture.
                FileUtil.deleteFile(file);
            }
        }
    }

    @Override
    public ParkingLot getParkingLot(Long id) {
        // Loads a lot with every child list; when the row is not found it is re-read up to five
        // more times, and PARKINGLOT_NOT_EXISTS is thrown if it is still missing.
        ParkingLot parkingLot = parkingLotMapper.findById(id);
        if (parkingLot == null) {
            int times = 0;
            while (parkingLot == null && times < 5){
                logger.warn("parkingLot is null, parkingLotId=" + id + ", times=" + times);
                parkingLot = parkingLotMapper.findById(id);
                try {
                    // The sleep follows every retry read, even one that finds the row, so the wait
                    // is at most about 2.5 seconds.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt is printed and the retries continue.
                    e.printStackTrace();
                }
                times++;
            }
            if(parkingLot == null){
                throw new BusinessException(ReturnCode.PARKINGLOT_NOT_EXISTS);
            }
            logger.debug("parkingLot="+ JSONObject.toJSONString(parkingLot));
        }
        List<ParkRelLedChannel> remainLedList = parkRelLedChannelMapper.findRelRemainLedByParkingLotId(id);
        parkingLot.setParkRelLedChannel(remainLedList);

        // 加载同一个停车场下的车位
        List<ParkPosition> positionList = parkPositionMapper.findPositionsByParkingLotId(id);
        // 加载同一个停车场下的车位编号生成规则
        List<ParkPositionRule> positionRuleList = parkPositionRuleMapper.findPositionRulesByParkingLotId(id);
        // 加载同一个停车场下所有的出入口数据
        List<ParkPoint> parkPointList = parkPointMapper.findPointsByParkingLotId(id);
        // 加载出入口关联的车辆抓拍通道
        List<ParkPointRelChannel> relItcList = parkPointRelChannelMapper.findRelItcByParkingLotId(id);
        // 加载出入口关联的车位控制器
        List<ParkPointRelChannel> relVtoList = parkPointRelChannelMapper.findRelVtoByParkingLotId(id);
        // 加载出入口关联的LED屏幕
        List<ParkRelLedChannel> relLedList = parkPointRelChannelMapper.findRelCommonLedByParkingLotId(id);
        // 停车场关联的地磁与LED设备

        List<ParkRelDev> relDevList = parkRelDevMapper.findParkRelDevsByParkingLotId(StringUtil.convertToString(id));
        List<ParkRelDev> relDevResults = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(relDevList)) {
            // Rows with dev flag 1 fill the detector list through a set, so each detector appears
            // once, and rows with dev flag 2 fill the LED list.
            Set<String> detectors = relDevList.stream()
                    .filter(o -> "1".equals(o.getDevFlag())).map(BaseRelDevice::getDeviceCode).collect(Collectors.toSet());
            parkingLot.setBindingDetectorStringList(new ArrayList<>(detectors));
            parkingLot.setBindingLedStringList(relDevList
                    .stream().filter(o -> "2".equals(o.getDevFlag()))
                    .map(BaseRelDevice::getDeviceCode).collect(Collectors.toList()));
            // The relation list shown to callers is the filtered, typed list from
            // filterRelDevList.
            relDevResults = filterRelDevList(relDevResults, relDevList);
        }
        parkingLot.setParkRelDevs(relDevResults);



        List<PartitionRelSpace> partitionRelSpaceList = partitionRelSpaceMapper.findPartitionRelSpacesByParkingLotId(StringUtil.convertToString(id));
        parkingLot.setPartitionRelSpaces(partitionRelSpaceList);

        List<ParkIdleRule> parkIdleRuleList = parkIdleRuleMapper.findRulesByParkingLotId(StringUtil.convertToString(id));
        parkingLot.setParkIdleRules(parkIdleRuleList);

        // Children are attached last by grouping the loaded lists by point and position id.
        ConvertParkingLotData(parkingLot,positionList,positionRuleList,parkPointList,relItcList,relVtoList,relLedList);

        return parkingLot;
    }

    /**
     * Picks the relation rows to show and sets detector types on them: every LED row, the first
     * row of each capture device with an indoor or outdoor type, and the first row of each encoder
     * whose mode and capabilities qualify; the chosen rows are added to relDevResults, which is
     * returned.
     */
    private List<ParkRelDev> filterRelDevList(List<ParkRelDev> relDevResults, List<ParkRelDev> relDevList) {
        // Records device codes already taken, so a device that appears on several rows is kept
        // once.
        Map existMap = new HashMap<>(16);
        List<ParkRelDev> returnIpcDevList = new ArrayList<>();
        for (ParkRelDev dev : relDevList) {
            if (DeviceCategory.LED.getCategory().equals(dev.getDeviceCategory())) {
                relDevResults.add(dev);
            }
            // A single ampersand evaluates both sides; either way only the first row of a device
            // passes.
            if (DeviceCategory.ITC_DEVICE.getCategory().equals(dev.getDeviceCategory()) & StringUtil.isEmpty(existMap.get(dev.getDeviceCode()))) {
                List<String> flags = new ArrayList<>();
                // Indoor detector devices get type 1 and all others type 2, and the same type is
                // copied onto each of their spaces.
                if (valueToString(DeviceType.INDOOR_DETECTOR.getType()).equals(dev.getDeviceType())) {
                    flags.add("1");
                } else {
                    flags.add("2");
                }
                dev.setDetectorTypes(flags);
                //处理字段detectorType
                List<ParkingSpace> spaces =  dev.getParkingSpaces();
                if (CollectionUtils.isNotEmpty(spaces)) {
                    for (ParkingSpace space : spaces) {
                        space.setDetectorType(flags.get(0));
                    }
                }
                relDevResults.add(dev);
                existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
            }
            // 编码器
            if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(dev.getDeviceCategory()) & StringUtil.isEmpty(existMap.get(dev.getDeviceCode()))
                    && (Constants.MIX_MODE.equals(dev.getParkingStatisticsMode())||
                    Constants.COUNT_MODE.equals(dev.getParkingStatisticsMode())&&
                            ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)||
                    Constants.PLATE_MODE.equals(dev.getParkingStatisticsMode())&&
                            ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)||
                            Constants.PLATE_MODE.equals(dev.getParkingStatisticsMode())&&
                                    ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.INDOOR_PARKING_SPACE_DETECT))
            ){
                // When count equals TrueFalse.FALSE's string code, types come from the device:
                // mixed gives 1 and 2, otherwise indoor gives 1 and outdoor gives 2.
                if (StringUtil.isNotEmpty(dev.getCount()) && dev.getCount().equals(TrueFalse.FALSE.getStrCode())) {
                    List<String> deviceParkingSpaces = new ArrayList<>();
                    if (Constants.MIX_MODE.equals(dev.getParkingStatisticsMode())){
                        //增加室内室外
                        deviceParkingSpaces.add("1");
                        deviceParkingSpaces.add("2");
                        dev.setDetectorTypes(deviceParkingSpaces);
                    }else if (ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.INDOOR_PARKING_SPACE_DETECT)){
                        deviceParkingSpaces.add("1");
                        dev.setDetectorTypes(deviceParkingSpaces);
                    }else if (ChannelCapability.hasCapability(dev.getCapability(),ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)){
                        deviceParkingSpaces.add("2");
                        dev.setDetectorTypes(deviceParkingSpaces);
                    }
                }
                returnIpcDevList.add(dev);
                existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
            }
            // Encoder types are then recomputed from their spaces' capabilities; a space with
            // outdoor detection is typed 2 and checked no further, otherwise indoor gives 1.
            for (ParkRelDev device : returnIpcDevList) {
                List<ParkingSpace> parkingSpaces =  device.getParkingSpaces();
                Set<String>   deviceParkingSpaceModes = new HashSet<>();
                if (CollectionUtils.isNotEmpty(parkingSpaces)) {
                    for (ParkingSpace  parkingSpace : parkingSpaces) {
                        String   binaryStr = parkingSpace.getCapability();
                        if (StringUtil.isNotEmpty(binaryStr)) {
                            List<Integer>   capabilityCodes = ChannelCapability.covertToCodeList(binaryStr);
                            assert capabilityCodes != null;
                            if (capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("2");
                                parkingSpace.setDetectorType("2");
                                continue;
                            }
                            if (capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("1");
                                parkingSpace.setDetectorType("1");
                            }
                        }
                    }
                    List<String>  arrayList = new ArrayList<>();
                    arrayList.addAll(deviceParkingSpaceModes);
                    device.setDetectorTypes(arrayList);
                }
            }
        }
        // Encoder rows are appended after the LED and capture rows.
        relDevResults.addAll(returnIpcDevList);
        return relDevResults;
    }


    @Override
    public void updateParkingLotIdleCount(Long id, String idleCount) {
        // Sets a lot's idle count in the database and cache after checking it against the cached
        // total; the lot must be cached.
        ParkingLot parkingLotCache = parkingLotRedisCache.getCache(id);
        String totalCount = parkingLotCache.getTotalParkingSpaceCount();
        // A total below 1, or one that is not a number, means idle counting is unavailable.
        if (NumberUtils.toInt(totalCount, 0) < 1) {
            throw new BusinessException(ReturnCode.PARK_IDLE_UNABLE);
        }
        // An idle count that is not a number becomes 100000, so it is rejected whenever the total
        // is below that; total 500 with idle abc fails.
        if (NumberUtils.toInt(totalCount, 0) < NumberUtils.toInt(idleCount, 100000)) { //停车场总车位数小于空闲车位数
            throw new BusinessException(ReturnCode.ERROR_PARKING_LOT_IDLELOT_GREATER_TOTALLOT);
        }
        parkingLotCache.setIdleParkingSpaceCount(idleCount);
        parkingLotMapper.updateIdleLot(parkingLotCache);
        parkingLotRedisCache.putCache(id, parkingLotCache);
    }

    /**
     * 停车场树结构
     */
    public List<ParkingLotTree> getParkingLotTree() {
        // Reads every lot, position, point, LED link, channel and relation once and builds the
        // tree in memory.
        List<ParkingLot> parkingLots = parkingLotMapper.getAll();
        if (CollectionUtils.isEmpty(parkingLots)) {
            return new ArrayList<>();
        }

        List<ParkPosition> parkPositions = parkPositionMapper.getAll();
        List<ParkPoint> parkPoints = parkPointMapper.getAll();
        List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
        List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
        List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
        return ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds, relChannels, relDevs);
    }

    public List<ParkingLotTree> getParkingLotTreeByIds(List<Long> parkingLotIds) {
        List<ParkingLot> parkingLots;
        // 传入的停车场Id为空
        if (CollectionUtils.isEmpty(parkingLotIds)) {
            // With no ids, all lots are used; child lists are always read whole and only lots
            // without a match are left out.
            parkingLots = parkingLotMapper.getAll();
        } else {
            parkingLots = parkingLotMapper.getParkingLotsByIds(parkingLotIds);
        }

        if (CollectionUtils.isEmpty(parkingLots)) {
            return new ArrayList<>();
        }

        List<ParkPosition> parkPositions = parkPositionMapper.getAll();
        List<ParkPoint> parkPoints = parkPointMapper.getAll();
        List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
        List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
        List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
        return ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds, relChannels, relDevs);
    }

    @Override
    public List<ParkingLotAuthTree> getParkingLotAuthTree(Long userId) {

        // Builds a tree of lots, positions and points limited to capture channels the user may
        // see; a user without channels gets an empty tree.
        List<ParkingLot> parkingLots = parkingLotMapper.getAll();
        if (CollectionUtils.isEmpty(parkingLots)) {
            return new ArrayList<>();
        }

        List<Long> roleIds = userService.getRoleIds(userId);
        List<String> userChannelCodes = userService.getUserChannelCodes(roleIds);
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return new ArrayList<>();
        }

        List<ParkPosition> parkPositions = parkPositionMapper.getAll(); // 全部车位
        List<ParkPoint> parkPoints = parkPointMapper.getAll(); // 全部车位端点
        List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll(); // 端点关联通道
        return ConvertParkingLotAuthTreeData(userChannelCodes, parkingLots, parkPositions, parkPoints, relChannels);
    }

    /**
     * 获取用户有权限的摄像头
     * <p>
     * notice: 如果车位端点内的关联通道有一个无权限, 则不返回该车位
     */
    private List<ParkingLotAuthTree> ConvertParkingLotAuthTreeData(List<String> userChannelCodes, List<ParkingLot> parkingLots,
                                                                   List<ParkPosition> parkPositions, List<ParkPoint> parkPoints,
                                                                   List<ParkPointRelChannel> relChannels) {

        // 端点编号 : [关联通道]
        Map<Long, List<ParkPointRelChannel>> channelMap = relChannels.stream().collect(
                Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        // positionId: [车位端点]
        Map<Long, List<ParkPoint>> pointMap = parkPoints.stream().collect(
                Collectors.groupingBy(ParkPoint::getPositionId, Collectors.toList()));
        // 停车场id : [车位]
        Map<Long, List<ParkPosition>> positionMap = parkPositions.stream().collect(
                Collectors.groupingBy(ParkPosition::getParkingLotId, Collectors.toList()));

        // Lots whose positions all fail the permission check are left out, and so are lots with no
        // positions.
        List<ParkingLotAuthTree> authTreeList = new ArrayList<>();

        for (ParkingLot x : parkingLots) {
            // 一个停车场下的多个车位
            List<ParkPosition> tempPositions = positionMap.get(Long.parseLong(x.getId()));
            List<ParkPosition> singleParkPositions = CollectionUtils.isEmpty(tempPositions) ?
                    new ArrayList<>(0) : tempPositions;
            List<ParkingLotAuthTree.ParkPositionAuthTree> positionTrees = new ArrayList<>();

            for (ParkPosition y : singleParkPositions) {
                // 一个车位下的多个端点
                ParkingLotAuthTree.ParkPositionAuthTree positionAuthTree = getAuthPosition(y, userChannelCodes, pointMap, channelMap);
                if (positionAuthTree == null) {
                    continue;
                }
                positionTrees.add(positionAuthTree);
            }
            if (CollectionUtils.isEmpty(positionTrees)) {
                continue;
            }
            ParkingLotAuthTree parkTree = new ParkingLotAuthTree();
            parkTree.setPositions(positionTrees);
            parkTree.setId(x.getId());
            parkTree.setParkingLotName(x.getParkingLotName());
            authTreeList.add(parkTree);
        }
        return authTreeList;
    }

    /**
     * 获取单个有权限车位
     */
    public ParkingLotAuthTree.ParkPositionAuthTree getAuthPosition(ParkPosition y, List<String> userChannelCodes,
                                                                   Map<Long, List<ParkPoint>> pointMap, Map<Long, List<ParkPointRelChannel>> channelMap) {
        // Builds one position node, or returns null, dropping the whole position, as soon as any
        // main or extra capture channel on any of its points is not in the user's channels; a
        // position without points is still returned.
        List<ParkPoint> singlePositionPoints = CollectionUtils.isEmpty(pointMap.get(y.getId())) ?
                new ArrayList<>(0) : pointMap.get(y.getId());

        List<ParkingLotAuthTree.ParkPointAuthTree> pointTrees = new ArrayList<>();
        for (ParkPoint z : singlePositionPoints) {
            List<ParkPointRelChannel> singleRelChannels = CollectionUtils.isEmpty(channelMap.get(z.getId())) ?
                    new ArrayList<>(0) : channelMap.get(z.getId());
            List<ParkingLotAuthTree.ParkPointRelChannelAuthTree> relChannelTrees = new ArrayList<>();
            for (ParkPointRelChannel t : singleRelChannels) {
                // Only capture channels are checked; intercom and LED channels are included
                // without a permission check.
                if (PointRelChannelType.MAIN_ITC.getValue().equals(t.getChannelFlag()) ||
                        PointRelChannelType.EXT_ITC.getValue().equals(t.getChannelFlag())) {
                    // 判断车检器有无权限
                    if (!userChannelCodes.contains(t.getChannelId())) {
                        return null;
                    }
                }
                ParkingLotAuthTree.ParkPointRelChannelAuthTree relChannelTree = new ParkingLotAuthTree.ParkPointRelChannelAuthTree();
                relChannelTree.setChannelId(t.getChannelId());
                relChannelTree.setChannelName(t.getChannelName());
                relChannelTree.setDeviceCode(t.getDeviceCode());
                relChannelTree.setDeviceName(t.getDeviceName());
                relChannelTree.setChannelType(StringUtil.convertToString(t.getChannelFlag()));
                relChannelTree.setStatus(StringUtil.convertToString(t.getStatus()));
                relChannelTrees.add(relChannelTree);
            }
            ParkingLotAuthTree.ParkPointAuthTree pointTree = new ParkingLotAuthTree.ParkPointAuthTree();
            pointTree.setBindingChannels(relChannelTrees);
            pointTree.setId(StringUtil.convertToString(z.getId()));
            pointTree.setPointName(z.getPointName());
            pointTree.setMultipleCameras(StringUtil.convertToString(z.getMultipleCameras()));
            pointTree.setCoordinateTime(StringUtil.convertToString(z.getCoordinateTime()));
            pointTree.setDirection(z.getCarDirect());
            pointTree.setRemark(StringUtil.convertToString(z.getRemark()));
            pointTrees.add(pointTree);
        }
        ParkingLotAuthTree.ParkPositionAuthTree positionTree = new ParkingLotAuthTree.ParkPositionAuthTree();
        positionTree.setPoints(pointTrees);
        positionTree.setId(StringUtil.convertToString(y.getId()));
        positionTree.setPositionName(y.getPositionName());
        positionTree.setRemark(StringUtil.convertToString(y.getRemark()));
        return positionTree;
    }

    @Override
    public ParkingLot getBaseParkingLotInfo(Long id) {
        // Returns the lot row with its remaining LED links only; no retry or null check is done.
        ParkingLot parkingLot = parkingLotMapper.findById(id);
        List<ParkRelLedChannel> remainLedList = parkRelLedChannelMapper.findRelRemainLedByParkingLotId(id);
        parkingLot.setParkRelLedChannel(remainLedList);
        return parkingLot;
    }

    @Override
    public void issueIdleToLed(ParkingLot parkinglot) {
        // Pushes the lot's idle count to every partition bound to it and resends each affected
        // screen once, with a layer event when the screen has a layer.
        LedPartitionMapper mapper = SpringContextUtils.getBean(LedPartitionMapper.class);
        List<LedPartition> ledPartitions = mapper.findPartitionByParkingLotId(NumberUtils.toLong(parkinglot.getId()));
        if (CollectionUtils.isEmpty(ledPartitions)) {
            return;
        }
        int idleLots = NumberUtils.toInt(parkinglot.getIdleParkingSpaceCount(), 0);
        // A negative idle count is sent as 0.
        int sendIdleLots = idleLots < 0 ? 0 : idleLots;
        LedPartitionRedisCache redisCache = SpringContextUtils.getBean(LedPartitionRedisCache.class);
        List<String> needSendIds = new ArrayList<>(4);
        List<String> needSendDeviceCodes = new ArrayList<>(4);
        ledPartitions.stream().forEach(x -> {
            String partitionChannelId = x.getId();
            // Each partition must already be in the cache.
            LedPartitionBaseInfo partitionBaseInfo = redisCache.getCache(partitionChannelId);
            partitionBaseInfo.setIdleParkingSpaceCount(sendIdleLots);
            //更新通道级缓存
            redisCache.putCache(partitionChannelId,partitionBaseInfo);
            // The first partition seen for each device stands for that screen, so each screen is
            // sent once.
            if (!needSendDeviceCodes.contains(x.getDeviceCode())) {
                needSendIds.add(partitionChannelId);
                needSendDeviceCodes.add(x.getDeviceCode());
            }
        });
        needSendIds.stream().forEach(x -> {
            LedPartitionBaseInfo partitionBaseInfo = redisCache.getCache(x);
            // The sibling list stored by addLedCacheByParkingLot lets the message include every
            // partition of the screen, including those of other lots.
            List<String> devPartitionIds = partitionBaseInfo.getPartitionIds();
            List<LedMsg> ledDevMsg = new ArrayList<>(devPartitionIds.size());
            //层级发布消息集合
            List<LedPartitionCount> LedPartitionCountList = new ArrayList<>(devPartitionIds.size());
            devPartitionIds.stream().forEach(y -> {
                LedPartitionBaseInfo partitionInfo = redisCache.getCache(y);
                ledDevMsg.add(new LedMsg(partitionInfo.getPartitionId(), partitionInfo.getIdleParkingSpaceCount()));
                //层级发送数据
                LedPartitionCountList.add(new LedPartitionCount(y, StringUtil.convertToString(partitionInfo.getIdleParkingSpaceCount())));
            });
            if (DeviceType.INDOOR_GUIDED_LED.getType().equals(NumberUtils.toInt(partitionBaseInfo.getDeviceType(), DeviceType.INDOOR_GUIDED_LED.getType()))) {
                ipmsToMainQueueProducer.dispatcherPrivateControlLed(ledDevMsg);
            } else {
                ipmsToMainQueueProducer.dispatcherOtherControlLed(ledDevMsg);
            }
            Long layerId = partitionBaseInfo.getLayerId();
            // 存在层级才推送空闲车位数变更消息
            if (layerId != null && layerId > 0 && LedPartitionCountList.size() > 0) {
                LayerLedIdlemessage layerLedMsg = new LayerLedIdlemessage();
                layerLedMsg.setLayerId(StringUtil.convertToString(layerId));
                layerLedMsg.setLayerName(partitionBaseInfo.getLayerName());
                layerLedMsg.setParkingLotId(StringUtil.convertToString(partitionBaseInfo.getParkingLotId()));
                layerLedMsg.setParkingLotName(partitionBaseInfo.getParkingLotName());
                layerLedMsg.setDeviceCode(partitionBaseInfo.getDeviceCode());
                layerLedMsg.setDeviceName(partitionBaseInfo.getDeviceName());
                layerLedMsg.setLedPartitions(LedPartitionCountList);
                commonEventMsgProducer.send(MessageTypeEnum.LAYER_LED_IDLE_PARKING_SPACE_COUNT.getType(), layerLedMsg);
            }
        });


    }

    public void initParkingLotCache() {
        // Rebuilds all lot caches from the database: lot and camera caches are emptied, then each
        // lot is loaded in full and passed through updateRedisCache.
        logger.info(">>>>>>>>>>>>>>>>>>>>>> Init parking cache <<<<<<<<<<<<<<<<<<<<<<<");

        // 清空缓存
        parkingLotRedisCache.removeAll();
        cameraInfoRedisCache.removeAllData();

        List<ParkingLot> parkingLots = parkingLotMapper.getAll();
        parkingLots.stream().forEach(x -> {
            Long parkingLotId = NumberUtils.toLong(x.getId());
            ParkingLot parkingLot = getParkingLot(parkingLotId);
            updateRedisCache(parkingLot);
        });
    }


    /**
     * Builds summary trees by grouping the flat lists in memory; lot and position nodes carry
     * entry and exit point counts, idle and total spaces, issue status and bound device counts.
     */
    private List<ParkingLotTree> ConvertParkingLotTreeData(List<ParkingLot> parkingLots,
        List<ParkPosition> parkPositions, List<ParkPoint> parkPoints, List<ParkRelLedChannel> remainLeds,
        List<ParkPointRelChannel> relChannels, List<ParkRelDev> relDevs) {
        Map<Long, List<ParkPointRelChannel>> channelMap =
            relChannels.stream().collect(Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        Map<Long, List<ParkRelLedChannel>> ledMap =
            remainLeds.stream().collect(Collectors.groupingBy(ParkRelLedChannel::getParkingLotId, Collectors.toList()));
        Map<Long, List<ParkPoint>> pointMap =
            parkPoints.stream().collect(Collectors.groupingBy(ParkPoint::getPositionId, Collectors.toList()));
        Map<Long, List<ParkPosition>> positionMap =
            parkPositions.stream().collect(Collectors.groupingBy(ParkPosition::getParkingLotId, Collectors.toList()));
        // Relations are grouped by string lot id while positions and LEDs use Long ids, so lookups
        // below use the matching type.
        Map<String, List<ParkRelDev>> relDevMap =
            relDevs.stream().collect(Collectors.groupingBy(ParkRelDev::getParkingLotId, Collectors.toList()));

        List<ParkingLotTree> parkTreeList = new ArrayList<>();
        parkingLots.stream().forEach(x -> {
            int parkEnterCount = 0;
            int parkExitCount = 0;
            List<ParkPosition> tempPositions = positionMap.get(Long.parseLong(x.getId()));
            List<ParkPosition> singleParkPositions =
                CollectionUtils.isEmpty(tempPositions) ? new ArrayList<>(0) : tempPositions;
            List<ParkingLotTree.ParkPositionTree> positionTrees = new ArrayList<>();
            for (ParkPosition y : singleParkPositions) {
                int positionEnterCount = 0;
                int positionExitCount = 0;
                List<ParkPoint> singlePositionPoints =
                    CollectionUtils.isEmpty(pointMap.get(y.getId())) ? new ArrayList<>(0) : pointMap.get(y.getId());
                List<ParkingLotTree.ParkPointTree> pointTrees = new ArrayList<>();
                for (ParkPoint z : singlePositionPoints) {
                    List<ParkPointRelChannel> singleRelChannels =
                        CollectionUtils.isEmpty(channelMap.get(z.getId())) ? new ArrayList<>(0)
                            : channelMap.get(z.getId());
                    List<ParkingLotTree.ParkPointRelChannelTree> relChannelTrees = new ArrayList<>();
                    singleRelChannels.stream().forEach(t -> {
                        ParkingLotTree.ParkPointRelChannelTree relChannelTree =
                            new ParkingLotTree.ParkPointRelChannelTree();
                        relChannelTree.setChannelId(t.getChannelId());
                        relChannelTree.setChannelName(t.getChannelName());
                        relChannelTree.setDeviceCode(t.getDeviceCode());
                        relChannelTree.setDeviceName(t.getDeviceName());
                        relChannelTree.setChannelType(StringUtil.convertToString(t.getChannelFlag()));
                        relChannelTree.setStatus(StringUtil.convertToString(t.getStatus()));
                        relChannelTrees.add(relChannelTree);
                    });

                    ParkingLotTree.ParkPointTree pointTree = new ParkingLotTree.ParkPointTree();
                    pointTree.setBindingChannels(relChannelTrees);
                    pointTree.setId(StringUtil.convertToString(z.getId()));
                    pointTree.setPointName(z.getPointName());
                    pointTree.setRemark(StringUtil.convertToString(z.getRemark()));
                    pointTree.setMultipleCameras(StringUtil.convertToString(z.getMultipleCameras()));
                    pointTree.setCoordinateTime(StringUtil.convertToString(z.getCoordinateTime()));
                    pointTree.setDirection(z.getCarDirect());
                    // Entry-direction points count as entries and every other direction counts as
                    // an exit.
                    if (CarDirectType.IN.getType().equals(z.getCarDirect())) {
                        positionEnterCount++;
                        parkEnterCount++;
                    } else {
                        positionExitCount++;
                        parkExitCount++;
                    }
                    pointTrees.add(pointTree);
                }

                ParkingLotTree.ParkPositionTree positionTree = new ParkingLotTree.ParkPositionTree();
                positionTree.setPoints(pointTrees);
                positionTree.setId(StringUtil.convertToString(y.getId()));
                positionTree.setPositionName(y.getPositionName());
                positionTree.setRemark(StringUtil.convertToString(y.getRemark()));
                positionTree.setEnterPointCount(StringUtil.convertToNullString(positionEnterCount));
                positionTree.setExitPointCount(StringUtil.convertToNullString(positionExitCount));
                positionTrees.add(positionTree);
            }

            ParkingLotTree parkTree = new ParkingLotTree();
            parkTree.setPositions(positionTrees);
            parkTree.setId(x.getId());
            parkTree.setParkingLotName(x.getParkingLotName());
            if (x.getEnableParkingSpaceStatistics()) {
                if (ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(x.getParkingSpaceStatisticsType())) {
                    // A negative cached idle count is shown as 0.
                    String idleCount = NumberUtils.toInt(x.getIdleParkingSpaceCount(), 0) < 0 ? "0"
                        : x.getIdleParkingSpaceCount();
                    parkTree.setIdleParkingSpaceCount(idleCount);
                    parkTree.setTotalParkingSpaceCount(x.getTotalParkingSpaceCount());
                } else {
                    ParkRelDevMapper mapper = (ParkRelDevMapper) SpringContextUtils.getBean(ParkRelDevMapper.class);
                    DetectorSpacesInfo detectorSpacesInfo =
                        mapper.getDetectorSpacesInfoByParkingLotId(NumberUtils.toLong(x.getId(), 0L));
                    // Detector-mode idle spaces are total minus used, shown only when both numbers
                    // are present.
                    if (detectorSpacesInfo != null && detectorSpacesInfo.getUsedCount() != null
                        && detectorSpacesInfo.getTotalCount() != null) {
                        //根据总车位数量减去已用车位数量，得到空闲车位数量
                        parkTree.setTotalParkingSpaceCount(StringUtil.convertToString(detectorSpacesInfo.getTotalCount()));
                        parkTree.setIdleParkingSpaceCount(StringUtil
                            .convertToString(detectorSpacesInfo.getTotalCount() - detectorSpacesInfo.getUsedCount()));
                    }
                }
            }
            // The statistics flag shown is the first character of the lot config string.
            parkTree.setEnableParkingSpaceStatistics(x.getParkingLotConfig().substring(0, 1));
            parkTree.setParkingSpaceStatisticsType((x.getParkingSpaceStatisticsType()));
            parkTree.setIssueVehicles(StringUtil.convertToString(x.getIssueVehiclesStr()));
            parkTree.setIssueStatus(ParkIssueStatusEnum.SUCCESS.getType());
            // Issue status starts as success and becomes failed only when the lot issues vehicles
            // and the task mapper returns false.
            if (x.getIssueVehicles()) {
                boolean issueStatus = vehicleTaskMapper.getParkIssueStatusByParkingLotId(Long.parseLong(x.getId()));
                if (!issueStatus) {
                    parkTree.setIssueStatus(ParkIssueStatusEnum.FAILED.getType());
                }
            }
            parkTree.setEnterPointCount(StringUtil.convertToNullString(parkEnterCount));
            parkTree.setExitPointCount(StringUtil.convertToNullString(parkExitCount));
            List<ParkRelLedChannel> leds = ledMap.get(Long.parseLong(x.getId()));
            if (CollectionUtils.isEmpty(leds)) {
                parkTree.setBindingRemainLedCount("0");
            } else {
                parkTree.setBindingRemainLedCount(StringUtil.convertToNullString(leds.size()));
            }

            List<ParkRelDev> relDevsList = relDevMap.get(x.getId());
            if (CollectionUtils.isEmpty(relDevsList)) {
                parkTree.setBindingDetectorCount("0");
                parkTree.setBindingLedCount("0");
            } else {
                List<ParkRelDev> detectors = relDevsList.stream()
                    .filter(z -> ParkRelDevTypeEnum.DETECTOR.getTypeStr().equals(z.getDevFlag()))
                    .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(detectors)) {
                    parkTree.setBindingDetectorCount("0");
                } else {
                    parkTree.setBindingDetectorCount(StringUtil.convertToNullString(detectors.size()));
                }

                List<ParkRelDev> bindingLeds = relDevsList.stream()
                    .filter(z -> ParkRelDevTypeEnum.LED.getTypeStr().equals(z.getDevFlag())).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(bindingLeds)) {
                    parkTree.setBindingLedCount("0");
                } else {
                    parkTree.setBindingLedCount(StringUtil.convertToNullString(bindingLeds.size()));
                }
            }

            parkTreeList.add(parkTree);
        });

        return parkTreeList;
    }

    /**
     * Attaches child lists to the lot: channels and LED links to points, pass and issue rules and
     * points to positions, and positions to the lot; every missing group becomes an empty list, so
     * later code never meets null.
     */
    private void ConvertParkingLotData(ParkingLot parkingLot, List<ParkPosition> positionList,
        List<ParkPositionRule> positionRuleList, List<ParkPoint> parkPointList, List<ParkPointRelChannel> relItcList,
        List<ParkPointRelChannel> relVtoList, List<ParkRelLedChannel> relLedList) {
        Map<Long, List<ParkPointRelChannel>> itcCollect =
            relItcList.stream().collect(Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        Map<Long, List<ParkPointRelChannel>> vtoCollect =
            relVtoList.stream().collect(Collectors.groupingBy(ParkPointRelChannel::getPointId, Collectors.toList()));
        Map<Long, List<ParkRelLedChannel>> ledCollect =
            relLedList.stream().collect(Collectors.groupingBy(ParkRelLedChannel::getPointId, Collectors.toList()));

        for (ParkPoint point : parkPointList) {
            List<ParkPointRelChannel> itcs = itcCollect.get(point.getId());
            point.setItcChannels(CollectionUtils.isEmpty(itcs) ? new ArrayList<>(0) : itcs);
            List<ParkPointRelChannel> vtos = vtoCollect.get(point.getId());
            point.setVtoChannels(CollectionUtils.isEmpty(vtos) ? new ArrayList<>(0) : vtos);
            List<ParkRelLedChannel> leds = ledCollect.get(point.getId());
            point.setLedChannels(CollectionUtils.isEmpty(leds) ? new ArrayList<>(0) : leds);
        }
        Map<Long, List<ParkPositionRule>> ruleCollect =
            positionRuleList.stream().collect(Collectors.groupingBy(ParkPositionRule::getPositionId, Collectors.toList()));
        Map<Long, List<ParkPoint>> pointCollect =
            parkPointList.stream().collect(Collectors.groupingBy(ParkPoint::getPositionId, Collectors.toList()));
        for (ParkPosition position : positionList) {
            List<ParkPositionRule> rules = ruleCollect.get(position.getId());
            if (CollectionUtils.isNotEmpty(rules)) {
                // Rules of any type other than pass or issue are not attached.
                List<ParkPositionRule> passRule = rules.stream()
                    .filter(x -> PositionRuleTypeEnum.PASS_RULE.getTypeStr().equals(x.getRuleType()))
                    .collect(Collectors.toList());
                position.setParkPositionRules(CollectionUtils.isEmpty(passRule) ? new ArrayList<>(0) : passRule);
                List<ParkPositionRule> issueRule = rules.stream()
                    .filter(x -> PositionRuleTypeEnum.ISSUE_RULE.getTypeStr().equals(x.getRuleType()))
                    .collect(Collectors.toList());
                position.setIssueVehicleRules(CollectionUtils.isEmpty(issueRule) ? new ArrayList<>(0) : issueRule);
            } else {
                position.setParkPositionRules(new ArrayList<>(0));
                position.setIssueVehicleRules(new ArrayList<>(0));
            }

            List<ParkPoint> points = pointCollect.get(position.getId());
            position.setParkPoints(CollectionUtils.isEmpty(points) ? new ArrayList<>(0) : points);
        }
        parkingLot.setParkPositions(positionList);
    }

    /**
     * Child save order on update; device relations are left out because updateParkRelDevs diffs
     * them.
     */
    private void saveParkingLotChildInfo(ParkingLot parkingLot) {
        saveParkRelLed(parkingLot);

        savePartitionRelSpaces(parkingLot);

        saveParkIdleRules(parkingLot);

        saveParkPositions(parkingLot);
    }

    private void clearParkingLotChildInfo(List<Long> parkingLotIds, boolean isDeletePosition) {
        // These child tables are always cleared, and saveParkingLotChildInfo or the delete path
        // rebuild or drop them afterwards.
        parkRelLedChannelMapper.deleteByParkingLotIds(parkingLotIds);

        parkPointRelChannelMapper.deleteByParkingLotIds(parkingLotIds);

        parkPointMapper.deleteByParkingLotIds(parkingLotIds);

        parkPositionRuleMapper.deleteByParkingLotIds(parkingLotIds);

        parkIdleRuleMapper.deleteByParkingLotIds(parkingLotIds);

        partitionRelSpaceMapper.deleteByParkingLotIds(parkingLotIds);

        // Positions and everything keyed to them are removed only on lot deletion.
        if (isDeletePosition) {
            parkPositionMapper.deleteByParkingLotIds(parkingLotIds);

            carRelPositionMapper.deleteByParkingLotIds(parkingLotIds);

            specialSpaceMapper.deleteSpaceRelCarByParkingLotIds(parkingLotIds);

            parkRelDevMapper.deleteByParkingLotIds(parkingLotIds);

            layerResourceMapper.deleteByParkingLotIds(parkingLotIds);
            ruleRelParkMapper.deleteRelationByParkingLotIds(parkingLotIds);
        }
    }

    @Override
    public List<ParkingSpaceTree> getParkingSpaceTree(Long userId, String type, Long parkingLotId) {
        // Builds a tree of lots with their detector devices and spaces; each device code is kept
        // once and devices are sorted by code.
        ParkingPermission permission = null;
        List<ParkingLot> parkingLots = new ArrayList<>();
        List<ParkingLot> parkingLot = parkingLotMapper.getAll();
        if (CollectionUtils.isEmpty(parkingLot)) {
            return new ArrayList<>();
        }
        List<ParkRelDevice> parkRelDevices = parkRelDeviceMapper.getAll();
        List<ParkRelDevice> relDeviceList = new ArrayList<>();
        // 对parkRelDevices按设备编码去重，重复的数据只取一条
        if (CollectionUtils.isNotEmpty(parkRelDevices)) {
            Map existMap = new HashMap<>(16);
            for (ParkRelDevice dev : parkRelDevices) {
                // 筛选绑定设备类型为ITC的
                if (dev.getDeviceCategory().equals(DeviceCategory.ITC_DEVICE.getCategory())
                    & StringUtil.isEmpty(existMap.get(dev.getDeviceCode()))) {
                    relDeviceList.add(dev);
                    existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
                }
                // 筛选具有车位检测能力的编码器设备
                if (dev.getDeviceCategory().equals(DeviceCategory.ENCODER_DEVICE.getCategory())
                    & StringUtil.isEmpty(existMap.get(dev.getDeviceCode())) && (Constants.MIX_MODE
                    .equals(dev.getParkingSpaceMode()) || Constants.COUNT_MODE.equals(dev.getParkingSpaceMode())
                    && ChannelCapability.hasCapability(dev.getCapability(),
                    ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT) || Constants.PLATE_MODE
                    .equals(dev.getParkingSpaceMode()) && ChannelCapability
                    .hasCapability(dev.getCapability(), ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT) || Constants.PLATE_MODE
                    .equals(dev.getParkingSpaceMode()) && ChannelCapability
                    .hasCapability(dev.getCapability(), ChannelCapability.INDOOR_PARKING_SPACE_DETECT))) {
                    // 能力集转成十进制
                    dev.setCapability(StringUtil.convertToString(ChannelCapability.covertToDecimal(dev.getCapability())));
                    relDeviceList.add(dev);
                    existMap.put(dev.getDeviceCode(), dev.getDeviceCode());
                }
            }
        }
        // 按设备编码排序
        List<ParkRelDevice> relDevices = relDeviceList.stream().sorted(Comparator.comparing(BaseRelDevice::getDeviceCode))
            .collect(Collectors.toList());

        //查出所有停车场和停车位关联的设备信息
        List<DeviceRelSpace> deviceRelSpaces = deviceRelSpaceMapper.getAll();
        if (parkingLotId == null) {
            // Without a lot id, full permission returns every lot and partial permission returns
            // the authorised lots only.
            permission = getParkingLotIds(userId, type, null);
            if (permission.isHaveAll()) {
                return ConvertParkingSpaceTreeData(parkingLot, relDevices, deviceRelSpaces);
            }
            Set<Long> authParkingLotIds = permission.getAuthParkingLotIds();
            if (!CollectionUtils.isNotEmpty(authParkingLotIds)) {
                return new ArrayList<>();
            }
            for (ParkingLot park : parkingLot) {
                if (authParkingLotIds.contains(valueToLong(park.getId()))) {
                    parkingLots.add(park);
                }
            }
        } else {
            permission = getParkingLotIds(userId, type, Arrays.asList(parkingLotId));
            // With a lot id, a user who has neither full permission nor any authorised lot gets
            // nothing; otherwise only that lot is returned.
            if (permission.isHaveAll() == false && CollectionUtils.isEmpty(permission.getAuthParkingLotIds())) {
                return new ArrayList<>();
            }
            for (ParkingLot park : parkingLot) {
                if (valueToString(parkingLotId).equals(park.getId())) {
                    parkingLots.add(park);
                }
            }
        }
        return ConvertParkingSpaceTreeData(parkingLots, relDevices, deviceRelSpaces);
    }


    @Override
    public List<Device> getUnbindingLeds(long userId, String orgCode, String keyword) {
        // Lists unbound guided and entrance LED devices, narrowed by organisation and keyword when
        // given, whose device code owns one of the user's channels.
        List<String> userChannelCodes = this.getUserChannelCodes(userId);
        List<Device> deviceList = new ArrayList<>();
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return deviceList;
        }

        List<Integer> deviceCategoryList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();

        DeviceQueryParam param = new DeviceQueryParam();
        //LED类型
        deviceCategoryList.add(DeviceCategory.LED.getCategory());
        param.setDeviceCategoryList(deviceCategoryList);
        //组织编码
        param.setOrgCode(StringUtil.isBlank(orgCode) ? null : orgCode);
        // 关键字
        param.setKeyword(StringUtil.isBlank(keyword) ? null : keyword);
        //设备类型
        deviceTypeList.add(DeviceType.INDOOR_GUIDED_LED.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_GUIDED_LED.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_ENTRANCE_LED.getType());
        param.setDeviceTypeList(deviceTypeList);
        deviceList = deviceMapper.getUnbindingLeds(param);
        return getDeviceListByDeviceCode(deviceList, userChannelCodes);
    }


    /**
     * 查询用户可见的未绑定车位检测器及具备车位检测能力的IPC通道，并附带其车位数和车位名称
     */
    public List<Device> getUnbindingDetectors2(long userId, String orgCode, String keyword) {
        // Lists unbound capture detectors and detection-capable IPC channels whose device the user
        // can see, each with its space count and space names; devices with no spaces are left out.
        List<String> userChannelCodes = this.getUserChannelCodes(userId);
        List<Device> allDeviceList = new ArrayList<>();
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return allDeviceList;
        }
        //用户选择的所有通道所属的设备编码
        List<String> userDeviceCode = new ArrayList<>();
        for (String channelCode : userChannelCodes) {
            // Each channel code is reduced to its device code, so a device counts as visible when
            // any of its channels is.
            userDeviceCode.add(ChannelIdUtils.getDeviceCode(channelCode));
        }
        List<Integer> deviceCategoryList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();
        DeviceQueryParam param = new DeviceQueryParam();
        //车位检测器类型
        deviceCategoryList.add(DeviceCategory.ITC_DEVICE.getCategory());
        deviceCategoryList.add(DeviceCategory.ENCODER_DEVICE.getCategory());
        param.setDeviceCategoryList(deviceCategoryList);
        //室内室外车位检测器类型
        deviceTypeList.add(DeviceType.INDOOR_DETECTOR.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_DETECTOR.getType());
        deviceTypeList.add(DeviceType.IPC.getType());
        param.setDeviceTypeList(deviceTypeList);
        //组织编码
        param.setOrgCode(StringUtil.isBlank(orgCode) ? null : orgCode);
        // 关键字
        param.setKeyword(StringUtil.isBlank(keyword) ? null : StringUtil.replaceSpecialFor(keyword));
        //查询所有的设备
        List<Device> deviceList = deviceMapper.getUnbindingDetectorsOrIpc(param);
//        如果用户所选通道没有设备那么直接返回
        if (CollectionUtils.isEmpty(deviceList)) {
            return allDeviceList;
        }
        //所有需要判断车位数的设备编码集合(用户所选的设备编码)
        Set<String> spaceDeviceCodes = new HashSet<>();
        //用户选择的所有设备编码对应的所有通道数据信息
        Map<String, List<Device>> spaceDeviceCodesMap = new HashMap<>(32);
//        设备以及设备下的所有通道进行拆分然后分组
        deviceList.forEach(t -> {
//                不是用户选择的设备编码那么跳过
            if (!userDeviceCode.contains(t.getDeviceCode())) {
                // Rows of devices the user cannot see are skipped before grouping.
                return;
            }
            spaceDeviceCodes.add(t.getDeviceCode());
            if (spaceDeviceCodesMap.get(t.getDeviceCode()) != null) {
                spaceDeviceCodesMap.get(t.getDeviceCode()).add(t);
            } else {
                List<Device> y = new ArrayList<>();
                y.add(t);
                spaceDeviceCodesMap.put(t.getDeviceCode(), y);
            }
        });
//        如果查询到的设备都不属于用户所选设备,那么直接返回空
        if (CollectionUtils.isEmpty(spaceDeviceCodes)) {
            return allDeviceList;
        }
//        通过设备编码获取所绑定的车位(车位名称、id、设备编码、通道id)
        List<Device> spaceInfos = deviceMapper.getSpaceInfos(new ArrayList<>(spaceDeviceCodes));
        if (CollectionUtils.isEmpty(spaceInfos)) {
            return allDeviceList;
        }
//        车位数据信息分组
        Map<String, List<Device>> spaceInfoMap = new HashMap<>();
        spaceInfos.forEach(t -> {
            List<Device> devices = spaceInfoMap.get(t.getDeviceCode());
            if (CollectionUtils.isEmpty(devices)) {
                devices = new ArrayList<>();
                devices.add(t);
                spaceInfoMap.put(t.getDeviceCode(), devices);
            } else {
                devices.add(t);
            }
        });
        spaceDeviceCodesMap.keySet().forEach(t -> {
            // A capture device is reported through its first row, with the number of space rows
            // and their channel names.
            List<Device> spaceDevices = spaceInfoMap.get(t);
//            没有车位的话那么直接跳过
            if (spaceDevices == null) {
                return;
            }
            List<Device> devices = spaceDeviceCodesMap.get(t);
//            车位检测器类型（按第一条记录的设备分类判断）
            if (DeviceCategory.ITC_DEVICE.getCategory().equals(devices.get(0).getDeviceCategory())) {
                devices.get(0).setParkingSpaceCount(spaceDevices.size());
                List<String> spaceNameList = new ArrayList<>();
                spaceDevices.forEach(f -> {
                    spaceNameList.add(f.getChannelName());
                });
                devices.get(0).setParkingSpaceNames(spaceNameList);
                allDeviceList.add(devices.get(0));
            } else {
                //IPC/NVR
                Integer parkingStatisticsMode = devices.get(0).getParkingStatisticsMode();
                Map channelMap = new HashMap<>();
                devices.forEach(d -> {
                    //不是用户选中的则跳过
                    if (!userChannelCodes.contains(d.getChannelId())) {
                        return;
                    }
                    if (ChannelCapability.hasCapability(d.getCapability(), ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT)) {
                        channelMap.put(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode(), d);
                    }
                    if (ChannelCapability.hasCapability(d.getCapability(), ChannelCapability.INDOOR_PARKING_SPACE_DETECT)) {
                        channelMap.put(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode(), d);
                    }
                });
                Device device;
                // Count mode picks the outdoor channel first and falls back to indoor; every other
                // mode picks indoor first.
                if (Constants.COUNT_MODE.equals(parkingStatisticsMode)) {
                    //计数模式（室外优先）
                    device = Optional.ofNullable((Device) channelMap.get(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode()))
                            .orElse((Device) channelMap.get(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode()));
                } else {
                    //车检器模式或者其他模式（室内优先）
                    device = Optional.ofNullable((Device) channelMap.get(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode()))
                            .orElse((Device) channelMap.get(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode()));
                }
                Optional.ofNullable(device).ifPresent(f -> {
                    f.setParkingSpaceCount(spaceDevices.size());
                    List<String> spaceNameList = new ArrayList<>();
                    spaceDevices.forEach(a -> {
                        spaceNameList.add(a.getChannelName());
                    });
                    f.setParkingSpaceNames(spaceNameList);
                    allDeviceList.add(f);
                });
            }
        });
        return allDeviceList;
    }

    @Override
    public List<Device> getUnbindingDetectors(long userId, String orgCode, String keyword) {
        // Lists unbound capture detectors of the user's devices, typed indoor 1 or outdoor 2, then
        // unbound NVR or IPC channels of the user whose mode and capabilities qualify, keeping one
        // channel per device.
        List<String> userChannelCodes = this.getUserChannelCodes(userId);
        List<Device> allDeviceList = new ArrayList<>();
        if (CollectionUtils.isEmpty(userChannelCodes)) {
            return allDeviceList;
        }
        List<Integer> deviceCategoryList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();

        DeviceQueryParam param = new DeviceQueryParam();
        //车位检测器类型
        deviceCategoryList.add(DeviceCategory.ITC_DEVICE.getCategory());
        param.setDeviceCategoryList(deviceCategoryList);
        //室内室外车位检测器类型
        deviceTypeList.add(DeviceType.INDOOR_DETECTOR.getType());
        deviceTypeList.add(DeviceType.OUTDOOR_DETECTOR.getType());
        param.setDeviceTypeList(deviceTypeList);
        //组织编码
        param.setOrgCode(StringUtil.isBlank(orgCode) ? null : orgCode);
        // 关键字
        param.setKeyword(StringUtil.isBlank(keyword) ? null : StringUtil.replaceSpecialFor(keyword));

        List<Device> deviceList = deviceMapper.getUnbindingDetectors(param);

        //用户选择的所有通道所属的设备编码
        List<String> userDeviceCode = new ArrayList<>();
        for (String channelCode : userChannelCodes) {
            userDeviceCode.add(ChannelIdUtils.getDeviceCode(channelCode));
        }
        List<String> list = userDeviceCode.stream().distinct().collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(deviceList)) {
            for (Device device : deviceList) {
                if (list.contains(device.getDeviceCode())) {
                    //检测器类型标识：1 室内，2 室外
                    List<String> flags = new ArrayList<>();
                    if (valueToString(DeviceType.INDOOR_DETECTOR.getType()).equals(device.getDeviceType())) {
                        flags.add("1");
                    } else {
                        flags.add("2");
                    }
                    device.setDetectorTypes(flags);
                    List<ParkingSpace> parkingSpaces = device.getParkingSpaces();
                    if (CollectionUtils.isNotEmpty(parkingSpaces)) {
                        for (ParkingSpace parkingSpace : parkingSpaces) {
                            parkingSpace.setDetectorType(flags.get(0));
                        }
                    }
                    allDeviceList.add(device);
                }
            }
        }

        // The shared query lists are cleared and refilled, so the second query keeps the
        // organisation and keyword but uses the encoder category with NVR and IPC types.
        deviceTypeList.clear();
        deviceCategoryList.clear();
        //IPC类型
        deviceCategoryList.add(DeviceCategory.ENCODER_DEVICE.getCategory());
        //NVR、IPC通道类型
        deviceTypeList.add(DeviceType.NVR.getType());
        deviceTypeList.add(DeviceType.IPC.getType());
        //nvr下的ipc通道
        List<Device> deviceIpcList = deviceMapper.getUnbindingIpcDetectors(param);
        //加工ipc类型数据
        List<Device> returnIpcDevList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(deviceIpcList)) {
            for (Device device : deviceIpcList) {
                if (!userChannelCodes.contains(device.getChannelId())) {
                    continue;
                }
                //具备与停车统计模式相符的车位检测能力
                String binaryStr = device.getCapability();
                List<Integer> capabilityCodes = new ArrayList<>();
                if (StringUtil.isNotEmpty(binaryStr)) {
                    capabilityCodes = ChannelCapability.covertToCodeList(binaryStr);
                }

                // 获取之前添加的车检器设备编号集合
                Set<String> deviceCodes = returnIpcDevList.stream().map(Device::getDeviceCode).collect(Collectors.toSet());

                // A channel qualifies in mixed mode, in count mode with outdoor detection, or in
                // plate mode with indoor or outdoor detection.
                if (CollectionUtils.isNotEmpty(capabilityCodes)
                        && ((Constants.MIX_MODE.equals(device.getParkingStatisticsMode()))
                        || (Constants.COUNT_MODE.equals(device.getParkingStatisticsMode())
                        && capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode()))
                        || (Constants.PLATE_MODE.equals(device.getParkingStatisticsMode())
                        && capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode()))
                        || (Constants.PLATE_MODE.equals(device.getParkingStatisticsMode())
                        && capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())))
                        && !deviceCodes.contains(device.getDeviceCode())) {
                    //待添加设备的车位数为0直接展示类型
                    if (objIsNotNull(device.getParkingSpaceCount())
                            && device.getParkingSpaceCount().equals(TrueFalse.FALSE.getIntCode())) {
                        List<String> deviceParkingSpaces = new ArrayList<>();
                        if (Constants.MIX_MODE.equals(device.getParkingStatisticsMode())) {
                            deviceParkingSpaces.add("1");
                            deviceParkingSpaces.add("2");
                            device.setDetectorTypes(deviceParkingSpaces);
                        } else if (capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode())) {
                            deviceParkingSpaces.add("1");
                            device.setDetectorTypes(deviceParkingSpaces);
                        } else if (capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())) {
                            deviceParkingSpaces.add("2");
                            device.setDetectorTypes(deviceParkingSpaces);
                        }
                    }
                    returnIpcDevList.add(device);
                }
            }

            // For devices with spaces, types are rebuilt from each space's capability, outdoor
            // before indoor, and stored as a set so each type appears once.
            for (Device device : returnIpcDevList) {
                List<ParkingSpace> parkingSpaces = device.getParkingSpaces();
                Set<String> deviceParkingSpaceModes = new HashSet<>();
                if (CollectionUtils.isNotEmpty(parkingSpaces)) {
                    for (ParkingSpace parkingSpace : parkingSpaces) {
                        String binaryStr = parkingSpace.getCapability();
                        if (StringUtil.isNotEmpty(binaryStr)) {
                            List<Integer> capabilityCodes = ChannelCapability.covertToCodeList(binaryStr);
                            assert capabilityCodes != null;
                            if (capabilityCodes.contains(ChannelCapability.OUTDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("2");
                                parkingSpace.setDetectorType("2");
                            } else if (capabilityCodes.contains(ChannelCapability.INDOOR_PARKING_SPACE_DETECT.getCode())) {
                                deviceParkingSpaceModes.add("1");
                                parkingSpace.setDetectorType("1");
                            }
                        }
                    }
                    List<String> arrayList = new ArrayList<>();
                    arrayList.addAll(deviceParkingSpaceModes);
                    device.setDetectorTypes(arrayList);
                }
            }
            allDeviceList.addAll(returnIpcDevList);
        }

        return allDeviceList;
    }

    /**
     * 根据停车场id获取查询已绑定的诱导屏
     *
     * @return：java.util.List<com.lanlavo.ipms.v1s1.parkinglot.bean.Device>
     */
    @Override
    public List<Device> getBindingLeds(Long parkingLotId) {
        // Returns the LEDs the mapper finds bound to the lot, with no permission filter.
        List<Device> deviceList = deviceMapper.getBindingLeds(parkingLotId);
        return deviceList;
    }


    /**
     * 根据设备编码返回可用设备
     */
    private List<Device> getDeviceListByDeviceCode(List<Device> deviceList, List<String> userChannelCodes) {
        // Keeps devices whose code matches the part of a user channel code before the first dollar
        // sign, so abc$1 makes device abc visible; a null or empty list is returned unchanged.
        if (CollectionUtils.isEmpty(deviceList)) {
            return deviceList;
        }
        //用户选择的所有通道所属的设备编码
        List<String> userDeviceCode = new ArrayList<>();
        for (String channelCode : userChannelCodes) {
            userDeviceCode.add(channelCode.split("\\$")[0]);
        }
        List<String> list = userDeviceCode.stream().distinct().collect(Collectors.toList());
        List<Device> res = deviceList.stream().filter(x -> list.contains(x.getDeviceCode())).collect(Collectors.toList());
        return res;
    }


    /**
     * Each lot lists its related devices found by Long lot id, and each device lists its spaces by
     * device code; lots without devices still appear with an empty detector list.
     */
    private List<ParkingSpaceTree> ConvertParkingSpaceTreeData(List<ParkingLot> parkingLots, List<ParkRelDevice> parkRelDevices, List<DeviceRelSpace> deviceRelSpaces) {
        Map<Long, List<ParkRelDevice>> deviceMap = parkRelDevices.stream().collect(Collectors.groupingBy(ParkRelDevice::getParkingLotId, Collectors.toList()));
        Map<String, List<DeviceRelSpace>> spaceMap = deviceRelSpaces.stream().collect(Collectors.groupingBy(DeviceRelSpace::getDeviceCode, Collectors.toList()));
        List<ParkingSpaceTree> authTreeList = new ArrayList<>();

        for (ParkingLot x : parkingLots) {
            List<ParkRelDevice> relDevices = deviceMap.get(Long.valueOf(x.getId()));
            List<ParkRelDevice> devices = CollectionUtils.isEmpty(relDevices) ? new ArrayList<>(0) : relDevices;
            List<ParkingSpaceTree.ParkDetectorTree> parkDetectorTrees = new ArrayList<>();
            for (ParkRelDevice y : devices) {
                ParkingSpaceTree.ParkDetectorTree deviceTree = getDeviceTree(y, spaceMap);
                parkDetectorTrees.add(deviceTree);
            }
            ParkingSpaceTree parkTree = new ParkingSpaceTree();
            parkTree.setDetectors(parkDetectorTrees);
            parkTree.setParkingLotId(x.getId());
            parkTree.setParkingLotName(x.getParkingLotName());
            authTreeList.add(parkTree);
        }
        return authTreeList;
    }

    private ParkingSpaceTree.ParkDetectorTree getDeviceTree(ParkRelDevice y, Map<String, List<DeviceRelSpace>> spaceMap) {
        List<DeviceRelSpace> spaces = CollectionUtils.isEmpty(spaceMap.get(y.getDeviceCode())) ? new ArrayList<>(0) : spaceMap.get(y.getDeviceCode());
        List<ParkingSpaceTree.ParkSpaceTree> spaceTrees = new ArrayList<>();
        for (DeviceRelSpace z : spaces) {
            ParkingSpaceTree.ParkSpaceTree parkSpaceTree = new ParkingSpaceTree.ParkSpaceTree();
            parkSpaceTree.setParkingSpaceId(z.getParkingSpaceId());
            parkSpaceTree.setParkingSpaceName(z.getParkingSpaceName());
            parkSpaceTree.setParkingSpaceMode(z.getParkingSpaceMode());
            parkSpaceTree.setEncoderChannelId(z.getEncoderChannelId());
            parkSpaceTree.setEncoderChannelName(z.getEncoderChannelName());
            spaceTrees.add(parkSpaceTree);
        }
        ParkingSpaceTree.ParkDetectorTree parkDetectorTree = new ParkingSpaceTree.ParkDetectorTree();
        // Concatenating with an empty string turns a null category, status or mode into the text
        // null.
        parkDetectorTree.setDeviceCategory(y.getDeviceCategory() + "");
        parkDetectorTree.setDeviceCode(y.getDeviceCode());
        parkDetectorTree.setDeviceName(y.getDeviceName());
        parkDetectorTree.setDeviceType(y.getDeviceType());
        parkDetectorTree.setOrgCode(y.getOrgCode());
        parkDetectorTree.setOrgName(y.getOrgName());
        parkDetectorTree.setStatus(y.getStatus() + "");
        parkDetectorTree.setDeviceManufacturer(y.getDeviceManufacturer());
        parkDetectorTree.setParkingSpaceMode(y.getParkingSpaceMode() + "");
        parkDetectorTree.setCapability(StringUtil.convertToString(y.getCapability()));
        parkDetectorTree.setParkingSpaceCount(spaceTrees.size() + "");
        parkDetectorTree.setParkingSpaces(spaceTrees);
        return parkDetectorTree;
    }


    /**
     * 根据LED屏幕的设备编码，获取所属停车场和LED屏幕分区的数据
     * 数据源为1时，返回泊位缓存中停车场的剩余车位
     * 数据源为2时，若未绑定全部检测器则按分区统计剩余车位，否则按停车场绑定的检测器统计
     * 返回的车位数不超过屏幕支持显示的最大数
     */
	@Override
	public List<LedIdleParkingSpaceCount> getLedIdleParkingSpaceCount(String deviceCode) {
		// Gives each partition of an LED screen its idle count, capped at the screen's display
		// limit; the entrance-screen limit applies unless the device is found with a type other
		// than 7, which uses the remaining-screen limit.
		List<String> deviceCodes = new ArrayList<>();
    	List<LedIdleParkingSpaceCount> spaceCounts=new ArrayList<>();
    	deviceCodes.add(deviceCode);
    	List<LedPartition>  ledPartitions=ledPartitionMapper.getLedPartitionByDeviceCodes(deviceCodes);
    	Long parkingLotId=parkRelDevMapper.findParkingLotIdByDeviceCode(deviceCode);
    	ParkingLot parkingLot=parkingLotRedisCache.getCache(parkingLotId);
    	Device ledDeviceInfo= deviceMapper.findByDeviceCode(deviceCode);
    	Long maxShowSpaceCount=Constants.ENTRANCE_SCREEN_MAX_SUPPORT_SHOW_NUMBER;
    	if(null!=ledDeviceInfo&&!"7".equals(ledDeviceInfo.getDeviceType())) {
    		maxShowSpaceCount=Constants.REMAINED_SCREEN_MAX_SUPPORT_SHOW_NUMBER;
    	}
    	if(CollectionUtils.isNotEmpty(ledPartitions)) {
    		for (LedPartition ledPartition : ledPartitions) {
        		// Source 1 uses the lot's cached idle count, and is skipped when the lot is not
        		// cached.
        		if("1".equals(ledPartition.getDataSource())) {
        			if(null==parkingLot) {
        				continue;
        			}
        			Long parkingLotIdleSpaceCount=valueToLong(parkingLot.getIdleParkingSpaceCount());
        			// Counts above the cap are replaced by the cap itself; were the cap 999, 1500
        			// idle would be shown as 999.
        			spaceCounts.add(new LedIdleParkingSpaceCount(ledPartition.getId(),parkingLotIdleSpaceCount>maxShowSpaceCount?valueToString(maxShowSpaceCount):valueToString(parkingLotIdleSpaceCount)));
				}   		
        		else if("2".equals(ledPartition.getDataSource())) {
        			// Source 2 with the all-detectors flag at 0 counts idle spaces linked to the
        			// partition; otherwise it counts idle spaces of all detectors bound to the lot
        			// and sends nothing when there are none.
        			if("0".equals(ledPartition.getIsAllDetectors())) {
        				Long idleParkingSpaceCount=valueToLong(partitionRelSpaceMapper.findIdleSpaceCountsByPartitionId(ledPartition.getId()));
        				spaceCounts.add(new LedIdleParkingSpaceCount(ledPartition.getId(),idleParkingSpaceCount>maxShowSpaceCount?valueToString(maxShowSpaceCount):valueToString(idleParkingSpaceCount)));
        			}else {
        				List<String> bindingDetectorStringList=null==parkingLot?null:parkingLot.getBindingDetectorStringList();
        				if(CollectionUtils.isNotEmpty(bindingDetectorStringList)) {
        					Long idleParkingSpaceCount=parkingSpaceMapper.findIdleSpaceCountsByDeviceCodes(bindingDetectorStringList);
        					spaceCounts.add(new LedIdleParkingSpaceCount(ledPartition.getId(),idleParkingSpaceCount>maxShowSpaceCount?valueToString(maxShowSpaceCount):valueToString(idleParkingSpaceCount)));
        				}
        			}       			
				}
			}
    	}
		return spaceCounts;
	}

    @Override
    public List<ParkingLotTree> getParkingLotConfigTree(long userId, Long parkingLotId){
    	List<Long> parkingLotIdList = new ArrayList<Long>();
    	if(parkingLotId!= null){
    		parkingLotIdList.add(parkingLotId);
    	}
        return getParkingLotConfigTree(userId,"1",parkingLotIdList);
    }

    @Override
    public List<ParkingLotTree> getParkingLotUseTree(long userId, Long parkingLotId){
    	List<Long> parkingLotIdList = new ArrayList<Long>();
    	if(parkingLotId!= null){
    		parkingLotIdList.add(parkingLotId);
    	}
        return getParkingLotConfigTree(userId,"2",parkingLotIdList);
    }
    @Override
    public List<ParkingLotTree> getParkingLotRecordTree(long userId, Long parkingLotId){
    	List<Long> parkingLotIdList = new ArrayList<Long>();
    	if(parkingLotId!= null){
    		parkingLotIdList.add(parkingLotId);
    	}
        return getParkingLotRecordTree(userId,"2",parkingLotIdList);
    }

    private List<ParkingLotTree> getParkingLotRecordTree(long userId, String configType, List<Long> parkingLotIdList){
    	// Full permission returns the tree of the requested lots, or all lots for an empty
    	// request; otherwise the authorised lots with all their positions.
    	List<ParkingLotTree> parkingLotTree = new ArrayList<ParkingLotTree>();
        ParkingPermission permission = getParkingLotIds(userId, configType, parkingLotIdList);
        if(permission.isHaveAll()){
        	parkingLotTree = getParkingLotTreeByIds(parkingLotIdList);
        }else if(permission.isHaveAll()==false){
            Set<Long> parkingLotIds = permission.getAuthParkingLotIds();
            if(parkingLotIds.size()>0){
            	List<ParkingLot>  parkingLots= new ArrayList<ParkingLot>();
            	List<ParkPosition>  parkPositions=new ArrayList<ParkPosition>();
            	List<Long>parkingLotIdLists=new ArrayList<>(parkingLotIds);
        		parkingLots= parkingLotMapper.getParkingLotsByIds(parkingLotIdLists);
        		if(CollectionUtils.isEmpty(parkingLots)) {
        			return new ArrayList<>();
        		}
        		parkPositions =	parkPositionMapper.findPositionsByParkingLotIds(parkingLotIdLists);
            	List<ParkPoint> parkPoints = parkPointMapper.getAll();
            	List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
            	List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
                List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
                parkingLotTree = ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds,relChannels,relDevs);
            }else{
            	return new ArrayList<>();
            }
        }
        return parkingLotTree;
    }

    public List<ParkingLotTree> getParkingLotConfigTree(long userId, String configType,List<Long> parkingLotIdList){
    	// Builds the tree under permission: full permission gives the requested or all lots;
    	// otherwise authorised lots, with all their positions for type 1 or only authorised
    	// positions for type 2.
    	List<ParkingLotTree> parkingLotTree = new ArrayList<ParkingLotTree>();
        ParkingPermission permission = getParkingLotIds(userId, configType, parkingLotIdList);
        if(permission.isHaveAll()){
        	parkingLotTree = getParkingLotTreeByIds(parkingLotIdList);
        }else if(permission.isHaveAll()==false){
            Set<Long> parkingLotIds = permission.getAuthParkingLotIds();
            if(parkingLotIds.size()>0){
            	List<ParkingLot>  parkingLots= new ArrayList<ParkingLot>();
            	List<ParkPosition>  parkPositions=new ArrayList<ParkPosition>();
            	List<Long>parkingLotIdLists=new ArrayList<>(parkingLotIds);
            	parkingLots= parkingLotMapper.getParkingLotsByIds(parkingLotIdLists);
            	if(CollectionUtils.isEmpty(parkingLots)) {
            		return new ArrayList<>();
            	}
            	if("1".equals(configType)){
            		parkPositions =	parkPositionMapper.findPositionsByParkingLotIds(parkingLotIdLists);
            	}else if("2".equals(configType)){
            		// Type 2 collects the position ids authorised in every lot; if none are,
            		// parkPositions stays empty and the lots are shown without positions.
            		Map<Long, Set<Long>> map = permission.getAuthParkingPositions();
            		Iterator<Long> t = map.keySet().iterator();
            		Set<Long> set = new HashSet<>();
            		while (t.hasNext()){
            			set.addAll(map.get(t.next()));
            		}
            		if(set.size()>0) {
            			parkPositions = parkPositionMapper.getPositionByIds(new ArrayList<>(set));
            		}
            	}
            	List<ParkPoint> parkPoints = parkPointMapper.getAll();
            	List<ParkRelLedChannel> remainLeds = parkRelLedChannelMapper.getAll();
            	List<ParkPointRelChannel> relChannels = parkPointRelChannelMapper.getAll();
                List<ParkRelDev> relDevs = parkRelDevMapper.getAll();
                parkingLotTree = ConvertParkingLotTreeData(parkingLots, parkPositions, parkPoints, remainLeds,relChannels,relDevs);
            }else{
            	return new ArrayList<>();
            }
        }
        return parkingLotTree;
    }

    /**
     * configType 1 按停车场判断权限
     * configType 2 按泊位判断权限
     */
    @Override
    public ParkingPermission getParkingLotIds(Long userId,String configType,List<Long> parkingLotIds){
        // Decides which lots, and for type 2 which positions, the user may reach by checking that
        // every channel or device bound to them is among the user's channels; a user with no roles
        // is refused.
        List<Long> ids = deviceMapper.getUserRoles(userId);
        if(CollectionUtils.isEmpty(ids)){
            throw new BusinessException(ReturnCode.Auth_Not_Authorized);
        }
        ParkingPermission permission = new ParkingPermission();
        // Super administrator and administrator roles see everything with no further checks.
        if(!ids.contains(Constants.SUPER_ADMIN_ID)&&!ids.contains(Constants.ADMIN_ID)){
            permission.setHaveAll(false);
            // In single-user mode all the user's channels and devices are gathered under the key
            // 9999.
            HashMap<String, Set<String>> userChannels = initUserChannel(ids, false);
            if(userChannels.get("9999")==null){
                userChannels.put("9999", new HashSet<>());
            }
            Set<String> channels = userChannels.get("9999");
            // Maps each lot to position id to bound codes, plus the negated lot id to all of the
            // lot's codes.
            HashMap<Long, Map<Long, Set<String>>> parkingChannelMap = initParkingLotChannel(parkingLotIds);
            // When none of the requested lots has any binding, the user is given full permission.
            if(parkingChannelMap.keySet().size()==0){
                permission.setHaveAll(true);
                return permission;
            }
            Set<Long> unAuth = new HashSet<>();
            Set<Long> auth = new HashSet<>();
            Iterator<Long> iterator = parkingChannelMap.keySet().iterator();
            if("1".equals(configType)) {
            	while (iterator.hasNext()){
            		Long parkingLotId = iterator.next();
            		// The lot-wide set is merged into the user's set size test: if adding it makes
            		// the union larger than the user's set, some code is not permitted. User {A,
            		// B, C} with lot {A, B} passes, while lot {A, D} fails.
            		Set<String> parkingDevices = parkingChannelMap.get(parkingLotId).get(-parkingLotId);
            		// addAll changes the lot's set inside the map, which is only used within this
            		// call.
            		parkingDevices.addAll(channels);
            		if(parkingDevices.size()>channels.size()){
            			unAuth.add(parkingLotId);
            		}else {
            			auth.add(parkingLotId);
            		}         
            	}
            }else if("2".equals(configType)) {
            	Map<Long,Set<Long>> Positions = new HashMap<>();
            	while (iterator.hasNext()){
            		Set<Long> l = new HashSet<>();
            		Long parkingLotId = iterator.next();
            		Set<String> parkingDevices = parkingChannelMap.get(parkingLotId).get(-parkingLotId);
            		parkingDevices.addAll(channels);
            		Iterator<Long> t = parkingChannelMap.get(parkingLotId).keySet().iterator();
            		// A lot not fully covered is authorised if at least one position's codes are
            		// all permitted, and only those positions are listed.
            		if(parkingDevices.size()>channels.size()){
            			//有部分设备没有权限
            			while (t.hasNext()){
            				Long posId = t.next();
            				if(posId.equals(-parkingLotId)){
            					continue;
            				}
            				Set<String> positionDevices = parkingChannelMap.get(parkingLotId).get(posId);
            				positionDevices.addAll(channels);
            				if(positionDevices.size()<=channels.size()){
            					l.add(posId);
            				}
            			}
            			if(l.size()>0){
            				auth.add(parkingLotId);
            				Positions.put(parkingLotId,l);
            			}else{
            				unAuth.add(parkingLotId);
            			}
            		}else {
            			//所有设备都有权限
            			auth.add(parkingLotId);
            			// A fully covered lot gets all its positions, skipping the negated lot
            			// key.
            			while (t.hasNext()) {
            				Long posId = t.next();
            				if(posId.equals(-parkingLotId)){
            					continue;
            				}
            				l.add(posId);
            			}
            			Positions.put(parkingLotId, l);
            		}
            	}
            	permission.setAuthParkingPositions(Positions);
             }
            permission.setAuthParkingLotIds(auth);
            permission.setUnAuthParkingLotIds(unAuth);
            return permission;
        }else {
            permission.setHaveAll(true);
            return permission;
        }
    }

    public HashMap<String,Set<String>> initUserChannel(List<Long> roleIds, boolean multiUser){
        // Builds channel and device sets from role privileges: with multiUser, one set per role
        // id, splitting the colon-separated role ids; otherwise everything goes into the 9999 set.
        HashMap<String,Set<String>> userChannelCache = new HashMap<>(32);
        List<RoleChannel> roleChannels = deviceMapper.getAllRoleChnPrivilege(roleIds);
        if(!CollectionUtils.isEmpty(roleChannels)){
            roleChannels.forEach(t ->{
                Set<String> list1;
                if(multiUser){
                    String[] ids = t.getRoleIds().split(":");
                    for(int i = 0;i<ids.length;i++){
                        list1= userChannelCache.get(ids[i])==null? new HashSet<>():userChannelCache.get(ids[i]);
                        list1.add(t.getChannelId());
                        userChannelCache.put(ids[i],list1);
                    }
                }else{
                    // Single-user mode merges every role's channels into one set.
                    list1 = userChannelCache.get("9999")==null? new HashSet<>():userChannelCache.get("9999");
                    list1.add(t.getChannelId());
                    userChannelCache.put("9999",list1);
                }
            });
        }
        List<RoleChannel> roleDevices = deviceMapper.getAllRoleDevPrivilege(roleIds);
        if(!CollectionUtils.isEmpty(roleDevices)){
            List<String> orgList = new ArrayList<>();
            roleDevices.forEach(t -> {
                Set<String> list1;
                if(multiUser){
                    // Device privileges are keyed by the row id in multi-user mode.
                    list1 = userChannelCache.get(String.valueOf(t.getId()))==null?new HashSet<>():userChannelCache.get(String.valueOf(t.getId()));
                    list1.add(t.getDeviceCode());
                    userChannelCache.put(String.valueOf(t.getId()), list1);
                }else{
                    list1 = userChannelCache.get("9999")==null?new HashSet<>():userChannelCache.get("9999");
                    list1.add(t.getDeviceCode());
                    userChannelCache.put("9999", list1);
                }
                // Device codes starting with 001 are passed to the organisation query, and the
                // devices it returns are added to the 9999 set even in multi-user mode.
                if(t.getDeviceCode().startsWith("001")){
                    orgList.add(t.getDeviceCode());
                }
            });
            if(CollectionUtils.isNotEmpty(orgList)){
                List<Device> deviceList = deviceMapper.getAllRoleDevPrivilegeByOrg(orgList);
                Set<String> list = userChannelCache.get("9999") == null ? new HashSet<>() : userChannelCache.get("9999");
                if(CollectionUtils.isNotEmpty(deviceList)){
                    deviceList.forEach(t -> list.add(t.getDeviceCode()));
                }
                userChannelCache.put("9999",list);
            }
        }
        return userChannelCache;
    }

    public HashMap<Long, Map<Long, Set<String>>> initParkingLotChannel(List<Long> parkingLotIds){
        // Merges channel bindings and device bindings into lot id to a map of position id to
        // codes, where the negated lot id holds every code of the lot; the negated key stays apart
        // from the position ids as long as ids are positive.
        HashMap<Long, Map<Long,Set<String>>> parkingLotChannelCache = new HashMap<>(32);
        List<ParkBindDev> allList = new ArrayList<>();
        List<ParkBindDev> parkBindChannels = deviceMapper.getParkingBindChn(parkingLotIds);
        List<ParkBindDev> parkBindDevices = deviceMapper.getParkingBindDev(parkingLotIds);
        if(!CollectionUtils.isEmpty(parkBindChannels)){
            allList.addAll(parkBindChannels);
        }
        if(!CollectionUtils.isEmpty(parkBindDevices)){
            allList.addAll(parkBindDevices);
        }
        if(!CollectionUtils.isEmpty(allList)){
            allList.forEach(t ->{
                Set<String> cacheList;
                Set<String> parkCacheList;
                Map<Long, Set<String>> map = parkingLotChannelCache.get(t.getParkingLotId())==null?new HashMap<>(32):parkingLotChannelCache.get(t.getParkingLotId());
                // Rows with a position add their channel id to the position set and to the
                // lot-wide set; channel ids of length 1 or less are ignored.
                if(t.getPositionId() != null) {
                    cacheList = map.get(t.getPositionId()) == null ? new HashSet<>() : map.get(t.getPositionId());
                    parkCacheList = map.get(-t.getParkingLotId()) == null ? new HashSet<>() : map.get(-t.getParkingLotId());
                    if(StringUtil.isNotEmpty(t.getChannelId()) && t.getChannelId().length()>1){
                        cacheList.add(t.getChannelId());
                        parkCacheList.add(t.getChannelId());
                    }
                    map.put(t.getPositionId(), cacheList);
                    map.put(-t.getParkingLotId(), parkCacheList);
                }else {
                    // Rows without a position add their device code only to the lot-wide set.
                    cacheList = map.get(-t.getParkingLotId()) == null ? new HashSet<>() : map.get(-t.getParkingLotId());
                    if(StringUtil.isNotEmpty(t.getDeviceCode())){
                        cacheList.add(t.getDeviceCode());
                    }
                    map.put(-t.getParkingLotId(),cacheList);
                }
                parkingLotChannelCache.put(t.getParkingLotId(),map);
            });
        }
        return parkingLotChannelCache;
    }

}
