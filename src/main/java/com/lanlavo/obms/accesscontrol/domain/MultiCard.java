package com.lanlavo.obms.accesscontrol.domain;

import java.util.List;

/**
 * The multi-card setting of a door channel (enable 1 on, 0 off) and its person groups.
 */
public class MultiCard extends DoorChannelSetting {

    private List<MultiCardPersonGroup> groups;

    public List<MultiCardPersonGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<MultiCardPersonGroup> groups) {
        this.groups = groups;
    }
}
