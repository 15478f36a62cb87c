/*
 * Coordinates extraction of access-control records and alarm records from devices, using shared
 * cache entries as the task state between threads and server processes. handle asks the device
 * service to start a per-device extraction and seeds that device's task and batch counter. The
 * service then reports batches as JSON messages, which dealExtractAccessLogAndAlarmMessage parses
 * and either tears down on error or hands to updateTask. updateTask saves each non-empty batch and
 * bumps the device's batch counter under a cache lock. On an empty closing report it waits for
 * earlier batches, closes the device task and may launch the next group of devices; when no device
 * task remains it finalizes the overall task and clears the shared caches. checkTimeout polls the
 * overall task on a pool thread and forces an error finish through finishTaskWhenError, which
 * re-enters updateTask with finishError set.
 */
package com.lanlavo.common.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.BaseCache;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.common.enums.OperateResultEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.notify.ExtractAccessLogNotify;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.dao.ExtractRecordTimeDao;
import com.lanlavo.obms.accesscontrol.domain.AcsDeviceExtractTime;
import com.lanlavo.obms.accesscontrol.scheduletask.AccessRecordAutoSyncTask;
import com.lanlavo.obms.device.constants.DeviceCategory;
import com.lanlavo.obms.device.dao.DeviceDao;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.response.GeneralJsonResponse;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import com.lanlavo.obms.log.LogProcessor;
import com.lanlavo.obms.log.domain.ExtractAccessMsg;
import com.lanlavo.obms.log.type.LogContentEnum;
import com.lanlavo.obms.message.constants.SubSystemMessageTypeEnum;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessAlarms;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessLogRequest;
import com.lanlavo.obms.restapi.api.v1s0.acs.domain.ExtractAccessLogs;
import com.lanlavo.obms.restapi.api.v1s1.acs.log.service.AccessControlLogService;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.dao.AccessRecordDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;
import com.lanlavo.obms.task.ExtractAccessLogTask;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * 描述:抽取门禁记录主类
 */
public class ExtractAccessLogTaskHandler {
    private static EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /**
     * Static beans are looked up through SpringContextUtils once, when the class is first loaded,
     * so the Spring context must already be running before any method here is called.
     */
    private static AccessControlLogService accessControlLogService = SpringContextUtils.getBean(AccessControlLogService.class);

    private static DeviceDao deviceDao = SpringContextUtils.getBean(DeviceDao.class);

    private static AccessRecordDao accessRecordDao = SpringContextUtils.getBean(AccessRecordDao.class);

    private static ExtractRecordTimeDao extractRecordTimeDao = SpringContextUtils.getBean(ExtractRecordTimeDao.class);

    /**
     * JVM-local lock; it serializes the decrement of the per-server remaining-device count only
     * among threads in this process, while cross-process coordination relies on the cache-based
     * hash locks.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Used for hash-field reads and writes and for deleting whole cache entries by their cache
     * name.
     */
    private static BaseCache baseCache = SpringContextUtils.getBean(BaseCache.class);

    /**
     * Twenty hours in milliseconds (20 × 60 × 60 × 1000 = 72,000,000, well inside int range);
     * checkTimeout ends any task whose age since creation reaches this value.
     */
    public static final int TIME_OUT = 20 * 60 * 60 * 1000;

    /**
     * Ten hours in milliseconds (36,000,000); applies only to attendance extraction tasks, which
     * checkTimeout ends once their age strictly exceeds it.
     */
    public static final int ATTENDANCE_TIME_OUT = 10 * 60 * 60 * 1000;

    /**
     * 初始化各缓存,任务开始执行
     * @param taskId 任务id
     * @param devId  设备id
     * @param devServerCode 设备服务器code
     * @param beginTimeStr  开始时间
     * @param endTimeStr    结束时间
     * @param acdgMethod    方法
     * @param userName      用户名
     * @param attendanceTaskBool 是否为考勤信息抽取
     * @param session session
     * @param userId 用户id
     * @param clientIp 客户端ip
     * @return 成功
     */
    public static boolean handle(Locale locale, String taskId, String devId, String devServerCode, String beginTimeStr, String endTimeStr, ACDGMethod acdgMethod,
                                 String userName, boolean attendanceTaskBool, String session, Long userId, String clientIp) {
        logger.info(String.format("start extract acs record task, userName:%s, taskId:%s, deviceCode:%s", userName, taskId, devId));
        // The request carries the task id, device code and time window to the device service,
        // which later answers asynchronously with report messages.
        ExtractAccessLogRequest extractAccessLogRequest = new ExtractAccessLogRequest(taskId, devId, beginTimeStr, endTimeStr);
        // Nothing is cached when the call fails, so no task entry exists for this device and any
        // later report for it is dropped by updateTask's missing-task check.
        boolean result = InterfacesUtil.invokeServiceWithResult(acdgMethod, devId, extractAccessLogRequest);
        if (!result) {
            return false;
        }
        // One task per device code in a hash; create and update time both start at now, and only
        // the update time is refreshed later as batches are saved.
        baseCache.hPut(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK.getName(), devId,
            new ExtractAccessLogTask(locale, taskId, devId, devServerCode, System.currentTimeMillis(), System.currentTimeMillis(),
                userName, beginTimeStr, endTimeStr, attendanceTaskBool, session, userId, clientIp));
        // The batch counter starts at 0, meaning no batch has been saved yet; updateTask later
        // unboxes this value, so it must exist before the first report arrives.
        baseCache.hPut(CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE.getName(), devId, 0);
        return true;
    }

