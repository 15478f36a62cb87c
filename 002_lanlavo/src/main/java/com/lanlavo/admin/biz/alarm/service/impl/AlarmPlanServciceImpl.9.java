package com.lanlavo.admin.biz.alarm.service.impl;
import com.lanlavo.admin.biz.alarm.bean.AdmAlarmEntrance;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceInfo;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.EcoEventSource;
import com.lanlavo.admin.biz.alarm.constants.AlarmConstants;
import com.lanlavo.admin.biz.alarm.constants.AlarmNodeCodeKeyEnum;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCombinationSourceMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPlanMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.property.bean.AlarmPeriod;
import com.lanlavo.admin.biz.property.service.ChannelPropertyService;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.notify.NotifyAlarmPlan;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.AlarmPlanBaseInfo;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.rpc.bean.PointBean;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {
    EnhancedLogger logger = EnhancedLogger.getAlarmLogger();
    @Resource
    private AlarmPlanMapper alarmPlanMapper;
    @Resource
    private AlarmSourceMapper alarmSourceMapper;
    @Resource
    private AlarmMemoryCacheService alarmMemoryCacheService;
    @Resource
    private AlarmLinkMapper alarmLinkMapper;
    @Resource
    protected ChannelPropertyService channelPropertyService;
    @Resource
    private DeviceCacheService deviceCacheService;
    @Resource
    private AlarmCombinationSourceMapper alarmCombinationSourceMapper;

    private NotifyAlarmPlan notify = new NotifyAlarmPlan();
    private final static Long MIN_CUSTOM_ALARM_TYPE = 13000000L;
    private final static Long MAX_CUSTOM_ALARM_TYPE = 13999999L;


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
        Map<Long, List<Long>> combinationIds = new HashMap<>();
        Map<String, AlarmPeriod> map = new HashMap<>();
        for (Iterator<AlarmPeriod> iterator = alarmPeriods.iterator(); iterator.hasNext(); ) {
            AlarmPeriod a = iterator.next();
            if (AlarmTypeUnit.isCombinationAlarm(Integer.valueOf(a.getAlarmType()))) {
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
        List<AlarmPlanBaseInfo> planBaseInfos = alarmMemoryCacheService.findAlarmPlanBaseInfoByAlarmType(String.valueOf(AlarmType.COMBINATION_ALARM_GROUP_START.getType() + alarmCombinationSource.getRuleId()), String.valueOf(alarmCombinationSource.getId()));
        if (CollectionUtils.isNotEmpty(planBaseInfos)) {
            Long timeTemplateId = planBaseInfos.get(0).getTimeTemplateId();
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
                nodeName = tempSourceNames.get(nodeCode) != null ? (combineDeviceName && !DeviceInfoUtil.isDevice(nodeCode)) ? tempSourceNames.get(ChannelIdUtils.getDeviceCode(nodeCode)) + "-" + tempSourceNames.get(nodeCode) : tempSourceNames.get(nodeCode) : "";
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

    public void transparentAlarmNotify(String deviceCode) {
        this.notifyDMS(Arrays.asList(deviceCode), null, 1);
    }

    @Override
    public List<Long> getPlanIdsByType(String alarmType, String nodeCode) {
        return alarmPlanMapper.getPlanIdsByType(alarmType, nodeCode);
    }

    public void batchDeleteSources(List<Long> alarmSourceIds, boolean ifGenerateAlarmLog, Long source) {
        List<AlarmSource> alarmSources = findAlarmSourceByIds(alarmSourceIds);
        handleCustomAlarm(alarmSources);
        List<AlarmLinkRecordConfig> linkRecords = null;
        if (!CollectionUtils.isEmpty(alarmSources)) {
            Set<Long> alarmIds = alarmSources.stream().map(AlarmSource::getId).collect(Collectors.toSet());
            linkRecords = alarmLinkMapper.findEnableLinkRecordByAlarmSourceIds(alarmIds);
        }
        LogContentEnum content = LogContentEnum.DEVICE_ALARM_PLAN_DELETE;
        if (null != source && source == 0L) {
            content = LogContentEnum.DEVICE_ALARM_PLAN_UPDATE;
        }
        deleteAlarmSourceByIds(alarmSourceIds, content, ifGenerateAlarmLog);
        handleIvsAlarm(alarmSources);
        this.notifyDeletePreRecordByAlarmIds(alarmSources, linkRecords);
        List<String> workClothesChannelIds = alarmSources.stream().filter(e -> StringUtil.isNotEmpty(e.getAlarmType()) && e.getAlarmType().equals(String.valueOf(AlarmType.ALARM_WORK_CLOTHES_DETECTION.getType()))).map(AlarmSource::getNodeCode).distinct().collect(Collectors.toList());
        notifyEventPlanToDMS(workClothesChannelIds, AlarmConstants.NOTIFY_TYPE_DELETE, AlarmConstants.WORK_CLOTHES_DETECTION_CODE);

    }
}
