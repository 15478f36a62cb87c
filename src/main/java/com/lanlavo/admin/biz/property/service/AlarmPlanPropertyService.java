package com.lanlavo.admin.biz.property.service;

import com.lanlavo.admin.biz.alarm.bean.EvictAlarmTypeBean;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;

import java.util.List;

/**
 * The cached plan information of alarm types at nodes (alarmType@nodeCode) that the alarm handlers read, and its
 * eviction when plans change.
 */
public interface AlarmPlanPropertyService {

    /** the sources of the plans, for the keys to evict */
    List<AlarmSource> findAlarmSourceByPlanIds(List<Long> planIds);

    void alarmTypeAtNodeCodeCacheEvict(AlarmPlan alarmPlan);

    void alarmTypeCleanCacheEvict(List<Long> sourceIds);

    void alarmTypeUpdateCacheEvictAlarmType(AlarmPlan alarmPlan);

    void alarmTypeUpdateCacheEvictLinkRecord(AlarmPlan alarmPlan);

    void alarmTypeUpdateCacheEvictLinkUser(AlarmPlan alarmPlan);

    /** evicts the cached plan information of the alarm types at their nodes */
    void alarmTypeCacheEvict(List<EvictAlarmTypeBean> alarmTypes);
}
