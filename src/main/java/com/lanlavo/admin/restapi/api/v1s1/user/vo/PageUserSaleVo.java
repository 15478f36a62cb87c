/*
 * Plain holder of one user row for the retail page, with each value as a String, filled by callers
 * through setters.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.vo;

/**
 * A user of the retail page.
 */
public class PageUserSaleVo {

    /**
     * Kept as a String even where the source id is numeric.
     */
    private String id;

    private String groupId;

    private String username;

    private String userType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
