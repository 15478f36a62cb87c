/*
 * Reads every custom alarm-input type in one unfiltered call; no writes are declared.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmInputType;

import java.util.List;

/**
 * Custom alarm-input types (adm_alarm_input_type).
 */
public interface AlarmInputTypeMapper {

    List<AlarmInputType> getAll();
}
