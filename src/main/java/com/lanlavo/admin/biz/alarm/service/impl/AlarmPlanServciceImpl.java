/*
 * Manages alarm plans end to end: a plan owns alarm sources, each an alarm type bound to a node
 * code, and each source carries cloned copies of up to eleven kinds of link config with their
 * targets. Writes go through the mappers, clear the local plan cache and a shared duplicate-guard
 * cache, and then push time templates to ADS services, alarm subscriptions to DMS services,
 * combination-plan messages to the cluster, and pre-record work to background pools. Read paths
 * resolve alarm-type, group and source names per locale from a lazily built type map guarded by a
 * static lock, plus per-family database lookups. Two pieces of mutable state link calls together:
 * wall video plans recorded per session by insertAlarmPlans, which updatePlanWallXmlInfo must
 * later drain with the returned session, and a device-code queue that handleIvsAlarm fills and
 * worker threads drain to resend IVS subscriptions.
 */
package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceConfig;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceGroupType;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceInfo;
import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.alarm.constants.AlarmSourceNodeTypeEnum;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCombinationRuleMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCombinationSourceMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmEmailMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmInputTypeMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkHttpUrlMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkSnapshotMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkWallMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPlanMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSoftTriggerMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmTransparenceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSourcePage;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupName;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInterval;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeIntervalPage;
import com.lanlavo.admin.biz.alarm.service.AlarmCombinationSourceService;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanClusterService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.alarm.service.SegmentService;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.dictionary.service.DictionaryService;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryMapper;
import com.lanlavo.admin.biz.property.service.AlarmLinkPropertyService;
import com.lanlavo.admin.biz.property.service.AlarmPlanPropertyService;
import com.lanlavo.admin.biz.property.service.ChannelPropertyService;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;
import com.lanlavo.admin.biz.subsystem.service.SubsystemService;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.biz.videoplan.bean.VideoPlan;
import com.lanlavo.admin.biz.videoplan.mapper.VideoPlanMapper;
import com.lanlavo.admin.biz.videoplan.service.VideoPlanService;
import com.lanlavo.admin.biz.videowall.mapper.VideoWallMapper;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.alarm.AlarmLinkMaperEnum;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.constants.alarm.EntranceAlarm;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.NotifyAlarmPlan;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.ads.AddAlarmTypeInterval;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.message.consumer.AlarmPlanMessageConsumer;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.admin.util.DistributeLockUtils;
import com.lanlavo.admin.util.ProductDifferentiationUtils;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkAccessConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkAudioConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkAudioLightConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkHttpUrlConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkNoticeConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkOutputConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkPTZConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkSnapshotConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkUserConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkUserTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupInfo;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInfo;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeSourceInfo;
import com.lanlavo.admin.biz.alarm.pojo.CarGroup;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.user.bean.User;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmEventSourceType;
import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.constants.SubsystemEnum;
import com.lanlavo.admin.message.handler.AlarmForwardEnum;
import com.lanlavo.commons.util.ResourceBundleUtil;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import org.springframework.transaction.annotation.Transactional;
import com.lanlavo.admin.biz.alarm.bean.AlarmVehicleGroup;
import com.lanlavo.admin.biz.alarm.bean.GeneralTransportAlarm;
import com.lanlavo.admin.biz.alarm.bean.TranparenceDms;
import com.lanlavo.admin.biz.alarm.constants.AlarmConstants;
import com.lanlavo.admin.biz.log.OperateResultEnum;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.request.dms.EventAlarmTypeInfo;
import com.lanlavo.admin.commucation.server.request.dms.EventAlarmTypeRequest;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.StringUtil;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.springframework.util.Assert;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceStatus;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;
import com.lanlavo.admin.biz.log.LogProcessor;
import com.lanlavo.admin.biz.property.service.impl.AlarmPlanPropertyServiceImpl;
import com.lanlavo.admin.common.alarm.AlarmLinkTableEnum;
import com.lanlavo.admin.common.aop.annotation.cache.BatchCacheEvict;
import com.lanlavo.commons.enums.TrueFalse;
import com.google.common.base.Supplier;
import java.util.HashSet;
import com.lanlavo.admin.biz.alarm.LinkResourceTypeEnum;
import com.lanlavo.admin.biz.alarm.bean.AlarmConfigTargetRelation;
import com.lanlavo.admin.biz.alarm.bean.LinkChannel;
import com.lanlavo.admin.biz.alarm.bean.LinkHttpUrl;
import com.lanlavo.admin.biz.alarm.bean.LinkedMailInfo;
import com.lanlavo.admin.biz.alarm.bean.LinkedUserName;
import com.lanlavo.admin.biz.alarm.bean.SimpleLinkedInfo;
import com.lanlavo.admin.biz.alarm.constants.AlarmLinkEnableEnum;
import com.lanlavo.admin.biz.alarm.pojo.AlarmEmail;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkHttpUrlTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkNoticeTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallTarget;
import com.lanlavo.admin.biz.alarm.pojo.LinkWallDeviceCount;
import com.lanlavo.admin.biz.property.bean.AlarmPeriod;
import com.lanlavo.admin.biz.videowindow.bean.VideoWindow;
import com.lanlavo.admin.restapi.common.query.Order;
import com.lanlavo.admin.restapi.common.util.CollectionFilterAndSortUtils;
import com.lanlavo.commons.util.ListUtils;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmCustomType;
import com.lanlavo.admin.biz.alarm.bean.AlarmInputType;
import com.lanlavo.admin.biz.alarm.bean.AlarmLinkSnapShotType;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSoftTriggerType;
import com.lanlavo.admin.biz.alarm.pojo.EcoTypeGroup;
import com.lanlavo.admin.commucation.server.request.dms.AlarmTypeSubscribe;
import com.lanlavo.admin.commucation.server.request.dms.ChannelAlarmSubscribeRequest;
import com.lanlavo.admin.commucation.server.request.dms.IvsAlarmSubscribeRequest;
import com.lanlavo.admin.message.common.AlarmTypeConverter;
import com.lanlavo.admin.biz.alarm.bean.AdmAlarmEntrance;
import com.lanlavo.admin.biz.alarm.bean.AlarmPreRecordBean;
import com.lanlavo.admin.biz.alarm.bean.AlarmSoftTriggerTypeBean;
import com.lanlavo.admin.biz.alarm.bean.EcoEventSource;
import com.lanlavo.admin.biz.alarm.bean.PreRecordOverLimitBean;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import org.springframework.beans.BeanUtils;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationRule;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTimeTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceCombination;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceTimeTemplate;
import com.lanlavo.admin.biz.alarm.bean.ChannelRate;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.commucation.server.request.ads.DeleteAlarmPlanRequest;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.util.DecimalFormatUtil;
import java.util.Map.Entry;
import java.util.Optional;
import org.apache.commons.collections.MapUtils;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceInfo;
import com.lanlavo.admin.biz.alarm.constants.AlarmNodeCodeKeyEnum;
import com.lanlavo.commons.bean.AlarmPlanBaseInfo;
import com.lanlavo.commons.rpc.bean.PointBean;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {

    EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    @Resource
    private AlarmPlanMapper alarmPlanMapper;

    @Resource
    private FaceRepositoryMapper faceRepositoryMapper;

    @Resource
    private UserMapper userMapper;

    @Resource
    private VideoWallMapper videoWallMapper;

    @Resource
    private VideoPlanService videoPlanService;

    @Resource
    private VideoPlanMapper videoPlanMapper;

    @Resource
    private AlarmEmailMapper alarmEmailMapper;

    @Resource
    private AlarmSourceMapper alarmSourceMapper;

    @Resource
    private AlarmSoftTriggerMapper alarmSoftTriggerMapper;

    @Resource
    private DictionaryService dictionaryService;

    /**
     * Every AlarmLinkConfigMapper bean, keyed by bean name. init removes names that
     * AlarmLinkMaperEnum does not list. The link code finds a mapper with
     * AlarmLinkMaperEnum.getMapperNameByConfig(config class) or getMapperName(), so a config class
     * with no matching entry writes nothing in saveLinkConfig and batchInsertLinkConfig.
     */
    @Resource
    private Map<String, AlarmLinkConfigMapper> linkMap;

    @Autowired
    private AlarmPlanPropertyService alarmPlanPropertyService;

    @Resource
    private AlarmMemoryCacheService alarmMemoryCacheService;

    @Resource
    private BaseCache baseCache;

    @Resource
    private SegmentService segmentService;

    @Resource
    private AlarmPlanClusterService alarmPlanClusterService;

    @Resource
    private ServerService serverService;

    @Resource
    private AlarmLinkMapper alarmLinkMapper;

    @Resource
    private AlarmLinkHttpUrlMapper alarmLinkHttpUrlMapper;

    @Resource
    private AlarmLinkSnapshotMapper alarmLinkSnapshotMapper;

    @Resource
    private AlarmInputTypeMapper alarmInputTypeMapper;

    @Resource
    private AlarmLinkPropertyService alarmLinkPropertyService;

    @Resource
    private DeviceStorageConfigService deviceStorageConfigService;

    @Resource
    protected ChannelPropertyService channelPropertyService;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private AlarmTransparenceMapper alarmCustomTypeMapper;

    @Resource
    private AlarmCombinationRuleMapper combinationRuleMapper;

    @Resource
    private AlarmCombinationSourceService alarmCombinationSourceService;

    @Resource
    private AlarmCombinationSourceMapper alarmCombinationSourceMapper;

    @Resource
    private SubsystemService subsystemService;

    @Resource
    private AlarmLinkWallMapper alarmLinkWallMapper;

    /**
     * 消息推送
     */
    @Resource
    private ClusterMessageProducer clusterMessageProducer;

    /**
     * Sends ADS template add, modify and delete messages and IVS subscription requests. It is
     * built here instead of injected, so one instance lives with this service bean.
     */
    private NotifyAlarmPlan notify = new NotifyAlarmPlan();

    /**
     * Device codes waiting for an IVS subscription resend. Both handleIvsAlarm overloads add to it
     * and processIvsAlarm drains it into a set, so repeated requests for one device that arrive
     * before a drain produce a single subscription task.
     */
    private BlockingQueue<String> deviceCodeQueue = new LinkedBlockingQueue<>();

    /**
     * Runs the drain loops submitted by handleIvsAlarm; each loop keeps calling processIvsAlarm
     * until the queue is empty.
     */
    private ThreadPoolExecutor executor = ThreadPoolUtils.IVS_ALARM_THREAD_POOL;
    /**
     * Runs one HandleIvsAlarmThread per drained device code, so subscriptions for different
     * devices are built in parallel.
     */
    private ThreadPoolExecutor handleThread = ThreadPoolUtils.IVS_ALARM_HANDLE_THREAD_POOL;

    /**
     * Maps each alarm-source group type to the alarm type codes in that group, as returned by
     * ProductDifferentiationUtils. initAlarmTypeGroup replaces the whole map rather than editing
     * it.
     */
    private Map<String, Set<String>> alarmTypeGroupMap = new HashMap<>();

    /**
     * Maps each alarm type code to the i18n key of its name. It is filled from the dictionary plus
     * three fixed face and DHOP entries. Values are keys, resolved with ResourceBundleUtil only
     * when read.
     */
    private Map<String, String> alarmTypeNameMap = new HashMap<>();

    /**
     * Product flag seen at the last rebuild. Null means the type maps were never built. Any later
     * difference from ProductDifferentiationUtils.freeExpress() makes initAlarmTypeGroup rebuild.
     */
    private volatile Boolean freeExpress = null;

    /**
     * Maps each alarm type code to its group entry, with the type name and group name stored as
     * i18n keys. getAlarmTypeGroupMap hands out localized copies, so entries here must keep the
     * raw keys.
     */
    private Map<String, AlarmTypeGroupName> typeMap = new HashMap<>();

    /**
     * Video plans inserted for wall link configs, keyed by the session string returned from
     * insertAlarmPlans. Entries are removed by updatePlanWallXmlInfo or by the failure path of
     * insertAlarmPlans. The lists are copy-on-write, so segments under one session can append
     * without extra locking.
     */
    private ConcurrentHashMap<String, List<VideoPlan>> wallVideoPlans = new ConcurrentHashMap<>();

    // range of custom alarm type codes
    private static final Long MIN_CUSTOM_ALARM_TYPE = 13000000L;
    /**
     * Both bounds are inclusive and are compared as Long after parsing the alarm type string. So
     * 13000000 and 13999999 both count as custom, while 14000000 does not.
     */
    private static final Long MAX_CUSTOM_ALARM_TYPE = 13999999L;

    /**
     * Static, so one lock serializes initAlarmTypeGroup across every instance of this class; code
     * that reads the type maps does not take it.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    @PostConstruct
    private void init() {
        // drop link mappers that are not registered in AlarmLinkMaperEnum
        List<String> removes = new ArrayList<>();
        for (Map.Entry<String, AlarmLinkConfigMapper> entry : linkMap.entrySet()) {
            if (!AlarmLinkMaperEnum.getMapperNames().contains(entry.getKey())) {
                removes.add(entry.getKey());
            }
        }
        // Removal runs after the scan, so the entry-set loop is never changed while it iterates.
        // Afterwards every value in linkMap is an enum-listed mapper, which matters because
        // delAllLinkByPlanId, delAllLinkBySourceId and updateAlarmPLan call each value in turn.
        removes.forEach(t -> {
            AlarmLinkConfigMapper mapper = linkMap.remove(t);
        });
    }

    /**
     * Registers five cluster message handlers on AlarmPlanMessageConsumer once Spring has injected
     * the fields. Each handler receives the message payload as a string id and deletes or edits
     * the matching alarm sources.
     */
    @Override
    public void afterPropertiesSet() {

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_ENTRANCE, this::deletePlanByEntranceId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_FACE_REPOSITORY, this::deletePlanByFaceRepositoryId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_TRAFFIC, this::deletePlanByTrafficId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.UPDATE_PLAN_BY_ENTRANCE, this::updatePlanByEntranceId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_ECOS, this::deletePlanByEcosId);
    }

    /**
     * Deletes ECO-node sources whose node code equals the id, without an audit log; a blank id
     * does nothing.
     */
    private void deletePlanByEcosId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        List<AlarmSource> alarmSources = alarmSourceMapper.findSourceByNodeCodesAndNodeType(AlarmSourceNodeTypeEnum.ECO.getCode(), Arrays.asList(id));
        deleteAlarmSourceByIds(alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList()), null, false);
    }

    private void deletePlanByTrafficId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        // The id is parsed as an integer and offset into the car-group alarm-type range, so id "4"
        // with range start S selects sources of alarm type S+4. A non-numeric id throws
        // NumberFormatException out of the handler.
        String alarmType = String.valueOf(Integer.parseInt(id) + AlarmTypeUnit.CAR_GROUP.getStart());
        List<AlarmSource> alarmSources = alarmSourceMapper.findSourceByAlarmType(alarmType);
        deleteAlarmSourceByIds(alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList()), null, false);
    }

    private void deletePlanByFaceRepositoryId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        // Uses the same offset scheme for face repositories: the repository id plus the
        // FaceRepositoryMatched range start gives the alarm type whose sources are deleted.
        String alarmType = String.valueOf(Integer.parseInt(id) + AlarmTypeUnit.FaceRepositoryMatched.getStart());
        List<AlarmSource> alarmSources = alarmSourceMapper.findSourceByAlarmType(alarmType);
        deleteAlarmSourceByIds(alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList()), null, false);

    }

    private void deletePlanByEntranceId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        // Entrance sources store the entrance id directly as their node code, so the id is matched
        // against node codes with no offset.
        List<AlarmSource> alarmSources = alarmSourceMapper.findSourceByNodeCode(Arrays.asList(id));
        deleteAlarmSourceByIds(alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList()), null, false);
    }

    /**
     * The payload is a comma-separated list of vehicle group ids. Each id is removed from the
     * vehicle group list in the config JSON of every no-entry-exit-record source, and all those
     * sources are written back in one batch.
     */
    private void updatePlanByEntranceId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        List<AlarmSource> sourceList = alarmSourceMapper.findSourceByAlarmType(EntranceAlarm.NOENTRY_EXIT_RECORD.getDictCode());
        if (CollectionUtils.isEmpty(sourceList)) {
            return;
        }
        // Ids are trimmed, so "3, 5" removes groups "3" and "5".
        List<String> idList = Stream.of(id.split(",")).map(str -> str.trim()).collect(Collectors.toList());

        sourceList.forEach(source -> {
            AlarmSourceConfig config = (AlarmSourceConfig) JsonToObjectConvert.getInstance().convert(source.getConfig(), AlarmSourceConfig.class);
            if (config != null) {
                for (String s : idList) {
                    if (config.getVehicleGroup().contains(s)) {
                        config.getVehicleGroup().remove(s);
                    }
                }
            }
            // Every loaded source is rewritten, including ones with no matching group. A config
            // that converts to null is stored as an empty string.
            source.setConfig(config != null ? JsonToObjectConvert.getInstance().convert(config) : "");
        });
        alarmSourceMapper.batchUpdateConfig(sourceList);
    }


    /**
     * Builds alarmTypeGroupMap, alarmTypeNameMap and typeMap under the static lock, but only on
     * the first call or after the product flag changes. Exceptions are logged and swallowed, so
     * callers go on with whatever the maps hold.
     */
    private void initAlarmTypeGroup() {
        lock.lock();
        try {
            // Example: the first call sees freeExpress null and builds the maps; later calls with
            // the same flag take the lock and return without rebuilding.
            if (freeExpress == null || freeExpress != ProductDifferentiationUtils.freeExpress()) {
                freeExpress = ProductDifferentiationUtils.freeExpress();
                alarmTypeGroupMap = ProductDifferentiationUtils.getAlarmTypes();
                AlarmSourceType[] values = AlarmSourceType.values();
                // Only available source types can host groups. A group type from
                // ProductDifferentiationUtils with no available AlarmSourceType adds nothing to
                // typeMap.
                Map<String, AlarmSourceType> sourceTypes = Stream.of(values).filter(AlarmSourceType::available)
                        .collect(Collectors.toMap(AlarmSourceType::getType, t -> t));
                List<AlarmTypeBean> alarmTypes = dictionaryService.getDIcByCode();
                if (CollectionUtils.isNotEmpty(alarmTypes)) {
                    // The three fixed name keys are added only when the dictionary returns at
                    // least one type.
                    alarmTypes.stream().forEach(t -> alarmTypeNameMap.put(t.getTypeCodes(), t.getTypeName()));
                    alarmTypeNameMap.put(String.valueOf(AlarmType.ALARM_FACE_PERSON_NOTMASK.getType()), "dict.alarm.type.event.notmask");
                    alarmTypeNameMap.put(String.valueOf(AlarmType.ALARM_FACE_PERSON_TYPE.getType()), "dict.alarm.type.event.stranger");
                    alarmTypeNameMap.put(String.valueOf(AlarmType.DHOP_ALARM.getType()), "dict.alarm.type.event.dhop");
                }
                alarmTypeGroupMap.forEach((k, v) -> {
                    AlarmSourceType group = sourceTypes.get(k);
                    if (group != null) {
                        Set<String> types = alarmTypeGroupMap.get(k);
                        if (CollectionUtils.isNotEmpty(types)) {
                            types.forEach(t -> {
                                // Each code gets its group type and the group's i18n key. A code
                                // listed under two groups keeps whichever group the map iteration
                                // reaches last.
                                AlarmTypeGroupName name = typeMap.put(t, new AlarmTypeGroupName(t, alarmTypeNameMap.get(t), k, group.getI18n()));
                            });
                        }
                    }
                });
                // The fixed not-mask, stranger and unlicensed-car entries are added only when the
                // loop above put something in typeMap. They are tied to the people-feature,
                // face-repository and vehicle-database groups.
                if (!typeMap.isEmpty()) {
                    typeMap.put(String.valueOf(AlarmType.ALARM_FACE_PERSON_NOTMASK.getType()), new AlarmTypeGroupName(String.valueOf(AlarmType.ALARM_FACE_PERSON_NOTMASK.getType()), "dict.alarm.type.event.notmask", AlarmSourceType.PEOPLE_FEATURE.getType(), AlarmSourceType.PEOPLE_FEATURE.getI18n()));
                    typeMap.put(String.valueOf(AlarmType.ALARM_FACE_PERSON_TYPE.getType()), new AlarmTypeGroupName(String.valueOf(AlarmType.ALARM_FACE_PERSON_TYPE.getType()), "dict.alarm.type.event.stranger", AlarmSourceType.FACE_REPOSITORY.getType(), AlarmSourceType.FACE_REPOSITORY.getI18n()));
                    typeMap.put(String.valueOf(AlarmType.UNLICENSED_CAR_ALARM.getType()), new AlarmTypeGroupName(String.valueOf(AlarmType.UNLICENSED_CAR_ALARM.getType()), "dict.alarm.type.channel.cargroup.unlicensedcar", AlarmSourceType.VEHICLE_DATABASE.getType(), AlarmSourceType.VEHICLE_DATABASE.getI18n()));
                }
            }
        } catch (Exception e) {
            logger.error("initAlarmTypeGroup error", e);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public BaseMapper<AlarmPlan, Long> getMapper() {
        return alarmPlanMapper;
    }

    /**
     * Loads the alarm types configured on the given resources, renames face types, then groups the
     * types by node code. The result order follows the grouping HashMap, not the order of
     * resources.
     */
    @Override
    public List<AlarmSourceGroupType> getAlarmTypesByResources(List<String> resources) {
        List<AlarmSourceGroupType> alarmSourceGroupTypes = new ArrayList<>();
        List<com.lanlavo.admin.biz.alarm.bean.AlarmSourceType> alarmSourceTypes = alarmPlanMapper.getAlarmTypesByResources(resources, Constants.DICT_TYPE_ALARM_TYPE);
        // Runs before grouping, so repository-match, stranger and not-mask entries carry display
        // names in every group.
        handleFacePersonAlarm(alarmSourceTypes);
        alarmSourceTypes
                .stream().collect(Collectors.groupingBy(com.lanlavo.admin.biz.alarm.bean.AlarmSourceType::getNodeCode, Collectors.toList()))
                .forEach((resourceId, alarmTypeVoList) -> {
                    if (!CollectionUtils.isEmpty(alarmTypeVoList)) {
                        alarmSourceGroupTypes.add(new AlarmSourceGroupType(resourceId, alarmTypeVoList));
                    }
                });
        return alarmSourceGroupTypes;
    }

    /**
     * Page rows here stand for plans: their ids are used as plan ids to load all of their sources.
     * The sources' display names are resolved in one getNodeCodeNames call and attached to each
     * plan.
     */
    @Override
    public PageBean<AlarmSource> getPageAlarmSources(AlarmSourcePage page) {
        PageBean<AlarmSource> pages = getPage(page, alarmSourceMapper::sourcePage);
        if (CollectionUtils.isEmpty(pages.getPageData())) {
            return pages;
        }
        Set<Long> planIds = pages.getPageData().stream().map(AlarmSource::getId).collect(Collectors.toSet());
        List<AlarmSource> alarmSourceList = alarmSourceMapper.findSourceByPlanIds(new ArrayList<>(planIds));
        // Keys have the form alarmType@nodeCode, the same format getNodeCodeNames returns and
        // convertSourceName looks up.
        Map<String, String> nodeCodeNameMap = getNodeCodeNames(alarmSourceList.stream().map(s -> s.getAlarmType() + "@" + s.getNodeCode()).collect(Collectors.toList()), true);
        Map<Long, List<AlarmSourceInfo>> sourceCodeMap = alarmSourceList.stream()
                .collect(Collectors.groupingBy(AlarmSource::getPlanId
                        , Collectors.mapping(s -> buildAlarmSourceInfo(s, nodeCodeNameMap), Collectors.toList())));
        for (AlarmSource data : pages.getPageData()) {
            List<AlarmSourceInfo> sources = sourceCodeMap.get(data.getId());
            // A plan with no sources gets null rather than an empty list.
            data.setSources(sources);
        }
        return pages;
    }

    @Override
    public PageBean<AlarmTypeInterval> getPageAlarmTypeIntervals(AlarmTypeIntervalPage page) {
        return getPage(page, alarmSourceMapper::alarmTypeIntervalPage);
    }

    /**
     * Inserts alarm-storm intervals only when no interval exists yet for any listed alarm type. It
     * holds a distributed lock on those type codes, so two concurrent requests for the same type
     * cannot both pass the check.
     */
    @Override
    public void insertTypeIntervals(List<AlarmTypeInterval> list) {
        List<String> keyList = list.stream().map(AlarmTypeInterval::getAlarmType).collect(Collectors.toList());
        // Failing to get the lock is reported with the same duplicate error as finding an existing
        // interval.
        boolean b = DistributeLockUtils.batchLock(keyList.toArray(new String[0]));
        if (b) {
            try {
                AlarmTypeIntervalPage page = new AlarmTypeIntervalPage();
                page.setAlarmTypeIds(keyList);
                // The page query filtered by alarmTypeIds serves as an existence check; any
                // returned row rejects the whole list.
                PageBean<AlarmTypeInterval> pageBean = getPageAlarmTypeIntervals(page);
                List<AlarmTypeInterval> data = pageBean.getPageData();
                if (CollectionUtils.isNotEmpty(data)) {
                    throw new BusinessException(ReturnCode.ALARM_TYPE_INTERVAL_ADD_SAME);
                }
                // commonEdit writes the rows and then pushes the complete interval list to ADS.
                commonEdit(list, alarmSourceMapper::insertTypeIntervals);
            } finally {
                // The lock is released whether the insert succeeded or threw.
                DistributeLockUtils.unlock();
            }
        } else {
            throw new BusinessException(ReturnCode.ALARM_TYPE_INTERVAL_ADD_SAME);
        }
    }

    @Override
    public void deleteAlarmTypeIntervals(List<Long> ids) {
        commonEdit(ids, alarmSourceMapper::deleteAlarmTypeIntervals);
    }

    @Override
    public void updateTypeIntervals(List<AlarmTypeInterval> list) {
        commonEdit(list, alarmSourceMapper::updateTypeIntervals);
    }

    /**
     * Shared by insert, update and delete of intervals. A null or empty list returns without
     * touching the database or ADS; otherwise the mapper call runs and the full interval list is
     * resent.
     */
    private <E> void commonEdit(List<E> list, Consumer<List<E>> consumer) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        consumer.accept(list);
        notifyAdsAlarmInterval();
    }

    /**
     * Resends every interval, not just the changed ones, to the ADS service registered for the
     * current video server code. If no such service is registered, nothing is sent.
     */
    @Override
    public void notifyAdsAlarmInterval() {
        PageBean<AlarmTypeInterval> pageBean = getPageAlarmTypeIntervals(new AlarmTypeIntervalPage());
        List<AlarmTypeInterval> data = pageBean.getPageData();
        HttpService service = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.ADS.getType(), HotDataConsts.CURRENT_VIDEO_CODE);
        if (service == null) {
            return;
        }
        List<AddAlarmTypeInterval> params;
        // With no intervals left, an empty list is still sent, so ADS learns that the last
        // interval was removed.
        if (CollectionUtils.isEmpty(data)) {
            params = new ArrayList<>(0);
        } else {
            params = data.stream().map(t -> {
                AddAlarmTypeInterval i = new AddAlarmTypeInterval();
                i.setAlarmType(valueToInteger(t.getAlarmType(), 0));
                i.setAlarmTimeInterval(t.getIntervalTime());
                return i;
            }).collect(Collectors.toList());
        }
        service.sendRequest(Cms2ServiceMessageEnum.ADS_ADD_AND_UPDATE_ALARMSTORM.getName(), params);
    }

    @Override
    public List<String> getAlarmPlanConfigByAlarmType(String type) {
        return alarmSourceMapper.getAlarmPlanConfigByAlarmType(type);
    }

    /**
     * Builds the alarm-type selection tree for the current request locale: event source type, then
     * group, then alarm types. Static types come from the name map; dynamic ones come from each
     * family's database tables.
     */
    @Override
    public List<AlarmTypeSourceInfo> getAlarmTypes() {

        // Makes the type maps match the current product flag before they are copied.
        initAlarmTypeGroup();
        // 后续要删除元素，故需要拷贝
        Map<String, Set<String>> alarmTypeGroupMapTemp = new HashMap<>(alarmTypeGroupMap);

        // 如果没有节能，就删掉能耗的告警类型
        if (!subsystemService.isDeployed(SubsystemEnum.ENERGY)) {
            alarmTypeGroupMapTemp.remove(AlarmSourceType.CHECK_TEMPERATURE.getType());
        }
        // RequestContextHolder must hold a request context here, because its locale drives every
        // name below.
        Locale locale = RequestContextHolder.getRequestContext().getLocale();

        // Creates one empty group for each available group type; the two blocks below fill them.
        Map<String, AlarmTypeGroupInfo> groupMap = getModuleAlarmTypes(alarmTypeGroupMapTemp, locale);

        if (!groupMap.isEmpty()) {
            groupMap.forEach((k, v) -> {
                Set<String> types = alarmTypeGroupMapTemp.get(k);
                if (CollectionUtils.isNotEmpty(types)) {
                    List<AlarmTypeInfo> at = v.getAlarmTypes();
                    types.forEach(t -> {
                        // Codes with no dictionary name are skipped, so a group can stay empty.
                        String alarmType = alarmTypeNameMap.get(t);
                        if (StringUtils.isNotEmpty(alarmType)) {
                            at.add(new AlarmTypeInfo(t, ResourceBundleUtil.get(alarmType, locale)));
                        }
                    });
                }
            });

            // Each fill method does nothing when its group is absent from groupMap, for example
            // when the product flag leaves that group out.
            fillAlarmInputDatabaseAlarmTypes(groupMap.get(AlarmSourceType.CUSTOM_ALARM_IN.getType()), locale);
            fillFaceRepositoryAlarmTypes(groupMap.get(AlarmSourceType.FACE_REPOSITORY.getType()), locale);
            fillVehicleDatabaseAlarmTypes(groupMap.get(AlarmSourceType.VEHICLE_DATABASE.getType()), locale);
            fillSoftTriggerDatabaseAlarmTypes(groupMap.get(AlarmSourceType.SOFT_TRIGGER.getType()), locale);
            fillCombinationDatabaseAlarmTypes(groupMap.get(AlarmSourceType.COMBINATION_EVENT.getType()), locale);
            fillCustomAlarmTypes(groupMap.get(AlarmSourceType.ALARM_EVENT_CUSTOM_EXTENDED.getType()), locale);
        }

        return fillAlarmTypes(groupMap, locale);
    }

    /**
     * Walks AlarmEventSourceType in declaration order and attaches the groups found in groupMap.
     * An event source type is listed only if at least one of its group types is a key of groupMap.
     * Eco bridges are then appended as extra top-level entries.
     */
    private List<AlarmTypeSourceInfo> fillAlarmTypes(Map<String, AlarmTypeGroupInfo> groupMap, Locale locale) {
        AlarmEventSourceType[] alarmEventSourceTypes = AlarmEventSourceType.values();
        List<AlarmTypeSourceInfo> results = new ArrayList<>(alarmEventSourceTypes.length);
        for (AlarmEventSourceType eventSourceType : alarmEventSourceTypes) {
            boolean isShow = false;
            AlarmTypeSourceInfo sourceInfo = new AlarmTypeSourceInfo(String.valueOf(eventSourceType.getIndex()),
                    ResourceBundleUtil.get(eventSourceType.getI18n(), locale),
                    new ArrayList<>(eventSourceType.getTypes().length));
            List<AlarmTypeGroupInfo> groups = sourceInfo.getGroups();
            for (AlarmSourceType type : eventSourceType.getTypes()) {
                if (groupMap.containsKey(type.getType())) {
                    AlarmTypeGroupInfo alarmTypeGroupInfo = groupMap.get(type.getType());
                    if (alarmTypeGroupInfo != null) {

                        // Removes types listed by AlarmForwardEnum.closeAlarms(); every alarm type
                        // id must parse as an integer here.
                        List<AlarmTypeInfo> alarmTypeInfos = alarmTypeGroupInfo.getAlarmTypes()
                                .stream()
                                .filter(it -> !AlarmForwardEnum.closeAlarms()
                                        .contains(Integer.valueOf(it.getAlarmTypeId())))
                                .collect(Collectors.toList());

                        // When filtering would empty a group, the group keeps its unfiltered list.
                        // Example: a group holding only closed types A and B still shows A and B,
                        // while a group holding A and an open type C shows only C.
                        if (CollectionUtils.isNotEmpty(alarmTypeInfos)) {
                            // 过滤废弃的告警选项
                            alarmTypeGroupInfo.setAlarmTypes(alarmTypeInfos);
                        }
                        groups.add(alarmTypeGroupInfo);
                    }
                    // Set even when the stored group value is null, so the event source type can
                    // appear with fewer groups than it has keys.
                    isShow = true;
                }
            }
            if (isShow) {
                results.add(sourceInfo);
            }
        }

        fillEcoDatabaseAlarmTypes(results, locale);
        // Clears the caller's map; getAlarmTypes passes a freshly built map that it does not use
        // afterwards.
        groupMap.clear();
        return results;
    }

    /**
     * 填充车辆告警类型
     */
    private void fillVehicleDatabaseAlarmTypes(AlarmTypeGroupInfo carGroupGroupInfo, Locale locale) {
        // Adds the unlicensed-car type first. It then adds one type per car group, with an id
        // built from ALARM_CAR_GROUP_START and the group's survey type and a name resolved from
        // the group name as an i18n key.
        if (carGroupGroupInfo != null) {
            List<AlarmTypeInfo> carGroupAlarmTypes = carGroupGroupInfo.getAlarmTypes();
            carGroupAlarmTypes.add(new AlarmTypeInfo(
                    String.valueOf(AlarmType.UNLICENSED_CAR_ALARM.getType()),
                    ResourceBundleUtil.get("dict.alarm.type.channel.cargroup.unlicensedcar", locale)));
            List<CarGroup> carGroups = alarmSourceMapper.getAllCarGroups();
            if (CollectionUtils.isNotEmpty(carGroups)) {
                int start = AlarmType.ALARM_CAR_GROUP_START.getType();
                carGroups.forEach(t -> carGroupAlarmTypes
                        .add(new AlarmTypeInfo(start + t.getSurveyType() + "", ResourceBundleUtil.get(t.getGroupName(), locale))));
            }
        }
    }

    /**
     * 填充人脸告警类型
     */
    private void fillFaceRepositoryAlarmTypes(AlarmTypeGroupInfo faceAlarmTypeGroupInfo, Locale locale) {
        // Adds the stranger type first, then one type per face repository. Each has id
        // ALARM_FACE_REPOSITORY_MATCHED plus the repository id, and its name is the repository's
        // stored name, not localized.
        if (faceAlarmTypeGroupInfo != null) {
            List<AlarmTypeInfo> faceAlarmTypes = faceAlarmTypeGroupInfo.getAlarmTypes();
            faceAlarmTypes.add(new AlarmTypeInfo(
                    String.valueOf(AlarmType.ALARM_FACE_PERSON_TYPE.getType()),
                    ResourceBundleUtil.get("dict.alarm.type.event.stranger", locale)));
            List<FaceRepositoryBean> faceRepositories = dictionaryService.getAllFaceRepository();
            if (CollectionUtils.isNotEmpty(faceRepositories)) {
                int start = AlarmType.ALARM_FACE_REPOSITORY_MATCHED.getType();
                faceRepositories
                        .forEach(t -> faceAlarmTypes.add(new AlarmTypeInfo(start + t.getId() + "", t.getName())));
            }
        }
    }

    /**
     * 先把该模块下有告警事件的告警类型放入，后面会填充具体模块的告警信息
     */
    private Map<String, AlarmTypeGroupInfo> getModuleAlarmTypes(Map<String, Set<String>> alarmTypeGroupMap, Locale locale) {
        // Returns a group entry with an empty, presized type list for every group type that maps
        // to an available AlarmSourceType. Unavailable group types are dropped here and never
        // reach the tree.
        AlarmSourceType[] values = AlarmSourceType.values();
        Map<String, AlarmTypeGroupInfo> groupMap = new HashMap<>(values.length);
        Map<String, AlarmSourceType> sourceTypes = Stream.of(values)
                .filter(AlarmSourceType::available)
                .collect(Collectors.toMap(AlarmSourceType::getType, t -> t));

        alarmTypeGroupMap.forEach((k, v) -> {
            AlarmSourceType group = sourceTypes.get(k);
            if (group != null) {
                String groupName = ResourceBundleUtil.get(group.getI18n(), locale);

                groupMap.put(k, new AlarmTypeGroupInfo(k, groupName,
                        new ArrayList<>(CollectionUtils.isNotEmpty(v) ? v.size() : 0)));
            }
        });
        sourceTypes.clear();
        return groupMap;
    }

    /**
     * 人脸告警事件名称特殊处理
     */
    private void handleFacePersonAlarm(List<com.lanlavo.admin.biz.alarm.bean.AlarmSourceType> alarmSourceTypes) {
        // Alarm types from ALARM_FACE_REPOSITORY_MATCHED up to but not including
        // ALARM_FACE_PERSON_TYPE are repository matches; subtracting the range start gives the
        // repository id. Example: with start S, type S+12 maps to repository 12 and takes that
        // repository's name.
        Map<String, String> typeName = new HashMap<>();
        List<Long> face = alarmSourceTypes
                .stream()
                .filter(t -> Integer.valueOf(t.getAlarmType()) >= AlarmType.ALARM_FACE_REPOSITORY_MATCHED.getType()
                        && Integer.valueOf(t.getAlarmType()) < AlarmType.ALARM_FACE_PERSON_TYPE.getType())
                .map(t -> Long.valueOf(t.getAlarmType()) - AlarmType.ALARM_FACE_REPOSITORY_MATCHED.getType())
                .collect(Collectors.toList());

        if (!face.isEmpty()) {
            List<FaceRepositoryBean> faceRepositoryBeans = faceRepositoryMapper.findByIds(face);
            faceRepositoryBeans
                    .forEach(t -> {
                        String s = typeName.put(String.valueOf(AlarmType.ALARM_FACE_REPOSITORY_MATCHED.getType() + t.getId()), t.getName());

                    });
        }

        // Stranger and not-mask names are localized for the current request. Types not in typeName
        // keep the name the query returned.
        typeName.put(String.valueOf(AlarmType.ALARM_FACE_PERSON_TYPE.getType()),
                ResourceBundleUtil.get("dict.alarm.type.event.stranger", currentLocale()));
        typeName.put(String.valueOf(AlarmType.ALARM_FACE_PERSON_NOTMASK.getType()),
                ResourceBundleUtil.get("dict.alarm.type.event.notmask", currentLocale()));
        alarmSourceTypes.forEach(t -> {
            if (typeName.containsKey(t.getAlarmType())) {
                t.setAlarmTypeName(typeName.get(t.getAlarmType()));
            }
        });
    }

    /**
     * Writes one link config and its targets for a single source, as on the update path. The
     * mapper is chosen by the config's class, and an unknown class writes nothing.
     */
    @Override
    public void saveLinkConfig(AlarmLinkConfig alarmLinkConfig) {
        AlarmLinkConfigMapper linkConfigMapper = linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(alarmLinkConfig.getClass()));
        if (Objects.nonNull(linkConfigMapper)) {
            // When a source id is set, any existing config and targets of the same link kind for
            // that source are removed first, so saving twice replaces rather than duplicates.
            if (Objects.nonNull(alarmLinkConfig.getSourceId())) {
                // 删除原有的告警联动配置以及其联动终端
                deleteAlarmLinkConfigBySourceId(linkConfigMapper, alarmLinkConfig.getSourceId());
            }
            // Wall configs get their video plans through the update variant of handleVideoPlan
            // before the config row is written, so the plan ids it assigns are stored with the
            // config and targets.
            if (linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(AlarmLinkWallConfig.class)).equals(linkConfigMapper)) {
                handleVideoPlan((AlarmLinkWallConfig) alarmLinkConfig);
            }

            linkConfigMapper.insertConfig(alarmLinkConfig);
            if (!CollectionUtils.isEmpty(alarmLinkConfig.getTargets())) {
                // Runs after insertConfig so the config id set by the insert can be copied into
                // each target's link id.
                alarmLinkConfig.setLinkIdToTargets();
                linkConfigMapper.insertTargets(alarmLinkConfig.getTargets());
            }
        }
    }

    /**
     * A null mapper is ignored. Wall mappers also remove the video plans linked to the plan, and
     * targets are always deleted before configs.
     */
    public void deleteAlarmLinkConfigByPlanId(AlarmLinkConfigMapper alarmLinkConfigMapper, long planId) {
        if (alarmLinkConfigMapper == null) {
            return;
        }
        if (linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(AlarmLinkWallConfig.class)).equals(alarmLinkConfigMapper)) {
            AlarmLinkWallMapper linkWallMapper = (AlarmLinkWallMapper) alarmLinkConfigMapper;
            linkWallMapper.deleteVideoPlanByPlanId(planId);
        }
        alarmLinkConfigMapper.deleteTargetByPlanId(planId);
        alarmLinkConfigMapper.deleteConfigByPlanId(planId);
    }

    /**
     * Same order as the plan-id variant, but scoped to one source: wall video plans, then targets,
     * then the config.
     */
    public void deleteAlarmLinkConfigBySourceId(AlarmLinkConfigMapper alarmLinkConfigMapper, long sourceId) {
        if (alarmLinkConfigMapper == null) {
            return;
        }
        if (linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(AlarmLinkWallConfig.class)).equals(alarmLinkConfigMapper)) {
            AlarmLinkWallMapper linkWallMapper = (AlarmLinkWallMapper) alarmLinkConfigMapper;
            linkWallMapper.deleteVideoPlanBySourceId(sourceId);
        }
        alarmLinkConfigMapper.deleteTargetBySourceId(sourceId);
        alarmLinkConfigMapper.deleteConfigBySourceId(sourceId);
    }

    /**
     * Removes every link kind for the plan and then the plan's sources, all in one transaction.
     */
    @Transactional
    @Override
    public void delAllLinkByPlanId(Long planId) {
        linkMap.values().forEach(t -> deleteAlarmLinkConfigByPlanId(t, planId));
        alarmSourceMapper.deleteSourceByPlanId(planId);
    }

    /**
     * Removes every link kind for one source but leaves the source row in place.
     */
    @Transactional
    @Override
    public void delAllLinkBySourceId(Long sourceId) {
        linkMap.values().forEach(t -> deleteAlarmLinkConfigBySourceId(t, sourceId));
    }

    /**
     * 根据方案名称获取方案总数
     *
     * @param planName
     * @return Long
     */
    @Override
    public Long getTotalCountByPlanName(String planName, Long id) {
        // A null count from the mapper is returned as 0.
        Long planCnt = alarmPlanMapper.getTotalCountByPlanName(planName, id);
        return planCnt == null ? 0L : planCnt;

    }

    @Override
    public List<AlarmPlan> findAlarmPlansByNodeCodes(List<String> nodeCodes) {
        List<AlarmPlan> alarmPlans = alarmPlanMapper.findAlarmPlansByNodeCodes(nodeCodes);
        if (CollectionUtils.isEmpty(alarmPlans)) {
            return alarmPlans;
        }
        // Plans without sources are returned without link configs.
        alarmPlans.forEach(this::setLinkConfigs);

        return alarmPlans;
    }

    /**
     * Link configs are read from the first source only. insertAlarmPlans gives every source of a
     * plan a clone of the same configs, so one source stands for all of them.
     */
    @Override
    public void setLinkConfigs(AlarmPlan alarmPlan) {
        if (CollectionUtils.isEmpty(alarmPlan.getAlarmSources())) {
            return;
        }
        AlarmSource source = alarmPlan.getAlarmSources().get(0);
        alarmPlan.setAlarmLinkAccess((AlarmLinkAccessConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.ACCESS, source.getId()));
        alarmPlan.setAlarmLinkNotice((AlarmLinkNoticeConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.NOTICE, source.getId()));
        alarmPlan.setAlarmLinkOutput((AlarmLinkOutputConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.OUTPUT, source.getId()));
        alarmPlan.setAlarmLinkPTZ((AlarmLinkPTZConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.PTZ, source.getId()));
        alarmPlan.setAlarmLinkRecords((AlarmLinkRecordConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.RECORD, source.getId()));
        // Fills login names on user targets and drops targets whose user no longer exists.
        alarmPlan.setAlarmLinkUser(setUserLinkInfo((AlarmLinkUserConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.USER, source.getId())));
        alarmPlan.setAlarmLinkWall((AlarmLinkWallConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.WALL, source.getId()));
        alarmPlan.setAlarmLinkSnapshot((AlarmLinkSnapshotConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.SNAPSHOT, source.getId()));
        alarmPlan.setAlarmLinkAudioLight((AlarmLinkAudioLightConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.AUDIOLIGHT, source.getId()));
        alarmPlan.setAlarmLinkHttpUrl((AlarmLinkHttpUrlConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.HTTPURL, source.getId()));
        alarmPlan.setAlarmLinkAudio((AlarmLinkAudioConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.AUDIO, source.getId()));

    }

    /**
     * Returns the config unchanged when it has no user targets. If none of the referenced users
     * exist, the target list becomes null; otherwise targets of missing users are removed in place
     * and the rest get their login names.
     */
    private AlarmLinkUserConfig setUserLinkInfo(AlarmLinkUserConfig config) {
        if (config == null || CollectionUtils.isEmpty(config.getAlarmLinkUserTGTs())) {
            return config;
        }
        List<Long> userIds = config.getAlarmLinkUserTGTs().stream()
                .map(AlarmLinkUserTarget::getUserId)
                .collect(Collectors.toList());
        List<User> users = userMapper.getUsersByIds(userIds);
        if (CollectionUtils.isEmpty(users)) {
            config.setAlarmLinkUserTGTs(null);
        } else {
            Map<Long, String> userNameMap = users.stream().collect(Collectors.toMap(User::getId, User::getLoginName));
            Iterator<AlarmLinkUserTarget> iterator = config.getAlarmLinkUserTGTs().iterator();
            while (iterator.hasNext()) {
                AlarmLinkUserTarget target = iterator.next();
                String userName;
                // Example: targets for users 1, 2 and 3 with only users 1 and 3 found keep two
                // targets, each named with its login name; target 2 is removed through the
                // iterator.
                if ((userName = userNameMap.get(target.getUserId())) != null) {
                    target.setUsername(userName);
                } else {
                    iterator.remove();
                }

            }
        }
        return config;
    }

    @Override
    public AlarmPlan findAlarmPlanWithLinksById(Long planId) {
        AlarmPlan alarmPlan = alarmPlanMapper.findAlarmPlanWithSourceByPlanId(planId);
        if (alarmPlan == null) {
            return null;
        }
        setLinkConfigs(alarmPlan);
        return alarmPlan;
    }

    /**
     * Builds the detailed view of one plan. It asserts the plan exists and has sources
     * (IllegalArgumentException otherwise), parses each source's JSON config, resolves localized
     * vehicle group names, and sets a display name on each source.
     */
    public AlarmPlan findAlarmPlanWithLinksByPlanId(long planId){
        AlarmPlan alarmPlan = findAlarmPlanWithLinksById(planId);
        Assert.notNull(alarmPlan,"alarm plan is not exist!");
        Assert.notEmpty(alarmPlan.getAlarmSources(),"alarm sources is not exist!");
        List<AlarmSource> alarmSources = alarmPlan.getAlarmSources();

        for (AlarmSource source : alarmSources) {
            if (StringUtils.isNotEmpty(source.getConfig())) {
                AlarmSourceConfig config = JsonToObjectConvert.getInstance().convert(source.getConfig(), AlarmSourceConfig.class);
                source.setAlarmSourceConfig(config);

                Map<String, List<AlarmVehicleGroup>> alarmVehicleGroupMap = new HashMap<>();
                // Vehicle groups are stored under fixed keys: entrance_unread for the general list
                // and entrance_parking_overtime for the parking-overtime list. A key is absent
                // when its list is empty.
                if (CollectionUtils.isNotEmpty(config.getVehicleGroup())) {
                    List<AlarmVehicleGroup> alarmVehicleGroups = alarmSourceMapper.findVehicleGroupName(config.getVehicleGroup());
                    if (CollectionUtils.isNotEmpty(alarmVehicleGroups)) {
                        alarmVehicleGroups.forEach(alarmVehicleGroup -> alarmVehicleGroup.setGroupName(ResourceBundleUtil
                                .messageFormat(alarmVehicleGroup.getGroupName(), currentLocale())));
                    }
                    alarmVehicleGroupMap.put("entrance_unread", alarmVehicleGroups);
                }

                if (CollectionUtils.isNotEmpty(config.getParkingOverVehicleGroup())) {
                    List<AlarmVehicleGroup> alarmParkingOverVehicleGroups = alarmSourceMapper.findVehicleGroupName(config.getParkingOverVehicleGroup());
                    if (CollectionUtils.isNotEmpty(alarmParkingOverVehicleGroups)) {
                        alarmParkingOverVehicleGroups.forEach(alarmVehicleGroup -> alarmVehicleGroup.setGroupName(ResourceBundleUtil
                                .messageFormat(alarmVehicleGroup.getGroupName(), currentLocale())));
                    }
                    alarmVehicleGroupMap.put("entrance_parking_overtime",alarmParkingOverVehicleGroups);
                }
                source.setAlarmVehicleGroups(alarmVehicleGroupMap);
            }

            String key = source.getAlarmType() + "@" + source.getNodeCode();
            // Names are resolved one source at a time, with the device name prefixed for channels.
            // A source with no known name gets an empty string.
            Map<String, String> nodeCodeNameMap = getNodeCodeNames(Arrays.asList(key),true);
            String nodeName = nodeCodeNameMap.get(key) != null ? nodeCodeNameMap.get(key):"";

            source.setNodeName(nodeName);
        }
        return alarmPlan;
    }

    @Override
    public List<AlarmSource> findAlarmSourcesByPlanId(long planId){
        return alarmSourceMapper.findAlarmSourcesByPlanId(planId);
    }

    @Override
    public List<AlarmSource> findSourcesByPlanIds(List<Long> planIds) {
        return alarmSourceMapper.findSourceByPlanIds(planIds);
    }

    /**
     * Adds a plan and its sources in one transaction and returns a new session id, which the
     * caller must pass to updatePlanWallXmlInfo to finish wall video plans. When the plan id has
     * no row yet, the plan is inserted; otherwise the sources are added to the existing plan.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public String insertAlarmPlans(AlarmPlan alarmPlan, boolean ifGenerateAlarmLog){
        List<AlarmSource> alarmSources = alarmPlan.getAlarmSources();
        
        // Clears the local plan cache for every alarmType@nodeCode key of the incoming sources
        // before anything is written.
        String[] localKey = alarmSources.stream().map(alarmSource -> alarmSource.getAlarmType() + "@" + alarmSource.getNodeCode()).toArray(String[]::new);
        alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.PLAN_INFO,localKey);
        alarmPlanPropertyService.alarmTypeAtNodeCodeCacheEvict(alarmPlan);

        
        // Collects the duplicate-guard keys written by every segment, so the finally block can
        // delete them.
        ConcurrentHashMap<String, Object> maps = new ConcurrentHashMap<>();
        String session = UUID.randomUUID().toString();
        try {
            List<AlarmPlan> dbAlarmPlans = alarmPlanMapper.findByIds(Collections.singletonList(alarmPlan.getId()));
            if (CollectionUtils.isEmpty(dbAlarmPlans)) {
                alarmPlanMapper.insert(alarmPlan);
            }
            // Sources are split by segmentService.segmentProcessList with 200 as the segment
            // argument. Each sublist runs the private insertAlarmPlans with its own duplicate
            // checks and lock.
            segmentService.segmentProcessList(alarmPlan.getAlarmSources(),alarmSources.size(),200, t -> insertAlarmPlans(alarmPlan,t,maps,session));

            if (ifGenerateAlarmLog && !CollectionUtils.isEmpty(alarmSources))
                generateAlarmLog(Collections.singletonList(alarmPlan),LogContentEnum.DEVICE_ALARM_PLAN_ADD, OperateResultEnum.SUCCESS);
        }catch (Exception e){
            // On failure, the wall video plans recorded for this session are dropped, so
            // updatePlanWallXmlInfo finds nothing for it. The exception is rethrown so the
            // transaction rolls back.
            wallVideoPlans.remove(session);
            throw e;
        }finally {
            // The guard keys are deleted on success and on failure alike. If this block never
            // runs, the 60-second expiry set per segment still removes them.
            if (!maps.isEmpty()){
                baseCache.hashDelete(CacheName.ALARM_INFO_ADD_REPEAT.getName(), maps.values());
                maps.clear();
            }
        }

        // The first source's type decides the notifications below, so every source of one call is
        // expected to share an alarm type.
        int alarmType = Integer.parseInt(alarmSources.get(0).getAlarmType());
        // Combination types and non-custom types are sent to ADS as time templates. Combination
        // plans are also broadcast so cluster nodes learn the combination node codes, joined with
        // commas.
        if(AlarmTypeUnit.isCombinationAlarm(alarmType) || !AlarmTypeUnit.isCustomAlarm(alarmType)){
            addNotifyToADS(buildPlansToAlarmPeriods(alarmPlan),false);

            if (AlarmTypeUnit.isCombinationAlarm(alarmType)) {

                clusterMessageProducer.sendMsg(MessageMethodEnum.INSERT_PLAN_BY_COMBINATION_SOURCEIDS, StringUtil.listToString(alarmSources.stream().map(AlarmSource::getNodeCode).collect(Collectors.toList()), ",".charAt(0)));
            }

        }
        // Work-clothes detection plans also ask DMS to enable that event on each channel.
        if(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType() == alarmType){
            List<String> channelIds = alarmSources.stream().map(AlarmSource::getNodeCode).collect(Collectors.toList());
            notifyEventPlanToDMS(channelIds, AlarmConstants.NOTIFY_TYPE_ADD, AlarmConstants.WORK_CLOTHES_DETECTION_CODE);
        }
        return session;
    }

    /**
     * Sends one EventAlarmTypeRequest listing every channel to every registered DMS service,
     * logging and skipping null entries. Nothing is sent when the channel list is empty or no DMS
     * service is registered.
     */
    @Override
    public void notifyEventPlanToDMS(Collection<String> channelIds, Integer notifyType, Integer alarmType) {
        //通知dms设置
        if (CollectionUtils.isEmpty(channelIds)) {
            return ;
        }
        List<HttpService> services = ServiceContainer.getInstance().getService(ServiceType.DMS.getType());
        if (CollectionUtils.isEmpty(services)) {
            logger.error("add workClothesDetectionPlan failure, dms services is null");
            return ;
        }
        EventAlarmTypeRequest request = new EventAlarmTypeRequest();
        request.setNotifyType(notifyType);
        List<EventAlarmTypeInfo> typeList = new ArrayList<>();
        for (String channelId : channelIds) {
            // Channel ids are split on '$': part 0 is the device code and part 3 the channel
            // sequence, so "D7$1$0$4" becomes device D7, channel 4. An id with fewer than four
            // parts throws.
            String[] str = channelId.split("\\$");
            EventAlarmTypeInfo info = new EventAlarmTypeInfo();
            info.setDeviceCode(str[0]);
            info.setOpType(11);
            info.setChannelSeq(Integer.valueOf(str[3]));
            info.setAlarmType(alarmType);
            typeList.add(info);
        }
        request.setTypeList(typeList);
        for(HttpService service : services){
            if (null == service){
                logger.error("dms is offline");
                continue;
            }
            service.sendRequest(Cms2ServiceMessageEnum.DMS_NOTIFYDEVCHNALALRMTYPE.getName(), request,false);
        }
    }

    /**
     * Takes the session's plans out of the map so each session is handled once, then updates the
     * wall plan XML asynchronously on VIDEO_WALL_POOL.
     */
    @Override
    public void updatePlanWallXmlInfo(String session){
        List<VideoPlan> plans = wallVideoPlans.remove(session);
        if (CollectionUtils.isEmpty(plans))
            return;

        ThreadPoolUtils.VIDEO_WALL_POOL.execute(() -> videoPlanService.updateVideoPlanXmlInfoWhenAlarmLinkTvWall(plans));
    }
    /**
     * Inserts one segment. The segment is rejected when any nodeCode#alarmType key is in the
     * shared guard cache, cannot be locked, or already exists in the database. Otherwise it
     * inserts the sources, clones the plan's link configs for each source, writes them, and
     * registers the keys in the guard cache. Always returns null.
     */
    private String  insertAlarmPlans(AlarmPlan alarmPlan, List<AlarmSource> alarmSources,ConcurrentHashMap<String, Object> maps,String session){
        boolean batchLock = false;
        try {
            List<String> keys = new ArrayList<>(alarmSources.size());
            HashMap<String, Object> keyMaps = new HashMap<>(alarmSources.size());
            alarmSources.forEach(s -> {
                // The guard cache, the lock and the count query all use nodeCode#alarmType, unlike
                // the alarmType@nodeCode keys used for caches and names.
                String k = s.getNodeCode() + '#' + s.getAlarmType();
                keys.add(k);
                keyMaps.put(k,k);
            });

            // The guard cache holds keys written by other inserts within the last 60 seconds; any
            // non-null value means a concurrent or recent insert used the same node and type.
            List<Object> objects = baseCache.hashMultiGet(CacheName.ALARM_INFO_ADD_REPEAT.getName(), keys);
            if (CollectionUtils.isNotEmpty(objects)
                    && objects.stream().anyMatch(Objects::nonNull))
                throw new BusinessException(ReturnCode.ALARM_SOURCE_ADD_SAME_PALN);
            // The lock covers every key of the segment together; if it cannot be taken, the
            // segment fails with the duplicate error.
            batchLock = DistributeLockUtils.batchLock(keys.toArray(new String[0]));

            if (!batchLock)
                throw new BusinessException(ReturnCode.ALARM_SOURCE_ADD_SAME_PALN);

            // Final check against stored sources, made while holding the lock on these keys.
            boolean exist = alarmSourceMapper.findCountByNodeCodesAndAlarmTypes(keys) > 0L;
            if (exist)
                throw new BusinessException(ReturnCode.ALARM_SOURCE_ADD_SAME_PALN);

            alarmSources.forEach(s -> s.setPlanId(alarmPlan.getId()));
            // The code below reads each source's id, as assigned by this batch insert, for its
            // link configs.
            alarmSourceMapper.batchInsert(alarmSources);

            // One list per link config class; each source adds one clone for every non-null link
            // config of the plan. Example: 3 sources and a plan with notice and record configs
            // give two lists of 3 clones each, while the other nine lists stay empty.
            Map<Class, List<AlarmLinkConfig>> map = new HashMap<>(11);
            Collections.singletonList(alarmPlan)
                    .forEach(p -> {
                        Long planId = p.getId();
                        alarmSources.forEach(s -> {
                            Long sourceId = s.getId();
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.ACCESS.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkAccess);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.NOTICE.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkNotice);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.OUTPUT.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkOutput);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.PTZ.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkPTZ);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.RECORD.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkRecords);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.USER.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkUser);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.WALL.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkWall);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.SNAPSHOT.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkSnapshot);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.AUDIOLIGHT.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkAudioLight);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.HTTPURL.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkHttpUrl);
                            fillPlanInfo(sourceId, planId, map.computeIfAbsent(AlarmLinkMaperEnum.AUDIO.getConfig(), k -> new ArrayList<>()), p::getAlarmLinkAudio);
                        });
                    });

            // handle the alarm notice link configs
            map.get(AlarmLinkMaperEnum.NOTICE.getConfig()).forEach(t -> handleLinkNoticeConfig((AlarmLinkNoticeConfig) t));

            // Empty lists are skipped inside batchInsertLinkConfig; the session lets wall configs
            // record their new video plans.
            map.values().forEach(t -> batchInsertLinkConfig(t,session));
            maps.putAll(keyMaps);
            // The guard keys are written only after every row of the segment is inserted.
            baseCache.hashMultiSet(CacheName.ALARM_INFO_ADD_REPEAT.getName(), keyMaps);
            // The expiry is set on the whole guard hash, so each segment restarts the 60-second
            // timer for every key in it.
            baseCache.expire(CacheName.ALARM_INFO_ADD_REPEAT.getName(), 60L, TimeUnit.SECONDS);
            try {
                // Custom alarm types in the 13000000–13999999 range trigger a DMS resubscription
                // for their node codes. A failure here is logged and does not undo the insert.
                List<String> nodeCodes = alarmSources.stream().filter(alarmSource -> Long.valueOf(alarmSource.getAlarmType()) >= MIN_CUSTOM_ALARM_TYPE && Long.valueOf(alarmSource.getAlarmType()) <= MAX_CUSTOM_ALARM_TYPE).map(source -> source.getNodeCode()).distinct().collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(nodeCodes)) {
                    notifyDMS(nodeCodes,null,1);
                }
            } catch (Exception e) {
                logger.error("Add custom alarm type send error :", e);
            }
            map.clear();
            keyMaps.clear();
        } finally {                    
            // The distributed lock is released only when this segment acquired it.
            if (batchLock)
                DistributeLockUtils.unlock();
        }
        return null;
    }

    /**
     * Rebuilds the transparent-channel alarm subscription for the devices behind the node codes
     * from stored rows and sends it to each device's DMS service. Type 1 sends what is stored.
     * Type 2 with alarm type ids first marks rows matching those types and channels with flag -1
     * so they are left out. With no stored rows, a cancel is sent for the first device instead.
     */
    private void notifyDMS(List<String> nodeCodes, List<Integer> alarmTypeIds, Integer type) {
        List<String> devIds = nodeCodes.stream().map(nodeCode -> ChannelIdUtils.getDeviceCode(nodeCode)).distinct().collect(Collectors.toList());
        // Channel sequences from all node codes are pooled, so type and channel are matched
        // independently. Example: types {A} with channels {1, 2} exclude rows (A, 1) and (A, 2) on
        // every listed device.
        List<Integer> channelSeqList = nodeCodes.stream().map(nodeCode -> ChannelIdUtils.getChannelSeq(nodeCode)).distinct().collect(Collectors.toList());
        List<TranparenceDms> alarmInfoList = alarmSourceMapper.getAlarmTranparenceInfo(devIds);
        Map<Boolean, List<TranparenceDms>> infoMap = new HashMap<>();
        // Rows are split by subscribePicture: "0" rows use the flat AlarmCodes format and "1" rows
        // the per-channel format. Rows with any other value are sent in neither.
        infoMap.put(false, alarmInfoList.stream().filter(u -> Objects.equals("0", u.getSubscribePicture())).collect(Collectors.toList()));
        infoMap.put(true, alarmInfoList.stream().filter(u -> Objects.equals("1", u.getSubscribePicture())).collect(Collectors.toList()));
        if (type.equals(2) && CollectionUtils.isNotEmpty(alarmTypeIds)) {
            alarmInfoList.forEach(tranparenceDms -> {
                if (alarmTypeIds.contains(tranparenceDms.getAlarmType()) && channelSeqList.contains(tranparenceDms.getChannelSeq())) {
                    tranparenceDms.setFlag(-1);
                }
            });
        }
        if (CollectionUtils.isNotEmpty(alarmInfoList)) {
            List<Map> params = new ArrayList<>();
            infoMap.forEach((k, v) -> {
                // One parameter map per device and format, so a device with rows of both kinds
                // gets two messages.
                List<String> distinctIds = v.stream().map(i -> i.getDevId()).distinct().collect(Collectors.toList());
                distinctIds.forEach(id -> {
                    Map<String, Object> mp1 = new HashMap<>();
                    List<Object> alarmCodes = new ArrayList<>();
                    List<Object> channelListInfo = new ArrayList<>();
                    mp1.put("DevID", id);
                    mp1.put("bSubConnFirst", k);
                    if (k) {
                        channelListInfo = getInfoGroupByChannelSeq(v.stream().filter(i -> i.getDevId().equals(id)).collect(Collectors.toList()));
                        mp1.put("channelListInfo", channelListInfo);
                    } else {
                        // In the flat format each row not flagged -1 adds an [alarmCode,
                        // alarmType] pair, and the pairs are then de-duplicated by list equality.
                        v.forEach(alarm -> {
                            if (alarm.getDevId().equals(id)) {
                                if (alarm.getFlag() != -1) {
                                    List<Object> a = new ArrayList<>();
                                    a.add(alarm.getAlarmCode());
                                    a.add(alarm.getAlarmType());
                                    alarmCodes.add(a);
                                }
                            }
                        });
                        mp1.put("AlarmCodes", CollectionUtils.isNotEmpty(alarmCodes) ? alarmCodes.stream().distinct().collect(Collectors.toList()) : alarmCodes);
                    }
                    params.add(mp1);
                });
            });

            // Message ids count from 0 across all messages of this call.
            for (int i = 0; i < params.size(); i++) {
                GeneralTransportAlarm generalTransportAlarm = new GeneralTransportAlarm();
                generalTransportAlarm.setId(i);
                generalTransportAlarm.setMethod(Cms2ServiceMessageEnum.DMS_GENERAL_TRANSPORT_ALARM.getName());
                generalTransportAlarm.setParams(params.get(i));
                String deviceCode = params.get(i).get("DevID").toString();
                String convert = JsonToObjectConvert.getInstance().convert(generalTransportAlarm);
                // Devices without a DMS service are logged and skipped; the remaining devices
                // still receive their messages.
                HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), deviceCode);
                if (null == dmsService) {
                    logger.error("HttpService is null , deviceCode = " + deviceCode);
                    continue;
                }

                logger.info("transmission dms_msg bSubConnFirst: " + convert);
                HttpResult generalJsonTransport = dmsService.sendRequest("generalJsonTransport", JsonToObjectConvert.getInstance().convert(generalTransportAlarm), true);

                logger.info("subscription dms response msg: " + generalJsonTransport);
            }

        } else {
            // 取消订阅
            GeneralTransportAlarm generalTransportAlarm = new GeneralTransportAlarm();
            // Cancel path: the first device code gets two messages, reusing one message object.
            // Message 0 has an empty AlarmCodes list and bSubConnFirst false; message 1 has an
            // empty channelListInfo and bSubConnFirst true.
            boolean bSubConnFirst = false;
            for (int i = 0; i < 2; i++) {
                generalTransportAlarm.setId(i);
                generalTransportAlarm.setMethod(Cms2ServiceMessageEnum.DMS_GENERAL_TRANSPORT_ALARM.getName());
                Map<String, Object> mp = new HashMap<>();
                String deviceCode = devIds.get(0);
                mp.put("DevID", deviceCode);
                if (i == 1) {
                    bSubConnFirst = true;
                    mp.put("channelListInfo", new ArrayList<>());
                } else {
                    mp.put("AlarmCodes", new ArrayList<>());
                }
                mp.put("bSubConnFirst", bSubConnFirst);
                generalTransportAlarm.setParams(mp);
                String convert = JsonToObjectConvert.getInstance().convert(generalTransportAlarm);
                logger.info("transmission  dms_msg cancel: " + convert);
                HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), deviceCode);
                if (null == dmsService) {
                    logger.error("HttpService is null , deviceCode = " + deviceCode);
                    continue;
                }
                HttpResult generalJsonTransport = dmsService.sendRequest("generalJsonTransport", JsonToObjectConvert.getInstance().convert(generalTransportAlarm), true);
                logger.info("cancel dms response msg: " + generalJsonTransport);
            }

        }
    }

	/**
	 * Builds the per-channel format: one map per channel sequence with "Channel" and
	 * "AlarmCodesAI", the latter a list of [alarmCode, alarmType] pairs. Rows flagged -1 are
	 * skipped, but their channel still appears, possibly with an empty list. Example: rows (ch 1,
	 * c1, t1) and (ch 1, c2, t2, flagged) give [{Channel:1, AlarmCodesAI:[[c1,t1]]}].
	 */
	private List<Object> getInfoGroupByChannelSeq(List<TranparenceDms> ls) {

		Map<Integer, List<TranparenceDms>> collect = ls.stream().collect(Collectors.groupingBy(TranparenceDms::getChannelSeq));
		List<Object> ls1 = new ArrayList<>();
		Map<String, Object> mp = new HashMap<>();
		List<Object> codes = new ArrayList<>();
		List<Object> codesInfo = new ArrayList<>();
		for (Map.Entry<Integer, List<TranparenceDms>> entry : collect.entrySet()) {
			mp = new HashMap<>();
			codesInfo = new ArrayList<>();
			mp.put("Channel", entry.getKey());
			for (TranparenceDms alarm : entry.getValue()) {
				if (alarm.getFlag() == -1) {
					continue;
				}
				codes = new ArrayList<>();
				codes.add(alarm.getAlarmCode());
				codes.add(alarm.getAlarmType());
				codesInfo.add(codes);
			}
			mp.put("AlarmCodesAI", codesInfo);
			ls1.add(mp);
		}
		return ls1;
	}

	/**
	 * Adds a clone of the plan's config for one source, with fresh clones of its targets. Setting
	 * link ids and sort values later therefore never touches the plan's original objects or
	 * another source's copies. A null config adds nothing.
	 */
	private <T extends AlarmLinkConfig> void fillPlanInfo(Long sourceId, Long planId, List<AlarmLinkConfig> list, Supplier<T> s) {
		T config  = s.get();
		if (config != null) {
			AlarmLinkConfig insertConfig = (AlarmLinkConfig) config.clone();
			insertConfig.setSourceId(sourceId);
			insertConfig.setPlanId(planId);
			List<AlarmLinkTarget> targetList = new ArrayList<>();
			List<AlarmLinkTarget> alarmLinkTargets = config.getTargets();
			if (!CollectionUtils.isEmpty(alarmLinkTargets)) {
				alarmLinkTargets.forEach(t -> {
					AlarmLinkTarget target = (AlarmLinkTarget) t.clone();
					targetList.add(target);
				});
			}
			// The clone always gets a non-null target list, empty when the original had none.
			insertConfig.setTargets(targetList);
			list.add(insertConfig);
		}
	}

	/**
	 * 批量插入 Link Config 数据.
	 *
	 * @param alarmLinkConfigs
	 * 		Link Config 数据
	 *
	 * @param session
	 * 		客户端 session
	 */
	private void batchInsertLinkConfig(List<AlarmLinkConfig> alarmLinkConfigs, String session) {
		// Every config in the list must be of one class, because the first one picks the mapper.
		// The list is cleared at the end even when no mapper matches.
		if (CollectionUtils.isEmpty(alarmLinkConfigs)) {
			return;
		}
		AlarmLinkConfigMapper alarmLinkConfigMapper = linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(alarmLinkConfigs.get(0).getClass()));
		if (Objects.nonNull(alarmLinkConfigMapper)) {
			// Wall configs create and insert their video plans before the configs are written, so
			// the plan ids end up in the stored rows.
			if (linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(AlarmLinkWallConfig.class))
					.equals(alarmLinkConfigMapper)) {
				alarmLinkConfigs.forEach(c -> {
					handleVideoPlan((AlarmLinkWallConfig) c, session);
				});
			}
			// The batch insert supplies the config ids that the loop below copies into each
			// target's link id.
			alarmLinkConfigMapper.batchInsert(alarmLinkConfigs);
			List<AlarmLinkTarget> targets = new ArrayList<>();
			alarmLinkConfigs.forEach(c -> {
				List<AlarmLinkTarget> targetList = c.getTargets();
				if (CollectionUtils.isNotEmpty(targetList)) {
					for (int i = 0; i < targetList.size(); i++) {
						AlarmLinkTarget t = targetList.get(i);
						// Sort is the target's 0-based position within its own config;
						// getLinkConfigBySourceId orders targets by it on read.
						t.setSort(i);
						t.setLinkId(c.getId());
						targets.add(t);
					}
				}
			});
			if (CollectionUtils.isNotEmpty(targets)) {
				alarmLinkConfigMapper.insertTargets(targets);
				targets.clear();
			}
		}
		alarmLinkConfigs.clear();
	}

	/**
	 * 批量更新报警方案.
	 *
	 * @param alarmPlan
	 * 		传输数据
	 * @param dbAlarmSources
	 * 		数据库中的所有与 plan关联的 alarmSource
	 */
	public void batchUpdateAlarmPLan(AlarmPlan alarmPlan, List<AlarmSource> dbAlarmSources) {
		// Applies an edited plan by diffing its sources against the stored ones. The numbered
		// steps run in order, an audit log records success or failure, and any exception is
		// rethrown after logging.
		List<AlarmSource> insertAlarmSources = new ArrayList<>();
		List<AlarmSource> updateAlarmSources = new ArrayList<>();
		List<AlarmSource> deleteAlarmSources = new ArrayList<>();
		try {
			//1. 报警源分拣
			alarmSourcesdispatcher(alarmPlan.getAlarmSources(), dbAlarmSources,
					insertAlarmSources, updateAlarmSources, deleteAlarmSources);
			//2. 删除多余的报警源
			deletePartSources(deleteAlarmSources);
			// Stays empty when no incoming source matches a stored one. updateAlarmPLan then
			// returns at once, because its source list is empty too.
			List<AlarmPlan> dbAlarmlanList = new ArrayList<>();
			if (!CollectionUtils.isEmpty(updateAlarmSources)) {
				List<Long> alarmSourceIds = updateAlarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList());
				//3. 查询需要修改的报警源下的所有plan
				dbAlarmlanList = alarmPlanMapper.findAlarmPlanWithSourceBySourceIds(alarmSourceIds);
			}
			//4. 更新 plan
			alarmPlanMapper.update(alarmPlan);
			//5. 更新 dbAlarmlanList联动
			updateAlarmPLan(alarmPlan, dbAlarmlanList, dbAlarmSources, updateAlarmSources);
			//6. 插入新增的报警源
			saveAlarmPlan(alarmPlan, insertAlarmSources);
			//日志审计
			generateAlarmLog(Collections.singletonList(alarmPlan), LogContentEnum.DEVICE_ALARM_PLAN_UPDATE, OperateResultEnum.SUCCESS);
		} catch (Exception e) {
			logger.error("update alarm plan error.", e);
			//日志审计
			generateAlarmLog(Collections.singletonList(alarmPlan), LogContentEnum.DEVICE_ALARM_PLAN_UPDATE, OperateResultEnum.FAIL);
			throw e;
		}
	}

	/**
	 * 报警源分拣器.
	 *
	 * @param alarmSources
	 * 		传入参数
	 * @param dbAlarmSources
	 * 		db中的所有alarmSource
	 * @param insertAlarmSources
	 * 		插入的alarmSource
	 * @param updateAlarmSources
	 * 		更新的alarmSource
	 * @param deleteAlarmSources
	 * 		删除的alarmSource
	 */
	private void alarmSourcesdispatcher(List<AlarmSource> alarmSources, List<AlarmSource> dbAlarmSources,
			List<AlarmSource> insertAlarmSources, List<AlarmSource> updateAlarmSources,
			List<AlarmSource> deleteAlarmSources) {
		// Matches incoming sources to stored ones by node code and node type. A matched incoming
		// source takes the stored id and goes to the update list; an unmatched one goes to the
		// insert list. Stored sources that nothing matched go to the delete list. Example: stored
		// {A, B} and incoming {B, C} give update B, insert C, delete A.
		Set<String> nodeCodeAtTypeSet = new HashSet<>();
		alarmSources.forEach(alarmSource -> {
			String nodeCode = alarmSource.getNodeCode();
			String nodeType = alarmSource.getNodeType();
			boolean updateFlag = false;
			for (AlarmSource dbAlarmSource : dbAlarmSources) {
				// The first stored source with the same node code and type wins; the alarm type is
				// not compared.
				if (nodeCode.equals(dbAlarmSource.getNodeCode()) && nodeType.equals(dbAlarmSource.getNodeType())) {
					alarmSource.setId(dbAlarmSource.getId());
					updateAlarmSources.add(alarmSource);
					nodeCodeAtTypeSet.add(nodeCode + "@" + nodeType);
					updateFlag = true;
					break;
				}
			}
			if (!updateFlag) {
				insertAlarmSources.add(alarmSource);
			}
		});
		dbAlarmSources.forEach(dbAlarmSource -> {
			String nodeCode = dbAlarmSource.getNodeCode();
			String nodeType = dbAlarmSource.getNodeType();
			if (!nodeCodeAtTypeSet.contains(nodeCode + "@" + nodeType)) {
				deleteAlarmSources.add(dbAlarmSource);
			}
		});
	}

	/**
	 * 通过联动设备号和通道号获取报警源的 nodeCode.
	 *
	 * @param deviceCode
	 * 		设备号
	 * @param encoderChns
	 *            通道号
	 * @param record
	 *            Link Config type
	 * @return 数据
	 */
	@Override
	public List<String> findNodeCodeByLinkDeviceCodeAndChannelSeqs(String deviceCode, List<Integer> encoderChns,
			AlarmLinkTableEnum record) {
		// Config and target table names come from the enum, so one mapper query serves every link
		// kind.
		return alarmSourceMapper.findNodeCodeByLinkDeviceCodeAndChannelSeqs(deviceCode, encoderChns,
				record.getConfigName(), record.getTargetName());
	}

	/**
	 * 通过 nodeType 和 nodeCode 查询报警源.
	 *
	 * @param nodeType
	 * @param nodeCodes
	 * @return 报警源集
	 */
	@Override
	public List<AlarmSource> findAlarmSourceByNodeInfo(String nodeType, List<String> nodeCodes) {
		return alarmSourceMapper.findSourceByNodeCodesAndNodeType(nodeType, nodeCodes);
	}

	/**
	 * 通过方案id删除联动配置信息.
	 *
	 * @param tvPlanIds
	 */
	@Override
	public void deleteAlarmLinkWallByPlanIds(List<Long> tvPlanIds) {
		// Removes the wall configs of the plans, then their targets.
		alarmLinkWallMapper.deleteLinkWallConfigByPlanIds(tvPlanIds);
		alarmLinkWallMapper.deleteLinkWallTargetByPlanIds(tvPlanIds);
	}

	/**
	 * 批量修改布防状态.
	 *
	 * @param t
	 * 		方案id集和布防状态
	 */
	@Transactional
	@BatchCacheEvict(cacheManager = "redisCacheManager", cacheName = "alarmPlan", cacheKeyPrefix = "alarmType::",
			key = "#t.planIds", beforeProceed = AlarmPlanPropertyServiceImpl.class, evictKey = "#result.![alarmType + '@' + nodeCode]",
			findKeysMethodName = "findAlarmSourceByPlanIds")
	@Override
	public void updateAlarmSourceStatusBySourceIds(AlarmSourceStatus t) {
		// Arms or disarms whole plans. The BatchCacheEvict annotation is set up with the
		// alarmType@nodeCode keys of the plans' sources. The status column is updated, and only
		// sources whose stat actually changes are announced. Example: enabling a plan with s1 off
		// and s2 already on sends ADS an add for s1 only.
		List<AlarmSource> dbAlarmSources = null;
		List<AlarmPlan> dbAlarmPlans = null;
		try {
			//查询方案下的报警源及其时间模版
			dbAlarmSources = alarmSourceMapper.findAlarmSourceAndTimeTemplateByPlanIds(t.getPlanIds());
			// An empty result throws IllegalArgumentException, which the catch below records as a
			// failed status change.
			Assert.notEmpty(dbAlarmSources, "alarm sources is empty, sourceIds=" + t.getPlanIds());
			// Computed from rows read before updateStatusByPlanIds, so it holds the sources that
			// were off before this call.
			List<AlarmSource> inserAlarmSources = dbAlarmSources.stream().filter(s -> s.getStat().intValue() == TrueFalse.FALSE.getIntCode()).collect(Collectors.toList());
			alarmSourceMapper.updateStatusByPlanIds(t.getPlanIds(), t.getStatus());
			// 查询 planName
			dbAlarmPlans = alarmPlanMapper.findByIds(new ArrayList<>(t.getPlanIds()));
			if (t.getStatus() == TrueFalse.TRUE.getIntCode()) {
				addNotifyToADS(buildSourcesToAlarmPeriods(inserAlarmSources), false);
				// 通知插入组合报警方案
				List<AlarmSource> insertCombinations = inserAlarmSources.stream()
						.filter(s->AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(s.getAlarmType())))
						.collect(Collectors.toList());
				if (CollectionUtils.isNotEmpty(insertCombinations)) {
					clusterMessageProducer.sendMsg(MessageMethodEnum.INSERT_PLAN_BY_COMBINATION_SOURCEIDS,
							StringUtil.listToString(insertCombinations.stream().map(AlarmSource::getNodeCode)
							.collect(Collectors.toList()), ",".charAt(0)));
				}
				List<String> workClothesChannelIds = inserAlarmSources.stream().filter(alarmSource ->  StringUtil.isNotEmpty(alarmSource.getAlarmType()) &&
						alarmSource.getAlarmType().equals(String.valueOf(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType())))
						.map(AlarmSource::getNodeCode).distinct().collect(Collectors.toList());
				notifyEventPlanToDMS(workClothesChannelIds, AlarmConstants.NOTIFY_TYPE_ADD, AlarmConstants.WORK_CLOTHES_DETECTION_CODE);
				generateAlarmStatusLog(dbAlarmPlans, LogContentEnum.ALARM_PLAN_STATUS_OPEN, OperateResultEnum.SUCCESS);
			} else {
				// Sources that were on before this call; they are the ones removed from ADS and
				// announced as deleted combinations.
				List<AlarmSource> deleteAlarmSources = dbAlarmSources.stream().filter(s->s.getStat().intValue() == TrueFalse.TRUE.getIntCode()).collect(Collectors.toList());
				deleteNotifyToADS(buildSourcesToAlarmPeriods(deleteAlarmSources), false);
				List<AlarmSource> deleteCombinations = deleteAlarmSources.stream()
						.filter(s->AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(s.getAlarmType())))
						.collect(Collectors.toList());
				// 删除组合
				if (CollectionUtils.isNotEmpty(deleteCombinations)) {
					clusterMessageProducer.sendMsg(MessageMethodEnum.DELETE_PLAN_BY_COMBINATION_SOURCEIDS,
							StringUtil.listToString(deleteCombinations.stream()
							.map(alarmSource -> alarmSource.getNodeCode())
							.collect(Collectors.toList()), ",".charAt(0)));
				}
				List<String> workClothesChannelIds = deleteAlarmSources.stream().filter(alarmSource ->  StringUtil.isNotEmpty(alarmSource.getAlarmType()) &&
						alarmSource.getAlarmType().equals(String.valueOf(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType())))
						.map(AlarmSource::getNodeCode).distinct().collect(Collectors.toList());
				notifyEventPlanToDMS(workClothesChannelIds, AlarmConstants.NOTIFY_TYPE_DELETE,AlarmConstants.WORK_CLOTHES_DETECTION_CODE);
				generateAlarmStatusLog(dbAlarmPlans, LogContentEnum.ALARM_PLAN_STATUS_CLOSE, OperateResultEnum.SUCCESS);
			}
		} catch (Exception e) {
			// 按布防/撤防记录失败日志
			if (t.getStatus() == TrueFalse.TRUE.getIntCode()) {
				// dbAlarmPlans is null if the failure came before it was loaded; the log then gets
				// a single entry without plan names.
				generateAlarmStatusLog(dbAlarmPlans, LogContentEnum.ALARM_PLAN_STATUS_OPEN, OperateResultEnum.FAIL);
			} else {
				generateAlarmStatusLog(dbAlarmPlans, LogContentEnum.ALARM_PLAN_STATUS_CLOSE, OperateResultEnum.FAIL);
			}
			throw e;
		}
	}

	/**
	 * 批量删除 alarmSource、方案和源下的 link.
	 *
	 * @param alarmSourceIds
	 * alarmSource ids
	 * @param content
	 * 日志内容
	 * @param ifGenerateAlarmLog
	 * 是否有日志审计
	 */
	@Transactional
	@Override
	public void deleteAlarmSourceByIds(List<Long> alarmSourceIds, LogContentEnum content, boolean ifGenerateAlarmLog) {
		// Deletes sources, their link configs, any plan left with no sources, and the matching ADS
		// entries. With the audit flag set, it logs success or failure per affected plan. An empty
		// id list returns at once, logging a failure when the flag is set.
		List<AlarmSource> alarmSources = null;
		List<AlarmPlan> alarmPlans = null;
		try {
			if (CollectionUtils.isEmpty(alarmSourceIds)) {
				if (ifGenerateAlarmLog) {
					//日志审计
					generateAlarmLog(alarmPlans, content, OperateResultEnum.FAIL);
				}
				return;
			}
			alarmSources = alarmSourceMapper.findByIds(alarmSourceIds);
			// An id list matching no rows throws IllegalArgumentException and is logged as a
			// failure.
			Assert.notEmpty(alarmSources, "alarm source is empty, sourceId=" + alarmSourceIds);
			// Cached alarm type entries for these source ids are evicted before any row is
			// deleted.
			alarmPlanPropertyService.alarmTypeCleanCacheEvict(alarmSourceIds);
			Set<Long> alarmPlanIds = alarmSources.stream().map(AlarmSource::getPlanId).collect(Collectors.toSet());
			// 查询 alarmPlan 以供生成日志
			alarmPlans = alarmPlanMapper.findAlarmPlanWithSourceByPlanIds(new ArrayList<>(alarmPlanIds));
			//清理缓存
			alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.PLAN_INFO,
					alarmSources.stream().map(t -> t.getAlarmType() + "@" + t.getNodeCode()).toArray(String[]::new));
			//批量删除link
			alarmSourceIds.forEach(this::delAllLinkBySourceId);
			//批量删除 alarmSource
			alarmSourceMapper.batchDelete(alarmSourceIds);
			// sleep 10 ms
			Thread.sleep(10L);
			// 通过已删除的 planIds，查看这些 plan 下是否还有 sources.返回值中无数据的 sources，即为需要删除的plans
			List<Long> planIds = new ArrayList<>(alarmPlanIds);
			// Plans that still have sources after the delete are kept. Example: deleting sources
			// of plans 1 and 2, when plan 2 still has another source, leaves planIds [1], so only
			// plan 1 is deleted.
			List<AlarmSource> leftAlarmSources = alarmSourceMapper.findSourceByPlanIds(planIds);
			// 如果有剩余source，即没有被删除的source，则更新planIds,去除没有被删除的sources的planId
			if (!CollectionUtils.isEmpty(leftAlarmSources)) {
				// 查询剩余的sources所关联的planIds
				Set<Long> leftPlanIds = leftAlarmSources.stream().map(AlarmSource::getPlanId).collect(Collectors.toSet());
				// 删除所有还有sources的planId
				planIds.removeIf(leftPlanIds::contains);
			}
			// Only plans with no remaining source are deleted. The ADS call that follows sends a
			// modify instead of a delete for any alarmType@nodeCode still found among stored
			// sources.
			if (!CollectionUtils.isEmpty(planIds)) {
				//批量删除 plan
				alarmPlanMapper.batchDelete(planIds);
			}
			//记录删除事件
			deleteNotifyToADS(buildSourcesToAlarmPeriods(alarmSources), false);
			// Deleted combination sources are broadcast so cluster nodes drop those combination
			// plans.
			List<AlarmSource> combinations = alarmSources.stream()
					.filter(s -> AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(s.getAlarmType())))
					.collect(Collectors.toList());
			if (CollectionUtils.isNotEmpty(combinations)) {
				clusterMessageProducer.sendMsg(MessageMethodEnum.DELETE_PLAN_BY_COMBINATION_SOURCEIDS,
						StringUtil.listToString(combinations.stream().map(AlarmSource::getNodeCode)
						.collect(Collectors.toList()), ",".charAt(0)));
			}
			if (ifGenerateAlarmLog) {
				//日志审计
				generateAlarmLog(alarmPlans, content, OperateResultEnum.SUCCESS);
			}
		} catch (Exception e) {
			if (ifGenerateAlarmLog) {
				//日志审计
				generateAlarmLog(alarmPlans, content, OperateResultEnum.FAIL);
			}
			// A runtime exception from the body propagates, so the transaction rolls back; an
			// InterruptedException from the sleep is logged here instead.
			try {
				throw e;
			} catch (InterruptedException ex) {
				logger.error("Interrupted Exception error.", ex);
			}
		}
	}

	/**
	 * 生成日志.
	 *
	 * @param alarmPlans
	 *            List<AlarmPlan>
	 */
	private void generateAlarmLog(List<AlarmPlan> alarmPlans, LogContentEnum content, OperateResultEnum logResult) {
		// Writes one audit entry per plan, naming the first source's alarm type and the plan name.
		// With no plans, a single entry with no parameters is written.
		Locale locale = RequestContextHolder.getRequestContext().getLocale();
		if (CollectionUtils.isEmpty(alarmPlans)) {
			LogProcessor.getInstance().addLog(content, locale, null, logResult);
			return;
		}
		// 通过告警 code 集合获取 name
		Map<String, AlarmTypeGroupName> alarmTypeGroupNameMap = getAlarmTypeGroupName(alarmPlans.stream()
				.flatMap(t -> t.getAlarmSources().stream()).map(AlarmSource::getAlarmType)
				.distinct().collect(Collectors.toList()), locale);
		for (AlarmPlan alarmPlan : alarmPlans) {
			// 告警类型名称
			AlarmSource alarmSource = alarmPlan.getAlarmSources().get(0);
			AlarmTypeGroupName alarmTypeGroupName = alarmTypeGroupNameMap.get(alarmSource.getAlarmType());
			// The type code itself is used when no group name is known. Example: a plan "Gate"
			// with unmapped type 1234 logs ["1234", "Gate"].
			String alarmName = Objects.nonNull(alarmTypeGroupName) ? alarmTypeGroupName.getAlarmTypeName() : alarmSource.getAlarmType();
			LogProcessor.getInstance().addLog(content, locale, Arrays.asList(alarmName, alarmPlan.getPlanName()), logResult);
		}
	}

	/**
	 * 生成方案布撤防日志.
	 *
	 * @param alarmPlans
	 *            List<AlarmPlan>
	 */
	private void generateAlarmStatusLog(List<AlarmPlan> alarmPlans, LogContentEnum content, OperateResultEnum logResult) {
		// Writes one entry per plan with only the plan name; with no plans, a single entry without
		// parameters is written.
		Locale locale = RequestContextHolder.getRequestContext().getLocale();
		if (CollectionUtils.isEmpty(alarmPlans)) {
			LogProcessor.getInstance().addLog(content, locale, null, logResult);
			return;
		}
		for (AlarmPlan alarmPlan : alarmPlans) {
			LogProcessor.getInstance().addLog(content, locale, Arrays.asList(alarmPlan.getPlanName()), logResult);
		}
	}


    /**
     * Summarizes the link kinds enabled in one source's actions value, one field per kind. Kinds
     * with no stored config are left unset.
     */
    @Override
    public SimpleLinkedInfo getLinkedInfoBySourceId(long sourceId) {
        SimpleLinkedInfo simpleLinkedInfo = new SimpleLinkedInfo();
        AlarmSource source = alarmSourceMapper.findById(sourceId);
        List<AlarmLinkEnableEnum> linkEnables = AlarmLinkEnableEnum.getLinkEnables(source.getActions());

        linkEnables.forEach(t -> {
            AlarmLinkConfig config = getLinkConfigBySourceId(t.getMapper(), sourceId);
            if (null == config) {
                return;
            }
            List<AlarmLinkTarget> targets = config.getTargets();
            List<String> channelIds;
            switch (t) {
                // Wall, snapshot and record report only the link resource type when no channels
                // were chosen. With targets, they report the channel ids with type SELECTED.
                case WALL:
                    if(CollectionUtils.isEmpty(targets)){
                        simpleLinkedInfo.setLinkWallInfo(new LinkChannel(String.valueOf(((AlarmLinkWallConfig)config).getLinkResourceType())));
                    } else {
                        channelIds =  targets.stream().map(AlarmLinkTarget::getChannelId)
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkWallInfo(new LinkChannel(channelIds, String.valueOf(LinkResourceTypeEnum.SELECTED.getLinkType())));
                    }
                    break;
                // Only users that still exist are named.
                case USER:
                    List<Long> userIds = targets.stream().map(u -> ((AlarmLinkUserTarget) u).getUserId())
                            .collect(Collectors.toList()
                            );
                    List<String> userNames = userMapper.getUsersByIds(userIds).stream().map(User::getLoginName)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkUserInfo(new LinkedUserName(userNames));
                    break;
                case NOTICE:
                    if (CollectionUtils.isNotEmpty(targets)) {
                        List<String> addresses = targets.stream().map(u -> ((AlarmLinkNoticeTarget) u).getEmailAddress())
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkMailInfo(new LinkedMailInfo(addresses));
                    }
                    break;
                case HTTPURL:
                    if (CollectionUtils.isNotEmpty(targets)) {
                        List<String> httpUrls = targets.stream().map(u -> ((AlarmLinkHttpUrlTarget) u).getUrl())
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkHttpUrlInfo(new LinkHttpUrl(httpUrls));
                    }
                    break;
                case OUTPUT:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkOutputInfo(new LinkChannel(channelIds));
                    break;
                case SNAPSHOT:
                    if(CollectionUtils.isEmpty(targets)){
                        simpleLinkedInfo.setLinkSnapshotInfo(new LinkChannel(String.valueOf(((AlarmLinkSnapshotConfig)config).getLinkResourceType())));
                    } else {
                        channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkSnapshotInfo(new LinkChannel(channelIds, String.valueOf(LinkResourceTypeEnum.SELECTED.getLinkType())));
                    }
                    break;
                // Access always reports a channel list, empty when there are no targets, together
                // with the access mode.
                case ACCESS:
                    channelIds = CollectionUtils.isEmpty(targets) ? new ArrayList<>(0)
                            : targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkAccessInfo(new LinkChannel(channelIds, valueToString(((AlarmLinkAccessConfig)config).getMode())));
                    break;
                case PTZ:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkPtzInfo(new LinkChannel(channelIds));
                    break;
                case AUDIO:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkAudioInfo(new LinkChannel(channelIds));
                    break;
                case AUDIOLIGHT:
                    channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                            .collect(Collectors.toList());
                    simpleLinkedInfo.setLinkAudioLightInfo(new LinkChannel(channelIds));
                    break;
                case RECORD:
                    if(CollectionUtils.isEmpty(targets)){
                        simpleLinkedInfo.setLinkRecordInfo(new LinkChannel(String.valueOf(((AlarmLinkRecordConfig)config).getLinkResourceType())));
                    } else {
                        channelIds = targets.stream().map(AlarmLinkTarget::getChannelId)
                                .collect(Collectors.toList());
                        simpleLinkedInfo.setLinkRecordInfo(new LinkChannel(channelIds, String.valueOf(LinkResourceTypeEnum.SELECTED.getLinkType())));
                    }
                    break;
                default:
                    break;
            }
        });

        return simpleLinkedInfo;
    }

    /**
     * Removes one device from every wall link that uses it, in one transaction. Links with targets
     * on other devices keep those targets under newly built video plans; links whose targets are
     * all on this device are deleted.
     */
    @Transactional
    @Override
    public void handleDeleteLinkWallTarget(String deviceCode) {
        List<LinkWallDeviceCount> wallDeviceCounts = alarmLinkWallMapper.findLinkCountByDeviceCode(deviceCode);
        if(CollectionUtils.isEmpty(wallDeviceCounts)){
            return;
        }
        Map<Long, Integer> linkIdCountMap = wallDeviceCounts.stream().collect(Collectors.toMap(LinkWallDeviceCount::getLinkId, LinkWallDeviceCount::getCount));
        List<AlarmLinkWallTarget> targets = alarmLinkWallMapper.findTargetsByLinkIds(new ArrayList<>(linkIdCountMap.keySet()));
        Map<Long, List<AlarmLinkWallTarget>> map = targets.stream().collect(Collectors.groupingBy(AlarmLinkWallTarget::getLinkId, Collectors.toList()));
        Map<Long, List<AlarmLinkWallTarget>> saveMap = new HashMap<>();
        List<Long> deleteConfigIdList = new ArrayList<>();
        map.forEach((linkId, targetList) -> {
            // Example: link 7 with 5 targets, 2 of them on this device, keeps the other 3; link 8
            // with 2 targets, both on this device, has its config deleted.
            if (targetList.size() > linkIdCountMap.get(linkId)) {
                saveMap.put(linkId, targetList.stream().filter(t -> !t.getDeviceCode().equals(deviceCode)).collect(Collectors.toList()));
            } else {
                deleteConfigIdList.add(linkId);
            }
        });

        if(CollectionUtils.isNotEmpty(deleteConfigIdList)){
            alarmLinkWallMapper.batchDelete(deleteConfigIdList);
        }
        // All targets and video plans of every affected link are deleted, including the kept ones,
        // which are re-inserted below.
        alarmLinkWallMapper.deleteTargetsByLinkIds(new ArrayList<>(linkIdCountMap.keySet()));
        Set<Long> wallPlanIds = targets.stream().map(AlarmLinkWallTarget::getWallPlanId).collect(Collectors.toSet());
        videoPlanMapper.delVideoPlansById(wallPlanIds);

        if(CollectionUtils.isNotEmpty(saveMap.values())){
            List<AlarmLinkWallConfig> configs = alarmLinkWallMapper.findByIds(new ArrayList<>(saveMap.keySet()));
            configs.forEach(c -> {
                c.setAlarmLinkWallTGTs(saveMap.get(c.getId()));
                // Clearing the plan ids lets handleVideoPlan0 build new plans, since it skips
                // configs whose first target already has one.
                saveMap.get(c.getId()).forEach(t -> t.setWallPlanId(null));
                handleVideoPlan(c);
            });

            List<AlarmLinkWallTarget> saveTarget = configs.stream()
                    .flatMap(c -> c.getAlarmLinkWallTGTs().stream())
                    .collect(Collectors.toList());
            // Re-inserts the kept targets carrying the plan ids that handleVideoPlan set.
            alarmLinkWallMapper.insertTargets(saveTarget);
        }
    }

    @Override
    public List<AlarmConfigTargetRelation> getLinkRelation(String deviceCode, AlarmLinkTableEnum record) {
        return alarmSourceMapper.getLinkRelation(deviceCode, record.getConfigName(), record.getTargetName());
    }

    @Override
    public void deleteTargetByDeviceCode(String deviceCode, Long linkId, AlarmLinkTableEnum record) {
        alarmSourceMapper.deleteTargetByDeviceCode(deviceCode, linkId, record.getTargetName());
    }

    /**
     * For each source linked to the removed walls, drops the plan's wall config and clears the
     * WALL action when no link id remains for its plan. The changed actions are then saved in one
     * batch.
     */
    @Override
    public void deleteLinkWallByWallIds(List<Long> wallIds) {
        if(CollectionUtils.isNotEmpty(wallIds)){
            List<AlarmSource> alarmSources = this.findSourceByWallIds(wallIds);
            List<AlarmSource> updateAlarmSources = new ArrayList<>();
            alarmSourceMapper.deleteWallTargetByWallIds(wallIds);
            if(CollectionUtils.isNotEmpty(alarmSources)){
                alarmSources.forEach(alarmSource -> {
                    // findLinkIdsByPlanId is checked after the wall targets are gone; a non-empty
                    // result leaves the source's actions unchanged.
                    List<Long> linkIds =  alarmSourceMapper.findLinkIdsByPlanId(alarmSource.getPlanId());
                    if(CollectionUtils.isEmpty(linkIds)){
                        alarmSourceMapper.deleteWallConfigByPlanId(alarmSource.getPlanId());
                        int actions = AlarmLinkEnableEnum.reduceLinkEnables(alarmSource.getActions(), Arrays.asList(AlarmLinkEnableEnum.WALL));
                        alarmSource.setActions(actions);
                        updateAlarmSources.add(alarmSource);
                    }
                });
            }
            if(CollectionUtils.isNotEmpty(updateAlarmSources)){
                alarmSourceMapper.batchUpdateActions(updateAlarmSources);
            }
        }
    }

    @Override
    public void deleteConfigById(Long linkId, AlarmLinkTableEnum record) {
        alarmSourceMapper.deleteConfigById(linkId, record.getConfigName());
    }


    /**
     * Insert path: new video plans are written with batchInsertVideoPlan and remembered under the
     * session for updatePlanWallXmlInfo.
     */
    private void handleVideoPlan(AlarmLinkWallConfig wall, String session){
        List<VideoPlan> videoPlans = handleVideoPlan0(wall, t -> {
            if(CollectionUtils.isNotEmpty(t)){
                videoPlanMapper.batchInsertVideoPlan(t);
            }
        });

        if(CollectionUtils.isNotEmpty(videoPlans)){
            List<VideoPlan> plans = wallVideoPlans.computeIfAbsent(session, k -> new CopyOnWriteArrayList<>());
            plans.addAll(videoPlans);
        }
    }


    /**
     * Update path: plans are handed to VideoPlanService, with no session tracking.
     */
    private void handleVideoPlan(AlarmLinkWallConfig wall){
        handleVideoPlan0(wall, videoPlanService::updateVideoPlanWhenAlarmLinkTvWall);
    }

    /**
     * Creates one video plan per enabled wall among the targets, persists the plans through the
     * consumer, and stamps their ids into the config and targets. Returns null when the link is
     * not SELECTED, has no targets, or its first target already has a plan id.
     */
    private List<VideoPlan> handleVideoPlan0(AlarmLinkWallConfig wall, Consumer<List<VideoPlan>> consumer) {
        if (!LinkResourceTypeEnum.SELECTED.getLinkType().equals(wall.getLinkResourceType())
            || CollectionUtils.isEmpty(wall.getTargets())
            || wall.getTargets().get(0).getWallPlanId() != null) {
            return null;
        }

        // Zero is the placeholder while no plan exists; it remains when none of the target walls
        // is enabled.
        wall.setWallPlanId(0L);
        wall.setWallId(0L);

        Set<Long> wallIds = new HashSet<>();
        List<VideoPlan> videoPlans = new ArrayList<>();
        Map<Long, List<AlarmLinkWallTarget>> map = new HashMap<>();
        wall.getTargets().forEach(t -> {
            wallIds.add(t.getWallId());
            map.computeIfAbsent(t.getWallId(), k -> new ArrayList<>()).add(t);
        });

        // Targets on walls that are not enabled get no plan and keep the plan id they came with.
        List<Long> enableWallIds = videoWallMapper.queryEnableWallIds(wallIds);
        enableWallIds.forEach(w -> {
            videoPlans.add(creatVideoPlan(map.get(w)));
        });

        // The loop below reads each plan's id after the consumer has run.
        consumer.accept(videoPlans);
        videoPlans.forEach(p -> {
            // With several walls, the config ends up with the id of the last plan in the list.
            wall.setWallPlanId(p.getId());
            map.get(p.getWallId()).forEach(t -> t.setWallPlanId(p.getId()));
        });

        return videoPlans;
    }

    /**
     * Builds an unsaved video plan for the targets of one wall. It has one window per target, with
     * that target's window id, device, unit and channel. The wall is taken from the first target,
     * and the sustained time is 30.
     */
    private VideoPlan creatVideoPlan(List<AlarmLinkWallTarget> targets) {
        VideoPlan pojo = new VideoPlan();
        List<VideoWindow> videoWindowList = new ArrayList<>();
        for (AlarmLinkWallTarget target : targets) {
            VideoWindow videoWindow = new VideoWindow();
            videoWindow.setVideoPlan(null);
            videoWindow.setPlanId(0L);
            videoWindow.setId(target.getWindowId());
            videoWindow.setDeviceCode(target.getDeviceCode());
            videoWindow.setUnitSeq(target.getUnitSeq());
            videoWindow.setChannelSeq(target.getSeq());
            videoWindowList.add(videoWindow);
        }
        pojo.setWallId(targets.get(0).getWallId());
        pojo.setVideoWindowList(videoWindowList);
        pojo.setSustainedTime(30);
        return pojo;
    }


    /**
     * One period per source, all using the plan's time template and vacation template.
     */
    private List<AlarmPeriod> buildPlansToAlarmPeriods(AlarmPlan alarmPlan) {
        List<AlarmPeriod> alarmPeriods = new ArrayList<>();
        alarmPlan.getAlarmSources().forEach(s -> {
            alarmPeriods.add(
                    new AlarmPeriod(
                            s.getAlarmType(),
                            s.getNodeCode(),
                            Arrays.asList(alarmPlan.getTimeTempId().longValue()),
                            alarmPlan.getVacationTemplateId()
                    )
            );
        });
        return alarmPeriods;
    }

    /**
     * One period per source, using that source's own time and vacation templates.
     */
    private List<AlarmPeriod> buildSourcesToAlarmPeriods(List<AlarmSource> alarmSources) {
        List<AlarmPeriod> alarmPeriods = new ArrayList<>();
        alarmSources.forEach(s -> {
            alarmPeriods.add(
                    new AlarmPeriod(
                            s.getAlarmType(),
                            s.getNodeCode(),
                            Arrays.asList(s.getTimeTemplateId()),
                            s.getVacationTempId()
                    )
            );
        });
        return alarmPeriods;
    }


    /**
     * HTTP URL configs use their own mapper and a second query for targets by config id. Other
     * kinds come from linkMap by the enum's mapper name, with targets sorted by sort ascending.
     */
    private AlarmLinkConfig getLinkConfigBySourceId(AlarmLinkMaperEnum mapper, long sourceId) {
        if (AlarmLinkMaperEnum.HTTPURL.getMapperName().equals(mapper.getMapperName())) {
            AlarmLinkHttpUrlConfig httpUrlConfig = alarmLinkHttpUrlMapper.findAlarmLinkHttpUrlConfigBySourceId(sourceId);
            if (httpUrlConfig != null && httpUrlConfig.getId() != null) {
                List<AlarmLinkHttpUrlTarget> httpUrlTargets = alarmLinkHttpUrlMapper.findAlarmLinkHttpUrlTargetById(httpUrlConfig.getId());
                httpUrlConfig.setAlarmLinkHttpUrlTGTs(httpUrlTargets);
            }
            return httpUrlConfig;
        } else {
            AlarmLinkConfig config = linkMap.get(mapper.getMapperName()).getLinkConfigBySourceId(sourceId);
            // A first target with no link id is treated as no targets at all.
            if (config != null && (CollectionUtils.isEmpty(config.getTargets()) || config.getTargets().get(0).getLinkId() == null)) {
                // EMPTY_LIST is immutable, so callers must replace the list rather than add to it.
                config.setTargets(Collections.EMPTY_LIST);
            }
            if (config != null && CollectionUtils.isNotEmpty(config.getTargets())) {
                CollectionFilterAndSortUtils.sort(config.getTargets(), Arrays.asList(Order.asc("sort")));
            }
            return config;
        }
    }


    /**
     * De-duplicates notice targets before insert and records every kept address in the email
     * table. Targets are sorted by user name descending, so named entries come before blank ones.
     * A blank-named target is skipped when its address is already taken; a named target is skipped
     * when its name is already taken.
     */
    private void handleLinkNoticeConfig(AlarmLinkNoticeConfig config) {
        List<AlarmLinkNoticeTarget> targets = config.getAlarmLinkNoticeTGTs();
        if (!CollectionUtils.isEmpty(targets)) {
            List<AlarmLinkNoticeTarget> alarmLinkNoticeTargets = new ArrayList<>();

            //邮箱地址集合
            Set<String> emails = new HashSet<>(targets.size());
            //用户名集合
            Set<String> usernames = new HashSet<>(targets.size());
            targets.sort(Comparator.comparing(AlarmLinkNoticeTarget::getUserName, Comparator.reverseOrder()));
            for (AlarmLinkNoticeTarget target : targets) {
                // Example: [(u1, a), (blank, a), (u1, b)] sorts to (u1, a), (u1, b), (blank, a);
                // only (u1, a) is kept, since u1 and address a are then both taken.
                if (emails.contains(target.getEmailAddress()) && StringUtils.isBlank(target.getUserName())) {
                    continue;
                }
                if (usernames.contains(target.getUserName()) && StringUtils.isNotBlank(target.getUserName())) {
                    continue;
                }

                // Fresh target objects carry the config id as their link id.
                AlarmLinkNoticeTarget add = new AlarmLinkNoticeTarget();
                add.setLinkId(config.getId());
                add.setEmailAddress(target.getEmailAddress());
                add.setUserName(target.getUserName());
                add.setUserId(target.getUserId());
                alarmLinkNoticeTargets.add(add);
                emails.add(target.getEmailAddress());
                usernames.add(target.getUserName());
            }
            config.setAlarmLinkNoticeTGTs(alarmLinkNoticeTargets);
            insertAlarmEmail(emails);
        }
    }

    /**
     * Inserts only the addresses not already in the email table.
     */
    private void insertAlarmEmail(Set<String> emails) {
        List<String> tmpEmails = new ArrayList<>(emails);
        List<AlarmEmail> dbEmails = alarmEmailMapper.getAlarmEmailsByEmails(tmpEmails);
        List<String> insertEmails = ListUtils.subtractTargetList(tmpEmails,
                dbEmails.stream().map(AlarmEmail::getEmail).collect(Collectors.toList())
        );
        if (CollectionUtils.isNotEmpty(insertEmails)) {
            alarmEmailMapper.batchInsert(insertEmails.stream().map(AlarmEmail::new).collect(Collectors.toList()));
        }
    }

    /**
     * Queues one device for an IVS subscription resend and submits a drain task. Several tasks may
     * run at once, each taking whatever is queued when it drains.
     */
    @Override
    public void handleIvsAlarm(String deviceCode) {
        if (StringUtils.isNotBlank(deviceCode)) {
            deviceCodeQueue.add(deviceCode);
            executor.submit(() -> {
                while (!deviceCodeQueue.isEmpty()) {
                    processIvsAlarm();
                }
            });
        }
    }

    /**
     * 发送通道告警订阅信息
     */
    private void sendIvsAlarmSubscribe(String deviceCode) {
        // Builds and sends the IVS subscription for one device from its link snapshot rows. Each
        // IVS alarm type on a channel is subscribed once, together with its group sub-types.
        // Picture flags are raised at type, channel and request level when any row needs a
        // picture.
        List<AlarmLinkSnapShotType> types = alarmSourceMapper.linkSnapshotResource(deviceCode, AlarmType.DEVICE_IVS_ALARM_SET.stream().map(String::valueOf).collect(Collectors.toSet()), AlarmSourceNodeTypeEnum.COMBINATION.getCode());

        // Sent even when no rows exist, as a request with no channels.
        IvsAlarmSubscribeRequest request = new IvsAlarmSubscribeRequest(deviceCode);
        if (CollectionUtils.isNotEmpty(types)) {
            Map<String, ChannelAlarmSubscribeRequest> map = new HashMap<>();

            Set<String> nodeCodeAndTypes = new HashSet<>();

            types.forEach(f -> {
                resetAlarmLinkSnapShotType(f);

                Integer alarmType = Integer.valueOf(f.getAlarmType());
                String nodeCodeAndType = f.getNodeCode() + '_' + f.getAlarmType();

                // Every row belongs to the same device, so this lookup returns the same mode each
                // time.
                int picStorageMode = deviceStorageConfigService.getPicStorageModeByDeviceCode(deviceCode);
                boolean alarmNeedPic = String.valueOf(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType()).equals(f.getAlarmType());
                // A picture is requested only when pictures are stored in mode 0 and the row
                // either links alarm resources or is a work-clothes alarm.
                int needPic = (LinkResourceTypeEnum.ALARM_RESOURCE.getLinkType().equals(f.getLinkResourceType()) || alarmNeedPic) && picStorageMode == 0 ? 1 : 0;

                if (AlarmType.IVS_ALARM_SET.contains(alarmType)) {
                    ChannelAlarmSubscribeRequest channelAlarmSubscribeRequest = map.computeIfAbsent(f.getNodeCode(), k -> new ChannelAlarmSubscribeRequest());

                    // A repeated node and type only raises needPic on the existing entry; it never
                    // lowers it.
                    if (nodeCodeAndTypes.contains(nodeCodeAndType)) {
                        if (needPic == 1) {
                            for (AlarmTypeSubscribe alarmTypeSubscribe : channelAlarmSubscribeRequest.getTypes()) {
                                if (alarmTypeSubscribe.getType() == alarmType) {
                                    alarmTypeSubscribe.setAlarmNeedPic(needPic);
                                    break;
                                }
                            }
                        }
                    } else {
                        // 订阅联动告警类型
                        channelAlarmSubscribeRequest.getTypes().add(new AlarmTypeSubscribe(alarmType, needPic));
                        // 获取联动告警类型关联的小类
                        if (AlarmType.groupType.containsKey(alarmType)) {
                            // Group sub-types share the parent's picture flag and are marked seen,
                            // so a later row for the same sub-type only upgrades its flag.
                            Set<Integer> groupTypes = AlarmType.groupType.get(alarmType);
                            groupTypes.forEach(t -> {
                                String codeAndType = f.getNodeCode() + '_' + t;
                                if (nodeCodeAndTypes.contains(codeAndType)) {
                                    if (needPic == 1) {
                                        for (AlarmTypeSubscribe alarmTypeSubscribe : channelAlarmSubscribeRequest.getTypes()) {
                                            if (alarmTypeSubscribe.getType() == t) {
                                                alarmTypeSubscribe.setAlarmNeedPic(needPic);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    channelAlarmSubscribeRequest.getTypes().add(new AlarmTypeSubscribe(t, needPic));
                                    nodeCodeAndTypes.add(codeAndType);
                                }
                            });
                        }
                    }

                    if (needPic == 1 && channelAlarmSubscribeRequest.getNeedPic() == 0) {
                        channelAlarmSubscribeRequest.setNeedPic(1);
                    }
                    // Marks the node and type as seen after its group sub-types are handled.
                    nodeCodeAndTypes.add(nodeCodeAndType);
                }
            });

            nodeCodeAndTypes.clear();
            for (Map.Entry<String, ChannelAlarmSubscribeRequest> entry : map.entrySet()) {
                ChannelAlarmSubscribeRequest channelRequest = entry.getValue();
                // The channel sequence comes from the map key; for device-level types that key has
                // the "$1$0$0" form set by resetAlarmLinkSnapShotType.
                channelRequest.setChannelSeq(ChannelIdUtils.getChannelSeq(entry.getKey()));
                convertAlarmType(channelRequest);
                request.getChannelRequests().add(channelRequest);
                // The request asks for pictures when any channel does.
                if (channelRequest.getNeedPic() == 1 && request.getNeedPic() == 0) {
                    request.setNeedPic(1);
                }
            }
        }
        notify.notifyIvsSubscribe(request, true);
    }

    private void resetAlarmLinkSnapShotType(AlarmLinkSnapShotType f) {
        // Device-level IVS types are rewritten to a channel-style node code ending in "$1$0$0" and
        // forced to link alarm resources. OTHER_ALARM_SET types are forced to alarm resources
        // without changing their node code.
        if (AlarmType.DEVICE_IVS_ALARM_SET.contains(Integer.valueOf(f.getAlarmType()))) {
            f.setNodeCode(f.getNodeCode() + "$1$0$0");
            f.setLinkResourceType(LinkResourceTypeEnum.ALARM_RESOURCE.getLinkType());
        }
        if (AlarmType.OTHER_ALARM_SET.contains(Integer.parseInt(f.getAlarmType()))) {
            f.setLinkResourceType(LinkResourceTypeEnum.ALARM_RESOURCE.getLinkType());
        }
    }

    /**
     * 将CMS告警类型转换为ADS告警类型，并合并转换后重复的类型
     */
    private void convertAlarmType(ChannelAlarmSubscribeRequest channelRequest) {
        // Rewrites CMS alarm types to ADS types in place. When two CMS types convert to the same
        // ADS type, the later one is removed and its picture need is merged into the first. Types
        // not in cmsTypes stay as they are and are never merged.
        Iterator<AlarmTypeSubscribe> iterator = channelRequest.getTypes().iterator();
        AlarmTypeSubscribe alarmTypeSubscribe;
        Map<Integer, AlarmTypeSubscribe> typeMap = new HashMap<>();
        while (iterator.hasNext()) {
            AlarmTypeSubscribe next = iterator.next();
            if (AlarmTypeConverter.cmsTypes.contains(next.getType())) {
                int adsType = AlarmTypeConverter.covertToADS(next.getType());
                // Example: CMS types P and Q that both convert to ADS type R leave one entry of
                // type R, which needs a picture if either did.
                if ((alarmTypeSubscribe = typeMap.get(adsType)) != null) {
                    if (next.getAlarmNeedPic() == 1) {
                        alarmTypeSubscribe.setAlarmNeedPic(1);
                    }
                    iterator.remove();
                    continue;
                }
                typeMap.put(adsType, next);
                next.setType(adsType);
            }
        }
        typeMap.clear();
    }


    /**
     * 收集智能告警和组合告警涉及的设备，异步发送订阅
     */
    @Override
    public void handleIvsAlarm(List<AlarmSource> alarmSources) {
        // Collects devices that need an IVS subscription resend. IVS types contribute the device
        // of their node code, and combination types contribute the devices of the combination's
        // target sources; other types are ignored.
        if (CollectionUtils.isEmpty(alarmSources)) {
            return;
        }
        Set<String> deviceCodes = new HashSet<>();
        List<Long> combinationIds = new ArrayList<>();
        alarmSources.forEach(s -> {
            if (AlarmType.IVS_ALARM_SET.contains(Integer.valueOf(s.getAlarmType()))) {
                deviceCodes.add(ChannelIdUtils.getDeviceCode(s.getNodeCode()));
            } else if (AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(s.getAlarmType()))) {
                // Combination node codes are parsed as numeric combination source ids.
                combinationIds.add(Long.valueOf(s.getNodeCode()));
            }
        });
        //计划可以配置组合类型的告警，如果计划的告警是组合类型，需要查询源设备
        if (!combinationIds.isEmpty()) {
            List<AlarmCombinationSourceTarget> combinationSourceTargets = alarmCombinationSourceService.getTargetsBySourceIds(combinationIds);
            combinationSourceTargets.forEach(c -> deviceCodes.add(ChannelIdUtils.getDeviceCode(c.getSourceCode())));
        }
        if (!CollectionUtils.isEmpty(deviceCodes)) {
            deviceCodeQueue.addAll(deviceCodes);
            executor.submit(() -> {
                while (!deviceCodeQueue.isEmpty()) {
                    processIvsAlarm();
                }
            });
        }
    }

    private void processIvsAlarm() {
        Set<String> deviceCodes = new HashSet<>();
        // drainTo into a set collapses duplicate device codes queued since the last drain.
        deviceCodeQueue.drainTo(deviceCodes);
        deviceCodes.forEach(c -> handleThread.execute(new HandleIvsAlarmThread(c)));
    }

    /**
     * Runs sendIvsAlarmSubscribe for one device on the handle pool.
     */
    private class HandleIvsAlarmThread implements Runnable {
        private String deviceCode;

        private HandleIvsAlarmThread(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        @Override
        public void run() {
            sendIvsAlarmSubscribe(deviceCode);
        }
    }

    @Override
    public List<AlarmSource> findAlarmSourceByIds(List<Long> alarmSourceIds) {
        return alarmSourceMapper.findByIds(alarmSourceIds);
    }

    @Override
    public List<AlarmSource> findAllAlarmSource() {
        return alarmSourceMapper.getAll();
    }

    /**
     * Clears the local plan cache on servers for every alarmType@nodeCode of the given plans'
     * sources.
     */
    @Override
    public void cleanAlarmInfoToServer(List<Long> alarmPlanIds) {
        List<AlarmSource> alarmSources = findSourcesByPlanIds(alarmPlanIds);
        if (CollectionUtils.isNotEmpty(alarmSources)) {
            alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.PLAN_INFO, alarmSources.stream().map(t -> t.getAlarmType() + "@" + t.getNodeCode()).toArray(String[]::new));
        }
    }

    /**
     * Maps alarm type codes to localized group info. Static types come from typeMap. Dynamic
     * families are filled from their tables: all of them when no codes are given, otherwise only
     * for codes missing from the static result, with each family queried at most once. If typeMap
     * is empty, the result is empty.
     */
    @Override
    public Map<String, AlarmTypeGroupName> getAlarmTypeGroupName(List<String> alarmTypes, Locale locale) {
        initAlarmTypeGroup();
        if (typeMap.isEmpty()) {
            return new HashMap<>();
        }
        Map<String, AlarmTypeGroupName> map = getAlarmTypeGroupMap(CollectionUtils.isEmpty(alarmTypes) ? null : new HashSet<>(alarmTypes), locale);
        if (CollectionUtils.isEmpty(alarmTypes)) {
            //配置报警源分类
            fillAlarmInputMap(locale, map, null);
            fillFaceRepository(locale, map, null);
            fillCarGroup(locale, map, null);
            fillEcoGroup(locale, map, null);
            fillSoftTriggerGroup(locale, map, null);
            fillCombinationGroup(locale, map, null);
            fillTransparenceGroup(locale, map, null);
        } else {
            // Example: requesting [A, B, C] where only A is static leaves [B, C]; if both are face
            // repository types, fillFaceRepository runs once with [B, C].
            List<String> custom = ListUtils.subtractTargetList(alarmTypes, new ArrayList<>(map.keySet()));
            if (!CollectionUtils.isEmpty(custom)) {
                boolean alarmInput = true, faceRepository = true, car = true, eco = true, softTrigger = true, combination = true, transparence = true;
                for (String s : custom) {
                    // Each leftover code must parse as an integer; one that does not throws
                    // NumberFormatException.
                    int type = Integer.parseInt(s);
                    if (AlarmTypeUnit.isCustomInputAlarm(type) && alarmInput) {
                        //配置报警源分类
                        fillAlarmInputMap(locale, map, custom);
                        alarmInput = false;
                    }
                    if (AlarmTypeUnit.FaceRepositoryMatched.getStart() <= type && type <= AlarmTypeUnit.FaceRepositoryMatched.getEnd() && faceRepository) {
                        fillFaceRepository(locale, map, custom);
                        faceRepository = false;
                    }
                    if (AlarmTypeUnit.CAR_GROUP.getStart() <= type && type <= AlarmTypeUnit.CAR_GROUP.getEnd() && car) {
                        fillCarGroup(locale, map, custom);
                        car = false;
                    }
                    if (AlarmTypeUnit.isEcoAlarm(type) && eco) {
                        fillEcoGroup(locale, map, custom);
                        eco = false;
                    }
                    if (AlarmTypeUnit.isSoftTriggerAlarm(type) && softTrigger) {
                        fillSoftTriggerGroup(locale, map, custom);
                        softTrigger = false;
                    }
                    if (AlarmTypeUnit.isCombinationAlarm(type) && combination) {
                        fillCombinationGroup(locale, map, custom);
                        combination = false;
                    }
                    if (AlarmTypeUnit.isTransparenceAlarm(type) && transparence) {
                        fillTransparenceGroup(locale, map, custom);
                        transparence = false;
                    }
                }
            }
        }
        // Runs last, so every entry, static or dynamic, gets its event source type name where one
        // exists.
        fillSourceTypeName(map, locale);
        return map;
    }

    @Override
    public List<AlarmSource> findSourceByWallIds(List<Long> wallIds) {
        if(CollectionUtils.isNotEmpty(wallIds)) {
            return alarmSourceMapper.findSourceByWallIds(wallIds);
        }
        // Returns null, not an empty list, for null or empty input.
        return null;
    }

    /**
     * 生态分类
     */
    private void fillEcoGroup(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
        // Eco types are keyed by their sysCode. Their group id is derived from the ECO type number
        // and the bridge id, and the bridge name becomes the source type name.
        boolean all = CollectionUtils.isEmpty(custom);
        List<EcoTypeGroup> list = alarmSourceMapper.getAllEcoTypes();
        String groupName = ResourceBundleUtil.get(AlarmSourceType.ECO.getI18n(), locale);
        int start = Integer.valueOf(AlarmSourceType.ECO.getType());
        list.forEach(g -> {
            String groupId = String.valueOf(start + g.getId());
            String sourceTypeName = g.getBridgeName();
            g.getEventTypes().forEach(t -> {
                if (all || custom.contains(t.getSysCode())) {
                    AlarmTypeGroupName alarmTypeGroupName = new AlarmTypeGroupName(t.getSysCode(), t.getName(), groupId, groupName);
                    alarmTypeGroupName.setSourceTypeName(sourceTypeName);
                    map.put(t.getSysCode(), alarmTypeGroupName);
                }
            });
        });
    }

    /**
     * 车辆库分类
     */
    private void fillCarGroup(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
        boolean all = CollectionUtils.isEmpty(custom);
        List<CarGroup> carGroups = alarmSourceMapper.getAllCarGroups();
        int start = AlarmType.ALARM_CAR_GROUP_START.getType();
        String groupName = ResourceBundleUtil.get(AlarmSourceType.VEHICLE_DATABASE.getI18n(), locale);
        carGroups.forEach(c -> {
            // The id is built from ALARM_CAR_GROUP_START and the survey type, matching the ids
            // that fillVehicleDatabaseAlarmTypes produces for the selection tree.
            String id = start + c.getSurveyType() + "";
            if (all || custom.contains(id)) {
                map.put(id, new AlarmTypeGroupName(id, ResourceBundleUtil.get(c.getGroupName(), locale), AlarmSourceType.VEHICLE_DATABASE.getType(), groupName));
            }
        });
    }

    /**
     * 构建软触发
     */
    private void fillSoftTriggerGroup(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
        boolean all = CollectionUtils.isEmpty(custom);
        List<AlarmSoftTriggerType> softTriggerTypes = alarmSoftTriggerMapper.getAllSoftTriggerTypes();
        String groupId = AlarmSourceType.SOFT_TRIGGER.getType();
        String groupName = ResourceBundleUtil.get(AlarmSourceType.SOFT_TRIGGER.getI18n(), locale);
        softTriggerTypes.forEach(u -> {
            if (all || custom.contains(u.getAlarmTypeId() + "")) {
                String alarmTypeName = u.getAlarmTypeName();
                // Only the soft trigger with row id 1 stores an i18n key as its name; the others
                // store literal names.
                if (u.getId() == 1) {
                    alarmTypeName = ResourceBundleUtil.get(alarmTypeName, locale);
                }
                AlarmTypeGroupName alarmTypeGroupName = new AlarmTypeGroupName(String.valueOf(u.getAlarmTypeId()), alarmTypeName, groupId, groupName);
                alarmTypeGroupName.setSourceTypeName(ResourceBundleUtil.get(AlarmSourceType.SOFT_TRIGGER.getI18n(), locale));
                map.put(String.valueOf(u.getAlarmTypeId()), alarmTypeGroupName);
            }
        });
    }

    /**
     * 透明通道报警
     */
    private void fillTransparenceGroup(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
        boolean all = CollectionUtils.isEmpty(custom);
        List<AlarmCustomType> alarmCustomTypes = alarmCustomTypeMapper.getCustomAlarmType();
        String dhopGroupId = AlarmSourceType.ALARM_EVENT_CUSTOM_DHOP.getType();
        String dhopgroupName = ResourceBundleUtil.get(AlarmSourceType.ALARM_EVENT_CUSTOM_DHOP.getI18n(), locale);
        String extendGroupId = AlarmSourceType.ALARM_EVENT_CUSTOM_EXTENDED.getType();
        String extendGroupName = ResourceBundleUtil.get(AlarmSourceType.ALARM_EVENT_CUSTOM_EXTENDED.getI18n(), locale);
        alarmCustomTypes.forEach(u -> {
            if (all || custom.contains(u.getAlarmTypeId() + "")) {
                String alarmTypeName = u.getAlarmTypeName();
                // The DHOP type goes to the DHOP group with a localized name. Every other
                // transparent type goes to the extended group with its stored name.
                if (AlarmType.DHOP_ALARM.getType() == u.getAlarmTypeId()) {
                    alarmTypeName = ResourceBundleUtil.get(alarmTypeName, locale);
                    AlarmTypeGroupName alarmTypeGroupName = new AlarmTypeGroupName(String.valueOf(u.getAlarmTypeId()), alarmTypeName, dhopGroupId, dhopgroupName);
                    alarmTypeGroupName.setSourceTypeName(ResourceBundleUtil.get(AlarmSourceType.ALARM_EVENT_CUSTOM_DHOP.getI18n(), locale));
                    map.put(String.valueOf(u.getAlarmTypeId()), alarmTypeGroupName);
                } else {
                    AlarmTypeGroupName alarmTypeGroupName = new AlarmTypeGroupName(String.valueOf(u.getAlarmTypeId()), alarmTypeName, extendGroupId, extendGroupName);
                    alarmTypeGroupName.setSourceTypeName(ResourceBundleUtil.get(AlarmSourceType.ALARM_EVENT_CUSTOM_EXTENDED.getI18n(), locale));
                    map.put(String.valueOf(u.getAlarmTypeId()), alarmTypeGroupName);
                }
            }
        });
    }

    /**
     * 构建人脸库
     */
    private void fillFaceRepository(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
        boolean all = CollectionUtils.isEmpty(custom);
        List<FaceRepositoryBean> faceRepositories = dictionaryService.getAllFaceRepository();
        int start = AlarmType.ALARM_FACE_REPOSITORY_MATCHED.getType();
        String groupName = ResourceBundleUtil.get(AlarmSourceType.FACE_REPOSITORY.getI18n(), locale);
        faceRepositories.forEach(f -> {
            // Repository id plus ALARM_FACE_REPOSITORY_MATCHED, the inverse of the subtraction in
            // handleFacePersonAlarm.
            String id = (start + f.getId()) + "";
            if (all || custom.contains(id)) {
                map.put(id, new AlarmTypeGroupName(id, f.getName(), AlarmSourceType.FACE_REPOSITORY.getType(), groupName));
            }
        });
    }

    /**
     * 构建报警输入返回信息
     */
    private void fillAlarmInputMap(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
        // Alarm input types use their stored names, with no localization.
        boolean all = CollectionUtils.isEmpty(custom);
        List<AlarmInputType> alarmInputTypes = alarmInputTypeMapper.getAll();
        String groupName = ResourceBundleUtil.get(AlarmSourceType.CUSTOM_ALARM_IN.getI18n(), locale);
        alarmInputTypes.forEach(d -> {
            if (all || custom.contains(d.getAlarmTypeId() + "")) {
                map.put(d.getAlarmTypeId() + "", new AlarmTypeGroupName(d.getAlarmTypeId() + "", d.getAlarmTypeName(), AlarmSourceType.CUSTOM_ALARM_IN.getType(), groupName));
            }
        });
    }

    // 设置告警源类型名称和id
    private void fillSourceTypeName(Map<String, AlarmTypeGroupName> map, Locale locale) {
        // Entries whose group id maps to no event source type keep whatever source type name their
        // fill method set.
        Map<String, AlarmEventSourceType> eventSourceTypeMap = AlarmSourceType.getEventSourceTypeMap();
        for (AlarmTypeGroupName value : map.values()) {
            AlarmEventSourceType eventSourceType = eventSourceTypeMap.get(value.getGroupId());
            if(eventSourceType != null){
                value.setSourceTypeName(ResourceBundleUtil.get(eventSourceType.getI18n(), locale));
                value.setSourceTypeId(String.valueOf(eventSourceType.getIndex()));
            }
        }
    }

    /**
     * 获取告警类型对应的分组信息，名称按locale国际化
     * @param alarmTypes 告警类型，为空时获取所有
     * @return 告警类型到分组信息的映射
     */
    private Map<String, AlarmTypeGroupName> getAlarmTypeGroupMap(Set<String> alarmTypes, Locale locale){
        // Returns localized copies of typeMap entries for the requested codes, or for all codes
        // when none are given. Codes not in typeMap are left out, which is how
        // getAlarmTypeGroupName finds the codes that need dynamic lookup.
        Map<String, AlarmTypeGroupName> map = new HashMap<>();
        if(!typeMap.isEmpty()){
            if(CollectionUtils.isEmpty(alarmTypes)){// 获取所有
                for (Map.Entry<String, AlarmTypeGroupName> entry : typeMap.entrySet()) {
                    AlarmTypeGroupName typeGroupName = EnhancedBeanUtils.createAndCopyToObject(entry.getValue(),AlarmTypeGroupName.class);
                    typeGroupName.setAlarmTypeName(ResourceBundleUtil.get(typeGroupName.getAlarmTypeName(),locale));
                    typeGroupName.setGroupName(ResourceBundleUtil.get(typeGroupName.getGroupName(),locale));
                    map.put(entry.getKey(),typeGroupName);
                }
            }else {
                alarmTypes.forEach(t->{
                    AlarmTypeGroupName v;
                    if((v = typeMap.get(t))!=null){
                        AlarmTypeGroupName typeGroupName = EnhancedBeanUtils.createAndCopyToObject(v,AlarmTypeGroupName.class);
                        typeGroupName.setAlarmTypeName(ResourceBundleUtil.get(typeGroupName.getAlarmTypeName(),locale));
                        typeGroupName.setGroupName(ResourceBundleUtil.get(typeGroupName.getGroupName(),locale));
                        map.put(t,typeGroupName);
                    }
                });
            }

        }
        return map;
    }
    /**
     * 根据电视墙id删除联动电视墙配置，并去除相关告警源的联动电视墙动作
     *
     * @param wallIds 删除的电视墙id
     */
    public void handleLinkInfoByWallId(List<Long> wallIds) {
        // Plan ids are read before the wall configs are deleted; afterwards every source of those
        // plans loses the WALL action.
        List<Long> planIds = alarmLinkWallMapper.findPlanIdsByWallIds(wallIds);
        // 删除联动电视墙
        this.deleteAlarmLinkWallByWallIds(wallIds);
        // 去除告警源actions中的联动电视墙
        if (CollectionUtils.isNotEmpty(planIds)) {
            List<AlarmLinkEnableEnum> linkEnables = Arrays.asList(AlarmLinkEnableEnum.WALL);
            List<AlarmSource> alarmSources = this.alarmSourceMapper.findSourceByPlanIds(planIds);
            alarmSources.forEach(s-> s.setActions(AlarmLinkEnableEnum.reduceLinkEnables(s.getActions(), linkEnables)));
            if(CollectionUtils.isNotEmpty(alarmSources)){
                this.alarmSourceMapper.batchUpdateActions(alarmSources);
            }
        }



    }

    /**
     * 根据电视墙id删除联动电视墙配置&联动电视墙通道配置
     *
     * @param wallIds
     */
    private void deleteAlarmLinkWallByWallIds(List<Long> wallIds) {
        // 删除联动电视墙配置
        alarmLinkWallMapper.deleteLinkWallConfigByWallIds(wallIds);
        // 删除联动电视墙通道配置
        alarmLinkWallMapper.deleteLinkWallTargetByWallIds(wallIds);

    }

    /**
     * Collects display names for node codes, without keeping input order. Device and channel names
     * come first. Then, for codes without '$', it adds parking-lot names for values below 1000000
     * and eco names for values at or above 10000000. Codes between these bounds add nothing here.
     */
    public List<String> getNodeNameByNodeCode(List<String> nodeCodes) {
        List<String> nodeNames = new ArrayList<>();
        if(CollectionUtils.isEmpty(nodeCodes)){
            return nodeNames;
        }
        //默认将nodecode搜索成设备或通道
        nodeNames.addAll(DeviceInfoUtil.getDeviceOrChannelName(nodeCodes));
        //获取entrance下的nodeCode
        Set<String> entrances  = new HashSet<>();
        Set<String> ecos  = new HashSet<>();
        nodeCodes.forEach(node->{
            if(!node.contains("$")){
                // Non-numeric codes without '$' throw NumberFormatException.
                if(Integer.valueOf(node)<1000000){
                    entrances.add(node);
                }
                if(Integer.valueOf(node)>=10000000){
                    ecos.add(node);
                }
            }
        });
        if(CollectionUtils.isNotEmpty(entrances)){
            List<AdmAlarmEntrance> allEntrance = alarmMemoryCacheService.getAllEntrance();
            if (null!=allEntrance){
                allEntrance.forEach(e->{
                    if(entrances.contains(e.getParkingLotId()+"")){
                        nodeNames.add(e.getParkingLotName());
                    }
                });
            }
            entrances.clear();
        }
        //获取eco设备下的sourceId
        if (CollectionUtils.isNotEmpty(ecos)) {
            List<EcoEventSource> allEcoSourceCodes = alarmMemoryCacheService.getAllEcoSourceCodes();
            if (null != allEcoSourceCodes) {
                allEcoSourceCodes.forEach(eco -> {
                    if (ecos.contains(eco.getSysCode())) {
                        nodeNames.add(eco.getName());
                    }
                });
                ecos.clear();
            }
        }

        return nodeNames;

    }

    public int getTargetsCountByServerCode(String serverCode) {
        return alarmLinkSnapshotMapper.getTargetsCountByServerCode(serverCode);
    }

    /**
     * Null or empty ids return an empty list without a query.
     */
    public List<AlarmPlan> findAlarmPlanWithSourceByPlanIds(List<Long> alarmPlanIds) {
        if (alarmPlanIds != null && !alarmPlanIds.isEmpty()) {
            return alarmPlanMapper.findAlarmPlanWithSourceByPlanIds(alarmPlanIds);
        }
        return new ArrayList<>();
    }

    /**
     * Any missing argument returns an empty list without a query.
     */
    public List<AlarmLinkRecordConfig> findLinkRecordByChannelAndLinkType(Integer linkType, List<String> channelIds) {
        if (linkType != null && channelIds != null && !channelIds.isEmpty()) {
            return alarmLinkMapper.findLinkRecordByChannelAndLinkType(linkType, channelIds);
        }
        return new ArrayList<>();
    }

    /**
     * Collects the plan id once for each source that is enabled and has recording enabled, a
     * non-zero pre-record time and a non-zero link resource type. The ids are then passed to
     * sendPreRecordAfterAddAlarmPlan on ALARM_PRE_RECORD_POOL, so the same plan id can appear once
     * per qualifying source.
     */
    public void notifyAddPreRecordByAlarmPlans(AlarmPlan alarmPlan) {
        List<AlarmSource> alarmSources = alarmPlan.getAlarmSources();
        List<Long> alarmPlanIds = new ArrayList<>(alarmSources.size());
        for (AlarmSource alarmSource : alarmSources) {
            Integer planStat = alarmSource.getStat();
            AlarmLinkRecordConfig alarmLinkRecords = alarmPlan.getAlarmLinkRecords();
            if (alarmLinkRecords == null) {
                logger.info("[NOTIFY-ADD-PRE-RECORD]No link record.");
                continue;
            }
            Integer recordEnable = alarmLinkRecords.getRecordEnable();
            if (planStat != TrueFalse.TRUE.getIntCode() || recordEnable != TrueFalse.TRUE.getIntCode()) {
                continue;
            }
            Integer prerecordTime = alarmLinkRecords.getPrerecordTime();
            if (prerecordTime == null || prerecordTime == 0) {
                continue;
            }
            Integer linkResourceType = alarmLinkRecords.getLinkResourceType();
            if (linkResourceType == null || linkResourceType == 0) {
                logger.error("[NOTIFY-ADD-PRE-RECORD]Linked camera type is empty.");
                continue;
            }
            alarmPlanIds.add(alarmPlan.getId());
        }
        if (!alarmPlanIds.isEmpty()) {
            try {
                // A rejected task is logged; the plan change is not undone.
                ThreadPoolUtils.ALARM_PRE_RECORD_POOL.execute(() -> alarmPlanClusterService.sendPreRecordAfterAddAlarmPlan(alarmPlanIds));
            } catch (Exception e) {
                logger.error("[NOTIFY-ADD-PRE-RECORD]Notify pre record after add plan error.", e);
            }
        }
    }

    /**
     * Hands the deleted sources and their enabled record configs to the cluster service
     * asynchronously; a rejected task is only logged.
     */
    public void notifyDeletePreRecordByAlarmIds(List<AlarmSource> deleteAlarmSources, List<AlarmLinkRecordConfig> deleteLinkRecords) {
        try {
            ThreadPoolUtils.ALARM_PRE_RECORD_POOL.execute(() -> alarmPlanClusterService.deletePreRecordAfterDeleteAlarmPlan(deleteAlarmSources, deleteLinkRecords));
        } catch (Exception e) {
            logger.error("[NOTIFY-DELETE-PRE-RECORD]Notify pre record after modify plan error.", e);
        }
    }

    /**
     * Reacts to an arm or disarm. Only sources whose stat differs from the new status count, and
     * their plans' record configs decide the action: enabling adds pre-recording, while disabling
     * removes it using copies of the old sources.
     */
    public void notifyUpdatePreRecordByStatus(AlarmSourceStatus alarmSourceStatus, List<AlarmSource> oldAlarmSources) {
        if (alarmSourceStatus == null || oldAlarmSources == null || oldAlarmSources.isEmpty()) {
            return;
        }
        int status = alarmSourceStatus.getStatus();

        List<AlarmSource> validAlarmSources = oldAlarmSources.stream().filter(o -> o.getStat() != status).collect(Collectors.toList());
        if (validAlarmSources == null || validAlarmSources.isEmpty()) {
            return;
        }

        Set<Long> planIds = validAlarmSources.stream().map(o -> o.getPlanId()).collect(Collectors.toSet());
        List<AlarmLinkRecordConfig> linkRecords = alarmLinkMapper.findLinkRecordByPlanIds(new ArrayList<>(planIds));
        if (linkRecords == null || linkRecords.isEmpty()) {
            logger.info("[NOTIFY-UPDATE-PRE-RECORD]No link record.");
            return;
        }

        if (TrueFalse.TRUE.getIntCode() == status) {
            List<Long> addAlarmIds = new ArrayList<>();
            for (AlarmLinkRecordConfig linkRecord : linkRecords) {
                Integer recordEnable = linkRecord.getRecordEnable();
                if (recordEnable != TrueFalse.TRUE.getIntCode()) {
                    continue;
                }
                Integer prerecordTime = linkRecord.getPrerecordTime();
                if (prerecordTime == null || prerecordTime == 0) {
                    continue;
                }
                Integer linkResourceType = linkRecord.getIsLinkToSelf();
                if (linkResourceType == null || linkResourceType == 0) {
                    logger.error("[NOTIFY-UPDATE-PRE-RECORD]Linked camera type is empty.");
                    continue;
                }
                addAlarmIds.add(linkRecord.getPlanId());
            }
            if (!addAlarmIds.isEmpty()) {
                try {
                    ThreadPoolUtils.ALARM_PRE_RECORD_POOL.execute(() -> alarmPlanClusterService.sendPreRecordAfterAddAlarmPlan(addAlarmIds));
                } catch (Exception e) {
                    logger.error("[NOTIFY-UPDATE-PRE-RECORD]Notify pre record after modify plan status error.", e);
                }
            }
        } else {
            List<AlarmSource> alarmSources = new ArrayList<>();
            for (AlarmSource alarmSource : validAlarmSources) {
                AlarmSource bean = new AlarmSource();
                // BeanUtils copies the property values into new AlarmSource objects, so the
                // asynchronous task does not hold the caller's instances.
                BeanUtils.copyProperties(alarmSource, bean);
                alarmSources.add(bean);
            }
            notifyDeletePreRecordByAlarmIds(alarmSources, linkRecords);
        }

    }

    /**
     * Compares the first source's stat and the record-enable flag before and after an edit. If
     * recording was active, it is deleted; if it is active now, it is added. When recording stays
     * active, both happen: delete first, then add two seconds later.
     */
    public void notifyUpdatePreRecord(AlarmPlan dbAlarmPlan, AlarmPlan alarmPlan, List<AlarmLinkRecordConfig> linkRecordList) {
        AlarmSource dbAlarmSource = dbAlarmPlan.getAlarmSources().get(0);
        AlarmLinkRecordConfig dbLinkRecords = dbAlarmPlan.getAlarmLinkRecords();
        AlarmSource alarmSource = alarmPlan.getAlarmSources().get(0);
        AlarmLinkRecordConfig linkRecords = alarmPlan.getAlarmLinkRecords();

        Integer dbStat = dbAlarmSource.getStat();
        // A missing record config counts as disabled, and a null stat counts as 0 below.
        Integer dbRecordEnable = dbLinkRecords == null ? 0 : dbLinkRecords.getRecordEnable();
        Integer stat = alarmSource.getStat();
        Integer recordEnable = linkRecords == null ? 0 : linkRecords.getRecordEnable();

        dbStat = dbStat == null ? 0 : dbStat;
        stat = stat == null ? 0 : stat;

        int td = TrueFalse.TRUE.getIntCode();
        if (td == dbStat && td == dbRecordEnable) {
            notifyDeletePreRecordByAlarmIds(dbAlarmPlan.getAlarmSources(), linkRecordList);
        }

        if (td == stat && td == recordEnable) {
            List<Long> addAlarmIds = new ArrayList<>(1);
            addAlarmIds.add(dbAlarmPlan.getId());
            try {
                ThreadPoolUtils.ALARM_PRE_RECORD_POOL.execute(() -> {
                    // 等待删除预录先处理
                    try {
                        // The add waits 2 seconds on the pool thread; an interrupt ends the wait
                        // early and the add still runs.
                        TimeUnit.SECONDS.sleep(2);
                    } catch (InterruptedException e1) {

                    }
                    alarmPlanClusterService.sendPreRecordAfterAddAlarmPlan(addAlarmIds);
                });
            } catch (Exception e) {
                logger.error("[NOTIFY-UPDATE-PRE-RECORD]Notify pre record after modify plan error.", e);
            }
        }
    }

    public void notifyUpdatePreRecordByChannelIds(List<String> channelIds, Integer updateType) {
        try {
            ThreadPoolUtils.ALARM_PRE_RECORD_POOL.execute(() -> alarmPlanClusterService.sendPreRecordAfterUpdatePrerecordChannel(channelIds, updateType));
        } catch (Exception e) {
            logger.error("[NOTIFY-UPDATE-PRE-RECORD]Notify pre record after modify prerecordMode error.", e);
        }
    }

    @Override
    public void notifyModifyPreRecordByOldServerCode(Map<String, List<String>> oldServerCodeChannelIds, String newServerCode) {
        // Nothing is sent for a null or empty map.
        if (oldServerCodeChannelIds == null || oldServerCodeChannelIds.isEmpty()) {
            return;
        }
        alarmPlanClusterService.sendModifyPreRecordByOldServerCode(oldServerCodeChannelIds, newServerCode);
    }

    public void notifyAddPreRecordByCurrentServerStart() {
        alarmPlanClusterService.addPreRecordByCurrentServerStart();
    }

    public void notifyDeletePreRecordByServerChange(String homeServerCode, String serverCode) {
        alarmPlanClusterService.cleanPreRecordByServerCode(homeServerCode, serverCode);
    }

    /**
     * Checks whether adding the plan would push any server's pre-record bandwidth over the limit.
     * Only enabled sources whose plan records with a non-zero pre-record time are considered.
     */
    public List<PreRecordOverLimitBean> checkPreRecordSizeOverLimitByAdd(AlarmPlan addAlarmPlan) {
        List<AlarmSource> validAlarmSources = new ArrayList<>();
        List<AlarmSource> alarmSources = addAlarmPlan.getAlarmSources();
        for (AlarmSource alarmSource : alarmSources) {
            if (TrueFalse.FALSE.getIntCode() == alarmSource.getStat()) {
                continue;
            }
            AlarmLinkRecordConfig alarmLinkRecords = addAlarmPlan.getAlarmLinkRecords();
            if (alarmLinkRecords == null
                    || TrueFalse.FALSE.getIntCode() == alarmLinkRecords.getRecordEnable()) {
                continue;
            }
            Integer prerecordTime = alarmLinkRecords.getPrerecordTime();
            if (prerecordTime == null || prerecordTime == 0) {
                continue;
            }
            validAlarmSources.add(alarmSource);
        }
        if (validAlarmSources.isEmpty()) {
            return new ArrayList<>();
        }
        List<AlarmPreRecordBean> allLinkRecordStreamRate = alarmPlanClusterService.getAllLinkRecordStreamRateByAdd(addAlarmPlan, validAlarmSources);
        return calculateStreamRateByServer(allLinkRecordStreamRate);
    }

    /**
     * Runs the same check for re-enabling stored plans, returning an empty list when no plan or
     * record config is found.
     */
    public List<PreRecordOverLimitBean> checkPreRecordSizeOverLimitByStatus(List<Long> alarmPlanIds) {
        List<PreRecordOverLimitBean> list = new ArrayList<>();
        List<AlarmPlan> alarmPlans = alarmPlanMapper.findAlarmPlanWithSourceByPlanIds(alarmPlanIds);
        if (alarmPlans == null || alarmPlans.isEmpty()) {
            return list;
        }

        List<AlarmLinkRecordConfig> linkRecords = alarmLinkMapper.findLinkRecordByAlarmPlanIdsAndStatus(new HashSet<>(alarmPlanIds), null);
        if (linkRecords == null || linkRecords.isEmpty()) {
            return list;
        }

        List<AlarmPreRecordBean> allLinkRecordStreamRate = alarmPlanClusterService.getAllLinkRecordStreamRateByStatus(alarmPlans, linkRecords);
        return calculateStreamRateByServer(allLinkRecordStreamRate);
    }

    public List<PreRecordOverLimitBean> checkPreRecordSizeOverLimitByChannelId(List<String> channelIds) {
        List<AlarmPreRecordBean> allLinkRecordStreamRate = alarmPlanClusterService.getAllLinkRecordStreamRateByChannelId(channelIds);
        return calculateStreamRateByServer(allLinkRecordStreamRate);
    }

    /**
     * 所有软触发告警
     *
     * @param nodeCodes 使用此nodeCode的告警类型
     * @return
     */
    public List<AlarmSoftTriggerTypeBean> findSoftTriggerAlarmTypesByNodeCodes(String nodeCodes) {
        // Lists the soft trigger types used by the given node codes. Only the type at SOFT_TRIGGER
        // start plus 1 has an i18n key as its name.
        Locale locale = currentLocale();
        ArrayList<AlarmSoftTriggerTypeBean> alarmSoftTriggerTypeBeans = new ArrayList<>();
        List<AlarmSoftTriggerType> alarmSoftTriggerTypes = alarmSoftTriggerMapper.getSoftTriggerAlarmTypeBySourceId(nodeCodes, AlarmTypeUnit.SOFT_TRIGGER.getStart(), AlarmTypeUnit.SOFT_TRIGGER.getEnd());
        alarmSoftTriggerTypes.forEach(t -> {
            AlarmSoftTriggerTypeBean alarmSoftTriggerTypeBean = new AlarmSoftTriggerTypeBean();
            alarmSoftTriggerTypeBean.setAlarmTypeId(String.valueOf(t.getAlarmTypeId()));
            //i18n
            String alarmTypeName = t.getAlarmTypeName();
            if (t.getAlarmTypeId() == AlarmTypeUnit.SOFT_TRIGGER.getStart() + 1) {
                alarmTypeName = ResourceBundleUtil.get(alarmTypeName,locale);
            }
            alarmSoftTriggerTypeBean.setAlarmTypeName(alarmTypeName);
            alarmSoftTriggerTypeBean.setIcon(t.getIcon());
            alarmSoftTriggerTypeBeans.add(alarmSoftTriggerTypeBean);
        });
        return alarmSoftTriggerTypeBeans;
    }

    /**
     * 将软触发告警类型转换为告警类型信息
     *
     * @param alarmSoftTriggerType
     * @return
     */
    private AlarmTypeInfo getSoftTriggerAlarmTypes(AlarmSoftTriggerType alarmSoftTriggerType, Locale locale) {
        AlarmTypeInfo typeInfo = new AlarmTypeInfo();
        // The alarm type id is the row id plus the SOFT_TRIGGER range start. Row 1 therefore
        // becomes start+1, the built-in type that cannot be deleted and whose name is localized.
        long alarmTypeId = alarmSoftTriggerType.getId() + AlarmTypeUnit.SOFT_TRIGGER.getStart();
        typeInfo.setAlarmTypeId(valueToString(alarmTypeId));
        //判断 id为1 禁止删除
        if (alarmSoftTriggerType.getId() == 1) {
            typeInfo.setAllowDelete("0");
            //i18n
            typeInfo.setAlarmTypeName(ResourceBundleUtil.get(alarmSoftTriggerType.getAlarmTypeName(),locale));
        } else {
            typeInfo.setAllowDelete("1");
            typeInfo.setAlarmTypeName(alarmSoftTriggerType.getAlarmTypeName());
        }
        typeInfo.setIcon(alarmSoftTriggerType.getIcon());
        return typeInfo;
    }


	private AlarmTypeInfo getCustomAlarmTypes(AlarmCustomType alarmCustomType) {
		AlarmTypeInfo typeInfo = new AlarmTypeInfo();
		// The alarm type id is the row id plus the ALARM_EVENT_CUSTOM start; every custom type is
		// deletable and editable.
		long alarmTypeId = alarmCustomType.getId() + AlarmTypeUnit.ALARM_EVENT_CUSTOM.getStart();
		typeInfo.setAlarmTypeId(valueToString(alarmTypeId));
		typeInfo.setAlarmTypeName(alarmCustomType.getAlarmTypeName());
		typeInfo.setAllowDelete(TrueFalse.TRUE.getStrCode());
		typeInfo.setAllowEdit(TrueFalse.TRUE.getStrCode());
		return typeInfo;
	}

	/**
     * 统计各个服务器的预录码率
     */
    private List<PreRecordOverLimitBean> 
    		calculateStreamRateByServer(List<AlarmPreRecordBean> allLinkRecordStreamRate) {
    	// Sums pre-record stream rates per server and returns one entry, with its channel list,
    	// for each known server whose total exceeds MAX_PRE_RECORD_BANDWIDTH. Displayed rates are
    	// divided by 1024. Example: rates 2048 and 1024 total 3072, which if over the limit is
    	// reported as 3072/1024 = 3, formatted to one decimal place.
    	List<PreRecordOverLimitBean> list = new ArrayList<>();
    	//按服务器分组
    	Map<String, List<AlarmPreRecordBean>> linkRecordStreamRateMap 
    						= alarmPlanClusterService.groupPreRecordByServerCode(allLinkRecordStreamRate);
    	
    	if(linkRecordStreamRateMap.isEmpty())return list;
    	
    	List<Server> allServers = serverService.getAllServers();
		// Duplicate server codes keep the first server.
		Map<String, Server> code2ServerMap = allServers
				.stream()
				.collect(Collectors.toMap(Server::getCode, o -> o, (o1, o2) -> o1));
		
    	Iterator<Entry<String, List<AlarmPreRecordBean>>> iter = linkRecordStreamRateMap.entrySet().iterator();
    	while(iter.hasNext()) {
    		Integer streamRateCount = 0;
    		List<ChannelRate> channels = new ArrayList<>();
    		Entry<String, List<AlarmPreRecordBean>> entry = iter.next();
    		List<AlarmPreRecordBean> preRecordBeans = entry.getValue();
    		//统计该服务器的总码率
    		for(AlarmPreRecordBean preRecordBean : preRecordBeans) {
    			ChannelRate channelRate = new ChannelRate();
    			String channelId = ChannelIdUtils.toChannelId(preRecordBean.getDeviceCode(),
						UnitType.Encoder.getType(), preRecordBean.getUnitSeq(), preRecordBean.getChannelSeq());
    			channelRate.setChannelName(DeviceInfoUtil.getChannelName(channelId));
    			channelRate.setDeviceName(DeviceInfoUtil.getDeviceName(preRecordBean.getDeviceCode()));
    			// A null rate is left out of the sum and leaves the channel's displayed rate
    			// unset.
    			if(preRecordBean.getStreamRate() != null) {
    				channelRate.setStreamRate(String.valueOf(preRecordBean.getStreamRate()/1024D));
    				streamRateCount += preRecordBean.getStreamRate();	
    			}
    			channels.add(channelRate);
    		}
    		
    		//若超出预定码率则为超限数据
    		if(streamRateCount > HotDataConsts.MAX_PRE_RECORD_BANDWIDTH){
    			String serverCode = entry.getKey();
    			// Servers missing from the server list are not reported, even when they are over
    			// the limit.
    			Server server = code2ServerMap.get(serverCode);
    			if(server != null) {
    				double bandwidth = streamRateCount/1024D;
    				String bandwidthStr = DecimalFormatUtil.getOneDecimalPoint().format(bandwidth);
    				
    				PreRecordOverLimitBean bean = new PreRecordOverLimitBean();
    				bean.setBandwidth(bandwidthStr);
    				bean.setServerCode(server.getCode());
    				bean.setServerIp(server.getIp());
    				bean.setServerName(server.getName());
    				bean.setChannels(channels);
    				list.add(bean);
    			}
    		}
    	}
    	return list;
    }


	public List<AlarmSource> findSourceIdsByALarmType(String alarmType) {
		return alarmSourceMapper.findSourceIdsByALarmType(alarmType);
	}

	public AlarmSourceCombination findCombinationSourceById(Long id, String nodeType) {
		return alarmSourceMapper.findCombinationSourceById(id, nodeType);
	}


	/**
	 * Adds every transparent custom type except DHOP, which has its own group.
	 */
	private void fillCustomAlarmTypes(AlarmTypeGroupInfo extendAlarmTypeGroupInfo, Locale locale) {
		if (extendAlarmTypeGroupInfo != null) {
			List<AlarmTypeInfo> extendAlarmTypes = extendAlarmTypeGroupInfo.getAlarmTypes();
			List<AlarmCustomType> alarmCustomTypes = alarmCustomTypeMapper.getCustomAlarmType();
			alarmCustomTypes.forEach(t -> {
				if (AlarmType.DHOP_ALARM.getType() != t.getAlarmTypeId()) {
					AlarmTypeInfo typeInfo = getCustomAlarmTypes(t);
					extendAlarmTypes.add(typeInfo);
				}
			});
		}

	}


	private void fillAlarmInputDatabaseAlarmTypes(AlarmTypeGroupInfo alarmInputGroupInfo, Locale locale) {
		if(alarmInputGroupInfo != null) {
			// Alarm input types are added with their stored names; if the group's type list is
			// null, it is left alone.
			List<AlarmTypeInfo> alarmInputCustom = alarmInputTypeMapper.getAll()
					.stream().map(t -> new AlarmTypeInfo(String.valueOf(t.getAlarmTypeId()),
							t.getAlarmTypeName())).collect(Collectors.toList());
			Optional.ofNullable(alarmInputGroupInfo.getAlarmTypes()).ifPresent(t -> t.addAll(alarmInputCustom));
		}
	}

	private void fillSoftTriggerDatabaseAlarmTypes(AlarmTypeGroupInfo softTriggerGroupInfo, Locale locale) {
		if(softTriggerGroupInfo != null) {
			List<AlarmSoftTriggerType> softTriggerTypes = alarmSoftTriggerMapper.getAllSoftTriggerTypes();
			if(CollectionUtils.isNotEmpty(softTriggerTypes)) {
				List<AlarmTypeInfo> alarmTypes = softTriggerGroupInfo.getAlarmTypes();
				// Each soft trigger row becomes a type through getSoftTriggerAlarmTypes, which
				// sets its id, delete flag and name.
				softTriggerTypes.forEach(t -> alarmTypes.add(getSoftTriggerAlarmTypes(t, locale)));
			}
		}
	}

	/**
	 * Adds one top-level entry per eco bridge, with the bridge name and a single group holding its
	 * event types keyed by sysCode. Ids are derived from the ECO type number and the bridge id.
	 */
	private void fillEcoDatabaseAlarmTypes(List<AlarmTypeSourceInfo> results, Locale locale) {
		List<EcoTypeGroup> ecoTypeGroups = alarmSourceMapper.getAllEcoTypes();
		AlarmSourceType sourceType = AlarmSourceType.ECO;
		int startIndex = Integer.valueOf(sourceType.getType());
		String groupName = ResourceBundleUtil.get(sourceType.getI18n(), locale);
		ecoTypeGroups.forEach(g -> {
			String groupId = String.valueOf(startIndex + g.getId());
			AlarmTypeSourceInfo info = new AlarmTypeSourceInfo(groupId, g.getBridgeName(), new ArrayList<>());
			AlarmTypeGroupInfo groupInfo = new AlarmTypeGroupInfo(groupId, groupName, new ArrayList<>());
			info.getGroups().add(groupInfo);
			if (!CollectionUtils.isEmpty(g.getEventTypes())) {
				g.getEventTypes().forEach(t -> groupInfo.getAlarmTypes().add(new AlarmTypeInfo(t.getSysCode(), t.getName())));
			}
			results.add(info);
		});
	}

	private void fillCombinationDatabaseAlarmTypes(AlarmTypeGroupInfo combinationEventGroupInfo, Locale locale) {
		if(combinationEventGroupInfo != null) {
			List<AlarmTypeInfo> alarmTypes = combinationEventGroupInfo.getAlarmTypes();
			List<AlarmCombinationRule> combinationRules = combinationRuleMapper.getCombinationRuleList(null);
			if (CollectionUtils.isNotEmpty(combinationRules)){
				int start = AlarmType.COMBINATION_ALARM_GROUP_START.getType();
				// Combination type ids are COMBINATION_ALARM_GROUP_START plus the rule id, the
				// same form updateCombinaSourceNotifyService builds.
				combinationRules.forEach(r -> alarmTypes.add(new AlarmTypeInfo(start + r.getId() + "", r.getRuleName())));
			}

		}
	}

	private void fillCombinationGroup(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
		boolean all = CollectionUtils.isEmpty(custom);
		List<AlarmCombinationRule> combinationRules = combinationRuleMapper.getCombinationRuleList(null);
		int start = AlarmType.COMBINATION_ALARM_GROUP_START.getType();
		AlarmSourceType alarmSourceType = AlarmSourceType.COMBINATION_EVENT;
		String groupName = ResourceBundleUtil.get(alarmSourceType.getI18n(), locale);
		combinationRules.forEach(c -> {
			String id = start + c.getId() + "";
			if (all || custom.contains(id)) {
				map.put(id, new AlarmTypeGroupName(id, c.getRuleName(), alarmSourceType.getType(), groupName));
			}
		});
	}

	/**
	 * For every alarmType@nodeCode key, adds the group sub-type keys with the same node code, then
	 * returns the same list it was given. Example: "T@N" where T has sub-types a and b adds "a@N"
	 * and "b@N". The input list must be mutable.
	 */
	private List<String> fillAlarmTypeGroup(List<String> sourceKeys) {
		Set<String> groupTypes = new HashSet<>();
		sourceKeys.forEach(k -> {
			String[] split = k.split("@");
			String alarmType = split[0];
			Set<Integer> set = AlarmType.groupType.get(Integer.valueOf(alarmType));
			if (set != null) {
				set.forEach(p -> {
					String key = p.toString() + "@" + split[1];
					groupTypes.add(key);
				});
			}
		});
		sourceKeys.addAll(groupTypes);
		return sourceKeys;
	}

	public List<AlarmCombinationSourceTimeTarget> getCombinationSourceTargets() {
		return alarmCombinationSourceMapper.getSourceTargetsBySourceIds(null, AlarmSourceNodeTypeEnum.COMBINATION.getCode());
	}

	/**
	 * When a device is removed, every ADS template for it is deleted outright, skipping the
	 * still-referenced check, and an empty IVS subscription is sent.
	 */
	public void deleteDeviceCodeNotifyToService(String deviceCode) {
		List<AlarmPeriod> alarmPeriods = getAlarmSourcePeriodsByDeviceCode(deviceCode);
		deleteNotifyToADS(alarmPeriods, true);
		notify.notifyIvsSubscribe(new IvsAlarmSubscribeRequest(deviceCode), false);
	}

	/**
	 * Resubscribes the device. When its video server changed, it deletes the device's templates
	 * from the old server's ADS, or from every ADS when the old server is unknown, and then adds
	 * them again.
	 */
	public void notifyModifyAlarmPlanByDeviceCode(String deviceCode, String oldVideoServerCode, String newVideoServerCode) {
		handleIvsAlarm(deviceCode);
		if (!Objects.equals(oldVideoServerCode, newVideoServerCode)) {
			List<AlarmPeriod> alarmPeriods = getAlarmSourcePeriodsByDeviceCode(deviceCode);
			if (CollectionUtils.isNotEmpty(alarmPeriods)) {
				DeleteAlarmPlanRequest params = new DeleteAlarmPlanRequest();
				params.setChannel(alarmPeriods.stream().map(AlarmTypeConverter::getAdsMsgAlarmType).collect(Collectors.toList()));
				if (StringUtils.isNotBlank(oldVideoServerCode)) {
					HttpService adsService = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.ADS.getType(), oldVideoServerCode, true);
					adsService.sendRequest(Cms2ServiceMessageEnum.ADS_DELALARMTEMPLATE.getName(), params, false);
				} else {
					List<HttpService> adsServices = ServiceContainer.getInstance().getService(ServiceType.ADS.getType());
					for (HttpService service : adsServices) {
						service.sendRequest(Cms2ServiceMessageEnum.ADS_DELALARMTEMPLATE.getName(), params, false);
					}
				}
				notify.notifyAddOrModifyToADS(new HashSet<>(alarmPeriods), Cms2ServiceMessageEnum.ADS_ADDALARMTEMPLATE.getName(), false);
			}
		}
	}

	/**
	 * 根据设备code获取对应的报警源
	 */
	private List<AlarmPeriod> getAlarmSourcePeriodsByDeviceCode(String deviceCode){
		List<AlarmSource> alarmSourceList = alarmSourceMapper.findSourceLikeByNodeCode(deviceCode);
		List<AlarmPeriod> alarmPeriods = buildSourcesToAlarmPeriods(alarmSourceList);
		// Also adds combination targets whose source code starts with the device code, each with
		// the combination's time and vacation templates.
		Set<AlarmPeriod> combinationAlarmPeriods = getCombinationSourceTargets().stream()
				.filter(t -> t.getSourceCode().startsWith(deviceCode))
				.map(t -> new AlarmPeriod(t.getAlarmTypeId(), t.getSourceCode(), Arrays.asList(t.getTimeTempId()), t.getVacationTempId()))
				.collect(Collectors.toSet());
		alarmPeriods.addAll(combinationAlarmPeriods);
		return alarmPeriods;
	}

	/**
	 * key分组，并返回alarmType和source以及模板信息
	 */
	private Map<String, AlarmPeriod> findAlarmTypeAndNodeCodeWithTimeTemplate(){
		// Reads every stored source with its templates and groups them by alarmType@sourceCode.
		// Each group sub-type key gets the time templates but not the vacation templates. Delete
		// and modify notifications use this to learn which keys stay referenced.
		List<AlarmSourceTimeTemplate> alarmSourceTimeTemplates = alarmSourceMapper.findAlarmTypeAndNodeCodeWithTimeTemplate(AlarmSourceNodeTypeEnum.COMBINATION.getCode());
		Map<String, AlarmPeriod> map = new HashMap<>();
		alarmSourceTimeTemplates.forEach(s -> {
			String key = s.getAlarmType() + "@" + s.getSourceCode();
			Long timeTempId = s.getTimeTempId();
			map.computeIfAbsent(key, k -> new AlarmPeriod())
					.addTemplate(timeTempId, s.getVacationTempId());
			Set<Integer> set = AlarmType.groupType.get(Integer.valueOf(s.getAlarmType()));
			if(set != null) {
                set.forEach(p -> {
					String groupKey = p.toString() + "@" + s.getSourceCode();
					map.computeIfAbsent(groupKey, k -> new AlarmPeriod())
							.addTimeTemplate(timeTempId);
				});
            }
		});
		return map;
	}

	/**
	 * Sends ADS one add per alarmType@nodeCode after merging periods, with duplicate template ids
	 * per key removed. getSourceTypeMapByAlarmPeriod removes combination and custom periods from
	 * the given list.
	 */
	public void addNotifyToADS(List<AlarmPeriod> alarmPeriods, boolean sendToSelf) {
		if(CollectionUtils.isEmpty(alarmPeriods))return;

		Set<AlarmPeriod> addAlarms = new HashSet<>();
		Map<String, AlarmPeriod> map = getSourceTypeMapByAlarmPeriod(alarmPeriods);

		if(MapUtils.isNotEmpty(map)) {
			for (Entry<String, AlarmPeriod> entry : map.entrySet()) {
				String key = entry.getKey();
				AlarmPeriod period = new AlarmPeriod(key.split("@")[0], key.split("@")[1],
						new ArrayList(new HashSet(entry.getValue().getTimeTemplateIds())), entry.getValue().getVacationTemplateId()
				);

				addAlarms.add(period);
			}

			notify.notifyAddOrModifyToADS(addAlarms, Cms2ServiceMessageEnum.ADS_ADDALARMTEMPLATE.getName(), sendToSelf);
		}
	}

	/**
	 * Server-scoped add: only keys whose device is served by serverCode are sent, and each of
	 * those devices then gets its IVS subscription resent.
	 */
	public void addNotifyToADS(List<AlarmPeriod> alarmPeriods, String serverCode) {
		if(CollectionUtils.isEmpty(alarmPeriods))return;

		Set<AlarmPeriod> addAlarms = new HashSet<>();
		List<String> deviceCodes = new ArrayList<>();
		Map<String, AlarmPeriod> map = getSourceTypeMapByAlarmPeriod(alarmPeriods);
		if(MapUtils.isNotEmpty(map)) {
			for (Entry<String, AlarmPeriod> entry : map.entrySet()) {

				String key = entry.getKey();
				AlarmPeriod period = new AlarmPeriod(key.split("@")[0], key.split("@")[1],
						new ArrayList(new HashSet(entry.getValue().getTimeTemplateIds())), entry.getValue().getVacationTemplateId()
				);

				addAlarms.add(period);
				deviceCodes.add(ChannelIdUtils.getDeviceCode(key.split("@")[1]));
			}

			List<String> deviceCodeList = deviceCacheService.getDevicePropertys(deviceCodes)
					.stream()
					.filter(e -> e.getVideoServerCode().equals(serverCode))
					.map(DeviceProperty::getDeviceCode)
					.collect(Collectors.toList());
			Set<AlarmPeriod> periods = addAlarms.stream().filter(e -> deviceCodeList.contains(ChannelIdUtils.getDeviceCode(e.getNodeCode())))
					.collect(Collectors.toSet());

			notify.notifyAddOrModifyToADS(periods, Cms2ServiceMessageEnum.ADS_ADDALARMTEMPLATE.getName(), false);
			deviceCodeList.forEach(deviceCode -> handleIvsAlarm(deviceCode));

		}

	}

	/**
	 * Sends ADS a modify for each key, using the templates now stored rather than the ones passed
	 * in. Keys no longer stored are logged and skipped.
	 */
	private void modifyNotifyToADS(List<AlarmPeriod> alarmPeriods) {
		if(CollectionUtils.isEmpty(alarmPeriods))return;

		Map<String, AlarmPeriod> map = getSourceTypeMapByAlarmPeriod(alarmPeriods);
		if(MapUtils.isNotEmpty(map)) {
			Set<AlarmPeriod> modifyAlarms = new HashSet<>();
			Map<String, AlarmPeriod> alarmTypeAndNodeCodeWithTimeTemplateMap = findAlarmTypeAndNodeCodeWithTimeTemplate();
			for (Entry<String, AlarmPeriod> entry : map.entrySet()) {
				String key = entry.getKey();
				AlarmPeriod dbAlarmPeriod = alarmTypeAndNodeCodeWithTimeTemplateMap.get(key);
				if(dbAlarmPeriod == null) {
					logger.error("update alarm source notify ads has error, DB not find alarmPeriod:" + key);
					continue;
				}
				AlarmPeriod period = new AlarmPeriod(key.split("@")[0], key.split("@")[1],
						new ArrayList(new HashSet(dbAlarmPeriod.getTimeTemplateIds())), dbAlarmPeriod.getVacationTemplateId()
				);

				modifyAlarms.add(period);
			}

			if(CollectionUtils.isNotEmpty(modifyAlarms)) {
				notify.notifyAddOrModifyToADS(modifyAlarms, Cms2ServiceMessageEnum.ADS_MODIFYALARMTEMPLATE.getName(), false);
			}
		}
	}


    /**
     * Removes periods from ADS. A key still referenced by stored sources is sent as a modify with
     * the remaining templates; any other key is sent as a delete. forceDelete skips the lookup, so
     * every key is deleted. Example: if two plans use T@N and one is deleted, T@N is modified to
     * the other plan's template.
     */
    public void deleteNotifyToADS(List<AlarmPeriod> alarmPeriods, boolean forceDelete) {
        if (CollectionUtils.isEmpty(alarmPeriods)) {
            return;
        }
        Map<String, AlarmPeriod> map = getSourceTypeMapByAlarmPeriod(alarmPeriods);
        if (MapUtils.isNotEmpty(map)) {
            Set<AlarmPeriod> modifyAlarms = new HashSet<>();
            Set<AlarmPeriod> deleteAlarms = new HashSet<>();
            Map<String, AlarmPeriod> alarmTypeAndNodeCodeWithTimeTemplateMap = forceDelete ? MapUtils.EMPTY_MAP
                    : findAlarmTypeAndNodeCodeWithTimeTemplate();
            for (Map.Entry<String, AlarmPeriod> entry : map.entrySet()) {
                String key = entry.getKey();
                AlarmPeriod alarmPeriod = alarmTypeAndNodeCodeWithTimeTemplateMap.get(key);
                if (alarmPeriod == null) {
                    AlarmPeriod period = new AlarmPeriod(key.split("@")[0], key.split("@")[1], null, null);
                    deleteAlarms.add(period);
                } else {
                    AlarmPeriod period = new AlarmPeriod(key.split("@")[0], key.split("@")[1],
                            new ArrayList<>(new HashSet<>(alarmPeriod.getTimeTemplateIds())), alarmPeriod.getVacationTemplateId());
                    modifyAlarms.add(period);
                }
            }
            if (CollectionUtils.isNotEmpty(deleteAlarms)) {
                notify.notifyDeleteToADS(deleteAlarms);
            }
            if (CollectionUtils.isNotEmpty(modifyAlarms)) {
                notify.notifyAddOrModifyToADS(modifyAlarms, Cms2ServiceMessageEnum.ADS_MODIFYALARMTEMPLATE.getName(), false);
            }
        }
    }

    /**
     * Deletes templates from the ADS of serverCode for the keys whose device is served by
     * subServerCode.
     */
    public void deleteNotifyToADS(List<AlarmPeriod> alarmPeriods, String subServerCode, String serverCode) {
        if (CollectionUtils.isEmpty(alarmPeriods)) {
            return;
        }
        Map<String, AlarmPeriod> map = getSourceTypeMapByAlarmPeriod(alarmPeriods);
        if (MapUtils.isNotEmpty(map)) {
            Set<AlarmPeriod> deleteAlarms = new HashSet<>();
            Set<String> deviceCodes = new HashSet<>();
            for (Map.Entry<String, AlarmPeriod> entry : map.entrySet()) {
                String key = entry.getKey();
                AlarmPeriod period = new AlarmPeriod(key.split("@")[0], key.split("@")[1],
                        new ArrayList<>(new HashSet<>(entry.getValue().getTimeTemplateIds())),
                        entry.getValue().getVacationTemplateId());
                deleteAlarms.add(period);
                deviceCodes.add(ChannelIdUtils.getDeviceCode(period.getNodeCode()));
            }
            List<String> deviceCodeList = deviceCacheService.getDevicePropertys(deviceCodes).stream()
                    .filter(e -> e.getVideoServerCode().equals(subServerCode))
                    .map(DeviceProperty::getDeviceCode).collect(Collectors.toList());
            Set<AlarmPeriod> serverAlarmPeriods = deleteAlarms.stream().filter(e -> deviceCodeList.contains(ChannelIdUtils.getDeviceCode(e.getNodeCode()))).collect(Collectors.toSet());
            if (CollectionUtils.isNotEmpty(deleteAlarms)) {
                notify.notifyDeleteToADS(serverAlarmPeriods, serverCode);
            }
        }
    }

    /**
     * 过滤掉类型、配置节点重复的记录
     */
    private Map<String, AlarmPeriod> getSourceTypeMapByAlarmPeriod(List<AlarmPeriod> alarmPeriods) {
        // Merges periods by alarmType@nodeCode, keeping the first time template and first vacation
        // template of each, and adds group sub-type keys with the time template only. Combination
        // periods are expanded into their target sources using the combination's first time
        // template; custom periods are dropped. Both kinds are removed from the given list, so it
        // must be mutable.
        Map<Long, List<Long>> combinationIds = new HashMap<>();
        Map<String, AlarmPeriod> map = new HashMap<>();
        for (Iterator<AlarmPeriod> iterator = alarmPeriods.iterator(); iterator.hasNext(); ) {
            AlarmPeriod a = iterator.next();
            if (AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(a.getAlarmType()))) {
                // Combination node codes are parsed as numeric source ids; if one appears twice,
                // the later templates win.
                combinationIds.put(Long.valueOf(a.getNodeCode()), a.getTimeTemplateIds());
                iterator.remove();
                continue;
            }
            //自定义报警无须加到ADS
            if (AlarmTypeUnit.isCustomAlarm(Integer.valueOf(a.getAlarmType()))) {
                iterator.remove();
                continue;
            }
            String key = a.getAlarmType() + "@" + a.getNodeCode();
            // Only the first template of each period is used. Example: periods (T@N, [5]) and
            // (T@N, [6]) merge into one key, to which templates 5 and 6 are both added.
            Long value = ListUtils.safeGetFirstRecord(a.getTimeTemplateIds());
            Long vacationTemplateId = ListUtils.safeGetFirstRecord(a.getVacationTemplateIds());
            map.computeIfAbsent(key, k -> new AlarmPeriod()).addTemplate(value, vacationTemplateId);
            Set<Integer> set = AlarmType.groupType.get(Integer.valueOf(a.getAlarmType()));
            if (set != null) {
                set.forEach(p -> {
                    String groupKey = p.toString() + "@" + a.getNodeCode();
                    map.computeIfAbsent(groupKey, k -> new AlarmPeriod()).addTimeTemplate(value);
                });
            }
        }
        if (MapUtils.isNotEmpty(combinationIds)) {
            List<AlarmCombinationSourceTarget> targetsBySourceIds = alarmCombinationSourceMapper.getTargetsBySourceIds(new ArrayList<>(combinationIds.keySet()));
            for (AlarmCombinationSourceTarget t : targetsBySourceIds) {
                // Targets of custom type are skipped, because custom types are not sent to ADS.
                if (AlarmTypeUnit.isCustomAlarm(Integer.valueOf(t.getAlarmTypeId()))) {
                    continue;
                }
                String key = t.getAlarmTypeId() + "@" + t.getSourceCode();
                Long value = ListUtils.safeGetFirstRecord(combinationIds.get(t.getSourceId()));
                map.computeIfAbsent(key, k -> new AlarmPeriod()).addTimeTemplate(value);
                Set<Integer> set = AlarmType.groupType.get(Integer.valueOf(t.getAlarmTypeId()));
                if (set != null) {
                    for (Integer p : set) {
                        String groupKey = p.toString() + "@" + t.getSourceCode();
                        map.computeIfAbsent(groupKey, k -> new AlarmPeriod()).addTimeTemplate(value);
                    }
                }
            }
        }
        return map;
    }

    @Override
    public void updateCombinaSourceNotifyService(AlarmCombinationSource alarmCombinationSource, List<AlarmCombinationSourceTarget> oldAlarmCombinationSourceTargets) {
        // Looks up the plan that uses this combination source, whose alarm type is
        // COMBINATION_ALARM_GROUP_START plus the rule id. Without such a plan, no template changes
        // are sent.
        List<AlarmPlanBaseInfo> planBaseInfos = alarmMemoryCacheService.findAlarmPlanBaseInfoByAlarmType(String.valueOf(AlarmType.COMBINATION_ALARM_GROUP_START.getType() + alarmCombinationSource.getRuleId()), String.valueOf(alarmCombinationSource.getId()));
        if (CollectionUtils.isNotEmpty(planBaseInfos)) {
            Long timeTemplateId = planBaseInfos.get(0).getTimeTemplateId();
            // Target keys are alarmTypeId@sourceCode. Additions get ADS adds and removals get ADS
            // deletes, both with the plan's first time template. Example: old {A@x, B@y} and new
            // {B@y, C@z} add C@z and delete A@x.
            Set<String> newSourceType = alarmCombinationSource.getTargets().stream().map(t -> t.getAlarmTypeId() + "@" + t.getSourceCode()).collect(Collectors.toSet());
            Set<String> oldSourceType = oldAlarmCombinationSourceTargets.stream().map(t -> t.getAlarmTypeId() + "@" + t.getSourceCode()).collect(Collectors.toSet());
            Set<AlarmPeriod> addAlarms = new HashSet<>();
            Set<AlarmPeriod> deleteAlarms = new HashSet<>();
            newSourceType.forEach(n -> {
                if (!oldSourceType.contains(n)) {
                    AlarmPeriod period = new AlarmPeriod(n.split("@")[0], n.split("@")[1], Arrays.asList(timeTemplateId), null);
                    addAlarms.add(period);
                }
            });
            oldSourceType.forEach(o -> {
                if (!newSourceType.contains(o)) {
                    AlarmPeriod period = new AlarmPeriod(o.split("@")[0], o.split("@")[1], Arrays.asList(timeTemplateId), null);
                    deleteAlarms.add(period);
                }
            });
            if (CollectionUtils.isNotEmpty(addAlarms)) {
                addNotifyToADS(new ArrayList<>(addAlarms), false);
            }
            if (CollectionUtils.isNotEmpty(deleteAlarms)) {
                deleteNotifyToADS(new ArrayList<>(deleteAlarms), false);
            }
        }
        //nvr探头报警任务
        Set<String> deviceCodes = Stream.concat(alarmCombinationSource.getTargets().stream(), oldAlarmCombinationSourceTargets.stream()).map(t -> ChannelIdUtils.getDeviceCode(t.getSourceCode())).collect(Collectors.toSet());
        // Every device in either the old or the new targets gets its IVS subscription resent.
        deviceCodes.forEach(deviceCode -> this.handleIvsAlarm(deviceCode));
    }

    /**
     * 获取配置的报警源名字
     *
     * @param alarmTypeAtNodeCodes 报警类型@配置id
     * @param combineDeviceName    是否需要带设备名称
     * @return map key - 报警类型@配置id ；value 报警源名称
     */
    public Map<String, String> getNodeCodeNames(List<String> alarmTypeAtNodeCodes, boolean combineDeviceName) {
        // Builds display names for alarmType@nodeCode keys. Device-style node codes of entrance,
        // eco, combination and temperature types are named from in-memory caches, each loaded at
        // most once. Other device codes and all channel codes go through device and channel
        // lookups. With combineDeviceName, channel names are prefixed by their device name as
        // "Device-Channel". Keys with unknown nodes or non-numeric types map to "".
        if (CollectionUtils.isEmpty(alarmTypeAtNodeCodes)) {
            return MapUtils.EMPTY_MAP;
        }
        Map<String, String> nodeNames = new HashMap<>(alarmTypeAtNodeCodes.size());  //key 报警类型@配置id, value - sourceName
        Map<String, String> tempSourceNames = new HashMap<>(alarmTypeAtNodeCodes.size()); //map nodecode to sourceName
        Set<String> deviceNodeCodes = new HashSet<>();
        Set<String> channelNodeCodes = new HashSet<>();
        boolean entrance = false;
        boolean eco = false;
        boolean combination = false;
        boolean inspection = false;
        for (String alarmTypeAtNodeCode : alarmTypeAtNodeCodes) {
            try {
                String alarmType = alarmTypeAtNodeCode.split("@")[0];
                String nodeCode = alarmTypeAtNodeCode.split("@")[1];
                if (DeviceInfoUtil.isDevice(nodeCode)) {
                    if (!entrance && AlarmTypeUnit.isEntranceAlarm(Integer.valueOf(alarmType))) {
                        List<AdmAlarmEntrance> allEntrance = alarmMemoryCacheService.getAllEntrance();
                        if (CollectionUtils.isNotEmpty(allEntrance)) {
                            allEntrance.forEach(e -> tempSourceNames.put(String.valueOf(e.getParkingLotId()), e.getParkingLotName()));
                        }
                        entrance = true;
                    } else if (!eco && AlarmTypeUnit.isEcoAlarm(Integer.valueOf(alarmType))) {
                        List<EcoEventSource> allEcoSourceCodes = alarmMemoryCacheService.getAllEcoSourceCodes();
                        if (CollectionUtils.isNotEmpty(allEcoSourceCodes)) {
                            allEcoSourceCodes.forEach(ecoEventSource -> tempSourceNames.put(ecoEventSource.getSysCode(), ecoEventSource.getName()));
                        }
                        eco = true;
                    } else if (!combination && AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(alarmType))) {
                        List<AlarmCombinationSourceInfo> alarmCombinationSourceInfos = alarmMemoryCacheService.getAllCombinationSource();
                        if (CollectionUtils.isNotEmpty(alarmCombinationSourceInfos)) {
                            // Combination names are keyed by the COMBINATION node-code form, the
                            // same form the join loop looks up.
                            alarmCombinationSourceInfos.forEach(com -> tempSourceNames.put(AlarmNodeCodeKeyEnum.COMBINATION.buildDBAlarmSource(com.getId() + ""), com.getSourceName()));
                        }
                        combination = true;
                    } else if (!inspection && AlarmType.checkTemperatureType.contains(Integer.valueOf(alarmType))) {
                        List<PointBean> points = alarmMemoryCacheService.getPrivilegeEquipmentPoint(null);
                        if (CollectionUtils.isNotEmpty(points)) {
                            points.forEach(point -> tempSourceNames.put(point.getId().toString(), point.getPointName()));
                        }
                        inspection = true;
                    } else {
                        deviceNodeCodes.add(nodeCode);
                    }
                } else {
                    if (combineDeviceName) {
                        deviceNodeCodes.add(ChannelIdUtils.getDeviceCode(nodeCode));
                    }
                    channelNodeCodes.add(nodeCode);
                }
            } catch (NumberFormatException e) {
                logger.error("get alarm source name has error", e);
            }
        }
        if (CollectionUtils.isNotEmpty(deviceNodeCodes)) {
            List<DeviceProperty> deviceProps = deviceCacheService.getDevicePropertys(deviceNodeCodes);
            Map<String, String> deviceNodeCodeNames = deviceProps.stream().collect(Collectors.toMap(DeviceProperty::getDeviceCode, DeviceProperty::getDeviceName));
            tempSourceNames.putAll(deviceNodeCodeNames);
        }
        //channelNodeCodes按照类型分组
        if (CollectionUtils.isNotEmpty(channelNodeCodes)) {
            // Channel codes are grouped by unit type, so each type is named with one query.
            channelNodeCodes.stream().collect(Collectors.groupingBy(c -> UnitType.getByType(ChannelIdUtils.getUnitType(c))))
                    .forEach((unitType, list) -> {
                        Map<String, String> channelNodeNames = channelPropertyService.getNamesByPrimaryKeys(list, unitType);
                        tempSourceNames.putAll(channelNodeNames);
                    });
        }
        //拼接名字
        for (String alarmTypeAtNodeCode : alarmTypeAtNodeCodes) {
            String nodeName = "";
            try {
                String alarmType = alarmTypeAtNodeCode.split("@")[0];
                String nodeCode = alarmTypeAtNodeCode.split("@")[1];
                // Example: key "T@D1$1$0$2" with combineDeviceName gives "<name of D1>-<channel
                // name>"; a device-style code gives just its own name.
                nodeName = tempSourceNames.get(nodeCode) != null ? (combineDeviceName && !DeviceInfoUtil.isDevice(nodeCode)) ? tempSourceNames.get(ChannelIdUtils.getDeviceCode(nodeCode)) + "-" + tempSourceNames.get(nodeCode) : tempSourceNames.get(nodeCode) : "";
                // Combination keys ignore the lookup above and use the combination source name.
                if (AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(alarmType))) {
                    nodeName = tempSourceNames.get(AlarmNodeCodeKeyEnum.COMBINATION.buildDBAlarmSource(nodeCode)) != null ? tempSourceNames.get(AlarmNodeCodeKeyEnum.COMBINATION.buildDBAlarmSource(nodeCode)) : "";
                }
            } catch (NumberFormatException e) {
                logger.error("get alarm source name has error", e);
            }
            nodeNames.put(alarmTypeAtNodeCode, nodeName);
        }
        return nodeNames;
    }

    /**
     * For custom-type sources being removed, resends the DMS subscription of their devices with
     * those types excluded on their channels. batchDeleteSources and deletePartSources call it
     * before deleting; the flag -1 marking in notifyDMS is what leaves the removed types out.
     * Errors are logged.
     */
    public void handleCustomAlarm(List<AlarmSource> alarmSources) {
        try {
            List<AlarmSource> customAlarms = alarmSources.stream()
                    .filter(alarmSource -> StringUtil.isNotEmpty(alarmSource.getAlarmType()))
                    .filter(alarmSource -> Long.valueOf(alarmSource.getAlarmType()) >= MIN_CUSTOM_ALARM_TYPE && Long.valueOf(alarmSource.getAlarmType()) <= MAX_CUSTOM_ALARM_TYPE)
                    .collect(Collectors.toList());
            List<Integer> alarmTypes = customAlarms.stream().map(alarmSource -> Integer.parseInt(alarmSource.getAlarmType())).distinct().collect(Collectors.toList());
            List<String> nodeCodes = customAlarms.stream().map(alarmSource -> alarmSource.getNodeCode()).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(nodeCodes)) {
                notifyDMS(nodeCodes, alarmTypes, 2);
            }
        } catch (Exception e) {
            logger.error("Delete custom alarm type send error :", e);
        }
    }

    /**
     * Resubscribes every stored custom-type source with DMS and re-announces every work-clothes
     * source; errors are logged.
     */
    public void notifyCustomAlarmToDMS() {
        try {
            List<AlarmSource> alarmSources = alarmSourceMapper.getAll();
            List<String> nodeCodes = alarmSources.stream().filter(alarmSource -> StringUtil.isNotEmpty(alarmSource.getAlarmType()))
                    .filter(alarmSource -> Long.valueOf(alarmSource.getAlarmType()) >= MIN_CUSTOM_ALARM_TYPE && Long.valueOf(alarmSource.getAlarmType()) <= MAX_CUSTOM_ALARM_TYPE)
                    .map(source -> source.getNodeCode()).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(nodeCodes)) {
                notifyDMS(nodeCodes, null, 1);
            }
            List<String> workClothesChannelIds = alarmSources.stream().filter(alarmSource -> StringUtil.isNotEmpty(alarmSource.getAlarmType()) && alarmSource.getAlarmType().equals(String.valueOf(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType()))).map(AlarmSource::getNodeCode).distinct().collect(Collectors.toList());
            notifyEventPlanToDMS(workClothesChannelIds, AlarmConstants.NOTIFY_TYPE_ADD, AlarmConstants.WORK_CLOTHES_DETECTION_CODE);
        } catch (Exception e) {
            logger.error("Notify custom alarm type send error :", e);
        }
    }

    /**
     * Resends the custom subscription of one device, passing its code as the node code.
     */
    public void transparentAlarmNotify(String deviceCode) {
        this.notifyDMS(Arrays.asList(deviceCode), null, 1);
    }

    @Override
    public List<Long> getPlanIdsByType(String alarmType, String nodeCode) {
        return alarmPlanMapper.getPlanIdsByType(alarmType, nodeCode);
    }

    /**
     * Deletes sources together with their side effects. Sources and enabled record configs are
     * read first, because the delete removes them. Then come the DMS custom subscriptions, the
     * delete itself with audit logging, IVS resubscription, pre-record removal and work-clothes
     * DMS removal.
     */
    public void batchDeleteSources(List<Long> alarmSourceIds, boolean ifGenerateAlarmLog, Long source) {
        List<AlarmSource> alarmSources = findAlarmSourceByIds(alarmSourceIds);
        handleCustomAlarm(alarmSources);
        List<AlarmLinkRecordConfig> linkRecords = null;
        if (!CollectionUtils.isEmpty(alarmSources)) {
            Set<Long> alarmIds = alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toSet());
            linkRecords = alarmLinkMapper.findEnableLinkRecordByAlarmSourceIds(alarmIds);
        }
        LogContentEnum content = LogContentEnum.DEVICE_ALARM_PLAN_DELETE;
        // A source argument of 0 logs the deletion as a plan update instead of a plan delete.
        if (null != source && source == 0L) {
            content = LogContentEnum.DEVICE_ALARM_PLAN_UPDATE;
        }
        deleteAlarmSourceByIds(alarmSourceIds, content, ifGenerateAlarmLog);
        handleIvsAlarm(alarmSources);
        this.notifyDeletePreRecordByAlarmIds(alarmSources, linkRecords);
        List<String> workClothesChannelIds = alarmSources.stream().filter(e -> StringUtil.isNotEmpty(e.getAlarmType()) && e.getAlarmType().equals(String.valueOf(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType()))).map(AlarmSource::getNodeCode).distinct().collect(Collectors.toList());
        notifyEventPlanToDMS(workClothesChannelIds, AlarmConstants.NOTIFY_TYPE_DELETE, AlarmConstants.WORK_CLOTHES_DETECTION_CODE);

    }

    /**
     * 保存策略
     * @param alarmPlan  alarmPlan
     * @param alarmSourceList 策略的告警源
     */
    @Override
    public void saveAlarmPlan(AlarmPlan alarmPlan, List<AlarmSource> alarmSourceList) {
        // Adds new sources to a plan in this order: insert, start pre-recording where configured,
        // finish wall video plans with the session the insert returned, then resend IVS
        // subscriptions. An empty list does nothing.
        if (CollectionUtils.isEmpty(alarmSourceList)) {
            return;
        }
        // 生成策略
        alarmPlan.setAlarmSources(alarmSourceList);
        String session = insertAlarmPlans(alarmPlan, false);

        notifyAddPreRecordByAlarmPlans(alarmPlan);
        // 更新电视墙
        updatePlanWallXmlInfo(session);
        // 视频离线
        handleIvsAlarm(alarmPlan.getAlarmSources());
    }

    @Override
    public void updateAlarmPLan(AlarmPlan alarmPlan, List<AlarmPlan> dbAlarmlanList, List<AlarmSource> dbAlarmSources, List<AlarmSource> alarmSourceList) {
        if (CollectionUtils.isEmpty(alarmSourceList)) {
            return;
        }
        List<Long> alarmSourceIds = alarmSourceList.stream().map(AlarmSource :: getId).collect(Collectors.toList());

        // 删除联动项
        linkMap.values().forEach(t -> deleteAlarmLinkConfigByPlanId(t, alarmPlan.getId()));

        // Each plan-level link config is saved once per source, with that source's id set on the
        // same object, so after the loop the configs carry the last source's id.
        for (AlarmSource alarmSource: alarmSourceList) {
            // 清除具体的alarmPlan的缓存
            alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.PLAN_INFO, alarmSource.getAlarmType() + "@" + alarmSource.getNodeCode());
            // 清除联动推送信息
            alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.LINK_USER_ID, alarmSource.getId() + "");

            alarmSourceMapper.update(alarmSource);
            Long sourceId = alarmSource.getId();

            // 联动配置
            // 接入
            if (Objects.nonNull(alarmPlan.getAlarmLinkAccess())) {
                alarmPlan.getAlarmLinkAccess().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkAccess());
            }

            // 公告
            if (Objects.nonNull(alarmPlan.getAlarmLinkNotice())) {
                alarmPlan.getAlarmLinkNotice().setSourceId(sourceId);
                // Notice targets are de-duplicated and their addresses stored before saving.
                handleLinkNoticeConfig(alarmPlan.getAlarmLinkNotice());
                this.saveLinkConfig(alarmPlan.getAlarmLinkNotice());
            }

            // 输出
            if (Objects.nonNull(alarmPlan.getAlarmLinkOutput())) {
                alarmPlan.getAlarmLinkOutput().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkOutput());
            }

            // 云台
            if (Objects.nonNull(alarmPlan.getAlarmLinkPTZ())) {
                alarmPlan.getAlarmLinkPTZ().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkPTZ());

            }

            // 录像
            if (Objects.nonNull(alarmPlan.getAlarmLinkRecords())) {
                alarmPlan.getAlarmLinkRecords().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkRecords());
            }

            // 推送
            if (Objects.nonNull(alarmPlan.getAlarmLinkUser())) {
                alarmPlan.getAlarmLinkUser().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkUser());
            }

            // 电视墙
            if (Objects.nonNull(alarmPlan.getAlarmLinkWall())) {
                alarmPlan.getAlarmLinkWall().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkWall());
            }
            // 快照
            if (Objects.nonNull(alarmPlan.getAlarmLinkSnapshot())) {
                alarmPlan.getAlarmLinkSnapshot().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkSnapshot());
            }
            // 音频和灯光
            if (Objects.nonNull(alarmPlan.getAlarmLinkAudioLight())) {
                alarmPlan.getAlarmLinkAudioLight().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkAudioLight());
            }
            // HTTP联动
            if (Objects.nonNull(alarmPlan.getAlarmLinkHttpUrl())) {
                alarmPlan.getAlarmLinkHttpUrl().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkHttpUrl());
            }

            // 音频
            if (Objects.nonNull(alarmPlan.getAlarmLinkAudio())) {
                alarmPlan.getAlarmLinkAudio().setSourceId(sourceId);
                this.saveLinkConfig(alarmPlan.getAlarmLinkAudio());
            }

        }

        // 如果是非自定义联动 且时间模板 有所更改
        AlarmPlan alarmPlan2 = new AlarmPlan();
        alarmPlan2.setTimeTempId(alarmPlan.getTimeTempId());
        alarmPlan2.setVacationTemplateId(alarmPlan.getVacationTemplateId());
        alarmPlan2.setAlarmSources(alarmSourceList);
        // 清除缓存类型缓存
        alarmPlanPropertyService.alarmTypeUpdateCacheEvictAlarmType(alarmPlan2);
        alarmPlanPropertyService.alarmTypeUpdateCacheEvictLinkRecord(alarmPlan2);
        alarmPlanPropertyService.alarmTypeUpdateCacheEvictLinkUser(alarmPlan2);

        // Same rule as insert, judged from the first source: proceed for combination types or
        // non-custom types.
        if (!(AlarmTypeUnit.isCustomAlarm(Integer.valueOf(alarmPlan.getAlarmSources().get(0).getAlarmType())) && !AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(alarmPlan.getAlarmSources().get(0).getAlarmType())))) {
            // Compared with the first stored plan found through the updated sources. A change of
            // time template, vacation template or first-source stat triggers ADS.
            if (!alarmPlan.getTimeTempId().equals(dbAlarmlanList.get(0).getTimeTempId()) || !Objects.equals(alarmPlan.getVacationTemplateId(), dbAlarmlanList.get(0).getVacationTemplateId()) || !dbAlarmlanList.get(0).getAlarmSources().get(0).getStat().equals(alarmPlan.getAlarmSources().get(0).getStat())) {
                // A stat change sends an add, plus a cluster broadcast for combinations; a
                // template-only change sends a modify built from stored templates.
                if (!dbAlarmlanList.get(0).getAlarmSources().get(0).getStat().equals(alarmPlan.getAlarmSources().get(0).getStat())) {
                    addNotifyToADS(buildPlansToAlarmPeriods(alarmPlan2), false);
                    if (AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(alarmPlan.getAlarmSources().get(0).getAlarmType()))) {
                        // 通知集群组合告警源的策略插入
                        clusterMessageProducer.sendMsg(MessageMethodEnum.INSERT_PLAN_BY_COMBINATION_SOURCEIDS, StringUtil.listToString(alarmSourceList.stream().map(AlarmSource :: getNodeCode).collect(Collectors.toList()), ",".charAt(0)));
                    }
                } else {
                    modifyNotifyToADS(buildPlansToAlarmPeriods(alarmPlan2));
                }
            }
        }

        // 视频离线
        handleIvsAlarm(alarmSourceList);

        // 更新录像通知
        Set<Long> planIds = new HashSet<>(1);
        planIds.add(alarmPlan.getId());
        List<AlarmLinkRecordConfig> linkRecords = alarmLinkPropertyService.findLinkRecordByPlanIds(planIds);
        // Record configs are keyed by source id; sources without one are absent.
        Map<Long, AlarmLinkRecordConfig> recordConfigMap = linkRecords.stream().collect(Collectors.toMap(AlarmLinkRecordConfig :: getSourceId, o -> o));

        AlarmPlan dbAlarmPlan = new AlarmPlan();
        dbAlarmPlan.setId(alarmPlan.getId());
        List<AlarmSource> dbUpdateAlarmSources = dbAlarmSources.stream().filter(s -> alarmSourceIds.contains(s.getId())).collect(Collectors.toList());
        dbAlarmPlan.setAlarmSources(dbUpdateAlarmSources);
        // The first updated source's stored record config stands for the old plan.
        dbAlarmPlan.setAlarmLinkRecords(recordConfigMap.get(dbUpdateAlarmSources.get(0).getId()));
        alarmPlan2.setAlarmLinkRecords(alarmPlan.getAlarmLinkRecords());
        List<AlarmLinkRecordConfig> linkRecordList = new ArrayList<>();
        dbUpdateAlarmSources.forEach(s -> {
            AlarmLinkRecordConfig linkRecordConfig = recordConfigMap.get(s.getId());
            if(null != linkRecordConfig){
                linkRecordList.add(recordConfigMap.get(s.getId()));
            }
        });
        // Compares the old and new record state and deletes or adds pre-recording accordingly.
        notifyUpdatePreRecord(dbAlarmPlan, alarmPlan2 ,linkRecordList);
    }

    @Override
    public void deletePartSources(List<AlarmSource> alarmSourceList) {
        if(CollectionUtils.isEmpty(alarmSourceList)) {
            return;
        }

        List<Long> alarmSourceIds = alarmSourceList.stream().map(AlarmSource :: getId).collect(Collectors.toList());

        List<AlarmSource> alarmSources = this.findAlarmSourceByIds(alarmSourceIds);
        handleCustomAlarm(alarmSources);


        List<AlarmLinkRecordConfig> linkRecords = null;
        if (!CollectionUtils.isEmpty(alarmSources)) {
            Set<Long> sourceIds = alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toSet());
            linkRecords = alarmLinkMapper.findEnableLinkRecordByAlarmSourceIds(sourceIds);
        }

        deleteAlarmSourceByIds(alarmSourceIds, null, false);


        // 视频离线
        handleIvsAlarm(alarmSources);

        // 更新录像通知(录像被删除)
        notifyDeletePreRecordByAlarmIds(alarmSources, linkRecords);

    }


    /**
     * Returns "" when the key has no name.
     */
    private String convertSourceName(AlarmSource source, Map<String, String> nodeCodeNameMap) {
        String key = source.getAlarmType() + "@" + source.getNodeCode();
        return nodeCodeNameMap.get(key) != null ? nodeCodeNameMap.get(key) : "";
    }

    private AlarmSourceInfo buildAlarmSourceInfo(AlarmSource alarmSource, Map<String, String> nodeCodeNameMap) {
        AlarmSourceInfo sourceInfo = new AlarmSourceInfo();
        sourceInfo.setSourceId(alarmSource.getId() + "");
        sourceInfo.setSourceCode(alarmSource.getNodeCode());
        sourceInfo.setSourceName(convertSourceName(alarmSource, nodeCodeNameMap));
        return sourceInfo;
    }


}
