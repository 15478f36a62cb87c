/*
 * Posts requests as the SS sub-server and checks what they cause. A disk alarm writes or clears a
 * row in adm_omc_resource_fault and sends a diskAlarmEvent. A VK notice saves a row in
 * adm_media_vk and sends notifyMediaVK. An unknown method is answered with result false. Database
 * rows are read through JdbcTemplate and outgoing texts through the MqMessages extension, and both
 * are polled by the same await helper for up to 15 s. The last test checks that the REST
 * playback-by-time call answers code 3003 once the ServiceContainer holds no SS service.
 */
package com.lanlavo.admin.ss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.MqMessages;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The JSON messages of a storage server (stubs/subserver.py registered as SS): disk alarms and media VKs.
 */
class SSMessagesTest extends LanlavoTestBase {

    @Autowired
    private Environment environment;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Registered as a JUnit extension; message() scans the texts it lists.
     */
    @RegisterExtension
    final MqMessages messages = new MqMessages();

    @Test
    void diskAlarmRaisesServerFaultAndSendsEvent() throws Exception {
        // A unique path per run names the fault row, so the query below finds only this test's
        // alarm.
        String path = "/data/i13-" + System.nanoTime();
        // Ip is empty and Path is set, so the fault row is expected under the path as
        // resource_name and this server's code as resource_code.
        JSONObject reply = postAsSubServer("SS", "{\"id\":7,\"method\":\"disk.reportAlarmStatus\",\"params\":{\"Ip\":\"\","
                + "\"Path\":\"" + path + "\",\"Type\":4402,\"Status\":1,\"AlarmTime\":1796000000}}");
        // 200 is the HTTP status of the post; the sub-server's JSON answer is in body.
        assertEquals(200, reply.getIntValue("status"));
        JSONObject body = JSON.parseObject(reply.getString("body"));
        assertTrue(body.getBooleanValue("result"));
        assertEquals(7, body.getIntValue("id"));

        // Polled because the row may be written after the reply; findFirst().orElse(null) yields
        // null until the row exists, which keeps await polling.
        Map<String, Object> fault = await(() -> jdbcTemplate.queryForList(
                "SELECT * FROM adm_omc_resource_fault WHERE resource_name = ?", path).stream().findFirst().orElse(null));
        assertNotNull(fault);
        assertEquals(environment.getProperty("lanlavo.server.code"), fault.get("resource_code"));
        // Type 4402 and Status 1 as sent must give fault_type 4, status 1 and resource_sub_type
        // 255 in the row.
        assertEquals(4, ((Number) fault.get("fault_type")).intValue());
        assertEquals(1, ((Number) fault.get("status")).intValue());
        assertEquals(255, ((Number) fault.get("resource_sub_type")).intValue());

        JSONObject event = await(() -> message("diskAlarmEvent", path));
        assertNotNull(event);
        // In the event, type and status are read as strings.
        assertEquals("1", event.getJSONObject("info").getString("type"));
        assertEquals("1", event.getJSONObject("info").getString("status"));
    }

