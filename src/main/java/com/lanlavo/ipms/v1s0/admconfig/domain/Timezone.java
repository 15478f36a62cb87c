package com.lanlavo.ipms.v1s0.admconfig.domain;

/**
 * The time zone of a client: its offset from UTC, e.g. +08:00.
 */
public class Timezone {

    private String offset = "+00:00";

    /** 1: the zone keeps daylight saving time (TrueFalse) */
    private Integer enableDst;

    /** how the daylight saving time is given; null: none */
    private Integer dstType;

    /** begin and end of the daylight saving time: MM-dd and HH:mm:ss */
    private String dstBeginDate;
    private String dstBeginTime;
    private String dstEndDate;
    private String dstEndTime;

    /** the offset from UTC, e.g. +08:00 */
    public String getTimezoneOffset() {
        return offset;
    }

    public Integer getEnableDst() {
        return enableDst;
    }

    public void setEnableDst(Integer enableDst) {
        this.enableDst = enableDst;
    }

    public Integer getDstType() {
        return dstType;
    }

    public void setDstType(Integer dstType) {
        this.dstType = dstType;
    }

    public String getDstBeginDate() {
        return dstBeginDate;
    }

    public void setDstBeginDate(String dstBeginDate) {
        this.dstBeginDate = dstBeginDate;
    }

    public String getDstBeginTime() {
        return dstBeginTime;
    }

    public void setDstBeginTime(String dstBeginTime) {
        this.dstBeginTime = dstBeginTime;
    }

    public String getDstEndDate() {
        return dstEndDate;
    }

    public void setDstEndDate(String dstEndDate) {
        this.dstEndDate = dstEndDate;
    }

    public String getDstEndTime() {
        return dstEndTime;
    }

    public void setDstEndTime(String dstEndTime) {
        this.dstEndTime = dstEndTime;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
