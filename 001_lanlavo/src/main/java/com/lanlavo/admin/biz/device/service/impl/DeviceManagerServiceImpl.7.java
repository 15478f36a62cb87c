package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.device.bean.DeviceCategoryType;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EasChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartition;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.devicehealth.bean.AlarmStatus;
import com.lanlavo.admin.biz.devicehealth.mapper.AlarmStatusMapper;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.restapi.common.exception.UnsupportedDeviceTypeException;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.NumberUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private AlarmStatusMapper alarmStatusMapper;

    public static final List<String> VIDEO_DEVICE_TYPE = Arrays.asList(new String[]{DeviceType.NVR.getCode().toString(),
            DeviceType.EVS.getCode().toString(), DeviceType.IVSS.getCode().toString(),
            DeviceType.MCS.getCode().toString()});

    /**
     * 过滤用户通道信息
     * @param cloneDevice 克隆设备对象
     * @param cloneUserChannelIds      克隆用户通道ID列表
     */
    private void filterUserChannelForCache(DeviceInfo cloneDevice, List<String> cloneUserChannelIds) {
        List<DeviceUnitInfo> userUnits = new ArrayList<>();
        if (null != cloneUserChannelIds && !cloneUserChannelIds.isEmpty()) { //过滤掉用户没分配的通道
            for (DeviceUnitInfo unitInfo : cloneDevice.getUnits()) {
                List<DeviceChannelInfo> userChannels = new ArrayList<>();
                List<DeviceChannelInfo> channels = unitInfo.getChannels();
                if (channels != null && !channels.isEmpty()) {
                    for (DeviceChannelInfo channel : channels) {
                        if (cloneUserChannelIds.contains(channel.getChannelId())) {
                            userChannels.add(channel);
                        }
                    }
                }
                unitInfo.setChannels(userChannels);
                userUnits.add(unitInfo);
            }
        } else { // 用户没任何权限
            for (DeviceUnitInfo unitInfo : cloneDevice.getUnits()) {
                unitInfo.setChannels(new ArrayList<DeviceChannelInfo>());
                userUnits.add(unitInfo);
            }
        }
        cloneDevice.setUnits(userUnits);
    }

    @Override
    @Transactional
    public void updateDeviceServerCode(String deviceCode, String videoServerCode, String picServerCode) {
        if (deviceCode.contains("@")) {
            deviceManagerMapper.updateDeviceServerCode(deviceCode, videoServerCode, picServerCode);
        } else {
            deviceManagerMapper.updateDeviceServerCodeAndOffline(deviceCode, videoServerCode, picServerCode);
        }
    }
    @Override
    @Transactional
    public void updateDeviceProxyPort(String deviceCode,Integer proxyPort){
        deviceManagerMapper.updateDeviceProxyPort(deviceCode,proxyPort);

    }

    @Override
    public void batchExecuteSql(List<String> sql) {
        deviceManagerMapper.batchExecuteSql(sql);

    }

    @Override
    public List<ChannelRecordStream> findChannelRecordStreams(String deviceCode, int unitSeq, int channelSeq, int streamType, int recordType) {
        return deviceManagerMapper.findChannelRecordStreams(deviceCode, unitSeq, channelSeq, streamType, recordType);
    }

    private List<? extends AbstractChannel> findChannelByCode(String deviceCode, Class<? extends AbstractChannel> channelClass) {
        if (channelClass == EncoderChannel.class) {
            return deviceManagerMapper.getEncoderChannels(deviceCode);
        } else if (channelClass == DecoderChannel.class) {
            return deviceManagerMapper.getDecoderChannels(deviceCode);
        } else if (channelClass == AlarmInputChannel.class) {
            return deviceManagerMapper.getAlarmInputChannels(deviceCode);
        } else if (channelClass == AlarmOutputChannel.class) {
            return deviceManagerMapper.getAlarmOutputChannels(deviceCode);
        } else if (channelClass == PosChannel.class) {
            return deviceManagerMapper.getPosChannels(deviceCode);
        } else if (channelClass == LedChannel.class) {
            return deviceManagerMapper.getLedChannels(deviceCode);
        } else if (channelClass == AccessControlChannel.class) {
            return deviceManagerMapper.getAccessControlChannels(deviceCode);
        } else if (channelClass == VirtualChannel.class) {
            return deviceManagerMapper.getVirtualChannels(deviceCode);
        } else if (channelClass == CviAlarmChannel.class) {
            return deviceManagerMapper.getCviAlarmChannels(deviceCode);
        } else if (channelClass == BoxAlarmChannel.class) {
            return deviceManagerMapper.getBoxAlarmChannels(deviceCode);
        } else if (channelClass == AudioLightAlarmChannel.class) {
            return deviceManagerMapper.getAudioLightAlarmChannels(deviceCode);
        } else if (channelClass == LiftControllerChannel.class) {
            return deviceManagerMapper.getLiftControllerChannels(deviceCode);
        } else if (channelClass == ParkingSpaceChannel.class) {
            return deviceManagerMapper.getParkingSpaceChannels(deviceCode);
        } else if (channelClass == LedPartitionChannel.class) {
            return deviceManagerMapper.getLedPartitionChannels(deviceCode);
        } else if (channelClass == EasChannel.class) {
            return deviceManagerMapper.getEasChannels(deviceCode);
        } else if (channelClass == AlarmSignalChannel.class) {
            return deviceManagerMapper.getAlarmSignalChannels(deviceCode);
        }
        return new ArrayList<>(0);
    }

    @Override
    @Transactional
    public void updateAllDeviceStatus(int onlineStatus) {
        String serverCode = HotDataConsts.IS_CENTER ? null : HotDataConsts.CURRENT_VIDEO_CODE;
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);
        deviceManagerMapper.updateAllDeviceStatus(condition);
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatus(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatus(String serverCode, int onlineStatus, List<DeviceCategory> categories) {
        if (StringUtils.isBlank(serverCode) || CollectionUtils.isEmpty(categories)) {
            return;
        }
        List<Integer> list = categories.stream().map(DeviceCategory::getCategory).collect(Collectors.toList());
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);
        condition.setCategories(list);
        deviceManagerMapper.updateDeviceStatusWithCategories(condition);
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatusWithCategories(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatusByDeviceType(String serverCode, int onlineStatus, List<DeviceType> deviceTypeList) {
        if (StringUtils.isBlank(serverCode) || CollectionUtils.isEmpty(deviceTypeList)) {
            return;
        }
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);

        List<DeviceCategoryType> deviceCategoryTypeList = new ArrayList<>(deviceTypeList.size());

        for (DeviceType deviceType : deviceTypeList) {
            deviceCategoryTypeList.add(new DeviceCategoryType(deviceType.getCategory().getCategory(), deviceType.getCode().toString()));
        }

        condition.setDeviceCategoryTypes(deviceCategoryTypeList);
        deviceManagerMapper.updateDeviceStatusByDeviceType(condition);
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatusByDeviceType(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatus(long domainId, int onlineStatus, int sleepStatus) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setSleepStatus(sleepStatus);
        condition.setDomainId(domainId);
        condition.setUpdateTime(System.currentTimeMillis());
        deviceManagerMapper.updateDeviceStatusByDomainId(condition);
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatusByDomainId(condition);
    }

    @Override
    @Transactional
    public void updateARSDeviceIp(String deviceCode, String deviceIp, Integer devicePort) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceIp);
        condition.setCode(deviceCode);
        condition.setPort(devicePort);
        deviceManagerMapper.updateDeviceIpByCode(condition);
    }

    private void saveOrUpdateAlarmStatus(DeviceBean deviceBean) {
        List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
        if (CollectionUtils.isNotEmpty(encoderUnits)) {
            updateAlarmStatusList(deviceBean.getCode(), encoderUnits.get(0), "0");
        }

        List<AlarmInputUnit> alarmInputUnits = deviceBean.getAlarmInputUnits();
        if (CollectionUtils.isNotEmpty(alarmInputUnits)) {
            updateAlarmStatusList(deviceBean.getCode(), alarmInputUnits.get(0), "1");
        }

    }

    private void updateAlarmStatusList(String deviceCode, AbstractUnit unitBean, String channelType) {
        List<? extends AbstractChannel> channels = unitBean.getChannels();
        List<AlarmStatus> statusList = alarmStatusMapper.getAlarmStatus(deviceCode, channelType);
        List<AlarmStatus> saveList = new ArrayList<>();
        List<Long> deleteList = new ArrayList<>();
        Date now = new Date();
        if (CollectionUtils.isEmpty(statusList)) {
            if (CollectionUtils.isNotEmpty(channels)) {
                for (AbstractChannel bean : channels) {
                    AlarmStatus status = new AlarmStatus();
                    status.setDeviceCode(deviceCode);
                    status.setChannelType(channelType);
                    status.setChannelSeq(bean.getSeq().toString());
                    status.setStatusUpdateTime(now.getTime());
                    saveList.add(status);
                }
            }
        } else {
            if (CollectionUtils.isEmpty(channels)) {
                deleteList.addAll(statusList.stream().map(AlarmStatus::getId).collect(Collectors.toList()));
            } else {
                List<Integer> seqList = channels.stream().map(AbstractChannel::getSeq).collect(Collectors.toList());
                for (AlarmStatus alarmStatus : statusList) {
                    String channelSeq = alarmStatus.getChannelSeq();
                    if (StringUtils.isNumeric(channelSeq)) {
                        boolean find = removeSeq((int) Integer.valueOf(channelSeq), seqList);
                        if (!find) {
                            deleteList.add(alarmStatus.getId());
                        }
                    }
                }
                for (Integer seq : seqList) {
                    AlarmStatus status = new AlarmStatus();
                    status.setDeviceCode(deviceCode);
                    status.setChannelType(channelType);
                    status.setChannelSeq(seq.toString());
                    status.setStatusUpdateTime(now.getTime());
                    saveList.add(status);
                }
            }
        }

        if (!deleteList.isEmpty()) {
            alarmStatusMapper.batchDelete(deleteList);
        }

        if (!saveList.isEmpty()) {
            alarmStatusMapper.batchInsert(saveList);
        }

    }

    private boolean removeSeq(Integer seq, List<Integer> seqList) {
        Iterator<Integer> iterator = seqList.iterator();
        while (iterator.hasNext()) {
            Integer current = iterator.next();
            if (seq.intValue() == current.intValue()) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * 生成设备UNIT和通道
     * @param deviceBean 设备对象
     */
    private void generateUnitAndChannels(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (category == null) {
            logger.error("category is null");
            return;
        }
        String categoryStr = deviceBean.getCategory().toString();
        String deviceTypeStr = deviceBean.getType();
        String typeKey = categoryStr + "_" + deviceTypeStr;
        if (!ModulePropertiesUtils.isSupportedDeviceType(categoryStr, deviceTypeStr)) {
            throw new UnsupportedDeviceTypeException(typeKey);
        }
        Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(categoryStr, deviceTypeStr);
        
        generateEncoderChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getEncodeChannelNum(), 0), supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));
        generateDecoderChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getDecoderChannelCount(),0), supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));
        generateAlarmInputChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAlarminChannelNum(), 0), supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
        generateAlarmOutputChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAlarmoutChannelNum(), 0), supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));
        generateAccessControlChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAccessChannelCount(),0), supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));
        generatePosChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getPosChannelCount(),0), supportedUnitTypes.contains(UnitType.Pos.getType().toString()));
        generateVirtualChannel(deviceBean, NumberUtils.defaultInt(deviceBean.getVirtualChannelCount(),0), supportedUnitTypes.contains(UnitType.Virtual.getType().toString()));
        generateLiftControllerChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getLiftChannelCount(),0), supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
        if (DeviceCategory.LED_DEVICE == category) {
            generateLedChannel(deviceBean, null, 1, supportedUnitTypes.contains(UnitType.Led.getType().toString()));
        }
        
        generateParkingSpaceChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getParkingSpaceCount(),0), supportedUnitTypes.contains(UnitType.ParkingSpace.getType().toString()));
        generateLedPartitionChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getLedPartitionCount(),0), supportedUnitTypes.contains(UnitType.LedPartition.getType().toString()));
        generateEasChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getEasChannelCount(),0), supportedUnitTypes.contains(UnitType.Eas.getType().toString()));
        generateAlarmSignalChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAlarmSignalChannelCount(), 0), supportedUnitTypes.contains(UnitType.AlarmSignal.getType().toString()));
    }
    
    /**
     * <p>方法说明: 生成默认的UNIT和通道，包括编码通道，门禁通道等</p>
     * @param deviceBean		设备信息
     */
    @Override
    public void generateDefaultUnitAndChannels(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (category == null) {
            logger.error("category is null");
            return;
        }
        int encoderChannelCount = NumberUtils.defaultInt(deviceBean.getEncodeChannelNum(), 0);
        int decoderChannelCount = NumberUtils.defaultInt(deviceBean.getDecoderChannelCount(),0);
        int alarmInputChannelCount = NumberUtils.defaultInt(deviceBean.getAlarminChannelNum(), 0);
        int alarmOutputChannelCount = NumberUtils.defaultInt(deviceBean.getAlarmoutChannelNum(), 0);
        int accessChannelCount = NumberUtils.defaultInt(deviceBean.getAccessChannelCount(),0);
        int liftChannelCount = NumberUtils.defaultInt(deviceBean.getLiftChannelCount(),0);
        int posChannelCount = 0;
        int ledChannelCount = 0;
        
        Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(category.getCategoryStr(), deviceBean.getType());
        
        generateEncoderChannel(deviceBean, null, encoderChannelCount, supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));
        generateDecoderChannel(deviceBean, null, decoderChannelCount, supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));
        generateAlarmInputChannel(deviceBean, null, alarmInputChannelCount, supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
        generateAlarmOutputChannel(deviceBean, null, alarmOutputChannelCount, supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));
        generateAccessControlChannel(deviceBean, null, accessChannelCount, supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));
        generatePosChannel(deviceBean, null, posChannelCount, supportedUnitTypes.contains(UnitType.Pos.getType().toString()));
        generateLedChannel(deviceBean, null, ledChannelCount, supportedUnitTypes.contains(UnitType.Led.getType().toString()));
        generateLiftControllerChannel(deviceBean, null, liftChannelCount, supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
    }

    @Override
    public boolean generateUnitAndChannelsFromSoso(DeviceBean deviceBean) {
        return generateUnitAndChannelsFromSosoWithDevChnInfo(deviceBean, null);
    }
}
