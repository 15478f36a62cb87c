/*
 * Pairs a user's id with a username, and is the type UserMapper.getUsers returns when filtering by
 * username and role.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * Id and login name of a user.
 */
public class UserBaseInfo {

    private Long id;

    private String username;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
