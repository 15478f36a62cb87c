package com.lanlavo.obms.acp;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * The rows the area record tests start from: points of an area with their channels, access records.
 */
final class AreaRows {

    private AreaRows() {
    }

    /** a point of the area (boundary 1 or not) with the channels given; its id */
    static long point(JdbcTemplate jdbcTemplate, String areaCode, String name, int boundary, String... channels) {
        // The generated id is needed to link the channels to the point.
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            java.sql.PreparedStatement ps = con.prepareStatement(
                    "INSERT INTO obms_point (area_code, type, name, boundary) VALUES (?, 1, ?, ?)",
                    java.sql.Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, areaCode);
            ps.setString(2, name);
            ps.setInt(3, boundary);
            return ps;
        }, key);
        long id = key.getKey().longValue();
        // Records reach a point only through these channel rows, so a point with no channels sees
        // no records.
        for (String channel : channels) {
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", id, channel);
        }
        return id;
    }

    /** an access record of the person on the channel */
    static void record(JdbcTemplate jdbcTemplate, String channel, String person, int eventType, int enterOrExit,
            long time) {
        // The person name is "name-" + person, which the export test reads back. The time is in
        // milliseconds.
        jdbcTemplate.update("INSERT INTO obms_access_record (channel_id, device_code, person_code, person_name, "
                + "event_type, enter_or_exit, swipe_time_utc) VALUES (?, 'dev', ?, ?, ?, ?, ?)",
                channel, person, "name-" + person, eventType, enterOrExit, time);
    }
}
