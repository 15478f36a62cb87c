/*
 * Holds a user's id, username and e-mail. UserMapper.getUserEmails returns it both for the paged
 * e-mail query and for the unpaged keyword list in UserServiceImpl.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * A user with an e-mail address.
 */
public class UserEmail {

    private Long id;

    private String username;

    private String email;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
