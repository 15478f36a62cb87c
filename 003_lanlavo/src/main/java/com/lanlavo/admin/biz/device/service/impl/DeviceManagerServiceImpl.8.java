package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionInfo;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerFloor;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceInfo;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.constants.DeviceTypeMapping;
import com.lanlavo.admin.biz.device.constants.Manufacturer;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.DeviceIntelligent;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.common.exception.UnsupportedSearchDeviceTypeException;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {
	private final EnhancedLogger logger = EnhancedLogger.getLogger(this.getClass());

	@Resource
	private DeviceManagerMapper deviceManagerMapper;

	/**
	 * When mode is set, the values reported by the device overwrite the current settings;
	 * otherwise only missing settings are filled in.
	 */
	private DeviceChannelInfoBean generateUnitAndChannelsFromSoso0(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo,boolean mode) {
		DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
		if (category == null) {
			this.logger.error("category is null");
			return null;
		}
		deviceBean.setOldCategory(category.getCategory());
		deviceBean.setMac(deviceChannelInfo.getMac());
		
		DeviceChannelInfoBean channelInfoBean = new DeviceChannelInfoBean(String.valueOf(deviceBean.getCategory()));
		channelInfoBean.convertObjToBean(deviceChannelInfo);
		
		String categoryStr = deviceBean.getCategory().toString();
		String deviceTypeStr = deviceBean.getType();
		//if open mapping
		boolean deviceCategoryOrTypeChanged = mode && (!categoryStr.equals(channelInfoBean.getDeviceCategory()) || !Objects.equals(deviceTypeStr, channelInfoBean.getDeviceType()));
		if(deviceCategoryOrTypeChanged) {
			categoryStr = channelInfoBean.getDeviceCategory();
			deviceTypeStr = channelInfoBean.getDeviceType();
		}
		String typeKey = categoryStr+"_"+deviceTypeStr;
		//检测设备类型是否支持
		if (!ModulePropertiesUtils.isSupportedDeviceType(categoryStr, deviceTypeStr)){
			throw new UnsupportedSearchDeviceTypeException(typeKey);
		}
		//如果搜索到的设备类型与当前不一致，优先使用搜索到的设备类型
		if(deviceCategoryOrTypeChanged && DeviceTypeMapping.getReverseMap().containsKey(typeKey)) {
			deviceBean.setCategory(Integer.parseInt(categoryStr));
			deviceBean.setType(deviceTypeStr);
		}
		//convert manufacturer
		String manufacturer = Manufacturer.convertCode2MappingCode(channelInfoBean.getVender());
		if(StringUtils.isNotBlank(manufacturer)) {
			deviceBean.setManufacturerName(manufacturer);
		}
		if(!deviceBean.isAddTypeSn() && StringUtils.isNotBlank(channelInfoBean.getDeviceSn()) && NumberUtils.toInt(channelInfoBean.getDeviceSn(), -1) != 0) {
			deviceBean.setSn(channelInfoBean.getDeviceSn());
		}
		
		if(StringUtils.isNotBlank(channelInfoBean.getDeviceModelStr())) {
			deviceBean.setDeviceModelStr(channelInfoBean.getDeviceModelStr());
		}
		DeviceExt deviceExtBean = deviceBean.getExt();

		if (mode || StringUtils.isBlank(deviceExtBean.getSipId())) {
			deviceExtBean.setSipId(channelInfoBean.getSipId());
		}
		if (mode || StringUtils.isBlank(deviceExtBean.getSipPwd())) {
			deviceExtBean.setSipPwd(channelInfoBean.getSipPwd());
		}
		if (mode || deviceExtBean.getUnitEnable() == null) {
			deviceExtBean.setUnitEnable(channelInfoBean.getUnitEnable());
		}
		if (mode || deviceExtBean.getBuildingEnable() == null) {
			deviceExtBean.setBuildingEnable(channelInfoBean.getBuildingEnable());
		}
		if (mode || deviceExtBean.getPhaseEnable() == null) {
			deviceExtBean.setPhaseEnable(channelInfoBean.getPhaseEnable());
		}
		if (mode || deviceExtBean.getLiftEnable() == null) {
			deviceExtBean.setLiftEnable(channelInfoBean.getLiftEnable());
		}
		deviceExtBean.setSoftwareVersion(channelInfoBean.getSoftwareVersion());
		deviceExtBean.setHardwareVersion(channelInfoBean.getHardwareVersion());
		if (deviceBean.isDeviceCategoryChanged()) {
			afterDeviceCategoryChanged(deviceBean);
		}
		initChannelFromSOSO(deviceBean, channelInfoBean);
		int encoderChannelCount = deviceBean.getEncodeChannelNum() == null ? channelInfoBean.getEncoderChannelCount() : deviceBean.getEncodeChannelNum();
		int decoderChannelCount = deviceBean.getDecoderChannelCount() == null ? channelInfoBean.getDecoderChannelCount() : deviceBean.getDecoderChannelCount();
		int alarmInputChannelCount = deviceBean.getAlarminChannelNum() == null ? channelInfoBean.getAlarmInChannelCount() : deviceBean.getAlarminChannelNum();
		int extraAlarmInChannelCount = deviceBean.getExtraAlarmInChannelCount() == null ? channelInfoBean.getExtraAlarmInChannelCount() : deviceBean.getExtraAlarmInChannelCount();
		int alarmOutputChannelCount = deviceBean.getAlarmoutChannelNum() == null ? channelInfoBean.getAlarmOutChannelCount() : deviceBean.getAlarmoutChannelNum();
		int accessChannelCount = deviceBean.getAccessChannelCount() == null ? channelInfoBean.getAccessChannelCount() : deviceBean.getAccessChannelCount();
		int posChannelCount = deviceBean.getPosChannelCount() == null ? channelInfoBean.getPosChannelCount() : deviceBean.getPosChannelCount();
		//虚拟设备
		int virtualChannelCount = deviceBean.getVirtualChannelCount() == null ? 0 : deviceBean.getVirtualChannelCount();
		
		int cviAlarmChnCount = channelInfoBean.getCviAlarmChnCount() == null ? 0 : channelInfoBean.getCviAlarmChnCount();
		int boxAlarmChnCount = channelInfoBean.getBoxAlarmChnCount() == null ? 0 : channelInfoBean.getBoxAlarmChnCount();
		int audioLightAlarmChnCount = channelInfoBean.getAudioLightAlarmChnCount();
		
		//lift
		int liftChannelCount = deviceBean.getLiftChannelCount() == null ? channelInfoBean.getLiftChannelCount() : deviceBean.getLiftChannelCount();
		int parkingSpaceCount = deviceBean.getParkingSpaceCount() == null ? channelInfoBean.getParkingSpaceCount() : deviceBean.getParkingSpaceCount();
		Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(categoryStr, deviceTypeStr);

		generateEncoderChannel(deviceBean, channelInfoBean, encoderChannelCount,
				supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));
		generateDecoderChannel(deviceBean, channelInfoBean, decoderChannelCount,
				supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));
		generateAlarmInputChannel(deviceBean, channelInfoBean, alarmInputChannelCount,
				supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
		generatExtraAlarmInChannel(deviceBean, channelInfoBean, extraAlarmInChannelCount,
				supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
		generateAlarmOutputChannel(deviceBean, channelInfoBean, alarmOutputChannelCount,
				supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));
		generateAccessControlChannel(deviceBean, channelInfoBean, accessChannelCount,
				supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));
		generatePosChannel(deviceBean, channelInfoBean, posChannelCount,
				supportedUnitTypes.contains(UnitType.Pos.getType().toString()));
		// 级联报警
		generateCviAlarmChannel(deviceBean, channelInfoBean, cviAlarmChnCount,
				supportedUnitTypes.contains(UnitType.CviAlarm.getType().toString()));
		generateBoxAlarmChannel(deviceBean, channelInfoBean, boxAlarmChnCount,
				supportedUnitTypes.contains(UnitType.BoxAlarm.getType().toString()));
		
		generateVirtualChannel(deviceBean, virtualChannelCount, supportedUnitTypes.contains(UnitType.Virtual.getType().toString()));
		generateAudioLightAlarmChannel(deviceBean, channelInfoBean, audioLightAlarmChnCount,
				supportedUnitTypes.contains(UnitType.AudioLightAlarm.getType().toString()));
		//lift
		generateLiftControllerChannel(deviceBean, channelInfoBean, liftChannelCount,
				supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
		// 生成停车位信息
		generateParkingSpaceInfo(deviceBean, channelInfoBean, parkingSpaceCount);
		generateLedPartitionInfo(deviceBean,channelInfoBean);
		
		
		//门口机使用外层型号
		if(DeviceInfoUtil.isVTODevice(NumberUtils.toInt(categoryStr,null), NumberUtils.toInt(deviceTypeStr,null))){
			deviceBean.setDeviceModelStr(channelInfoBean.getOuterModel());
		}
		//SOSO补充多协议
		if(channelInfoBean.getProtocolVersion()!=null && channelInfoBean.getProtocolVersion()>0) {
			deviceBean.getExt().setSupportProtocolVersion(channelInfoBean.getProtocolVersion());
		}
		
		
		//根据是否支持人脸认证设置型号值
		if(deviceBean.getCategory().intValue() == DeviceCategory.ACCESS_CONTROL.getCategory().intValue()){
			deviceBean.setModel(channelInfoBean.getFaceAuth()!=null && channelInfoBean.getFaceAuth().intValue()==1?"16":"4");
		}
		if(deviceBean.getCategory().intValue() == DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue()){
			deviceBean.setModel(channelInfoBean.getFaceAuth()!=null && channelInfoBean.getFaceAuth().intValue()==1?"11":"2");
		}
		generateDeviceCapalibity(deviceBean, channelInfoBean,deviceChannelInfo);
		return channelInfoBean;
	}

	private void generateLedPartitionInfo(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean) {
		if(!DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory()) && ProtocolType.DAHUA2.getMappingCode().endsWith(deviceBean.getManufacturer())){
			deviceBean.setLedPartitionInfo(null);
			return;
		}
		LedPartitionInfo partitionInfo = channelInfoBean.getLedPartitionInfo();
        if(null == partitionInfo || CollectionUtils.isEmpty(partitionInfo.getLedPartitions())){
            return;
        }
        String devName =deviceBean.getName();
        partitionInfo.getLedPartitions().forEach(bean->bean.setLedPartitionName(devName+"-"+bean.getLedPartitionSeq()));
        deviceBean.setLedPartitionInfo(partitionInfo);
    }

	private void generateParkingSpaceInfo(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, Integer count) {
		if (!checkParkSpaceDevice(deviceBean)) {
			deviceBean.setParkingSpaceInfo(null);
			return;
		}

		Integer deviceBeanMode = deviceBean.getParkingStatisticsMode();
		ParkingSpaceInfo spaceInfo = null;
		if(channelInfoBean!=null) {
			spaceInfo = Optional.ofNullable(channelInfoBean.getParkingSpaceInfo()).orElse(new ParkingSpaceInfo());
		}else {
			spaceInfo =  new ParkingSpaceInfo();
		}
		List<ParkingSpace> sosoParkingSpaces = Optional.ofNullable(spaceInfo.getParkingSpaces()).orElse(new ArrayList<>());
		Integer mode = deviceBeanMode == null ? spaceInfo.getParkingStatisticsMode() : deviceBeanMode;
		mode = mode != null ? mode : getDefaultMode(deviceBean);
		List<ParkingSpace> parkingSpaces = new ArrayList<>();
		ParkingSpaceInfo beanParkingSpaceInfo = new ParkingSpaceInfo();
		Integer seq = 1;
		for (int i = 0; i < count; i++) {
			ParkingSpace parkingSpace = new ParkingSpace();
			parkingSpace.setDeviceCode(deviceBean.getDeviceCode());
			parkingSpace.setCarNum("");
			parkingSpace.setStatus(TrueFalse.FALSE.getIntCode());
			if (!CollectionUtils.isEmpty(sosoParkingSpaces) && i < sosoParkingSpaces.size()) {
				ParkingSpace sosoParkingSpace = sosoParkingSpaces.get(i);
				if (sosoParkingSpace.getParkingSpaceSeq() != null) {
					parkingSpace.setParkingSpaceSeq(sosoParkingSpace.getParkingSpaceSeq());
				} else {
					parkingSpace.setParkingSpaceSeq(i + 1);
				}

				if (!StringUtil.isBlank(sosoParkingSpace.getParkingSpaceName())) {
					parkingSpace.setParkingSpaceName(sosoParkingSpace.getParkingSpaceName());
				} else {
					parkingSpace.setParkingSpaceName(deviceBean.getName() + "-" + (i + 1));
				}

				parkingSpace.setEncoderChannelSeq(sosoParkingSpace.getEncoderChannelSeq());
			}

			if (parkingSpace.getParkingSpaceSeq() == null) {
				parkingSpace.setParkingSpaceSeq(seq);
			}

			if (StringUtil.isBlank(parkingSpace.getParkingSpaceName())) {
				parkingSpace.setParkingSpaceName(deviceBean.getName() + "-" + (i + 1));
			}

			seq = parkingSpace.getParkingSpaceSeq() + 1;

			parkingSpaces.add(parkingSpace);
		}

		beanParkingSpaceInfo.setParkingSpaceCount(count);
		beanParkingSpaceInfo.setParkingSpaces(parkingSpaces);
		beanParkingSpaceInfo.setParkingStatisticsMode(mode);

		deviceBean.getExt().setParkingStatisticsMode(mode);

		deviceBean.setParkingSpaceInfo(beanParkingSpaceInfo);
	}


	private Integer getDefaultMode(DeviceBean deviceBean) {
		if(DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())){
			return 2;
		}
		if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) &&
				DeviceType.PARK_SPACE_DETECTOR.getCode().toString().equals(deviceBean.getType())){
			return 2;
		}
		if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) &&
				DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString().equals(deviceBean.getType())){
			return 1;
		}

		return null;
	}

	private void generateDeviceCapalibity(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean,com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
		if(null == deviceBean){
			return;
		}
		deviceBean.setDeviceCapability(channelInfoBean.getDeviceCapability());
		if(DeviceCategory.ENCODER_DEVICE.getCategory().intValue() == deviceBean.getCategory().intValue() && DeviceType.IPC.getCode().toString().equals(deviceBean.getType())){
			if(!CollectionUtils.isEmpty(deviceBean.getEncoderUnits())){
				for(EncoderUnit unit : deviceBean.getEncoderUnits()){
					if(null != unit && !CollectionUtils.isEmpty(unit.getChannels())){
						for(EncoderChannel channel : unit.getChannels()){
							if(null != channel && ChannelCapability.hasCapability(channel.getCapability(),ChannelCapability.FACE_RECOGNITION)){
								deviceBean.setDeviceCapability(DeviceCapability.addCapability(channelInfoBean.getDeviceCapability(), DeviceCapability.INTELLIGENT_CAPABILITY));
								break;
							}
						}
					}
				}
			}
		} else {
			DeviceIntelligent deviceIntelligent = deviceChannelInfo.getDeviceIntelligent();
			if (deviceIntelligent != null && 1 == deviceIntelligent.getFaceAnalysis()) {
				deviceBean.setDeviceCapability(DeviceCapability.addCapability(channelInfoBean.getDeviceCapability(), DeviceCapability.INTELLIGENT_CAPABILITY));
			}
		}
	}

	private void generateLiftControllerChannel(DeviceBean deviceBean,
			DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
		
		if (deviceBean == null || DeviceCategory.getByCode(deviceBean.getCategory()) != DeviceCategory.LIFT_CONTROL)
			return;
		if (!isSupported){
			return;
		}
		if (channelsCount < 0)
			channelsCount = 0;
		if (CollectionUtils.isNotEmpty(deviceBean.getAccessControlUnits())) {
			deviceBean.getAccessControlUnits().clear();
		}
		Map<Integer, LiftControllerChannel> channelBeanMap = deviceBean
				.getChannelBeanMap(UnitType.LiftController);
		List<LiftControllerUnit> unitBeans = new ArrayList<LiftControllerUnit>();
		LiftControllerUnit unitBean = new LiftControllerUnit();
		unitBean.setChannelsCount(channelsCount);
		fillCommonUnitInfo(unitBean, deviceBean);
		int floorsNum = null == deviceBean.getLiftFloorCount() ?0 : deviceBean.getLiftFloorCount();
		String devName = this.formatDeviceName(deviceBean, channelsCount);
		List<LiftControllerChannel> channels = new ArrayList<LiftControllerChannel>();
		for (int i = 0; i < channelsCount; i++) {

			LiftControllerChannel channelBean = channelBeanMap
					.get(i) != null ? channelBeanMap.get(i) : new LiftControllerChannel();
			channelBean.setOn(true);
			channelBean.setChannelId(channelBean.getDeviceCode() + "$"
					+ UnitType.LiftController.getType() + "$" + "0"
					+ "$" + channelBean.getSeq());
			channelBean.setFloorNum(floorsNum);
			channelBean.setName(devName + "_" + (i+1));
			this.fillCommonChannelInfo(channelBean, unitBean, i);
			//lift controller channel -> floors
			List<LiftControllerFloor> floorBeans = new ArrayList<LiftControllerFloor>();
			for (int j = 0; j < floorsNum; j++) {
				LiftControllerFloor liftControlFloorBean = new LiftControllerFloor();
				liftControlFloorBean.setDeviceCode(deviceBean.getDeviceCode());
				liftControlFloorBean.setChannelSeq(i);
				liftControlFloorBean.setFloorName("Floor" + (j+1));
				liftControlFloorBean.setChannelId(channelBean.getChannelId());
				liftControlFloorBean.setFloorSerialNo(j+1);
				floorBeans.add(liftControlFloorBean);
			}
			channelBean.setLiftControllerFloors(floorBeans);
			channels.add(channelBean);
		}

		unitBean.setChannels(channels);
		unitBeans.add(unitBean);
		deviceBean.setLiftControllerUnits(unitBeans);
		
		return;
	}

	// 没有级联报警通道时清空对应的单元
	private void initChannelFromSOSO(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean) {
		int cviAlarmChnCount = null == channelInfoBean.getCviChnRelations() ? 0
				: channelInfoBean.getCviChnRelations().size();
		int boxAlarmChnCount = null == channelInfoBean.getBoxAlarmChannels() ? 0
				: channelInfoBean.getBoxAlarmChannels().size();
		if (cviAlarmChnCount == 0) {
			deviceBean.setCviAlarmUnits(null);
		}
		if (boxAlarmChnCount == 0) {
			deviceBean.setBoxAlarmUnits(null);
		}
	}

	@Override
	public DeviceBean getDeviceByDeviceCode(String deviceCode) {
		if (StringUtils.isBlank(deviceCode)) {
			return null;
		}

		DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
		condition.setCode(deviceCode);
		List<Device> result = deviceManagerMapper.findDevices(condition);
		Device device = ListUtils.safeGetFirstRecord(result);
		
		return device != null ? getWholeDeviceInfo(device) : null;
	}
}
