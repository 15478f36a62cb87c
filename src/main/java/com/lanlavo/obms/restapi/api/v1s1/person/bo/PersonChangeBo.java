/*
 * Carries a target organisation code and the ids of the persons to move into it.
 * PersonDao.batchMoveToGroup takes the whole object as its parameter.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.bo;

/**
 * Persons moved to another organisation.
 */
public class PersonChangeBo {

    private String orgCode;

    private String[] personIds;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String[] getPersonIds() {
        return personIds;
    }

    public void setPersonIds(String[] personIds) {
        this.personIds = personIds;
    }
}
