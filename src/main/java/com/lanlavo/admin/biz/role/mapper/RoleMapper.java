/*
 * Reads the menus a role grants as MenuNode rows for RoleServiceImpl.
 */
package com.lanlavo.admin.biz.role.mapper;

import com.lanlavo.admin.biz.role.bean.MenuNode;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Menus the roles grant (adm_role_menu).
 */
public interface RoleMapper {

    List<MenuNode> getMenusByRoleId(@Param("roleId") Long roleId);
}
