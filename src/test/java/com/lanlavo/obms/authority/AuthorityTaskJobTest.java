package com.lanlavo.obms.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.DeviceManagerServiceTest;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.passagerule.PassageRuleControllerTest;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The authority tasks a normal rule made over HTTP builds are taken by the taker (it starts 3 minutes after the
 * program), sent to the ACDG of the device (the sub-server stand-in), and ACDG's posted results finish them; a task of
 * an offline device fails with a failure record (DEVICE_OFFLINE, platform code 2) without reaching ACDG; an
 * unanswered one times out. Devices are rows cached by the program's cache build, online by their DMS's report;
 * persons are added through the person service.
 */
public class AuthorityTaskJobTest extends LanlavoTestBase {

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
     * This queue holds every JSON line the ACDG sub-server prints, in order. standIns() and
     * change() take events off it, so an event passed over while waiting is gone for later
     * readers. JUnit makes a new instance per test, so each test starts with an empty queue.
     */
    private final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();

    /**
     * These are the codes of the devices a test made, used to clear their authority tasks after
     * the test.
     */
    private final List<String> devices = new ArrayList<>();

    /**
     * The closers run in the order added, so each ACDG closes before the DMS started after it.
     */
    private final List<AutoCloseable> standIns = new ArrayList<>();

    /**
     * doors() sets this, and each call replaces it, so a test's requests use the last login made.
     */
    private String token;

    @AfterEach
    void stopStandIns() throws Exception {
        for (AutoCloseable standIn : standIns) {
            standIn.close();
        }
        // Only obms_authority_task rows are cleared. The device, point, person and rule rows a
        // test wrote stay.
        for (String device : devices) {
            jdbcTemplate.update("DELETE FROM obms_authority_task WHERE device_code = ?", device);
        }
    }

