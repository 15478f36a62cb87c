package com.lanlavo.admin.biz.alarm.service.impl;
import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkWallMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPlanMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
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
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupInfo;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInfo;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeSourceInfo;
import com.lanlavo.admin.biz.alarm.pojo.CarGroup;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.dictionary.service.DictionaryService;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryMapper;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.subsystem.service.SubsystemService;
import com.lanlavo.admin.biz.user.bean.User;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.common.alarm.AlarmLinkMaperEnum;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmEventSourceType;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.constants.SubsystemEnum;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.handler.AlarmForwardEnum;
import com.lanlavo.commons.util.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {

    @Resource
    private AlarmPlanMapper alarmPlanMapper;

    @Resource
    private FaceRepositoryMapper faceRepositoryMapper;

    @Resource
    private UserMapper userMapper;

    @Resource
    private AlarmSourceMapper alarmSourceMapper;

    @Resource
    private DictionaryService dictionaryService;

    @Resource
    private Map<String, AlarmLinkConfigMapper> linkMap;

    @Resource
    private SubsystemService subsystemService;

    private Map<String, Set<String>> alarmTypeGroupMap = new HashMap<>();

    private Map<String, String> alarmTypeNameMap = new HashMap<>();

    @Override
    public List<AlarmTypeSourceInfo> getAlarmTypes() {

        initAlarmTypeGroup();
        // 后续要删除元素，故需要拷贝
        Map<String, Set<String>> alarmTypeGroupMapTemp = new HashMap<>(alarmTypeGroupMap);

        // 如果没有节能，就删掉能耗的告警类型
        if (!subsystemService.isDeployed(SubsystemEnum.ENERGY)) {
            alarmTypeGroupMapTemp.remove(AlarmSourceType.CHECK_TEMPERATURE.getType());
        }
        Locale locale = RequestContextHolder.getRequestContext().getLocale();

        Map<String, AlarmTypeGroupInfo> groupMap = getModuleAlarmTypes(alarmTypeGroupMapTemp, locale);

        if (!groupMap.isEmpty()) {
            groupMap.forEach((k, v) -> {
                Set<String> types = alarmTypeGroupMapTemp.get(k);
                if (CollectionUtils.isNotEmpty(types)) {
                    List<AlarmTypeInfo> at = v.getAlarmTypes();
                    types.forEach(t -> {
                        String alarmType = alarmTypeNameMap.get(t);
                        if (StringUtils.isNotEmpty(alarmType)) {
                            at.add(new AlarmTypeInfo(t, ResourceBundleUtil.get(alarmType, locale)));
                        }
                    });
                }
            });

            fillAlarmInputDatabaseAlarmTypes(groupMap.get(AlarmSourceType.CUSTOM_ALARM_IN.getType()), locale);
            fillFaceRepositoryAlarmTypes(groupMap.get(AlarmSourceType.FACE_REPOSITORY.getType()), locale);
            fillVehicleDatabaseAlarmTypes(groupMap.get(AlarmSourceType.VEHICLE_DATABASE.getType()), locale);
            fillSoftTriggerDatabaseAlarmTypes(groupMap.get(AlarmSourceType.SOFT_TRIGGER.getType()), locale);
            fillCombinationDatabaseAlarmTypes(groupMap.get(AlarmSourceType.COMBINATION_EVENT.getType()), locale);
            fillCustomAlarmTypes(groupMap.get(AlarmSourceType.ALARM_EVENT_CUSTOM_EXTENDED.getType()), locale);
        }

        return fillAlarmTypes(groupMap, locale);
    }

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

                        List<AlarmTypeInfo> alarmTypeInfos = alarmTypeGroupInfo.getAlarmTypes()
                                .stream()
                                .filter(it -> !AlarmForwardEnum.closeAlarms()
                                        .contains(Integer.valueOf(it.getAlarmTypeId())))
                                .collect(Collectors.toList());

                        if (CollectionUtils.isNotEmpty(alarmTypeInfos)) {
                            // 过滤废弃的告警选项
                            alarmTypeGroupInfo.setAlarmTypes(alarmTypeInfos);
                        }
                        groups.add(alarmTypeGroupInfo);
                    }
                    isShow = true;
                }
            }
            if (isShow) {
                results.add(sourceInfo);
            }
        }

        fillEcoDatabaseAlarmTypes(results, locale);
        groupMap.clear();
        return results;
    }

    /**
     * 填充车辆告警类型
     */
    private void fillVehicleDatabaseAlarmTypes(AlarmTypeGroupInfo carGroupGroupInfo, Locale locale) {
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

    @Override
    public void saveLinkConfig(AlarmLinkConfig alarmLinkConfig) {
        AlarmLinkConfigMapper linkConfigMapper = linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(alarmLinkConfig.getClass()));
        if (Objects.nonNull(linkConfigMapper)) {
            if (Objects.nonNull(alarmLinkConfig.getSourceId())) {
                // 删除原有的告警联动配置以及其联动终端
                deleteAlarmLinkConfigBySourceId(linkConfigMapper, alarmLinkConfig.getSourceId());
            }
            if (linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(AlarmLinkWallConfig.class)).equals(linkConfigMapper)) {
                handleVideoPlan((AlarmLinkWallConfig) alarmLinkConfig);
            }

            linkConfigMapper.insertConfig(alarmLinkConfig);
            if (!CollectionUtils.isEmpty(alarmLinkConfig.getTargets())) {
                alarmLinkConfig.setLinkIdToTargets();
                linkConfigMapper.insertTargets(alarmLinkConfig.getTargets());
            }
        }
    }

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

    @Transactional
    @Override
    public void delAllLinkByPlanId(Long planId) {
        linkMap.values().forEach(t -> deleteAlarmLinkConfigByPlanId(t, planId));
        alarmSourceMapper.deleteSourceByPlanId(planId);
    }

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
        Long planCnt = alarmPlanMapper.getTotalCountByPlanName(planName, id);
        return planCnt == null ? 0L : planCnt;

    }

    @Override
    public List<AlarmPlan> findAlarmPlansByNodeCodes(List<String> nodeCodes) {
        List<AlarmPlan> alarmPlans = alarmPlanMapper.findAlarmPlansByNodeCodes(nodeCodes);
        if (CollectionUtils.isEmpty(alarmPlans)) {
            return alarmPlans;
        }
        alarmPlans.forEach(this::setLinkConfigs);

        return alarmPlans;
    }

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
        alarmPlan.setAlarmLinkUser(setUserLinkInfo((AlarmLinkUserConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.USER, source.getId())));
        alarmPlan.setAlarmLinkWall((AlarmLinkWallConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.WALL, source.getId()));
        alarmPlan.setAlarmLinkSnapshot((AlarmLinkSnapshotConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.SNAPSHOT, source.getId()));
        alarmPlan.setAlarmLinkAudioLight((AlarmLinkAudioLightConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.AUDIOLIGHT, source.getId()));
        alarmPlan.setAlarmLinkHttpUrl((AlarmLinkHttpUrlConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.HTTPURL, source.getId()));
        alarmPlan.setAlarmLinkAudio((AlarmLinkAudioConfig) getLinkConfigBySourceId(AlarmLinkMaperEnum.AUDIO, source.getId()));

    }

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
}
