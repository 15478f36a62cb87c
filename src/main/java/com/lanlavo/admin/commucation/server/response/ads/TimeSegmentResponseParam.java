/*
 * Both times are kept as text and are never parsed here.
 */
package com.lanlavo.admin.commucation.server.response.ads;

/**
 * One time segment, begin and end HH:mm:ss.
 */
public class TimeSegmentResponseParam {

    /**
     * Nothing checks that the begin time comes before the end time.
     */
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
}
