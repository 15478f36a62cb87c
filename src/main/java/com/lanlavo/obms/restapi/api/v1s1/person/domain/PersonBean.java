package com.lanlavo.obms.restapi.api.v1s1.person.domain;

/**
 * A person's face issue state in a face library.
 */
public class PersonBean {

    private String personId;

    private Integer stat;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }
}
