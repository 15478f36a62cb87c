/*
 * Plain bean with no logic. The daylight-saving begin and end are each split into a date string
 * and a time string, and nothing here parses or checks them.
 */
package com.lanlavo.admin.biz.config.bean;

/**
 * A time zone of the time-zone dictionary, with its daylight-saving dates.
 */
public class Timezone {

    private String timezoneName;

    /**
     * Boxed, so null until set.
     */
    private Long id;

    /**
     * String form of the DST end time; its format depends on whoever fills the bean, and it has no
     * meaning without dstEndDate.
     */
    private String dstEndTime;

    private String dstEndDate;

    /**
     * Paired with dstBeginDate in the same way as the end fields.
     */
    private String dstBeginTime;

    private String dstBeginDate;

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDstEndTime() {
        return dstEndTime;
    }

    public void setDstEndTime(String dstEndTime) {
        this.dstEndTime = dstEndTime;
    }

    public String getDstEndDate() {
        return dstEndDate;
    }

    public void setDstEndDate(String dstEndDate) {
        this.dstEndDate = dstEndDate;
    }

    public String getDstBeginTime() {
        return dstBeginTime;
    }

    public void setDstBeginTime(String dstBeginTime) {
        this.dstBeginTime = dstBeginTime;
    }

    public String getDstBeginDate() {
        return dstBeginDate;
    }

    public void setDstBeginDate(String dstBeginDate) {
        this.dstBeginDate = dstBeginDate;
    }
}
