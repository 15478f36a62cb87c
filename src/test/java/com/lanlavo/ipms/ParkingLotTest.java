/*
 * Exercises the parking-lot REST API under /ipms/api/v1.1/parking-lot in the running application
 * and checks the effects in the tables, in ParkingLotRedisCache and, where devices are bound, in
 * the messages a PtsStandIn receives. The static helpers lotBody, withLanes, lane, cameras,
 * laneLot and call serve the other parking tests too. They write a lot's JSON, put entrance lanes
 * into its one park position, insert the ITC rows and role-1 grants a lane needs, and send a
 * request that must answer HTTP 200. Names carry nanoTime so that repeated runs do not meet the
 * duplicate-name refusal. The permission tests make roles directly in adm_role and users over the
 * user REST API, then ask which lots each user may see.
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.restapi.user.UserManagerTest;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Parking-lot configuration over /ipms/api/v1.1/parking-lot: add (row, event settings, Redis cache), read back,
 * a duplicate or nameless lot refused, a lot with an LED, the lot permissions from the roles' channels; a deleted lot
 * takes the alarm sources of its entrance.
 */
class ParkingLotTest extends LanlavoTestBase {

    private static final String PATH = "/ipms/api/v1.1/parking-lot";

    /**
     * Static because the static helpers are called from other test classes with no instance of
     * this one.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Used to check the rows behind each REST call and to insert the devices, groups and alarm
     * rows that have no REST path here.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Holds each lot with its idle count as text; tests read it to see that saves and deletes
     * reach the cache.
     */
    @Autowired
    private ParkingLotRedisCache parkingLotRedisCache;

    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    /**
     * Counts are sent as strings, with statistics type "1" and one park position "gate" without
     * lanes. Callers patch this text with String.replace on exact substrings ("\"parkPoints\":[]",
     * "\"bindingLedStringList\":[]", "\"issueVehicles\":false"), so changing its spacing or order
     * breaks them.
     */
    static String lotBody(String name, int total, int idle) {
        return "{\"parkingLotName\":\"" + name + "\",\"totalParkingSpaceCount\":\"" + total + "\",\"idleParkingSpaceCount\":\""
            + idle + "\",\"enableParkingSpaceStatistics\":true,\"parkingSpaceStatisticsType\":\"1\",\"issueVehicles\":false,"
            + "\"bindingDetectorStringList\":[],\"bindingLedStringList\":[],\"parkPositions\":[{\"positionName\":\"gate\","
            + "\"parkPositionRules\":[],\"parkPoints\":[]}]}";
    }

    /** the lot's entrance gets a lane "in" (car direct 8) with the in camera and a lane "out" (9) with the out one, if given */
    static String withLanes(String body, String in, String out) {
        // In only gives one lane and no comma, both give "in,out", and neither gives an empty
        // list.
        String lanes = (in == null ? "" : lane("in", "8", in)) + (in != null && out != null ? "," : "")
            + (out == null ? "" : lane("out", "9", out));
        // Only the empty parkPoints array is replaced; a body without that exact text comes back
        // unchanged.
        return body.replace("\"parkPoints\":[]", "\"parkPoints\":[" + lanes + "]");
    }

    private static String lane(String name, String carDirect, String channel) {
        // Each lane binds exactly one ITC channel; listsDevicePickers adds VTO channels by
        // matching the closing "\"channelFlag\":\"1\"}]" of this text.
        return "{\"pointName\":\"" + name + "\",\"carDirect\":\"" + carDirect + "\",\"multipleCameras\":0,"
            + "\"itcChannels\":[{\"channelId\":\"" + channel + "\",\"channelFlag\":\"1\"}]}";
    }

