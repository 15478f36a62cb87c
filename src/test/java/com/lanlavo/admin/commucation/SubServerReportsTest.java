/*
 * Covers what the communication server does with reports posted by python sub-server processes
 * that register as DMS, PES or PTS. Device status goes to adm_dev, the device cache, channel rows
 * and the follow-up queues. Visible areas and environment reports go to Redis, Wi-Fi state goes to
 * the cache manager, and traffic alarms are stored only when an alarm plan covers them. Handling
 * can lag behind the post, so most checks poll with await for up to 15 s. A further test runs an
 * auto-registering device against a registered ARS process.
 */
package com.lanlavo.admin.commucation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.task.ChannelsFetchTask;
import com.lanlavo.admin.biz.filetask.handler.DAMSTaskHandler;
import com.lanlavo.admin.biz.omc.handler.UpdateSoftWareVersionHandler;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.VisibleAreaRedisCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.commucation.server.request.dms.DeviceWifiState;
import com.lanlavo.admin.message.eventnotify.info.device.ChnVisibleAreaMsgInfo;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.obms.message.EnvReportMessageListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the DMS, PES and PTS sub-servers report through the communication server (driven by
 * stubs/subserver.py), and device auto-registration (driven by stubs/device_autoreg.py).
 */
class SubServerReportsTest extends LanlavoTestBase {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private Environment environment;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private VisibleAreaRedisCache visibleAreaRedisCache;

    @Resource
    private UpdateSoftWareVersionHandler updateSoftWareVersionHandler;

    @Resource
    private RedisUtil redisUtil;

    private static String unique(String prefix) {
        // The remainder keeps at most nine digits after the prefix.
        return prefix + System.nanoTime() % 1000000000L;
    }

