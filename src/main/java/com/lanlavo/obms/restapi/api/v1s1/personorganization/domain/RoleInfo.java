package com.lanlavo.obms.restapi.api.v1s1.personorganization.domain;

/**
 * A role of a resource, and whether the user may take it off (allowEdit 1).
 */
public class RoleInfo {

    private String roleId;

    private String roleName;

    private String allowEdit;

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

    public String getAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(String allowEdit) {
        this.allowEdit = allowEdit;
    }
}
