package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.accesscontrol.mapper.AccessAuthorityMapper;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.alarm.service.StayNumberRuleService;
import com.lanlavo.admin.biz.config.mapper.TimezoneMapper;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceDelete;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmInputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AudioLightAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.BoxAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmChannel;
import com.lanlavo.admin.biz.device.bean.ancient.CviAlarmUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannelExt;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerFloor;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceUnit;
import com.lanlavo.admin.biz.device.handler.DeviceAsynchronousDeleteServiceHandler;
import com.lanlavo.admin.biz.device.handler.DeviceSynchronizationDeleteServiceHandler;
import com.lanlavo.admin.biz.device.mapper.DeviceManagerMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.device.mapper.DeviceTimezoneMapper;
import com.lanlavo.admin.biz.device.mapper.LedPartitionMapper;
import com.lanlavo.admin.biz.device.mapper.ParkSpaceMapper;
import com.lanlavo.admin.biz.device.service.AccessControlChannelService;
import com.lanlavo.admin.biz.device.service.ChannelAddDeleteService;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceClusterService;
import com.lanlavo.admin.biz.device.service.DeviceGroupService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.device.service.DoorSubControllerService;
import com.lanlavo.admin.biz.device.service.IntercomDeviceService;
import com.lanlavo.admin.biz.device.service.UnAuthDeviceService;
import com.lanlavo.admin.biz.devicehealth.mapper.AlarmStatusMapper;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.intelligenceanalysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.admin.biz.liftcontroller.service.PersonDoorRightService;
import com.lanlavo.admin.biz.map.mapper.RadarRegionMapper;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import com.lanlavo.admin.biz.omc.service.DeviceUpgradePlanService;
import com.lanlavo.admin.biz.omc.service.OmcService;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.property.service.ChannelPropertyService;
import com.lanlavo.admin.biz.resourcebinding.service.ResourceBindingService;
import com.lanlavo.admin.biz.role.mapper.RolePrivilegeMapper;
import com.lanlavo.admin.biz.role.service.RoleChannelService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import com.lanlavo.admin.biz.shop.service.ShopDeviceService;
import com.lanlavo.admin.biz.shop.service.ShopService;
import com.lanlavo.admin.biz.storage.mapper.DeviceStorageConfigMapper;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;
import com.lanlavo.admin.biz.storageplan.service.FilePatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.PatchPlanService;
import com.lanlavo.admin.biz.storageplan.service.RecordPlanService;
import com.lanlavo.admin.biz.videoplan.service.VideoPlanService;
import com.lanlavo.admin.biz.videowall.service.VideoWallService;
import com.lanlavo.admin.biz.visitor.service.VisitorService;
import com.lanlavo.admin.biz.vtalk.service.VtalkDeviceRegisterService;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.domain.handler.DomainDeviceHandler;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.commons.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * <p>统一管理设备接口服务实现类</p>
 */
