/*
 * Drives the passage-rule HTTP API end to end against the server on the base class's port, then
 * checks database rows through JdbcTemplate and entries in the PASSAGE_RULE_INFO cache. Before
 * each test, login writes a random token for a fresh user id into the Redis TOKEN hash, and call
 * sends that token as X-Subject-Token. The rule-cache rebuild lock is taken before each test and
 * released after it. Each link or unlink call first waits in tasksMade for
 * HAS_CREATE_ISSUING_TASK_RUNNING to empty. Area and organisation calls need role() and grant()
 * first, or the reply carries a refusal code.
 */
package com.lanlavo.obms.passagerule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.annotation.Resource;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Over HTTP: a passage rule is created, read, edited, found by page, disabled and deleted; a nameless rule is refused.
 * Rules linked to and unlinked from an area and an organisation, the binding lists and look-ups.
 * Multi-card person groups.
 */
public class PassageRuleControllerTest extends LanlavoTestBase {

    @Resource
    private RedisUtil redisUtil;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Written into Redis by login and sent with every request, so all calls in a test run as
     * userId.
     */
    private String token;

    /**
     * 1700000000 plus nanoTime modulo 10^8; it also names the test's own role, r17-<userId>.
     */
    private long userId;

    /**
     * The closer returned by ruleCacheRebuildHeld in login; release closes it after each test.
     */
    private AutoCloseable held;

    /**
     * Holds off AuthorityRequestHandler's rule-cache rebuild until closed, by the lock the rebuild takes: every 10 s it
     * clears PASSAGE_RULE_INFO and puts back the rules it read (002, 217-224), so a rule change landing in between loses
     * its entry (the first-commit race README names). The tests' rule changes and cache reads keep clear of it.
     */
    public static AutoCloseable ruleCacheRebuildHeld() throws InterruptedException {
        RedisCache lock = (RedisCache) CacheManager.getInstance().getCache(CacheName.CHECK_UPDATE_PASSAGE_TASK_PROGRESS_LOCK);
        String field = CacheName.CHECK_UPDATE_PASSAGE_TASK_PROGRESS_LOCK.getName();
        // waitFor keeps trying to take the hash lock, with a limit of 30, and the assertion fails
        // the test if the lock is never taken.
        assertTrue(waitFor(() -> lock.getHLock(field), 30), "the rule-cache rebuild kept its lock");
        // The closer gives back the lock under the same field it was taken with.
        return () -> lock.releaseHLock(field);
    }

    @AfterEach
    void release() throws Exception {
        held.close();
    }

    @BeforeEach
    void login() throws InterruptedException {
        // The lock is taken before the token is made, so it covers setup as well as the test body.
        held = ruleCacheRebuildHeld();
        userId = 1700000000L + System.nanoTime() % 100000000L;
        TokenInfo info = new TokenInfo();
        info.setToken("i17-" + UUID.randomUUID());
        info.setUserId(userId);
        info.setUserName("system");
        // The token is keyed by its own string in the TOKEN hash; call sends it as
        // X-Subject-Token.
        redisUtil.hSet(CacheName.TOKEN.getName(), info.getToken(), info);
        token = info.getToken();
    }

