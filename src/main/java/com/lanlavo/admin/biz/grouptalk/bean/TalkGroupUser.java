/*
 * One row of the group-user join: a talk group's id and name with one of its users' id, name and
 * type.
 */
package com.lanlavo.admin.biz.grouptalk.bean;

/**
 * A talk group with one of its users (user fields are null for a group without users).
 */
public class TalkGroupUser {

    private Long groupId;

    private String groupName;

    /**
     * Null when the row stands for a group with no users. DAPocUserHandler skips such rows when it
     * collects users but still keeps the group.
     */
    private Long userId;

    private String userName;

    private Integer userType;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
