package com.lanlavo.admin.biz.device.service.impl;

import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartition;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionInfo;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceInfo;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.admin.biz.device.mapper.LedPartitionMapper;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;
import com.lanlavo.admin.biz.device.service.ChannelAddDeleteService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DoorSubControllerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.map.bean.ResourceGisRelation;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.resourcebinding.service.ResourceBindingService;
import com.lanlavo.admin.biz.shop.service.ShopDeviceService;
import com.lanlavo.admin.biz.storage.bean.DeviceStorageConfig;
import com.lanlavo.admin.biz.storage.mapper.DeviceStorageConfigMapper;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.util.AutoIncreamentUtils;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.enums.LocationType;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service(value = "deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    private DeviceTimezoneMapper deviceTimezoneMapper;

    @Resource
    private ResourceGisRelationMapper resourceGisRelationMapper;

    @Resource
    private ChannelAddDeleteService channelAddDeleteManager;

    @Resource
    private ResourceBindingService resourceBindingService;

    @Resource
    private OrganizationService organizationService;

    @Resource
    private DoorSubControllerService doorSubControllerManager;

    @Resource
    private ShopDeviceService shopDeviceService;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private DeviceStorageConfigMapper deviceStorageConfigMapper;

    @Resource
    private ParkSpaceMapper parkSpaceMapper;

    @Resource
    private LedPartitionMapper ledPartitionMapper;

    /**
     * channelPojoClass: 相应的通道实体类
     * unitBean: 往这个unit中插入通道
     * startedChannelSeq: 第一个通道的起始索引
     * 如果是编辑，先更新修改的通道，再删除通道，最后插入新增的通道
     *
     * @param deviceBean       当前的设备
     * @param channelPojoClass 基类通道需要实际通道实体类才能进行操作
     * @param unitBean         要添加的实际模块（也是在多分组模块中遍历的）
     * @param startedChannelSeq 起始通道序号
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void saveOrUpdateChannels(DeviceBean deviceBean, Class<? extends AbstractChannel> channelPojoClass,  AbstractUnit unitBean, int startedChannelSeq) {
        GroupedChannelBeans groupedChannels = deviceBean.getGroupedChannelBeans();
        List<AbstractChannel> insertedChannels;
        if (deviceBean.isEdit()) {
            AbstractChannel channelBean = null;
            Class channelBeanClass = unitBean.getChannelClass();
            try {
                channelBean = (AbstractChannel) channelBeanClass.newInstance();
            } catch (Exception e) {
                logger.error(e);
            }
            // 先更新修改的通道
            List<AbstractChannel> updatedChannels = groupedChannels.getUpdatedChannelBeans(channelBeanClass, unitBean.getSeq());
            if (CollectionUtils.isNotEmpty(updatedChannels)) {
                if(UnitType.Encoder == unitBean.getType()){
                    updateAreaAndRelation(updatedChannels);
                }
                batchUpdateChannels(unitBean.getType(), updatedChannels);
            }
            // 删除通道之前删除它的分区关系
            List<AbstractChannel> deleteChannels = groupedChannels.getDeletedChannelBeans(channelBeanClass);
            if (CollectionUtils.isNotEmpty(deleteChannels)) {
                Set<String> filterChnList = new HashSet<>();
                Set<String> mapChnIds = new HashSet<>();
                for (AbstractChannel deletedChannel : deleteChannels) {
                    if (UnitType.Encoder.getType().intValue()==deletedChannel.getUnitType()) {
                        filterChnList.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getSeq());
                    }
                    mapChnIds.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getUnitType() + "$" + deletedChannel.getUnitSeq() + "$" + deletedChannel.getSeq());
                }
                if (!filterChnList.isEmpty() && UnitType.Encoder == unitBean.getType()) {
                    shopDeviceService.deleteDeviceAreaByChannel(filterChnList, unitBean.getType());
                }
                List<ResourceGisRelation> gisResList = resourceGisRelationMapper.getByResourceIds(new ArrayList<>(mapChnIds));
                // 清空被删除通道的地图坐标，删除关系后通知通道位置变更
                gisResList.forEach(gisRes -> {
                    gisRes.setGpsX(null);
                    gisRes.setGpsY(null);
                });
                resourceGisRelationMapper.batchDeleteByResourceIds(mapChnIds);
                DeviceEventNotify.getInstance().notifyDevOrChannelLocationDetail(gisResList, LocationType.LOCATION_CHN.getType(), 3);
            }
            UnitType unitType = unitBean.getType();
            // 删除通道
            channelAddDeleteManager.deleteChannels(groupedChannels, channelBeanClass, unitType, channelBean);

            //清除缓存中资源绑定关系
            resourceBindingService.deleteBindRelationFromCache(deleteChannels, unitType);

            // 新增的通道
            insertedChannels = groupedChannels.getInsertedChannelBeans(channelBeanClass, unitBean.getSeq());
        } else {
            insertedChannels = unitBean.getChannels();

            //收银机设备需要执行绑定
            if(UnitType.Pos == unitBean.getType()) {
                resourceBindingService.addPosChannelBind(unitBean.getChannels());
            }
        }
        List<AbstractChannel> channels = (List<AbstractChannel>) generateChannelPojoListAndSaveChannelOrgRelation(deviceBean, unitBean, insertedChannels, channelPojoClass, startedChannelSeq);
        // 批量新增通道
        insertChannels(unitBean.getType(), channels);
    }

    /**
     * 批量修改通道
     */
    private int batchUpdateChannels(UnitType type, List<? extends AbstractChannel> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            return 0;
        }
        if (UnitType.Encoder == type) {
            return deviceManagerMapper.updateEncoderChannels(channels);
        } else if (UnitType.Decoder == type) {
            return deviceManagerMapper.updateDecoderChannels(channels);
        } else if (UnitType.AlarmInput == type) {
            return deviceManagerMapper.updateAlarmInputChannels(channels);
        } else if (UnitType.AlarmOutput == type) {
            return deviceManagerMapper.updateAlarmOutputChannels(channels);
        } else if (UnitType.AccessControl == type) {
            return deviceManagerMapper.updateAccessControlChannels(channels);
        } else if (UnitType.Pos == type) {
            return deviceManagerMapper.updatePosChannels(channels);
        } else if (UnitType.Led == type) {
            return deviceManagerMapper.updateLedChannels(channels);
        }else if (UnitType.Virtual == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.CviAlarm == type) {
            return deviceManagerMapper.updateCviAlarmChannels(channels);
        } else if (UnitType.BoxAlarm == type) {
            return deviceManagerMapper.updateBoxAlarmChannels(channels);
        } else if (UnitType.AudioLightAlarm == type) {
            return deviceManagerMapper.updateAudioLightAlarmChannels(channels);
        } else if(UnitType.LiftController == type) {
            return deviceManagerMapper.updateLiftControlChannels(channels);
        }
        return 0;
    }

    /**
     * 批量新增通道
     */
    private int insertChannels(UnitType type, List<AbstractChannel> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            return 0;
        }

        if (UnitType.Encoder == type) {
            return deviceManagerMapper.insertEncoderChannels(channels);
        } else if (UnitType.Decoder == type) {
            return deviceManagerMapper.insertDecoderChannels(channels);
        } else if (UnitType.AlarmInput == type) {
            return deviceManagerMapper.insertAlarmInputChannels(channels);
        } else if (UnitType.AlarmOutput == type) {
            return deviceManagerMapper.insertAlarmOutputChannels(channels);
        } else if (UnitType.AccessControl == type) {
            return deviceManagerMapper.insertAccessControlChannels(channels);
        } else if (UnitType.Pos == type) {
            return deviceManagerMapper.insertPosChannels(channels);
        } else if (UnitType.Led == type) {
            return deviceManagerMapper.insertLedChannels(channels);
        } else if (UnitType.Virtual == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.CviAlarm == type) {
            return deviceManagerMapper.insertCviAlarmChannels(channels);
        } else if (UnitType.BoxAlarm == type) {
            return deviceManagerMapper.insertBoxAlarmChannels(channels);
        } else if (UnitType.AudioLightAlarm == type) {
            return deviceManagerMapper.insertAudioLightAlarmChannels(channels);
        } else if (UnitType.LiftController == type) {
            return deviceManagerMapper.insertLiftControlChannels(channels);
        }
        return 0;
    }

    private void throwValidationException(DeviceBean deviceBean) {
        Map<String, String> errMsgs = new HashMap<>(8);
        errMsgs.put("domain", ErrorCode.DUPLICATE_DOMAIN_AND_PORT);
        errMsgs.put("ip", ErrorCode.DUPLICATE_IP_AND_PORT);
        errMsgs.put("ipScope", ErrorCode.DUPLICATE_IP_AND_PORT);
        errMsgs.put("sn", ErrorCode.DUPLICATE_IP_AND_PORT);
        String errMsgContainerIdSuffix = deviceBean.getAddType();
        if (deviceBean.isAddTypeRegist()) {
            errMsgs.put("regist", ErrorCode.DUPLICATE_IP_AND_PORT);
            // 注册方式的错误信息显示在ip的容器中
            errMsgContainerIdSuffix = "ip";
        }
        ValidationException exception = new ValidationException(errMsgs.get(deviceBean.getAddType()));
        exception.setErrMsgContainerId("validationError_" + errMsgContainerIdSuffix);
        throw exception;
    }

    private void throwValidationDetailDuplicateDeviceSnException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_DEVICE_SN);
        exception.setErrMsgContainerId("validationErrorId");
        throw exception;
    }

    private void throwValidationDuplicateRegisterDeviceCodeException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_REGISTER_DEVICE_CODE);
        exception.setErrMsgContainerId("validationError_regist");
        throw exception;
    }

    @Override
    public boolean isIpDomainPortDuplicate(DeviceBean deviceBean) {
        if (deviceBean.getDomainId() != null
                || ((deviceBean.isAddTypeRegist() || deviceBean.isAddTypeSn()) && !deviceBean.isKeepIpAndPort())) {
            return false;
        }
        return validIpAndPortDuplicate(deviceBean);
    }

    private boolean isDeviceSnDuplicate(DeviceBean deviceBean) {
        if ("sn".equals(deviceBean.getAddType())) {
            String deviceSn = deviceBean.getSn();
            if (StringUtils.isNotBlank(deviceSn)) {
                DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
                condition.setSn(deviceSn);
                condition.setLoginType(deviceBean.getLoginType());
                return validDeviceInfoDuplicate(deviceBean, condition, (t, u) -> true);
            }
        }
        return false;
    }

    private boolean isRegisterDeviceCodeDuplicate(DeviceBean deviceBean) {
        if (deviceBean.isAddTypeRegist()) {
            DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
            condition.setRegisterDeviceCode(deviceBean.getRegistDeviceCode());
            return validDeviceInfoDuplicate(deviceBean, condition, this::isRegistDeviceCodeSame);
        }
        return false;
    }

    private boolean isIpInfoSame(DeviceBean deviceBean, Device device) {
        return device.getDeviceIp().equals(deviceBean.getIp()) && device.getDevicePort().equals(deviceBean.getPort())
                && device.getLoginType().equals(deviceBean.getLoginType());
    }

    /**
     * 比对注册设备码是否相等
     *
     * @return true 表示两个对象比对有重复（比对结果相等）
     */
    private boolean isRegistDeviceCodeSame(DeviceBean deviceBean, Device device) {
        return deviceBean.getRegistDeviceCode().equals(device.getRegisterDeviceCode());
    }

    private boolean isItcDevice(Integer category) {
        return DeviceCategory.ITC_DEVICE.getCategory().equals(category);
    }

    /**
     * 通道数量
     */
    private int fetchChannelsCount(@SuppressWarnings("rawtypes") List unitBeans) {
        if (CollectionUtils.isNotEmpty(unitBeans)) {
            return toInt(((AbstractUnit) unitBeans.get(0)).getChannelsCount());
        }

        return 0;
    }

    /**
     * 为批量创建的设备生成首个开始通道的序号
     */
    private Long getStartedChannelSortForBatchCreate(DeviceBean deviceBean, int groupCount) {
        int channelCount = 0;
        if (CollectionUtils.isNotEmpty(deviceBean.getEncoderUnits())) {
            channelCount += toInt(ListUtils.safeGetFirstRecord(deviceBean.getEncoderUnits()).getChannelsCount());
        }
        if (CollectionUtils.isNotEmpty(deviceBean.getAlarmInputUnits())) {
            channelCount += toInt(ListUtils.safeGetFirstRecord(deviceBean.getAlarmInputUnits()).getChannelsCount());
        }
        if (CollectionUtils.isNotEmpty(deviceBean.getAlarmOutputUnits())) {
            channelCount += toInt(ListUtils.safeGetFirstRecord(deviceBean.getAlarmOutputUnits()).getChannelsCount());
        }
        return AutoIncreamentUtils.generateChannelSortAndAdd(channelCount * groupCount);
    }

    private int toInt(Integer integer) {
        return (integer != null) ? integer : 0;
    }

    @Override
    public boolean validateIntercomIpAndPort(DeviceBean deviceBean) {
        return validIpAndPortDuplicate(deviceBean);
    }

    private DeviceBean getWholeDeviceInfo(Device device) {
        String deviceCode = device.getDeviceCode();
        DeviceBean deviceBean = new DeviceBean().convertToDeviceBean(device);
        if (device.getDeviceExt() != null) {
            deviceBean.setExt(device.getDeviceExt());
        }
        if (device.getOrgId() != null) {
            final OrganizationBean organizationBean = organizationService.getById(device.getOrgId());
            if(null != organizationBean) {
                deviceBean.setOrgName(organizationBean.getOrgName());
                deviceBean.setOrgCode(organizationBean.getOrgCode());
            }
        }
        //查找设备时区信息
        DeviceTimezone deviceTimezone = deviceTimezoneMapper.findByDeviceCode(deviceCode);
        if (deviceTimezone != null) {
            DeviceTimezoneBean deviceTimezoneBean = EnhancedBeanUtils.createAndCopyToObject(deviceTimezone, DeviceTimezoneBean.class, "dstBeginTime", "dstEndTime");
            deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstBeginDate(), deviceTimezone.getDstBeginTime()));
            deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstEndDate(), deviceTimezone.getDstEndTime()));
            deviceBean.setTimezoneBean(deviceTimezoneBean);
        }

        // 编码通道模块
        deviceBean.setEncoderUnits(getUnitsAndChannels(device, deviceManagerMapper::getEncoderUnits, deviceManagerMapper::getEncoderChannels));
        // 解码通道
        deviceBean.setDecoderUnits(getUnitsAndChannels(device, deviceManagerMapper::getDecoderUnits, deviceManagerMapper::getDecoderChannels));
        // 报警输入
        deviceBean.setAlarmInputUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmInputUnits, deviceManagerMapper::getAlarmInputChannels));
        // 报警输出
        deviceBean.setAlarmOutputUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmOutputUnits, deviceManagerMapper::getAlarmOutputChannels));
        // 门禁
        deviceBean.setAccessControlUnits(getUnitsAndChannels(device, deviceManagerMapper::getAccessControlUnits, deviceManagerMapper::getAccessControlChannels));
        // 报文通道
        deviceBean.setPosUnits(getUnitsAndChannels(device, deviceManagerMapper::getPosUnits, deviceManagerMapper::getPosChannels));
        // ITC虚拟通道
        deviceBean.setVirUnits(getUnitsAndChannels(device, deviceManagerMapper::getVirtualUnits, deviceManagerMapper::getVirtualChannels));
        // 显示屏通道
        deviceBean.setLedUnits(getUnitsAndChannels(device, deviceManagerMapper::getLedUnits, deviceManagerMapper::getLedChannels));
        // 触发报警
        deviceBean.setCviAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getCviAlarmUnits, deviceManagerMapper::getCviAlarmChannels));
        // 盒子报警
        deviceBean.setBoxAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getBoxAlarmUnits, deviceManagerMapper::getBoxAlarmChannels));
        // 声光报警
        deviceBean.setAudioLightAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getAudioLightAlarmUnits, deviceManagerMapper::getAudioLightAlarmChannels));
        // 电梯通道
        deviceBean.setLiftControllerUnits(getUnitsAndChannels(device, deviceManagerMapper::getLiftControllerUnits, deviceManagerMapper::getLiftControllerChannels));

        // 门禁子控制器
        deviceBean.setDoorSubControllers(doorSubControllerManager.getDoorSubControllers(deviceCode));

        // 车位检测器或具备检测功能的设备
        if ((DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())
                && (DeviceType.PARK_SPACE_DETECTOR.getCode().toString().equals(deviceBean.getType())
                || DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString().equals(deviceBean.getType())))
                || DeviceInfoUtil.isDetectionFunctions(deviceCode)) {
            // 检测区信息
            ParkingSpaceInfo parkingSpaceInfo = new ParkingSpaceInfo();
            List<ParkingSpace> spaceList = parkSpaceMapper.findByDeviceCode(deviceCode);
            parkingSpaceInfo.setParkingSpaceCount(spaceList.size());
            parkingSpaceInfo.setParkingSpaces(spaceList);
            // 集中检测 车位数量统计模式
            Integer mode = deviceManagerMapper.findParkStatisticsMode(deviceCode);
            parkingSpaceInfo.setParkingStatisticsMode(mode);
            deviceBean.setParkingSpaceInfo(parkingSpaceInfo);
        }

        if (DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            // 分区信息
            LedPartitionInfo ledPartitionInfo = new LedPartitionInfo();
            List<LedPartition> ledPartitions = ledPartitionMapper.findByDeviceCode(deviceCode);
            ledPartitionInfo.setLedPartitionCount(ledPartitions.size());
            ledPartitionInfo.setLedPartitions(ledPartitions);
            deviceBean.setLedPartitionInfo(ledPartitionInfo);
        }

        supplementChannelInfo(deviceBean);

        DeviceStorageConfig deviceStorageConfig = deviceStorageConfigMapper.findByDeviceCode(deviceBean.getDeviceCode());
        deviceBean.setAlarmRecordPosition(String.valueOf(deviceStorageConfig != null ? deviceStorageConfig.getAlarmRecordPosition() : 3
        ));
        return deviceBean;
    }

    private <Unit extends AbstractUnit, Chn extends AbstractChannel> List<Unit> getUnitsAndChannels(Device device,
        Function<String, List<Unit>> unitFunction, Function<String, List<Chn>> channelFunction) {
        List<Unit> units = unitFunction.apply(device.getDeviceCode());
        if (CollectionUtils.isEmpty(units)) {
            return new ArrayList<>(0);
        }
        List<Chn> channels = channelFunction.apply(device.getDeviceCode());
        if (CollectionUtils.isEmpty(channels)) {
            return units;
        }
        Map<Integer, Unit> map = new HashMap<>();
        List<Unit> list = units.stream().peek(AbstractUnit::initChannels)
            .filter(t -> map.put(t.getSeq(), t) == null).collect(Collectors.toList());
        channels.forEach(t -> Optional.ofNullable(map.get(t.getUnitSeq()))
            .ifPresent(a -> a.getChannels().add(t)));
        return list;
    }
}
