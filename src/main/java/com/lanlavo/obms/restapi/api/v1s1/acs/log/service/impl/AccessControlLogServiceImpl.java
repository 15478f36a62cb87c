/*
 * Stores extracted access logs and alarm logs in per-device batches and returns the sum of what
 * the DAO inserts report. Both save methods group their input by device code, keeping devices in
 * the order their first record appears, and call the DAO once per device. For logs, an optional
 * step adds the number of records with a user id to a shared counter in a cache, guarded by a
 * cache lock that addAttendanceCount spins on.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.log.service.impl;

import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessAlarmInfo;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessLogInfo;
import com.lanlavo.obms.restapi.api.v1s1.acs.log.dao.AccessAlarmRecordDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.log.service.AccessControlLogService;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.dao.AccessRecordDao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Stores the extracted records per device (obms_access_record, obms_access_alarm_record); the device's record
 * number keeps a record from being stored twice.
 */
@Service
public class AccessControlLogServiceImpl implements AccessControlLogService {

    @Resource
    private AccessRecordDao accessRecordDao;

    @Resource
    private AccessAlarmRecordDao accessAlarmRecordDao;

    @Override
    public int saveExtractAcsRecords(List<ExtractAccessLogInfo> logInfos, boolean attendanceTaskBool) {
        // groupingBy rejects a null key, so one log without a device code makes the whole call
        // throw before any insert.
        Map<String, List<ExtractAccessLogInfo>> deviceLogs = logInfos.stream()
                .collect(Collectors.groupingBy(ExtractAccessLogInfo::getDeviceCode, LinkedHashMap::new, Collectors.toList()));
        int count = 0;
        for (Map.Entry<String, List<ExtractAccessLogInfo>> entry : deviceLogs.entrySet()) {
            // Sums the DAO results, e.g. device A returning 2 and device B returning 1 give 3.
            count += accessRecordDao.batchInsertExtractLogs(entry.getKey(), entry.getValue());
        }
        if (attendanceTaskBool) {
            // Counts the input logs with a non-blank user id, not the DAO results: 5 logs, 3 with
            // user ids, add 3. A count of 0 still takes the lock.
            addAttendanceCount((int) logInfos.stream().filter(log -> StringUtils.isNotBlank(log.getUserId())).count());
        }
        return count;
    }

    @Override
    public int saveExtractAcsAlarmRecords(List<ExtractAccessAlarmInfo> alarmInfos) {
        Map<String, List<ExtractAccessAlarmInfo>> deviceAlarms = alarmInfos.stream()
                .collect(Collectors.groupingBy(ExtractAccessAlarmInfo::getDeviceCode, LinkedHashMap::new, Collectors.toList()));
        int count = 0;
        for (Map.Entry<String, List<ExtractAccessAlarmInfo>> entry : deviceAlarms.entrySet()) {
            count += accessAlarmRecordDao.batchInsertExtractAlarms(entry.getKey(), entry.getValue());
        }
        return count;
    }

    /** adds the records of persons to the attendance count of the extraction */
    private void addAttendanceCount(int count) {
        RedisCache lockCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT_LOCK);
        String name = CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName();
        try {
            // Polls every millisecond with no timeout until the lock is got, so this call waits as
            // long as another holder keeps it.
            while (!lockCache.getHLock(name)) {
                Thread.sleep(1);
            }
            Cache countCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT);
            Integer total = (Integer) countCache.get(name);
            // Reading and writing under the lock keeps concurrent extractions from losing updates;
            // a missing total counts as 0, so a total of 7 plus 3 stores 10.
            countCache.put(name, (total == null ? 0 : total) + count);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the count is then not added.
            Thread.currentThread().interrupt();
        } finally {
            lockCache.releaseHLock(name);
        }
    }
}
