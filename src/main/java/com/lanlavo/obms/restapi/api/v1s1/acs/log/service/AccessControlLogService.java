package com.lanlavo.obms.restapi.api.v1s1.acs.log.service;

import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessAlarmInfo;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessLogInfo;

import java.util.List;

/**
 * Stores the access records and access alarm records extracted from the devices.
 */
public interface AccessControlLogService {

    /**
     * Stores the records (those stored before left); with attendanceTaskBool the records of persons are counted
     * for attendance. The count of records stored.
     */
    int saveExtractAcsRecords(List<ExtractAccessLogInfo> logInfos, boolean attendanceTaskBool);

    /** Stores the alarm records (those stored before left); the count stored. */
    int saveExtractAcsAlarmRecords(List<ExtractAccessAlarmInfo> alarmInfos);
}