    /** Runs a stand-in from stubs/ to its end and gives its JSON lines. */
    private List<JSONObject> run(String script, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/" + script));
        command.addAll(Arrays.asList(args));
        // The script path is relative to user.dir. Stderr is merged, so its lines are dropped by
        // the "{" filter below.
        Process process = new ProcessBuilder(command).directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true).start();
        // Fails the test if the process is still running after 60 s; its output is read only after
        // it has ended.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "stand-in did not end");
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        List<JSONObject> lines = new ArrayList<>();
        for (String line : output.split("\n")) {
            // Only lines that begin with "{" are parsed as JSON events.
            if (line.startsWith("{")) {
                lines.add(JSON.parseObject(line));
            }
        }
        return lines;
    }

    /** A sub-server of the type that registers, posts each path/body pair and goes. */
    private List<JSONObject> post(String type, String... pathsAndBodies) throws Exception {
        // The port and server code come from the application's own properties. --heartbeat 0 and
        // --run-seconds 0.5 make the sub-server post and then leave shortly after.
        List<String> args = new ArrayList<>(Arrays.asList("--port", environment.getProperty("lanlavo.communication.port"),
                "--type", type, "--server-code", environment.getProperty("lanlavo.server.code"), "--heartbeat", "0",
                "--run-seconds", "0.5"));
        // The varargs are read as path/body pairs. An odd count reads past the end of the array.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            args.addAll(Arrays.asList("--post", pathsAndBodies[i], pathsAndBodies[i + 1]));
        }
        List<JSONObject> lines = run("subserver.py", args.toArray(new String[0]));
        // Every run must begin by registering, or nothing it posted counts.
        assertEquals("registered", lines.get(0).getString("event"));
        return lines;
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls every 200 ms until the value is neither null nor Boolean.FALSE, or until 15 s have
        // passed. It returns the last value either way, so callers still assert on it.
        long end = System.currentTimeMillis() + 15000;
        T result = value.get();
        while ((null == result || Boolean.FALSE.equals(result)) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            result = value.get();
        }
        return result;
    }

    /**
     * A device with channel 1 in adm_dev (of its own server, so the stand-in going offline leaves it alone), cached as
     * the program does; its code.
     */
    private String device(int category, String type) {
        String code = unique("i4d");
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type, server_code, status)"
                + " VALUES (?, ?, ?, ?, ?, 0)", code, "device " + code, category, Integer.valueOf(type), unique("srv"));
        // One encoder unit holding channel 1, so channel ids for this device end in "$1$0$1".
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_unit (device_code, unit_seq, unit_type, channel_count) VALUES (?, 0, 1, 1)", code);
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name, status)"
                + " VALUES (?, 1, 0, 1, 'channel 1', 0)", code);
        // Loads the new rows into the cache the handlers read from.
        deviceManagerService.initDeviceCache();
        return code;
    }

    private Map<String, Object> deviceRow(String code) {
        return jdbcTemplate.queryForMap("SELECT status, offline_reason, status_update_time FROM adm_dev WHERE device_code = ?", code);
    }

    @Test
    void dmsDeviceOnlineUpdatesDatabaseCacheChannelsAndStartsFollowUpTasks() throws Exception {
        String device = device(1, "2");

        post("DMS", "/DMS/internalDeviceStatus", "id=" + device + "&status=1&devLoginErrorCode=");

        // status_update_time being set is the sign that the report was handled; the other columns
        // are read only after that.
        assertNotNull(await(() -> deviceRow(device).get("status_update_time")));
        assertEquals(1, ((Number) deviceRow(device).get("status")).intValue());
        // An empty login error code is stored as "0".
        assertEquals("0", deviceRow(device).get("offline_reason"));
        DeviceChannelStatus status = deviceCacheService.getDeviceChannelStatus(device);
        assertEquals(1, status.getOnlineStatus());
        assertTrue(await(() -> 1 == jdbcTemplate.queryForObject(
                "SELECT status FROM adm_dev_encoder_chn WHERE device_code = ?", Integer.class, device)));
        // An online report queues the device for channel fetching and for the software version
        // update.
        assertTrue(ChannelsFetchTask.PENDING.contains(device));
        assertTrue(updateSoftWareVersionHandler.pending.contains(device));
    }

    @Test
    void pesDeviceOfflineKeepsReportedReasonAndNormalisesOthers() throws Exception {
        String reported = device(1, "2");
        String unreported = device(1, "2");

        // The numeric code 7 is kept as the offline reason, while the non-numeric "lost" becomes
        // "-1".
        post("PES", "/PES/internalDeviceStatus", "id=" + reported + "&status=0&devLoginErrorCode=7",
                "/PES/internalDeviceStatus", "id=" + unreported + "&status=0&devLoginErrorCode=lost");

        assertNotNull(await(() -> deviceRow(unreported).get("status_update_time")));
        assertNotNull(await(() -> deviceRow(reported).get("status_update_time")));
        assertEquals("7", deviceRow(reported).get("offline_reason"));
        assertEquals("-1", deviceRow(unreported).get("offline_reason"));
        assertEquals(0, ((Number) deviceRow(reported).get("status")).intValue());
        assertEquals(0, deviceCacheService.getDeviceChannelStatus(unreported).getOnlineStatus());
        // Going offline does not queue a channel fetch.
        assertFalse(ChannelsFetchTask.PENDING.contains(reported));
    }

    @Test
    void ptsChannelStatusOfItcDeviceUpdatesTheChannel() throws Exception {
        String itc = device(6, "1");
        // Category 6 and type "1"; the channel id matches the seeded row (unit type 1, unit 0,
        // channel 1).
        String channelId = itc + "$1$0$1";

        post("PTS", "/PTS/internalDeviceStatus", "id=" + channelId + "&status=1");

        assertTrue(await(() -> 1 == jdbcTemplate.queryForObject(
                "SELECT status FROM adm_dev_encoder_chn WHERE device_code = ?", Integer.class, itc)));
        // For this report the cache status is keyed by the channel id, not the device code.
        assertEquals(1, deviceCacheService.getDeviceChannelStatus(channelId).getOnlineStatus());
    }

    @Test
    void dmsVisibleAreaIsKeptPerChannelInRedis() throws Exception {
        String deviceCode = unique("i4v");
        String report = "<Option type=\"ChnViewInfoReport\"><DevId>" + deviceCode + "</DevId><ChannelNO>3</ChannelNO>"
                + "<Distance>%s</Distance><Azimuth>45</Azimuth><Angle>60</Angle><Inclination>10</Inclination></Option>";

        // Two reports for the same channel; ChannelNO 3 maps to the Redis key ending in "$1$0$3".
        post("DMS", "/DMS/cuOption", String.format(report, "100"), "/DMS/cuOption", String.format(report, "120"));

        // The wait ends only when the distance is "120", which shows the later report replaced the
        // earlier one.
        ChnVisibleAreaMsgInfo area = await(() -> {
            ChnVisibleAreaMsgInfo info = visibleAreaRedisCache.get(deviceCode + "$1$0$3");
            return null != info && "120".equals(info.getDistance()) ? info : null;
        });
        assertNotNull(area);
        assertEquals("45", area.getAzimuth());
        assertEquals("10", area.getInclination());
    }

    @Test
    void dmsWifiStateIsCachedAndSwitchesFilePatchTasks() throws Exception {
        String deviceCode = unique("i4w");
        String report = "<CarWIFIState><DeviceCode>" + deviceCode + "</DeviceCode><WifiState>%s</WifiState></CarWIFIState>";

        // OFF then ON, so the cache holds the last state. No await is used here, because the
        // checks run after the sub-server has already ended.
        post("DMS", "/DMS/CarWIFIState", String.format(report, "OFF"), "/DMS/CarWIFIState", String.format(report, "ON"));
        DeviceWifiState state = (DeviceWifiState) CacheManager.getInstance().getCache(CacheName.DEVICE_WIFI_STATE.getName()).get(deviceCode);
        assertEquals("ON", state.getWifiState());
        assertTrue(DAMSTaskHandler.PENDING.contains(deviceCode));

        post("DMS", "/DMS/CarWIFIState", String.format(report, "OFF"));
        // A later OFF takes the device back out of the pending file tasks.
        assertFalse(DAMSTaskHandler.PENDING.contains(deviceCode));
    }

    private void alarmPlan(String channelId, int alarmType) {
        jdbcTemplate.update("INSERT INTO adm_alarm_plan (status) VALUES (1)");
        // The newest plan id is taken as the one just inserted.
        Long planId = jdbcTemplate.queryForObject("SELECT MAX(id) FROM adm_alarm_plan", Long.class);
        jdbcTemplate.update("INSERT INTO adm_alarm_source (plan_id, node_code, alarm_type) VALUES (?, ?, ?)", planId,
                channelId, alarmType);
    }

    @Test
    void ptsTrafficAlarmsWithAPlanAreStoredAndOthersFilteredOut() throws Exception {
        String device = unique("i4p");
        // Only channel 2 gets plans, one for each alarm type. The post on channel 5 therefore has
        // no plan and is filtered out.
        alarmPlan(device + "$1$0$2", 601);
        alarmPlan(device + "$1$0$2", 703);

        post("PTS", "/PTS/cuDpAlarm", "id=" + device + "&channelno=2&type=21&_alarmUtcTime=1796000000&_szCarNum=A123"
                        + "&_nCarSpeed=88&_nCarType=1&carColor=red&wayNo=1&img0Path=/p/1.jpg",
                "/PTS/cuDpAlarm", "id=" + device + "&channelno=5&type=21&_alarmUtcTime=1796000000&_szCarNum=A124",
                "/PTS/cuWantedAlarm", "id=" + device + "&channelno=2&optType=3&status=1&_alarmUtcTime=1796000001"
                        + "&carNum=B456&carNumColor=blue&carType=2&carColor=white&img0Path=/p/2.jpg",
                "/PTS/cuWantedAlarm", "id=" + device + "&channelno=2&optType=3&status=2&_alarmUtcTime=1796000002&carNum=B457");

        List<Map<String, Object>> dp = jdbcTemplate.queryForList(
                "SELECT car_num, car_speed, rec_type, dev_chnid FROM adm_alarm_dprecord WHERE dev_chnid LIKE ?", device + "%");
        // Only the channel 2 record is stored, with its plate and a rec_type of "1".
        assertEquals(1, dp.size());
        assertEquals("A123", dp.get(0).get("car_num"));
        assertEquals("1", dp.get(0).get("rec_type"));
        List<Map<String, Object>> wanted = jdbcTemplate.queryForList(
                "SELECT car_num, car_numcolor, survey_type FROM adm_alarm_picrecord_wanted WHERE dev_chnid = ?", device + "$1$0$2");
        // Of the two wanted reports, only the one with status 1 is stored, and its optType appears
        // as survey_type "3".
        assertEquals(1, wanted.size());
        assertEquals("B456", wanted.get(0).get("car_num"));
        assertEquals("3", wanted.get(0).get("survey_type"));
    }

    @Test
    void pesEnvironmentReportReachesObms() throws Exception {
        String envDevice = unique("i4e");
        String other = unique("i4e");

        // Only the devtype 2 report lands in the Redis hash, keyed by device code; the devtype 1
        // report is absent.
        post("PES", "/PES/cuEnvReport", "id=" + envDevice + "&devtype=2&subType=1&dataType=3&length=4&message=23.5",
                "/PES/cuEnvReport", "id=" + other + "&devtype=1&message=9");

        Object report = redisUtil.hGet(EnvReportMessageListener.ENV_REPORT_KEY, envDevice);
        assertNotNull(report);
        JSONObject info = JSON.parseObject(String.valueOf(report));
        assertEquals("23.5", info.getString("message"));
        assertEquals("3", info.getString("dataType"));
        assertNull(redisUtil.hGet(EnvReportMessageListener.ENV_REPORT_KEY, other));
    }

    @Test
    void autoRegisteringDeviceIsSentToTheArsOfItsServer() throws Exception {
        int arsPort;
        // Binding to port 0 picks a free port; the socket is closed at once so the ARS process can
        // announce that port.
        try (ServerSocket free = new ServerSocket(0)) {
            arsPort = free.getLocalPort();
        }
        String arsId = unique("ARS-");
        // A row with this server's code and the ARS id the device will send.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_category, device_type, server_code, ars_id)"
                + " VALUES (?, 1, 2, ?, ?)", unique("i4a"), environment.getProperty("lanlavo.server.code"), arsId);
        // Started directly rather than through run(), because it has to stay registered (8 s)
        // while the device connects.
        Process ars = new ProcessBuilder("python3", "stubs/subserver.py", "--port",
                environment.getProperty("lanlavo.communication.port"), "--type", "ARS", "--server-code",
                environment.getProperty("lanlavo.server.code"), "--ip-ports", "127.0.0.1:" + arsPort, "--heartbeat", "0",
                "--run-seconds", "8").directory(new File(System.getProperty("user.dir"))).start();
        try {
            // Blocks until the first line, which must report the registration.
            String registered = new BufferedReader(new InputStreamReader(ars.getInputStream(), StandardCharsets.UTF_8)).readLine();
            assertTrue(registered.contains("registered"), registered);

            List<JSONObject> reply = run("device_autoreg.py", "--port",
                    environment.getProperty(com.lanlavo.admin.commucation.server.processor.AutoRegDevProcessor.AUTO_REG_PORT),
                    "--ars-id", arsId, "--timeout", "5");

            // The device gets a redirect with header "a4" carrying the address and port the ARS
            // registered.
            assertEquals("redirect", reply.get(0).getString("event"));
            assertEquals("a4", reply.get(0).getString("header"));
            JSONObject fields = reply.get(0).getJSONObject("fields");
            assertEquals("127.0.0.1", fields.getString("IPAddress"));
            assertEquals(String.valueOf(arsPort), fields.getString("Port"));

            // a device whose ARS id no device row has is sent to the ARS of this (the centre) server
            List<JSONObject> unknown = run("device_autoreg.py", "--port",
                    environment.getProperty(com.lanlavo.admin.commucation.server.processor.AutoRegDevProcessor.AUTO_REG_PORT),
                    "--ars-id", unique("NOARS-"), "--timeout", "5");
            assertEquals(String.valueOf(arsPort), unknown.get(0).getJSONObject("fields").getString("Port"));

            // a connection that opens with an unknown header is closed at once, not left open
            try (Socket device = new Socket("127.0.0.1", Integer.parseInt(environment.getProperty(
                    com.lanlavo.admin.commucation.server.processor.AutoRegDevProcessor.AUTO_REG_PORT)))) {
                device.setSoTimeout(5000);
                // 32 zero bytes. A read of -1 means the server closed the connection; the 5 s
                // timeout makes a connection left open fail instead of hanging.
                device.getOutputStream().write(new byte[32]);
                assertEquals(-1, device.getInputStream().read());
            }
        } finally {
            // Ends the ARS process even if an assertion failed.
            ars.destroy();
        }
    }
}