@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {
    private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());
    @Resource
    protected DeviceCacheService deviceCacheService;

    @Resource
    private UnAuthDeviceService unAuthDeviceService;

    @Resource
    private TimezoneMapper timezoneMapper;

    @Resource
    private DeviceTimezoneMapper deviceTimezoneMapper;

    @Resource
    private RadarRegionMapper radarRegionMapper;

    @Resource
    private ResourceGisRelationMapper resourceGisRelationMapper;

    @Resource
    private FaceRepositoryService faceRepositoryService;

    @Resource
    private VideoPlanService videoPlanService;

    @Resource
    private ChannelAddDeleteService channelAddDeleteManager;

    @Resource
    private DeviceGroupService deviceGroupService;

    @Resource
    private AlarmPlanManagerService alarmPlanManagerService;

    @Resource
    private ResourceBindingService resourceBindingService;

    @Resource
    private RecordPlanService recordPlanService;

    @Resource
    private PatchPlanService patchPlanService;

    @Resource
    private FilePatchPlanService filePatchPlanService;

    @Resource
    private VideoWallService videoWallService;

    @Resource
    private OrganizationService organizationService;

    @Resource
    private ConfigService configService;

    @Resource
    private VtalkDeviceRegisterService vtalkDeviceRegisterService;

    @Resource
    private DoorSubControllerService doorSubControllerManager;

    @Resource
    private AccessControlChannelService accessControlChannelManager;

    @Resource(name = "intercomDeviceService")
    private IntercomDeviceService intercomDeviceManager;

    @Resource
    private StayNumberRuleService stayNumberRuleService;

    @Resource
    private ShopDeviceService shopDeviceService;

    @Resource
    private RolePrivilegeService rolePrivilegeService;

    @Resource
    private RoleChannelService roleChannelService;

    @Resource
    private RolePrivilegeMapper rolePrivilegeMapper;

    @Resource
    private DeviceMapper deviceMapper;

    @Resource
    private DeviceManagerMapper deviceManagerMapper;

    @Resource
    private DeviceService deviceService;

    @Resource
    private ShopService shopService;

    @Resource
    private AlarmStatusMapper alarmStatusMapper;

    @Resource
    private ShopStatisticMapper shopStatisticMapper;

    @Resource
    private PlatformTransactionManager transactionManager;

    @Resource
    private DeviceSynchronizationDeleteServiceHandler deviceSynchronizationDeleteServiceHandler;

    @Resource
    private DeviceAsynchronousDeleteServiceHandler deviceAsynchronousDeleteServiceHandler;

    @Resource
    private DeviceClusterService deviceClusterService;

    @Resource
    private IntelligenceAnalysisRuleGroupService intelligenceAnalysisRuleGroupService;

    @Resource
    private VisitorService visitorService;

    @Resource
    private PersonDoorRightService personDoorRightService;

    @Resource
    private ServerService serverService;

    @Resource
    private ChannelPropertyService channelPropertyService;

    @Resource
    private DeviceUpgradeMapper deviceUpgradeMapper;

    @Resource
    private DeviceUpgradePlanService deviceUpgradePlanService;

    @Resource
    private FaceCache faceCache;

    @Resource
    private DeviceStorageConfigMapper deviceStorageConfigMapper;

    @Resource
    private DeviceStorageConfigService deviceStorageConfigService;

    @Resource
    private ParkSpaceMapper parkSpaceMapper;

    @Resource
    private LedPartitionMapper ledPartitionMapper;

    @Resource
    private OmcService omcService;

    @Resource
    private AccessAuthorityMapper accessAuthorityMapper;

    @Transactional
    public void add(DeviceBean deviceBean) {
        createOrUpdateDevice(deviceBean);
    }

    @Transactional
    public void update(DeviceBean deviceBean) {
        createOrUpdateDevice(deviceBean);
    }

    @Override
    public DeviceBean findById(Long id) {
        Device device = deviceManagerMapper.findById(id);
        return getWholeDeviceInfo(device);
    }

    /**
     * 补充设备通道拓展信息，视频号、通道类型等
     *
     * @param deviceBean 未补充的设备信息
     */
    @Override
    public void supplementChannelInfo(DeviceBean deviceBean) {
        if (isItcDevice(deviceBean.getCategory()) && CollectionUtils.isNotEmpty(deviceBean.getEncoderUnits())) {
            List<EncoderChannel> encoderChannels = deviceBean.getEncoderUnits().get(0).getChannels();
            if (CollectionUtils.isNotEmpty(encoderChannels)) {
                for (EncoderChannel channelBean : encoderChannels) {
                    //补充通道扩展信息
                    EncoderChannelExt ext = deviceManagerMapper.getEncoderChannelExt(deviceBean.getDeviceCode(), 0, channelBean.getSeq());
                    if (null != ext) {
                        channelBean.setExt(ext);
                    }
                }
            }
        }


        //补充电梯控制器通道楼层信息
        Map<String, List<LiftControllerFloor>> chnIdAndFloorMap = new HashMap<>();
        List<LiftControllerFloor> dbLiftControllerFloors = deviceManagerMapper.getLiftControllerFloors(deviceBean.getDeviceCode());
        if (CollectionUtils.isNotEmpty(dbLiftControllerFloors)) {
            for (LiftControllerFloor temp : dbLiftControllerFloors) {
                String chnId = temp.getDeviceCode() + "_" + temp.getChannelSeq();
                if (null == chnIdAndFloorMap.get(chnId)) {
                    List<LiftControllerFloor> floors = new ArrayList<>();
                    floors.add(temp);
                    chnIdAndFloorMap.put(chnId, floors);
                } else {
                    chnIdAndFloorMap.get(chnId).add(temp);
                }
            }
        }

        //补充电梯控制器设备通道楼层信息
        List<LiftControllerUnit> liftControllerUnits = deviceBean.getLiftControllerUnits();
        if (CollectionUtils.isNotEmpty(liftControllerUnits)) {
            for (LiftControllerUnit unitBean : liftControllerUnits) {
                List<LiftControllerChannel> channels = unitBean.getChannels();
                if (CollectionUtils.isNotEmpty(channels)) {
                    for (LiftControllerChannel chn : channels) {
                        chn.setUnitType(UnitType.LiftController.getType());
                        chn.setLiftControllerFloors(chnIdAndFloorMap.get(chn.getDeviceCode() + "_" + chn.getSeq()));
                    }
                }
            }
        }


        List<BoxAlarmUnit> boxAlarmUnits = deviceBean.getBoxAlarmUnits();
        if (boxAlarmUnits != null && boxAlarmUnits.size() > 0) {
            for (BoxAlarmUnit unitBean : boxAlarmUnits) {
                List<BoxAlarmChannel> channels = unitBean.getChannels();
                if (channels != null && channels.size() > 0) {
                    for (BoxAlarmChannel channelBean : channels) {
                        channelBean.setUnitType(UnitType.BoxAlarm.getType());
                        // 报警盒编号直接取单元序号
                        channelBean.setBoxAlarmNo(channelBean.getUnitSeq());
                        if (StringUtil.isEmpty(channelBean.getBoxAlarmType())) {
                            channelBean.setBoxAlarmType(String.valueOf(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType()));
                        }
                    }
                }
            }
        }

        // 补充CVI报警、声光报警和报警输入通道关联的录像通道名
        Map<Integer, String> encoderChannelsMap = new HashMap<>();
        // 一开始设置一遍编码器通道缓存,可避免下面的lambda中执行判空
        if (CollectionUtils.isNotEmpty(deviceBean.getCviAlarmUnits()) || CollectionUtils.isNotEmpty(deviceBean.getAudioLightAlarmUnits())
                || CollectionUtils.isNotEmpty(deviceBean.getAlarmInputUnits())) {
            List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
            if (CollectionUtils.isNotEmpty(encoderUnits)) {
                encoderUnits.forEach(encoderUnit -> {
                    List<EncoderChannel> encoderChannels1 = encoderUnit.getChannels();
                    if (CollectionUtils.isNotEmpty(encoderChannels1)) {
                        encoderChannels1.forEach(encoderChannel -> encoderChannelsMap.putIfAbsent(encoderChannel.getSeq(), encoderChannel.getName()));
                    }
                });
            }
        }
        List<CviAlarmUnit> cviAlarmUnits = deviceBean.getCviAlarmUnits();
        if (CollectionUtils.isNotEmpty(cviAlarmUnits)) {
            cviAlarmUnits.forEach(cviAlarmUnit -> {
                List<CviAlarmChannel> channels = cviAlarmUnit.getChannels();
                if (CollectionUtils.isNotEmpty(channels)) {
                    channels.forEach(channel -> {
                        channel.setEncoderChnName(encoderChannelsMap.get(channel.getEncoderChnSeq()));
                        if (StringUtil.isEmpty(channel.getCviAlarmType())) {
                            channel.setCviAlarmType(String.valueOf(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType()));
                        }
                    });
                }
            });
        }

        List<AudioLightAlarmUnit> audioLightAlarmUnits = deviceBean.getAudioLightAlarmUnits();
        if (CollectionUtils.isNotEmpty(audioLightAlarmUnits)) {
            audioLightAlarmUnits.forEach(audioLightAlarmUnit -> {
                List<AudioLightAlarmChannel> channels = audioLightAlarmUnit.getChannels();
                if (CollectionUtils.isNotEmpty(channels)) {
                    channels.forEach(channel -> {
                        if (channel.getEncoderChnSeq() == null) {
                            channel.setBelongName(deviceBean.getName());
                        } else {
                            channel.setBelongName(encoderChannelsMap.get(channel.getEncoderChnSeq()));
                        }
                    });
                }
            });
        }

        //补充报警输入所属名称，未关联录像通道时取设备名
        List<AlarmInputUnit> alarmInputUnits = deviceBean.getAlarmInputUnits();
        if (CollectionUtils.isNotEmpty(alarmInputUnits)) {
            alarmInputUnits.forEach(alarmInputUnit -> {
                List<AlarmInputChannel> channels = alarmInputUnit.getChannels();
                if (CollectionUtils.isNotEmpty(channels)) {
                    channels.forEach(channel -> {
                        if (channel.getEncoderChnSeq() == null) {
                            channel.setBelongName(deviceBean.getName());
                        } else {
                            channel.setBelongName(encoderChannelsMap.get(channel.getEncoderChnSeq()));
                        }
                    });
                }
            });
        }
        List<ParkingSpaceUnit> parkingSpaceUnits = deviceBean.getParkingSpaceUnits();
        if (CollectionUtils.isNotEmpty(parkingSpaceUnits)) {
            Integer mode = deviceBean.getExt().getParkingStatisticsMode();
            parkingSpaceUnits.forEach(parkingSpaceUnit -> parkingSpaceUnit.setParkingSpaceMode(mode));
        }
    }

    /**
     * 批量获取设备完整信息
     *
     * @param ids 设备id
     * @return 整体的设备信息
     */
    @Override
    public List<DeviceBean> findByIds(List<Long> ids) {
        List<Device> deviceList = deviceManagerMapper.findByIds(ids);
        List<DeviceBean> deviceBeanList = new ArrayList<>();
        if (null == deviceList || deviceList.isEmpty()) {
            return deviceBeanList;
        }
        for (Device device : deviceList) {
            deviceBeanList.add(getWholeDeviceInfo(device));
        }
        return deviceBeanList;
    }

    /**
     * 删除设备关联信息
     * @param devCodes 设备编码
     */
    private void deleteDeviceRelationInfos(List<String> devCodes) {
        if(!devCodes.isEmpty()) {
            String[] deletedTables = new String[]{"adm_dev_ext","adm_dev_encoder_unit","adm_dev_encoder_chn","adm_dev_encoder_chn_ext","adm_dev_decoder_unit"
                ,"adm_dev_decoder_chn","adm_dev_alarmin_unit","adm_dev_alarmin_chn","adm_dev_alarmout_unit","adm_dev_alarmout_chn"
                ,"adm_dev_screenctrlin_unit","adm_dev_screenctrlin_chn","adm_dev_screenctrlout_unit","adm_dev_screenctrlout_chn"
                ,"adm_dev_accessctrl_unit","adm_dev_accessctrl_chn","adm_dev_voice_unit","adm_dev_voice_chn","adm_dev_transcoder_unit"
                ,"adm_dev_transcoder_chn","adm_dev_pos_unit","adm_dev_pos_chn","adm_dev_dyn_unit","adm_dev_dyn_chn"
                ,"adm_vqd_task_chn","adm_dev_virtual_unit","adm_dev_virtual_chn","adm_dev_led_unit","adm_dev_led_chn"
                , "adm_dev_cvi_alarm_unit", "adm_dev_cvi_alarm_chn", "adm_dev_box_alarm_unit", "adm_dev_box_alarm_chn"
                , "adm_dev_chn_alarm_info", "adm_chn_gis_relation", "adm_collection_chn_org", "adm_dev_timezone", "adm_dev_chn_area"
                , "adm_dev", "adm_chn_owner", "opt_pre_point", "adm_record_stream", "adm_disk_group_chn_relation"
                ,"adm_role_chn_privilege","ac_door_config","ac_time_template_position"
                ,"adm_dev_audiolight_alarm_unit", "adm_dev_audiolight_alarm_chn","adm_dev_lift_control_unit","adm_dev_lift_control_chn","adm_dev_lift_control_floor"
                , "adm_latest_gps_info"
            };
            List<DeviceDelete> list = new ArrayList<>(deletedTables.length + 5);
            for (String table : deletedTables) {
                list.add(new DeviceDelete(devCodes, table));
            }
            list.add(new DeviceDelete(devCodes, "P_DEVICE_CODE", "adm_c_pchn_relation"));
            list.add(new DeviceDelete(devCodes, "A_DEVICE_CODE", "adm_pos_enc_relation"));
            list.add(new DeviceDelete(devCodes, "E_DEVICE_CODE", "adm_pos_enc_relation"));
            deviceMapper.deleteDeviceRelationInfos(list);
            // 删除区域与通道的关联
            shopService.deleteAreaChnRelation(devCodes);
        }
    }

    /**
     * 按编码更新域设备，设备不存在时删除其单元和通道
     * @param deviceBean 设备对象
     */
    @Transactional
    public void updateDomainDevice(DeviceBean deviceBean) {
        List<String> codes = Collections.singletonList(deviceBean.getCode());
        List<Device> pojo = deviceManagerMapper.findByCodes(codes);
        // 没有数据做删除数据处理
        if (CollectionUtils.isEmpty(pojo)) {
            deleteDomainUnitAndChn(deviceBean.getDomainId(), codes,null);
            return;
        }
        deviceManagerMapper.updateByCode(deviceBean.convertToDevice());
        saveOrUpdateTimezone(deviceBean);
    }

    /**
     * 根据域ID删除其域下的设备
     * @param domainId 域id
     * @param deviceCodes 未指定域时要删除的设备编码
     */
    @Transactional
    public void deleteDomainDevs(Long domainId, List<String> deviceCodes) {
        deleteDomainDevs(domainId, deviceCodes, null, null);
    }

    /**
     * 根据域ID删除其域下的设备
     *
     * @param domainId 域id
     * @param page     页码
     * @param pageSize 每页大小
     */
    private void deleteDomainDevs(Long domainId,List<String> deviceCodes, Integer page, Integer pageSize) {
        if(null == domainId && deviceCodes.isEmpty()) {
            return;
        }
        if(null != domainId) {
            pageSize = null == pageSize?DomainDeviceHandler.batchNum:pageSize;
            page = (null==page)?0:(page-1)*pageSize;
            deviceCodes = deviceManagerMapper.getDeviceCodeByDomainId(domainId,page,pageSize);
            if (deviceCodes.isEmpty()) {
                return;
            }
        }

        String delDev = "delete from adm_dev where device_code in ";
        String delDevExt = "delete from adm_dev_ext where device_code in ";
        String delDevTimezone = "delete from adm_dev_timezone where device_code in ";
        int startIndex = 0;
        int execCount = (int) Math.ceil((double) deviceCodes.size() / DomainDeviceHandler.batchNum);
        for (int i = 1; i <= execCount; i++) {
            int endIndex = DomainDeviceHandler.batchNum * i;
            if (endIndex > deviceCodes.size()) {
                endIndex = deviceCodes.size();
            }
            List<String> tempList = deviceCodes.subList(startIndex, endIndex);
            startIndex = endIndex;
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            TransactionStatus ts = transactionManager.getTransaction(td);
            // delete adm_dev
            deviceManagerMapper.executeSqlWithParams(delDev, tempList);
            // delete adm_dev_ext
            deviceManagerMapper.executeSqlWithParams(delDevExt, tempList);
            // 清除领域通道相关数据
            deleteDomainUnitAndChn(domainId, tempList,null);
            deviceManagerMapper.executeSqlWithParams(delDevTimezone, tempList);
            transactionManager.commit(ts);
        }
        if (null != domainId && deviceCodes.size() == pageSize) {
            deleteDomainDevs(domainId, null, ++page, pageSize);
        }

        // 清除领域与地图关联关系
        if(domainId != null){
            deviceManagerMapper.executeSql("delete from adm_res_gis_relation where domain_id=" + domainId);
        }
    }
}
