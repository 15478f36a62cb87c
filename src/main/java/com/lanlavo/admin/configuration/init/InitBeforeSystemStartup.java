package com.lanlavo.admin.configuration.init;

import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.util.EncryptionUtils;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Start-up work done before the rest of the start: the AES keys of the settings into Redis.
 */
public class InitBeforeSystemStartup {

    private static EnhancedLogger logger = EnhancedLogger.getLogger(InitBeforeSystemStartup.class);

    /** Redis key of the AES keys (a list) the platform's nodes decrypt settings with */
    public static final String AES_KEY = "AES-Keys";

    public static InitBeforeSystemStartup getInstance() {
        return new InitBeforeSystemStartup();
    }

    /** Puts the AES keys of the settings (app.aes.keys) into Redis for the other nodes. */
    public void initAes() {
        BaseCache baseCache = SpringContextUtils.getBean(BaseCache.class);
        baseCache.add(AES_KEY, EncryptionUtils.getAesKeyList());
        logger.info("init aes keys end");
    }
}
