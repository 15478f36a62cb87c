package com.lanlavo.obms.passagerule.domain;

/**
 * A person group of a multi-card rule as the client sends it: the group and how many of it must swipe.
 */
public class MultiCardPersonGroupInfo {

    private String personGroupId;

    private String personGroupName;

    private Integer validCount;

    public String getPersonGroupId() {
        return personGroupId;
    }

    public void setPersonGroupId(String personGroupId) {
        this.personGroupId = personGroupId;
    }

    public String getPersonGroupName() {
        return personGroupName;
    }

    public void setPersonGroupName(String personGroupName) {
        this.personGroupName = personGroupName;
    }

    public Integer getValidCount() {
        return validCount;
    }

    public void setValidCount(Integer validCount) {
        this.validCount = validCount;
    }
}
