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

    @Resource
    private ClusterMessageProducer clusterMessageProducer;

    private NotifyAlarmPlan notify = new NotifyAlarmPlan();

    private BlockingQueue<String> deviceCodeQueue = new LinkedBlockingQueue<>();

    private ThreadPoolExecutor executor = ThreadPoolUtils.IVS_ALARM_THREAD_POOL;
    private ThreadPoolExecutor handleThread = ThreadPoolUtils.IVS_ALARM_HANDLE_THREAD_POOL;

    private Map<String, Set<String>> alarmTypeGroupMap = new HashMap<>();

    private Map<String, String> alarmTypeNameMap = new HashMap<>();

    private volatile Boolean freeExpress = null;

    private Map<String, AlarmTypeGroupName> typeMap = new HashMap<>();

    private ConcurrentHashMap<String, List<VideoPlan>> wallVideoPlans = new ConcurrentHashMap<>();

    // range of custom alarm type codes
    private static final Long MIN_CUSTOM_ALARM_TYPE = 13000000L;
    private static final Long MAX_CUSTOM_ALARM_TYPE = 13999999L;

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
        removes.forEach(t -> {
            AlarmLinkConfigMapper mapper = linkMap.remove(t);
        });
    }

    @Override
    public void afterPropertiesSet() {

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_ENTRANCE, this::deletePlanByEntranceId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_FACE_REPOSITORY, this::deletePlanByFaceRepositoryId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_TRAFFIC, this::deletePlanByTrafficId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.UPDATE_PLAN_BY_ENTRANCE, this::updatePlanByEntranceId);

        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.DELETE_PLAN_BY_ECOS, this::deletePlanByEcosId);
    }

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
        String alarmType = String.valueOf(Integer.parseInt(id) + AlarmTypeUnit.CAR_GROUP.getStart());
        List<AlarmSource> alarmSources = alarmSourceMapper.findSourceByAlarmType(alarmType);
        deleteAlarmSourceByIds(alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList()), null, false);
    }

    private void deletePlanByFaceRepositoryId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        String alarmType = String.valueOf(Integer.parseInt(id) + AlarmTypeUnit.FaceRepositoryMatched.getStart());
        List<AlarmSource> alarmSources = alarmSourceMapper.findSourceByAlarmType(alarmType);
        deleteAlarmSourceByIds(alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList()), null, false);

    }

    private void deletePlanByEntranceId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        List<AlarmSource> alarmSources = alarmSourceMapper.findSourceByNodeCode(Arrays.asList(id));
        deleteAlarmSourceByIds(alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toList()), null, false);
    }

    private void updatePlanByEntranceId(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        List<AlarmSource> sourceList = alarmSourceMapper.findSourceByAlarmType(EntranceAlarm.NOENTRY_EXIT_RECORD.getDictCode());
        if (CollectionUtils.isEmpty(sourceList)) {
            return;
        }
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
            source.setConfig(config != null ? JsonToObjectConvert.getInstance().convert(config) : "");
        });
        alarmSourceMapper.batchUpdateConfig(sourceList);
    }


    private void initAlarmTypeGroup() {
        lock.lock();
        try {
            if (freeExpress == null || freeExpress != ProductDifferentiationUtils.freeExpress()) {
                freeExpress = ProductDifferentiationUtils.freeExpress();
                alarmTypeGroupMap = ProductDifferentiationUtils.getAlarmTypes();
                AlarmSourceType[] values = AlarmSourceType.values();
                Map<String, AlarmSourceType> sourceTypes = Stream.of(values).filter(AlarmSourceType::available)
                        .collect(Collectors.toMap(AlarmSourceType::getType, t -> t));
                List<AlarmTypeBean> alarmTypes = dictionaryService.getDIcByCode();
                if (CollectionUtils.isNotEmpty(alarmTypes)) {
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
                                AlarmTypeGroupName name = typeMap.put(t, new AlarmTypeGroupName(t, alarmTypeNameMap.get(t), k, group.getI18n()));
                            });
                        }
                    }
                });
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

    @Override
    public List<AlarmSourceGroupType> getAlarmTypesByResources(List<String> resources) {
        List<AlarmSourceGroupType> alarmSourceGroupTypes = new ArrayList<>();
        List<com.lanlavo.admin.biz.alarm.bean.AlarmSourceType> alarmSourceTypes = alarmPlanMapper.getAlarmTypesByResources(resources, Constants.DICT_TYPE_ALARM_TYPE);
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

    @Override
    public PageBean<AlarmSource> getPageAlarmSources(AlarmSourcePage page) {
        PageBean<AlarmSource> pages = getPage(page, alarmSourceMapper::sourcePage);
        if (CollectionUtils.isEmpty(pages.getPageData())) {
            return pages;
        }
        Set<Long> planIds = pages.getPageData().stream().map(AlarmSource::getId).collect(Collectors.toSet());
        List<AlarmSource> alarmSourceList = alarmSourceMapper.findSourceByPlanIds(new ArrayList<>(planIds));
        Map<String, String> nodeCodeNameMap = getNodeCodeNames(alarmSourceList.stream().map(s -> s.getAlarmType() + "@" + s.getNodeCode()).collect(Collectors.toList()), true);
        Map<Long, List<AlarmSourceInfo>> sourceCodeMap = alarmSourceList.stream()
                .collect(Collectors.groupingBy(AlarmSource::getPlanId
                        , Collectors.mapping(s -> buildAlarmSourceInfo(s, nodeCodeNameMap), Collectors.toList())));
        for (AlarmSource data : pages.getPageData()) {
            List<AlarmSourceInfo> sources = sourceCodeMap.get(data.getId());
            data.setSources(sources);
        }
        return pages;
    }

    @Override
    public PageBean<AlarmTypeInterval> getPageAlarmTypeIntervals(AlarmTypeIntervalPage page) {
        return getPage(page, alarmSourceMapper::alarmTypeIntervalPage);
    }

    @Override
    public void insertTypeIntervals(List<AlarmTypeInterval> list) {
        List<String> keyList = list.stream().map(AlarmTypeInterval::getAlarmType).collect(Collectors.toList());
        boolean b = DistributeLockUtils.batchLock(keyList.toArray(new String[0]));
        if (b) {
            try {
                AlarmTypeIntervalPage page = new AlarmTypeIntervalPage();
                page.setAlarmTypeIds(keyList);
                PageBean<AlarmTypeInterval> pageBean = getPageAlarmTypeIntervals(page);
                List<AlarmTypeInterval> data = pageBean.getPageData();
                if (CollectionUtils.isNotEmpty(data)) {
                    throw new BusinessException(ReturnCode.ALARM_TYPE_INTERVAL_ADD_SAME);
                }
                commonEdit(list, alarmSourceMapper::insertTypeIntervals);
            } finally {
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

    private <E> void commonEdit(List<E> list, Consumer<List<E>> consumer) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        consumer.accept(list);
        notifyAdsAlarmInterval();
    }

    @Override
    public void notifyAdsAlarmInterval() {
        PageBean<AlarmTypeInterval> pageBean = getPageAlarmTypeIntervals(new AlarmTypeIntervalPage());
        List<AlarmTypeInterval> data = pageBean.getPageData();
        HttpService service = ServiceContainer.getInstance().getServiceByServerCode(ServiceType.ADS.getType(), HotDataConsts.CURRENT_VIDEO_CODE);
        if (service == null) {
            return;
        }
        List<AddAlarmTypeInterval> params;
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


}
