/*
 * Tests the passage-rule HTTP API for first-card, multi-card, anti-passback and normally-open
 * rules. doors() creates a Redis login token, a four-channel door device, a role holding its
 * channels, a point per channel and two persons. The rule tests then start an ACDG sub-server
 * process whose output lines, parsed as JSON events, fill a queue, and keep the device reported
 * online. After each create, edit or delete, a test waits on the queue for the expected device
 * request, then polls the task tables until the rule's tasks finish. Because received() discards
 * events that do not match, expected requests must be awaited in the order they arrive.
 */
package com.lanlavo.obms.passagerule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.obms.authority.AuthorityTaskJobTest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The advanced rules over HTTP: first-card, multi-card, anti-passback and normally-open rules made on the door
 * points of a device whose ACDG is the stand-in send their settings per channel, write their rows, finish their task
 * and read back with their details; an edited first-card rule adds and removes doors; a normally-open door taken twice
 * is not sent again; global anti-passback rules of both intensities on one device, deleted together, send it one
 * setting; a first-card rule needs persons.
 */
class AdvancedPassageRuleHttpTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Value("${lanlavo.server.code}")
    private String serverCode;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private RedisUtil redisUtil;

    /**
     * Set by doors() and sent by call() as X-Subject-Token, so doors() must run before any
     * request.
     */
    private String token;

    private String device;

    /**
     * Point ids as strings, where index i belongs to channel i + 1.
     */
    private String[] points;

    private String person;

    private String other;

    /**
     * a door device of four channels (readers 11 entry, 12 exit) whose ACDG is the stand-in, stored as rows and cached by
     * the program's cache build, a point on each, the user's role on them, two persons added through the person service
     */
    private void doors() {
        // A per-run user id keeps the role name r17b-<userId> unique, since later inserts find the
        // role by that name.
        long userId = 1710000000L + System.nanoTime() % 100000000L;
        TokenInfo info = new TokenInfo();
        info.setToken("i17b-" + UUID.randomUUID());
        info.setUserId(userId);
        info.setUserName("system");
        // call() sends this token, so the request is made as this user.
        redisUtil.hSet(CacheName.TOKEN.getName(), info.getToken(), info);
        token = info.getToken();
        long stamp = System.nanoTime() % 100000000L;
        device = String.valueOf(800000000L + stamp);
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, capability, server_code, status)"
            + " VALUES (?, 'door', 8, '101', ?, 0)", device, serverCode);
        // Refreshes the device cache after the device row has been inserted.
        deviceManagerService.initDeviceCache();
        jdbcTemplate.update("INSERT INTO adm_role (role_name) VALUES (?)", "r17b-" + userId);
        jdbcTemplate.update("INSERT INTO adm_user_role (user_id, role_id) SELECT ?, id FROM adm_role WHERE role_name = ?", userId, "r17b-" + userId);
        points = new String[4];
        for (int i = 0; i < 4; i++) {
            // Channels are numbered 1 to 4 under unit type 7, unit 0, and each has readers 11 and
            // 12, which the anti-passback routes below use.
            jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, reader_id) VALUES (?, 7, 0, ?, '11,12')", device, i + 1);
            jdbcTemplate.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) SELECT id, ?, 7, 0, ? FROM adm_role WHERE role_name = ?",
                device, i + 1, "r17b-" + userId);
            jdbcTemplate.update("INSERT INTO obms_point (area_code, type, name, point_name, direction) VALUES ('001', 1, ?, ?, '1')", "adv" + stamp + i, "adv" + stamp + i);
            // The id is read back by the point's unique name.
            points[i] = jdbcTemplate.queryForObject("SELECT CAST(id AS CHAR) FROM obms_point WHERE name = ?", String.class, "adv" + stamp + i);
            // Links the point to the channel id device$7$0$n; for device 812345678, channel 2
            // gives 812345678$7$0$2.
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", points[i], device + "$7$0$" + (i + 1));
        }
        person = "adv-p-" + stamp;
        other = "adv-q-" + stamp;
        for (String p : new String[] {person, other}) {
            addPerson(p, "001");
        }
    }

    /** the rule made over HTTP: its id */
    private String create(String name, String body) throws Exception {
        // Builds the body by joining strings, so the fragment must be valid JSON members without
        // surrounding braces; any reply code other than 1000 fails the test.
        JSONObject reply = JSON.parseObject(call("POST", "/passage/rule", "{\"ruleName\":\"" + name + "\",\"pointType\":\"1\"," + body + "}"));
        assertEquals(1000, reply.getIntValue("code"), reply.toJSONString());
        return reply.getJSONObject("data").getString("id");
    }

    /** the params of the next request of the method the stand-in received */
    private JSONObject received(BlockingQueue<JSONObject> events, String method) throws InterruptedException {
        // Polls in one-second steps for up to 20 s. Events that do not match are removed from the
        // queue and lost, so awaiting a later request first skips an earlier one.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            JSONObject e = events.poll(1, TimeUnit.SECONDS);
            if (e != null && "received".equals(e.getString("event")) && e.getString("body").contains("\"" + method + "\"")) {
                return JSON.parseObject(e.getString("body")).getJSONObject("params");
            }
        }
        // assertNotNull with null always fails, which ends the test with the method name in the
        // message.
        assertNotNull(null, method + " never reached ACDG");
        return null;
    }

    /** the rule's tasks, that many finished without failure: true when they are */
    private boolean finished(String ruleId, int tasks) throws InterruptedException {
        // A task counts only when its status is '2', it has no failure and all its sub-tasks were
        // issued.
        String sql = "SELECT COUNT(*) FROM obms_passage_task t JOIN obms_passage_task_rule r ON r.task_id = t.task_id"
            + " WHERE r.rule_id = ? AND t.task_status = '2' AND t.has_failed = '0' AND t.sub_task_issued = t.sub_task_count";
        // Waits at most 50 × 200 ms = 10 s; the result needs exactly this many tasks, so more also
        // gives false.
        for (int i = 0; i < 50 && jdbcTemplate.queryForObject(sql, Integer.class, ruleId) < tasks; i++) {
            Thread.sleep(200);
        }
        return jdbcTemplate.queryForObject(sql, Integer.class, ruleId) == tasks;
    }

    private JSONObject get(String ruleId) throws Exception {
        JSONObject reply = JSON.parseObject(call("GET", "/passage/rule/" + ruleId, null));
        assertEquals(1000, reply.getIntValue("code"), reply.toJSONString());
        return reply.getJSONObject("data");
    }

    @Test
    void advancedRulesGoPerChannelToAcdg() throws Exception {
        doors();
        String name = "adv-r-" + device;
        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = startSubServer(line -> events.add(JSON.parseObject(line)), "--type", "ACDG", "--server-code", serverCode,
            "--port", String.valueOf(communicationPort), "--heartbeat", "5", "--run-seconds", "300");
        try (AutoCloseable dms = AuthorityTaskJobTest.dmsReportingOnline(device)) {
            // The sub-server's first event must be its registration, before any rule is created.
            assertEquals("registered", next(events, 20).getString("event"));

            // first card on door 1, the mode after the first card kept
            String firstCard = create(name + "4", "\"ruleType\":\"4\",\"firstUserAfterMode\":\"2\",\"pointInfo\":{\"accessPointIds\":[\""
                + points[0] + "\"]},\"personInfo\":{\"personIds\":[\"" + person + "\"]}");
            JSONObject params = received(events, "doorDeviceManage.setFirstCard");
            assertEquals(1, params.getIntValue("channel"));
            assertEquals(1, params.getIntValue("enable"));
            // firstUserAfterMode 2 is sent as status "2" for channel 1, the channel of points[0].
            assertEquals("2", params.getString("status"));
            assertTrue(finished(firstCard, 1));
            assertEquals("2", jdbcTemplate.queryForObject("SELECT f.status FROM obms_first_card f JOIN obms_advanced_passage_rule_relation r"
                + " ON r.advanced_rule_id = f.id AND r.rule_type = 4 WHERE r.passage_rule_id = ?", String.class, firstCard));
            JSONObject detail = get(firstCard);
            assertEquals("4", detail.getString("ruleType"));
            assertEquals("2", detail.getString("firstUserAfterMode"));
            assertEquals(person, detail.getJSONArray("persons").getJSONObject(0).getString("personId"));
            assertEquals(points[0], detail.getJSONArray("accessPoints").getJSONObject(0).getString("pointId"));
            // edited: door 3 added (door 1 sent again), then door 1 left; both tasks finish and door 1's first card goes
            String edit = "{\"ruleName\":\"" + name + "4\",\"pointType\":\"1\",\"ruleType\":\"4\",\"firstUserAfterMode\":\"2\","
                + "\"personInfo\":{\"personIds\":[\"" + person + "\"]},\"pointInfo\":{\"accessPointIds\":[\"" + points[2] + "\"";
            assertEquals(1000, JSON.parseObject(call("PUT", "/passage/rule/" + firstCard, edit + ",\"" + points[0] + "\"]}}")).getIntValue("code"));
            // The edit lists points[2] before points[0]; the test expects channel 3 and then
            // channel 1.
            assertEquals(3, received(events, "doorDeviceManage.setFirstCard").getIntValue("channel"));
            assertEquals(1, received(events, "doorDeviceManage.setFirstCard").getIntValue("channel"));
            // Two finished tasks: the create's task and this edit's task.
            assertTrue(finished(firstCard, 2));
            // The same body with only points[2] removes door 1 from the rule, which is expected to
            // disable channel 1 and delete its first-card row.
            assertEquals(1000, JSON.parseObject(call("PUT", "/passage/rule/" + firstCard, edit + "]}}")).getIntValue("code"));
            params = received(events, "doorDeviceManage.setFirstCard");
            assertEquals(1, params.getIntValue("channel"));
            assertEquals(0, params.getIntValue("enable"));
            assertTrue(finished(firstCard, 3));
            assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_first_card WHERE device_code = ? AND channel_seq = 1",
                Integer.class, device));

            // multi-card on door 2 with a group of the two persons
            JSONObject group = JSON.parseObject(call("POST", "/passage/rule/multi-card/group", "{\"groupName\":\"g17b-" + device
                + "\",\"personIds\":[\"" + person + "\",\"" + other + "\"]}"));
            // The group's id is then used in the multi-card rule and is expected back in the
            // device request.
            String groupId = group.getJSONObject("data").getString("id");
            String multiCard = create(name + "5", "\"ruleType\":\"5\",\"pointInfo\":{\"accessPointIds\":[\"" + points[1]
                + "\"]},\"personInfo\":{\"personIds\":[\"" + person + "\"]},\"advancedOpenRuleInfo\":{\"multiCardPersonGroupInfo\":[{\"groupId\":\""
                + groupId + "\",\"validCount\":2}]}");
            params = received(events, "doorDeviceManage.setMultiCard");
            assertEquals(2, params.getIntValue("channel"));
            assertEquals(groupId, params.getJSONArray("groups").getJSONObject(0).getString("groupId"));
            assertEquals(2, params.getJSONArray("groups").getJSONObject(0).getIntValue("validCount"));
            assertTrue(finished(multiCard, 1));
            JSONObject groupInfo = get(multiCard).getJSONObject("advancedOpenRuleInfo").getJSONArray("multiCardPersonGroupInfo").getJSONObject(0);
            assertEquals("g17b-" + device, groupInfo.getString("groupName"));
            assertEquals(2, groupInfo.getIntValue("validCount"));

            // anti-passback on the device: door 1's entry reader, then door 2's exit reader
            String antiPassBack = create(name + "6", "\"ruleType\":\"6\",\"antiPassBackMode\":\"1\",\"resetTime\":\"10\",\"pointInfo\":"
                + "{\"accessPointIds\":[\"" + points[0] + "\",\"" + points[1] + "\"]},\"personInfo\":{\"personIds\":[\"" + person + "\"]},"
                + "\"advancedOpenRuleInfo\":{\"antiPassBackRouteInfo\":[{\"readerIds\":[\"" + points[0] + "_11\"]},{\"readerIds\":[\"" + points[1] + "_12\"]}]}");
            params = received(events, "centraMultiDoorCtrl.setAntiSubmarineRuleCfg");
            // Reader ids are given as pointId_readerId and expected on the device as
            // channel_reader, so points[0]_11 becomes 1_11 and points[1]_12 becomes 2_12.
            assertEquals("[\"1_11\",\"2_12\"]", params.getJSONArray("routes").toJSONString());
            assertEquals("10", params.getString("resetTime"));
            assertTrue(finished(antiPassBack, 1));
            detail = get(antiPassBack);
            assertEquals("1", detail.getString("antiPassBackMode"));
            assertEquals(device, detail.getJSONObject("advancedOpenRuleInfo").getString("deviceCode"));
            JSONArray routes = detail.getJSONObject("advancedOpenRuleInfo").getJSONArray("antiPassBackRouteInfo");
            assertEquals(points[1], routes.getJSONObject(1).getJSONArray("readers").getJSONObject(0).getString("pointId"), routes.toJSONString());
            // The second route's reader, reader 12 of points[1], is expected to read back with
            // direction "0".
            assertEquals("0", routes.getJSONObject(1).getJSONArray("readers").getJSONObject(0).getString("direction"), routes.toJSONString());

            // normally open on door 4: read from the device, then sent with the rule's time template
            String normallyOpen = create(name + "2", "\"ruleType\":\"2\",\"pointInfo\":{\"accessPointIds\":[\"" + points[3]
                + "\"]},\"personInfo\":{\"personIds\":[]},\"effectiveTimeInfo\":{\"timeTemplateId\":\"1\"}");
            // The door's configuration is read from channel 4 before the new one is sent.
            assertEquals(4, received(events, "doorDeviceManage.getDoorConfig").getIntValue("channel"));
            params = received(events, "doorDeviceManage.setDoorConfig");
            assertEquals(4, params.getIntValue("channel"));
            // timeTemplateId "1" is expected as openTemplateId 1.
            assertEquals(1, params.getIntValue("openTemplateId"));
            assertTrue(finished(normallyOpen, 1));
            assertEquals("1", get(normallyOpen).getString("timeTemplateId"));
            // a second normally-open rule on the same door is not sent
            String again = create(name + "2b", "\"ruleType\":\"2\",\"pointInfo\":{\"accessPointIds\":[\"" + points[3]
                + "\"]},\"personInfo\":{\"personIds\":[]},\"effectiveTimeInfo\":{\"timeTemplateId\":\"2\"}");
            // Waits the full 10 s and expects no finished task for the second rule on the same
            // door.
            assertFalse(finished(again, 1));
        } finally {
            // Stops the sub-server even when an assertion fails; the online reporter closes at the
            // end of the try block.
            closeSubServer(acdg);
        }
    }

    @Test
    void globalAntiPassBacksOfBothIntensitiesOnOneDeviceDeletedTogetherSendItOneSetting() throws Exception {
        doors();
        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = startSubServer(line -> events.add(JSON.parseObject(line)), "--type", "ACDG", "--server-code", serverCode,
            "--port", String.valueOf(communicationPort), "--heartbeat", "5", "--run-seconds", "300");
        try (AutoCloseable dms = AuthorityTaskJobTest.dmsReportingOnline(device)) {
            assertEquals("registered", next(events, 20).getString("event"));
            String[] rules = new String[2];
            // i = 0 gives intensity 2 on points 0 and 1; i = 1 gives intensity 1 on points 2 and
            // 3; each route runs from the first door's reader 11 to the second door's reader 12.
            for (int i = 0; i < 2; i++) {
                // weakly executed on doors 1 and 2, forcibly on doors 3 and 4
                rules[i] = create("adv-g" + i + "-" + device, "\"ruleType\":\"6\",\"antiPassBackMode\":\"2\",\"executionIntensity\":\""
                    + (2 - i) + "\",\"resetTime\":\"10\",\"pointInfo\":{\"accessPointIds\":[\"" + points[2 * i] + "\",\"" + points[2 * i + 1]
                    + "\"]},\"personInfo\":{\"personIds\":[\"" + person + "\"]},\"advancedOpenRuleInfo\":{\"antiPassBackRouteInfo\":[{\"readerIds\":[\""
                    + points[2 * i] + "_11\"]},{\"readerIds\":[\"" + points[2 * i + 1] + "_12\"]}]}");
                // Each rule's request must be flagged global.
                assertTrue(received(events, "centraMultiDoorCtrl.setAntiSubmarineRuleCfg").getBooleanValue("global"));
                assertTrue(finished(rules[i], 1));
            }
            assertEquals(1000, JSON.parseObject(call("POST", "/passage/rule/delete/batch", "{\"ids\":[\"" + rules[0] + "\",\""
                + rules[1] + "\"]}")).getIntValue("code"));
            // Deleting both rules in one batch is expected to send a single request with both
            // reader lists empty, compared as the JSON text "[]".
            JSONObject params = received(events, "centraMultiDoorCtrl.setAntiSubmarineRuleCfg");
            assertEquals("[]", params.getString("weakExecReaderIds"), params.toJSONString());
            assertEquals("[]", params.getString("forceExecReaderIds"), params.toJSONString());
        } finally {
            closeSubServer(acdg);
        }
    }

    @Test
    void firstCardWithoutPersonsRefused() throws Exception {
        doors();
        // No sub-server is started here; the request is expected to be refused before any device
        // work.
        JSONObject reply = JSON.parseObject(call("POST", "/passage/rule", "{\"ruleName\":\"adv-n-" + device + "\",\"pointType\":\"1\","
            + "\"ruleType\":\"4\",\"pointInfo\":{\"accessPointIds\":[\"" + points[0] + "\"]},\"personInfo\":{\"personIds\":[]}}"));
        assertEquals(1008, reply.getIntValue("code"), reply.toJSONString());
        // The refusal must leave no rule row with this name.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_passage_rule WHERE rule_name = ?", Integer.class, "adv-n-" + device));
    }

    private String call(String method, String path, String body) throws Exception {
        // The path is appended to the API prefix on the test server's port; a request without a
        // body is sent with an empty body publisher.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp" + path))
            .header("X-Subject-Token", token).header("Content-Type", "application/json")
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        // A new client is built for each call and the raw body is returned without checking the
        // HTTP status, so callers check the JSON code instead.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }
}
