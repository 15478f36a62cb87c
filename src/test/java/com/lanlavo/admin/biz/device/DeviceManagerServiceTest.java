/*
 * Exercises the device service against a real database and the server's HTTP API, checking results
 * by counting table rows with count. Devices are built by newAccessControl, which newIpc extends,
 * and are then either added through the service or seeded straight into the tables by camera. Any
 * other test class can call the public static builders; camera fetches its JdbcTemplate from the
 * Spring context. Addresses come from the shared ADDRESSES counter, so devices added in one run do
 * not collide on IP and port. Passage rules and their door lists go through HTTP with a login
 * token: rule creates one, ruleDoors reads it back.
 */
package com.lanlavo.admin.biz.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.bean.DeviceTimezoneBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceUsageBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.constants.DeviceDeleteReasonEnum;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.obms.passagerule.PassageRuleControllerTest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Device management through the public calls of the deviceManagerService bean: add (units, channels,
 * time zone and organization tree written; a repeated IP and port refused), update, delete (refused while an alarm
 * plan uses the device; force), status updates and the device cache rebuilt from the database. No licence is
 * installed, so video channels cannot be added: the cameras are stored as rows.
 */
public class DeviceManagerServiceTest extends LanlavoTestBase {

    @Autowired
    private DeviceManagerService deviceManagerService;

    @Autowired
    private DeviceCacheService deviceCacheService;

    @Autowired
    private JdbcTemplate jdbc;

    /** a new IPC with 2 video channels, 1 alarm input and 1 alarm output on a random address */
    private DeviceBean newIpc(String name) {
        // Starts from the access-control builder, so it keeps that builder's address, time zone,
        // credentials and channel counts, then turns the device into an IPC with 2 encode
        // channels.
        DeviceBean bean = newAccessControl(name);
        bean.setCategory(DeviceCategory.ENCODER_DEVICE.getCategory());
        bean.setType(DeviceType.IPC.getCodeStr());
        bean.setEncodeChannelNum(2);
        return bean;
    }

    /** the next address of a device this run adds, from a random start: no two of a run share one */
    private static final AtomicInteger ADDRESSES = new AtomicInteger(ThreadLocalRandom.current().nextInt(62001));

    /** a new access-control device with 1 door and 1 alarm input (such a device has no alarm output) on an address of its own */
    public static DeviceBean newAccessControl(String name) {
        DeviceBean bean = new DeviceBean();
        bean.setName(name);
        bean.setCategory(DeviceCategory.ACCESS_CONTROL.getCategory());
        bean.setType(DeviceType.ACCESS_CONTROL_2ND.getCodeStr());
        bean.setAddType("ip");
        // The modulo keeps any counter value, even after wrapping, inside 0..62000, so both octets
        // below stay in 1..249; e.g. 500 gives 500/249+1 = 3 and 500%249+1 = 3, so the address is
        // 10.77.3.3.
        int address = ADDRESSES.getAndIncrement() % 62001;
        bean.setIp("10.77." + (address / 249 + 1) + "." + (address % 249 + 1));
        bean.setPort(37777);
        bean.setLoginType("0");
        bean.setManufacturer("dahua2");
        bean.setLoginName("admin");
        bean.setLoginPass("secret");
        // The same server code as the seeded cameras and the status updates below use.
        bean.setVideoServerCode("video#local");
        bean.setAccessChannelCount(1);
        bean.setAlarminChannelNum(1);
        bean.setAlarmoutChannelNum(1);
        DeviceTimezoneBean timezone = new DeviceTimezoneBean();
        // Time zone id 8 with offset +08:00; the add test checks for timezone_id 8 in
        // adm_dev_timezone.
        timezone.setTimezoneId(8L);
        timezone.setTimezoneOffset("+08:00");
        bean.setTimezoneBean(timezone);
        return bean;
    }

