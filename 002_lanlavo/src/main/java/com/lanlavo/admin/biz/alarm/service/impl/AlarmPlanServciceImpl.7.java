package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.bean.AdmAlarmEntrance;
import com.lanlavo.admin.biz.alarm.bean.AlarmPreRecordBean;
import com.lanlavo.admin.biz.alarm.bean.AlarmSoftTriggerTypeBean;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceStatus;
import com.lanlavo.admin.biz.alarm.bean.EcoEventSource;
import com.lanlavo.admin.biz.alarm.bean.PreRecordOverLimitBean;
import com.lanlavo.admin.biz.alarm.constants.AlarmLinkEnableEnum;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkSnapshotMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkWallMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPlanMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSoftTriggerMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSoftTriggerType;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupName;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInfo;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanClusterService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmEventSourceType;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {

    EnhancedLogger logger = EnhancedLogger.getAlarmLogger();

    @Resource
    private AlarmPlanMapper alarmPlanMapper;
    @Resource
    private AlarmLinkWallMapper alarmLinkWallMapper;
    @Resource
    private AlarmSourceMapper alarmSourceMapper;
    @Resource
    private AlarmSoftTriggerMapper alarmSoftTriggerMapper;
    @Resource
    private AlarmMemoryCacheService alarmMemoryCacheService;
    @Resource
    private AlarmPlanClusterService alarmPlanClusterService;
    @Resource
    private AlarmLinkMapper alarmLinkMapper;
    @Resource
    private AlarmLinkSnapshotMapper alarmLinkSnapshotMapper;

    private Map<String, AlarmTypeGroupName> typeMap = new HashMap<>();

    // 设置告警源类型名称和id
    private void fillSourceTypeName(Map<String, AlarmTypeGroupName> map, Locale locale) {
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

    public List<AlarmPlan> findAlarmPlanWithSourceByPlanIds(List<Long> alarmPlanIds) {
        if (alarmPlanIds != null && !alarmPlanIds.isEmpty()) {
            return alarmPlanMapper.findAlarmPlanWithSourceByPlanIds(alarmPlanIds);
        }
        return new ArrayList<>();
    }

    public List<AlarmLinkRecordConfig> findLinkRecordByChannelAndLinkType(Integer linkType, List<String> channelIds) {
        if (linkType != null && channelIds != null && !channelIds.isEmpty()) {
            return alarmLinkMapper.findLinkRecordByChannelAndLinkType(linkType, channelIds);
        }
        return new ArrayList<>();
    }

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
                ThreadPoolUtils.ALARM_PRE_RECORD_POOL.execute(() -> alarmPlanClusterService.sendPreRecordAfterAddAlarmPlan(alarmPlanIds));
            } catch (Exception e) {
                logger.error("[NOTIFY-ADD-PRE-RECORD]Notify pre record after add plan error.", e);
            }
        }
    }

    public void notifyDeletePreRecordByAlarmIds(List<AlarmSource> deleteAlarmSources, List<AlarmLinkRecordConfig> deleteLinkRecords) {
        try {
            ThreadPoolUtils.ALARM_PRE_RECORD_POOL.execute(() -> alarmPlanClusterService.deletePreRecordAfterDeleteAlarmPlan(deleteAlarmSources, deleteLinkRecords));
        } catch (Exception e) {
            logger.error("[NOTIFY-DELETE-PRE-RECORD]Notify pre record after modify plan error.", e);
        }
    }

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
                BeanUtils.copyProperties(alarmSource, bean);
                alarmSources.add(bean);
            }
            notifyDeletePreRecordByAlarmIds(alarmSources, linkRecords);
        }

    }

    public void notifyUpdatePreRecord(AlarmPlan dbAlarmPlan, AlarmPlan alarmPlan, List<AlarmLinkRecordConfig> linkRecordList) {
        AlarmSource dbAlarmSource = dbAlarmPlan.getAlarmSources().get(0);
        AlarmLinkRecordConfig dbLinkRecords = dbAlarmPlan.getAlarmLinkRecords();
        AlarmSource alarmSource = alarmPlan.getAlarmSources().get(0);
        AlarmLinkRecordConfig linkRecords = alarmPlan.getAlarmLinkRecords();

        Integer dbStat = dbAlarmSource.getStat();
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
}
