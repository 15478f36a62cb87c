/*
 * Exercises AreaRecordDao queries directly on rows written by AreaRows. AreaRows.point takes an
 * area, a point name, a boundary flag (1 for the points these queries treat as boundary, 0 for
 * inner) and channel ids. AreaRows.record takes a channel, a person, an event type, an in/out
 * value and a UTC time. A boundary lookup feeds a channel lookup, whose ids then filter head
 * counts, pages, counts and export slices. Each test prefixes its codes with a nanoTime value so
 * rows from other runs do not match.
 */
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

/**
 * Area stay and head-count records: the boundary points of an area, their channels, and the access records counted
 * and paged through them.
 */
class AreaRecordDaoTest extends LanlavoTestBase {

    @Autowired
    private AreaRecordDao areaRecordDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void headCountAndStayRecordsGoThroughTheBoundaryPoints() {
        // Run-unique prefix for area, point names, channels and persons.
        String u = "ar" + System.nanoTime();
        String area = u + "-area";
        long gate = AreaRows.point(jdbcTemplate, area, "Gate " + u, 1, u + "$c1", u + "$c2");
        long back = AreaRows.point(jdbcTemplate, area, "Back " + u, 1, u + "$c3");
        AreaRows.point(jdbcTemplate, area, "Inner " + u, 0, u + "$c9");

        // Only points flagged 1 are returned, in insertion order. The second argument narrows them
        // by name, and "Back" keeps one.
        List<Long> boundary = areaRecordDao.getAreaBoundaryPoints(area, null);
        assertEquals(Arrays.asList(gate, back), boundary);
        assertEquals(Arrays.asList(back), areaRecordDao.getAreaBoundaryPoints(area, "Back"));
        // Gate's two channels and Back's one make three; the inner point's c9 is excluded.
        List<String> channels = areaRecordDao.getBoundaryPointChannelIdList(boundary);
        assertEquals(3, channels.size());
        assertTrue(!channels.contains(u + "$c9"));

        // p1 enters and stays, p2 enters and leaves, p3 enters twice (the last counts), an alarm and an inner
        // channel record are not counted, nor one outside the window
        AreaRows.record(jdbcTemplate, u + "$c1", u + "p1", 1, 1, 1000L);
        AreaRows.record(jdbcTemplate, u + "$c1", u + "p2", 1, 1, 1100L);
        AreaRows.record(jdbcTemplate, u + "$c3", u + "p2", 1, 2, 1200L);
        AreaRows.record(jdbcTemplate, u + "$c2", u + "p3", 1, 1, 1300L);
        AreaRows.record(jdbcTemplate, u + "$c2", u + "p3", 1, 1, 1400L);
        AreaRows.record(jdbcTemplate, u + "$c1", u + "p4", 7, 1, 1500L);
        AreaRows.record(jdbcTemplate, u + "$c9", u + "p5", 1, 1, 1600L);
        AreaRows.record(jdbcTemplate, u + "$c1", u + "p6", 1, 1, 9000L);

        // Window 1000 to 2000, event types 1 and 2. p6 (time 9000), p4 (event 7) and p5 (channel
        // c9) drop out. Enters are counted per record: p1, p2 and p3 twice give 4. The only exit
        // is p2's, so 1. p1 and p3 last entered, so 2 stay.
        AreaHeadCount count = areaRecordDao.countAreaPersonNum(channels, 1000L, 2000L, Arrays.asList(1, 2));
        assertEquals(4L, count.getEnterPersonCount());
        assertEquals(1L, count.getExitPersonCount());
        assertEquals(2L, count.getStayPersonCount());

        Map<String, Object> filters = new HashMap<>();
        filters.put("channelIds", channels);
        filters.put("eventType", Arrays.asList(1));
        filters.put("startTimeUtc", 1000L);
        filters.put("endTimeUtc", 2000L);
        // Five records pass the filters: 1000, 1100, 1200, 1300 and 1400. Newest first with pages
        // of 3, page 1 holds 1400, 1300 and 1200, and page 2 holds 1100 and 1000, so its second
        // row is p1.
        List<AccessRecord> page1 = areaRecordDao.getPageWithAreaStayRecord(new PageRequest(1, 3, filters));
        List<AccessRecord> page2 = areaRecordDao.getPageWithAreaStayRecord(new PageRequest(2, 3, filters));
        assertEquals(3, page1.size());
        assertEquals(2, page2.size());
        assertEquals(1400L, page1.get(0).getSwipeTimeUTC());
        assertEquals(u + "p1", page2.get(1).getPersonCode());
        assertEquals(5L, areaRecordDao.getAreaStayRecordsCountByFilters(filters));

        // The keyword and key channel narrow the records to Back's c3, leaving p2's exit (in/out
        // value 2).
        filters.put("keyword", "Back");
        filters.put("keyPointChannels", Arrays.asList(u + "$c3"));
        List<AccessRecord> byKeyword = areaRecordDao.getAreaStayRecordsByFilters(filters);
        assertEquals(1, byKeyword.size());
        assertEquals(2, byKeyword.get(0).getEnterOrExit());

        Map<String, Object> ids = new HashMap<>();
        // Looks up by the ids of the newest record on each page, so both must be found.
        ids.put("ids", Arrays.asList(page1.get(0).getId(), page2.get(0).getId()));
        assertEquals(2, areaRecordDao.getAreaStayRecordsByIDs(ids).size());
        // These lists span all channels and event types, so c9 and event 7, which the counts leave
        // out, still appear.
        assertTrue(areaRecordDao.getAllChannelIdList().contains(u + "$c9"));
        assertTrue(areaRecordDao.getAllEventTypeList().contains(7));
    }

    @Test
    void exportBatchesTakeTheirSliceAndAnAreaWithoutBoundaryHasNoPoints() {
        String u = "ax" + System.nanoTime();
        AreaRows.point(jdbcTemplate, u + "-area", "Inner " + u, 0, u + "$c1");
        // An area with only inner points has no boundary points, giving an empty list rather than
        // an error.
        assertTrue(areaRecordDao.getAreaBoundaryPoints(u + "-area", null).isEmpty());

        long gate = AreaRows.point(jdbcTemplate, u + "-area2", "Gate " + u, 1, u + "$g");
        for (int i = 0; i < 5; i++) {
            // Five gate records at times 100 to 104, one per person.
            AreaRows.record(jdbcTemplate, u + "$g", u + "p" + i, 1, 1, 100L + i);
        }
        Map<String, Object> filters = new HashMap<>();
        filters.put("channelIds", areaRecordDao.getBoundaryPointChannelIdList(Arrays.asList(gate)));
        filters.put("eventType", Arrays.asList(1));
        // No time window is set. Newest first gives 104, 103, 102, 101, 100; starting at 3 with up
        // to 10 rows leaves 101 and 100, so 2 rows.
        filters.put("exportStartNo", 3);
        filters.put("exportNumber", 10);
        List<AccessRecord> rest = areaRecordDao.getAreaStayRecordsByFilters(filters);
        assertEquals(2, rest.size());
        assertEquals(101L, rest.get(0).getSwipeTimeUTC());
    }
}
