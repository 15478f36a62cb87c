package com.lanlavo.admin.biz.alarm.service.impl;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceConfig;
import com.lanlavo.admin.biz.alarm.bean.AlarmVehicleGroup;
import com.lanlavo.admin.biz.alarm.bean.GeneralTransportAlarm;
import com.lanlavo.admin.biz.alarm.bean.TranparenceDms;
import com.lanlavo.admin.biz.alarm.constants.AlarmConstants;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPlanMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkNoticeConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.alarm.service.SegmentService;
import com.lanlavo.admin.biz.log.OperateResultEnum;
import com.lanlavo.admin.biz.property.service.AlarmPlanPropertyService;
import com.lanlavo.admin.biz.videoplan.bean.VideoPlan;
import com.lanlavo.admin.biz.videoplan.service.VideoPlanService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.alarm.AlarmLinkMaperEnum;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.dms.EventAlarmTypeInfo;
import com.lanlavo.admin.commucation.server.request.dms.EventAlarmTypeRequest;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.admin.util.DistributeLockUtils;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService , InitializingBean {

    EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    @Resource
    private AlarmPlanMapper alarmPlanMapper;

    @Resource
    private VideoPlanService videoPlanService;

    @Resource
    private AlarmSourceMapper alarmSourceMapper;

    @Autowired
    private AlarmPlanPropertyService alarmPlanPropertyService;

    @Resource
    private AlarmMemoryCacheService alarmMemoryCacheService;

    @Resource
    private BaseCache baseCache;

    @Resource
    private SegmentService segmentService;

    /**
     * 消息推送
     */
    @Resource
    private ClusterMessageProducer clusterMessageProducer;

    private ConcurrentHashMap<String, List<VideoPlan>> wallVideoPlans = new ConcurrentHashMap<>();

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

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public String insertAlarmPlans(AlarmPlan alarmPlan, boolean ifGenerateAlarmLog){
        List<AlarmSource> alarmSources = alarmPlan.getAlarmSources();
        
        String[] localKey = alarmSources.stream().map(alarmSource -> alarmSource.getAlarmType() + "@" + alarmSource.getNodeCode()).toArray(String[]::new);
        alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.PLAN_INFO,localKey);
        alarmPlanPropertyService.alarmTypeAtNodeCodeCacheEvict(alarmPlan);

        
        ConcurrentHashMap<String, Object> maps = new ConcurrentHashMap<>();
        String session = UUID.randomUUID().toString();
        try {
            List<AlarmPlan> dbAlarmPlans = alarmPlanMapper.findByIds(Collections.singletonList(alarmPlan.getId()));
            if (CollectionUtils.isEmpty(dbAlarmPlans)) {
                alarmPlanMapper.insert(alarmPlan);
            }
            segmentService.segmentProcessList(alarmPlan.getAlarmSources(),alarmSources.size(),200, t -> insertAlarmPlans(alarmPlan,t,maps,session));

            if (ifGenerateAlarmLog && !CollectionUtils.isEmpty(alarmSources))
                generateAlarmLog(Collections.singletonList(alarmPlan),LogContentEnum.DEVICE_ALARM_PLAN_ADD, OperateResultEnum.SUCCESS);
        }catch (Exception e){
            wallVideoPlans.remove(session);
            throw e;
        }finally {
            if (!maps.isEmpty()){
                baseCache.hashDelete(CacheName.ALARM_INFO_ADD_REPEAT.getName(), maps.values());
                maps.clear();
            }
        }

        int alarmType = Integer.parseInt(alarmSources.get(0).getAlarmType());
        if(AlarmTypeUnit.isCombinationAlarm(alarmType) || !AlarmTypeUnit.isCustomAlarm(alarmType)){
            addNotifyToADS(buildPlansToAlarmPeriods(alarmPlan),false);

            if (AlarmTypeUnit.isCombinationAlarm(alarmType)) {

                clusterMessageProducer.sendMsg(MessageMethodEnum.INSERT_PLAN_BY_COMBINATION_SOURCEIDS, StringUtil.listToString(alarmSources.stream().map(AlarmSource::getNodeCode).collect(Collectors.toList()), ",".charAt(0)));
            }

        }
        if(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType() == alarmType){
            List<String> channelIds = alarmSources.stream().map(AlarmSource::getNodeCode).collect(Collectors.toList());
            notifyEventPlanToDMS(channelIds, AlarmConstants.NOTIFY_TYPE_ADD, AlarmConstants.WORK_CLOTHES_DETECTION_CODE);
        }
        return session;
    }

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

    @Override
    public void updatePlanWallXmlInfo(String session){
        List<VideoPlan> plans = wallVideoPlans.remove(session);
        if (CollectionUtils.isEmpty(plans))
            return;

        ThreadPoolUtils.VIDEO_WALL_POOL.execute(() -> videoPlanService.updateVideoPlanXmlInfoWhenAlarmLinkTvWall(plans));
    }
    private static final Long MIN_CUSTOM_ALARM_TYPE = 13000000L;
    private static final Long MAX_CUSTOM_ALARM_TYPE = 13999999L;
    private String  insertAlarmPlans(AlarmPlan alarmPlan, List<AlarmSource> alarmSources,ConcurrentHashMap<String, Object> maps,String session){
        boolean batchLock = false;
        try {
            List<String> keys = new ArrayList<>(alarmSources.size());
            HashMap<String, Object> keyMaps = new HashMap<>(alarmSources.size());
            alarmSources.forEach(s -> {
                String k = s.getNodeCode() + '#' + s.getAlarmType();
                keys.add(k);
                keyMaps.put(k,k);
            });

            List<Object> objects = baseCache.hashMultiGet(CacheName.ALARM_INFO_ADD_REPEAT.getName(), keys);
            if (CollectionUtils.isNotEmpty(objects)
                    && objects.stream().anyMatch(Objects::nonNull))
                throw new BusinessException(ReturnCode.ALARM_SOURCE_ADD_SAME_PALN);
            batchLock = DistributeLockUtils.batchLock(keys.toArray(new String[0]));

            if (!batchLock)
                throw new BusinessException(ReturnCode.ALARM_SOURCE_ADD_SAME_PALN);

            boolean exist = alarmSourceMapper.findCountByNodeCodesAndAlarmTypes(keys) > 0L;
            if (exist)
                throw new BusinessException(ReturnCode.ALARM_SOURCE_ADD_SAME_PALN);

            alarmSources.forEach(s -> s.setPlanId(alarmPlan.getId()));
            alarmSourceMapper.batchInsert(alarmSources);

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

            map.values().forEach(t -> batchInsertLinkConfig(t,session));
            maps.putAll(keyMaps);
            baseCache.hashMultiSet(CacheName.ALARM_INFO_ADD_REPEAT.getName(), keyMaps);
            baseCache.expire(CacheName.ALARM_INFO_ADD_REPEAT.getName(), 60L, TimeUnit.SECONDS);
            try {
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
            if (batchLock)
                DistributeLockUtils.unlock();
        }
        return null;
    }

    private void notifyDMS(List<String> nodeCodes, List<Integer> alarmTypeIds, Integer type) {
        List<String> devIds = nodeCodes.stream().map(nodeCode -> ChannelIdUtils.getDeviceCode(nodeCode)).distinct().collect(Collectors.toList());
        List<Integer> channelSeqList = nodeCodes.stream().map(nodeCode -> ChannelIdUtils.getChannelSeq(nodeCode)).distinct().collect(Collectors.toList());
        List<TranparenceDms> alarmInfoList = alarmSourceMapper.getAlarmTranparenceInfo(devIds);
        Map<Boolean, List<TranparenceDms>> infoMap = new HashMap<>();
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
                List<String> distinctIds = v.stream().map(i -> i.getDevId()).distinct().collect(Collectors.toList());
                distinctIds.forEach(id -> {
                    Map<String, Object> mp1 = new HashMap<>();
                    List<Object> alarmCodes = new ArrayList<>();
                    List<Object> channelListInfo = new ArrayList<>();
                    mp1.put("DevID", id);
                    mp1.put("bSubConnFirst", k);
                    if (k) {
                        channelListInfo = getInfoGroupByChannelSeq(v);
                        mp1.put("channelListInfo", channelListInfo);
                    } else {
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

            for (int i = 0; i < params.size(); i++) {
                GeneralTransportAlarm generalTransportAlarm = new GeneralTransportAlarm();
                generalTransportAlarm.setId(i);
                generalTransportAlarm.setMethod(Cms2ServiceMessageEnum.DMS_GENERAL_TRANSPORT_ALARM.getName());
                generalTransportAlarm.setParams(params.get(i));
                String deviceCode = params.get(i).get("DevID").toString();
                String convert = JsonToObjectConvert.getInstance().convert(generalTransportAlarm);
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

}
