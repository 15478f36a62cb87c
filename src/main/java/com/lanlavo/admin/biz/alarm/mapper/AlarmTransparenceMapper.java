package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmCustomType;

import java.util.List;

/**
 * Custom (transparent channel) alarm types (adm_alarm_custom_type).
 */
public interface AlarmTransparenceMapper {

    List<AlarmCustomType> getCustomAlarmType();
}
