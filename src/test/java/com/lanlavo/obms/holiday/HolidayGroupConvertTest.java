/*
 * Checks, with the program's own Validator, how a holiday-group request becomes the domain object
 * and then the view. It also checks the request's limits. Three request shapes are covered:
 * holidays with no periods, holidays with two periods, and lists over or under their limits. Each
 * test builds its requests with the two static helpers, converts with convertXoToObj, and wraps
 * the result in a HolidayGroupVO.
 */
package com.lanlavo.obms.holiday;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.obms.holiday.domain.HolidayGroup;
import com.lanlavo.obms.holiday.vo.HolidayGroupVO;
import com.lanlavo.obms.holiday.xo.HolidayGroupPeriodXO;
import com.lanlavo.obms.holiday.xo.HolidayGroupXO;
import com.lanlavo.obms.holiday.xo.HolidayXO;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Validator;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holiday group request and view conversions, and the request's limits, with the program's validator.
 */
class HolidayGroupConvertTest extends LanlavoTestBase {

    /**
     * Injected from the application context, so the constraints on the request classes are checked
     * as the running program checks them.
     */
    @Autowired
    private Validator validator;

    /**
     * Dates are passed as yyyy-MM-dd strings; nothing is validated until validator.validate runs.
     */
    private static HolidayXO holiday(String begin, String end) {
        HolidayXO xo = new HolidayXO();
        xo.setBeginDate(begin);
        xo.setEndDate(end);
        return xo;
    }

    /**
     * Times are passed as HH:mm:ss strings.
     */
    private static HolidayGroupPeriodXO period(String begin, String end) {
        HolidayGroupPeriodXO xo = new HolidayGroupPeriodXO();
        xo.setBeginTime(begin);
        xo.setEndTime(end);
        return xo;
    }

    @Test
    void groupWithoutPeriodsGetsTheDefaultPeriodThatTheViewHides() {
        HolidayGroupXO xo = new HolidayGroupXO();
        xo.setPlanName("hg-default-" + System.nanoTime());
        List<HolidayXO> holidays = new ArrayList<>();
        holidays.add(holiday("2026-10-01", "2026-10-07"));
        holidays.add(holiday("2026-12-25", "2026-12-25"));
        xo.setHolidays(holidays);
        // A request with two holidays and no periods list must raise no violations.
        assertTrue(validator.validate(xo).isEmpty());

        HolidayGroup group = xo.convertXoToObj();
        // With no periods given, conversion is expected to add exactly one period, whose begin and
        // end are both midnight.
        assertEquals(1, group.getPeriods().size());
        assertEquals("00:00:00", DateUtil.convertDate2String(group.getPeriods().get(0).getBeginTime(), "HH:mm:ss"));
        assertEquals(group.getPeriods().get(0).getBeginTime(), group.getPeriods().get(0).getEndTime());
        // Holiday names come from the plan name plus an index; only the second is checked, e.g.
        // plan "hg-default-5" gives "hg-default-5_1".
        assertEquals(xo.getPlanName() + "_1", group.getHolidays().get(1).getName());
        assertEquals("2026-10-07", DateUtil.convertDate2String(group.getHolidays().get(0).getEndTime(), "yyyy-MM-dd"));

        // The group is never saved, so its id is set by hand; the view is expected to render it as
        // the string "42" and to leave out the added default period.
        group.setId(42L);
        HolidayGroupVO vo = new HolidayGroupVO(group, group.getHolidays());
        assertEquals("42", vo.getId());
        assertTrue(vo.getPeriods().isEmpty());
        assertEquals(2, vo.getHolidays().size());
        assertEquals("2026-12-25", vo.getHolidays().get(1).getBeginDate());
    }

    @Test
    void periodsAreKeptAndShown() {
        HolidayGroupXO xo = new HolidayGroupXO();
        xo.setPlanName("hg-periods");
        xo.setHolidays(List.of(holiday("2026-05-01", "2026-05-03")));
        xo.setPeriods(List.of(period("08:00:00", "12:00:00"), period("13:30:00", "18:00:00")));
        HolidayGroup group = xo.convertXoToObj();
        HolidayGroupVO vo = new HolidayGroupVO(group, group.getHolidays());
        assertEquals(2, vo.getPeriods().size());
        assertEquals("13:30:00", vo.getPeriods().get(1).getBeginTime());
        assertEquals("12:00:00", vo.getPeriods().get(0).getEndTime());
    }

    @Test
    void moreThanFourPeriodsOrSixteenHolidaysOrNoneAreRefused() {
        HolidayGroupXO xo = new HolidayGroupXO();
        xo.setPlanName("hg-limits");
        List<HolidayGroupPeriodXO> periods = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Five half-hour periods, 00:00–00:30 through 04:00–04:30, are one over the limit of
            // four.
            periods.add(period("0" + i + ":00:00", "0" + i + ":30:00"));
        }
        xo.setPeriods(periods);
        List<HolidayXO> holidays = new ArrayList<>();
        // Seventeen one-day holidays, 2026-01-01 to 2026-01-17, are one over sixteen; days below
        // 10 are zero-padded, e.g. 9 gives "09".
        for (int i = 1; i <= 17; i++) {
            holidays.add(holiday("2026-01-" + (i < 10 ? "0" + i : i), "2026-01-" + (i < 10 ? "0" + i : i)));
        }
        xo.setHolidays(holidays);
        // Exactly two violations are expected, one for each list over its limit.
        assertEquals(2, validator.validate(xo).size());

        xo.setPeriods(periods.subList(0, 4));
        xo.setHolidays(new ArrayList<>());
        // Only the first violation is read, so this expects the empty holiday list to be the sole
        // violation.
        assertEquals("holidays", validator.validate(xo).iterator().next().getPropertyPath().toString());

        xo.setHolidays(holidays.subList(0, 16));
        // With sixteen holidays back under the limit, the name "a<b" is expected to be the
        // violation, reported on planName.
        xo.setPlanName("a<b");
        assertEquals("planName", validator.validate(xo).iterator().next().getPropertyPath().toString());
    }
}