    /** ITC cameras (device code before '$', encoder channel 1$0$0) as rows (no camera is added without a licence), granted
     * to the system user's role 1: a lot binds only those */
    static void cameras(String... channels) {
        // The helper is static, so the JdbcTemplate is fetched from the Spring context instead of
        // being injected.
        JdbcTemplate jdbc = SpringContextUtils.getContext().getBean(JdbcTemplate.class);
        for (String channel : channels) {
            // The device code is the text before the first '$', e.g. "ain3k$1$0$0" gives "ain3k".
            String device = channel.substring(0, channel.indexOf('$'));
            jdbc.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type) VALUES (?, ?, 6, 2)",
                device, device);
            // One encoder unit with a single channel; ParkingLotDeviceUsageTest raises
            // channel_count when it adds a second channel.
            jdbc.update("INSERT INTO adm_dev_encoder_unit (device_code, unit_seq, unit_type, channel_count) VALUES (?, 0, 1, 1)", device);
            jdbc.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name) "
                + "VALUES (?, 1, 0, 0, ?)", device, device);
            // The grant is to role 1, the system user's role, which the REST calls act as through
            // call.
            jdbc.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) "
                + "VALUES (1, ?, 1, 0, 0)", device);
        }
    }

    /** a lot made over REST with the lanes of withLanes; its id */
    static long laneLot(int port, String name, int total, int idle, String in, String out) throws Exception {
        // Null lanes are dropped, so one-lane lots work; the cameras exist before the POST refers
        // to them.
        cameras(java.util.stream.Stream.of(in, out).filter(java.util.Objects::nonNull).toArray(String[]::new));
        JsonNode added = call(port, "POST", "", withLanes(lotBody(name, total, idle), in, out));
        assertEquals(1000, added.get("code").asInt(), added.toString());
        return added.get("data").get("id").asLong();
    }

    @Test
    void addsAndReadsParkingLot() throws Exception {
        String name = "lot" + System.nanoTime();
        JsonNode added = call("POST", "", lotBody(name, 100, 40));
        assertEquals(1000, added.get("code").asInt(), added.toString());
        long id = added.get("data").get("id").asLong();

        // The idle count given in the body is stored as sent.
        assertEquals(40, jdbcTemplate.queryForObject("SELECT idle_count FROM ipms_parking_lot WHERE id = ?", Integer.class, id));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_park_position WHERE parking_lot_id = ?",
            Integer.class, id));
        // A new lot gets two event settings; editsEventSettings finds the same two, one of type
        // 1001.
        assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_parking_lot_event WHERE parking_lot_id = ?",
            Integer.class, id));
        ParkingLot cached = parkingLotRedisCache.getCache(id);
        assertNotNull(cached);
        // The cache keeps the idle count as the string "40".
        assertEquals("40", cached.getIdleParkingSpaceCount());

        JsonNode read = call("GET", "/" + id, null);
        assertEquals(1000, read.get("code").asInt(), read.toString());
        assertEquals(name, read.get("data").get("parkingLotName").asText());
        assertEquals("gate", read.get("data").get("parkPositions").get(0).get("positionName").asText());
    }

    @Test
    void refusesDuplicateOrNamelessParkingLot() throws Exception {
        String name = "dup" + System.nanoTime();
        assertEquals(1000, call("POST", "", lotBody(name, 10, 10)).get("code").asInt());
        // The second POST with the same name is answered 9101 and no second row is written.
        assertEquals(9101, call("POST", "", lotBody(name, 10, 10)).get("code").asInt());
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_parking_lot WHERE name = ?", Integer.class, name));
        JsonNode nameless = call("POST", "", lotBody("", 10, 10));
        // A blank name is answered 1008.
        assertEquals(1008, nameless.get("code").asInt(), nameless.toString());
    }

    @Test
    void refusesMoreIdleThanTotalSpaces() throws Exception {
        String name = "idle" + System.nanoTime();
        // 11 idle out of 10 spaces is refused with 9102, and no lot is written.
        assertEquals(9102, call("POST", "", lotBody(name, 10, 11)).get("code").asInt());
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_parking_lot WHERE name = ?", Integer.class, name));
    }

    @Test
    void setsIdleCount() throws Exception {
        long id = call("POST", "", lotBody("idlecnt" + System.nanoTime(), 50, 50)).get("data").get("id").asLong();
        // The idle count is set alone; both the row and the cached lot must show it.
        assertEquals(1000, call("PUT", "/" + id + "/idle-parking-space-count", "{\"idleParkingSpaceCount\":\"12\"}")
            .get("code").asInt());
        assertEquals(12, jdbcTemplate.queryForObject("SELECT idle_count FROM ipms_parking_lot WHERE id = ?", Integer.class, id));
        assertEquals("12", parkingLotRedisCache.getCache(id).getIdleParkingSpaceCount());
        // more idle spaces than the lot has: refused, nothing changed
        assertEquals(9102, call("PUT", "/" + id + "/idle-parking-space-count", "{\"idleParkingSpaceCount\":\"51\"}")
            .get("code").asInt());
        // The refused 51 left the earlier 12 in place.
        assertEquals(12, jdbcTemplate.queryForObject("SELECT idle_count FROM ipms_parking_lot WHERE id = ?", Integer.class, id));
    }

    @Test
    void editsEventSettings() throws Exception {
        long lotId = call("POST", "", lotBody("event" + System.nanoTime(), 20, 20)).get("data").get("id").asLong();
        JsonNode list = call("GET", "/event/setting/list?parkingLotId=" + lotId, null);
        assertEquals(2, list.get("data").get("results").size(), list.toString());
        // Stays -1 if no setting has event type 1001; the PUT below then addresses id -1.
        long overtimeId = -1;
        for (JsonNode setting : list.get("data").get("results")) {
            if (setting.get("eventType").asInt() == 1001) {
                overtimeId = setting.get("id").asLong();
            }
        }
        // eventConfig is JSON carried as a string inside the JSON body, hence the double escaping;
        // it reads back as the text {"overtime":120}.
        assertEquals(1000, call("PUT", "/event/setting/" + overtimeId, "{\"status\":1,\"eventConfig\":\"{\\\"overtime\\\":120}\"}")
            .get("code").asInt());
        JsonNode detail = call("GET", "/event/setting/" + overtimeId, null);
        assertEquals(1, detail.get("data").get("status").asInt(), detail.toString());
        assertEquals("{\"overtime\":120}", detail.get("data").get("eventConfig").asText());

        // The ids of both settings, joined with a comma into the batch request's array.
        String ids = list.get("data").get("results").get(0).get("id").asText() + ","
            + list.get("data").get("results").get(1).get("id").asText();
        assertEquals(1000, call("POST", "/event/setting/status/update/batch", "{\"ids\":[" + ids + "],\"status\":0}")
            .get("code").asInt());
        // A sum of 0 means the batch set both settings' status to 0.
        assertEquals(0, jdbcTemplate.queryForObject(
            "SELECT SUM(status) FROM ipms_parking_lot_event WHERE parking_lot_id = ?", Integer.class, lotId));
        assertEquals(1000, call("GET", "/event/setting/list?parkingLotId=" + lotId + "&eventTypeId=1002", null).get("code").asInt());
        // Filtering by eventTypeId 1002 leaves one of the two settings.
        assertEquals(1, call("GET", "/event/setting/list?parkingLotId=" + lotId + "&eventTypeId=1002", null)
            .get("data").get("results").size());
        // a setting that does not exist
        assertEquals(9111, call("PUT", "/event/setting/-5", "{\"status\":1}").get("code").asInt());
    }

    @Test
    void listsDevicePickers() throws Exception {
        String n = String.valueOf(System.nanoTime() % 100000000L);
        // Role 1 is granted each channel, so the pickers, asked as user 1, can list them.
        long roleId = 1; // the system user's role
        String itc = "itc" + n;
        String led = "led" + n;
        String idleLed = "iled" + n;
        String detector = "det" + n;
        String vto = "vto" + n;
        // Each row holds a code, a device_category and a device_type; the two LEDs differ only in
        // type, 4 and 2, and appear in different pickers below.
        String[][] devices = {{itc, "6", "2"}, {led, "12", "4"}, {idleLed, "12", "2"}, {detector, "6", "3"}, {vto, "9", "1"}};
        for (String[] d : devices) {
            jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type) VALUES (?, ?, ?, ?)",
                d[0], d[0], Integer.valueOf(d[1]), Integer.valueOf(d[2]));
            jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name) "
                + "VALUES (?, 1, 0, 0, ?)", d[0], d[0] + "-ch");
            jdbcTemplate.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) "
                + "VALUES (?, ?, 1, 0, 0)", roleId, d[0]);
        }
        // The pickers show channels as device code plus "$1$0$0", from the channel row inserted
        // above.
        assertTrue(call("GET", "/unbinding-itc-channel/list", null).toString().contains(itc + "$1$0$0"));
        assertTrue(call("GET", "/unbinding-remain-led-channel/list", null).toString().contains(idleLed + "$1$0$0"));
        assertTrue(call("GET", "/unbinding-led/list?keyword=" + led, null).toString().contains(led));
        JsonNode detectors = call("GET", "/unbinding-detector/list?keyword=" + detector, null);
        assertEquals(detector, detectors.get("data").get("results").get(0).get("deviceCode").asText(), detectors.toString());

        // bound by a lot: the ITC channel to a lane with the VTO, the LED to the lot
        JsonNode added = call("POST", "", withLanes(lotBody("pick" + n, 10, 10), itc + "$1$0$0", null)
            .replace("\"channelFlag\":\"1\"}]", "\"channelFlag\":\"1\"}],\"vtoChannels\":[{\"channelId\":\"" + vto + "$1$0$0\"}]")
            .replace("\"bindingLedStringList\":[]", "\"bindingLedStringList\":[\"" + led + "\"]"));
        assertEquals(1000, added.get("code").asInt(), added.toString());
        // Once bound, the ITC channel and the LED leave the unbinding pickers, and the LED appears
        // among the lot's bindings.
        assertFalse(call("GET", "/unbinding-itc-channel/list", null).toString().contains(itc + "$1$0$0"));
        assertFalse(call("GET", "/unbinding-led/list?keyword=" + led, null).toString().contains(led));
        assertTrue(call("GET", "/binding-led/list?parkingLotId=" + added.get("data").get("id").asLong(), null).toString()
            .contains(led));
        // a VTO on the ITC's lane: the ITC channel is the VTO's
        assertTrue(call("GET", "/vto-binding-itc-channel/list?vtoDeviceCode=" + vto, null).toString().contains(itc + "$1$0$0"));
    }

    @Test
    void editsReadsPositionAndDeletesParkingLot() throws Exception {
        String name = "edit" + System.nanoTime();
        long id = call("POST", "", lotBody(name, 30, 30)).get("data").get("id").asLong();
        // The PUT sends a whole body: new name, 40 spaces and 25 idle, and the cache follows with
        // "25".
        JsonNode edited = call("PUT", "/" + id, lotBody(name + "x", 40, 25));
        assertEquals(1000, edited.get("code").asInt(), edited.toString());
        assertEquals(name + "x", jdbcTemplate.queryForObject("SELECT name FROM ipms_parking_lot WHERE id = ?", String.class, id));
        assertEquals("25", parkingLotRedisCache.getCache(id).getIdleParkingSpaceCount());

        // The lot has exactly one position, so queryForObject finds one id.
        long positionId = jdbcTemplate.queryForObject("SELECT id FROM ipms_park_position WHERE parking_lot_id = ?", Long.class, id);
        JsonNode position = call("GET", "/position/" + positionId, null);
        assertEquals(1000, position.get("code").asInt(), position.toString());
        assertEquals("gate", position.get("data").get("positionName").asText(), position.toString());

        // Lots are deleted by an ids query parameter; the lot row, its positions, its event
        // settings and its cache entry all go.
        JsonNode deleted = call("DELETE", "?ids=" + id, null);
        assertEquals(1000, deleted.get("code").asInt(), deleted.toString());
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_parking_lot WHERE id = ?", Integer.class, id));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_park_position WHERE parking_lot_id = ?",
            Integer.class, id));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ipms_parking_lot_event WHERE parking_lot_id = ?",
            Integer.class, id));
        assertNull(parkingLotRedisCache.getCache(id));
    }

    @Test
    void deletingParkingLotTakesTheAlarmSourcesOfItsEntrance() throws Exception {
        long lot = call("POST", "", lotBody("alarmed" + System.nanoTime(), 30, 30)).get("data").get("id").asLong();
        long bare = call("POST", "", lotBody("bare" + System.nanoTime(), 30, 30)).get("data").get("id").asLong();
        // The alarm source's node_code is the lot id as text, which the deletion matches; the bare
        // lot has no source.
        jdbcTemplate.update("INSERT INTO adm_alarm_plan (plan_name, time_temp_id, status) VALUES (?, 1, 1)", "entrance " + lot);
        jdbcTemplate.update("INSERT INTO adm_alarm_source (plan_id, alarm_type, node_code, node_type, stat)"
            + " SELECT id, 801, ?, '1', 1 FROM adm_alarm_plan WHERE plan_name = ?", String.valueOf(lot), "entrance " + lot);
        // Other tests leave sources behind, so the total is counted first and compared after each
        // delete.
        int sources = count("SELECT COUNT(*) FROM adm_alarm_source");

        assertEquals(1000, call("DELETE", "?ids=" + bare, null).get("code").asInt());
        assertEquals(sources, count("SELECT COUNT(*) FROM adm_alarm_source"));
        assertEquals(1000, call("DELETE", "?ids=" + lot, null).get("code").asInt());
        assertEquals(0, count("SELECT COUNT(*) FROM adm_alarm_source WHERE node_code = ?", String.valueOf(lot)));
        // Deleting the alarmed lot removed exactly its one source.
        assertEquals(sources - 1, count("SELECT COUNT(*) FROM adm_alarm_source"));
    }

    @Test
    void savesLotWithLedWholeAndAnswersTheLedsIdleCount() throws Exception {
        String led = "led" + System.nanoTime();
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type) VALUES (?, ?, 12, 4)",
            led, led);
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name) "
            + "VALUES (?, 1, 0, 0, ?)", led, led);
        jdbcTemplate.update("INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) "
            + "VALUES (1, ?, 1, 0, 0)", led);
        // the LED's partition shows the lot's idle count (data source 1)
        jdbcTemplate.update("INSERT INTO ipms_led_partition (id, device_code, data_source, is_all_detectors) VALUES (?, ?, '1', '0')",
            led + "$21$0$1", led);
        // The PtsStandIn must be listening before the POST, so it receives the LED command sent on
        // save.
        try (PtsStandIn pts = new PtsStandIn(communicationPort, HotDataConsts.CURRENT_VIDEO_CODE)) {
            JsonNode added = call("POST", "", lotBody(led, 30, 25)
                .replace("\"bindingLedStringList\":[]", "\"bindingLedStringList\":[\"" + led + "\"]"));
            assertEquals(1000, added.get("code").asInt(), added.toString());
            // The LED is bound to the lot through a park_rel_dev row with dev_flag '2'.
            assertEquals(1, count("SELECT COUNT(*) FROM ipms_park_rel_dev WHERE parking_lot_id = ? AND device_code = ? "
                + "AND dev_flag = '2'", added.get("data").get("id").asLong(), led));
            JSONObject shown = pts.received("LED.controlPrivatePartitionIdle").get(0).getJSONArray("params").getJSONObject(0);
            assertEquals(led + "$21$0$1", shown.getString("partitionId"));
            // The partition is sent the lot's 25 idle spaces.
            assertEquals(25, shown.getIntValue("idleParkingSpaceCount"));
        }
        JsonNode counts = call("GET", "/led/" + led + "/idle-parking-space-count", null);
        assertEquals("25", counts.get("data").get("results").get(0).get("idleParkingSpaceCount").asText(), counts.toString());
    }

    @Test
    void authorisesTheLanesThroughTheRolesChannels() throws Exception {
        String n = Long.toString(System.nanoTime(), 36);
        // The lot has an in and an out lane, and both cameras are granted to role 1 only.
        long lot = laneLot(port, "auth" + n, 10, 10, "ain" + n + "$1$0$0", "aout" + n + "$1$0$0");
        long role = role("auth" + n);
        long user = restUser("auth" + n, role);
        String grant = "INSERT INTO adm_role_channel (role_id, device_code, unit_type, unit_seq, channel_seq) VALUES (?, ?, 1, 0, 0)";
        // The new role is granted only the in camera.
        jdbcTemplate.update(grant, role, "ain" + n);
        String path = "/permission/getAuthPark?configType=1&userId=" + user;
        // one lane's camera of two: not the user's lot, in none of the user's trees
        JsonNode one = call("GET", path, null).get("data");
        // Holding one of the two lane cameras puts the lot among the unauthorised lots and not
        // among the authorised ones.
        assertTrue(holds(one.get("unAuthParkingLotIds"), lot) && !holds(one.get("authParkingLotIds"), lot), one.toString());
        for (String tree : new String[] {"/list", "/config/list"}) {
            // The trees are asked for as the new user through the five-argument call.
            assertFalse(call(port, "GET", tree, null, user).toString().contains("auth" + n), tree);
        }
        jdbcTemplate.update(grant, role, "aout" + n);
        JsonNode both = call("GET", path, null).get("data");
        // With both lane cameras granted, the lot turns authorised and shows in both trees.
        assertTrue(holds(both.get("authParkingLotIds"), lot), both.toString());
        for (String tree : new String[] {"/list", "/config/list"}) {
            assertTrue(call(port, "GET", tree, null, user).toString().contains("auth" + n), tree);
        }
    }

    /** a new role (roles have no REST); its id */
    private long role(String name) {
        jdbcTemplate.update("INSERT INTO adm_role (role_name) VALUES (?)", name);
        // The role is looked up by its name, which the nanoTime suffix keeps unique.
        return jdbcTemplate.queryForObject("SELECT id FROM adm_role WHERE role_name = ?", Long.class, name);
    }

    /** a user made over /brms/api/v1.1/user by the system user (its login token as the login stores it), holding the role */
    private long restUser(String name, long role) throws Exception {
        // The password goes through UserManagerTest.encrypt before sending.
        String body = "{\"username\":\"" + name + "\",\"password\":\"" + UserManagerTest.encrypt("Pass-" + name) + "\",\"name\":\""
            + name + "\",\"enableMPT\":0,\"enableExpireDate\":\"0\",\"enableMacAddresses\":\"0\",\"macAddresses\":[],"
            + "\"ptzLevel\":\"5\",\"enablePasswordValidity\":\"0\",\"forceResetPassword\":\"0\",\"reuse\":\"1\",\"status\":\"1\","
            + "\"email\":\"" + name + "@example.com\",\"roleIds\":[\"" + role + "\"]}";
        // The user API is authorised by an X-Subject-Token from login(1L, "system"), not by the
        // userId header that call sends.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/brms/api/v1.1/user"))
            .header("Content-Type", "application/json").header("X-Subject-Token", login(1L, "system"))
            .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        JsonNode reply = MAPPER.readTree(CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body());
        assertEquals(1000, reply.get("code").asInt(), reply.toString());
        return reply.get("data").get("id").asLong();
    }

    /**
     * A linear scan of the id array; an empty array gives false.
     */
    private static boolean holds(JsonNode ids, long id) {
        for (JsonNode i : ids) {
            if (i.asLong() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    void listsTreesAndPermissions() throws Exception {
        String name = "tree" + System.nanoTime();
        // A lowercase base-36 code; the vehicle below uses the same text upper-cased as its plate.
        String cam = "tc" + Long.toString(System.nanoTime(), 36);
        cameras(cam + "$1$0$0");
        // a lot issuing vehicles to its lane camera
        String body = withLanes(lotBody(name, 30, 30), cam + "$1$0$0", null).replace("\"issueVehicles\":false", "\"issueVehicles\":true");
        long id = call("POST", "", body).get("data").get("id").asLong();
        String[] paths = {"/list", "/record/list", "/config/list", "/tree"};
        for (String path : paths) {
            JsonNode tree = call("GET", path, null);
            assertEquals(1000, tree.get("code").asInt(), path + " " + tree);
            assertTrue(tree.toString().contains(name), path + " " + tree);
        }
        JsonNode one = call("GET", "/list?parkingLotId=" + id, null);
        assertTrue(one.toString().contains(name), one.toString());
        // The freshly made lot reports issue status "1".
        assertEquals("1", one.get("data").get("results").get(0).get("issueStatus").asText());
        // a vehicle of a group bound to the lot, issued while no PTS is online: the task fails (3), issue status 2
        jdbcTemplate.update("INSERT INTO ipms_car_group (name, type, list_type) VALUES (?, 2, 1)", name);
        long group = jdbcTemplate.queryForObject("SELECT id FROM ipms_car_group WHERE name = ?", Long.class, name);
        jdbcTemplate.update("INSERT INTO ipms_group_rel_park (group_id, parking_lot_id) VALUES (?, ?)", group, id);
        // The vehicle is valid from 0 until 86,400,000 ms, one day, after now.
        jdbcTemplate.update("INSERT INTO ipms_car (car_num, main_of_car, valid_start_date_utc, valid_end_date_utc) VALUES (?, 'Ann', 0, ?)",
            cam.toUpperCase(), System.currentTimeMillis() + 86400000L);
        jdbcTemplate.update("INSERT INTO ipms_vehicle (car_num, group_id) VALUES (?, ?)", cam.toUpperCase(), group);
        // Saving the same body again starts issuing to the lane camera; waitFor polls with a limit
        // of 30 for the failed task.
        assertEquals(1000, call("PUT", "/" + id, body).get("code").asInt());
        assertTrue(waitFor(() -> count("SELECT COUNT(*) FROM ipms_vehicle_task WHERE device_code = ? AND status = 3", cam) == 1, 30));
        JsonNode failed = call("GET", "/list?parkingLotId=" + id, null);
        assertEquals("2", failed.get("data").get("results").get(0).get("issueStatus").asText(), failed.toString());
        JsonNode positions = call("GET", "/position/list?parkingLotId=" + id + "&direction=1", null);
        assertEquals(1000, positions.get("code").asInt(), positions.toString());
        JsonNode spaces = call("GET", "/binding-parking-space/list?parkingLotId=" + id, null);
        assertEquals(1000, spaces.get("code").asInt(), spaces.toString());
        JsonNode configSpaces = call("GET", "/binding-parking-space/config/list?parkingLotId=" + id, null);
        assertEquals(1000, configSpaces.get("code").asInt(), configSpaces.toString());
        // a user whose role lacks the lot's lane camera: the lot is refused to him; an administrator (role 2) sees all
        long user = restUser("u" + cam, role(cam));
        JsonNode permission = call("GET", "/permission/getAuthPark?configType=1&userId=" + user, null);
        assertEquals(1000, permission.get("code").asInt(), permission.toString());
        assertFalse(permission.get("data").get("haveAll").asBoolean(), permission.toString());
        assertTrue(permission.get("data").get("unAuthParkingLotIds").toString().contains(String.valueOf(id)), permission.toString());
        assertTrue(call("GET", "/permission/getAuthPark?configType=1&userId=" + restUser("a" + cam, 2), null).get("data")
            .get("haveAll").asBoolean());
    }

    /**
     * Shortcut for the static call with this test's port.
     */
    private JsonNode call(String method, String path, String body) throws Exception {
        return call(port, method, path, body);
    }

    /** a request to /ipms/api/v1.1/parking-lot as the system user; its JSON reply (status 200) */
    static JsonNode call(int port, String method, String path, String body) throws Exception {
        // User 1 is the system user, whose role 1 holds the grants that cameras writes.
        return call(port, method, path, body, 1);
    }

    /** a request to /ipms/api/v1.1/parking-lot as the user; its JSON reply (status 200) */
    static JsonNode call(int port, String method, String path, String body, long userId) throws Exception {
        // The userId header carries the acting user; the permission tests pass other users here.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + PATH + path))
            .header("Content-Type", "application/json")
            .header("userId", String.valueOf(userId))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
            .build();
        HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        // The status is asserted before parsing, so an error page that is not JSON fails with its
        // body as the message.
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }
}
