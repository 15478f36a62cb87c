package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.DeleteCombinationSourcePlan;
import com.lanlavo.admin.biz.alarm.bean.GetAlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmCombinationSourcePage;

import java.util.List;

/**
 * Combination event sources.
 */
public interface AlarmCombinationSourceService {

    List<AlarmCombinationSourceTarget> getTargetsBySourceIds(List<Long> sourceIds);

    /** the sources whose name has the keyword, with their members */
    List<AlarmCombinationSource> getAlarmCombinationSources(String keyword);

    PageBean<AlarmCombinationSource> getPageAlarmCombinationSources(AlarmCombinationSourcePage page);

    AlarmCombinationSource getAlarmCombinationSource(GetAlarmCombinationSource get);

    AlarmCombinationSource insertAlarmCombinationSource(AlarmCombinationSource source);

    void updateAlarmCombinationSource(AlarmCombinationSource source);

    /**
     * Deletes the sources; with deletePlans, the alarm sources of plans on them too.
     */
    DeleteCombinationSourcePlan deleteAlarmCombinationSource(List<Long> ids, boolean deletePlans);

    /** keeps the members of the combination sources in this node's memory (source id -> its members) */
    void initLocalCacheBySourceIds(java.util.Set<Long> sourceIds);

    /** the members of the source kept in memory, empty when not loaded */
    List<AlarmCombinationSourceTarget> getLocalTargets(Long sourceId);
}
