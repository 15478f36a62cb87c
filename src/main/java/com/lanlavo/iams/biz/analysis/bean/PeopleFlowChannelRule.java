/*
 * Describes one people-count rule on a device channel and is the row
 * PeopleFlowChannelRuleMapper.insert writes. ruleType tells cross-line rules from area rules, and
 * areaId picks which of the channel's rules it is.
 */
package com.lanlavo.iams.biz.analysis.bean;

/**
 * A people-count rule of a channel (rule type 1 cross line, 2 area).
 */
public class PeopleFlowChannelRule {

    private String deviceCode;

    private Integer channelSeq;

    /**
     * Only 1 and 2 are documented, and nothing here rejects other values.
     */
    private Integer ruleType;

    private Integer areaId;

    private String ruleName;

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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
