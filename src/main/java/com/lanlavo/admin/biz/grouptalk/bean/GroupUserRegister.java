/*
 * Holds one group-talk registration row: the registered user, the user type and the POC stream
 * status.
 */
package com.lanlavo.admin.biz.grouptalk.bean;

/**
 * A user registered for group talk (a row of adm_talk_group_register).
 */
public class GroupUserRegister {

    private Long id;

    private Long userId;

    /**
     * Holds a GroupUserType value. TalkGroupServiceImpl deletes a user's talk data only when the
     * type it is given equals this one.
     */
    private Integer userType;

    private Integer pocStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getPocStatus() {
        return pocStatus;
    }

    public void setPocStatus(Integer pocStatus) {
        this.pocStatus = pocStatus;
    }

}
