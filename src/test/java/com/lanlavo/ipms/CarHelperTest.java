/*
 * Checks CarHelper's static conversions from non-motor colour codes and platform brand ids to
 * motor codes, and its extraction of a device code from a channel id. It also checks the English
 * names that CarHelper gives car directions and that SysCodeService gives dictionary entries. The
 * dictionary test inserts its rows first, so the lookups read from the database rather than from
 * fixed values.
 */
package com.lanlavo.ipms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.ipms.v1s0.car.common.CarHelper;
import com.lanlavo.ipms.v1s1.group.service.SysCodeService;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The car dictionaries' conversions that the captures go through.
 */
class CarHelperTest extends LanlavoTestBase {

    @Autowired
    private CarHelper carHelper;

    @Autowired
    private SysCodeService sysCodeService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void nonMotorColoursAndPlatformBrandsAreMappedToTheMotorCodes() {
        // Known non-motor colours map to other codes, as 14 gives 15 and 27 gives 34. An unknown
        // value falls back to "100" rather than giving null or throwing.
        assertEquals("15", CarHelper.nonMotorColor2MotorColor("14"));
        assertEquals("34", CarHelper.nonMotorColor2MotorColor("27"));
        assertEquals("100", CarHelper.nonMotorColor2MotorColor("no-such-colour"));
        // A brand with no mapping (226) and an unknown brand (99999) both give -1, so a caller
        // cannot tell the two apart from the result.
        assertEquals(Integer.valueOf(-1), CarHelper.convertPlatformCarBrand(226));
        assertEquals(Integer.valueOf(30), CarHelper.convertPlatformCarBrand(101));
        assertEquals(Integer.valueOf(-1), CarHelper.convertPlatformCarBrand(99999));
        // A four-part $-separated channel id yields its first part as the device code, while a
        // two-part id gives null rather than its first part.
        assertEquals("dev1", CarHelper.getDeviceCode("dev1$1$0$3"));
        assertEquals(null, CarHelper.getDeviceCode("dev1$1"));
    }

    @Test
    void directionsAndDictionaryNamesAreTranslated() {
        // Codes 8 and 9 have direction names, and any other code, such as "1", gives an empty
        // string, not null.
        assertEquals("Enter", carHelper.getCarDirectStr("8", Locale.ENGLISH));
        assertEquals("Exit", carHelper.getCarDirectStr("9", Locale.ENGLISH));
        assertEquals("", carHelper.getCarDirectStr("1", Locale.ENGLISH));

        // INSERT IGNORE lets the test run again against a database that already holds these rows,
        // instead of failing on a duplicate key.
        jdbcTemplate.update("INSERT IGNORE INTO ipms_sys_code (ITEM_TYPE, ITEM_CODE, ITEM_NAME, STAT) VALUES ('2001', '12', 'grey', 1)");
        jdbcTemplate.update("INSERT IGNORE INTO ipms_sys_code (ITEM_TYPE, ITEM_CODE, ITEM_NAME, STAT) VALUES ('2055', '0', 'car', 1)");
        // colour 12 is shown as silver; model type 2055 gains "other" (-1), and code 0 reads as unknown
        assertEquals("Silver", sysCodeService.getAvailableMap("2001", Locale.ENGLISH).get("12"));
        assertEquals("Other", sysCodeService.getAvailableMap("2055", Locale.ENGLISH).get("-1"));
        assertEquals("Unknown", sysCodeService.getAvailableMap("2055", Locale.ENGLISH).get("0"));
    }
}
