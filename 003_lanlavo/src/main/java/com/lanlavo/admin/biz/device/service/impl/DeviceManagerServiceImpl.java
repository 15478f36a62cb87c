package com.lanlavo.admin.biz.device.service.impl;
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
import com.lanlavo.admin.biz.intelligenceanalysis.mapper.IntelligenceAnalysisRuleGroupMapper;
import com.lanlavo.admin.biz.intelligenceanalysis.mapper.PeopleFlowChannelRuleMapper;
import com.lanlavo.admin.biz.intelligenceanalysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.admin.biz.liftcontroller.service.PersonDoorRightService;
import com.lanlavo.admin.biz.map.mapper.ResourceGisRelationMapper;
import com.lanlavo.admin.biz.omc.mapper.DeviceUpgradeMapper;
import com.lanlavo.admin.biz.omc.service.DeviceUpgradePlanService;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.property.service.ChannelPropertyService;
import com.lanlavo.admin.biz.resourcebinding.service.ResourceBindingService;
import com.lanlavo.admin.biz.role.mapper.RolePrivilegeMapper;
import com.lanlavo.admin.biz.role.service.RoleChannelService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.shop.mapper.ShopStatisticMapper;
import com.lanlavo.admin.biz.shop.service.PeopleCountService;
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
import com.lanlavo.admin.biz.device.bean.ancient.DecoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.LedChannel;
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
import com.lanlavo.commons.util.ListUtils;
import java.util.Arrays;
import java.util.HashSet;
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
import java.util.function.Function;
import com.lanlavo.admin.biz.device.bean.ancient.LedPartitionInfo;
import com.lanlavo.admin.biz.device.bean.ancient.ParkingSpaceInfo;
import com.lanlavo.admin.biz.map.bean.ResourceGisRelation;
import com.lanlavo.admin.biz.storage.bean.DeviceStorageConfig;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.enums.LocationType;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.biz.config.service.ConfigRSAKeyService;
import com.lanlavo.admin.biz.device.bean.ancient.AccessControlUnit;
import com.lanlavo.admin.biz.device.bean.ancient.DecoderUnit;
import com.lanlavo.admin.biz.device.bean.ancient.LedUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VirtualUnit;
import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.admin.biz.config.bean.Timezone;
import com.lanlavo.admin.biz.device.bean.DeviceCategoryType;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceChannelInfoBean;
import com.lanlavo.admin.biz.device.util.TimezoneInfo;
import com.lanlavo.admin.biz.devicehealth.bean.AlarmStatus;
import com.lanlavo.admin.restapi.common.exception.UnsupportedDeviceTypeException;
import com.lanlavo.commons.util.NumberUtils;
import java.util.Iterator;
import com.lanlavo.admin.biz.device.constants.DeviceCapability;
import com.lanlavo.admin.biz.device.constants.DeviceTypeMapping;
import com.lanlavo.admin.biz.device.constants.Manufacturer;
import com.lanlavo.admin.biz.device.util.DeviceIntelligent;
import com.lanlavo.admin.restapi.common.exception.UnsupportedSearchDeviceTypeException;
import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceResetInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.SosoResult;
import com.lanlavo.admin.biz.device.util.streamtype.StreamTypeFactory;
import com.lanlavo.admin.common.aop.annotation.LicenseCheck;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.SosoType2DeviceType;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFaceRepository;
import com.lanlavo.admin.restapi.common.exception.SosoException;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.util.ServiceUtils;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.XMLUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import java.io.StringReader;
import com.lanlavo.admin.biz.device.bean.ancient.DoorUsageInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.LiftControllerUsageInfo;
import com.lanlavo.admin.biz.device.bean.ancient.VisitorUsageInfo;
import com.lanlavo.admin.biz.device.bean.ancient.CameraBean;
import com.lanlavo.admin.biz.device.constants.EncoderChannelRemoteType;
import com.lanlavo.admin.biz.device.util.ChannelIntelligent;
import com.lanlavo.admin.common.constants.device.CameraFunction;
import com.lanlavo.admin.common.constants.device.FaceFunction;
import java.util.regex.Pattern;
import com.lanlavo.admin.biz.device.bean.ancient.DoorCapabilityInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorReaderInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.DoorSubController;
import com.lanlavo.admin.biz.device.bean.ancient.DoorSubControllerInfoBean;
import com.lanlavo.admin.biz.device.bean.ancient.PosBean;
import com.lanlavo.admin.biz.device.constants.DecoderChannelType;
import com.lanlavo.admin.biz.device.util.AlarmInChannelInfo;
import com.lanlavo.admin.biz.device.util.ExtraAlarmInChannelInfo;
import com.lanlavo.admin.restapi.api.v1s0.vo.device.LedShowContentInfo;
import java.util.Comparator;
import com.lanlavo.admin.biz.device.util.BoxAlarmChannelInfo;
import com.lanlavo.admin.biz.device.util.CoaxialControl;
import com.lanlavo.admin.biz.device.util.CviChnRelation;
import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.common.constants.device.AudioLightAlarmChannelType;
import com.lanlavo.admin.constants.DeviceTreeNodeTypeEnum;
import com.lanlavo.admin.biz.device.bean.P2PDeviceInfo;
import com.lanlavo.admin.biz.device.bean.ancient.DynEnvUnit;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenOutputUnit;
import com.lanlavo.admin.biz.device.bean.ancient.VoiceUnit;
import com.lanlavo.admin.biz.role.bean.RolePrivilege;
import com.lanlavo.admin.common.exception.DeleteChannelsInUseException;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.util.GlobalParamUtil;
import java.text.MessageFormat;
import java.util.TreeSet;
import com.lanlavo.admin.biz.device.bean.ancient.ScreenInputChannel;
import com.lanlavo.admin.common.constants.server.ServerUnitType;
import java.util.Collection;
import java.util.function.BiFunction;

/**
 * 设备管理设备服务实现
 */
@Service("deviceManagerService")
@Primary
public class DeviceManagerServiceImpl implements DeviceManagerService {
	private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

	@Resource
	protected DeviceCacheService deviceCacheService;
	@Resource
	private PeopleFlowChannelRuleMapper peopleFlowChannelRuleMapper;
	@Resource
	private UnAuthDeviceService unAuthDeviceService;
	@Resource
	private TimezoneMapper timezoneMapper;
	@Resource
	private DeviceTimezoneMapper deviceTimezoneMapper;
	@Resource
	private ResourceGisRelationMapper resourceGisRelationMapper;
	@Resource
	private FaceRepositoryService faceRepositoryService;
	@Resource
	private VideoPlanService videoPlanService;
	/**
	 * Computes what channel additions and deletions affect and performs channel deletion.
	 * groupUnitChannelInfo calls its generateInfluencedRecords while grouping, and
	 * saveOrUpdateChannels calls its deleteChannels during an edit.
	 */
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
	private PeopleCountService peopleCountService;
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
	private IntelligenceAnalysisRuleGroupMapper intelligenceAnalysisRuleGroupMapper;
	/**
	 * In force mode, deleteDevice passes the bean to this handler and waits for it to finish
	 * before it removes the relation rows.
	 */
	@Resource
	private DeviceSynchronizationDeleteServiceHandler deviceSynchronizationDeleteServiceHandler;
	/**
	 * In force mode, deleteDevice queues the bean here with put, and the rest of the cleanup
	 * happens asynchronously after the method returns.
	 */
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
	/**
	 * Asked whether a device is currently under face control. The answer is written into the
	 * controlFace flag of every usage bean built below.
	 */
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
	//////////////////////////////////////////////////////////////////////////////////////
	// 新增
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	@Transactional
	public void add(DeviceBean deviceBean) {
		// Shares one path with update. Inside createOrUpdateDevice, isAddTypeIpScope and isEdit
		// decide whether this creates one device, many devices, or edits an existing one.
		createOrUpdateDevice(deviceBean);
	}

