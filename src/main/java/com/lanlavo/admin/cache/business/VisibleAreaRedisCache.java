/*
 * Wraps the cache registered as VISIBLE_AREA_REDIS (name "map-visible-area", declared with
 * RedisCache) to store and read ChnVisibleAreaMsgInfo values keyed by channel id. The constructor
 * looks the cache up once from the CacheManager singleton, and each method then delegates to that
 * instance.
 */
package com.lanlavo.admin.cache.business;

import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.message.eventnotify.info.device.ChnVisibleAreaMsgInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 *可视化地图缓存信息.
 */
@Component
public class VisibleAreaRedisCache {
    private Cache cache;

    private static EnhancedLogger logger = EnhancedLogger.getOtherLogger();


    public VisibleAreaRedisCache() {
        this.cache = CacheManager.getInstance().getRedisCache(CacheName.VISIBLE_AREA_REDIS.getName());
    }

    public void putCache(String channelId, ChnVisibleAreaMsgInfo visibleArea) {
        // A null channel id or a null value is dropped silently, so nothing is written and no
        // error is raised.
        if (null == channelId || null == visibleArea) {
            return;
        }
        if (logger.isDebugAble()) {
            logger.info("Put ChnVisibleArea Cache, the channelId is :" + channelId);
        }
        cache.put(channelId, visibleArea);
    }

    public void removeCache(String channelId) {
        logger.info("Remove ChnVisibleArea Cache, the channelId is :" + channelId);
        cache.remove(channelId);
    }

    public ChnVisibleAreaMsgInfo get(Serializable channelId) {
        // The cast relies on this cache holding only ChnVisibleAreaMsgInfo values; any other
        // stored type raises ClassCastException here.
        return (ChnVisibleAreaMsgInfo)cache.get(channelId);
    }

    public List<ChnVisibleAreaMsgInfo> batchGet(Collection<? extends Serializable> keys) {
        return cache.batchGet(keys);
    }

}
