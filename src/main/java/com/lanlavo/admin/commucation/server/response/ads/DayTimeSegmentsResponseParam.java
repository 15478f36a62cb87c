/*
 * One day of a weekly time template: a day index and that day's segment list.
 */
package com.lanlavo.admin.commucation.server.response.ads;

import java.util.List;

/**
 * The segments of one day of the week (periodWeek 0 Sunday .. 6 Saturday).
 */
public class DayTimeSegmentsResponseParam {

    /**
     * This is a primitive int, so a missing value reads as 0, which is Sunday in the documented
     * range.
     */
    private int periodWeek;

    /**
     * May be null until set, and is returned as the same list.
     */
    private List<TimeSegmentResponseParam> list;

    public int getPeriodWeek() {
        return periodWeek;
    }

    public void setPeriodWeek(int periodWeek) {
        this.periodWeek = periodWeek;
    }

    public List<TimeSegmentResponseParam> getList() {
        return list;
    }

    public void setList(List<TimeSegmentResponseParam> list) {
        this.list = list;
    }
}
