/*
 * Passes role and channel lookups to IpmsUserMapper under the bean name ipmsUserService. It skips
 * the channel query when there are no roles.
 */
package com.lanlavo.ipms.v1s0.user.service.impl;

import com.lanlavo.ipms.v1s0.user.mapper.IpmsUserMapper;
import com.lanlavo.ipms.v1s0.user.service.UserService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The users' roles from adm_user_role.
 */
@Service("ipmsUserService")
public class UserServiceImpl implements UserService {

    @Resource
    private IpmsUserMapper ipmsUserMapper;

    @Override
    public List<Long> getRoleIds(Long userId) {
        return ipmsUserMapper.getRoleIds(userId);
    }

    @Override
    public List<String> getUserChannelCodes(List<Long> roleIds) {
        // A null or empty role list returns a new empty list without querying, because the
        // mapper's IN clause needs at least one id.
        if (roleIds == null || roleIds.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        return ipmsUserMapper.getUserChannelCodes(roleIds);
    }
}
