package com.lanlavo.obms.resourcerole.service;

import com.lanlavo.obms.resourcerole.bean.ResourceRoleRelation;

import java.util.List;

/**
 * The resources (areas, organisations) a user's roles grant.
 */
public interface ResourceRoleService {

    List<String> filterResourceIdsByUserIdAndType(Long userId, String resourceType);

    /** Replaces the roles of the resource with the relation's :id:id: list. */
    void saveOrUpdateResourceRole(ResourceRoleRelation relation);

    /** The roles of the resource (roleIds "::" when it has none). */
    ResourceRoleRelation getResourceRole(String resourceType, String resourceId);

    void batchDeleteResourceRole(List<String> resourceIds, String resourceType);

    /** The users whose roles grant the resource. */
    List<Long> getUserIdsByResource(String resourceType, String resourceId);
}
