/*
 * Holds one menu row, an id and a name, in the form RoleMapper.getMenusByRoleId returns it.
 */
package com.lanlavo.admin.biz.role.bean;

/**
 * A menu a role grants.
 */
public class MenuNode {

    /**
     * RoleServiceImpl keeps only this id when callers ask for menu ids alone.
     */
    private String menuId;

    private String menuName;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

}
