/*
 * Integration test that drives SuperPasswordService against the real database and Redis, and
 * launches a subserver process that registers as an ACDG on the program's communication port.
 * setUp inserts two device rows and rebuilds the device cache. A test calls the service, then
 * reads the JSON request bodies the process reports from the shared received queue in arrival
 * order. Because pushes and record-number writes finish asynchronously, tests poll tables or the
 * Redis operate flag through waitFor before asserting. startAcdg must run before any service call
 * whose push is to be observed. Password rows with the "sp19-" prefix are cleared before each
 * test, device rows after it, and the process is destroyed.
 */
package com.lanlavo.obms.accesscontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.base.page.PageVO;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.util.EncryptionUtils;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.util.HexUtil;
import com.lanlavo.commons.util.RsaUtil;
import com.lanlavo.obms.accesscontrol.domain.SuperPassword;
import com.lanlavo.obms.accesscontrol.service.SuperPasswordService;
import com.lanlavo.obms.accesscontrol.vo.SuperPasswordVO;
import com.lanlavo.obms.admconfig.service.ConfigRSAKeyService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Super passwords, called as the program's REST layer calls the service: stored RSA-encrypted, pushed to the
 * devices' ACDG (stubs/subserver.py registered as ACDG), updated, deleted, resumed after a failed push, refused while
 * another operation holds the Redis lock, and read back (page, detail).
 */
class SuperPasswordServiceTest extends LanlavoTestBase {

    /**
     * Passed to the subserver as its --port argument.
     */
    @Value("${lanlavo.communication.port}")
    private int communicationPort;

    /**
     * Used both as the device rows' server_code and as the subserver's --server-code, so the
     * inserted devices belong to the server the process registers as.
     */
    @Value("${lanlavo.server.code}")
    private String serverCode;

    @Resource
    private SuperPasswordService superPasswordService;

    @Resource
    private DeviceManagerService deviceManagerService;

    @Resource
    private ConfigRSAKeyService configRSAKeyService;

    @Resource
    private RedisUtil redisUtil;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Stays null in tests that never call startAcdg, which is why tearDown checks it before
     * destroying.
     */
    private Process acdg;

    /**
     * Filled from the subserver's "received" events with the parsed request body; nextRequest
     * takes from it one request at a time, in the order they arrived.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    /**
     * The nanoTime suffix gives each test instance new device codes. Password names built from it
     * start with "sp19-", so setUp's LIKE cleanup catches rows left by earlier runs.
     */
    private final String device = "sp19-" + System.nanoTime();

    /**
     * Second device, derived from the first so both share the same run-unique part.
     */
    private final String device2 = device + "-b";

