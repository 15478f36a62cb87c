/*
 * Pairs a person id with an organisation code as a plain bean, one object per
 * person-to-organisation link.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.vo;

/**
 * A person and the organisation it belongs to.
 */
public class PersonOrgRelationVo {

    private String personId;

    private String orgCode;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
