package com.lanlavo.obms.resourcerole.dao;

import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * The resources (areas, organisations...) the roles of a user grant (obms_role_resource, adm_user_role).
 */
public interface ResourceRoleDao {

    List<String> getResourceIdsByUserIdAndType(@Param("userId") Long userId, @Param("resourceType") String resourceType);
}
