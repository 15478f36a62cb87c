/*
 * Holds a holiday group: id, name, time-of-day periods and holidays. The lists are stored as
 * given, so either may be null until set. A caller that later changes a list it passed in also
 * changes the group's list.
 */
package com.lanlavo.obms.holiday.domain;

import java.util.List;

/**
 * A holiday group (holiday plan): its periods and its holidays.
 */
public class HolidayGroup {

    private Long id;

    private String name;

    private List<HolidayGroupPeriod> periods;

    private List<Holiday> holidays;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HolidayGroupPeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<HolidayGroupPeriod> periods) {
        this.periods = periods;
    }

    public List<Holiday> getHolidays() {
        return holidays;
    }

    public void setHolidays(List<Holiday> holidays) {
        this.holidays = holidays;
    }
}
