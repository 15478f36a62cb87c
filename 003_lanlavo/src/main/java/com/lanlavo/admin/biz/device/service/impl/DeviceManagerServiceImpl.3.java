package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.channel.bean.ChannelOrgRelation;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.bean.FailedAddDevice;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.admin.biz.device.service.AccessControlChannelService;
import com.lanlavo.admin.biz.device.service.DeviceGroupService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.device.service.DoorSubControllerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.ChannelCategory;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.constants.LedDeviceModelEnum;
import com.lanlavo.admin.constants.ParkDetectorDeviceModelEnum;
import com.lanlavo.admin.restapi.common.enums.TimezoneSyncStatusEnum;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.IpUtil;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {
    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

    @Resource
    private DeviceTimezoneMapper deviceTimezoneMapper;

    @Resource
    private DeviceGroupService deviceGroupService;
    @Resource
    private AlarmPlanManagerService alarmPlanManagerService;
    @Resource
    private DoorSubControllerService doorSubControllerManager;
    @Resource
    private AccessControlChannelService accessControlChannelManager;
    @Resource
    private DeviceManagerMapper deviceManagerMapper;
    @Resource
    private DeviceService deviceService;
    @Resource
    private DeviceStorageConfigService deviceStorageConfigService;


    private void createOrUpdateDevice(DeviceBean deviceBean) {
        if (deviceBean.isAddTypeIpScope()) {
            createDevicesForIpScope(deviceBean);
        } else {
            if (deviceBean.getGroupedChannelBeans() == null) {
                deviceBean.setGroupedChannelBeans(groupChannels(deviceBean));
            }

            createOrUpdateSingleDevice(deviceBean);
        }
    }

    private void createDevicesForIpScope(DeviceBean deviceBean) {
        OrganizationBean orgBean = deviceGroupService.getByOrgCode(deviceBean.getOrgCode());
        deviceBean.setOrgId(null != orgBean ? orgBean.getId() : null);

        long startTime = System.currentTimeMillis();

        Map<String, String> startIpMap = IpUtil.generateIpSegmentsMap(deviceBean.getStartIp());
        Map<String, String> endIpMap = IpUtil.generateIpSegmentsMap(deviceBean.getEndIp());

        int lastStartIpSegment = Integer.parseInt(startIpMap.get("last"));
        int lastEndIpSegment = Integer.parseInt(endIpMap.get("last"));
        String ipSegmentExceptLastPart = startIpMap.get("noLast");

        /*
         * 生成ip列表，已存在相同ip和端口的设备不再添加
         */
        List<String> ips = new ArrayList<>(lastEndIpSegment - lastStartIpSegment + 1);
        for (int i = lastStartIpSegment; i < lastEndIpSegment + 1; i++) {
            String ip = ipSegmentExceptLastPart + "." + i;
            ips.add(ip);
        }

        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIps(ips);
        condition.setPort(deviceBean.getPort());
        List<Device> duplicatedDevices = deviceManagerMapper.findDevices(condition);

        List<FailedAddDevice> failedAddDevices = new ArrayList<>();
        if (!duplicatedDevices.isEmpty()) {
            for (Device device : duplicatedDevices) {
                FailedAddDevice failedAddDevice = new FailedAddDevice();
                failedAddDevice.setDeviceIp(device.getDeviceIp());
                failedAddDevice.setErrorMsg(ResourceBundleUtil.get(ErrorCode.DUPLICATE_IP_AND_PORT,
                        RequestContextHolder.getRequestContext().getLocale()));

                failedAddDevices.add(failedAddDevice);

                ips.remove(device.getDeviceIp());
            }
        }

        deviceBean.setFailedAddDevices(failedAddDevices);

        batchCreateDevices(deviceBean, ips);

        logger.info("Add by IP scope : \n"
                + "   device count: " + ips.size() + "\n"
                + "   encoder channel count: " + fetchChannelsCount(deviceBean.getEncoderUnits()) + "\n"
                + "   alarm input channel count: " + fetchChannelsCount(deviceBean.getAlarmInputUnits()) + "\n"
                + "   alarm output channel count: " + fetchChannelsCount(deviceBean.getAlarmOutputUnits()) + "\n"
                + "   Costing " + (System.currentTimeMillis() - startTime) / 1000 + " seconds");
    }

    private void batchCreateDevices(DeviceBean deviceBean, List<String> ips) {
        if (CollectionUtils.isEmpty(ips)) {
            return;
        }

        int count = ips.size();

        List<String> deviceCodes = deviceService.generateDeviceCodesByDB(count);
        if (count != deviceCodes.size()) {
            throw new BusinessException(
                    "Ip scope generate device code error. Expected: " + count +", real: " + deviceCodes.size());
        }

        /*
         * device
         */
        Device device = deviceBean.convertToDevice();

        List<Device> devices = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Device clone = device.clone();
            clone.setDeviceIp(ips.get(i));
            clone.setDeviceCode(deviceCodes.get(i));
            devices.add(clone);
        }
        batchSaveOrUpdateDevices(devices);

        /*
         * device extension
         */
        DeviceExt deviceExt = EnhancedBeanUtils.createAndCopyToObject(deviceBean, DeviceExt.class);
        List<DeviceExt> deviceExts = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            DeviceExt clone = deviceExt.clone();
            clone.setDeviceCode(deviceCodes.get(i));
            deviceExts.add(clone);
        }
        deviceManagerMapper.insertDeviceExt(deviceExts);

        if (deviceBean.getTimezoneBean() != null) {
            List<DeviceTimezone> deviceTimezones = new ArrayList<>();
            for (String deviceCode : deviceCodes) {
                DeviceTimezone deviceTimezone = deviceBean.getTimezoneBean().convertToDeviceTimezone();
                deviceTimezone.setDeviceCode(deviceCode);
                deviceTimezone.setSyncStatus(TimezoneSyncStatusEnum.FAILED.getCode());

                deviceTimezones.add(deviceTimezone);
            }

            deviceTimezoneMapper.batchInsert(deviceTimezones);
        }

        /*
         * device units & channels
         */
        createDeviceUnitsAndChannelsForIpScope(deviceBean, deviceCodes);
    }

    private void createDeviceUnitsAndChannelsForIpScope(DeviceBean deviceBean, List<String> deviceCodes) {
        List<ChannelRecordStream> channelRecordStreams = new ArrayList<>();
        List<ChannelOrgRelation> channelOrgRelations = new ArrayList<>();

        long sort = getStartedChannelSortForBatchCreate(deviceBean, deviceCodes.size());

        sort = createDeviceUnitsAndChannelsForIpScope(UnitType.Encoder, deviceBean.getOrgId(), sort,
                deviceBean.getEncoderUnits(),
                EncoderUnit.class,
                EncoderChannel.class,
                deviceCodes,
                deviceManagerMapper::insertEncoderChannels,
                deviceManagerMapper::insertEncoderUnits,
                channelRecordStreams,
                channelOrgRelations);

        sort = createDeviceUnitsAndChannelsForIpScope(UnitType.AlarmInput, deviceBean.getOrgId(), sort,
                deviceBean.getAlarmInputUnits(),
                AlarmInputUnit.class,
                AlarmInputChannel.class,
                deviceCodes,
                deviceManagerMapper::insertAlarmInputChannels,
                deviceManagerMapper::insertAlarmInputUnits,
                channelRecordStreams,
                channelOrgRelations);

        sort = createDeviceUnitsAndChannelsForIpScope(UnitType.AlarmOutput, deviceBean.getOrgId(), sort,
                deviceBean.getAlarmOutputUnits(),
                AlarmOutputUnit.class,
                AlarmOutputChannel.class,
                deviceCodes,
                deviceManagerMapper::insertAlarmOutputChannels,
                deviceManagerMapper::insertAlarmOutputUnits,
                channelRecordStreams,
                channelOrgRelations);

        createDeviceUnitsAndChannelsForIpScope(UnitType.Pos, deviceBean.getOrgId(), sort,
                deviceBean.getPosUnits(),
                PosUnit.class,
                PosChannel.class,
                deviceCodes,
                deviceManagerMapper::insertPosChannels,
                deviceManagerMapper::insertPosUnits,
                channelRecordStreams,
                channelOrgRelations);

        if (!channelRecordStreams.isEmpty()) {
            deviceManagerMapper.batchInsertChannelRecordStreams(channelRecordStreams);
        }

        if (!channelOrgRelations.isEmpty()) {
            deviceManagerMapper.batchInsertChannelOrgRelations(channelOrgRelations);
        }

        deviceBean.setIds(EnhancedStringUtils.makeUp(",", deviceManagerMapper.getDeviceIdsByCodes(deviceCodes)));
        deviceBean.setDeviceCodes(deviceCodes);
    }

    private long createDeviceUnitsAndChannelsForIpScope(
            UnitType type,
            Long orgId,
            long startedChannelSort,
            List<? extends AbstractUnit> units,
            Class<? extends AbstractUnit> unitClass,
            Class<? extends AbstractChannel> channelClass,
            List<String> deviceCodes,
            Consumer<List<? extends AbstractChannel>> saveChannels,
            Consumer<List<? extends AbstractUnit>> saveUnits,
            List<ChannelRecordStream> channelRecordStreams,
            List<ChannelOrgRelation> channelOrgRelations
    ) {
        long sort = startedChannelSort;

        if (CollectionUtils.isNotEmpty(units)) {
            /*
             * units & channels
             */
            List<AbstractUnit> unitList = new ArrayList<>(units.size() * deviceCodes.size());
            List<AbstractChannel> channelList = new ArrayList<>();
            for (String deviceCode : deviceCodes) {
                int unitSeq = Constants.START_SEQ_FOR_DB;
                for (AbstractUnit unitBean : units) {
                    AbstractUnit abstractUnit = EnhancedBeanUtils.createAndCopyToObject(unitBean, unitClass);
                    abstractUnit.setSeq(unitSeq);
                    abstractUnit.setDeviceCode(deviceCode);

                    List<AbstractChannel> channels = unitBean.getChannels();
                    if (CollectionUtils.isNotEmpty(channels)) {
                        int channelSeq = Constants.START_SEQ_FOR_DB;
                        for (AbstractChannel channelBean : channels) {
                            AbstractChannel abstractChannel = EnhancedBeanUtils.createAndCopyToObject(channelBean, channelClass);
                            abstractChannel.setSeq(channelSeq);
                            abstractChannel.setUnitSeq(unitSeq);
                            abstractChannel.setDeviceCode(deviceCode);
                            channelList.add(abstractChannel);

                            /*
                             * channel org relations
                             */
                            ChannelOrgRelation channelOrgRelation = new ChannelOrgRelation();
                            channelOrgRelation.setChannelSeq(channelSeq);
                            channelOrgRelation.setUnitSeq(unitSeq);
                            channelOrgRelation.setOrgId(orgId);
                            channelOrgRelation.setUnitType(type.getType());
                            channelOrgRelation.setDeviceCode(deviceCode);
                            channelOrgRelation.setSort(sort);
                            channelOrgRelations.add(channelOrgRelation);
                            sort++;

                            channelSeq++;

                            if (ChannelCategory.isVideoChannel(abstractChannel.getChannelType())) {
                                channelRecordStreams.addAll(getChannelRecordStream(abstractChannel));
                            }
                        }
                    }

                    unitList.add(abstractUnit);
                    unitSeq++;
                }
            }

            if (!channelList.isEmpty()) {
                saveChannels.accept(channelList);
            }
            if (!unitList.isEmpty()) {
                saveUnits.accept(unitList);
            }
        }

        return sort;
    }


    private void createOrUpdateSingleDevice(DeviceBean deviceBean) {
        if (StringUtils.isEmpty(deviceBean.getName())) {
            throw new ValidationException(ErrorCode.DEVICE_NAME_ISNOT_NULL);
        }
        if (isIpDomainPortDuplicate(deviceBean)) {
            throwValidationException(deviceBean);
        }
        if (isDeviceSnDuplicate(deviceBean)) {//检查设备sn是否重复
            throwValidationDetailDuplicateDeviceSnException();
        }

        if (isRegisterDeviceCodeDuplicate(deviceBean)) { //检查设备RegisterDeviceCode是否重复
            throwValidationDuplicateRegisterDeviceCodeException();
        }

        OrganizationBean orgBean = deviceGroupService.getByOrgCode(deviceBean.getOrgCode());
        if (orgBean != null) {
            deviceBean.setOrgId(orgBean.getId());
        }
        if (deviceBean.isEdit()) {
            try {
                if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
                    EncoderUnit encoderUnitBean = ListUtils.safeGetFirstRecord(deviceBean.getEncoderUnits());
                    List<EncoderChannel> encoderChannels =
                            (null == encoderUnitBean || null == encoderUnitBean.getChannels()) ? new ArrayList<>() : encoderUnitBean.getChannels();
                    handleStayNumberRule(deviceBean.getCode(), encoderChannels);
                }
            } catch (Exception e) {
                logger.error("handleStayNumberRule error.", e);
            }
            List<DeviceExt> deviceExtList = deviceManagerMapper.deviceExtSelector(deviceBean.getCode());
            if (CollectionUtils.isNotEmpty(deviceExtList)) {
                DeviceExt deviceExtBean = new DeviceExt();
                EnhancedBeanUtils.copyProperties(deviceExtList.get(0), deviceExtBean);
                deviceExtBean.setBuildingEnable(deviceBean.getExt().getBuildingEnable());
                deviceExtBean.setUnitEnable(deviceBean.getExt().getUnitEnable());
                deviceExtBean.setSipId(deviceBean.getExt().getSipId());
                deviceExtBean.setSoftwareVersion(StringUtil.isEmpty(deviceBean.getExt().getSoftwareVersion()) ?
                        deviceExtList.get(0).getSoftwareVersion() : deviceBean.getExt().getSoftwareVersion());
                deviceExtBean.setParkingStatisticsMode(deviceBean.getExt().getParkingStatisticsMode());

                if (deviceExtBean.getSipPwd() == null) {
                    if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                            deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                        //编辑设备赋默认的sip密码
                        deviceExtBean.setSipPwd(StringUtil.randomNumber(6));
                    } else {
                        deviceExtBean.setSipPwd(deviceBean.getExt().getSipPwd());
                    }
                } else {
                    if (deviceExtBean.getSipPwd().startsWith("*") && deviceExtBean.getSipPwd().endsWith("*")) {//可能重置了密码，密码为默认的，需要赋上设置的值
                        if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                                deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                            //编辑设备赋默认的sip密码
                            deviceExtBean.setSipPwd(StringUtil.randomNumber(6));
                        } else {
                            deviceExtBean.setSipPwd(deviceBean.getExt().getSipPwd());
                        }
                    } else {
                        if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                                deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                            //保留已有的sip密码
                        } else {
                            deviceExtBean.setSipPwd(deviceBean.getExt().getSipPwd());
                        }
                    }
                }
                deviceExtBean.setLiftEnable(deviceBean.getExt().getLiftEnable());
                ParkDetectorDeviceModelEnum.checkSpaceNo(deviceBean.getDeviceModelStr(), deviceBean.getParkingSpaceInfo());
                LedDeviceModelEnum.checkLedPartitionNo(deviceBean.getDeviceModelStr(), deviceBean.getLedPartitionInfo());
                deviceBean.setExt(deviceExtBean);
            }
        } else {//生成设备编码
            if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                    deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                //新增设备赋默认的sip密码
                deviceBean.getExt().setSipPwd(StringUtil.randomNumber(6));
            }
            deviceBean.setCode(deviceService.generateDeviceCodesByDB(1).get(0));
        }

        saveOrUpdateDeviceExt(deviceBean);
        saveOrUpdateTimezone(deviceBean);

        batchSaveOrUpdateUnitsAndChannels(deviceBean);
        batchSaveLiftControlFloors(deviceBean);

        alarmPlanManagerService.deleteRelationDeviceChange(deviceBean);

        saveOrUpdateDevice(deviceBean);

        saveOrUpdateAlarmStatus(deviceBean);

        doorSubControllerManager.saveOrUpdateDoorSubControllers(deviceBean.getDeviceCode(), deviceBean.getDoorSubControllers());

        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            accessControlChannelManager.saveOrUpdateAcsChannelReader1InOutCache(deviceBean.getCode());
        }

        if (deviceBean.isEdit()) {
            if (DeviceCategory.LIFT_CONTROL.getCategory().equals(deviceBean.getCategory())) {
                updateLiftControllerPersonDoorRight(deviceBean);
            }
        }

        if (isNeedToDevStorageConfig(deviceBean.getCategory(), deviceBean.getType())) {
            deviceStorageConfigService.saveOrUpdateStorageConfig(deviceBean.getDeviceCode(), deviceBean.getDeviceCapability());
        }
        saveOrUpdateITCDetectorInfo(deviceBean);
        saveOrUpdateLedDisplay(deviceBean);
    }

    private List<ChannelRecordStream> getChannelRecordStream(AbstractChannel channel) {
        List<ChannelRecordStream> recordStreamList = new ArrayList<>(12);
        for (Integer streamType : Constants.STREAM_TYPES) {
            for (Integer recordType : Constants.RECORD_TYPES) {
                ChannelRecordStream recordStream = new ChannelRecordStream();
                recordStream.setDeviceCode(channel.getDeviceCode());
                recordStream.setUnitSeq(channel.getUnitSeq());
                recordStream.setChannelSeq(channel.getSeq());
                recordStream.setStreamType(streamType);
                recordStream.setRecordType(recordType);
                recordStream.setDeviceCodeSeq(channel.getDeviceCode() + "$" + channel.getSeq());
                recordStreamList.add(recordStream);
            }
        }
        return recordStreamList;
    }

    private ChannelRecordStream getPicRecordStream(AbstractChannel channel) {
        ChannelRecordStream recordStream = new ChannelRecordStream();
        recordStream.setDeviceCode(channel.getDeviceCode());
        recordStream.setUnitSeq(channel.getUnitSeq());
        recordStream.setChannelSeq(channel.getSeq());
        recordStream.setStreamType(Constants.STREAM_TYPE_MAIN);
        recordStream.setRecordType(Constants.RECORD_TYPE_PIC);
        recordStream.setDeviceCodeSeq(channel.getDeviceCode() + "$" + channel.getSeq());
        return recordStream;
    }
}
