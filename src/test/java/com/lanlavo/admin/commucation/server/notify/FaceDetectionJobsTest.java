/*
 * Drives the face detection HTTP endpoints of a running server end to end and checks reply codes,
 * database rows, Redis keys and exported files. setUp stores a new IVSS and two logged-in
 * administrators for each test, and every table query is keyed by that device code. Most tests
 * first have a StandInSubServer post face captures over the communication port and wait until they
 * are stored. A picture search then runs through start, a wait on FaceFeatureTaskMonitor until the
 * session stops, and page, export and delete calls that reuse the returned session and the same
 * X-Real-IP value. searchOnPlatform picks platform or device searching by writing iams_config and
 * evicting the cached flag.
 */
package com.lanlavo.admin.commucation.server.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.DeviceManagerServiceTest;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.face.FaceFeatureTaskMonitor;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.commons.constants.HotDataConsts;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * FaceDetectionController over HTTP: search by picture among the captures the DMS stand-in posted (on the platform's
 * DMS or the devices' DMS, whose answer ends the search; one per client IP; page, export, delete the results kept in
 * Redis, stop; device pictures through the device's DMS) and the face capture records by attributes (page, export,
 * delete by the super administrator only).
 */
class FaceDetectionJobsTest extends LanlavoTestBase {

    /**
     * post appends each endpoint suffix, such as /record/delete/batch, to this prefix.
     */
    private static final String PATH = "/brms/api/v1.1/face/detection";

    /**
     * Sent only by the search that is refused for lack of channel rights, so no assertion depends
     * on what it holds.
     */
    private static final String PICTURE = "aGVsbG8gZmFjZQ==";

    /** pictures (base64): A and A2 are 91% alike, A3 82% like A, B 29% like A */
    private static final String A = b64("the face of anna seen at the east gate at noon");

    /**
     * Captured as a man 20 seconds ago (capture f), so it is the second match of a search for A.
     */
    private static final String A2 = b64("the face of anna seen at the east gate at dusk");

    /**
     * Posted only for the second IVSS in the platform test, 15 seconds ago, giving that device's
     * channel one result.
     */
    private static final String A3 = b64("the face of anna seen at the west door at night");

    /**
     * Captured as a woman (capture b), so the gender filter drops it, and so does a search's
     * similarity threshold of 60.
     */
    private static final String B = b64("a bicycle parked by the river");

    /**
     * The StandInSubServer connects on this port, while post sends HTTP to port, which the base
     * class supplies.
     */
    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private BaseCache baseCache;

    /**
     * Polled to learn when a search session has ended, either by a DMS answer or by stop.
     */
    @Resource
    private FaceFeatureTaskMonitor faceFeatureTaskMonitor;

    /**
     * Supplies catalina.home, under which exported zips are looked up.
     */
    @Resource
    private Environment environment;

    @Resource
    private DeviceManagerService deviceManagerService;

    /**
     * A single client, created with the test instance, sends every request of a test.
     */
    private final HttpClient client = HttpClient.newHttpClient();

    /**
     * Device code of this test's IVSS; login names and capture codes are this code plus a suffix.
     */
    private String code;

    /**
     * Channel 1 of the IVSS in the id form that searches send and that
     * adm_face_detection_record.channel_id stores.
     */
    private String channel;

    /**
     * Token of the administrator with role 1, whose deletes succeed.
     */
    private String admin;

    /**
     * Token of an administrator without role 1, whose deletes get 1005.
     */
    private String operator;

    @BeforeEach
    void setUp() {
        // The device must exist first, because the channel id and both login names are built from
        // its code.
        code = ivss();
        channel = code + "$1$0$1";
        admin = user(code + "a", true);
        operator = user(code + "o", false);
    }

