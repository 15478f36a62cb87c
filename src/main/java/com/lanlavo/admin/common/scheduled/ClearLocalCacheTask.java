package com.lanlavo.admin.common.scheduled;

import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.log.EnhancedLogger;

import org.springframework.stereotype.Component;

/**
 * Empties the in-memory caches of this node (they fill again from the database and Redis on use).
 */
@Component
public class ClearLocalCacheTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    public void clearLocalCache() {
        CacheManager.getInstance().clearLocalCaches();
        logger.info("local caches cleared");
    }
}
