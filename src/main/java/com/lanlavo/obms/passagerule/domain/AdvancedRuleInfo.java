package com.lanlavo.obms.passagerule.domain;

/**
 * What the advanced rules to issue (first/multi card, remote check, open/close, anti-passback, interlock) share.
 */
public abstract class AdvancedRuleInfo {

    private String ruleId;

    private String ruleName;

    private String ruleType;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }
}
