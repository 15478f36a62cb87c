/*
 * Pulls access records from this server's online access-control devices on a cron schedule. sync
 * takes a Redis lock first and stops at once if a task is current or the lock is held. It then
 * loads the device codes and their last extraction rows, publishes a task object and an auto flag
 * in shared caches, and hands up to devicesPerBatch devices to ExtractAccessLogTaskHandler. The
 * remaining devices, with their spans, the started count and a batch counter of 0 go into caches
 * keyed by server code. If no device starts, the task flag is cleared and the lock released.
 */
package com.lanlavo.obms.accesscontrol.scheduletask;

import com.lanlavo.admin.biz.attendance.mapper.AttendanceLocationMapper;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.handler.ExtractAccessLogTaskHandler;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.accesscontrol.dao.ExtractRecordTimeDao;
import com.lanlavo.obms.accesscontrol.domain.AcsDeviceExtractTime;
import com.lanlavo.obms.device.constants.DeviceCategory;
import com.lanlavo.obms.device.dao.DeviceDao;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.task.ExtractAccessLogTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The scheduled access-record sync: the online access-control devices of this server are asked (through their ACDG)
 * for their records since their last extraction, a batch of them at a time; ExtractAccessLogTaskHandler takes the
 * records ACDG reports, and starts the next batch when the first is done.
 */
@Component
public class AccessRecordAutoSyncTask {

    private static final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /**
     * Upper bound on the devices started in one batch, default 10. A value of 0 or less starts
     * none, so each run ends in the no-device branch.
     */
    @Value("${lanlavo.obms.access-record.devices-per-batch:10}")
    private int devicesPerBatch;