    /** an IVSS of this server whose channel 1 detects faces, stored and cached as the program does (offline) */
    private String ivss() {
        // Stores a device under this server's video code and returns its code.
        String code = DeviceManagerServiceTest.camera("14", HotDataConsts.CURRENT_VIDEO_CODE);
        // Only channel 1 gets the new capability, and it must be written before the device cache
        // is rebuilt.
        jdbcTemplate.update("UPDATE adm_dev_encoder_chn SET capability = '110000000000000' WHERE device_code = ?"
                + " AND channel_seq = 1", code);
        // Rebuilds the server's device cache so it picks up the device and the capability written
        // above.
        deviceManagerService.initDeviceCache();
        return code;
    }

    /**
     * UTF-8 bytes encoded as base64; the result serves both as a capture's feature vector and as a
     * search's faceImageData.
     */
    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** the login token of an administrator (user_type 1), with the super administrator role when asked */
    private String user(String loginName, boolean superAdmin) {
        // user_type 1 for both administrators; the rights test inserts user_type 0 itself.
        jdbcTemplate.update("INSERT INTO adm_user (login_name, user_type) VALUES (?, 1)", loginName);
        // The insert returns no key, so the id is read back by login name, which must match
        // exactly one row.
        long id = jdbcTemplate.queryForObject("SELECT id FROM adm_user WHERE login_name = ?", Long.class, loginName);
        if (superAdmin) {
            // Role 1 is the only difference between admin and operator, and the delete assertions
            // rest on it.
            jdbcTemplate.update("INSERT INTO adm_user_role (user_id, role_id) VALUES (?, 1)", id);
        }
        // The returned token is sent as X-Subject-Token.
        return login(id, loginName);
    }