    @Test
    void tasksGoToAcdgAndItsResultsFinishThem() throws Exception {
        // Each base is 100000000 apart from the next and the added part is below 100000000, so two
        // devices of a test never share a code. For example, base 300000000 and a nanoTime ending
        // 12345678 give "312345678".
        String online = device(300000000L);
        String offline = device(500000000L);
        String person = "job4-p-" + online;
        // Channel ids read device$7$0$channel. The two points on online are its channels 1 and 2,
        // and they come back as doors [1, 2] in one user entry. The third point, on offline, gets
        // its own task.
        String[] points = doors("job4", new String[] {person}, online + "$7$0$1", online + "$7$0$2", offline + "$7$0$1");
        // Only online is reported online. offline keeps the status 0 its row was inserted with.
        standIns(online);

        // Because a device is given, change() returns the body ACDG received for online, not the
        // HTTP reply.
        JSONObject body = change("POST", "/passage/rule", rule("job4-r-" + online, points, "personIds", person), 1000, online);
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
        // The '2' is the DEVICE_OFFLINE code of the class comment. Exactly one record must be
        // written.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_failure_record WHERE device_code = ?"
                + " AND person_id = ? AND user_error_code = '2'", offline, person) == 1, 30), "no failure record");
        assertEquals(0, count("SELECT COUNT(*) FROM obms_authority_failure_record WHERE device_code = ?", online));
        // The failed task is not removed. It stays in state 2 beside its record.
        assertEquals(1, count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ? AND state = 2", offline));
        // Only events left after change() found online's body are checked. Each must be something
        // other than a received request, or a body without the offline code.
        for (JSONObject e : events) {
            assertTrue(!"received".equals(e.getString("event")) || !e.getString("body").contains(offline),
                    "the offline device's task went to ACDG");
        }
    }

    /**
     * An ACDG that takes the authorizations but never answers: the request times out (3 s a person, checked every
     * 10 s) and the person gets a failure record with the platform's UNKNOWN_ERROR (3).
     */
    @Test
    void anUnansweredAuthorizationTimesOut() throws Exception {
        String device = device(400000000L);
        String person = "job4-t-" + device;
        String[] points = doors("job4", new String[] {person}, device + "$7$0$1");
        // With --no-results, ACDG takes the authorization without posting a result, so only the
        // timeout can end the task.
        standIns(device, "--no-results");
        // The returned body is not used. Waiting for it makes sure the authorization was sent
        // before the timeout is awaited.
        change("POST", "/passage/rule", rule("job4-t-" + device, points, "personIds", person), 1000, device);
        // The '3' is the UNKNOWN_ERROR of the method comment. The 40 s covers the 3 s allowed the
        // person plus a 10 s check period.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_failure_record WHERE device_code = ?"
                + " AND person_id = ? AND user_error_code = '3'", device, person) == 1, 40), "no timeout failure record");
        assertEquals(1, count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ? AND state = 2", device));
    }

    /**
     * A normal rule made over HTTP builds its persons' tasks on the doors of its points, which reach ACDG; once they are
     * done, an edit taking a person off the rule builds that person's removal only, and deleting the rule the other's.
     */
    @Test
    void aRuleMadeAndEditedOverHttpBuildsItsTasks() throws Exception {
        String device = device(600000000L);
        String kept = "job4-k-" + device;
        String dropped = "job4-d-" + device;
        // Both persons get both doors, so the first user entry has doors [1, 2] whichever person
        // it is.
        String[] points = doors("job4", new String[] {kept, dropped}, device + "$7$0$1", device + "$7$0$2");
        standIns(device);
        String name = "job4-r-" + device;

        JSONArray users = users(change("POST", "/passage/rule", rule(name, points, "personIds", kept, dropped), 1000, device));
        assertEquals(2, users.size(), users.toJSONString());
        assertEquals(Arrays.asList(1, 2), users.getJSONObject(0).getJSONObject("userInfo").getJSONArray("doors").toJavaList(Integer.class));
        // The rule name carries the device code, so it is unique to the run. CAST gives the id as
        // text for paths and queries.
        String ruleId = jdbcTemplate.queryForObject("SELECT CAST(rule_id AS CHAR) FROM obms_passage_rule WHERE rule_name = ?", String.class, name);
        assertEquals(1, count("SELECT COUNT(*) FROM obms_passage_task_rule WHERE rule_id = ?", ruleId));

        // ACDG's answers finish the task and the rule, which can then be edited
        issued(ruleId);
        // The edit keeps kept only, so the body holds a single entry, dropped's DELETE.
        users = users(change("PUT", "/passage/rule/" + ruleId, rule(name, points, "personIds", kept), 1000, device));
        assertEquals(1, users.size(), users.toJSONString());
        assertEquals(dropped, users.getJSONObject(0).getString("userId"));
        assertEquals(AuthorityOperateType.DELETE.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ?", device) == 0, 30),
                "the removal is still there");

        // the rule deleted: the person left on it loses its doors
        issued(ruleId);
        // Only kept is still on the rule, so its removal is the first entry.
        users = users(change("POST", "/passage/rule/delete/batch", "{\"ids\":[\"" + ruleId + "\"]}", 1000, device));
        assertEquals(kept, users.getJSONObject(0).getString("userId"), users.toJSONString());
        assertEquals(AuthorityOperateType.DELETE.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ?", device) == 0, 30),
                "the removal is still there");
    }

    /** A normal rule bound to an organisation only builds the tasks of the organisation's persons. */
    @Test
    void aRuleOfAnOrganisationBuildsItsPersonsTasks() throws Exception {
        String device = device(700000000L);
        String org = "job4-o-" + device;
        String member = "job4-m-" + device;
        String[] points = doors(org, new String[] {member}, device + "$7$0$1");
        standIns(device);
        // The rule is bound through personOrgs to the organisation doors() added member to.
        JSONArray users = users(change("POST", "/passage/rule", rule(org, points, "personOrgs", org), 1000, device));
        assertEquals(member, users.getJSONObject(0).getString("userId"), users.toJSONString());
        // A single point on channel 1 gives doors [1].
        assertEquals(Arrays.asList(1), users.getJSONObject(0).getJSONObject("userInfo").getJSONArray("doors").toJavaList(Integer.class));
    }

    /**
     * A rule linked over HTTP to a person organisation (the org code its persons have) gives them its doors; unlinked,
     * takes them off; an organisation no person has is refused (8002).
     */
    @Test
    void aRuleLinkedToAnOrganisationGivesItsPersonsTheDoors() throws Exception {
        String device = device(800000000L);
        String org = "job33-o-" + device;
        String[] points = doors(org, new String[] {"job33-a-" + device, "job33-b-" + device}, device + "$7$0$1");
        standIns(device);
        // The rule has no persons, so nothing goes to ACDG. Passing a null device makes change()
        // return the HTTP reply, whose data.id is the rule id.
        String ruleId = change("POST", "/passage/rule", rule("job33-r-" + device, points, "personIds"), 1000, null)
                .getJSONObject("data").getString("id");
        // The body is built once, so the refused call and the accepted call differ only in the
        // organisation code.
        String link = "{\"resourceType\":\"3\",\"resourceCode\":\"" + org + "\",\"ruleIds\":[\"" + ruleId + "\"]}";
        // org + "-none" is held by no person, so the call is refused with 8002. With a null device
        // there is no wait for ACDG.
        change("POST", "/passage/rule/link/add/batch", link.replace(org, org + "-none"), 8002, null);

        JSONArray users = users(change("POST", "/passage/rule/link/add/batch", link, 1000, device));
        assertEquals(2, users.size(), users.toJSONString());
        assertEquals(AuthorityOperateType.ADD.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
        assertEquals(Arrays.asList(1), users.getJSONObject(0).getJSONObject("userInfo").getJSONArray("doors").toJavaList(Integer.class));
        // The link's tasks must be done before it is removed.
        issued(ruleId);

        users = users(change("POST", "/passage/rule/link/remove/batch", link, 1000, device));
        assertEquals(2, users.size(), users.toJSONString());
        assertEquals(AuthorityOperateType.DELETE.getType(), users.getJSONObject(0).getJSONObject("userInfo").getIntValue("operate"));
    }

    /**
     * A lift controller added through the device service, which makes its lift points: a rule made over HTTP on two of
     * them gives the person's tasks the rule's id, and ACDG gets the rights in the second protocol.
     */
    @Test
    void aLiftControllersTasksCarryTheRuleAndGoInTheSecondProtocol() throws Exception {
        DeviceBean lift = DeviceManagerServiceTest.newAccessControl("job50-" + System.nanoTime());
        lift.setCategory(DeviceCategory.LIFT_CONTROL.getCategory());
        // Three lift channels give three lift points, of which the rule takes two.
        lift.setLiftChannelCount(3);
        deviceManagerService.addDeviceWithChannelInfo(lift, null);
        String device = lift.getCode();
        // device() is not used here, so the code is listed for cleanup by hand.
        devices.add(device);
        String person = "job50-p-" + device;
        // With no channel ids this call only rebuilds the device cache, adds the person and logs
        // in. The lift points come from the device service.
        doors("job50", new String[] {person});
        // Lift channels read device$50$0$n. Ordering by channel id makes subList(0, 2) take the
        // first two.
        List<String> points = jdbcTemplate.queryForList("SELECT CAST(point_id AS CHAR) FROM obms_point_channel WHERE channel_id LIKE ?"
                + " ORDER BY channel_id", String.class, device + "$50$0$%");
        // With --no-results the tasks stay unanswered, so they are still there to be counted
        // below.
        standIns(device, "--no-results");
        // The rule is built with no access points, then switched to pointType "2" with lift
        // points.
        JSONObject rule = JSON.parseObject(rule("job50-r-" + device, new String[0], "personIds", person));
        rule.put("pointType", "2");
        rule.put("pointInfo", Collections.singletonMap("liftPoints", Collections.singletonList(
                Collections.singletonMap("pointIds", points.subList(0, 2)))));
        JSONObject sent = change("POST", "/passage/rule", rule.toJSONString(), 1000, device);
        assertEquals("userManage.authorization2nd", sent.getString("method"));
        assertEquals(person, users(sent).getJSONObject(0).getString("userId"), sent.toJSONString());
        String ruleId = jdbcTemplate.queryForObject("SELECT CAST(rule_id AS CHAR) FROM obms_passage_rule WHERE rule_name = ?",
                String.class, "job50-r-" + device);
        // Two tasks are expected for the two chosen points, each with passage_rule_ids ":<rule
        // id>:", for example ":17:" for rule 17.
        assertEquals(2, count("SELECT COUNT(*) FROM obms_authority_task WHERE device_code = ? AND passage_rule_ids = ?",
                device, ":" + ruleId + ":"));
    }

    /** a door device of this server, protocol 2, with a short capability string (the taker must not read past its
     * end, AuthorityTaskTaker 246), stored as rows; doors() caches it */
    private String device(long base) {
        String code = String.valueOf(base + System.nanoTime() % 100000000L);
        // status 0 keeps the device offline until a DMS reports it. server_code is this server's,
        // which the DMS sub-server uses too.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, capability, server_code, status)"
                + " VALUES (?, 'door', 8, '101', ?, 0)", code, serverCode);
        jdbcTemplate.update("INSERT INTO adm_dev_ext (device_code, support_protocol_version) VALUES (?, 2)", code);
        devices.add(code);
        return code;
    }

    /**
     * The devices cached by the program's cache build, a door point on each channel, the persons added through the
     * person service into the organisation, and a login: the point ids.
     */
    private String[] doors(String org, String[] persons, String... channelIds) {
        // This call runs after device() inserted the rows, so the cache build includes them.
        deviceManagerService.initDeviceCache();
        String[] points = new String[channelIds.length];
        for (int i = 0; i < channelIds.length; i++) {
            jdbcTemplate.update("INSERT INTO obms_point (area_code, type, point_name) VALUES ('001', 1, ?)", channelIds[i]);
            // MAX(id) picks the row just inserted if an earlier run left a point of the same name.
            points[i] = jdbcTemplate.queryForObject("SELECT CAST(MAX(id) AS CHAR) FROM obms_point WHERE point_name = ?",
                    String.class, channelIds[i]);
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", points[i], channelIds[i]);
        }
        for (String personId : persons) {
            addPerson(personId, org);
        }
        // This is a login of user 1 put straight into the token cache. change() sends it as
        // X-Subject-Token.
        TokenInfo info = new TokenInfo();
        info.setToken("job4-" + UUID.randomUUID());
        info.setUserId(1L);
        info.setUserName("system");
        redisUtil.hSet(CacheName.TOKEN.getName(), info.getToken(), info);
        token = info.getToken();
        return points;
    }

    /** the ACDG stand-in (its events in events) with the options, and the DMS reporting the device online */
    private void standIns(String online, String... acdgOptions) throws Exception {
        // --run-seconds 300 ends the process after five minutes if nothing closes it. That is
        // longer than change()'s four-minute wait.
        List<String> command = new ArrayList<>(Arrays.asList("--type", "ACDG", "--server-code", serverCode, "--port",
                String.valueOf(communicationPort), "--heartbeat", "5", "--run-seconds", "300"));
        command.addAll(Arrays.asList(acdgOptions));
        Process acdg = startSubServer(line -> events.add(JSON.parseObject(line)), command.toArray(new String[0]));
        standIns.add(() -> closeSubServer(acdg));
        // The registration must be the first event and must arrive within 20 s. It is taken off
        // the queue here.
        assertEquals("registered", next(events, 20).getString("event"));
        standIns.add(dmsReportingOnline(online));
    }

    /**
     * A DMS stand-in of this server that reports the devices online (in the program a device's status, in the status
     * cache and adm_dev, is its DMS's report) and stays until closed; closed, it takes this server's devices offline.
     */
    public static AutoCloseable dmsReportingOnline(String... devices) throws Exception {
        // The method is static, so it reads its settings from the Spring context, and other test
        // classes can call it.
        Environment environment = SpringContextUtils.getContext().getEnvironment();
        String serverCode = environment.getProperty("lanlavo.server.code");
        List<String> command = new ArrayList<>(Arrays.asList("--type", "DMS", "--server-code", serverCode, "--port",
                environment.getProperty("lanlavo.communication.port"), "--heartbeat", "5", "--run-seconds", "300"));
        for (String device : devices) {
            // Each device gets one status post with status=1 and an empty login error code.
            command.addAll(Arrays.asList("--post", "/DMS/internalDeviceStatus", "id=" + device + "&status=1&devLoginErrorCode="));
        }
        Process dms = startSubServer(line -> { }, command.toArray(new String[0]));
        DeviceCacheService cache = SpringContextUtils.getBean(DeviceCacheService.class);
        // For every device, both the cache status and the adm_dev row must read 1 within 20 s.
        assertTrue(waitFor(() -> Arrays.stream(devices).allMatch(d -> Integer.valueOf(1).equals(cache.getDeviceStatus(d))
                && count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ? AND status = 1", d) == 1), 20),
                "the DMS did not bring the devices online");
        // Closing the DMS takes this server's devices offline.
        return () -> {
            closeSubServer(dms);
            // gone, so that a later DMS of this server may register
            waitFor(() -> null == ServiceContainer.getInstance().getServiceByServerCode(ServiceType.DMS.getType(), serverCode), 10);
        };
    }

    private static String rule(String name, String[] points, String personKey, String... persons) {
        JSONObject rule = new JSONObject();
        rule.put("ruleName", name);
        rule.put("ruleType", "1");
        rule.put("pointType", "1");
        rule.put("pointInfo", Collections.singletonMap("accessPointIds", points));
        // personKey is "personIds" or "personOrgs". With no persons the list is empty.
        rule.put("personInfo", Collections.singletonMap(personKey, persons));
        return rule.toJSONString();
    }

    /**
     * The rule change over HTTP (its reply's code checked): the reply, or with a device the authorization the change
     * sent to that device's ACDG (the taker starts 3 minutes after the program). Meanwhile the rule-cache rebuild is
     * held off (PassageRuleControllerTest.ruleCacheRebuildHeld).
     */
    private JSONObject change(String method, String path, String body, int code, String device) throws Exception {
        // The hold covers the wait for ACDG too, and it is released even when an assertion fails.
        try (AutoCloseable held = PassageRuleControllerTest.ruleCacheRebuildHeld()) {
            HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp" + path))
                    .header("X-Subject-Token", token).header("Content-Type", "application/json")
                    .method(method, HttpRequest.BodyPublishers.ofString(body)).build();
            JSONObject reply = JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
            assertEquals(code, reply.getIntValue("code"), reply.toJSONString());
            // 240000 ms is four minutes, one more than the taker's three-minute start.
            long deadline = System.currentTimeMillis() + 240000;
            while (device != null && System.currentTimeMillis() < deadline) {
                // Events that do not match are dropped.
                JSONObject e = events.poll(5, TimeUnit.SECONDS);
                // The match is the device code appearing anywhere in the body.
                if (e != null && "received".equals(e.getString("event")) && e.getString("body").contains(device)) {
                    return JSON.parseObject(e.getString("body"));
                }
            }
            // This line is reached either with a null device, which passes and returns the reply,
            // or after the deadline, where the assertion fails.
            assertNull(device, "the authorization never reached ACDG");
            return reply;
        }
    }

    private static JSONArray users(JSONObject sent) {
        return sent.getJSONObject("params").getJSONArray("userList");
    }

    /** waits until the rule's tasks are done (the rule issued: status 2) */
    private void issued(String ruleId) throws InterruptedException {
        // The wait is up to 90 s.
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM obms_passage_rule WHERE rule_id = ? AND status = 2", ruleId) == 1, 90),
                "the rule is still issuing");
    }
}
