package com.lanlavo.obms.holiday.domain;

import java.util.Date;

/**
 * A time-of-day period in which a holiday group lets people pass.
 */
public class HolidayGroupPeriod {

    private Date beginTime;

    private Date endTime;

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
