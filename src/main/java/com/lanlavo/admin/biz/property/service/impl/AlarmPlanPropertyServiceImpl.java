/*
 * Turns plan changes into deletions of fields in two Redis hashes: plan information keyed by
 * alarmType@nodeCode, and push users keyed by source id. Three methods that take an AlarmPlan
 * delegate to one helper that evicts plan information for that plan's own sources. One method
 * looks the sources up by id first, one builds its keys from EvictAlarmTypeBean values, and one
 * clears push users. No method here writes to either hash.
 */
package com.lanlavo.admin.biz.property.service.impl;

import com.lanlavo.admin.biz.alarm.bean.EvictAlarmTypeBean;
import com.lanlavo.admin.biz.alarm.mapper.AlarmSourceMapper;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.property.service.AlarmPlanPropertyService;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.common.cache.redis.RedisUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Evicts the cached plan information (Redis hash of LocalCacheKeyEnum.PLAN_INFO, field alarmType@nodeCode) and the
 * cached push users of sources (LINK_USER_ID, field source id) when plans change.
 */
@Service
public class AlarmPlanPropertyServiceImpl implements AlarmPlanPropertyService {

    @Resource
    private AlarmSourceMapper alarmSourceMapper;

    @Resource
    private RedisUtil redisUtil;

    @Override
    public List<AlarmSource> findAlarmSourceByPlanIds(List<Long> planIds) {
        if (CollectionUtils.isEmpty(planIds)) {
            return new ArrayList<>();
        }
        return alarmSourceMapper.findSourceByPlanIds(planIds);
    }

    @Override
    public void alarmTypeAtNodeCodeCacheEvict(AlarmPlan alarmPlan) {
        // Throws NullPointerException if alarmPlan is null; its source list may be null or empty,
        // and evictPlanInfo then skips the Redis call.
        evictPlanInfo(alarmPlan.getAlarmSources());
    }

    @Override
    public void alarmTypeCleanCacheEvict(List<Long> sourceIds) {
        if (CollectionUtils.isNotEmpty(sourceIds)) {
            // The sources are read again from the database by id, so an id with no row produces no
            // key and is skipped.
            evictPlanInfo(alarmSourceMapper.findByIds(sourceIds));
        }
    }

    @Override
    public void alarmTypeUpdateCacheEvictAlarmType(AlarmPlan alarmPlan) {
        evictPlanInfo(alarmPlan.getAlarmSources());
    }

    @Override
    public void alarmTypeUpdateCacheEvictLinkRecord(AlarmPlan alarmPlan) {
        // This evicts the same plan-information fields as the alarm-type variant, so the three
        // AlarmPlan variants behave alike.
        evictPlanInfo(alarmPlan.getAlarmSources());
    }

    @Override
    public void alarmTypeUpdateCacheEvictLinkUser(AlarmPlan alarmPlan) {
        if (CollectionUtils.isNotEmpty(alarmPlan.getAlarmSources())) {
            // Source ids become hash fields through String.valueOf; for example, id 42 deletes the
            // field "42" from the LINK_USER_ID hash.
            redisUtil.hDel(LocalCacheKeyEnum.LINK_USER_ID.getName(), alarmPlan.getAlarmSources().stream()
                .map(s -> String.valueOf(s.getId())).toArray(String[]::new));
        }
    }

    @Override
    public void alarmTypeCacheEvict(List<EvictAlarmTypeBean> alarmTypes) {
        if (CollectionUtils.isNotEmpty(alarmTypes)) {
            // The key for type MOTION at node 001 is "MOTION@001"; a null type or node turns into
            // the text "null" in the key, as string concatenation gives.
            redisUtil.hDel(LocalCacheKeyEnum.PLAN_INFO.getName(), alarmTypes.stream()
                .map(t -> t.getAlarmType() + "@" + t.getNodeCode()).toArray(String[]::new));
        }
    }

    private void evictPlanInfo(List<AlarmSource> sources) {
        // A null or empty source list makes no Redis call, so hDel is never sent an empty field
        // array.
        if (CollectionUtils.isNotEmpty(sources)) {
            redisUtil.hDel(LocalCacheKeyEnum.PLAN_INFO.getName(), sources.stream()
                .map(s -> s.getAlarmType() + "@" + s.getNodeCode()).toArray(String[]::new));
        }
    }
}