    /**
     * The default cron fires at 01:00:00 every day.
     */
    @Scheduled(cron = "${lanlavo.obms.access-record.sync-cron:0 0 1 * * ?}")
    public void sync() {
        RedisCache recordsLock = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORDS_LOCK);
        // Either guard skips the run. Because || short-circuits, the lock is only tried when no
        // task is current, and a skipped run does not release a lock it never got.
        if (ExtractAccessLogTaskHandler.getCurrentTask() != null
                || !recordsLock.getHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName())) {
            logger.info("access record sync skipped: an extraction is running");
            return;
        }
        // Only devices registered to this server are queried, and the later cache entries are
        // keyed by this same server code.
        String serverCode = HotDataConsts.CURRENT_VIDEO_CODE;
        Map<String, String> params = new HashMap<>(4);
        params.put("serverCode", serverCode);
        params.put("category", String.valueOf(DeviceCategory.ACCESS_CONTROL.getCategory()));
        // The filter values go to the DAO as strings; status TRUE selects online devices.
        params.put("status", String.valueOf(TrueFalse.TRUE.getIntCode()));
        List<String> devices = SpringContextUtils.getBean(DeviceDao.class).getDeviceCodeByParams(params);
        ExtractRecordTimeDao extractRecordTimeDao = SpringContextUtils.getBean(ExtractRecordTimeDao.class);
        // Collectors.toMap throws IllegalStateException when two rows share a device code, so this
        // server's extract-time rows must hold at most one row per device.
        Map<String, AcsDeviceExtractTime> lastTimes = extractRecordTimeDao.getExtractDevicesWithServer(serverCode).stream()
                .collect(Collectors.toMap(AcsDeviceExtractTime::getDeviceCode, Function.identity()));
        // One timestamp ends every device's span and is stored in seconds; for example
        // 1700000000123 ms becomes 1700000000.
        long now = System.currentTimeMillis();
        String taskId = UUID.randomUUID().toString();
        Cache taskFlag = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK);
        // Put into the cache before the loop, so it is already there when handle runs; within this
        // method it is cleared only on the no-device path.
        taskFlag.put(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName(), new ExtractAccessLogTask(Locale.getDefault(),
                taskId, null, serverCode, now, now, Constants.SYSTEM_USER_NAME, null, null, false, null, null, null));
        CacheManager.getInstance().getCache(CacheName.EXTRACT_TASK_IS_AUTO_FLAG)
                .put(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName(), TrueFalse.TRUE.getStrCode());

        // the first batch: the first devices whose ACDG takes the request (ACDG answers at once and reports the
        // records afterwards); the devices after them are the next batch
        List<String> needAttendance = getNeededSyncAttendanceDevice(devices);
        // started counts only devices whose handle call returned true, while index advances for
        // every device tried. A device the handler refuses is therefore passed over, not put into
        // the next batch.
        int started = 0;
        int index = 0;
        // With a batch of 10 and 25 devices, one refused: the loop tries indices 0–10 to reach 10
        // starts and leaves indices 11–24, 14 devices, for the next batch.
        for (; index < devices.size() && started < devicesPerBatch; index++) {
            String code = devices.get(index);
            AcsDeviceExtractTime extractTime = extractTime(code, serverCode, lastTimes.get(code), now / 1000);
            // The span row is written before the request, one device per call, whether or not the
            // device then accepts.
            extractRecordTimeDao.insertIntoDeviceExtractTime(Collections.singletonList(extractTime));
            // A device with no earlier row gets a null begin time, which is passed to handle as
            // is.
            String beginTime = null == extractTime.getExtractStartTime() ? null
                    : DateUtil.convertTimestamp2String(extractTime.getExtractStartTime(), null, null, null, null, null, null);
            String endTime = DateUtil.convertTimestamp2String(extractTime.getExtractEndTime(), null, null, null, null, null, null);
            if (ExtractAccessLogTaskHandler.handle(Locale.getDefault(), taskId, code, serverCode, beginTime, endTime,
                    ACDGMethod.DOORDEVICEMANAGE_GETACCESSLOG, Constants.SYSTEM_USER_NAME, needAttendance.contains(code), null, null, null)) {
                started++;
            }
        }
        // With no device started, the task flag and the lock are released here; on the other path
        // both stay in place after this method returns.
        if (started == 0) {
            logger.info("access record sync: no device could be asked for its records");
            taskFlag.clear();
            recordsLock.releaseHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName());
            return;
        }
        // Copied because subList is only a view of devices.
        List<String> next = new ArrayList<>(devices.subList(index, devices.size()));
        if (!next.isEmpty()) {
            // Each deferred device gets its span computed now, with the same end time as the first
            // batch.
            Cache secondDeviceInfo = CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO);
            for (String code : next) {
                secondDeviceInfo.put(code, extractTime(code, serverCode, lastTimes.get(code), now / 1000));
            }
            // The codes are stored as one bracketed, comma-joined string without quotes, such as
            // [A,B,C].
            CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE)
                    .put(serverCode, "[" + String.join(",", next) + "]");
        }
        // The number of devices started; it is at least 1 here, because the zero case returned
        // above.
        CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER).put(serverCode, started);
        // The batch counter starts at 0 for this run.
        CacheManager.getInstance().getCache(CacheName.SERVER_EXTRACT_BATCH_COUNT).put(serverCode, 0);
        logger.info("access record sync " + taskId + ": " + started + " devices started, " + next.size() + " in the next batch");
        // Called last, after every cache entry of this run is set.
        ExtractAccessLogTaskHandler.checkTimeout(taskId);
    }

    /**
     * The devices of the list that have attendance locations (their records are counted for attendance too).
     */
    public List<String> getNeededSyncAttendanceDevice(List<String> deviceCodes) {
        // Loads every device code that has an attendance location and keeps the input codes found
        // there, in input order; duplicate input codes stay.
        List<String> attendanceDevices = SpringContextUtils.getBean(AttendanceLocationMapper.class).getDeviceCodes();
        return deviceCodes.stream().filter(attendanceDevices::contains).collect(Collectors.toList());
    }

    /** the span of the device's extraction: from its last extraction's start time (none: all) to now */
    private AcsDeviceExtractTime extractTime(String deviceCode, String serverCode, AcsDeviceExtractTime last, long end) {
        AcsDeviceExtractTime extractTime = new AcsDeviceExtractTime();
        extractTime.setDeviceCode(deviceCode);
        extractTime.setServerCode(serverCode);
        // Copies the previous start time, not the previous end time, so the new span begins where
        // the last one began.
        extractTime.setExtractStartTime(null == last ? null : last.getExtractStartTime());
        extractTime.setExtractEndTime(end);
        return extractTime;
    }
}
