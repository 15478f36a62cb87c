package com.lanlavo.admin.biz.grouptalk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A talk group as the DA-POC service is told about it: id, name and the ids of its users.
 */
public class DAPocGroupInfo {

    private Long groupId;

    private String groupName;

    private List<Long> userIds = new ArrayList<Long>();

    public DAPocGroupInfo(Long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<Long> getUserIds() {
        return userIds;
    }
}
