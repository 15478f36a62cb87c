package com.lanlavo.admin.biz.role.bean;

/**
 * A node (device or channel) a role may use.
 */
public class RolePrivilege {

    private String roleId;

    private String nodeCode;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }
}
