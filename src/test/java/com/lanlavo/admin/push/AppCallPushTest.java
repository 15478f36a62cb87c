/*
 * Checks offline-call pushes end to end: each test stores devices, users, subscriptions and phone
 * tokens in the database. It then posts an offlineCall JSON-RPC request as subserver SC and waits
 * on PushStandIns for the FCM messages and APNs notifications that result. Titles and bodies are
 * checked per locale, and the tests also check that users who are unsubscribed, or have no right
 * to the calling device, get nothing. Every id comes from the shared IDS counter and every token
 * ends with the call id, so messages from other tests are filtered out.
 */
package com.lanlavo.admin.push;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.vtalk.bean.VTalkAppDeviceToken;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Calls pushed to the phones: SC (stubs/subserver.py) posts an offlineCall, the app users of the number get it over
 * FCM (stubs/push_proxy.py) and APNs (pushy's mock server).
 */
class AppCallPushTest extends LanlavoTestBase {

    /**
     * Seeded per run from the clock, e.g. millis % 1e9 = 123456789 gives 12345678900, so the first
     * id is 12345678901; each incrementAndGet gives a test its own id for device codes, numbers
     * and users.
     */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 1000000000L * 100);

    @Autowired
    private Environment environment;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private VTalkAppDeviceTokenService tokenService;

    @BeforeEach
    void standIns() throws Exception {
        PushStandIns.start(environment);
    }

    /** An intercom device of the SIP id, stored and cached as the program does. */
    private void intercom(String code, String name, int type, String sipId) {
        // Category 9 is used for every intercom here; the callers pass type 2 for a room station
        // (vth) and 1 for a gate (vto).
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type) VALUES (?, ?, 9, ?)",
            code, name, type);
        // The SIP id goes into adm_dev_ext, and the device cache is then reloaded so that it holds
        // the new device.
        jdbcTemplate.update("INSERT INTO adm_dev_ext (device_code, sip_id) VALUES (?, ?)", code, sipId);
        deviceManagerService.initDeviceCache();
    }

    /** a phone's token saved as the app saves it */
    private void token(long userId, String token, int deviceType, int pushService, String locale) {
        // Reuses AppDeviceTokenTest's builder with mac "mac-" plus the user id, then overrides the
        // device type it fixes to 1.
        VTalkAppDeviceToken saved = AppDeviceTokenTest.token(userId, "mac-" + userId, token, pushService, locale);
        saved.setDeviceType(deviceType);
        tokenService.saveOrUpdateToken(saved);
    }

    /** The same call on a server whose default language is Chinese: the English subscribers still get English. */
    @Test
    void roomCallReachesTheSubscribedAppUsersByLanguage() throws Exception {
        // The call runs once under the server's default locale and once with Chinese as default;
        // finally restores the default so later tests are not affected, and each run uses a fresh
        // id so the runs do not see each other's messages.
        roomCall();
        Locale serverLocale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            roomCall();
        } finally {
            Locale.setDefault(serverLocale);
        }
    }

    private void roomCall() throws Exception {
        long id = IDS.incrementAndGet();
        // The room's SIP id "1#2#id" and the gate's "80" + id are the CallNumber and FromID sent
        // in the request below.
        String room = "1#2#" + id;
        String vto = "80" + id;
        intercom("vth" + id, "Room " + id, 2, room);
        intercom("vto" + id, "Gate " + id, 1, vto);
        // Three users per call, e.g. id 12345678901 gives 123456789011, 123456789012 and
        // 123456789013.
        long chinese = id * 10 + 1;
        long english = id * 10 + 2;
        long unsubscribed = id * 10 + 3;
        // All three users are bound to the room station, but only the first two are subscribed
        // (status 1).
        jdbcTemplate.update("INSERT INTO adm_vdp_user_device (user_id, vth_code) VALUES (?, ?), (?, ?), (?, ?)",
            chinese, "vth" + id, english, "vth" + id, unsubscribed, "vth" + id);
        jdbcTemplate.update("INSERT INTO adm_user_ext (user_id, subscribe_status) VALUES (?, 1), (?, 1), (?, 0)",
            chinese, english, unsubscribed);
        String callId = "call-" + UUID.randomUUID();
        String apnsZh = PushProcessorTest.apnsToken();
        String apnsEn = PushProcessorTest.apnsToken();
        // The APNs mock accepts only tokens registered for the topic, so both tokens are added
        // under the configured VDP topic; the set is synchronized because it is shared with the
        // mock's threads.
        PushStandIns.APNS_TOKENS.computeIfAbsent(environment.getProperty("app.apns.vdp.topic"),
            t -> Collections.synchronizedSet(new HashSet<>())).addAll(List.of(apnsZh, apnsEn));
        // Device type 1 with push service 2 are the tokens expected among the FCM messages; device
        // type 0 with service 1 are the ones expected at APNs.
        token(chinese, "zh-" + callId, 1, 2, "zh_CN");
        token(chinese, apnsZh, 0, 1, "zh_CN");
        token(english, "en-" + callId, 1, 2, "en_US");
        token(english, apnsEn, 0, 1, "en_US");
        token(unsubscribed, "off-" + callId, 1, 2, "en_US");

        JSONObject reply = postAsSubServer("SC", "{\"id\":21,\"method\":\"offlineCall\",\"params\":{\"CallID\":\"" + callId
            + "\",\"CallNumber\":\"" + room + "\",\"CallStatus\":\"0\",\"FromID\":\"" + vto + "\"}}");
        assertTrue(JSON.parseObject(reply.getString("body")).getBooleanValue("result"));

        List<JSONObject> fcm = PushStandIns.await(PushStandIns::fcmMessages,
            m -> m.getJSONObject("message").getString("token").endsWith(callId), 2);
        Map<String, JSONObject> byToken = fcm.stream().map(m -> m.getJSONObject("message"))
            .collect(Collectors.toMap(m -> m.getString("token").substring(0, 3), m -> m));
        assertEquals(new HashSet<>(List.of("zh-", "en-")), byToken.keySet());
        JSONObject zh = byToken.get("zh-").getJSONObject("android");
        assertEquals("呼叫", zh.getJSONObject("notification").getString("title"));
        assertEquals("Gate " + id + "正在呼叫您", zh.getJSONObject("data").getString("body"));
        JSONObject en = byToken.get("en-").getJSONObject("android");
        assertEquals("Call", en.getJSONObject("notification").getString("title"));
        assertEquals("Call", en.getJSONObject("data").getString("title"));
        assertEquals("Gate " + id + " is calling you", en.getJSONObject("data").getString("body"));
        assertEquals(callId, zh.getJSONObject("data").getString("callId"));

        List<JSONObject> apple = PushStandIns.await(() -> PushStandIns.APNS_ACCEPTED,
            n -> apnsZh.equals(n.getString("token")) || apnsEn.equals(n.getString("token")), 2);
        // On failure the message lists the notifications the mock rejected.
        assertEquals(2, apple.size(), "rejected: " + PushStandIns.APNS_REJECTED);
        Map<String, String> bodies = apple.stream().collect(Collectors.toMap(n -> n.getString("token"),
            n -> n.getJSONObject("payload").getJSONObject("aps").getJSONObject("alert").getString("body")));
        assertEquals("Gate " + id + "正在呼叫您", bodies.get(apnsZh));
        assertEquals("Gate " + id + " is calling you", bodies.get(apnsEn));

        // After a one-second grace period, late messages to the unsubscribed user's token would
        // show up in the check below.
        Thread.sleep(1000);
        assertTrue(PushStandIns.fcmMessages().stream()
            .noneMatch(m -> m.getJSONObject("message").getString("token").equals("off-" + callId)));
    }

    @Test
    void callEndReachesTheUserOfHisOwnNumber() throws Exception {
        // The callee is a plain user reached by his own call number "9" + id, subscribed to
        // message type 2, with a phone registered in adm_agile_device.
        long id = IDS.incrementAndGet();
        jdbcTemplate.update("INSERT INTO adm_user (id, call_number) VALUES (?, ?)", id, "9" + id);
        jdbcTemplate.update("INSERT INTO adm_agile_subscribe_message (user_id, msg_type, status) VALUES (?, 2, 1)", id);
        String callId = "end-" + UUID.randomUUID();
        jdbcTemplate.update("INSERT INTO adm_agile_device (user_id, device_token, device_type, push_service, locale)"
            + " VALUES (?, ?, 1, 2, 'en')", id, "agile-" + callId);

        // CallStatus 1 ends the call, so the expected push is "Call ended", with operateType 14,
        // naming the caller "70" + id.
        postAsSubServer("SC", "{\"id\":22,\"method\":\"offlineCall\",\"params\":{\"CallID\":\"" + callId + "\",\"CallNumber\":\"9"
            + id + "\",\"CallStatus\":\"1\",\"FromID\":\"70" + id + "\"}}");

        List<JSONObject> got = PushStandIns.await(PushStandIns::fcmMessages,
            m -> m.getJSONObject("message").getString("token").equals("agile-" + callId), 1);
        assertEquals(1, got.size());
        JSONObject android = got.get(0).getJSONObject("message").getJSONObject("android");
        assertEquals("Call ended", android.getJSONObject("notification").getString("title"));
        assertEquals("The call from 70" + id + " has ended", android.getJSONObject("data").getString("body"));
        assertEquals("14", android.getJSONObject("data").getString("operateType"));
    }

    /**
     * Three calls that must reach nobody are sent first. The first goes to a user whose
     * subscription is off, the second to a subscribed user from a gate he is not bound to, and the
     * third to a room number with no station. Then binding the gate to the subscribed user makes
     * the same call get through.
     */
    @Test
    void nothingSentToAnUnsubscribedUserOrFromADeviceTheUserMayNotUse() throws Exception {
        long id = IDS.incrementAndGet();
        long other = IDS.incrementAndGet();
        String vto = "81" + id;
        intercom("vtx" + id, "Gate " + id, 1, vto);
        jdbcTemplate.update("INSERT INTO adm_user (id, call_number) VALUES (?, ?), (?, ?)", id, "9" + id, other, "9" + other);
        jdbcTemplate.update("INSERT INTO adm_agile_subscribe_message (user_id, msg_type, status) VALUES (?, 2, 0), (?, 2, 1)",
            id, other);
        String callId = "none-" + UUID.randomUUID();
        jdbcTemplate.update("INSERT INTO adm_agile_device (user_id, device_token, device_type, push_service, locale)"
            + " VALUES (?, ?, 1, 2, 'en'), (?, ?, 1, 2, 'en')", id, "a-" + callId, other, "b-" + callId);

        postAsSubServer("SC", "{\"id\":23,\"method\":\"offlineCall\",\"params\":{\"CallID\":\"" + callId + "\",\"CallNumber\":\"9"
            + id + "\",\"CallStatus\":\"0\",\"FromID\":\"70" + id + "\"}}");
        postAsSubServer("SC", "{\"id\":24,\"method\":\"offlineCall\",\"params\":{\"CallID\":\"" + callId + "\",\"CallNumber\":\"9"
            + other + "\",\"CallStatus\":\"0\",\"FromID\":\"" + vto + "\"}}");
        postAsSubServer("SC", "{\"id\":25,\"method\":\"offlineCall\",\"params\":{\"CallID\":\"" + callId
            + "\",\"CallNumber\":\"5#5#" + id + "\",\"CallStatus\":\"0\",\"FromID\":\"" + vto + "\"}}");

        // The three seconds give any wrongly sent message time to arrive before the absence check.
        Thread.sleep(3000);
        assertTrue(PushStandIns.fcmMessages().stream()
            .noneMatch(m -> m.getJSONObject("message").getString("token").endsWith(callId)));

        // Binding the gate to the other user in adm_user_device is the only change before the call
        // is repeated, so it alone lets the push through.
        jdbcTemplate.update("INSERT INTO adm_user_device (user_id, device_code) VALUES (?, ?)", other, "vtx" + id);
        postAsSubServer("SC", "{\"id\":26,\"method\":\"offlineCall\",\"params\":{\"CallID\":\"" + callId + "\",\"CallNumber\":\"9"
            + other + "\",\"CallStatus\":\"0\",\"FromID\":\"" + vto + "\"}}");
        assertEquals(1, PushStandIns.await(PushStandIns::fcmMessages,
            m -> m.getJSONObject("message").getString("token").equals("b-" + callId), 1).size());
    }
}
