/*
 * Plain holder of one user row for the user page, with each scalar value as a String and the
 * user's roles as RoleVo entries. There is no conversion logic, so callers fill every field
 * through setters.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.vo;

import java.util.List;

/**
 * A user of the user page.
 */
public class PageUserVo {

    private String id;

    private String username;

    private String name;

    /**
     * A String here, while UpdateUserXo takes the same setting as an Integer.
     */
    private String enableMPT;

    private String online;

    private String userType;

    private String status;

    /**
     * Null until setRoles is called, and then whatever list the caller gave.
     */
    private List<RoleVo> roles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnableMPT() {
        return enableMPT;
    }

    public void setEnableMPT(String enableMPT) {
        this.enableMPT = enableMPT;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<RoleVo> getRoles() {
        return roles;
    }

    public void setRoles(List<RoleVo> roles) {
        this.roles = roles;
    }

}
