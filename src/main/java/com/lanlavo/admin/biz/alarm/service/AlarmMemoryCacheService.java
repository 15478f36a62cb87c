package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.biz.alarm.bean.AdmAlarmEntrance;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceInfo;
import com.lanlavo.admin.biz.alarm.bean.EcoEventSource;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.commons.bean.AlarmPlanBaseInfo;
import com.lanlavo.commons.rpc.bean.PointBean;

import java.util.List;

/**
 * Alarm information that the servers keep in memory, and the lookups of alarm-source names.
 */
public interface AlarmMemoryCacheService {

    /** drops the keys from the in-memory cache on every server of the cluster */
    void cleanLocalCacheInfoToServer(LocalCacheKeyEnum cacheKey, String... keys);

    List<AdmAlarmEntrance> getAllEntrance();

    List<EcoEventSource> getAllEcoSourceCodes();

    List<AlarmCombinationSourceInfo> getAllCombinationSource();

    /** the inspection points the user may see (null: all) */
    List<PointBean> getPrivilegeEquipmentPoint(Long userId);

    List<AlarmPlanBaseInfo> findAlarmPlanBaseInfoByAlarmType(String alarmType, String nodeCode);

    /** the name of the device's channel (unit type, unit seq, channel seq) from the Devices cache, "" when unknown */
    String getName(String deviceCode, int unitType, int unitSeq, int channelSeq);
}
