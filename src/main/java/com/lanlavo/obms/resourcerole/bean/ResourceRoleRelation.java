/*
 * Carries one resource's roles as a single colon-delimited string: ResourceRoleServiceImpl splits
 * it into ids when saving, and the mapper hands it back whole when reading.
 */
package com.lanlavo.obms.resourcerole.bean;

/**
 * The roles of a resource: roleIds as :id:id: (dbRoleIds: the ones stored before a change).
 */
public class ResourceRoleRelation {

    private String resourceId;

    private String resourceType;

    private String roleIds;

    /**
     * Set only through its setter; the three-argument constructor leaves it null.
     */
    private String dbRoleIds;

    public ResourceRoleRelation() {
    }

    /**
     * The service uses this constructor to build the empty relation, with roleIds "::", for a
     * resource that has no row.
     */
    public ResourceRoleRelation(String resourceId, String resourceType, String roleIds) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.roleIds = roleIds;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getDbRoleIds() {
        return dbRoleIds;
    }

    public void setDbRoleIds(String dbRoleIds) {
        this.dbRoleIds = dbRoleIds;
    }
}
