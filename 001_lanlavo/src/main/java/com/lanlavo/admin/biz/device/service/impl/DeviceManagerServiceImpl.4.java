package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.EasChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannelExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartition;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerFloor;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.admin.biz.device.mapper.LedPartitionMapper;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.liftcontroller.bean.PersonDoorRight;
import com.lanlavo.admin.biz.liftcontroller.service.PersonDoorRightService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.constants.device.type.IntercomCategory;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.constants.DeviceAddTypeEnum;
import com.lanlavo.admin.restapi.common.enums.TimezoneSyncStatusEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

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
    private DeviceTimezoneMapper deviceTimezoneMapper;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private PersonDoorRightService personDoorRightService;

    @Resource
    private ParkSpaceMapper parkSpaceMapper;

    @Resource
    private LedPartitionMapper ledPartitionMapper;


    private void batchSaveOrUpdateLedPartitionExt(DeviceBean deviceBean) {
        Map<Integer, LedPartitionChannel> ledPartitionChannelMap = deviceBean.getChannelBeanMap(UnitType.LedPartition);
        List<LedPartitionChannel> ledPartitionChannels = new ArrayList<>(ledPartitionChannelMap.values());
        if (CollectionUtils.isEmpty(ledPartitionChannels)) {
            ledPartitionMapper.deleteByDeviceCode(deviceBean.getCode());
        }
        List<String> dbChannelIds = ledPartitionMapper.getChannelIdsByDeviceCode(deviceBean.getCode());
        List<LedPartition> insertLedPartitions = new ArrayList<>();
        int maxNum = 999;
        if (DeviceType.LED_OUTDOOR_ENTRANCE_DISPLAY.equals(deviceBean.getDeviceType())) {
            maxNum = 9999;
        }
        for (LedPartitionChannel channel : ledPartitionChannels) {
            String channelId = ChannelIdUtils.toChannelId(deviceBean.getCode(), UnitType.LedPartition.getType(), channel.getUnitSeq(), channel.getSeq());
            if (dbChannelIds.contains(channelId)) {
                dbChannelIds.remove(channelId);
                continue;
            }
            LedPartition ledPartition = new LedPartition(deviceBean.getCode(), channel.getUnitSeq(), channel.getSeq(), maxNum);
            insertLedPartitions.add(ledPartition);
        }
        if (CollectionUtils.isNotEmpty(dbChannelIds)) {
            ledPartitionMapper.deleteByChannelIds(dbChannelIds);
        }
        if (CollectionUtils.isNotEmpty(insertLedPartitions)) {
            ledPartitionMapper.batchInsert(insertLedPartitions);
        }
    }

    private void batchSaveOrUpdateParkingSpaceExt(DeviceBean deviceBean) {
        Map<Integer, ParkingSpaceChannel> parkingSpaceChannelMap = deviceBean.getChannelBeanMap(UnitType.ParkingSpace);
        if (parkingSpaceChannelMap.isEmpty()) {
            List<Long> ids = parkSpaceMapper.findIdsByDeviceCode(deviceBean.getDeviceCode());
            deleteAllSpaceInfo(ids);
            return;
        }

        List<ParkingSpaceChannel> parkingSpaceChannels = new ArrayList<>(parkingSpaceChannelMap.values());
        List<String> dbChannelIds = parkSpaceMapper.getChannelIdsByDeviceCode(deviceBean.getDeviceCode());
        List<ParkingSpace> insertParkingSpaces = new ArrayList<>();
        parkingSpaceChannels.forEach(channel -> {
            String channelId = ChannelIdUtils.toChannelId(deviceBean.getCode(), UnitType.ParkingSpace.getType(), channel.getUnitSeq(), channel.getSeq());
            if (dbChannelIds.contains(channelId)) {
                dbChannelIds.remove(channelId);
            } else {
                ParkingSpace parkingSpace = new ParkingSpace(deviceBean.getCode(), channel.getUnitSeq(), channel.getSeq(), channel.getName(), channel.getEncoderChnSeq());
                insertParkingSpaces.add(parkingSpace);
            }
        });
        if (CollectionUtils.isNotEmpty(dbChannelIds)) {
            parkSpaceMapper.deleteByChannelIds(dbChannelIds);
        }
        if (CollectionUtils.isNotEmpty(insertParkingSpaces)) {
            parkSpaceMapper.batchInsert(insertParkingSpaces);
        }
    }

    private void deleteAllSpaceInfo(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        parkSpaceMapper.deleteSpaceInfoByIds(ids);
        parkSpaceMapper.deleteSpaceLedRel(ids);
        parkSpaceMapper.deleteSpaceCarRel(ids);
        parkSpaceMapper.deleteSpaceLayRel(ids);
    }

    private boolean checkParkSpaceDevice(DeviceBean deviceBean) {
        if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())
                && (DeviceType.PARK_SPACE_DETECTOR.getCode().toString().equals(deviceBean.getType())
                || DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString().equals(deviceBean.getType()))) {
            return true;
        }
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
            if (!CollectionUtils.isEmpty(encoderUnits)) {
                for (EncoderUnit encoderUnit : encoderUnits) {
                    if (!CollectionUtils.isEmpty(encoderUnit.getChannels())) {
                        for (EncoderChannel channel : encoderUnit.getChannels()) {
                            if ((ChannelCapability.hasCapability(channel.getCapability(), ChannelCapability.INDOOR_DETECTION)
                                    || ChannelCapability.hasCapability(channel.getCapability(), ChannelCapability.OUTDOOR_DETECTION))) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        logger.error("device capability not match, park space info will not creat false");
        return false;
    }


    private void updateLiftControllerPersonDoorRight(DeviceBean deviceBean) {
        List<PersonDoorRight> dbDoorRights = personDoorRightService.getPersonDoorRightsByDeviceCode(deviceBean.getDeviceCode());
        if (CollectionUtils.isNotEmpty(dbDoorRights)) {
            personDoorRightService.deletePersonDoorRightsByDeviceCode(deviceBean.getDeviceCode());
            Map<String, String> personIdFloorMap = dbDoorRights.stream().collect(Collectors.toMap(PersonDoorRight::getPersonId, PersonDoorRight::getFloors, (value1, value2) -> value1));
            List<LiftControllerChannel> liftControllerChannels = deviceBean.getLiftControllerUnits().get(0).getChannels();
            if (CollectionUtils.isNotEmpty(liftControllerChannels)) {
                List<String> chnIds = liftControllerChannels.stream().map(LiftControllerChannel::getChannelId).collect(Collectors.toList());
                Date currentTime = new Date();
                List<PersonDoorRight> doorRights = new ArrayList<>();
                for (Map.Entry<String, String> entry : personIdFloorMap.entrySet()) {
                    String personId = entry.getKey();
                    String floors = entry.getValue();
                    for (String chnId : chnIds) {
                        PersonDoorRight doorRight = new PersonDoorRight();
                        doorRight.setPersonId(personId);
                        doorRight.setNodeCode(chnId);
                        doorRight.setFloors(floors);
                        doorRight.setNodeType(3);
                        doorRight.setUpdateTime(currentTime);
                        doorRights.add(doorRight);
                    }
                }
                personDoorRightService.batchInsert(doorRights);
            }
        }
    }

    private void batchSaveLiftControlFloors(DeviceBean deviceBean) {
        deviceManagerMapper.deleteLiftControlFloors(Arrays.asList(deviceBean.getDeviceCode()));
        List<LiftControllerUnit> units = deviceBean.getLiftControllerUnits();
        if (!CollectionUtils.isEmpty(units)) {
            List<LiftControllerFloor> list = new ArrayList<>();
            for (LiftControllerUnit unitBean : units) {
                List<LiftControllerChannel> channels = unitBean.getChannels();
                if (!CollectionUtils.isEmpty(channels)) {
                    for (LiftControllerChannel channelBean : channels) {
                        if (!CollectionUtils.isEmpty(channelBean.getLiftControllerFloors())) {
                            list.addAll(channelBean.getLiftControllerFloors());
                            for (LiftControllerFloor floor : channelBean.getLiftControllerFloors()) {
                                if (StringUtils.isEmpty(floor.getDeviceCode())) {
                                    floor.setDeviceCode(channelBean.getDeviceCode());
                                    floor.setChannelId(channelBean.getChannelId());
                                }
                            }

                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(list)) {
                deviceManagerMapper.insertLiftControlFloors(list);
            }
        }
    }


    private void saveOrUpdateDevice(DeviceBean deviceBean) {
        Device device = deviceBean.convertToDevice();
        if (deviceBean.getDomainId() == null) {
            Date currentDate = new Date();
            if (!deviceBean.isEdit()) {
                device.setCreatedDate(currentDate);
            }
            device.setUpdatedDate(currentDate);
        }
        saveOrUpdateDevice(device);
        if (!deviceBean.isEdit()) {
            deviceBean.setIds(device.getId().toString());
            deviceBean.setId(device.getId());
        }
    }

    private void batchSaveOrUpdateUnitsAndChannels(DeviceBean deviceBean) {
        saveOrUpdateUnitsAndChannels(UnitType.Encoder, deviceBean, deviceBean.getEncoderUnits(), EncoderChannel.class, deviceManagerMapper::insertEncoderUnits);
        saveOrUpdateUnitsAndChannels(UnitType.Decoder, deviceBean, deviceBean.getDecoderUnits(), DecoderChannel.class, deviceManagerMapper::insertDecoderUnits);
        saveOrUpdateUnitsAndChannels(UnitType.AlarmInput, deviceBean, deviceBean.getAlarmInputUnits(), AlarmInputChannel.class, deviceManagerMapper::insertAlarmInputUnits);
        saveOrUpdateUnitsAndChannels(UnitType.AlarmOutput, deviceBean, deviceBean.getAlarmOutputUnits(), AlarmOutputChannel.class, deviceManagerMapper::insertAlarmOutputUnits);
        saveOrUpdateUnitsAndChannels(UnitType.AccessControl, deviceBean, deviceBean.getAccessControlUnits(), AccessControlChannel.class, deviceManagerMapper::insertAccessControlUnits);
        saveOrUpdateUnitsAndChannels(UnitType.Pos, deviceBean, deviceBean.getPosUnits(), PosChannel.class, deviceManagerMapper::insertPosUnits);
        saveOrUpdateUnitsAndChannels(UnitType.Led, deviceBean, deviceBean.getLedUnits(), LedChannel.class, deviceManagerMapper::insertLedUnits);
        saveOrUpdateUnitsAndChannels(UnitType.Virtual, deviceBean, deviceBean.getVirUnits(), VirtualChannel.class, deviceManagerMapper::insertVirtualUnits);
        saveOrUpdateUnitsAndChannels(UnitType.CviAlarm, deviceBean, deviceBean.getCviAlarmUnits(), CviAlarmChannel.class, deviceManagerMapper::insertCviAlarmUnits);
        saveOrUpdateUnitsAndChannels(UnitType.BoxAlarm, deviceBean, deviceBean.getBoxAlarmUnits(), BoxAlarmChannel.class, deviceManagerMapper::insertBoxAlarmUnits);
        saveOrUpdateUnitsAndChannels(UnitType.AudioLightAlarm, deviceBean, deviceBean.getAudioLightAlarmUnits(), AudioLightAlarmChannel.class, deviceManagerMapper::insertAudioLightAlarmUnits);
        saveOrUpdateUnitsAndChannels(UnitType.LiftController, deviceBean, deviceBean.getLiftControllerUnits(), LiftControllerChannel.class, deviceManagerMapper::insertLiftControlUnits);
        saveOrUpdateUnitsAndChannels(UnitType.ParkingSpace, deviceBean, deviceBean.getParkingSpaceUnits(), ParkingSpaceChannel.class, deviceManagerMapper::insertParkingSpaceUnits);
        saveOrUpdateUnitsAndChannels(UnitType.LedPartition, deviceBean, deviceBean.getLedPartitionUnits(), LedPartitionChannel.class, deviceManagerMapper::insertLedPartitionUnits);
        saveOrUpdateUnitsAndChannels(UnitType.Eas, deviceBean, deviceBean.getEasUnits(), EasChannel.class, deviceManagerMapper::insertEasUnits);
        saveOrUpdateUnitsAndChannels(UnitType.AlarmSignal, deviceBean, deviceBean.getAlarmSignalUnits(), AlarmSignalChannel.class, deviceManagerMapper::insertAlarmSignalUnits);
    }

    private void batchSaveOrUpdateDevices(List<Device> devices) {
        List<Device> inserts = new ArrayList<>();
        List<Device> updates = new ArrayList<>();
        for (Device device : devices) {
            if (device.getId() == null || device.getId() == 0) {
                inserts.add(device);
            } else {
                updates.add(device);
            }
        }
        if (!inserts.isEmpty()) {
            deviceManagerMapper.batchInsert(inserts);
            inserts.clear();
        }
        if (!updates.isEmpty()) {
            deviceManagerMapper.batchUpdate(updates);
            updates.clear();
        }
    }


    private void saveOrUpdateDevice(Device device) {
        if (device.getId() == null || device.getId() == 0) {
            deviceManagerMapper.insert(device);
        } else {
            deviceManagerMapper.batchUpdate(Collections.singletonList(device));
        }
    }

    private void saveOrUpdateDeviceExt(DeviceBean deviceBean) {
        if (deviceBean == null || deviceBean.getExt() == null) {
            return;
        }
        DeviceExt ext = deviceBean.getExt();
        ext.setDeviceCode(deviceBean.getCode());
        if (ext.getLiftEnable() == null) {
            ext.setLiftEnable(0);
        }
        if (IntercomCategory.VTH.getType().equals(deviceBean.getType()) && ext.getSipId() != null && StringUtil.isEmpty(ext.getDeviceUUID())) {
            //生成uuid
            String uuid = UUID.randomUUID().toString().replace("-", "").substring(16);
            while (deviceManagerMapper.getDeviceExtInfoByUuid(uuid) != null) {
                uuid = UUID.randomUUID().toString().replace("-", "").substring(16);
            }
            ext.setDeviceUUID(uuid);
        }
        if (checkParkSpaceDevice(deviceBean)
                && (ext.getParkingStatisticsMode() == null || ext.getParkingStatisticsMode().equals(TrueFalse.FALSE.getIntCode()))) {
            ext.setParkingStatisticsMode(2);
        }
        if (ext.getId() > 0) {
            deviceManagerMapper.updateDeviceExt(Collections.singletonList(ext));
        } else {
            deviceManagerMapper.insertDeviceExt(Collections.singletonList(ext));
        }
    }


    private void saveOrUpdateEncoderChannelExt(DeviceBean deviceBean, AbstractChannel channelBean) {
        if (!(channelBean instanceof EncoderChannel)) {
            return;
        }
        EncoderChannel encoderChannelBean = (EncoderChannel) channelBean;
        EncoderChannelExt ext = deviceManagerMapper.getEncoderChannelExt(deviceBean.getCode(), channelBean.getUnitSeq(), channelBean.getSeq());
        if (ext != null) {
            if (encoderChannelBean.getExt() != null) {
                encoderChannelBean.getExt().setLaneLineContent(null);
            }
            EnhancedBeanUtils.copyPropertiesForSourceNotNullValues(encoderChannelBean.getExt(), ext);
        } else {
            ext = EnhancedBeanUtils.createAndCopyToObject(encoderChannelBean.getExt(), EncoderChannelExt.class);
        }
        ext.setRoadway(!StringUtils.isNumeric(ext.getRoadway()) ? null : ext.getRoadway());
        ext.setDeviceCode(deviceBean.getCode());
        ext.setUnitSeq(channelBean.getUnitSeq());
        ext.setSeq(channelBean.getSeq());
        deviceManagerMapper.insertEncoderDeviceExt(ext);
    }


    private void saveOrUpdateTimezone(DeviceBean deviceBean) {
        DeviceTimezoneBean timezoneBean = deviceBean.getTimezoneBean();
        if (timezoneBean.getTimezoneId() != null){
            DeviceTimezone deviceTimezone = timezoneBean.convertToDeviceTimezone();
            if (!ProtocolType.DAHUA2.getMappingCode().endsWith(deviceBean.getManufacturer())
                    && !ProtocolType.ONVIF.getMappingCode().endsWith(deviceBean.getManufacturer())
                    || String.valueOf(DeviceAddTypeEnum.P2P.getType()).equals(deviceBean.getAddType())){
                    deviceTimezone.setSyncStatus(TimezoneSyncStatusEnum.NOT_SUPPORT.getCode());
            }
            deviceTimezone.setDeviceCode(deviceBean.getCode());
            deviceTimezoneMapper.saveOrUpdate(deviceTimezone);
        }
    }


}
