/*
 * Not a Spring bean, so syncVideoRecord fetches JdbcTemplate from the Spring context, then runs
 * one count query and one upsert.
 */
package com.lanlavo.admin.biz.omc.task;

import com.lanlavo.commons.util.SpringContextUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneId;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Counts the recordings made on the day before the sync date (adm_record_file) into adm_record_statistics.
 */
public final class VideoRecordTask {

    private static final VideoRecordTask INSTANCE = new VideoRecordTask();

    private VideoRecordTask() {
    }

    public static VideoRecordTask getInstance() {
        return INSTANCE;
    }

    public void syncVideoRecord(java.util.Date syncDate) {
        // Uses the JVM's default time zone; a syncDate any time on day N selects day N-1.
        LocalDate day = syncDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().minusDays(1);
        JdbcTemplate jdbcTemplate = SpringContextUtils.getBean(JdbcTemplate.class);
        // Half-open range from the day's midnight to the next midnight, so a row at exactly
        // midnight counts once.
        Long count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM adm_record_file WHERE create_time >= ? AND create_time < ?",
                Long.class, Timestamp.valueOf(day.atStartOfDay()), Timestamp.valueOf(day.plusDays(1).atStartOfDay()));
        // REPLACE INTO swaps out a row clashing on a unique key, so a rerun can overwrite the
        // day's count.
        jdbcTemplate.update("REPLACE INTO adm_record_statistics (stat_date, record_count) VALUES (?, ?)", Date.valueOf(day), count);
    }
}
