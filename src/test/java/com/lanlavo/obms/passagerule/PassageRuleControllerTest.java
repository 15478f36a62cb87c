package com.lanlavo.obms.passagerule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.common.cache.redis.RedisUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.annotation.Resource;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Job 1 over HTTP: a passage rule is created, read, edited, found by page, disabled and deleted; a nameless rule is refused.
 */
class PassageRuleControllerTest extends LanlavoTestBase {

    @Resource
    private RedisUtil redisUtil;

    @Resource
    private JdbcTemplate jdbcTemplate;

    private String token;

    @BeforeEach
    void login() {
        TokenInfo info = new TokenInfo();
        info.setToken("i17-" + UUID.randomUUID());
        info.setUserId(1L);
        info.setUserName("system");
        redisUtil.hSet(CacheName.TOKEN.getName(), info.getToken(), info);
        token = info.getToken();
    }

    private HttpResponse<String> call(String method, String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp" + path))
            .header("X-Subject-Token", token).header("Content-Type", "application/json")
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    private JSONObject ok(String method, String path, String body) throws Exception {
        HttpResponse<String> response = call(method, path, body);
        assertEquals(200, response.statusCode(), response.body());
        JSONObject json = JSON.parseObject(response.body());
        assertEquals(1000, json.getIntValue("code"), response.body());
        return json;
    }

    /** the person as the person service keeps it: its row and its PersonInfo in the person cache */
    private void person(String personId) {
        jdbcTemplate.update("INSERT INTO obms_person (person_id, person_name, org_code, access_type) VALUES (?, ?, 'r17h', 1)",
            personId, personId);
        PersonInfo info = new PersonInfo();
        info.setPersonId(personId);
        info.setFirstName(personId);
        info.setOrgCode("r17h");
        CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE).put(personId, info);
    }

    private static String rule(String name, String person) {
        return "{" + (name == null ? "" : "\"ruleName\":\"" + name + "\",") + "\"ruleType\":\"1\",\"pointType\":\"1\","
            + "\"personInfo\":{\"personIds\":[\"" + person + "\"]}}";
    }

    @Test
    void createEditGetPageEnableDelete() throws Exception {
        String name = "r17h-" + System.nanoTime();
        String first = "p17h1-" + System.nanoTime();
        String second = "p17h2-" + System.nanoTime();
        person(first);
        person(second);
        String ruleId = ok("POST", "/passage/rule", rule(name, first)).getJSONObject("data").getString("id");
        assertEquals(name, jdbcTemplate.queryForObject("SELECT rule_name FROM obms_passage_rule WHERE rule_id = ?",
            String.class, ruleId));

        ok("PUT", "/passage/rule/" + ruleId, rule(name + "e", second));
        JSONObject got = ok("GET", "/passage/rule/" + ruleId, null);
        assertEquals(name + "e", got.getJSONObject("data").getString("ruleName"), got.toJSONString());
        assertEquals(second, got.getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("personName"), got.toJSONString());
        assertEquals(second, jdbcTemplate.queryForObject(
            "SELECT resource_code FROM obms_passage_rule_resource WHERE rule_id = ? AND resource_type = '4'", String.class, ruleId));

        JSONObject page = ok("POST", "/passage/rule/fetch/page", "{\"page\":\"1\",\"pageSize\":\"10\",\"ruleName\":\"" + name + "e\"}");
        assertEquals(name + "e", page.getJSONObject("data").getJSONArray("pageData").getJSONObject(0).getString("ruleName"), page.toJSONString());

        ok("PUT", "/passage/rule/" + ruleId + "/enable", "{\"enable\":\"0\"}");
        assertEquals("0", jdbcTemplate.queryForObject("SELECT enable FROM obms_passage_rule WHERE rule_id = ?", String.class, ruleId));

        ok("POST", "/passage/rule/delete/batch", "{\"ids\":[\"" + ruleId + "\"]}");
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_passage_rule WHERE rule_id = ?", Integer.class, ruleId));
    }

    @Test
    void ruleWithoutNameRefused() throws Exception {
        HttpResponse<String> response = call("POST", "/passage/rule", rule(null, "p17h3"));
        assertEquals(400, response.statusCode(), response.body());
        assertEquals(0, jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM obms_passage_rule_resource WHERE resource_code = 'p17h3'", Integer.class));
    }
}