    @BeforeEach
    void setUp() {
        // Gives the service a current request, as a REST call would have; tearDown resets it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        // Leftover rows would make the name and password duplicate checks refuse the test's own
        // adds.
        jdbcTemplate.update("DELETE FROM obms_super_password WHERE name LIKE 'sp19-%'");
        // the devices stored as rows and cached by the program's cache build
        for (String code : Arrays.asList(device, device2)) {
            jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, server_code) VALUES (?, ?, 8, ?)",
                code, "name of " + code, serverCode);
        }
        // Rebuilt after the inserts so the service finds both new devices when it resolves codes.
        deviceManagerService.initDeviceCache();
    }

    @AfterEach
    void tearDown() {
        RequestContextHolder.resetRequestAttributes();
        // Only the device rows are removed here; password rows are deleted by the tests themselves
        // or by the next setUp.
        jdbcTemplate.update("DELETE FROM adm_dev WHERE device_code IN (?, ?)", device, device2);
        if (acdg != null) {
            acdg.destroy();
        }
    }

    /**
     * Appends extra to the fixed arguments (for example the refuse option), with heartbeat 0 and a
     * 120-second run limit as the process's own bound. Blocks for up to 20 s until a "registered"
     * event arrives, and fails the test otherwise.
     */
    private void startAcdg(String... extra) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("--type", "ACDG", "--server-code", serverCode, "--port",
            String.valueOf(communicationPort), "--heartbeat", "0", "--run-seconds", "120"));
        command.addAll(Arrays.asList(extra));
        BlockingQueue<JSONObject> registered = new LinkedBlockingQueue<>();
        acdg = startSubServer(line -> {
            // Each output line is one JSON event. Registration goes to a queue local to this call,
            // request bodies go to the shared queue, and any other event is dropped.
            JSONObject event = JSON.parseObject(line);
            if ("registered".equals(event.getString("event"))) {
                registered.add(event);
            } else if ("received".equals(event.getString("event"))) {
                received.add(JSON.parseObject(event.getString("body")));
            }
        }, command.toArray(new String[0]));
        assertNotNull(registered.poll(20, TimeUnit.SECONDS), "the ACDG stand-in did not register");
    }

    /** the next super password request the stand-in received */
    private JSONObject nextRequest() throws InterruptedException {
        // Waits up to 20 s; a null here means no push reached the process.
        JSONObject request = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(request, "ACDG received nothing");
        return request;
    }

    /**
     * Re-checks the condition every 100 ms and fails with "timed out" once 20 s have passed, so
     * asynchronous work has a bounded wait.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }

    /**
     * Builds the domain object the way a client sends it: the plain password AES-CBC encrypted
     * with the program's key, and channels and devices as JSON array strings. A null list stays
     * null, meaning no channels or no devices.
     */
    private SuperPassword superPassword(String name, String password, List<String> channels, List<String> devices) {
        SuperPassword superPassword = new SuperPassword();
        superPassword.setName(name);
        superPassword.setPassword(EncryptionUtils.encryptByAesCbc(password, EncryptionUtils.getAesKey()));
        superPassword.setChannels(channels == null ? null : JSON.toJSONString(channels));
        superPassword.setDeviceCodesStr(devices == null ? null : JSON.toJSONString(devices));
        return superPassword;
    }

    /**
     * queryForObject throws when no row or more than one row matches, so each name must be unique
     * within the table.
     */
    private Long idOf(String name) {
        return jdbcTemplate.queryForObject("SELECT id FROM obms_super_password WHERE name = ?", Long.class, name);
    }

    /**
     * Counts the per-device record-number rows of a password, filtering on the id's string form.
     * The happy-path test expects one row per device that accepted the push.
     */
    private int recnos(Long id) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_super_password_recno WHERE super_password_id = ?",
            Integer.class, String.valueOf(id));
    }

    /**
     * Counts the kept tasks whose business_code is the password id; the failed-push test expects
     * one after a refused push and zero after resuming.
     */
    private int failedTasks(Long id) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_ac_common_task WHERE business_code = ?",
            Integer.class, String.valueOf(id));
    }

    @Test
    void addUpdateDeleteThroughAcdg() throws Exception {
        // Channel ids here take the form device$7$0$n. The detail step below resolves that form
        // through a channel row with unit_type 7, unit_seq 0 and channel_seq n.
        startAcdg();
        String name = "sp19-" + device;
        String channel1 = device + "$7$0$1";
        String channel2 = device + "$7$0$2";
        // A numeric secret that changes each run, so the SUPERPASSWORD_EXIST check does not match
        // a password from an earlier run.
        String secret = "7" + (System.nanoTime() % 1000000);
        ResponseInfo added = superPasswordService.addSuperPassword(superPassword(name, secret,
            Arrays.asList(channel1), Arrays.asList(device2)));
        assertEquals(ReturnCode.SUCCESS.getCode(), added.getCode());
        Long id = idOf(name);

        // kept RSA-encrypted; the devices got the password itself
        String stored = jdbcTemplate.queryForObject("SELECT password FROM obms_super_password WHERE id = ?", String.class, id);
        // The stored column is a hex string of RSA ciphertext; decrypting it with the private key
        // of RSA config type 1 must give back the plain secret.
        assertNotEquals(secret, stored);
        assertEquals(secret, new String(RsaUtil.decryptByPrivateKey(HexUtil.hexStringToBytes(stored),
            configRSAKeyService.getConfigByType(1).getPrivateKey()), StandardCharsets.UTF_8));
        // One insert is expected per device: one for the channel on the first device and one for
        // the whole second device. Both carry the plain secret.
        List<JSONObject> inserts = Arrays.asList(nextRequest(), nextRequest());
        for (JSONObject insert : inserts) {
            assertEquals("doorDeviceManage.insertSuperPassword", insert.getString("method"));
            assertEquals(secret, insert.getJSONObject("params").getString("password"));
        }
        // The two inserts may arrive in either order, so the one for the first device is picked by
        // deviceCode; its door is 1, the last segment of channel1.
        JSONObject channelInsert = device.equals(inserts.get(0).getJSONObject("params").getString("deviceCode")) ? inserts.get(0) : inserts.get(1);
        assertEquals(1, channelInsert.getJSONObject("params").getIntValue("door"));
        // Record numbers are written after the pushes answer, so the test waits for two rows.
        waitFor(() -> recnos(id) == 2);

        // the same name or the same password again is refused
        assertEquals(ReturnCode.Name_Exist.getCode(),
            superPasswordService.addSuperPassword(superPassword(name, secret + "1", null, null)).getCode());
        assertEquals(ReturnCode.SUPERPASSWORD_EXIST.getCode(),
            superPasswordService.addSuperPassword(superPassword(name + "x", secret, null, null)).getCode());

        // moved from channel 1 to channel 2, still on the second device: removed, added, updated
        SuperPassword update = superPassword(name, secret + "9", Arrays.asList(channel2), Arrays.asList(device2));
        update.setId(id);
        assertEquals(ReturnCode.SUCCESS.getCode(), superPasswordService.updateSuperPassword(update).getCode());
        List<String> methods = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JSONObject request = nextRequest();
            methods.add(request.getString("method") + "@" + request.getJSONObject("params").getString("deviceCode"));
        }
        assertTrue(methods.contains("doorDeviceManage.removeSuperPassword@" + device), methods.toString());
        assertTrue(methods.contains("doorDeviceManage.insertSuperPassword@" + device), methods.toString());
        assertTrue(methods.contains("doorDeviceManage.updateSuperPassword@" + device2), methods.toString());
        // The Redis operate flag for this id is cleared once the update's pushes are done; the
        // test waits for that before reading the record numbers.
        waitFor(() -> !redisUtil.hasKey("super_password:flag:operate:" + id));
        // The record for channel2 exists and the total stays 2, so the channel1 record was
        // replaced rather than added to.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_super_password_recno "
            + "WHERE super_password_id = ? AND channel_id = ?", Integer.class, String.valueOf(id), channel2));
        assertEquals(2, recnos(id));

        // the detail names the channel and the device
        jdbcTemplate.update("INSERT INTO adm_dev_encoder_chn (device_code, unit_type, unit_seq, channel_seq, channel_name) "
            + "VALUES (?, 7, 0, 2, ?)",
            device, "door 2 of " + device);
        SuperPasswordVO detail = (SuperPasswordVO) superPasswordService.getSingleSuperPassword(id).getData();
        assertEquals("door 2 of " + device, detail.getChannels().get(0).getChannelName());
        assertEquals("name of " + device2, detail.getDevices().get(0).getDeviceName());

        // deleted: removed from both devices, then the row
        assertEquals(ReturnCode.SUCCESS.getCode(),
            superPasswordService.deleteSuperPasswords(new ArrayList<>(Arrays.asList(id)), "1").getCode());
        // Deletion should push one remove per device before the row and its record numbers go.
        assertEquals("doorDeviceManage.removeSuperPassword", nextRequest().getString("method"));
        assertEquals("doorDeviceManage.removeSuperPassword", nextRequest().getString("method"));
        waitFor(() -> jdbcTemplate.queryForObject("SELECT COUNT(*) FROM obms_super_password WHERE id = ?", Integer.class, id) == 0);
        assertEquals(0, recnos(id));
        // The channel row is this test's own and is not covered by tearDown.
        jdbcTemplate.update("DELETE FROM adm_dev_encoder_chn WHERE device_code = ?", device);
    }

    @Test
    void failedPushIsKeptAndResumed() throws Exception {
        // The subserver is told to refuse insertSuperPassword, so the add's push fails and is kept
        // as a task.
        startAcdg("--refuse", "insertSuperPassword", "1");
        String name = "sp19-" + device;
        String secret = "5" + (System.nanoTime() % 1000000);
        // Whole-device only (no channels), so exactly one push is made and one can fail.
        superPasswordService.addSuperPassword(superPassword(name, secret, null, Arrays.asList(device)));
        Long id = idOf(name);
        waitFor(() -> failedTasks(id) == 1);
        assertEquals(0, recnos(id));
        // The page reports the kept failure on the password's row as failed = 1.
        PageVO<SuperPasswordVO> page = (PageVO<SuperPasswordVO>) superPasswordService.getSuperPasswordsPage(1, 100).getData();
        SuperPasswordVO row = page.getPageData().stream().filter(vo -> vo.getName().equals(name)).findFirst().get();
        assertEquals(Integer.valueOf(1), row.getFailed());

        // while another operation holds the lock, the resume is refused
        redisUtil.setValNx("super_password:flag:operate:" + id, "held", 60L);
        assertEquals(ReturnCode.SUPER_PASSWORD_DELETING.getCode(), superPasswordService.resiueTask(id).getCode());
        redisUtil.delKey("super_password:flag:operate:" + id);

        // With the lock free the resume pushes again; the process refused only one insert, so this
        // time it succeeds.
        assertEquals(ReturnCode.SUCCESS.getCode(), superPasswordService.resiueTask(id).getCode());
        waitFor(() -> failedTasks(id) == 0 && recnos(id) == 1);
        // After the resume, the operate flag is gone and no task remains, so a second resume
        // returns DB_NOT_EXIST.
        assertFalse(redisUtil.hasKey("super_password:flag:operate:" + id));
        assertEquals(ReturnCode.DB_NOT_EXIST.getCode(), superPasswordService.resiueTask(id).getCode());

        // Only the record-number rows are awaited; the next setUp removes the password row if it
        // is still there.
        superPasswordService.deleteSuperPasswords(new ArrayList<>(Arrays.asList(id)), "2");
        waitFor(() -> recnos(id) == 0);
    }

    /**
     * Needs no subserver: the password and one record-number row are inserted directly.
     */
    @Test
    void deletedDeviceLeavesOnlyItsOwnEntries() {
        // a device deleted from the platform: its records go, and it leaves the passwords' devices and channels;
        // a device whose code starts with the deleted one's stays
        String other = device + "0";
        // other extends device's code by one character, so a prefix match on the deleted code
        // would wrongly catch it.
        String name = "sp19-" + device;
        jdbcTemplate.update("INSERT INTO obms_super_password (name, password, channels, device_codes) VALUES (?, 'x', ?, ?)",
            name, JSON.toJSONString(Arrays.asList(device + "$7$0$1", other + "$7$0$1")), JSON.toJSONString(Arrays.asList(device, other)));
        Long id = idOf(name);
        jdbcTemplate.update("INSERT INTO obms_super_password_recno (super_password_id, device_code, rec_no) VALUES (?, ?, 1)",
            String.valueOf(id), device);
        // The record-number row on device is what makes the service report this password as in use
        // by it.
        assertEquals(Arrays.asList(id), superPasswordService.getUsingSuperPasswordIds(device));

        // Expected to remove device's record numbers and to strip device and its channels from the
        // JSON arrays, leaving other's entries unchanged.
        superPasswordService.forceDeleteSuperPasswords(device);
        assertEquals(0, recnos(id));
        assertEquals(JSON.toJSONString(Arrays.asList(other)),
            jdbcTemplate.queryForObject("SELECT device_codes FROM obms_super_password WHERE id = ?", String.class, id));
        assertEquals(JSON.toJSONString(Arrays.asList(other + "$7$0$1")),
            jdbcTemplate.queryForObject("SELECT channels FROM obms_super_password WHERE id = ?", String.class, id));
        // Removed by id because the row was inserted outside the service.
        jdbcTemplate.update("DELETE FROM obms_super_password WHERE id = ?", id);
    }
}
