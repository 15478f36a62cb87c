/*
 * Pairs a person id with a display name, both strings, and checks neither.
 */
package com.lanlavo.obms.passagerule.domain;

/**
 * A person of a rule: id and name.
 */
public class PersonIdNameInfo {

    private String personId;

    private String personName;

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
}
