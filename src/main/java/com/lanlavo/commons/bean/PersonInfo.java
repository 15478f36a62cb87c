/*
 * A mutable holder of one person's record: each field is a private property read and written only
 * through its own getter and setter, with no checks, defaults or derived values between them.
 */
package com.lanlavo.commons.bean;

/**
 * A person as the person cache keeps it (personId -> info).
 */
public class PersonInfo {

    /**
     * The two name fields are kept apart from firstName and lastName; nothing here builds one from
     * the others, so each must be set on its own.
     */
    private String enName;
    private String zhName;

    /**
     * personId and id are separate strings with no link kept between them, so setting one leaves
     * the other unchanged.
     */
    private String personId;

    private String firstName;

    private String orgCode;

    /**
     * accessType, householder, imageSize and faceComparisonGroupId are boxed types, so any of them
     * never set reads as null; unboxing such a value, as in int t = getAccessType(), throws
     * NullPointerException.
     */
    private Integer accessType;

    private Long faceComparisonGroupId;

    private String id;

    private String lastName;

    private String personPic;

    private Long imageSize;

    private String sipId;

    private Integer householder;

    private String tel;

    private String idNo;

    /**
     * Getters hand back the stored value as it is, and setters take null or any value without
     * checks, so range and format rules fall to the callers.
     */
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

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public Integer getAccessType() {
        return accessType;
    }

    public void setAccessType(Integer accessType) {
        this.accessType = accessType;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public Long getFaceComparisonGroupId() {
        return faceComparisonGroupId;
    }

    public void setFaceComparisonGroupId(Long faceComparisonGroupId) {
        this.faceComparisonGroupId = faceComparisonGroupId;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPersonPic() {
        return personPic;
    }

    public void setPersonPic(String personPic) {
        this.personPic = personPic;
    }

    public Long getImageSize() {
        return imageSize;
    }

    public void setImageSize(Long imageSize) {
        this.imageSize = imageSize;
    }

    public String getSipId() {
        return sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public Integer getHouseholder() {
        return householder;
    }

    public void setHouseholder(Integer householder) {
        this.householder = householder;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
