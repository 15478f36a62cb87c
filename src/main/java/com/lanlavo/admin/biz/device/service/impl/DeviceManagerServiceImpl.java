package com.lanlavo.admin.biz.device.service.impl;
import com.lanlavo.admin.biz.accesscontrol.mapper.AccessAuthorityMapper;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.alarm.service.StayNumberRuleService;
import com.lanlavo.admin.biz.config.mapper.TimezoneMapper;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.device.bean.Device;
import com.lanlavo.admin.biz.device.bean.DeviceDelete;
import com.lanlavo.admin.biz.device.bean.GeneratePointXo;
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
import com.lanlavo.iams.biz.analysis.service.IntelligenceAnalysisRuleGroupService;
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
import com.lanlavo.admin.biz.channel.bean.ChannelOrgRelation;
import com.lanlavo.admin.biz.channel.bean.ChannelRecordStream;
import com.lanlavo.admin.biz.device.bean.EncoderDeviceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputChannel;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalChannel;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EasChannel;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionChannel;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceChannel;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualChannel;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;
import com.lanlavo.admin.biz.device.util.ChannelGrouper;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.ChannelCategory;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.util.AutoIncreamentUtils;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.obms.acp.xo.DevicePointXO;
import com.lanlavo.commons.util.ListUtils;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import com.lanlavo.admin.biz.device.bean.DeviceManagerQueryCondition;
import com.lanlavo.admin.biz.device.bean.DeviceTimezone;
import com.lanlavo.admin.biz.device.bean.FailedAddDevice;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceExt;
import com.lanlavo.admin.biz.device.bean.ancient.PosUnit;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.constants.LedDeviceModelEnum;
import com.lanlavo.admin.constants.ParkDetectorDeviceModelEnum;
import com.lanlavo.admin.restapi.common.enums.TimezoneSyncStatusEnum;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.IpUtil;
import com.lanlavo.commons.util.ResourceBundleUtil;
import java.util.function.Consumer;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartition;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpace;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.liftcontroller.bean.PersonDoorRight;
import com.lanlavo.admin.common.constants.device.type.IntercomCategory;
import com.lanlavo.admin.constants.DeviceAddTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import java.util.Date;
import java.util.UUID;
import com.lanlavo.admin.biz.map.bean.ResourceGisRelation;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.util.enums.LocationType;
import java.util.HashSet;
import java.util.function.Function;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.config.service.ConfigRSAKeyService;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.storage.bean.DeviceStorageConfig;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.admin.biz.device.bean.DeviceCategoryType;
import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.devicehealth.bean.AlarmStatus;
import com.lanlavo.admin.restapi.common.exception.UnsupportedDeviceTypeException;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.NumberUtils;
import java.util.Iterator;
import com.lanlavo.admin.biz.config.bean.Timezone;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.constants.DeviceTypeMapping;
import com.lanlavo.admin.biz.device.constants.Manufacturer;
import com.lanlavo.admin.biz.device.util.TimezoneInfo;
import com.lanlavo.admin.restapi.common.exception.UnsupportedSearchDeviceTypeException;
import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import com.lanlavo.admin.biz.device.bean.ancient.EasChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.EasUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionInfo;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceInfo;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.biz.device.util.DeviceIntelligent;
import java.util.Comparator;
import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceResetInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.SosoResult;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.aop.annotation.LicenseCheck;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.SosoType2DeviceType;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFaceRepository;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.SosoException;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.ServiceUtils;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.XMLUtils;
import java.io.StringReader;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import com.lanlavo.admin.biz.device.bean.ancient.DoorUsageInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUsageInfo;
import com.lanlavo.admin.biz.device.bean.ancient.VisitorUsageInfo;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.AlarmSignalUnit;
import com.lanlavo.admin.biz.device.constants.EncoderChannelRemoteType;
import com.lanlavo.admin.biz.device.util.ChannelIntelligent;
import com.lanlavo.admin.common.constants.device.CameraFunction;
import com.lanlavo.admin.common.constants.device.FaceFunction;
import java.util.regex.Pattern;
import com.lanlavo.admin.biz.device.bean.ancient.DoorCapabilityInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorReaderInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorSubController;
import com.lanlavo.admin.biz.device.bean.ancient.DoorSubControllerInfoBean;
import com.lanlavo.admin.biz.device.constants.DecoderChannelType;
import com.lanlavo.admin.biz.device.util.AlarmInChannelInfo;
import com.lanlavo.admin.biz.device.util.ExtraAlarmInChannelInfo;
import com.lanlavo.admin.biz.device.bean.AudioLightChannelInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.PosBean;
import com.lanlavo.admin.biz.device.util.BoxAlarmChannelInfo;
import com.lanlavo.admin.biz.device.util.CviChnRelation;
import com.lanlavo.admin.common.constants.device.AudioLightAlarmChannelType;
import com.lanlavo.admin.restapi.api.v1s0.vo.device.LedShowContentInfo;
import com.lanlavo.admin.biz.device.bean.P2PDeviceInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DynEnvUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VoiceUnit;
import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RolePrivilege;
import com.lanlavo.admin.common.exception.DeleteChannelsInUseException;
import com.lanlavo.admin.constants.DeviceTreeNodeTypeEnum;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.admin.util.GlobalParamUtil;
import java.text.MessageFormat;
import java.util.TreeSet;
import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.admin.common.constants.server.ServerUnitType;
import java.util.Collection;
import java.util.function.BiFunction;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenInputChannel;
import java.math.BigDecimal;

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

    /* Database Objects ================================================================================================= */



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
            page = (null==page)?1:page;
            deviceCodes = deviceManagerMapper.getDeviceCodeByDomainId(domainId,(page-1)*pageSize,pageSize);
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


    private void createOrUpdateDevice(DeviceBean deviceBean) {
        if (deviceBean.isAddTypeIpScope()) {
            this.createDevicesForIpScope(deviceBean);
        } else {
            if (deviceBean.getGroupedChannelBeans() == null) {
                deviceBean.setGroupedChannelBeans(groupChannels(deviceBean));
            }
            createOrUpdateSingleDevice(deviceBean);
            generateAccessPoints(deviceBean);
        }
    }

    /**
     * 门禁、梯控设备按门/楼层通道生成门禁点位，点位服务比较后增加、改名、删除
     */
    private void generateAccessPoints(DeviceBean deviceBean) {
        UnitType unitType = getAccessPointUnitType(deviceBean);
        if (unitType == null) {
            return;
        }
        List<DevicePointXO.ChannelXo> channelXoList = new ArrayList<>();
        for (AbstractChannel channel : deviceBean.<AbstractChannel>getChannelBeanMap(unitType).values()) {
            DevicePointXO.ChannelXo channelXo = new DevicePointXO.ChannelXo();
            channelXo.setChannelId(ChannelIdUtils.toChannelId(deviceBean.getCode(), unitType.getType(), channel.getUnitSeq(), channel.getSeq()));
            channelXo.setChannelName(channel.getName());
            channelXoList.add(channelXo);
        }
        GeneratePointXo generatePointXo = new GeneratePointXo();
        generatePointXo.setDeviceCode(deviceBean.getCode());
        generatePointXo.setDeviceName(deviceBean.getName());
        generatePointXo.setChannelXoList(channelXoList);
        InterfaceInvokeUtil.getInstance().generatePoint(generatePointXo);
    }

    /** 门禁设备的门通道、梯控设备的楼层通道单元类型，其他设备无门禁点位 */
    private static UnitType getAccessPointUnitType(DeviceBean deviceBean) {
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            return UnitType.AccessControl;
        }
        return DeviceCategory.LIFT_CONTROL.getCategory().equals(deviceBean.getCategory()) ? UnitType.LiftController : null;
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
                failedAddDevice.setErrorMsg(ResourceBundleUtil.get(ErrorCode.DUPLICATE_IP_AND_PORT, RequestContextHolder.getRequestContext().getLocale()));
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
            throw new BusinessException("Ip scope generate device code error. Expected: " + count + ", real: " + deviceCodes.size());
        }
        Device device = deviceBean.convertToDevice();
        List<Device> devices = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Device clone = device.clone();
            clone.setDeviceIp(ips.get(i));
            clone.setDeviceCode(deviceCodes.get(i));
            devices.add(clone);
        }
        batchSaveOrUpdateDevices(devices);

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

        this.createDeviceUnitsAndChannelsForIpScope(deviceBean, deviceCodes);
    }


    private void createDeviceUnitsAndChannelsForIpScope(DeviceBean deviceBean, List<String> deviceCodes) {
        List<ChannelRecordStream> channelRecordStreams = new ArrayList<>();
        List<ChannelOrgRelation> channelOrgRelations = new ArrayList<>();
        long sort = getStartedChannelSortForBatchCreate(deviceBean, deviceCodes.size());

        sort = createDeviceUnitsAndChannelsForIpScope(UnitType.Encoder, deviceBean.getOrgId(), sort,
                deviceBean.getEncoderUnits(), EncoderUnit.class, EncoderChannel.class, deviceCodes,
                deviceManagerMapper::insertEncoderChannels, deviceManagerMapper::insertEncoderUnits,
                channelRecordStreams, channelOrgRelations);

        sort = createDeviceUnitsAndChannelsForIpScope(UnitType.AlarmInput, deviceBean.getOrgId(), sort,
                deviceBean.getAlarmInputUnits(), AlarmInputUnit.class, AlarmInputChannel.class, deviceCodes,
                deviceManagerMapper::insertAlarmInputChannels, deviceManagerMapper::insertAlarmInputUnits,
                channelRecordStreams, channelOrgRelations);

        sort = createDeviceUnitsAndChannelsForIpScope(UnitType.AlarmOutput, deviceBean.getOrgId(), sort,
                deviceBean.getAlarmOutputUnits(), AlarmOutputUnit.class, AlarmOutputChannel.class, deviceCodes,
                deviceManagerMapper::insertAlarmOutputChannels, deviceManagerMapper::insertAlarmOutputUnits,
                channelRecordStreams, channelOrgRelations);

        createDeviceUnitsAndChannelsForIpScope(UnitType.Pos, deviceBean.getOrgId(), sort,
                deviceBean.getPosUnits(), PosUnit.class, PosChannel.class, deviceCodes,
                deviceManagerMapper::insertPosChannels, deviceManagerMapper::insertPosUnits, channelRecordStreams, channelOrgRelations);

        if (!channelRecordStreams.isEmpty()) {
            deviceManagerMapper.batchInsertChannelRecordStreams(channelRecordStreams);
        }

        if (!channelOrgRelations.isEmpty()) {
            deviceManagerMapper.batchInsertChannelOrgRelations(channelOrgRelations);
        }

        deviceBean.setIds(EnhancedStringUtils.makeUp(",", deviceManagerMapper.getDeviceIdsByCodes(deviceCodes)));
        deviceBean.setDeviceCodes(deviceCodes);
    }


    private long createDeviceUnitsAndChannelsForIpScope(UnitType type, Long orgId, long startedChannelSort, List<? extends AbstractUnit> units, Class<? extends AbstractUnit> unitClass,
                                                        Class<? extends AbstractChannel> channelClass, List<String> deviceCodes,
                                                        Consumer<List<? extends AbstractChannel>> saveChannels, Consumer<List<? extends AbstractUnit>> saveUnits,
                                                        List<ChannelRecordStream> channelRecordStreams, List<ChannelOrgRelation> channelOrgRelations) {
        long sort = startedChannelSort;
        if (CollectionUtils.isNotEmpty(units)) {
            List<AbstractUnit> unitList = new ArrayList<>(units.size() * deviceCodes.size());
            List<AbstractChannel> channelList = new ArrayList<>();
            for (String deviceCode : deviceCodes) {
                int unitSeq = Constants.START_SEQ_FOR_DB;
                for(AbstractUnit unitBean : units){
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

            if(!channelList.isEmpty()) {
                saveChannels.accept(channelList);
            }
            if(!unitList.isEmpty()) {
                saveUnits.accept(unitList);
            }
        }
        return sort;
    }


    private void createOrUpdateSingleDevice(DeviceBean deviceBean) {
        // 编辑和增加必须设备名不能为空
        if (StringUtils.isEmpty(deviceBean.getName())) {
            throw new ValidationException(ErrorCode.DEVICE_NAME_ISNOT_NULL);
        }

        if (isIpDomainPortDuplicate(deviceBean)) {
            throwValidationException(deviceBean);
        }

        // sn has duplicate, throw exception
        if (isDeviceSnDuplicate(deviceBean)) {
            throwValidationDetailDuplicateDeviceSnException();
        }

        // registerDeviceCode has duplicate, throw exception
        if (isRegisterDeviceCodeDuplicate(deviceBean)) {
            throwValidationDuplicateRegisterDeviceCodeException();
        }

        OrganizationBean orgBean = this.deviceGroupService.getByOrgCode(deviceBean.getOrgCode());
        if (orgBean != null) {
            deviceBean.setOrgId(orgBean.getId());
        }
        // 编辑单个设备，不修改编码
        if (deviceBean.isEdit()) {
            try {
                if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
                    EncoderUnit encoderUnitBean = ListUtils.safeGetFirstRecord(deviceBean.getEncoderUnits());
                    List<EncoderChannel> encoderChannels = null != encoderUnitBean && null != encoderUnitBean.getChannels() ? encoderUnitBean.getChannels() : new ArrayList<>();
                    this.handleStayNumberRule(deviceBean.getCode(), encoderChannels);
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
                deviceExtBean.setSoftwareVersion(StringUtil.isEmpty(deviceBean.getExt().getSoftwareVersion()) ? deviceExtList.get(0).getSoftwareVersion() : deviceBean.getExt().getSoftwareVersion());
                deviceExtBean.setParkingStatisticsMode(deviceBean.getExt().getParkingStatisticsMode());
                deviceExtBean.setEnableRtspTls(deviceBean.getExt().getEnableRtspTls());
                deviceExtBean.setRadarDetectionVehicleRange(deviceBean.getExt().getRadarDetectionVehicleRange());
                deviceExtBean.setRadarDetectionHumanRange(deviceBean.getExt().getRadarDetectionHumanRange());
                deviceExtBean.setRadarDetectionAngle(deviceBean.getExt().getRadarDetectionAngle());
                deviceExtBean.setRadarDetectionRangeType(deviceBean.getExt().getRadarDetectionRangeType());
                deviceExtBean.setSupportProtocolVersion(deviceBean.getExt().getSupportProtocolVersion());
                // 密码以 * 开头和结尾时视为掩码，不作为新密码保存
                if (deviceExtBean.getSipPwd() == null) {
                    if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                            deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                        deviceExtBean.setSipPwd(StringUtil.randomNumber(6));
                    } else {
                        deviceExtBean.setSipPwd(deviceBean.getExt().getSipPwd());
                    }
                } else {
                    if (deviceExtBean.getSipPwd().startsWith("*") && deviceExtBean.getSipPwd().endsWith("*")) {
                        if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                                deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                            deviceExtBean.setSipPwd(StringUtil.randomNumber(6));
                        } else {
                            deviceExtBean.setSipPwd(deviceBean.getExt().getSipPwd());
                        }
                    } else {
                        if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                                deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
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
        } else {
            // 如果密码符合要求，重置密码
            if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                    deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                deviceBean.getExt().setSipPwd(StringUtil.randomNumber(6));
            }
            List<String> deviceCodes = deviceService.generateDeviceCodesByDB(1);
            deviceBean.setCode(deviceCodes.get(0));
        }

        saveOrUpdateDeviceExt(deviceBean); // 生成新编码之后，保存device_ext

        saveOrUpdateTimezone(deviceBean); // 保存设备时区

        batchSaveOrUpdateUnitsAndChannels(deviceBean); // 保存单元及通道

        batchSaveLiftControlFloors(deviceBean);//保存梯控楼层

        alarmPlanManagerService.deleteRelationDeviceChange(deviceBean); // 解绑联动预案

        saveOrUpdateDevice(deviceBean); // 保存设备

        saveOrUpdateAlarmStatus(deviceBean); // 保存设备告警状态

        doorSubControllerManager.saveOrUpdateDoorSubControllers(deviceBean.getDeviceCode(), deviceBean.getDoorSubControllers());

        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            accessControlChannelManager.saveOrUpdateAcsChannelReader1InOutCache(deviceBean.getCode());
        }

        if (deviceBean.isEdit() && DeviceCategory.LIFT_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            updateLiftControllerPersonDoorRight(deviceBean);
        }

        if (isNeedToDevStorageConfig(deviceBean.getCategory(), deviceBean.getType())) {
            deviceStorageConfigService.saveOrUpdateStorageConfig(deviceBean.getDeviceCode(), deviceBean.getDeviceCapability());
        }

        // 保存停车检测器车位信息
        batchSaveOrUpdateParkingSpaceExt(deviceBean);

        batchSaveOrUpdateLedPartitionExt(deviceBean);
    }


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
                                    floor.setChannelId(channelBean.getNodeCode());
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


    /* Private Methods ================================================================================================= */


    private <T extends AbstractUnit> void saveOrUpdateUnitsAndChannels(final UnitType type, final DeviceBean deviceBean, final List<? extends AbstractUnit<? extends AbstractChannel>> unitBeans, final Class<? extends AbstractChannel> channelPojoClass, final Function<List<AbstractUnit>, Integer> function) {
        //1.删除存在的数据（单选型）===============================================
        if (type.getSingleton()) {//单例存在，而非像索引卡一样具有多个同一种类
            deviceManagerMapper.deleteUnitsByCode(type.getUnitTableName(), deviceBean.getCode());
        } else {
            deviceManagerMapper.deleteUnitsByCodeAndType(type.getUnitTableName(), deviceBean.getCode(), type.getType());
        }

        //如果单元数据为空，则不需要做更新/插入操作
        if (CollectionUtils.isEmpty(unitBeans)) {
            return;
        }

        int unitSeq = Constants.START_SEQ_FOR_DB;//同一个设备中相同单元的属性
        int startedChannelSeq = Constants.START_SEQ_FOR_DB;//通道的绝对编号
        //逐个保存相应的单元
        List<AbstractUnit> units = new ArrayList<>();
        for (AbstractUnit unitBean : unitBeans) {
            if (unitBean != null) {
                if (unitBean.getSeq() == null) {
                    unitBean.setSeq(unitSeq);
                }
                unitBean.setDeviceCode(deviceBean.getCode());
                unitBean.setDomainId(deviceBean.getDomainId());

                saveOrUpdateChannels(deviceBean, channelPojoClass, unitBean, startedChannelSeq);
                // 未设置通道数的单元不保存
                if (unitBean.getChannelsCount() == null) {
                    continue;
                }
                startedChannelSeq += unitBean.getChannelsCount().intValue();
                units.add(unitBean);
                unitSeq++;
            }
        }

        if (CollectionUtils.isNotEmpty(units)) {
            function.apply(units);
        }
    }

    private void saveOrUpdateChannels(final DeviceBean deviceBean, final Class<? extends AbstractChannel> channelPojoClass, final AbstractUnit unitBean, final int startedChannelSeq) {
        GroupedChannelBeans groupedChannels = deviceBean.getGroupedChannelBeans();

        List<AbstractChannel> insertedChannels;  // 所有新增的通道信息
        if (deviceBean.isEdit()) {
            // 更新
            AbstractChannel channelBean = null;
            Class channelBeanClass = unitBean.getChannelClass();
            try {
                channelBean = (AbstractChannel) channelBeanClass.newInstance();
            } catch (Exception e) {
                logger.error(e);
            }

            // 1. 更新所有被修改的通道信息
            List<AbstractChannel> updatedChannels = groupedChannels.getUpdatedChannelBeans(channelBeanClass, unitBean.getSeq());
            if (CollectionUtils.isNotEmpty(updatedChannels)) {
                batchUpdateChannels(unitBean.getType(), updatedChannels);
            }

            // 2. 删除所有被删除的通道
            List<AbstractChannel> deleteChannels = groupedChannels.getDeletedChannelBeans(channelBeanClass);
            if (CollectionUtils.isNotEmpty(deleteChannels)) {
                Set<String> filterChnList = new HashSet<>();
                Set<String> mapChnIds = new HashSet<>();
                for (AbstractChannel deletedChannel : deleteChannels) {
                    if (UnitType.Encoder.getType().intValue() == deletedChannel.getUnitType().intValue()) {
                        filterChnList.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getSeq());
                    }
                    mapChnIds.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getUnitType() + "$" + deletedChannel.getUnitSeq() + "$" + deletedChannel.getSeq());
                }
                //商铺删除通道,删除对应关联表数据
                if (!filterChnList.isEmpty() && UnitType.Encoder == unitBean.getType()) {
                    shopDeviceService.deleteDeviceAreaByChannel(filterChnList, unitBean.getType());
                }
                //地图删除
                List<ResourceGisRelation> gisResList = resourceGisRelationMapper.getByResourceIds(new ArrayList<>(mapChnIds));
                gisResList.forEach(gisRes -> {
                    gisRes.setGpsX(null);
                    gisRes.setGpsY(null);
                });
                radarRegionMapper.batchDeleteByResourceIds(mapChnIds);
                resourceGisRelationMapper.batchDeleteByResourceIds(mapChnIds);
                //通知更新地图区域
                DeviceEventNotify.getInstance().notifyDevOrChannelLocationDetail(gisResList, LocationType.LOCATION_CHN.getType(), 3);
            }

            UnitType unitType = unitBean.getType();
            channelAddDeleteManager.deleteChannels(groupedChannels, channelBeanClass, unitType, channelBean);
            //删除绑定关系暂存的缓存和绑定关系
            resourceBindingService.deleteBindRelationFromCache(deleteChannels, unitType);
            // 3. 插入被添加的通道
            insertedChannels = groupedChannels.getInsertedChannelBeans(channelBeanClass, unitBean.getSeq());
        } else {
            // 插入新增
            insertedChannels = unitBean.getChannels();
            //Pos单元添加通道绑定关系
            if (UnitType.Pos == unitBean.getType()) {
                resourceBindingService.addPosChannelBind(unitBean.getChannels());
            }
        }
        // 将前端传递来的通道信息变成标准格式
        List<AbstractChannel> channels = (List<AbstractChannel>) generateChannelPojoListAndSaveChannelOrgRelation(deviceBean, unitBean, insertedChannels, channelPojoClass, startedChannelSeq);

        // 4. 插入所有新增通道信息
        insertChannels(unitBean.getType(), channels);
    }

    private int batchUpdateChannels(final UnitType type, final List<? extends AbstractChannel> channels) {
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
        } else if (UnitType.Virtual == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.CviAlarm == type) {
            return deviceManagerMapper.updateCviAlarmChannels(channels);
        } else if (UnitType.BoxAlarm == type) {
            return deviceManagerMapper.updateBoxAlarmChannels(channels);
        } else if (UnitType.AudioLightAlarm == type) {
            return deviceManagerMapper.updateAudioLightAlarmChannels(channels);
        } else if (UnitType.LiftController == type) {
            return deviceManagerMapper.updateLiftControlChannels(channels);
        } else if (UnitType.ParkingSpace == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.LedPartition == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.Eas == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        } else if (UnitType.AlarmSignal == type) {
            return deviceManagerMapper.updateVirtualChannels(channels);
        }
        return 0;
    }

    private int insertChannels(final UnitType type, final List<AbstractChannel> channels) {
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
        } else if (UnitType.ParkingSpace == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.LedPartition == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.Eas == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
        } else if (UnitType.AlarmSignal == type) {
            return deviceManagerMapper.insertVirtualChannels(channels);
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
            errMsgContainerIdSuffix = "ip";
        }
        ValidationException exception = new ValidationException(errMsgs.get(deviceBean.getAddType()));
        exception.setErrMsgContainerId("validationError_" + errMsgContainerIdSuffix);
        throw exception;
    }

    /**
     * throw a validation exception for duplicate device sn.
     */
    private void throwValidationDetailDuplicateDeviceSnException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_DEVICE_SN);
        exception.setErrMsgContainerId("validationErrorId");
        throw exception;
    }

    /**
     * Throw a validation exception for duplicate register device code
     */
    private void throwValidationDuplicateRegisterDeviceCodeException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_REGISTER_DEVICE_CODE);
        exception.setErrMsgContainerId("validationError_regist");
        throw exception;
    }

    public boolean isIpDomainPortDuplicate(DeviceBean deviceBean) {
        // 有域ID的设备不校验ip
        if (deviceBean.getDomainId() != null) {
            return false;
        }
        // sn、regist校验不用过滤ip,port的重复性
        if ((deviceBean.isAddTypeRegist() || deviceBean.isAddTypeSn()) && (!deviceBean.isKeepIpAndPort())) {
            return false;
        }
        return validIpAndPortDuplicate(deviceBean);
    }

    /**
     * Validate the duplicate of device sn.
     *
     * @param deviceBean device bean
     * @return true if duplication exist, false otherwise
     */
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

    /**
     * Validate the duplicate of register device code
     */
    private boolean isRegisterDeviceCodeDuplicate(DeviceBean deviceBean) {
        if (deviceBean.isAddTypeRegist()) {
            DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
            condition.setRegisterDeviceCode(deviceBean.getRegistDeviceCode());
            return validDeviceInfoDuplicate(deviceBean, condition, this::isRegistDeviceCodeSame);
        }
        return false;
    }

    @SuppressWarnings("squid:AvoidPrimitivesObject")
    private boolean isIpInfoSame(DeviceBean deviceBean, Device device) {
        return device.getDeviceIp().equals(deviceBean.getIp())
                && device.getDevicePort().equals(deviceBean.getPort())
                && device.getLoginType().equals(deviceBean.getLoginType());
    }

    private boolean isRegistDeviceCodeSame(DeviceBean deviceBean, Device device) {
        return deviceBean.getRegistDeviceCode().equals(device.getRegisterDeviceCode());
    }

    private boolean isItcDevice(Integer category) {
        return DeviceCategory.ITC_DEVICE.getCategory().equals(category);
    }

    @SuppressWarnings("all")
    private int fetchChannelsCount(List unitBeans) {
        if (CollectionUtils.isNotEmpty(unitBeans)) {
            return toInt(((AbstractUnit) unitBeans.get(0)).getChannelsCount());
        }
        return 0;
    }

    private Long getStartedChannelSortForBatchCreate(final DeviceBean deviceBean, final int groupCount) {
        int channelCount = 0;
        if (CollectionUtils.isNotEmpty(deviceBean.getEncoderUnits())) {
            channelCount += toInt(((EncoderUnit) ListUtils.safeGetFirstRecord(deviceBean.getEncoderUnits())).getChannelsCount());
        }
        if (CollectionUtils.isNotEmpty(deviceBean.getAlarmInputUnits())) {
            channelCount += toInt(((AlarmInputUnit) ListUtils.safeGetFirstRecord(deviceBean.getAlarmInputUnits())).getChannelsCount());
        }
        if (CollectionUtils.isNotEmpty(deviceBean.getAlarmOutputUnits())) {
            channelCount += toInt(((AlarmOutputUnit) ListUtils.safeGetFirstRecord(deviceBean.getAlarmOutputUnits())).getChannelsCount());
        }
        return AutoIncreamentUtils.generateChannelSortAndAdd(channelCount * groupCount);
    }

    /**
     * Null is treated as 0.
     */
    private int toInt(final Integer integer) {
        return integer != null ? integer : 0;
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
            OrganizationBean organizationBean = organizationService.getById(device.getOrgId());
            if (null != organizationBean) {
                deviceBean.setOrgName(organizationBean.getOrgName());
                deviceBean.setOrgCode(organizationBean.getOrgCode());
            }
        }
        DeviceTimezone deviceTimezone = deviceTimezoneMapper.findByDeviceCode(deviceCode);
        if (deviceTimezone != null) {
            DeviceTimezoneBean deviceTimezoneBean = (DeviceTimezoneBean) EnhancedBeanUtils.createAndCopyToObject(deviceTimezone,
                    DeviceTimezoneBean.class, new String[]{"dstBeginTime", "dstEndTime"});

            deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstBeginDate(),
                    deviceTimezone.getDstBeginTime()));
            deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstEndDate(),
                    deviceTimezone.getDstEndTime()));
            deviceBean.setTimezoneBean(deviceTimezoneBean);
        }
        deviceBean.setEncoderUnits(getUnitsAndChannels(device, deviceManagerMapper::getEncoderUnits,
                deviceManagerMapper::getEncoderChannels));
        deviceBean.setDecoderUnits(getUnitsAndChannels(device, deviceManagerMapper::getDecoderUnits,
                deviceManagerMapper::getDecoderChannels));
        deviceBean.setAlarmInputUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmInputUnits,
                deviceManagerMapper::getAlarmInputChannels));
        deviceBean.setAlarmOutputUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmOutputUnits,
                deviceManagerMapper::getAlarmOutputChannels));
        deviceBean.setAccessControlUnits(getUnitsAndChannels(device, deviceManagerMapper::getAccessControlUnits,
                deviceManagerMapper::getAccessControlChannels));
        deviceBean.setPosUnits(getUnitsAndChannels(device, deviceManagerMapper::getPosUnits,
                deviceManagerMapper::getPosChannels));
        deviceBean.setVirUnits(getUnitsAndChannels(device, deviceManagerMapper::getVirtualUnits,
                deviceManagerMapper::getVirtualChannels));
        deviceBean.setLedUnits(getUnitsAndChannels(device, deviceManagerMapper::getLedUnits,
                deviceManagerMapper::getLedChannels));
        deviceBean.setCviAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getCviAlarmUnits,
                deviceManagerMapper::getCviAlarmChannels));
        deviceBean.setBoxAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getBoxAlarmUnits,
                deviceManagerMapper::getBoxAlarmChannels));
        deviceBean.setAudioLightAlarmUnits(getUnitsAndChannels(device, deviceManagerMapper::getAudioLightAlarmUnits,
                deviceManagerMapper::getAudioLightAlarmChannels));
        deviceBean.setLiftControllerUnits(getUnitsAndChannels(device, deviceManagerMapper::getLiftControllerUnits,
                deviceManagerMapper::getLiftControllerChannels));

        deviceBean.setParkingSpaceUnits(getUnitsAndChannels(device, deviceManagerMapper::getParkingSpaceUnits,
                deviceManagerMapper::getParkingSpaceChannels));
        deviceBean.setLedPartitionUnits(getUnitsAndChannels(device, deviceManagerMapper::getLedPartitionUnits,
                deviceManagerMapper::getLedPartitionChannels));
        deviceBean.setEasUnits(getUnitsAndChannels(device, deviceManagerMapper::getEasUnits,
                deviceManagerMapper::getEasChannels));
        deviceBean.setAlarmSignalUnits(getUnitsAndChannels(device, deviceManagerMapper::getAlarmSignalUnits,
                deviceManagerMapper::getAlarmSignalChannels));


        deviceBean.setDoorSubControllers(doorSubControllerManager.getDoorSubControllers(deviceCode));

        this.supplementChannelInfo(deviceBean);

        //更新报警录像产生位置属性值
        DeviceStorageConfig deviceStorageConfig = deviceStorageConfigMapper.findByDeviceCode(deviceBean.getDeviceCode());
        deviceBean.setAlarmRecordPosition(deviceStorageConfig == null ? 
        		String.valueOf(3) : String.valueOf(deviceStorageConfig.getAlarmRecordPosition()));
        
        return deviceBean;
    }

    private <Unit extends AbstractUnit, Chn extends AbstractChannel> List<Unit> getUnitsAndChannels(
            Device device, Function<String, List<Unit>> unitFunction, Function<String, List<Chn>> channelFunction) {

        List<Unit> units = unitFunction.apply(device.getDeviceCode());
        if (CollectionUtils.isEmpty(units)) {
            return new ArrayList<>(0);
        }
        List<Chn> channels = channelFunction.apply(device.getDeviceCode());
        if (CollectionUtils.isEmpty(channels)) {
            return units;
        }

        final Map<Integer, Unit> map = new HashMap<>();
        List<Unit> list = units.stream().peek(AbstractUnit::initChannels).filter(t -> map.put(t.getSeq(), t) == null)
                .collect(Collectors.toList());

        channels.forEach(t -> {
            Optional.ofNullable(map.get(t.getUnitSeq())).ifPresent(a -> a.getChannels().add(t));
        });

        return list;
    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void initDeviceCache() {
        Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
        cache.clear(); //清空原有数据并重新填充
        // 先查询设备列表进行初始化
        List<Device> devices = deviceManagerMapper.getAll();
        if (null == devices || devices.isEmpty()) {
            return;
        }
        Map<Long, Organization> orgMap = new HashMap<>();
        List<Organization> orgs = organizationService.getOrganizations();
        if (null != orgs && !orgs.isEmpty()) {
            for (Organization org : orgs) {
                orgMap.put(org.getId(), org);
            }
        }
        // 设备编码和设备对象的映射
        Map<String, DeviceBean> deviceBeanMap = new HashMap<>();
        ConfigRSAKeyService configRSAKeyService = (ConfigRSAKeyService) SpringContextUtils
                .getBean(ConfigRSAKeyService.class);
        configRSAKeyService.getConfigByType(Constants.DEVICE_KEY_TYPE);
        for (Device device : devices) {
            DeviceBean bean = new DeviceBean().convertToDeviceBean(device);
            Organization org = orgMap.get(bean.getOrgId());
            if (null != org) {
                bean.setOrgName(org.getOrgName());
                bean.setOrgCode(org.getOrgCode());
            }
            bean.setOriginalOrgCode(bean.getOrgCode());

            // 初始化设备上的单元对象集合
            bean.setEncoderUnits(new ArrayList<>());
            bean.setDecoderUnits(new ArrayList<>());
            bean.setAlarmInputUnits(new ArrayList<>());
            bean.setAlarmOutputUnits(new ArrayList<>());
            bean.setAccessControlUnits(new ArrayList<>());
            bean.setPosUnits(new ArrayList<>());
            bean.setVirUnits(new ArrayList<>());
            bean.setLedUnits(new ArrayList<>());
            bean.setCviAlarmUnits(new ArrayList<>());
            bean.setBoxAlarmUnits(new ArrayList<>());
            bean.setAudioLightAlarmUnits(new ArrayList<>());
            bean.setLiftControllerUnits(new ArrayList<>());

            DeviceTimezone deviceTimezone = deviceTimezoneMapper.findByDeviceCode(device.getDeviceCode());
            if (deviceTimezone != null) {
                DeviceTimezoneBean deviceTimezoneBean = (DeviceTimezoneBean) EnhancedBeanUtils.createAndCopyToObject(deviceTimezone,
                        DeviceTimezoneBean.class, new String[]{"dstBeginTime", "dstEndTime"});

                deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(
                        deviceTimezone.getDstBeginDate(), deviceTimezone.getDstBeginTime()));
                deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(
                        deviceTimezone.getDstEndDate(), deviceTimezone.getDstEndTime()));
                bean.setTimezoneBean(deviceTimezoneBean);
            }

            deviceBeanMap.put(bean.getCode(), bean);
        }
        // 以下查询设备所有单元清单
        List<EncoderUnit> encoderUnits = deviceManagerMapper.getEncoderUnits("");
        List<DecoderUnit> decoderUnits = deviceManagerMapper.getDecoderUnits("");
        List<AlarmInputUnit> alarmInputUnits = deviceManagerMapper.getAlarmInputUnits("");
        List<AlarmOutputUnit> alarmOutputUnits = deviceManagerMapper.getAlarmOutputUnits("");
        List<AccessControlUnit> accessControlUnits = deviceManagerMapper.getAccessControlUnits("");
        List<PosUnit> posUnits = deviceManagerMapper.getPosUnits("");
        List<VirtualUnit> virUnits = deviceManagerMapper.getVirtualUnits("");
        List<LedUnit> ledUnits = deviceManagerMapper.getLedUnits("");
        List<CviAlarmUnit> cviAlarmUnits = deviceManagerMapper.getCviAlarmUnits("");
        List<BoxAlarmUnit> boxAlarmUnits = deviceManagerMapper.getBoxAlarmUnits("");
        List<AudioLightAlarmUnit> audioLightAlarmUnits = deviceManagerMapper.getAudioLightAlarmUnits("");
        List<LiftControllerUnit> liftControllerUnits = deviceManagerMapper.getLiftControllerUnits("");

        List<EncoderChannel> encoderChannels = deviceManagerMapper.getEncoderChannels("");
        List<DecoderChannel> decoderChannels = deviceManagerMapper.getDecoderChannels("");
        List<AlarmInputChannel> alarmInputChannels = deviceManagerMapper.getAlarmInputChannels("");
        List<AlarmOutputChannel> alarmOutputChannels = deviceManagerMapper.getAlarmOutputChannels("");
        List<AccessControlChannel> accessControlChannels = deviceManagerMapper.getAccessControlChannels("");
        List<PosChannel> posChannels = deviceManagerMapper.getPosChannels("");
        List<VirtualChannel> virChannels = deviceManagerMapper.getVirtualChannels("");
        List<LedChannel> ledChannels = deviceManagerMapper.getLedChannels("");
        List<CviAlarmChannel> cviAlarmChannels = deviceManagerMapper.getCviAlarmChannels("");
        List<BoxAlarmChannel> boxAlarmChannels = deviceManagerMapper.getBoxAlarmChannels("");
        List<AudioLightAlarmChannel> audioLightAlarmChannels = deviceManagerMapper.getAudioLightAlarmChannels("");
        List<LiftControllerChannel> liftControllerChannels = deviceManagerMapper.getLiftControllerChannels("");
        List<LiftControllerFloor> liftControllerFloors = deviceManagerMapper.getLiftControllerFloors("");

        if (CollectionUtils.isNotEmpty(liftControllerFloors) && CollectionUtils.isNotEmpty(liftControllerChannels)) {
            for (LiftControllerFloor fl : liftControllerFloors) {
                for (LiftControllerChannel c : liftControllerChannels) {
                    if (StringUtils.equals(c.getDeviceCode(), fl.getDeviceCode())) {
                        if (c.getSeq() == fl.getChannelSeq()) {
                            List<LiftControllerFloor> f = c.getLiftControllerFloors();
                            if (null == f) {
                                f = new ArrayList<>();
                                c.setLiftControllerFloors(f);
                            }
                            f.add(fl);
                        }
                    }
                }
            }
        }

        // 设备单元与通道数据结构化处理
        processUnitsAndChannels(deviceBeanMap, encoderUnits, encoderChannels, DeviceBean::getEncoderUnits);
        processUnitsAndChannels(deviceBeanMap, decoderUnits, decoderChannels, DeviceBean::getDecoderUnits);
        processUnitsAndChannels(deviceBeanMap, alarmInputUnits, alarmInputChannels, DeviceBean::getAlarmInputUnits);
        processUnitsAndChannels(deviceBeanMap, alarmOutputUnits, alarmOutputChannels, DeviceBean::getAlarmOutputUnits);
        processUnitsAndChannels(deviceBeanMap, accessControlUnits, accessControlChannels,
                DeviceBean::getAccessControlUnits);
        processUnitsAndChannels(deviceBeanMap, posUnits, posChannels, DeviceBean::getPosUnits);
        processUnitsAndChannels(deviceBeanMap, virUnits, virChannels, DeviceBean::getVirUnits);
        processUnitsAndChannels(deviceBeanMap, ledUnits, ledChannels, DeviceBean::getLedUnits);
        processUnitsAndChannels(deviceBeanMap, cviAlarmUnits, cviAlarmChannels, DeviceBean::getCviAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, boxAlarmUnits, boxAlarmChannels, DeviceBean::getBoxAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, audioLightAlarmUnits, audioLightAlarmChannels,
                DeviceBean::getAudioLightAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, liftControllerUnits, liftControllerChannels,
                DeviceBean::getLiftControllerUnits);
        // 查询并设置设备对象的老方法参数
        List<DeviceExt> exts = deviceManagerMapper.deviceExtSelector("");
        if (null != exts && !exts.isEmpty()) {
            for (DeviceExt ext : exts) {
                DeviceBean deviceBean = deviceBeanMap.get(ext.getDeviceCode());
                if (null == deviceBean) {
                    continue;
                }
                deviceBean.setExt(ext);
            }
        }
        Map<String, DeviceInfo> maps = deviceBeanMap.values().stream()
                .collect(Collectors.toMap(DeviceBean::getCode, DeviceBean::convertToDeviceInfo));

        // 更新VTH设备绑定的确认VTO设备号
    	for (Map.Entry<String, DeviceInfo> entry : maps.entrySet()) {
    		DeviceInfo deviceInfo = entry.getValue();
    		if(DeviceInfoUtil.isVTHDeviceInfo(deviceInfo)) {
    			List<String> codes = intercomDeviceManager.findSameRoomConfirmVTODevices(deviceInfo.getSipId());
    			deviceInfo.setBindingConfirmVtoDeviceCodes(codes);
    		}
    	}
    		
        cache.batchPut(maps);
    }

    private <Chn extends AbstractChannel, Unit extends AbstractUnit<Chn>> void processUnitsAndChannels(
            Map<String, DeviceBean> deviceBeanMap, List<Unit> units, List<Chn> channels,
            Function<DeviceBean, List<Unit>> function) {
        for (Unit unit : units) {
            DeviceBean device = deviceBeanMap.get(unit.getDeviceCode());
            if (null == device) {
                continue;
            }
            unit.initChannels();
            function.apply(device).add(unit);
        }

        for (Chn channel : channels) {
            DeviceBean device = deviceBeanMap.get(channel.getDeviceCode());
            List<Unit> list;
            if (null != device && !(list = function.apply(device)).isEmpty()) {
                for (Unit unit : list) {
                    if (unit.getSeq().equals(channel.getUnitSeq())) {
                        unit.getChannels().add(channel);
                    }
                }
            }
        }
    }

    @Override
    public DeviceInfo filterDeviceByUser(DeviceInfo deviceInfo, long userId) {
        if (deviceInfo == null) {
            return null;
        }
        List<DeviceInfo> deviceList = new ArrayList<>();
        deviceList.add(deviceInfo);
        return (DeviceInfo) ListUtils.safeGetFirstRecord(this.filterDeviceByUser(deviceList, userId));
    }

    @Override
    public List<DeviceInfo> filterDeviceByUser(List<DeviceInfo> deviceList, long userId) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return new ArrayList<>(0);
        }
        // 获取用户授权的通道编码清单
        Set<String> userChannelIds = UserDeviceCache.getInstance().getUserChannelList(userId);
        if (CollectionUtils.isEmpty(userChannelIds)) {
            return new ArrayList<>(0);
        }
        List<String> cloneUserChannelIds = new ArrayList<>(userChannelIds);
        Set<String> userDeviceCodes = new HashSet<>();
        for (String channelId : cloneUserChannelIds) {
            String deviceCode = channelId.split("\\$")[0];
            userDeviceCodes.add(deviceCode);
        }
        List<DeviceInfo> cloneDeviceList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceList) {
            if (!userDeviceCodes.contains(deviceInfo.getCode())) {
                continue;
            }
            String deviceJson = JSONObject.toJSONString(deviceInfo);
            DeviceInfo cloneDevice = JSONObject.parseObject(deviceJson, DeviceInfo.class); // 对象深拷贝复制,否则deviceInfo原对象将被修改

            this.filterUserChannelForCache(cloneDevice, cloneUserChannelIds);
            cloneDeviceList.add(cloneDevice);
        }
        return cloneDeviceList;
    }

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
            channelBean.setFloorNum(floorsNum);
            channelBean.setName(devName + "_" + (i + 1));

            fillCommonChannelInfo(channelBean, unitBean, i);
            channelBean.setChannelId(channelBean.getDeviceCode() + "$" + UnitType.LiftController.getType()
                    + "$" + 0 + "$" + channelBean.getSeq());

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



    public List<DeviceBean> getDeviceByDeviceCodes(String[] deviceCodes) {
        return findDeviceByCodes(Arrays.asList(deviceCodes));
    }

    /**
     * 根据设备编码，获取设备详细信息
     */
    public List<DeviceBean> getDeviceByCode(String deviceCodes){
        String []codes=deviceCodes.split(",");
        List<String> codeList = Arrays.asList(codes);
        List<Device> result =deviceManagerMapper.findByCodes(codeList);
        return DeviceBean.convertToDeviceBeanList(result);
    }

    /**
     * 获取设备的重置信息
     *
     * @param deviceCode 设备编码
     * @return DeviceResetInfo
     */
    public DeviceResetInfo getDeviceResetInfo(String deviceCode) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset.info", new Object[]{
                mac,
                userName,
                byInitStaus,
                manufacturer
        });
        DeviceResetInfo deviceResetInfo = GsonUtils.getAllFieldsGson().fromJson(result, DeviceResetInfo.class);
        if (deviceResetInfo.getResult() != null && deviceResetInfo.getResult()) {
            return deviceResetInfo;
        }
        logger.error("get device reset info fail , result :" + result);
        String errorMsg = ServiceUtils.getErrCode(String.valueOf(deviceResetInfo.getError()));
        throw new ValidationException(errorMsg);
    }

    /**
     * 重置设备密码
     *
     * @param deviceCode   设备编码
     * @param securityCode 安全码
     * @param loginPass    登陆密码
     */
    public void resetDevicePassword(String deviceCode, String securityCode, String loginPass) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String pwdResetWay = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset", new Object[]{
                mac,
                userName,
                loginPass,
                securityCode,
                byInitStaus,
                manufacturer,
                pwdResetWay
        });
        SosoResult sosoResult = GsonUtils.getAllFieldsGson().fromJson(result, SosoResult.class);
        if (!sosoResult.getResult()) {
            logger.error("reset device password fail , result :" + result);
            String errorMsg = ServiceUtils.getErrCode(String.valueOf(sosoResult.getError()));
            throw new ValidationException(errorMsg);
        }
    }

    public String exportAuthInfo(String deviceCodes) {
        if (StringUtils.isEmpty(deviceCodes)) {
            return null;
        }
        Element root = DocumentHelper.createElement("rstinfo");
        Document document = DocumentHelper.createDocument(root);

        Element version = root.addElement("version");
        version.setText("1");

        Element userinfo = root.addElement("userinfo");
        Element ip = userinfo.addElement("ip");
        ip.setText("127.0.0.1");

        Element mac = userinfo.addElement("mac");
        mac.setText("0:0:0:0");

        Element create = root.addElement("create");
        create.setText("1970");

        Element devicelist = root.addElement("devicelist");
        String[] deviceCodeArr = deviceCodes.split(",");
        for (String deviceCode : deviceCodeArr) {
            String qrCode = deviceCode;
            Element device = devicelist.addElement("device");
            device.setText(qrCode);
        }
        return XMLUtils.formatXML(document);
    }

    public void importAuthInfo(String authFile, String loginPass) {
        try {
            // 禁止DOCTYPE声明，防止外部实体注入
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = reader.read(new StringReader(authFile));
            Element root = document.getRootElement();
            Element deviceList = root.element("devicelist");
            List<Element> devices = deviceList.elements("device");
            if (devices != null) {
                for (Element device : devices) {
                    List<Element> codeList = device.elements("code");
                    Element codeEle = ListUtils.safeGetLastRecord(codeList);
                    if (null == codeEle) {
                        continue;
                    }
                    String securityCode = codeEle.getTextTrim();
                    resetDevicePassword("", securityCode, loginPass);
                }
            }
        } catch (Exception e) {
            logger.error("import auth info fail", e);
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new BusinessException("import auth info fail");
        }
    }


    @Override
    public com.lanlavo.admin.biz.device.util.DeviceChannelInfo getDeviceChannelInfoFromSoso(DeviceBean deviceBean) {
        String channelMsg = getChannelMsgFromSoso(deviceBean);
        DeviceCategory deviceCategory = DeviceCategory.getByCode(deviceBean.getCategory());
        if (StringUtils.isBlank(channelMsg) || deviceCategory == null) {
            return null;
        }
        // 处理通道信息
        return resolveChannelMsg(channelMsg, deviceCategory);
    }

    private String getChannelMsgFromSoso(DeviceBean deviceBean) {
        DeviceCategory deviceCategory = DeviceCategory.getByCode(deviceBean.getCategory());
        if (deviceCategory == null) {
            throw new SosoException("device category is null");
        }
        String channelMsg;
        try {
            StringBuilder urlSuffix = getManufacturerAttrIfNeed(deviceCategory, deviceBean.getManufacturer());
            String deviceIp = deviceBean.getIp();
            Integer devicePort=deviceBean.getPort();
            if (deviceBean.isAddTypeSn() || deviceBean.isAddTypeRegist()) {
                DeviceInfo deviceInfo = deviceBean.convertToDeviceInfo();
                deviceIp = DeviceInfoUtil.getDeviceProxyIp(deviceInfo);
                devicePort = DeviceInfoUtil.getDeviceProxyPort(deviceInfo);
            }
            Integer operatorType = deviceBean.getOpertorType() != null ? deviceBean.getOpertorType() : TrueFalse.FALSE.getIntCode();
            channelMsg = InterfaceInvokeUtil.getInstance().getDeviceInfoFromSoso(deviceBean
                            .getVideoServerCode(), "device.auto.search.url.channel", urlSuffix.toString(),
                    true, deviceIp, String.valueOf(devicePort), deviceBean.getLoginName(),
                    EnhancedStringUtils.encoderByBase64(deviceBean.getLoginPass()), deviceCategory.getCategoryStr(), operatorType, 1);
        } catch (Exception e) {
            throw new SosoException("get channels info fail", e);
        }
        if (channelMsg.contains("\"error\" : ")) {
            logger.error("get channels info fail : " + channelMsg);
            String errCode = getErrCode(channelMsg);
            throw new SosoException(errCode, "get channels info fail");
        }
        return channelMsg;
    }

    private com.lanlavo.admin.biz.device.util.DeviceChannelInfo resolveChannelMsg(String channelMsg, DeviceCategory deviceCategory) {
        if (StringUtils.isBlank(channelMsg) || deviceCategory == null) {
            return null;
        }

        com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo = JSON.parseObject(channelMsg, com.lanlavo.admin.biz.device.util.DeviceChannelInfo.class);
        String model = deviceChannelInfo.getModel();
        String sosoType = deviceChannelInfo.getType();
        Integer vtoDeviceType = deviceChannelInfo.getVtoDeviceType();
        Integer vtoType = deviceChannelInfo.getVtoType();
        Integer subType = deviceChannelInfo.getSubType();
        SosoType2DeviceType sosoType2DeviceType = SosoType2DeviceType.getSosoType2DeviceType(sosoType, model);

        if (sosoType2DeviceType != null) {
            deviceChannelInfo.setCategory(sosoType2DeviceType.getCategory());
            deviceChannelInfo.setType(sosoType2DeviceType.getDeviceType());
            if (DeviceCategory.ACCESS_CONTROL.getCategoryStr().equals(sosoType2DeviceType.getCategory()) &&
                    subType != null && subType == 2) {
                //如果是门禁二代设备
                deviceChannelInfo.setType(DeviceType.ACCESS_CONTROL_2ND.getCode().toString());
            }
        }
        if (sosoType.equals(SosoType2DeviceType.INTERCOM_VTO_FENCE.getType())) {
            /**
             * VTO确认机/orVTO户户通则更换type
             * vtoDeviceType 5为VTO确认机
             */
            if (null != vtoDeviceType && vtoDeviceType == 5) {
                deviceChannelInfo.setType(DeviceType.VTO_CONFIRM.getCode() + "");
            } else if (null != vtoType && vtoType == 1) {
                deviceChannelInfo.setType(DeviceType.VTO_UNIT.getCode() + "");
            } else {
                deviceChannelInfo.setType(DeviceType.VTO_FENCE.getCode() + "");
            }
        }
        /**
         * 判断门禁二代VTO设备类型
         */
        if (SosoType2DeviceType.NET_BSC_SERIAL.getType().equals(sosoType) &&
                Constants.VTO_DEVICE_TYPE.equals(vtoDeviceType)) {
            if (Constants.VTO_UNIT_TYPE.equals(vtoType)) {
                deviceChannelInfo.setType(DeviceType.ACCESS_VTO_UNIT_2ND.getCode() + "");
            } else if (Constants.VTO_FENCE_TYPE.equals(vtoType)) {
                deviceChannelInfo.setType(DeviceType.ACCESS_VTO_FENCH_2ND.getCode() + "");
            }
        }
        deviceChannelInfo.formatNames();
        // 探测到雷达信息，补充查询雷达配置
        if (SosoType2DeviceType.NET_RADAR.getType().equals(sosoType)) {
            getRealRadarInfo(deviceChannelInfo);
        }
        return deviceChannelInfo;
    }

    @Transactional
    public boolean updateSearchStatus(String deviceCode, Integer searchStatus) {
        if (StringUtils.isBlank(deviceCode) || searchStatus == null) {
            return false;
        }
        try {
            deviceManagerMapper.updateSearchStatus(deviceCode, searchStatus);
        } catch (Exception e) {
            logger.error("update device searchStatus fail", e);
            return false;
        }
        return true;
    }

    public List<String> getUnSearchedDeviceCodes() {
        List<String> deviceCodeList = deviceManagerMapper.getUnSearchedDeviceCodes(TrueFalse.FALSE.getIntCode());
        return deviceCodeList != null ? deviceCodeList : new ArrayList<>(0);
    }

    @Transactional
    public DeviceUsageBean deleteDeviceById(Long id) {
        DeviceBean deviceBean = findById(id);
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean, null);
        if (deviceUsageBean == null) {
            //删除视频对讲设备或者VTO门口机时，需要从对讲组中删除
            if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory())
                    || DeviceType.isDoorVTO(deviceBean)) {
                InterfaceInvokeUtil.getInstance()
                        .deleteIntercomDevFromGroup(deviceBean.getCode(), deviceBean.getId(),
                                deviceBean.getCategory(), deviceBean.getType());
                // 删除VTO确认机通知信令服务器
                if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                        && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                    vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
                }
            }
        }
        return deviceUsageBean;
    }

    @Override
    @Transactional
    public DeviceUsageBean deleteDevice(DeviceBean deviceBean, Integer mode) {
        if (!Constants.FORCE_MODE.equals(mode)) {
            DeviceUsageBean deviceUsageBean = getDeviceUsageInfo(deviceBean);
            if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
                return deviceUsageBean;
            }
            parkSpaceMapper.deleteByDeviceCode(deviceBean.getDeviceCode());
            ledPartitionMapper.deleteByDeviceCode(deviceBean.getCode());
            accessAuthorityMapper.deleteTasksByDeviceCode(deviceBean.getDeviceCode());
            accessAuthorityMapper.deleteFailureRecordsByDeviceCode(deviceBean.getDeviceCode());
            accessAuthorityMapper.deletePersonSnapshotsByDeviceCode(deviceBean.getDeviceCode());
            if (getAccessPointUnitType(deviceBean) != null) {
                InterfaceInvokeUtil.getInstance().deletePointByDeviceCode(deviceBean.getCode());
            }
        } else {
            DeviceUsageBean deviceUsageBean = getForceDeviceUsageInfo(deviceBean);
            if (deviceUsageBean != null && deviceUsageBean.isForceUsed()) {
                return deviceUsageBean;
            }
            deviceSynchronizationDeleteServiceHandler.handlerDelete(deviceBean);
            deviceAsynchronousDeleteServiceHandler.put(deviceBean);
        }

        deleteDeviceRelationInfos(Collections.singletonList(deviceBean.getCode()));

        resourceBindingService.deleteBindChannelWhenDeletingDevice(Collections.singletonList(deviceBean));
        if (DeviceCategory.OTHER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            this.radarRegionMapper.deleteByDeviceCode(deviceBean.getCode());
        }
        this.resourceGisRelationMapper.deleteByDeviceCode(deviceBean.getCode());

        // 如果是门禁设备，删除通道读头进出缓存
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            this.accessControlChannelManager.deleteAcsChannelReader1InOutCache(deviceBean.getAccessControlUnits());
            // 如果是报警主机，删除报警主机
        } else if (DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())) {
            InterfaceInvokeUtil.getInstance().deleteAlarmHost(deviceBean.getCode());
        }
        // 删除人脸
        if (DeviceInfoUtil.isFaceRecognitionFunctions(deviceBean.getDeviceCode())) {
            NotifyFaceRepository repository = new NotifyFaceRepository();
            repository.notifyDelete(deviceBean.getCode());
        }
        if (isNeedToDevStorageConfig(deviceBean.getCategory(), deviceBean.getType())) {
            deviceStorageConfigService.deleteByDeviceCode(deviceBean.getDeviceCode());
        }
        // 删除有关的设备中心升级任务
        List<String> taskIds = deviceUpgradeMapper.getUpgradeTaskIdsByDeviceCode(deviceBean.getDeviceCode());
        if (!org.springframework.util.CollectionUtils.isEmpty(taskIds)) {
            deviceUpgradePlanService.batchDeleteUpgradeTaskForDevices(taskIds.stream().collect(Collectors.joining(",")));
        }

        // 删除有层数的设备层数信息
        parkSpaceMapper.deleteLayerByDevice(deviceBean.getDeviceCode());
        // 如果是DVR、NVR或IVSS编码设备，删除OMC数据
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory()) && (DeviceType.DVR.getCodeStr().equals(deviceBean.getType()) || DeviceType.NVR.getCodeStr().equals(deviceBean.getType()) || DeviceType.IVSS.getCodeStr().equals(deviceBean.getType()))) {
            omcService.deleteOmcData(deviceBean);
        }
        // 删除雷达可视化监控区域
        if (DeviceCategory.OTHER_DEVICE.getCategory().equals(deviceBean.getCategory()) && DeviceType.RADAR.getCodeStr().equals(deviceBean.getType())) {
            BaseCache baseCache = SpringContextUtils.getBean(BaseCache.class);
            String channelId = ChannelIdUtils.toChannelId(deviceBean.getDeviceCode(), UnitType.Virtual.getType(), 0, 0);
            baseCache.hashDelete(CacheName.RADAR_REGION_CONFIG.getName(), channelId);
        }

        // 删除门禁设备的提取时间配置
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())){
            this.deviceManagerMapper.deleteAcsExtractTime(deviceBean.getDeviceCode());
        }
        return null;
    }

    @Override
    @Transactional
    @LicenseCheck
    public void addDevice(DeviceBean deviceBean) {
        createOrUpdateDevice(deviceBean);
    }

    @Override
    @Transactional
    public void addDeviceWithChannelInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        if ("sn".equals(deviceBean.getAddType())) {
            if ("0".equals(configService.getP2PEnableConfig())) {
                throw new BusinessException(ReturnCode.ERROR_ADD_DEVICE_DISABLE_P2P.getCodeStr(),
                        ErrorCode.ERROR_P2P_SERVER_DISABLE, ErrorCode.ERROR_P2P_SERVER_DISABLE);
            }
            deviceBean.setLoginType(LoginType.P2P.getType());
            deviceBean.setSn(deviceBean.getRegistDeviceCode());
            DeviceBean bean = this.getDeviceInfoFromP2PServer(deviceBean.getVideoServerCode(), deviceBean.getSn());
            if (bean != null) {
                deviceBean.setIp("");
                if (bean.getPort() != null) {
                    deviceBean.setPort(bean.getPort());
                }
                if (!StringUtil.isBlank(bean.getType())) {
                    deviceBean.setType(bean.getType());
                }
                if (!StringUtil.isBlank(bean.getSn())) {
                    deviceBean.setSn(bean.getSn());
                }
                if (!StringUtil.isBlank(bean.getManufacturerName())) {
                    deviceBean.setManufacturerName(bean.getManufacturerName());
                }
            }
        }
        if (deviceChannelInfo != null
                && (DeviceInfoUtil.supportGenerateChannelFromSoso(deviceBean))) {
            //设置设备为已探测状态
            deviceBean.setSearchStatus(TrueFalse.TRUE.getIntCode());
            //根据探测到的通道信息生成单元和通道
            generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfo, deviceBean.isCorrectDeviceType());
        } else {
            DeviceManagerServiceImpl.this.generateUnitAndChannels(deviceBean);
        }
        StreamTypeFactory.generateStreamType(deviceBean);
        SpringContextUtils.getBean(DeviceManagerService.class).addDevice(deviceBean);
    }

    @Override
    @Transactional
    @LicenseCheck
    public void updateDevice(DeviceBean deviceBean) {
        updateDeviceInner(deviceBean);
    }


    @Override
    public DeviceUsageBean getDeviceUsageInfo(DeviceBean deviceBean) {
        if (deviceBean == null || StringUtils.isBlank(deviceBean.getCode())) {
            return null;
        }
        String deviceCode = deviceBean.getCode();
        //存储计划
        List<String> storageChannels = getBindChannelsWithPlanByDeviceCode(deviceCode);

        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteDevRelation(deviceBean);
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByDevice(deviceCode);
        List<String> alarmSourceCombinationNodes =alarmPlanManagerService.getAlarmSourcesCombinationDeleteDevRelation(deviceBean);

        Set<String> ruleGroups = intelligenceAnalysisRuleGroupService.getRuleGroupNameByDeviceChannels(deviceCode, null);

        DoorUsageInfoBean doorUsageInfoBean = null;
        List<String> parkingLots = null;
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        VisitorUsageInfo visitorUsageInfo = visitorService.getVisitorUsageInfo(deviceCode);
        //设备升级计划
        List<String> deviceUpgradePlans = deviceUpgradeMapper.getUpgradeUsageInfo(deviceCode);
        //当前设备是否正在人脸布控
        boolean isControlFace = faceCache.isDeviceControlling(deviceCode);
        //门禁/梯控/前端设备
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory())) {
            //  门禁是否和访客有关联
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
        }
        if (DeviceCategory.LIFT_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory())) {
            // 梯控和访客有关联
            liftControllerUsageInfo = InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfo(deviceCode);
        }
        if (DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory.getByCode(deviceBean.getCategory()) &&
                (String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType())
                        || String.valueOf(DeviceType.VTO_FENCE.getCode()).equals(deviceBean.getType()))) {
            // VTO和访客有关联
            // 二次判断，保证只有VTO装置和室外机才需要查询访客
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
            // 获取停车场
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        // 出入口/车牌识别/检测功能的编码器，获取停车场
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())
                && (DeviceInfoUtil.isEncoderEntranceFunctions(deviceBean.getCode())
                || DeviceInfoUtil.isEncoderANPRFunctions(deviceBean.getCode())
                || DeviceInfoUtil.isDetectionFunctions(deviceCode))) {
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }

        if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        if (DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            parkingLots = InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }

        List<String> sourceNames = deviceCacheService.getSourceNamesByCode(alarmSourceNodes);
        if (CollectionUtils.isNotEmpty(alarmSourceCombinationNodes)) {
            alarmSourceCombinationNodes.removeAll(sourceNames);
            sourceNames.addAll(alarmSourceCombinationNodes);
        }
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(sourceNames);
        deviceUsageBean.setVideoWalls(videoWallNames == null ? null : videoWallNames.stream().distinct().collect(Collectors.toList()));
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(parkingLots);
        deviceUsageBean.setRuleGroups(ruleGroups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setDeviceUpgradePlans(deviceUpgradePlans);
        deviceUsageBean.setControlFace(isControlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());

        return deviceUsageBean;
    }


    /**
     * 梯控控制器(只生成一个unit，通道数由参数指定)
     *
     * @param deviceBean 设备bean
     * @param channelCount 梯控通道数
     */
    private void generateLiftControlChannel(DeviceBean deviceBean, int channelCount) {
        if (deviceBean == null || channelCount <= 0) {
            return;
        }
        Map<Integer, LiftControllerChannel> channelBeanMap = deviceBean.getChannelBeanMap(
                UnitType.LiftController);
        List<LiftControllerUnit> liftUnits = new ArrayList<>();
        LiftControllerUnit liftControllerUnit = new LiftControllerUnit();
        liftControllerUnit.setChannelsCount(channelCount);
        fillCommonUnitInfo(liftControllerUnit, deviceBean);
        List<LiftControllerChannel> liftControllerChannels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            LiftControllerChannel channel = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new LiftControllerChannel();
            channel.setOn(true);
            channel.setName(deviceBean.getName() + "_" + (i + 1));
            channel.setSeq(i);
            channel.setSn(String.valueOf(i));//sn为从0开始的连续数字
            fillCommonChannelInfo(channel, liftControllerUnit, i);
            String channelId = channel.getDeviceCode() + "$" + UnitType.LiftController.getType() + "$" + channel.getSeq() + "$" + i;
            channel.setChannelId(channelId);
            liftControllerChannels.add(channel);
        }
        liftControllerUnit.setChannels(liftControllerChannels);
        liftUnits.add(liftControllerUnit);

        deviceBean.setLiftControllerUnits(liftUnits);
    }


    @Override
    public DeviceUsageBean getForceDeviceUsageInfo(DeviceBean deviceBean) {
        if (deviceBean == null || StringUtils.isBlank(deviceBean.getCode())) {
            return null;
        }
        String deviceCode = deviceBean.getCode();

        DoorUsageInfoBean doorUsageInfoBean = null;
        //门禁/VTO设备
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory()) ||
                (DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory.getByCode(deviceBean.getCategory()) &&
                        (String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType())
                                || String.valueOf(DeviceType.VTO_FENCE.getCode()).equals(deviceBean.getType())))) {
            //  门禁是否和访客有关联
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getForceDoorUsageInfo(deviceCode);
        }

        //当前设备是否正在人脸布控
        boolean isControlFace = faceCache.isDeviceControlling(deviceCode);

        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setControlFace(isControlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());

        return deviceUsageBean;
    }

    /**
     * 获取通道被使用的情况
     */
    private DeviceUsageBean getChnsUsageInfo(DeviceBean deviceBean) {
        if (deviceBean == null || StringUtils.isEmpty(deviceBean.getCode())
                || deviceBean.getGroupedChannelBeans() == null
                || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans() == null
                || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans().isEmpty()) {
            return null;
        }

        GroupedChannelBeans groupedChannelBeans = deviceBean.getGroupedChannelBeans();

        Set<String> parkingLots = new HashSet<>();
        HashSet<String> ruleGroups = new HashSet<>();
        Map<String, List<String>> map = InterfaceInvokeUtil.getInstance().getDeviceUseChannelIds(deviceBean.getDeviceCode());
        boolean iscontrolFace = faceCache.isDeviceControlling(deviceBean.getDeviceCode());
        VisitorUsageInfo visitorUsageInfo = new VisitorUsageInfo();

        List<String> updateParkingLotChannelIds = new ArrayList<>();
        List<Integer> updatePeopleFlowCameraChannelList = new ArrayList<>();
        List<AbstractChannel> updateEncoderChannelBeanList = Optional.ofNullable(groupedChannelBeans.getUpdatedChannelBeans(EncoderChannel.class)).orElseGet(() -> new ArrayList<>());
        // 编码器-更改通道功能(需去检测是否存在人脸抓拍/出入口检测功能)
        for (AbstractChannel object : updateEncoderChannelBeanList) {
            EncoderChannel channelBean = (EncoderChannel) object;
            if (channelBean.getCapabilityChange()) {
                // 人脸抓拍功能改变 获取引用人脸抓拍的规则组
                if (!(ChannelCapability.hasCapability(channelBean.getCapability(), ChannelCapability.PEOPLE_FLOW_CAMERA))) {
                    updatePeopleFlowCameraChannelList.add(channelBean.getSeq());
                }
                // 出入口检测功能改变 获取引用出入口检测的访客和停车场
                if (!(ChannelCapability.hasCapability(channelBean.getCapability(), ChannelCapability.ENTRANCE_DETECTION))) {
                    updateParkingLotChannelIds.add(channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq());
                }
            }
        }
        if (CollectionUtils.isNotEmpty(updateParkingLotChannelIds)) {
            parkingLots.addAll(getUseParkingLots(updateParkingLotChannelIds, Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            visitorService.getVisitorUsageInfo(updateParkingLotChannelIds, visitorUsageInfo);
        }
        if (CollectionUtils.isNotEmpty(updatePeopleFlowCameraChannelList)) {
            ruleGroups.addAll(intelligenceAnalysisRuleGroupService.getRuleGroupNameByDeviceChannels(deviceBean.getDeviceCode(), updatePeopleFlowCameraChannelList));
        }

        // 删除的车位检测通道，占用了停车场
        List<AbstractChannel> deleteParkingSpaceChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(ParkingSpaceChannel.class);
        List<AbstractChannel> deleteLedPartitionChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(LedPartitionChannel.class);
        List<String> parkingChannels = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deleteParkingSpaceChannelBeanList)) {
            parkingChannels.addAll(deleteParkingSpaceChannelBeanList.stream().map(x -> ChannelIdUtils.toChannelId(x.getDeviceCode(), x.getUnitType(), x.getUnitSeq(), x.getChannelSeq())).collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(deleteLedPartitionChannelBeanList)) {
            parkingChannels.addAll(deleteLedPartitionChannelBeanList.stream().map(x -> ChannelIdUtils.toChannelId(x.getDeviceCode(), x.getUnitType(), x.getUnitSeq(), x.getChannelSeq())).collect(Collectors.toList()));
        }
        if(CollectionUtils.isNotEmpty(parkingChannels)){
            parkingLots.addAll(getUseParkingLots(parkingChannels, Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
        }

        // 删除的编码器通道，占用了停车场，规则组，访客
        List<AbstractChannel> deleteEncoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(EncoderChannel.class);
        List<String> encoderChnIdList = null;
        if (!CollectionUtils.isEmpty(deleteEncoderChannelBeanList)) {
            encoderChnIdList = new ArrayList<>();
            updatePeopleFlowCameraChannelList = new ArrayList<>();
            for (AbstractChannel channelBean : deleteEncoderChannelBeanList) {
                encoderChnIdList.add(channelBean.getNodeCode());
                updatePeopleFlowCameraChannelList.add(channelBean.getSeq());
            }
            parkingLots.addAll(getUseParkingLots(encoderChnIdList, Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            ruleGroups.addAll(intelligenceAnalysisRuleGroupService.getRuleGroupNameByDeviceChannels(deviceBean.getDeviceCode(), updatePeopleFlowCameraChannelList));
            List<String> deleteEncoderChannelIds = new ArrayList<>();
            deleteEncoderChannelBeanList.forEach(channelBean -> deleteEncoderChannelIds.add(channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq()));
            visitorService.getVisitorUsageInfo(deleteEncoderChannelIds, visitorUsageInfo);
        }
        //删除停车场图层关联的通道
        if(!CollectionUtils.isEmpty(encoderChnIdList)){
            parkSpaceMapper.deleteLayerChannels(encoderChnIdList);
        }
        //删除的解码器，占用了视频墙的解码器通道或分屏
        List<AbstractChannel> deleteDecoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(DecoderChannel.class);
        List<Integer> decoderChannelSeqs = null;
        if (CollectionUtils.isNotEmpty(deleteDecoderChannelBeanList)) {
            decoderChannelSeqs = new ArrayList<>();
            for (AbstractChannel channelBean : deleteDecoderChannelBeanList) {
                decoderChannelSeqs.add(channelBean.getSeq());
            }
        }


        String deviceCode = deviceBean.getCode();
        //存储计划
        List<String> storageChannels = getBindChannelsWithPlanByChannelIds(encoderChnIdList);

        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteChnsRelation(deviceBean);
        List<String> alarmCombinationSourceNodes = alarmPlanManagerService.getAlarmCombinationSourcesDeleteChnsRelation(deviceBean);
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByChannelIds(deviceCode, decoderChannelSeqs);

        DoorUsageInfoBean doorUsageInfoBean = null;
        //删除的门禁通道，获取访客和门禁的引用情况
        List<AbstractChannel> deleteAccessControlChannelList = groupedChannelBeans.getDeletedChannelBeans(AccessControlChannel.class);
        if (CollectionUtils.isNotEmpty(deleteAccessControlChannelList)) {
            List<String> deleteeAccessControlChannelIds = new ArrayList<>();
            deleteAccessControlChannelList.forEach(channelBean -> deleteeAccessControlChannelIds.add(channelBean.getDeviceCode() + "$7$0$" + channelBean.getSeq()));
            visitorService.getVisitorUsageInfo(deleteeAccessControlChannelIds, visitorUsageInfo);
            doorUsageInfoBean = InterfaceInvokeUtil.getInstance().getAccessControlUsageInfoByChannelId(deleteeAccessControlChannelIds);
        }

        //删除的梯控通道，获取梯控的引用情况
        List<AbstractChannel> deleteLiftControllChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(LiftControllerChannel.class);
        List<String> deleteLiftControllChannelIds = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelBeanList)) {
            deleteLiftControllChannelIds = new ArrayList<>();
            for (AbstractChannel channelBean : deleteLiftControllChannelBeanList) {
                deleteLiftControllChannelIds.add(deviceCode + "$50$0$" + channelBean.getSeq());
            }
        }
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelIds)) {
            liftControllerUsageInfo = InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfoByChannelId(deleteLiftControllChannelIds);
        }

        List<String> sourceNames = deviceCacheService.getSourceNamesByCode(alarmSourceNodes);
        if (CollectionUtils.isNotEmpty(alarmCombinationSourceNodes)) {
            alarmCombinationSourceNodes.removeAll(sourceNames);
            sourceNames.addAll(alarmCombinationSourceNodes);
        }

        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setDeviceName(deviceBean.getName());
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(sourceNames);
        deviceUsageBean.setVideoWalls(videoWallNames);
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(new ArrayList<>(parkingLots));
        deviceUsageBean.setRuleGroups(ruleGroups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setControlFace(iscontrolFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }

    private List<String> getUseParkingLots(List<String> channelIds, Map<String, List<String>> map) {
        List<String> parkingLots = new ArrayList<>();
        if(!map.isEmpty()){
            Iterator<Map.Entry<String, List<String>>> entries = map.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<String, List<String>> entry = entries.next();
                String key = entry.getKey();
                List<String> value = entry.getValue();
                channelIds.forEach(channel -> {
                    if (value.contains(channel)) {
                        parkingLots.add(key);
                    }
                });
            }
        }
        return parkingLots.stream().distinct().collect(Collectors.toList());
    }

    private String getErrCode(String errorJsonMsg) {
        return errorJsonMsg.split(":")[1].split("}")[0].trim();
    }


    /**
     * 设备名称超长时按通道数截取
     *
     * @param deviceBean 设备bean
     * @param channelCount 通道数
     */

    private String formatDeviceName(DeviceBean deviceBean, Integer channelCount) {
        String deviceName = deviceBean.getName();
        if (deviceName.length() <= 45) {
            return deviceName;
        }
        if (channelCount == null) {
            return deviceName;
        }
        String s = deviceName + "_" + channelCount.toString();
        int length = s.length();
        if (length > 50) {
            return deviceName.substring(0, 100 - length);
        }
        return deviceName;
    }

    private String formatChannelName(String channelName) {
        if (StringUtil.isBlank(channelName)) {
            return "";
        }
        int length = channelName.length();
        if (length > 50) {
            return channelName.substring(0, 50);
        }
        return channelName;
    }

    private String formatChannelName(String channelName, Integer seq) {

        if (StringUtil.isBlank(channelName)) {
            return "";
        }

        if (channelName.length() <= 45) {
            return channelName;
        }

        if (seq == null) {
            return channelName;
        }

        String newChannelName = channelName + "_" + seq.toString();
        int len = newChannelName.length();

        if (len <= 50) {
            return channelName;
        } else {

            return channelName.substring(0, 100 - len);
        }
    }

    /**
     * 生成编码器单元及其视频通道
     */
    private void generateEncoderChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean supported) {

        if (deviceBean == null) {
            return;
        }
        if (!supported) {

            return;
        }

        if (channelsCount < 0) {
            channelsCount = 0;
        }

        Map<Integer, EncoderChannel> deviceBeanChannelsBeanMap = deviceBean.getChannelBeanMap(UnitType.Encoder);
        DeviceType deviceType = deviceBean.getDeviceType();
        String devName = formatDeviceName(deviceBean, channelsCount);
        List<EncoderUnit> units = new ArrayList<>();
        EncoderUnit unitBean = new EncoderUnit();
        unitBean.setChannelsCount(channelsCount);

        if (channelInfo != null && channelInfo.getAssistStream() != null) {
            unitBean.setAssistStream(channelInfo.getAssistStream());
        } else {
            unitBean.setAssistStream(Constants.DEFAULT_STREAM_TYPE);
        }
        //海康设备使用主码流
        if (deviceBean.isHaikangDevice()) {
            unitBean.setAssistStream(Constants.STREAM_TYPE_MAIN);
        }
        //零通道编码信息
        if (channelInfo != null && channelInfo.getZeroChnEncode() != null) {
            int zeroChnEncode;

            try {
                zeroChnEncode = Integer.parseInt(channelInfo.getZeroChnEncode());
            } catch (Exception e) {
                zeroChnEncode = TrueFalse.FALSE.getIntCode();
            }

            unitBean.setZeroChnEncode(zeroChnEncode);
        }

        fillCommonUnitInfo(unitBean, deviceBean);

        boolean ivs = DeviceType.IVS == deviceType;
        Integer is = 1;
        List<EncoderChannel> channels = new ArrayList();

        for (int i = 0; i < channelsCount; ++i) {
            //将从设备拿到的通道信息拼接给channelBean，然后把channelBean添加到通道列表中

            EncoderChannel channelBean = new EncoderChannel();

            if (ivs) {
                channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
            }

            if (channelInfo != null && channelInfo.getEncoderChannels() != null) {

                String isModel = channelInfo.getModel() != null ? channelInfo.getModel() : "";

                /**
                 * 此处空间分配，存在风险：比如某设备的内部并没有为某一通道分配空间
                 * 那么映入channelInfo读取时要看下有没有索引，才返回camera对象，否则为空
                 */
                if (!channelInfo.getEncoderChannels().isEmpty() && i < channelInfo.getEncoderChannels().size()) {

                    CameraBean _camera = channelInfo.getEncoderChannels().get(i);

                    if (_camera != null) {
                        Integer index = NumberUtils.toInt(_camera.getChannelSeq(), i);
                        if(deviceBeanChannelsBeanMap.containsKey(index)){
                            channelBean = deviceBeanChannelsBeanMap.get(index);
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelName())) {
                            //依此名称为准
                            channelBean.setName(_camera.getChannelName());
                        }

                        if (_camera.getCameraFunctions() != null) {
                            Integer cameraFunctions = _camera.getCameraFunctions();
                            if (5 == cameraFunctions.intValue()) {
                                cameraFunctions = 1;
                            }
                            channelBean.setCameraFunctions(cameraFunctions);

                            // 将摄像机功能与'ChannelCapability'进行转换
                            List<CameraFunction> cameraFunctionList = CameraFunction.convertToCameraFunctions(cameraFunctions);
                            if (CollectionUtils.isNotEmpty(cameraFunctionList)) {
                                for (CameraFunction cameraFunction : cameraFunctionList) {
                                    channelBean.addCapability(cameraFunction.getChannelCapability());
                                }
                            }
                        }

                        if (StringUtils.isNotBlank(_camera.getCameraType())) {
                            channelBean.setCameraType(_camera.getCameraType());
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelSeq())) {
                            channelBean.setSeq(NumberUtils.toInt(_camera.getChannelSeq(), null));
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelType())) {
                            channelBean.setChannelRemoteType(_camera.getChannelType());
                        }

                        if (StringUtils.isNotBlank(_camera.getChannelSubtype())) {
                            channelBean.setChannelSubtype(_camera.getChannelSubtype());

                            if ("1".equals(_camera.getChannelSubtype()) || "2".equals(_camera.getChannelSubtype())) {
                                channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                            }
                        }
                        //设备是IPC并且型号包含FR人脸识别，就添加FaceFunction.RECOGNITION
                        if (DeviceType.IPC == deviceType) {
                            if (StringUtils.containsIgnoreCase(isModel, "FR")) {
                                channelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
                            } else if (StringUtils.containsIgnoreCase(isModel, "FD")) {
                                channelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_DETECTION);
                            }
                        }
                        //设备是IPC或者NVR，并且型号包含Smart，就添加ChannelCapability.INTELLIGENCE_ALARM
                        if (Arrays.asList(DeviceType.IPC, DeviceType.NVR).contains(deviceType) && StringUtils.containsIgnoreCase(isModel, "Smart")) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }
                        //设备是TC，就添加ChannelCapability.INTELLIGENCE_ALARM
                        if (DeviceType.TC == deviceType) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }
                        //设备是IVS，就添加ChannelCapability.INTELLIGENCE_ALARM
                        if (DeviceType.IVS == deviceType) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }
                        //主子追踪
                        if (is.equals(channelInfo.getMainSub()) && "1".equals(channelBean.getCameraType())) {
                            channelBean.addCapability(ChannelCapability.MAIN_SUB_TRACK);
                        }

                        //雷视
                        if (is.equals(_camera.getRadar())) {
                            channelBean.addCapability(ChannelCapability.RADAR_SD_LINK);
                        }
                        //客流量
                        if (is.equals(_camera.getPeopleFlow())) {
                            channelBean.addCapability(ChannelCapability.PEOPLE_FLOW_CAMERA);

                            if (is.equals(_camera.getSupportScheduleReport())
                                    && _camera.getSupportPeriod() != null
                                    && _camera.getSupportPeriod().contains(5)) {
                            }
                        }

                        if (DeviceType.TC == deviceType) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }

                        //隐私保护
                        if (is.equals(_camera.getHumanFacePrivacy())) {
                            channelBean.addCapability(ChannelCapability.PRIVACY_MASKING);
                        }
                        // 人脸识别
                        if (DeviceType.IPC == deviceType) {
                            if (is.equals(_camera.getFaceAnalysis())) {
                                channelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
                            }
                        } else {
                            ChannelIntelligent channelIntelligent = _camera.getChannelIntelligent();
                            if (channelIntelligent != null && is.equals(channelIntelligent.getFaceAnalysis())) {
                                channelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
                                channelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
                            }
                        }

                        if (is.equals(_camera.getFaceDetect())) {
                            channelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
                            channelBean.addCapability(ChannelCapability.FACE_DETECTION);
                        }
                        //智能分析
                        if (is.equals(_camera.getSmartAlarm())) {
                            channelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
                        }

                        //车牌识别：ANPR
                        if (is.equals(_camera.getAnpr())) {
                            channelBean.addCapability(ChannelCapability.ANPR_DETECTION);
                        }
                        //目标检测
                        if (is.equals(_camera.getObjectDetect())) {
                            channelBean.addCapability(ChannelCapability.TARGET_DETECTION);
                        }

                        if (is.equals(_camera.getPortraitDetect())) {
                            channelBean.addCapability(ChannelCapability.PORTRAIT_DETECT);
                        }

                        /**
                         * 热力图统一抽取到以下两个能力上：精准分析和一般热度统计
                         */

                        // 热力图
                        channelBean.removeCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);
                        channelBean.removeCapability(ChannelCapability.HEAT_MAP_STATISTICS);
                        if (is.equals(_camera.getHeatMapGraphDetection())) {
                            channelBean.addCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);
                        } else if (is.equals(_camera.getNormalHeatMap())) {
                            channelBean.addCapability(ChannelCapability.HEAT_MAP_STATISTICS);
                        }

                        //室内室外检测
                        if (is.equals(_camera.getTrafficParking())) {
                            channelBean.addCapability(ChannelCapability.INDOOR_DETECTION);
                        }

                        if (is.equals(_camera.getTrafficParkingOutDoor())) {
                            channelBean.addCapability(ChannelCapability.OUTDOOR_DETECTION);
                        }

                        //联动追踪
                        if (is.equals(_camera.getSupportEptzLink())) {
                            channelBean.addCapability(ChannelCapability.LINKAGE_TRACK);
                        }

                        //非海康设备的通道码流取单元的辅码流
                        if(unitBean.getAssistStream() != null){
                            if(deviceBean.isHaikangDevice() == false){
                                channelBean.setStreamType(unitBean.getAssistStream());
                            }
                        }


                    }
                }

            }

            // 到此为止，channelBean已经包含了设备和摄像机信息，接下来处理相同的部分

            if (StringUtils.isBlank(channelBean.getCameraType())) {
                channelBean.setCameraType("2");
            }

            //名称为空、空串或含尖括号时使用默认名称
            if (channelBean.getName() == null || "".equals(channelBean.getName()) || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {
                channelBean.setName(devName + "_" + (i + 1));
            }


            if (StringUtils.isBlank(channelBean.getChannelRemoteType())) {
                if (DeviceType.NVD != deviceType && DeviceType.SCREEN != deviceType) {
                    if (DeviceType.MATRIX == deviceType) {
                        channelBean.setChannelRemoteType(EncoderChannelRemoteType.ENCODE.getCodeStr());
                    }
                } else {
                    channelBean.setChannelRemoteType(EncoderChannelRemoteType.COLLECT.getCodeStr());
                }
            }

            if (channelBean.getStreamType() == null) {
                if (deviceBean.isAddTypeOnvif() || deviceBean.isHaikangDevice()) {
                    channelBean.setStreamType(Constants.STREAM_TYPE_MAIN);
                } else {
                    channelBean.setStreamType(Constants.DEFAULT_STREAM_TYPE);
                }
            }

            channelBean.setSnChanged(Boolean.toString(true));
            channelBean.setKeyBoardCodeChanged(Boolean.toString(true));
            channelBean.setMulticastChanged(true);

            // 通道开启或禁用状态
            channelBean.setOn(true);

            channelBean.setPcFlag(TrueFalse.FALSE.getIntCode());

            if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) && DeviceType.ENTRANCE_CAPTURE.getCode().toString().equals(deviceBean.getType())) {
                channelBean.setCapabilityCodes(ChannelCapability.ENTRANCE_DETECTION.getCode() + "");
            }
            if (DeviceCategory.ITC_DEVICE == deviceType.getCategory()) {
                channelBean.setChannelType(ChannelCategory.VideoItcChannel.getCategory());
            }
            //设置完每个通道的信息之后，将其添加到channels
            fillCommonChannelInfo(channelBean, unitBean, i);

            channels.add(channelBean);
        }

        //当前设备单元填充channels
        unitBean.setChannels(channels);

        //设备单元放进列表中
        units.add(unitBean);
        //单元列表保存到设备
        deviceBean.setEncoderUnits(units);
    }

    /**
     * 构建admin的告警输出通道
     */
    private void generateAlarmOutputChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo,
                                            int channelCount, boolean isSupport) {
        if (deviceBean == null) {
            return;
        }

        if (!isSupport) {
            return;
        }

        int channelCountA = channelCount;
        if (channelCountA < 0) {
            channelCountA = 0;
        }

        // 门禁设备中，除ACCESS_VTO_UNIT_2ND和ACCESS_VTO_FENCH_2ND类型外，不生成告警输出通道
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())
                && !DeviceType.ACCESS_VTO_UNIT_2ND.getCode().toString().equals(deviceBean.getType())
                && !DeviceType.ACCESS_VTO_FENCH_2ND.getCode().toString().equals(deviceBean.getType())) {
            return;
        }

        Map<Integer, AlarmOutputChannel> deviceChannelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmOutput);
        String deviceName = formatDeviceName(deviceBean, channelCountA);
        List<AlarmOutputUnit> units = new ArrayList<>();

        AlarmOutputUnit unitBean = new AlarmOutputUnit();
        unitBean.setChannelsCount(channelCountA);

        fillCommonUnitInfo(unitBean, deviceBean);

        List<AlarmOutputChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelCountA; i++) {
            // 创建通道信息
            AlarmOutputChannel channelBean = null;

            if (deviceChannelBeanMap.get(i) != null) {
                channelBean = deviceChannelBeanMap.get(i);
            } else {
                channelBean = new AlarmOutputChannel();
            }

            // 是否存在通道捕获到的数据
            if (channelInfo != null
                    && channelInfo.getAlarmOutChannels() != null
                    && !channelInfo.getAlarmOutChannels().isEmpty()
                    && i < channelInfo.getAlarmOutChannels().size()) {
                CameraBean _camera = channelInfo.getAlarmOutChannels().get(i);

                if (_camera != null) {
                    if (StringUtils.isNotBlank(_camera.getChannelName())) {
                        channelBean.setName(_camera.getChannelName());
                    }

                    if (StringUtils.isNotBlank(_camera.getChannelSeq())) {
                        channelBean.setSeq(NumberUtils.toInt(_camera.getChannelSeq(), null));
                    }
                }
            }

            // 名称为空、空串或含尖括号时使用默认名称
            if (channelBean.getName() == null
                    || "".equals(channelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {

                channelBean.setName(deviceName + "_" + (i + 1));
            }

            // 通道开启或禁用状态
            channelBean.setOn(true);
            //设置完每个通道的信息之后，将其添加到channels
            fillCommonChannelInfo(channelBean, unitBean, i);
            channels.add(channelBean);
        }

        unitBean.setChannels(channels);

        //设备单元放进列表中
        units.add(unitBean);
        //单元列表保存到设备
        deviceBean.setAlarmOutputUnits(units);
    }

    /**
     * 警报信号通道抽取
     */
    private void generateAlarmSignalChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo,
                                            int channelCount, boolean supported) {

        if (deviceBean == null) {
            return;
        }

        if (!supported) {
            return;
        }

        if (channelCount < 0) {
            channelCount = 0;
        }

        Map<Integer, AlarmSignalChannel> deviceChannelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmSignal);
        String deviceName = formatDeviceName(deviceBean, channelCount);
        List<AlarmSignalUnit> units = new ArrayList<>();

        AlarmSignalUnit unitBean = new AlarmSignalUnit();
        unitBean.setChannelsCount(channelCount);
        unitBean.setUnitType(UnitType.AlarmSignal.getType());

        fillCommonUnitInfo(unitBean, deviceBean);

        List<AlarmSignalChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            AlarmSignalChannel channelBean = null;

            if (deviceChannelBeanMap.get(i) != null) {
                channelBean = deviceChannelBeanMap.get(i);
            } else {
                channelBean = new AlarmSignalChannel();
            }

            if (channelInfo != null
                    && channelInfo.getAlarmSignalChannels() != null
                    && !channelInfo.getAlarmSignalChannels().isEmpty()
                    && i < channelInfo.getAlarmSignalChannels().size()) {

                AlarmSignalChannelInfoBean _camera = channelInfo.getAlarmSignalChannels().get(i);

                if (_camera != null) {
                    if (StringUtils.isNotBlank(_camera.getChannelName())) {
                        channelBean.setName(_camera.getChannelName());
                    }

                    if (StringUtils.isNotBlank(_camera.getChannelSeq())) {
                        channelBean.setSeq(NumberUtils.toInt(_camera.getChannelSeq(), i + 1) - 1);
                    }


                    if (StringUtils.isNotBlank(_camera.getSn())) {
                        channelBean.setSn(_camera.getSn());
                    }
                }
            }

            if (channelBean.getName() == null
                    || "".equals(channelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {

                channelBean.setName(deviceName + "_" + (i + 1));
            }

            channelBean.setOn(true);
            //设置完每个通道的信息之后，将其添加到channels
            fillCommonChannelInfo(channelBean, unitBean, i);
            channels.add(channelBean);
        }

        unitBean.setChannels(channels);

        //设备单元放进列表中
        units.add(unitBean);
        //单元列表保存到设备
        deviceBean.setAlarmSignalUnits(units);
    }

    /**
     * 生成报警输入信息
     */
    private void generateAlarmInputChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, int channelsCount, boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        // 如果该单元不支持则不生成
        if (!isSupport) {
            return;
        }
        if (channelsCount < 0) {
            channelsCount = 0;
        }
        Map<Integer, AlarmInputChannel> avalidChannelMap = deviceBean.getChannelBeanMap(UnitType.AlarmInput);

        List<AlarmInputUnit> alarmInUnitLs = new ArrayList<AlarmInputUnit>();

        String devName = formatDeviceName(deviceBean, channelsCount);
        /*********************** 报警单元信息 *******************************/
        AlarmInputUnit alarmInputUnitBean = new AlarmInputUnit();
        alarmInputUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(alarmInputUnitBean, deviceBean);

        /*********************** 报警通道信息 *******************************/
        List<AlarmInputChannel> alarmInputChannels = new ArrayList<AlarmInputChannel>();
        for (int i = 0; i < channelsCount; i++) {
            AlarmInputChannel alarmInputChannelBean = (avalidChannelMap.get(i) != null) ? avalidChannelMap.get(i) : new AlarmInputChannel();
            /***************************** 如果能获取到报警通道信息 *********************************/
            if (devChannelInfoBean != null) {
                if (devChannelInfoBean.getAlarmInChannels() != null && !devChannelInfoBean.getAlarmInChannels().isEmpty()) {
                    if (i < devChannelInfoBean.getAlarmInChannels().size()) {
                        CameraBean alarmChanInfo = devChannelInfoBean.getAlarmInChannels().get(i);
                        if (alarmChanInfo != null) {
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelName())) {
                                // 通道名称
                                alarmInputChannelBean.setName(alarmChanInfo.getChannelName());
                            }
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelSeq())) {
                                // 通道编号
                                alarmInputChannelBean.setSeq(NumberUtils.toInt(alarmChanInfo.getChannelSeq(), null));
                            }
                            //报警输入报警类型
                            Integer supportPirSensor = alarmChanInfo.getSupportPirSensor();
                            if (Objects.nonNull(supportPirSensor) && supportPirSensor == TrueFalse.TRUE.getIntCode()) {
                                alarmInputChannelBean.setAlarmType(String.valueOf(AlarmType.ALARM_PASSIVE_INFRARED.getType()));
                            }
                        }
                    }
                }
            }
            if (alarmInputChannelBean.getName() == null
                    || "".equals(alarmInputChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*",
                    alarmInputChannelBean.getName())) {
                // 通道名称为空或不合法的处理
                // 通道名称
                alarmInputChannelBean.setName(devName + "_" + (i + 1));
            }
            alarmInputChannelBean.setBelongName(deviceBean.getName());
            // 报警等级
            alarmInputChannelBean.setAlarmLevel("1");
            if (DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())) {
                alarmInputChannelBean.setAlarmType("81");
            } else if ("1".equals(alarmInputChannelBean.getType())) {
                alarmInputChannelBean.setAlarmType("2");
            }
            //默认启用
            alarmInputChannelBean.setOn(true);
            fillCommonChannelInfo(alarmInputChannelBean, alarmInputUnitBean, i);
            alarmInputChannels.add(alarmInputChannelBean);

        }
        alarmInputUnitBean.setChannels(alarmInputChannels);
        alarmInUnitLs.add(alarmInputUnitBean);
        deviceBean.setAlarmInputUnits(alarmInUnitLs);
    }

    private void generatExtraAlarmInChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, Integer extraAlarmInChannelCount,
                                            boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        //如果总报警通道数小于零则不生成扩展报警输入
        if (extraAlarmInChannelCount < 0) {
            return;
        }
        // 如果该单元不支持则不生成
        if (!isSupport) {
            return;
        }
        List<AlarmInputUnit> extraAlarmInputUnits =
                Optional.ofNullable(deviceBean.getAlarmInputUnits()).orElse(new ArrayList<>());

        //获取编码通道
        List<CameraBean> encoderChannels = devChannelInfoBean.getEncoderChannels();
        Map<Integer, CameraBean> encoderChannelsMap = new HashMap<>();
        if (!(encoderChannels == null || CollectionUtils.isEmpty(encoderChannels))) {
            encoderChannels.forEach(encoderChannelBean -> {
                CameraBean bean = encoderChannelsMap.put(Integer.valueOf(encoderChannelBean.getChannelSeq()), encoderChannelBean);
            });
        }

        Map<Integer, AlarmInputUnit> extraAlarmInUnitInfo = new HashMap<>(16);
        // 存储扩展的报警输入通道与编码通道的映射关系
        Map<Integer, List<AlarmInChannelInfo>> devChannelExtraAlarmInfo = new HashMap<>();
        if (null != devChannelInfoBean.getExtraAlarmInChannels()) {
            for (ExtraAlarmInChannelInfo extraAlarmInChannelInfo : devChannelInfoBean.getExtraAlarmInChannels()) {
                if (extraAlarmInChannelInfo.getVideoSeq() == null || extraAlarmInChannelInfo.getAlarmInChannelInfo() == null) {
                    continue;
                }
                devChannelExtraAlarmInfo.put(
                        extraAlarmInChannelInfo.getVideoSeq(),
                        extraAlarmInChannelInfo.getAlarmInChannelInfo());
            }
        }

        if (!devChannelExtraAlarmInfo.isEmpty()) {
            Iterator<Map.Entry<Integer, List<AlarmInChannelInfo>>> iterator = devChannelExtraAlarmInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<AlarmInChannelInfo>> entry = iterator.next();
                //摄像机编码通道号
                Integer encoderSeq = entry.getKey();
                //生成单元号
                Integer unitSeq = DeviceInfoUtil.buildExtraUnitSeq(encoderSeq);
                //该摄像机对应的扩展报警输入通道信息
                List<AlarmInChannelInfo> value = Optional.ofNullable(entry.getValue()).orElse(new ArrayList<>());
                for (AlarmInChannelInfo alarmInChannelInfo : value) {
                    Integer seq = alarmInChannelInfo.getSeq();
                    //去除非法的扩展报警输入通道
                    if ((seq == null) || (seq == -1)) {
                        continue;
                    }
                    AlarmInputChannel alarmInputChannel = new AlarmInputChannel();
                    CameraBean encoderCamera = encoderChannelsMap.get(encoderSeq);
                    String preName = formatChannelName(encoderCamera != null ? encoderCamera.getChannelName() : deviceBean.getName(),
                            seq + Constants.START_SEQ_FOR_DISPLAY);
                    alarmInputChannel.setName(preName + "_" +
                            (seq + Constants.START_SEQ_FOR_DISPLAY));
                    alarmInputChannel.setEncoderChnSeq(encoderSeq);
                    alarmInputChannel.setBelongName(preName);
                    alarmInputChannel.setSeq(seq);
                    alarmInputChannel.setUnitSeq(unitSeq);
                    alarmInputChannel.setDeviceCode(deviceBean.getDeviceCode());
                    alarmInputChannel.setAlarmType(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType() + "");
                    if (extraAlarmInUnitInfo.containsKey(unitSeq)) {
                        extraAlarmInUnitInfo.get(unitSeq).getChannels().add(alarmInputChannel);
                        continue;
                    }

                    AlarmInputUnit alarmInputUnit = new AlarmInputUnit();
                    alarmInputUnit.setSeq(unitSeq);
                    List<AlarmInputChannel> channels = new ArrayList<>();
                    channels.add(alarmInputChannel);
                    alarmInputUnit.setChannels(channels);
                    extraAlarmInUnitInfo.put(unitSeq, alarmInputUnit);
                }
            }
        }

        Iterator<Map.Entry<Integer, AlarmInputUnit>> iterator = extraAlarmInUnitInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AlarmInputUnit> entry = iterator.next();
            AlarmInputUnit alarmInputUnit = entry.getValue();
            List<AlarmInputChannel> channels = alarmInputUnit.getChannels();
            Collections.sort(channels);
            alarmInputUnit.setChannelsCount(channels.size());
            alarmInputUnit.setDeviceCode(channels.get(0).getDeviceCode());
            extraAlarmInputUnits.add(alarmInputUnit);
        }

        //扩展的报警输入单元排序
        extraAlarmInputUnits.sort(Comparator.comparing(AbstractUnit::getSeq));
        deviceBean.setAlarmInputUnits(extraAlarmInputUnits);
    }

    /**
     * 生成解码通道信息
     */
    private void generateDecoderChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, int channelsCount, boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        if (!isSupport) {
            return;
        }
        if (channelsCount < 0) {
            channelsCount = 0;
        }
        Map<Integer, DecoderChannel> avalidChannelMap = deviceBean.getChannelBeanMap(UnitType.Decoder);

        String devName = formatDeviceName(deviceBean, channelsCount);
        /*********************** 解码单元信息 *******************************/
        List<DecoderUnit> decoderUnitLs = new ArrayList<DecoderUnit>();
        DecoderUnit decoderUnitBean = ListUtils.safeGetFirstRecord(deviceBean.getDecoderUnits());
        if (decoderUnitBean == null) {
            decoderUnitBean = new DecoderUnit();
        }
        if (StringUtils.isBlank(decoderUnitBean.getMode())) {
            if (StringUtils.isNotBlank(deviceBean.getDecoderMode())) {
                decoderUnitBean.setMode(deviceBean.getDecoderMode());
            } else {
                decoderUnitBean.setMode("1");
            }
        }

        if (decoderUnitBean.getConbineStatus() == null) {
            //如果视频级联
            if (NumberUtils.defaultInt(deviceBean.getExt().getIsVideoNexus(), 0) == 1) {
                decoderUnitBean.setConbinable(true);
            } else if (deviceBean.getConbineStatus() != null) {
                decoderUnitBean.setConbinable(NumberUtils.defaultInt(
                        deviceBean.getConbineStatus(), 0) == 1);
            } else if (devChannelInfoBean != null && devChannelInfoBean.getConbineStatus() != null) {
                decoderUnitBean.setConbinable(NumberUtils.defaultInt(
                        devChannelInfoBean.getConbineStatus(), 0) == 1);
            } else {
                decoderUnitBean.setConbinable(false);
            }
        }

        decoderUnitBean.setStreamMode(TrueFalse.FALSE.getStrCode()); // 主子码流设置
        decoderUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(decoderUnitBean, deviceBean);

        /*********************** 解码通道信息 *******************************/
        List<DecoderChannel> decoderChannelLs = new ArrayList<DecoderChannel>();
        for (int i = 0; i < channelsCount; i++) {
            DecoderChannel decoderChannelBean = (avalidChannelMap.get(i) != null) ? avalidChannelMap.get(i) : new DecoderChannel();
            decoderChannelBean.setOn(true);
            /***************************** 如果能获取到解码通道信息 *********************************/
            if (devChannelInfoBean != null && devChannelInfoBean.getDecoderChannels() != null) {
                if (!devChannelInfoBean.getDecoderChannels().isEmpty()) {
                    if (i < devChannelInfoBean.getDecoderChannels().size()) {
                        CameraBean decChannelInfo = devChannelInfoBean.getDecoderChannels().get(i);
                        if (decChannelInfo != null) {
                            if (StringUtils.isNotBlank(decChannelInfo.getChannelName())) {
                                // 通道名称
                                decoderChannelBean.setName(decChannelInfo.getChannelName());
                            }
                            if (!(decChannelInfo.getSplitMode() == null || decChannelInfo.getSplitMode().isEmpty())) {
                                // 最大分屏数量
                                List<Integer> spiltModeLs = decChannelInfo.getSplitMode();
                                Integer maxSplitNum = getMaxSplitNum(spiltModeLs);
                                decoderChannelBean.setMaxSplitNum(maxSplitNum);
                            }
                            if (StringUtils.isNotBlank(decChannelInfo.getChannelSeq())) {
                                // 通道编号
                                decoderChannelBean.setSeq(NumberUtils.toInt(decChannelInfo.getChannelSeq(), null));
                            }
                            if (StringUtils.isNotBlank(decChannelInfo.getChannelType())) {
                                // 通道类型
                                decoderChannelBean.setChannelType(decChannelInfo.getChannelType());
                            }
                        }
                    }
                }
            } else {
                if ("5".equals(deviceBean.getType())) {
                    //无解码通道信息时, 对于UDS设备默认设置最大分屏数量
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_UDS);
                } else {
                    //无解码通道信息时, 对于NVD设备默认设置最大分屏数量
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_NVD);
                }
            }

            if (decoderChannelBean.getName() == null
                    || "".equals(decoderChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*",
                    decoderChannelBean.getName())) {
                // 通道名称
                decoderChannelBean.setName(devName + "_" + (i + 1));
            }
            if (StringUtils.isBlank(decoderChannelBean.getChannelType())) {
                // 通道类型 默认为解码通道
                decoderChannelBean.setChannelType(DecoderChannelType.DECODE.getCodeStr());
            }
            // 解码通道接口类型
            decoderChannelBean.setInterfaceType("VGA");
            decoderChannelBean.setSnChanged(Boolean.toString(true));
            fillCommonChannelInfo(decoderChannelBean, decoderUnitBean, i);
            decoderChannelLs.add(decoderChannelBean);

        }
        decoderUnitBean.setChannels(decoderChannelLs);
        decoderUnitLs.add(decoderUnitBean);
        deviceBean.setDecoderUnits(decoderUnitLs);
    }

    /**
     * 通过最大屏切割模式, 求出设备的最大分屏数量
     */
    private Integer getMaxSplitNum(List<Integer> spiltModeLs) {
        Integer tempSpiltNum, maxSpiltNum = Constants.DEFAULT_MAX_SPLITNUM_NVD;
        for (Integer spiltModel : spiltModeLs) {
            tempSpiltNum = spiltModel;
            if (tempSpiltNum > maxSpiltNum) {
                maxSpiltNum = tempSpiltNum;
            }
        }
        return maxSpiltNum;
    }

    /**
     * 生成门禁
     */
    private void generateAccessControlChannel(DeviceBean deviceBean, DeviceChannelInfoBean devChannelInfoBean, int channelsCount,
                                              boolean isSupport) {
        if (deviceBean == null) {
            return;
        }
        // 如果该单元不支持则不生成
        if (!isSupport) {
            return;
        }
        if (channelsCount < 0) {
            channelsCount = 0;
        }
        Map<Integer, AccessControlChannel> avalidChannelMap = deviceBean.getChannelBeanMap(UnitType.AccessControl);
        Map<Integer, DoorReaderInfoBean> readerMap = new HashMap<>();
        if (devChannelInfoBean != null && !CollectionUtils.isEmpty(devChannelInfoBean.getDoorSubControllers())) {
            List<DoorSubController> beans = new ArrayList<>();
            for (DoorSubControllerInfoBean doorSubControllerInfoBean : devChannelInfoBean.getDoorSubControllers()) {
                DoorSubController bean = new DoorSubController();
                bean.setSubControllerSeq(doorSubControllerInfoBean.getSubControllerSeq());
                bean.setSubControllerName(doorSubControllerInfoBean.getSubControllerName());
                bean.setProperty(doorSubControllerInfoBean.getProperty());
                bean.setDeviceCode(deviceBean.getDeviceCode());
                beans.add(bean);
                List<DoorReaderInfoBean> readerInfo = doorSubControllerInfoBean.getReaderInfo();
                if (!CollectionUtils.isEmpty(readerInfo)) {
                    for (DoorReaderInfoBean readerInfoBean : readerInfo) {
                        readerMap.put(readerInfoBean.getDoorId(), readerInfoBean);
                    }
                }
            }
            deviceBean.setDoorSubControllers(beans);
        }

        String devName = formatDeviceName(deviceBean, channelsCount);

        /*********************** 门禁单元信息 *******************************/
        List<AccessControlUnit> units = new ArrayList<AccessControlUnit>();
        AccessControlUnit unitBean = new AccessControlUnit();
        unitBean.setThirdPartyControlOn(true);
        unitBean.setChannelsCount(channelsCount);
        if (devChannelInfoBean != null && devChannelInfoBean.getDoorCapability() != null) {
            DoorCapabilityInfoBean doorCapability = devChannelInfoBean.getDoorCapability();
            unitBean.setFingerPrintAuth(doorCapability.getFingerPrintAuth());
            unitBean.setCardAuth(doorCapability.getCardAuth());
            unitBean.setFaceAuth(doorCapability.getFaceAuth());
            unitBean.setUserIsolate(doorCapability.getUserIsolate());
            unitBean.setUnlockModes(doorCapability.getUnlockModes());
            unitBean.setMultiFace(doorCapability.getMultiFace());
        }
        fillCommonUnitInfo(unitBean, deviceBean);

        List<AccessControlChannel> channels = new ArrayList<AccessControlChannel>();
        for (int i = 0; i < channelsCount; i++) {
            AccessControlChannel channelBean = (avalidChannelMap.get(i) != null) ? avalidChannelMap.get(i) : new AccessControlChannel();
            /***************************** 如果能获取到门禁通道信息 *********************************/
            if (devChannelInfoBean != null) {
                if (devChannelInfoBean.getAccessChannels() != null && !devChannelInfoBean.getAccessChannels().isEmpty()) {
                    if (i < devChannelInfoBean.getAccessChannels().size()) {
                        CameraBean alarmChanInfo = devChannelInfoBean.getAccessChannels().get(i);
                        if (alarmChanInfo != null) {
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelName())) {
                                // 通道名称
                                channelBean.setName(alarmChanInfo.getChannelName());
                            }
                            if (StringUtils.isNotBlank(alarmChanInfo.getChannelSeq())) {
                                // 通道编号
                                channelBean.setSeq(NumberUtils.toInt(alarmChanInfo.getChannelSeq(), null));
                            }
                        }
                    }
                }
            }
            if (channelBean.getName() == null || "".equals(channelBean.getName()) ||
                    !Pattern.matches("^(?!.*[><]).*",
                            channelBean.getName())) {
                // 通道名称为空或不合法的处理
                // 通道名称
                channelBean.setName(devName + "_" + (i + 1));
            }
            channelBean.setOn(true);
            channelBean.setType("1");
            fillCommonChannelInfo(channelBean, unitBean, i);
            channelBean.setChannelId(channelBean.getDeviceCode() + "$" + channelBean.getUnitType() + "$0$" + channelBean.getSeq());
            if (readerMap.isEmpty()) {
                if (devChannelInfoBean != null && devChannelInfoBean.getProperty() != null && devChannelInfoBean.getProperty() == 1) {
                    channelBean.setReadId(2 * i + 1 + "," + (2 * i + 2));
                } else {
                    channelBean.setReadId(String.valueOf(i + 1));
                }
                channels.add(channelBean);
            } else {
                DoorReaderInfoBean doorReaderInfoBean = readerMap.get(i);
                if (doorReaderInfoBean != null) {
                    if (channelBean.getSeq() == null) {
                        channelBean.setSeq(i);
                    }
                    channelBean.setSubControllerSeq(doorReaderInfoBean.getSubControllerSeq());
                    channelBean.setReadId(doorReaderInfoBean.getReadIdStr());
                    channels.add(channelBean);
                }
            }
        }
        unitBean.setChannels(channels);
        unitBean.setChannelsCount(channels.size());
        units.add(unitBean);
        deviceBean.setAccessControlUnits(units);
    }

    /**
     * 生成POS通道数据
     * 1、根据显控配置和设备实际支持能力生成
     * 2、如果通道名称为空或含有非法字符，则通道名称默认格式：设备名称_1
     *
     * @param channelInfo 设备通道信息
     * @param channelsCount   支持数
     * @param isSupported 是否支持
     */
    private void generatePosChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        // 已配置的POS通道
        Map<Integer, PosChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Pos);

        List<PosUnit> posUnits = new ArrayList<>();
        PosUnit posUnitBean = new PosUnit();
        posUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(posUnitBean, deviceBean);

        String devName = formatDeviceName(deviceBean, channelsCount);

        List<PosChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelsCount; i++) {
            PosChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new PosChannel();
            channelBean.setOn(true);

            if (channelInfo != null
                    && channelInfo.getPosChannels() != null
                    && !channelInfo.getPosChannels().isEmpty()
                    && i < channelInfo.getPosChannels().size()) {
                // 设备上报的POS通道信息
                PosBean posBean = channelInfo.getPosChannels().get(i);
                if (posBean != null) {
                    if (StringUtils.isNotBlank(posBean.getChannelName())) {
                        channelBean.setName(posBean.getChannelName());
                    }
                    if (posBean.getChannelSeq() != null) {
                        channelBean.setSeq(posBean.getChannelSeq());
                    }
                    channelBean.setLinkChannel(posBean.getLinkChannel());
                }
            }

            if (StringUtils.isBlank(channelBean.getName()) || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {
                channelBean.setName(devName + "_" + (i + 1));
            }

            fillCommonChannelInfo(channelBean, posUnitBean, i);

            channels.add(channelBean);
        }
        posUnitBean.setChannels(channels);

        posUnits.add(posUnitBean);
        deviceBean.setPosUnits(posUnits);
    }

    /**
     * 生成LED通道数据
     *
     * @param channelInfo     设备通道信息
     * @param channelsCount   支持数
     * @param isSupported     是否支持
     */
    private void generateLedChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        // 已配置的LED通道
        Map<Integer, LedChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Led);

        List<LedUnit> ledUnits = new ArrayList<>();
        LedUnit ledUnitBean = new LedUnit();
        ledUnitBean.setChannelsCount(channelsCount);
        fillCommonUnitInfo(ledUnitBean, deviceBean);

        String devName = formatDeviceName(deviceBean, channelsCount);

        List<LedChannel> channels = new ArrayList<>();
        for (int i = 0; i < channelsCount; i++) {
            LedChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new LedChannel();
            channelBean.setOn(true);
            channelBean.setName(devName + "_" + (i + 1));
            channelBean.setSeq(i);
            channelBean.setSn(String.valueOf(i));
            channelBean.setHeight(null == deviceBean.getHeight() ? 16 : deviceBean.getHeight());
            channelBean.setWidth(null ==  deviceBean.getWidth() ? 32 : deviceBean.getWidth());
            channelBean.setColor(2);
            channelBean.setZeroDisplayType(0);
            channelBean.setFixedContentType(0);
            channelBean.setFixedContent("");
            channelBean.setRollType(1);
            channelBean.setRollSpeed(65);
            List<LedShowContentInfo> ledShowContentInfos = new ArrayList<>();
            channelBean.setDefaultText(JSON.toJSONString(ledShowContentInfos));

            fillCommonChannelInfo(channelBean, ledUnitBean, i);

            channels.add(channelBean);
        }
        ledUnitBean.setChannels(channels);

        ledUnits.add(ledUnitBean);
        deviceBean.setLedUnits(ledUnits);
    }

    /**
     * 生成Cvi告警通道
     *
     * @param channelInfo  设备通道信息
     * @param channelsCount   支持数
     * @param isSupported 是否支持
     */
    private void generateCviAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null || channelsCount <= 0) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 告警通道
        List<CviChnRelation> cviChnRelations = channelInfo.getCviChnRelations();
        if (null == cviChnRelations) {
            return;
        }

        List<CameraBean> encoderChannels = channelInfo.getEncoderChannels();
        Map<String, CameraBean> encoderChannelsMap = new HashMap<>();
        if (encoderChannels != null && !CollectionUtils.isEmpty(encoderChannels)) {
            encoderChannels.forEach(bean -> {
                CameraBean bean1 = encoderChannelsMap.put(bean.getChannelSeq(), bean);
            });
        }

        Map<Integer, CviAlarmUnit> cviAlarmUnitMap = new HashMap<>();

        int unitSeq = -1;
        List<CviAlarmUnit> cviAlarmUnitBeans = new ArrayList<>();

        for (CviChnRelation chnRelation : cviChnRelations) {
            int encoderSeq = NumberUtils.toInt(chnRelation.getEncoderChnId(), -1);

            // 编码器通道号无效则跳过
            if (encoderSeq == -1) {
                continue;
            }

            if (encoderChannelsMap.containsKey(String.valueOf(encoderSeq))) {
                CameraBean cameraBean = encoderChannelsMap.get(String.valueOf(encoderSeq));
                chnRelation.setEncoderChnName(cameraBean.getChannelName());
            }

            CviAlarmChannel cviAlarmChannelBean = new CviAlarmChannel();
            cviAlarmChannelBean.setName(formatChannelName(chnRelation.getAlarmChnName()));
            cviAlarmChannelBean.setSeq(Integer.valueOf(chnRelation.getAlarmChnId()));
            cviAlarmChannelBean.setEncoderChnSeq(encoderSeq);
            cviAlarmChannelBean.setEncoderChnName(formatChannelName(chnRelation.getEncoderChnName()));
            cviAlarmChannelBean.setCviAlarmType(String.valueOf(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType()));
            cviAlarmChannelBean.setUnitType(UnitType.CviAlarm.getType());

            if (!cviAlarmUnitMap.containsKey(encoderSeq)) {
                CviAlarmUnit cviAlarmUnitBean = new CviAlarmUnit();

                unitSeq = unitSeq + 1;
                cviAlarmUnitBean.setSeq(unitSeq);

                List<CviAlarmChannel> channels = new ArrayList<>();
                channels.add(cviAlarmChannelBean);
                cviAlarmUnitBean.setChannels(channels);

                cviAlarmUnitBean.setChannelsCount(1);
                cviAlarmUnitBeans.add(cviAlarmUnitBean);
                cviAlarmUnitMap.put(encoderSeq, cviAlarmUnitBean);
            } else {
                CviAlarmUnit cviAlarmUnitBean = cviAlarmUnitMap.get(encoderSeq);
                List<CviAlarmChannel> cviAlarmChns = cviAlarmUnitBean.getChannels();
                cviAlarmChns.add(cviAlarmChannelBean);
                cviAlarmUnitBean.setChannelsCount(cviAlarmUnitBean.getChannelsCount() + 1);
            }
        }

        deviceBean.setCviAlarmUnits(cviAlarmUnitBeans);
    }

    /**
     * 生成盒子告警通道
     *
     * @param channelInfo  设备通道信息
     * @param channelsCount   支持数
     * @param isSupported 是否支持
     */
    private void generateBoxAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null || channelsCount <= 0) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 报警盒子通道
        List<BoxAlarmChannelInfo> boxAlarmChannels = channelInfo.getBoxAlarmChannels();
        if (null == boxAlarmChannels) {
            return;
        }

        /* 通道名称为空时默认格式为 设备名称_盒子序号_通道序号
         * */
        String devName = formatDeviceName(deviceBean, channelsCount * 100);
        List<BoxAlarmUnit> boxAlarmUnitBeans = new ArrayList<>(4);
        Map<Integer, BoxAlarmUnit> boxAlarmUnitMap = new HashMap<>(4);

        for (BoxAlarmChannelInfo boxAlarmChannelInfo : boxAlarmChannels) {
            Integer alarmBoxNo = boxAlarmChannelInfo.getAlarmBoxNo();
            if (null != alarmBoxNo && alarmBoxNo != -1) {
                BoxAlarmChannel boxAlarmChannelBean = new BoxAlarmChannel();
                String channelName = formatChannelName(boxAlarmChannelInfo.getAlarmBoxChannelName());

                if (StringUtils.isBlank(channelName)) {
                    // 设备名称为空用ip代替
                    String preName = StringUtils.isBlank(deviceBean.getName()) ? deviceBean.getIp() : devName;
                    boxAlarmChannelBean.setName(preName + "_" + (alarmBoxNo + Constants.START_SEQ_FOR_DISPLAY) + "_" + (boxAlarmChannelInfo.getAlarmBoxChannelSeq() + Constants.START_SEQ_FOR_DISPLAY));
                } else {
                    boxAlarmChannelBean.setName(channelName);
                }
                boxAlarmChannelBean.setSeq(boxAlarmChannelInfo.getAlarmBoxChannelSeq());
                boxAlarmChannelBean.setBoxAlarmNo(alarmBoxNo);
                boxAlarmChannelBean.setUnitSeq(alarmBoxNo);
                boxAlarmChannelBean.setUnitType(UnitType.BoxAlarm.getType());
                boxAlarmChannelBean.setBoxAlarmType(String.valueOf(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType()));
                boxAlarmChannelBean.setDeviceCode(deviceBean.getDeviceCode());

                if (boxAlarmUnitMap.containsKey(alarmBoxNo)) {
                    boxAlarmUnitMap.get(alarmBoxNo).getChannels().add(boxAlarmChannelBean);
                } else {
                    BoxAlarmUnit boxAlarmUnitBean = new BoxAlarmUnit();
                    List<BoxAlarmChannel> boxAlarmChannelBeans = new ArrayList<>(16);
                    boxAlarmChannelBeans.add(boxAlarmChannelBean);
                    boxAlarmUnitBean.setChannels(boxAlarmChannelBeans);
                    boxAlarmUnitMap.put(alarmBoxNo, boxAlarmUnitBean);
                }
            }
        }

        for (Map.Entry<Integer, BoxAlarmUnit> entry : boxAlarmUnitMap.entrySet()) {
            BoxAlarmUnit boxAlarmUnitBean = entry.getValue();

            List<BoxAlarmChannel> channels = boxAlarmUnitBean.getChannels();
            Collections.sort(channels);
            boxAlarmUnitBean.setSeq(channels.get(0).getUnitSeq());
            boxAlarmUnitBean.setChannelsCount(channels.size());
            boxAlarmUnitBean.setDeviceCode(channels.get(0).getDeviceCode());

            boxAlarmUnitBeans.add(boxAlarmUnitBean);
        }

        boxAlarmUnitBeans.sort(Comparator.comparing(AbstractUnit::getSeq));
        deviceBean.setBoxAlarmUnits(boxAlarmUnitBeans);
    }

    /**
     * 生成语音灯光报警通道
     *
     * @param channelInfo  设备通道信息
     * @param channelsCount   支持数
     * @param isSupported  是否支持
     */
    private void generateAudioLightAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        // 告警通道
        List<AudioLightChannelInfoBean> audioLightAlarmChannels = channelInfo.getAudioLightAlarmChannels();

        List<CameraBean> encoderChannels = channelInfo.getEncoderChannels();
        Map<String, CameraBean> encoderChannelsMap = new HashMap<>();
        if (encoderChannels != null && !CollectionUtils.isEmpty(encoderChannels)) {
            encoderChannels.forEach(bean -> {
                CameraBean bean1 = encoderChannelsMap.put(bean.getChannelSeq(), bean);
            });
        }

        List<AudioLightAlarmUnit> audioLightAlarmUnits = new ArrayList<>(16);
        Map<Integer, AudioLightAlarmUnit> audioLightAlarmUnitMap = new HashMap<>(16);

        Integer seq = 0;
        for (int i = 0; i < channelsCount; i++) {
            if (i < audioLightAlarmChannels.size()) {
                AudioLightChannelInfoBean channelInfoBean = audioLightAlarmChannels.get(i);
                if (channelInfoBean == null) {
                    continue;
                }
                Integer encoderChannelSeq = channelInfoBean.getEncoderChannelSeq();
                Integer unitSeq = encoderChannelSeq != null ? DeviceInfoUtil.buildExtraUnitSeq(encoderChannelSeq).intValue() : 0;
                List<AudioLightAlarmChannel> audioLightAlarmChannelBeans = new ArrayList<>();

                // 音频
                if (AudioLightAlarmChannelType.AUDIO.getType().equals(channelInfoBean.getChannelType())) {
                    audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq,
                            encoderChannelSeq, AudioLightAlarmChannelType.AUDIO.getPrefixName(), encoderChannelsMap,
                            AudioLightAlarmChannelType.AUDIO.getType(), seq));
                    seq++;
                }

                // 添加灯光通道
                if (AudioLightAlarmChannelType.LIGHT.getType().equals(channelInfoBean.getChannelType())) {
                    audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq, encoderChannelSeq, AudioLightAlarmChannelType.LIGHT.getPrefixName(),
                            encoderChannelsMap, AudioLightAlarmChannelType.LIGHT.getType(), seq));
                    seq++;
                }

                if (!CollectionUtils.isEmpty(audioLightAlarmChannelBeans)) {
                    if (audioLightAlarmUnitMap.containsKey(unitSeq)) {
                        audioLightAlarmUnitMap.get(unitSeq).getChannels().addAll(audioLightAlarmChannelBeans);
                    } else {
                        AudioLightAlarmUnit audioLightAlarmUnit = new AudioLightAlarmUnit();
                        audioLightAlarmUnit.setChannels(audioLightAlarmChannelBeans);
                        audioLightAlarmUnit.setSeq(unitSeq);
                        audioLightAlarmUnitMap.put(unitSeq, audioLightAlarmUnit);
                    }
                }
            }
        }

        for (Map.Entry<Integer, AudioLightAlarmUnit> entry : audioLightAlarmUnitMap.entrySet()) {
            AudioLightAlarmUnit audioLightAlarmUnitBean = entry.getValue();

            List<AudioLightAlarmChannel> channels = audioLightAlarmUnitBean.getChannels();
            Collections.sort(channels);
            audioLightAlarmUnitBean.setChannelsCount(channels.size());
            audioLightAlarmUnitBean.setDeviceCode(channels.get(0).getDeviceCode());

            audioLightAlarmUnits.add(audioLightAlarmUnitBean);
        }

        audioLightAlarmUnits.sort(Comparator.comparing(AbstractUnit::getSeq));
        deviceBean.setAudioLightAlarmUnits(audioLightAlarmUnits);
    }

    /**
     * 创建语音灯光告警通道
     */
    private AudioLightAlarmChannel createAudioLightAlarmChannel(DeviceBean deviceBean, Integer unitSeq,
            Integer encoderChannelSeq, String prefixName, Map<String, CameraBean> encoderChannelsMap, String channelType, Integer seq) {
        AudioLightAlarmChannel audioLightAlarmChannelBean = new AudioLightAlarmChannel();
        String channelName = formatChannelName(prefixName + "_" + deviceBean.getName());
        audioLightAlarmChannelBean.setName(channelName);

        if (unitSeq == 0) {
            audioLightAlarmChannelBean.setBelongName(deviceBean.getName());
        } else {
            if (encoderChannelsMap.containsKey(String.valueOf(encoderChannelSeq))) {
                CameraBean cameraBean = encoderChannelsMap.get(String.valueOf(encoderChannelSeq));
                audioLightAlarmChannelBean.setBelongName(cameraBean.getChannelName());
            }
            audioLightAlarmChannelBean.setEncoderChnSeq(encoderChannelSeq);
        }

        audioLightAlarmChannelBean.setDeviceCode(deviceBean.getDeviceCode());
        audioLightAlarmChannelBean.setUnitType(UnitType.AudioLightAlarm.getType());

        audioLightAlarmChannelBean.setChannelType(channelType);
        audioLightAlarmChannelBean.setSeq(seq);
        audioLightAlarmChannelBean.setUnitSeq(unitSeq);
        return audioLightAlarmChannelBean;
    }

    /**
     * 生成虚拟通道数据
     *
     * @param channelsCount 支持数
     * @param isSupported 是否支持
     */
    private void generateVirtualChannel(DeviceBean deviceBean, int channelsCount, boolean isSupported) {
        if (deviceBean == null) {
            return;
        }

        // 是否支持
        if (!isSupported) {
            return;
        }

        // 通道数
        if (channelsCount < 0) {
            channelsCount = 0;
        }

        VirtualUnit virUnitBean = new VirtualUnit();
        virUnitBean.setChannelsCount(channelsCount);
        virUnitBean.setUnitType(UnitType.Virtual.getType());

        List<VirtualChannel> channelBeans = new ArrayList<>(channelsCount);
        String devName = formatDeviceName(deviceBean, channelsCount);
        for (int i = 0; i < channelsCount; i++) {
            VirtualChannel channelBean = new VirtualChannel();
            channelBean.setOn(true);
            channelBean.setName(devName + "_" + (i + 1));
            channelBean.setSeq(i);
            channelBean.setUnitType(UnitType.Virtual.getType());

            channelBeans.add(channelBean);
        }
        virUnitBean.setChannels(channelBeans);

        deviceBean.setVirUnits(Collections.singletonList(virUnitBean));
    }

    private void addRoleChannelPrivilegeInfo(DeviceBean deviceBean) {
        String orgCode = deviceBean.getOrgCode();
        String deviceCode = deviceBean.getCode();
        if (orgCode == null || deviceCode == null) {
            return;
        }
        List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();

        String roleIds = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(),
                deviceBean.getOrgCode());

        List<RoleChannel> roleChannelList = new ArrayList<>();
        if (CollectionUtils.isEmpty(allChannelBeanList)) {
            RoleChannel roleChannel = new RoleChannel();
            roleChannel.setRoleIds(":" + roleIds + ":");

            roleChannel.setDeviceCode(deviceBean.getDeviceCode());
            roleChannel.setUnitType(99999);
            roleChannel.setUnitSeq(99999);
            roleChannel.setChannelSeq(99999);

            roleChannel.setOrgCode(deviceBean.getOrgCode());
            roleChannelList.add(roleChannel);
        }
        if (!CollectionUtils.isEmpty(allChannelBeanList)) {
            for (AbstractChannel channelBean : allChannelBeanList) {
                RoleChannel roleChannel = new RoleChannel();
                roleChannel.setRoleIds(":" + roleIds + ":");

                roleChannel.setDeviceCode(channelBean.getDeviceCode());
                roleChannel.setUnitType(channelBean.getUnitType());
                roleChannel.setUnitSeq(channelBean.getUnitSeq());
                roleChannel.setChannelSeq(channelBean.getSeq());

                roleChannel.setOrgCode(deviceBean.getOrgCode());
                roleChannel.setChannelName(channelBean.getName());
                roleChannelList.add(roleChannel);
            }
        }
        if (!CollectionUtils.isEmpty(roleChannelList)) {
            try {
                roleChannelService.addList(roleChannelList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateRoleChannelPrivilegeInfo(DeviceBean deviceBean) {
        String orgCode = deviceBean.getOrgCode();
        String deviceCode = deviceBean.getCode();
        if (orgCode == null || deviceCode == null) {
            return;
        }
        List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();

        String roleIdsOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(),
                orgCode);
        String roleIdsOriginalOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(),
                deviceBean.getOriginalOrgCode());
        String roleIdsDev = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.DEVICE_NODE.getNodeTypeCode(),
                deviceCode);

        List<RolePrivilege> rolesChannelIds = rolePrivilegeService.getChannelIdsBydeviceCode(deviceCode);
        Set<String> set = new TreeSet<>(
                EnhancedStringUtils.toSet(roleIdsOriginalOrg, ":", String.class));
        set.addAll(EnhancedStringUtils.toSet(roleIdsOrg, ":", String.class));
        set.addAll(EnhancedStringUtils.toSet(roleIdsDev, ":", String.class));

        List<RoleChannel> roleChannelList = new ArrayList<>();
        if (CollectionUtils.isEmpty(allChannelBeanList)) {
            String[] roleIdArray = set.toArray(new String[0]);
            String roleIds = new StringBuilder(":")
                    .append(StringUtils.join(roleIdArray, ":"))
                    .append(":").toString();
            RoleChannel roleChannel = new RoleChannel();
            roleChannel.setRoleIds(roleIds);

            roleChannel.setDeviceCode(deviceCode);
            roleChannel.setUnitType(99999);
            roleChannel.setUnitSeq(99999);
            roleChannel.setChannelSeq(99999);

            roleChannel.setOrgCode(orgCode);
            roleChannelList.add(roleChannel);
        }

        if (!CollectionUtils.isEmpty(allChannelBeanList)) {
            List<String> oldChannelIds = rolePrivilegeMapper.getChannelIds(deviceCode);
            List<String> oldCrossLineChanelIds = intelligenceAnalysisRuleGroupService.getChannelIdsHaveCrossRule(deviceCode);
            List<String> oldAreaChanelIds = intelligenceAnalysisRuleGroupService.getChannelIdsHaveAreaRule(deviceCode);

            List<String> afterUpdateChannelIds = new ArrayList<>();

            for (AbstractChannel channelBean : allChannelBeanList) {
                afterUpdateChannelIds.add(channelBean.getDeviceCode() + "$"
                        + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$"
                        + channelBean.getSeq());
            }
            if (oldChannelIds != null && oldChannelIds.size() > 0 && afterUpdateChannelIds.size() > 0) {
                Set<String> deleteChannelIds = new HashSet<String>();
                for (String oldChannelId : oldChannelIds) {
                    if (!afterUpdateChannelIds.contains(oldChannelId)) {
                        deleteChannelIds.add(oldChannelId);
                    }
                }

                if (deleteChannelIds.size() > 0) {
                    rolePrivilegeMapper.deleteByChannelIds(deleteChannelIds);
                }
            }

            if (!CollectionUtils.isEmpty(oldCrossLineChanelIds) && !afterUpdateChannelIds.isEmpty()) {
                List<Integer> deleteCrossLineChannels = new ArrayList<>();
                for (String crossLineChanelId : oldCrossLineChanelIds) {
                    if (!afterUpdateChannelIds.contains(crossLineChanelId)) {
                        deleteCrossLineChannels.add(ChannelIdUtils.getChannelSeq(crossLineChanelId));
                    }
                }
                if (deleteCrossLineChannels.size() > 0) {
                    intelligenceAnalysisRuleGroupService.deleteCrossLineRuleByChannelIds(deviceCode, deleteCrossLineChannels);
                }

            }

            if (!CollectionUtils.isEmpty(oldAreaChanelIds) && !afterUpdateChannelIds.isEmpty()) {
                List<Integer> deleteAreaChannels = new ArrayList<>();
                for (String areaLineChanelId : oldAreaChanelIds) {
                    if (!afterUpdateChannelIds.contains(areaLineChanelId)) {
                        deleteAreaChannels.add(ChannelIdUtils.getChannelSeq(areaLineChanelId));
                    }
                }
                if (deleteAreaChannels.size() > 0) {
                    intelligenceAnalysisRuleGroupService.deleteAreaRuleByChannelIds(deviceCode, deleteAreaChannels);
                }

            }

            for (AbstractChannel channelBean : allChannelBeanList) {
                RoleChannel roleChannel = new RoleChannel();
                Set<String> setRole = new TreeSet<>();
                String channel = channelBean.getDeviceCode() + "$"
                        + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$"
                        + channelBean.getSeq();
                for (RolePrivilege rolesChannelId : rolesChannelIds) {

                    if (rolesChannelId.getNodeCode().equals(channel)) {
                        setRole.add(rolesChannelId.getRoleId() + "");
                    }
                }
                setRole.addAll(set);

                String roleIds = StringUtils.join(new String[]{Arrays.toString(setRole.toArray())})
                        .replaceAll("]", "").replaceAll("\\[", "").replaceAll(",", ":").replaceAll(" ", "");
                roleChannel.setRoleIds(":" + roleIds + ":");

                roleChannel.setDeviceCode(channelBean.getDeviceCode());
                roleChannel.setUnitType(channelBean.getUnitType());
                roleChannel.setUnitSeq(channelBean.getUnitSeq());
                roleChannel.setChannelSeq(channelBean.getSeq());

                roleChannel.setOrgCode(deviceBean.getOrgCode());
                roleChannel.setChannelName(channelBean.getName());
                roleChannelList.add(roleChannel);
            }
        }

        if (!CollectionUtils.isEmpty(roleChannelList)) {
            roleChannelService.deleteByDeviceCode(deviceCode);
            roleChannelService.addList(roleChannelList);
        }
        deviceGroupService.updatePrivilege(Collections.singletonList(deviceCode), orgCode);
    }

    @SuppressWarnings("unused")
    private StringBuilder getManufacturerAttrIfNeed(DeviceCategory deviceCategory,
                                                    String manufacturer) {
        StringBuilder urlSuffix = new StringBuilder();

        String MANUFACTURER = "manufacturer={0}";
        urlSuffix.append("&");
        urlSuffix.append(MessageFormat.format(MANUFACTURER, manufacturer));

        return urlSuffix;
    }

    @Override
    public List<DeviceBean> findDeviceByCodes(List<String> deviceCodes) {
        if (CollectionUtils.isEmpty(deviceCodes)) {
            return new ArrayList<>(0);
        }
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setCodes(deviceCodes);
        List<Device> result = deviceManagerMapper.findDevices(condition);
        return DeviceBean.convertToDeviceBeanList(result);
    }

    private DeviceBean getDeviceInfoFromP2PServer(String serverCode, String deviceSn) {
        String serverAddress = serverService.getServerAddressByServerCode(serverCode);

        ResponseInfo responseInfo = InterfaceInvokeUtil.getInstance()
                .getDeviceInfoFromP2PServer(serverAddress, deviceSn);
        if (responseInfo == null) {
            throw new BusinessException("responseInfo is null");
        }
        if (responseInfo.getCode() != ReturnCode.Success.getCode()) {
            throw new BusinessException(String.valueOf(responseInfo.getCode()), responseInfo.getDesc(),
                    responseInfo.getDesc());
        }
        String deviceInfoStr = (String) responseInfo.getData();
        P2PDeviceInfo deviceInfo = JSON.parseObject(deviceInfoStr, P2PDeviceInfo.class);

        DeviceBean deviceBean = null;
        if (deviceInfo != null) {
            deviceBean = deviceInfo.convertToDeviceBean();
        }

        return deviceBean;
    }

    private void beforeSave(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        if (StringUtils.isBlank(deviceBean.getOrgCode())) {
            deviceBean.setOrgCode(Constants.ORG_ROOT_CODE);
        }
        if (StringUtils.isBlank(deviceBean.getVideoServerCode())) {
            deviceBean.setVideoServerCode("video#local");
        }

        if (deviceBean.getCategory() == null) {
            deviceBean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        }

        if (StringUtils.isBlank(deviceBean.getType())) {
            DeviceType deviceType = DeviceType.getDefaultDeviceType(
                    DeviceCategory.getByCode(deviceBean.getCategory()));
            if (null != deviceType) {
                deviceBean.setType(String.valueOf(deviceType.getCode()));
            }
        }

        if (StringUtils.isBlank(deviceBean.getManufacturer())) {
            deviceBean.setManufacturer(ProtocolType.DAHUA2.getMappingCode());
        }

        if (StringUtils.isBlank(deviceBean.getManufacturerName())) {
            deviceBean.setManufacturerName(Manufacturer.DAHUA.getMappingCode());
        }
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (DeviceCategory.ALARM_HOST == category) {
            deviceBean.setModel("11");
        } else if (DeviceCategory.ACCESS_CONTROL == category) {
            AccessControlUnit unit = ListUtils.safeGetFirstRecord(deviceBean.getAccessControlUnits());
            deviceBean.setModel(unit != null && unit.getFaceAuth() != null && unit.getFaceAuth().intValue() == 1 ? "16" : "4");
        } else if (DeviceCategory.VIDEOINTERCOM_DEVICE == category) {
            AccessControlUnit unit = ListUtils.safeGetFirstRecord(deviceBean.getAccessControlUnits());
            deviceBean.setModel(unit != null && unit.getFaceAuth() != null && unit.getFaceAuth().intValue() == 1 ? "11" : "2");
        } else if (DeviceCategory.ITC_DEVICE == category && deviceBean.getModel() == null) {
            deviceBean.setModel("3");
        }
    }

    private void updateDeviceInner(DeviceBean deviceBean) {
        beforeSave(deviceBean);

        StreamTypeFactory.generateStreamType(deviceBean);

        if (deviceBean.getEncoderUnits() != null) {
            validateDuplicateKeyBoardCode(deviceBean, deviceBean.getEncoderUnits());
            validateFaceFunctionChanged(deviceBean, deviceBean.getEncoderUnits());
        }

        deviceBean.setGroupedChannelBeans(groupChannels(deviceBean));
        DeviceUsageBean deleteChnsUsageInfo = getChnsUsageInfo(deviceBean);
        if (null != deleteChnsUsageInfo && deleteChnsUsageInfo.isUsed()) {
            String jsonString = JSON.toJSONString(deleteChnsUsageInfo);
            throw new DeleteChannelsInUseException(jsonString);
        }

        createOrUpdateDevice(deviceBean);

        updateRoleChannelPrivilegeInfo(deviceBean);
    }


    public long countDevices(DeviceCategory category) {
        if (category == null) {
            return 0;
        }

        return deviceManagerMapper.countDevicesByCategory(category.getCategory());
    }

    public long countChannels(DeviceCategory category, UnitType unitType) {
        if (category == null || unitType == null) {
            return 0L;
        }

        return deviceManagerMapper.countChannelsByCategoryAndUnitType(unitType.getChnTableName(),
                category.getCategory());
    }

    public long countChannels(UnitType unitType, LoginType loginType) {
        if (unitType == null || loginType == null) {
            return 0L;
        }

        return deviceManagerMapper.countChannelsByLoginTypeAndUnitType(unitType.getChnTableName(), loginType.getType());
    }

    public long countVTHRooms() {
        int buildingEnable = GlobalParamUtil.getVideointercomBuildingEnable();
        int unitEnable = GlobalParamUtil.getVideointercomUnitEnable();
        List<String> sipIds = deviceManagerMapper.getVthSipIds(DeviceType.VTH.getCategory().getCategory(), DeviceType.VTH.getCode());
        if (sipIds != null) {
            Set<String> roomSet = new LinkedHashSet<>();
            String SPLIT_KEY = "#";
            for (String sipId : sipIds) {
                if (StringUtils.isBlank(sipId) || !sipId.contains(SPLIT_KEY)) {
                    continue;
                }

                String[] sipIdArr = sipId.split(SPLIT_KEY);
                if (buildingEnable == 1 && unitEnable == 1) {
                    if (sipIdArr.length == 4) {
                        roomSet.add(sipIdArr[0] + SPLIT_KEY + sipIdArr[1] + SPLIT_KEY + sipIdArr[2]);
                    }
                } else if (buildingEnable == 1 && unitEnable == 0) {
                    if (sipIdArr.length == 3) {
                        roomSet.add(sipIdArr[0] + SPLIT_KEY + sipIdArr[1]);
                    }
                } else if (buildingEnable == 0 && unitEnable == 0) {
                    if (sipIdArr.length == 2) {
                        roomSet.add(sipIdArr[0]);
                    }
                }
            }
            return roomSet.size();
        }
        return 0;
    }

    private void afterDeviceCategoryChanged(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        if (deviceBean.isDeviceCategoryChanged()) {
            DeviceCategory category = DeviceCategory.getByCode(deviceBean.getOldCategory());
            if (DeviceCategory.ENCODER_DEVICE == category || DeviceCategory.ITC_DEVICE == category) {
                deviceBean.setEncoderUnits(Collections.singletonList(new EncoderUnit()));
            } else if (DeviceCategory.DECODER_DEVICE == category || DeviceCategory.MATRIX_DEVICE == category) {
                deviceBean.setDecoderUnits(Collections.singletonList(new DecoderUnit()));
            } else if (DeviceCategory.SCREEN == category) {
                deviceBean.setScreenOutputUnits(Collections.singletonList(new ScreenOutputUnit()));
            } else if (DeviceCategory.ALARM_HOST == category) {
                deviceBean.setAlarmInputUnits(Collections.singletonList(new AlarmInputUnit()));
            } else if (DeviceCategory.ACCESS_CONTROL == category) {
                deviceBean.setAccessControlUnits(Collections.singletonList(new AccessControlUnit()));
            } else if (DeviceCategory.POS_DEVICE == category) {
                deviceBean.setPosUnits(Collections.singletonList(new PosUnit()));
            } else if (DeviceCategory.DYN_ENV == category) {
                deviceBean.setDynEnvUnits(Collections.singletonList(new DynEnvUnit()));
            } else if (DeviceCategory.VIDEOINTERCOM_DEVICE == category) {
                deviceBean.setVoiceUnits(Collections.singletonList(new VoiceUnit()));
            } else if (DeviceCategory.LED_DEVICE == category) {
                deviceBean.setLedUnits(Collections.singletonList(new LedUnit()));
            } else if (DeviceCategory.VIDEOWALL_CONTROL_DEVICE == category) {
                deviceBean.setDecoderUnits(Collections.singletonList(new DecoderUnit()));
            } else if (DeviceCategory.LIFT_CONTROL == category) {
                deviceBean.setLiftControllerUnits(Collections.singletonList(new LiftControllerUnit()));
            }
            deviceService.setDefaultModel(deviceBean);
        }
    }

    private void fillCommonUnitInfo(AbstractUnit unitBean, DeviceBean deviceBean) {
        if (unitBean == null) {
            return;
        }
        if (unitBean.getSeq() == null) {
            unitBean.setSeq(0);
        }
        if (deviceBean != null && StringUtils.isBlank(unitBean.getDeviceCode())) {
            unitBean.setDeviceCode(deviceBean.getCode());
        }
    }

    private void fillCommonChannelInfo(AbstractChannel channelBean, AbstractUnit unitBean, int channelSeq) {
        if (channelBean == null) {
            return;
        }
        if (channelBean.getSeq() == null) {
            channelBean.setSeq(channelSeq);
        }
        if (unitBean != null) {
            if (channelBean.getUnitSeq() == null) {
                channelBean.setUnitSeq(unitBean.getSeq());
            }
            if (channelBean.getUnitType() == null) {
                channelBean.setUnitType(unitBean.getType().getType());
            }
            if (StringUtils.isBlank(channelBean.getDeviceCode())) {
                channelBean.setDeviceCode(unitBean.getDeviceCode());
            }
        }
    }


    /**
     * delete device to unauth.
     *
     * @param deviceBean
     */
    @Transactional
    public void changeDeviceToUnAuth(DeviceBean deviceBean,DeviceDeleteReasonEnum reason) {
        if (deviceBean == null) {
            logger.warn("deviceBean is null");
            return;
        }
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean,Constants.ORDINARY_MODE);
        if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
            throw new BusinessException("change device to unAuth fail:device is in use.");
        }
        //远程可视对讲从群组中移除
        if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory()) || DeviceType.isDoorVTO(deviceBean)) {
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(
                    deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(), deviceBean.getType());
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }
        // to unauth.
        deviceClusterService.deleteDeviceToServer(Collections.singletonList(deviceBean.convertToDeviceInfo()),reason);
        UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.DELETE_DEVICE, deviceBean.getCode());

        Long userId = (deviceBean.getUpdatedUserId() != null) ? deviceBean.getUpdatedUserId() : deviceBean.getCreatedUserId();
        unAuthDeviceService.refreshUnAuthDeviceAndSendMsgs(deviceBean.convertToUnAuthDeviceBean(), userId);
    }

    /**
     * delete device force.
     *
     * @param deviceBean
     */
    @Transactional
    public void deleteDeviceForce(DeviceBean deviceBean,DeviceDeleteReasonEnum reason) {
        if (deviceBean == null) {
            logger.warn("deviceBean is null");
            return;
        }
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean,Constants.FORCE_MODE);
        if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
            throw new BusinessException("change device to unAuth fail:device is in use.");
        }
        //远程可视对讲从群组中移除
        if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory()) || DeviceType.isDoorVTO(deviceBean)) {
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(
                    deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(), deviceBean.getType());
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }
        deviceClusterService.deleteDeviceToServer(Collections.singletonList(deviceBean.convertToDeviceInfo()),reason);
        // update device cache.
        UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.DELETE_DEVICE, deviceBean.getCode());
    }

    public String getChannelIdByKeyCode(String keyCode) {
        if (StringUtils.isBlank(keyCode)) {
            return null;
        }
        List<EncoderChannel> channels = deviceManagerMapper.getEncoderChannelIdByKeyCode(keyCode);
        EncoderChannel channel = ListUtils.safeGetFirstRecord(channels);
        return channel == null ? null : ChannelIdUtils.toChannelId(channel.getDeviceCode()
                , UnitType.Encoder.getType(), channel.getUnitSeq(), channel.getSeq());
    }

    public boolean isServerUsedByDevice(String serverCode) {
        if (StringUtils.isBlank(serverCode)) {
            return false;
        }
        long count = deviceManagerMapper.countServerUsedByDevice(
                ServerUnitType.VIDEO.getPrefix() + serverCode,
                ServerUnitType.ITC.getPrefix() + serverCode,
                DeviceCategory.getNonServerUsedCategories());
        return (count > 0);
    }

    @Transactional
    @LicenseCheck
    public DeviceBean updateImportDevice(DeviceBean deviceBean){

        String firstName = deviceBean.getExt().getFirstName();
        String lastName = deviceBean.getExt().getLastName();


        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        List<Device> devices = deviceManagerMapper.findDevices(condition);
        if(CollectionUtils.isEmpty(devices) || devices.size() != 1 || devices.get(0) == null){
            return null;
        }
        Device device = devices.get(0);
        OrganizationBean organizationBean = organizationService.getById(device.getOrgId());
        String oldOrgCode = null != organizationBean ? organizationBean.getOrgCode():null;
        //数据库存在，说明是更新，此时不需再次检查机构是否启用和权限是否足够，可直接修改
        deviceBean.copyPropertiesNotNullValuesToDevice(device);
        device.setUpdatedDate(new Date());
        deviceManagerMapper.batchUpdate(Collections.singletonList(device));
        DeviceBean bean = findById(device.getId());
        bean.setOriginalOrgCode(oldOrgCode);

        if(null == bean.getExt()){
            DeviceExt ext = new DeviceExt();
            bean.setExt(ext);
        }
        bean.getExt().setFirstName(firstName);
        bean.getExt().setLastName(lastName);

        return bean;

    }

    @Transactional
    public void updateItemNameById(long id, String itemName) {
        deviceManagerMapper.updateSysCodeItemNameById(id, itemName);
    }

    @Transactional
    public void initAlarmTypByCategory(List<String> alarmCodes) {
        deviceManagerMapper.updateAlarmInputChannelAlarmType(alarmCodes);
        deviceManagerMapper.updateAlarmInputChannelAlarmTypeOther(alarmCodes);
        deviceManagerMapper.updateCviRemoteAlarmInputChannel(alarmCodes);
        deviceManagerMapper.updateBoxRemoteAlarmInputChannel(alarmCodes);
    }

    /**
     * 描述：用于导入的时候的新增设备<br>
     *
     * @param deviceBean
     */
    @Transactional
    @LicenseCheck
    public void addImportDevice(DeviceBean deviceBean) {
        // 处理开机密码的校验和加密。
        beforeSave(deviceBean);
        // 检查设备单元集合，如果该集合为空，生成默认的设备单元。
        generateDefaultUnitAndChannels(deviceBean);
        StreamTypeFactory.generateStreamType(deviceBean);

        createOrUpdateSingleDevice(deviceBean);
        //对相关用户角色信息中的通道权限信息进行更新
        addRoleChannelPrivilegeInfo(deviceBean);
    }

    private void handleStayNumberRule(String deviceCode, List<EncoderChannel> encoderUnits) {
        // handle stay number rule.
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        if (deviceInfo != null) {
            List<Integer> cacheChannelSeqs = new ArrayList<>();
            for (DeviceUnitInfo deviceUnitInfo : deviceInfo.getUnits()) {
                if (UnitType.Encoder.getType().equals(deviceUnitInfo.getUnitType())) {
                    List<DeviceChannelInfo> deviceChannelInfoList = deviceUnitInfo.getChannels();
                    if (CollectionUtils.isNotEmpty(deviceChannelInfoList)) {
                        cacheChannelSeqs.addAll(deviceChannelInfoList.stream()
                                .map(DeviceChannelInfo::getChannelSeq).collect(Collectors.toSet()));
                    }
                }
            }
            List<Integer> channelSeqs;
            if (CollectionUtils.isNotEmpty(encoderUnits)) {
                List<Integer> existChannelSeqs = encoderUnits.stream().map(AbstractChannel::getSeq).collect(Collectors.toList());
                channelSeqs = ListUtils.subtractTargetList(cacheChannelSeqs, existChannelSeqs);
            } else {
                channelSeqs = cacheChannelSeqs;
            }
            if (CollectionUtils.isNotEmpty(channelSeqs)) {
                List<String> channelIds = new ArrayList<>(channelSeqs.size());
                for (Integer channelSeq : channelSeqs) {
                    channelIds.add(deviceCode + "$1$0$" + channelSeq);
                }
                stayNumberRuleService.updateAbnormalByChannelIds(channelIds, true);
            }
        }
    }

    /**
     * 删除相应的domain中的通道及其对应的设备单元信息（慎用）
     *
     * @param domainId
     * @param deviceCodes
     */
    @Transactional
    public void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes) {
        deleteDomainUnitAndChn(domainId, deviceCodes, null);

    }

    /**
     * 查询所有设备，不加任何条件（特殊场景，慎用）
     * @return
     */
    public List<Device> findAll() {
        return deviceManagerMapper.findDevices(new DeviceManagerQueryCondition());
    }

    /**
     * 更新设备升级密码
     * @param id
     * @param pass
     */
    @Transactional
    public void updateUpgradePass(Long id, String pass){
        deviceManagerMapper.updateUpgradePass(id, pass);
    }
    public static final List<Integer> VIDEO_DEVICE_CATEGORY = Arrays.asList(
            DeviceCategory.ENCODER_DEVICE.getCategory(),
            DeviceCategory.MATRIX_DEVICE.getCategory(),
            DeviceCategory.ITC_DEVICE.getCategory(),
            DeviceCategory.EMERGENCY_DEVICE.getCategory(),
            DeviceCategory.VIDEOWALL_CONTROL_DEVICE.getCategory()
    );

    /**
     * 根据设备编码获取该设备下所有存储计划的通道
     *
     * @param deviceCode
     * @return
     */
    private List<String> getBindChannelsWithPlanByDeviceCode(String deviceCode) {
        Set<String> storageChannels = new HashSet<>();
        Set<String> rStorageChannels = recordPlanService.getStorageChannelsByDeviceCode(deviceCode);
        Set<String> pStorageChannels = patchPlanService.getStorageChannelsByDeviceCode(deviceCode);
        Set<String> fStorageChannels = filePatchPlanService.getStorageChannelsByDeviceCode(deviceCode);
        if (!rStorageChannels.isEmpty()) {
            storageChannels.addAll(rStorageChannels);
        }
        if (!pStorageChannels.isEmpty()) {
            storageChannels.addAll(pStorageChannels);
        }
        if (!fStorageChannels.isEmpty()) {
            storageChannels.addAll(fStorageChannels);
        }

        return new ArrayList<>(storageChannels);
    }

    /**
     * 根据通道ID集合获取该通道集合中配置了存储计划的通道
     *
     * @param encoderChnIdList
     * @return
     */
    private List<String> getBindChannelsWithPlanByChannelIds(List<String> encoderChnIdList) {
        if (CollectionUtils.isEmpty(encoderChnIdList)) {
            return new ArrayList<>(0);
        }
        Set<String> storageChannels = new HashSet<>();
        Set<String> rStorageChannels = recordPlanService.getStorageChannelsByChannelIds(encoderChnIdList);
        Set<String> pStorageChannels = patchPlanService.getStorageChannelsByChannelIds(encoderChnIdList);
        if (!rStorageChannels.isEmpty()) {
            storageChannels.addAll(rStorageChannels);
        }
        if (!pStorageChannels.isEmpty()) {
            storageChannels.addAll(pStorageChannels);
        }
        return new ArrayList<>(storageChannels);
    }

    /**
     * 验证ip+端口是否被占用
     *
     * @param deviceBean
     * @return
     */
    private boolean validIpAndPortDuplicate(DeviceBean deviceBean) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        return validDeviceInfoDuplicate(deviceBean, condition, this::isIpInfoSame);
    }


    /**
     * 验证 ip+port 或者 deviceCode 等相关信息与已有设备是否重复
     *
     * @param deviceBean
     * @param condition
     * @return
     */
    private boolean validDeviceInfoDuplicate(DeviceBean deviceBean, DeviceManagerQueryCondition condition,
                                             BiFunction<DeviceBean, Device, Boolean> function) {
        List<Device> list = deviceManagerMapper.findDevices(condition);
        if (CollectionUtils.isNotEmpty(list)) {
            // 对于编辑操作，用第一条非本设备的记录进行比较
            if (deviceBean.isEdit()) {
                for (Device device : list) {
                    // 跟编辑的设备是同一个设备，则跳过。
                    if (!StringUtils.equals(device.getDeviceCode(), deviceBean.getCode())) {
                        return function.apply(deviceBean, device);
                    }
                }
            } else {
                List<String> loginTypes = list.stream().map(t -> t.getLoginType()).collect(Collectors.toList());
                if (loginTypes.contains(deviceBean.getLoginType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除通道对应的设备通道规则，返回规则ID
     *
     * @param channels
     */
    private List<Long> deleteByChannels(Set<String> channels) {
        List<Long> ids = null;
        if (null != channels && !channels.isEmpty()) {
            List<String> channelList = new ArrayList<>(channels);
            ids = shopStatisticMapper.getDevChnRuleIdByChannels(channelList);
            if (!org.springframework.util.CollectionUtils.isEmpty(ids)) {
                shopStatisticMapper.deleteDevChnRuleByIds(ids);
            }
        }
        return ids;
    }

    public List<? extends AbstractUnit> findUnitByCode(String deviceCode, Integer unitSeq, Class<? extends AbstractUnit> unitClass) {
        List<? extends AbstractUnit> units = null;
        if (unitClass == EncoderUnit.class) {
            units = deviceManagerMapper.getEncoderUnits(deviceCode);
        } else if (unitClass == DecoderUnit.class) {
            units = deviceManagerMapper.getDecoderUnits(deviceCode);
        } else if (unitClass == AlarmInputUnit.class) {
            units = deviceManagerMapper.getAlarmInputUnits(deviceCode);
        } else if (unitClass == AlarmOutputUnit.class) {
            units = deviceManagerMapper.getAlarmOutputUnits(deviceCode);
        } else if (unitClass == PosUnit.class) {
            units = deviceManagerMapper.getPosUnits(deviceCode);
        } else if (unitClass == LedUnit.class) {
            units = deviceManagerMapper.getLedUnits(deviceCode);
        } else if (unitClass == AccessControlUnit.class) {
            units = deviceManagerMapper.getAccessControlUnits(deviceCode);
        } else if (unitClass == VirtualUnit.class) {
            units = deviceManagerMapper.getVirtualUnits(deviceCode);
        } else if (unitClass == CviAlarmUnit.class) {
            units = deviceManagerMapper.getCviAlarmUnits(deviceCode);
        } else if (unitClass == BoxAlarmUnit.class) {
            units = deviceManagerMapper.getBoxAlarmUnits(deviceCode);
        } else if (unitClass == AudioLightAlarmUnit.class) {
            units = deviceManagerMapper.getAudioLightAlarmUnits(deviceCode);
        }

        if(CollectionUtils.isNotEmpty(units) && unitSeq != null){
            return units.stream().filter(t -> unitSeq.equals(t.getSeq())).collect(Collectors.toList());
        }
        return new ArrayList<>(0);

    }

    /**
     * 批量保存设备（导入使用）
     * @param deviceBeans
     */
    @Transactional
    public void batchSaveOrUpdateUnitsAndChannels(List<DeviceBean> deviceBeans) {
        if(CollectionUtils.isNotEmpty(deviceBeans)){
            deviceBeans.forEach(bean -> {
                if(bean != null){
                    if(bean.getGroupedChannelBeans() == null){
                        bean.setGroupedChannelBeans(groupChannels(bean));
                    }
                    batchSaveOrUpdateUnitsAndChannels(bean);
                }
            });
        }
    }

    public Map<String, Device> getDeviceMapByCode(Collection<String> deviceCodes) {
        Map<String, Device> deviceMap = new HashMap<>();
        if (deviceCodes == null || deviceCodes.isEmpty()) {
            return deviceMap;
        }
        List<Device> deviceList = deviceManagerMapper.findByCodes(new ArrayList<>(deviceCodes));
        if (deviceList != null && !deviceList.isEmpty()) {
            for (Device device : deviceList) {
                deviceMap.put(device.getDeviceCode(), device);
            }
        }
        return deviceMap;
    }

    public Map<String, EncoderChannel> getEncoderMapByChannel(Collection<String> deviceCodes,
            Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {
        Map<String, EncoderChannel> encoderchannelMap = new HashMap<>();
        if (deviceCodes == null || deviceCodes.isEmpty() || unitSeqs == null || unitSeqs.isEmpty()
                || channelSeqs == null || channelSeqs.isEmpty()) {
            return encoderchannelMap;
        }
        List<EncoderChannel> encoderList = deviceManagerMapper
                .queryEncoderByChannel(deviceCodes, unitSeqs, channelSeqs);
        if (encoderList != null && !encoderList.isEmpty()) {
            for (EncoderChannel encoderChannel : encoderList) {
                encoderchannelMap.put(encoderChannel.getDeviceCode() + "$$" + encoderChannel.getUnitSeq() + "$$" + encoderChannel.getSeq(), encoderChannel);
            }
        }
        return encoderchannelMap;
    }

	public Map<String, EncoderUnit>  getEncoderUnitMapByDevCodes(Collection<String> deviceCodes) {
		Map<String, EncoderUnit> encoderUnitMap = new HashMap<>();
		if(deviceCodes == null || deviceCodes.isEmpty()) {
			return encoderUnitMap;
		}
		
		List<EncoderUnit> encoderUnitList = deviceManagerMapper.queryEncoderUnitByDevCodes(deviceCodes);
		if(encoderUnitList != null && !encoderUnitList.isEmpty()) {
			for(EncoderUnit encoderUnit : encoderUnitList) {
				encoderUnitMap.put(encoderUnit.getDeviceCode(), encoderUnit);
			}
		}
		
		return encoderUnitMap;
	}

	public Map<String, ScreenInputChannel> getScreenCtrlinChnByChannel(Collection<String> deviceCodes, Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {
		Map<String, ScreenInputChannel> screenChannelMap = new HashMap<>();
		if(deviceCodes == null || deviceCodes.isEmpty() || unitSeqs == null || unitSeqs.isEmpty() || channelSeqs == null || channelSeqs.isEmpty()) {
			return screenChannelMap;
		}
		
		List<ScreenInputChannel> screenChannelList = deviceManagerMapper.queryScreenCtrlinChnByChannel(deviceCodes, unitSeqs, channelSeqs);
		if(screenChannelList != null && !screenChannelList.isEmpty()) {
			for(ScreenInputChannel screenChannel : screenChannelList) {
				screenChannelMap.put(screenChannel.getDeviceCode()+"$$" + screenChannel.getUnitSeq() + "$$"+screenChannel.getSeq(), screenChannel);
			}
		}
		
		return screenChannelMap;
	}
	public List<EncoderChannel> getEncoderChannelByDeviceCode(String deviceCode) {
		return deviceManagerMapper.getEncoderChannels(deviceCode);
	}

	public List<String> queryEncoderChannelsByServerCode(String serverCode) {
		return deviceManagerMapper.queryEncoderChannelsByServerCode(serverCode);
	}

	public List<String> getAccessctrlFaceCapabilityByDeviceCodes(List<String> deviceCodes) {
		return deviceManagerMapper.getAccessctrlFaceCapabilityByDeviceCodes(deviceCodes);
	}

	public List<Device> findByCategoryAndType(DeviceCategory deviceCategory, Integer deviceType) {
		return deviceManagerMapper.getDevicesByCategories(Arrays.asList(deviceCategory.getCategory()), Arrays.asList(deviceType), null);
	}

	public Map<String, DecoderChannel> getDecoderChannelMap(List<String> channels) {
		Map<String, DecoderChannel> map = new HashMap<>();
		if (CollectionUtils.isEmpty(channels)) {
			return map;
		}
		Set<String> deviceCodes = new HashSet<>();
		Set<Integer> unitSeqs = new HashSet<>();
		Set<Integer> channelSeqs = new HashSet<>();
		for (String channel : channels) {
			String[] parts = channel.split("\\$");
			deviceCodes.add(parts[0]);
			unitSeqs.add(NumberUtils.toInt(parts[1]));
			channelSeqs.add(NumberUtils.toInt(parts[2]));
		}
		List<DecoderChannel> decoderChannels = deviceManagerMapper.queryDecoderChannels(deviceCodes, unitSeqs, channelSeqs);
		if (!CollectionUtils.isEmpty(decoderChannels)) {
			map = decoderChannels
					.stream()
					.collect(
							Collectors.toMap(
									v -> v.getDeviceCode() + "$" + v.getUnitSeq() + "$" + v.getSeq(),
									Function.identity(),
									(v1, v2) -> v1
							)
					);
		}
		return map;
	}

	public List<Device> getDeviceList(Collection<String> deviceCodes) {
		return deviceManagerMapper.findByCodes(deviceCodes);
	}

	@Override
	public boolean isNeedToDevStorageConfig(Integer category, String deviceType) {
		return DeviceCategory.ENCODER_DEVICE.getCategory().equals(category)
		&& (DeviceType.EVS.getCode().toString().equals(deviceType) 
		|| DeviceType.IVSS.getCode().toString().equals(deviceType)
		|| DeviceType.NVR.getCode().toString().equals(deviceType)
		|| DeviceType.DVR.getCode().toString().equals(deviceType));
	}

	public int updateDeviceExtMarkArea(String deviceCode, String marketArea) {
		return deviceManagerMapper.updateDeviceExtMarkArea(deviceCode, marketArea);
	}

	public List<DeviceExt> deviceExtSelector(String deviceCode) {
		return deviceManagerMapper.deviceExtSelector(deviceCode);
	}

	private void getRealRadarInfo(com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo){
        BigDecimal hundred = new BigDecimal(100);
        String vehicleRange = deviceChannelInfo.getRadarDetectionVehicleRange();
        if(StringUtils.isNumeric(vehicleRange)) {
            vehicleRange = new BigDecimal(vehicleRange).divide(hundred, 0, BigDecimal.ROUND_HALF_UP).toString();
        }else {
            vehicleRange = "0";
        }
        deviceChannelInfo.setRadarDetectionVehicleRange(vehicleRange);
        String humanRange = deviceChannelInfo.getRadarDetectionHumanRange();
        if(StringUtils.isNumeric(humanRange)) {
            humanRange = new BigDecimal(humanRange).divide(hundred, 0, BigDecimal.ROUND_HALF_UP).toString();
        }else {
            humanRange = "0";
        }
        deviceChannelInfo.setRadarDetectionHumanRange(humanRange);
        String angle = deviceChannelInfo.getRadarDetectionAngle();
        if(StringUtils.isNumeric(angle)) {
            angle = new BigDecimal(angle).divide(hundred, 0, BigDecimal.ROUND_HALF_UP).toString();
        }else {
            angle = "0";
        }
        deviceChannelInfo.setRadarDetectionAngle(angle);
    }
}
