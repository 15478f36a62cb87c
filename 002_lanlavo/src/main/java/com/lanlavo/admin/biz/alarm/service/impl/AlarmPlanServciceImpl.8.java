package com.lanlavo.admin.biz.alarm.service.impl;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationRule;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTimeTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmCustomType;
import com.lanlavo.admin.biz.alarm.bean.AlarmPreRecordBean;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceCombination;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceTimeTemplate;
import com.lanlavo.admin.biz.alarm.bean.ChannelRate;
import com.lanlavo.admin.biz.alarm.bean.PreRecordOverLimitBean;
import com.lanlavo.admin.biz.alarm.constants.AlarmSourceNodeTypeEnum;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCombinationRuleMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCombinationSourceMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmInputTypeMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSoftTriggerMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmTransparenceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSoftTriggerType;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupInfo;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupName;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInfo;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeSourceInfo;
import com.lanlavo.admin.biz.alarm.pojo.EcoTypeGroup;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanClusterService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.property.bean.AlarmPeriod;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.NotifyAlarmPlan;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.ads.DeleteAlarmPlanRequest;
import com.lanlavo.admin.commucation.server.request.dms.IvsAlarmSubscribeRequest;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.common.AlarmTypeConverter;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DecimalFormatUtil;
import com.lanlavo.commons.util.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class AlarmPlanServciceImpl implements AlarmPlanService, InitializingBean {

	EnhancedLogger logger = EnhancedLogger.getAlarmLogger();
	@Resource
	private AlarmSourceMapper alarmSourceMapper;
	@Resource
	private AlarmSoftTriggerMapper alarmSoftTriggerMapper;
	@Resource
	private AlarmPlanClusterService alarmPlanClusterService;
	@Resource
	private ServerService serverService;
	@Resource
	private AlarmInputTypeMapper alarmInputTypeMapper;
	@Resource
	private DeviceCacheService deviceCacheService;
	@Resource
	private AlarmTransparenceMapper alarmCustomTypeMapper;
	@Resource
	private AlarmCombinationRuleMapper combinationRuleMapper;
	@Resource
	private AlarmCombinationSourceMapper alarmCombinationSourceMapper;
	private NotifyAlarmPlan notify = new NotifyAlarmPlan();


	private AlarmTypeInfo getCustomAlarmTypes(AlarmCustomType alarmCustomType) {
		AlarmTypeInfo typeInfo = new AlarmTypeInfo();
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
    	List<PreRecordOverLimitBean> list = new ArrayList<>();
    	//按服务器分组
    	Map<String, List<AlarmPreRecordBean>> linkRecordStreamRateMap 
    						= alarmPlanClusterService.groupPreRecordByServerCode(allLinkRecordStreamRate);
    	
    	if(linkRecordStreamRateMap.isEmpty())return list;
    	
    	List<Server> allServers = serverService.getAllServers();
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
    			if(preRecordBean.getStreamRate() != null) {
    				channelRate.setStreamRate(String.valueOf(preRecordBean.getStreamRate()/1024D));
    				streamRateCount += preRecordBean.getStreamRate();	
    			}
    			channels.add(channelRate);
    		}
    		
    		//若超出预定码率则为超限数据
    		if(streamRateCount > HotDataConsts.MAX_PRE_RECORD_BANDWIDTH){
    			String serverCode = entry.getKey();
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
				softTriggerTypes.forEach(t -> alarmTypes.add(getSoftTriggerAlarmTypes(t, locale)));
			}
		}
	}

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

	public void deleteDeviceCodeNotifyToService(String deviceCode) {
		List<AlarmPeriod> alarmPeriods = getAlarmSourcePeriodsByDeviceCode(deviceCode);
		deleteNotifyToADS(alarmPeriods, true);
		notify.notifyIvsSubscribe(new IvsAlarmSubscribeRequest(deviceCode), false);
	}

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

}
