/*
 * Holds one user's id and name together with one role id; UserMapper.getRoleLevelList returns
 * lists of these for a keyword.
 */
package com.lanlavo.admin.biz.user.bean;

/**
 * A user with one of its roles.
 */
public class RoleUserName {

    private Long userId;

    /**
     * A primitive long, so an unset role id reads as 0, while the boxed userId can be null.
     */
    private long roleId;

    private String userName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