    /**
     * 更新任务状态并将记录落库
     *
     * @param reportExtractAcsRecords       上报的门禁记录
     * @param reportExtractAcsAlarmRecords  上报的门禁报警记录
     * @param finishError                   任务是否因为错误而结束
     */
    public static void updateTask(ExtractAccessLogs reportExtractAcsRecords, ExtractAccessAlarms reportExtractAcsAlarmRecords, boolean finishError) {
        // Start time for the duration line logged at the end; an early return for an unknown
        // device skips that log line.
        long updateTaskStartTime = System.currentTimeMillis();
        try {
            // Error path, reached from finishTaskWhenError: every access-control device of this
            // server is closed out as if its extraction had ended.
            if (finishError) {
                logger.error(HotDataConsts.CURRENT_VIDEO_CODE + ",acdg service offline,start exception deal!");
                Map<String, String> params = new HashMap<>(10);
                params.put("serverCode", HotDataConsts.CURRENT_VIDEO_CODE);
                params.put("category", String.valueOf(DeviceCategory.ACCESS_CONTROL.getCategory()));
                // Device codes come from the database rather than from the cache, so devices
                // without an open task are simply skipped in the loop below.
                List<String> devices = deviceDao.getDeviceCodeByParams(params);

                Cache deviceTask = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK);
                Cache deviceBatch = CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE);
                Cache serverDeviceCount = CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER);
                Cache serverBatchCount = CacheManager.getInstance().getCache(CacheName.SERVER_EXTRACT_BATCH_COUNT);
                // Holds each device's final record total; the completion step later sums all of
                // its values into the overall count.
                RedisCache countCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE);
                Cache totalFlag = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK);
                for (String deviceCode : devices) {
                    // A null entry means the device was never started or already finished, so
                    // nothing is done for it.
                    ExtractAccessLogTask dTask = (ExtractAccessLogTask) deviceTask.get(deviceCode);
                    if (dTask != null) {
                        // 单个设备抽取时通知用户
                        if (TrueFalse.TRUE.getStrCode().equals(baseCache.hashGet(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName(), CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName()))) {
                            ExtractAccessMsg extractMsgInfo = new ExtractAccessMsg(dTask);
                            ExtractAccessLogNotify notify = ExtractAccessLogNotify.getInstance();
                            notify.notifyExtract(extractMsgInfo);
                        }
                        // Record the device's running total so the completion step can still count
                        // records saved before the failure.
                        countCache.put(deviceCode, dTask.getTotalRecordCount());
                        // The overall task entry must be present here, since its session is read;
                        // a missing entry throws and lands in the outer catch, which deletes all
                        // extraction caches.
                        ExtractAccessLogTask totalTask = (ExtractAccessLogTask) totalFlag.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                        // The next start time is moved forward only when this is not a
                        // single-device extraction and the overall task has an empty session.
                        if (!TrueFalse.TRUE.getStrCode().equals(baseCache.hashGet(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName(), CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName()))
                                && StringUtil.isEmpty(totalTask.getSession())) {
                            AccessRecord lastestRecord = accessRecordDao.getLastestRecordWithDevice(deviceCode);
                            if (lastestRecord != null && lastestRecord.getSwipeTimeUTC() != null) {
                                AcsDeviceExtractTime acsDeviceExtractTime = new AcsDeviceExtractTime();
                                acsDeviceExtractTime.setDeviceCode(deviceCode);
                                acsDeviceExtractTime.setServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
                                // Swipe time is in milliseconds and stored in seconds; integer
                                // division truncates, e.g. 5,250 ms becomes 5.
                                acsDeviceExtractTime.setExtractStartTime(lastestRecord.getSwipeTimeUTC() / 1000);
                                extractRecordTimeDao.updateExtractDevice(acsDeviceExtractTime);
                            }
                        }
                        // Removing the device task and its batch counter lets the empty-task check
                        // further down see that nothing remains open.
                        deviceTask.remove(deviceCode);
                        deviceBatch.remove(deviceCode);
                    }

                }
                // With both server counters gone, the next-group launch below sees nulls and is
                // skipped, so an error never starts another group of devices.
                serverDeviceCount.remove(HotDataConsts.CURRENT_VIDEO_CODE);
                serverBatchCount.remove(HotDataConsts.CURRENT_VIDEO_CODE);

            }
            //表示门禁记录还是报警记录
            boolean acsFlag = reportExtractAcsRecords != null;
            int deviceBatch;
            Cache taskCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK);
            Cache batchCache = CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE);
            Cache autoFlag = CacheManager.getInstance().getCache(CacheName.EXTRACT_TASK_IS_AUTO_FLAG);
            Cache singleTask = CacheManager.getInstance().getCache(CacheName.SINGLE_ACCESS_EXTRACT_TASK);
            Cache taskFlag = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK);

            //获取设备
            String deviceCode = null;
            // Stays 0 on the error path, where no device-specific lookup is done and deviceCode
            // remains null.
            deviceBatch = 0;
            ExtractAccessLogTask extractAcsRecordTask = null;
            if (!finishError) {
                deviceCode = acsFlag ? reportExtractAcsRecords.getDeviceCode() : reportExtractAcsAlarmRecords.getDeviceCode();
                // The device task was created by handle; a report for a device without one is
                // logged and ignored.
                extractAcsRecordTask = (ExtractAccessLogTask) taskCache.get(deviceCode);
                logger.debug("update extract task: " + JSON.toJSONString(extractAcsRecordTask));
                if (extractAcsRecordTask == null) {
                    logger.error("update extractAcsTask error,no task has been found from redis for device:" + deviceCode + ".");
                    return;
                }

                // Unboxing cast: a missing batch counter would throw here, which is why handle
                // seeds it with 0.
                deviceBatch = (int) batchCache.get(deviceCode);
            }

            //保存数据
            if ((acsFlag ? !CollectionUtils.isEmpty(reportExtractAcsRecords.getLogInfos()) : !CollectionUtils.isEmpty(reportExtractAcsAlarmRecords.getAlarmInfos()))
                    && !finishError) {
                // The save services return how many rows were added, and that count feeds the
                // task's running total; the attendance flag comes from the device task created in
                // handle.
                int addCount = reportExtractAcsRecords != null ? accessControlLogService.saveExtractAcsRecords(
                        reportExtractAcsRecords.getLogInfos(), extractAcsRecordTask.isAttendanceTaskBool())
                        : accessControlLogService.saveExtractAcsAlarmRecords(reportExtractAcsAlarmRecords.getAlarmInfos());
                if (acsFlag) {
                    logger.debug("deviceCode:" + reportExtractAcsRecords.getDeviceCode() + ",report reportIndex:"
                            + reportExtractAcsRecords.getReportIndex() + ",batch count:" + addCount);
                } else {
                    logger.debug("deviceCode:" + reportExtractAcsAlarmRecords.getDeviceCode() + ",report reportIndex:"
                            + reportExtractAcsAlarmRecords.getReportIndex() + ",batch count:" + addCount);
                }

                // Cross-process lock protecting the read-modify-write of the device task and batch
                // counter, so concurrent reports do not lose increments.
                RedisCache lockCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_COUNT_LOCK);
                boolean success = false;
                try {
                    // Spins until the lock is obtained, sleeping 1 ms after every attempt
                    // including the successful one; there is no upper bound on waiting.
                    while (!success) {
                        success = lockCache.getHLock(CacheName.ACCESS_RECORD_COUNT_LOCK.getName());
                        Thread.sleep(1);
                    }
                    // Always true once the loop has exited normally; an interrupt during sleep
                    // jumps to the catch instead.
                    if (success) {
                        // Re-read under the lock, because the copy fetched before locking may
                        // predate another thread's update.
                        extractAcsRecordTask = (ExtractAccessLogTask) taskCache.get(acsFlag ? reportExtractAcsRecords.getDeviceCode() : reportExtractAcsAlarmRecords.getDeviceCode());
                        // Running total per device, e.g. 300 records so far plus a batch of 50
                        // gives 350.
                        extractAcsRecordTask.addTotalRecordCount(addCount);
                        extractAcsRecordTask.setUpdateTime(System.currentTimeMillis());
                        taskCache.put(deviceCode, extractAcsRecordTask);

                        //更新task,保活
                        ExtractAccessLogTask totalTask = (ExtractAccessLogTask) taskFlag.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                        totalTask.setUpdateTime(extractAcsRecordTask.getUpdateTime());
                        taskFlag.put(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName(), totalTask);

                        // Both branches store the current value plus one, e.g. 0 becomes 1 and 3
                        // becomes 4; the counter therefore equals the number of saved batches,
                        // which the closing report compares against its reportIndex.
                        deviceBatch = (int) batchCache.get(deviceCode);
                        if (deviceBatch == 0) {
                            batchCache.put(deviceCode, 1);
                        } else {
                            batchCache.put(deviceCode, ((int) batchCache.get(deviceCode)) + 1);
                        }
                        logger.debug("deviceCode:" + deviceCode + ",reportIndex in redis is:" + batchCache.get(deviceCode));
                    }
                } catch (Exception e) {
                    logger.error(e);
                    taskCache.clear();
                    autoFlag.remove(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName());
                    singleTask.remove(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName());
                    Cache attendanceRecordCount = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT);
                    attendanceRecordCount.remove(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
                    batchCache.clear();
                    RedisCache countCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE);
                    countCache.clear();
                } finally {
                    // Released only if acquired, so a failure before locking never frees a lock
                    // held by another thread.
                    if (success) {
                        lockCache.releaseHLock(CacheName.ACCESS_RECORD_COUNT_LOCK.getName());
                    }
                }
            } else {
                //未上报数据
                if (!finishError) {
                    //之前批次的报文尚未处理，一直等待
                    if (deviceBatch == 0 && (acsFlag ? NumberUtils.toInt(reportExtractAcsRecords.getReportIndex(), 1) != 1 :
                            NumberUtils.toInt(reportExtractAcsAlarmRecords.getReportIndex(), 1) != 1)) {
                        long waitStartTime = System.currentTimeMillis();
                        // Polls the counter every 10 ms for at most three minutes; an interrupt is
                        // only logged and polling continues.
                        while (deviceBatch == 0) {
                            try {
                                if (checkIfOverTime(waitStartTime)) {
                                    logger.info("wait for previous report over 3 min! Stop waiting.");
                                    break;
                                }
                                Thread.sleep(10);
                                deviceBatch = (int) batchCache.get(deviceCode);
                            } catch (InterruptedException e) {
                                logger.info(e.getMessage());
                            }
                        }
                    }
                    boolean endFlag;
                    boolean isTimeout = false;
                    if (deviceBatch != 0) {
                        // The closing report's index is one past the last data batch, so all data
                        // is saved once counter + 1 equals it, e.g. counter 4 and reportIndex 5.
                        endFlag = deviceBatch + 1 == (acsFlag ? NumberUtils.toInt(reportExtractAcsRecords.getReportIndex()) : NumberUtils.toInt(reportExtractAcsAlarmRecords.getReportIndex()));
                        long startTime = System.currentTimeMillis();
                        // Polls every 5 ms for at most three minutes; on timeout the device is
                        // closed anyway with whatever batches were saved.
                        while (!endFlag) {
                            try {
                                if(checkIfOverTime(startTime)) {
                                    logger.info("extract access record over 3 min! Set endFlag true.");
                                    endFlag = true;
                                    isTimeout = true;
                                    break;
                                }
                                Thread.sleep(5);
                                deviceBatch = (int) batchCache.get(deviceCode);
                                //若已经收到该设备报文，且报文reportIndex等于缓存中批次次数加1
                                endFlag = deviceBatch + 1 == (acsFlag ? NumberUtils.toInt(reportExtractAcsRecords.getReportIndex()) : NumberUtils.toInt(reportExtractAcsAlarmRecords.getReportIndex()));
                            } catch (InterruptedException e) {
                                logger.info(e.getMessage());
                            }
                        }
                    }
                    //重新获取,避免多线程延迟更新,导致并发异常
                    extractAcsRecordTask = (ExtractAccessLogTask) taskCache.get(deviceCode);

                    if (extractAcsRecordTask != null) {
                        //通知用户单个设备抽取任务结束
                        if (TrueFalse.TRUE.getStrCode().equals(baseCache.hashGet(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName(),
                                CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName()))) {
                            ExtractAccessMsg extractMsgInfo = new ExtractAccessMsg(extractAcsRecordTask);
                            ExtractAccessLogNotify notify = ExtractAccessLogNotify.getInstance();
                            notify.notifyExtract(extractMsgInfo);
                        }
                        // Once every device entry has been removed this way, the completion block
                        // below fires.
                        taskCache.remove(deviceCode);
                        batchCache.remove(deviceCode);
                        logger.info("Device:" + deviceCode + " ExtractAcsRecordTask finish! task id " + extractAcsRecordTask.getTaskId());
                        logger.debug("Device:" + deviceCode + " extract total count:" + extractAcsRecordTask.getTotalRecordCount());
                        RedisCache countCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE);
                        // Final total for this device, later summed over all devices at
                        // completion.
                        countCache.put(deviceCode, extractAcsRecordTask.getTotalRecordCount());
                        try {
                            // Remaining-device count for this server is decremented under the JVM
                            // lock and never below zero, e.g. 3 becomes 2; exceptions inside are
                            // swallowed so the lock is always released.
                            lock.lock();
                            Cache serverDeviceCount = CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER);
                            Integer serverDevice = (Integer) serverDeviceCount.get(HotDataConsts.CURRENT_VIDEO_CODE);
                            if (serverDevice != null && serverDevice > TrueFalse.FALSE.getIntCode()) {
                                --serverDevice;
                                serverDeviceCount.put(HotDataConsts.CURRENT_VIDEO_CODE, serverDevice);
                            }
                        } catch (Exception e) {
                        } finally {
                            lock.unlock();
                        }
                        //获取本次抽取该设备最后一条数据，用作下一次起始时间
                        ExtractAccessLogTask totalTask = (ExtractAccessLogTask) taskFlag.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                        // Same rule as on the error path: only non-single extractions with an
                        // empty session on the overall task advance the stored start time.
                        if (!TrueFalse.TRUE.getStrCode().equals(baseCache.hashGet(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName(),
                            CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName())) && StringUtil.isEmpty(totalTask.getSession())) {
                            AccessRecord lastestRecord = accessRecordDao.getLastestRecordWithDevice(deviceCode);
                            if (lastestRecord != null && lastestRecord.getSwipeTimeUTC() != null) {
                                AcsDeviceExtractTime acsDeviceExtractTime = new AcsDeviceExtractTime();
                                acsDeviceExtractTime.setDeviceCode(deviceCode);
                                acsDeviceExtractTime.setServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
                                //毫秒时间戳换成秒级时间戳
                                acsDeviceExtractTime.setExtractStartTime(lastestRecord.getSwipeTimeUTC() / 1000);
                                extractRecordTimeDao.updateExtractDevice(acsDeviceExtractTime);
                            }
                        }
                    }
                }

                // Read again after the possible decrement above, so the check below sees this
                // device already subtracted.
                Cache serverDeviceCount = CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER);
                Integer serverDevice = (Integer) serverDeviceCount.get(HotDataConsts.CURRENT_VIDEO_CODE);
                Cache serverBatchCount = CacheManager.getInstance().getCache(CacheName.SERVER_EXTRACT_BATCH_COUNT);
                Integer serverBatch = (Integer) serverBatchCount.get(HotDataConsts.CURRENT_VIDEO_CODE);
                //抽取批量+1,并启动下一批次
                if (serverDevice != null && serverBatch != null && serverDevice == TrueFalse.FALSE.getIntCode() && serverBatch == TrueFalse.FALSE.getIntCode()) {
                    //批次+1
                    serverBatch++;
                    serverBatchCount.put(HotDataConsts.CURRENT_VIDEO_CODE, serverBatch);
                    //下一批次

                    Cache secondExtract = CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE);
                    Cache secondDeviceInfo = CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO);
                    // The pending group is stored as one string with a bracket at each end; the
                    // first and last characters are cut off and the rest split on commas, e.g.
                    // "[a,b]" gives "a" and "b", while "[]" gives one empty code.
                    if (secondExtract.get(HotDataConsts.CURRENT_VIDEO_CODE) != null) {
                        //下一批次的抽取任务
                        String secondDevice = (String) secondExtract.get(HotDataConsts.CURRENT_VIDEO_CODE);
                        //去掉首尾的括号
                        String[] seconds = secondDevice.substring(1, secondDevice.length() - 1).split(",");
                        List<String> secondDeviceList = Arrays.stream(seconds).collect(Collectors.toList());
                        //下一批次是否抽取考勤信息
                        AccessRecordAutoSyncTask accessRecordAutoSyncTask = new AccessRecordAutoSyncTask();
                        // Devices in this subset are started with attendance extraction enabled.
                        List<String> needAttendance = accessRecordAutoSyncTask.getNeededSyncAttendanceDevice(secondDeviceList);
                        for (String code : seconds) {
                            boolean isAttendance = false;
                            AcsDeviceExtractTime deviceExtractTime = (AcsDeviceExtractTime) secondDeviceInfo.get(code);
                            Device device = deviceDao.getByDeviceCode(code);
                            // A device is started only if it exists, its online status equals the
                            // TRUE code and saved extraction-time info exists for it; otherwise it
                            // is skipped but its info entry is still removed below.
                            if (device != null && TrueFalse.TRUE.getIntCode() == device.getOnlineStatus()) {
                                logger.debug(code + ",start second extract!");
                                if (deviceExtractTime != null) {
                                    // The device's extraction-time row is written before the new
                                    // task starts.
                                    extractRecordTimeDao.insertIntoDeviceExtractTime(Arrays.asList(deviceExtractTime));
                                    //发起抽取任务
                                    ExtractAccessLogTask totalTask = (ExtractAccessLogTask) taskFlag.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                                    // A missing start time leaves the begin time null; otherwise
                                    // the stored timestamp is converted to a string.
                                    String beginTimeStr = null == deviceExtractTime.getExtractStartTime()?null:DateUtil.convertTimestamp2String(deviceExtractTime.getExtractStartTime(), null, null, null, null, null, null);
                                    String endTimeStr = StringUtils.isBlank(String.valueOf(deviceExtractTime.getExtractEndTime()))?null:DateUtil.convertTimestamp2String(deviceExtractTime.getExtractEndTime(), null, null, null, null, null, null);

                                    //判断这一次是否抽取考勤
                                    if (needAttendance.contains(code)) {
                                        isAttendance = true;
                                    }

                                    // Reuses the overall task id with no user, session or client
                                    // IP; each successful call adds a device task entry again, so
                                    // the empty-task check below does not finalize while this
                                    // group runs.
                                    ExtractAccessLogTaskHandler.handle(Locale.getDefault(), totalTask.getTaskId(),
                                            code, deviceExtractTime.getServerCode(),
                                            beginTimeStr, endTimeStr, ACDGMethod.DOORDEVICEMANAGE_GETACCESSLOG, null, isAttendance,
                                            null, null, null);
                                }
                            }
                            // Removed whether or not a task was started, so each pending device is
                            // tried once.
                            secondDeviceInfo.remove(code);
                        }
                        // Dropping the pending list prevents the same group from being launched
                        // twice.
                        secondExtract.remove(HotDataConsts.CURRENT_VIDEO_CODE);
                    }
                }

                // Re-fetched so the emptiness check sees entries added by handle just above.
                RedisCache totalTaskLock = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_TOTAL_TASK_LOCK);
                taskCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK);
                if (CollectionUtils.isEmpty(taskCache.keys())) {
                    // A single lock attempt: if another thread holds it, this one skips
                    // finalization and the holder finalizes.
                    boolean susscess = totalTaskLock.getHLock(CacheName.EXTRACT_TOTAL_TASK_LOCK.getName());
                    if (susscess) {
                        ExtractAccessLogTask totalTask = (ExtractAccessLogTask) taskFlag.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                        // Written back so later readers of the overall task see it as finished.
                        totalTask.setTaskFinished(true);
                        taskFlag.put(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName(), totalTask);
                        RedisCache countCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE);
                        AtomicInteger totalCount = new AtomicInteger();
                        // Sums every device's final total, each value cast to int, e.g. 120 + 80 +
                        // 0 = 200.
                        countCache.batchGet(countCache.keys()).stream().forEach(serializable -> {
                            totalCount.addAndGet((int) serializable);
                        });
                        logger.info("total count with acess record extract is :" + totalCount.intValue());
                        RedisCache attendenceRecordCount = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT);
                        // A missing attendance count is treated as 0 and stored as 0.
                        Integer attendanceTotal = new Integer(0);
                        attendanceTotal = (Integer) attendenceRecordCount.get(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
                        if (attendanceTotal == null) {
                            attendanceTotal = 0;
                            attendenceRecordCount.put(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName(), 0);
                        }
                        logger.info("total count with attendance record extract is :" + attendanceTotal.intValue());
                        // Attendance tasks publish a TRUE result flag and ensure a processed
                        // amount exists, starting at 0.
                        if (totalTask.isAttendanceTaskBool()) {
                            Cache extractFinish = CacheManager.getInstance().getCache(CacheName.EXTRACT_ATTENDANCE_RESULT);
                            extractFinish.put(CacheName.EXTRACT_ATTENDANCE_RESULT.getName(), TrueFalse.TRUE.getStrCode());
                            RedisCache amountCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT);
                            if (amountCache.get(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT.getName()) == null) {
                                amountCache.put(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT.getName(), 0);
                            }
                        }
                        // For non-attendance tasks the overall task entry is cleared, so
                        // getCurrentTask returns null and the checkTimeout poller exits on its
                        // next round.
                        if (!totalTask.isAttendanceTaskBool()) {
                            taskFlag.clear();
                            Cache attendanceRecordCount = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT);
                            attendanceRecordCount.remove(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
                            Cache recordWithUserIdLockCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT_LOCK);
                            recordWithUserIdLockCache.clear();
                            baseCache.delete(CacheName.EXTRACT_ATTENDANCE_REPORT_ID_SET.getName());
                        }
                        //非手动抽取时记录同步结束日志
                        if (!TrueFalse.FALSE.getStrCode().equals(baseCache.hashGet(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName(), CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName()))) {
                            TokenInfo tokenInfo = new TokenInfo();
                            tokenInfo.setUserId(TrueFalse.TRUE.getIntCode());
                            tokenInfo.setUserName(Constants.SYSTEM_USER_NAME);
                            tokenInfo.setIpAddr(HotDataConsts.WEB_SERVER_IP);
                            // The log parameters are the summed record count and an empty string.
                            LogProcessor.getInstance().addLog(tokenInfo, LogContentEnum.ACCESS_RECORD_AUTO_SYNC_END_LOG,
                                    totalTask.getLocale(), OperateResultEnum.SUCCESS, new String[]{String.valueOf(totalCount.intValue()), ""});
                        } else if (totalTask.isAttendanceTaskBool()) {
                            //考勤任务不在这里通知
                        }
                        countCache.clear();
                        Cache serverIndex = CacheManager.getInstance().getCache(CacheName.ALL_SERVER_INDEX);
                        autoFlag.remove(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName());
                        singleTask.remove(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName());
                        serverIndex.clear();
                        RedisCache extraceAccessRecorsCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORDS_LOCK);
                        // Releases the lock held for the whole extraction run as part of
                        // finalization.
                        extraceAccessRecorsCache.releaseHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName());
                        Cache extractCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_TASK);
                        extractCache.clear();
                        Cache deviceCountWithServer = CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER);
                        deviceCountWithServer.clear();
                        Cache secondExtract = CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE);
                        secondExtract.clear();
                        Cache secondDeviceInfo = CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO);
                        secondDeviceInfo.clear();
                        serverDeviceCount.clear();
                        serverBatchCount.clear();
                        // The finalization lock is released last, after every extraction cache has
                        // been cleared.
                        totalTaskLock.releaseHLock(CacheName.EXTRACT_TOTAL_TASK_LOCK.getName());
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
            baseCache.delete(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
            baseCache.delete(CacheName.EXTRACT_TOTAL_TASK_LOCK.getName());
            baseCache.delete(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK.getName());
            baseCache.delete(CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE.getName());
            baseCache.delete(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE.getName());
            baseCache.delete(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName());
            baseCache.delete(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName());
            baseCache.delete(CacheName.ALL_SERVER_INDEX.getName());
            baseCache.delete(CacheName.EXTRACT_ATTENDANCE_REPORT_ID_SET.getName());
            baseCache.delete(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER.getName());
            baseCache.delete(CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO.getName());
            baseCache.delete(CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE.getName());
            baseCache.delete(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
            baseCache.delete(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT.getName());
            baseCache.delete(CacheName.ACCESS_RECORD_SYNC_TASK_LOCK.getName());
        }
        // Reached after normal completion and after the catch, but not after the early return for
        // an unknown device.
        long updateTaskEndTime = System.currentTimeMillis();
        logger.info("updateExtractRecordTask spend time " + (updateTaskEndTime - updateTaskStartTime) + " ms");
    }

    /**
     * 检测任务是否超时
     *
     * @param taskId  任务id
     */
    public static void checkTimeout(String taskId) {
        // Runs on a pool thread and returns to the caller at once.
        ThreadPoolUtils.ACCESS_POOL.execute(() -> {
            //定时检查任务状况
            while (true) {
                // Polls the overall task; the loop ends as soon as its entry is gone, which
                // happens when a non-attendance run finalizes or caches are cleared.
                ExtractAccessLogTask task = getCurrentTask();
                if (task == null) {
                    //任务结束，退出循环
                    return;
                }
                //考勤抽取任务超时
                if (task.isAttendanceTaskBool() &&
                        (System.currentTimeMillis() - task.getCreateTime()) > ATTENDANCE_TIME_OUT) {
                    logger.info(" extract attendance timeout : " + ATTENDANCE_TIME_OUT);
                    finishTaskWhenError(taskId, true);
                    return;
                }
                // Any task ends once its age reaches twenty hours; breaking out leads to the error
                // finish below.
                if ((System.currentTimeMillis() - task.getCreateTime()) >= TIME_OUT) {
                    //任务超时
                    break;
                }

                try {
                    // Checks every 30 seconds; an interrupt is logged and polling continues.
                    Thread.sleep(30 * 1000);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
            logger.info("ExtractAcsRecordTask fail, time out, taskId=" + taskId);
            // Error finish closes all open device tasks of this server through updateTask's error
            // path.
            finishTaskWhenError(taskId, true);
        });
    }

    /**
     * 获取当前任务
     * @return 抽取任务
     */
    public static ExtractAccessLogTask getCurrentTask() {
        // The overall task is stored under its own cache name as the key; null means no extraction
        // run is recorded.
        Cache redisCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK);
        return (ExtractAccessLogTask) redisCache.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
    }

    /**
     * 错误时结束任务
     * @param taskId 任务id
     * @param finishedError 是否因错误结束
     */
    public static void finishTaskWhenError(String taskId, boolean finishedError) {
        logger.info("extract acs record task finished when error, task id " + taskId);

        // An empty records object carrying only the task id makes updateTask treat the call as an
        // access-record report with finishError set.
        ExtractAccessLogs reportExtractAcsRecords = new ExtractAccessLogs();
        reportExtractAcsRecords.setTaskId(taskId);
        // 发送告警及记录到数据库
        updateTask(reportExtractAcsRecords, null, true);
    }

    /**
     * 判断是否超过3分钟
     * @param startTime 开始时间
     * @return 是否超时
     */
    public static boolean checkIfOverTime(Long startTime) {
        // 180,000 ms is three minutes; the check is strict, e.g. 179,999 ms or exactly 180,000 ms
        // elapsed gives false. The Long argument is unboxed, so null throws.
        return System.currentTimeMillis() - startTime > 180000L;
    }

    /**
     * ACDG服务离线时异常处理
     * @param serverCode 服务器code
     */
    public static void finishTaskWhenACDGOffline(String serverCode) {
        // Does nothing when no overall task is recorded; otherwise the current overall task's id
        // is used for the error finish.
        ExtractAccessLogTask task = getCurrentTask();
        if (task != null) {
            logger.info("ExtractAcsRecordTask fail, ACDG offline, taskId=" + task.getTaskId());
            finishTaskWhenError(task.getTaskId(), true);
        }
    }

    /**
     * 处理上报的抽取记录及报警记录消息
     * @param message 返回的消息
     */
    public static void dealExtractAccessLogAndAlarmMessage(String message) {
        // The message holds a method name and an info string, and the info string is itself a JSON
        // response body parsed below.
        JSONObject jsonObject = JSON.parseObject(message);
        String method = (String) jsonObject.getString("method");
        String info = (String) jsonObject.getString("info");
        SubSystemMessageTypeEnum messageType = SubSystemMessageTypeEnum.getMessageTypeEnum(method);
        // An unknown method name yields null and Assert.notNull throws IllegalArgumentException.
        Assert.notNull(messageType, "messageType must not be null");
        switch (messageType) {
            case SEND_ACCESS_LOG: {
                // The TypeToken keeps the generic parameter so params are built as
                // ExtractAccessLogs.
                GeneralJsonResponse<ExtractAccessLogs> acsRecordResponse = GsonUtils.getAllFieldsGson()
                        .fromJson(info, new TypeToken<GeneralJsonResponse<ExtractAccessLogs>>() {
                        }.getType());
                // A body without params is ignored without any cache change.
                if (acsRecordResponse == null || acsRecordResponse.getParams() == null) {
                    break;
                }
                // A report is an error when it has no task id, carries an error object, has an
                // error code but no reportIndex, or reports result false; an error code with
                // reportIndex 2 is not an error and is saved normally.
                if (StringUtils.isEmpty(acsRecordResponse.getParams().getTaskId()) ||
                        acsRecordResponse.getError() != null ||
                        (StringUtil.isNotEmpty(acsRecordResponse.getParams().getErrorCode()) && StringUtil.isEmpty(acsRecordResponse.getParams().getReportIndex())) ||
                        !acsRecordResponse.getResult()) {
                    logger.error("ACDG DoorDeviceManage.AccessLogReport occurs error, body=" + acsRecordResponse);
                    String deviceCode = acsRecordResponse.getParams().getDeviceCode();
                    Cache singleAccessExtractTask = CacheManager.getInstance().getCache(CacheName.SINGLE_ACCESS_EXTRACT_TASK);
                    Cache taskCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK);
                    ExtractAccessLogTask extractAcsRecordTask = (ExtractAccessLogTask) taskCache.get(deviceCode);
                    // In single-device mode the user is notified and every extraction cache entry
                    // is deleted, ending the whole extraction.
                    if (singleAccessExtractTask != null && TrueFalse.TRUE.getStrCode().equals(singleAccessExtractTask.get(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName()))) {
                        if (extractAcsRecordTask != null) {
                            ExtractAccessMsg extractMsgInfo = new ExtractAccessMsg(extractAcsRecordTask);
                            ExtractAccessLogNotify notify = ExtractAccessLogNotify.getInstance();
                            notify.notifyExtract(extractMsgInfo);
                        }
                        //清除抽取缓存
                        baseCache.delete(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                        baseCache.delete(CacheName.EXTRACT_TOTAL_TASK_LOCK.getName());
                        baseCache.delete(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK.getName());
                        baseCache.delete(CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE.getName());
                        baseCache.delete(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE.getName());
                        baseCache.delete(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName());
                        baseCache.delete(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName());
                        baseCache.delete(CacheName.ALL_SERVER_INDEX.getName());
                        baseCache.delete(CacheName.EXTRACT_ATTENDANCE_REPORT_ID_SET.getName());
                        baseCache.delete(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER.getName());
                        baseCache.delete(CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO.getName());
                        baseCache.delete(CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE.getName());
                        baseCache.delete(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
                        baseCache.delete(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT.getName());
                        baseCache.delete(CacheName.ACCESS_RECORD_SYNC_TASK_LOCK.getName());
                        baseCache.delete(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName());
                    } else {
                        // Otherwise only this device is closed, following the same steps
                        // updateTask takes for a closing report.
                        Cache taskFlag = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK);
                        Cache batchCache = CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE);
                        // A device without a task entry is logged and nothing else changes.
                        if (extractAcsRecordTask == null) {
                            logger.error("no extract task has been found from redis for device:" + deviceCode + ".");
                            return;
                        }
                        taskCache.remove(deviceCode);
                        batchCache.remove(deviceCode);
                        logger.info("Device:" + deviceCode + " ExtractAcsRecordTask finish! task id " + extractAcsRecordTask.getTaskId());
                        logger.debug("Device:" + deviceCode + " extract total count:" + extractAcsRecordTask.getTotalRecordCount());
                        RedisCache countCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE);
                        countCache.put(deviceCode, extractAcsRecordTask.getTotalRecordCount());
                        try {
                            // Same guarded decrement as in updateTask: never below zero, and
                            // exceptions are swallowed.
                            lock.lock();
                            Cache serverDeviceCount = CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER);
                            Integer serverDevice = (Integer) serverDeviceCount.get(HotDataConsts.CURRENT_VIDEO_CODE);
                            if (serverDevice != null && serverDevice > TrueFalse.FALSE.getIntCode()) {
                                --serverDevice;
                                serverDeviceCount.put(HotDataConsts.CURRENT_VIDEO_CODE, serverDevice);
                            }
                        } catch (Exception e) {
                        } finally {
                            lock.unlock();
                        }
                        //获取本次抽取该设备最后一条数据，用作下一次起始时间
                        ExtractAccessLogTask totalTask = (ExtractAccessLogTask) taskFlag.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                        // The overall task must exist here; its session decides, together with the
                        // single-device flag, whether the stored start time is advanced.
                        if (!TrueFalse.TRUE.getStrCode().equals(baseCache.hashGet(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName(),
                                CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName())) && StringUtil.isEmpty(totalTask.getSession())) {
                            AccessRecord lastestRecord = accessRecordDao.getLastestRecordWithDevice(deviceCode);
                            if (lastestRecord != null && lastestRecord.getSwipeTimeUTC() != null) {
                                AcsDeviceExtractTime acsDeviceExtractTime = new AcsDeviceExtractTime();
                                acsDeviceExtractTime.setDeviceCode(deviceCode);
                                acsDeviceExtractTime.setServerCode(HotDataConsts.CURRENT_VIDEO_CODE);
                                acsDeviceExtractTime.setExtractStartTime(lastestRecord.getSwipeTimeUTC() / 1000);
                                extractRecordTimeDao.updateExtractDevice(acsDeviceExtractTime);
                            }
                        }
                        RedisCache totalTaskLock = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_TOTAL_TASK_LOCK);
                        Cache autoFlag = CacheManager.getInstance().getCache(CacheName.EXTRACT_TASK_IS_AUTO_FLAG);
                        Cache singleTask = CacheManager.getInstance().getCache(CacheName.SINGLE_ACCESS_EXTRACT_TASK);
                        taskCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK);
                        Cache serverDeviceCount = CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER);
                        Cache serverBatchCount = CacheManager.getInstance().getCache(CacheName.SERVER_EXTRACT_BATCH_COUNT);
                        // When this was the last open device the run is finalized exactly as in
                        // updateTask; no next group of devices is launched from this path.
                        if (CollectionUtils.isEmpty(taskCache.keys())) {
                            // One attempt only; if the lock is taken, another thread is
                            // finalizing.
                            boolean susscess = totalTaskLock.getHLock(CacheName.EXTRACT_TOTAL_TASK_LOCK.getName());
                            if (susscess) {
                                totalTask = (ExtractAccessLogTask) taskFlag.get(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                                totalTask.setTaskFinished(true);
                                taskFlag.put(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName(), totalTask);
                                countCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE);
                                AtomicInteger totalCount = new AtomicInteger();
                                // Sums each device's final total, as in updateTask's completion.
                                countCache.batchGet(countCache.keys()).stream().forEach(serializable -> {
                                    totalCount.addAndGet((int) serializable);
                                });
                                logger.info("total count with acess record extract is :" + totalCount.intValue());
                                RedisCache attendenceRecordCount = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT);
                                Integer attendanceTotal = new Integer(0);
                                attendanceTotal = (Integer) attendenceRecordCount.get(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
                                if (attendanceTotal == null) {
                                    attendanceTotal = 0;
                                    attendenceRecordCount.put(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName(), 0);
                                }
                                logger.info("total count with attendance record extract is :" + attendanceTotal.intValue());
                                if (totalTask.isAttendanceTaskBool()) {
                                    Cache extractFinish = CacheManager.getInstance().getCache(CacheName.EXTRACT_ATTENDANCE_RESULT);
                                    extractFinish.put(CacheName.EXTRACT_ATTENDANCE_RESULT.getName(), TrueFalse.TRUE.getStrCode());
                                    RedisCache amountCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT);
                                    if (amountCache.get(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT.getName()) == null) {
                                        amountCache.put(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT.getName(), 0);
                                    }
                                }
                                // Clearing the overall task entry lets the checkTimeout poller
                                // exit on its next round.
                                if (!totalTask.isAttendanceTaskBool()) {
                                    taskFlag.clear();
                                    Cache attendanceRecordCount = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT);
                                    attendanceRecordCount.remove(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
                                    Cache recordWithUserIdLockCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT_LOCK);
                                    recordWithUserIdLockCache.clear();
                                    baseCache.delete(CacheName.EXTRACT_ATTENDANCE_REPORT_ID_SET.getName());
                                }
                                //非手动抽取时记录同步结束日志
                                if (!TrueFalse.FALSE.getStrCode().equals(baseCache.hashGet(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName(), CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName()))) {
                                    TokenInfo tokenInfo = new TokenInfo();
                                    tokenInfo.setUserId(TrueFalse.TRUE.getIntCode());
                                    tokenInfo.setUserName(Constants.SYSTEM_USER_NAME);
                                    tokenInfo.setIpAddr(HotDataConsts.WEB_SERVER_IP);
                                    LogProcessor.getInstance().addLog(tokenInfo, LogContentEnum.ACCESS_RECORD_AUTO_SYNC_END_LOG,
                                            totalTask.getLocale(), OperateResultEnum.SUCCESS, new String[]{String.valueOf(totalCount.intValue()), ""});
                                } else if (totalTask.isAttendanceTaskBool()) {
                                    //考勤任务不在这里通知
                                }
                                countCache.clear();
                                Cache serverIndex = CacheManager.getInstance().getCache(CacheName.ALL_SERVER_INDEX);
                                autoFlag.remove(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName());
                                singleTask.remove(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName());
                                serverIndex.clear();
                                RedisCache extraceAccessRecorsCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORDS_LOCK);
                                extraceAccessRecorsCache.releaseHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName());
                                Cache extractCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_TASK);
                                extractCache.clear();
                                Cache deviceCountWithServer = CacheManager.getInstance().getCache(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER);
                                deviceCountWithServer.clear();
                                Cache secondExtract = CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE);
                                secondExtract.clear();
                                Cache secondDeviceInfo = CacheManager.getInstance().getCache(CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO);
                                secondDeviceInfo.clear();
                                serverDeviceCount.clear();
                                serverBatchCount.clear();
                                // Released last, after all extraction caches are cleared.
                                totalTaskLock.releaseHLock(CacheName.EXTRACT_TOTAL_TASK_LOCK.getName());
                            }
                        }
                    }
                    // Error reports end here and never reach updateTask.
                    return;
                }

                // Result was true to pass the check above, so finishError is false here and the
                // report is handled as a normal batch.
                updateTask(acsRecordResponse.getParams(), null, !acsRecordResponse.getResult());
                break;
            }
            case SEND_ACCESS_ALARM_LOG: {
                GeneralJsonResponse<ExtractAccessAlarms> acsAlarmResponse = GsonUtils.getAllFieldsGson()
                        .fromJson(info, new TypeToken<GeneralJsonResponse<ExtractAccessAlarms>>() {
                        }.getType());
                if (acsAlarmResponse == null || acsAlarmResponse.getParams() == null) {
                    break;
                }
                if (StringUtils.isEmpty(acsAlarmResponse.getParams().getTaskId()) ||
                        acsAlarmResponse.getError() != null ||
                        (StringUtil.isNotEmpty(acsAlarmResponse.getParams().getErrorCode()) && StringUtil.isEmpty(acsAlarmResponse.getParams().getReportIndex())) ||
                        !acsAlarmResponse.getResult()) {
                    // Alarm errors do not distinguish single-device mode: the user is notified if
                    // a device task exists and all extraction caches are deleted.
                    logger.error("ACDG DoorDeviceManage.AccessAlarmReport occurs error, body=" + acsAlarmResponse);
                    String deviceCode = acsAlarmResponse.getParams().getDeviceCode();
                    Cache taskCache = CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK);
                    ExtractAccessLogTask extractAcsRecordTask = (ExtractAccessLogTask) taskCache.get(deviceCode);
                    if (extractAcsRecordTask != null) {
                        ExtractAccessMsg extractMsgInfo = new ExtractAccessMsg(extractAcsRecordTask);
                        ExtractAccessLogNotify notify = ExtractAccessLogNotify.getInstance();
                        notify.notifyExtract(extractMsgInfo);
                    }

                    //清除抽取缓存
                    baseCache.delete(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK.getName());
                    baseCache.delete(CacheName.EXTRACT_TOTAL_TASK_LOCK.getName());
                    baseCache.delete(CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK.getName());
                    baseCache.delete(CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE.getName());
                    baseCache.delete(CacheName.ACCESS_RECORD_EXTRACT_COUNT_WITH_DEVICE.getName());
                    baseCache.delete(CacheName.EXTRACT_TASK_IS_AUTO_FLAG.getName());
                    baseCache.delete(CacheName.SINGLE_ACCESS_EXTRACT_TASK.getName());
                    baseCache.delete(CacheName.ALL_SERVER_INDEX.getName());
                    baseCache.delete(CacheName.EXTRACT_ATTENDANCE_REPORT_ID_SET.getName());
                    baseCache.delete(CacheName.NEED_EXTRACT_DEVICE_WITH_SERVER.getName());
                    baseCache.delete(CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO.getName());
                    baseCache.delete(CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE.getName());
                    baseCache.delete(CacheName.EXTRACT_ACS_WITH_USER_ID_COUNT.getName());
                    baseCache.delete(CacheName.EXTRACT_ATTENDANCE_PROCESSED_AMOUT.getName());
                    baseCache.delete(CacheName.ACCESS_RECORD_SYNC_TASK_LOCK.getName());
                    baseCache.delete(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName());
                    break;
                }
                // Records are null so updateTask treats this as an alarm report and reads the
                // alarm list.
                updateTask(null, acsAlarmResponse.getParams(), false);
                break;
            }
            default: {
                // Other message types are ignored.
                break;
            }
        }
    }
}
