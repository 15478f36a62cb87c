/*
 * Join record tying one person id to one first-card setting by that setting's id; a setting with
 * several persons has one such record per person.
 */
package com.lanlavo.obms.accesscontrol.domain;

/**
 * A person whose card opens a first-card door first.
 */
public class FirstCardPerson {

    private Long firstCardId;

    private String personId;

    public Long getFirstCardId() {
        return firstCardId;
    }

    public void setFirstCardId(Long firstCardId) {
        this.firstCardId = firstCardId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
