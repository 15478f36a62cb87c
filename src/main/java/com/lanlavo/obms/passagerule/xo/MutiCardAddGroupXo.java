package com.lanlavo.obms.passagerule.xo;

import java.util.List;

/**
 * A multi-card person group as the client sends it: its name and persons.
 */
public class MutiCardAddGroupXo {

    private String groupName;

    private List<String> personIds;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }
}
