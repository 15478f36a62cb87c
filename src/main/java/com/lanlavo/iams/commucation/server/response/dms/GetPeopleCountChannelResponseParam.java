/*
 * One history record returned by a DMS for a people-count query. It holds the rule and area, the
 * channel, the time span, and the entered, exited and passed subtotals.
 */
package com.lanlavo.iams.commucation.server.response.dms;

/**
 * A history record a DMS answers to a people-count query.
 */
public class GetPeopleCountChannelResponseParam {

    private String ruleName;

    /**
     * Primitive, so a missing channel or area reads as 0.
     */
    private int channel;

    private int areaID;

    /**
     * The start and end times are int, while the request's span uses long fields. Values pass from
     * one to the other only through an explicit conversion.
     */
    private int startTime;

    private int endTime;

    /**
     * The subtotals are primitive long, so a missing count reads as 0 and cannot be told apart
     * from a real zero. The detail request's boxed Long subtotals keep that difference.
     */
    private long enteredSubTotal;

    private long exitedSubtotal;

    private long passedSubtotal;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getAreaID() {
        return areaID;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public long getEnteredSubTotal() {
        return enteredSubTotal;
    }

    public void setEnteredSubTotal(long enteredSubTotal) {
        this.enteredSubTotal = enteredSubTotal;
    }

    public long getExitedSubtotal() {
        return exitedSubtotal;
    }

    public void setExitedSubtotal(long exitedSubtotal) {
        this.exitedSubtotal = exitedSubtotal;
    }

    public long getPassedSubtotal() {
        return passedSubtotal;
    }

    public void setPassedSubtotal(long passedSubtotal) {
        this.passedSubtotal = passedSubtotal;
    }
}
