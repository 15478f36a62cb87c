package com.lanlavo.obms.accesscontrol.domain;

/**
 * One interlock group on a device: its channel numbers (comma separated).
 */
public class InterDoorLockGroupInfo {

    private Long interDoorLockId;

    private String groupInfo;

    public Long getInterDoorLockId() {
        return interDoorLockId;
    }

    public void setInterDoorLockId(Long interDoorLockId) {
        this.interDoorLockId = interDoorLockId;
    }

    public String getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }
}
