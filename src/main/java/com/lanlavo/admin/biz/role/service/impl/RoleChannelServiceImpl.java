/*
 * Reads and writes role-channel grants through RolePrivilegeMapper. Reads can be narrowed to one
 * user's roles unless RolePrivilegeServiceImpl reports that user as all-privileged, and addList
 * expands the role-id text of each channel into one insert row per role.
 */
package com.lanlavo.admin.biz.role.service.impl;

import java.util.regex.Pattern;
import java.util.regex.Matcher;
import java.util.ArrayList;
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
        // The caller's search bean is changed in place; for an all-privileged user it is left as
        // given, so the query is not limited by user.
        if (!rolePrivilegeService.isAllPrivileged(userId)) {
            search.setUserId(userId);
        }
        return rolePrivilegeMapper.getRoleChannelByCondation(search);
    }

    /** one adm_role_channel row per role id in the roleIds text of each channel (":1:2:" or "[1, 2]") */
    @Override
    public void addList(List<RoleChannel> roleChannels) {
        List<RoleChannel> rows = new ArrayList<>();
        for (RoleChannel roleChannel : roleChannels) {
            // Each digit run is one role id: ":1:2:" yields rows for 1 and 2, a null or digit-free
            // text yields none, and a repeated id yields repeated rows.
            Matcher matcher = Pattern.compile("\\d+").matcher(roleChannel.getRoleIds() == null ? "" : roleChannel.getRoleIds());
            while (matcher.find()) {
                RoleChannel row = new RoleChannel();
                row.setRoleIds(matcher.group());
                row.setDeviceCode(roleChannel.getDeviceCode());
                row.setUnitType(roleChannel.getUnitType());
                row.setUnitSeq(roleChannel.getUnitSeq());
                row.setChannelSeq(roleChannel.getChannelSeq());
                rows.add(row);
            }
        }
        // The insert runs only when at least one row was built, so an empty list never reaches the
        // mapper.
        if (!rows.isEmpty()) {
            rolePrivilegeMapper.insertRoleChannels(rows);
        }
    }

    @Override
    public void deleteByDeviceCode(String deviceCode) {
        rolePrivilegeMapper.deleteRoleChannelsOfDevice(deviceCode);
    }
}
