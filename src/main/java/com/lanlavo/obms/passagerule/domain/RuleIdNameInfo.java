/*
 * Pairs a rule id with its name, both strings, the same pair that TaskIdRuleIdRelation carries
 * with a task id. The two-argument constructor sets both, and the empty one leaves both null.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A rule's id and name (the rules of a passage task).
 */
public class RuleIdNameInfo {

    private String ruleId;

    public RuleIdNameInfo() {
    }

    public RuleIdNameInfo(String ruleId, String ruleName) {
        this.ruleId = ruleId;
        this.ruleName = ruleName;
    }

    private String ruleName;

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
}
