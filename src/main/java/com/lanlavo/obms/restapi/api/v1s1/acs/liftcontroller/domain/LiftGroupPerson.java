/*
 * Links one person id to one lift group; when LiftGroupServiceImpl builds a group's detail it
 * keeps only the personId of each of these rows.
 */
package com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain;

/**
 * A person of a lift group (obms_lift_group_person).
 */
public class LiftGroupPerson {

    private Long liftGroupId;

    private String personId;

    public Long getLiftGroupId() {
        return liftGroupId;
    }

    public void setLiftGroupId(Long liftGroupId) {
        this.liftGroupId = liftGroupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
