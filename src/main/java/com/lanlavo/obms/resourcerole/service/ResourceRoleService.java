package com.lanlavo.obms.resourcerole.service;

import java.util.List;

/**
 * The resources (areas, organisations) a user's roles grant.
 */
public interface ResourceRoleService {

    List<String> filterResourceIdsByUserIdAndType(Long userId, String resourceType);
}
