/*
 * Shows a holiday to the client: it is built once from a Holiday and has no setters, so its date
 * strings are fixed after construction.
 */
package com.lanlavo.obms.holiday.vo;

import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.obms.holiday.domain.Holiday;

/**
 * A holiday of a holiday group as the client sees it (yyyy-MM-dd).
 */
public class HolidayVO {

    private String beginDate;

    private String endDate;

    /**
     * A null holiday throws NullPointerException here.
     */
    public HolidayVO(Holiday holiday) {
        this.beginDate = DateUtil.convertDate2String(holiday.getBeginTime(), DateUtil.DEFAULT_DATE_FORMAT);
        this.endDate = DateUtil.convertDate2String(holiday.getEndTime(), DateUtil.DEFAULT_DATE_FORMAT);
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
