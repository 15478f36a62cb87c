package com.lanlavo.obms.restapi.api.v1s1.acs.log.dao;

import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessAlarmInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Access alarm records (obms_access_alarm_record).
 */
public interface AccessAlarmRecordDao {

    /** stores the alarm records extracted from a device, those it already has (same record number) left; the count of new rows */
    int batchInsertExtractAlarms(@Param("deviceCode") String deviceCode, @Param("alarms") List<ExtractAccessAlarmInfo> alarms);
}
