/*
 * Client view of a face person built from the cached PersonInfo. convertObjToVO copies the id,
 * names, library id and picture, turning the library id into a String. The ids list is reached
 * only through its own setter.
 */
package com.lanlavo.admin.biz.face.bean;

import com.lanlavo.commons.bean.PersonInfo;

import java.util.List;

/**
 * Face library bean: notify face person info bean (the fields the face cache, handler and services use).
 */
public class NotifyFacePersonInfoBean {

    /**
     * After convertObjToVO, id and personId both hold the person id. They differ only if set
     * separately.
     */
    private String id;
    private String personId;
    private String firstName;
    private String lastName;
    private String faceComparisonGroupId;
    private String personPic;
    /**
     * convertObjToVO does not touch ids, so a converted bean keeps whatever list was set before,
     * or null.
     */
    private List<String> ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFaceComparisonGroupId() {
        return faceComparisonGroupId;
    }

    public void setFaceComparisonGroupId(String faceComparisonGroupId) {
        this.faceComparisonGroupId = faceComparisonGroupId;
    }

    public String getPersonPic() {
        return personPic;
    }

    public void setPersonPic(String personPic) {
        this.personPic = personPic;
    }

    /**
     * The person (as the person cache keeps it) for the clients.
     */
    public void convertObjToVO(PersonInfo person) {
        // person must not be null, since its getters are called without a check. id takes
        // getPersonId as well, so the two fields end up equal.
        this.id = person.getPersonId();
        this.personId = person.getPersonId();
        this.firstName = person.getFirstName();
        this.lastName = person.getLastName();
        // String.valueOf would turn a null into the text "null", so the check keeps a missing
        // group id as null. For example, a group id of 7 becomes "7".
        this.faceComparisonGroupId = person.getFaceComparisonGroupId() == null ? null : String.valueOf(person.getFaceComparisonGroupId());
        this.personPic = person.getPersonPic();
    }
}
