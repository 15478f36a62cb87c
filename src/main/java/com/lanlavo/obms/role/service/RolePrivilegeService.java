package com.lanlavo.obms.role.service;

import java.util.Set;

/**
 * The channels a user's roles grant.
 */
public interface RolePrivilegeService {

    Set<String> getUserAuthChannel(Long userId);
}