    private DeviceBean added(String name) {
        DeviceBean bean = newAccessControl(name);
        deviceManagerService.addDeviceWithChannelInfo(bean, null);
        // A non-null code shows the add went through and filled in the bean.
        assertNotNull(bean.getCode());
        return bean;
    }

    /**
     * A camera (encoder device) of the type, stored as rows the way tests seed them: 2 video channels in one encoder
     * unit, time zone +01:00 without daylight saving, offline; its code.
     */
    public static String camera(String type, String serverCode) {
        // The method is static, so it cannot use the injected field and fetches the JdbcTemplate
        // from the Spring context instead.
        JdbcTemplate jdbc = SpringContextUtils.getContext().getBean(JdbcTemplate.class);
        String code = "cam" + System.nanoTime();
        // device_category 1 and status 0 are written as literals; login_type is 0 and the address
        // is random in 10.76.x.y.
        jdbc.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type, device_ip, device_port,"
                + " login_type, manufacturer, server_code, status) VALUES (?, ?, 1, ?, ?, 37777, 0, 'dahua2', ?, 0)", code,
                code, type, "10.76." + ThreadLocalRandom.current().nextInt(1, 250) + "." + ThreadLocalRandom.current().nextInt(1, 250),
                serverCode);
        // One encoder unit, seq 0 and type 1, declaring 2 channels; the next insert writes exactly
        // those two, seq 0 and 1.
        jdbc.update("INSERT INTO adm_dev_encoder_unit (device_code, unit_seq, unit_type, channel_count) VALUES (?, 0, 1, 2)", code);
        jdbc.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name, status)"
                + " VALUES (?, 1, 0, 0, 'c0', 0), (?, 1, 0, 1, 'c1', 0)", code, code);
        jdbc.update("INSERT INTO adm_dev_timezone (device_code, timezone_id, timezone_offset, enable_dst) VALUES (?, 8, '+01:00', 0)", code);
        return code;
    }

    private DeviceBean storedCamera() {
        String code = camera(DeviceType.IPC.getCodeStr(), "video#local");
        // Looks up the database id of the seeded code, then loads the bean through the service, so
        // its units and channels come back as the service builds them.
        return deviceManagerService.findById(jdbc.queryForObject("SELECT id FROM adm_dev WHERE device_code = ?", Long.class, code));
    }

    @Test
    void withoutALicenceACameraIsRefusedOtherDevicesAreAddedAndUpdatesKeepingTheChannelsPass() {
        // Baseline across all devices: a refused camera must leave the total number of
        // video-channel rows unchanged.
        int videoChannels = count("SELECT COUNT(*) FROM adm_dev_encoder_chn");
        DeviceBean ipc = newIpc("dm-lic-" + System.nanoTime());
        // With no licence, an IPC's 2 video channels exceed what is allowed; the call throws
        // before writing anything, as the two checks that follow show.
        BusinessException refused = assertThrows(BusinessException.class, () -> deviceManagerService.addDeviceWithChannelInfo(ipc, null));
        assertEquals(ReturnCode.LICENSE_VIDEO_CHANNEL_EXCEEDED, refused.getReturnCode());
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev WHERE device_ip = ?", ipc.getIp()));
        assertEquals(videoChannels, count("SELECT COUNT(*) FROM adm_dev_encoder_chn"));

        // an access-control device has no video channel: stored with its units, channels, time zone and tree
        DeviceBean bean = added("dm-add-" + System.nanoTime());
        String code = bean.getCode();
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ? AND device_ip = ? AND device_port = 37777", code, bean.getIp()));
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_accessctrl_chn WHERE device_code = ?", code));
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_alarmin_chn WHERE device_code = ?", code));
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_timezone WHERE device_code = ? AND timezone_id = 8", code));
        // The single access-control device yields two rows in the organisation-tree table.
        assertEquals(2, count("SELECT COUNT(*) FROM adm_collection_chn_org WHERE device_code = ?", code));

        // a stored camera renamed, its 2 video channels kept; one more channel is refused
        DeviceBean stored = storedCamera();
        assertEquals(2, stored.getEncoderUnits().get(0).getChannels().size());
        // Marks the bean as an edit before it is passed to updateDevice.
        stored.setEdit(true);
        stored.setName(stored.getName() + "-renamed");
        deviceManagerService.updateDevice(stored);
        assertEquals(stored.getName(),
                jdbc.queryForObject("SELECT device_name FROM adm_dev WHERE device_code = ?", String.class, stored.getCode()));
        assertEquals(2, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", stored.getCode()));
        EncoderChannel third = new EncoderChannel();
        third.setUnitSeq(0);
        third.setSeq(2);
        third.setName("c2");
        stored.getEncoderUnits().get(0).getChannels().add(third);
        // A third channel goes past the licence, so the update is refused and the channel count
        // stays at 2.
        assertThrows(BusinessException.class, () -> deviceManagerService.updateDevice(stored));
        assertEquals(2, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", stored.getCode()));
    }

    @Test
    void theSameAddressIsRefused() {
        DeviceBean bean = added("dm-addr-" + System.nanoTime());
        DeviceBean again = newAccessControl("dm-again-" + System.nanoTime());
        // Same IP and the same fixed port 37777 as the first device, so the add is refused as a
        // duplicate.
        again.setIp(bean.getIp());
        ValidationException e = assertThrows(ValidationException.class, () -> deviceManagerService.addDeviceWithChannelInfo(again, null));
        assertEquals(ErrorCode.DUPLICATE_IP_AND_PORT, e.getMessage());
        // The error carries the id of the form field it belongs to, here the IP field.
        assertEquals("validationError_ip", e.getErrMsgContainerId());
    }

    @Test
    void deleteIsRefusedWhileAnAlarmPlanUsesTheDeviceThenRemovesItsRows() {
        DeviceBean bean = storedCamera();
        String code = bean.getCode();
        jdbc.update("INSERT INTO adm_collection_chn_org (device_code, unit_type, unit_seq, channel_seq) VALUES (?, 1, 0, 0)", code);
        jdbc.update("INSERT INTO adm_record_stream (device_code, unit_seq, channel_seq, stream_type, record_type) VALUES (?, 0, 0, 1, 1)", code);
        // The alarm-source node code is channel 0 of unit 0 of the camera, code$1$0$0, so plan 1
        // counts as using the device.
        jdbc.update("INSERT INTO adm_alarm_source (plan_id, node_code, alarm_type) VALUES (1, ?, 1)", code + "$1$0$0");
        // While the device is in use, delete returns the usage and keeps the device; a null return
        // means the device was deleted.
        DeviceUsageBean usage = deviceManagerService.deleteDeviceById(bean.getId());
        assertNotNull(usage);
        assertTrue(usage.isUsed());
        assertEquals(1, usage.getAlarmPlans().size());
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", code));

        // Removes every alarm source whose node code starts with code$, so the second delete finds
        // no usage.
        jdbc.update("DELETE FROM adm_alarm_source WHERE node_code LIKE ?", code + "$%");
        assertNull(deviceManagerService.deleteDeviceById(bean.getId()));
        // Every dependent table seeded above, plus the seeded units, channels and time zone, must
        // be empty for the code.
        for (String table : new String[]{"adm_dev", "adm_dev_encoder_unit", "adm_dev_encoder_chn", "adm_dev_timezone", "adm_collection_chn_org", "adm_record_stream"}) {
            assertEquals(0, count("SELECT COUNT(*) FROM " + table + " WHERE device_code = ?", code), table);
        }
    }

    @Test
    void forceDeleteRemovesTheDeviceFromTheDatabaseAndTheCache() {
        DeviceBean bean = storedCamera();
        // The node code here is the bare device code; force deletion must go through despite it.
        jdbc.update("INSERT INTO adm_alarm_source (plan_id, node_code, alarm_type) VALUES (1, ?, 1)", bean.getCode());
        // Loads the camera into the cache first, so the null at the end proves the forced delete
        // evicted it.
        deviceManagerService.initDeviceCache();
        assertNotNull(deviceCacheService.getDeviceInfo(bean.getCode()));

        deviceManagerService.deleteDeviceForce(deviceManagerService.findById(bean.getId()), DeviceDeleteReasonEnum.DELETE);
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", bean.getCode()));
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ?", bean.getCode()));
        assertNull(deviceCacheService.getDeviceInfo(bean.getCode()));
        // Removes the alarm-source row, which the forced delete leaves in place.
        jdbc.update("DELETE FROM adm_alarm_source WHERE node_code = ?", bean.getCode());
    }

    /** the names of the device's access points, by channel */
    private List<String> pointNames(String code) {
        // Channel ids start with the device code followed by $, so the LIKE pattern matches only
        // this device's channels.
        return jdbc.queryForList("SELECT p.name FROM obms_point p JOIN obms_point_channel c ON c.point_id = p.id"
                + " WHERE c.channel_id LIKE ? ORDER BY c.channel_id", String.class, code + "$%");
    }

    /** the ids of the access points on the channels whose ids start with the prefix, by channel */
    private List<String> pointIds(String channelIdPrefix) {
        // Ids are cast to text so they serialise as JSON strings in the rule requests.
        return jdbc.queryForList("SELECT CAST(point_id AS CHAR) FROM obms_point_channel WHERE channel_id LIKE ?"
                + " ORDER BY channel_id", String.class, channelIdPrefix + "%");
    }

    /** the doors the rule lists over HTTP */
    private JSONArray ruleDoors(String ruleId) throws Exception {
        // port and login come from the test base; the token is for user 1, system.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp/passage/rule/" + ruleId))
            .header("X-Subject-Token", login(1L, "system")).GET().build();
        String reply = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        return JSON.parseObject(reply).getJSONObject("data").getJSONArray("accessPoints");
    }

    @Test
    void accessControlDevicesGetPointsForTheirDoorsARuleOnThemKeepsTheDeviceAForcedDeleteCleansUp() throws Exception {
        // added with two doors: two points "<device>_<door>", a rule made over HTTP on them is accepted
        DeviceBean used = newAccessControl("dm-rule-" + System.nanoTime());
        used.setAccessChannelCount(2);
        deviceManagerService.addDeviceWithChannelInfo(used, null);
        String name = used.getName();
        // Point names follow <name>_<name>_<door>; for a device named n they are n_n_1 and n_n_2,
        // ordered by channel id.
        assertEquals(Arrays.asList(name + "_" + name + "_1", name + "_" + name + "_2"), pointNames(used.getCode()));
        List<String> points = pointIds(used.getCode() + "$");
        String rule = "dm-r-" + System.nanoTime();
        // Point type 1 takes the list of access-point ids.
        String ruleId = rule(rule, "1", "{\"accessPointIds\":" + JSON.toJSONString(points) + "}");
        assertEquals(2, ruleDoors(ruleId).size());
        // the rule keeps the device
        DeviceUsageBean usage = deviceManagerService.deleteDeviceById(used.getId());
        assertNotNull(usage);
        assertEquals(Collections.singletonList(rule), usage.getDoorUsageInfo().getPassageRules());
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", used.getCode()));

        // a device no rule uses: updated without its second door, that door's point goes; deleted, its points go
        DeviceBean unused = newAccessControl("dm-free-" + System.nanoTime());
        unused.setAccessChannelCount(2);
        deviceManagerService.addDeviceWithChannelInfo(unused, null);
        assertEquals(2, pointNames(unused.getCode()).size());
        DeviceBean edited = deviceManagerService.findById(unused.getId());
        edited.setEdit(true);
        // Removes the second door, index 1, from the first access-control unit of a freshly loaded
        // bean.
        edited.getAccessControlUnits().get(0).getChannels().remove(1);
        deviceManagerService.updateDevice(edited);
        assertEquals(Collections.singletonList(edited.getName() + "_" + edited.getName() + "_1"), pointNames(unused.getCode()));
        assertNull(deviceManagerService.deleteDeviceById(unused.getId()));
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", unused.getCode()));
        assertEquals(Collections.emptyList(), pointNames(unused.getCode()));

        // the used one deleted by force: its points, the rule's doors on it and a super password's records of it go
        jdbc.update("INSERT INTO obms_super_password (name, channels, device_codes) VALUES (?, ?, ?)", rule,
                JSON.toJSONString(Collections.singletonList(used.getCode() + "$7$0$0")), JSON.toJSONString(Collections.singletonList(used.getCode())));
        String superPassword = jdbc.queryForObject("SELECT CAST(id AS CHAR) FROM obms_super_password WHERE name = ?", String.class, rule);
        jdbc.update("INSERT INTO obms_super_password_recno (super_password_id, device_code, channel_id, rec_no) VALUES (?, ?, ?, 1)",
                superPassword, used.getCode(), used.getCode() + "$7$0$0");
        // Force mode deletes despite the rule and returns null.
        assertNull(deviceManagerService.deleteDevice(deviceManagerService.findById(used.getId()), Constants.FORCE_MODE));
        assertEquals(0, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ?", used.getCode()));
        // the obms clean-up, then the points, on the delete's own thread
        for (int i = 0; i < 100 && !pointNames(used.getCode()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.emptyList(), pointNames(used.getCode()));
        assertEquals(0, ruleDoors(ruleId).size());
        assertEquals(0, count("SELECT COUNT(*) FROM obms_super_password_recno WHERE device_code = ?", used.getCode()));
        // The super-password row itself stays; only its device-code list is cleared to NULL.
        assertEquals(1, count("SELECT COUNT(*) FROM obms_super_password WHERE id = ? AND device_codes IS NULL", superPassword));

        // a lift controller with three lifts of two floors: floors and points on its lift channels <code>$50$0$<seq>, a rule on
        // the first two
        DeviceBean lift = newAccessControl("dm-lift-" + System.nanoTime());
        lift.setCategory(DeviceCategory.LIFT_CONTROL.getCategory());
        // Three lift channels with two floors each; their channel ids are code$50$0$0 to
        // code$50$0$2.
        lift.setLiftChannelCount(3);
        lift.setLiftFloorCount(2);
        deviceManagerService.addDeviceWithChannelInfo(lift, null);
        assertEquals(lift.getCode() + "$50$0$0", jdbc.queryForObject("SELECT MIN(channel_id) FROM adm_dev_lift_control_floor WHERE device_code = ?",
            String.class, lift.getCode()));
        // One point per lift, 3 in all, ordered by channel id.
        List<String> liftPoints = pointIds(lift.getCode() + "$50$0$");
        assertEquals(3, liftPoints.size());
        String liftRule = "dm-lr-" + System.nanoTime();
        // Point type 2 takes the lift points; the rule covers the first two lifts.
        rule(liftRule, "2", "{\"liftPoints\":[{\"pointIds\":" + JSON.toJSONString(liftPoints.subList(0, 2)) + "}]}");
        // updated without a lift the rule uses: refused naming the rule; without the unused one: saved, its point goes
        DeviceBean withoutUsed = deviceManagerService.findById(lift.getId());
        withoutUsed.setEdit(true);
        // Index 1 is the second lift, which the rule uses, so the update below fails with a
        // message naming the rule.
        withoutUsed.getLiftControllerUnits().get(0).getChannels().remove(1);
        Exception refused = assertThrows(Exception.class, () -> deviceManagerService.updateDevice(withoutUsed));
        assertTrue(refused.getMessage().contains(liftRule), refused.getMessage());
        // Reloaded from the service, so the bean again has all three lifts before the unused one
        // is removed.
        DeviceBean withoutUnused = deviceManagerService.findById(lift.getId());
        withoutUnused.setEdit(true);
        // Index 2 is the third lift, which no rule uses, so the update is saved and only that
        // lift's point goes.
        withoutUnused.getLiftControllerUnits().get(0).getChannels().remove(2);
        deviceManagerService.updateDevice(withoutUnused);
        assertEquals(liftPoints.subList(0, 2), pointIds(lift.getCode() + "$"));
    }

    /** a passage rule of the point type on the points, made over HTTP without persons: its id */
    private String rule(String name, String pointType, String pointInfo) throws Exception {
        // ruleCacheRebuildHeld from the passage-rule tests is held for the whole request and
        // released when the try ends.
        try (AutoCloseable held = PassageRuleControllerTest.ruleCacheRebuildHeld()) {
            HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/obms/api/v1.1/acp/passage/rule"))
                .header("X-Subject-Token", login(1L, "system")).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"ruleName\":\"" + name + "\",\"ruleType\":\"1\",\"pointType\":\""
                    + pointType + "\",\"pointInfo\":" + pointInfo + ",\"personInfo\":{\"personIds\":[]}}")).build();
            String reply = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
            // 1000 is the success code the API returns; the reply is shown on failure.
            assertEquals(1000, JSON.parseObject(reply).getIntValue("code"), reply);
            return JSON.parseObject(reply).getJSONObject("data").getString("id");
        }
    }

    @Test
    void statusUpdatesByServerTypeAndDomainReachDevicesAndEncoderChannels() {
        DeviceBean bean = storedCamera();
        String code = bean.getCode();
        String status = "SELECT status FROM adm_dev WHERE device_code = ?";
        String channels = "SELECT COUNT(*) FROM adm_dev_encoder_chn WHERE device_code = ? AND status = ?";

        // By server code and category: the device row and both of its encoder channels become
        // status 1.
        deviceManagerService.updateDeviceStatus("video#local", 1, Collections.singletonList(DeviceCategory.ENCODER_DEVICE));
        assertEquals(1, count(status, code));
        assertEquals(2, count(channels, code, 1));

        // By server code and device type: the IPC and its channels go back to 0.
        deviceManagerService.updateDeviceStatusByDeviceType("video#local", 0, Collections.singletonList(DeviceType.IPC));
        assertEquals(0, count(status, code));
        assertEquals(2, count(channels, code, 0));

        long domainId = ThreadLocalRandom.current().nextLong(100000, 900000);
        jdbc.update("UPDATE adm_dev SET domain_id = ? WHERE device_code = ?", domainId, code);
        // By domain: the camera was given this random domain just above, and its device and
        // channels become 1.
        deviceManagerService.updateDeviceStatus(domainId, 1, 0);
        assertEquals(1, count(status, code));
        assertEquals(2, count(channels, code, 1));

        // Every device row is set to 0, including this one.
        deviceManagerService.updateAllDeviceStatus(0);
        assertEquals(0, count(status, code));
    }

    @Test
    void initDeviceCachePutsEveryDeviceWithItsEncoderChannels() {
        DeviceBean bean = storedCamera();
        deviceManagerService.initDeviceCache();
        DeviceInfo info = deviceCacheService.getDeviceInfo(bean.getCode());
        assertNotNull(info);
        assertEquals(bean.getName(), info.getName());
        // The cached entry carries the encoder unit with both seeded channels.
        assertEquals(2, info.getUnits().get(0).getChannels().size());
    }

    @Test
    void ipRangeAddsOneDeviceWithChannelsPerAddress() {
        DeviceBean bean = newAccessControl("dm-range-" + System.nanoTime());
        String prefix = "10.79." + ThreadLocalRandom.current().nextInt(1, 250);
        // ipScope mode adds one device per address from start to end inclusive: .10, .11 and .12
        // give 3 devices.
        bean.setAddType("ipScope");
        bean.setStartIp(prefix + ".10");
        bean.setEndIp(prefix + ".12");
        deviceManagerService.addDeviceWithChannelInfo(bean, null);
        // The service fills deviceCodes with the code of each device it added.
        assertEquals(3, bean.getDeviceCodes().size());
        for (String code : bean.getDeviceCodes()) {
            assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE device_code = ? AND device_ip LIKE ?", code, prefix + ".%"));
            assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_alarmin_chn WHERE device_code = ?", code));
            assertEquals(1, count("SELECT COUNT(*) FROM adm_dev_timezone WHERE device_code = ?", code));
        }
    }

    @Test
    void theSameRegisterCodeIsRefused() {
        String registerCode = "REG" + System.nanoTime();
        DeviceBean bean = newAccessControl("dm-reg-" + System.nanoTime());
        bean.setAddType("regist");
        // Register mode uses login type 2; the device is identified by its register code.
        bean.setLoginType("2");
        bean.setRegistDeviceCode(registerCode);
        deviceManagerService.addDeviceWithChannelInfo(bean, null);
        assertEquals(1, count("SELECT COUNT(*) FROM adm_dev WHERE register_device_code = ?", registerCode));

        // A new bean gets its own address from ADDRESSES, so the refusal below can only come from
        // the repeated register code.
        DeviceBean again = newAccessControl("dm-reg2-" + System.nanoTime());
        again.setAddType("regist");
        again.setLoginType("2");
        again.setRegistDeviceCode(registerCode);
        ValidationException e = assertThrows(ValidationException.class, () -> deviceManagerService.addDeviceWithChannelInfo(again, null));
        assertEquals(ErrorCode.DUPLICATE_REGISTER_DEVICE_CODE, e.getMessage());
    }

    @Test
    void lookupsByCode() {
        DeviceBean one = added("lookup-a-" + System.nanoTime());
        DeviceBean two = added("lookup-b-" + System.nanoTime());
        assertEquals(one.getName(), deviceManagerService.getDeviceByDeviceCode(one.getCode()).getName());
        // An unknown code yields null rather than an exception.
        assertNull(deviceManagerService.getDeviceByDeviceCode("no-such-" + System.nanoTime()));
        // getDeviceByCode takes the codes as one comma-separated string.
        assertEquals(2, deviceManagerService.getDeviceByCode(one.getCode() + "," + two.getCode()).size());
        assertEquals(2, deviceManagerService.findDeviceByCodes(Arrays.asList(one.getCode(), two.getCode())).size());
        // The map is keyed by device code; the seeded IP comes back as deviceIp.
        assertEquals(two.getIp(), deviceManagerService.getDeviceMapByCode(Arrays.asList(one.getCode(), two.getCode()))
                .get(two.getCode()).getDeviceIp());
    }

    @Test
    void countsOfDevicesAndChannels() {
        // Baselines are read first because other tests leave rows behind; the seeded camera then
        // adds 1 device and 2 encoder channels.
        long devices = deviceManagerService.countDevices(DeviceCategory.ENCODER_DEVICE);
        long channels = deviceManagerService.countChannels(DeviceCategory.ENCODER_DEVICE, UnitType.Encoder);
        long tcpChannels = deviceManagerService.countChannels(UnitType.Encoder, LoginType.TCP);
        storedCamera();
        assertEquals(devices + 1, deviceManagerService.countDevices(DeviceCategory.ENCODER_DEVICE));
        assertEquals(channels + 2, deviceManagerService.countChannels(DeviceCategory.ENCODER_DEVICE, UnitType.Encoder));
        // The seeded camera has login_type 0 and is counted under LoginType.TCP, so that count
        // rises by 2 as well.
        assertEquals(tcpChannels + 2, deviceManagerService.countChannels(UnitType.Encoder, LoginType.TCP));
        // A null category counts 0 devices.
        assertEquals(0, deviceManagerService.countDevices(null));
    }
}
