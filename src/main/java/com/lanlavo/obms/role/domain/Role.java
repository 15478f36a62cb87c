/*
 * Holds a platform role's id and name as a plain bean.
 */
package com.lanlavo.obms.role.domain;

/**
 * A platform role (adm_role).
 */
public class Role {

    private Long id;

    private String roleName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
