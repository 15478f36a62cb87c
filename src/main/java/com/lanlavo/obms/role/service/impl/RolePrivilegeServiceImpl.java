/*
 * Builds the set of channel ids that a user's roles grant, from the list the DAO returns.
 */
package com.lanlavo.obms.role.service.impl;

import com.lanlavo.obms.role.dao.RolePrivilegeDao;
import com.lanlavo.obms.role.service.RolePrivilegeService;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.HashSet;
import java.util.Set;

/**
 * The channels a user's roles grant.
 */
@Service("obmsRolePrivilegeService")
public class RolePrivilegeServiceImpl implements RolePrivilegeService {

    @Resource
    private RolePrivilegeDao rolePrivilegeDao;

    @Override
    public Set<String> getUserAuthChannel(Long userId) {
        // Copying into a HashSet drops any channel id granted by more than one role. The DAO's
        // list must not be null, because the copy would throw.
        return new HashSet<>(rolePrivilegeDao.getChannelIdsByUserId(userId));
    }
}
