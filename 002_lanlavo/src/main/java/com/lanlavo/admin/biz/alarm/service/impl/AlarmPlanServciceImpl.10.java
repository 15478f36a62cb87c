package com.lanlavo.admin.biz.alarm.service.impl;
import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceInfo;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.property.service.AlarmLinkPropertyService;
import com.lanlavo.admin.biz.property.service.AlarmPlanPropertyService;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {

    @Resource
    private AlarmSourceMapper alarmSourceMapper;


    @Resource
    private Map<String, AlarmLinkConfigMapper> linkMap ;

    @Autowired
    private AlarmPlanPropertyService alarmPlanPropertyService;

    @Resource
    private AlarmMemoryCacheService alarmMemoryCacheService;


    @Resource
    private AlarmLinkMapper alarmLinkMapper;

    @Resource
    private AlarmLinkPropertyService alarmLinkPropertyService;

    @Resource
    private ClusterMessageProducer clusterMessageProducer;

    /**
     * 保存策略
     * @param alarmPlan  alarmPlan
     * @param alarmSourceList 策略的告警源
     */
    @Override
    public void saveAlarmPlan(AlarmPlan alarmPlan, List<AlarmSource> alarmSourceList) {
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

        if (!(AlarmTypeUnit.isCustomAlarm(Integer.valueOf(alarmPlan.getAlarmSources().get(0).getAlarmType())) && !AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(alarmPlan.getAlarmSources().get(0).getAlarmType())))) {
            if (!alarmPlan.getTimeTempId().equals(dbAlarmlanList.get(0).getTimeTempId()) || !Objects.equals(alarmPlan.getVacationTemplateId(), dbAlarmlanList.get(0).getVacationTemplateId()) || !dbAlarmlanList.get(0).getAlarmSources().get(0).getStat().equals(alarmPlan.getAlarmSources().get(0).getStat())) {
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
        Map<Long, AlarmLinkRecordConfig> recordConfigMap = linkRecords.stream().collect(Collectors.toMap(AlarmLinkRecordConfig :: getSourceId, o -> o));

        AlarmPlan dbAlarmPlan = new AlarmPlan();
        dbAlarmPlan.setId(alarmPlan.getId());
        List<AlarmSource> dbUpdateAlarmSources = dbAlarmSources.stream().filter(s -> alarmSourceIds.contains(s.getId())).collect(Collectors.toList());
        dbAlarmPlan.setAlarmSources(dbUpdateAlarmSources);
        dbAlarmPlan.setAlarmLinkRecords(recordConfigMap.get(dbUpdateAlarmSources.get(0).getId()));
        alarmPlan2.setAlarmLinkRecords(alarmPlan.getAlarmLinkRecords());
        List<AlarmLinkRecordConfig> linkRecordList = new ArrayList<>();
        dbUpdateAlarmSources.forEach(s -> {
            AlarmLinkRecordConfig linkRecordConfig = recordConfigMap.get(s.getId());
            if(null != linkRecordConfig){
                linkRecordList.add(recordConfigMap.get(s.getId()));
            }
        });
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
