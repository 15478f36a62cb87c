package com.lanlavo.admin.biz.role.service;

/**
 * Resource roles.
 */
public interface ResourceRoleService {
}
