package com.lanlavo.obms.passagerule.domain;

/**
 * A passage rule a person holds.
 */
public class PersonPassageRuleRelation {

    private String ruleId;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }
}
