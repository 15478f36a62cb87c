package com.lanlavo.obms.resourcerole.service.impl;

import com.lanlavo.obms.resourcerole.dao.ResourceRoleDao;
import com.lanlavo.obms.resourcerole.service.ResourceRoleService;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.List;

/**
 * The resources of a type that a user's roles grant.
 */
@Service("obmsResourceRoleService")
public class ResourceRoleServiceImpl implements ResourceRoleService {

    @Resource
    private ResourceRoleDao resourceRoleDao;

    @Override
    public List<String> filterResourceIdsByUserIdAndType(Long userId, String resourceType) {
        return resourceRoleDao.getResourceIdsByUserIdAndType(userId, resourceType);
    }
}
