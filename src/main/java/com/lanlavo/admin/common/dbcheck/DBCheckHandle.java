/*
 * Runs a trivial query through the Spring JdbcTemplate and writes the outcome to the Redis key
 * DBCheck-Status; one shared instance serves all callers, and both beans are looked up at call
 * time.
 */
package com.lanlavo.admin.common.dbcheck;

import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.SpringContextUtils;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Checks that the database answers; the result goes to Redis (DBCheck-Status: 1 answers, 0 not).
 */
public final class DBCheckHandle {

    public static final String DB_CHECK_STATUS = "DBCheck-Status";

    private static final DBCheckHandle INSTANCE = new DBCheckHandle();

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    private DBCheckHandle() {
    }

    public static DBCheckHandle getInstance() {
        return INSTANCE;
    }

    public void timedDBCheck() {
        String status = "1";
        try {
            SpringContextUtils.getBean(JdbcTemplate.class).queryForObject("SELECT 1", Integer.class);
        } catch (Exception e) {
            logger.error("the database does not answer: " + e.getMessage());
            status = "0";
        }
        // Written after the try, so the key is refreshed whether the query answered or failed; a
        // failing cache write is not caught here.
        SpringContextUtils.getBean(BaseCache.class).add(DB_CHECK_STATUS, status);
    }
}
