package com.lanlavo.obms.accesscontrol.domain;

import java.util.List;

/**
 * An interlock setting of a device (enable 1 on, 0 off) and its groups.
 */
public class InterDoorLock extends DeviceDoorRule {

    private List<InterDoorLockGroupInfo> groups;

    public List<InterDoorLockGroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<InterDoorLockGroupInfo> groups) {
        this.groups = groups;
    }
}
