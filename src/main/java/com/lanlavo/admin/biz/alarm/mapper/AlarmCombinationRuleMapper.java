package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationRule;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Combination rules (adm_alarm_combination_rule).
 */
public interface AlarmCombinationRuleMapper {

    /** ruleName null: all */
    List<AlarmCombinationRule> getCombinationRuleList(@Param("ruleName") String ruleName);
}
