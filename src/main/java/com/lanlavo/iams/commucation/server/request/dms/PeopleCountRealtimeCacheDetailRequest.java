/*
 * One rule's realtime people flow within a rule group. It names the group, the device channel and
 * rule code, and the entered, exited and passed subtotals.
 */
package com.lanlavo.iams.commucation.server.request.dms;

/**
 * One rule's realtime people flow of a rule group.
 */
public class PeopleCountRealtimeCacheDetailRequest {

    private Long groupId;

    private String deviceCode;

    /**
     * Boxed, unlike the int channel fields of the DMS reports, so it may be null.
     */
    private Integer channelSeq;

    private String ruleCode;

    /**
     * Boxed Long, so a missing subtotal is null and can be told apart from a real 0. Reading it as
     * a long needs a null check. The same holds for the exited and passed subtotals.
     */
    private Long enteredSubtotal;

    private Long exitedSubtotal;

    private Long passedSubtotal;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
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

    public Long getEnteredSubtotal() {
        return enteredSubtotal;
    }

    public void setEnteredSubtotal(Long enteredSubtotal) {
        this.enteredSubtotal = enteredSubtotal;
    }

    public Long getExitedSubtotal() {
        return exitedSubtotal;
    }

    public void setExitedSubtotal(Long exitedSubtotal) {
        this.exitedSubtotal = exitedSubtotal;
    }

    public Long getPassedSubtotal() {
        return passedSubtotal;
    }

    public void setPassedSubtotal(Long passedSubtotal) {
        this.passedSubtotal = passedSubtotal;
    }
}
