/*
 * Deletes the adm_alarm_dprecord rows whose alarm_time is before a cutoff, the current time minus
 * the configured number of days, in one JDBC statement, and logs how many rows were removed.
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
 * Deletes the alarm records (adm_alarm_dprecord) kept longer than their storage period, lanlavo.clean.alarm-keep-days days.
 */
@Component
public class CleanExceedLimitTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Defaults to 90. The comparison is strict, so a record exactly 90 days old at the moment of
     * the call is kept and any older one is deleted.
     */
    @Value("${lanlavo.clean.alarm-keep-days:90}")
    private int alarmKeepDays;

    public void cleanExceededData() {
        int deleted = jdbcTemplate.update("DELETE FROM adm_alarm_dprecord WHERE alarm_time < ?",
                new Timestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(alarmKeepDays)));
        logger.info("alarm records beyond their storage period deleted: " + deleted);
    }
}
