/*
 * Links a person to one face comparison group by id. A Person holds one of these, and
 * Person.prdPersonInfo copies faceComparisonGroupId into the cached PersonInfo when it is present.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.domain;

/**
 * A person's face comparison (face library) membership.
 */
public class PersonFaceComparison {

    private String personId;

    private Long faceComparisonGroupId;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Long getFaceComparisonGroupId() {
        return faceComparisonGroupId;
    }

    public void setFaceComparisonGroupId(Long faceComparisonGroupId) {
        this.faceComparisonGroupId = faceComparisonGroupId;
    }
}
