/*
 * String form of a person type for clients, filled by convertObjToVO.
 */
package com.lanlavo.admin.biz.face.bean;

/**
 * Event to the clients: a face person type was added.
 */
public class NotifyFacePersonTypeInfoBean {

    private String id;

    private String personTypeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonTypeName() {
        return personTypeName;
    }

    public void setPersonTypeName(String personTypeName) {
        this.personTypeName = personTypeName;
    }

    public void convertObjToVO(FacePersonTypeBean bean) {
        // String.valueOf on a null Long gives the text "null" rather than null. The group id in
        // NotifyFacePersonInfoBean is null-checked first.
        this.id = String.valueOf(bean.getId());
        this.personTypeName = bean.getPersonTypeName();
    }
}
