/*
 * Groups the users of one role level under the level's code and display name, both as Strings, for
 * a response that lists levels.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.vo;

import com.lanlavo.admin.biz.user.bean.RoleUserName;
import java.util.List;

/**
 * The users of one role level (super administrators, administrators, normal users).
 */
public class ListRoleLevelUserVo {

    private String roleLevel;

    private String roleLevelName;

    private List<RoleUserName> users;

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevelName() {
        return roleLevelName;
    }

    public void setRoleLevelName(String roleLevelName) {
        this.roleLevelName = roleLevelName;
    }

    public List<RoleUserName> getUsers() {
        return users;
    }

    public void setUsers(List<RoleUserName> users) {
        this.users = users;
    }


    /**
     * Stores the given list reference itself, so later changes to that list show up in this
     * object.
     */
    public ListRoleLevelUserVo(String roleLevel, String roleLevelName, List<RoleUserName> users) {
        this.roleLevel = roleLevel;
        this.roleLevelName = roleLevelName;
        this.users = users;
    }

}
