/*
 * Holds one hourly people-flow row for a cross-line rule, identified by device code, channel
 * sequence and rule code. It carries the hour's entered, exited and passed counts and the same
 * three counts for the day. All fields are nullable wrappers with plain accessors and no checks,
 * so an unset count reads as null, not 0.
 */
package com.lanlavo.iams.biz.analysis.bean;

/**
 * The people flow of a cross-line rule of a channel in one hour (and the day's totals so far).
 */
public class PeopleFlowByHour {

    private Long recordTimeUtc;

    private String deviceCode;

    private Integer channelSeq;

    /**
     * Together with deviceCode and channelSeq this makes the rule key that
     * IntelligenceAnalysisCacheService builds as deviceCode$channelSeq$ruleCode.
     */
    private String ruleCode;

    private Integer enteredSubtotal;

    private Integer exitedSubtotal;

    private Integer passedSubtotal;

    /**
     * The day counts sit beside the hour counts, so a reader gets the day totals from this one row
     * without adding up earlier hours.
     */
    private Integer enteredSubtotalDay;

    private Integer exitedSubtotalDay;

    private Integer passedSubtotalDay;

    public Long getRecordTimeUtc() {
        return recordTimeUtc;
    }

    public void setRecordTimeUtc(Long recordTimeUtc) {
        this.recordTimeUtc = recordTimeUtc;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public Integer getEnteredSubtotal() {
        return enteredSubtotal;
    }

    public void setEnteredSubtotal(Integer enteredSubtotal) {
        this.enteredSubtotal = enteredSubtotal;
    }

    public Integer getExitedSubtotal() {
        return exitedSubtotal;
    }

    public void setExitedSubtotal(Integer exitedSubtotal) {
        this.exitedSubtotal = exitedSubtotal;
    }

    public Integer getPassedSubtotal() {
        return passedSubtotal;
    }

    public void setPassedSubtotal(Integer passedSubtotal) {
        this.passedSubtotal = passedSubtotal;
    }

    public Integer getEnteredSubtotalDay() {
        return enteredSubtotalDay;
    }

    public void setEnteredSubtotalDay(Integer enteredSubtotalDay) {
        this.enteredSubtotalDay = enteredSubtotalDay;
    }

    public Integer getExitedSubtotalDay() {
        return exitedSubtotalDay;
    }

    public void setExitedSubtotalDay(Integer exitedSubtotalDay) {
        this.exitedSubtotalDay = exitedSubtotalDay;
    }

    public Integer getPassedSubtotalDay() {
        return passedSubtotalDay;
    }

    public void setPassedSubtotalDay(Integer passedSubtotalDay) {
        this.passedSubtotalDay = passedSubtotalDay;
    }
}
