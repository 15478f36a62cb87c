/*
 * Records that a person holds a rule, with the person's name for display, all as strings;
 * PassageRuleMapper.getPersonPassageRuleRelation returns these for a set of persons. The
 * three-argument constructor takes person id, name and then rule id, an order that differs from
 * the field order, and leaves inherited null.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A passage rule a person holds.
 */
public class PersonPassageRuleRelation {

    private String personId;

    private String ruleId;

    private String personName;

    private String inherited;

    public PersonPassageRuleRelation() {
    }

    public PersonPassageRuleRelation(String personId, String personName, String ruleId) {
        this.personId = personId;
        this.personName = personName;
        this.ruleId = ruleId;
    }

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

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getInherited() {
        return inherited;
    }

    public void setInherited(String inherited) {
        this.inherited = inherited;
    }
}
