package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.config.bean.Timezone;
import com.lanlavo.admin.biz.config.mapper.TimezoneMapper;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartition;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import com.lanlavo.admin.biz.device.constants.DeviceTypeMapping;
import com.lanlavo.admin.biz.device.constants.Manufacturer;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.TimezoneInfo;
import com.lanlavo.admin.biz.map.bean.ResourceGisRelation;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.common.enums.TimezoneSyncStatusEnum;
import com.lanlavo.admin.restapi.common.exception.UnsupportedSearchDeviceTypeException;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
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
    private TimezoneMapper timezoneMapper;


    @Resource
    private ResourceGisRelationMapper resourceGisRelationMapper;

    @Resource
    private ConfigService configService;


    @Override
    public boolean generateUnitAndChannelsFromSosoWithDevChnInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        if (deviceBean == null) {
            return false;
        }

        com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfoTemp = this.getDeviceChannelInfoFromSoso(deviceBean);
        if (deviceChannelInfoTemp == null) {
            logger.error("deviceChannelInfo is null");
            return false;
        }


        if (DeviceCategory.LIFT_CONTROL.getCategoryStr().equals(deviceChannelInfoTemp.getCategory())) {
            deviceChannelInfoTemp.setAlarmOutChannel(Collections.EMPTY_LIST);
            deviceChannelInfoTemp.setAlarmOutNum(0);
        }

        DeviceChannelInfoBean channelInfoBean = generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfoTemp, true);
        if (channelInfoBean == null) {
            return false;
        }

        //根据设备上报的时区信息设置设备时区
        this.generateDeviceTimeZoneInfoFromSoso(deviceBean, deviceChannelInfoTemp, channelInfoBean);

        try {
            if (deviceChannelInfo != null) {
                EnhancedBeanUtils.copyProperties(deviceChannelInfoTemp, deviceChannelInfo);
            }
        } catch (Exception e) {
            logger.error("convert deviceChannelInfo failed!", e);
        }

        return true;
    }

    @Override
    public void generateDeviceTimeZoneInfoFromSoso(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo, DeviceChannelInfoBean channelInfoBean) {
        TimezoneInfo timeZoneinfo = deviceChannelInfo.getTimezoneInfo();
        if (timeZoneinfo != null && StringUtils.isNotBlank(timeZoneinfo.getOffset())) {
            DeviceTimezoneBean deviceTimezoneBean = deviceBean.getTimezoneBean();

            Timezone timeZoneInDic; //时区字典判断
            if (StringUtils.isNotBlank(timeZoneinfo.getDesc())) {
                List<Timezone> timeZoneDics = timezoneMapper.findUniqueByTimezoneOffsetAndDescription(timeZoneinfo);
                if (CollectionUtils.isEmpty(timeZoneDics)) {
                    timeZoneDics = timezoneMapper.findUniqueByTimezoneOffsetAndMEMO(timeZoneinfo);
                }
                if (CollectionUtils.isNotEmpty(timeZoneDics)) {
                    timeZoneInDic = (Timezone) ListUtils.safeGetFirstRecord(timeZoneDics);
                } else {
                    timeZoneInDic = timezoneMapper.findUniqueByTimezoneOffset(timeZoneinfo.getOffset());
                }
            } else {
                timeZoneInDic = timezoneMapper.findUniqueByTimezoneOffset(timeZoneinfo.getOffset());
            }

            if (timeZoneInDic != null) {
                deviceTimezoneBean.setTimezoneId(timeZoneInDic.getId());
                deviceTimezoneBean.setTimezoneName(timeZoneInDic.getTimezoneName());
                if (timeZoneinfo.getDstInfo() == null || timeZoneinfo.getDstInfo().getBeginTime() == null) {
                    channelInfoBean.setTimezoneInfo(timeZoneInDic);
                }
            }
            deviceTimezoneBean.setEnableDst(channelInfoBean.getEnableDst());
            deviceTimezoneBean.setDstType(channelInfoBean.getDstType());
            deviceTimezoneBean.setDstBeginTime(channelInfoBean.getDstBeginTime());
            deviceTimezoneBean.setDstEndTime(channelInfoBean.getDstEndTime());
            //同步时区信息成功
            deviceTimezoneBean.setSyncStatus(TimezoneSyncStatusEnum.SUCCESS.getCode());
        } else {
            DeviceTimezoneBean deviceTimezoneBean = deviceBean.getTimezoneBean();
            Timezone timezone = configService.getServerTimezone();
            if (timezone != null) { //默认系统设置的时区
                deviceBean.setTimezoneBean((DeviceTimezoneBean) EnhancedBeanUtils.createAndCopyToObject(timezone, DeviceTimezoneBean.class, new String[]{"dstBeginTime", "dstEndTime"}));
                deviceTimezoneBean = deviceBean.getTimezoneBean();
                deviceTimezoneBean.setTimezoneId(timezone.getId());
                deviceTimezoneBean.setTimezoneName(ResourceBundleUtil.get(timezone.getTimezoneName(), currentLocale()));
                deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(timezone.getDstBeginDate(), timezone.getDstBeginTime()));
                deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(timezone.getDstEndDate(), timezone.getDstEndTime()));
            }
            //同步时区信息失败 ,显示为默认服务器时区
            deviceTimezoneBean.setSyncStatus(TimezoneSyncStatusEnum.FAILED.getCode());
        }
    }

    /**
     * 根据设备上报的信息生成单元和通道，扩展信息中已有的值不被覆盖
     *
     * @param deviceBean        设备信息
     * @param deviceChannelInfo 设备上报的基础信息，包括category，type等，用于构建通道信息
     */
    private void generateUnitAndChannelsFromSoso(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfo, false);
    }

    /**
     * 根据设备上报的信息更新设备信息并生成单元和通道
     *
     * @param deviceBean
     * @param deviceChannelInfo 设备上报的原始信息
     * @param readDb            为 true 时以设备上报的类别、类型及扩展信息为准
     */
    private DeviceChannelInfoBean generateUnitAndChannelsFromSoso0(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo, boolean readDb) {

        //记录一下原始设备类别
        DeviceCategory oldCategory = DeviceCategory.getByCode(deviceBean.getCategory());
        if (oldCategory == null) {
            logger.error("category is null");
            return null;
        }
        deviceBean.setOldCategory(oldCategory.getCategory());

        deviceBean.setMac(deviceChannelInfo.getMac());

        //根据设备上报的信息构建通道信息
        DeviceChannelInfoBean channelInfoBean = new DeviceChannelInfoBean(String.valueOf(deviceBean.getCategory()));

        channelInfoBean.convertObjToBean(deviceChannelInfo);

        String category = deviceBean.getCategory().toString();
        String type = deviceBean.getType();
        boolean deviceCategoryOrTypeChanged = readDb && (!category.equals(channelInfoBean.getDeviceCategory()) || !Objects.equals(type, channelInfoBean.getDeviceType()));
        if (deviceCategoryOrTypeChanged) { //设备的类别或者类型发生改变，使用设备上报的类别和类型
            category = channelInfoBean.getDeviceCategory();
            type = channelInfoBean.getDeviceType();
        }
        String typeKey = category + "_" + type;
        if (!ModulePropertiesUtils.isSupportedDeviceType(category, type)) {
            throw new UnsupportedSearchDeviceTypeException(typeKey);
        }
        if (deviceCategoryOrTypeChanged && DeviceTypeMapping.getReverseMap().containsKey(typeKey)) { //该类型存在映射时才更新设备的类别和类型
            deviceBean.setCategory(Integer.parseInt(category));
            deviceBean.setType(type);
        }

        //厂商
        String manufacturer = Manufacturer.convertCode2MappingCode(channelInfoBean.getVender());
        if (StringUtils.isNotBlank(manufacturer)) {
            deviceBean.setManufacturerName(manufacturer);
        }

        //非按SN添加的设备，读取到有效的SN时保存到设备信息中
        if (!deviceBean.isAddTypeSn() && StringUtils.isNotBlank(channelInfoBean.getDeviceSn()) && NumberUtils.toInt(channelInfoBean.getDeviceSn(), -1) != 0) {
            deviceBean.setSn(channelInfoBean.getDeviceSn());
        }

        // 保存设备型号
        if (StringUtils.isNotBlank(channelInfoBean.getDeviceModelStr())) {
            deviceBean.setDeviceModelStr(channelInfoBean.getDeviceModelStr());
        }

        // readDb 为 true 或原值为空时，使用设备上报的 sip 及使能信息
        DeviceExt deviceExtBean = deviceBean.getExt();
        if (readDb || StringUtils.isBlank(deviceExtBean.getSipId())) {
            deviceExtBean.setSipId(channelInfoBean.getSipId());
        }
        if (readDb || StringUtils.isBlank(deviceExtBean.getSipPwd())) {
            deviceExtBean.setSipPwd(channelInfoBean.getSipPwd());
        }
        if (readDb || deviceExtBean.getUnitEnable() == null) {
            deviceExtBean.setUnitEnable(channelInfoBean.getUnitEnable());
        }
        if (readDb || deviceExtBean.getBuildingEnable() == null) {
            deviceExtBean.setBuildingEnable(channelInfoBean.getBuildingEnable());
        }
        if (readDb || deviceExtBean.getPhaseEnable() == null) {
            deviceExtBean.setPhaseEnable(channelInfoBean.getPhaseEnable());
        }
        if (readDb || deviceExtBean.getLiftEnable() == null) {
            deviceExtBean.setLiftEnable(channelInfoBean.getLiftEnable());
        }

        deviceExtBean.setSoftwareVersion(channelInfoBean.getSoftwareVersion());
        deviceExtBean.setHardwareVersion(channelInfoBean.getHardwareVersion());
        if (deviceBean.isDeviceCategoryChanged()) {
            afterDeviceCategoryChanged(deviceBean);
        }

        this.initChannelFromSOSO(deviceBean, channelInfoBean);

        //设备信息中已有的通道数优先，否则使用设备上报的通道数
        int encoderChannel = deviceBean.getEncodeChannelNum() == null ? channelInfoBean.getEncoderChannelCount() : deviceBean.getEncodeChannelNum();
        int deCoderChannel = deviceBean.getDecoderChannelCount() == null ? channelInfoBean.getDecoderChannelCount() : deviceBean.getDecoderChannelCount();
        int alarmInChannel = deviceBean.getAlarminChannelNum() == null ? channelInfoBean.getAlarmInChannelCount() : deviceBean.getAlarminChannelNum();
        int extraAlarmInChannel = deviceBean.getExtraAlarmInChannelCount() == null ? channelInfoBean.getExtraAlarmInChannelCount() : deviceBean.getExtraAlarmInChannelCount();
        int alarmOutChannel = deviceBean.getAlarmoutChannelNum() == null ? channelInfoBean.getAlarmOutChannelCount() : deviceBean.getAlarmoutChannelNum();
        int accessControlChannel = deviceBean.getAccessChannelCount() == null ? channelInfoBean.getAccessChannelCount() : deviceBean.getAccessChannelCount();
        int posChannel = deviceBean.getPosChannelCount() == null ? channelInfoBean.getPosChannelCount() : deviceBean.getPosChannelCount();
        int othersChannel = deviceBean.getVirtualChannelCount() == null ? 0 : deviceBean.getVirtualChannelCount();
        int cviAlarmChannel = channelInfoBean.getCviAlarmChnCount() == null ? 0 : channelInfoBean.getCviAlarmChnCount();
        int boxAlarmChannel = channelInfoBean.getBoxAlarmChnCount() == null ? 0 : channelInfoBean.getBoxAlarmChnCount();
        int audioLightAlarmChannel = channelInfoBean.getAudioLightAlarmChnCount();
        int liftControllerChannel = deviceBean.getLiftChannelCount() == null ? channelInfoBean.getLiftChannelCount() : deviceBean.getLiftChannelCount();
        int parkingSpaceChannel = deviceBean.getParkingSpaceCount() == null ? channelInfoBean.getParkingSpaceCount() : deviceBean.getParkingSpaceCount();
        int ledPartitionCount = deviceBean.getLedPartitionCount() == null ? channelInfoBean.getLedPartitionCount() : deviceBean.getLedPartitionCount();
        int easChannelCount = deviceBean.getEasChannelCount() == null ? channelInfoBean.getEasChannelNum() : deviceBean.getEasChannelCount();
        int alarmsignalCount = deviceBean.getAlarmSignalChannelCount() == null ? channelInfoBean.getAlarmSignalCount() : deviceBean.getAlarmSignalChannelCount();

        //其它设备未设置虚拟通道数时默认为1通道
        if (othersChannel == 0 && DeviceCategory.OTHER_DEVICE == oldCategory) {
            othersChannel = Constants.INTEGER_ONE;
        }

        Set<String> unitTypes = ModulePropertiesUtils.getSupportedUnitTypes(category, type);

        this.generateEncoderChannel(deviceBean, channelInfoBean, encoderChannel, unitTypes.contains(UnitType.Encoder.getType().toString()));

        this.generateDecoderChannel(deviceBean, channelInfoBean, deCoderChannel, unitTypes.contains(UnitType.Decoder.getType().toString()));

        this.generateAlarmInputChannel(deviceBean, channelInfoBean, alarmInChannel, unitTypes.contains(UnitType.AlarmInput.getType().toString()));

        this.generatExtraAlarmInChannel(deviceBean, channelInfoBean, extraAlarmInChannel, unitTypes.contains(UnitType.AlarmInput.getType().toString()));

        this.generateAlarmOutputChannel(deviceBean, channelInfoBean, alarmOutChannel, unitTypes.contains(UnitType.AlarmOutput.getType().toString()));

        this.generateAccessControlChannel(deviceBean, channelInfoBean, accessControlChannel, unitTypes.contains(UnitType.AccessControl.getType().toString()));

        this.generatePosChannel(deviceBean, channelInfoBean, posChannel, unitTypes.contains(UnitType.Pos.getType().toString()));

        this.generateCviAlarmChannel(deviceBean, channelInfoBean, cviAlarmChannel, unitTypes.contains(UnitType.CviAlarm.getType().toString()));

        this.generateBoxAlarmChannel(deviceBean, channelInfoBean, boxAlarmChannel, unitTypes.contains(UnitType.BoxAlarm.getType().toString()));

        this.generateVirtualChannel(deviceBean, othersChannel, unitTypes.contains(UnitType.Virtual.getType().toString()));

        this.generateAudioLightAlarmChannel(deviceBean, channelInfoBean, audioLightAlarmChannel, unitTypes.contains(UnitType.AudioLightAlarm.getType().toString()));

        this.generateLiftControllerChannel(deviceBean, channelInfoBean, liftControllerChannel, unitTypes.contains(UnitType.LiftController.getType().toString()));

        this.generateParkingSpaceChannel(deviceBean, channelInfoBean, parkingSpaceChannel, unitTypes.contains(UnitType.ParkingSpace.getType().toString()));

        this.generateLedPartitionChannel(deviceBean, channelInfoBean, ledPartitionCount, unitTypes.contains(UnitType.LedPartition.getType().toString()));
        //生成eas单元
        generateEasChannel(deviceBean, channelInfoBean, easChannelCount, unitTypes.contains(UnitType.Eas.getType().toString()));

        this.generateAlarmSignalChannel(deviceBean, channelInfoBean, alarmsignalCount, unitTypes.contains(UnitType.AlarmSignal.getType().toString()));

        //VTO设备使用对外型号
        if (DeviceInfoUtil.isVTODevice(NumberUtils.toInt(category, null), NumberUtils.toInt(type, null))) {
            deviceBean.setDeviceModelStr(channelInfoBean.getOuterModel());
        }

        if (channelInfoBean.getProtocolVersion() != null && channelInfoBean.getProtocolVersion().intValue() > 0) {
            deviceBean.getExt().setSupportProtocolVersion(channelInfoBean.getProtocolVersion());
        }

        if(deviceBean.getCategory().intValue() == DeviceCategory.ACCESS_CONTROL.getCategory().intValue()){
            deviceBean.setModel(channelInfoBean.getFaceAuth() != null && channelInfoBean.getFaceAuth() == 1 ? "16" : "4");
        }

        if(deviceBean.getCategory().intValue() == DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue()){
            deviceBean.setModel(channelInfoBean.getFaceAuth() != null && channelInfoBean.getFaceAuth() == 1 ? "11" : "2");
        }
        //其它设备：保存雷达探测参数并更新地图上的探测范围
        if(deviceBean.getCategory().intValue() == DeviceCategory.OTHER_DEVICE.getCategory().intValue()){
            deviceBean.getExt().setRadarDetectionVehicleRange(deviceChannelInfo.getRadarDetectionVehicleRange());
            deviceBean.getExt().setRadarDetectionHumanRange(deviceChannelInfo.getRadarDetectionHumanRange());
            deviceBean.getExt().setRadarDetectionAngle(deviceChannelInfo.getRadarDetectionAngle());
            deviceBean.getExt().setRadarDetectionRangeType(valueToInteger(deviceChannelInfo.getRadarDetectionRangeType()));
            if (StringUtils.isNotEmpty(deviceChannelInfo.getRadarDetectionHumanRange())){
                ResourceGisRelation resourceGisRelation = new ResourceGisRelation ();
                resourceGisRelation.setResourceId(deviceBean.getDeviceCode()+"$"+ UnitType.Virtual.getType()+"$"+0+"$"+0);
                resourceGisRelation.setVisibleAngle(deviceChannelInfo.getRadarDetectionAngle());
                String veh = deviceChannelInfo.getRadarDetectionVehicleRange();
                String human =deviceChannelInfo.getRadarDetectionHumanRange();
                resourceGisRelation.setVisibleDistance(human+","+veh);
                resourceGisRelation.setRangeType(null == deviceBean.getExt().getRadarDetectionRangeType() ? "1" :StringUtil.convertToString(deviceBean.getExt().getRadarDetectionRangeType()));
                resourceGisRelationMapper.updateRadarBasicProperties(resourceGisRelation);

            }
        }

        this.generateDeviceCapalibity(deviceBean, channelInfoBean, deviceChannelInfo);

        return channelInfoBean;

    }

    private void generateEasChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, Integer easChannelCount,boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        if (!isSupported) {
            return;
        }

        if(easChannelCount<0){
            easChannelCount = 0;
        }
        deviceBean.setEasUnits(generateEasUnits(deviceBean, channelInfoBean, easChannelCount));
    }


}
