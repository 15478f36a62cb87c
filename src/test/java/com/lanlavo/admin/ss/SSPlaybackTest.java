/*
 * Drives playback through the v1.0 REST interface against two stub sub-servers started once for
 * the class. One is registered as SS, and each of its output lines is parsed into ssEvents. The
 * other is registered as DMS, and the test writes to its input to set device status. The per-class
 * lifecycle lets the @BeforeAll and @AfterAll methods be instance methods and keeps both processes
 * and the event list across tests. Each test creates camera rows, a Redis token and, where needed,
 * a rights row, posts through post(), and checks the answer code, the returned URL, and the
 * request the SS stub reports as received.
 */
package com.lanlavo.admin.ss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.DeviceManagerServiceTest;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.commons.auth.TokenInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Playback through the storage server: the v1.0 REST interfaces, handed on to this program's inner interfaces
 * and on to the SS (stubs/subserver.py registered as SS of this server; another as its DMS reports the devices).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SSPlaybackTest extends LanlavoTestBase {

    /**
     * Every playback endpoint shares this prefix; post() appends the endpoint name.
     */
    private static final String BASE = "/brms/api/v1.0/SS/Playback/";

    @Resource
    private Environment environment;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DeviceManagerService deviceManagerService;

    /**
     * Kept so the SS stub can be destroyed after all tests.
     */
    private Process ss;

    /**
     * Its standard input carries the status lines that online() writes.
     */
    private Process dms;

    /**
     * Appended from the callback given to startSubServer, possibly on another thread, while
     * awaitEvent scans it; a copy-on-write list allows both.
     */
    private final List<JSONObject> ssEvents = new CopyOnWriteArrayList<JSONObject>();

    private String serverCode;

    @BeforeAll
    void startSS() throws Exception {
        // This server's code, given to both stubs so they register for this server, and used as
        // the video server of most cameras.
        serverCode = environment.getProperty("lanlavo.server.code");
        ss = startSubServer(line -> ssEvents.add(JSON.parseObject(line)), "--port",
                environment.getProperty("lanlavo.communication.port"), "--type", "SS", "--server-code", serverCode,
                "--ip-ports", "127.0.0.1:19313", "--heartbeat", "5", "--run-seconds", "120");
        // Waits up to 20 s for the stub's registered event, so no test runs before the SS is
        // known.
        assertNotNull(awaitEvent("registered", null));
        // The DMS stub's output is ignored; the test only writes to it.
        dms = startSubServer(line -> { }, "--port", environment.getProperty("lanlavo.communication.port"), "--type",
                "DMS", "--server-code", serverCode, "--heartbeat", "5");
    }

    @AfterAll
    void stopSS() throws Exception {
        ss.destroy();
        closeSubServer(dms);
        // its devices go offline with it: done before the next DMS of this server comes
        waitFor(() -> null == ServiceContainer.getInstance().getServiceByServerCode(ServiceType.DMS.getType(), serverCode),
                10);
    }

    @Test
    void byFileGoesThroughInnerInterfaceToTheSS() throws Exception {
        // User 7001 is not user 1, whom the other tests use for their token, so a right row for
        // the channel is inserted for it below.
        String token = token(7001L);
        String device = device(serverCode);
        // A channel id is the device code followed by $1$0$1, the same form every test uses.
        String channel = device + "$1$0$1";
        // Without this row the request is answered 1005, as byFileInputAndRightChecked shows for
        // user 7002.
        jdbcTemplate.update("INSERT INTO adm_user_function_right (user_id, function_type, node_code) VALUES (?, 2, ?)",
                7001L, channel);

        // ssId names the SS as 1@<server code>, and the times are sent as strings of seconds.
        JSONObject reply = post("StartPlaybackByFile", token, "{\"channelId\":\"" + channel + "\",\"recordSource\":\"3\","
                + "\"fileName\":\"rec-" + device + ".dav\",\"streamId\":\"5\",\"ssId\":\"1@" + serverCode + "\","
                + "\"startTime\":\"1796000000\",\"endTime\":\"1796003600\"}");

        assertEquals(1000, reply.getIntValue("code"), reply.toJSONString());
        String url = reply.getJSONObject("data").getString("url");
        // The URL has the SS stub's address, then /playback/ and the channel, then the begin, end
        // and file values unchanged.
        assertTrue(url.startsWith("rtsp://127.0.0.1:19313/playback/" + channel), url);
        assertTrue(url.contains("begin=1796000000&end=1796003600&file=rec-" + device + ".dav"), url);
        // The stub reports each request it got as a received event; this one is found by the file
        // name in its body.
        JSONObject received = awaitEvent("received", "rec-" + device);
        JSONObject request = JSON.parseObject(received.getString("body"));
        assertEquals("Playback.startByFile", request.getString("method"));
        // streamId, sent as the string 5, reaches the SS as the number StreamId; UserId is the
        // token's user and DeviceCode the channel's device.
        assertEquals(5, request.getJSONObject("params").getIntValue("StreamId"));
        assertEquals(device, request.getJSONObject("params").getJSONObject("CameraInfo").getString("DeviceCode"));
        assertEquals(7001L, request.getJSONObject("params").getLongValue("UserId"));
    }

    @Test
    void byFileInputAndRightChecked() throws Exception {
        String device = device(serverCode);
        String admin = token(1L);
        String body = "{\"channelId\":\"" + device + "$1$0$1\",\"recordSource\":\"3\",\"fileName\":\"a.dav\","
                + "\"streamId\":\"%s\",\"ssId\":\"1@" + serverCode + "\",\"startTime\":\"1\",\"endTime\":\"2\"}";
        // The same body with streamId x1 is expected to give 2006.
        assertEquals(2006, post("StartPlaybackByFile", admin, String.format(body, "x1")).getIntValue("code"));
        // A body with no channelId gives 2002.
        assertEquals(2002, post("StartPlaybackByFile", admin, "{\"recordSource\":\"3\"}").getIntValue("code"));
        // recordSource 1 with channel c gives 2004.
        assertEquals(2004, post("StartPlaybackByFile", admin, "{\"channelId\":\"c\",\"recordSource\":\"1\"}")
                .getIntValue("code"));
        // User 7002 has no rights row for the channel.
        assertEquals(1005, post("StartPlaybackByFile", token(7002L), String.format(body, "1")).getIntValue("code"));
        // The device code appears only in channelId, so replace changes just the channel, to a
        // device that does not exist.
        assertEquals(3001, post("StartPlaybackByFile", admin, String.format(body, "1").replace(device, device + "x"))
                .getIntValue("code"));
    }

    @Test
    void byTimeForOnlineDeviceAsksSSWithDaylightSavingTime() throws Exception {
        String device = DeviceManagerServiceTest.camera("2", serverCode);
        jdbcTemplate.update("UPDATE adm_dev_timezone SET enable_dst = 1, dst_type = 0, dst_begin_date = '03-01',"
                + " dst_begin_time = '02:00:00', dst_end_date = '10-01', dst_end_time = '03:00:00' WHERE device_code = ?",
                device);
        // Reloads the rows into the cache; without it the program would still see the device with
        // DST off.
        deviceManagerService.initDeviceCache();
        // The device must be online; byTimeNeedsOnlineDeviceAndItsSS shows an offline one gets
        // 3002.
        online(device, 1);
        // 2026-12-01 (outside the DST) to 2027-06-01 (inside)
        JSONObject reply = post("StartPlaybackByTime", token(1L), "{\"channelId\":\"" + device + "$1$0$1\","
                + "\"recordSource\":\"2\",\"streamType\":\"1\",\"recordType\":\"0\",\"streamId\":\"1\","
                + "\"startTime\":\"1796083200\",\"endTime\":\"1811808000\"}");

        assertEquals(1000, reply.getIntValue("code"), reply.toJSONString());
        // source carries recordSource, and begin and end are the times as sent.
        assertTrue(reply.getJSONObject("data").getString("url").contains("source=2&begin=1796083200&end=1811808000"));
        // Matched on the quoted DeviceCode so requests about other tests' devices are skipped.
        JSONObject request = JSON.parseObject(awaitEvent("received", "\"DeviceCode\":\"" + device).getString("body"));
        assertEquals("Playback.startByTime", request.getString("method"));
        // The begin time falls outside the DST window set above and the end time inside it, so
        // DevBeginDst is 0, DevEndDst is 1 and ByDst is true.
        assertEquals(0, request.getJSONObject("params").getIntValue("DevBeginDst"));
        assertEquals(1, request.getJSONObject("params").getIntValue("DevEndDst"));
        assertTrue(request.getJSONObject("params").getBooleanValue("ByDst"));
        // The device's +01:00 zone is sent as GMT+01:00.
        assertEquals("GMT+01:00", request.getJSONObject("params").getString("DevTimeZone"));
    }

    @Test
    void byTimeNeedsOnlineDeviceAndItsSS() throws Exception {
        String device = device(serverCode);
        // Status 0 sets the device offline.
        online(device, 0);
        String body = "{\"channelId\":\"%s$1$0$1\",\"recordSource\":\"2\",\"streamType\":\"1\",\"recordType\":\"0\","
                + "\"streamId\":\"1\",\"startTime\":\"1\",\"endTime\":\"2\"}";
        assertEquals(3002, post("StartPlaybackByTime", token(1L), String.format(body, device)).getIntValue("code"));
        // A camera whose video server has no SS registered gives 3003.
        String elsewhere = device("i13-no-such-server");
        assertEquals(3003, post("StartPlaybackByTime", token(1L), String.format(body, elsewhere)).getIntValue("code"));
    }

    @Test
    void byTimeGoesOnWhileAnSSIsOnline() throws Exception {
        // A null data value gives 2001.
        assertEquals(2001, post("StartPlaybackByTime", token(1L), null).getIntValue("code"));
    }

    @Test
    void stopPlayback() throws Exception {
        // StopPlayback answers 1000 even for c, which names no camera created here, and 2001 for
        // null data.
        assertEquals(1000, post("StopPlayback", token(1L), "{\"channelId\":\"c\"}").getIntValue("code"));
        assertEquals(2001, post("StopPlayback", token(1L), null).getIntValue("code"));
    }

    /**
     * Wraps data as {"data":...}, so a null data becomes {"data":null}. It asserts HTTP 200 on
     * every call, so failures show only in the JSON code.
     */
    private JSONObject post(String path, String token, String data) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + port + BASE + path)).header("Content-Type", "application/json")
                .header("X-Subject-Token", token)
                .POST(HttpRequest.BodyPublishers.ofString("{\"data\":" + data + "}")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return JSON.parseObject(response.body());
    }

    /**
     * Stores a TokenInfo under a unique token in the Redis token hash; the returned token is what
     * post() sends as X-Subject-Token.
     */
    private String token(long userId) {
        TokenInfo token = new TokenInfo();
        token.setToken("i13-" + System.nanoTime());
        token.setUserId(userId);
        redisTemplate.opsForHash().put(com.lanlavo.common.constants.CacheName.TOKEN.getName(), token.getToken(), token);
        return token.getToken();
    }

    /** a camera of the server stored as rows (time zone +01:00, no daylight saving time), cached by the program */
    private String device(String videoServerCode) {
        String code = DeviceManagerServiceTest.camera("2", videoServerCode);
        // The cache is rebuilt after each new camera so the program sees it.
        deviceManagerService.initDeviceCache();
        return code;
    }

    /** the device's DMS reports its status, online (1) or offline (0) */
    private void online(String device, int status) throws Exception {
        OutputStream out = dms.getOutputStream();
        // One newline-terminated line per command; flush sends it at once rather than when the
        // buffer fills.
        out.write(("post /DMS/internalDeviceStatus id=" + device + "&status=" + status + "\n")
                .getBytes(StandardCharsets.UTF_8));
        out.flush();
        // Waits (waitFor with 20) until the device cache reports the status; equals on the boxed
        // status is false for a null status rather than throwing.
        assertTrue(waitFor(() -> Integer.valueOf(status).equals(deviceCacheService.getDeviceStatus(device)), 20));
    }

    private JSONObject awaitEvent(String event, String text) throws InterruptedException {
        // 20 s deadline, rescanning all events every 100 ms; a null text matches any event of the
        // kind.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject each : ssEvents) {
                // The text may appear in the whole event or in its body; String.valueOf turns a
                // missing body into "null" instead of throwing.
                if (event.equals(each.getString("event")) && (null == text || each.toJSONString().contains(text)
                        || String.valueOf(each.getString("body")).contains(text))) {
                    return each;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }
}
