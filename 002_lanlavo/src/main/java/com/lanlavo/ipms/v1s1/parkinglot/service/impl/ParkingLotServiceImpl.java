package com.lanlavo.ipms.v1s1.parkinglot.service.impl;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.enmus.device.ChannelCapability;
import com.lanlavo.common.enmus.device.DeviceCapability;
import com.lanlavo.common.enmus.device.DeviceCategory;
import com.lanlavo.common.enmus.device.DeviceType;
import com.lanlavo.common.log.EnhancedLogger;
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

@Service
public class ParkingLotServiceImpl extends BaseServiceImpl<ParkingLot> implements ParkingLotService {

	private EnhancedLogger logger = EnhancedLogger.getBusinessLogger();

	@Autowired
	private ParkingLotMapper parkingLotMapper;

	@Resource
	private DeviceMapper deviceMapper;

	@Resource
	private ParkRelLedChannelMapper parkRelLedChannelMapper;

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

	@Resource
	private CenterServerInvoker centerServerInvoker;

	@Resource
	private VehicleTaskMapper vehicleTaskMapper;

	@Resource
	private FilterVehicleTaskHandler filterVehicleTaskHandler;

	@Resource
	private UserService userService;

	@Resource
	private ParkingLotRedisCache parkingLotRedisCache;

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

	@Resource
	private ParkingSpaceRedisCache parkingSpaceRedisCache;

	@Resource
	private LedPartitionRedisCache partitionRedisCache;

	@Resource
	private IpmsToMainQueueProducer ipmsToMainQueueProducer;

	@Resource
	private CommonEventMsgProducer commonEventMsgProducer;

	@Resource
	private RuleRelParkMapper ruleRelParkMapper;

	@Resource
	private EntranceVehicleEnterMapper enterMapper;

	@Resource
	private EntranceVehicleEnterTempMapper entertempMapper;

	@Resource
	private EntranceVehicleExitMapper exitMapper;

	@Resource
	private EntranceVehicleForceExitMapper forceExitMapper;

	@Resource
	private DetectorRecordMapper detectorRecordMapper;

	@Resource
	private ParkingLotHourStatisticsMapper hourStatisticsMapper;

	@Resource
	private ParkingLotDayStatisticsMapper dayStatisticsMapper;

	@Resource
	protected ConfigService configService;

	@Resource
	private DeviceOperateProducer deviceOperateProducer;

	public BaseMapper getMapper() {
		return parkingLotMapper;
	}

	private static Cache deviceCache = CacheManager.getInstance().getRedisCache(
			CacheName.Devices.getName());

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

	public List<String> getUserChannelCodes(long userId) {
		List<Long> ids = deviceMapper.getUserRoles(userId);
		List<String> userChannelCodes = null;
		if (CollectionUtils.isNotEmpty(ids)) {
			userChannelCodes = deviceMapper.getUserChannelCodes(ids);
		}
		return userChannelCodes;
	}

	@Override
	public List<Device> getUnbindingItcChannelList(long userId) {
		List<Device> allItcDevice = new ArrayList<>();
		List<String> userChannelCodes = this.getUserChannelCodes(userId);
		if(CollectionUtils.isEmpty(userChannelCodes)){
			return allItcDevice;
		}
		DeviceQueryParam param = new DeviceQueryParam();
		List<Integer> deviceCategoryList = new ArrayList<>();
		List<Integer> deviceTypeList = new ArrayList<>();
		deviceTypeList.add(DeviceType.ENTRANCE_CAPTURE.getType());
		deviceCategoryList.add(DeviceCategory.ITC_DEVICE.getCategory());
		param.setDeviceCategoryList(deviceCategoryList);
		param.setDeviceTypeList(deviceTypeList);
		List<Device> deviceList = deviceMapper.getUnbindingItcChannelList(param);
		for(Device device : deviceList){
			if(userChannelCodes.contains(device.getChannelId())){
				allItcDevice.add(device);
			}
		}
		deviceTypeList.clear();
		deviceCategoryList.clear();
		deviceCategoryList.add(DeviceCategory.ENCODER_DEVICE.getCategory());
		List<Device> deviceNVRList = deviceMapper.getUnbindingItcChannelList(param);
		if(CollectionUtils.isNotEmpty(deviceNVRList)){
			for(Device device : deviceNVRList){
				if(!userChannelCodes.contains(device.getChannelId())){
					continue;
				}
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
		NotifyParkingBean bean = new NotifyParkingBean();
		if(CollectionUtils.isEmpty(deviceCodes)){
			return bean;
		}
		List<Device> devicesRelations = deviceMapper.getDeviceBindParkIngRelation(deviceCodes);
		List<Long> alreadySend = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(devicesRelations)){
			devicesRelations.forEach(t -> {
				if(t.getParkingLotId() != null){
					alreadySend.add(t.getParkingLotId());
				}
				deviceCodes.remove(t.getDeviceCode());
			});
			bean.setParkingLotIds(alreadySend);
		}
		if(CollectionUtils.isNotEmpty(deviceCodes)){
			List<Layer> layerList = layerMapper.getLayerByBindDeviceCodes(deviceCodes);
			if(CollectionUtils.isNotEmpty(layerList)){
				List<Layer> notifyLayerList = new ArrayList<>();
				layerList.forEach(t -> {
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
		if(CollectionUtils.isNotEmpty(bean.getParkingLotIds())){
			bean.getParkingLotIds().forEach(t -> parkingLotCommonEventProducer.notifyUpdate(parkingLotRedisCache.getCache(t)));
		}
		if(CollectionUtils.isNotEmpty(bean.getLayerList())){
			bean.getLayerList().forEach(t -> layerCommonEventProducer.notifyUpdateLayerResource(t));
		}
	}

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
		param.setChannelSeq(0);
		deviceList = deviceMapper.getUnbindingVtoChannelList(param);

		deviceCategoryList.clear();
		deviceCategoryList.add(DeviceCategory.ACCESS_CONTROL.getCategory());//门禁类设备
		param.setDeviceCategoryList(deviceCategoryList);
		List<Device> accessVtoList = (List<Device>) Optional.ofNullable(deviceMapper.getUnbindingVtoChannelList(param)).orElse(new ArrayList<>());

		for(Device accessVto : accessVtoList){
			DeviceInfo deviceInfo= (DeviceInfo) deviceCache.get(accessVto.getDeviceCode());
			if(objIsNotNull(deviceInfo)){
				String deviceCapability = deviceInfo.getCapability();
				if(StringUtil.isNotEmpty(deviceCapability) && (DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_UNIT)
						|| DeviceCapability.hasCapability(deviceCapability, DeviceCapability.ACCESS_TERMINAL_VTO_FENCH))){
					deviceList.add(accessVto);
				}
			}
		}
		return getDeviceList(deviceList, userChannelCodes);
	}

	@Override
	public List<Device> getVtoBindingItcChannel(String vtoDeviceCode){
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

}
