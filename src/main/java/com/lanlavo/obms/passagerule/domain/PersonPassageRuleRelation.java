package com.lanlavo.obms.passagerule.domain;

/**
 * A passage rule a person holds.
 */
public class PersonPassageRuleRelation {

    private String personId;

    private String ruleId;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