    private HttpResponse<String> call(String method, String path, String body) throws Exception {
        // Every path sits under /obms/api/v1.1/acp on 127.0.0.1. A null body sends no body, as the
        // GET calls and the parameter-only DELETE calls need.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp" + path))
            .header("X-Subject-Token", token).header("Content-Type", "application/json")
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        // Blocks until the whole reply has been read as a string.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Fails the test unless the HTTP status is 200 and the JSON code is 1000, with the reply body
     * as the message. Refusals asserted elsewhere come back as status 200 with another code, which
     * ok2 and ok2post read instead.
     */
    private JSONObject ok(String method, String path, String body) throws Exception {
        HttpResponse<String> response = call(method, path, body);
        assertEquals(200, response.statusCode(), response.body());
        JSONObject json = JSON.parseObject(response.body());
        assertEquals(1000, json.getIntValue("code"), response.body());
        return json;
    }

    /** a person added through the person service */
    private void person(String personId) {
        addPerson(personId, "r17h");
    }

    /**
     * Builds the smallest rule body: ruleType 1, pointType 1 and one person. A null name drops the
     * ruleName key entirely, so rule(null, "p17h3") gives a body with no name at all.
     */
    private static String rule(String name, String person) {
        return "{" + (name == null ? "" : "\"ruleName\":\"" + name + "\",") + "\"ruleType\":\"1\",\"pointType\":\"1\","
            + "\"personInfo\":{\"personIds\":[\"" + person + "\"]}}";
    }

    @Test
    void createEditGetPageEnableDelete() throws Exception {
        // The nanoTime suffixes keep names and person ids apart across runs against the same
        // database.
        String name = "r17h-" + System.nanoTime();
        String first = "p17h1-" + System.nanoTime();
        String second = "p17h2-" + System.nanoTime();
        person(first);
        person(second);
        // The new rule's id comes back in data.id; the row check confirms the name was stored.
        String ruleId = ok("POST", "/passage/rule", rule(name, first)).getJSONObject("data").getString("id");
        assertEquals(name, jdbcTemplate.queryForObject("SELECT rule_name FROM obms_passage_rule WHERE rule_id = ?",
            String.class, ruleId));

        // The edit renames the rule and swaps first for second. The GET and the resource row of
        // type '4' must both show second afterwards.
        ok("PUT", "/passage/rule/" + ruleId, rule(name + "e", second));
        JSONObject got = ok("GET", "/passage/rule/" + ruleId, null);
        assertEquals(name + "e", got.getJSONObject("data").getString("ruleName"), got.toJSONString());
        assertEquals(second, got.getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("personName"), got.toJSONString());
        assertEquals(second, jdbcTemplate.queryForObject(
            "SELECT resource_code FROM obms_passage_rule_resource WHERE rule_id = ? AND resource_type = '4'", String.class, ruleId));

        // The page is filtered by the edited name, so its first row is this rule. personCount is 1
        // because the edit replaced the person rather than adding one.
        JSONObject page = ok("POST", "/passage/rule/fetch/page", "{\"page\":\"1\",\"pageSize\":\"10\",\"ruleName\":\"" + name + "e\"}");
        JSONObject item = page.getJSONObject("data").getJSONArray("pageData").getJSONObject(0);
        assertEquals(name + "e", item.getString("ruleName"), page.toJSONString());
        assertEquals(ruleId, item.getString("id"), page.toJSONString());
        assertEquals(1, item.getIntValue("ruleType"), page.toJSONString());
        assertEquals(1, item.getIntValue("pointType"), page.toJSONString());
        assertEquals(1, item.getIntValue("personCount"), page.toJSONString());

        // Disabling stores enable as "0" in the rule row.
        ok("PUT", "/passage/rule/" + ruleId + "/enable", "{\"enable\":\"0\"}");
        assertEquals("0", jdbcTemplate.queryForObject("SELECT enable FROM obms_passage_rule WHERE rule_id = ?", String.class, ruleId));

        // Batch delete removes the rule row itself, so the count drops to 0.
        ok("POST", "/passage/rule/delete/batch", "{\"ids\":[\"" + ruleId + "\"]}");
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_passage_rule WHERE rule_id = ?", Integer.class, ruleId));
    }

    @Test
    void ruleWithoutNameRefused() throws Exception {
        // The body has no ruleName, so the server answers HTTP 400 and writes no resource row for
        // p17h3.
        HttpResponse<String> response = call("POST", "/passage/rule", rule(null, "p17h3"));
        assertEquals(400, response.statusCode(), response.body());
        assertEquals(0, jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM obms_passage_rule_resource WHERE resource_code = 'p17h3'", Integer.class));
    }

    /** the test user's role, given the resources of the type */
    private void grant(String resourceType, String... resourceIds) {
        // Needs role() first, since the role is found by the name r17-<userId>; queryForObject
        // throws if that row is missing.
        Long roleId = jdbcTemplate.queryForObject("SELECT id FROM adm_role WHERE role_name = ?", Long.class, "r17-" + userId);
        for (String resourceId : resourceIds) {
            jdbcTemplate.update("INSERT INTO obms_role_resource (role_id, resource_type, resource_id) VALUES (?, ?, ?)", roleId, resourceType, resourceId);
        }
    }

    private void role() {
        // The user_role row picks the new role's id by its name, tying that role to userId.
        jdbcTemplate.update("INSERT INTO adm_role (role_name) VALUES (?)", "r17-" + userId);
        jdbcTemplate.update("INSERT INTO adm_user_role (user_id, role_id) SELECT ?, id FROM adm_role WHERE role_name = ?", userId, "r17-" + userId);
    }

    /** a free area code under the root, with two door points and a lift point */
    private String area() {
        String code;
        do {
            // Candidates are 001 followed by a number from 100 to 999, e.g. 001537, because
            // (int)(Math.random()*900) ranges over 0..899. The loop retries until no area has the
            // code.
            code = "001" + (100 + (int) (Math.random() * 900));
        } while (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_area WHERE area_code = ?", Integer.class, code) > 0);
        jdbcTemplate.update("INSERT INTO obms_area (area_code, area_name) VALUES (?, ?)", code, "a" + code);
        // Two points of type 1 and one of type 2. The area link tests expect pointCount 2 from
        // this area, so only d1 and d2 count for these type-1 rules.
        jdbcTemplate.update("INSERT INTO obms_point (area_code, type, point_name) VALUES (?, 1, 'd1'), (?, 1, 'd2'), (?, 2, 'l1')", code, code, code);
        return code;
    }

    private PassageRuleInfo cached(String ruleId) {
        // Reads the rule's entry directly from the PASSAGE_RULE_INFO cache, so the counts checked
        // are the ones the link calls stored there.
        return (PassageRuleInfo) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO).get(ruleId);
    }

    /** a link or unlink waits until the previous one's authority tasks are made */
    private void tasksMade() throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, for about 10 s. It then goes on even if the cache
        // is still not empty; it never fails the test.
        for (int i = 0; i < 100 && !CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING).isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    private JSONObject linked(String type, String code) throws Exception {
        // Returns the data part of the binding list for one resource, given its type code and
        // resource code.
        return ok("GET", "/passage/rule/binding/list?resourceType=" + type + "&resourceCode=" + code, null).getJSONObject("data");
    }

    @Test
    void linkToAreaAndOrganisation() throws Exception {
        // role and grant come before any call that touches the area or org; without a grant the
        // binding list is refused, as bindingListRefusedOutsideTheUsersAreas shows.
        role();
        String area = area();
        String org = "o17-" + System.nanoTime();
        String own = "p17l1-" + System.nanoTime();
        String member = "p17l2-" + System.nanoTime();
        person(own);
        // own is added under r17h and member under org, so org holds one person that the rule does
        // not already have.
        addPerson(member, org);
        grant("area", area);
        grant("person-organization", org);
        String ruleId = ok("POST", "/passage/rule", rule("r17l-" + System.nanoTime(), own)).getJSONObject("data").getString("id");
        // A new rule that names no points caches pointCount 0.
        assertEquals(0, cached(ruleId).getPointCount());
        // Before linking, the rule is listed among those not bound to the area.
        JSONObject excluded = ok("GET", "/passage/rule/exclude/page?resourceType=1&resourceCode=" + area + "&page=1&pageSize=1000", null);
        assertTrue(excluded.toJSONString().contains("\"ruleId\":" + ruleId), excluded.toJSONString());

        // the area: its door points count for the rule
        tasksMade();
        // Linking the area adds its two type-1 points, taking pointCount from 0 to 2 both in the
        // binding list and in the cache.
        ok("POST", "/passage/rule/link/add/batch", "{\"resourceType\":\"1\",\"resourceCode\":\"" + area + "\",\"ruleIds\":[\"" + ruleId + "\"]}");
        JSONObject bound = linked("1", area).getJSONArray("results").getJSONObject(0);
        assertEquals(ruleId, bound.getString("id"), bound.toJSONString());
        assertEquals(2, bound.getIntValue("pointCount"), bound.toJSONString());
        assertEquals(2, cached(ruleId).getPointCount());
        // The resource row keeps the area's name, "a" plus the code, as area() wrote it.
        assertEquals("a" + area, jdbcTemplate.queryForObject("SELECT resource_name FROM obms_passage_rule_resource WHERE rule_id = ? "
            + "AND resource_type = '1'", String.class, ruleId));
        excluded = ok("GET", "/passage/rule/exclude/page?resourceType=1&resourceCode=" + area + "&page=1&pageSize=1000", null);
        assertFalse(excluded.toJSONString().contains("\"ruleId\":" + ruleId), excluded.toJSONString());
        tasksMade();
        // Unlinking empties the area's binding list and takes the cached pointCount back to 0.
        ok("POST", "/passage/rule/link/remove/batch", "{\"resourceType\":\"1\",\"resourceCode\":\"" + area + "\",\"ruleIds\":[\"" + ruleId + "\"]}");
        assertTrue(linked("1", area).getJSONArray("results").isEmpty());
        assertEquals(0, cached(ruleId).getPointCount());

        // the organisation: its persons count for the rule
        tasksMade();
        // The rule already holds own, so linking org adds member and personCount becomes 2.
        // Unlinking leaves 1, the rule's own person.
        ok("POST", "/passage/rule/link/add/batch", "{\"resourceType\":\"3\",\"resourceCode\":\"" + org + "\",\"ruleIds\":[\"" + ruleId + "\"]}");
        bound = linked("3", org).getJSONArray("results").getJSONObject(0);
        assertEquals(2, bound.getIntValue("personCount"), bound.toJSONString());
        assertEquals(2, cached(ruleId).getPersonCount());
        tasksMade();
        ok("POST", "/passage/rule/link/remove/batch", "{\"resourceType\":\"3\",\"resourceCode\":\"" + org + "\",\"ruleIds\":[\"" + ruleId + "\"]}");
        assertTrue(linked("3", org).getJSONArray("results").isEmpty());
        assertEquals(1, cached(ruleId).getPersonCount());
    }

    /** several rules linked at once: each counts the area's doors and the organisation's persons it did not hold itself */
    @Test
    void severalRulesLinkedAtOnceCountEachRulesOwnNewPointsAndPersons() throws Exception {
        role();
        String area = area();
        String org = "o17m-" + System.nanoTime();
        String own = "p17m1-" + System.nanoTime();
        String member = "p17m2-" + System.nanoTime();
        person(own);
        addPerson(member, org);
        grant("area", area);
        grant("person-organization", org);
        // d1's id gets a channel row before holder names d1 as an access point.
        String door = jdbcTemplate.queryForObject("SELECT CAST(id AS CHAR) FROM obms_point WHERE area_code = ? AND point_name = 'd1'",
            String.class, area);
        jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", door, "d17m" + area + "$7$0$1");
        // holder already has d1 and member; ruleId has neither.
        String holder = ok("POST", "/passage/rule", "{\"ruleName\":\"r17m-" + System.nanoTime() + "\",\"ruleType\":\"1\",\"pointType\":\"1\","
            + "\"pointInfo\":{\"accessPointIds\":[\"" + door + "\"]},\"personInfo\":{\"personIds\":[\"" + member + "\"]}}")
            .getJSONObject("data").getString("id");
        String ruleId = ok("POST", "/passage/rule", rule("r17n-" + System.nanoTime(), own)).getJSONObject("data").getString("id");
        String both = "\"ruleIds\":[\"" + holder + "\",\"" + ruleId + "\"]}";

        tasksMade();
        // Linking the area to both rules: holder adds d2 to its d1, giving 2, and ruleId gets d1
        // and d2, also 2.
        ok("POST", "/passage/rule/link/add/batch", "{\"resourceType\":\"1\",\"resourceCode\":\"" + area + "\"," + both);
        assertEquals(2, cached(holder).getPointCount());
        assertEquals(2, cached(ruleId).getPointCount());
        tasksMade();
        // Unlinking leaves holder with its own d1, 1, and ruleId with 0.
        ok("POST", "/passage/rule/link/remove/batch", "{\"resourceType\":\"1\",\"resourceCode\":\"" + area + "\"," + both);
        assertEquals(1, cached(holder).getPointCount());
        assertEquals(0, cached(ruleId).getPointCount());

        tasksMade();
        // member is org's only person and holder already has it, so holder stays at 1. ruleId goes
        // from own to own plus member, 2.
        ok("POST", "/passage/rule/link/add/batch", "{\"resourceType\":\"3\",\"resourceCode\":\"" + org + "\"," + both);
        assertEquals(1, cached(holder).getPersonCount());
        assertEquals(2, cached(ruleId).getPersonCount());
        tasksMade();
        // Unlinking removes the org's persons but keeps each rule's own, so both end at 1.
        ok("POST", "/passage/rule/link/remove/batch", "{\"resourceType\":\"3\",\"resourceCode\":\"" + org + "\"," + both);
        assertEquals(1, cached(holder).getPersonCount());
        assertEquals(1, cached(ruleId).getPersonCount());
    }

    /** an edited rule's cache entry keeps its points, persons and counts, as a new rule's: a later link counts on them */
    @Test
    void editedRuleKeepsItsCacheEntry() throws Exception {
        role();
        String area = area();
        // The first area supplies the points named in the edit; the second is the one linked
        // later, and only it is granted.
        String linked = area();
        grant("area", linked);
        // d1 and d2 of the first area, in id order; the cached point list must match this order.
        List<String> points = jdbcTemplate.queryForList("SELECT CAST(id AS CHAR) FROM obms_point WHERE area_code = ? AND type = 1 ORDER BY id",
            String.class, area);
        String own = "p17e-" + System.nanoTime();
        person(own);
        String ruleId = ok("POST", "/passage/rule", rule("r17e-" + System.nanoTime(), own)).getJSONObject("data").getString("id");
        // The edit adds both points and keeps own, so the cache entry must list the two points,
        // the person, and a count of 2.
        ok("PUT", "/passage/rule/" + ruleId, "{\"ruleName\":\"r17e-" + System.nanoTime() + "\",\"ruleType\":\"1\",\"pointType\":\"1\","
            + "\"pointInfo\":{\"accessPointIds\":[\"" + points.get(0) + "\",\"" + points.get(1) + "\"]},\"personInfo\":{\"personIds\":[\"" + own + "\"]}}");
        PassageRuleInfo edited = cached(ruleId);
        assertEquals(points, edited.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(own), edited.getPersonIds());
        assertEquals(2, edited.getPointCount());

        tasksMade();
        ok("POST", "/passage/rule/link/add/batch", "{\"resourceType\":\"1\",\"resourceCode\":\"" + linked + "\",\"ruleIds\":[\"" + ruleId + "\"]}");
        // Linking the second area adds its two door points to the two already held: 2 + 2 = 4.
        assertEquals(4, cached(ruleId).getPointCount());
    }

    @Test
    void bindingListRefusedOutsideTheUsersAreas() throws Exception {
        role();
        String area = area();
        // Without a grant on the area, the binding list still answers status 200 but with code
        // 1010. After the grant it succeeds with an empty list.
        assertEquals(1010, ok2("GET", "/passage/rule/binding/list?resourceType=1&resourceCode=" + area).getIntValue("code"));
        grant("area", area);
        assertTrue(linked("1", area).getJSONArray("results").isEmpty());
    }

    /**
     * Like ok, but returns the parsed reply whatever its JSON code, asserting only status 200.
     */
    private JSONObject ok2(String method, String path) throws Exception {
        HttpResponse<String> response = call(method, path, null);
        assertEquals(200, response.statusCode(), response.body());
        return JSON.parseObject(response.body());
    }

    @Test
    void liftFloorsDevicePointsAndBoundDevices() throws Exception {
        // door is lift with a 1 appended, so the two device codes differ.
        String lift = "17" + System.nanoTime() % 1000000000L;
        String door = lift + "1";
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name) VALUES (?, 'lift17'), (?, 'door17')", lift, door);
        // The lift gets channels with channel_seq 1 and 3; the door gets one row whose reader_id
        // lists 11 and 12.
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, reader_id) VALUES "
            + "(?, 50, 0, 1, NULL), (?, 50, 0, 3, NULL), (?, 7, 0, 0, '11,12')", lift, lift, door);
        String[] points = new String[3];
        // Points 0 and 1 get type 2 and point 2 gets type 1, all in area 001 with direction 1.
        // Each id is read back by its unique name.
        for (int i = 0; i < 3; i++) {
            jdbcTemplate.update("INSERT INTO obms_point (area_code, type, point_name, direction) VALUES ('001', ?, ?, '1')",
                i < 2 ? 2 : 1, "pt" + lift + i);
            points[i] = jdbcTemplate.queryForObject("SELECT CAST(id AS CHAR) FROM obms_point WHERE point_name = ?", String.class, "pt" + lift + i);
        }
        // Each channel id joins the device code with the three numbers of its encoder-channel row.
        // This ties point 0 to seq 1, point 1 to seq 3 and point 2 to the door.
        jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?), (?, ?), (?, ?)",
            points[0], lift + "$50$0$1", points[1], lift + "$50$0$3", points[2], door + "$7$0$0");

        JSONObject lifts = ok("POST", "/device/lift/point-vs-floor/fetch/list", "{\"deviceCodes\":[\"" + lift + "\"]}")
            .getJSONObject("data").getJSONArray("results").getJSONObject(0);
        assertEquals("lift17", lifts.getString("deviceName"));
        // The lift's floors come out as its channel sequences 1 and 3, and its second point is
        // points[1].
        assertEquals("[\"1\",\"3\"]", lifts.getJSONArray("floors").toJSONString());
        assertEquals(points[1], lifts.getJSONArray("points").getJSONObject(1).getString("pointId"));

        // the door's readers: the entry reader goes the point's way, the other the other way
        JSONObject readers = ok("GET", "/device/" + door + "/point/list", null).getJSONObject("data");
        // The first reader, 11, carries the point's direction 1; the second reader gets 0.
        assertEquals("11", readers.getJSONArray("results").getJSONObject(0).getString("readerId"), readers.toJSONString());
        assertEquals("1", readers.getJSONArray("results").getJSONObject(0).getString("direction"));
        assertEquals("0", readers.getJSONArray("results").getJSONObject(1).getString("direction"));

        // a lift rule shows its floors
        person("p17f-" + lift);
        // A lift rule that names only points[1] shows just that point's floor, 3.
        String ruleId = ok("POST", "/passage/rule", "{\"ruleName\":\"r17f" + lift + "\",\"ruleType\":\"1\",\"pointType\":\"2\","
            + "\"personInfo\":{\"personIds\":[\"p17f-" + lift + "\"]},\"pointInfo\":{\"liftPoints\":[{\"pointIds\":[\"" + points[1] + "\"]}]}}")
            .getJSONObject("data").getString("id");
        JSONObject liftPoint = ok("GET", "/passage/rule/" + ruleId, null).getJSONObject("data").getJSONArray("liftPoints").getJSONObject(0);
        assertEquals("[\"3\"]", liftPoint.getJSONArray("floors").toJSONString(), liftPoint.toJSONString());

        // the devices holding an anti-passback rule
        jdbcTemplate.update("INSERT INTO obms_anti_pass_back (name, device_code, enable, anti_pass_back_mode) VALUES (?, ?, 1, '1')", "apb" + door, door);
        // The relation row ties the rule to the anti-passback entry with rule type 6, the type the
        // device list asks for.
        jdbcTemplate.update("INSERT INTO obms_advanced_passage_rule_relation (passage_rule_id, rule_type, advanced_rule_id) "
            + "SELECT ?, 6, id FROM obms_anti_pass_back WHERE name = ?", ruleId, "apb" + door);
        JSONObject devices = ok("GET", "/passage/rule/binding/device/list?ruleType=6", null);
        assertTrue(devices.toJSONString().contains("\"deviceCode\":\"" + door + "\""), devices.toJSONString());
    }

    @Test
    void multiCardPersonGroups() throws Exception {
        // One nanoTime suffix keeps this test's group and person names apart from other runs.
        String n = String.valueOf(System.nanoTime());
        person("p17m1-" + n);
        person("p17m2-" + n);
        person("p17m3-" + n);
        String body = "{\"groupName\":\"g17-" + n + "\",\"personIds\":[\"p17m1-" + n + "\",\"p17m2-" + n + "\"]}";
        String id = ok("POST", "/passage/rule/multi-card/group", body).getJSONObject("data").getString("id");
        // Posting the same body again gets 8003. A new name with p17m1, already in the first
        // group, gets 8005.
        assertEquals(8003, ok2post("/passage/rule/multi-card/group", body));
        assertEquals(8005, ok2post("/passage/rule/multi-card/group", "{\"groupName\":\"g17x-" + n + "\",\"personIds\":[\"p17m1-" + n + "\"]}"));

        // The edit renames the group and swaps p17m2 for p17m3, leaving two details.
        ok("PUT", "/passage/rule/multi-card/group/" + id, "{\"groupName\":\"g17e-" + n + "\",\"personIds\":[\"p17m1-" + n + "\",\"p17m3-" + n + "\"]}");
        JSONObject group = ok("GET", "/passage/rule/multi-card/group/" + id, null).getJSONObject("data");
        assertEquals("g17e-" + n, group.getString("name"));
        assertEquals(2, group.getJSONArray("details").size());
        assertTrue(group.toJSONString().contains("p17m3-" + n), group.toJSONString());
        assertTrue(ok("GET", "/passage/rule/multi-card/group/list", null).toJSONString().contains("g17e-" + n));

        // a group a multi-card setting uses stays
        jdbcTemplate.update("INSERT INTO obms_multi_card (device_code, channel_id, channel_seq, enable) VALUES (?, ?, 0, 1)", "mc" + n, "mc" + n + "$7$0$0");
        jdbcTemplate.update("INSERT INTO obms_multi_card_group (multi_card_id, person_group_id, group_valid_count, sort) "
            + "SELECT id, ?, 1, 1 FROM obms_multi_card WHERE device_code = ?", id, "mc" + n);
        // While a multi-card row refers to the group, delete answers 8006. Once that link row is
        // removed, delete succeeds and the group and its detail rows are gone.
        assertEquals(8006, ok2("DELETE", "/passage/rule/multi-card/group?ids=" + id).getIntValue("code"));
        jdbcTemplate.update("DELETE FROM obms_multi_card_group WHERE person_group_id = ?", id);
        ok("DELETE", "/passage/rule/multi-card/group?ids=" + id, null);
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_person_group WHERE id = ?", Integer.class, id));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_person_group_detail WHERE person_group_id = ?", Integer.class, id));
    }

    /**
     * Returns only the JSON code after checking status 200, for create calls that are expected to
     * be refused.
     */
    private int ok2post(String path, String body) throws Exception {
        HttpResponse<String> response = call("POST", path, body);
        assertEquals(200, response.statusCode(), response.body());
        return JSON.parseObject(response.body()).getIntValue("code");
    }
}
