/*
 * Deletes the adm_server_log rows created before the current time minus the configured number of
 * days, in one JDBC update, and logs the count of deleted rows.
 */
package com.lanlavo.admin.common.clean;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import org.springframework.stereotype.Component;

/**
 * Deletes the server log rows (adm_server_log) older than lanlavo.clean.expire-days days.
 */
@Component
public class CleanExpireDayTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.clean.expire-days:30}")
    private int expireDays;

    /**
     * With the default of 30, the cutoff is 30 × 86,400,000 ms before the call. Rows exactly at
     * the cutoff stay and older ones go.
     */
    public void cleanExpireData() {
        int deleted = jdbcTemplate.update("DELETE FROM adm_server_log WHERE create_time < ?",
                new Timestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(expireDays)));
        logger.info("expired server logs deleted: " + deleted);
    }
}
