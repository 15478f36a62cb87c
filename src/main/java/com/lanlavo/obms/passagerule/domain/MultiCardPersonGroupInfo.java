package com.lanlavo.obms.passagerule.domain;

/**
 * A person group of a multi-card rule: the group and how many of it must swipe.
 */
public class MultiCardPersonGroupInfo {

    private String groupId;

    private String groupName;

    private Integer validCount;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getValidCount() {
        return validCount;
    }

    public void setValidCount(Integer validCount) {
        this.validCount = validCount;
    }
}
