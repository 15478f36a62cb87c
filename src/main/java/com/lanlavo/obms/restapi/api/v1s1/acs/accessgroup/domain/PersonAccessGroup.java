/*
 * Plain row object linking one person id to one access-group id, in the shape PersonAccessGroupDao
 * inserts and returns.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.accessgroup.domain;

/**
 * A person's access group.
 */
public class PersonAccessGroup {

    private String personId;

    private Long accessGroupId;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Long getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(Long accessGroupId) {
        this.accessGroupId = accessGroupId;
    }
}
