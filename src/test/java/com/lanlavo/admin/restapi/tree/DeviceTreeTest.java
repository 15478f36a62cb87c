/*
 * Exercises the device-tree REST endpoints over HTTP against the running application and its
 * database. Each test makes a fresh organisation with freshOrg and inserts cameras and their
 * channels with camera, which also reloads the device cache. Some tests add role grants. Each then
 * calls an endpoint with a token from the base class's login and checks the JSON reply. The tag,
 * drawn from the clock, keeps the device codes and names of one test apart from those of earlier
 * runs in the same database.
 */
package com.lanlavo.admin.restapi.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.commons.constants.ReturnCode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class DeviceTreeTest extends LanlavoTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private DeviceManagerService deviceManagerService;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Nanoseconds modulo 10^9, at most nine digits such as 123456789, fresh for each test instance
     * and appended to every code and name it inserts.
     */
    private final String tag = Long.toString(System.nanoTime() % 1000000000L);

    /** A fresh organisation code below the root, with nothing left from an earlier run. */
    private String freshOrg(String name) {
        // The code is 001 followed by two random three-digit groups; for example, 42 and 7 give
        // 001042007. Deleting all codes with that prefix first removes the organisation and the
        // children the tests add under it (org + 001, org + 001001) if an earlier run drew the
        // same numbers.
        String code = "001" + String.format("%03d", (int) (Math.random() * 1000)) + String.format("%03d", (int) (Math.random() * 1000));
        jdbc.update("DELETE FROM adm_org WHERE org_code LIKE ?", code + "%");
        jdbc.update("INSERT INTO adm_org (org_code, org_name) VALUES (?, ?)", code, name);
        return code;
    }

    private long orgId(String code) {
        return jdbc.queryForObject("SELECT id FROM adm_org WHERE org_code = ?", Long.class, code);
    }

    /** A camera in the organisation with the given channels, in the tables and cached as the program does. */
    private String camera(String orgCode, String name, int channels) {
        // The device code is i9dev, the tag and the name, so it differs between tests. Channels
        // are numbered from 0 under unit type 1, unit 0, which gives channel ids such as
        // code$1$0$1 in the assertions.
        String code = "i9dev" + tag + name;
        jdbc.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type, org_code) VALUES (?, ?, 1, 1, ?)",
            code, name, orgCode);
        jdbc.update("INSERT INTO adm_dev_encoder_unit (device_code, unit_seq, unit_type, channel_count) VALUES (?, 0, 1, ?)", code, channels);
        for (int i = 0; i < channels; i++) {
            jdbc.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name, status) VALUES (?, 1, 0, ?, ?, 1)",
                code, i, name + "-ch" + i);
        }
        // Reloads the device cache after the direct inserts, so the endpoints work on the cached
        // state the program builds.
        deviceManagerService.initDeviceCache();
        return code;
    }

    /**
     * Sends either a GET with no body or a POST with the JSON body to the tree API, with the token
     * in X-Subject-Token and English as the language. Any status other than 200 fails the test,
     * with the body as the message.
     */
    private JsonNode call(String method, String path, String token, String body) throws Exception {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/brms/api/v1.1/tree" + path))
            .header("X-Subject-Token", token).header("Content-Type", "application/json").header("Accept-Language", "en-US");
        builder = "GET".equals(method) ? builder.GET() : builder.POST(HttpRequest.BodyPublishers.ofString(body));
        HttpResponse<String> response = HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return json.readTree(response.body());
    }

    /**
     * Collects one field of each element into a sorted set, so comparisons ignore order and
     * duplicates.
     */
    private static Set<String> texts(JsonNode array, String field) {
        Set<String> result = new TreeSet<>();
        array.forEach(n -> result.add(n.get(field).asText()));
        return result;
    }

    @Test
    void gradeTreeShowsChildOrganisationsAndOnlyPermittedDevices() throws Exception {
        String org = freshOrg("Site " + tag);
        // Adds a child and a grandchild; the grade tree is expected to list only the direct child,
        // org + 001.
        jdbc.update("INSERT INTO adm_org (org_code, org_name) VALUES (?, ?)", org + "001", "Child " + tag);
        jdbc.update("INSERT INTO adm_org (org_code, org_name) VALUES (?, ?)", org + "001001", "Grandchild " + tag);
        String granted = camera(org, "gate", 2);
        String other = camera(org, "yard", 1);
        // Asks for tree type 2, filtered on device category 1, the category that camera inserts.
        String body = "{\"orgCode\":\"" + org + "\",\"domain\":\"1\",\"treeType\":\"2\","
            + "\"resourceNodeFilterConditions\":[{\"deviceCategories\":[\"1\"]}]}";

        // the system user sees both cameras with their channels, and the direct child organisation only
        JsonNode all = call("POST", "/grade-device-tree", login(1L, "system"), body);
        assertEquals(ReturnCode.Success.getCode(), all.get("code").asInt());
        assertEquals(org, all.get("data").get("orgCode").asText());
        assertEquals(Set.of(org + "001"), texts(all.get("data").get("organizations"), "orgCode"));
        assertEquals(Set.of(granted, other), texts(all.get("data").get("devices"), "deviceCode"));

        // a user whose role grants one channel of one camera sees that camera with that channel
        long userId = 900000000L + (System.nanoTime() % 1000000L);
        // The user and role ids are drawn from high, clock-based ranges. The user has no rows
        // other than the one role link inserted below.
        long roleId = 9000L + (System.nanoTime() % 1000L);
        jdbc.update("INSERT INTO adm_user_role (user_id, role_id) VALUES (?, ?)", userId, roleId);
        // The role grants only channel 1 of the gate camera (unit type 1, unit 0), so the yard
        // camera and gate channel 0 must stay hidden. The expected channel id is therefore
        // granted$1$0$1.
        jdbc.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) VALUES (?, ?, 1, 0, 1)",
            roleId, granted);
        JsonNode mine = call("POST", "/grade-device-tree", login(userId, "op" + tag), body);
        JsonNode devices = mine.get("data").get("devices");
        assertEquals(Set.of(granted), texts(devices, "deviceCode"));
        assertEquals(Set.of(granted + "$1$0$1"), texts(devices.get(0).get("channels"), "channelId"));
    }

    @Test
    void keywordSearchFindsChannelsAndDevicesAndRefusesTooLargeATree() throws Exception {
        String org = freshOrg("Search " + tag);
        String cam = camera(org, "lobby" + tag, 3);
        String token = login(1L, "system");

        JsonNode list = call("POST", "/grade-device-tree/search/list", token,
            "{\"keyword\":\"lobby" + tag + "\",\"domain\":\"1\",\"treeType\":\"2\"}");
        assertEquals(ReturnCode.Success.getCode(), list.get("code").asInt());
        // All three lobby channels are named lobby+tag+-chN and match the keyword; with that few
        // matches channelExceeded is 0.
        assertEquals(3, list.get("data").get("channels").size());
        assertEquals("0", list.get("data").get("channelExceeded").asText());
        assertEquals(Set.of(cam), texts(list.get("data").get("devices"), "deviceCode"));
        // the root organisation (seeded) is found by a word of its name in the user's language
        JsonNode site = call("POST", "/grade-device-tree/search/list", token, "{\"keyword\":\"site\",\"domain\":\"1\",\"treeType\":\"2\"}");
        // The search matches the seeded root by the English word because call sends en-US.
        assertTrue(texts(site.get("data").get("organizations"), "orgName").contains("Current Site"), site.toString());

        JsonNode tree = call("POST", "/device-tree", token, "{\"keyword\":\"lobby" + tag + "\",\"domain\":\"1\",\"treeType\":\"2\"}");
        assertEquals(ReturnCode.Success.getCode(), tree.get("code").asInt());
        assertTrue(texts(tree.get("data").get("organizations"), "orgCode").contains(org));

        // more channels match than a search may answer with
        camera(org, "hall" + tag, 1001);
        // The hall camera's 1001 channels are all named hall+tag+-chN, so every one matches the
        // keyword and the tree search is refused with TREE_NODE_SIZE_EXCEEDED.
        JsonNode refused = call("POST", "/device-tree", token, "{\"keyword\":\"hall" + tag + "\",\"domain\":\"1\",\"treeType\":\"2\"}");
        assertEquals(ReturnCode.TREE_NODE_SIZE_EXCEEDED.getCode(), refused.get("code").asInt());
    }

    @Test
    void mapTreeAnswersTheChannelsPlacedOnTheMap() throws Exception {
        String org = freshOrg("Map " + tag);
        String cam = camera(org, "map" + tag, 3);
        String mapId = "i9map" + tag;
        // Only channel 2 of the three is placed on the map, so the reply holds this camera with
        // that one channel.
        jdbc.update("INSERT INTO adm_resource_gis_relation (map_id, channel_id) VALUES (?, ?)", mapId, cam + "$1$0$2");
        JsonNode reply = call("POST", "/map/device-tree", login(1L, "system"), "{\"mapId\":\"" + mapId + "\",\"domain\":\"0\"}");
        JsonNode results = reply.get("data");
        assertEquals(1, results.size());
        assertEquals(cam, results.get(0).get("deviceCode").asText());
        assertEquals(Set.of(cam + "$1$0$2"), texts(results.get(0).get("channels"), "channelId"));

        // The same map with domain 7, instead of the 0 or 1 these tests use, is answered with
        // Param_Error.
        JsonNode bad = call("POST", "/map/device-tree", login(1L, "system"), "{\"mapId\":\"" + mapId + "\",\"domain\":\"7\"}");
        assertEquals(ReturnCode.Param_Error.getCode(), bad.get("code").asInt());
    }

    @Test
    void roleConfigurationTreeCarriesTheRoleTickStates() throws Exception {
        String org = freshOrg("Roles " + tag);
        jdbc.update("INSERT INTO adm_org (org_code, org_name) VALUES (?, ?)", org + "001", "Wing" + tag);
        String cam = camera(org, "door" + tag, 2);
        long roleId = 8000L + (System.nanoTime() % 1000L);
        // The role id is 8000 plus up to 999 and can repeat across runs, so older grants for it
        // are cleared first.
        jdbc.update("DELETE FROM adm_role_channel WHERE role_id = ?", roleId);
        jdbc.update("DELETE FROM adm_role_org WHERE role_id = ?", roleId);
        // The role ticks the child organisation and is granted channel 0 of the camera's two
        // channels.
        jdbc.update("INSERT INTO adm_role_org (role_id, org_code, checked) VALUES (?, ?, '1')", roleId, org + "001");
        jdbc.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) VALUES (?, ?, 1, 0, 0)",
            roleId, cam);
        String token = login(1L, "system");

        JsonNode full = call("GET", "/full/grade-device-tree?orgCode=" + org + "&roleId=" + roleId, token, null);
        JsonNode data = full.get("data");
        assertEquals("1", data.get("organizations").get(0).get("checked").asText());
        JsonNode device = data.get("devices").get(0);
        assertEquals(cam, device.get("deviceCode").asText());
        // With one of its two channels granted, the device reports checked 2, while the requested
        // organisation itself reports 0.
        assertEquals("2", device.get("checked").asText());
        assertEquals("0", data.get("checked").asText());

        // the search marks the role's channel ticked and the other not
        JsonNode found = call("POST", "/full/grade-device-tree/search/list", token,
            "{\"keyword\":\"door" + tag + "\",\"roleId\":" + roleId + "}");
        JsonNode channels = found.get("data").get("channels");
        assertEquals(2, channels.size());
        for (JsonNode channel : channels) {
            // Ids end in the channel number: code$1$0$0 ends in $0 and is the granted channel, so
            // it must be ticked; code$1$0$1 must not be.
            assertEquals(channel.get("channelId").asText().endsWith("$0") ? "1" : "0", channel.get("checked").asText());
        }
        assertFalse(found.get("data").get("devices").isEmpty());
    }
}
