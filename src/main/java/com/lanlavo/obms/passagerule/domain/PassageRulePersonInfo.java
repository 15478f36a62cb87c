package com.lanlavo.obms.passagerule.domain;

import java.util.List;

/**
 * The persons of a passage rule as the client sends them: person ids and organisation codes.
 */
public class PassageRulePersonInfo {

    private List<String> personIds;

    private List<String> personOrgs;

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }

    public List<String> getPersonOrgs() {
        return personOrgs;
    }

    public void setPersonOrgs(List<String> personOrgs) {
        this.personOrgs = personOrgs;
    }
}
