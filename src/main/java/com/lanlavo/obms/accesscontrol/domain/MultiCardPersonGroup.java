package com.lanlavo.obms.accesscontrol.domain;

/**
 * A person group of a channel's multi-card setting and how many of its persons must swipe.
 */
public class MultiCardPersonGroup {

    private Long personGroupId;

    private String name;

    private Integer groupValidCount;

    public Long getPersonGroupId() {
        return personGroupId;
    }

    public void setPersonGroupId(Long personGroupId) {
        this.personGroupId = personGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGroupValidCount() {
        return groupValidCount;
    }

    public void setGroupValidCount(Integer groupValidCount) {
        this.groupValidCount = groupValidCount;
    }
}
