package com.lanlavo.obms.resourcerole.service;

/**
 * TODO
 */
public interface ResourceRoleService {
}
