package com.lanlavo.obms.role.service;

/**
 * TODO
 */
public interface RolePrivilegeService {
}
