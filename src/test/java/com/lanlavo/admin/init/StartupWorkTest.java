/*
 * Waits for the marks the start-up work leaves once the application context is ready, with a
 * 30-second deadline polled every 200 ms. The marks are the scheduledTask bean, the A/T token in
 * Redis, the licence version and channel sort keys, the local nginx route, and the default alarm
 * plan template row. The checks wait in sequence, so a slow task only eats into the deadlines of
 * the waits that follow it.
 */
package com.lanlavo.admin.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.license.service.impl.LicenseVersionServiceImpl;
import com.lanlavo.admin.biz.user.service.TokenRedisService;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.scheduled.ScheduledTask;
import com.lanlavo.admin.util.AutoIncreamentUtils;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.util.NginxUtils;

import java.util.function.BooleanSupplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The start runs InitAfterSystemStartup once the context is ready: its tasks leave their marks in Redis, the
 * database and the route files, and the scheduled tasks are switched on.
 */
class StartupWorkTest extends LanlavoTestBase {

    @Resource
    private ConfigurableApplicationContext context;

    @Resource
    private TokenRedisService tokenRedisService;

    @Resource
    private BaseCache baseCache;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Each wait gets its own 30-second deadline and fails with the description of the step that
     * did not finish.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "start-up work not done: " + what);
            Thread.sleep(200);
        }
    }

    @Test
    void startUpWorkRunsOnceTheContextIsReady() throws Exception {
        // The scheduled tasks count as switched on once the scheduledTask singleton is registered
        // in the bean factory.
        await("scheduled tasks switched on", () -> context.getBeanFactory().containsSingleton("scheduledTask"));
        await("A/T token", () -> tokenRedisService.existsToken(AtToken.AT_TOKEN));
        TokenInfo atToken = tokenRedisService.getTokenInfo(AtToken.AT_TOKEN);
        // The A/T token must be flagged as such, carry the web server's IP and belong to user 1.
        assertTrue(atToken.getIsAtToken());
        assertEquals(HotDataConsts.WEB_SERVER_IP, atToken.getIpAddr());
        assertEquals(1L, atToken.getUserId());

        await("licence version", () -> baseCache.hasKey(LicenseVersionServiceImpl.LICENSE_VERSION_KEY));
        // no licence ships: the licence in force licenses nothing
        assertEquals("0", baseCache.get(LicenseVersionServiceImpl.LICENSE_VERSION_KEY, String.class));

        // The channel sort counter only has to exist in Redis; its value is not checked.
        await("channel sort counter", () -> baseCache.hasKey(AutoIncreamentUtils.CHANNEL_SORT_KEY));
        await("nginx route", () -> NginxUtils.readServers("lanlavo").contains("127.0.0.1:" + HotDataConsts.WEB_SERVER_PORT));
        // Exactly one row named default is expected, so the template is not duplicated.
        await("default alarm plan template", () -> jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM adm_alarm_plan_template WHERE name = 'default'", Integer.class) == 1);
        assertEquals("0", Constants.ALARM_TRANSPARENT);
        assertTrue(context.getBean(ScheduledTask.class) != null);
    }
}
