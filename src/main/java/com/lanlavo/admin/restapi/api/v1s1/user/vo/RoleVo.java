/*
 * Id and name of a role, both as Strings.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.vo;

/**
 * A role of a user.
 */
public class RoleVo {

    private String roleId;

    private String roleName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
