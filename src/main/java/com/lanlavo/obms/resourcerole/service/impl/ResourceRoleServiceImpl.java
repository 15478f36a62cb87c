/*
 * Answers which resources a user's roles grant, through ResourceRoleDao. It also reads, replaces
 * and deletes a resource's role rows through ResourceRoleMapper. Role lists travel as
 * colon-delimited strings and become id lists only when they are written.
 */
package com.lanlavo.obms.resourcerole.service.impl;

import com.lanlavo.obms.resourcerole.bean.ResourceRoleRelation;
import com.lanlavo.obms.resourcerole.dao.ResourceRoleDao;
import com.lanlavo.obms.resourcerole.mapper.ResourceRoleMapper;
import com.lanlavo.obms.resourcerole.service.ResourceRoleService;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The resources of a type that a user's roles grant.
 */
@Service("obmsResourceRoleService")
public class ResourceRoleServiceImpl implements ResourceRoleService {

    @Resource
    private ResourceRoleDao resourceRoleDao;

    @Resource
    private ResourceRoleMapper resourceRoleMapper;

    @Override
    public List<String> filterResourceIdsByUserIdAndType(Long userId, String resourceType) {
        return resourceRoleDao.getResourceIdsByUserIdAndType(userId, resourceType);
    }

    @Override
    public void saveOrUpdateResourceRole(ResourceRoleRelation relation) {
        // The old rows go first, so afterwards the resource holds exactly the new list; a list
        // with no ids simply clears the resource.
        resourceRoleMapper.deleteResourceRoles(Collections.singletonList(relation.getResourceId()), relation.getResourceType());
        // Splitting ":3:7:3:" gives ["", "3", "7", "3"]; empty parts are dropped and duplicates
        // removed, leaving [3, 7]. A non-numeric part makes Long.valueOf throw
        // NumberFormatException.
        List<Long> roleIds = Arrays.stream(relation.getRoleIds().split(":")).filter(StringUtils::isNotEmpty)
                .map(Long::valueOf).distinct().collect(Collectors.toList());
        if (!roleIds.isEmpty()) {
            resourceRoleMapper.insertResourceRoles(relation.getResourceId(), relation.getResourceType(), roleIds);
        }
    }

    @Override
    public ResourceRoleRelation getResourceRole(String resourceType, String resourceId) {
        ResourceRoleRelation relation = resourceRoleMapper.getResourceRole(resourceType, resourceId);
        // Never returns null: a resource with no row gets "::", which saveOrUpdateResourceRole
        // splits into no ids.
        return relation != null ? relation : new ResourceRoleRelation(resourceId, resourceType, "::");
    }

    @Override
    public void batchDeleteResourceRole(List<String> resourceIds, String resourceType) {
        // No query runs for an empty or null list.
        if (CollectionUtils.isEmpty(resourceIds)) {
            return;
        }
        resourceRoleMapper.deleteResourceRoles(resourceIds, resourceType);
    }

    @Override
    public List<Long> getUserIdsByResource(String resourceType, String resourceId) {
        return resourceRoleMapper.getUserIdsByResource(resourceType, resourceId);
    }
}
