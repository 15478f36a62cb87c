package com.lanlavo.commons.bean;

/**
 * Whether and when a time zone keeps daylight saving time (a device's and a client's time zone).
 */
public abstract class DaylightSavingSettings {

    /** 1: the zone keeps daylight saving time (TrueFalse) */
    private Integer enableDst;

    /** how the daylight saving time is given; null: none */
    private Integer dstType;

    /** begin and end of the daylight saving time: MM-dd and HH:mm:ss */
    private String dstBeginDate;
    private String dstBeginTime;
    private String dstEndDate;
    private String dstEndTime;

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
}
