/*
 * Drives the combination source endpoints over HTTP with two users inserted straight into
 * adm_user: an administrator (type 1) and an operator (type 0). Each write is tried first by the
 * operator and must be refused with code 1007, then made by the administrator with code 1000.
 * Between the add and the delete, the test arms a plan on the source by SQL and opens ADS and DMS
 * SubServerStandIn connections. The change must then reach the cluster listener, swap the ADS
 * templates of the old and new member, and subscribe at DMS.
 */
package com.lanlavo.admin.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.consumer.AlarmPlanMessageConsumer;
import com.lanlavo.commons.constants.HotDataConsts;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Combination event sources over /brms/api/v1.1/alarm/combination/source: list, page, one; add, change and delete
 * for an administrator only; a change reaches the cluster, the ADS templates and the DMS subscriptions.
 */
class AlarmCombinationSourceControllerTest extends LanlavoTestBase {

    private static final String PATH = "/brms/api/v1.1/alarm/combination/source";

    private final HttpClient client = HttpClient.newHttpClient();

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    @Test
    void administratorAddsChangesAndDeletesCombinationSource() throws Exception {
        // Unique for each run, so the keyword and name searches below can match only this test's
        // source.
        String deviceCode = "comb" + System.nanoTime();
        AlarmPlanTest.cacheDevice(deviceCode);
        long admin = insertUser("admin" + deviceCode, 1);
        long operator = insertUser("op" + deviceCode, 0);
        String name = "combination " + deviceCode;
        String body = "{\"sourceName\":\"" + name + "\",\"ruleId\":7,\"targets\":[{\"sourceCode\":\"" + deviceCode
            + "$1$0$1\",\"alarmTypeId\":\"301\"}]}";

        assertEquals(1007, call("POST", "", body, operator).get("code").asInt());
        JsonNode added = call("POST", "", body, admin);
        assertEquals(1000, added.get("code").asInt(), added.toString());
        String id = added.get("data").get("id").asText();

        JsonNode one = call("GET", "/" + id, null, operator);
        assertEquals(name, one.get("data").get("sourceName").asText());
        assertEquals(deviceCode + "$1$0$1", one.get("data").get("targets").get(0).get("sourceCode").asText());
        JsonNode listed = call("POST", "/combination/getAlarmCombinationSources?keyword=" + deviceCode, null, operator);
        // Exactly one match also shows that the operator's refused POST stored nothing.
        assertEquals(1, listed.get("data").size(), listed.toString());
        JsonNode page = call("GET", "/page?sourceName=" + deviceCode + "&currentPage=1&pageSize=10", null, operator);
        assertEquals(1, page.get("data").get("totalRows").asInt(), page.toString());

        // an armed plan on the source
        jdbcTemplate.update("INSERT INTO adm_alarm_plan (plan_name, time_temp_id, status) VALUES (?, 3, 1)", "plan " + name);
        Long planId = jdbcTemplate.queryForObject("SELECT MAX(id) FROM adm_alarm_plan WHERE plan_name = ?", Long.class, "plan " + name);
        // The alarm type is the combination start plus 7, the ruleId in the body, and node_code is
        // the new source's id, which ties this plan to the source; the delete later names the plan
        // in planNames.
        jdbcTemplate.update("INSERT INTO adm_alarm_source (plan_id, alarm_type, node_code, node_type, stat) VALUES (?, ?, ?, '3', 1)",
            planId, AlarmType.COMBINATION_ALARM_GROUP_START.getType() + 7, id);

        // Registered before the change, so the cluster message carrying the id is caught; a
        // CopyOnWriteArrayList is used because the consumer may add from a thread other than the
        // one the test reads on.
        List<String> clusterMessages = new CopyOnWriteArrayList<>();
        AlarmPlanMessageConsumer.registerListener(MessageMethodEnum.UPADTEE_PLAN_BY_COMBINATION_SOURCEIDS, clusterMessages::add);
        try (SubServerStandIn ads = new SubServerStandIn("ADS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort);
             SubServerStandIn dms = new SubServerStandIn("DMS", HotDataConsts.CURRENT_VIDEO_CODE, communicationPort)) {
            // Moves the only target from channel 1 to channel 2, so the new member's template must
            // be added and the old one's deleted.
            String changed = body.replace("$1$0$1", "$1$0$2");
            assertEquals(1007, call("PUT", "/" + id, changed, operator).get("code").asInt());
            assertEquals(1000, call("PUT", "/" + id, changed, admin).get("code").asInt());
            // queryForObject fails on more than one row, so this also shows the old target row was
            // replaced and not kept beside the new one.
            assertEquals(deviceCode + "$1$0$2", jdbcTemplate.queryForObject(
                "SELECT source_code FROM adm_alarm_combination_source_target WHERE source_id = ?", String.class, Long.valueOf(id)));
            assertTrue(clusterMessages.contains(id), clusterMessages.toString());
            JsonNode add = ads.next("/addAlarmTemplate", 10);
            assertNotNull(add, "ADS got no template of the new member");
            assertTrue(add.get("body").asText().contains(deviceCode + "$1$0$2"), add.toString());
            assertTrue(add.get("body").asText().contains("<timeTemplateIds>3</timeTemplateIds>"), add.toString());
            JsonNode delete = ads.next("/delAlarmTemplate", 10);
            assertNotNull(delete, "ADS kept the template of the old member");
            assertTrue(delete.get("body").asText().contains(deviceCode + "$1$0$1"), delete.toString());
            JsonNode subscribe = dms.next("/ivsAlarmSubscribe", 10);
            assertNotNull(subscribe, "DMS got no subscription");
            assertTrue(subscribe.get("body").asText().contains(deviceCode), subscribe.toString());
        }

        String ids = "{\"ids\":[\"" + id + "\"]}";
        assertEquals(1007, call("DELETE", "", ids, operator).get("code").asInt());
        JsonNode deleted = call("DELETE", "", ids, admin);
        assertEquals(1000, deleted.get("code").asInt(), deleted.toString());
        // The delete answers with the plans that used the source and removes their source rows as
        // well.
        assertEquals("plan " + name, deleted.get("data").get("planNames").get(0).asText());
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM adm_alarm_combination_source WHERE id = ?", Integer.class, Long.valueOf(id)));
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
            "SELECT COUNT(*) FROM adm_alarm_source WHERE plan_id = ?", Integer.class, planId));
    }

    /**
     * Returns the id of the row just inserted; MAX(id) picks it even when the login name already
     * existed.
     */
    private long insertUser(String loginName, int userType) {
        jdbcTemplate.update("INSERT INTO adm_user (login_name, user_type) VALUES (?, ?)", loginName, userType);
        return jdbcTemplate.queryForObject("SELECT MAX(id) FROM adm_user WHERE login_name = ?", Long.class, loginName);
    }

    /**
     * The user is passed in the userId header. Refusals also come back with HTTP 200, so the
     * business result is read from the JSON code.
     */
    private JsonNode call(String method, String path, String body, long userId) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + PATH + path))
            .header("Content-Type", "application/json")
            .header("userId", String.valueOf(userId))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
            .build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return objectMapper.readTree(response.body());
    }
}
