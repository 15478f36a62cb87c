package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.AdmAlarmEntrance;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceInfo;
import com.lanlavo.admin.biz.alarm.bean.EcoEventSource;
import com.lanlavo.commons.bean.AlarmPlanBaseInfo;
import com.lanlavo.commons.rpc.bean.PointBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The names of non-device alarm sources (entrances, ECO event types, combination sources, inspection points) and
 * the plans of an alarm type at a node.
 */
public interface AlarmCacheMapper {

    List<AdmAlarmEntrance> getAllEntrance();

    List<EcoEventSource> getAllEcoSourceCodes();

    List<AlarmCombinationSourceInfo> getAllCombinationSource();

    List<PointBean> getAllPoints();

    List<AlarmPlanBaseInfo> findAlarmPlanBaseInfoByAlarmType(@Param("alarmType") String alarmType, @Param("nodeCode") String nodeCode);
}
