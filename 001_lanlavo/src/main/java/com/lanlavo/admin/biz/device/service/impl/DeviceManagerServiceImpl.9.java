package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.EasChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EasChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.EasUnit;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartition;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionInfo;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerFloor;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceInfo;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceUnit;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.DeviceIntelligent;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service(value = "deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    private List<EasUnit> generateEasUnits(final DeviceBean deviceBean, final DeviceChannelInfoBean channelInfoBean, final Integer count) {
        List<EasUnit> easUnits = new ArrayList<>(count);

        String devName = formatDeviceName(deviceBean, count);

        // 如果设备类型是单EAS
        if (deviceBean.getDeviceType() == DeviceType.EAS) {
            List<CameraBean> easChannels = (channelInfoBean != null && CollectionUtils.isNotEmpty(channelInfoBean.getEasChannels()))
                    ? channelInfoBean.getEasChannels() : Collections.emptyList();
            easUnits.add(generateEasUnit(easChannels, 0, count, deviceBean.getDeviceCode(), devName, ""));
            return easUnits;
        }

        // 否则按多EAS设备处理
        List<EasChannelInfoBean> easDeviceChannels = (channelInfoBean != null && CollectionUtils.isNotEmpty(channelInfoBean.getEasDeviceChannels()))
                ? channelInfoBean.getEasDeviceChannels() : Collections.emptyList();
        if (CollectionUtils.isEmpty(easDeviceChannels)) {
            easUnits.add(generateEasUnit(Collections.emptyList(), 0, count, deviceBean.getDeviceCode(), devName, ""));
            return easUnits;
        }
        int detectCount = 0;
        easDeviceChannels = easDeviceChannels.stream().sorted(Comparator.comparing(EasChannelInfoBean::getDeviceChannelSeq)).collect(Collectors.toList());
        for (EasChannelInfoBean bean : easDeviceChannels) {
            int unitSeq = NumberUtils.toInt(bean.getDeviceChannelSeq(), -1) + 1;
            List<CameraBean> easChannels = bean.getDetectChannels().stream().sorted(Comparator.comparing(CameraBean::getChannelSeq))
                    .collect(Collectors.toList());
            easUnits.add(generateEasUnit(easChannels, unitSeq, easChannels.size(), deviceBean.getDeviceCode(), devName, bean.getDeviceName()));
            detectCount += easChannels.size();
        }

        // 如果物理mic的数量比所有的音频通道的数量多，需要用物理通道补齐
        if (count > detectCount) {
            easUnits.add(generateEasUnit(Collections.emptyList(), 0, count - detectCount, deviceBean.getDeviceCode(), devName, ""));
        }

        return easUnits;
    }

    private EasUnit generateEasUnit(final List<CameraBean> easChannels, final int unitSeq, final int count, final String deviceCode,
                                    final String devName, final String unitName) {

        EasUnit easUnit = new EasUnit();

        easUnit.setChannelsCount(count);
        easUnit.setUnitType(UnitType.Eas.getType());
        easUnit.setDeviceCode(deviceCode);
        easUnit.setSeq(unitSeq);
        easUnit.setUnitName(unitName);

        List<EasChannel> channels = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            EasChannel easChannel = new EasChannel();
            easChannel.setDeviceCode(deviceCode);

            Integer seq = i;
            String name = devName + "_" + (i + 1);
            if (i < easChannels.size()) {
                seq = Integer.valueOf(easChannels.get(i).getChannelSeq());
                name = easChannels.get(i).getChannelName();
            }
            easChannel.setSeq(seq);
            easChannel.setName(name);
            easChannel.setUnitSeq(unitSeq);
            easChannel.setUnitType(UnitType.Eas.getType());
            easChannel.setOn(true);
            channels.add(easChannel);
        }

        easUnit.setChannels(channels);

        return easUnit;
    }

    /**
     * 初始化设备LED分区信息
     *
     * @param deviceBean    设备信息
     * @param channelInfo   设备通道信息
     * @param channelsCount 设备LED分区数
     * @param isSupported   是否支持
     */
    private void generateLedPartitionChannel(final DeviceBean deviceBean, final DeviceChannelInfoBean channelInfo, Integer channelsCount, boolean isSupported) {
        if (deviceBean == null) return;
        if (!isSupported) return;
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        // 非LED类别的大华设备不生成LED分区
        if (!DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory()) && ProtocolType.DAHUA2.getMappingCode().endsWith(deviceBean.getManufacturer())) {
            deviceBean.setLedPartitionInfo(null);
            return;
        }
        List<LedPartitionUnit> ledPartitionUnits = new ArrayList<>(channelsCount);
        String devName = formatDeviceName(deviceBean, channelsCount);

        LedPartitionUnit ledPartitionUnit = new LedPartitionUnit();
        ledPartitionUnit.setChannelsCount(channelsCount);
        ledPartitionUnit.setUnitType(UnitType.LedPartition.getType());
        fillCommonUnitInfo(ledPartitionUnit, deviceBean);

        LedPartitionInfo sosoPartitionInfo = null;
        if (channelInfo != null) {
            sosoPartitionInfo = Optional.ofNullable(channelInfo.getLedPartitionInfo()).orElse(new LedPartitionInfo());
        } else {
            sosoPartitionInfo = new LedPartitionInfo();
        }

        List<LedPartition> sosoLedPartitions = Optional.ofNullable(sosoPartitionInfo.getLedPartitions()).orElse(new ArrayList<>());

        List<LedPartitionChannel> channels = new ArrayList<>(channelsCount);
        List<LedPartition> ledPartitions = new ArrayList<>(channelsCount);
        for (int i = 0; i < channelsCount; i++) {

            LedPartition sosoLedPartition = (i < sosoLedPartitions.size() && sosoLedPartitions.get(i) != null) ? sosoLedPartitions.get(i) : new LedPartition();
            LedPartitionChannel ledPartitionChannel = new LedPartitionChannel();
            ledPartitionChannel.setDeviceCode(deviceBean.getCode());
            if (sosoLedPartition.getLedPartitionSeq() != null) {
                ledPartitionChannel.setSeq(sosoLedPartition.getLedPartitionSeq());
            } else {
                ledPartitionChannel.setSeq(i);
            }

            if (!StringUtil.isBlank(sosoLedPartition.getLedPartitionName())) {
                ledPartitionChannel.setName(sosoLedPartition.getLedPartitionName());
            } else {
                ledPartitionChannel.setName(devName + "-" + (ledPartitionChannel.getSeq() + 1));
            }
            ledPartitionChannel.setUnitSeq(0);
            ledPartitionChannel.setUnitType(UnitType.LedPartition.getType());

            ledPartitionChannel.setOn(true);

            channels.add(ledPartitionChannel);

            LedPartition ledPartition = new LedPartition(deviceBean.getDeviceCode(), ledPartitionChannel.getUnitSeq(), ledPartitionChannel.getSeq(), ledPartitionChannel.getName());
            ledPartitions.add(ledPartition);
        }
        ledPartitionUnit.setChannels(channels);
        ledPartitionUnits.add(ledPartitionUnit);
        deviceBean.setLedPartitionUnits(ledPartitionUnits);

        LedPartitionInfo partitionInfo = new LedPartitionInfo();
        partitionInfo.setLedPartitionCount(channelsCount);
        partitionInfo.setLedPartitions(ledPartitions);
        deviceBean.setLedPartitionInfo(partitionInfo);
    }

    /**
     * 初始化设备泊位信息
     *
     * @param deviceBean    设备信息
     * @param channelInfo   设备通道信息
     * @param channelsCount 设备泊位数
     * @param isSupported   是否支持
     */
    private void generateParkingSpaceChannel(final DeviceBean deviceBean, final DeviceChannelInfoBean channelInfo, Integer channelsCount, boolean isSupported) {
        if (deviceBean == null) return;
        if (!isSupported) return;
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        Integer deviceBeanMode = deviceBean.getParkingStatisticsMode();
        
        ParkingSpaceInfo spaceInfo = null;
        if (channelInfo != null) {
            spaceInfo = Optional.ofNullable(channelInfo.getParkingSpaceInfo()).orElse(new ParkingSpaceInfo());
        } else {
            spaceInfo = new ParkingSpaceInfo();
        }

        List<ParkingSpace> sosoParkingSpaces = Optional.ofNullable(spaceInfo.getParkingSpaces()).orElse(new ArrayList<>());

        Integer mode = deviceBeanMode == null ? spaceInfo.getParkingStatisticsMode() : deviceBeanMode;
        mode = mode != null ? mode : getDefaultMode(deviceBean);

        List<ParkingSpaceUnit> parkingSpaceUnits = new ArrayList<>(16);
        Map<Integer, ParkingSpaceUnit> parkingSpaceUnitHashMap = new HashMap<>(16);

        List<ParkingSpace> parkingSpaces = new ArrayList<>();
        ParkingSpaceInfo beanParkingSpaceInfo = new ParkingSpaceInfo();

        Integer seq = 0;
        for (int i = 0; i < channelsCount; i++) {

            ParkingSpaceChannel parkingSpaceChannel = new ParkingSpaceChannel();
            parkingSpaceChannel.setDeviceCode(deviceBean.getDeviceCode());
            parkingSpaceChannel.setOn(true);

            if (!CollectionUtils.isEmpty(sosoParkingSpaces)  && i < sosoParkingSpaces.size()) {
                ParkingSpace sosoParkingSpace = sosoParkingSpaces.get(i);
                if (sosoParkingSpace.getParkingSpaceSeq() != null) {
                    parkingSpaceChannel.setSeq(sosoParkingSpace.getParkingSpaceSeq());
                } else {
                    parkingSpaceChannel.setSeq(i);
                }

                if (!StringUtil.isBlank(sosoParkingSpace.getParkingSpaceName())) {
                    parkingSpaceChannel.setName(sosoParkingSpace.getParkingSpaceName());
                } else {
                    parkingSpaceChannel.setName(deviceBean.getName() + "-" + (i + 1));
                }

                if (sosoParkingSpace.getEncoderChannelSeq() != null) {
                    parkingSpaceChannel.setEncoderChnSeq(sosoParkingSpace.getEncoderChannelSeq());
                }

            }
            if (parkingSpaceChannel.getSeq() == null) {
                parkingSpaceChannel.setSeq(seq);
            }
            if (StringUtil.isBlank(parkingSpaceChannel.getName())) {
                parkingSpaceChannel.setName(deviceBean.getName() + "-" + (i + 1));
            }

            Integer unitSeq = parkingSpaceChannel.getEncoderChnSeq() != null ? DeviceInfoUtil.buildExtraUnitSeq(parkingSpaceChannel.getEncoderChnSeq()) : 0;

            parkingSpaceChannel.setUnitSeq(unitSeq);
            parkingSpaceChannel.setUnitType(UnitType.ParkingSpace.getType());

            // 以unit seq作为主键, 存放到map中
            if (parkingSpaceUnitHashMap.containsKey(unitSeq)) {
                parkingSpaceUnitHashMap.get(unitSeq).getChannels().add(parkingSpaceChannel);
            } else {
                // 生成parkingSpaceUnit
                ParkingSpaceUnit parkingSpaceUnit = new ParkingSpaceUnit();
                List<ParkingSpaceChannel> parkingSpaceChannels = new ArrayList<>(16);
                parkingSpaceChannels.add(parkingSpaceChannel);
                parkingSpaceUnit.setChannels(parkingSpaceChannels);
                parkingSpaceUnit.setSeq(unitSeq);
                parkingSpaceUnit.setDeviceCode(deviceBean.getCode());
                parkingSpaceUnit.setUnitType(UnitType.ParkingSpace.getType());
                parkingSpaceUnit.setParkingSpaceMode(mode);
                parkingSpaceUnitHashMap.put(unitSeq, parkingSpaceUnit);
            }

            seq = parkingSpaceChannel.getSeq() + 1;

            ParkingSpace parkingSpace = new ParkingSpace();
            parkingSpace.setDeviceCode(parkingSpaceChannel.getDeviceCode());
            parkingSpace.setUnitSeq(parkingSpaceChannel.getUnitSeq());
            parkingSpace.setParkingSpaceSeq(parkingSpaceChannel.getSeq());
            parkingSpace.setEncoderChannelSeq(parkingSpaceChannel.getEncoderChnSeq());
            parkingSpace.setCarNum("");
            parkingSpace.setStatus(TrueFalse.FALSE.getIntCode());
            parkingSpaces.add(parkingSpace);

        }
        // 遍历map, 将parkingSpaceChannels排序
        for (Map.Entry<Integer, ParkingSpaceUnit> entry : parkingSpaceUnitHashMap.entrySet()) {

            ParkingSpaceUnit parkingSpaceUnit = entry.getValue();
            List<ParkingSpaceChannel> channels = parkingSpaceUnit.getChannels();

            Collections.sort(channels);
            parkingSpaceUnit.setChannelsCount(channels.size());
            parkingSpaceUnits.add(parkingSpaceUnit);
        }
        parkingSpaceUnits.sort(Comparator.comparing(AbstractUnit::getSeq));

        deviceBean.setParkingSpaceUnits(parkingSpaceUnits);
        beanParkingSpaceInfo.setParkingSpaceCount(channelsCount);
        beanParkingSpaceInfo.setParkingSpaces(parkingSpaces);
        beanParkingSpaceInfo.setParkingStatisticsMode(mode);
        deviceBean.getExt().setParkingStatisticsMode(mode);
        deviceBean.setParkingSpaceInfo(beanParkingSpaceInfo);
    }

    private Integer getDefaultMode(DeviceBean deviceBean){
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            return 2;
        }
        if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) &&
                DeviceType.PARK_SPACE_DETECTOR.getCode().toString().equals(deviceBean.getType()) ) {
            return 2;
        }
        if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) &&
                DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString().equals(deviceBean.getType())) {
            return 1;
        }
        return null;
    }


    /**
     * 设置设备能力值
     *
     * @param deviceBean
     * @param channelInfoBean
     * @param deviceChannelInfo
     */
    private void generateDeviceCapalibity(DeviceBean deviceBean,DeviceChannelInfoBean channelInfoBean,com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        if (null == deviceBean) {
            return;
        }

        deviceBean.setDeviceCapability(channelInfoBean.getDeviceCapability());

        //若IPC有一个通道支持人脸识别,则设备具备智能能力
        if (DeviceCategory.ENCODER_DEVICE.getCategory().intValue() == deviceBean.getCategory().intValue()
                &&  DeviceType.IPC.getCode().toString().equals(deviceBean.getType())) {
            if (!CollectionUtils.isEmpty(deviceBean.getEncoderUnits())) {
                for (EncoderUnit unit : deviceBean.getEncoderUnits()) {
                    if (null != unit && !CollectionUtils.isEmpty(unit.getChannels())) {
                        for (EncoderChannel channel : unit.getChannels()) {
                            if (null != channel
                                    && ChannelCapability.hasCapability(channel.getCapability(), ChannelCapability.FACE_RECOGNITION)) {
                                deviceBean.setDeviceCapability(DeviceCapability
                                        .addCapability(channelInfoBean.getDeviceCapability(), DeviceCapability.INTELLIGENT_CAPABILITY));
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            DeviceIntelligent deviceIntelligent = deviceChannelInfo.getDeviceIntelligent();
            if (null != deviceIntelligent && 1 ==  deviceIntelligent.getFaceAnalysis()) {
                deviceBean.setDeviceCapability(DeviceCapability
                        .addCapability(channelInfoBean.getDeviceCapability(), DeviceCapability.INTELLIGENT_CAPABILITY));
            }
        }
    }




    /**
     * 初始化设备梯控通道信息
     *
     * @param deviceBean
     * @param channelInfo
     * @param channelsCount
     * @param isSupported
     */
    private void generateLiftControllerChannel(final DeviceBean deviceBean, final DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null || DeviceCategory.getByCode(deviceBean.getCategory()) != DeviceCategory.LIFT_CONTROL) {
            return;
        }
        if (!isSupported) return;

        if (channelsCount < 0) {
            channelsCount = 0;
        }

        if (CollectionUtils.isNotEmpty(deviceBean.getAccessControlUnits())) {
            deviceBean.getAccessControlUnits().clear();
        }
        Map<Integer, LiftControllerChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.LiftController);

        List<LiftControllerUnit> units = new ArrayList<>();
        LiftControllerUnit unitBean = new LiftControllerUnit();
        unitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(unitBean, deviceBean);

        int floorsNum = null == deviceBean.getLiftFloorCount() ? 0 : deviceBean.getLiftFloorCount();

        String devName = formatDeviceName(deviceBean, channelsCount);
        List<LiftControllerChannel> channels = new ArrayList<>();

        for (int i = 0; i < channelsCount; i++) {
            LiftControllerChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new LiftControllerChannel();
            channelBean.setOn(true);
            channelBean.setChannelId(channelBean.getDeviceCode() + "$" + UnitType.LiftController.getType()
                    + "$" + 0 + "$" + channelBean.getSeq());
            channelBean.setFloorNum(floorsNum);
            channelBean.setName(devName + "_" + (i + 1));

            fillCommonChannelInfo(channelBean, unitBean, i);

            List<LiftControllerFloor> floorBeans = new ArrayList<>();
            for (int j = 0; j < floorsNum; j++) {
                LiftControllerFloor liftControlFloorBean = new LiftControllerFloor();
                liftControlFloorBean.setDeviceCode(deviceBean.getDeviceCode());
                liftControlFloorBean.setChannelSeq(i);
                liftControlFloorBean.setFloorName("Floor" + (j + 1));
                liftControlFloorBean.setChannelId(channelBean.getChannelId());
                liftControlFloorBean.setFloorSerialNo(j + 1);
                floorBeans.add(liftControlFloorBean);
            }
            channelBean.setLiftControllerFloors(floorBeans);
            channels.add(channelBean);
        }
        unitBean.setChannels(channels);
        units.add(unitBean);
        deviceBean.setLiftControllerUnits(units);
    }

    /**
     * 根据SOSO通道信息清除没有报警通道的CVI报警单元和报警盒单元
     *
     * @param deviceBean 设备信息
     * @param channelInfoBean  SOSO平台获取到的通道信息
     */
    private void initChannelFromSOSO(final DeviceBean deviceBean, final DeviceChannelInfoBean channelInfoBean) {

        int cviAlarmChnCount = (null == channelInfoBean.getCviChnRelations()) ? 0 : channelInfoBean.getCviChnRelations().size();
        int boxAlarmChnCount = (null == channelInfoBean.getBoxAlarmChannels()) ? 0 : channelInfoBean.getBoxAlarmChannels().size();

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
        if (null != device) {
            return getWholeDeviceInfo(device);
        }
        return null;
    }
}
