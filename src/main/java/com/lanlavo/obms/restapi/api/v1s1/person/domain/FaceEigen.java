/*
 * Holds one face-feature row: an id, the owning person's id, the picture it comes from and the
 * feature text, each set and read through plain accessors with no checks.
 */
package com.lanlavo.obms.restapi.api.v1s1.person.domain;

/**
 * A face feature of a person's face picture (eigen null until computed).
 */
public class FaceEigen {

    /**
     * Stays null on a new object, since FaceEigenFetchHandler sets only personId and facePicture.
     */
    private Long id;

    private String personId;

    /**
     * FaceEigenFetchHandler copies this from FacePicture.getFacePicture, so it holds that
     * picture's path string.
     */
    private String facePicture;

    private String eigen;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getEigen() {
        return eigen;
    }

    public void setEigen(String eigen) {
        this.eigen = eigen;
    }
}
