package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.channel.bean.ChannelOrgRelation;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.EncoderDeviceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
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
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.service.ChannelAddDeleteService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.ChannelGrouper;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.property.service.ChannelPropertyService;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.ChannelCategory;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.domain.handler.DomainDeviceHandler;
import com.lanlavo.admin.util.AutoIncreamentUtils;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {

    @Resource
    private FaceRepositoryService faceRepositoryService;

    @Resource
    private ChannelAddDeleteService channelAddDeleteManager;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;
    @Resource
    private PlatformTransactionManager transactionManager;

    @Resource
    private ChannelPropertyService channelPropertyService;

    // tables holding device units and channels, cleaned up together with their device
    private List<String> cascadeDeviceRelationTables = Arrays.asList(
            "adm_dev_encoder_unit",                 // encoder unit
            "adm_dev_encoder_chn",                  // encoder channel
            "adm_dev_decoder_unit",                 // decoder unit
            "adm_dev_decoder_chn",                  // decoder channel
            "adm_dev_alarmin_unit",                 // alarm in unit
            "adm_dev_alarmin_chn",                  // alarm in channel
            "adm_dev_alarmout_unit",                // alarm out unit
            "adm_dev_alarmout_chn",                 // alarm out channel
            "adm_dev_accessctrl_unit",              // access control unit
            "adm_dev_accessctrl_chn",               // access control channel
            "adm_dev_virtual_unit",                 // virtual unit
            "adm_dev_virtual_chn"                   // virtual channel
    );

    @Transactional
    public void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes, List<Long> simpleRoleChannelIdList) {
        if (deviceCodes.isEmpty()) {
            return;
        }
        List<String> tables = new ArrayList<>(cascadeDeviceRelationTables);
        tables.add("adm_role_chn_privilege");
        tables.add("adm_chn_owner");

        final String delSimpleRoleChn = "delete from adm_role_chn_privilege where id in ";
        StringBuilder delChnGis = new StringBuilder("delete from adm_res_gis_relation where map_id = 0 and ( ");
        // quotes in device codes are doubled so they stay inside the SQL literal
        deviceCodes.forEach(deviceCode -> delChnGis.append(" (resource_id like '")
                .append(StringUtils.replace(deviceCode, "'", "''")).append("%') or"));
        String delChnGisStr = delChnGis.toString();
        if (delChnGisStr.endsWith("or")) {
            delChnGisStr = delChnGisStr.substring(0, delChnGisStr.length() - 2);
        }
        delChnGisStr = delChnGisStr.concat(")");

        int startIndex = 0;
        int execCount = (int) Math.ceil(deviceCodes.size() * 1.0 / DomainDeviceHandler.batchNum);
        for (int i = 1; i <= execCount; i++) {
            int endIndex = DomainDeviceHandler.batchNum * i;
            if (endIndex > deviceCodes.size()) {
                endIndex = deviceCodes.size();
            }
            // 开启事务, 删除设备，通道
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            TransactionStatus ts = transactionManager.getTransaction(td);
            for (String table : tables) {
                deviceManagerMapper.executeSqlWithParams("delete from " + table + " where device_code in ", deviceCodes.subList(startIndex, endIndex));
            }
            deviceManagerMapper.executeSql(delChnGisStr);
            if (!CollectionUtils.isEmpty(simpleRoleChannelIdList)) {
                deviceManagerMapper.executeSqlWithParams(delSimpleRoleChn, simpleRoleChannelIdList);
                simpleRoleChannelIdList.clear();
            }
            // 提交事务
            transactionManager.commit(ts);
            startIndex = endIndex;
        }
    }

    /**
     * Delete all devices in given domain, including related unit and channel deletion.
     */
    @Transactional
    public void deleteDomainDevsByDomainId(Long domainId, List<String> deletedTables) {
        if(null == domainId){
            return;
        }
        List<String> tables = new ArrayList<>(cascadeDeviceRelationTables);
        tables.addAll(deletedTables);
        for (String table : tables) {
            deviceManagerMapper.executeSql("delete from " + table + " where domain_id=" + domainId);
        }
    }

    /**
     * 根據設備code獲取設備id
     */
    @Override
    public List<String> getDeviceIdByCode(List<String> deviceCodes) {
        return deviceManagerMapper.getDeviceIdsByCodes(deviceCodes);
    }

    private void validateDuplicateKeyBoardCode(DeviceBean deviceBean, List encoderUnitBeans) {

        List<String> changedKeyBoardCodes = new ArrayList<String>();
        List<String> nonChangedKeyBoardCodes = new ArrayList<String>();

        Set<String> duplicatedKeyBoardCodesPerSelf = new LinkedHashSet<String>();

        for (Object encoderUnitBeanObj : encoderUnitBeans) {
            @SuppressWarnings("unchecked")
            EncoderUnit encoderUnitBean = (EncoderUnit) encoderUnitBeanObj;
            if (encoderUnitBean != null && (encoderUnitBean.getChannelsCount() != null)
                    && (encoderUnitBean.getChannelsCount().intValue() > 0)) {
                for (Object encoderChannelBeanObj : encoderUnitBean.getChannels()) {
                    EncoderChannel encoderChannelBean = (EncoderChannel) encoderChannelBeanObj;
                    if ((null != encoderChannelBean) && StringUtils.isNotBlank((encoderChannelBean.getKeyBoardCode()))) {
                        if (encoderChannelBean.isKeyBoardCodeChanged()) {
                            if (changedKeyBoardCodes.contains(encoderChannelBean.getKeyBoardCode())
                                    || nonChangedKeyBoardCodes.contains(encoderChannelBean.getKeyBoardCode())) {
                                duplicatedKeyBoardCodesPerSelf.add(encoderChannelBean.getKeyBoardCode());
                            }
                            changedKeyBoardCodes.add(encoderChannelBean.getKeyBoardCode());
                        } else {
                            if (changedKeyBoardCodes.contains(encoderChannelBean.getKeyBoardCode())) {
                                duplicatedKeyBoardCodesPerSelf.add(encoderChannelBean.getKeyBoardCode());
                            }
                            nonChangedKeyBoardCodes.add(encoderChannelBean.getKeyBoardCode());
                        }
                    }
                }
            }
        }

        if (!duplicatedKeyBoardCodesPerSelf.isEmpty()) {
            throw new ValidationException("device.duplicated.keyboardcode.per.self", 5, duplicatedKeyBoardCodesPerSelf.toArray());
        }

        Set<String> duplicatedKeyBoardCodesPerDb = new LinkedHashSet<String>();
        if (!changedKeyBoardCodes.isEmpty()) {
            String deviceCode = null;
            if (deviceBean.isEdit()) {
                deviceCode = deviceBean.getCode();
            }
            duplicatedKeyBoardCodesPerDb.addAll(deviceManagerMapper.getExistedEncoderKeyBoardCodes(changedKeyBoardCodes,
                    deviceCode));
        }
        if (!duplicatedKeyBoardCodesPerDb.isEmpty()) {
            throw new ValidationException("device.duplicated.keyboardcode.per.db", 5, duplicatedKeyBoardCodesPerDb.toArray());
        }
    }

    private void validateFaceFunctionChanged(DeviceBean deviceBean, List encoderUnitBeans) {
        String deviceCode = deviceBean.getCode();
        List<FaceRepositoryDevBean> repositoryDevList = faceRepositoryService.findRepoDevByDeviceCode(deviceCode);
        if (CollectionUtils.isEmpty(repositoryDevList))
            return;

        Set<Integer> armChannelSeqs = repositoryDevList.stream().filter(o -> StringUtils.isNotBlank(o.getChannelId()))
                .map(o -> ChannelIdUtils.getChannelSeq(o.getChannelId())).collect(Collectors.toSet());

        boolean isIPC = false;
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())
                && DeviceType.IPC.getCode().toString().equals(deviceBean.getType())) {
            isIPC = true;
        }
        if (isIPC && armChannelSeqs.isEmpty()) {
            List<EncoderDeviceChannel> faceRecogChannels = channelPropertyService.findEncoderChannelsHasCapability(deviceCode, null, ChannelCapability.FACE_RECOGNITION);
            if(!Objects.isNull(faceRecogChannels))
            	armChannelSeqs = faceRecogChannels.stream().filter(o -> !Objects.isNull(o.getChannelSeq()))
            			.map(o -> o.getChannelSeq()).collect(Collectors.toSet());
        }
        List<FaceRepositoryChnBean> repositoryChnList = faceRepositoryService.findChnByConditions(deviceCode);
        if(!Objects.isNull(repositoryChnList))
        	armChannelSeqs.addAll(repositoryChnList.stream().filter(o -> !Objects.isNull(o.getChannelSeq()))
        			.map(o -> o.getChannelSeq()).collect(Collectors.toSet()));

        for (Object encoderUnitBeanObj : encoderUnitBeans) {
            @SuppressWarnings("unchecked")
            EncoderUnit encoderUnitBean = (EncoderUnit) encoderUnitBeanObj;
            if (null == encoderUnitBean || CollectionUtils.isEmpty(encoderUnitBean.getChannels()))
                continue;
            for (Object object : encoderUnitBean.getChannels()) {
                EncoderChannel channelBean = (EncoderChannel) object;
                if (channelBean != null) {
                    if (!ChannelCapability.hasCapability(channelBean.getCapability(), ChannelCapability.FACE_RECOGNITION) && armChannelSeqs.contains(channelBean.getSeq())) {
                        throw new ValidationException(ErrorCode.ERROR_DEVICE_CHANNEL_DISTRITUTED_TO_REPOSITORY,
                                channelBean.getName());
                    }
                }
            }
        }
    }


    /**
     * find all devices by supported categories
     * @param supportedCategories device categories which can be supported with specific service
     */
    public List<DeviceBean> findAllDevices(List<Integer> supportedCategories) {
        return findAllDevicesByServer(supportedCategories, null);
    }

    /**
     * find all devices by supported categories
     * @param supportedCategories device categories which can be supported with specific service
     * @param supportedServer server to filter the devices by
     */
    public List<DeviceBean> findAllDevicesByServer(List<Integer> supportedCategories, String supportedServer) {
        List<Device> list = deviceManagerMapper.getDevicesByCategories(supportedCategories, null, supportedServer);

        return DeviceBean.convertToDeviceBeanList(list);
    }

    private GroupedChannelBeans groupChannels(DeviceBean deviceBean) {
        GroupedChannelBeans groupedChannels = new GroupedChannelBeans(deviceBean.isCascading());

        if (deviceBean.isEdit()) {
            // clear the channels of unit types this device does not support
            handleUnitTypes(deviceBean);

            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getEncoderUnits(), EncoderChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getDecoderUnits(), DecoderChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAlarmInputUnits(), AlarmInputChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAlarmOutputUnits(), AlarmOutputChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAccessControlUnits(), AccessControlChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getPosUnits(), PosChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getVirUnits(), VirtualChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getLedUnits(), LedChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getCviAlarmUnits(), CviAlarmChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getBoxAlarmUnits(), BoxAlarmChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAudioLightAlarmUnits(), AudioLightAlarmChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getLiftControllerUnits(), LiftControllerChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getParkingSpaceUnits(), ParkingSpaceChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getLedPartitionUnits(), LedPartitionChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getEasUnits(), EasChannel.class);
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAlarmSignalUnits(), AlarmSignalChannel.class);
        }

        return groupedChannels;
    }

    /**
     * If a unit type is not supported for the device, clear its units' channels and set their channel count to 0.
     */
    private void handleUnitTypes(DeviceBean deviceBean) {
        Set<String> supportedUnitTypes = getSupportedUnitTypes(deviceBean.getCategory() != null ? deviceBean.getCategory().toString() : "", deviceBean.getType());
        for (UnitType unitType : UnitType.values()) {
            if (!supportedUnitTypes.contains(unitType.getType().toString())) {
                List<? extends AbstractUnit> units = Optional.ofNullable(deviceBean.getUnits(unitType.getType())).orElse(new ArrayList<>());
                units.forEach(unit -> {
                    unit.setChannels(null);
                    unit.setChannelsCount(0);
                });
            }
        }
    }

    private void groupUnitChannelInfo(GroupedChannelBeans groupedChannels, DeviceBean deviceBean, List<? extends AbstractUnit> units,
                                      Class<? extends AbstractChannel> channelBeanClass) {
        if (CollectionUtils.isEmpty(units)) {
            return;
        }
        AbstractUnit firstUnit = (AbstractUnit) ListUtils.safeGetFirstRecord(units);
        if (firstUnit == null) {
            return;
        }
        List<? extends AbstractChannel> dbChannels = findDbChannels(deviceBean.getCode(), channelBeanClass);
        groupedChannels.setChannelBeans(dbChannels, firstUnit);

        if (channelBeanClass == PosChannel.class) {
            List<PosChannel> posChannelBeans = firstUnit.getChannels();
            if (CollectionUtils.isNotEmpty(posChannelBeans)) {
                firstUnit.setChannels(ChannelGrouper.serializablePosChannelList(posChannelBeans));
            }
        }
        ChannelGrouper.groupUnitChannelInfo(groupedChannels, deviceBean, units, channelBeanClass);
        // generate channel records to be deleted/inserted/updated
        channelAddDeleteManager.generateInfluencedRecords(groupedChannels, channelBeanClass, firstUnit);
    }

    private Set<String> getSupportedUnitTypes(String deviceCategory, String deviceType) {
        return ModulePropertiesUtils.getSupportedUnitTypes(deviceCategory, deviceType);
    }

    private <B extends AbstractChannel> List<B> findDbChannels(String deviceCode, Class<B> channelBeanClass) {
        return (List<B>) findChannelByCode(deviceCode, channelBeanClass);
    }

    private List<? extends AbstractChannel> generateChannelPojoListAndSaveChannelOrgRelation(DeviceBean deviceBean,
                                                                                             AbstractUnit<? extends AbstractChannel> unitBean, List<? extends AbstractChannel> insertedChannels,
                                                                                             Class<? extends AbstractChannel> channelPojoClass, int startedChannelSeq) {
        List<AbstractChannel> channels = new ArrayList<>();
        if (insertedChannels != null && !insertedChannels.isEmpty() && insertedChannels.get(0).getName() != null) {
            List<ChannelOrgRelation> savedRelations = new ArrayList<>();
            List<ChannelRecordStream> savedStreamRecords = new ArrayList<>();

            boolean isBoxAlarm = BoxAlarmChannel.class == channelPojoClass;
            Long startedChannelSort = AutoIncreamentUtils.generateChannelSortAndAdd(insertedChannels.size());
            for (AbstractChannel channel : insertedChannels) {
                if (channel == null) {
                    continue;
                }
                channel.setDeviceCode(deviceBean.getCode());
                channel.setUnitSeq(unitBean.getSeq());

                if (channel.getSeq() == null) {
                    channel.setSeq(startedChannelSeq);
                }
                channel.setDomainId(deviceBean.getDomainId());
                if (StringUtils.isBlank(channel.getName())) {
                    if (!isBoxAlarm) {
                        channel.setName(deviceBean.getName() + "_"
                                + (startedChannelSeq + Constants.START_SEQ_FOR_DISPLAY));
                    } else {
                        channel.setName(deviceBean.getName() + "_"
                                + (channel.getUnitSeq() + Constants.START_SEQ_FOR_DISPLAY)
                                + "_" + (channel.getSeq() + Constants.START_SEQ_FOR_DISPLAY));
                    }
                }

                channels.add(channel);

                if (isItcDevice(deviceBean.getCategory())) {
                    saveOrUpdateEncoderChannelExt(deviceBean, channel);
                }

                if (unitBean.needToSaveToChannelOrgRelation()) {
                    savedRelations.add(getChannelOrgRelations(channel, deviceBean.getOrgId(), unitBean.getType(), startedChannelSort));
                    startedChannelSort++;
                }
                //如果是域内设备，不需要录制策略
                if (channel instanceof EncoderChannel && StringUtil.isEmpty(deviceBean.getDomainId())) {
                    if (ChannelCategory.isVideoChannel(channel.getChannelType())) {
                        savedStreamRecords.addAll(getChannelRecordStream(channel));
                    }
                    if (ChannelCategory.isPicChannel(channel.getChannelType())) {
                        savedStreamRecords.add(getPicRecordStream(channel));
                    }
                }

                startedChannelSeq++;
            }
            if (CollectionUtils.isNotEmpty(savedRelations)) {
                deviceManagerMapper.batchInsertChannelOrgRelations(savedRelations);
            }
            if (CollectionUtils.isNotEmpty(savedStreamRecords)) {
                deviceManagerMapper.batchInsertChannelRecordStreams(savedStreamRecords);
            }
        }
        return channels;
    }

    private ChannelOrgRelation getChannelOrgRelations(AbstractChannel channel, Long orgId, UnitType unitType,
                                                      Long channelSort) {
        ChannelOrgRelation relation = new ChannelOrgRelation();
        relation.setChannelSeq(channel.getSeq());
        relation.setDeviceCode(channel.getDeviceCode());
        relation.setOrgId(orgId);
        relation.setUnitSeq(channel.getUnitSeq());
        relation.setUnitType(unitType.getType());
        relation.setSort(channelSort);
        return relation;
    }

    /* Builds one record stream for every combination of stream type and record type. */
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

}
