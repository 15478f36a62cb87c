package com.lanlavo.obms.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTask;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTaskRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Job 4: waiting authority tasks are taken by the taker (it starts 3 minutes after the program), sent to the ACDG
 * of the device (the sub-server stand-in), and ACDG's posted results finish them; a task of an offline device
 * fails with a failure record (DEVICE_OFFLINE, platform code 2) without reaching ACDG; an unanswered one times out.
 */
class AuthorityTaskJobTest extends LanlavoTestBase {

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Value("${lanlavo.server.code}")
    private String serverCode;

    @Resource
    private AuthorityTaskService authorityTaskService;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private RedisUtil redisUtil;

    @Test
    void tasksGoToAcdgAndItsResultsFinishThem() throws Exception {
        long stamp = System.nanoTime() % 100000000L;
        String online = String.valueOf(300000000L + stamp);
        String offline = String.valueOf(500000000L + stamp);
        String person = "job4-p-" + stamp;
        String offlinePerson = "job4-q-" + stamp;
        // short capability strings: the taker must not read past their end (AuthorityTaskTaker 246)
        device(online, 1);
        device(offline, 0);
        // the persons as the person service keeps them: their rows and their PersonInfo in the person cache
        for (String p : new String[] {person, offlinePerson}) {
            jdbcTemplate.update("INSERT INTO obms_person (person_id, person_name, org_code, access_type) VALUES (?, ?, 'job4', 1)", p, p);
            com.lanlavo.commons.bean.PersonInfo info = new com.lanlavo.commons.bean.PersonInfo();
            info.setPersonId(p);
            info.setFirstName(p);
            info.setOrgCode("job4");
            CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE).put(p, info);
        }

        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = acdg(events);
        try {
            assertEquals("registered", next(events, 20).getString("event"));

            long taskId = 7000000000L + stamp;
            addTasks(taskId, online, person, 1, 2);
            addTasks(taskId + 1, offline, offlinePerson, 1);

            JSONObject received = received(events, online);
            JSONObject body = JSON.parseObject(received.getString("body"));
            assertEquals("userManage.authorization2nd", body.getString("method"));
            JSONObject params = body.getJSONObject("params");
            assertEquals(online, params.getString("devId"));
            JSONArray users = params.getJSONArray("userList");
            assertEquals(1, users.size());
            assertEquals(person, users.getJSONObject(0).getString("userId"));
            JSONObject userInfo = users.getJSONObject(0).getJSONObject("userInfo");
            assertEquals(Arrays.asList(1, 2), userInfo.getJSONArray("doors").toJavaList(Integer.class));
            assertEquals(AuthorityOperateType.ADD.getType(), userInfo.getIntValue("operate"));

            // ACDG posted the results: the tasks are done; the offline device's task failed with its record
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ?", online) == 0, 30),
                    "the answered tasks are still there");
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_failure_record WHERE device_code = ?"
                    + " AND person_id = ? AND user_error_code = '2'", offline, offlinePerson) == 1, 30), "no failure record");
            assertEquals(0, count("SELECT COUNT(*) FROM obms_authority_failure_record WHERE device_code = ?", online));
            assertEquals(1, count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ? AND state = 2", offline));
            for (JSONObject e : events) {
                assertTrue(!"received".equals(e.getString("event")) || !e.getString("body").contains(offline),
                        "the offline device's task went to ACDG");
            }
        } finally {
            acdg.destroy();
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code IN (?, ?)", online, offline);
            jdbcTemplate.update("DELETE FROM obms_person WHERE person_id IN (?, ?)", person, offlinePerson);
        }
    }

    /**
     * An ACDG that takes the authorizations but never answers: the request times out (3 s a person, checked every
     * 10 s) and the person gets a failure record with the platform's UNKNOWN_ERROR (3).
     */
    @Test
    void anUnansweredAuthorizationTimesOut() throws Exception {
        long stamp = System.nanoTime() % 100000000L;
        String device = String.valueOf(400000000L + stamp);
        String person = "job4-t-" + stamp;
        device(device, 1);
        personInfo(person);
        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = acdg(events, "--no-results");
        try {
            assertEquals("registered", next(events, 20).getString("event"));
            addTasks(7200000000L + stamp, device, person, 1);
            received(events, device);
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_failure_record WHERE device_code = ?"
                    + " AND person_id = ? AND user_error_code = '3'", device, person) == 1, 40), "no timeout failure record");
            assertEquals(1, count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ? AND state = 2", device));
        } finally {
            acdg.destroy();
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code = ?", device);
        }
    }

    /**
     * A normal rule made over HTTP builds its persons' tasks on the doors of its points, which reach ACDG; once they are
     * done, an edit taking a person off the rule builds that person's removal only, and deleting the rule the other's.
     */
    @Test
    void aRuleMadeAndEditedOverHttpBuildsItsTasks() throws Exception {
        long stamp = System.nanoTime() % 100000000L;
        String device = String.valueOf(600000000L + stamp);
        String kept = "job4-k-" + stamp;
        String dropped = "job4-d-" + stamp;
        device(device, 1);
        String[] points = new String[2];
        for (int i = 0; i < 2; i++) {
            jdbcTemplate.update("INSERT INTO obms_point (area_code, type, point_name) VALUES ('001', 1, ?)", "job4-" + stamp + i);
            points[i] = jdbcTemplate.queryForObject("SELECT CAST(id AS CHAR) FROM obms_point WHERE point_name = ?", String.class, "job4-" + stamp + i);
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", points[i], device + "$7$0$" + (i + 1));
        }
        for (String p : new String[] {kept, dropped}) {
            jdbcTemplate.update("INSERT INTO obms_person (person_id, person_name, org_code, access_type) VALUES (?, ?, 'job4', 1)", p, p);
            personInfo(p);
        }
        TokenInfo token = new TokenInfo();
        token.setToken("job4-" + UUID.randomUUID());
        token.setUserId(1L);
        token.setUserName("system");
        redisUtil.hSet(CacheName.TOKEN.getName(), token.getToken(), token);
        String rule = "{\"ruleName\":\"job4-r-" + stamp + "\",\"ruleType\":\"1\",\"pointType\":\"1\",\"pointInfo\":{\"accessPointIds\":[\""
                + points[0] + "\",\"" + points[1] + "\"]},\"personInfo\":{\"personIds\":[\"" + kept + "\"";

        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = acdg(events);
        try {
            assertEquals("registered", next(events, 20).getString("event"));
            String ruleId = rest(token, "POST", "/passage/rule", rule + ",\"" + dropped + "\"]}}").getJSONObject("data").getString("id");
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_passage_task_rule WHERE rule_id = ?", ruleId) == 1, 10), "no passage task");
            JSONArray users = JSON.parseObject(received(events, device).getString("body")).getJSONObject("params").getJSONArray("userList");
            assertEquals(2, users.size(), users.toJSONString());
            assertEquals(Arrays.asList(1, 2), users.getJSONObject(0).getJSONObject("userInfo").getJSONArray("doors").toJavaList(Integer.class));

            // ACDG's answers finish the task and the rule, which can then be edited
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_passage_rule WHERE rule_id = ? AND status = 2", ruleId) == 1, 90),
                    "the rule is still issuing");
            rest(token, "PUT", "/passage/rule/" + ruleId, rule + "]}}");
            users = JSON.parseObject(received(events, device).getString("body")).getJSONObject("params").getJSONArray("userList");
            assertEquals(1, users.size(), users.toJSONString());
            assertEquals(dropped, users.getJSONObject(0).getString("userId"));
            assertEquals(AuthorityOperateType.DELETE.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ?", device) == 0, 30),
                    "the removal is still there");

            // the rule deleted: the person left on it loses its doors
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_passage_rule WHERE rule_id = ? AND status = 2", ruleId) == 1, 90),
                    "the rule is still issuing");
            rest(token, "POST", "/passage/rule/delete/batch", "{\"ids\":[\"" + ruleId + "\"]}");
            users = JSON.parseObject(received(events, device).getString("body")).getJSONObject("params").getJSONArray("userList");
            assertEquals(kept, users.getJSONObject(0).getString("userId"), users.toJSONString());
            assertEquals(AuthorityOperateType.DELETE.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ?", device) == 0, 30),
                    "the removal is still there");
        } finally {
            acdg.destroy();
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code = ?", device);
        }
    }

    /** A normal rule bound to an organisation only builds the tasks of the organisation's persons. */
    @Test
    void aRuleOfAnOrganisationBuildsItsPersonsTasks() throws Exception {
        long stamp = System.nanoTime() % 100000000L;
        String device = String.valueOf(700000000L + stamp);
        String org = "job4-o-" + stamp;
        String member = "job4-m-" + stamp;
        device(device, 1);
        jdbcTemplate.update("INSERT INTO obms_point (area_code, type, point_name) VALUES ('001', 1, ?)", org);
        String point = jdbcTemplate.queryForObject("SELECT CAST(id AS CHAR) FROM obms_point WHERE point_name = ?", String.class, org);
        jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", point, device + "$7$0$1");
        jdbcTemplate.update("INSERT INTO obms_person (person_id, person_name, org_code, access_type) VALUES (?, ?, ?, 1)", member, member, org);
        personInfo(member, org);
        TokenInfo token = new TokenInfo();
        token.setToken("job4-" + UUID.randomUUID());
        token.setUserId(1L);
        token.setUserName("system");
        redisUtil.hSet(CacheName.TOKEN.getName(), token.getToken(), token);

        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = acdg(events);
        try {
            assertEquals("registered", next(events, 20).getString("event"));
            rest(token, "POST", "/passage/rule", "{\"ruleName\":\"job4-o-" + stamp + "\",\"ruleType\":\"1\",\"pointType\":\"1\","
                    + "\"pointInfo\":{\"accessPointIds\":[\"" + point + "\"]},\"personInfo\":{\"personOrgs\":[\"" + org + "\"]}}");
            JSONArray users = JSON.parseObject(received(events, device).getString("body")).getJSONObject("params").getJSONArray("userList");
            assertEquals(member, users.getJSONObject(0).getString("userId"), users.toJSONString());
            assertEquals(Arrays.asList(1), users.getJSONObject(0).getJSONObject("userInfo").getJSONArray("doors").toJavaList(Integer.class));
        } finally {
            acdg.destroy();
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code = ?", device);
        }
    }

    /**
     * A rule linked over HTTP to a person organisation (the org code its persons have) gives them its doors; unlinked,
     * takes them off; an organisation no person has is refused (8002).
     */
    @Test
    void aRuleLinkedToAnOrganisationGivesItsPersonsTheDoors() throws Exception {
        long stamp = System.nanoTime() % 100000000L;
        String device = String.valueOf(800000000L + stamp);
        String org = "job33-o-" + stamp;
        String[] members = {"job33-a-" + stamp, "job33-b-" + stamp};
        device(device, 1);
        jdbcTemplate.update("INSERT INTO obms_point (area_code, type, point_name) VALUES ('001', 1, ?)", org);
        String point = jdbcTemplate.queryForObject("SELECT CAST(id AS CHAR) FROM obms_point WHERE point_name = ?", String.class, org);
        jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", point, device + "$7$0$1");
        for (String member : members) {
            jdbcTemplate.update("INSERT INTO obms_person (person_id, person_name, org_code, access_type) VALUES (?, ?, ?, 1)", member, member, org);
            personInfo(member, org);
        }
        TokenInfo token = new TokenInfo();
        token.setToken("job33-" + UUID.randomUUID());
        token.setUserId(1L);
        token.setUserName("system");
        redisUtil.hSet(CacheName.TOKEN.getName(), token.getToken(), token);

        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        Process acdg = acdg(events);
        try {
            assertEquals("registered", next(events, 20).getString("event"));
            String ruleId = rest(token, "POST", "/passage/rule", "{\"ruleName\":\"job33-r-" + stamp + "\",\"ruleType\":\"1\","
                    + "\"pointType\":\"1\",\"pointInfo\":{\"accessPointIds\":[\"" + point + "\"]}}").getJSONObject("data").getString("id");
            String link = "{\"resourceType\":\"3\",\"resourceCode\":\"" + org + "\",\"ruleIds\":[\"" + ruleId + "\"]}";
            HttpRequest unknown = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp/passage/rule/link/add/batch"))
                    .header("X-Subject-Token", token.getToken()).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(link.replace(org, org + "-none"))).build();
            assertEquals(8002, JSON.parseObject(HttpClient.newHttpClient().send(unknown, HttpResponse.BodyHandlers.ofString()).body())
                    .getIntValue("code"));

            rest(token, "POST", "/passage/rule/link/add/batch", link);
            JSONArray users = JSON.parseObject(received(events, device).getString("body")).getJSONObject("params").getJSONArray("userList");
            assertEquals(2, users.size(), users.toJSONString());
            assertEquals(AuthorityOperateType.ADD.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
            assertEquals(Arrays.asList(1), users.getJSONObject(0).getJSONObject("userInfo").getJSONArray("doors").toJavaList(Integer.class));
            assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_passage_rule WHERE rule_id = ? AND status = 2", ruleId) == 1, 90),
                    "the rule is still issuing");

            rest(token, "POST", "/passage/rule/link/remove/batch", link);
            users = JSON.parseObject(received(events, device).getString("body")).getJSONObject("params").getJSONArray("userList");
            assertEquals(2, users.size(), users.toJSONString());
            assertEquals(AuthorityOperateType.DELETE.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
        } finally {
            acdg.destroy();
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code = ?", device);
        }
    }

    private JSONObject rest(TokenInfo token, String method, String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp" + path))
                .header("X-Subject-Token", token.getToken()).header("Content-Type", "application/json")
                .method(method, HttpRequest.BodyPublishers.ofString(body)).build();
        JSONObject json = JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
        assertEquals(1000, json.getIntValue("code"), json.toJSONString());
        return json;
    }

    private Process acdg(BlockingQueue<JSONObject> events, String... options) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("--type", "ACDG", "--server-code", serverCode, "--port",
                String.valueOf(communicationPort), "--heartbeat", "5", "--run-seconds", "300"));
        command.addAll(Arrays.asList(options));
        return startSubServer(line -> events.add(JSON.parseObject(line)), command.toArray(new String[0]));
    }

    /** The authorization for the device the stand-in received (the taker starts 3 minutes after the program). */
    private JSONObject received(BlockingQueue<JSONObject> events, String device) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 240000;
        while (System.currentTimeMillis() < deadline) {
            JSONObject e = events.poll(5, TimeUnit.SECONDS);
            if (e != null && "received".equals(e.getString("event")) && e.getString("body").contains(device)) {
                return e;
            }
        }
        assertNotNull(null, "the authorization never reached ACDG");
        return null;
    }

    private void personInfo(String personId) {
        personInfo(personId, "001");
    }

    private void personInfo(String personId, String orgCode) {
        PersonInfo personInfo = new PersonInfo();
        personInfo.setPersonId(personId);
        personInfo.setOrgCode(orgCode);
        CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE).put(personId, personInfo);
    }

    private void device(String code, int status) {
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, capability, server_code, status)"
                + " VALUES (?, 'door', 8, '101', ?, ?)", code, serverCode, status);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setCode(code);
        deviceInfo.setCategory(8);
        deviceInfo.setCapability("101");
        deviceInfo.setVideoServerCode(serverCode);
        deviceInfo.setSupportProtocolVersion(2);
        com.lanlavo.admin.cache.CacheManager.getInstance().getCache(com.lanlavo.admin.common.CacheName.Devices.getName())
                .put(code, deviceInfo);
        deviceCacheService.putDeviceChannelStatus(new DeviceChannelStatus(code, status, 0));
    }

    private void addTasks(long taskId, String deviceCode, String personId, Integer... channels) {
        List<AuthorityTask> tasks = new ArrayList<>();
        for (Integer channel : channels) {
            AuthorityTask task = new AuthorityTask();
            task.setTaskId(taskId);
            task.setPersonId(personId);
            task.setDeviceCode(deviceCode);
            task.setChannelSeq(channel);
            task.setOperateType(AuthorityOperateType.ADD.getType());
            task.setServerCode(serverCode);
            tasks.add(task);
        }
        AuthorityTaskRelation relation = new AuthorityTaskRelation();
        relation.setAuthorityTasks(tasks);
        Map<String, List<String>> devicePersons = new HashMap<>();
        devicePersons.put(deviceCode, new ArrayList<>(Collections.singletonList(personId)));
        authorityTaskService.addAuthorityTasks(relation, devicePersons);
    }
}
