/*
 * Links one person to one group by the group's numeric id and the person's string id.
 */
package com.lanlavo.obms.person.domain;

/**
 * A member of a person group.
 */
public class PersonGroupDetail {

    private Long personGroupId;

    private String personId;

    public Long getPersonGroupId() {
        return personGroupId;
    }

    public void setPersonGroupId(Long personGroupId) {
        this.personGroupId = personGroupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
