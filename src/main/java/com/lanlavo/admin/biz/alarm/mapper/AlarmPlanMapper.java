/*
 * Declares the MyBatis statements for alarm plans on top of the generic BaseMapper. These cover
 * single and batch writes, loading plans with their sources by plan id, source id or node code,
 * alarm-type lookups by resource, a name count and lookups by time template. Each @Param name is
 * the name the statement binds that argument to.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.EvictAlarmTypeBean;
import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceType;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Alarm plans (adm_alarm_plan) with their sources.
 */
public interface AlarmPlanMapper extends BaseMapper<AlarmPlan, Long> {

    void insert(AlarmPlan plan);

    void update(AlarmPlan plan);

    /**
     * Removes several plans by id in one call.
     */
    void batchDelete(@Param("ids") List<Long> ids);

    List<AlarmPlan> findByIds(@Param("ids") List<Long> ids);

    /**
     * The single-plan form of findAlarmPlanWithSourceByPlanIds.
     */
    AlarmPlan findAlarmPlanWithSourceByPlanId(Long planId);

    List<AlarmPlan> findAlarmPlanWithSourceByPlanIds(@Param("planIds") List<Long> planIds);

    List<AlarmPlan> findAlarmPlanWithSourceBySourceIds(@Param("sourceIds") List<Long> sourceIds);

    List<AlarmPlan> findAlarmPlansByNodeCodes(@Param("nodeCodes") List<String> nodeCodes);

    /**
     * dictType is passed through with the resources to choose the dictionary the alarm types are
     * read from.
     */
    List<AlarmSourceType> getAlarmTypesByResources(@Param("resources") List<String> resources, @Param("dictType") String dictType);

    List<Long> getPlanIdsByType(@Param("alarmType") String alarmType, @Param("nodeCode") String nodeCode);

    /**
     * Returns a boxed Long, so a caller must check it for null before unboxing it.
     */
    Long getTotalCountByPlanName(@Param("planName") String planName, @Param("id") Long id);

    List<EvictAlarmTypeBean> findAlarmTypeByTimeTemplateId(Long timeTemplateId);

    /**
     * Returns a Set, which MyBatis fills as a HashSet by default, so rows that are equal under
     * EvictAlarmTypeBean's equals appear only once.
     */
    Set<EvictAlarmTypeBean> findNodeCodeByTimeTemplateId(Long timeTemplateId);
}
