/*
 * One channel, a rule type and a start-to-end span of a people-count history query.
 */
package com.lanlavo.iams.commucation.server.request.dms;

/**
 * A channel and time span of a people-count history query.
 */
public class GetPeopleCountChannelRequestParam {

    /**
     * Primitive, so an omitted channel or rule type reads as 0.
     */
    private int channel;

    private int ruleType;

    /**
     * long, unlike the int start and end times of the history response records.
     */
    private long startTime;

    private long endTime;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
