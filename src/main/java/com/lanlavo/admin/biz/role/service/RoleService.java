package com.lanlavo.admin.biz.role.service;

import com.lanlavo.admin.biz.role.bean.MenuNode;

import java.util.List;

/**
 * Roles and the menus they grant.
 */
public interface RoleService {

    List<String> getMenuPrivilegeByRoleId(Long roleId);

    List<MenuNode> getMenuInfoPrivilegeByRoleId(Long roleId);
}
