package com.lanlavo.obms.restapi.api.v1s1.person.bo;

import java.util.List;

/**
 * The persons a role sees, as the clients are told of changes.
 */
public class RolePersonListBo {

    private Long roleId;

    private List<String> personIds;

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public void setPersonIds(List<String> personIds) {
        this.personIds = personIds;
    }
}
