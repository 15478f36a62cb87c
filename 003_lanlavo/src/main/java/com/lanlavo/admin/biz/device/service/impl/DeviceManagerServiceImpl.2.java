package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.alarm.service.StayNumberRuleService;
import com.lanlavo.admin.biz.channel.bean.ChannelOrgRelation;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.EncoderDeviceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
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
import com.lanlavo.admin.biz.shop.service.PeopleCountService;
import com.lanlavo.admin.biz.shop.service.ShopDeviceService;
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
import java.util.HashSet;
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
    private StayNumberRuleService stayNumberRuleService;

    @Resource
    private ShopDeviceService shopDeviceService;
    @Resource
    private PeopleCountService peopleCountService;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private PlatformTransactionManager transactionManager;

    @Resource
    private ChannelPropertyService channelPropertyService;


    private List<String> cascadeDeviceRelationTables = Arrays.asList(
            "adm_dev_encoder_unit", "adm_dev_encoder_chn",
            "adm_dev_decoder_unit", "adm_dev_decoder_chn",
            "adm_dev_alarmin_unit", "adm_dev_alarmin_chn",
            "adm_dev_alarmout_unit", "adm_dev_alarmout_chn",
            "adm_dev_accessctrl_unit", "adm_dev_accessctrl_chn",
            "adm_dev_virtual_unit", "adm_dev_virtual_chn");


    @Override
    @Transactional
    public void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes, List<Long> simpleRoleChannelIdList) {
        if (deviceCodes.isEmpty()) {
            return;
        }
        //删除关联的单元通道，角色通道集合
        List<String> tables = new ArrayList<>(cascadeDeviceRelationTables);
        tables.add("adm_role_chn_privilege");
        //通道与用户关系表
        tables.add("adm_chn_owner");
        String delSimpleRoleChn = "delete from adm_role_chn_privilege where id in ";
        //地图上的通道资源
        StringBuilder delChnGis = new StringBuilder("delete from adm_res_gis_relation where map_id = 0 and ( ");
        deviceCodes.forEach(deviceCode -> delChnGis.append(" (resource_id like '" + toLikePrefixLiteral(deviceCode) + "%') or"));
        String delChnGisStr = delChnGis.toString();
        if (delChnGisStr.endsWith("or")) {
            delChnGisStr = delChnGisStr.substring(0, delChnGisStr.length() - 2);
        }
        delChnGisStr = delChnGisStr.concat(")");
        int startIndex = 0;
        //根据SQL执行的最大值DomainDeviceHandler.batchNum计算总共执行次数
        int execCount = (int) Math.ceil(deviceCodes.size() / (double) DomainDeviceHandler.batchNum);
        for (int i = 1; i <= execCount; i++) {
            int endIndex = DomainDeviceHandler.batchNum * i;
            if (endIndex > deviceCodes.size()) {
                endIndex = deviceCodes.size();
            }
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
            transactionManager.commit(ts);
            startIndex = endIndex;
        }
    }

    private static String toLikePrefixLiteral(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\\\\\")
                .replace("%", "\\%")
                .replace("_", "\\_")
                .replace("'", "''");
    }

    @Override
    @Transactional
    public void deleteDomainDevsByDomainId(Long domainId, List<String> deletedTables) {
        if (null == domainId) {
            return;
        }
        List<String> tables = new ArrayList<>(cascadeDeviceRelationTables);
        tables.addAll(deletedTables);
        for (String table : tables) {
            deviceManagerMapper.executeSql("delete from " + table + " where domain_id=" + domainId);
        }
    }

    @Override
    public List<String> getDeviceIdByCode(List<String> deviceCodes) {
        return deviceManagerMapper.getDeviceIdsByCodes(deviceCodes);
    }

    private void validateDuplicateKeyBoardCode(DeviceBean deviceBean, List unitBeanList) {
        List<String> changedKeyBoardCodes = new ArrayList<String>();
        List<String> nonChangedKeyBoardCodes = new ArrayList<String>();
        Set<String> duplicatedKeyBoardCodesPerSelf = new LinkedHashSet<String>();
        for (Object encoderUnitBeanObj : unitBeanList) {
            EncoderUnit encoderUnitBean = (EncoderUnit) encoderUnitBeanObj;
            if (encoderUnitBean == null || encoderUnitBean.getChannelsCount() == null || encoderUnitBean.getChannelsCount() <= 0) {
                continue;
            }
            for (Object encoderChannelBeanObj : encoderUnitBean.getChannels()) {
                EncoderChannel encoderChannelBean = (EncoderChannel) encoderChannelBeanObj;
                if (null == encoderChannelBean || StringUtils.isBlank(encoderChannelBean.getKeyBoardCode())) {
                    continue;
                }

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
        if (!duplicatedKeyBoardCodesPerSelf.isEmpty()) {
            throw new ValidationException("device.duplicated.keyboardcode.per.self", 5, duplicatedKeyBoardCodesPerSelf.toArray());
        }
        Set<String> duplicatedKeyBoardCodesPerDb = new LinkedHashSet<String>();
        if (!changedKeyBoardCodes.isEmpty()) {
            String deviceCode = null;
            if (deviceBean.isEdit()) {
                deviceCode = deviceBean.getCode();
            }
            duplicatedKeyBoardCodesPerDb.addAll(deviceManagerMapper.getExistedEncoderKeyBoardCodes(changedKeyBoardCodes, deviceCode));
        }
        if (!duplicatedKeyBoardCodesPerDb.isEmpty()) {
            throw new ValidationException("device.duplicated.keyboardcode.per.db", 5, duplicatedKeyBoardCodesPerDb.toArray());
        }

    }

    private void validateFaceFunctionChanged(DeviceBean deviceBean, List unitBeanList) {
        String deviceCode = deviceBean.getCode();
        //查询是否在人脸库中有人脸库关联
        List<FaceRepositoryDevBean> repositoryDevList = faceRepositoryService.findRepoDevByDeviceCode(deviceCode);
        if (CollectionUtils.isEmpty(repositoryDevList)) {
            return;
        }
        Set<Integer> armChannelSeqs = repositoryDevList.stream().filter(o -> StringUtils.isNotBlank(o.getChannelId())).map(o -> ChannelIdUtils.getChannelSeq(o.getChannelId())).collect(Collectors.toSet());

        //人脸库中没有对应设备的通道
        boolean isIPC = false;
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory()) && DeviceType.IPC.getCode().toString().equals(deviceBean.getType())) {
            isIPC = true;
        }

        if (isIPC && armChannelSeqs.isEmpty()) {
            //获取具有人脸识别能力的编码通道
            List<EncoderDeviceChannel> faceRecogChannels = channelPropertyService.findEncoderChannelsHasCapability(deviceCode, null, ChannelCapability.FACE_RECOGNITION);
            if (!Objects.isNull(faceRecogChannels)) {
                armChannelSeqs = faceRecogChannels.stream().filter(o -> !Objects.isNull(o.getChannelSeq())).map(o -> o.getChannelSeq()).collect(Collectors.toSet());
            }
        }
        //查询设备的人脸库关联通道集合
        List<FaceRepositoryChnBean> repositoryChnList = faceRepositoryService.findChnByConditions(deviceCode);
        if (!Objects.isNull(repositoryChnList)) {
            armChannelSeqs.addAll(repositoryChnList.stream().filter(o -> !Objects.isNull(o.getChannelSeq())).map(o -> o.getChannelSeq()).collect(Collectors.toSet()));
        }
        // 获取编码通道列表
        for (Object encoderUnitBeanObj : unitBeanList) {
            EncoderUnit encoderUnitBean = (EncoderUnit) encoderUnitBeanObj;
            if (null == encoderUnitBean || CollectionUtils.isEmpty(encoderUnitBean.getChannels())) {
                continue;
            }
            for (Object object : encoderUnitBean.getChannels()) {
                EncoderChannel channelBean = (EncoderChannel) object;
                // 验证当前添加的通道中不包含人脸识别能力, 且已添加到关联库中
                if (channelBean != null && !ChannelCapability.hasCapability(channelBean.getCapability(), ChannelCapability.FACE_RECOGNITION) && armChannelSeqs.contains(channelBean.getSeq())) {
                    // 不能修改,当前通道关联了人脸库
                    throw new ValidationException(ErrorCode.ERROR_DEVICE_CHANNEL_DISTRITUTED_TO_REPOSITORY, channelBean.getName());
                }
            }
        }
    }


    @Override
    public List<DeviceBean> findAllDevices(List<Integer> supportedCategories) {
        return findAllDevicesByServer(supportedCategories, null);
    }

    @Override
    public List<DeviceBean> findAllDevicesByServer(List<Integer> supportedCategories, String supportedServer) {
        List<Device> list = deviceManagerMapper.getDevicesByCategories(supportedCategories, null, supportedServer);
        return DeviceBean.convertToDeviceBeanList(list);
    }

    private GroupedChannelBeans groupChannels(DeviceBean deviceBean) {
        if (deviceBean.isEdit()) {
            GroupedChannelBeans groupedChannels = new GroupedChannelBeans(deviceBean.isCascading());
            // ##############check if to reset certain units when supported unit types change
            handleUnitTypes(deviceBean);
            // ##############encoder unit
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getEncoderUnits(), EncoderChannel.class);

            // ###############decoder unit
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getDecoderUnits(), DecoderChannel.class);

            // ###############alarm in unit
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAlarmInputUnits(), AlarmInputChannel.class);

            // ###############alarm out unit
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAlarmOutputUnits(), AlarmOutputChannel.class);

            // ############# access control
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAccessControlUnits(), AccessControlChannel.class);
            // ###########PosChannels
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getPosUnits(), PosChannel.class);
            // ###########VirtualChannels
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getVirUnits(), VirtualChannel.class);
            // ###########LedChannels
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getLedUnits(), LedChannel.class);
            // #############CviAlarmChannels
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getCviAlarmUnits(), CviAlarmChannel.class);
            // #############BoxAlarmChannels
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getBoxAlarmUnits(), BoxAlarmChannel.class);
            // #############AudioLightAlarmChannels
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getAudioLightAlarmUnits(), AudioLightAlarmChannel.class);
            // #############LiftControllerChannels
            groupUnitChannelInfo(groupedChannels, deviceBean, deviceBean.getLiftControllerUnits(), LiftControllerChannel.class);
            return groupedChannels;
        }
        return null;
    }

    private void handleUnitTypes(DeviceBean deviceBean) {
        Set<String> supportedUnitTypes = getSupportedUnitTypes(deviceBean.getCategory() != null ? deviceBean.getCategory().toString() : "", deviceBean.getType());
        for (UnitType unitType : UnitType.values()) {
            if (!supportedUnitTypes.contains(unitType.getType().toString())) {
                List<? extends AbstractUnit> units = (List) Optional.ofNullable(deviceBean.getUnits(unitType.getType())).orElse(new ArrayList<>());
                units.forEach(unit -> {
                    unit.setChannels(null);
                    unit.setChannelsCount(0);
                });
            }
        }
    }

    private void groupUnitChannelInfo(GroupedChannelBeans groupedChannels, DeviceBean deviceBean, List<? extends AbstractUnit> units, Class<? extends AbstractChannel> channelBeanClass) {
        if (CollectionUtils.isEmpty(units)) {
            return;
        }
        AbstractUnit firstUnit = (AbstractUnit) ListUtils.safeGetFirstRecord(units);
        if (firstUnit == null)
            return;
        List<? extends AbstractChannel> dbChannels = findDbChannels(deviceBean.getCode(), channelBeanClass);
        groupedChannels.setChannelBeans(dbChannels, firstUnit);
        if (channelBeanClass == PosChannel.class) {
            List<PosChannel> posChannelBeans = firstUnit.getChannels();
            if (CollectionUtils.isNotEmpty(posChannelBeans)) {
                firstUnit.setChannels(ChannelGrouper.serializablePosChannelList(posChannelBeans));
            }
        }
        ChannelGrouper.groupUnitChannelInfo(groupedChannels, deviceBean, units, channelBeanClass);
        channelAddDeleteManager.generateInfluencedRecords(groupedChannels, channelBeanClass, firstUnit);
    }

    /**
     * 获取设备类型与单元类型关系
     */
    private Set<String> getSupportedUnitTypes(String deviceCategory, String deviceType) {
        return ModulePropertiesUtils.getSupportedUnitTypes(deviceCategory, deviceType);
    }

    private <B extends AbstractChannel> List<B> findDbChannels(String deviceCode, Class<B> channelBeanClass) {
        return (List<B>) (List) findChannelByCode(deviceCode, channelBeanClass);
    }

    private void updateAreaAndRelation(List<AbstractChannel> updatedChannels) {
        Set<String> seqs = new HashSet<>();
        Set<String> channelIds = new HashSet<>();
        for (AbstractChannel channelBean : updatedChannels) {
            if (channelBean.getCapabilityChange()) {
                seqs.add(channelBean.getDeviceCode() + "$" + channelBean.getSeq());

                channelIds.add(channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq());
            }
        }
        if (!seqs.isEmpty()) {

            shopDeviceService.deleteDeviceAreaByChannel(seqs, UnitType.Encoder);

            //客流人数统计相关 删除pos规则通道 并对其相关的统计任务进行重新配置
            List<Long> ids = deleteByChannels(seqs);
            if(CollectionUtils.isNotEmpty(ids)){
                peopleCountService.notifyModifyByDevChannelRuleIds(ids);
            }

            stayNumberRuleService.updateAbnormalByChannelIds(new ArrayList<>(channelIds), false);

        }
    }

    private List<? extends AbstractChannel> generateChannelPojoListAndSaveChannelOrgRelation(DeviceBean deviceBean, AbstractUnit<? extends AbstractChannel> unitBean, List<? extends AbstractChannel> insertedChannels, Class<? extends AbstractChannel> channelPojoClass, int startedChannelSeq) {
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
                        channel.setName(deviceBean.getName() + "_" + (startedChannelSeq + Constants.START_SEQ_FOR_DISPLAY));
                    } else {
                        channel.setName(deviceBean.getName() + "_" + (channel.getUnitSeq() + Constants.START_SEQ_FOR_DISPLAY) + "_" + (channel.getSeq() + Constants.START_SEQ_FOR_DISPLAY));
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
                if (channel instanceof EncoderChannel) {
                    if (StringUtil.isEmpty(deviceBean.getDomainId())) {
                        if (ChannelCategory.isVideoChannel(channel.getChannelType()))
                            savedStreamRecords.addAll(getChannelRecordStream(channel));
                        if (ChannelCategory.isPicChannel(channel.getChannelType())) {
                            savedStreamRecords.add(getPicRecordStream(channel));
                        }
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

    private ChannelOrgRelation getChannelOrgRelations(AbstractChannel channel, Long orgId, UnitType unitType, Long channelSort) {
        ChannelOrgRelation relation = new ChannelOrgRelation();
        relation.setChannelSeq(channel.getSeq());
        relation.setDeviceCode(channel.getDeviceCode());
        relation.setOrgId(orgId);
        relation.setUnitSeq(channel.getUnitSeq());
        relation.setUnitType(unitType.getType());
        relation.setSort(channelSort);
        return relation;
    }

}