    /**
     * Posts JSON to PATH plus path as the given user and client IP, and returns the parsed reply.
     */
    private JSONObject post(String path, String token, String clientIp, Object body) throws Exception {
        // Tests use different X-Real-IP values, since a running search holds a Face::ClientIP key
        // for its IP and a second start from that IP gets 7103.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + PATH + path))
                .header("Content-Type", "application/json").header("X-Subject-Token", token)
                .header("X-Real-IP", clientIp).POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body)))
                .build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        // Transport must always succeed with 200, and callers check the outcome in the reply's
        // code field; the body becomes the failure message.
        assertEquals(200, response.statusCode(), response.body());
        return JSON.parseObject(response.body());
    }

    /**
     * Builds a JSON object from alternating keys and values, as in body("a", 1, "b", 2).
     */
    private static JSONObject body(Object... pairs) {
        // An ordered JSONObject keeps the keys in the order given.
        JSONObject body = new JSONObject(true);
        // An odd number of arguments throws ArrayIndexOutOfBoundsException at pairs[i + 1], and a
        // key that is not a String throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /**
     * Chooses between searching on the platform's DMS (true) and on the devices' DMS (false).
     */
    private void searchOnPlatform(boolean onPlatform) {
        // An upsert, so calling it again for the same config id only rewrites config_par1.
        jdbcTemplate.update("INSERT INTO iams_config (id, config_par1) VALUES (?, ?) ON DUPLICATE KEY UPDATE"
                + " config_par1 = VALUES(config_par1)", Constants.CONFIG_TYPE_FACE_FEATURE, onPlatform ? "1" : "0");
        // Evicts the cached capability so the server reads the new value from the table and not a
        // value cached before.
        CacheManager.getInstance().getRedisCache(CacheName.FACE_FEATURE_CAPABILITY.getName())
                .remove(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE));
    }

    /** the zip the export URL names, under catalina.home/webapps */
    private File exported(String fileUrl) {
        String relative = fileUrl.substring(fileUrl.indexOf("/upload/"));
        return new File(environment.getProperty("catalina.home") + "/webapps" + relative);
    }

    /**
     * Attribute search over capture records: paging with filters, export, and deletion that only
     * an administrator with role 1 may do.
     */
    @Test
    void recordsByAttributeArePagedExportedAndDeletedBySuperAdministrator() throws Exception {
        // Closing the DMS at the end of the try block ends its connection whether or not the
        // assertions pass.
        try (StandInSubServer dms = dmsWithCaptures()) {
            // a capture recognised (no file writes these rows)
            jdbcTemplate.update("INSERT INTO adm_face_recognition_record (code, channel_id, begin_time, person_id)"
                    + " SELECT code, channel_id, begin_time, 'p1' FROM adm_face_detection_record WHERE code = ?",
                    code + "n");
            // Epoch seconds: captures n, f and b (10, 20 and 30 seconds ago) fall inside the
            // one-hour window, while o (7200 seconds ago) falls outside it.
            long now = System.currentTimeMillis() / 1000;
            String begin = String.valueOf(now - 3600);
            String end = String.valueOf(now);

            // the men of the hour: not the woman, not the capture of two hours ago
            JSONObject page = post("/record/search-by-feature/page", admin, "10.6.0.1", body("channelIds",
                    Collections.singletonList(channel), "beginTime", begin, "endTime", end, "gender", 1, "page", 1,
                    "currentPageNo", 1, "pageSize", 10));
            // 1000 is the reply code that every successful call in this file expects.
            assertEquals(1000, page.getIntValue("code"), page.toJSONString());
            JSONArray rows = page.getJSONObject("data").getJSONArray("pageData");
            assertEquals("-2", page.getJSONObject("data").getString("totalCount"));
            // gender 1 drops b, and the window drops o; n (10 seconds ago) is listed before f (20
            // seconds ago).
            assertEquals(id("n") + "," + id("f"), ids(rows, "id"));
            assertEquals("http://127.0.0.1:9100/face/" + code + "n.jpg",
                    rows.getJSONObject(0).getString("faceImageUrl"));

            // every record of the query into the zip's Excel sheet
            JSONObject export = post("/record/search-by-feature/export", admin, "10.6.0.1", body("exportRange", "0",
                    "channelIds", Collections.singletonList(channel), "beginTime", begin, "endTime", end));
            assertEquals(1000, export.getIntValue("code"), export.toJSONString());
            // The download path of the zip is read from data.fileUrl.
            String fileUrl = export.getJSONObject("data").getString("fileUrl");
            assertTrue(fileUrl.endsWith(".zip"), fileUrl);
            try (ZipFile zip = new ZipFile(exported(fileUrl))) {
                // The zip holds exactly one entry, an Excel sheet.
                assertEquals(1, zip.size());
                assertTrue(zip.entries().nextElement().getName().endsWith(".xlsx"));
            }

            // an administrator without the super administrator role is refused
            List<String> all = jdbcTemplate.queryForList("SELECT id FROM adm_face_detection_record WHERE"
                    + " channel_id = ?", String.class, channel);
            // All four capture ids from the DMS are sent, so a partial delete by the operator
            // would show in the count below.
            JSONObject refused = post("/record/delete/batch", operator, "10.6.0.1", body("ids", all));
            assertEquals(1005, refused.getIntValue("code"), refused.toJSONString());
            assertEquals(4, count("SELECT COUNT(*) FROM adm_face_detection_record WHERE channel_id = ?", channel));

            // With role 1 the same request succeeds.
            JSONObject deleted = post("/record/delete/batch", admin, "10.6.0.1", body("ids", all));
            assertEquals(1000, deleted.getIntValue("code"), deleted.toJSONString());
            assertEquals(0, count("SELECT COUNT(*) FROM adm_face_detection_record WHERE channel_id = ?", channel));
            // The recognition row copied from capture n is gone as well, so the delete reaches
            // adm_face_recognition_record too.
            assertEquals(0, count("SELECT COUNT(*) FROM adm_face_recognition_record WHERE channel_id = ?", channel));
            NotifyDeviceTest.awaitOffline(dms, code);
        }
    }

    /** the id of the detection record of a capture */
    private String id(String suffix) {
        // queryForObject needs exactly one row: it throws if the capture was never stored, and
        // also if the code matches more than one row.
        return jdbcTemplate.queryForObject("SELECT id FROM adm_face_detection_record WHERE code = ?", String.class,
                code + suffix);
    }

    /** a face the DMS stand-in posts as captured on the channel, seconds ago, its feature vector the picture */
    private String capture(String suffix, long seconds, String picture, int sex) {
        // captureTime is now minus seconds; face and scene URLs are relative paths named after the
        // capture code, and the feature vector is the given picture.
        JSONObject params = body("code", code + suffix, "deviceCode", code, "channelSeq", 1, "objectType", 1, "mask",
                3, "sex", sex, "age", 30, "captureTime", System.currentTimeMillis() / 1000 - seconds, "faceImageUrl",
                "/face/" + code + suffix + ".jpg", "pictureUrl", "/scene/" + code + suffix + ".jpg", "featureInfo",
                body("version", "1.0", "vector", picture));
        // Wrapped as a dms.notifyFaceInfo call, the body that the DMS posts to
        // /DMS/notifyFaceInfo.
        return body("method", "dms.notifyFaceInfo", "params", params).toJSONString();
    }

    /** the DMS stand-in of this server, having posted the captures (men: pictures A and A2, 91% alike; a woman: B)
     * and the IVSS online */
    private StandInSubServer dmsWithCaptures() throws Exception {
        // Each --post, path and body triple is one capture: n (A, man, 10 s), f (A2, man, 20 s), b
        // (B, woman, 30 s) and o (A, man, 7200 s).
        StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE,
                "--post", "/DMS/notifyFaceInfo", capture("n", 10, A, 1), "--post", "/DMS/notifyFaceInfo",
                capture("f", 20, A2, 1), "--post", "/DMS/notifyFaceInfo", capture("b", 30, B, 2), "--post",
                "/DMS/notifyFaceInfo", capture("o", 7200, A, 1));
        // Waits until all four rows exist, failing once the limit of 20 given to waitFor runs out.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM adm_face_detection_record WHERE channel_id = ?",
                channel) == 4, 20), "captures not recorded");
        NotifyDeviceTest.reportStatus(dms, code, 1);
        return dms;
    }

    /**
     * Request of a search for the picture over the last hour, with threshold 60, on this test's
     * channel followed by the other channel ids.
     */
    private JSONObject search(String picture, String... others) {
        long now = System.currentTimeMillis() / 1000;
        return body("channelIds", Stream.concat(Stream.of(channel), Stream.of(others)).collect(Collectors.toList()),
                "similarity", "60", "beginTime", String.valueOf(now - 3600), "endTime", String.valueOf(now),
                "faceImageData", picture);
    }

    /** starts a search (of the channel and the others) and waits for the DMS's answer to end it */
    private String searched(String ip, String picture, String... others) throws Exception {
        // start returns at once with a session; the results arrive later.
        JSONObject started = post("/record/search-by-picture/start", admin, ip, search(picture, others));
        assertEquals(1000, started.getIntValue("code"), started.toJSONString());
        String session = started.getJSONObject("data").getString("session");
        // The session counts as ended once the monitor no longer lists it as running.
        assertTrue(waitFor(() -> !faceFeatureTaskMonitor.isRunning(session), 20), "no answer of the DMS");
        return session;
    }

    /**
     * Returns one page of a session's results; page and pageSize are sent as strings.
     */
    private JSONArray page(String session, String ip, String orderType, String direction, int page, int size)
            throws Exception {
        // Going by the platform test's data, orderType 2 with direction 1 lists by similarity from
        // high to low (100, 91, 82), and orderType 1 with direction 0 lists by capture time,
        // oldest first.
        JSONObject reply = post("/record/search-by-picture/" + session + "/page", admin, ip, body("orderType",
                orderType, "orderDirection", direction, "page", String.valueOf(page), "pageSize",
                String.valueOf(size)));
        assertEquals(1000, reply.getIntValue("code"), reply.toJSONString());
        return reply.getJSONObject("data").getJSONArray("pageData");
    }

    /**
     * Joins one field of each row with commas; an empty page gives "".
     */
    private static String ids(JSONArray rows, String field) {
        return rows.stream().map(row -> ((JSONObject) row).getString(field)).collect(Collectors.joining(","));
    }

    @Test
    void searchByPictureOnThePlatform() throws Exception {
        searchOnPlatform(true);
        // The third octet depends on System.nanoTime, so the client IP differs between runs.
        String ip = "10.6." + (System.nanoTime() % 200) + ".2";
        // a second IVSS of this server, on whose channel 1 the DMS saw anna too (A3)
        String other = ivss();
        try (StandInSubServer dms = dmsWithCaptures()) {
            // replace swaps every occurrence of code for the other device's code, so the capture
            // code, device and URLs all name that device; it is 15 seconds old.
            dms.post("/DMS/notifyFaceInfo", capture("n", 15, A3, 1).replace(code, other));
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM adm_face_detection_record WHERE code = ?",
                    other + "n") == 1, 20), "capture not recorded");
            // The search covers this channel and channel 1 of the other device.
            String session = searched(ip, A, other + "$1$0$1");
            // the captures of both devices' channels of the span like A at least 60%: by similarity, by time
            JSONArray rows = page(session, ip, "2", "1", 1, 10);
            // Result ids are numbered within the session: 1 is n (A itself), 2 is f, and 3 is the
            // other device's capture.
            assertEquals("1,2,3", ids(rows, "id"));
            assertEquals("100,91,82", ids(rows, "similarity"));
            assertEquals(other + "$1$0$1", rows.getJSONObject(2).getString("channelId"));
            assertEquals("2", rows.getJSONObject(0).getString("dataSource"));
            assertEquals("http://127.0.0.1:9100/scene/" + code + "n.jpg",
                    rows.getJSONObject(0).getString("pictureUrl"));
            // By time, oldest first: f (20 s ago), then the other capture (15 s), then n (10 s).
            assertEquals("2,3,1", ids(page(session, ip, "1", "0", 1, 10), "id"));
            // Page 2 of size 1 holds the second result by similarity; page 4 of size 1 lies beyond
            // the three results and is empty.
            assertEquals("2", ids(page(session, ip, "2", "1", 2, 1), "id"));
            assertEquals("", ids(page(session, ip, "2", "1", 4, 1), "id"));

            // The export uses the results kept for the ended session.
            JSONObject export = post("/record/search-by-picture/" + session + "/export", admin, ip,
                    body("exportRange", "0"));
            assertEquals(1000, export.getIntValue("code"), export.toJSONString());
            assertTrue(exported(export.getJSONObject("data").getString("fileUrl")).isFile());

            // deleting a result removes it from the session and its capture record, as only a super administrator may
            assertEquals(1005, post("/record/search-by-picture/" + session + "/delete/batch", operator, ip,
                    body("ids", Collections.singletonList("2"))).getIntValue("code"));
            // After the operator's refusal, capture f is still stored.
            assertEquals(1, count("SELECT COUNT(*) FROM adm_face_detection_record WHERE code = ?", code + "f"));
            // Result 2 is capture f; deleting it removes it from the session's results and from
            // adm_face_detection_record.
            JSONObject deleted = post("/record/search-by-picture/" + session + "/delete/batch", admin, ip,
                    body("ids", Collections.singletonList("2")));
            assertEquals(1000, deleted.getIntValue("code"), deleted.toJSONString());
            assertEquals("1,3", ids(page(session, ip, "2", "1", 1, 10), "id"));
            assertEquals(0, count("SELECT COUNT(*) FROM adm_face_detection_record WHERE code = ?", code + "f"));

            // the search ended, the client searches again: a picture like no capture finds nothing
            String none = searched(ip, "UVFRUVFRUVFRUVFRUVFRUVFRUVE=");
            assertEquals("", ids(page(none, ip, "2", "1", 1, 10), "id"));
            // An ended search leaves no Face::ClientIP key for its client.
            assertFalse(baseCache.hasKey("Face::ClientIP::" + ip));
            NotifyDeviceTest.awaitOffline(dms, code);
        }
    }

    @Test
    void aSearchTheDmsDoesNotAnswerRunsUntilStopped() throws Exception {
        searchOnPlatform(true);
        String ip = "10.6." + (System.nanoTime() % 200) + ".5";
        // Started with --no-results, so the DMS sends no results and the search keeps running.
        try (StandInSubServer dms = new StandInSubServer(communicationPort, "DMS", HotDataConsts.CURRENT_VIDEO_CODE,
                "--no-results")) {
            NotifyDeviceTest.reportStatus(dms, code, 1);
            JSONObject started = post("/record/search-by-picture/start", admin, ip, search(A));
            assertEquals(1000, started.getIntValue("code"), started.toJSONString());
            String session = started.getJSONObject("data").getString("session");
            // Waits up to 10 for the getFeatureAbstract call the server sends on
            // /generalJsonTransport, which is recorded with its body and the reply given.
            JSONObject received = dms.awaitReceived("/generalJsonTransport", "getFeatureAbstract", 10);
            assertNotNull(received, "DMS got no getFeatureAbstract");
            JSONObject params = JSON.parseObject(received.getString("body")).getJSONObject("params");
            // The request carries the session as picId and the device code as DevID.
            assertEquals(session, params.getString("picId"));
            assertEquals(code, params.getString("DevID"));
            // The nTaskId from the DMS's reply is stored against the device in
            // adm_face_feature_task.
            int nTaskId = JSON.parseObject(received.getString("reply")).getJSONObject("params").getIntValue("nTaskId");
            assertEquals(Integer.valueOf(nTaskId), jdbcTemplate.queryForObject(
                    "SELECT n_task_id FROM adm_face_feature_task WHERE device_code = ?", Integer.class, code));

            // while it runs: a second search from the client is refused, its results are not to be exported
            assertEquals(7103, post("/record/search-by-picture/start", admin, ip, search(A)).getIntValue("code"));
            // Exporting while the session runs gets 7105.
            JSONObject early = post("/record/search-by-picture/" + session + "/export", admin, ip,
                    body("exportRange", "0"));
            assertEquals(7105, early.getIntValue("code"), early.toJSONString());

            // Stopping is done by session and ends the search without any DMS answer.
            JSONObject stopped = post("/record/search-by-picture/stop", admin, ip, body("session", session));
            assertEquals(1000, stopped.getIntValue("code"), stopped.toJSONString());
            assertFalse(faceFeatureTaskMonitor.isRunning(session));
            // Stopping also frees the client's key, and export then works.
            assertFalse(baseCache.hasKey("Face::ClientIP::" + ip));
            JSONObject export = post("/record/search-by-picture/" + session + "/export", admin, ip,
                    body("exportRange", "0"));
            assertEquals(1000, export.getIntValue("code"), export.toJSONString());
            NotifyDeviceTest.awaitOffline(dms, code);
        }
    }

    @Test
    void onTheDevicesTheDmsOfTheDeviceFindsTheCapturesAndGivesThePictures() throws Exception {
        // The third octet again differs between runs.
        String ip = "10.6." + (System.nanoTime() % 200) + ".3";
        try (StandInSubServer dms = dmsWithCaptures()) {
            // off after the IVSS's captures: their feature vectors turn it on, once for good
            searchOnPlatform(false);
            // Devices' DMS mode, set after the captures were stored.
            String session = searched(ip, A);
            JSONArray rows = page(session, ip, "2", "1", 1, 10);
            // Only the two men of the window match, n at 100 and f at 91; b stays below the
            // threshold and o is outside the span.
            assertEquals("1,2", ids(rows, "id"));
            assertEquals("100,91", ids(rows, "similarity"));
            // dataSource is 1 here, where the platform search gave 2.
            assertEquals("1", rows.getJSONObject(0).getString("dataSource"));

            // A URL that is not one of the capture's pictures gets reply code 1008.
            JSONObject wrong = post("/record/device/picture/download", admin, ip, body("session", session,
                    "deviceCode", code, "urls", Collections.singletonList(body("id", "1", "type", "1", "url",
                    "/x.jpg"))));
            assertEquals(1008, wrong.getIntValue("code"), wrong.toJSONString());
            // Type 1 asks for the face picture and type 2 for the scene picture of result 1;
            // results come back in the same order, with the host added in front.
            JSONObject download = post("/record/device/picture/download", admin, ip, body("session", session,
                    "deviceCode", code, "urls", Arrays.asList(body("id", "1", "type", "1", "url", "/face/" + code
                    + "n.jpg"), body("id", "1", "type", "2", "url", "/scene/" + code + "n.jpg"))));
            assertEquals(1000, download.getIntValue("code"), download.toJSONString());
            JSONArray urls = download.getJSONObject("data").getJSONArray("results");
            assertEquals("http://127.0.0.1:9100/face/" + code + "n.jpg", urls.getJSONObject(0).getString("url"));
            assertEquals("http://127.0.0.1:9100/scene/" + code + "n.jpg", urls.getJSONObject(1).getString("url"));

            // the sheet of the export: the channel's name and the pictures' URLs
            JSONObject export = post("/record/search-by-picture/" + session + "/export", admin, ip,
                    body("exportRange", "0"));
            assertEquals(1000, export.getIntValue("code"), export.toJSONString());
            // The zip's first entry is opened as an Excel workbook.
            try (ZipFile zip = new ZipFile(exported(export.getJSONObject("data").getString("fileUrl")));
                    XSSFWorkbook book = new XSSFWorkbook(zip.getInputStream(zip.entries().nextElement()))) {
                // Row index 1 is the first row after row 0 of the first sheet, here result 1.
                Row row = book.getSheetAt(0).getRow(1);
                assertEquals("c1", row.getCell(1).getStringCellValue());
                // Columns 6 and 7 hold the face and scene URLs that download returned.
                assertEquals(urls.getJSONObject(0).getString("url"), row.getCell(6).getStringCellValue());
                assertEquals(urls.getJSONObject(1).getString("url"), row.getCell(7).getStringCellValue());
            }

            // Deleting result 2 in devices' DMS mode leaves result 1 in the session.
            JSONObject deleted = post("/record/search-by-picture/" + session + "/delete/batch", admin, ip,
                    body("ids", Collections.singletonList("2")));
            assertEquals(1000, deleted.getIntValue("code"), deleted.toJSONString());
            assertEquals("1", ids(page(session, ip, "2", "1", 1, 10), "id"));
            NotifyDeviceTest.awaitOffline(dms, code);
        }
        // After the DMS has closed, exporting an unknown session gets 7106.
        JSONObject gone = post("/record/search-by-picture/unknown/export", admin, ip, body("exportRange", "0"));
        assertEquals(7106, gone.getIntValue("code"), gone.toJSONString());
    }

    @Test
    void aUserWithoutRightsOnTheChannelCannotSearchAndFreesTheClient() throws Exception {
        // A user of type 0 with no role and no rights on the channel.
        jdbcTemplate.update("INSERT INTO adm_user (login_name, user_type) VALUES (?, 0)", code + "n");
        long id = jdbcTemplate.queryForObject("SELECT id FROM adm_user WHERE login_name = ?", Long.class, code + "n");
        String ip = "10.6.2.4";
        // The login name is passed as null; the times 0 to 1 are never searched, since the start
        // is refused with 1007.
        JSONObject refused = post("/record/search-by-picture/start", login(id, null), ip, body("channelIds",
                Collections.singletonList(channel), "similarity", "60", "beginTime", "0", "endTime", "1",
                "faceImageData", PICTURE));
        assertEquals(1007, refused.getIntValue("code"), refused.toJSONString());
        // The refused start leaves no key for its IP, so the client can still start a search.
        assertFalse(baseCache.hasKey("Face::ClientIP::" + ip));
    }
}
