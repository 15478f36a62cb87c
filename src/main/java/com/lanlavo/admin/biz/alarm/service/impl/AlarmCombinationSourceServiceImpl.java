/*
 * Keeps combination event sources and their member targets in the database, and answers member
 * lookups from an in-memory copy. Insert and update first write the source row, then write its
 * targets stamped with the source id. Each of them runs in one transaction, so a failed target
 * insert also undoes the source row. Deletion first finds the plan alarm sources that point at the
 * combinations, and it can stop there and report their plan names. Paging is handed to the plan
 * service. getLocalTargets returns members for an id only after initLocalCacheBySourceIds has
 * loaded it.
 */
package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.DeleteCombinationSourcePlan;
import com.lanlavo.admin.biz.alarm.bean.GetAlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.constants.AlarmSourceNodeTypeEnum;
import com.lanlavo.admin.biz.alarm.mapper.AlarmCombinationSourceMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmCombinationSourcePage;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.service.AlarmCombinationSourceService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.common.aop.type.LogContentEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Combination event sources and their members; deleting one takes the alarm sources of the plans on it.
 */
@Service
public class AlarmCombinationSourceServiceImpl implements AlarmCombinationSourceService {

    @Resource
    private AlarmCombinationSourceMapper alarmCombinationSourceMapper;

    @Resource
    private AlarmSourceMapper alarmSourceMapper;

    /** lazy: the plan service uses this service too */
    @Lazy
    @Resource
    private AlarmPlanService alarmPlanService;

    @Override
    public List<AlarmCombinationSourceTarget> getTargetsBySourceIds(List<Long> sourceIds) {
        // A null or empty id list returns a new empty list without calling the mapper.
        if (CollectionUtils.isEmpty(sourceIds)) {
            return new ArrayList<>();
        }
        return alarmCombinationSourceMapper.getTargetsBySourceIds(sourceIds);
    }

    @Override
    public List<AlarmCombinationSource> getAlarmCombinationSources(String keyword) {
        return alarmCombinationSourceMapper.getSources(keyword);
    }

    @Override
    public PageBean<AlarmCombinationSource> getPageAlarmCombinationSources(AlarmCombinationSourcePage page) {
        // The plan service does the paging and is handed the mapper's page query as a function to
        // run.
        return alarmPlanService.getPage(page, alarmCombinationSourceMapper::getSourcePage);
    }

    @Override
    public AlarmCombinationSource getAlarmCombinationSource(GetAlarmCombinationSource get) {
        return alarmCombinationSourceMapper.getSourceById(get.getId());
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public AlarmCombinationSource insertAlarmCombinationSource(AlarmCombinationSource source) {
        // insertTargets stamps each target with source.getId(), so this insert has to run first
        // and leave the new id on the source.
        alarmCombinationSourceMapper.insertSource(source);
        insertTargets(source);
        return source;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateAlarmCombinationSource(AlarmCombinationSource source) {
        alarmCombinationSourceMapper.updateSource(source);
        // Members are replaced as a whole: every existing target of the source is deleted and the
        // given list is inserted again. An update with a null or empty target list leaves the
        // source with no members.
        alarmCombinationSourceMapper.deleteTargetsBySourceIds(Collections.singletonList(source.getId()));
        insertTargets(source);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public DeleteCombinationSourcePlan deleteAlarmCombinationSource(List<Long> ids, boolean deletePlans) {
        DeleteCombinationSourcePlan result = new DeleteCombinationSourcePlan();
        // Plan sources are matched by node type COMBINATION and by node codes that are the ids as
        // strings; for example, ids [5, 7] become the codes "5" and "7".
        List<AlarmSource> planSources = alarmSourceMapper.findSourceByNodeCodesAndNodeType(
            AlarmSourceNodeTypeEnum.COMBINATION.getCode(), ids.stream().map(String::valueOf).collect(Collectors.toList()));
        // Plan names are always filled in and deduplicated, so the caller can say which plans use
        // these sources even when nothing is deleted.
        result.setPlanNames(planSources.stream().map(AlarmSource::getPlanName).distinct().collect(Collectors.toList()));
        // When plans are attached and deletePlans is false, the result holds plan names but no
        // deleted ids, and no row is removed.
        if (!planSources.isEmpty() && !deletePlans) {
            return result;
        }
        if (!planSources.isEmpty()) {
            // The plans' alarm sources are deleted first, then the targets, then the source rows.
            // All three steps share the method's transaction, so an exception at any step rolls
            // back the whole delete.
            alarmPlanService.deleteAlarmSourceByIds(planSources.stream().map(AlarmSource::getId).collect(Collectors.toList()),
                LogContentEnum.DEVICE_ALARM_PLAN_DELETE, true);
        }
        alarmCombinationSourceMapper.deleteTargetsBySourceIds(ids);
        alarmCombinationSourceMapper.deleteSources(ids);
        result.setDeletedIds(ids);
        return result;
    }

    private void insertTargets(AlarmCombinationSource source) {
        if (CollectionUtils.isNotEmpty(source.getTargets())) {
            // The caller's target objects are changed in place so that they carry the owning
            // source id before the batch insert.
            source.getTargets().forEach(t -> t.setSourceId(source.getId()));
            alarmCombinationSourceMapper.insertTargets(source.getTargets());
        }
    }

    /** members of the combination sources by source id, in this node's memory */
    private final java.util.Map<Long, List<AlarmCombinationSourceTarget>> localTargets = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public void initLocalCacheBySourceIds(java.util.Set<Long> sourceIds) {
        // One query loads the targets of all the given ids and groups them by source id. An id
        // with no targets gets no group.
        java.util.Map<Long, List<AlarmCombinationSourceTarget>> bySource = alarmCombinationSourceMapper
            .getTargetsBySourceIds(new java.util.ArrayList<>(sourceIds)).stream()
            .collect(java.util.stream.Collectors.groupingBy(AlarmCombinationSourceTarget::getSourceId));
        // Every requested id is removed before putAll. This clears sources that now have no
        // members, which putAll alone would leave with their old lists. The two steps are
        // separate, so a concurrent reader can briefly find an id missing.
        sourceIds.forEach(localTargets::remove);
        localTargets.putAll(bySource);
    }

    @Override
    public List<AlarmCombinationSourceTarget> getLocalTargets(Long sourceId) {
        // An id that was never loaded, or that has no members, gives an empty immutable list,
        // never null.
        return localTargets.getOrDefault(sourceId, java.util.Collections.emptyList());
    }
}