    @Test
    void mappedDiskAlarmClearedNamesPartitionAndIp() throws Exception {
        String target = "iqn.i13:lun" + System.nanoTime();
        String name = target.split(":")[1] + "(10.1.2.3)";
        // An open fault (status 1) is seeded under that name first, so the Status 2 alarm below
        // has a row to clear.
        jdbcTemplate.update("INSERT INTO adm_omc_resource_fault (resource_code, resource_name, fault_type, status)"
                + " VALUES (?, ?, 5, 1)", environment.getProperty("lanlavo.server.code"), name);
        // This alarm gives Target and Ip instead of Path, and no AlarmTime.
        postAsSubServer("SS", "{\"id\":8,\"method\":\"disk.reportAlarmStatus\",\"params\":{\"Ip\":\"10.1.2.3\","
                + "\"Target\":\"" + target + "\",\"Type\":4401,\"Status\":2}}");

        JSONObject event = await(() -> message("diskAlarmEvent", name));
        assertNotNull(event);
        // The event type is 2 here, against 1 for the path alarm of the first test, and the event
        // carries the IP as diskIp.
        assertEquals("2", event.getJSONObject("info").getString("type"));
        assertEquals("10.1.2.3", event.getJSONObject("info").getString("diskIp"));
        // After the clear, no row under the name may still have status 1.
        Integer open = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_omc_resource_fault WHERE resource_name = ?"
                + " AND status = 1", Integer.class, name);
        assertEquals(0, open.intValue());
    }

    @Test
    void vkInfoSavedAndSentToClients() throws Exception {
        String device = "i13vk" + System.nanoTime();
        // Vk is derived from the device code so the saved row can be checked against it, and VkId
        // is sent as the string 3.
        postAsSubServer("SS", "{\"id\":9,\"method\":\"media.notifyVKInfo\",\"params\":{\"DeviceCode\":\"" + device
                + "\",\"VkId\":\"3\",\"Vk\":\"k-" + device + "\",\"Time\":1796000000}}");

        Map<String, Object> row = await(() -> jdbcTemplate.queryForList(
                "SELECT * FROM adm_media_vk WHERE device_code = ?", device).stream().findFirst().orElse(null));
        assertNotNull(row);
        assertEquals("k-" + device, row.get("vk"));
        // A VK reported this way is expected to be stored with vk_source 1.
        assertEquals(1, ((Number) row.get("vk_source")).intValue());
        JSONObject event = await(() -> message("notifyMediaVK", device));
        assertNotNull(event);
        assertEquals("3", event.getJSONObject("info").getString("vkId"));
    }

    @Test
    void unknownMethodAnsweredWithResultFalse() throws Exception {
        JSONObject reply = postAsSubServer("SS", "{\"id\":10,\"method\":\"disk.unknown\",\"params\":{}}");
        assertFalse(JSON.parseObject(reply.getString("body")).getBooleanValue("result"));
    }

    @Test
    void playbackByTimeAnsweredSSNotReadyWhileNoSSIsOnline() throws Exception {
        // Waits until no SS service is registered in the ServiceContainer. Returning null rather
        // than FALSE keeps await polling, since await stops only on a non-null value.
        assertTrue(await(() -> ServiceContainer.getInstance().getService(ServiceType.SS.getType()).isEmpty()
                ? Boolean.TRUE : null));
        String token = "i13-" + System.nanoTime();
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setToken(token);
        tokenInfo.setUserId(1L);
        // The token is stored in the Redis token hash with user 1, and the X-Subject-Token header
        // below names it.
        redisTemplate.opsForHash().put(CacheName.TOKEN.getName(), token, tokenInfo);
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                "http://127.0.0.1:" + port + "/brms/api/v1.0/SS/Playback/StartPlaybackByTime"))
                .header("Content-Type", "application/json").header("X-Subject-Token", token)
                .POST(HttpRequest.BodyPublishers.ofString("{\"data\":null}")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(3003, JSON.parseObject(response.body()).getIntValue("code"));
    }

    /** a message of the method whose text holds the text, or null */
    private JSONObject message(String method, String text) {
        for (String message : messages.list()) {
            // A message may carry text before its JSON, so parsing starts at the first brace; a
            // message with no brace is skipped.
            int start = message.indexOf('{');
            // The method is matched with its quotes around it, while the text may be any substring
            // of the message.
            if (start >= 0 && message.contains(text) && message.contains("\"" + method + "\"")) {
                return JSON.parseObject(message.substring(start));
            }
        }
        return null;
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // The deadline is 15 s from now. The value is asked for once up front, so an existing
        // result returns with no sleep; after that it is asked for every 200 ms.
        long end = System.currentTimeMillis() + 15000;
        T result = value.get();
        while (null == result && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            result = value.get();
        }
        // Null if the value is still absent at the deadline.
        return result;
    }
}
