package com.lanlavo.obms.accesscontrol.vo;

import java.util.List;

/**
 * A multi-card group a change could not keep: its name and the persons concerned.
 */
public class MultiCardFailedGroupVo {

    private String groupName;

    private List<String> personNames;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<String> getPersonNames() {
        return personNames;
    }

    public void setPersonNames(List<String> personNames) {
        this.personNames = personNames;
    }
}
