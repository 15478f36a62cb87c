/*
 * Holds one person's face record as the face library reads it and converts it to the shared
 * PersonInfo type that the person cache keeps. The image size is stored as a string, can also be
 * set from a Long, and convertToPerson parses it back to a number. So both setter forms feed the
 * same field that the conversion reads, and a size string that is not a whole number makes that
 * conversion throw.
 */
package com.lanlavo.admin.biz.personManager.bean;

import com.lanlavo.commons.bean.PersonInfo;

/**
 * Face library bean: face person bean (the fields the face cache, handler and services use).
 */
public class FacePersonBean {

    private String personId;
    private Long repositoryId;
    private String nationality;
    private String firstName;
    private String imageUrl;
    private Integer beginAge;
    private Integer endAge;
    private Integer gender;
    private String lastName;
    private java.util.Date birthday;
    private String memo;
    /**
     * Stored as text: the Long overload writes String.valueOf, so 1024L becomes "1024", and null
     * stays null.
     */
    private String imageSize;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getBeginAge() {
        return beginAge;
    }

    public void setBeginAge(Integer beginAge) {
        this.beginAge = beginAge;
    }

    public Integer getEndAge() {
        return endAge;
    }

    public void setEndAge(Integer endAge) {
        this.endAge = endAge;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * This overload serves numeric sources; because both setImageSize forms exist, a call that
     * passes a bare null literal is ambiguous at compile time and needs a cast.
     */
    public void setImageSize(Long imageSize) {
        this.imageSize = imageSize == null ? null : String.valueOf(imageSize);
    }

    /**
     * The person as the person cache keeps it.
     */
    public PersonInfo convertToPerson() {
        PersonInfo info = new PersonInfo();
        // The person id fills both the id and the personId of the PersonInfo.
        info.setId(personId);
        info.setPersonId(personId);
        info.setFirstName(firstName);
        info.setLastName(lastName);
        info.setPersonPic(imageUrl);
        // A null or empty string and the literal text "null" all give a null size; any other value
        // goes through Long.valueOf, so "1024" gives 1024, while a string such as "1.5KB" throws
        // NumberFormatException.
        info.setImageSize(imageSize == null || imageSize.isEmpty() || "null".equals(imageSize) ? null : Long.valueOf(imageSize));
        // The repository id becomes the face comparison group id. Nationality, the age range,
        // gender, birthday and memo are not carried into the PersonInfo.
        info.setFaceComparisonGroupId(repositoryId);
        return info;
    }
}
