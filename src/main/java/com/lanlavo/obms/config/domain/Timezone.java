/*
 * Holds a time zone setting: the offset, plus a daylight-saving window given as begin and end
 * dates and times, all as text, with a type and an on flag. Each getDst* method and
 * getTimezoneOffset returns the same field as a plain getter. The two sets of names therefore
 * always read identical values, and only the plain setters change them.
 */
package com.lanlavo.obms.config.domain;

/**
 * A time zone setting: its offset and daylight saving.
 */
public class Timezone {

    private String offset;

    /**
     * Daylight-saving type as a number; nothing here interprets it.
     */
    private Integer dstType;

    private String beginDate;

    private String beginTime;

    private String endDate;

    private String endTime;

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public Integer getDstType() {
        return dstType;
    }

    public void setDstType(Integer dstType) {
        this.dstType = dstType;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** 1 when daylight saving is on */
    private Integer enableDst;

    public Integer getEnableDst() {
        return enableDst;
    }

    public void setEnableDst(Integer enableDst) {
        this.enableDst = enableDst;
    }

    /**
     * Second name for the offset; there is no setTimezoneOffset, so only setOffset changes what
     * this returns.
     */
    public String getTimezoneOffset() {
        return offset;
    }

    /**
     * Same value as getBeginDate; together with getDstBeginTime it marks where daylight saving
     * starts.
     */
    public String getDstBeginDate() {
        return beginDate;
    }

    public String getDstBeginTime() {
        return beginTime;
    }

    /**
     * Same value as getEndDate; together with getDstEndTime it marks where daylight saving ends.
     */
    public String getDstEndDate() {
        return endDate;
    }

    public String getDstEndTime() {
        return endTime;
    }
}
