/*
 * A people-count report from a DMS. It holds either one cross-line rule's hourly and daily totals
 * or the dwell times of an area. Device, channel and report time are common to both kinds.
 */
package com.lanlavo.iams.commucation.server.request.dms;

import java.util.List;

/**
 * A people-count report of a DMS: a cross-line rule's hour (NumberStat) or an area's dwell times (ManNumDetection).
 */
public class PeopleCountReportRequest {

    private String deviceCode;

    private int channelSeq;

    private String ruleName;

    private String deviceAreaID;

    /**
     * Kept as a string, so its format is not checked when the report is bound.
     */
    private String reportTime;

    /**
     * The entered and left totals for the hour and the day are strings. Code that adds them up
     * must parse them and handle null or non-numeric text.
     */
    private String enterTotalHour;

    private String leaveTotalHour;

    private String enterTotalDay;

    private String leaveTotalDay;

    /**
     * Passed-by counts of a cross-line rule. It may be null in reports that carry none.
     */
    private PassedSubTotalInfo passedSubTotalInfo;

    /**
     * One entry per person with enter and exit times, for area reports. It may be null otherwise.
     */
    private List<ManStayCountInfo> countInfoList;

    /**
     * Boxed, so it stays null when the report omits it.
     */
    private Integer pcFlag;

    private String capability;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(int channelSeq) {
        this.channelSeq = channelSeq;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getDeviceAreaID() {
        return deviceAreaID;
    }

    public void setDeviceAreaID(String deviceAreaID) {
        this.deviceAreaID = deviceAreaID;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getEnterTotalHour() {
        return enterTotalHour;
    }

    public void setEnterTotalHour(String enterTotalHour) {
        this.enterTotalHour = enterTotalHour;
    }

    public String getLeaveTotalHour() {
        return leaveTotalHour;
    }

    public void setLeaveTotalHour(String leaveTotalHour) {
        this.leaveTotalHour = leaveTotalHour;
    }

    public String getEnterTotalDay() {
        return enterTotalDay;
    }

    public void setEnterTotalDay(String enterTotalDay) {
        this.enterTotalDay = enterTotalDay;
    }

    public String getLeaveTotalDay() {
        return leaveTotalDay;
    }

    public void setLeaveTotalDay(String leaveTotalDay) {
        this.leaveTotalDay = leaveTotalDay;
    }

    public PassedSubTotalInfo getPassedSubTotalInfo() {
        return passedSubTotalInfo;
    }

    public void setPassedSubTotalInfo(PassedSubTotalInfo passedSubTotalInfo) {
        this.passedSubTotalInfo = passedSubTotalInfo;
    }

    public List<ManStayCountInfo> getCountInfoList() {
        return countInfoList;
    }

    public void setCountInfoList(List<ManStayCountInfo> countInfoList) {
        this.countInfoList = countInfoList;
    }

    public Integer getPcFlag() {
        return pcFlag;
    }

    public void setPcFlag(Integer pcFlag) {
        this.pcFlag = pcFlag;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }
}
