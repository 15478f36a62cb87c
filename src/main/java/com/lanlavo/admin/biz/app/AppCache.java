package com.lanlavo.admin.biz.app;

import com.lanlavo.admin.configuration.springcachemanager.CacheManagerKeys;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Component;

/**
 * The app users' cached push tokens in Redis.
 */
@Component
public class AppCache implements CacheManagerKeys {

    @Resource(name = REDIS_CACHE_MANAGER)
    private CacheManager cacheManager;

    /**
     * Drops the cached tokens (normal and VoIP) of the users.
     */
    public void deleteTokenByIds(List<Long> userIds) {
        Cache tokens = cacheManager.getCache("AppVDP::UserId-DeviceToken");
        Cache voipTokens = cacheManager.getCache("AppVOIP::UserId-DeviceToken");
        for (Long userId : userIds) {
            tokens.evict(String.valueOf(userId));
            voipTokens.evict(String.valueOf(userId));
        }
    }
}
