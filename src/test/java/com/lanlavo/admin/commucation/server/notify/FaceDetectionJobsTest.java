package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.face.FaceFeatureTaskMonitor;
import com.lanlavo.admin.biz.face.bean.FaceFeatureMatchBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryResult;
import com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.HotDataConsts;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * FaceDetectionController over HTTP: search by picture (start on the DMS stand-in, one per client IP, page the
 * results kept in Redis, export, delete, stop; device pictures through the device's DMS) and the face capture records
 * by attributes (page, export, delete by the super administrator only).
 */
class FaceDetectionJobsTest extends LanlavoTestBase {

    private static final String PATH = "/brms/api/v1.1/face/detection";

    private static final String PICTURE = "aGVsbG8gZmFjZQ==";

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private BaseCache baseCache;

    @Resource
    private FaceFeatureTaskMonitor faceFeatureTaskMonitor;

    @Resource
    private Environment environment;

    private final HttpClient client = HttpClient.newHttpClient();

    private String code;

    private String channel;

    private String admin;

    private String operator;

    @Resource
    private RedisUtil redisUtil;

    @BeforeEach
    void setUp() {
        code = "i6fd" + System.nanoTime();
        channel = code + "$1$0$1";
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type, server_code,"
                + " status) VALUES (?, ?, ?, 14, ?, 1)", code, code, DeviceCategory.ENCODER_DEVICE.getCategory(),
                HotDataConsts.CURRENT_VIDEO_CODE);
        DeviceInfo device = NotifyDeviceTest.device(code, DeviceCategory.ENCODER_DEVICE.getCategory(), "14");
        CacheManager.getInstance().getCache(CacheName.Devices.getName()).put(code, device);
        admin = user(code + "a", true);
        operator = user(code + "o", false);
    }

    @AfterEach
    void tearDown() {
        jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code = ?", code);
        CacheManager.getInstance().getCache(CacheName.Devices.getName()).remove(code);
    }

    /** the login token of an administrator (user_type 1), with the super administrator role when asked */
    private String user(String loginName, boolean superAdmin) {
        jdbcTemplate.update("INSERT INTO adm_user (login_name, user_type) VALUES (?, 1)", loginName);
        long id = jdbcTemplate.queryForObject("SELECT id FROM adm_user WHERE login_name = ?", Long.class, loginName);
        if (superAdmin) {
            jdbcTemplate.update("INSERT INTO adm_user_role (user_id, role_id) VALUES (?, 1)", id);
        }
        TokenInfo info = new TokenInfo();
        info.setToken("i6-" + UUID.randomUUID());
        info.setUserId(id);
        info.setUserName(loginName);
        redisUtil.hSet(com.lanlavo.common.constants.CacheName.TOKEN.getName(), info.getToken(), info);
        return info.getToken();
    }

    private long record(String recordCode, long beginTime, int gender, int age) {
        jdbcTemplate.update("INSERT INTO adm_face_detection_record (code, channel_id, begin_time, face_image_url,"
                + " picture_url, gender, age) VALUES (?, ?, ?, ?, ?, ?, ?)", recordCode, channel, beginTime,
                "/face/" + recordCode + ".jpg", "/scene/" + recordCode + ".jpg", gender, age);
        return jdbcTemplate.queryForObject("SELECT id FROM adm_face_detection_record WHERE code = ?", Long.class,
                recordCode);
    }

    private JSONObject post(String path, String token, String clientIp, Object body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + PATH + path))
                .header("Content-Type", "application/json").header("X-Subject-Token", token)
                .header("X-Real-IP", clientIp).POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body)))
                .build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return JSON.parseObject(response.body());
    }

    private static JSONObject body(Object... pairs) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    private void searchOnPlatform(boolean onPlatform) {
        jdbcTemplate.update("INSERT INTO iams_config (id, config_par1) VALUES (?, ?) ON DUPLICATE KEY UPDATE"
                + " config_par1 = VALUES(config_par1)", Constants.CONFIG_TYPE_FACE_FEATURE, onPlatform ? "1" : "0");
        CacheManager.getInstance().getRedisCache(CacheName.FACE_FEATURE_CAPABILITY.getName())
                .remove(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE));
    }

    /** the zip the export URL names, under catalina.home/webapps */
    private File exported(String fileUrl) {
        String relative = fileUrl.substring(fileUrl.indexOf("/upload/"));
        return new File(environment.getProperty("catalina.home") + "/webapps" + relative);
    }

    @Test
    void recordsByAttributeArePagedExportedAndDeletedBySuperAdministrator() throws Exception {
        long now = System.currentTimeMillis() / 1000 * 1000;
        long man = record(code + "m", now - 60_000, 1, 30);
        long woman = record(code + "w", now - 30_000, 2, 40);
        jdbcTemplate.update("INSERT INTO adm_face_recognition_record (code, channel_id, begin_time, person_id)"
                + " VALUES (?, ?, ?, 'p1')", code + "m", channel, now - 60_000);
        String begin = String.valueOf(now / 1000 - 3600);
        String end = String.valueOf(now / 1000);

        JSONObject page = post("/record/search-by-feature/page", admin, "10.6.0.1", body("channelIds",
                Collections.singletonList(channel), "beginTime", begin, "endTime", end, "gender", 1, "page", 1,
                "currentPageNo", 1, "pageSize", 10));
        assertEquals(1000, page.getIntValue("code"), page.toJSONString());
        JSONArray rows = page.getJSONObject("data").getJSONArray("pageData");
        assertEquals("-1", page.getJSONObject("data").getString("totalCount"));
        assertEquals(String.valueOf(man), rows.getJSONObject(0).getString("id"));
        assertTrue(rows.getJSONObject(0).getString("faceImageUrl").endsWith(":" + port + "/face/" + code + "m.jpg"),
                rows.toJSONString());

        // every record of the query into the zip's Excel sheet
        JSONObject export = post("/record/search-by-feature/export", admin, "10.6.0.1", body("exportRange", "0",
                "channelIds", Collections.singletonList(channel), "beginTime", begin, "endTime", end));
        assertEquals(1000, export.getIntValue("code"), export.toJSONString());
        String fileUrl = export.getJSONObject("data").getString("fileUrl");
        assertTrue(fileUrl.endsWith(".zip"), fileUrl);
        try (ZipFile zip = new ZipFile(exported(fileUrl))) {
            assertEquals(1, zip.size());
            assertTrue(zip.entries().nextElement().getName().endsWith(".xlsx"));
        }

        // an administrator without the super administrator role is refused
        JSONObject refused = post("/record/delete/batch", operator, "10.6.0.1",
                body("ids", Arrays.asList(String.valueOf(man), String.valueOf(woman))));
        assertEquals(1005, refused.getIntValue("code"), refused.toJSONString());
        assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_detection_record"
                + " WHERE channel_id = ?", Integer.class, channel));

        JSONObject deleted = post("/record/delete/batch", admin, "10.6.0.1",
                body("ids", Arrays.asList(String.valueOf(man), String.valueOf(woman))));
        assertEquals(1000, deleted.getIntValue("code"), deleted.toJSONString());
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_detection_record"
                + " WHERE channel_id = ?", Integer.class, channel));
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_recognition_record"
                + " WHERE channel_id = ?", Integer.class, channel));
    }

    @Test
    void searchByPictureOnThePlatform() throws Exception {
        searchOnPlatform(true);
        String ip = "10.6." + (System.nanoTime() % 200) + ".2";
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            long now = System.currentTimeMillis() / 1000 * 1000;
            JSONObject search = body("channelIds", Collections.singletonList(channel), "similarity", "60",
                    "beginTime", String.valueOf(now / 1000 - 3600), "endTime", String.valueOf(now / 1000),
                    "faceImageData", PICTURE);
            JSONObject started = post("/record/search-by-picture/start", admin, ip, search);
            assertEquals(1000, started.getIntValue("code"), started.toJSONString());
            String session = started.getJSONObject("data").getString("session");
            JSONObject received = dms.awaitReceived("/generalJsonTransport", "getFeatureAbstract", 10);
            assertNotNull(received, "DMS got no getFeatureAbstract");
            JSONObject params = JSON.parseObject(received.getString("body")).getJSONObject("params");
            assertEquals(session, params.getString("picId"));
            assertEquals(code, params.getString("DevID"));
            int nTaskId = JSON.parseObject(received.getString("reply")).getJSONObject("params").getIntValue("nTaskId");
            assertEquals(Integer.valueOf(nTaskId), jdbcTemplate.queryForObject(
                    "SELECT n_task_id FROM adm_face_feature_task WHERE device_code = ?", Integer.class, code));

            // a second search from the same client is refused while the first one runs
            JSONObject again = post("/record/search-by-picture/start", admin, ip, search);
            assertEquals(7103, again.getIntValue("code"), again.toJSONString());

            // the DMS's matches, as kept in Redis for the session
            long near = record(code + "n", now - 10_000, 1, 20);
            long far = record(code + "f", now - 20_000, 2, 50);
            FaceFeatureQueryResult result = new FaceFeatureQueryResult(session);
            result.setList(Arrays.asList(match(1L, code + "n", now - 10_000, 70), match(2L, code + "f", now - 20_000, 90)));
            result.setFinished(true);
            baseCache.add("FaceFeatureTaskResult::" + session, result, 600, TimeUnit.SECONDS);

            JSONObject page = post("/record/search-by-picture/" + session + "/page", admin, ip,
                    body("orderType", "2", "orderDirection", "1", "page", "1", "pageSize", "10"));
            assertEquals(1000, page.getIntValue("code"), page.toJSONString());
            JSONArray rows = page.getJSONObject("data").getJSONArray("pageData");
            assertEquals(2, rows.size());
            assertEquals("90", rows.getJSONObject(0).getString("similarity"));
            assertEquals("2", rows.getJSONObject(0).getString("dataSource"));
            assertTrue(rows.getJSONObject(1).getString("pictureUrl").endsWith("/scene/" + code + "n.jpg"));

            JSONObject export = post("/record/search-by-picture/" + session + "/export", admin, ip,
                    body("exportRange", "1", "ids", Collections.singletonList("2")));
            assertEquals(1000, export.getIntValue("code"), export.toJSONString());
            assertTrue(exported(export.getJSONObject("data").getString("fileUrl")).isFile());

            // deleting a result removes it from the session and its capture record
            JSONObject deleted = post("/record/search-by-picture/" + session + "/delete/batch", admin, ip,
                    body("ids", Collections.singletonList("2")));
            assertEquals(1000, deleted.getIntValue("code"), deleted.toJSONString());
            FaceFeatureQueryResult left = baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class);
            assertEquals(1, left.getList().size());
            assertEquals(Long.valueOf(1L), left.getList().get(0).getId());
            assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_detection_record"
                    + " WHERE id = ?", Integer.class, far));
            assertEquals(1, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_face_detection_record"
                    + " WHERE id = ?", Integer.class, near));

            assertTrue(faceFeatureTaskMonitor.isRunning(session));
            JSONObject stopped = post("/record/search-by-picture/stop", admin, ip, body("session", session));
            assertEquals(1000, stopped.getIntValue("code"), stopped.toJSONString());
            assertFalse(faceFeatureTaskMonitor.isRunning(session));
            // stopped, the client may search again
            JSONObject next = post("/record/search-by-picture/start", admin, ip, search);
            assertEquals(1000, next.getIntValue("code"), next.toJSONString());
            post("/record/search-by-picture/stop", admin, ip, body("session", next.getJSONObject("data").getString("session")));
            assertFalse(baseCache.hasKey("Face::ClientIP::" + ip));
            NotifyDeviceTest.awaitOffline(dms, ServiceType.DMS);
        }
    }

    @Test
    void devicePicturesComeThroughTheDmsOfTheDevice() throws Exception {
        searchOnPlatform(false);
        String session = "i6s" + System.nanoTime();
        FaceFeatureQueryResult result = new FaceFeatureQueryResult(session);
        result.setDeviceSearchResults(Arrays.asList(found(11L, 80), found(12L, 95)));
        baseCache.add("FaceFeatureTaskResult::" + session, result, 600, TimeUnit.SECONDS);
        String ip = "10.6.1.3";

        // not finished yet: nothing is deleted
        JSONObject early = post("/record/search-by-picture/" + session + "/delete/batch", admin, ip,
                body("ids", Collections.singletonList("12")));
        assertEquals(7105, early.getIntValue("code"), early.toJSONString());
        result.setFinished(true);
        baseCache.add("FaceFeatureTaskResult::" + session, result, 600, TimeUnit.SECONDS);

        JSONObject page = post("/record/search-by-picture/" + session + "/page", admin, ip,
                body("orderType", "2", "orderDirection", "1", "page", "1", "pageSize", "10"));
        JSONArray rows = page.getJSONObject("data").getJSONArray("pageData");
        assertEquals(Arrays.asList("12", "11"), Arrays.asList(rows.getJSONObject(0).getString("id"),
                rows.getJSONObject(1).getString("id")));
        assertEquals("1", rows.getJSONObject(0).getString("dataSource"));

        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE)) {
            JSONObject wrong = post("/record/device/picture/download", admin, ip, body("session", session,
                    "deviceCode", code, "urls", Collections.singletonList(body("id", "11", "type", "1", "url", "/x.jpg"))));
            assertEquals(1008, wrong.getIntValue("code"), wrong.toJSONString());

            JSONObject download = post("/record/device/picture/download", admin, ip, body("session", session,
                    "deviceCode", code, "urls", Arrays.asList(body("id", "11", "type", "1", "url", "/dev/f11.jpg"),
                    body("id", "11", "type", "2", "url", "/dev/p11.jpg"))));
            assertEquals(1000, download.getIntValue("code"), download.toJSONString());
            JSONArray urls = download.getJSONObject("data").getJSONArray("results");
            assertEquals("http://127.0.0.1:9100/dev/f11.jpg", urls.getJSONObject(0).getString("url"));
            assertEquals("http://127.0.0.1:9100/dev/p11.jpg", urls.getJSONObject(1).getString("url"));
            FaceFeatureQueryResult kept = baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class);
            assertTrue(kept.getDeviceSearchResults().get(0).getFaceImageUrl().matches("@.+@/dev/f11.jpg"),
                    kept.getDeviceSearchResults().get(0).getFaceImageUrl());
            NotifyDeviceTest.awaitOffline(dms, ServiceType.DMS);
        }

        JSONObject deleted = post("/record/search-by-picture/" + session + "/delete/batch", admin, ip,
                body("ids", Collections.singletonList("12")));
        assertEquals(1000, deleted.getIntValue("code"), deleted.toJSONString());
        assertEquals(1, baseCache.get("FaceFeatureTaskResult::" + session, FaceFeatureQueryResult.class)
                .getDeviceSearchResults().size());

        JSONObject gone = post("/record/search-by-picture/" + session + "x/export", admin, ip, body("exportRange", "0"));
        assertEquals(7106, gone.getIntValue("code"), gone.toJSONString());
    }

    @Test
    void aUserWithoutRightsOnTheChannelCannotSearchAndFreesTheClient() throws Exception {
        jdbcTemplate.update("INSERT INTO adm_user (login_name, user_type) VALUES (?, 0)", code + "n");
        long id = jdbcTemplate.queryForObject("SELECT id FROM adm_user WHERE login_name = ?", Long.class, code + "n");
        TokenInfo info = new TokenInfo();
        info.setToken("i6-" + UUID.randomUUID());
        info.setUserId(id);
        redisUtil.hSet(com.lanlavo.common.constants.CacheName.TOKEN.getName(), info.getToken(), info);
        String ip = "10.6.2.4";
        JSONObject refused = post("/record/search-by-picture/start", info.getToken(), ip, body("channelIds",
                Collections.singletonList(channel), "similarity", "60", "beginTime", "0", "endTime", "1",
                "faceImageData", PICTURE));
        assertEquals(1007, refused.getIntValue("code"), refused.toJSONString());
        assertFalse(baseCache.hasKey("Face::ClientIP::" + ip));
    }

    private FaceDetectionSearch found(Long id, int similarity) {
        FaceDetectionSearch found = new FaceDetectionSearch();
        found.setId(id);
        found.setDeviceCode(code);
        found.setChannelId(channel);
        found.setBeginTimeUtc(System.currentTimeMillis() - id * 1000);
        found.setFaceImageUrl("/dev/f" + id + ".jpg");
        found.setPictureUrl("/dev/p" + id + ".jpg");
        found.setSimilarity(similarity);
        return found;
    }

    private FaceFeatureMatchBean match(Long id, String recordCode, long captureTime, int similarity) {
        FaceFeatureMatchBean match = new FaceFeatureMatchBean();
        match.setId(id);
        match.setCode(recordCode);
        match.setCaptureTime(captureTime);
        match.setSimilarity(similarity);
        match.setChannelId(channel);
        return match;
    }
}
