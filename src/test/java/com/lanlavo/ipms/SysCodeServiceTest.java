/*
 * Checks the available dictionary items that SysCodeService reads from ipms_sys_code, by inserting
 * rows with JdbcTemplate and comparing the service's list and map with them, including the shifted
 * codes it gives for the car brand type "2016".
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.ipms.v1s1.group.service.SysCodeService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The dictionary items as the parking parts read them.
 */
class SysCodeServiceTest extends LanlavoTestBase {

    @Autowired
    private SysCodeService sysCodeService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void availableListHoldsOnlyTheAvailableCodesOfTheType() {
        // A type unique to this run (base-36 nanoTime after "t") keeps rows left by earlier runs
        // out of the lists compared below.
        String type = "t" + Long.toString(System.nanoTime(), 36);
        jdbcTemplate.update("INSERT INTO ipms_sys_code (ITEM_TYPE, ITEM_CODE, ITEM_NAME, STAT, SORT_NO) VALUES (?, '7', 'a', 1, 2)", type);
        jdbcTemplate.update("INSERT INTO ipms_sys_code (ITEM_TYPE, ITEM_CODE, ITEM_NAME, STAT, SORT_NO) VALUES (?, '3', 'b', 1, 1)", type);
        // STAT 0 marks this item as unavailable, so code "5" must be missing; the other two are
        // ordered by SORT_NO, so "3" (sort 1) comes before "7" (sort 2).
        jdbcTemplate.update("INSERT INTO ipms_sys_code (ITEM_TYPE, ITEM_CODE, ITEM_NAME, STAT, SORT_NO) VALUES (?, '5', 'c', 0, 0)", type);

        assertEquals(List.of("3", "7"), sysCodeService.getAvailableList(type));
        assertEquals(Map.of("3", "b", "7", "a"), sysCodeService.getAvailableMap(type));
    }

    @Test
    void carBrandsDropTheTwoUnmatchedIdsAndShiftTheRanges() {
        for (String code : new String[] {"115", "121", "150", "189", "195", "30"}) {
            // INSERT IGNORE skips rows that would clash with ones already in the table, so the
            // test can run again on the same database.
            jdbcTemplate.update("INSERT IGNORE INTO ipms_sys_code (ITEM_TYPE, ITEM_CODE, ITEM_NAME, STAT) VALUES ('2016', ?, ?, 1)",
                    code, "brand." + code);
        }
        Map<String, String> brands = sysCodeService.getAvailableMap("2016");
        // The map's keys are shifted codes: 115 becomes 185, 150 becomes 219 and 195 becomes 263,
        // while 30 keeps its code and 121 and 189 have no entry at all.
        assertEquals("brand.115", brands.get("185"));
        assertEquals("brand.150", brands.get("219"));
        assertEquals("brand.195", brands.get("263"));
        assertEquals("brand.30", brands.get("30"));
        assertFalse(brands.containsValue("brand.121"));
        assertFalse(brands.containsValue("brand.189"));

        // with a locale, a name key without a text stays the key
        assertTrue(sysCodeService.getAvailableMap("2016", Locale.ENGLISH).containsValue("brand.150"));
    }
}
