package com.lanlavo.admin.biz.alarm.service.impl;
import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceStatus;
import com.lanlavo.admin.biz.alarm.bean.TranparenceDms;
import com.lanlavo.admin.biz.alarm.constants.AlarmConstants;
import com.lanlavo.admin.biz.alarm.mapper.AlarmLinkWallMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPlanMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkTarget;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkWallConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupName;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.log.LogProcessor;
import com.lanlavo.admin.biz.log.OperateResultEnum;
import com.lanlavo.admin.biz.property.service.AlarmPlanPropertyService;
import com.lanlavo.admin.biz.property.service.impl.AlarmPlanPropertyServiceImpl;
import com.lanlavo.admin.common.alarm.AlarmLinkMaperEnum;
import com.lanlavo.admin.common.alarm.AlarmLinkTableEnum;
import com.lanlavo.admin.common.aop.annotation.cache.BatchCacheEvict;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.context.RequestContextHolder;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.StringUtil;
import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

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
	private Map<String, AlarmLinkConfigMapper> linkMap;
	@Autowired
	private AlarmPlanPropertyService alarmPlanPropertyService;
	@Resource
	private AlarmMemoryCacheService alarmMemoryCacheService;
	@Resource
	private ClusterMessageProducer clusterMessageProducer;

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
		if (CollectionUtils.isEmpty(alarmLinkConfigs)) {
			return;
		}
		AlarmLinkConfigMapper alarmLinkConfigMapper = linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(alarmLinkConfigs.get(0).getClass()));
		if (Objects.nonNull(alarmLinkConfigMapper)) {
			if (linkMap.get(AlarmLinkMaperEnum.getMapperNameByConfig(AlarmLinkWallConfig.class))
					.equals(alarmLinkConfigMapper)) {
				alarmLinkConfigs.forEach(c -> {
					handleVideoPlan((AlarmLinkWallConfig) c, session);
				});
			}
			alarmLinkConfigMapper.batchInsert(alarmLinkConfigs);
			List<AlarmLinkTarget> targets = new ArrayList<>();
			alarmLinkConfigs.forEach(c -> {
				List<AlarmLinkTarget> targetList = c.getTargets();
				if (CollectionUtils.isNotEmpty(targetList)) {
					for (int i = 0; i < targetList.size(); i++) {
						AlarmLinkTarget t = targetList.get(i);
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
		List<AlarmSource> insertAlarmSources = new ArrayList<>();
		List<AlarmSource> updateAlarmSources = new ArrayList<>();
		List<AlarmSource> deleteAlarmSources = new ArrayList<>();
		try {
			//1. 报警源分拣
			alarmSourcesdispatcher(alarmPlan.getAlarmSources(), dbAlarmSources,
					insertAlarmSources, updateAlarmSources, deleteAlarmSources);
			//2. 删除多余的报警源
			deletePartSources(deleteAlarmSources);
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
		} catch (Exception e) {
			logger.error("update alarm plan error.", e);
			//日志审计
			generateAlarmLog(Collections.singletonList(alarmPlan), LogContentEnum.DEVICE_ALARM_PLAN_UPDATE, OperateResultEnum.FAIL);
			return;
		} finally {
			//日志审计
			generateAlarmLog(Collections.singletonList(alarmPlan), LogContentEnum.DEVICE_ALARM_PLAN_UPDATE, OperateResultEnum.SUCCESS);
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
		Set<String> nodeCodeAtTypeSet = new HashSet<>();
		alarmSources.forEach(alarmSource -> {
			String nodeCode = alarmSource.getNodeCode();
			String nodeType = alarmSource.getNodeType();
			boolean updateFlag = false;
			for (AlarmSource dbAlarmSource : dbAlarmSources) {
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
		List<AlarmSource> dbAlarmSources = null;
		List<AlarmPlan> dbAlarmPlans = null;
		try {
			//查询方案下的报警源及其时间模版
			dbAlarmSources = alarmSourceMapper.findAlarmSourceAndTimeTemplateByPlanIds(t.getPlanIds());
			Assert.notEmpty(dbAlarmSources, "alarm sources is empty, sourceIds=" + t.getPlanIds());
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
			Assert.notEmpty(alarmSources, "alarm source is empty, sourceId=" + alarmSourceIds);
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
			List<AlarmSource> leftAlarmSources = alarmSourceMapper.findSourceByPlanIds(planIds);
			// 如果有剩余source，即没有被删除的source，则更新planIds,去除没有被删除的sources的planId
			if (!CollectionUtils.isEmpty(leftAlarmSources)) {
				// 查询剩余的sources所关联的planIds
				Set<Long> leftPlanIds = leftAlarmSources.stream().map(AlarmSource::getPlanId).collect(Collectors.toSet());
				// 删除所有还有sources的planId
				planIds.removeIf(leftPlanIds::contains);
			}
			if (!CollectionUtils.isEmpty(planIds)) {
				//批量删除 plan
				alarmPlanMapper.batchDelete(planIds);
			}
			//记录删除事件
			deleteNotifyToADS(buildSourcesToAlarmPeriods(alarmSources), false);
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
		Locale locale = RequestContextHolder.getRequestContext().getLocale();
		if (CollectionUtils.isEmpty(alarmPlans)) {
			LogProcessor.getInstance().addLog(content, locale, null, logResult);
			return;
		}
		for (AlarmPlan alarmPlan : alarmPlans) {
			LogProcessor.getInstance().addLog(content, locale, Arrays.asList(alarmPlan.getPlanName()), logResult);
		}
	}

}
