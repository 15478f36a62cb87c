/*
 * Turns a role's menu rows from RoleMapper into either full MenuNode objects or their ids only,
 * both in the order the mapper returns them.
 */
package com.lanlavo.admin.biz.role.service.impl;

import com.lanlavo.admin.biz.role.bean.MenuNode;
import com.lanlavo.admin.biz.role.mapper.RoleMapper;
import com.lanlavo.admin.biz.role.service.RoleService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Roles' menus from adm_role_menu.
 */
@Service
public class RoleServiceImpl implements RoleService {

    @Resource
    private RoleMapper roleMapper;

    @Override
    public List<String> getMenuPrivilegeByRoleId(Long roleId) {
        // One id is kept per menu row, so a repeated row gives a repeated id.
        return roleMapper.getMenusByRoleId(roleId).stream().map(MenuNode::getMenuId).collect(Collectors.toList());
    }

    @Override
    public List<MenuNode> getMenuInfoPrivilegeByRoleId(Long roleId) {
        return roleMapper.getMenusByRoleId(roleId);
    }
}
