/*
 * Holds a numeric group id with its name, both wrapper or reference types left null until set,
 * with no conversion or check.
 */
package com.lanlavo.admin.restapi.api.v1s1.grouptalk.vo;

/**
 * A talk group.
 */
public class TalkGroupVO {

    private Long groupId;

    private String groupName;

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

}
