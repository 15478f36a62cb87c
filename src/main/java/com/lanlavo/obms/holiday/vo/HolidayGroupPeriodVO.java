/*
 * Shows a holiday group period to the client: convertObjToVO formats the period's begin and end
 * Date values with the time format, so only their time of day remains.
 */
package com.lanlavo.obms.holiday.vo;

import com.lanlavo.base.BaseVO;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.obms.holiday.domain.HolidayGroupPeriod;

/**
 * A period of a holiday group as the client sees it (HH:mm:ss).
 */
public class HolidayGroupPeriodVO implements BaseVO<HolidayGroupPeriod> {

    private String beginTime;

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

    @Override
    public void convertObjToVO(HolidayGroupPeriod obj) {
        // Both fields are replaced on each call, so a reused VO keeps only the last period
        // converted; a null period throws NullPointerException.
        this.beginTime = DateUtil.convertDate2String(obj.getBeginTime(), DateUtil.DEFAULT_TIME_FORMAT);
        this.endTime = DateUtil.convertDate2String(obj.getEndTime(), DateUtil.DEFAULT_TIME_FORMAT);
    }
}
