/*
 * Holds a user's id and login name; UserMapper.getUsersByIds returns one of these for each matched
 * user.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * A user of the platform.
 */
public class User {

    private Long id;
    private String loginName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
