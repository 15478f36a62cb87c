/*
 * Checks how VTalkAppDeviceTokenService stores phone tokens and serves them. Saving a token
 * removes rows of the same phone for other users and of the same user on other phones. A row is
 * replaced only for the same phone, user and push service. Lookups by user fill the Redis key
 * "AppVDP::UserId-DeviceToken::" + user and are answered from it until it is evicted. The database
 * is edited behind the service's back to tell cached answers from loaded ones.
 */
package com.lanlavo.admin.push;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;
import com.lanlavo.admin.biz.vtalk.bean.VTalkAppDeviceToken;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

class AppDeviceTokenTest extends LanlavoTestBase {

    @Autowired
    private VTalkAppDeviceTokenService tokenService;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private StringRedisTemplate redis;

    /**
     * Seeded per run as millis % 1e8 * 100; each ++base gives a fresh user id, so rows and cache
     * keys of earlier runs are not reused.
     */
    private static long base = System.currentTimeMillis() % 100000000L * 100;

    /**
     * Package-private and static so that AppCallPushTest can build tokens the same way; the device
     * type is always set to 1 here.
     */
    static VTalkAppDeviceToken token(long userId, String mac, String token, int pushService, String locale) {
        VTalkAppDeviceToken t = new VTalkAppDeviceToken();
        t.setUserId(userId);
        t.setMacAddress(mac);
        t.setDeviceToken(token);
        t.setDeviceType(1);
        t.setPushService(pushService);
        t.setLocale(locale);
        return t;
    }

    /**
     * Tokens are sorted so the comparisons do not depend on the order the service returns.
     */
    private List<String> tokensOf(long userId) {
        return tokenService.getTokenByUserIds(Collections.singleton(String.valueOf(userId))).stream()
            .map(VTalkAppDeviceToken::getDeviceToken).sorted().collect(Collectors.toList());
    }

    @Test
    void savedTokenIsServedFromTheCacheAndReplacedRowsGo() {
        long user = ++base;
        long other = ++base;
        String mac = "mac-" + user;
        // The user starts on a phone with another mac, and the other user sits on the mac the user
        // moves to next.
        tokenService.saveOrUpdateToken(token(user, mac + "-old", "t-old-phone", 1, "fr_FR"));
        tokenService.saveOrUpdateToken(token(other, mac, "t-other-user", 1, "en_US"));
        assertEquals(List.of("t-old-phone"), tokensOf(user));
        assertNotNull(redis.opsForValue().get("AppVDP::UserId-DeviceToken::" + user));

        // the same user on another phone, and another user's row on this phone: both go
        tokenService.saveOrUpdateToken(token(user, mac, "t-new", 2, "zh_CN"));
        // After the save on the shared mac, the user's old-phone token is gone, the other user has
        // none, and the mac holds a single row carrying the new locale.
        assertEquals(List.of("t-new"), tokensOf(user));
        assertEquals(List.of(), tokensOf(other));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM adm_app_device_token WHERE mac_address = ?", Integer.class, mac));
        assertEquals("zh_CN", jdbc.queryForObject("SELECT locale FROM adm_app_device_token WHERE user_id = ?", String.class, user));

        // same phone, user and push service: the row is replaced; another push service is kept beside it
        tokenService.saveOrUpdateToken(token(user, mac, "t-newer", 2, "de_DE"));
        tokenService.saveOrUpdateToken(token(user, mac, "t-voip", 6, "de_DE"));
        // Saving again with push service 2 replaced t-new, while the service 6 token is kept
        // beside it.
        assertEquals(List.of("t-newer", "t-voip"), tokensOf(user));
        assertEquals("en_US", jdbc.queryForObject("SELECT locale FROM adm_app_device_token WHERE device_token = 't-newer' AND user_id = ?", String.class, user));
        // The VoIP lookup with service 6 returns only the token saved with that service.
        assertEquals(List.of("t-voip"), tokenService.getVOIPTokenByUserIds(Collections.singleton(String.valueOf(user)), 6)
            .stream().map(VTalkAppDeviceToken::getDeviceToken).collect(Collectors.toList()));
    }

    @Test
    void cachedLookUpServesTheCacheUntilEvicted() {
        long user = ++base;
        tokenService.saveOrUpdateToken(token(user, "mac-" + user, "t-cached", 1, "en"));
        assertEquals(List.of("t-cached"), tokensOf(user));
        // The update bypasses the service, so the next lookup still returns the cached token;
        // deleteByUserId then clears the user's tokens and the lookup comes back empty.
        jdbc.update("UPDATE adm_app_device_token SET device_token = 't-changed' WHERE user_id = ?", user);
        assertEquals(List.of("t-cached"), tokensOf(user));
        tokenService.deleteByUserId(user);
        assertEquals(List.of(), tokensOf(user));
    }

    @Test
    void usersOfADeviceAndTheirSubscription() {
        long vthUser = ++base;
        long vtoUser = ++base;
        String vth = "vth-" + vthUser;
        String vto = "vto-" + vtoUser;
        // vthUser is bound to both the room station vth and the gate vto, and vtoUser only to vto,
        // so the gate has two users and the room station one.
        jdbc.update("INSERT INTO adm_vdp_user_device (user_id, vth_code, vto_code) VALUES (?, ?, ?), (?, ?, ?)",
            vthUser, vth, vto, vtoUser, "vth-x" + vtoUser, vto);
        assertEquals(List.of(vthUser), tokenService.getUsersByDeviceCode(vth, "2"));
        List<Long> byVto = tokenService.getUsersByDeviceCode(vto, "1");
        assertEquals(Set.of(vthUser, vtoUser), byVto.stream().map(Number::longValue).collect(Collectors.toSet()));

        // Switching vthUser's subscription off must show up as the pair (user id, 0) in the status
        // lookup.
        tokenService.updateVDPUserSubscribeStatById(vthUser, 0);
        Set<String> ids = Set.of(String.valueOf(vthUser), String.valueOf(vtoUser));
        assertTrue(tokenService.getVDPUserSubscribeStatByIds(ids, List.of(vthUser, vtoUser)).stream()
            .anyMatch(info -> info.getKey().equals(String.valueOf(vthUser)) && Integer.valueOf(0).equals(info.getValue())));
    }

    @Test
    void batchLookUpTakesCachedUsersFromTheCacheAndLoadsOnlyTheOthers() {
        long cached = ++base;
        long loaded = ++base;
        // The cached user's key is filled by the lookup on the next line before the row is changed
        // to t-stale, so only a cached answer still returns t-in-cache.
        tokenService.saveOrUpdateToken(token(cached, "mac-" + cached, "t-in-cache", 1, "en"));
        tokenService.saveOrUpdateToken(token(loaded, "mac-" + loaded, "t-from-db", 2, "en"));
        assertEquals(List.of("t-in-cache"), tokensOf(cached));
        jdbc.update("UPDATE adm_app_device_token SET device_token = 't-stale' WHERE user_id = ?", cached);

        List<String> both = tokenService.getTokenByUserIds(Set.of(String.valueOf(cached), String.valueOf(loaded))).stream()
            .map(VTalkAppDeviceToken::getDeviceToken).sorted().collect(Collectors.toList());
        // The batch returns the cached token for one user and the stored token for the other, and
        // loading the second user writes his cache key.
        assertEquals(List.of("t-from-db", "t-in-cache"), both);
        assertNotNull(redis.opsForValue().get("AppVDP::UserId-DeviceToken::" + loaded));
    }
}
