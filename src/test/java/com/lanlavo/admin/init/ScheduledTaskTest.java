/*
 * Drives each scheduled job by calling its ScheduledTask method directly and then checks what the
 * job changed. Redis keys, table rows, shard tables or temp files are set up first. Jobs that run
 * on another thread are polled through await; the clean-up jobs are checked straight after their
 * calls. Unique names from nanoTime keep each run's rows and keys apart from those of other runs.
 */
package com.lanlavo.admin.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.license.service.LicenseService;
import com.lanlavo.admin.biz.license.bean.LicenseItem;
import com.lanlavo.admin.biz.user.service.TokenRedisService;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.scheduled.ScheduledTask;
import com.lanlavo.admin.configuration.init.InitBeforeSystemStartup;
import com.lanlavo.admin.util.ConfigReader;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.bean.DeviceInfo;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The scheduled tasks, each driven by calling its method as the scheduler does.
 */
class ScheduledTaskTest extends LanlavoTestBase {

    @Resource
    private ScheduledTask scheduledTask;

    @Resource
    private BaseCache baseCache;

    @Resource
    private TokenRedisService tokenRedisService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private LicenseService licenseService;

    /** the tasks marked @Async run on another thread: waits for their result */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds; the check is retried every 100 ms and the assertion fails
        // with "not done: " plus the description once the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "not done: " + what);
            Thread.sleep(100);
        }
    }

    private static String unique(String prefix) {
        // Appends up to nine digits of nanoTime, e.g. "HB" + 123456789 gives "HB123456789".
        return prefix + System.nanoTime() % 1000000000L;
    }

    @Test
    void withoutInitFlagTheRedisCachesAreBuiltAgain() throws Exception {
        String deviceCode = unique("HB");
        // The device is inserted straight into the table, so only a rebuild of the caches can put
        // it into the Devices cache.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, device_type, server_code)"
                + " VALUES (?, 'heartbeat device', 1, 1, 'video#local')", deviceCode);
        // Removing initFlag, the A/T token and the AES key makes Redis look as if its data were
        // lost; the heartbeat is expected to restore all three.
        baseCache.delete("initFlag");
        tokenRedisService.deleteToken(AtToken.AT_TOKEN);
        baseCache.delete(InitBeforeSystemStartup.AES_KEY);

        scheduledTask.redisHeartbeat();

        // The rebuild runs asynchronously, so the test polls until the Devices cache holds the new
        // device code.
        await("the devices cached again", () -> null != CacheManager.getInstance()
                .getRedisCache(CacheName.Devices.getName()).get(deviceCode));
        assertTrue(baseCache.hasKey("initFlag"));
        assertTrue(tokenRedisService.existsToken(AtToken.AT_TOKEN));
        assertTrue(baseCache.hasKey(InitBeforeSystemStartup.AES_KEY));
        DeviceInfo device = CacheManager.getInstance().getRedisCache(CacheName.Devices.getName()).get(deviceCode);
        assertEquals("heartbeat device", device.getName());
    }

    @Test
    void tokensNotKeptAliveOrTooOldAreLoggedOut() {
        long now = System.currentTimeMillis();
        // idle was created and last touched two minutes ago, fresh is current, and tooOld was
        // touched now but created 40 minutes ago; the checks expect the first and third to be
        // logged out.
        TokenInfo idle = token(unique("idle-"), now - 120000, now - 120000);
        TokenInfo fresh = token(unique("fresh-"), now, now);
        TokenInfo tooOld = token(unique("old-"), now - 40 * 60000, now);

        scheduledTask.checkToken();

        assertFalse(tokenRedisService.existsToken(idle.getToken()));
        assertTrue(tokenRedisService.existsToken(fresh.getToken()));
        assertFalse(tokenRedisService.existsToken(tooOld.getToken()));
        // The task keeps the fresh token, so the test removes it by hand.
        tokenRedisService.deleteToken(fresh.getToken());
    }

    private TokenInfo token(String token, long createTime, long updateTime) {
        TokenInfo info = new TokenInfo();
        info.setToken(token);
        // All three tokens use the same fixed user id; only the token strings differ.
        info.setUserId(990001L);
        info.setCreateTime(new Date(createTime));
        info.setUpdateTime(new Date(updateTime));
        tokenRedisService.addToken(token, info);
        return info;
    }

    @Test
    void theLicenceReloadKeepsEveryModuleUnlicensed() {
        // The test environment has no licence, so after the reload the info is invalid and every
        // module reports status 0; the module name is the assertion message.
        scheduledTask.detectLicense();

        assertFalse(licenseService.getLicenseInfo().isValid());
        for (LicenseItem item : licenseService.getLicenseInfo().getAllItems()) {
            assertEquals(0, item.getStatus(), item.getModule().name());
        }
    }

    @Test
    void theAlarmCacheReloadTakesTheStormRules() throws Exception {
        // nanoTime modulo 1e6 plus 900000 gives an alarm type in 900000..1899999 that differs
        // between runs.
        int alarmType = (int) (System.nanoTime() % 1000000) + 900000;
        jdbcTemplate.update("INSERT INTO adm_alarm_restrain_rule (alarm_type, period, max_count) VALUES (?, 60, 5)", alarmType);

        scheduledTask.initAlarmDbCache();

        // The rules are cached in the Redis hash "alarmStorm::alarmType::" with the alarm type as
        // a string field; the reload is awaited because it runs on another thread.
        await("the storm rule cached", () -> baseCache.hashHasKey("alarmStorm::alarmType::", String.valueOf(alarmType)));
        Map<String, Object> rules = baseCache.hashGetAll("alarmStorm::alarmType::");
        assertNotNull(rules.get(String.valueOf(alarmType)));
    }

    @Test
    void theDailyCleanUpsDeleteOnlyWhatIsExpired() throws Exception {
        String server = unique("CL");
        // One log row is 40 days old and one is current; after cleanExpireData only the current
        // one may remain.
        jdbcTemplate.update("INSERT INTO adm_server_log (server_code, content, create_time) VALUES (?, 'old', ?)",
                server, new Timestamp(System.currentTimeMillis() - 40L * 86400000));
        jdbcTemplate.update("INSERT INTO adm_server_log (server_code, content, create_time) VALUES (?, 'new', ?)",
                server, new Timestamp(System.currentTimeMillis()));
        // Picture records are sharded by month as c_picrecord_yyyyMM; 200001 is far in the past,
        // while the current month's shard must survive.
        String oldShard = "c_picrecord_200001";
        String currentShard = "c_picrecord_" + YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        // CREATE TABLE ... LIKE copies the base table's structure; IF NOT EXISTS lets the test run
        // again when a table is still there.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS " + oldShard + " LIKE c_picrecord");
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS " + currentShard + " LIKE c_picrecord");
        // The directory comes from the lanlavo.clean.temp-dir setting and is created if it is
        // missing.
        File tempDir = new File(ConfigReader.getString("lanlavo.clean.temp-dir"));
        tempDir.mkdirs();
        File oldTemp = new File(tempDir, unique("old") + ".tmp");
        File newTemp = new File(tempDir, unique("new") + ".tmp");
        Files.write(oldTemp.toPath(), new byte[]{1});
        Files.write(newTemp.toPath(), new byte[]{1});
        // Only the old file is backdated two days; the new one keeps its write time of now.
        oldTemp.setLastModified(System.currentTimeMillis() - 2L * 86400000);

        // The three clean-up jobs are called in sequence and checked without await, so each is
        // expected to finish before it returns.
        scheduledTask.cleanExpireData();
        scheduledTask.cleanDataByPartition();
        scheduledTask.cleanTempUploadFile();

        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_server_log WHERE server_code = ?", Integer.class, server));
        assertEquals("new", jdbcTemplate.queryForObject("SELECT content FROM adm_server_log WHERE server_code = ?", String.class, server));
        // information_schema, restricted to DATABASE(), shows whether a shard table still exists.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.tables"
                + " WHERE table_schema = DATABASE() AND table_name = ?", Integer.class, oldShard));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.tables"
                + " WHERE table_schema = DATABASE() AND table_name = ?", Integer.class, currentShard));
        assertFalse(oldTemp.exists());
        assertTrue(newTemp.exists());
    }
}
