/*
 * Holds one holiday of a group: id, name, and its span as begin and end Date values. HolidayVO
 * shows those values as yyyy-MM-dd, so only the day part reaches the client.
 */
package com.lanlavo.obms.holiday.domain;

import java.util.Date;

/**
 * A holiday of a holiday group: a named span of days.
 */
public class Holiday {

    private Long id;

    private String name;

    private Date beginTime;

    private Date endTime;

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

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
