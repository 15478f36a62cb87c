package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;

import java.util.List;

/**
 * Combination event sources.
 */
public interface AlarmCombinationSourceService {

    List<AlarmCombinationSourceTarget> getTargetsBySourceIds(List<Long> sourceIds);
}
