/*
 * Finds one platform role by its id.
 */
package com.lanlavo.obms.role.dao;

import com.lanlavo.obms.role.domain.Role;

import org.apache.ibatis.annotations.Param;

/**
 * The platform's roles (adm_role).
 */
public interface RoleDao {

    Role findById(@Param("id") Long id);
}
