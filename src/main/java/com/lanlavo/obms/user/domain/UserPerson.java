/*
 * Pairs a platform user's numeric id with the string id of its person, as a plain bean with no
 * logic whose fields stay null until set.
 */
package com.lanlavo.obms.user.domain;

/**
 * The person a platform user is (obms_user_person).
 */
public class UserPerson {

    private Long userId;

    private String personId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
