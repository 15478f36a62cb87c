package com.lanlavo.admin.biz.role.service.impl;

import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;
import com.lanlavo.admin.biz.role.mapper.RolePrivilegeMapper;
import com.lanlavo.admin.biz.role.service.RoleChannelService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Channels granted to roles, from adm_role_channel.
 */
@Service
public class RoleChannelServiceImpl implements RoleChannelService {

    @Resource
    private RolePrivilegeMapper rolePrivilegeMapper;

    @Resource
    private RolePrivilegeServiceImpl rolePrivilegeService;

    @Override
    public List<RoleChannel> getRoleChannelByCondation(RoleChannelSearch search) {
        return rolePrivilegeMapper.getRoleChannelByCondation(search);
    }

    @Override
    public List<RoleChannel> getRoleChannelByCondation(RoleChannelSearch search, long userId) {
        if (!rolePrivilegeService.isAllPrivileged(userId)) {
            search.setUserId(userId);
        }
        return rolePrivilegeMapper.getRoleChannelByCondation(search);
    }
}
