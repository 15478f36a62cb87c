/*
 * Keeps one period of a request as two time strings and turns them into a HolidayGroupPeriod of
 * Dates, parsed with DateUtil's default time format.
 */
package com.lanlavo.obms.holiday.xo;

import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.obms.holiday.domain.HolidayGroupPeriod;

import javax.validation.constraints.NotBlank;

/**
 * A period of a holiday group request (HH:mm:ss to HH:mm:ss).
 */
public class HolidayGroupPeriodXO {

    /**
     * Blank times fail only when the request is validated; convertXoToObj does not check them
     * itself.
     */
    @NotBlank
    private String beginTime;

    @NotBlank
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Each string is parsed on its own, and nothing here checks that the begin time comes before
     * the end time.
     */
    public HolidayGroupPeriod convertXoToObj() {
        HolidayGroupPeriod period = new HolidayGroupPeriod();
        period.setBeginTime(DateUtil.convertString2Date(beginTime, DateUtil.DEFAULT_TIME_FORMAT));
        period.setEndTime(DateUtil.convertString2Date(endTime, DateUtil.DEFAULT_TIME_FORMAT));
        return period;
    }
}
