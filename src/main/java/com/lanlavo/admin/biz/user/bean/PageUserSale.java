/*
 * Holder of four text fields with no logic; every field, the id too, is a String, unlike PageUser
 * whose id is a Long.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * A user of the retail page.
 */
public class PageUserSale {

    private String id;

    private String groupId;

    private String userName;

    /**
     * The user type is free text here; no set of allowed values is checked.
     */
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