	/**
	 * Fills derived and display fields on a bean that has already been loaded: ITC encoder channel
	 * extensions, lift floors for each channel, box alarm defaults, and owner names for CVI,
	 * audio-light and alarm-input channels. It reads from the database and changes the bean in
	 * place, but saves nothing.
	 */
	@Override
	public void supplementChannelInfo(DeviceBean deviceBean){
		// 查询增强信息
		if(isItcDevice(deviceBean.getCategory()) && CollectionUtils.isNotEmpty(deviceBean.getEncoderUnits())){
			// Only the first encoder unit is consulted. Its extensions are fetched with unit seq
			// 0, whatever seq that unit actually has.
			List<EncoderChannel> encoderChannels = deviceBean.getEncoderUnits().get(0).getChannels();
			if(CollectionUtils.isNotEmpty(encoderChannels)){
				for(EncoderChannel channelBean : encoderChannels){
					// Runs one query per channel. When no extension is stored, the channel keeps
					// whatever ext it already had.
					EncoderChannelExt ext = deviceManagerMapper.getEncoderChannelExt(deviceBean.getDeviceCode(), 0, channelBean.getSeq());
					if(null != ext){
						channelBean.setExt(ext);
					}
				}
			}
		}
		// Floors are grouped under the key deviceCode_channelSeq, so device D, channel 2 gives
		// "D_2". The channel loop below rebuilds the same key to find its list.
		Map<String,List<LiftControllerFloor>> chnIdAndFloorMap = new HashMap<>();
		// Fetches every stored floor of this device in one query, before any channel is visited.
		List<LiftControllerFloor> dbLiftControllerFloors = deviceManagerMapper.getLiftControllerFloors(deviceBean.getDeviceCode());
		if(CollectionUtils.isNotEmpty(dbLiftControllerFloors)){
			for(LiftControllerFloor temp:dbLiftControllerFloors){
				String chnId = temp.getDeviceCode()+"_"+temp.getChannelSeq();
				// The first floor seen for a key creates its list; later floors with the same key
				// are appended to it.
				if(null==chnIdAndFloorMap.get(chnId)){
					List<LiftControllerFloor> floors = new ArrayList<>();
					floors.add(temp);
					chnIdAndFloorMap.put(chnId,floors);
				}else{
					chnIdAndFloorMap.get(chnId).add(temp);
				}
			}
		}
		List<LiftControllerUnit> liftControllerUnits = deviceBean.getLiftControllerUnits();
		if(CollectionUtils.isNotEmpty(liftControllerUnits)){
			for(LiftControllerUnit unitBean : liftControllerUnits){
				List<LiftControllerChannel> channels = unitBean.getChannels();
				if(CollectionUtils.isNotEmpty(channels)){
					for(LiftControllerChannel chn : channels){
						chn.setUnitType(UnitType.LiftController.getType());
						// A channel that has no stored floors gets null here, not an empty list.
						chn.setLiftControllerFloors(chnIdAndFloorMap.get(chn.getDeviceCode()+"_"+chn.getSeq()));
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
						// The box number is copied from the channel's unit seq. This matches
						// generateBoxAlarmChannel, where the box number is also used as the unit
						// seq.
						channelBean.setUnitType(UnitType.BoxAlarm.getType());
						channelBean.setBoxAlarmNo(channelBean.getUnitSeq());
						// An empty box alarm type falls back to the numeric code of the remote
						// external alarm type, stored as a string.
						if (StringUtil.isEmpty(channelBean.getBoxAlarmType())) {
							channelBean.setBoxAlarmType(String.valueOf(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType()));
						}
					}
				}
			}
		}

		// Maps encoder channel seq to channel name. It is built only when a CVI, audio-light or
		// alarm-input unit list is present, since only those loops read it.
		Map<Integer, String> encoderChannelsMap = new HashMap<>();
		if (CollectionUtils.isNotEmpty(deviceBean.getCviAlarmUnits())
				|| CollectionUtils.isNotEmpty(deviceBean.getAudioLightAlarmUnits())
				|| CollectionUtils.isNotEmpty(deviceBean.getAlarmInputUnits())) {
			List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
			if (CollectionUtils.isNotEmpty(encoderUnits)) {
				encoderUnits.forEach(encoderUnit -> {
					List<EncoderChannel> encoderChannels1 = encoderUnit.getChannels();
					if (CollectionUtils.isNotEmpty(encoderChannels1)) {
						// putIfAbsent keeps the first name when several encoder units contain the
						// same seq.
						encoderChannels1.forEach(encoderChannel -> encoderChannelsMap.putIfAbsent(encoderChannel.getSeq(), encoderChannel.getName()));
					}
				});
			}
		}
		List<CviAlarmUnit> cviAlarmUnits =deviceBean.getCviAlarmUnits();
		if (CollectionUtils.isNotEmpty(cviAlarmUnits)) {
			cviAlarmUnits.forEach(cviAlarmUnit -> {
				List<CviAlarmChannel> channels = cviAlarmUnit.getChannels();
				if (CollectionUtils.isNotEmpty(channels)) {
					channels.forEach(channel -> {
						// An encoder seq that is not in the map gives a null encoder channel name.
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
						// A channel with no encoder seq belongs to the device itself, so it takes
						// the device name. Otherwise it takes the mapped encoder channel name,
						// which may be null.
						if(channel.getEncoderChnSeq()==null){
							channel.setBelongName(deviceBean.getName());
						}else {
							channel.setBelongName(encoderChannelsMap.get(channel.getEncoderChnSeq()));
						}
					});
				}
			});
		}
		List<AlarmInputUnit> alarmInputUnits = deviceBean.getAlarmInputUnits();
		if (CollectionUtils.isNotEmpty(alarmInputUnits)) {
			alarmInputUnits.forEach(alarmInputUnit -> {
				List<AlarmInputChannel> channels = alarmInputUnit.getChannels();
				if (CollectionUtils.isNotEmpty(channels)) {
					channels.forEach(channel -> {
						// Same ownership rule as for audio-light channels: the device name when no
						// encoder seq is set, otherwise the encoder channel's name.
						if(channel.getEncoderChnSeq()==null){
							channel.setBelongName(deviceBean.getName());
						}else {
							channel.setBelongName(encoderChannelsMap.get(channel.getEncoderChnSeq()));
						}
					});
				}
			});
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 修改
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	@Transactional
	public void update(DeviceBean deviceBean) {
		// Same path as add. updateDevice is the edit entry point that also validates keyboard
		// codes and face links, checks channel usage and refreshes role privileges before and
		// after this save.
		createOrUpdateDevice(deviceBean);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 查询明细信息
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	public DeviceBean findById(Long id) {
		// Loads the base row, then getWholeDeviceInfo adds the extension, organisation, timezone,
		// every unit type with its channels, parking and LED info, and the derived channel fields.
		Device device = deviceManagerMapper.findById(id);
		return getWholeDeviceInfo(device);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 按ID批量查询明细信息
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	public List<DeviceBean> findByIds(List<Long> ids) {
		// Each device is expanded on its own, so every id costs a full set of unit and channel
		// queries. A null or empty mapper result gives an empty list.
		List<Device> deviceList = deviceManagerMapper.findByIds(ids);
		List<DeviceBean> deviceBeanList = new ArrayList<DeviceBean>();
		if (null != deviceList && !deviceList.isEmpty()) {
			for (Device device : deviceList) {
				deviceBeanList.add(getWholeDeviceInfo(device));
			}
		}
		return deviceBeanList;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 删除设备相关的关系信息
	//////////////////////////////////////////////////////////////////////////////////////
	private void deleteDeviceRelationInfos(List<String> devCodes) {
		// An empty code list does nothing. Otherwise each listed table gets a delete keyed by the
		// default device code column, three more entries name their own code column, and shop area
		// links are removed in a separate call.
		if (!devCodes.isEmpty()) {
			// adm_dev is part of this list, so the device row is removed together with its
			// extensions, units, channels, timezone, GIS, ownership, record-stream, privilege and
			// door rows.
			String[] deletedTable = { "adm_dev_ext", "adm_dev_encoder_unit",
					"adm_dev_encoder_chn", "adm_dev_encoder_chn_ext",
					"adm_dev_decoder_unit", "adm_dev_decoder_chn",
					"adm_dev_alarmin_unit", "adm_dev_alarmin_chn",
					"adm_dev_alarmout_unit", "adm_dev_alarmout_chn",
					"adm_dev_screenctrlin_unit", "adm_dev_screenctrlin_chn",
					"adm_dev_screenctrlout_unit", "adm_dev_screenctrlout_chn",
					"adm_dev_accessctrl_unit", "adm_dev_accessctrl_chn",
					"adm_dev_voice_unit", "adm_dev_voice_chn",
					"adm_dev_transcoder_unit", "adm_dev_transcoder_chn",
					"adm_dev_pos_unit", "adm_dev_pos_chn", "adm_dev_dyn_unit",
					"adm_dev_dyn_chn", "adm_vqd_task_chn",
					"adm_dev_virtual_unit", "adm_dev_virtual_chn",
					"adm_dev_led_unit", "adm_dev_led_chn",
					"adm_dev_cvi_alarm_unit", "adm_dev_cvi_alarm_chn",
					"adm_dev_box_alarm_unit", "adm_dev_box_alarm_chn",
					"adm_dev_chn_alarm_info", "adm_chn_gis_relation",
					"adm_collection_chn_org", "adm_dev_timezone",
					"adm_dev_chn_area", "adm_dev", "adm_chn_owner",
					"opt_pre_point", "adm_record_stream",
					"adm_disk_group_chn_relation", "adm_role_chn_privilege",
					"ac_door_config", "ac_time_template_position",
					"adm_dev_audiolight_alarm_unit", "adm_dev_audiolight_alarm_chn",
					"adm_dev_lift_control_unit", "adm_dev_lift_control_chn", "adm_dev_lift_control_floor",
					"adm_latest_gps_info"};
			// The capacity leaves room for the extra entries added after the loop, which name a
			// different code column.
			List<DeviceDelete> list = new ArrayList<DeviceDelete>(
					deletedTable.length + 5);
			for (String table : deletedTable) {
				list.add(new DeviceDelete(devCodes, table));
			}
			// These relation tables store the code under other column names, so the column is
			// passed explicitly. adm_pos_enc_relation appears twice so that it is cleared from
			// both of its code columns.
			list.add(new DeviceDelete(devCodes, "P_DEVICE_CODE",
					"adm_c_pchn_relation"));
			list.add(new DeviceDelete(devCodes, "A_DEVICE_CODE",
					"adm_pos_enc_relation"));
			list.add(new DeviceDelete(devCodes, "E_DEVICE_CODE",
					"adm_pos_enc_relation"));
			// Every delete in the list goes to the mapper in one call. The shop area-to-channel
			// links are then removed through the shop service.
			deviceMapper.deleteDeviceRelationInfos(list);
			// 删除门店区域与通道的关联
			shopService.deleteAreaChnRelation(devCodes);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 更新域下的设备
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	@Transactional
	public void updateDomainDevice(DeviceBean deviceBean) {
		// Looks up the local copy of a device synced from a domain by its code. If one exists it
		// is updated, otherwise leftover rows are cleared.
		List<String> codes = Collections.singletonList(deviceBean.getCode());
		List<Device> pojo = deviceManagerMapper.findByCodes(codes);
		// A device that no longer exists locally still has its leftover unit, channel, privilege,
		// owner and map rows removed; nothing else is written for it.
		if (CollectionUtils.isEmpty(pojo)) {
			// 设备不存在时删除其残留的单元和通道配置
			deleteDomainUnitAndChn(deviceBean.getDomainId(), codes, null);
			return;
		}
		// Updates by code rather than id, because the domain bean identifies the device by code.
		deviceManagerMapper.updateByCode(deviceBean.convertToDevice());
		// saveOrUpdateTimezone calls getTimezoneBean() without a null check, so the bean has to
		// carry a timezone bean, even if its id is empty.
		saveOrUpdateTimezone(deviceBean);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// 删除域下的设备
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	@Transactional
	public void deleteDomainDevs(Long domainId, List<String> deviceCodes) {
		// Starts the private overload with no page and no page size, so it begins at the first
		// page with the default batch size.
		deleteDomainDevs(domainId, deviceCodes, null, null);
	}

	// 按批次删除设备，每批在独立事务中提交；指定域时分页查询域下设备并递归处理
	private void deleteDomainDevs(Long domainId, List<String> deviceCodes,Integer page,Integer pageSize) {
		// With no domain and no codes there is nothing to do. With a domain, the passed codes are
		// ignored and replaced by one page of that domain's device codes.
		if (null == domainId && deviceCodes.isEmpty()) {
			return;
		}
		if (null != domainId) {
			// The page size defaults to the handler's batch size, and the 1-based page is turned
			// into a row offset; a null page means offset 0.
			pageSize = null == pageSize ? DomainDeviceHandler.batchNum : pageSize.intValue();
			// The recursive call below passes ++page after page has already become an offset, so 0
			// becomes 1 and maps back to offset (1-1)*size = 0. Because each page's devices are
			// deleted before the next query, offset 0 keeps returning the next rows still to be
			// processed.
			page = null == page ? 0 : (page.intValue()-1)*pageSize.intValue();
			deviceCodes = deviceManagerMapper.getDeviceCodeByDomainId(domainId,page,pageSize);
			if(deviceCodes.isEmpty()){
				return;
			}
		}
		// The mapper appends the code list to each of these prefixes. adm_dev, its extension and
		// its timezone are deleted here; units and channels are deleted through
		// deleteDomainUnitAndChn.
		String delDev = "delete from adm_dev where device_code in ";
		String delDevExt = "delete from adm_dev_ext where device_code in ";
		String delDevTimezone = "delete from adm_dev_timezone where device_code in ";
		int startIndex = 0;
        // The number of batches is the ceiling of size divided by batch size. For example, 2500
        // codes with a batch size of 1000 give 3 batches: [0,1000), [1000,2000) and [2000,2500).
        int execCount = (int) Math.ceil(deviceCodes.size() / (DomainDeviceHandler.batchNum*1.0));  
        TransactionStatus ts;
        for(int i = 1; i <= execCount; i++)  
        {  
            int endIndex = DomainDeviceHandler.batchNum * i;  
            if(endIndex > deviceCodes.size())
            {    
                endIndex = deviceCodes.size();
            }  
            // subList is a view over deviceCodes. It is only read during this batch and never
            // modified.
            List<String> tempList = deviceCodes.subList(startIndex, endIndex);
            startIndex = endIndex;  
			// Each batch commits in its own new transaction. If a later batch fails, earlier
			// batches stay deleted even though the public method is @Transactional.
			TransactionDefinition td = new DefaultTransactionDefinition(
					TransactionDefinition.PROPAGATION_REQUIRES_NEW);
			ts = transactionManager.getTransaction(td);
			
			deviceManagerMapper.executeSqlWithParams(delDev, tempList);
			deviceManagerMapper.executeSqlWithParams(delDevExt, tempList);
			// Called on this object directly, so its @Transactional annotation has no effect here.
			// Its own programmatic REQUIRES_NEW transactions suspend this batch's transaction
			// while they run.
			deleteDomainUnitAndChn(domainId, tempList, null);
			deviceManagerMapper.executeSqlWithParams(delDevTimezone, tempList);
			transactionManager.commit(ts);
        }
		// A full page suggests the domain may still have devices, so the next page is handled
		// recursively. A short page ends the chain.
		if(null!=domainId && deviceCodes.size()==pageSize){
			deleteDomainDevs(domainId,null,++page,pageSize);
		}
		// 删除域下的电子地图信息
		if (domainId != null) {
			// Runs once at every recursion level that received a non-empty page, after the deeper
			// levels have returned. The domain id is concatenated straight into the SQL text.
			deviceManagerMapper.executeSql(
					"delete from adm_res_gis_relation where domain_id=" + domainId);
		}
	}


    /**
     * Unit and channel tables cleared for domain devices. Both delete methods copy this list
     * before adding their own tables, so the shared field is never modified.
     */
    private List<String> cascadeDeviceRelationTables = Arrays.asList(
            "adm_dev_encoder_unit", "adm_dev_encoder_chn",
            "adm_dev_decoder_unit", "adm_dev_decoder_chn",
            "adm_dev_alarmin_unit", "adm_dev_alarmin_chn",
            "adm_dev_alarmout_unit", "adm_dev_alarmout_chn",
            "adm_dev_accessctrl_unit", "adm_dev_accessctrl_chn",
            "adm_dev_virtual_unit", "adm_dev_virtual_chn");


    /**
     * Deletes unit, channel, role-privilege and owner rows for the given codes in batches, clears
     * their map resources, and optionally deletes the given role-channel ids. domainId is not read
     * in the body.
     */
    @Override
    @Transactional
    public void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes, List<Long> simpleRoleChannelIdList) {
        // An empty code list returns before any SQL or transaction. A null list would fail here.
        if (deviceCodes.isEmpty()) {
            return;
        }
        //删除关联的单元通道，角色通道集合
        List<String> tables = new ArrayList<>(cascadeDeviceRelationTables);
        // Added to the copied list only. The copy keeps the shared cascade list unchanged for
        // deleteDomainDevsByDomainId.
        tables.add("adm_role_chn_privilege");
        //通道与用户关系表
        tables.add("adm_chn_owner");
        String delSimpleRoleChn = "delete from adm_role_chn_privilege where id in ";
        //地图上的通道资源
        StringBuilder delChnGis = new StringBuilder("delete from adm_res_gis_relation where map_id = 0 and ( ");
        // Channel resource ids begin with the device code, so a LIKE prefix is built for each
        // code. For codes A and B the statement ends with "(  (resource_id like 'A%') or
        // (resource_id like 'B%'))" once the trailing "or" is removed.
        deviceCodes.forEach(deviceCode -> delChnGis.append(" (resource_id like '" + toLikePrefixLiteral(deviceCode) + "%') or"));
        String delChnGisStr = delChnGis.toString();
        // Removes the "or" left after the last clause. It is always there, because the empty-list
        // case returned earlier.
        if (delChnGisStr.endsWith("or")) {
            delChnGisStr = delChnGisStr.substring(0, delChnGisStr.length() - 2);
        }
        delChnGisStr = delChnGisStr.concat(")");
        int startIndex = 0;
        //根据SQL执行的最大值DomainDeviceHandler.batchNum计算总共执行次数
        int execCount = (int) Math.ceil(deviceCodes.size() / (double) DomainDeviceHandler.batchNum);
        // Runs ceiling(size / batchNum) batches. For example, 5 codes with a batch size of 2 give
        // 3 batches of 2, 2 and 1 codes.
        for (int i = 1; i <= execCount; i++) {
            int endIndex = DomainDeviceHandler.batchNum * i;
            if (endIndex > deviceCodes.size()) {
                endIndex = deviceCodes.size();
            }
            // Every batch is committed on its own, so a failure does not undo earlier batches.
            TransactionDefinition td = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            TransactionStatus ts = transactionManager.getTransaction(td);
            // Every table is filtered by this batch's slice of codes only.
            for (String table : tables) {
                deviceManagerMapper.executeSqlWithParams("delete from " + table + " where device_code in ", deviceCodes.subList(startIndex, endIndex));
            }
            // The map delete covers all codes, not just this batch, so the same statement runs
            // again in every batch.
            deviceManagerMapper.executeSql(delChnGisStr);
            // The role-channel ids are deleted in the first batch and the list is then cleared.
            // This empties the caller's list too, so later batches skip the step.
            if (!CollectionUtils.isEmpty(simpleRoleChannelIdList)) {
                deviceManagerMapper.executeSqlWithParams(delSimpleRoleChn, simpleRoleChannelIdList);
                simpleRoleChannelIdList.clear();
            }
            transactionManager.commit(ts);
            startIndex = endIndex;
        }
    }

    /**
     * Escapes a value so it can sit inside a quoted LIKE pattern. Each backslash becomes four
     * backslash characters, percent and underscore get a leading backslash, and a single quote is
     * doubled; for example a_b'c becomes a\_b''c. A null value becomes an empty string.
     */
    private static String toLikePrefixLiteral(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are replaced first. Otherwise the backslashes added in front of % and _
        // would be multiplied again.
        return value.replace("\\", "\\\\\\\\")
                .replace("%", "\\%")
                .replace("_", "\\_")
                .replace("'", "''");
    }

    /**
     * Deletes by domain id rather than by device code, from the cascade tables plus the caller's
     * extra tables. A null domain id does nothing.
     */
    @Override
    @Transactional
    public void deleteDomainDevsByDomainId(Long domainId, List<String> deletedTables) {
        if (null == domainId) {
            return;
        }
        List<String> tables = new ArrayList<>(cascadeDeviceRelationTables);
        // The caller's table names go into the SQL text unchanged. deletedTables must not be null.
        tables.addAll(deletedTables);
        // Every table gets one delete statement, all inside the method's single transaction.
        for (String table : tables) {
            deviceManagerMapper.executeSql("delete from " + table + " where domain_id=" + domainId);
        }
    }

    @Override
    public List<String> getDeviceIdByCode(List<String> deviceCodes) {
        return deviceManagerMapper.getDeviceIdsByCodes(deviceCodes);
    }

    /**
     * Rejects keyboard codes that clash within the submitted encoder channels or with other
     * devices' stored channels. Only codes marked as changed are checked against the database.
     * Within the bean, two unchanged equal codes pass, while a changed code that equals any other
     * code fails; for example, changed X plus unchanged X fails.
     */
    private void validateDuplicateKeyBoardCode(DeviceBean deviceBean, List unitBeanList) {
        List<String> changedKeyBoardCodes = new ArrayList<String>();
        List<String> nonChangedKeyBoardCodes = new ArrayList<String>();
        Set<String> duplicatedKeyBoardCodesPerSelf = new LinkedHashSet<String>();
        for (Object encoderUnitBeanObj : unitBeanList) {
            EncoderUnit encoderUnitBean = (EncoderUnit) encoderUnitBeanObj;
            // Units with a null or non-positive channel count are skipped, even if they carry
            // channels.
            if (encoderUnitBean == null || encoderUnitBean.getChannelsCount() == null || encoderUnitBean.getChannelsCount() <= 0) {
                continue;
            }
            for (Object encoderChannelBeanObj : encoderUnitBean.getChannels()) {
                EncoderChannel encoderChannelBean = (EncoderChannel) encoderChannelBeanObj;
                // Null channels and blank codes are skipped and never counted as duplicates.
                if (null == encoderChannelBean || StringUtils.isBlank(encoderChannelBean.getKeyBoardCode())) {
                    continue;
                }

                // A changed code clashes with any earlier code. An unchanged code clashes only
                // with an earlier changed one.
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
            // In-bean clashes are reported first, each duplicated code listed once in the order it
            // was found.
            throw new ValidationException("device.duplicated.keyboardcode.per.self", 5, duplicatedKeyBoardCodesPerSelf.toArray());
        }
        Set<String> duplicatedKeyBoardCodesPerDb = new LinkedHashSet<String>();
        if (!changedKeyBoardCodes.isEmpty()) {
            // When editing, the device's own code is passed so that its stored channels are not
            // counted as duplicates. A new device is compared with every stored channel.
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

    /**
     * Blocks an edit that removes face recognition from a channel still linked to a face
     * repository. Protected seqs come from repository-device links, from an IPC's stored
     * face-recognition channels when its links carry no channel, and from repository-channel
     * links.
     */
    private void validateFaceFunctionChanged(DeviceBean deviceBean, List unitBeanList) {
        String deviceCode = deviceBean.getCode();
        //查询是否在人脸库中有人脸库关联
        List<FaceRepositoryDevBean> repositoryDevList = faceRepositoryService.findRepoDevByDeviceCode(deviceCode);
        // A device with no repository links is never blocked.
        if (CollectionUtils.isEmpty(repositoryDevList)) {
            return;
        }
        // Channel ids from the links are turned into channel seqs. Links without a channel id add
        // nothing.
        Set<Integer> armChannelSeqs = repositoryDevList.stream().filter(o -> StringUtils.isNotBlank(o.getChannelId())).map(o -> ChannelIdUtils.getChannelSeq(o.getChannelId())).collect(Collectors.toSet());

        //人脸库中没有对应设备的通道
        boolean isIPC = false;
        // Only an encoder device whose type equals the IPC code counts as IPC here.
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory()) && DeviceType.IPC.getCode().toString().equals(deviceBean.getType())) {
            isIPC = true;
        }

        // An IPC linked as a whole device protects all of its stored channels that have face
        // recognition.
        if (isIPC && armChannelSeqs.isEmpty()) {
            //获取具有人脸识别能力的编码通道
            List<EncoderDeviceChannel> faceRecogChannels = channelPropertyService.findEncoderChannelsHasCapability(deviceCode, null, ChannelCapability.FACE_RECOGNITION);
            // A null result from the property service leaves the set as it was.
            if (!Objects.isNull(faceRecogChannels)) {
                armChannelSeqs = faceRecogChannels.stream().filter(o -> !Objects.isNull(o.getChannelSeq())).map(o -> o.getChannelSeq()).collect(Collectors.toSet());
            }
        }
        //查询设备的人脸库关联通道集合
        List<FaceRepositoryChnBean> repositoryChnList = faceRepositoryService.findChnByConditions(deviceCode);
        // Repository-channel links are added on top of the seqs collected above.
        if (!Objects.isNull(repositoryChnList)) {
            armChannelSeqs.addAll(repositoryChnList.stream().filter(o -> !Objects.isNull(o.getChannelSeq())).map(o -> o.getChannelSeq()).collect(Collectors.toSet()));
        }
        // 获取编码通道列表
        for (Object encoderUnitBeanObj : unitBeanList) {
            // Null units and units without channels are skipped.
            EncoderUnit encoderUnitBean = (EncoderUnit) encoderUnitBeanObj;
            if (null == encoderUnitBean || CollectionUtils.isEmpty(encoderUnitBean.getChannels())) {
                continue;
            }
            for (Object object : encoderUnitBean.getChannels()) {
                // A channel fails when its submitted capability no longer has face recognition and
                // its seq is protected. The first such channel's name goes into the error.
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
        // Delegates with no server filter.
        return findAllDevicesByServer(supportedCategories, null);
    }

    @Override
    public List<DeviceBean> findAllDevicesByServer(List<Integer> supportedCategories, String supportedServer) {
        // The device-type filter argument is passed as null, so only categories and the optional
        // server are used.
        List<Device> list = deviceManagerMapper.getDevicesByCategories(supportedCategories, null, supportedServer);
        return DeviceBean.convertToDeviceBeanList(list);
    }

    /**
     * Returns null for a new device. For an edit, it clears channels of unit types the device type
     * no longer supports. It then loads the stored channels of each unit type and lets
     * ChannelGrouper sort the submitted channels into updated, deleted and inserted groups inside
     * a holder built for cascading or not.
     */
    private GroupedChannelBeans groupChannels(DeviceBean deviceBean) {
        if (deviceBean.isEdit()) {
            // handleUnitTypes runs before any grouping, so units of unsupported types reach the
            // grouper with no channels and a count of 0.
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
            // The same holder is filled by every unit type, and later read per channel class in
            // saveOrUpdateChannels and getChnsUsageInfo.
            return groupedChannels;
        }
        return null;
    }

    /**
     * For every UnitType not listed as supported for this category and type, sets each unit's
     * channels to null and its count to 0. A null unit list only becomes an empty local list, and
     * a null category is looked up as an empty string.
     */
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

    /**
     * Skips null or empty unit lists and a null first unit. Stored channels of this class are put
     * in the holder against the first unit, and POS channels on that unit are replaced by the
     * grouper's serialisable copy. The grouper then classifies all units, and the add/delete
     * service records what the changes affect.
     */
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
        // Reads the supported unit-type codes as strings from module properties, using the
        // category and type strings as the key.
        return ModulePropertiesUtils.getSupportedUnitTypes(deviceCategory, deviceType);
    }

    private <B extends AbstractChannel> List<B> findDbChannels(String deviceCode, Class<B> channelBeanClass) {
        // Cast through a raw List because findChannelByCode returns a wildcard list. The element
        // class is decided by channelBeanClass.
        return (List<B>) (List) findChannelByCode(deviceCode, channelBeanClass);
    }

    /**
     * For updated channels whose capability changed, removes their shop area links and
     * POS/people-count rules, asks people counting to reconfigure the affected rule ids, and
     * passes their channel ids to the stay-number service with the abnormal flag false.
     */
    private void updateAreaAndRelation(List<AbstractChannel> updatedChannels) {
        Set<String> seqs = new HashSet<>();
        Set<String> channelIds = new HashSet<>();
        for (AbstractChannel channelBean : updatedChannels) {
            if (channelBean.getCapabilityChange()) {
                // Two key forms are built for each channel: deviceCode$seq for shop data and
                // deviceCode$1$0$seq as a full channel id; for example D$3 and D$1$0$3.
                seqs.add(channelBean.getDeviceCode() + "$" + channelBean.getSeq());

                channelIds.add(channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq());
            }
        }
        if (!seqs.isEmpty()) {

            // Shop area links are removed before the people-count rules that reference the same
            // channels.
            shopDeviceService.deleteDeviceAreaByChannel(seqs, UnitType.Encoder);

            //客流人数统计相关 删除pos规则通道 并对其相关的统计任务进行重新配置
            List<Long> ids = deleteByChannels(seqs);
            // deleteByChannels returns the deleted rule ids, or null when none were found. Only a
            // non-empty list triggers reconfiguration.
            if(CollectionUtils.isNotEmpty(ids)){
                peopleCountService.notifyModifyByDevChannelRuleIds(ids);
            }

            stayNumberRuleService.updateAbnormalByChannelIds(new ArrayList<>(channelIds), false);

        }
    }

    /**
     * Prepares new channels for insert and saves their side records. Each non-null channel gets
     * the device code, unit seq, domain id and, if missing, a seq counted up from
     * startedChannelSeq; blank names get a generated name. Org relations and record-stream rows
     * are batch-inserted here, while the channels are returned for the caller to insert.
     */
    private List<? extends AbstractChannel> generateChannelPojoListAndSaveChannelOrgRelation(DeviceBean deviceBean, AbstractUnit<? extends AbstractChannel> unitBean, List<? extends AbstractChannel> insertedChannels, Class<? extends AbstractChannel> channelPojoClass, int startedChannelSeq) {
        List<AbstractChannel> channels = new ArrayList<>();
        // Only the first channel's name is checked. If it is null, nothing is prepared and an
        // empty list is returned.
        if (insertedChannels != null && !insertedChannels.isEmpty() && insertedChannels.get(0).getName() != null) {
            List<ChannelOrgRelation> savedRelations = new ArrayList<>();
            List<ChannelRecordStream> savedStreamRecords = new ArrayList<>();
            boolean isBoxAlarm = BoxAlarmChannel.class == channelPojoClass;
            // Reserves one sort value per inserted channel before the loop and hands them out in
            // order.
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
                // Blank names become the device name plus a display number. Other channels use the
                // running counter plus the display offset; box alarm channels combine unit seq and
                // channel seq, so device Cam, unit 0, channel 2 gives Cam_1_3 when the offset is
                // 1.
                if (StringUtils.isBlank(channel.getName())) {
                    if (!isBoxAlarm) {
                        channel.setName(deviceBean.getName() + "_" + (startedChannelSeq + Constants.START_SEQ_FOR_DISPLAY));
                    } else {
                        channel.setName(deviceBean.getName() + "_" + (channel.getUnitSeq() + Constants.START_SEQ_FOR_DISPLAY) + "_" + (channel.getSeq() + Constants.START_SEQ_FOR_DISPLAY));
                    }

                }
                channels.add(channel);

                // ITC devices also save each channel's extension, merging with any stored one.
                if (isItcDevice(deviceBean.getCategory())) {
                    saveOrUpdateEncoderChannelExt(deviceBean, channel);
                }

                // Only units that ask for org relations get one, and each takes the next reserved
                // sort.
                if (unitBean.needToSaveToChannelOrgRelation()) {
                    savedRelations.add(getChannelOrgRelations(channel, deviceBean.getOrgId(), unitBean.getType(), startedChannelSort));
                    startedChannelSort++;
                }
                if (channel instanceof EncoderChannel) {
                    // Stream records are written only for local devices, those without a domain
                    // id. Video channels get one row per stream type and record type, and picture
                    // channels get one main-stream picture row.
                    if (StringUtil.isEmpty(deviceBean.getDomainId())) {
                        if (ChannelCategory.isVideoChannel(channel.getChannelType()))
                            savedStreamRecords.addAll(getChannelRecordStream(channel));
                        if (ChannelCategory.isPicChannel(channel.getChannelType())) {
                            savedStreamRecords.add(getPicRecordStream(channel));
                        }
                    }
                }
                // The counter advances even when the channel kept its own seq, so generated names
                // follow the channel's position in the list.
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

    /**
     * Builds one org relation row from the channel's keys, the unit type and the reserved sort.
     */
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


    /**
     * Single dispatch point for add and update. An IP-scope add creates many devices at once;
     * anything else saves one device.
     */
    private void createOrUpdateDevice(DeviceBean deviceBean) {
        if (deviceBean.isAddTypeIpScope()) {
            createDevicesForIpScope(deviceBean);
        } else {
            // Grouping is done here only when the caller has not grouped already, since it loads
            // stored channels from the database.
            if (deviceBean.getGroupedChannelBeans() == null) {
                deviceBean.setGroupedChannelBeans(groupChannels(deviceBean));
            }

            createOrUpdateSingleDevice(deviceBean);
        }
    }

    /**
     * Expands startIp to endIp over the last segment, leaves out addresses already used with the
     * same port (recording them as failed entries on the bean), and creates the rest in bulk.
     */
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
        // The range includes the end segment.
        for (int i = lastStartIpSegment; i < lastEndIpSegment + 1; i++) {
            String ip = ipSegmentExceptLastPart + "." + i;
            ips.add(ip);
        }

        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIps(ips);
        condition.setPort(deviceBean.getPort());
        // One query finds every stored device on any of these addresses with the same port.
        List<Device> duplicatedDevices = deviceManagerMapper.findDevices(condition);

        List<FailedAddDevice> failedAddDevices = new ArrayList<>();
        if (!duplicatedDevices.isEmpty()) {
            for (Device device : duplicatedDevices) {
                FailedAddDevice failedAddDevice = new FailedAddDevice();
                failedAddDevice.setDeviceIp(device.getDeviceIp());
                failedAddDevice.setErrorMsg(ResourceBundleUtil.get(ErrorCode.DUPLICATE_IP_AND_PORT,
                        RequestContextHolder.getRequestContext().getLocale()));

                failedAddDevices.add(failedAddDevice);

                // Duplicate addresses are removed from the list to create. The error text is
                // localised to the current request's locale.
                ips.remove(device.getDeviceIp());
            }
        }

        // The failed list is set even when it is empty, so callers can always read it.
        deviceBean.setFailedAddDevices(failedAddDevices);

        batchCreateDevices(deviceBean, ips);

        // The logged channel counts are the first unit's declared count per type for one device.
        // Elapsed time is whole seconds from integer division.
        logger.info("Add by IP scope : \n"
                + "   device count: " + ips.size() + "\n"
                + "   encoder channel count: " + fetchChannelsCount(deviceBean.getEncoderUnits()) + "\n"
                + "   alarm input channel count: " + fetchChannelsCount(deviceBean.getAlarmInputUnits()) + "\n"
                + "   alarm output channel count: " + fetchChannelsCount(deviceBean.getAlarmOutputUnits()) + "\n"
                + "   Costing " + (System.currentTimeMillis() - startTime) / 1000 + " seconds");
    }

    /**
     * Builds one device, extension and optional timezone row per address by cloning the template
     * from the bean, then creates units and channels for all of them. An empty address list does
     * nothing.
     */
    private void batchCreateDevices(DeviceBean deviceBean, List<String> ips) {
        if (CollectionUtils.isEmpty(ips)) {
            return;
        }

        int count = ips.size();

        // All codes come from the database in one call. A count mismatch aborts before anything is
        // written.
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
            // The clones differ only in address and code.
            Device clone = device.clone();
            clone.setDeviceIp(ips.get(i));
            clone.setDeviceCode(deviceCodes.get(i));
            devices.add(clone);
        }
        // Split into batch insert and batch update depending on whether each clone's id is null or
        // 0.
        batchSaveOrUpdateDevices(devices);

        /*
         * device extension
         */
        DeviceExt deviceExt = EnhancedBeanUtils.createAndCopyToObject(deviceBean, DeviceExt.class);
        // The extension template is copied from the bean once and cloned for each code.
        List<DeviceExt> deviceExts = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            DeviceExt clone = deviceExt.clone();
            clone.setDeviceCode(deviceCodes.get(i));
            deviceExts.add(clone);
        }
        deviceManagerMapper.insertDeviceExt(deviceExts);

        // Timezone rows are written only when the bean carries a timezone bean, and each starts in
        // the FAILED sync state.
        if (deviceBean.getTimezoneBean() != null) {
            List<DeviceTimezone> deviceTimezones = new ArrayList<>();
            for (String deviceCode : deviceCodes) {
                // Converted again for each code, so every row is a separate object.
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

    /**
     * Creates encoder, alarm-in, alarm-out and POS units for every new code. One running sort
     * value is passed through all four types so org relations get consecutive sorts. The collected
     * stream and relation rows are then written, and the new ids and codes are recorded on the
     * bean.
     */
    private void createDeviceUnitsAndChannelsForIpScope(DeviceBean deviceBean, List<String> deviceCodes) {
        List<ChannelRecordStream> channelRecordStreams = new ArrayList<>();
        List<ChannelOrgRelation> channelOrgRelations = new ArrayList<>();

        // Reserves sorts for all devices at once, counting the first unit of encoder, alarm-in and
        // alarm-out; POS channels are not counted in the reservation.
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

        // POS is the last type, so the sort it returns is not needed.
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

        // Ids are read back by code and joined with commas into the bean's ids field.
        deviceBean.setIds(EnhancedStringUtils.makeUp(",", deviceManagerMapper.getDeviceIdsByCodes(deviceCodes)));
        deviceBean.setDeviceCodes(deviceCodes);
    }

    /**
     * For each code and each template unit, copies the unit and its channels with seqs starting at
     * START_SEQ_FOR_DB and adds one org relation per channel. Returns the sort after the last one
     * used; for example, 2 codes with one 3-channel unit starting at sort 100 use 100 to 105 and
     * return 106.
     */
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

        // Null or empty unit lists leave the sort unchanged.
        if (CollectionUtils.isNotEmpty(units)) {
            /*
             * units & channels
             */
            List<AbstractUnit> unitList = new ArrayList<>(units.size() * deviceCodes.size());
            List<AbstractChannel> channelList = new ArrayList<>();
            for (String deviceCode : deviceCodes) {
                // Unit and channel seqs restart for every device, so all devices get the same
                // layout.
                int unitSeq = Constants.START_SEQ_FOR_DB;
                for (AbstractUnit unitBean : units) {
                    // Units and channels are copied into fresh objects of the target class, so the
                    // template is not changed.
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

                            // Only video channels add stream records in this path; picture
                            // channels add none.
                            if (ChannelCategory.isVideoChannel(abstractChannel.getChannelType())) {
                                channelRecordStreams.addAll(getChannelRecordStream(abstractChannel));
                            }
                        }
                    }

                    unitList.add(abstractUnit);
                    unitSeq++;
                }
            }

            // Channels are saved before units. Both go through the consumers passed in by the
            // caller.
            if (!channelList.isEmpty()) {
                saveChannels.accept(channelList);
            }
            if (!unitList.isEmpty()) {
                saveUnits.accept(unitList);
            }
        }

        return sort;
    }


    /**
     * Validates and saves one device. Validation comes first, then the organisation lookup, the
     * edit-time extension merge or new-code setup, extension, timezone, units and channels, lift
     * floors, alarm plan cleanup, the device row, alarm status, door sub-controllers and
     * category-specific extras.
     */
    private void createOrUpdateSingleDevice(DeviceBean deviceBean) {
        // An empty name is rejected before any query.
        if (StringUtils.isEmpty(deviceBean.getName())) {
            throw new ValidationException(ErrorCode.DEVICE_NAME_ISNOT_NULL);
        }
        // Each duplicate check throws a ValidationException that carries the id of the form
        // container where the message should be shown.
        if (isIpDomainPortDuplicate(deviceBean)) {
            throwValidationException(deviceBean);
        }
        if (isDeviceSnDuplicate(deviceBean)) {//检查设备sn是否重复
            throwValidationDetailDuplicateDeviceSnException();
        }

        if (isRegisterDeviceCodeDuplicate(deviceBean)) { //检查设备RegisterDeviceCode是否重复
            throwValidationDuplicateRegisterDeviceCodeException();
        }

        // An unknown org code leaves the bean's org id as it was.
        OrganizationBean orgBean = deviceGroupService.getByOrgCode(deviceBean.getOrgCode());
        if (orgBean != null) {
            deviceBean.setOrgId(orgBean.getId());
        }
        if (deviceBean.isEdit()) {
            // Stay-number handling is best effort. Any exception is logged and swallowed so it
            // cannot block the edit.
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
            // Starts from the stored extension and overlays selected submitted fields. Fields not
            // copied here keep their stored values.
            List<DeviceExt> deviceExtList = deviceManagerMapper.deviceExtSelector(deviceBean.getCode());
            if (CollectionUtils.isNotEmpty(deviceExtList)) {
                DeviceExt deviceExtBean = new DeviceExt();
                EnhancedBeanUtils.copyProperties(deviceExtList.get(0), deviceExtBean);
                deviceExtBean.setBuildingEnable(deviceBean.getExt().getBuildingEnable());
                deviceExtBean.setUnitEnable(deviceBean.getExt().getUnitEnable());
                deviceExtBean.setSipId(deviceBean.getExt().getSipId());
                // An empty submitted software version keeps the stored one.
                deviceExtBean.setSoftwareVersion(StringUtil.isEmpty(deviceBean.getExt().getSoftwareVersion()) ?
                        deviceExtList.get(0).getSoftwareVersion() : deviceBean.getExt().getSoftwareVersion());
                deviceExtBean.setParkingStatisticsMode(deviceBean.getExt().getParkingStatisticsMode());

                // A submitted password wrapped in '*' at both ends is treated as a placeholder. If
                // the stored value is null or itself such a placeholder, a submitted placeholder
                // gets a new random 6-digit value and anything else is taken as given. If the
                // stored value is a real password, a placeholder keeps it.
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
                // Parking-space and LED-partition counts are checked against the model only on
                // edit, and only when a stored extension exists.
                ParkDetectorDeviceModelEnum.checkSpaceNo(deviceBean.getDeviceModelStr(), deviceBean.getParkingSpaceInfo());
                LedDeviceModelEnum.checkLedPartitionNo(deviceBean.getDeviceModelStr(), deviceBean.getLedPartitionInfo());
                // The merged extension replaces the submitted one. Its stored id makes
                // saveOrUpdateDeviceExt update rather than insert.
                deviceBean.setExt(deviceExtBean);
            }
        } else {//生成设备编码
            // A new device with a placeholder password gets a random 6-digit one. Then one fresh
            // code is drawn from the database.
            if (deviceBean.getExt() != null && deviceBean.getExt().getSipPwd() != null &&
                    deviceBean.getExt().getSipPwd().startsWith("*") && deviceBean.getExt().getSipPwd().endsWith("*")) {
                //新增设备赋默认的sip密码
                deviceBean.getExt().setSipPwd(StringUtil.randomNumber(6));
            }
            deviceBean.setCode(deviceService.generateDeviceCodesByDB(1).get(0));
        }

        // Extension and timezone are keyed by the code assigned above, so they must follow it.
        saveOrUpdateDeviceExt(deviceBean);
        saveOrUpdateTimezone(deviceBean);

        // Units and channels are replaced, and lift floors rewritten, before the device row itself
        // is saved.
        batchSaveOrUpdateUnitsAndChannels(deviceBean);
        batchSaveLiftControlFloors(deviceBean);

        // Alarm plan relations are cleaned up against the bean's new layout before the device row
        // is written.
        alarmPlanManagerService.deleteRelationDeviceChange(deviceBean);

        // For a new device this inserts the row and copies the generated id back onto the bean.
        saveOrUpdateDevice(deviceBean);

        saveOrUpdateAlarmStatus(deviceBean);

        doorSubControllerManager.saveOrUpdateDoorSubControllers(deviceBean.getDeviceCode(), deviceBean.getDoorSubControllers());

        // Access-control devices refresh the reader in/out cache from the stored channels.
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            accessControlChannelManager.saveOrUpdateAcsChannelReader1InOutCache(deviceBean.getCode());
        }

        // Only an edited lift controller spreads person door rights over its current channels.
        if (deviceBean.isEdit()) {
            if (DeviceCategory.LIFT_CONTROL.getCategory().equals(deviceBean.getCategory())) {
                updateLiftControllerPersonDoorRight(deviceBean);
            }
        }

        // Only the encoder types listed in isNeedToDevStorageConfig keep a storage configuration.
        if (isNeedToDevStorageConfig(deviceBean.getCategory(), deviceBean.getType())) {
            deviceStorageConfigService.saveOrUpdateStorageConfig(deviceBean.getDeviceCode(), deviceBean.getDeviceCapability());
        }
        // Parking spaces and LED partitions each decide for themselves whether they apply to this
        // device.
        saveOrUpdateITCDetectorInfo(deviceBean);
        saveOrUpdateLedDisplay(deviceBean);
    }

    /**
     * Builds one record per stream type and record type pair, each keyed deviceCode$seq. The
     * capacity 12 is only an initial size.
     */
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

    /**
     * Builds the single main-stream picture record used for picture channels.
     */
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


    /**
     * Applies only to LED devices with partition info. With a positive count and no partition
     * list, partitions 1..count are created and named device-name-i; otherwise any partitions
     * given are renamed.
     */
    private void saveOrUpdateLedDisplay(DeviceBean deviceBean) {
        if (!DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory()) || deviceBean.getLedPartitionInfo() == null)
            return;

        if (deviceBean.getLedPartitionInfo().getLedPartitionCount() > 0 && CollectionUtils.isEmpty(deviceBean.getLedPartitionInfo().getLedPartitions())) {
            List<LedPartition> ledPartitions = new ArrayList<>(deviceBean.getLedPartitionInfo().getLedPartitionCount());
            // The outdoor entrance display type gets the larger limit. The check sits inside the
            // loop but gives the same result on every pass.
            int maxNum = 999;
            for (int i = 1; i < deviceBean.getLedPartitionInfo().getLedPartitionCount() + 1; i++) {
                if (DeviceType.LED_OUTDOOR_ENTRANCE_DISPLAY.equals(deviceBean.getDeviceType())) {
                    maxNum = 9999;
                }
                LedPartition partition = new LedPartition(deviceBean.getDeviceCode(), i, deviceBean.getName() + "-" + i, maxNum);
                ledPartitions.add(partition);
            }
            ledPartitionMapper.batchInsert(ledPartitions);
        } else {
            // A zero count with no list does nothing.
            if (CollectionUtils.isEmpty(deviceBean.getLedPartitionInfo().getLedPartitions())) {
                return;
            }
            List<LedPartition> ledPartitions = deviceBean.getLedPartitionInfo().getLedPartitions();
            // Names are updated by device code and partition, so each partition gets the device's
            // code first.
            ledPartitions.forEach(bean -> bean.setDeviceCode(deviceBean.getDeviceCode()));
            ledPartitionMapper.batchUpdatePartitionName(ledPartitions);
        }
    }

    /**
     * Syncs parking spaces for detector-capable devices. Missing info or a count of 0 or less
     * deletes every stored space. An empty list with a positive count inserts spaces 1..count. A
     * given list updates matching seqs, inserts new ones, and deletes stored seqs that are not in
     * the list.
     */
    private void saveOrUpdateITCDetectorInfo(DeviceBean deviceBean) {
        if (!checkParkSpaceDevice(deviceBean)) {
            return;
        }
        if (deviceBean.getParkingSpaceInfo() == null) {
            List<Long> ids = parkSpaceMapper.findIdsByDeviceCode(deviceBean.getDeviceCode());
            deleteAllSpaceInfo(ids);
            return;
        }
        List<ParkingSpace> dbSpaces = parkSpaceMapper.findByDeviceCode(deviceBean.getDeviceCode());

        if (deviceBean.getParkingSpaceInfo().getParkingSpaceCount() <= 0) {
            List<Long> deleteIds = dbSpaces.stream().map(ParkingSpace::getId).collect(Collectors.toList());
            deleteAllSpaceInfo(deleteIds);
            return;
        }
        // toMap throws IllegalStateException if two stored spaces share a seq.
        Map<Integer, ParkingSpace> spaceMap = dbSpaces.stream().collect(Collectors.toMap(ParkingSpace::getParkingSpaceSeq, o -> o));
        List<ParkingSpace> insertParkSpaces = new ArrayList<>();
        List<ParkingSpace> updateParkSpaces = new ArrayList<>();
        List<Integer> updateIds = new ArrayList<>();
        List<ParkingSpace> parkingSpaceList = deviceBean.getParkingSpaceInfo().getParkingSpaces();
        // Stored spaces are left untouched in this branch; only new spaces are inserted.
        if (CollectionUtils.isEmpty(parkingSpaceList) && deviceBean.getParkingSpaceInfo().getParkingSpaceCount() > 0) {
            for (int i = 1; i < deviceBean.getParkingSpaceInfo().getParkingSpaceCount() + 1; i++) {
                ParkingSpace parkingSpace = new ParkingSpace(deviceBean.getDeviceCode(), i, deviceBean.getName() + "-" + i);
                insertParkSpaces.add(parkingSpace);
            }
        } else {
            // For example, stored 1, 2, 3 and submitted 2, 4 update 2, insert 4, and delete 1 and
            // 3.
            for (int i = 0; i < parkingSpaceList.size(); i++) {
                ParkingSpace parkingSpace = spaceMap.get(parkingSpaceList.get(i).getParkingSpaceSeq());
                if (null == parkingSpace) {
                    parkingSpace = new ParkingSpace(deviceBean.getDeviceCode(), parkingSpaceList.get(i).getParkingSpaceSeq()
                            , parkingSpaceList.get(i).getParkingSpaceName(), parkingSpaceList.get(i).getEncoderChannelSeq());
                    insertParkSpaces.add(parkingSpace);
                } else {
                    parkingSpace.setParkingSpaceName(parkingSpaceList.get(i).getParkingSpaceName());
                    updateParkSpaces.add(parkingSpace);
                    updateIds.add(parkingSpace.getParkingSpaceSeq());
                }
            }
            // Spaces missing from the list are deleted only when at least one submitted seq
            // matched a stored one.
            if (CollectionUtils.isNotEmpty(updateIds) && !spaceMap.isEmpty()) {
                List<Long> deleteIds = new ArrayList<>();
                spaceMap.forEach((key, value) -> {
                    if (!updateIds.contains(key)) {
                        deleteIds.add(value.getId());
                    }
                });
                deleteAllSpaceInfo(deleteIds);
            }
        }
        if (!CollectionUtils.isEmpty(insertParkSpaces)) {
            parkSpaceMapper.batchInsert(insertParkSpaces);
        }
        if (!CollectionUtils.isEmpty(updateParkSpaces)) {
            parkSpaceMapper.batchUpdate(updateParkSpaces);
        }
    }

    /**
     * Deletes the spaces and their LED, car and layer links by id. An empty list does nothing.
     */
    private void deleteAllSpaceInfo(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        parkSpaceMapper.deleteSpaceInfoByIds(ids);
        parkSpaceMapper.deleteSpaceLedRel(ids);
        parkSpaceMapper.deleteSpaceCarRel(ids);
        parkSpaceMapper.deleteSpaceLayRel(ids);
    }

    /**
     * True for ITC park-space or outdoor parking detectors, or for encoder devices where any
     * submitted channel has the indoor detection capability. In every other case it logs an error
     * and returns false.
     */
    private boolean checkParkSpaceDevice(DeviceBean deviceBean) {
        if (DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) && (
                DeviceType.PARK_SPACE_DETECTOR.getCode().toString().equals(deviceBean.getType())
                        || DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString().equals(deviceBean.getType()))) {
            return true;
        }
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
            if (!CollectionUtils.isEmpty(encoderUnits)) {
                for (EncoderUnit encoderUnit : encoderUnits) {
                    if (!CollectionUtils.isEmpty(encoderUnit.getChannels())) {
                        for (EncoderChannel channel : encoderUnit.getChannels()) {
                            if (ChannelCapability.hasCapability(channel.getCapability(), ChannelCapability.INDOOR_DETECTION)) {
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

    /**
     * Rewrites lift rights across the current channels. Stored rights for the device are deleted,
     * one floors value is kept per person, and one right per person and channel of the first lift
     * unit is inserted with node type 3.
     */
    private void updateLiftControllerPersonDoorRight(DeviceBean deviceBean) {
        List<PersonDoorRight> dbDoorRights = personDoorRightService.getPersonDoorRightsByDeviceCode(deviceBean.getDeviceCode());

        if (CollectionUtils.isNotEmpty(dbDoorRights)) {
            personDoorRightService.deletePersonDoorRightsByDeviceCode(deviceBean.getDeviceCode());

            // The merge keeps the first floors string per person. For example, rights with floors
            // "1,2" and "3" for one person keep "1,2".
            Map<String, String> personIdFloorMap = dbDoorRights.stream()
                    .collect(Collectors.toMap(PersonDoorRight::getPersonId, PersonDoorRight::getFloors, (value1, value2) -> value1));
            // Reads the first lift unit directly. If it has no channels, the old rights stay
            // deleted and nothing is inserted.
            List<LiftControllerChannel> liftControllerChannels = deviceBean.getLiftControllerUnits().get(0).getChannels();
            if (CollectionUtils.isNotEmpty(liftControllerChannels)) {
                List<String> chnIds = liftControllerChannels.stream().map(LiftControllerChannel::getChannelId).collect(Collectors.toList());
                // All inserted rights share one update timestamp.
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
        // delete
        deviceManagerMapper.deleteLiftControlFloors(Arrays.asList(deviceBean.getDeviceCode()));


        // Stored floors for the device were deleted just above, so a device without lift units
        // ends with no floors.
        List<LiftControllerUnit> units = deviceBean.getLiftControllerUnits();
        if (CollectionUtils.isEmpty(units)) {
            return;
        }

        List<LiftControllerFloor> list = new ArrayList<>();
        for (LiftControllerUnit unitBean : units) {
            List<LiftControllerChannel> channels = unitBean.getChannels();
            if (CollectionUtils.isEmpty(channels))
                continue;

            for (LiftControllerChannel channelBean : channels) {
                if (CollectionUtils.isEmpty(channelBean.getLiftControllerFloors()))
                    continue;

                // The list holds the same floor objects that are filled in below, so the filled
                // values are what gets inserted.
                list.addAll(channelBean.getLiftControllerFloors());

                // Floors without a device code get the channel's code and channel id. Floors that
                // already have a code keep theirs.
                for (LiftControllerFloor floor : channelBean.getLiftControllerFloors()) {
                    if (StringUtils.isEmpty(floor.getDeviceCode())) {
                        floor.setDeviceCode(channelBean.getDeviceCode());
                        floor.setChannelId(channelBean.getChannelId());
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(list)) {
            // insert
            deviceManagerMapper.insertLiftControlFloors(list);
        }

    }

    /**
     * Creation and update dates are set only for local devices; domain devices keep the dates they
     * bring. After an insert, the generated id is stored as the bean's id and as its ids string.
     */
    private void saveOrUpdateDevice(DeviceBean deviceBean) {
        Device device = deviceBean.convertToDevice();

        if (deviceBean.getDomainId() == null) {
            final Date currentDate = new Date();
            if (!deviceBean.isEdit()) {
                device.setCreatedDate(currentDate);
            }
            device.setUpdatedDate(currentDate);
        }

        saveOrUpdateDevice(device);            // save device
        if (!deviceBean.isEdit()) {
            deviceBean.setIds(device.getId().toString());

            deviceBean.setId(device.getId());
        }
    }

    /**
     * Each unit type is saved with its channel class and unit insert method. Each call only
     * touches the tables of its own type.
     */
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
    }

    /**
     * Devices with a null or 0 id are batch-inserted, all others batch-updated.
     */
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

    /**
     * Same null-or-0 rule as the batch version. An update goes through the batch statement with a
     * single element.
     */
    private void saveOrUpdateDevice(Device device) {
        if (device.getId() == null || device.getId() == 0) {
            deviceManagerMapper.insert(device);
        } else {
            deviceManagerMapper.batchUpdate(Collections.singletonList(device));
        }
    }

    /**
     * Stamps the code, defaults liftEnable to 0, gives a VTH with a sip id a unique 16-hex-digit
     * UUID, defaults the parking statistics mode to 2 for detector devices, then updates or
     * inserts.
     */
    private void saveOrUpdateDeviceExt(DeviceBean deviceBean) {
        if (deviceBean == null || deviceBean.getExt() == null)
            return;

        DeviceExt ext = deviceBean.getExt();
        ext.setDeviceCode(deviceBean.getCode());
        if (ext.getLiftEnable() == null) {
            ext.setLiftEnable(0);
        }
        if (IntercomCategory.VTH.getType().equals(deviceBean.getType()) && ext.getSipId() != null && StringUtil.isEmpty(ext.getDeviceUUID())) {
            // substring(16) of the 32-character UUID without dashes keeps its last 16 hex digits.
            // The loop draws again until no stored extension has that value.
            String uuid = UUID.randomUUID().toString().replace("-", "").substring(16);
            while (deviceManagerMapper.getDeviceExtInfoByUuid(uuid) != null) {
                uuid = UUID.randomUUID().toString().replace("-", "").substring(16);
            }
            ext.setDeviceUUID(uuid);
        }
        // A null mode or the FALSE code is replaced by mode 2 for devices that pass
        // checkParkSpaceDevice.
        if (checkParkSpaceDevice(deviceBean) && (ext.getParkingStatisticsMode() == null || ext.getParkingStatisticsMode().equals(TrueFalse.FALSE.getIntCode()))) {
            ext.setParkingStatisticsMode(2);
        }
        // A positive id means the extension came from storage, as in the edit branch, so it is
        // updated; otherwise it is inserted.
        if (ext.getId() > 0) {//edit device
            deviceManagerMapper.updateDeviceExt(Collections.singletonList(ext));
        } else {
            deviceManagerMapper.insertDeviceExt(Collections.singletonList(ext));
        }
    }


    /**
     * Merges the channel's extension into the stored one (non-null fields win) or creates one from
     * it. It then clears a non-numeric roadway, stamps the keys and writes through
     * insertEncoderDeviceExt, which is used in both cases. Non-encoder channels are ignored.
     */
    private void saveOrUpdateEncoderChannelExt(DeviceBean deviceBean, AbstractChannel channelBean) {
        if (!(channelBean instanceof EncoderChannel))          // not encoder channel
            return;

        EncoderChannel encoderChannelBean = (EncoderChannel) channelBean;

        EncoderChannelExt ext = deviceManagerMapper.getEncoderChannelExt(deviceBean.getCode(), channelBean.getUnitSeq(), channelBean.getSeq());

        if (ext != null) {
            if (encoderChannelBean.getExt() != null) {
                // The submitted lane line content is set to null before the merge, and null fields
                // are skipped, so the stored lane line is kept.
                encoderChannelBean.getExt().setLaneLineContent(null);
            }
            EnhancedBeanUtils.copyPropertiesForSourceNotNullValues(encoderChannelBean.getExt(), ext);
        } else {         // no stored ext yet: create one from the channel's ext
            ext = EnhancedBeanUtils.createAndCopyToObject(encoderChannelBean.getExt(), EncoderChannelExt.class);
        }
        // roadway is sometimes not a number
        ext.setRoadway(!StringUtils.isNumeric(ext.getRoadway()) ? null : ext.getRoadway());

        // Keys are stamped after the merge so they cannot be overwritten by copied fields.
        ext.setDeviceCode(deviceBean.getCode());
        ext.setUnitSeq(channelBean.getUnitSeq());
        ext.setSeq(channelBean.getSeq());

        deviceManagerMapper.insertEncoderDeviceExt(ext);
    }

    /**
     * Writes the timezone only when one has been chosen. The sync status is NOT_SUPPORT unless the
     * manufacturer value is a suffix of the ONVIF mapping code or of the other protocol mapping
     * code checked here, and it is always NOT_SUPPORT for P2P-added devices.
     */
    private void saveOrUpdateTimezone(DeviceBean deviceBean) {
        DeviceTimezoneBean timezoneBean = deviceBean.getTimezoneBean();
        if (timezoneBean.getTimezoneId() != null) {
            DeviceTimezone deviceTimezone = timezoneBean.convertToDeviceTimezone();

            if (!(ProtocolType.DAHUA2.getMappingCode().endsWith(deviceBean.getManufacturer()) || (ProtocolType.ONVIF.getMappingCode().endsWith(deviceBean.getManufacturer())))
                    || String.valueOf(DeviceAddTypeEnum.P2P.getType()).equals(deviceBean.getAddType())) {
                deviceTimezone.setSyncStatus(TimezoneSyncStatusEnum.NOT_SUPPORT.getCode());
            }

            deviceTimezone.setDeviceCode(deviceBean.getCode());
            deviceTimezoneMapper.saveOrUpdate(deviceTimezone);
        }
    }

    /**
     * Deletes every stored unit of this type, then saves each submitted unit's channels and
     * re-inserts the units. Missing unit seqs are numbered from START_SEQ_FOR_DB, and each unit's
     * first channel seq continues after the previous unit's count; counts 4 and 2 start at base
     * and base+4.
     */
    private <T extends AbstractUnit> void saveOrUpdateUnitsAndChannels(UnitType type, DeviceBean deviceBean, List<? extends AbstractUnit<? extends AbstractChannel>> unitBeans, Class<? extends AbstractChannel> channelPojoClass, Function<List<AbstractUnit>, Integer> function) {
        // Units are removed even when no units are submitted, so an empty list clears the type.
        deviceManagerMapper.deleteUnitsByCode(type.getUnitTableName(), deviceBean.getCode());
        if (CollectionUtils.isEmpty(unitBeans))
            return;

        int unitSeq = Constants.START_SEQ_FOR_DB;
        int startedChannelSeq = Constants.START_SEQ_FOR_DB;

        List<AbstractUnit> units = new ArrayList<>();
        for (AbstractUnit unitBean : unitBeans) {
            if (unitBean != null) {
                if (unitBean.getSeq() == null) {
                    unitBean.setSeq(unitSeq);
                }
                unitBean.setDeviceCode(deviceBean.getCode());
                unitBean.setDomainId(deviceBean.getDomainId());

                // Channels are saved before the unit row, so a unit with a null count still has
                // its channels written.
                saveOrUpdateChannels(deviceBean, channelPojoClass, unitBean, startedChannelSeq);

                // A unit with a null channel count is not inserted and does not advance either
                // counter.
                if (unitBean.getChannelsCount() == null)
                    continue;

                startedChannelSeq += unitBean.getChannelsCount();
                units.add(unitBean);

                ++unitSeq;
            }
        }

        if (CollectionUtils.isNotEmpty(units)) {
            // insert
            function.apply(units);
        }
    }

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
        // On an edit, groupChannels must have filled this holder beforehand; the edit branch below
        // reads it directly.
        GroupedChannelBeans groupedChannels = deviceBean.getGroupedChannelBeans();
        List<AbstractChannel> insertedChannels;
        if (deviceBean.isEdit()) {
            AbstractChannel channelBean = null;
            // A blank instance of the unit's channel class is passed to the delete service as a
            // type sample. A reflection failure is only logged, and null is passed on.
            Class channelBeanClass = unitBean.getChannelClass();
            try {
                channelBean = (AbstractChannel) channelBeanClass.newInstance();
            } catch (Exception e) {
                logger.error(e);
            }
            // 先更新修改的通道
            List<AbstractChannel> updatedChannels = groupedChannels.getUpdatedChannelBeans(channelBeanClass, unitBean.getSeq());
            // Updates go first, as the method comment says.
            if (CollectionUtils.isNotEmpty(updatedChannels)) {
                // Area, people-count and stay-number updates apply to encoder units only.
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
                    // Shop area links use deviceCode$seq and apply to encoder channels. Map
                    // resources use deviceCode$unitType$unitSeq$seq for every type, for example
                    // D$1$0$5.
                    if (UnitType.Encoder.getType().intValue()==deletedChannel.getUnitType()) {
                        filterChnList.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getSeq());
                    }
                    mapChnIds.add(deletedChannel.getDeviceCode() + "$" + deletedChannel.getUnitType() + "$" + deletedChannel.getUnitSeq() + "$" + deletedChannel.getSeq());
                }
                if (!filterChnList.isEmpty() && UnitType.Encoder == unitBean.getType()) {
                    shopDeviceService.deleteDeviceAreaByChannel(filterChnList, unitBean.getType());
                }
                // Map rows are loaded before they are deleted, so they can be reported afterwards.
                List<ResourceGisRelation> gisResList = resourceGisRelationMapper.getByResourceIds(new ArrayList<>(mapChnIds));
                // 清空被删除通道的地图坐标，删除关系后通知通道位置变更
                gisResList.forEach(gisRes -> {
                    gisRes.setGpsX(null);
                    gisRes.setGpsY(null);
                });
                // Coordinates were set to null on the loaded objects before the rows are deleted,
                // so the notification reports these channels as having no position.
                resourceGisRelationMapper.batchDeleteByResourceIds(mapChnIds);
                DeviceEventNotify.getInstance().notifyDevOrChannelLocationDetail(gisResList, LocationType.LOCATION_CHN.getType(), 3);
            }
            // Deletion runs after updates and before inserts. Resource bindings of the deleted
            // channels are then dropped from the cache.
            UnitType unitType = unitBean.getType();
            // 删除通道
            channelAddDeleteManager.deleteChannels(groupedChannels, channelBeanClass, unitType, channelBean);

            //清除缓存中资源绑定关系
            resourceBindingService.deleteBindRelationFromCache(deleteChannels, unitType);

            // 新增的通道
            insertedChannels = groupedChannels.getInsertedChannelBeans(channelBeanClass, unitBean.getSeq());
        } else {
            // A new device inserts every submitted channel. POS channels are bound to resources
            // first.
            insertedChannels = unitBean.getChannels();

            //收银机设备需要执行绑定
            if(UnitType.Pos == unitBean.getType()) {
                resourceBindingService.addPosChannelBind(unitBean.getChannels());
            }
        }
        // On edit only channels newly added to this unit seq reach here. They receive keys and
        // names and are batch-inserted by type.
        List<AbstractChannel> channels = (List<AbstractChannel>) generateChannelPojoListAndSaveChannelOrgRelation(deviceBean, unitBean, insertedChannels, channelPojoClass, startedChannelSeq);
        // 批量新增通道
        insertChannels(unitBean.getType(), channels);
    }

    /**
     * 批量修改通道
     */
    private int batchUpdateChannels(UnitType type, List<? extends AbstractChannel> channels) {
        // Dispatches to the update statement of the unit type. An empty list or an unlisted type
        // returns 0.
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
        // Dispatches to the insert statement of the unit type. An empty list or an unlisted type
        // returns 0 without a query.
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

    /**
     * Chooses the error key by add type and targets the container validationError_<addType>.
     * Registration adds its own key but shows in the ip container.
     */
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
        // An add type missing from the map gives a ValidationException with a null key.
        ValidationException exception = new ValidationException(errMsgs.get(deviceBean.getAddType()));
        exception.setErrMsgContainerId("validationError_" + errMsgContainerIdSuffix);
        throw exception;
    }

    /**
     * SN duplicates are shown in the general validation container.
     */
    private void throwValidationDetailDuplicateDeviceSnException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_DEVICE_SN);
        exception.setErrMsgContainerId("validationErrorId");
        throw exception;
    }

    /**
     * Registration-code duplicates are shown in the registration container.
     */
    private void throwValidationDuplicateRegisterDeviceCodeException() {
        ValidationException exception = new ValidationException(ErrorCode.DUPLICATE_REGISTER_DEVICE_CODE);
        exception.setErrMsgContainerId("validationError_regist");
        throw exception;
    }

    /**
     * Domain devices skip the check, as do registration and SN adds unless they keep ip and port.
     * Otherwise the ip and port are compared with stored devices.
     */
    @Override
    public boolean isIpDomainPortDuplicate(DeviceBean deviceBean) {
        if (deviceBean.getDomainId() != null
                || ((deviceBean.isAddTypeRegist() || deviceBean.isAddTypeSn()) && !deviceBean.isKeepIpAndPort())) {
            return false;
        }
        return validIpAndPortDuplicate(deviceBean);
    }

    /**
     * Only SN adds with a non-blank sn are checked. The comparator always answers true, so on edit
     * any other device with that sn is a duplicate, and on add only one with the same login type
     * is.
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
     * Registration adds compare the submitted registration code with stored devices through
     * isRegistDeviceCodeSame.
     */
    private boolean isRegisterDeviceCodeDuplicate(DeviceBean deviceBean) {
        if (deviceBean.isAddTypeRegist()) {
            DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
            condition.setRegisterDeviceCode(deviceBean.getRegistDeviceCode());
            return validDeviceInfoDuplicate(deviceBean, condition, this::isRegistDeviceCodeSame);
        }
        return false;
    }

    /**
     * Requires the stored ip, port and login type to be non-null; all three must match the bean.
     */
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
        // The bean's registration code must not be null.
        return deviceBean.getRegistDeviceCode().equals(device.getRegisterDeviceCode());
    }

    private boolean isItcDevice(Integer category) {
        return DeviceCategory.ITC_DEVICE.getCategory().equals(category);
    }

    /**
     * 通道数量
     */
    private int fetchChannelsCount(@SuppressWarnings("rawtypes") List unitBeans) {
        // Counts only the first unit's declared channel count; a null count gives 0.
        if (CollectionUtils.isNotEmpty(unitBeans)) {
            return toInt(((AbstractUnit) unitBeans.get(0)).getChannelsCount());
        }

        return 0;
    }

    /**
     * 为批量创建的设备生成首个开始通道的序号
     */
    private Long getStartedChannelSortForBatchCreate(DeviceBean deviceBean, int groupCount) {
        // Reserves (encoder + alarm-in + alarm-out first-unit counts) times the device count, and
        // returns the first reserved sort. For example, 4+2+1 channels for 10 devices reserve 70.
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

    /**
     * Maps null to 0 so counts can be added safely.
     */
    private int toInt(Integer integer) {
        return (integer != null) ? integer : 0;
    }

    @Override
    public boolean validateIntercomIpAndPort(DeviceBean deviceBean) {
        // Uses the same ip-and-port rule as device add, for intercom callers.
        return validIpAndPortDuplicate(deviceBean);
    }

    /**
     * Builds the full bean from a stored row: extension, organisation name and code, timezone,
     * every unit type with its channels, door sub-controllers, parking info for detectors, LED
     * partitions, derived channel fields, and the alarm record position.
     */
    private DeviceBean getWholeDeviceInfo(Device device) {
        String deviceCode = device.getDeviceCode();
        DeviceBean deviceBean = new DeviceBean().convertToDeviceBean(device);
        if (device.getDeviceExt() != null) {
            deviceBean.setExt(device.getDeviceExt());
        }
        // A missing organisation leaves the org name and code unset.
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
            // DST begin and end are left out of the bean copy and rebuilt from the separate date
            // and time columns.
            DeviceTimezoneBean deviceTimezoneBean = EnhancedBeanUtils.createAndCopyToObject(deviceTimezone, DeviceTimezoneBean.class, "dstBeginTime", "dstEndTime");
            deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstBeginDate(), deviceTimezone.getDstBeginTime()));
            deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstEndDate(), deviceTimezone.getDstEndTime()));
            // The lines after this one load every unit type through getUnitsAndChannels, each with
            // its own unit and channel query.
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
            // The count is taken from the stored rows, so it always equals the list length.
            List<ParkingSpace> spaceList = parkSpaceMapper.findByDeviceCode(deviceCode);
            parkingSpaceInfo.setParkingSpaceCount(spaceList.size());
            parkingSpaceInfo.setParkingSpaces(spaceList);
            // 集中检测 车位数量统计模式
            Integer mode = deviceManagerMapper.findParkStatisticsMode(deviceCode);
            // The parking statistics mode is read from its own query.
            parkingSpaceInfo.setParkingStatisticsMode(mode);
            deviceBean.setParkingSpaceInfo(parkingSpaceInfo);
        }

        if (DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory())) {
            // 分区信息
            LedPartitionInfo ledPartitionInfo = new LedPartitionInfo();
            // Partition count and list both come from the stored partitions.
            List<LedPartition> ledPartitions = ledPartitionMapper.findByDeviceCode(deviceCode);
            ledPartitionInfo.setLedPartitionCount(ledPartitions.size());
            ledPartitionInfo.setLedPartitions(ledPartitions);
            deviceBean.setLedPartitionInfo(ledPartitionInfo);
        }

        // Derived fields are filled only after all unit lists are loaded, because
        // supplementChannelInfo reads encoder names across units.
        supplementChannelInfo(deviceBean);

        DeviceStorageConfig deviceStorageConfig = deviceStorageConfigMapper.findByDeviceCode(deviceBean.getDeviceCode());
        // With no storage configuration, the alarm record position defaults to 3. The value is
        // stored as a string either way.
        deviceBean.setAlarmRecordPosition(String.valueOf(deviceStorageConfig != null ? deviceStorageConfig.getAlarmRecordPosition() : 3
        ));
        return deviceBean;
    }

    /**
     * Loads one device's units and channels and hangs each channel on the unit with the same seq.
     * No units gives an empty list even if channels exist, and units without channels are returned
     * as loaded.
     */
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
        // initChannels runs on every unit. map.put returns null only for a new seq, so later units
        // with the same seq are dropped and the first one stays mapped.
        List<Unit> list = units.stream().peek(AbstractUnit::initChannels)
            .filter(t -> map.put(t.getSeq(), t) == null).collect(Collectors.toList());
        // Channels whose unit seq matches no unit are dropped.
        channels.forEach(t -> Optional.ofNullable(map.get(t.getUnitSeq()))
            .ifPresent(a -> a.getChannels().add(t)));
        return list;
    }

    /**
     * 设备录像流的设备的类型集合
     */
    public static final List<String> VIDEO_DEVICE_TYPE = Arrays.asList(DeviceType.NVR.getCode().toString(),
            DeviceType.EVS.getCode().toString(),
            DeviceType.IVSS.getCode().toString(),
            DeviceType.MCS.getCode().toString());

    /**
     * Rebuilds the device cache from scratch. It loads all devices with org names and timezones,
     * fetches every unit and channel type in one query each, attaches lift floors, units, channels
     * and extensions by device code, converts the beans to DeviceInfo, binds same-room confirm VTO
     * codes to each VTH, and writes all entries in one batch.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void initDeviceCache() {
        Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
        // The cache is cleared before loading, so readers see it empty until batchPut finishes.
        // With no devices it simply stays empty.
        cache.clear();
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
        Map<String, DeviceBean> deviceBeanMap = new HashMap<>();
        // The RSA key service is taken from the Spring context rather than injected. The device
        // key configuration is fetched before the loop, and its return value is not used here.
        ConfigRSAKeyService configRSAKeyService = SpringContextUtils.getBean(ConfigRSAKeyService.class);
		// 预先获取设备密钥配置
		configRSAKeyService.getConfigByType(Constants.DEVICE_KEY_TYPE);
        for (Device device : devices) {
            DeviceBean bean = new DeviceBean().convertToDeviceBean(device);
            Organization org = orgMap.get(bean.getOrgId());
            if (null != org) {
                bean.setOrgName(org.getOrgName());
                bean.setOrgCode(org.getOrgCode());
            }
            // Records the org code at load time as the bean's original org code.
            bean.setOriginalOrgCode(bean.getOrgCode());
            // Every unit list starts empty so processUnitsAndChannels can add to it.
            bean.setEncoderUnits(new ArrayList<EncoderUnit>());
            bean.setDecoderUnits(new ArrayList<DecoderUnit>());
            bean.setAlarmInputUnits(new ArrayList<AlarmInputUnit>());
            bean.setAlarmOutputUnits(new ArrayList<AlarmOutputUnit>());
            bean.setAccessControlUnits(new ArrayList<AccessControlUnit>());
            bean.setPosUnits(new ArrayList<PosUnit>());
            bean.setVirUnits(new ArrayList<VirtualUnit>());
            bean.setLedUnits(new ArrayList<LedUnit>());
            bean.setCviAlarmUnits(new ArrayList<>());
            bean.setBoxAlarmUnits(new ArrayList<>());
            bean.setAudioLightAlarmUnits(new ArrayList<>());
            bean.setLiftControllerUnits(new ArrayList<>());

			// One timezone query per device; DST begin and end are rebuilt from their date and
			// time columns.
			DeviceTimezone deviceTimezone = deviceTimezoneMapper.findByDeviceCode(device.getDeviceCode());
			if (deviceTimezone != null) {
				DeviceTimezoneBean deviceTimezoneBean = EnhancedBeanUtils.createAndCopyToObject(deviceTimezone, DeviceTimezoneBean.class, "dstBeginTime", "dstEndTime");
				deviceTimezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstBeginDate(), deviceTimezone.getDstBeginTime()));
				deviceTimezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(deviceTimezone.getDstEndDate(), deviceTimezone.getDstEndTime()));
				bean.setTimezoneBean(deviceTimezoneBean);
			}
            deviceBeanMap.put(bean.getCode(), bean);

        }
        // The same mapper queries as getWholeDeviceInfo are called with an empty code. The results
        // are matched to devices by their own device code below.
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
        // Matches floors to channels by device code and seq with a nested scan, so the cost grows
        // with floors times channels.
        if (CollectionUtils.isNotEmpty(liftControllerFloors) && CollectionUtils.isNotEmpty(liftControllerChannels)) {
            for (LiftControllerFloor floor : liftControllerFloors) {
                for (LiftControllerChannel chn : liftControllerChannels) {
                    if (StringUtils.equals(chn.getDeviceCode(), floor.getDeviceCode()) && chn.getSeq() == floor.getChannelSeq()) {
                        List<LiftControllerFloor> floors = chn.getLiftControllerFloors();
                        if (null == floors) {
                            floors = new ArrayList<>();
                            chn.setLiftControllerFloors(floors);
                        }
                        floors.add(floor);
                    }
                }

            }
        }

        // Each call attaches units, then channels, for one unit type.
        processUnitsAndChannels(deviceBeanMap, encoderUnits, encoderChannels, DeviceBean::getEncoderUnits);
        processUnitsAndChannels(deviceBeanMap, decoderUnits, decoderChannels, DeviceBean::getDecoderUnits);
        processUnitsAndChannels(deviceBeanMap, alarmInputUnits, alarmInputChannels, DeviceBean::getAlarmInputUnits);
        processUnitsAndChannels(deviceBeanMap, alarmOutputUnits, alarmOutputChannels, DeviceBean::getAlarmOutputUnits);
        processUnitsAndChannels(deviceBeanMap, accessControlUnits, accessControlChannels, DeviceBean::getAccessControlUnits);
        processUnitsAndChannels(deviceBeanMap, posUnits, posChannels, DeviceBean::getPosUnits);
        processUnitsAndChannels(deviceBeanMap, virUnits, virChannels, DeviceBean::getVirUnits);
        processUnitsAndChannels(deviceBeanMap, ledUnits, ledChannels, DeviceBean::getLedUnits);
        processUnitsAndChannels(deviceBeanMap, cviAlarmUnits, cviAlarmChannels, DeviceBean::getCviAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, boxAlarmUnits, boxAlarmChannels, DeviceBean::getBoxAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, audioLightAlarmUnits, audioLightAlarmChannels, DeviceBean::getAudioLightAlarmUnits);
        processUnitsAndChannels(deviceBeanMap, liftControllerUnits, liftControllerChannels, DeviceBean::getLiftControllerUnits);

        // Extensions whose device was not loaded are ignored.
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
        // Keys come from deviceBeanMap's values, which are already unique by code.
        Map<String, DeviceInfo> maps = deviceBeanMap.values().stream().collect(Collectors.toMap(DeviceBean::getCode, DeviceBean::convertToDeviceInfo));
        // 为VTH设备绑定同房间的确认VTO设备编码
        for (Map.Entry<String, DeviceInfo> entry : maps.entrySet()) {
        	DeviceInfo deviceInfo = entry.getValue();
        	if (DeviceInfoUtil.isVTHDeviceInfo(deviceInfo)) {
        		// One lookup per VTH, by its sip id.
        		List<String> codes = this.intercomDeviceManager.findSameRoomConfirmVTODevices(deviceInfo.getSipId());
        		deviceInfo.setBindingConfirmVtoDeviceCodes(codes);
        	}
        }
        // All entries are written in one batch, after every device has been completed.
        cache.batchPut(maps);
    }

    /**
     * Adds each unit to its device's list after initChannels, skipping units of unknown devices.
     * Then each channel is appended to every unit of its device with the same seq.
     */
    private <Chn extends AbstractChannel, Unit extends AbstractUnit<Chn>> void processUnitsAndChannels(Map<String, DeviceBean> deviceBeanMap, 
    		List<Unit> units, List<Chn> channels, Function<DeviceBean, List<Unit>> function) {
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
            List<Unit> list = null;
            // The assignment inside the condition fetches the device's unit list once per channel,
            // and empty lists are skipped.
            if (null != device && !(list=function.apply(device)).isEmpty()) {
                for (Unit unit : list) {
                    if (unit.getSeq().equals(channel.getUnitSeq())) {
                        unit.getChannels().add(channel);
                    }
                }
            }
        }
    }

    /**
     * Wraps one device in a list. Returns its filtered copy, or null when the user has no channel
     * on it.
     */
    @Override
    public DeviceInfo filterDeviceByUser(DeviceInfo deviceInfo, long userId) {
        if (deviceInfo == null) {
            return null;
        }
        List<DeviceInfo> deviceList = new ArrayList<>();
        deviceList.add(deviceInfo);
        return ListUtils.safeGetFirstRecord(
                filterDeviceByUser(deviceList, userId)
        );
    }

    /**
     * Returns JSON round-trip copies of only the devices on which the user holds at least one
     * channel, each cut down to those channels; the cached originals are not modified. A user with
     * no channels gets an empty list.
     */
    @Override
    public List<DeviceInfo> filterDeviceByUser(List<DeviceInfo> deviceList, long userId) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return new ArrayList<>(0);
        }

        Set<String> userChannelIds = UserDeviceCache.getInstance().getUserChannelList(userId);

        if (CollectionUtils.isEmpty(userChannelIds)) {
            return new ArrayList<>(0);
        }

        // Works on a list copy of the cached channel set.
        List<String> cloneUserChannelIds = new ArrayList<>(userChannelIds);
        Set<String> userDeviceCodes = new HashSet<>();
        //抽取用户有权限的设备编码列表
        for (String channelId : cloneUserChannelIds) {
            // The device code is the part before the first '$' of a channel id; for example
            // D$1$0$3 gives D.
            String deviceCode = channelId.split("\\$")[0];
            userDeviceCodes.add(deviceCode);
        }
        //筛选掉无权限的设备信息
        List<DeviceInfo> cloneDeviceList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceList) {
            if (!userDeviceCodes.contains(deviceInfo.getCode())) {
                continue;
            }
            // Serialising and parsing yields an independent object, so the filtering below does
            // not touch the cached one.
            String deviceJson = JSONObject.toJSONString(deviceInfo);
            DeviceInfo cloneDevice = JSONObject.parseObject(deviceJson, DeviceInfo.class);
            filterUserChannelForCache(cloneDevice, cloneUserChannelIds);
            cloneDeviceList.add(cloneDevice);
        }
        return cloneDeviceList;
    }

    /**
     * 设备信息中只保留用户有权限的通道信息
     */
    private void filterUserChannelForCache(DeviceInfo cloneDevice, List<String> cloneUserChannelIds) {
        // Keeps every unit, but only the channels whose id is in the user's list. contains on the
        // list is linear, so the cost is channels times rights.
        List<DeviceUnitInfo> userUnits = new ArrayList<>();
		if (null != cloneUserChannelIds && !cloneUserChannelIds.isEmpty()) {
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
		} else {
			// With no rights, every unit is kept with an empty channel list.
			for (DeviceUnitInfo unitInfo : cloneDevice.getUnits()) {
				unitInfo.setChannels(new ArrayList<>());
				userUnits.add(unitInfo);
			}
		}
        cloneDevice.setUnits(userUnits);
    }

    /**
     * 更新设备的服务编码
     */
    @Override
    @Transactional
    public void updateDeviceServerCode(String deviceCode, String videoServerCode, String picServerCode) {
        // Codes containing '@' go to updateDeviceServerCode; all others go to
        // updateDeviceServerCodeAndOffline.
        if (deviceCode.contains("@")) {
            deviceManagerMapper.updateDeviceServerCode(deviceCode, videoServerCode, picServerCode);
        } else {
            deviceManagerMapper.updateDeviceServerCodeAndOffline(deviceCode, videoServerCode, picServerCode);
        }
    }

    @Override
    @Transactional
    public void updateDeviceProxyPort(String deviceCode, Integer proxyPort) {
        deviceManagerMapper.updateDeviceProxyPort(deviceCode, proxyPort);
    }

    @Override
    public void batchExecuteSql(List<String> sql) {
        deviceManagerMapper.batchExecuteSql(sql);
    }

    @Override
    public List<ChannelRecordStream> findChannelRecordStreams(String deviceCode, int unitSeq, int channelSeq, int streamType, int recordType) {
        return deviceManagerMapper.findChannelRecordStreams(deviceCode, unitSeq, channelSeq, streamType, recordType);
    }

    /**
     * 根据输出的类型获取数据库中的通道信息
     */
    private List<? extends AbstractChannel> findChannelByCode(String deviceCode, Class<? extends AbstractChannel> channelClass) {
        // Dispatches on the exact channel class. Lift controllers are included; any other class,
        // including subclasses, gets an empty list.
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
        }
        return new ArrayList<>(0);
    }

    @Override
    @Transactional
    public void updateAllDeviceStatus(int onlineStatus) {
        // The center updates every device (null server code); other nodes update only devices on
        // the current video server.
        String serverCode = HotDataConsts.IS_CENTER ? null : HotDataConsts.CURRENT_VIDEO_CODE;
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);
        // The device status update runs first, then the same condition is reused for encoder
        // channels.
        deviceManagerMapper.updateAllDeviceStatus(condition);
        //同步更新编码通道状态
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            // Going online also passes VIDEO_DEVICE_TYPE and VIDEO_DEVICE_CATEGORY to the channel
            // update; going offline passes neither.
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatus(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatus(String serverCode, int onlineStatus, List<DeviceCategory> categories) {

        // A blank server or an empty category list does nothing.
        if (StringUtils.isBlank(serverCode) || CollectionUtils.isEmpty(categories)) {
            return;
        }
        List<Integer> list = categories
                .stream()
                .map(DeviceCategory::getCategory)
                .collect(Collectors.toList());

        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);
        condition.setCategories(list);
        // Sets the status on the server's devices in the given categories, then on their encoder
        // channels, with the same online-only extras as above.
        deviceManagerMapper.updateDeviceStatusWithCategories(condition);
        //同步更新编码通道状态
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }
        deviceManagerMapper.updateDeviceEncoderChannelStatusWithCategories(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatusByDeviceType(String serverCode, int onlineStatus, List<DeviceType> deviceTypeList) {
        // A blank server or an empty type list does nothing.
        if (StringUtils.isBlank(serverCode) || CollectionUtils.isEmpty(deviceTypeList)) {
            return;
        }
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
        condition.setUpdateTime(System.currentTimeMillis());
        condition.setServerCode(serverCode);

        List<DeviceCategoryType> deviceCategoryTypeList = new ArrayList<DeviceCategoryType>(deviceTypeList.size());
        for (DeviceType deviceType : deviceTypeList) {
            // Each DeviceType becomes a pair of its category code and type code string.
            deviceCategoryTypeList.add(new DeviceCategoryType(deviceType.getCategory().getCategory(), deviceType.getCode().toString()));
        }

        condition.setDeviceCategoryTypes(deviceCategoryTypeList);
        deviceManagerMapper.updateDeviceStatusByDeviceType(condition);

        // Going online adds the same video type and category lists before the channel update.
        if (onlineStatus == DeviceOnlineStatus.ONLINE.getStatus()) {
            //查询出所有视频设备的category和type
            condition.setDeviceTypes(VIDEO_DEVICE_TYPE);
            condition.setExclusiveCategories(VIDEO_DEVICE_CATEGORY);
        }

        deviceManagerMapper.updateDeviceEncoderChannelStatusByDeviceType(condition);
    }

    @Override
    @Transactional
    public void updateDeviceStatus(long domainId, int onlineStatus) {
        // The domain variant sets status by domain id, then updates encoder channels in the same
        // way.
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setOnlineStatus(onlineStatus);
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
        // Updates the address and port of one device, located by code.
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceIp);
        condition.setCode(deviceCode);
        condition.setPort(devicePort);
        deviceManagerMapper.updateDeviceIpByCode(condition);
    }

    /**
     * 根据性质上报本次数据作为告警上报状态
     * @param deviceBean
     */
    private void saveOrUpdateAlarmStatus(DeviceBean deviceBean){
        // Encoder channels are tracked under channel type "0" and alarm inputs under "1", each
        // from its first unit only.
        List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
        if (CollectionUtils.isNotEmpty(encoderUnits)) {
            updateAlarmStatusList(deviceBean.getCode(), encoderUnits.get(0), "0");
        }
        List<AlarmInputUnit> alarmInputUnits = deviceBean.getAlarmInputUnits();
        if (CollectionUtils.isNotEmpty(alarmInputUnits)) {
            updateAlarmStatusList(deviceBean.getCode(), alarmInputUnits.get(0), "1");
        }
    }

    /**
     * Reconciles stored alarm-status rows with one unit's channels. With no stored rows, one row
     * per channel is inserted. With no channels, every stored row is deleted. Otherwise stored
     * rows for present seqs are kept, numeric stored seqs that are absent are deleted, and only
     * unseen seqs are inserted; for example stored 1, 2, 5 with channels 1, 2, 3 deletes 5 and
     * inserts 3.
     */
    private void updateAlarmStatusList(String deviceCode, AbstractUnit unitBean, String channelType) {
        List<? extends AbstractChannel> channels = unitBean.getChannels();
        List<AlarmStatus> statusList = alarmStatusMapper.getAlarmStatus(deviceCode, channelType);
        List<AlarmStatus> saveList = new ArrayList<>();
        List<Long> deleteList = new ArrayList<>();
        Date now = new Date();
        // Every inserted row shares one timestamp.
        if (CollectionUtils.isEmpty(statusList)) {
            if (CollectionUtils.isNotEmpty(channels)) {
                for (AbstractChannel bean : channels) {
                    AlarmStatus stutas = new AlarmStatus();
                    stutas.setDeviceCode(deviceCode);
                    stutas.setChannelType(channelType);
                    stutas.setChannelSeq(bean.getSeq().toString());
                    stutas.setStatusUpdateTime(now.getTime());
                    saveList.add(stutas);
                }
            }
        } else {
            if (CollectionUtils.isEmpty(channels)) {
                deleteList.addAll(statusList.stream().map(AlarmStatus::getId).collect(Collectors.toList()));
            } else {
                // seqList is shrunk by removeSeq as stored rows are matched, so what remains are
                // new seqs.
                List<Integer> seqList = channels.stream().map(AbstractChannel::getSeq).collect(Collectors.toList());
                for (AlarmStatus alarmStatus : statusList) {
                    String channelSeq = alarmStatus.getChannelSeq();
                    // 缓存的通道 -- 对应上报的通道值，应该也是数字
                    if (StringUtils.isNumeric(channelSeq) && !removeSeq(Integer.valueOf(channelSeq), seqList)) {
                        deleteList.add(alarmStatus.getId());
                    }
                }
                for (Integer seq : seqList) {
                    // 新上报的通道号
                    AlarmStatus stutas = new AlarmStatus();
                    stutas.setDeviceCode(deviceCode);
                    stutas.setChannelType(channelType);
                    stutas.setChannelSeq(seq.toString());
                    stutas.setStatusUpdateTime(now.getTime());
                    saveList.add(stutas);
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

    /**
     * Removes the first equal value and reports whether one was found. Equality is on int values.
     */
    private boolean removeSeq(Integer seq, List<Integer> seqList) {
        Iterator<Integer> it = seqList.iterator();
        while (it.hasNext()) {
            Integer current = it.next();
            if (seq.intValue() == current.intValue()) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * 根据具体音视频服务模块的设备能力信息生成设备的默认通道信息
     *
     * @param deviceBean    设备信息
     */
    private void generateUnitAndChannels(DeviceBean deviceBean) {
        // Unlike generateDefaultUnitAndChannels, this rejects unsupported types, also builds
        // virtual channels and parking spaces, and gives LED devices exactly one LED channel.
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
        // A category/type pair not in module properties is rejected; the key is category_type,
        // such as "1_2".
        if (!ModulePropertiesUtils.isSupportedDeviceType(categoryStr, deviceTypeStr)) {
            throw new UnsupportedDeviceTypeException(typeKey);
        }
        Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(categoryStr, deviceTypeStr);

        // Every generator receives its support flag from the same set and returns at once when
        // unsupported.
        this.generateEncoderChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getEncodeChannelNum(), 0), supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));

        this.generateDecoderChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getDecoderChannelCount(), 0), supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));

        this.generateAlarmInputChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAlarminChannelNum(), 0), supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));

        this.generateAlarmOutputChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAlarmoutChannelNum(), 0), supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));

        this.generateAccessControlChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getAccessChannelCount(), 0), supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));

        this.generatePosChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getPosChannelCount(), 0), supportedUnitTypes.contains(UnitType.Pos.getType().toString()));

        this.generateVirtualChannel(deviceBean, NumberUtils.defaultInt(deviceBean.getVirtualChannelCount(), 0), supportedUnitTypes.contains(UnitType.Virtual.getType().toString()));
        // 设备通道默认应该添加一条电梯信息(type/capability待确定)
        this.generateLiftControllerChannel(deviceBean, null, NumberUtils.defaultInt(deviceBean.getLiftChannelCount(), 0), supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
        if (DeviceCategory.LED_DEVICE == category) {
            this.generateLedChannel(deviceBean, null, 1, supportedUnitTypes.contains(UnitType.Led.getType().toString()));
        }
        // 设备通道默认应该添加一个车位信息
        this.generateParkingSpaceInfo(deviceBean, null, NumberUtils.defaultInt(deviceBean.getParkingSpaceCount(), 0));
    }

    /**
     * 根据设备现有信息新增默认通道信息
     *
     * @param deviceBean 设备信息
     */
    @Override
    public void generateDefaultUnitAndChannels(DeviceBean deviceBean) {
        // Builds layouts from the counts on the bean. POS and LED always get 0 channels here, so
        // supported units of those types end up empty.
        if (deviceBean == null) {
            return;
        }
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (category == null) {
            logger.error("category is null");
            return;
        }
        int encoderChannelCount = NumberUtils.defaultInt(deviceBean.getEncodeChannelNum(), 0);

        int decoderChannelCount = NumberUtils.defaultInt(deviceBean.getDecoderChannelCount(), 0);
        int alarmInputChannelCount = NumberUtils.defaultInt(deviceBean.getAlarminChannelNum(), 0);
        int alarmOutputChannelCount = NumberUtils.defaultInt(deviceBean.getAlarmoutChannelNum(), 0);

        int accessChannelCount = NumberUtils.defaultInt(deviceBean.getAccessChannelCount(), 0);
        int liftChannelCount = NumberUtils.defaultInt(deviceBean.getLiftChannelCount(), 0);
        int posChannelCount = 0;
        int ledChannelCount = 0;

        // Uses the category string from the enum. An unsupported type gets no units, because each
        // generator checks isSupported.
        Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(category.getCategoryStr(), deviceBean.getType());
        this.generateEncoderChannel(deviceBean, null, encoderChannelCount, supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));
        this.generateDecoderChannel(deviceBean, null, decoderChannelCount, supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));
        this.generateAlarmInputChannel(deviceBean, null, alarmInputChannelCount, supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
        this.generateAlarmOutputChannel(deviceBean, null, alarmOutputChannelCount, supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));
        this.generateAccessControlChannel(deviceBean, null, accessChannelCount, supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));
        this.generatePosChannel(deviceBean, null, posChannelCount, supportedUnitTypes.contains(UnitType.Pos.getType().toString()));
        this.generateLedChannel(deviceBean, null, ledChannelCount, supportedUnitTypes.contains(UnitType.Led.getType().toString()));
        this.generateLiftControllerChannel(deviceBean, null, liftChannelCount, supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
    }

    /**
     * <p>根据SoSo返回的设备及通道信息填充设备的单元及通道信息</p>
     * <p>如果仅需<u>填充</u>设备的单元及通道信息而不需要返回处理后的设备通道信息，
     * 请直接调用 {@link #generateUnitAndChannelsFromSoso(DeviceBean)}</p>
     *
     * @param deviceBean 设备信息
     * @return 返回是否填充了设备及通道信息
     */
    @Override
    public boolean generateUnitAndChannelsFromSoso(DeviceBean deviceBean) {
        // Delegates with no caller object to fill.
        return generateUnitAndChannelsFromSosoWithDevChnInfo(deviceBean, null);
    }

    @Override
    public boolean generateUnitAndChannelsFromSosoWithDevChnInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        // Queries the device, rebuilds the layout in overwrite mode, fills the timezone, then
        // copies the fetched info into the caller's object so its reference stays the same.
        // Returns false for a null bean, an empty reply or an unknown category.
        if (deviceBean == null) {
            return false;
        }

        com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfoTemp = getDeviceChannelInfoFromSoso(deviceBean);
        if (deviceChannelInfoTemp == null) {
            logger.error("deviceChannelInfo is null");
            return false;
        }
        // Alarm outputs reported by lift controllers are dropped before generation.
        if (DeviceCategory.LIFT_CONTROL.getCategoryStr().equals(deviceChannelInfoTemp.getCategory())) {
            deviceChannelInfoTemp.setAlarmOutChannel(Collections.EMPTY_LIST);
            deviceChannelInfoTemp.setAlarmOutNum(0);
        }
        DeviceChannelInfoBean channelInfoBean = this.generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfoTemp, true);
        if (channelInfoBean == null) {
            return false;
        }

        // The timezone is resolved only after generation, since it reads DST values from the
        // channel info bean.
        generateDeviceTimeZoneInfoFromSoso(deviceBean, deviceChannelInfoTemp, channelInfoBean);

        // 使deviceChannelInfo的引用保持不变，而内容为deviceChannelInfoTemp所有
        try {
            // Copy failures are only logged; the method still returns true.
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
        // SoSo接口返回的offset不为空时，说明接口返回了时区信息，否则，没有返回时区信息
        TimezoneInfo timezoneInfo = deviceChannelInfo.getTimezoneInfo();
        // A non-blank offset means the device reported a timezone. The lookup tries offset plus
        // description, then offset plus memo, then offset alone; with no description only the
        // offset is used.
        if (timezoneInfo != null && StringUtils.isNotBlank(timezoneInfo.getOffset())) {
            DeviceTimezoneBean timezoneBean = deviceBean.getTimezoneBean();
            Timezone timezoneDic;
            if (StringUtils.isNotBlank(timezoneInfo.getDesc())) {
                List<Timezone> timezoneDics = timezoneMapper.findUniqueByTimezoneOffsetAndDescription(timezoneInfo);
                if (CollectionUtils.isEmpty(timezoneDics)) {
                    timezoneDics = timezoneMapper.findUniqueByTimezoneOffsetAndMEMO(timezoneInfo);
                }
                if (CollectionUtils.isNotEmpty(timezoneDics)) {
                    timezoneDic = (Timezone) ListUtils.safeGetFirstRecord(timezoneDics);
                } else {
                    timezoneDic = timezoneMapper.findUniqueByTimezoneOffset(timezoneInfo.getOffset());
                }
            } else {
                timezoneDic = timezoneMapper.findUniqueByTimezoneOffset(timezoneInfo.getOffset());
            }

            // A matched zone sets the id and name, and becomes the channel info's timezone only
            // when no DST begin time was reported.
            if (timezoneDic != null) {
                timezoneBean.setTimezoneId(timezoneDic.getId());
                timezoneBean.setTimezoneName(timezoneDic.getTimezoneName());
                if (timezoneInfo.getDstInfo() == null || timezoneInfo.getDstInfo().getBeginTime() == null) {
                    channelInfoBean.setTimezoneInfo(timezoneDic);
                }
            }
            // DST fields come from the channel info and the status is SUCCESS, even when no zone
            // matched.
            timezoneBean.setEnableDst(channelInfoBean.getEnableDst());
            timezoneBean.setDstType(channelInfoBean.getDstType());
            timezoneBean.setDstBeginTime(channelInfoBean.getDstBeginTime());
            timezoneBean.setDstEndTime(channelInfoBean.getDstEndTime());
            timezoneBean.setSyncStatus(TimezoneSyncStatusEnum.SUCCESS.getCode());
        } else {
            // SoSo没返回时区信息,设置默认时区信息
            DeviceTimezoneBean timezoneBean = deviceBean.getTimezoneBean();
            // With no reported zone, the server timezone is copied in with DST rebuilt and the
            // name localised, and the status is FAILED. If the server has no timezone, the
            // existing bean is only marked FAILED.
            Timezone serverTimezone = configService.getServerTimezone();
            if (serverTimezone != null) {
                deviceBean.setTimezoneBean((DeviceTimezoneBean) EnhancedBeanUtils.createAndCopyToObject(serverTimezone, DeviceTimezoneBean.class, "dstBeginTime", "dstEndTime"));
                timezoneBean = deviceBean.getTimezoneBean();
                timezoneBean.setTimezoneId(serverTimezone.getId());
                timezoneBean.setTimezoneName(ResourceBundleUtil.get(serverTimezone.getTimezoneName(), currentLocale()));
                timezoneBean.setDstBeginTime(DeviceTimezoneBean.convertToDstTimeInfo(serverTimezone.getDstBeginDate(), serverTimezone.getDstBeginTime()));
                timezoneBean.setDstEndTime(DeviceTimezoneBean.convertToDstTimeInfo(serverTimezone.getDstEndDate(), serverTimezone.getDstEndTime()));
            }
            // 时区信息为SoSo未返回,使用默认时区信息
            timezoneBean.setSyncStatus(TimezoneSyncStatusEnum.FAILED.getCode());
        }
    }

    /**
     * <p>根据SoSo返回的设备及通道信息填充设备的单元及通道信息</p>
     * <p>如果返回处理后的设备通道信息，请调用 {@link #generateUnitAndChannelsFromSosoWithDevChnInfo(DeviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo)}</p>
     *
     * @param deviceBean 设备信息
     */
    private void generateUnitAndChannelsFromSoso(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        // Fill-only mode: values already on the bean are kept.
        this.generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfo, false);
    }

	/**
	 * When mode is set, the values reported by the device overwrite the current settings;
	 * otherwise only missing settings are filled in.
	 */
	private DeviceChannelInfoBean generateUnitAndChannelsFromSoso0(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo,boolean mode) {
		DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
		if (category == null) {
			this.logger.error("category is null");
			return null;
		}
		// Remembers the current category so afterDeviceCategoryChanged can compare against it
		// later.
		deviceBean.setOldCategory(category.getCategory());
		deviceBean.setMac(deviceChannelInfo.getMac());
		
		DeviceChannelInfoBean channelInfoBean = new DeviceChannelInfoBean(String.valueOf(deviceBean.getCategory()));
		channelInfoBean.convertObjToBean(deviceChannelInfo);
		
		String categoryStr = deviceBean.getCategory().toString();
		String deviceTypeStr = deviceBean.getType();
		//if open mapping
		boolean deviceCategoryOrTypeChanged = mode && (!categoryStr.equals(channelInfoBean.getDeviceCategory()) || !Objects.equals(deviceTypeStr, channelInfoBean.getDeviceType()));
		// Only in overwrite mode does a differing reported category or type take effect.
		if(deviceCategoryOrTypeChanged) {
			categoryStr = channelInfoBean.getDeviceCategory();
			deviceTypeStr = channelInfoBean.getDeviceType();
		}
		String typeKey = categoryStr+"_"+deviceTypeStr;
		//检测设备类型是否支持
		if (!ModulePropertiesUtils.isSupportedDeviceType(categoryStr, deviceTypeStr)){
			// The effective pair, reported or current, must be a supported type.
			throw new UnsupportedSearchDeviceTypeException(typeKey);
		}
		//如果搜索到的设备类型与当前不一致，优先使用搜索到的设备类型
		if(deviceCategoryOrTypeChanged && DeviceTypeMapping.getReverseMap().containsKey(typeKey)) {
			// The bean adopts the reported pair only when it appears in the reverse type mapping;
			// otherwise only the supported-unit lookup uses it.
			deviceBean.setCategory(Integer.parseInt(categoryStr));
			deviceBean.setType(deviceTypeStr);
		}
		//convert manufacturer
		String manufacturer = Manufacturer.convertCode2MappingCode(channelInfoBean.getVender());
		// A blank mapped manufacturer leaves the name unchanged.
		if(StringUtils.isNotBlank(manufacturer)) {
			deviceBean.setManufacturerName(manufacturer);
		}
		// SN adds keep their own sn. A reported sn is taken only when it is not blank and
		// NumberUtils.toInt does not turn it into 0.
		if(!deviceBean.isAddTypeSn() && StringUtils.isNotBlank(channelInfoBean.getDeviceSn()) && NumberUtils.toInt(channelInfoBean.getDeviceSn(), -1) != 0) {
			deviceBean.setSn(channelInfoBean.getDeviceSn());
		}
		
		if(StringUtils.isNotBlank(channelInfoBean.getDeviceModelStr())) {
			deviceBean.setDeviceModelStr(channelInfoBean.getDeviceModelStr());
		}
		DeviceExt deviceExtBean = deviceBean.getExt();

		// Each extension field is overwritten in overwrite mode, and otherwise filled only when
		// blank or null.
		if (mode || StringUtils.isBlank(deviceExtBean.getSipId())) {
			deviceExtBean.setSipId(channelInfoBean.getSipId());
		}
		if (mode || StringUtils.isBlank(deviceExtBean.getSipPwd())) {
			deviceExtBean.setSipPwd(channelInfoBean.getSipPwd());
		}
		if (mode || deviceExtBean.getUnitEnable() == null) {
			deviceExtBean.setUnitEnable(channelInfoBean.getUnitEnable());
		}
		if (mode || deviceExtBean.getBuildingEnable() == null) {
			deviceExtBean.setBuildingEnable(channelInfoBean.getBuildingEnable());
		}
		if (mode || deviceExtBean.getPhaseEnable() == null) {
			deviceExtBean.setPhaseEnable(channelInfoBean.getPhaseEnable());
		}
		if (mode || deviceExtBean.getLiftEnable() == null) {
			deviceExtBean.setLiftEnable(channelInfoBean.getLiftEnable());
		}
		// Software and hardware versions are always taken from the reply.
		deviceExtBean.setSoftwareVersion(channelInfoBean.getSoftwareVersion());
		deviceExtBean.setHardwareVersion(channelInfoBean.getHardwareVersion());
		if (deviceBean.isDeviceCategoryChanged()) {
			afterDeviceCategoryChanged(deviceBean);
		}
		// Clears CVI and box alarm units when the reply lists none.
		initChannelFromSOSO(deviceBean, channelInfoBean);
		// Counts already on the bean win over reported ones. Virtual counts come only from the
		// bean; CVI, box and audio-light counts only from the reply.
		int encoderChannelCount = deviceBean.getEncodeChannelNum() == null ? channelInfoBean.getEncoderChannelCount() : deviceBean.getEncodeChannelNum();
		int decoderChannelCount = deviceBean.getDecoderChannelCount() == null ? channelInfoBean.getDecoderChannelCount() : deviceBean.getDecoderChannelCount();
		int alarmInputChannelCount = deviceBean.getAlarminChannelNum() == null ? channelInfoBean.getAlarmInChannelCount() : deviceBean.getAlarminChannelNum();
		int extraAlarmInChannelCount = deviceBean.getExtraAlarmInChannelCount() == null ? channelInfoBean.getExtraAlarmInChannelCount() : deviceBean.getExtraAlarmInChannelCount();
		int alarmOutputChannelCount = deviceBean.getAlarmoutChannelNum() == null ? channelInfoBean.getAlarmOutChannelCount() : deviceBean.getAlarmoutChannelNum();
		int accessChannelCount = deviceBean.getAccessChannelCount() == null ? channelInfoBean.getAccessChannelCount() : deviceBean.getAccessChannelCount();
		int posChannelCount = deviceBean.getPosChannelCount() == null ? channelInfoBean.getPosChannelCount() : deviceBean.getPosChannelCount();
		//虚拟设备
		int virtualChannelCount = deviceBean.getVirtualChannelCount() == null ? 0 : deviceBean.getVirtualChannelCount();
		
		int cviAlarmChnCount = channelInfoBean.getCviAlarmChnCount() == null ? 0 : channelInfoBean.getCviAlarmChnCount();
		int boxAlarmChnCount = channelInfoBean.getBoxAlarmChnCount() == null ? 0 : channelInfoBean.getBoxAlarmChnCount();
		int audioLightAlarmChnCount = channelInfoBean.getAudioLightAlarmChnCount();
		
		//lift
		int liftChannelCount = deviceBean.getLiftChannelCount() == null ? channelInfoBean.getLiftChannelCount() : deviceBean.getLiftChannelCount();
		int parkingSpaceCount = deviceBean.getParkingSpaceCount() == null ? channelInfoBean.getParkingSpaceCount() : deviceBean.getParkingSpaceCount();
		// Supported units follow the effective category and type, which may be the reported ones.
		Set<String> supportedUnitTypes = ModulePropertiesUtils.getSupportedUnitTypes(categoryStr, deviceTypeStr);

		generateEncoderChannel(deviceBean, channelInfoBean, encoderChannelCount,
				supportedUnitTypes.contains(UnitType.Encoder.getType().toString()));
		generateDecoderChannel(deviceBean, channelInfoBean, decoderChannelCount,
				supportedUnitTypes.contains(UnitType.Decoder.getType().toString()));
		generateAlarmInputChannel(deviceBean, channelInfoBean, alarmInputChannelCount,
				supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
		// Extra alarm inputs are gated by alarm-input support and run after
		// generateAlarmInputChannel, since they add to the unit list it builds.
		generatExtraAlarmInChannel(deviceBean, channelInfoBean, extraAlarmInChannelCount,
				supportedUnitTypes.contains(UnitType.AlarmInput.getType().toString()));
		generateAlarmOutputChannel(deviceBean, channelInfoBean, alarmOutputChannelCount,
				supportedUnitTypes.contains(UnitType.AlarmOutput.getType().toString()));
		generateAccessControlChannel(deviceBean, channelInfoBean, accessChannelCount,
				supportedUnitTypes.contains(UnitType.AccessControl.getType().toString()));
		generatePosChannel(deviceBean, channelInfoBean, posChannelCount,
				supportedUnitTypes.contains(UnitType.Pos.getType().toString()));
		// 级联报警
		generateCviAlarmChannel(deviceBean, channelInfoBean, cviAlarmChnCount,
				supportedUnitTypes.contains(UnitType.CviAlarm.getType().toString()));
		generateBoxAlarmChannel(deviceBean, channelInfoBean, boxAlarmChnCount,
				supportedUnitTypes.contains(UnitType.BoxAlarm.getType().toString()));
		
		generateVirtualChannel(deviceBean, virtualChannelCount, supportedUnitTypes.contains(UnitType.Virtual.getType().toString()));
		generateAudioLightAlarmChannel(deviceBean, channelInfoBean, audioLightAlarmChnCount,
				supportedUnitTypes.contains(UnitType.AudioLightAlarm.getType().toString()));
		//lift
		generateLiftControllerChannel(deviceBean, channelInfoBean, liftChannelCount,
				supportedUnitTypes.contains(UnitType.LiftController.getType().toString()));
		// 生成停车位信息
		generateParkingSpaceInfo(deviceBean, channelInfoBean, parkingSpaceCount);
		// LED partitions come from the reply's partition info.
		generateLedPartitionInfo(deviceBean,channelInfoBean);
		
		
		//门口机使用外层型号
		if(DeviceInfoUtil.isVTODevice(NumberUtils.toInt(categoryStr,null), NumberUtils.toInt(deviceTypeStr,null))){
			// For VTO devices, the reply's outer model replaces the model string.
			deviceBean.setDeviceModelStr(channelInfoBean.getOuterModel());
		}
		//SOSO补充多协议
		if(channelInfoBean.getProtocolVersion()!=null && channelInfoBean.getProtocolVersion()>0) {
			// Only a positive protocol version is copied to the extension.
			deviceBean.getExt().setSupportProtocolVersion(channelInfoBean.getProtocolVersion());
		}
		
		
		//根据是否支持人脸认证设置型号值
		if(deviceBean.getCategory().intValue() == DeviceCategory.ACCESS_CONTROL.getCategory().intValue()){
			// Access control and video intercom devices get a model code that depends on face
			// authentication being 1. The codes are literals passed through unchanged.
			deviceBean.setModel(channelInfoBean.getFaceAuth()!=null && channelInfoBean.getFaceAuth().intValue()==1?"16":"4");
		}
		if(deviceBean.getCategory().intValue() == DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().intValue()){
			deviceBean.setModel(channelInfoBean.getFaceAuth()!=null && channelInfoBean.getFaceAuth().intValue()==1?"11":"2");
		}
		// Capability is decided last because it reads the encoder channels generated above.
		generateDeviceCapalibity(deviceBean, channelInfoBean,deviceChannelInfo);
		return channelInfoBean;
	}

	/**
	 * Clears partition info for non-LED devices whose manufacturer value is a suffix of the
	 * default protocol mapping code. Otherwise, when the reply lists partitions, renames each to
	 * device-name-seq and stores them on the bean.
	 */
	private void generateLedPartitionInfo(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean) {
		if(!DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory()) && ProtocolType.DAHUA2.getMappingCode().endsWith(deviceBean.getManufacturer())){
			deviceBean.setLedPartitionInfo(null);
			return;
		}
		LedPartitionInfo partitionInfo = channelInfoBean.getLedPartitionInfo();
        if(null == partitionInfo || CollectionUtils.isEmpty(partitionInfo.getLedPartitions())){
            return;
        }
        String devName =deviceBean.getName();
        partitionInfo.getLedPartitions().forEach(bean->bean.setLedPartitionName(devName+"-"+bean.getLedPartitionSeq()));
        deviceBean.setLedPartitionInfo(partitionInfo);
    }

	/**
	 * Builds count parking spaces for detector-capable devices and clears the info for others.
	 * Each space takes its seq and name from the reply at the same index when present; otherwise
	 * numbering continues from the previous seq. For example, reply seqs 5 and 6 with count 3 give
	 * 5, 6 and 7.
	 */
	private void generateParkingSpaceInfo(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, Integer count) {
		if (!checkParkSpaceDevice(deviceBean)) {
			deviceBean.setParkingSpaceInfo(null);
			return;
		}

		Integer deviceBeanMode = deviceBean.getParkingStatisticsMode();
		ParkingSpaceInfo spaceInfo = null;
		if(channelInfoBean!=null) {
			spaceInfo = Optional.ofNullable(channelInfoBean.getParkingSpaceInfo()).orElse(new ParkingSpaceInfo());
		}else {
			spaceInfo =  new ParkingSpaceInfo();
		}
		List<ParkingSpace> sosoParkingSpaces = Optional.ofNullable(spaceInfo.getParkingSpaces()).orElse(new ArrayList<>());
		// The mode is taken from the bean first, then from the reply, then from the category
		// default.
		Integer mode = deviceBeanMode == null ? spaceInfo.getParkingStatisticsMode() : deviceBeanMode;
		mode = mode != null ? mode : getDefaultMode(deviceBean);
		List<ParkingSpace> parkingSpaces = new ArrayList<>();
		ParkingSpaceInfo beanParkingSpaceInfo = new ParkingSpaceInfo();
		Integer seq = 1;
		for (int i = 0; i < count; i++) {
			ParkingSpace parkingSpace = new ParkingSpace();
			parkingSpace.setDeviceCode(deviceBean.getDeviceCode());
			parkingSpace.setCarNum("");
			parkingSpace.setStatus(TrueFalse.FALSE.getIntCode());
			if (!CollectionUtils.isEmpty(sosoParkingSpaces) && i < sosoParkingSpaces.size()) {
				ParkingSpace sosoParkingSpace = sosoParkingSpaces.get(i);
				if (sosoParkingSpace.getParkingSpaceSeq() != null) {
					parkingSpace.setParkingSpaceSeq(sosoParkingSpace.getParkingSpaceSeq());
				} else {
					parkingSpace.setParkingSpaceSeq(i + 1);
				}

				if (!StringUtil.isBlank(sosoParkingSpace.getParkingSpaceName())) {
					parkingSpace.setParkingSpaceName(sosoParkingSpace.getParkingSpaceName());
				} else {
					parkingSpace.setParkingSpaceName(deviceBean.getName() + "-" + (i + 1));
				}

				parkingSpace.setEncoderChannelSeq(sosoParkingSpace.getEncoderChannelSeq());
			}

			// Without a reply seq, the space uses one more than the previous space's seq, starting
			// at 1.
			if (parkingSpace.getParkingSpaceSeq() == null) {
				parkingSpace.setParkingSpaceSeq(seq);
			}

			if (StringUtil.isBlank(parkingSpace.getParkingSpaceName())) {
				parkingSpace.setParkingSpaceName(deviceBean.getName() + "-" + (i + 1));
			}

			seq = parkingSpace.getParkingSpaceSeq() + 1;

			parkingSpaces.add(parkingSpace);
		}

		beanParkingSpaceInfo.setParkingSpaceCount(count);
		beanParkingSpaceInfo.setParkingSpaces(parkingSpaces);
		beanParkingSpaceInfo.setParkingStatisticsMode(mode);

		// The mode is also written onto the extension so it is saved with the device; getExt()
		// must not be null.
		deviceBean.getExt().setParkingStatisticsMode(mode);

		deviceBean.setParkingSpaceInfo(beanParkingSpaceInfo);
	}


	/**
	 * Encoder devices and park-space detectors default to 2, outdoor parking detectors to 1, and
	 * everything else to null.
	 */
	private Integer getDefaultMode(DeviceBean deviceBean) {
		if(DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory())){
			return 2;
		}
		if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) &&
				DeviceType.PARK_SPACE_DETECTOR.getCode().toString().equals(deviceBean.getType())){
			return 2;
		}
		if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory()) &&
				DeviceType.OUTDOOR_PARKING_DETECTOR.getCode().toString().equals(deviceBean.getType())){
			return 1;
		}

		return null;
	}

	/**
	 * Starts from the reported capability. An IPC gains the intelligent capability if any encoder
	 * channel has face recognition; other devices gain it when the reply's intelligence block
	 * reports face analysis as 1.
	 */
	private void generateDeviceCapalibity(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean,com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
		if(null == deviceBean){
			return;
		}
		deviceBean.setDeviceCapability(channelInfoBean.getDeviceCapability());
		if(DeviceCategory.ENCODER_DEVICE.getCategory().intValue() == deviceBean.getCategory().intValue() && DeviceType.IPC.getCode().toString().equals(deviceBean.getType())){
			if(!CollectionUtils.isEmpty(deviceBean.getEncoderUnits())){
				for(EncoderUnit unit : deviceBean.getEncoderUnits()){
					if(null != unit && !CollectionUtils.isEmpty(unit.getChannels())){
						for(EncoderChannel channel : unit.getChannels()){
							if(null != channel && ChannelCapability.hasCapability(channel.getCapability(),ChannelCapability.FACE_RECOGNITION)){
								// break leaves only the inner loop. A later unit can add the same
								// capability again with the same result.
								deviceBean.setDeviceCapability(DeviceCapability.addCapability(channelInfoBean.getDeviceCapability(), DeviceCapability.INTELLIGENT_CAPABILITY));
								break;
							}
						}
					}
				}
			}
		} else {
			DeviceIntelligent deviceIntelligent = deviceChannelInfo.getDeviceIntelligent();
			if (deviceIntelligent != null && 1 == deviceIntelligent.getFaceAnalysis()) {
				deviceBean.setDeviceCapability(DeviceCapability.addCapability(channelInfoBean.getDeviceCapability(), DeviceCapability.INTELLIGENT_CAPABILITY));
			}
		}
	}

	/**
	 * For supported lift controllers only. Clears access-control units, then builds one unit of
	 * count channels, each switched on, with id deviceCode$<unit type>$0$seq and floor-count
	 * floors named Floor1 to FloorN.
	 */
	private void generateLiftControllerChannel(DeviceBean deviceBean,
			DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
		
		if (deviceBean == null || DeviceCategory.getByCode(deviceBean.getCategory()) != DeviceCategory.LIFT_CONTROL)
			return;
		if (!isSupported){
			return;
		}
		if (channelsCount < 0)
			channelsCount = 0;
		// Access-control units are cleared whenever a supported lift controller is generated.
		if (CollectionUtils.isNotEmpty(deviceBean.getAccessControlUnits())) {
			deviceBean.getAccessControlUnits().clear();
		}
		Map<Integer, LiftControllerChannel> channelBeanMap = deviceBean
				.getChannelBeanMap(UnitType.LiftController);
		List<LiftControllerUnit> unitBeans = new ArrayList<LiftControllerUnit>();
		LiftControllerUnit unitBean = new LiftControllerUnit();
		unitBean.setChannelsCount(channelsCount);
		fillCommonUnitInfo(unitBean, deviceBean);
		// A null floor count gives channels with no floors.
		int floorsNum = null == deviceBean.getLiftFloorCount() ?0 : deviceBean.getLiftFloorCount();
		String devName = this.formatDeviceName(deviceBean, channelsCount);
		List<LiftControllerChannel> channels = new ArrayList<LiftControllerChannel>();
		for (int i = 0; i < channelsCount; i++) {

			LiftControllerChannel channelBean = channelBeanMap
					.get(i) != null ? channelBeanMap.get(i) : new LiftControllerChannel();
			channelBean.setOn(true);
			this.fillCommonChannelInfo(channelBean, unitBean, i);
			channelBean.setChannelId(channelBean.getDeviceCode() + "$"
					+ UnitType.LiftController.getType() + "$" + "0"
					+ "$" + channelBean.getSeq());
			channelBean.setFloorNum(floorsNum);
			// Channel names are always regenerated from the possibly shortened device name,
			// replacing reused names.
			channelBean.setName(devName + "_" + (i+1));
			//lift controller channel -> floors
			List<LiftControllerFloor> floorBeans = new ArrayList<LiftControllerFloor>();
			for (int j = 0; j < floorsNum; j++) {
				LiftControllerFloor liftControlFloorBean = new LiftControllerFloor();
				liftControlFloorBean.setDeviceCode(deviceBean.getDeviceCode());
				// Floors take the loop index as channel seq, and the channel id built just above.
				liftControlFloorBean.setChannelSeq(i);
				liftControlFloorBean.setFloorName("Floor" + (j+1));
				liftControlFloorBean.setChannelId(channelBean.getChannelId());
				liftControlFloorBean.setFloorSerialNo(j+1);
				floorBeans.add(liftControlFloorBean);
			}
			channelBean.setLiftControllerFloors(floorBeans);
			channels.add(channelBean);
		}

		unitBean.setChannels(channels);
		unitBeans.add(unitBean);
		deviceBean.setLiftControllerUnits(unitBeans);
		
		return;
	}

	// 没有级联报警通道时清空对应的单元
	private void initChannelFromSOSO(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean) {
		// Both counts are the sizes of the reply lists, with a null list counting as 0.
		int cviAlarmChnCount = null == channelInfoBean.getCviChnRelations() ? 0
				: channelInfoBean.getCviChnRelations().size();
		int boxAlarmChnCount = null == channelInfoBean.getBoxAlarmChannels() ? 0
				: channelInfoBean.getBoxAlarmChannels().size();
		if (cviAlarmChnCount == 0) {
			deviceBean.setCviAlarmUnits(null);
		}
		if (boxAlarmChnCount == 0) {
			deviceBean.setBoxAlarmUnits(null);
		}
	}

	@Override
	public DeviceBean getDeviceByDeviceCode(String deviceCode) {
		// A blank code gives null. Otherwise the first matching row is fully expanded.
		if (StringUtils.isBlank(deviceCode)) {
			return null;
		}

		DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
		condition.setCode(deviceCode);
		List<Device> result = deviceManagerMapper.findDevices(condition);
		Device device = ListUtils.safeGetFirstRecord(result);
		
		return device != null ? getWholeDeviceInfo(device) : null;
	}

    @Override
    public List<DeviceBean> getDeviceByDeviceCodes(String[] deviceCodes) {
        // Returns base beans only, without units or channels.
        return findDeviceByCodes(Arrays.asList(deviceCodes));
    }

    @Override
    public List<DeviceBean> getDeviceByCode(String deviceCodes) {
        // Splits on commas without trimming, and returns base beans only.
        String[] codes = deviceCodes.split(",");
        List<String> codeList = Arrays.asList(codes);
        List<Device> result = this.deviceManagerMapper.findByCodes(codeList);
        return DeviceBean.convertToDeviceBeanList(result);
    }

    @Override
    public DeviceResetInfo getDeviceResetInfo(String deviceCode) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset.info",
                mac, userName, byInitStaus, manufacturer);
        DeviceResetInfo deviceResetInfo = GsonUtils.getAllFieldsGson().fromJson(result, DeviceResetInfo.class);
        // A null or false result becomes a ValidationException carrying the message for the
        // returned error code.
        if (deviceResetInfo.getResult() == null || !deviceResetInfo.getResult()) {
            logger.error("get device reset info fail , result :" + result);
            String errorMsg = ServiceUtils.getErrCode(String.valueOf(deviceResetInfo.getError()));
            throw new ValidationException(errorMsg);
        }
        return deviceResetInfo;
    }

    @Override
    public void resetDevicePassword(String deviceCode, String securityCode, String loginPass) {
        String mac = "14:a7:8b:5e:ec:01";
        String userName = "admin";
        String byInitStaus = "1";
        String manufacturer = "1";
        String pwdResetWay = "1";
        String result = ServiceUtils.getMessage("device.auto.search.url.password.reset",
                mac, userName, loginPass, securityCode, byInitStaus, manufacturer, pwdResetWay);
        SosoResult sosoResult = GsonUtils.getAllFieldsGson().fromJson(result, SosoResult.class);
        // A false result becomes a ValidationException carrying the message for the returned error
        // code.
        if (!sosoResult.getResult()) {
            logger.error("reset device password fail , result :" + result);
            String errorMsg = ServiceUtils.getErrCode(String.valueOf(sosoResult.getError()));
            throw new ValidationException(errorMsg);
        }
    }

    @Override
    public String exportAuthInfo(String deviceCodes) {
        // An empty input gives null.
        if (StringUtils.isEmpty(deviceCodes)) {
            return null;
        }
        Element root = DocumentHelper.createElement("rstinfo");
        Document document = DocumentHelper.createDocument(root);
        root.addElement("version").setText("1");
        Element userinfo = root.addElement("userinfo");
        userinfo.addElement("ip").setText("127.0.0.1");
        userinfo.addElement("mac").setText("0:0:0:0");
        root.addElement("create").setText("1970");
        Element devicelist = root.addElement("devicelist");
        // One device element per comma-separated code, holding the code as its text.
        String[] deviceCodeArr = deviceCodes.split(",");
        for (String deviceCode : deviceCodeArr) {
            String qrCode = deviceCode;
            Element device = devicelist.addElement("device");
            device.setText(qrCode);
        }
        return XMLUtils.formatXML(document);
    }

    @Override
    public void importAuthInfo(String authFile, String loginPass) {
        // Reads the uploaded XML and resets the password once per device, using the trimmed text
        // of the code element chosen by safeGetLastRecord as the security code. Devices without a
        // code element are skipped.
        try {
            SAXReader reader = new SAXReader();
            // Set before read, so a document containing a DOCTYPE declaration fails to parse.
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
        } catch (ValidationException e) {
            // Validation errors from a reset pass through unchanged; any other failure becomes a
            // BusinessException.
            throw e;
        } catch (Exception e) {
            logger.error("import auth info fail", e);
            throw new BusinessException("import auth info fail");
        }
    }


    @Override
    public com.lanlavo.admin.biz.device.util.DeviceChannelInfo getDeviceChannelInfoFromSoso(DeviceBean deviceBean) {
        // Returns null when the reply is blank or the category is unknown.
        String channelMsg = getChannelMsgFromSoso(deviceBean);
        DeviceCategory deviceCategory = DeviceCategory.getByCode(deviceBean.getCategory());
        if (!StringUtils.isBlank(channelMsg) && deviceCategory != null) {
            return resolveChannelMsg(channelMsg, deviceCategory);
        }
        return null;
    }

    private String getChannelMsgFromSoso(DeviceBean deviceBean) {
        // An unknown category throws before any request is made.
        DeviceCategory deviceCategory = DeviceCategory.getByCode(deviceBean.getCategory());
        if (deviceCategory == null) {
            throw new SosoException("device category is null");
        }
        String channelMsg;
        try {
            StringBuilder urlSuffix = getManufacturerAttrIfNeed(deviceCategory, deviceBean.getManufacturer());
            String deviceIp = deviceBean.getIp();
            Integer devicePort = deviceBean.getPort();
            // SN and registration adds are reached through the proxy address and port derived from
            // the device info; others use the bean's ip and port.
            if (deviceBean.isAddTypeSn() || deviceBean.isAddTypeRegist()) {
                DeviceInfo deviceInfo = deviceBean.convertToDeviceInfo();
                deviceIp = DeviceInfoUtil.getDeviceProxyIp(deviceInfo);
                devicePort = DeviceInfoUtil.getDeviceProxyPort(deviceInfo);
            }
            // A null operator type is sent as the FALSE code.
            Integer operatorType = deviceBean.getOpertorType() != null ?
                    deviceBean.getOpertorType().intValue() : TrueFalse.FALSE.getIntCode();
            // The password is Base64-encoded before it is sent. Any failure is wrapped in a
            // SosoException.
            channelMsg = InterfaceInvokeUtil.getInstance().getDeviceInfoFromSoso(
                    deviceBean.getVideoServerCode(),
                    "device.auto.search.url.channel",
                    urlSuffix.toString(),
                    true,
                    deviceIp,
                    String.valueOf(devicePort),
                    deviceBean.getLoginName(),
                    EnhancedStringUtils.encoderByBase64(deviceBean.getLoginPass()),
                    deviceCategory.getCategoryStr(),
                    operatorType,
                    1);
        } catch (Exception e) {
            throw new SosoException("get channels info fail", e);
        }
        // A reply containing the literal "error" key with a spaced colon is treated as a failure
        // and its code extracted.
        if (channelMsg.contains("\"error\" : ")) {
            logger.error("get channels info fail : " + channelMsg);
            String errCode = getErrCode(channelMsg);
            throw new SosoException(errCode, "get channels info fail");
        }
        return channelMsg;
    }

    private com.lanlavo.admin.biz.device.util.DeviceChannelInfo resolveChannelMsg(String channelMsg, DeviceCategory deviceCategory) {
        if (!StringUtils.isBlank(channelMsg) && deviceCategory != null) {
            // Parses the reply, maps the reported type and model to a platform category and type,
            // then refines intercom and access types from the sub-type and VTO fields.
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
                // Access control with sub type 2 becomes ACCESS_CONTROL_2ND.
                if (DeviceCategory.ACCESS_CONTROL.getCategoryStr().equals(sosoType2DeviceType.getCategory())
                        && subType != null && subType.intValue() == 2) {
                    deviceChannelInfo.setType(DeviceType.ACCESS_CONTROL_2ND.getCode().toString());
                }
            }
            // Fence-type VTOs become VTO_CONFIRM when the VTO device type is 5, VTO_UNIT when the
            // VTO type is 1, and VTO_FENCE otherwise, overwriting the mapping above.
            if (sosoType.equals(SosoType2DeviceType.INTERCOM_VTO_FENCE.getType())) {
                if (null != vtoDeviceType && vtoDeviceType.intValue() == 5) {
                    deviceChannelInfo.setType(DeviceType.VTO_CONFIRM.getCode() + "");
                } else if (null != vtoType && vtoType.intValue() == 1) {
                    deviceChannelInfo.setType(DeviceType.VTO_UNIT.getCode() + "");
                } else {
                    deviceChannelInfo.setType(DeviceType.VTO_FENCE.getCode() + "");
                }
            }
            // Serial access devices reporting the VTO device type become the unit or fence 2ND
            // access type depending on vtoType.
            if (SosoType2DeviceType.NET_BSC_SERIAL.getType().equals(sosoType) && Constants.VTO_DEVICE_TYPE.equals(vtoDeviceType)) {
                if (Constants.VTO_UNIT_TYPE.equals(vtoType)) {
                    deviceChannelInfo.setType(DeviceType.ACCESS_VTO_UNIT_2ND.getCode() + "");
                } else if (Constants.VTO_FENCE_TYPE.equals(vtoType)) {
                    deviceChannelInfo.setType(DeviceType.ACCESS_VTO_FENCH_2ND.getCode() + "");
                }
            }
            deviceChannelInfo.formatNames();
            return deviceChannelInfo;
        }
        return null;
    }

    @Override
    @Transactional
    public boolean updateSearchStatus(String deviceCode, Integer searchStatus) {
        // Returns false for a blank code, a null status or a failed update; the exception is
        // logged and swallowed.
        if (!StringUtils.isBlank(deviceCode) && searchStatus != null) {
            try {
                this.deviceManagerMapper.updateSearchStatus(deviceCode, searchStatus);
                return true;
            } catch (Exception e) {
                logger.error("update device searchStatus fail", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public List<String> getUnSearchedDeviceCodes() {
        // Codes whose search status equals the FALSE code. A null result becomes an empty list.
        List<String> deviceCodeList = deviceManagerMapper.getUnSearchedDeviceCodes(TrueFalse.FALSE.getIntCode());
        return deviceCodeList == null ? new ArrayList<>(0) : deviceCodeList;
    }

    @Override
    @Transactional
    public DeviceUsageBean deleteDeviceById(Long id) {
        DeviceBean deviceBean = findById(id);
        // Ordinary-mode delete. A returned usage bean means the device was kept.
        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean, null);

        // 当是室内机或门口机的时候，需要删除对讲组相关设备信息
        if (deviceUsageBean == null &&
                (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory())
                        || DeviceType.isDoorVTO(deviceBean))) {
            // Runs only after a successful delete, and only for intercom devices or door VTOs.
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(
                    deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(), deviceBean.getType());

            // 如果是带SIP号的VTO_CONFIRM设备，删除完成后通知SIP状态
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                // A VTO_CONFIRM device with a sip id re-notifies that sip's status.
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }

        return deviceUsageBean;
    }

    @Override
    @Transactional
    public DeviceUsageBean deleteDevice(DeviceBean deviceBean, Integer mode) {
        // Constants.FORCE_MODE.equals(mode) treats a null mode as ordinary. Returns a usage bean
        // instead of deleting when the device is in use; null means deleted.
        if (!Constants.FORCE_MODE.equals(mode)) {
            DeviceUsageBean deviceUsageBean = this.getDeviceUsageInfo(deviceBean);
            // 不是强制删除操作才需要校验
            if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
                // Ordinary mode refuses when isUsed is true, and otherwise deletes parking spaces
                // directly.
                return deviceUsageBean;
            }
            // 删除停车位关联关系
            parkSpaceMapper.deleteByDeviceCode(deviceBean.getDeviceCode());
        } else {
            DeviceUsageBean deviceUsageBean = this.getForceDeviceUsageInfo(deviceBean);
            // Force mode refuses only when isForceUsed is true, then runs the synchronous handler
            // and queues the asynchronous one.
            if (deviceUsageBean != null && deviceUsageBean.isForceUsed()) {
                return deviceUsageBean;
            }
            // 同步删除处理
            this.deviceSynchronizationDeleteServiceHandler.handlerDelete(deviceBean);

            // 异步删除处理
            this.deviceAsynchronousDeleteServiceHandler.put(deviceBean);
        }

        // adm_dev is among the cleared tables, so the device row goes here with its relations.
        this.deleteDeviceRelationInfos(Collections.singletonList(deviceBean.getCode()));

        // 删除设备相关的资源绑定通道
        resourceBindingService.deleteBindChannelWhenDeletingDevice(Collections.singletonList(deviceBean));

        // 删除设备关联的GIS图的信息
        resourceGisRelationMapper.deleteByDeviceCode(deviceBean.getCode());
        // People-flow cross-line rules of the device are removed.
        peopleFlowChannelRuleMapper.deleteCrossLineRuleByByDeviceCode(deviceBean.getCode());

        // Access-control devices drop their reader cache entries; alarm hosts are removed from the
        // alarm host service.
        if (DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {
            this.accessControlChannelManager.deleteAcsChannelReader1InOutCache(deviceBean.getAccessControlUnits());
        } else if (DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())) {
            InterfaceInvokeUtil.getInstance().deleteAlarmHost(deviceBean.getCode());
        }
        // Devices with face recognition notify the face repository of the delete.
        if (DeviceInfoUtil.isFaceRecognitionFunctions(deviceBean.getDeviceCode())) {
            // 人脸识别特性 -- 删除
            NotifyFaceRepository repository = new NotifyFaceRepository();
            repository.notifyDelete(deviceBean.getCode());
        }
        // 删除监控设备的各项存储配置信息
        if (isNeedToDevStorageConfig(deviceBean.getCategory(), deviceBean.getType())) {
            deviceStorageConfigService.deleteByDeviceCode(deviceBean.getDeviceCode());
        }
        // 删除设备相关升级任务
        List<String> taskIds = deviceUpgradeMapper.getUpgradeTaskIdsByDeviceCode(deviceBean.getDeviceCode());
        if (!CollectionUtils.isEmpty(taskIds)) {
            // Upgrade task ids are joined with commas for one batch delete.
            deviceUpgradePlanService.batchDeleteUpgradeTaskForDevices(taskIds.stream().collect(Collectors.joining(",")));
        }
        // 删除关联的停车层
        parkSpaceMapper.deleteLayerByDevice(deviceBean.getDeviceCode());
        return null;
    }

    @Override
    @Transactional
    @LicenseCheck
    public void updateDevice(DeviceBean deviceBean) {
        // The license check runs on this annotated entry point; the work is in updateDeviceInner.
        updateDeviceInner(deviceBean);
    }

    @Override
    @Transactional
    public void addDevice(DeviceBean deviceBean) {
        if ("sn".equals(deviceBean.getAddType())) {
            //如果是sn
            deviceBean.setLoginType(LoginType.P2P.getType());
            // SN adds switch to P2P login and take port, type, sn and manufacturer from the P2P
            // server with the address cleared. These values are copied even when null.
            DeviceBean bean = getDeviceInfoFromP2PServer(deviceBean.getVideoServerCode(), deviceBean.getSn());
            if (bean != null) {
                deviceBean.setIp("");
                deviceBean.setPort(bean.getPort());
                deviceBean.setType(bean.getType());
                deviceBean.setSn(bean.getSn());
                deviceBean.setManufacturerName(bean.getManufacturerName());
            }
        } else if ("onvif".equals(deviceBean.getAddType())) {
            // ONVIF adds only switch the login type.
            deviceBean.setLoginType(LoginType.ONVIF.getType());
        }

        // Defaults are applied before channels are generated, since generation reads category and
        // type.
        beforeSave(deviceBean);
        generateDefaultUnitAndChannels(deviceBean);

        //生成码流类型信息
        StreamTypeFactory.generateStreamType(deviceBean);

        createOrUpdateDevice(deviceBean);
        // New channels are granted to the roles of the device's organisation.
        addRoleChannelPrivilegeInfo(deviceBean);
    }

    @Override
    @Transactional
    @LicenseCheck
    public void addDeviceWithChannelInfo(DeviceBean deviceBean, com.lanlavo.admin.biz.device.util.DeviceChannelInfo deviceChannelInfo) {
        if ("sn".equals(deviceBean.getAddType())) {
            //如果是sn
            deviceBean.setLoginType(LoginType.P2P.getType());
            // SN adds use the registration code as the sn.
            deviceBean.setSn(deviceBean.getRegistDeviceCode());
            // Only non-blank or non-null P2P values replace the bean's values.
            DeviceBean bean = getDeviceInfoFromP2PServer(deviceBean.getVideoServerCode(), deviceBean.getSn());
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
        // IP or domain adds of devices passing the bean's two manufacturer checks, with search
        // info, build channels from that info, overwriting when the bean asks for type correction.
        // Everything else uses configured counts.
        if (deviceChannelInfo != null && (deviceBean.isAddTypeIp() || deviceBean.isAddTypeDomain()) &&
                (deviceBean.isDahuaDevice() || deviceBean.isJiuZhouDevice())) {
            generateUnitAndChannelsFromSoso0(deviceBean, deviceChannelInfo, deviceBean.isCorrectDeviceType());
        } else {
            generateUnitAndChannels(deviceBean);
        }
        //生成码流类型信息
        StreamTypeFactory.generateStreamType(deviceBean);
        // No role privileges are added in this path.
        createOrUpdateDevice(deviceBean);
    }

    @Override
    public DeviceUsageBean getDeviceUsageInfo(DeviceBean deviceBean)
    {
        // Returns null for a null bean or a blank code.
        if(deviceBean == null || StringUtils.isBlank(deviceBean.getCode()))
            return null;
        String deviceCode = deviceBean.getCode();
        // Collects what still references the device: storage-plan channels, alarm sources, video
        // walls, rule groups, visitors, upgrade plans and face control, plus door and parking
        // usage depending on category.
        List<String> storageChannels = getBindChannelsWithPlanByDeviceCode(deviceCode);
       
        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteDevRelation(deviceBean);
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByDevice(deviceCode);
        //智能分析规则组
        Set<String> ruleGroups =
            intelligenceAnalysisRuleGroupMapper.getRuleGroupNameByRelationDeviceCode(deviceCode);
        
        //门禁使用信息
        DoorUsageInfoBean doorUsageInfoBean = null;
        List<String> parkingLots = null;
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        VisitorUsageInfo visitorUsageInfo = visitorService.getVisitorUsageInfo(deviceCode);
        List<String> upgradePlans = deviceUpgradeMapper.getUpgradeUsageInfo(deviceCode);
        boolean controlFace = faceCache.isDeviceControlling(deviceCode);
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory()))
        {
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
        }

        if (DeviceCategory.LIFT_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory()))
        {
            liftControllerUsageInfo =
                InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfo(deviceCode);
        }
        // Unit and fence VTOs report both door and parking usage.
        if ((DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory
            .getByCode(deviceBean.getCategory()))
            && ((String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType()))
            || (String.valueOf(DeviceType.VTO_FENCE.getCode())
            .equals(deviceBean.getType()))))
        {
            
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getDoorUsageInfo(deviceCode);
            parkingLots =
                InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        //车道功能、ANPR功能和检测功能停车场信息提取
        if (DeviceCategory.ENCODER_DEVICE.getCategory().equals(deviceBean.getCategory()))
        {
            // Encoder devices report parking usage only when they have entrance, ANPR or detection
            // functions.
            if(DeviceInfoUtil.isEncoderEntranceFunctions(deviceBean.getCode())
                    || DeviceInfoUtil.isEncoderANPRFunctions(deviceBean.getCode())
                    || DeviceInfoUtil.isDetectionFunctions(deviceCode)){
                parkingLots =
                        InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
            }
        }
        if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())){
            parkingLots =
                    InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        //LED设备停车场信息提取
        if (DeviceCategory.LED_DEVICE.getCategory().equals(deviceBean.getCategory()))
        {
            parkingLots =
                    InterfaceInvokeUtil.getInstance().getParkingLotUsageInfo(deviceCode);
        }
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(alarmSourceNodes);
        // Video wall names are de-duplicated.
        deviceUsageBean
            .setVideoWalls(videoWallNames != null ? videoWallNames.stream().distinct().collect(Collectors.toList()) : null);
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(parkingLots);
        deviceUsageBean.setRuleGroups(ruleGroups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setDeviceUpgradePlans(upgradePlans);
        // Whether the device counts as used is decided by DeviceUsageBean.isUsed from these
        // fields.
        deviceUsageBean.setControlFace(controlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }



    private void generateLiftControlChannel(DeviceBean deviceBean, int liftChannelCount){
        if(null == deviceBean || liftChannelCount <= 0) return;
        Map<Integer, LiftControllerChannel> channelBeanMap =
                deviceBean.getChannelBeanMap(UnitType.LiftController);
        List<LiftControllerUnit> units = new ArrayList<>();
        LiftControllerUnit unit = new LiftControllerUnit();
        unit.setChannelsCount(liftChannelCount);
        fillCommonUnitInfo(unit, deviceBean);
        List<LiftControllerChannel> channels = new ArrayList<>();

        for (int i = 0; i < liftChannelCount; i++) {
            LiftControllerChannel channelBean =
                    (channelBeanMap.get(i) != null) ? channelBeanMap.get(i) : new LiftControllerChannel();
            channelBean.setOn(true);
            channelBean.setName(deviceBean.getName() + "_" + (i + 1));
            channelBean.setSeq(i);
            channelBean.setSn(String.valueOf(i));
            fillCommonChannelInfo(channelBean, unit, i);
            channelBean.setChannelId(channelBean.getDeviceCode() + "$"
                    + UnitType.LiftController.getType() + "$" + channelBean.getSeq() + "$"
                    + i);
            channels.add(channelBean);
        }
        unit.setChannels(channels);
        units.add(unit);
        deviceBean.setLiftControllerUnits(units);
    }

    @Override
    public DeviceUsageBean getForceDeviceUsageInfo(DeviceBean deviceBean)
    {
        // Force deletion checks only door usage and face control.
        if(deviceBean == null || StringUtils.isBlank(deviceBean.getCode()))
            return null;
        String deviceCode = deviceBean.getCode();
        //门禁使用信息
        DoorUsageInfoBean doorUsageInfoBean = null;
        // && binds tighter than ||, so this reads: access control, or (intercom and VTO unit or
        // fence).
        if (DeviceCategory.ACCESS_CONTROL == DeviceCategory.getByCode(deviceBean.getCategory())
            || (DeviceCategory.VIDEOINTERCOM_DEVICE == DeviceCategory
                .getByCode(deviceBean.getCategory()))
                && ((String.valueOf(DeviceType.VTO_UNIT.getCode()).equals(deviceBean.getType()))
                    || (String.valueOf(DeviceType.VTO_FENCE.getCode())
                        .equals(deviceBean.getType())))
            )
        {
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getForceDoorUsageInfo(deviceCode);
        }
        boolean controlFace = faceCache.isDeviceControlling(deviceCode);
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setControlFace(controlFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }

    /**
     * 编辑设备时获取删除及修改能力的通道的使用情况
     */
    private DeviceUsageBean getChnsUsageInfo(DeviceBean deviceBean)
    {
        // Used on edit. Returns null when no channel of any type is deleted, so capability-only
        // changes are checked only together with a deletion.
        if(deviceBean == null || StringUtils.isEmpty(deviceBean.getCode())
            || deviceBean.getGroupedChannelBeans() == null
            || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans() == null
            || deviceBean.getGroupedChannelBeans().getAllDeletedChannelBeans().isEmpty()
        )
            return null;
        
        GroupedChannelBeans groupedChannelBeans = deviceBean.getGroupedChannelBeans();
        List<String> parkingLosts = new ArrayList<>();
        HashSet<String> groups = new HashSet<>();
        //停车场使用的通道
        Map<String,List<String>> map = InterfaceInvokeUtil.getInstance().getDeviceUseChannelIds(deviceBean.getDeviceCode());
        // Face control is checked for the whole device, not per channel.
        boolean iscontrolFace = faceCache.isDeviceControlling(deviceBean.getDeviceCode());
        
        VisitorUsageInfo visitorUsageInfo = new VisitorUsageInfo();
        //修改能力的通道
        List<String> updateParkingLotChannelIds = new ArrayList<>();
        List<String> updatePeopleFlowCameraChannelIds = new ArrayList<>();
        List<AbstractChannel> updateEncoderChannelBeanList = Optional.ofNullable(groupedChannelBeans.getUpdatedChannelBeans(EncoderChannel.class))
            .orElseGet(() -> new ArrayList<>());
        for (AbstractChannel object : updateEncoderChannelBeanList)
        {
            EncoderChannel channelBean = (EncoderChannel) object;
            // Encoder channels losing people-flow or entrance capability are listed as
            // deviceCode$1$0$seq.
            if (channelBean.getCapabilityChange())
            {
                if(!ChannelCapability.hasCapability(channelBean.getCapability(),
                    ChannelCapability.PEOPLE_FLOW_CAMERA))
                {
                    updatePeopleFlowCameraChannelIds.add(channelBean.getDeviceCode() +
                        "$1$0$" + channelBean.getSeq());
                }
                if(!ChannelCapability.hasCapability(channelBean.getCapability(),
                    ChannelCapability.ENTRANCE_DETECTION))
                {
                    updateParkingLotChannelIds.add(channelBean.getDeviceCode() +
                        "$1$0$" + channelBean.getSeq());
                }
            }
        }
        if (CollectionUtils.isNotEmpty(updateParkingLotChannelIds))
        {
            // Parking lots using channels whose entrance capability is removed; the visitor lookup
            // adds to the shared usage bean.
            parkingLosts.addAll(getUseParkingLots(updateParkingLotChannelIds,
                Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            visitorService.getVisitorUsageInfo(updateParkingLotChannelIds,visitorUsageInfo);
        }
        if (CollectionUtils.isNotEmpty(updatePeopleFlowCameraChannelIds))
        {
            groups.addAll(intelligenceAnalysisRuleGroupMapper.getRuleGroupIdByChannels(updatePeopleFlowCameraChannelIds));
        }
        
        List<AbstractChannel> deleteEncoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(EncoderChannel.class);
        List<String> encoderChnIdList = null;
        if (!CollectionUtils.isEmpty(deleteEncoderChannelBeanList))
        {
            encoderChnIdList = new ArrayList<>();
            for (AbstractChannel channelBean : deleteEncoderChannelBeanList)
            {
                // Deleted encoder channels are identified by node code for parking, rule groups
                // and storage.
                encoderChnIdList.add(channelBean.getNodeCode());
            }
            parkingLosts.addAll(getUseParkingLots(encoderChnIdList,
                Optional.ofNullable(map).orElseGet(() -> new HashMap<>())));
            groups.addAll(intelligenceAnalysisRuleGroupMapper.getRuleGroupIdByChannels(encoderChnIdList));
            List<String> deleteEncoderChannelIds = new ArrayList<>();
            deleteEncoderChannelBeanList.forEach(channelBean -> deleteEncoderChannelIds.add(
                channelBean.getDeviceCode() + "$1$0$" + channelBean.getSeq()));
    
            //访客相关使用信息
            visitorService.getVisitorUsageInfo(deleteEncoderChannelIds,visitorUsageInfo);
        }
        // Deletes parking layer channel links as a side effect of the check.
        if(!CollectionUtils.isEmpty(encoderChnIdList)){
            parkSpaceMapper.deleteLayerChannels(encoderChnIdList);
        }
        List<AbstractChannel> deleteDecoderChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(DecoderChannel.class);
        List<Integer> decoderChannelSeqs = null;
        if (CollectionUtils.isNotEmpty(deleteDecoderChannelBeanList))
        {
            decoderChannelSeqs = new ArrayList<>();
            for (AbstractChannel channelBean : deleteDecoderChannelBeanList)
            {
                decoderChannelSeqs.add(channelBean.getSeq());
            }
        }
        
        String deviceCode = deviceBean.getCode();
        List<String> storageChannels =
                getBindChannelsWithPlanByChannelIds(encoderChnIdList);
        List<String> alarmSourceNodes = alarmPlanManagerService.getAlarmSourcesDeleteChnsRelation(deviceBean);
        // Video wall usage is checked only for deleted decoder channel seqs.
        List<String> videoWallNames = videoWallService.getVideoWallNamesRelatedByChannelIds(deviceCode,decoderChannelSeqs);

        //门禁使用信息
        DoorUsageInfoBean doorUsageInfoBean = null;
        List<AbstractChannel> deleteAccessControlChannelList = groupedChannelBeans.getDeletedChannelBeans(AccessControlChannel.class);
        if (CollectionUtils.isNotEmpty(deleteAccessControlChannelList))
        {
            List<String> deleteeAccessControlChannelIds = new ArrayList<>();
            // Deleted access channels are listed as deviceCode$7$0$seq for visitor and door
            // lookups.
            deleteAccessControlChannelList.forEach(channelBean -> deleteeAccessControlChannelIds.add(
                channelBean.getDeviceCode() + "$7$0$" + channelBean.getSeq()));
            visitorService.getVisitorUsageInfo(deleteeAccessControlChannelIds,visitorUsageInfo);
            doorUsageInfoBean =
                InterfaceInvokeUtil.getInstance().getAccessControlUsageInfoByChannelId(deleteeAccessControlChannelIds);
        }
    
        List<AbstractChannel> deleteLiftControllChannelBeanList = groupedChannelBeans.getDeletedChannelBeans(LiftControllerChannel.class);
        List<String> deleteLiftControllChannelIds = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelBeanList))
        {
            deleteLiftControllChannelIds = new ArrayList<>();
            for (AbstractChannel channelBean: deleteLiftControllChannelBeanList)
            {
                // Lift ids use the bean's device code rather than the channel's.
                deleteLiftControllChannelIds.add(deviceCode + "$50$0$" + channelBean.getSeq());
            }
        }
    
        LiftControllerUsageInfo liftControllerUsageInfo = null;
        if (CollectionUtils.isNotEmpty(deleteLiftControllChannelIds)){
            liftControllerUsageInfo =
                InterfaceInvokeUtil.getInstance().getLiftControllerUsageInfoByChannelId(deleteLiftControllChannelIds);
        }
    
        DeviceUsageBean deviceUsageBean = new DeviceUsageBean();
        deviceUsageBean.setDeviceCode(deviceCode);
        deviceUsageBean.setDeviceName(deviceBean.getName());
        deviceUsageBean.setStoragePlans(storageChannels);
        deviceUsageBean.setAlarmPlans(alarmSourceNodes);
        deviceUsageBean.setVideoWalls(videoWallNames);
        deviceUsageBean.setDoorUsageInfo(doorUsageInfoBean);
        deviceUsageBean.setParkingLots(parkingLosts);
        deviceUsageBean.setRuleGroups(groups);
        deviceUsageBean.setVisitorUsageInfo(visitorUsageInfo);
        deviceUsageBean.setLiftControllerUsageInfo(liftControllerUsageInfo);
        deviceUsageBean.setControlFace(iscontrolFace ? TrueFalse.TRUE.getStrCode() : TrueFalse.FALSE.getStrCode());
        return deviceUsageBean;
    }



    /**
     * 获取使用的停车场名字
     */
    private  List<String> getUseParkingLots(List<String> channelIds, Map<String,List<String>> map){
        // Returns each parking lot (map key) whose channel list contains any given id,
        // de-duplicated in first-seen order. An empty map gives an empty list.
        List<String> parkingLots = new ArrayList<>();
        if(!map.isEmpty()){
  
            for (Iterator<Map.Entry<String, List<String>>> entries = map.entrySet().iterator(); entries.hasNext();)
            {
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

    private String getErrCode(String errorJsonMsg)
    {
        // Takes the text between the first colon and the next '}'; for example {"error" : 12}
        // gives "12".
        return errorJsonMsg.split(":")[1].split("}")[0].trim();
    }

    private String formatDeviceName(DeviceBean deviceBean, Integer channelCount)
    {
        // Names up to 45 characters are kept, as is any name when the count is null or name_count
        // fits in 50. Otherwise the name is cut to 100 minus the combined length; an 80-character
        // name with count 4 gives 82 and is cut to 18.
        String deviceName = deviceBean.getName();
        if (deviceName.length() <= 45)
        {//通道名字最大长度50，留出后缀余量
            return deviceName;
        }
        
        if (channelCount == null)
            return deviceName;
        String s = deviceName + "_" + channelCount.toString();
        
        int length = s.length();
        if (length > 50)
        {
            return deviceName.substring(0, 100 - length);
        }
        
        else
        {
            return deviceName;
        }
        
    }

    private String formatChannelName(String channelName)
    {
        // A blank name gives an empty string. A longer one is cut to its first 50 characters.
        if (StringUtil.isBlank(channelName))
            return "";
        int length = channelName.length();
        if (length > 50)
        {
            return channelName.substring(0, 50);
        }
        
        else
        {
            return channelName;
        }
    }

	/**
	 * 生成设备的音视频图像通道
	 * 
	 * @param deviceBean
	 * @param channelInfo 装载单元信息
	 * @param channelsCount
	 * @param isSupported
	 */
	private void generateEncoderChannel(DeviceBean deviceBean,
			DeviceChannelInfoBean channelInfo, int channelsCount, boolean isSupported) {
		// Builds one encoder unit with channelsCount channels and replaces the bean's encoder
		// units. Each channel starts new, or is an existing channel matched by the reported seq at
		// the same index, and reply fields and capability flags are then added.
		if (deviceBean == null) {
			return;
		}
		//设备是否支持编码通道
		if(!isSupported) {
			return;
		}
		if(channelsCount < 0) {
			channelsCount = 0;
		}
		// Existing channels keyed by seq let edited names and settings survive regeneration.
		Map<Integer, EncoderChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Encoder);
		DeviceType deviceType = deviceBean.getDeviceType();
		String devName = formatDeviceName(deviceBean, channelsCount);
		List<EncoderUnit> encoderUnits = new ArrayList<EncoderUnit>();
		EncoderChannel encoderChannelBean = null;
		EncoderUnit encoderUnitBean = new EncoderUnit();
		encoderUnitBean.setChannelsCount(channelsCount);
		
		//编码辅流参数配置
		if(channelInfo != null && channelInfo.getAssistStream() != null){
			// Without a reported assist stream, the default stream type is used.
			encoderUnitBean.setAssistStream(channelInfo.getAssistStream());
		}else{
			encoderUnitBean.setAssistStream(Constants.DEFAULT_STREAM_TYPE);
		}
		
		if(channelInfo != null && channelInfo.getZeroChnEncode() != null){
			int zeroChnEncode = 0;
			try {
				// A non-numeric zero-channel-encode value falls back to the FALSE code.
				zeroChnEncode = Integer.parseInt(channelInfo.getZeroChnEncode());
			} catch (Exception e) {
				zeroChnEncode = TrueFalse.FALSE.getIntCode();
			}
			encoderUnitBean.setZeroChnEncode(zeroChnEncode);
		}
		
		fillCommonUnitInfo(encoderUnitBean, deviceBean);
		boolean ivs = false;
		ChannelIntelligent channelIntelligent = null;
		if(DeviceType.IVS == deviceType) {
			ivs = true;
		}
		Integer cameraFunctions = null;
		Integer s = 1;
		List<EncoderChannel> channels = new ArrayList<EncoderChannel>();
		for (int i = 0; i < channelsCount; i++) {
			encoderChannelBean = new EncoderChannel();
			if (ivs) {
				encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
			}
			
			if(channelInfo != null && channelInfo.getEncoderChannels() != null){
				String model = (channelInfo.getModel() !=null)? channelInfo.getModel() : "";
				if (!channelInfo.getEncoderChannels().isEmpty() 
						&& i < channelInfo.getEncoderChannels().size()) {
					CameraBean camera = channelInfo.getEncoderChannels().get(i);
					if (camera != null) {
						// The camera's seq, or the index when it does not parse, selects an
						// existing channel.
						Integer seq = NumberUtils.toInt(camera.getChannelSeq(), i);
						if (channelBeanMap.containsKey(seq)) {
							encoderChannelBean = channelBeanMap.get(seq);
						}
						if(StringUtils.isNotBlank(camera.getChannelName())){
							encoderChannelBean.setName(camera.getChannelName());
						}
						if (camera.getCameraFunctions() != null) {
							cameraFunctions = camera.getCameraFunctions();
							// A camera function value of 5 is stored as 1 before capabilities are
							// derived from it.
							if(5 == cameraFunctions) {
								cameraFunctions = 1;
							}
							encoderChannelBean.setCameraFunctions(cameraFunctions);
							List<CameraFunction> cameraFunctionList = CameraFunction.convertToCameraFunctions(cameraFunctions);
							if(CollectionUtils.isNotEmpty(cameraFunctionList)) {
								for(CameraFunction cameraFunction : cameraFunctionList) {
									encoderChannelBean.addCapability(cameraFunction.getChannelCapability());
								}
							}
						}
						if(StringUtils.isNotBlank(camera.getCameraType())){
							encoderChannelBean.setCameraType(camera.getCameraType());
						}
						if(StringUtils.isNotBlank(camera.getChannelSeq())){
							encoderChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
						}
						if(StringUtils.isNotBlank(camera.getChannelType())){
							encoderChannelBean.setChannelRemoteType(camera.getChannelType());
						}
						if(StringUtils.isNotBlank(camera.getChannelSubtype())){
							encoderChannelBean.setChannelSubtype(camera.getChannelSubtype());
							if("1".equals(camera.getChannelSubtype())
									|| "2".equals(camera.getChannelSubtype())) {
								encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
							}
						}
						if (DeviceType.IPC == deviceType) {
							// 人脸功能
							if (StringUtils.containsIgnoreCase(model, "FR")) {
								// For IPCs a model containing FR gives face recognition and FD
								// gives face detection. Later flags can overwrite faceFunctions; a
								// camera reporting both face analysis and face detect ends with
								// DETECTION but keeps both capabilities.
								encoderChannelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
								encoderChannelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
							} else if (StringUtils.containsIgnoreCase(model, "FD")) {
								encoderChannelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
								encoderChannelBean.addCapability(ChannelCapability.FACE_DETECTION);
							}
						}
						if (Arrays.asList(DeviceType.IPC, DeviceType.NVR).contains(deviceType) 
								&& StringUtils.containsIgnoreCase(model, "Smart")) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						if(DeviceType.TC == deviceType) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						if(DeviceType.IVS == deviceType) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						// s is the Integer 1. Each reply flag equal to it adds one capability.
						if (s.equals(channelInfo.getMainSub()) ) {
							if("1".equals(encoderChannelBean.getCameraType())) {
								encoderChannelBean.addCapability(ChannelCapability.MAIN_SUB_TRACK);  //主辅流追踪
							}
						}
						if (s.equals(camera.getRadar())) {
							encoderChannelBean.addCapability(ChannelCapability.RADAR_SD_LINK);  //雷达联动可见光
						}
						if (s.equals(camera.getPeopleFlow())) {
							encoderChannelBean.addCapability(ChannelCapability.PEOPLE_FLOW_CAMERA);  	//是否支持客流相机
						}
						if(DeviceType.TC == deviceType) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						// 人脸遮蔽
						if (s.equals(camera.getHumanFacePrivacy())) {       //是否支持人脸遮蔽验证
							encoderChannelBean.addCapability(ChannelCapability.PRIVACY_MASKING);
						}
						if(DeviceType.IPC == deviceType) {						//如果设备类型是IPC的情况
							if (s.equals(camera.getFaceAnalysis())) {
								encoderChannelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
								encoderChannelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
							}
						}else {
							channelIntelligent = camera.getChannelIntelligent();
							if(channelIntelligent != null) {
								if(s.equals(channelIntelligent.getFaceAnalysis())) {
									encoderChannelBean.setFaceFunctions(FaceFunction.RECOGNITION.getCode());
									encoderChannelBean.addCapability(ChannelCapability.FACE_RECOGNITION);
								}
							}
						}

						if (s.equals(camera.getFaceDetect())) {			//是否支持人脸检测
							encoderChannelBean.setFaceFunctions(FaceFunction.DETECTION.getCode());
							encoderChannelBean.addCapability(ChannelCapability.FACE_DETECTION);
						}
						
						// 如配置打开智能功能 也要打开智能报警功能
						if (s.equals(camera.getSmartAlarm())) {
							encoderChannelBean.addCapability(ChannelCapability.INTELLIGENCE_ALARM);
						}
						if (s.equals(camera.getAnpr())) {       //车牌检测
							encoderChannelBean.addCapability(ChannelCapability.ANPR_DETECTION);
						}
						if (s.equals(camera.getObjectDetect())) {       //目标检测
							encoderChannelBean.addCapability(ChannelCapability.TARGET_DETECTION);
						}
						if (s.equals(camera.getPortraitDetect())) {       //人像检测
							encoderChannelBean.addCapability(ChannelCapability.PORTRAIT_DETECT);
						}
						// Both heat map capabilities are removed first, so a reused channel cannot
						// keep an old one. Graph detection wins when both flags are 1.
						encoderChannelBean.removeCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);		//热图叠加并回显图像
						encoderChannelBean.removeCapability(ChannelCapability.HEAT_MAP_STATISTICS);		//热图数据统计
						if (s.equals(camera.getHeatMapGraphDetection())) {       //热图叠加并回显图像
							encoderChannelBean.addCapability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS);
						} else if (s.equals(camera.getNormalHeatMap())) {       //热图数据统计
							encoderChannelBean.addCapability(ChannelCapability.HEAT_MAP_STATISTICS);
						}
						if (s.equals(camera.getTrafficParking())) {       //交通停车
							encoderChannelBean.addCapability(ChannelCapability.INDOOR_DETECTION);
						}
						if(s.equals(camera.getSupportEptzLink())){
							encoderChannelBean.addCapability(ChannelCapability.LINKAGE_TRACK);
						}
					}

				}
			}
			
			// The camera type defaults to "2".
			if(StringUtils.isBlank(encoderChannelBean.getCameraType())){
				encoderChannelBean.setCameraType("2");
			}

			// Names that are empty or contain '<' or '>' become devName_index, such as Lobby_1. A
			// name with a line break also fails the pattern, since '.' does not match it.
			if(encoderChannelBean.getName() == null || "".equals(encoderChannelBean.getName()) || 
					!Pattern.matches("^(?!.*[><]).*", encoderChannelBean.getName())){
				encoderChannelBean.setName(devName + "_" +(i+1));
			}
			
			// NVD and screen devices default to collect, and matrix devices to encode, when no
			// remote type is set.
			if(StringUtils.isBlank(encoderChannelBean.getChannelRemoteType())){
				if(DeviceType.NVD == deviceType || DeviceType.SCREEN == deviceType) {
					encoderChannelBean.setChannelRemoteType(EncoderChannelRemoteType.COLLECT.getCodeStr());
				}else if(DeviceType.MATRIX == deviceType) {
					encoderChannelBean.setChannelRemoteType(EncoderChannelRemoteType.ENCODE.getCodeStr());
				}
			}
			
			// All change flags are set, so keyboard codes on these channels are checked against
			// the database during validation.
			encoderChannelBean.setSnChanged(Boolean.toString(true));
			encoderChannelBean.setKeyBoardCodeChanged(Boolean.toString(true));
			encoderChannelBean.setMulticastChanged(true);
			encoderChannelBean.setOn(true);
			encoderChannelBean.setPcFlag(TrueFalse.FALSE.getIntCode());
			//如果是出入口一体机，只设置出入口检测能力
			if(DeviceCategory.ITC_DEVICE.getCategory().equals(deviceBean.getCategory())
					&& DeviceType.ENTRANCE_CAPTURE.getCode().toString().equals(deviceBean.getType())) {
				// Entrance capture ITC devices keep only the entrance detection capability,
				// replacing anything added above.
				encoderChannelBean.setCapabilityCodes(ChannelCapability.ENTRANCE_DETECTION.getCode()+"");
			}
			//如果是ITC设备，配置通道类型为抓拍通道
			if(DeviceCategory.ITC_DEVICE == deviceType.getCategory()) {
				// ITC devices mark each channel with the ITC video channel category.
				encoderChannelBean.setChannelType(ChannelCategory.VideoItcChannel.getCategory());
			}
			fillCommonChannelInfo(encoderChannelBean,encoderUnitBean, i);
			channels.add(encoderChannelBean);
		}
		encoderUnitBean.setChannels(channels);
		encoderUnits.add(encoderUnitBean);
		deviceBean.setEncoderUnits(encoderUnits);
	}

	/**
	 * 生成设备的报警输出通道
	 * 
	 * @param deviceBean
	 * @param channelInfo 装载单元信息
	 * @param channelsCount
	 * @param isSupported
	 */
	private void generateAlarmOutputChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, 
			int channelsCount, boolean isSupported) {
		// Same pattern for alarm outputs. Access-control devices are skipped unless their type is
		// one of the two VTO-style access types.
		if (deviceBean == null) {
			return;
		}
		if(!isSupported) {
			return;
		}
		if(channelsCount < 0) {
			channelsCount = 0;
		}
		if(DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory())) {	//门禁设备外接门
			if(!(DeviceType.ACCESS_VTO_UNIT_2ND.getCode().toString().equals(deviceBean.getType()))
					&& !(DeviceType.ACCESS_VTO_FENCH_2ND.getCode().toString().equals(deviceBean.getType()))){	
				return ;
			}
		}
		Map<Integer, AlarmOutputChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmOutput);
		String devName = formatDeviceName(deviceBean, channelsCount);
		List<AlarmOutputUnit> alarmOutputUnits = new ArrayList<AlarmOutputUnit>();
		AlarmOutputUnit alarmOutputUnitBean = new AlarmOutputUnit();
		alarmOutputUnitBean.setChannelsCount(channelsCount);
		fillCommonUnitInfo(alarmOutputUnitBean, deviceBean);
		AlarmOutputChannel alarmOutputChannelBean = null;
		List<AlarmOutputChannel> channels = new ArrayList<AlarmOutputChannel>();
		// Existing channels are matched by index, not by reported seq.
		for (int i = 0; i < channelsCount; i++) {
			alarmOutputChannelBean = channelBeanMap.get(i) != null? channelBeanMap
					.get(i) : new AlarmOutputChannel();
			if(channelInfo != null && channelInfo.getAlarmOutChannels() != null){
				if (!channelInfo.getAlarmOutChannels().isEmpty() 
					&& i < channelInfo.getAlarmOutChannels().size()) {
					CameraBean camera = channelInfo.getAlarmOutChannels().get(i);
					if (camera != null) {
						if(StringUtils.isNotBlank(camera.getChannelName())){
							alarmOutputChannelBean.setName(camera.getChannelName());
						}
						if(StringUtils.isNotBlank(camera.getChannelSeq())){
							alarmOutputChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
						}
					}
				}
			}
			
			if(alarmOutputChannelBean.getName() == null || "".equals(alarmOutputChannelBean.getName()) || 
					!Pattern.matches("^(?!.*[><]).*", alarmOutputChannelBean.getName())){
				alarmOutputChannelBean.setName(devName + "_" +(i+1));
			}
			alarmOutputChannelBean.setOn(true);
			fillCommonChannelInfo(alarmOutputChannelBean, alarmOutputUnitBean, i);
			channels.add(alarmOutputChannelBean);
		}
		alarmOutputUnitBean.setChannels(channels);
		alarmOutputUnits.add(alarmOutputUnitBean);
		deviceBean.setAlarmOutputUnits(alarmOutputUnits);
	}

	/**
	 * 生成设备的告警输入通道
	 * 
	 * @param deviceBean
	 * @param channelInfo 装载单元信息
	 * @param channelsCount
	 * @param isSupported
	 */
	private void generateAlarmInputChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, 
			int channelsCount, boolean isSupported) {
		// Alarm inputs follow the same pattern, matching existing channels by index.
		if (deviceBean == null) {
			return;
		}
		if(!isSupported) {
			return;
		}
		if(channelsCount < 0) {
			channelsCount = 0;
		}
		Map<Integer, AlarmInputChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.AlarmInput);
		List<AlarmInputUnit> alarmInputUnits = new ArrayList<AlarmInputUnit>();
		String devName = formatDeviceName(deviceBean, channelsCount);
		AlarmInputUnit alarmInputUnitBean = new AlarmInputUnit();
		alarmInputUnitBean.setChannelsCount(channelsCount);
		fillCommonUnitInfo(alarmInputUnitBean, deviceBean);
		AlarmInputChannel alarmInputChannelBean = null;
		List<AlarmInputChannel> channels = new ArrayList<AlarmInputChannel>();
		for (int i = 0; i < channelsCount; i++) {
			alarmInputChannelBean = channelBeanMap.get(i) != null? channelBeanMap
					.get(i) : new AlarmInputChannel();
			if(channelInfo != null && channelInfo.getAlarmInChannels() != null){
				if (!channelInfo.getAlarmInChannels().isEmpty() 	//通道序号从0开始
					&& i < channelInfo.getAlarmInChannels().size()) {
					CameraBean camera = channelInfo.getAlarmInChannels().get(i);
					if (camera != null) {
						if(StringUtils.isNotBlank(camera.getChannelName())){
							alarmInputChannelBean.setName(camera.getChannelName());
						}
						if(StringUtils.isNotBlank(camera.getChannelSeq())){
							alarmInputChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
						}
					}
				}
			}
			
			if(alarmInputChannelBean.getName() == null || "".equals(alarmInputChannelBean.getName()) || 
					!Pattern.matches("^(?!.*[><]).*", alarmInputChannelBean.getName())){
				alarmInputChannelBean.setName(devName + "_" +(i+1));
			}
			
			// Belong name is the device name and level "1"; alarm hosts get type "81" and others
			// "2".
			alarmInputChannelBean.setBelongName(deviceBean.getName());
			alarmInputChannelBean.setAlarmLevel("1");
			if(DeviceCategory.ALARM_HOST.getCategory().equals(deviceBean.getCategory())){  //如果是报警主机
				alarmInputChannelBean.setAlarmType("81");
			}else{
				alarmInputChannelBean.setAlarmType("2");
			}
			alarmInputChannelBean.setOn(true);
			fillCommonChannelInfo(alarmInputChannelBean, alarmInputUnitBean, i);
			channels.add(alarmInputChannelBean);
		}
		alarmInputUnitBean.setChannels(channels);
		alarmInputUnits.add(alarmInputUnitBean);
		deviceBean.setAlarmInputUnits(alarmInputUnits);
	}

    /**
     * Adds alarm-input units for inputs attached to encoder channels. Each reported video seq
     * becomes one unit whose seq comes from buildExtraUnitSeq. Channels are named after their
     * encoder channel, or the device, plus a display number, and the new units join the existing
     * list sorted by unit seq.
     */
    private void generatExtraAlarmInChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, Integer extraAlarmInChannelCount, boolean isNvr) {
        if (null == deviceBean || extraAlarmInChannelCount < 0) {
            return;
        }
        if (!isNvr) {
            return;
        }

        List<AlarmInputUnit> alarmInputUnits = Optional.ofNullable(deviceBean.getAlarmInputUnits()).orElse(new ArrayList<>());
        List<CameraBean> encoderChannels = channelInfoBean.getEncoderChannels();

        // 摄像机通道 放入 <videoSeq,CameraBean> map中
        Map<Integer, CameraBean> encoderChannelsMap = new HashMap<>();
        if (null != encoderChannels && !CollectionUtils.isEmpty(encoderChannels)) {
            encoderChannels.forEach(bean -> encoderChannelsMap.put(Integer.valueOf(bean.getChannelSeq()), bean));
        }

        // 告警输入单元 数据主体 以 unitSeq 为主键
        Map<Integer, AlarmInputUnit> alarmInputUnitMap = new HashMap<>(16);

        /*
            解析扩展告警通道
            映射到告警单元
         */
        Map<Integer, List<AlarmInChannelInfo>> extraAlarmChannelMap = new HashMap<>();
        if (null != channelInfoBean.getExtraAlarmInChannels()) {
            for (ExtraAlarmInChannelInfo extraAlarmInChannelInfo : channelInfoBean.getExtraAlarmInChannels()) {
                if (null == extraAlarmInChannelInfo.getVideoSeq() || null == extraAlarmInChannelInfo.getAlarmInChannelInfo()) {
                    continue;
                }
                // A later entry with the same video seq replaces an earlier one.
                extraAlarmChannelMap.put(extraAlarmInChannelInfo.getVideoSeq(), extraAlarmInChannelInfo.getAlarmInChannelInfo());
            }
        }
        /*
            遍历解析告警单元
         */
        if (!extraAlarmChannelMap.isEmpty()) {
            for (Map.Entry<Integer, List<AlarmInChannelInfo>> entry : extraAlarmChannelMap.entrySet()) {
                // videoSeq
                Integer encoderSeq = entry.getKey();
                // 虚拟告警level
                Integer unitSeq = DeviceInfoUtil.buildExtraUnitSeq(encoderSeq);

                List<AlarmInChannelInfo> value = Optional.ofNullable(entry.getValue()).orElse(new ArrayList<>());
                /*
                    遍历告警通道
                 */
                for (AlarmInChannelInfo alarmInChannelInfo : value) {
                    // Null or -1 seqs are skipped.
                    Integer seq = alarmInChannelInfo.getSeq();
                    if (seq == null || seq == -1) {
                        continue;
                    }

                    AlarmInputChannel alarmInputChannel = new AlarmInputChannel();
                    CameraBean encoderCamera = encoderChannelsMap.get(encoderSeq);
                    String preName = encoderCamera != null ? encoderCamera.getChannelName() : deviceBean.getName();
                    alarmInputChannel.setName(preName + "_" + (alarmInChannelInfo.getSeq() + Constants.START_SEQ_FOR_DISPLAY));
                    alarmInputChannel.setEncoderChnSeq(encoderSeq);
                    alarmInputChannel.setBelongName(preName);
                    alarmInputChannel.setSeq(seq);
                    alarmInputChannel.setUnitSeq(unitSeq);
                    alarmInputChannel.setDeviceCode(deviceBean.getDeviceCode());
                    alarmInputChannel.setAlarmType(AlarmType.ALARM_REMOTE_EXTERNAL_ALARM.getType() + "");
                    /*
                        操作模型
                     */
                    if (alarmInputUnitMap.containsKey(unitSeq)) {
                        alarmInputUnitMap.get(unitSeq).getChannels().add(alarmInputChannel);
                    } else {
                        AlarmInputUnit alarmInputUnit = new AlarmInputUnit();
                        alarmInputUnit.setSeq(unitSeq);
                        List<AlarmInputChannel> alarmInChannels = new ArrayList<>();
                        alarmInChannels.add(alarmInputChannel);
                        alarmInputUnit.setChannels(alarmInChannels);
                        alarmInputUnitMap.put(unitSeq, alarmInputUnit);
                    }
                }
            }
            /*
                格式化模型数据
             */
            for (Iterator<Map.Entry<Integer, AlarmInputUnit>> iterator = alarmInputUnitMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, AlarmInputUnit> next = iterator.next();
                AlarmInputUnit alarmInputUnit = next.getValue();

                List<AlarmInputChannel> alarmInChannels = alarmInputUnit.getChannels();
                // Channels are sorted by natural order before the count and device code are taken
                // from them.
                Collections.sort(alarmInChannels);
                alarmInputUnit.setChannelsCount(alarmInChannels.size());
                alarmInputUnit.setDeviceCode(alarmInChannels.get(0).getDeviceCode());

                alarmInputUnits.add(alarmInputUnit);
            }
        }

        // The combined list, ordinary and extra units, is sorted by seq and set back on the bean.
        alarmInputUnits.sort(Comparator.comparing(AbstractUnit::getSeq));

        deviceBean.setAlarmInputUnits(alarmInputUnits);
    }

    private void generateDecoderChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, int decoderChannelCount,
                                       boolean isNvr) {
        // Reuses the first existing decoder unit, or a new one, so its mode and combine settings
        // survive.
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (decoderChannelCount < 0) {
            decoderChannelCount = 0;
        }
        Map<Integer, DecoderChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Decoder);
        String devName = formatDeviceName(deviceBean, decoderChannelCount);
        List<DecoderUnit> decoderUnits = new ArrayList<DecoderUnit>(); // 单元初始化
        DecoderUnit decoderUnitBean = ListUtils.safeGetFirstRecord(deviceBean.getDecoderUnits());
        if (decoderUnitBean == null) {
            decoderUnitBean = new DecoderUnit();
        }
        // A missing mode takes the bean's decoder mode, then "1".
        if (StringUtils.isBlank(decoderUnitBean.getMode())) {
            if (StringUtils.isNotBlank(deviceBean.getDecoderMode())) {
                decoderUnitBean.setMode(deviceBean.getDecoderMode());
            } else {
                decoderUnitBean.setMode("1");
            }
        }

        // An unset combine status comes from isVideoNexus = 1, then the bean, then the reply, and
        // is false otherwise. getExt() must not be null.
        if (decoderUnitBean.getConbineStatus() == null) {
            if (NumberUtils.defaultInt(deviceBean.getExt().getIsVideoNexus(), 0) == 1) {
                decoderUnitBean.setConbinable(true);
            } else if (deviceBean.getConbineStatus() != null) {
                decoderUnitBean
                        .setConbinable(NumberUtils.defaultInt(deviceBean.getConbineStatus(), 0) == 1);
            } else if ((channelInfoBean != null) && channelInfoBean.getConbineStatus() != null) {
                decoderUnitBean.setConbinable(
                        NumberUtils.defaultInt(channelInfoBean.getConbineStatus(), 0) == 1);
            } else {
                decoderUnitBean.setConbinable(false);
            }
        }
        decoderUnitBean.setStreamMode(TrueFalse.FALSE.getStrCode());
        decoderUnitBean.setChannelsCount(decoderChannelCount);
        fillCommonUnitInfo(decoderUnitBean, deviceBean);
        List<DecoderChannel> channels = new ArrayList<>();
        for (int i = 0; i < decoderChannelCount; i++) {
            DecoderChannel decoderChannelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new DecoderChannel();
            decoderChannelBean.setOn(true); // 默认开启
            // With a reply, split capacity follows its largest split mode. Without one, type "5"
            // gets the UDS default and others the NVD default.
            if (channelInfoBean != null && channelInfoBean.getDecoderChannels() != null) {
                if (!channelInfoBean.getDecoderChannels().isEmpty() && i < channelInfoBean.getDecoderChannels().size()) {
                    CameraBean camera = channelInfoBean.getDecoderChannels().get(i);
                    if (camera != null) {
                        if (StringUtils.isNotBlank(camera.getChannelName())) {
                            decoderChannelBean.setName(camera.getChannelName());
                        }
                        if (camera.getSplitMode() != null && !camera.getSplitMode().isEmpty()) {

                            List<Integer> splitModes = camera.getSplitMode();

                            Integer maxSplitNum = getMaxSplitNum(splitModes);

                            decoderChannelBean.setMaxSplitNum(maxSplitNum);
                        }
                        if (StringUtils.isNotBlank(camera.getChannelSeq())) {
                            decoderChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
                        }
                        if (StringUtils.isNotBlank(camera.getChannelType())) {
                            decoderChannelBean.setChannelType(camera.getChannelType());
                        }
                    }
                }
            } else {
                if ("5".equals(deviceBean.getType())) {
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_UDS);
                } else {
                    decoderChannelBean.setMaxSplitNum(Constants.DEFAULT_MAX_SPLITNUM_NVD);
                }
            }

            // 名称为空或包含<>时使用默认名称
            if (decoderChannelBean.getName() == null || "".equals(decoderChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", decoderChannelBean.getName())) {
                decoderChannelBean.setName(devName + "_" + (i + 1));
            }
            // Channels without a type default to decode.
            if (StringUtils.isBlank(decoderChannelBean.getChannelType())) {
                // 若未指定类型 默认设为解码类型
                decoderChannelBean.setChannelType(DecoderChannelType.DECODE.getCodeStr());
            }
            // Interface type is always VGA, and the sn is marked changed.
            decoderChannelBean.setInterfaceType("VGA");
            decoderChannelBean.setSnChanged(Boolean.toString(true));
            fillCommonChannelInfo(decoderChannelBean, decoderUnitBean, i);
            channels.add(decoderChannelBean);/* 添加通道 */
        }
        decoderUnitBean.setChannels(channels);
        decoderUnits.add(decoderUnitBean);
        deviceBean.setDecoderUnits(decoderUnits);
    }

    /**
     * 获取最大的分屏数
     */
    private Integer getMaxSplitNum(List<Integer> splitModes) {
        // Starts at the NVD default, so smaller modes never lower it; with a default of 16, modes
        // 4, 9 and 25 give 25.
        Integer maxSplitNum = Constants.DEFAULT_MAX_SPLITNUM_NVD;
        for (Integer spiltModel : splitModes) {
            if (spiltModel > maxSplitNum) {
                maxSplitNum = spiltModel;
            }
        }
        return maxSplitNum;
    }

    private void generateAccessControlChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean,
                                             int accessControlChannelCount, boolean isNvr) {
        // Builds sub-controllers and a door-to-reader map from the reply, the unit's capability
        // flags, then the channels.
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (accessControlChannelCount < 0) {
            accessControlChannelCount = 0;
        }
        Map<Integer, AccessControlChannel> channelBeanMap = deviceBean
                .getChannelBeanMap(UnitType.AccessControl);
        Map<Integer, DoorReaderInfoBean> readerMap = new HashMap<Integer, DoorReaderInfoBean>();
        if (channelInfoBean != null && !CollectionUtils.isEmpty(channelInfoBean.getDoorSubControllers())) {
            List<DoorSubController> doorSubControllers = new ArrayList<DoorSubController>();
            for (DoorSubControllerInfoBean info : channelInfoBean.getDoorSubControllers()) {
                DoorSubController bean = new DoorSubController();
                bean.setSubControllerSeq(info.getSubControllerSeq());
                bean.setSubControllerName(info.getSubControllerName());
                bean.setProperty(info.getProperty());
                bean.setDeviceCode(deviceBean.getDeviceCode());
                doorSubControllers.add(bean);
                List<DoorReaderInfoBean> readerInfo = info.getReaderInfo();
                if (CollectionUtils.isEmpty(readerInfo)) {
                    continue;
                }
                for (DoorReaderInfoBean reader : readerInfo) {
                    // Readers are keyed by door id and matched later by loop index.
                    readerMap.put(reader.getDoorId(), reader);
                }
            }
            deviceBean.setDoorSubControllers(doorSubControllers);
        }
        String devName = formatDeviceName(deviceBean, accessControlChannelCount);
        List<AccessControlUnit> accessControlUnits = new ArrayList<AccessControlUnit>(); // 单元初始化
        AccessControlUnit accessControlUnitBean = new AccessControlUnit();
        // Third-party control is always switched on for the generated unit.
        accessControlUnitBean.setThirdPartyControlOn(true);
        accessControlUnitBean.setChannelsCount(accessControlChannelCount);

        if (channelInfoBean != null && channelInfoBean.getDoorCapability() != null) {
            DoorCapabilityInfoBean doorCapability = channelInfoBean.getDoorCapability();
            accessControlUnitBean.setFingerPrintAuth(doorCapability.getFingerPrintAuth());
            accessControlUnitBean.setCardAuth(doorCapability.getCardAuth());
            accessControlUnitBean.setFaceAuth(doorCapability.getFaceAuth());
            accessControlUnitBean.setUserIsolate(doorCapability.getUserIsolate());
            accessControlUnitBean.setUnlockModes(doorCapability.getUnlockModes());
            accessControlUnitBean.setMultiFace(doorCapability.getMultiFace());
        }
        fillCommonUnitInfo(accessControlUnitBean, deviceBean);
        List<AccessControlChannel> channels = new ArrayList<AccessControlChannel>();
        for (int i = 0; i < accessControlChannelCount; i++) {
            AccessControlChannel accessControlChannelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i)
                    : new AccessControlChannel();
            if (channelInfoBean != null && channelInfoBean.getAccessChannels() != null) {
                if (!channelInfoBean.getAccessChannels().isEmpty()
                        && i < channelInfoBean.getAccessChannels().size()) {
                    CameraBean camera = channelInfoBean.getAccessChannels().get(i);
                    if (camera != null) {
                        if (StringUtils.isNotBlank(camera.getChannelName())) {
                            accessControlChannelBean.setName(camera.getChannelName());
                        }
                        if (StringUtils.isNotBlank(camera.getChannelSeq())) {
                            accessControlChannelBean.setSeq(NumberUtils.toInt(camera.getChannelSeq(), null));
                        }
                    }
                }
            }
            // 名称为空或包含<>时使用默认名称
            if (accessControlChannelBean.getName() == null || "".equals(accessControlChannelBean.getName())
                    || !Pattern.matches("^(?!.*[><]).*", accessControlChannelBean.getName())) {
                accessControlChannelBean.setName(devName + "_" + (i + 1));
            }
            accessControlChannelBean.setOn(true); // 默认开启
            accessControlChannelBean.setType("1"); // 门禁通道类型默认为1
            fillCommonChannelInfo(accessControlChannelBean, accessControlUnitBean, i);
            // The id is built after fillCommonChannelInfo, so device code and unit type are
            // filled.
            accessControlChannelBean.setChannelId(accessControlChannelBean.getDeviceCode() + '$'
                    + accessControlChannelBean.getUnitType() + "$0$" + accessControlChannelBean.getSeq());
            // Without reader info, property 1 gives two readers per door (door 0 gets "1,2", door
            // 1 gets "3,4"); otherwise door i gets i+1.
            if (readerMap.isEmpty()) {
                // 若读头信息不存在，则使用默认处理
                if (channelInfoBean != null && channelInfoBean.getProperty() != null
                        && channelInfoBean.getProperty() == 1) {
                    accessControlChannelBean.setReadId((2 * i + 1) + "," + (2 * i + 2));
                } else {
                    accessControlChannelBean.setReadId(String.valueOf(i + 1));
                }
                channels.add(accessControlChannelBean);
            } else {
                // With reader info, doors without a reader are skipped, and the count is reset
                // below to the channels kept.
                DoorReaderInfoBean reader = readerMap.get(i);
                if (reader == null) {
                    continue;
                }
                // 若有数据 则以读头信息为准
                if (accessControlChannelBean.getSeq() == null) {
                    accessControlChannelBean.setSeq(i);
                }
                accessControlChannelBean.setSubControllerSeq(reader.getSubControllerSeq());
                accessControlChannelBean.setReadId(reader.getReadIdStr());
                channels.add(accessControlChannelBean);
            }
        }
        accessControlUnitBean.setChannels(channels);
        // The count matches the kept channels, which can be fewer than requested.
        accessControlUnitBean.setChannelsCount(channels.size());
        accessControlUnits.add(accessControlUnitBean);
        deviceBean.setAccessControlUnits(accessControlUnits);
    }

    private void generatePosChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, int posChannelCount,
                                   boolean isNvr) {
        // POS entries at the same index supply the name, seq and linked channel.
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (posChannelCount < 0) {
            posChannelCount = 0;
        }
        // 默认创建count个通道
        Map<Integer, PosChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Pos);
        List<PosUnit> posUnits = new ArrayList<PosUnit>(); // 单元初始化
        PosUnit posUnitBean = new PosUnit();
        posUnitBean.setChannelsCount(posChannelCount);
        fillCommonUnitInfo(posUnitBean, deviceBean);

        String devName = formatDeviceName(deviceBean, posChannelCount);
        List<PosChannel> channels = new ArrayList<PosChannel>();
        for (int i = 0; i < posChannelCount; i++) {
            PosChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new PosChannel();
            channelBean.setOn(true); // 默认开启
            // 解析pos信息
            if (channelInfoBean != null && channelInfoBean.getPosChannels() != null) {
                if (!channelInfoBean.getPosChannels().isEmpty() && i < channelInfoBean.getPosChannels().size()) {
                    PosBean posBean = channelInfoBean.getPosChannels().get(i);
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
            }

            // POS通道名称
            if (StringUtils.isBlank(channelBean.getName()) || !Pattern.matches("^(?!.*[><]).*", channelBean.getName())) {
                // Blank names or names with '<' or '>' become devName_index.
                channelBean.setName(devName + "_" + (i + 1));
            }
            fillCommonChannelInfo(channelBean, posUnitBean, i);
            channels.add(channelBean);/* 添加通道 */
        }
        posUnitBean.setChannels(channels);
        posUnits.add(posUnitBean);
        deviceBean.setPosUnits(posUnits);
    }

    private void generateLedChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfoBean, int ledChannelCount,
                                    boolean isNvr) {
        // LED channels always get generated names and fixed defaults.
        if (null == deviceBean) {
            return;
        }
        if (!isNvr) {
            return;
        }
        if (ledChannelCount < 0) {
            ledChannelCount = 0;
        }
        // 默认创建count个通道
        Map<Integer, LedChannel> channelBeanMap = deviceBean.getChannelBeanMap(UnitType.Led);
        List<LedUnit> ledUnits = new ArrayList<>(); // 单元初始化
        LedUnit ledUnitBean = new LedUnit();
        ledUnitBean.setChannelsCount(ledChannelCount);
        fillCommonUnitInfo(ledUnitBean, deviceBean);
        List<LedChannel> channels = new ArrayList<>();
        for (int i = 0; i < ledChannelCount; i++) {
            LedChannel channelBean = channelBeanMap.get(i) != null ? channelBeanMap.get(i) : new LedChannel();
            channelBean.setOn(true); // 默认开启

            // LED通道名称
            channelBean.setName(deviceBean.getName() + "_" + (i + 1));

            channelBean.setSeq(i);
            channelBean.setSn(String.valueOf(i));

            // Size is 16 by 32 unless the bean gives height and width.
            channelBean.setHeight(null == deviceBean.getHeight() ? 16 : deviceBean.getHeight());
            channelBean.setWidth(null == deviceBean.getWidth() ? 32 : deviceBean.getWidth());
            channelBean.setColor(2);
            channelBean.setZeroDisplayType(0);
            channelBean.setFixedContentType(0);
            channelBean.setFixedContent("");
            channelBean.setRollType(1);
            channelBean.setRollSpeed(65);

            List<LedShowContentInfo> ledShowContentInfos = new ArrayList<>();
            // The default text is the JSON of an empty list, "[]".
            channelBean.setDefaultText(JSON.toJSONString(ledShowContentInfos));
            fillCommonChannelInfo(channelBean, ledUnitBean, i);

            channels.add(channelBean);/* 添加通道 */
        }
        ledUnitBean.setChannels(channels);
        ledUnits.add(ledUnitBean);
        deviceBean.setLedUnits(ledUnits);
    }

	/**
	 * 生成级联报警通道列表
	 */
	private void generateCviAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount,
										 boolean isSupported) {
		// Groups reported CVI relations by encoder channel. The first relation of each encoder seq
		// opens a new unit, numbered 0, 1, 2 in the order found, and later relations join it.
		if(deviceBean == null || channelsCount<= 0 ){
			return;
		}

		if(!isSupported){
			return;
		}
		List<CviChnRelation> cviChnRelations = channelInfo.getCviChnRelations();
		if (null == cviChnRelations) {
			return;
		}
		List<CameraBean> encoderChannels = channelInfo.getEncoderChannels();
		Map<String, CameraBean> encoderChannelsMap = new HashMap<>();

		if (encoderChannels != null && !CollectionUtils.isEmpty(encoderChannels)) {
			encoderChannels.forEach(bean -> {
						// Keyed by the reply's seq string, so lookups use String.valueOf of the
						// parsed seq.
						CameraBean bean1 = encoderChannelsMap.put(bean.getChannelSeq(), bean);
					});
		}
		Map<Integer, CviAlarmUnit> cviAlarmUnitMap = new HashMap<>();
		int unitSeq = -1;
		List<CviAlarmUnit> cviAlarmUnitBeans = new ArrayList<>();
		for (CviChnRelation chnRelation : cviChnRelations) {
			// Relations whose encoder id does not parse are skipped. The alarm id must parse as an
			// integer.
			int encoderSeq = NumberUtils.toInt(chnRelation.getEncoderChnId(), -1);
			if (encoderSeq == -1){
				continue;
			}

			if (encoderChannelsMap.containsKey(String.valueOf(encoderSeq))){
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
				unitSeq++;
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
	 * 生成箱体报警通道
	 */
	private void generateBoxAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount,
			boolean isSupported) {
	    // Groups reported box channels by box number, which is also the unit seq. Entries with a
	    // null or -1 box number are skipped.
	    if(deviceBean == null || channelsCount<= 0 ){
	        return;
        }

		if(!isSupported){
			return;
		}
		List<BoxAlarmChannelInfo> boxAlarmChannels = channelInfo.getBoxAlarmChannels();
		if (null == boxAlarmChannels) {
			return;
		}
		// The count is multiplied by 100 only for the length check in formatDeviceName.
		String devName = formatDeviceName(deviceBean, channelsCount * 100);

		List<BoxAlarmUnit> boxAlarmUnitBeans = new ArrayList<>(4);
		Map<Integer, BoxAlarmUnit> boxAlarmUnitMap = new HashMap<>(4);
		for (BoxAlarmChannelInfo boxAlarmChannelInfo : boxAlarmChannels) {
			Integer alarmBoxNo = boxAlarmChannelInfo.getAlarmBoxNo();
			if (alarmBoxNo == null || alarmBoxNo == -1) {
				continue;
			}
			BoxAlarmChannel boxAlarmChannelBean = new BoxAlarmChannel();
			String channelName = formatChannelName(boxAlarmChannelInfo.getAlarmBoxChannelName());
			// Blank names become prefix_box+offset_channel+offset, with the device address as
			// prefix when the device name is blank.
			if (StringUtils.isBlank(channelName)) {
				String preName = StringUtils.isBlank(deviceBean.getName()) ? deviceBean.getIp() : devName;
				boxAlarmChannelBean.setName(preName + "_"+
						(alarmBoxNo + Constants.START_SEQ_FOR_DISPLAY) + "_" +
						(boxAlarmChannelInfo.getAlarmBoxChannelSeq() + Constants.START_SEQ_FOR_DISPLAY));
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
		for (Map.Entry<Integer, BoxAlarmUnit> entry : boxAlarmUnitMap.entrySet()) {
			BoxAlarmUnit boxAlarmUnitBean = entry.getValue();
			List<BoxAlarmChannel> channels = boxAlarmUnitBean.getChannels();
			// Channels are sorted, then the unit takes its seq and device code from the first one.
			Collections.sort(channels);
			boxAlarmUnitBean.setSeq(channels.get(0).getUnitSeq());
			boxAlarmUnitBean.setChannelsCount(channels.size());
			boxAlarmUnitBean.setDeviceCode(channels.get(0).getDeviceCode());
			boxAlarmUnitBeans.add(boxAlarmUnitBean);
		}
		boxAlarmUnitBeans.sort(Comparator.comparing(AbstractUnit::getSeq));
		deviceBean.setBoxAlarmUnits(boxAlarmUnitBeans);
	}

	// 声光报警
	private void generateAudioLightAlarmChannel(DeviceBean deviceBean, DeviceChannelInfoBean channelInfo, int channelsCount,
			boolean isSupported) {
	    // Each coaxial entry yields up to two channels, speaker then light, numbered by one
	    // running seq. For example, entries A (both) and B (light only) give seqs 0, 1 and 2.
	    if(deviceBean == null || channelsCount<= 0 ){
	        return;
        }

		if(!isSupported){
			return;
		}
		List<CoaxialControl> audioLightAlarmChannels = channelInfo.getAudioLightAlarmChannels();

		if (null == audioLightAlarmChannels) {
			return;
		}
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

		for(CoaxialControl coaxialControl: audioLightAlarmChannels){
			Integer encoderChannelSeq = coaxialControl.getSeq();
			// Entries with an encoder seq go to the unit from buildExtraUnitSeq; entries without
			// one go to unit 0.
			Integer unitSeq = encoderChannelSeq != null ? DeviceInfoUtil.buildExtraUnitSeq(encoderChannelSeq) : 0;
			List<AudioLightAlarmChannel> audioLightAlarmChannelBeans = new ArrayList<>();
			if(coaxialControl.getSupportControlSpeaker() != null && coaxialControl.getSupportControlSpeaker() == 1){
				audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq, encoderChannelSeq, AudioLightAlarmChannelType.AUDIO.getPrefixName(),
						encoderChannelsMap, AudioLightAlarmChannelType.AUDIO.getType(), seq));
				seq++;
			}
			if(coaxialControl.getSupportControlLight() != null && coaxialControl.getSupportControlLight() == 1){
				audioLightAlarmChannelBeans.add(createAudioLightAlarmChannel(deviceBean, unitSeq, encoderChannelSeq, AudioLightAlarmChannelType.LIGHT.getPrefixName(),
						encoderChannelsMap, AudioLightAlarmChannelType.LIGHT.getType(), seq));
				seq++;
			}

			if(!CollectionUtils.isEmpty(audioLightAlarmChannelBeans)){
				if(audioLightAlarmUnitMap.containsKey(unitSeq)){
					audioLightAlarmUnitMap.get(unitSeq).getChannels().addAll(audioLightAlarmChannelBeans);
				}else{
					AudioLightAlarmUnit audioLightAlarmUnit = new AudioLightAlarmUnit();
					audioLightAlarmUnit.setChannels(audioLightAlarmChannelBeans);
					audioLightAlarmUnit.setSeq(unitSeq);
					audioLightAlarmUnitMap.put(unitSeq, audioLightAlarmUnit);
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

	private AudioLightAlarmChannel createAudioLightAlarmChannel(DeviceBean deviceBean, Integer unitSeq, Integer encoderChannelSeq,
																String prefixName, Map<String, CameraBean> encoderChannelsMap, String channelType, Integer seq) {
		// Unit 0 means the device owns the channel. Otherwise the owner is the encoder channel of
		// that seq, whose name is used when the reply lists it.
		AudioLightAlarmChannel audioLightAlarmChannelBean = new AudioLightAlarmChannel();
		String channelName = formatChannelName(prefixName + "_" + deviceBean.getName());
		audioLightAlarmChannelBean.setName(channelName);
		if(unitSeq == 0){
			audioLightAlarmChannelBean.setBelongName(deviceBean.getName());
		}else{
			if(encoderChannelsMap.containsKey(String.valueOf(encoderChannelSeq))){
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
	 * 生成虚拟监控点通道数据
	 * 
	 * @param deviceBean
	 *            设备对象
	 * @param channelsCount
	 *            虚拟监控点个数
	 */
	private void generateVirtualChannel(DeviceBean deviceBean, int channelsCount, boolean isSupported) {
		// Virtual channels are always new, with seqs 0 to count-1. The unit list is an immutable
		// singleton.
		if(deviceBean == null) {
			return;
		}

		if(!isSupported){
			return;
		}

		if (channelsCount < 0) {
			channelsCount = 0;
		}
		VirtualUnit virUnitBean = new VirtualUnit();
		virUnitBean.setChannelsCount(channelsCount);
		ArrayList<VirtualChannel> channelBeans = new ArrayList<>(channelsCount);
		String devName = formatDeviceName(deviceBean, channelsCount);
		for (int i = 0; i < channelsCount; i++) {
			VirtualChannel channelBean = new VirtualChannel();
			channelBean.setOn(true);
			channelBean.setName(devName + "_" + (i + 1));
			channelBean.setSeq(i);
			channelBeans.add(channelBean);
		}
		virUnitBean.setChannels(channelBeans);
		deviceBean.setVirUnits(Collections.singletonList(virUnitBean));
	}

	private void addRoleChannelPrivilegeInfo(DeviceBean deviceBean) {

		// Grants the roles of the device's organisation access to every channel, formatted
		// ":ids:". Null org code or device code does nothing.
		String orgCode = deviceBean.getOrgCode();
		String deviceCode = deviceBean.getCode();

		if(orgCode == null || deviceCode == null){
			return;
		}

		List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();
		String roleIds =  rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(), deviceBean.getOrgCode());
		List<RoleChannel> roleChannelList = new ArrayList<>();

		// a device without channels gets one placeholder entry
		if(CollectionUtils.isEmpty(allChannelBeanList)){
			// A device without channels gets one placeholder row with 99999 as unit type, unit seq
			// and channel seq.
			RoleChannel roleChannel = new RoleChannel();
			roleChannel.setRoleIds(":" + roleIds+ ":");
			roleChannel.setDeviceCode(deviceBean.getDeviceCode());
			roleChannel.setUnitType(99999);
			roleChannel.setUnitSeq(99999);
			roleChannel.setChannelSeq(99999);
			roleChannel.setOrgCode(deviceBean.getOrgCode());
			roleChannelList.add(roleChannel);
		}
		if(!CollectionUtils.isEmpty(allChannelBeanList)){
			for(AbstractChannel channelBean : allChannelBeanList){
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
		if(!CollectionUtils.isEmpty(roleChannelList)){
			// Failures are printed and swallowed, so the add itself still completes.
			try{
				roleChannelService.addList(roleChannelList);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

    /**
     * 更新角色通道权限信息
     */
    private void updateRoleChannelPrivilegeInfo(DeviceBean deviceBean) {
        // On edit, the role set is the union of roles for the original org, the new org and the
        // device node, plus each channel's own roles.
        String orgCode = deviceBean.getOrgCode();
        String deviceCode = deviceBean.getCode();
        if (orgCode == null || deviceCode == null) {
            return;
        }

        List<AbstractChannel> allChannelBeanList = deviceBean.getAllChannelBeanList();

        // 获取所在组织对应的角色Id集合
        String roleIdsOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(), orgCode);
        //获取原始的组织角色ID集合
        String roleIdsOriginalOrg = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.ORG_NODE.getNodeTypeCode(), deviceBean.getOriginalOrgCode());
        // 获取设备对应的角色ID集合
        String roleIdsDev = rolePrivilegeService.getRoleIdsByNodeCode(DeviceTreeNodeTypeEnum.DEVICE_NODE.getNodeTypeCode(), deviceCode);
        //获取此设备下所有通道的角色权限
        List<RolePrivilege> rolesChannelIds = rolePrivilegeService.getChannelIdsBydeviceCode(deviceCode);
        // TreeSet keeps ids unique and sorted as strings; original {3}, org {1,3} and device {2}
        // give {1,2,3}.
        Set<String> set = new TreeSet<>(EnhancedStringUtils.toSet(roleIdsOriginalOrg, ":", String.class));
        //向set里添加角色ID
        set.addAll(EnhancedStringUtils.toSet(roleIdsOrg, ":", String.class));
        set.addAll(EnhancedStringUtils.toSet(roleIdsDev, ":", String.class));

        List<RoleChannel> roleChannelList = new ArrayList<>();
        // 设备下无任何通道时,设置默认通道
        if (CollectionUtils.isEmpty(allChannelBeanList)) {

            String[] roleIdArray = set.toArray(new String[]{});
            String roleIds = ":" + StringUtils.join(roleIdArray, ":") + ":";
            RoleChannel roleChannel = new RoleChannel();
            roleChannel.setRoleIds(roleIds);
            roleChannel.setDeviceCode(deviceCode);
            roleChannel.setUnitType(99999);
            roleChannel.setUnitSeq(99999);
            roleChannel.setChannelSeq(99999);
            roleChannel.setOrgCode(orgCode);
            roleChannelList.add(roleChannel);
        }

        // 得到最新通道信息，与旧通道信息(集合)比较，从而得到已经删除的通道信息(集合)
        if (!CollectionUtils.isEmpty(allChannelBeanList)) {
            //获取设备之前所拥有的全部通道ID
            List<String> oldChannelIds = rolePrivilegeMapper.getChannelIds(deviceCode);
            //获取之前的客流分析ID
            List<String> oldPassengerFlowChannelIds = intelligenceAnalysisRuleGroupService.getChannelIds(deviceCode);
            List<String> afterUpdateChannelIds = new ArrayList<>();
            // 获取更新后的最新通道信息的channelIds集合
            for (AbstractChannel channelBean : allChannelBeanList) {
                // Channel ids use deviceCode$unitType$unitSeq$seq, the same form as the stored ids
                // they are compared with.
                afterUpdateChannelIds.add(channelBean.getDeviceCode() + "$" + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$" + channelBean.getSeq());
            }
            // 比较得到已删除的通道信息
            if (oldChannelIds != null && oldChannelIds.size() > 0 && afterUpdateChannelIds.size() > 0) {
                // Stored privilege and people-flow rows for channels no longer present are
                // deleted.
                Set<String> deleteChannelIds = new HashSet<>();
                for (String oldChannelId : oldChannelIds) {
                    if (!afterUpdateChannelIds.contains(oldChannelId)) {
                        deleteChannelIds.add(oldChannelId);
                    }
                }
                // 已删除的通道信息
                if (deleteChannelIds.size() > 0) {
                    // 已经删除的通道信息删除
                    rolePrivilegeMapper.deleteByChannelIds(deleteChannelIds);
                }
            }
            if (!CollectionUtils.isEmpty(oldPassengerFlowChannelIds) && afterUpdateChannelIds.size() > 0) {
                Set<String> deleteChannelIds = new HashSet<>();
                for (String oldPassengerFlowChannelId : oldPassengerFlowChannelIds) {
                    if (!afterUpdateChannelIds.contains(oldPassengerFlowChannelId)) {
                        deleteChannelIds.add(oldPassengerFlowChannelId);
                    }
                }
                if (deleteChannelIds.size() > 0) {
                    // 已经删除的通道信息删除
                    intelligenceAnalysisRuleGroupService.deleteByChannelIds(deleteChannelIds);
                }
            }

            // 重组通道信息
            for (AbstractChannel channelBean : allChannelBeanList) {
                RoleChannel roleChannel = new RoleChannel();

                // 角色Id
                Set<String> setRole = new TreeSet<>();
                // 每个通道的id
                String channel = channelBean.getDeviceCode() + "$" + channelBean.getUnitType() + "$"
                        + channelBean.getUnitSeq() + "$" + channelBean.getSeq();
                // 已有权限的角色
                for (RolePrivilege rolesChannelId : rolesChannelIds) {
                    if (rolesChannelId.getNodeCode().equals(channel)) {
                        setRole.add(rolesChannelId.getRoleId() + "");
                    }
                }
                setRole.addAll(set);
                //去掉[]符号，空格，逗号变成:号
                String roleIds = StringUtils.join(new String[]{Arrays.toString(setRole.toArray())}).replaceAll("]", "")
                        .replaceAll("\\[", "").replaceAll(",", ":").replaceAll(" ", "");
                // Arrays.toString gives "[1, 2, 3]"; stripping brackets and spaces and turning
                // commas into colons gives "1:2:3", stored as ":1:2:3:".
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

        // The list is never empty here, since both branches add rows, so the device's role
        // channels are always replaced.
        if (!CollectionUtils.isEmpty(roleChannelList)) {
            //根据设备code删除设备角色通道关联
            roleChannelService.deleteByDeviceCode(deviceCode);
            //新增设备角色通道关联
            roleChannelService.addList(roleChannelList);
        }

        deviceGroupService.updatePrivilege(Collections.singletonList(deviceCode), orgCode);
    }

    private StringBuilder getManufacturerAttrIfNeed(DeviceCategory deviceCategory, String manufacturer) {
        // Always returns "&manufacturer=<value>" regardless of category; MessageFormat writes a
        // null manufacturer as "null".
        StringBuilder urlSuffix = new StringBuilder();
        String MANUFACTURER = "manufacturer={0}";
        urlSuffix.append("&");
        urlSuffix.append(MessageFormat.format(MANUFACTURER, manufacturer));
        return urlSuffix;
    }

    @Override
    public List<DeviceBean> findDeviceByCodes(List<String> deviceCodes) {
        // An empty list gives an empty result without a query.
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
        ResponseInfo responseInfo = InterfaceInvokeUtil.getInstance().getDeviceInfoFromP2PServer(serverAddress, deviceSn);
        // A null response or a non-success code throws BusinessException. Otherwise the data
        // string is parsed, and the result is null when it parses to nothing.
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
        // Fills missing org, video server, category (encoder), type (category default),
        // manufacturer and manufacturer name.
        if (deviceBean == null) {
            return;
        }
        if (StringUtils.isBlank(deviceBean.getOrgCode())) {
            deviceBean.setOrgCode(Constants.ORG_ROOT_CODE);
        }
        if(StringUtils.isBlank(deviceBean.getVideoServerCode())) {
            deviceBean.setVideoServerCode("video#local");
        }
        if (deviceBean.getCategory() == null) {
            deviceBean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        }
        if (StringUtils.isBlank(deviceBean.getType())) {
            DeviceType deviceType = DeviceType.getDefaultDeviceType(DeviceCategory.getByCode(deviceBean.getCategory()));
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
        // Alarm hosts and access control always get fixed model codes; ITC devices only when no
        // model is set.
        DeviceCategory category = DeviceCategory.getByCode(deviceBean.getCategory());
        if (DeviceCategory.ALARM_HOST == category) {
            deviceBean.setModel("11");
        } else if (DeviceCategory.ACCESS_CONTROL == category) {
            deviceBean.setModel("4");
        } else if (DeviceCategory.ITC_DEVICE == category && deviceBean.getModel() == null) {
            deviceBean.setModel("3");
        }
    }

    private void updateDeviceInner(DeviceBean deviceBean) {
        // Defaults and stream types come first, then encoder validation, grouping, a usage check
        // on removed channels, the save and role privileges.
        beforeSave(deviceBean);
        StreamTypeFactory.generateStreamType(deviceBean);
        if (deviceBean.getEncoderUnits() != null) {
            this.validateDuplicateKeyBoardCode(deviceBean, deviceBean.getEncoderUnits());
            this.validateFaceFunctionChanged(deviceBean, deviceBean.getEncoderUnits());
        }
        // Always regrouped here, so createOrUpdateDevice does not group again.
        deviceBean.setGroupedChannelBeans(groupChannels(deviceBean));
        DeviceUsageBean deleteChnsUsageInfo = getChnsUsageInfo(deviceBean);
        // Used channels abort the edit with DeleteChannelsInUseException carrying the usage as
        // JSON.
        if (null != deleteChnsUsageInfo && deleteChnsUsageInfo.isUsed()) {
            String jsonString = JSON.toJSONString(deleteChnsUsageInfo);
            throw new DeleteChannelsInUseException(jsonString);
        }
        createOrUpdateDevice(deviceBean);
        updateRoleChannelPrivilegeInfo(deviceBean);
    }


    @Override
    public long countDevices(DeviceCategory category) {
        // A null category counts 0.
        if (category == null) {
            return 0;
        }
        return deviceManagerMapper.countDevicesByCategory(category.getCategory());
    }

    @Override
    public long countChannels(DeviceCategory category, UnitType unitType) {
        if (category == null || unitType == null) {
            return 0;
        }
        // The channel table name comes from the unit type.
        return deviceManagerMapper.countChannelsByCategoryAndUnitType(unitType.getChnTableName(), category.getCategory());
    }

    @Override
    public long countChannels(UnitType unitType, LoginType loginType) {
        if (unitType == null || loginType == null) {
            return 0;
        }
        return deviceManagerMapper.countChannelsByLoginTypeAndUnitType(unitType.getChnTableName(), loginType.getType());
    }

    @Override
    public long countVTHRooms() {
        // Counts distinct rooms from VTH sip ids split on '#'. Both switches on need 4 parts keyed
        // on 3, building only needs 3 keyed on 2, and neither needs 2 keyed on 1; "1#2#3#4" with
        // both on gives room "1#2#3".
        int buildingEnable = GlobalParamUtil.getVideointercomBuildingEnable();
        int unitEnable = GlobalParamUtil.getVideointercomUnitEnable();
        List<String> sipIds = deviceManagerMapper.getVthSipIds(DeviceType.VTH.getCategory().getCategory(),
                DeviceType.VTH.getCode());
        if (sipIds != null) {
            Set<String> roomSet = new LinkedHashSet<>();
            final String SPLIT_KEY = "#";
            for (String sipId : sipIds) {
                // sip为空或不含分隔符的VTH设备不参与统计
                if (StringUtils.isBlank(sipId) || !sipId.contains(SPLIT_KEY)) {
                    continue;
                }
                String[] sipIdArr = sipId.split(SPLIT_KEY);
                // Building off with unit on matches no branch, so nothing is counted.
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
        } else {
            return 0;
        }
    }

    /**
     * 处理设备类型变更逻辑
     */
    private void afterDeviceCategoryChanged(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        if (deviceBean.isDeviceCategoryChanged()) {
            // Resets the unit list of the previous category to one empty unit, then applies the
            // default model.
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

    /**
     * 填充通用单元信息
     */
    private void fillCommonUnitInfo(AbstractUnit unitBean, DeviceBean deviceBean) {
        // Defaults the unit seq to 0 and the device code to the bean's code when blank; existing
        // values are kept.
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

    /**
     * 填充通用通道信息
     */
    private void fillCommonChannelInfo(AbstractChannel channelBean, AbstractUnit unitBean, int channelSeq) {
        // Fills only missing values: seq from the index, and unit seq, unit type and device code
        // from the unit. Reported seqs set earlier take precedence.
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

    @Override
    @Transactional
    public void changeDeviceToUnAuth(DeviceBean deviceBean) {
        // Deletes in ordinary mode and fails if in use. It then removes intercom group membership,
        // unregisters the device from its server, drops it from user caches and republishes it as
        // unauthorised under the updating or creating user.
        if (deviceBean == null) {
            logger.warn("deviceBean is null");
            return;
        }

        DeviceUsageBean deviceUsageBean = deleteDevice(deviceBean, Constants.ORDINARY_MODE);
        if (deviceUsageBean != null && deviceUsageBean.isUsed()) {
            throw new BusinessException("change device to unAuth fail:device is in use.");
        }

        if (DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory().equals(deviceBean.getCategory()) || DeviceType.isDoorVTO(deviceBean)) {
            InterfaceInvokeUtil.getInstance().deleteIntercomDevFromGroup(deviceBean.getCode(), deviceBean.getId(), deviceBean.getCategory(),
                    deviceBean.getType());
            if (DeviceType.VTO_CONFIRM.getCode().toString().equals(deviceBean.getType())
                    && null != deviceBean.getExt() && !StringUtil.isEmpty(deviceBean.getExt().getSipId())) {
                vtalkDeviceRegisterService.notifyVthSipStatus(deviceBean.getExt().getSipId());
            }
        }

        deviceClusterService.deleteDeviceToServer(Collections.singletonList(deviceBean.convertToDeviceInfo()));

        UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.DELETE_DEVICE, deviceBean.getCode());
        Long userId = deviceBean.getUpdatedUserId() != null ? deviceBean.getUpdatedUserId() : deviceBean.getCreatedUserId();
        unAuthDeviceService.refreshUnAuthDeviceAndSendMsgs(deviceBean.convertToUnAuthDeviceBean(), userId);
    }

    /**
     * @see DeviceManagerService#getChannelIdByKeyCode(String)
     */
    @Override
    public String getChannelIdByKeyCode(String keyCode) {
        // The first encoder channel with the key code becomes a full channel id; none gives null.
        if (StringUtils.isBlank(keyCode)) {
            return null;
        }
        List<EncoderChannel> channels = deviceManagerMapper.getEncoderChannelIdByKeyCode(keyCode);
        EncoderChannel channel = ListUtils.safeGetFirstRecord(channels);
        return channel == null ? null : ChannelIdUtils.toChannelId(channel.getDeviceCode(), UnitType.Encoder.getType(), channel.getUnitSeq(), channel.getSeq());
    }

    /**
     * 判断视频/ITC服务器是否有被设备作为服务器使用
     */
    @Override
    public boolean isServerUsedByDevice(String serverCode) {
        if (StringUtils.isBlank(serverCode)) {
            return false;
        }
        // Counts devices using the video or ITC server code with its prefix, excluding categories
        // that do not use servers.
        long count = deviceManagerMapper.countServerUsedByDevice(ServerUnitType.VIDEO.getPrefix() + serverCode, ServerUnitType.ITC.getPrefix() + serverCode, DeviceCategory.getNonServerUsedCategories());
        return count > 0;
    }

    /**
     * import更新。根据IP、端口定位唯一设备，而不是设备编码
     */
    @Override
    @Transactional
    @LicenseCheck
    public DeviceBean updateImportDevice(DeviceBean deviceBean) {

        //安装地点、详细说明
        String firstName = deviceBean.getExt().getFirstName();
        // Finds the device by ip and port, and updates it only when exactly one matches, copying
        // non-null bean values. The reloaded bean carries the previous org code and the import's
        // names, which are not saved here; no match or several give null.
        String lastName = deviceBean.getExt().getLastName();

        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        List<Device> devices = deviceManagerMapper.findDevices(condition);//同一个IP+端口只可能存在一台设备。
        if (!org.apache.commons.collections.CollectionUtils.isEmpty(devices) && devices.size() == 1 && devices.get(0) != null) {
            Device device = devices.get(0);
            OrganizationBean organizationBean = organizationService.getById(device.getOrgId());
            String oldOrgCode = null != organizationBean ? organizationBean.getOrgCode() : null;

            deviceBean.copyPropertiesNotNullValuesToDevice(device);
            device.setUpdatedDate(new Date());
            deviceManagerMapper.batchUpdate(Collections.singletonList(device));

            DeviceBean bean = findById(device.getId());
            bean.setOriginalOrgCode(oldOrgCode);
            if (null == bean.getExt()) {
                DeviceExt ext = new DeviceExt();
                bean.setExt(ext);
            }
            //安装地点、详细说明
            bean.getExt().setFirstName(firstName);
            bean.getExt().setLastName(lastName);
            return bean;
        }
        return null;
    }

    @Override
    @Transactional
    public void updateItemNameById(long id, String itemName) {
        deviceManagerMapper.updateSysCodeItemNameById(id, itemName);
    }

    /**
     * Runs four alarm-type updates on alarm input channels with the same codes; the inline notes
     * say which channel group each covers.
     */
    @Override
    @Transactional
    public void initAlarmTypByCategory(List<String> alarmCodes) {
//        cviCpu00
        deviceManagerMapper.updateAlarmInputChannelAlarmType(alarmCodes);

//        box、cpu01-cpu16
        deviceManagerMapper.updateAlarmInputChannelAlarmTypeOther(alarmCodes);

//        cvi远程通道
        deviceManagerMapper.updateCviRemoteAlarmInputChannel(alarmCodes);

//        box远程通道
        deviceManagerMapper.updateBoxRemoteAlarmInputChannel(alarmCodes);
    }

    @Override
    @Transactional
    @LicenseCheck
    public void addImportDevice(DeviceBean deviceBean) {

        // Imports call the single-device save directly, skipping the IP-scope and grouping
        // branches of createOrUpdateDevice.
        beforeSave(deviceBean);

        // 1.生成默认单元和通道
        generateDefaultUnitAndChannels(deviceBean);
        // 编码解码通道清晰流 保存
        StreamTypeFactory.generateStreamType(deviceBean);

        // 2.保存单个设备
        createOrUpdateSingleDevice(deviceBean);

        // 3.视频设备、报警设备，自动加入当前角色资源
        addRoleChannelPrivilegeInfo(deviceBean);
    }


    /**
     * 处理留观号码打点：缓存中存在而传入通道中不存在的编码通道，将其状态置为异常
     */
    private void handleStayNumberRule(String deviceCode, List<EncoderChannel> encoderUnits) {

        // Compares cached encoder seqs with submitted ones. Seqs only in the cache get their
        // stay-number rules marked abnormal; cached 0, 1, 2 and submitted 0, 2 flag D$1$0$1. No
        // cache entry does nothing.
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        if (deviceInfo != null) {

            List<Integer> cacheChannelSeqs = new ArrayList<>();

            for (DeviceUnitInfo deviceUnitInfo : deviceInfo.getUnits()) {
                if (UnitType.Encoder.getType().equals(deviceUnitInfo.getUnitType())) {
                    List<DeviceChannelInfo> deviceChannelInfoList = deviceUnitInfo.getChannels();
                    if (org.apache.commons.collections.CollectionUtils.isNotEmpty(deviceChannelInfoList)) {
                        // Collected as a set per unit but into a list across units.
                        cacheChannelSeqs.addAll(deviceChannelInfoList.stream().map(DeviceChannelInfo::getChannelSeq).collect(Collectors.toSet()));
                    }
                }
            }

            List<Integer> channelSeqs;

            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(encoderUnits)) {
                List<Integer> existChannelSeqs = encoderUnits.stream().map(EncoderChannel::getSeq).collect(Collectors.toList());
                //减去存在的通道，差集
                channelSeqs = ListUtils.subtractTargetList(cacheChannelSeqs, existChannelSeqs);
            } else {
                //如果没有通道直接用缓存里的
                channelSeqs = cacheChannelSeqs;
            }

            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(channelSeqs)) {

                List<String> channelIds = new ArrayList<>(channelSeqs.size());
                for (Integer channelSeq : channelSeqs) {
                    channelIds.add(deviceCode + "$1$0$" + channelSeq);
                }
                //将这批通道状态置为异常
                stayNumberRuleService.updateAbnormalByChannelIds(channelIds, true);
            }
        }
    }


    @Override
    @Transactional
    public void deleteDomainUnitAndChn(Long domainId, List<String> deviceCodes) {
        deleteDomainUnitAndChn(domainId, deviceCodes, null);
    }

    /**
     * 返回所有设备
     */
    @Override
    public List<Device> findAll() {
        // Queries with an empty condition.
        return deviceManagerMapper.findDevices(new DeviceManagerQueryCondition());
    }

    @Override
    @Transactional
    public void updateUpgradePass(Long id, String pass) {
        deviceManagerMapper.updateUpgradePass(id, pass);
    }

    /**
     * 可作为视频源设备
     */
    public final static List<Integer> VIDEO_DEVICE_CATEGORY = Arrays.asList(new Integer[]{
            DeviceCategory.ENCODER_DEVICE.getCategory(), DeviceCategory.MATRIX_DEVICE.getCategory(),
            DeviceCategory.ITC_DEVICE.getCategory(), DeviceCategory.EMERGENCY_DEVICE.getCategory(),
            DeviceCategory.VIDEOWALL_CONTROL_DEVICE.getCategory()});

    /**
     * 从录像计划、图片计划，文件夹抓拍计划中获取指定设备的通道信息
     */
    private List<String> getBindChannelsWithPlanByDeviceCode(String deviceCode) {
        // Union of channels used by record, patch and file patch plans, de-duplicated through a
        // set; order is not kept.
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

        return new ArrayList<String>(storageChannels);
    }

    /**
     * 从录像计划或图片计划中获取指定通道信息
     */
    private List<String> getBindChannelsWithPlanByChannelIds(List<String> encoderChnIdList) {
        // Only record and patch plans are consulted. Null or empty ids give an empty list.
        if (org.apache.commons.collections.CollectionUtils.isEmpty(encoderChnIdList)) {
            return new ArrayList<String>(0);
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
        return new ArrayList<String>(storageChannels);
    }

    /**
     * 检查IP+端口的重复性。
     */
    private boolean validIpAndPortDuplicate(DeviceBean deviceBean) {
        DeviceManagerQueryCondition condition = new DeviceManagerQueryCondition();
        condition.setIp(deviceBean.getIp());
        condition.setPort(deviceBean.getPort());
        return validDeviceInfoDuplicate(deviceBean, condition, this::isIpInfoSame);
    }

    private boolean validDeviceInfoDuplicate(DeviceBean deviceBean, DeviceManagerQueryCondition condition, BiFunction<DeviceBean, Device, Boolean> function) {
        // On edit, the first stored device with another code decides through the comparator. On
        // add, any stored device with the same login type is a duplicate; adding type 1 where
        // types 0 and 1 exist returns true.
        List<Device> list = deviceManagerMapper.findDevices(condition);

        if (CollectionUtils.isNotEmpty(list)) {

            if (deviceBean.isEdit()) {
                for (Device device : list) {

                    // 设备编码不同时，由比较函数判断是否重复
                    if (!StringUtils.equals(device.getDeviceCode(), deviceBean.getCode())) {
                        return function.apply(deviceBean, device);
                    }
                }
            } else {
                //新增时同一个IP+端口下，同一登录类型只能有一台设备
                List<String> loginTypes = list.stream().map(t -> t.getLoginType()).collect(Collectors.toList());
                if (loginTypes.contains(deviceBean.getLoginType())) {
                    return true;
                }
            }
        }
        return false;
    }


    private List<Long> deleteByChannels(Set<String> channels) {
        // Looks up and deletes rule ids for the channel keys, returning them, or null when no
        // channels were given.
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

    @Override
    public List<? extends AbstractUnit> findUnitByCode(String deviceCode, Integer unitSeq, Class<? extends AbstractUnit> unitClass) {
        // Filters by unit seq. A null seq or unlisted class gives an empty list; lift controller
        // units are not handled.
        List<? extends AbstractUnit> units = null;
        if (unitClass == EncoderUnit.class) {
            units = deviceManagerMapper.getEncoderUnits(deviceCode);
        } else if (unitClass == DecoderUnit.class) {
            units = deviceManagerMapper.getDecoderUnits(deviceCode);
        } else if (unitClass == AlarmInputUnit.class) {
            units =deviceManagerMapper.getAlarmInputUnits(deviceCode);
        } else if (unitClass == AlarmOutputUnit.class) {
            units =deviceManagerMapper.getAlarmOutputUnits(deviceCode);
        } else if (unitClass == PosUnit.class) {
            units =deviceManagerMapper.getPosUnits(deviceCode);
        } else if (unitClass == LedUnit.class) {
            units =deviceManagerMapper.getLedUnits(deviceCode);
        } else if (unitClass == AccessControlUnit.class) {
            units =deviceManagerMapper.getAccessControlUnits(deviceCode);
        } else if (unitClass == VirtualUnit.class) {
            units =deviceManagerMapper.getVirtualUnits(deviceCode);
        } else if (unitClass == CviAlarmUnit.class) {
            units =deviceManagerMapper.getCviAlarmUnits(deviceCode);
        } else if (unitClass == BoxAlarmUnit.class) {
            units =deviceManagerMapper.getBoxAlarmUnits(deviceCode);
        } else if (unitClass == AudioLightAlarmUnit.class) {
            units =deviceManagerMapper.getAudioLightAlarmUnits(deviceCode);
        }

        if (CollectionUtils.isNotEmpty(units) && unitSeq != null) {
            return units.stream().filter(t -> unitSeq.equals(t.getSeq())).collect(Collectors.toList());
        } else {
            return new ArrayList<>(0);
        }
    }

    @Override
    @Transactional
    public void batchSaveOrUpdateUnitsAndChannels(List<DeviceBean> deviceBeans) {
        // Groups each bean if needed, then replaces units and channels; device rows are not
        // written.
        if (CollectionUtils.isNotEmpty(deviceBeans)) {
            deviceBeans.forEach(bean -> {
                if (bean != null) {
                    if (bean.getGroupedChannelBeans() == null) {
                        bean.setGroupedChannelBeans(groupChannels(bean));
                    }
                    batchSaveOrUpdateUnitsAndChannels(bean);
                }
            });
        }
    }

    /**
     * 根据设备编码获取Device集合
     */
    @Override
    public Map<String, Device> getDeviceMapByCode(Collection<String> deviceCodes) {
        // Keyed by device code; a later duplicate replaces an earlier one.
        Map<String, Device> deviceMap = new HashMap<String, Device>();
        if (null != deviceCodes && !deviceCodes.isEmpty()) {
            List<Device> deviceList = deviceManagerMapper.findByCodes(new ArrayList<>(deviceCodes));
            if (deviceList != null && !deviceList.isEmpty()) {
                for (Device device : deviceList) {
                    deviceMap.put(device.getDeviceCode(), device);
                }
            }
            return deviceMap;
        }
        return deviceMap;
    }

    /**
     * 根据设备编码、unitSeq、ChannelSeq获取EncoderChannel集合
     */
    @Override
    public Map<String, EncoderChannel> getEncoderMapByChannel(Collection<String> deviceCodes, Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {

        Map<String, EncoderChannel> encoderchannelMap = new HashMap<String, EncoderChannel>();
        if (null != deviceCodes && !deviceCodes.isEmpty() && null != unitSeqs && !unitSeqs.isEmpty() && null != channelSeqs && !channelSeqs.isEmpty()) {
            List<EncoderChannel> encoderList = deviceManagerMapper.queryEncoderByChannel(deviceCodes, unitSeqs, channelSeqs);
            if (encoderList != null && !encoderList.isEmpty()) {
                for (EncoderChannel encoderChannel : encoderList) {
                    // Keys put "$$" between code, unit seq and seq, such as D$$0$$3.
                    encoderchannelMap.put(encoderChannel.getDeviceCode() + "$$" + encoderChannel.getUnitSeq() + "$$" + encoderChannel.getSeq(), encoderChannel);
                }
            }
            return encoderchannelMap;
        }
        return encoderchannelMap;
    }

    /**
     * 根据设备编码获取EncoderUnit集合
     */
    @Override
    public Map<String, EncoderUnit> getEncoderUnitMapByDevCodes(Collection<String> deviceCodes) {
        Map<String, EncoderUnit> encoderUnitMap = new HashMap<String, EncoderUnit>();
        if (null != deviceCodes && !deviceCodes.isEmpty()) {
            List<EncoderUnit> encoderUnitList = deviceManagerMapper.queryEncoderUnitByDevCodes(deviceCodes);
            if (encoderUnitList != null && !encoderUnitList.isEmpty()) {
                for (EncoderUnit encoderUnit : encoderUnitList) {
                    // One unit per device code; when a device has several, the last returned wins.
                    encoderUnitMap.put(encoderUnit.getDeviceCode(), encoderUnit);
                }
            }
            return encoderUnitMap;
        }
        return encoderUnitMap;
    }

    /**
     * 根据设备编码、unitSeq、ChannelSeq获取ScreenInputChannel集合
     */
    @Override
    public Map<String, ScreenInputChannel> getScreenCtrlinChnByChannel(Collection<String> deviceCodes, Collection<Integer> unitSeqs, Collection<Integer> channelSeqs) {
        Map<String, ScreenInputChannel> screenChannelMap = new HashMap<String, ScreenInputChannel>();
        if (null != deviceCodes && !deviceCodes.isEmpty() && null != unitSeqs && !unitSeqs.isEmpty() && null != channelSeqs && !channelSeqs.isEmpty()) {
            List<ScreenInputChannel> screenChannelList = deviceManagerMapper.queryScreenCtrlinChnByChannel(deviceCodes, unitSeqs, channelSeqs);
            if (screenChannelList != null && !screenChannelList.isEmpty()) {
                for (ScreenInputChannel screenChannel : screenChannelList) {
                    // Same "$$" key format as encoder channels.
                    screenChannelMap.put(screenChannel.getDeviceCode() + "$$" + screenChannel.getUnitSeq() + "$$" + screenChannel.getSeq(), screenChannel);
                }
            }
            return screenChannelMap;
        }
        return screenChannelMap;
    }

    @Override
    public List<EncoderChannel> getEncoderChannelByDeviceCode(String deviceCode) {
        return deviceManagerMapper.getEncoderChannels(deviceCode);
    }

    @Override
    public List<String> queryEncoderChannelsByServerCode(String serverCode) {
        return deviceManagerMapper.queryEncoderChannelsByServerCode(serverCode);
    }

    @Override
    public List<String> getAccessctrlFaceCapabilityByDeviceCodes(List<String> deviceCodes) {
        return deviceManagerMapper.getAccessctrlFaceCapabilityByDeviceCodes(deviceCodes);
    }

    /**
     * 根据设备类别和设备类型查询设备
     *
     * @param deviceCategory 设备类别
     * @param deviceType     设备类型
     */
    @Override
    public List<Device> findByCategoryAndType(DeviceCategory deviceCategory, Integer deviceType) {
        // Category and type are passed as single-element lists, with no server filter.
        return deviceManagerMapper.getDevicesByCategories(Arrays.asList(deviceCategory.getCategory()),
                Arrays.asList(deviceType), null);
    }

    @Override
    public Map<String, DecoderChannel> getDecoderChannelMap(List<String> channels) {
        // Parses ids of the form deviceCode$unitSeq$seq into three sets, then maps results back by
        // the same key, keeping the first on duplicates; "D$0$2" adds D, 0 and 2.
        Map<String, DecoderChannel> map = new HashMap<>();
        if (CollectionUtils.isEmpty(channels)) {
            return map;
        }
        Set<String> deviceCodes = new HashSet<>();
        Set<Integer> unitSeqs = new HashSet<>();
        Set<Integer> channelSeqs = new HashSet<>();

        for (String channel : channels) {
            String[] str = channel.split("\\$");
            deviceCodes.add(str[0]);
            unitSeqs.add(NumberUtils.toInt(str[1]));
            channelSeqs.add(NumberUtils.toInt(str[2]));
        }
        List<DecoderChannel> decoderChannels = deviceManagerMapper.queryDecoderChannels(deviceCodes, unitSeqs, channelSeqs);
        if (!CollectionUtils.isEmpty(decoderChannels)) {
            map = decoderChannels.stream().collect(Collectors.toMap(v -> v.getDeviceCode() + "$" + v.getUnitSeq() + "$" + v.getSeq(), decoderChannel -> decoderChannel, (v1, v2) -> v1));
        }
        return map;
    }

    @Override
    public List<Device> getDeviceList(Collection<String> deviceCodes) {
        return deviceManagerMapper.findByCodes(deviceCodes);
    }

    /**
     * 判断是否需要添加设备存储配置
     */
    @Override
    public boolean isNeedToDevStorageConfig(Integer category, String deviceType) {
        // True only for encoder devices of type EVS, IVSS, NVR or DVR.
        return DeviceCategory.ENCODER_DEVICE.getCategory().equals(category) && (DeviceType.EVS.getCode().toString().equals(deviceType)
                || DeviceType.IVSS.getCode().toString().equals(deviceType) || DeviceType.NVR.getCode().toString().equals(deviceType)
                || DeviceType.DVR.getCode().toString().equals(deviceType));
    }

}
