package com.lanlavo.obms.acs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.handler.ExtractAccessLogTaskHandler;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.obms.accesscontrol.scheduletask.AccessRecordAutoSyncTask;
import com.lanlavo.obms.authority.AuthorityTaskJobTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Access-log extraction: the scheduled sync asks the ACDG stand-in for each online access-control device's
 * records since its last extraction (one device now, the next when it is done); ACDG reports them in ordered batches
 * through the communication server; the records are stored, each device's next start time is its latest record.
 */
class AccessLogExtractJobTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Value("${lanlavo.server.code}")
    private String serverCode;

    @Resource
    private AccessRecordAutoSyncTask accessRecordAutoSyncTask;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void recordsOfTheSpanAreStoredAndTheNextDevicesStarted() throws Exception {
        // The stamp is below 10,000,000, so the first code lies in 610000000 to 619999999 and the
        // second in 620000000 to 629999999. The two never overlap, and the other tests in this
        // class use the 63 and 64 ranges.
        long stamp = System.nanoTime() % 10000000L;
        String first = String.valueOf(610000000L + stamp);
        String second = String.valueOf(620000000L + stamp);
        devices(first, second);
        // t0 and the record times are epoch seconds, while swipe_time_utc is checked in
        // milliseconds further down.
        long t0 = 1700000000L;
        // the first device was extracted before up to t0; the second never
        jdbcTemplate.update("INSERT INTO obms_acs_device_extract_time (device_code, server_code, extract_start_time) VALUES (?, ?, ?)",
                first, serverCode, t0);
        // The extraction of the first device starts from t0, so its rec 1 (t0 - 100) must be
        // skipped. Its rec 3 carries alarm type 5 and is expected in the alarm table instead of
        // the record table. All of the second device's records lie before t0, and all are expected
        // because that device has no stored start time.
        List<Map<String, Object>> records = new ArrayList<>();
        records.add(record(first, 1, t0 - 100, null));
        records.add(record(first, 2, t0 + 10, null));
        records.add(record(first, 3, t0 + 20, 5));
        records.add(record(first, 4, t0 + 30, null));
        records.add(record(second, 1, t0 - 500, null));
        records.add(record(second, 2, t0 - 400, null));
        records.add(record(second, 3, t0 - 300, null));
        File file = File.createTempFile("access-records", ".json");
        Files.write(file.toPath(), JSON.toJSONString(records).getBytes(StandardCharsets.UTF_8));
        // Cleared after the fixture is built and just before the sync, so no lock or running-task
        // entry left by an earlier test makes the sync skip these devices.
        clearExtraction();

        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = acdg(events, "--access-records", file.getPath(), "--report-batch-size", "2");
        try (AutoCloseable dms = AuthorityTaskJobTest.dmsReportingOnline(first, second)) {
            assertEquals("registered", next(events, 20).getString("event"));
            // With one device per batch, the sync starts the second device only after the first is
            // done, which the beginTime checks below rely on. The finally block sets it back to
            // 10.
            ReflectionTestUtils.setField(accessRecordAutoSyncTask, "devicesPerBatch", 1);
            accessRecordAutoSyncTask.sync();

            // The extraction goes on after sync() returns, so the test waits until the handler has
            // no current task before reading any rows.
            assertTrue(waitFor(() -> ExtractAccessLogTaskHandler.getCurrentTask() == null, 60), "the extraction did not end");
            // the first device: its records since t0 (the alarm in the alarm table), the second: all of them
            assertEquals(Arrays.asList(2L, 4L), jdbcTemplate.queryForList(
                    "SELECT rec_no FROM obms_access_record WHERE device_code = ? ORDER BY rec_no", Long.class, first));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_access_alarm_record WHERE device_code = ? AND rec_no = 3 AND alarm_type = 5", first));
            assertEquals(Arrays.asList(1L, 2L, 3L), jdbcTemplate.queryForList(
                    "SELECT rec_no FROM obms_access_record WHERE device_code = ? ORDER BY rec_no", Long.class, second));
            // The stored swipe time is expected in milliseconds: (1700000000 + 10) * 1000 =
            // 1700000010000. The channel id is expected to be built from the device code and door
            // 1.
            assertEquals(1, count("SELECT COUNT(*) FROM obms_access_record WHERE device_code = ? AND rec_no = 2"
                    + " AND channel_id = ? AND person_code = 'u2' AND swipe_time_utc = ?", first, first + "$7$0$1", (t0 + 10) * 1000));
            // each device's next start time is its latest record
            assertEquals(t0 + 30, extractStart(first));
            // The second device's latest record is rec 3 at t0 - 300, so that becomes its start
            // time even though it is earlier than the first device's.
            assertEquals(t0 - 300, extractStart(second));

            // what ACDG was asked: the first device from t0, the second from its first record
            Map<String, JSONObject> asked = new HashMap<>();
            // All events after the first are still in the queue, since next only took one.
            // Requests are keyed by devId, so a repeated getAccessLog for a device would keep only
            // the last one.
            for (JSONObject e : events) {
                if ("received".equals(e.getString("event")) && e.getString("body").contains("doorDeviceManage.getAccessLog")) {
                    JSONObject params = JSON.parseObject(e.getString("body")).getJSONObject("params");
                    asked.put(params.getString("devId"), params);
                }
            }
            assertEquals(DateUtil.convertTimestamp2String(t0, null, null, null, null, null, null), asked.get(first).getString("beginTime"));
            assertNotNull(asked.get(second), "the next device was not started");
            // A device with no stored extract time is asked without a beginTime.
            assertNull(asked.get(second).getString("beginTime"));
            // Taking the lock succeeds only if the sync gave it back. The test then releases it
            // again so later tests can take it.
            RedisCache lock = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORDS_LOCK);
            assertTrue(lock.getHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName()), "the sync lock was not given back");
            lock.releaseHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName());
        } finally {
            // Runs even when an assertion fails, so the shared sync task is not left at one device
            // per batch.
            ReflectionTestUtils.setField(accessRecordAutoSyncTask, "devicesPerBatch", 10);
            acdg.destroy();
            file.delete();
        }
    }

    @Test
    void aBatchForADeviceThatIsNotBeingExtractedIsNotStored() throws Exception {
        String device = String.valueOf(630000000L + System.nanoTime() % 10000000L);
        clearExtraction();
        String report = "{\"method\": \"DoorDeviceManage.AccessLogReport\", \"result\": true, \"params\": {\"taskId\": \"t\","
                + " \"deviceCode\": \"" + device + "\", \"reportIndex\": \"1\", \"logInfos\": [{\"deviceCode\": \"" + device + "\","
                + " \"recNo\": 1, \"door\": 1, \"userId\": \"u1\", \"swipeTime\": 1700000000}]}}";
        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = acdg(events, "--post", "/ACDG/accessLogReport", report);
        try {
            assertEquals("registered", next(events, 20).getString("event"));
            JSONObject reply = next(events, 20);
            assertEquals("reply", reply.getString("event"));
            assertEquals(200, reply.getIntValue("status"));
            assertEquals(0, count("SELECT COUNT(*) FROM obms_access_record WHERE device_code = ?", device));
        } finally {
            acdg.destroy();
        }
    }

    @Test
    void aSyncWhoseDevicesNoAcdgServesLeavesNothingRunning() throws Exception {
        String device = String.valueOf(640000000L + System.nanoTime() % 10000000L);
        devices(device);
        clearExtraction();
        try (AutoCloseable dms = AuthorityTaskJobTest.dmsReportingOnline(device)) {
            // No ACDG is started, so the online device has no sub-server to ask. The sync must
            // still end with no current task, the lock given back and no records.
            accessRecordAutoSyncTask.sync();
            assertNull(ExtractAccessLogTaskHandler.getCurrentTask());
            RedisCache lock = (RedisCache) CacheManager.getInstance().getCache(CacheName.EXTRACT_ACCESS_RECORDS_LOCK);
            assertTrue(lock.getHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName()), "the sync lock was not given back");
            lock.releaseHLock(CacheName.EXTRACT_ACCESS_RECORDS_LOCK.getName());
            assertEquals(0, count("SELECT COUNT(*) FROM obms_access_record WHERE device_code = ?", device));
        }
    }

    /** no extraction left running by an earlier test */
    private void clearExtraction() {
        // Clears every extraction cache listed here, so no lock, running task, batch count or
        // second-extract entry from an earlier test or failed run changes what the sync does.
        for (CacheName name : new CacheName[] {CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TOTAL_TASK, CacheName.EXTRACT_ACCESS_RECORDS_LOCK,
                CacheName.EXTRACT_ACCESS_RECORD_CONCURRENT_TASK, CacheName.ACCESS_RECORD_EXTRACT_BATCH_COUNT_WITH_DEVICE,
                CacheName.NEED_SECOND_EXTRACT_DEVICES_WITH_SERVER_CODE, CacheName.NEED_SECOND_EXTRACT_DEVICE_INFO,
                CacheName.EXTRACT_TOTAL_TASK_LOCK}) {
            CacheManager.getInstance().getCache(name).clear();
        }
    }

    private static Map<String, Object> record(String device, long recNo, long time, Integer alarmType) {
        Map<String, Object> record = new HashMap<>();
        record.put("deviceCode", device);
        record.put("recNo", recNo);
        record.put("door", 1);
        record.put("userId", "u" + recNo);
        record.put("openType", 1);
        record.put("enterOrExit", 1);
        record.put("time", time);
        if (alarmType != null) {
            record.put("alarmType", alarmType);
        }
        return record;
    }

    /**
     * Spring's queryForObject throws when no row matches, so this is called only for devices the
     * sync has handled.
     */
    private Long extractStart(String device) {
        return jdbcTemplate.queryForObject("SELECT extract_start_time FROM obms_acs_device_extract_time WHERE device_code = ?", Long.class, device);
    }

    /** door devices of this server, stored as rows and cached by the program's cache build */
    private void devices(String... codes) {
        for (String code : codes) {
            jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, capability, server_code, status)"
                    + " VALUES (?, 'door', 8, '101', ?, 0)", code, serverCode);
        }
        // Called once, after all inserts, so one rebuild covers every new code.
        deviceManagerService.initDeviceCache();
    }

    private Process acdg(BlockingQueue<JSONObject> events, String... options) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("--type", "ACDG", "--server-code", serverCode, "--port",
                String.valueOf(communicationPort), "--heartbeat", "5", "--run-seconds", "120"));
        command.addAll(Arrays.asList(options));
        return startSubServer(line -> events.add(JSON.parseObject(line)), command.toArray(new String[0]));
    }
}
