/*
 * MyBatis mapper whose @Param names are the names its SQL uses. The service writes a resource's
 * roles by deleting its rows and then inserting one row per role id.
 */
package com.lanlavo.obms.resourcerole.mapper;

import com.lanlavo.obms.resourcerole.bean.ResourceRoleRelation;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The roles of resources (obms_role_resource, a row per role), read and written as one :id:id: list per resource.
 */
public interface ResourceRoleMapper {

    List<String> getResourceIdsByRoleIdAndType(@Param("roleIds") List<Long> roleIds, @Param("resourceType") String resourceType);

    /**
     * Returns null when the resource has no row; the service then builds a "::" relation instead.
     */
    ResourceRoleRelation getResourceRole(@Param("resourceType") String resourceType, @Param("resourceId") String resourceId);

    List<ResourceRoleRelation> getResourceByResourceIdsAndType(@Param("resourceIds") List<String> resourceIds,
                                                               @Param("resourceType") String resourceType);

    /**
     * Takes a list so that one call can clear several resources of the same type.
     */
    void deleteResourceRoles(@Param("resourceIds") List<String> resourceIds, @Param("resourceType") String resourceType);

    /**
     * The service calls this only with a non-empty, de-duplicated id list.
     */
    void insertResourceRoles(@Param("resourceId") String resourceId, @Param("resourceType") String resourceType,
                             @Param("roleIds") List<Long> roleIds);

    List<Long> getUserIdsByResource(@Param("resourceType") String resourceType, @Param("resourceId") String resourceId);
}
