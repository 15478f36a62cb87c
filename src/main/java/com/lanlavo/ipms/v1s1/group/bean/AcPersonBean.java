/*
 * AcPersonBean is a plain holder for a person: an id, a name and an organization code, each a
 * String with a getter and setter.
 */
package com.lanlavo.ipms.v1s1.group.bean;

/**
 * A person who may own vehicles, with the organization.
 */
public class AcPersonBean {

    /**
     * The String key that AcPersonMapper.findByPersonId looks a person up by.
     */
    private String personId;

    private String personName;

    /**
     * The organization is held by code only, without its name.
     */
    private String orgCode;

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

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

}
