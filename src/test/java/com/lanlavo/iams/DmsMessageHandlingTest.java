package com.lanlavo.iams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.constants.ChannelCapability;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.biz.face.service.FaceFeatureService;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.iams.commucation.server.thread.handling.DMSMessageHandling;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The DMS's intelligent analysis messages, posted by the DMS stand-in through the communication server.
 */
@ExtendWith(OutputCaptureExtension.class)
class DmsMessageHandlingTest extends LanlavoTestBase {

    /**
     * Capability string written into the channel row as it stands; with it a face report is
     * stored.
     */
    private static final String FACE = "110000000000000";

    /**
     * Capability for the vehicle, heat and POS tests; a face report from a channel with only this
     * one is dropped.
     */
    private static final String TARGET = "000000010000000";

    /** people flow camera (6) with iams' cross-line (17) and area (18) statistics */
    private static final String PEOPLE_FLOW = "0000001000000000011";

    /**
     * Started in startDms and closed in stopDms, so its printed lines pile up across the whole
     * class. Line matchers must include a device code or task id to tell the tests apart.
     */
    private static DmsStandIn dms;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private RedisUtil redisUtil;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private FaceFeatureService faceFeatureService;

    @BeforeAll
    static void startDms(@Value("${lanlavo.communication.port}") int communicationPort) throws Exception {
        dms = new DmsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE, "--number-stat-rule", "0,1,3,Gate",
                "--number-stat-rule", "0,2,4,Hall");
    }

    @AfterAll
    static void stopDms() throws Exception {
        dms.close();
    }

    /** A camera of this server with one channel of the capability, stored and cached as the program does. */
    private String device(String prefix, String type, String capability) {
        // The nano clock suffix keeps codes distinct between calls, so a test's queries by device
        // code see only its own rows.
        String code = prefix + System.nanoTime();
        // Category 1 and status 0, on this server's video code; the name is the code plus -name,
        // which the vehicle test reads back.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type, server_code, status)"
                + " VALUES (?, ?, 1, ?, ?, 0)", code, code + "-name", type, HotDataConsts.CURRENT_VIDEO_CODE);
        // One encoder unit, seq 0 and type 1, with a single channel.
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_unit (device_code, unit_seq, unit_type, channel_count) VALUES (?, 0, 1, 1)", code);
        // Channel 0, named the code plus -chn0, carrying the given capability string.
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name, capability,"
                + " status) VALUES (?, 1, 0, 0, ?, ?, 0)", code, code + "-chn0", capability);
        // Rebuilds the device cache so the camera written straight to the tables is also in the
        // cache the program reads.
        deviceManagerService.initDeviceCache();
        return code;
    }

    /** The capability string device management writes for a channel of the capabilities. */
    private static String capability(ChannelCapability... capabilities) {
        // EncoderChannel builds the string, so tests use the format device management writes
        // rather than a hand-typed one.
        EncoderChannel channel = new EncoderChannel();
        Arrays.stream(capabilities).forEach(channel::addCapability);
        return channel.getCapability();
    }

    /** The DMS reports the device online; waits until the program holds it online. */
    private void online(String code) throws Exception {
        // status=1 reports the device online, with an empty login error code.
        dms.post("/DMS/internalDeviceStatus", "id=" + code + "&status=1&devLoginErrorCode=");
        // Both the cached status and the adm_dev row must show 1. Polling stops at the first true
        // or after 15 s, and the code is in the failure message.
        assertTrue(await(() -> null != deviceCacheService.getDeviceChannelStatus(code)
                && 1 == deviceCacheService.getDeviceChannelStatus(code).getOnlineStatus() && 1 == jdbcTemplate
                .queryForObject("SELECT status FROM adm_dev WHERE device_code = ?", Integer.class, code)), code + " not online");
    }

    private static String channelId(String deviceCode) {
        // The suffix carries the same 1, 0, 0 that device() writes as unit type, unit and channel.
        // Plan sources, heat snapshot keys and heatmap rows use this id.
        return deviceCode + "$1$0$0";
    }

    private void armPlan(String deviceCode, int alarmType) {
        // The plan is named after the device code so its id can be found again.
        jdbcTemplate.update("INSERT INTO iams_alarm_plan (name, enable, link_capture_resource_type) VALUES (?, 1, 1)", deviceCode);
        // update() returns no generated key, so the newest plan with that name is read back;
        // device codes are unique per call.
        Long planId = jdbcTemplate.queryForObject("SELECT MAX(id) FROM iams_alarm_plan WHERE name = ?", Long.class, deviceCode);
        // Arms the alarm type, stored as text, on channel 0 of the device.
        jdbcTemplate.update("INSERT INTO iams_alarm_plan_source (plan_id, alarm_type, channel_id) VALUES (?, ?, ?)",
                planId, String.valueOf(alarmType), channelId(deviceCode));
    }

    /**
     * Polls every 100 ms for up to 15 s until the callable gives something other than null or
     * false. It returns the last value, which is still null or false on timeout. The first call
     * comes before any sleep, so an effect that is already there returns at once, and an exception
     * from the callable ends the wait.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T result = value.call();
        while ((null == result || Boolean.FALSE.equals(result)) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            result = value.call();
        }
        return result;
    }

    /**
     * First row of the query, polled through await; null when no row appears within 15 s.
     */
    private Map<String, Object> row(String sql, Object... args) throws Exception {
        return await(() -> {
            List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, args);
            return rows.isEmpty() ? null : rows.get(0);
        });
    }

    /**
     * params is spliced in as raw text, so callers must pass valid JSON.
     */
    private static String json(String method, String params) {
        return "{\"method\":\"" + method + "\",\"params\":" + params + "}";
    }

    /**
     * On an armed channel the face is stored with the service id in its image path, gets a
     * person-type alarm code and is pushed. On an unarmed channel the same report is stored
     * without that code.
     */
    @Test
    void faceCaptureIsSavedAlarmedWhileArmedAndPushed(CapturedOutput output) throws Exception {
        String armed = device("iams-face-", "1", FACE);
        armPlan(armed, 1400);
        String reply = dms.post("/DMS/notifyFaceInfo", json("dms.notifyFaceInfo", "{\"deviceCode\":\"" + armed
                + "\",\"channelSeq\":0,\"objectType\":1,\"subType\":0,\"mask\":3,\"faceImageUrl\":\"/pic/face.jpg\","
                + "\"pictureUrl\":\"/pic/scene.jpg\",\"captureTime\":1700000000}"));
        assertTrue(reply.contains("\"status\": 200"), reply);

        Map<String, Object> record = row("SELECT * FROM iams_face_record WHERE device_code = ?", armed);
        assertNotNull(record);
        // service_code is the id of the service that took the report. The stored URL is @id@
        // followed by the DMS path, so id 5 gives @5@/pic/face.jpg.
        String serviceId = String.valueOf(record.get("service_code"));
        assertEquals("@" + serviceId + "@/pic/face.jpg", record.get("face_image_url"));
        assertNotNull(record.get("person_type_alarm_code"));
        // Pushes are seen only in standard output: the alarm type, the device code and the face
        // capture event must all appear.
        assertTrue(await(() -> output.getOut().contains("\"alarmType\":\"1400\"") && output.getOut().contains(armed)
                && output.getOut().contains("event.faceCapture")));
        assertTrue(output.getOut().contains("http://127.0.0.1:9180/pic/face.jpg"));

        // Same capability but no plan, and no picture URLs in the report.
        String unarmed = device("iams-face-", "1", FACE);
        dms.post("/DMS/notifyFaceInfo", json("dms.notifyFaceInfo", "{\"deviceCode\":\"" + unarmed
                + "\",\"channelSeq\":0,\"objectType\":1,\"subType\":0,\"mask\":3,\"captureTime\":1700000000}"));
        record = row("SELECT * FROM iams_face_record WHERE device_code = ?", unarmed);
        assertNull(record.get("person_type_alarm_code"));
    }

    @Test
    void noMaskAlarmOnlyWhileArmed(CapturedOutput output) throws Exception {
        // A capability string of its own; armed type 1401 must give the stored record an
        // alarm_code and a push with that type.
        String code = device("iams-mask-", "1", "100000000000000");
        armPlan(code, 1401);
        dms.post("/DMS/notifyFaceInfo", json("dms.notifyFaceInfo", "{\"deviceCode\":\"" + code
                + "\",\"channelSeq\":0,\"objectType\":1,\"subType\":0,\"mask\":1,\"captureTime\":1700000001}"));
        Map<String, Object> record = row("SELECT * FROM iams_face_record WHERE device_code = ?", code);
        assertNotNull(record.get("alarm_code"));
        assertTrue(output.getOut().contains("\"alarmType\":\"1401\""));
    }

    @Test
    void ivssFeatureVectorTurnsOnPlatformFaceSearch() throws Exception {
        // as at the start: search on the devices, the handler's latch not set (an earlier IVSS face sets it for good)
        jdbcTemplate.update("UPDATE iams_config SET config_par1 = '0' WHERE id = 47");
        // Drops cached field 47, so the check below reads what the handler writes and not a value
        // left by an earlier run.
        redisUtil.hDel(CacheName.FACE_FEATURE_CAPABILITY.getName(), "47");
        // The flag is a static field on the handler class and lasts for the whole JVM, so it is
        // reset through reflection rather than through a bean.
        ReflectionTestUtils.setField(DMSMessageHandling.class, "isFaceSearchOnPlatform", false);
        // The IVSS is brought online before its face report, and the search below expects an
        // online IVSS.
        String code = device("iams-ivss-", DeviceType.IVSS.getCodeStr(), FACE);
        try {
            online(code);
            dms.post("/DMS/notifyFaceInfo", json("dms.notifyFaceInfo", "{\"deviceCode\":\"" + code
                    + "\",\"channelSeq\":0,\"objectType\":1,\"mask\":3,\"captureTime\":1700000002,"
                    + "\"featureInfo\":{\"version\":\"1.0\",\"vector\":\"AAEC\"}}"));
            // Waits for the record only as a sign that the report was handled; the config and
            // cache are then read at once.
            row("SELECT * FROM iams_face_record WHERE device_code = ?", code);
            // Config 47 and its Redis field both go from 0 to 1 because the face carried
            // featureInfo.
            assertEquals("1", jdbcTemplate.queryForObject("SELECT config_par1 FROM iams_config WHERE id = 47", String.class));
            assertEquals("1", CacheManager.getInstance().getRedisCache(CacheName.FACE_FEATURE_CAPABILITY.getName()).get("47"));
            // the next search by picture goes to the DMS of the first online IVSS
            FaceFeatureQueryBean query = new FaceFeatureQueryBean();
            query.setFaceImageData("AAEC");
            String taskId = faceFeatureService.startFaceFeatureTask(query);
            assertNotNull(dms.await(line -> line.contains("\"event\": \"received\"") && line.contains("getFeatureAbstract")
                    && line.contains(taskId), 10000), dms.toString());
        } finally {
            // Removes the device row so this online IVSS does not stay in adm_dev for later tests.
            jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", code);
        }
    }

    @Test
    void faceOfChannelWithoutFaceCapabilityIsDropped() throws Exception {
        // TARGET, not FACE: the reply is still status 200, but no record may be written.
        String code = device("iams-noface-", "1", TARGET);
        String reply = dms.post("/DMS/notifyFaceInfo", json("dms.notifyFaceInfo", "{\"deviceCode\":\"" + code
                + "\",\"channelSeq\":0,\"objectType\":1,\"mask\":3,\"captureTime\":1700000003}"));
        assertTrue(reply.contains("\"status\": 200"));
        // An absence cannot be polled for, so the handler gets a fixed second before the count.
        Thread.sleep(1000);
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM iams_face_record WHERE device_code = ?",
                Integer.class, code));
    }

    @Test
    void humanRecordOfPortraitCameraSavedWithAttributeAlarm(CapturedOutput output) throws Exception {
        String code = device("iams-human-", "1", capability(ChannelCapability.PORTRAIT_DETECT));
        armPlan(code, 1411);
        // The report has withSafetyHat false and withVest true; only type 1411 is armed on the
        // channel.
        dms.post("/DMS/notifyHumanInfo", json("dms.notifyHumanInfo", "{\"deviceCode\":\"" + code
                + "\",\"channelSeq\":0,\"humanImageUrl\":\"/pic/human.jpg\",\"pictureUrl\":\"/pic/scene.jpg\","
                + "\"captureTime\":1700000010,\"withSafetyHat\":false,\"withVest\":true}"));
        Map<String, Object> record = row("SELECT * FROM iams_human_record WHERE device_code = ?", code);
        assertTrue(String.valueOf(record.get("human_image_url")).endsWith("@/pic/human.jpg"));
        assertTrue(await(() -> output.getOut().contains("\"alarmType\":\"1411\"") && output.getOut().contains("alarm.humanCluster")));
        // 1413 has no plan on the channel, so no push of that type may appear.
        assertFalse(output.getOut().contains("\"alarmType\":\"1413\""));
    }

    @Test
    void vehicleAndNonVehicleRecordsSaved() throws Exception {
        String code = device("iams-vehicle-", "1", TARGET);
        // This report uses DevID, chlSeq and capitalised fields, unlike the other reports.
        dms.post("/DMS/notifyVehicleInfo", json("dms.notifyVehicleInfo", "{\"DevID\":\"" + code
                + "\",\"chlSeq\":0,\"VehicleUrl\":\"/pic/car.jpg\",\"CaptureTime\":1700000020,"
                + "\"VehicleInfo\":{\"Color\":24,\"CarBrand\":101,\"CarType\":51},\"PlateInfo\":{\"Plate\":\"A12345\",\"PlateColor\":1}}"));
        Map<String, Object> vehicle = row("SELECT * FROM iams_vehicle_record WHERE device_code = ?", code);
        // Device and channel names are filled from the rows device() wrote.
        assertEquals(code + "-name", vehicle.get("device_name"));
        assertEquals(code + "-chn0", vehicle.get("channel_name"));
        // The codes are stored converted: colour 24 becomes 34, brand 101 becomes 30 and type 51
        // becomes 26. The plate and plate colour 1 are kept as sent.
        assertEquals(34, ((Number) vehicle.get("car_color")).intValue());
        assertEquals(30, ((Number) vehicle.get("car_brand")).intValue());
        assertEquals(26, ((Number) vehicle.get("car_type")).intValue());
        assertEquals("A12345", vehicle.get("plate"));
        assertEquals(1, ((Number) vehicle.get("plate_color")).intValue());

        dms.post("/DMS/notifyNonVehicleInfo", json("dms.notifyNonVehicleInfo", "{\"deviceCode\":\"" + code
                + "\",\"channelSeq\":0,\"carImageUrl\":\"/pic/bike.jpg\",\"captureTime\":1700000021,"
                + "\"faceUrls\":[\"/pic/rider1.jpg\",\"/pic/rider2.jpg\"]}"));
        assertNotNull(row("SELECT * FROM iams_nonvehicle_record WHERE device_code = ?", code));
        // Each of the two faceUrls gives one iams_nonvehicle_face row. The ternary turns the
        // polled true into 2 so the assertion reports a count.
        assertEquals(2, await(() -> jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM iams_nonvehicle_face WHERE device_code = ?", Integer.class, code) == 2) ? 2 : 0);
    }

    @Test
    void peopleCountSavedAndPausedWhileCleanUpRuns() throws Exception {
        String code = device("iams-pc-", "2", PEOPLE_FLOW);
        // Rule type 1 on area 1 and type 2 on area 2 for channel 0, matching the deviceAreaID
        // values of the reports below.
        jdbcTemplate.update("INSERT INTO iams_people_flow_channel_rule (device_code, channel_seq, rule_type, area_id) VALUES (?, 0, 1, 1)", code);
        jdbcTemplate.update("INSERT INTO iams_people_flow_channel_rule (device_code, channel_seq, rule_type, area_id) VALUES (?, 0, 2, 2)", code);
        String report = "{\"deviceCode\":\"" + code + "\",\"channelSeq\":0,\"ruleName\":\"NumberStat\",\"deviceAreaID\":\"1\","
                + "\"enterTotalHour\":\"7\",\"leaveTotalHour\":\"5\",\"passedSubTotalInfo\":{\"hour\":3,\"today\":9},\"reportTime\":";
        // While this Redis key holds 1, the processor holds reports back until the key is deleted.
        redisUtil.setVal("CleanExpirePeopleCountTaskState", "1");
        try {
            // the processor looks at the key before it takes a report: one it is already waiting for goes through
            dms.post("/DMS/notifyPeopleCount", json("dms.notifyPeopleCount", report + "\"1700000000\"}"));
            // Report time 1700003700 s falls in the hour starting at 1700002800 s (472223 × 3600),
            // the row checked below. The first report, 1700000000, belongs to the hour before.
            dms.post("/DMS/notifyPeopleCount", json("dms.notifyPeopleCount", report + "\"1700003700\"}"));
            // A fixed wait, after which the held report must not have been saved yet.
            Thread.sleep(1500);
            assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM iams_people_flow_hour WHERE device_code = ?"
                    + " AND record_time_utc = 1700002800000", Integer.class, code));
        } finally {
            // Deleted in finally so the processor is freed even when an assertion fails, and later
            // tests are not left paused.
            redisUtil.delKey("CleanExpirePeopleCountTaskState");
        }
        // Once the key is gone, the held report is saved: enterTotalHour 7 becomes
        // entered_subtotal and passedSubTotalInfo.hour 3 becomes passed_subtotal.
        Map<String, Object> hour = row("SELECT * FROM iams_people_flow_hour WHERE device_code = ? AND record_time_utc = 1700002800000", code);
        assertEquals(1700002800000L, ((Number) hour.get("record_time_utc")).longValue());
        assertEquals(7, ((Number) hour.get("entered_subtotal")).intValue());
        assertEquals(3, ((Number) hour.get("passed_subtotal")).intValue());

        // ManNumDetection on area 2 with one stay from 1700000000 to 1700000090, so stay_time is
        // 90 seconds.
        dms.post("/DMS/notifyPeopleCount", json("dms.notifyPeopleCount", "{\"deviceCode\":\"" + code
                + "\",\"channelSeq\":0,\"ruleName\":\"ManNumDetection\",\"deviceAreaID\":\"2\","
                + "\"countInfoList\":[{\"enterTime\":1700000000,\"exitTime\":1700000090}]}"));
        Map<String, Object> stay = row("SELECT * FROM iams_man_stay WHERE device_code = ?", code);
        assertEquals(90L, ((Number) stay.get("stay_time")).longValue());
        assertNotNull(row("SELECT * FROM iams_man_stay_dev WHERE device_code = ?", code));
    }

    @Test
    void peopleCountOfChannelWithoutRuleIsNotSaved() throws Exception {
        // There are no rule rows for the channel, so its NumberStat report must not reach
        // iams_people_flow_hour.
        String code = device("iams-norule-", "2", PEOPLE_FLOW);
        dms.post("/DMS/notifyPeopleCount", json("dms.notifyPeopleCount", "{\"deviceCode\":\"" + code
                + "\",\"channelSeq\":0,\"ruleName\":\"NumberStat\",\"deviceAreaID\":\"1\",\"reportTime\":\"1700003700\","
                + "\"enterTotalHour\":\"7\",\"leaveTotalHour\":\"5\"}"));
        Thread.sleep(1500);
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM iams_people_flow_hour WHERE device_code = ?",
                Integer.class, code));
    }

    @Test
    void peopleCountCameraOnlineTakesTheDmsRulesAndHistory() throws Exception {
        String code = device("iams-online-", "2", PEOPLE_FLOW);
        jdbcTemplate.update("INSERT INTO iams_people_flow_channel_rule (device_code, channel_seq, rule_type, area_id) VALUES (?, 0, 1, 9)", code);
        online(code);
        // The body is the bare device code, not JSON.
        dms.post("/DMS/peopleCountDeviceOnline", code);
        // the stand-in's rules (--number-stat-rule) replace the channel's; it counts every whole hour of the 7 days
        assertTrue(await(() -> jdbcTemplate.queryForObject("SELECT COUNT(*) FROM iams_people_flow_hour WHERE device_code = ?",
                Integer.class, code) >= 7 * 24 - 1), dms.toString());
        assertEquals(List.of("1:3:Gate", "2:4:Hall"), jdbcTemplate.queryForList("SELECT CONCAT(rule_type, ':', area_id, ':',"
                + " rule_name) FROM iams_people_flow_channel_rule WHERE device_code = ? ORDER BY rule_type", String.class, code));
        Map<String, Object> hour = row("SELECT * FROM iams_people_flow_hour WHERE device_code = ? ORDER BY record_time_utc DESC", code);
        int hourOfDay = (int) (((Number) hour.get("record_time_utc")).longValue() / 3600000 % 24);
        // rule_code is area 3, from the rule of type 1.
        assertEquals("3", hour.get("rule_code"));
        assertEquals(hourOfDay, ((Number) hour.get("entered_subtotal")).intValue());
        assertEquals(hourOfDay / 2, ((Number) hour.get("exited_subtotal")).intValue());
        assertEquals(hourOfDay + hourOfDay / 2, ((Number) hour.get("passed_subtotal")).intValue());
        // The newest stay belongs to area 4, from the rule of type 2. Its stay_time is (hour + 1)
        // × 60, so an entry at hour 13 gives 840.
        Map<String, Object> stay = row("SELECT * FROM iams_man_stay WHERE device_code = ? ORDER BY enter_time_utc DESC", code);
        assertEquals("4", stay.get("device_area_id"));
        long stayHourOfDay = ((Number) stay.get("enter_time_utc")).longValue() / 3600000 % 24;
        assertEquals((stayHourOfDay + 1) * 60, ((Number) stay.get("stay_time")).longValue());
    }

    @Test
    void nvrOnlineStartsRuleSyncAndHistoryReplenishment() throws Exception {
        // Type 3 device; the body of the NVR online post is a JSON list of channel ids.
        String code = device("iams-nvr-", "3", PEOPLE_FLOW);
        // This first post comes while the cache holds no online status for the channel; the test
        // asserts only after the second post.
        dms.post("/DMS/peopleCountNvrOnline", "[\"" + channelId(code) + "\"]");
        // the channel online: the DMS's report of an NVR's channel has no handler in the files
        deviceCacheService.putDeviceChannelStatus(Collections.singletonList(new DeviceChannelStatus(channelId(code), 1, 0)));
        dms.post("/DMS/peopleCountNvrOnline", "[\"" + channelId(code) + "\"]");
        assertNotNull(dms.await(line -> line.contains("\"event\": \"received\"") && line.contains("getNumberStatRules")
                && line.contains(code), 15000), dms.toString());
        assertNotNull(dms.await(line -> line.contains("\"event\": \"received\"") && line.contains("queryNumberStat")
                && line.contains(code), 15000), dms.toString());
    }

    @Test
    void heatPictureKeptForTheSnapshotRequest() throws Exception {
        String code = device("iams-heat-", "1", TARGET);
        // The picture data is kept in Redis, unchanged, under radiometry::snapshot:: plus the
        // channel id.
        dms.post("/DMS/notifyHeatPic", json("dms.notifyHeatPic", "{\"deviceCode\":\"" + code
                + "\",\"channelSeq\":0,\"picData\":\"iVBORw0KGgo\"}"));
        assertEquals("iVBORw0KGgo", await(() -> redisUtil.getVal("radiometry::snapshot::" + channelId(code))));
    }

    @Test
    void heatMapCameraOnlineSavesItsHistoryPicture() throws Exception {
        // a statistics and a precise-analysis camera (queried after 10 s) as device management writes them
        String code = device("iams-heatmap-", "1", capability(ChannelCapability.HEAT_MAP_STATISTICS));
        // The precise-analysis camera is posted online before the statistics one.
        String precise = device("iams-heatmap-", "1", capability(ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS));
        online(code);
        online(precise);
        dms.post("/DMS/peopleCountDeviceOnline", precise);
        dms.post("/DMS/peopleCountDeviceOnline", code);
        // the stand-in answers a token and posts the picture of the span asked in two packets
        Map<String, Object> heatmap = row("SELECT * FROM iams_heatmap WHERE channel_id = ?", channelId(code));
        assertNotNull(heatmap, dms.toString());
        // The saved span is exactly 7 days in seconds (604800), and heatmap_type is 0 for the
        // statistics camera and 1 for the precise one.
        long start = ((Number) heatmap.get("start_time")).longValue();
        long end = ((Number) heatmap.get("end_time")).longValue();
        assertEquals(7 * 24 * 3600L, end - start);
        assertEquals(0, ((Number) heatmap.get("heatmap_type")).intValue());
        byte[] picture = Base64.getDecoder().decode((String) heatmap.get("pic_data"));
        assertEquals("heatmap " + code + " channel 0 type 0 from " + start + " to " + end, new String(picture, StandardCharsets.UTF_8));
        assertEquals(picture.length, ((Number) heatmap.get("pic_data_len")).intValue());
        heatmap = row("SELECT * FROM iams_heatmap WHERE channel_id = ?", channelId(precise));
        assertNotNull(heatmap, dms.toString());
        assertTrue(new String(Base64.getDecoder().decode((String) heatmap.get("pic_data")), StandardCharsets.UTF_8)
                .startsWith("heatmap " + precise + " channel 0 type 1 from "));
    }

    @Test
    void posReceiptSavedAndAlarmedInRange(CapturedOutput output) throws Exception {
        String code = device("iams-pos-", "1", TARGET);
        // Two alarm ranges in Redis: 1430 for amounts from 100 to 1000 and 1432 for 50 to 60.
        redisUtil.setVal("pos::Alarm", "[{\"alarmTypeId\":1430,\"minAmount\":100,\"maxAmount\":1000},"
                + "{\"alarmTypeId\":1432,\"minAmount\":50,\"maxAmount\":60}]");
        // The receipt has TOTAL 250.50 and REFUND 5. 250.5 lies only in 1430's range, so only that
        // alarm is pushed.
        dms.post("/DMS/addPosReceipt", json("dms.addPosReceipt", "{\"deviceCode\":\"" + code
                + "\",\"unitSeq\":\"0\",\"posId\":\"7\",\"posTime\":\"1700000030\","
                + "\"posInfo\":\"Shop A\\nTOTAL: 250.50\\nDISCOUNT: 10\\nREFUND: 5\"}"));
        Map<String, Object> receipt = row("SELECT * FROM iams_pos_receipt WHERE device_code = ?", code);
        assertEquals(250.5, ((Number) receipt.get("receipt_amount")).doubleValue());
        assertEquals(5.0, ((Number) receipt.get("refund")).doubleValue());
        assertTrue(await(() -> output.getOut().contains("\"alarmType\":\"1430\"") && output.getOut().contains(code)));
        assertFalse(output.getOut().contains("\"alarmType\":\"1432\""));
    }
}
