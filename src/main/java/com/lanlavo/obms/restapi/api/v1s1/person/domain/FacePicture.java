/*
 * Pairs a person id with the path of one face picture; FaceEigenFetchHandler copies both fields
 * into a new FaceEigen for each picture it gets.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.domain;

/**
 * A face picture of a person (its stored path).
 */
public class FacePicture {

    private String personId;

    private String facePicture;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getFacePicture() {
        return facePicture;
    }

    public void setFacePicture(String facePicture) {
        this.facePicture = facePicture;
    }
}
