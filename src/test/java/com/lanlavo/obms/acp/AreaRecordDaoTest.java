package com.lanlavo.obms.acp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.base.page.PageRequest;
import com.lanlavo.obms.acp.dao.AreaRecordDao;
import com.lanlavo.obms.acp.domain.AreaHeadCount;
import com.lanlavo.obms.restapi.api.v1s1.acs.record.domain.AccessRecord;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Area stay and head-count records: the boundary points of an area, their channels, and the access records counted
 * and paged through them.
 */
class AreaRecordDaoTest extends LanlavoTestBase {

    @Autowired
    private AreaRecordDao areaRecordDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private long point(String areaCode, String name, int boundary, String... channels) {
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
        for (String channel : channels) {
            jdbcTemplate.update("INSERT INTO obms_point_channel (point_id, channel_id) VALUES (?, ?)", id, channel);
        }
        return id;
    }

    private void record(String channel, String person, int eventType, int enterOrExit, long time) {
        jdbcTemplate.update("INSERT INTO obms_access_record (channel_id, device_code, person_code, person_name, "
                + "event_type, enter_or_exit, swipe_time_utc) VALUES (?, 'dev', ?, ?, ?, ?, ?)",
                channel, person, "name-" + person, eventType, enterOrExit, time);
    }

    @Test
    void headCountAndStayRecordsGoThroughTheBoundaryPoints() {
        String u = "ar" + System.nanoTime();
        String area = u + "-area";
        long gate = point(area, "Gate " + u, 1, u + "$c1", u + "$c2");
        long back = point(area, "Back " + u, 1, u + "$c3");
        point(area, "Inner " + u, 0, u + "$c9");

        List<Long> boundary = areaRecordDao.getAreaBoundaryPoints(area, null);
        assertEquals(Arrays.asList(gate, back), boundary);
        assertEquals(Arrays.asList(back), areaRecordDao.getAreaBoundaryPoints(area, "Back"));
        List<String> channels = areaRecordDao.getBoundaryPointChannelIdList(boundary);
        assertEquals(3, channels.size());
        assertTrue(!channels.contains(u + "$c9"));

        // p1 enters and stays, p2 enters and leaves, p3 enters twice (the last counts), an alarm and an inner
        // channel record are not counted, nor one outside the window
        record(u + "$c1", u + "p1", 1, 1, 1000L);
        record(u + "$c1", u + "p2", 1, 1, 1100L);
        record(u + "$c3", u + "p2", 1, 2, 1200L);
        record(u + "$c2", u + "p3", 1, 1, 1300L);
        record(u + "$c2", u + "p3", 1, 1, 1400L);
        record(u + "$c1", u + "p4", 7, 1, 1500L);
        record(u + "$c9", u + "p5", 1, 1, 1600L);
        record(u + "$c1", u + "p6", 1, 1, 9000L);

        AreaHeadCount count = areaRecordDao.countAreaPersonNum(channels, 1000L, 2000L, Arrays.asList(1, 2));
        assertEquals(4L, count.getEnterPersonCount());
        assertEquals(1L, count.getExitPersonCount());
        assertEquals(2L, count.getStayPersonCount());

        Map<String, Object> filters = new HashMap<>();
        filters.put("channelIds", channels);
        filters.put("eventType", Arrays.asList(1));
        filters.put("startTimeUtc", 1000L);
        filters.put("endTimeUtc", 2000L);
        List<AccessRecord> page1 = areaRecordDao.getPageWithAreaStayRecord(new PageRequest(1, 3, filters));
        List<AccessRecord> page2 = areaRecordDao.getPageWithAreaStayRecord(new PageRequest(2, 3, filters));
        assertEquals(3, page1.size());
        assertEquals(2, page2.size());
        assertEquals(1400L, page1.get(0).getSwipeTimeUTC());
        assertEquals(u + "p1", page2.get(1).getPersonCode());
        assertEquals(5L, areaRecordDao.getAreaStayRecordsCountByFilters(filters));

        filters.put("keyword", "Back");
        filters.put("keyPointChannels", Arrays.asList(u + "$c3"));
        List<AccessRecord> byKeyword = areaRecordDao.getAreaStayRecordsByFilters(filters);
        assertEquals(1, byKeyword.size());
        assertEquals(2, byKeyword.get(0).getEnterOrExit());

        Map<String, Object> ids = new HashMap<>();
        ids.put("ids", Arrays.asList(page1.get(0).getId(), page2.get(0).getId()));
        assertEquals(2, areaRecordDao.getAreaStayRecordsByIDs(ids).size());
        assertTrue(areaRecordDao.getAllChannelIdList().contains(u + "$c9"));
        assertTrue(areaRecordDao.getAllEventTypeList().contains(7));
    }

    @Test
    void exportBatchesTakeTheirSliceAndAnAreaWithoutBoundaryHasNoPoints() {
        String u = "ax" + System.nanoTime();
        point(u + "-area", "Inner " + u, 0, u + "$c1");
        assertTrue(areaRecordDao.getAreaBoundaryPoints(u + "-area", null).isEmpty());

        long gate = point(u + "-area2", "Gate " + u, 1, u + "$g");
        for (int i = 0; i < 5; i++) {
            record(u + "$g", u + "p" + i, 1, 1, 100L + i);
        }
        Map<String, Object> filters = new HashMap<>();
        filters.put("channelIds", areaRecordDao.getBoundaryPointChannelIdList(Arrays.asList(gate)));
        filters.put("eventType", Arrays.asList(1));
        filters.put("exportStartNo", 3);
        filters.put("exportNumber", 10);
        List<AccessRecord> rest = areaRecordDao.getAreaStayRecordsByFilters(filters);
        assertEquals(2, rest.size());
        assertEquals(101L, rest.get(0).getSwipeTimeUTC());
    }
}
