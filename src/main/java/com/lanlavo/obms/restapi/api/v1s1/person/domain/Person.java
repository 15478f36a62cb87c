package com.lanlavo.obms.restapi.api.v1s1.person.domain;

import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;

import java.util.List;

/**
 * A person of access control, with the passage rules the person holds.
 */
public class Person {

    private String orgCode;

    private String personId;

    private List<PersonPassageRuleRelation> personPassageRuleRelations;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public List<PersonPassageRuleRelation> getPersonPassageRuleRelations() {
        return personPassageRuleRelations;
    }

    public void setPersonPassageRuleRelations(List<PersonPassageRuleRelation> personPassageRuleRelations) {
        this.personPassageRuleRelations = personPassageRuleRelations;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
