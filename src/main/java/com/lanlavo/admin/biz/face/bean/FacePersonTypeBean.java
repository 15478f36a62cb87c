package com.lanlavo.admin.biz.face.bean;

/**
 * Face library bean: face person type bean (the fields the face cache, handler and services use).
 */
public class FacePersonTypeBean {

    private Long id;
    private String personTypeName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonTypeName() {
        return personTypeName;
    }

    public void setPersonTypeName(String personTypeName) {
        this.personTypeName = personTypeName;
    }
}
