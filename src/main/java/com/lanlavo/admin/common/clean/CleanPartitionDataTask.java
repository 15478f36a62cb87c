/*
 * Lists the c_picrecord_ tables of the current schema and drops each one whose six-digit month
 * suffix falls before the oldest month kept, logging every drop.
 */
package com.lanlavo.admin.common.clean;

import com.lanlavo.admin.common.log.EnhancedLogger;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

import org.springframework.stereotype.Component;

/**
 * Drops the monthly shards of the passing records (c_picrecord_yyyyMM) older than lanlavo.clean.partition-keep-months months.
 */
@Component
public class CleanPartitionDataTask {

    private final EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Value("${lanlavo.clean.partition-keep-months:12}")
    private int keepMonths;

    public void cleanData() {
        // The current month counts as one of the kept months: with 12, the current month and the
        // 11 before it stay. Fixed-width yyyyMM lets plain string comparison order the months.
        // With 0, the oldest kept month is next month, so the current shard is dropped too.
        String oldest = YearMonth.now().minusMonths(keepMonths - 1L).format(DateTimeFormatter.ofPattern("yyyyMM"));
        List<String> tables = jdbcTemplate.queryForList("SELECT table_name FROM information_schema.tables"
                + " WHERE table_schema = DATABASE() AND table_name LIKE 'c\\_picrecord\\_%'", String.class);
        for (String table : tables) {
            String month = table.substring("c_picrecord_".length());
            // Tables whose suffix is not exactly six digits are left alone.
            if (month.matches("\\d{6}") && month.compareTo(oldest) < 0) {
                jdbcTemplate.execute("DROP TABLE " + table);
                logger.info("passing record shard dropped: " + table);
            }
        }
    }
}
