package com.lanlavo.admin.biz.alarm.service.impl;
import com.lanlavo.admin.biz.alarm.LinkResourceTypeEnum;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmCustomType;
import com.lanlavo.admin.biz.alarm.bean.AlarmInputType;
import com.lanlavo.admin.biz.alarm.bean.AlarmLinkSnapShotType;
import com.lanlavo.admin.biz.alarm.constants.AlarmSourceNodeTypeEnum;
import com.lanlavo.admin.biz.alarm.mapper.AlarmInputTypeMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSoftTriggerMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmTransparenceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSoftTriggerType;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupName;
import com.lanlavo.admin.biz.alarm.pojo.CarGroup;
import com.lanlavo.admin.biz.alarm.pojo.EcoTypeGroup;
import com.lanlavo.admin.biz.alarm.service.AlarmCombinationSourceService;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.dictionary.service.DictionaryService;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.storage.service.DeviceStorageConfigService;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.server.notify.NotifyAlarmPlan;
import com.lanlavo.admin.commucation.server.request.dms.AlarmTypeSubscribe;
import com.lanlavo.admin.commucation.server.request.dms.ChannelAlarmSubscribeRequest;
import com.lanlavo.admin.commucation.server.request.dms.IvsAlarmSubscribeRequest;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.common.AlarmTypeConverter;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {

    @Resource
    private AlarmSourceMapper alarmSourceMapper;

    @Resource
    private AlarmSoftTriggerMapper alarmSoftTriggerMapper;

    @Resource
    private DictionaryService dictionaryService;

    @Resource
    private AlarmMemoryCacheService alarmMemoryCacheService;

    @Resource
    private AlarmInputTypeMapper alarmInputTypeMapper;

    @Resource
    private DeviceStorageConfigService deviceStorageConfigService;

    @Resource
    private AlarmTransparenceMapper alarmCustomTypeMapper;

    @Resource
    private AlarmCombinationSourceService alarmCombinationSourceService;

    private NotifyAlarmPlan notify = new NotifyAlarmPlan();

    private BlockingQueue<String> deviceCodeQueue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor = ThreadPoolUtils.IVS_ALARM_THREAD_POOL;
    private ThreadPoolExecutor handleThread = ThreadPoolUtils.IVS_ALARM_HANDLE_THREAD_POOL;

    private Map<String, AlarmTypeGroupName> typeMap = new HashMap<>();

    /**
     * 发送通道告警订阅信息
     */
    private void sendIvsAlarmSubscribe(String deviceCode) {
        List<AlarmLinkSnapShotType> types = alarmSourceMapper.linkSnapshotResource(deviceCode, AlarmType.DEVICE_IVS_ALARM_SET.stream().map(String::valueOf).collect(Collectors.toSet()), AlarmSourceNodeTypeEnum.COMBINATION.getCode());

        IvsAlarmSubscribeRequest request = new IvsAlarmSubscribeRequest(deviceCode);
        if (CollectionUtils.isNotEmpty(types)) {
            Map<String, ChannelAlarmSubscribeRequest> map = new HashMap<>();

            Set<String> nodeCodeAndTypes = new HashSet<>();

            types.forEach(f -> {
                resetAlarmLinkSnapShotType(f);

                Integer alarmType = Integer.valueOf(f.getAlarmType());
                String nodeCodeAndType = f.getNodeCode() + '_' + f.getAlarmType();

                int picStorageMode = deviceStorageConfigService.getPicStorageModeByDeviceCode(deviceCode);
                boolean alarmNeedPic = String.valueOf(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType()).equals(f.getAlarmType());
                int needPic = (LinkResourceTypeEnum.ALARM_RESOURCE.getLinkType().equals(f.getLinkResourceType()) || alarmNeedPic) && picStorageMode == 0 ? 1 : 0;

                if (AlarmType.IVS_ALARM_SET.contains(alarmType)) {
                    ChannelAlarmSubscribeRequest channelAlarmSubscribeRequest = map.computeIfAbsent(f.getNodeCode(), k -> new ChannelAlarmSubscribeRequest());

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
                    nodeCodeAndTypes.add(nodeCodeAndType);
                }
            });

            nodeCodeAndTypes.clear();
            for (Map.Entry<String, ChannelAlarmSubscribeRequest> entry : map.entrySet()) {
                ChannelAlarmSubscribeRequest channelRequest = entry.getValue();
                channelRequest.setChannelSeq(ChannelIdUtils.getChannelSeq(entry.getKey()));
                convertAlarmType(channelRequest);
                request.getChannelRequests().add(channelRequest);
                if (channelRequest.getNeedPic() == 1 && request.getNeedPic() == 0) {
                    request.setNeedPic(1);
                }
            }
        }
        notify.notifyIvsSubscribe(request, true);
    }

    private void resetAlarmLinkSnapShotType(AlarmLinkSnapShotType f) {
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
        Iterator<AlarmTypeSubscribe> iterator = channelRequest.getTypes().iterator();
        AlarmTypeSubscribe alarmTypeSubscribe;
        Map<Integer, AlarmTypeSubscribe> typeMap = new HashMap<>();
        while (iterator.hasNext()) {
            AlarmTypeSubscribe next = iterator.next();
            if (AlarmTypeConverter.cmsTypes.contains(next.getType())) {
                int adsType = AlarmTypeConverter.covertToADS(next.getType());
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
        if (CollectionUtils.isEmpty(alarmSources)) {
            return;
        }
        Set<String> deviceCodes = new HashSet<>();
        List<Long> combinationIds = new ArrayList<>();
        alarmSources.forEach(s -> {
            if (AlarmType.IVS_ALARM_SET.contains(Integer.valueOf(s.getAlarmType()))) {
                deviceCodes.add(ChannelIdUtils.getDeviceCode(s.getNodeCode()));
            } else if (AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(s.getAlarmType()))) {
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
        deviceCodeQueue.drainTo(deviceCodes);
        deviceCodes.forEach(c -> handleThread.execute(new HandleIvsAlarmThread(c)));
    }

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

    @Override
    public void cleanAlarmInfoToServer(List<Long> alarmPlanIds) {
        List<AlarmSource> alarmSources = findSourcesByPlanIds(alarmPlanIds);
        if (CollectionUtils.isNotEmpty(alarmSources)) {
            alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.PLAN_INFO, alarmSources.stream().map(t -> t.getAlarmType() + "@" + t.getNodeCode()).toArray(String[]::new));
        }
    }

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
            List<String> custom = ListUtils.subtractTargetList(alarmTypes, new ArrayList<>(map.keySet()));
            if (!CollectionUtils.isEmpty(custom)) {
                boolean alarmInput = true, faceRepository = true, car = true, eco = true, softTrigger = true, combination = true, transparence = true;
                for (String s : custom) {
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
        fillSourceTypeName(map, locale);
        return map;
    }

    @Override
    public List<AlarmSource> findSourceByWallIds(List<Long> wallIds) {
        if(CollectionUtils.isNotEmpty(wallIds)) {
            return alarmSourceMapper.findSourceByWallIds(wallIds);
        }
        return null;
    }

    /**
     * 生态分类
     */
    private void fillEcoGroup(Locale locale, Map<String, AlarmTypeGroupName> map, List<String> custom) {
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
        boolean all = CollectionUtils.isEmpty(custom);
        List<AlarmInputType> alarmInputTypes = alarmInputTypeMapper.getAll();
        String groupName = ResourceBundleUtil.get(AlarmSourceType.CUSTOM_ALARM_IN.getI18n(), locale);
        alarmInputTypes.forEach(d -> {
            if (all || custom.contains(d.getAlarmTypeId() + "")) {
                map.put(d.getAlarmTypeId() + "", new AlarmTypeGroupName(d.getAlarmTypeId() + "", d.getAlarmTypeName(), AlarmSourceType.CUSTOM_ALARM_IN.getType(), groupName));
            }
        });
    }

}
