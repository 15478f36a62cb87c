package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.pojo.RestrainRule;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Alarm storm restraint rules (adm_alarm_restrain_rule) and alarm plan templates (adm_alarm_plan_template).
 */
public interface AlarmStormMapper {

    List<RestrainRule> getRestrainRules(@Param("alarmType") Integer alarmType, @Param("id") Long id);

    int countTemplateByName(@Param("name") String name);

    int insertTemplate(@Param("name") String name);
}
