/*
 * Person type row with an id and a name that can be copied through clone.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * A face person type (adm_face_person_type).
 */
public class FacePersonTypeBean implements Cloneable {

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

    /**
     * This is a shallow copy through Object.clone, so the id and name references are shared. Long
     * and String are immutable, so changing the copy through its setters leaves the original as it
     * was.
     */
    @Override
    public FacePersonTypeBean clone() {
        try {
            return (FacePersonTypeBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here. Wrapping the
            // exception keeps clone() free of a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
