package com.lanlavo.admin.biz.role.service.impl;

import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;
import com.lanlavo.admin.biz.role.mapper.RolePrivilegeMapper;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.constants.CheckedCodeEnum;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.enums.UserTypeEnum;
import com.lanlavo.commons.util.ChannelIdUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Privileges from the roles' grants; the system user and super administrators see every device and channel.
 */
@Service
public class RolePrivilegeServiceImpl implements RolePrivilegeService {

    /** id of the built-in system user */
    private static final long SYSTEM_USER_ID = 1L;

    @Resource
    private RolePrivilegeMapper rolePrivilegeMapper;

    @Resource
    private DeviceCacheService deviceCacheService;

    /** Whether the user sees every resource. */
    boolean isAllPrivileged(Long userId) {
        return userId == SYSTEM_USER_ID
            || rolePrivilegeMapper.getRoleIdsByUserId(userId).contains((long) UserTypeEnum.SUPER_ADMINISTARTOR.getCode());
    }

    @Override
    public Set<String> getPrivilegeDevicesAndChannels(RoleChannelSearch search) {
        Set<String> result = new HashSet<>();
        if (isAllPrivileged(search.getUserId())) {
            List<String> deviceCodes = rolePrivilegeMapper.getDeviceCodes(search);
            result.addAll(deviceCodes);
            for (DeviceInfo deviceInfo : deviceCacheService.getDeviceInfosByCodes(deviceCodes)) {
                if (null == deviceInfo.getUnits()) {
                    continue;
                }
                for (DeviceUnitInfo unit : deviceInfo.getUnits()) {
                    if (null == unit.getChannels()) {
                        continue;
                    }
                    for (DeviceChannelInfo channel : unit.getChannels()) {
                        result.add(channel.getChannelId());
                    }
                }
            }
            return result;
        }
        for (RoleChannel channel : rolePrivilegeMapper.getRoleChannelByCondation(search)) {
            result.add(channel.getDeviceCode());
            result.add(ChannelIdUtils.toChannelId(channel.getDeviceCode(), channel.getUnitType(), channel.getUnitSeq(),
                channel.getChannelSeq()));
        }
        return result;
    }

    @Override
    public Map<String, String> getOrgsPrivilege(Long roleId) {
        Map<String, String> result = new HashMap<>();
        for (Map<String, Object> row : rolePrivilegeMapper.getOrgsPrivilege(roleId)) {
            result.put(String.valueOf(row.get("org_code")), String.valueOf(row.get("checked")));
        }
        return result;
    }

    @Override
    public Map<String, String> getDevsAndchnsPrivilege(String orgCode, Long roleId) {
        RoleChannelSearch search = new RoleChannelSearch();
        search.setOrgCode(orgCode);
        search.setRoleId(roleId.toString());
        Map<String, String> result = new HashMap<>();
        for (RoleChannel channel : rolePrivilegeMapper.getRoleChannelByCondation(search)) {
            result.put(channel.getDeviceCode(), CheckedCodeEnum.CHECK_HALF.getCheckedStr());
            result.put(ChannelIdUtils.toChannelId(channel.getDeviceCode(), channel.getUnitType(), channel.getUnitSeq(),
                channel.getChannelSeq()), CheckedCodeEnum.CHECK_ALL.getCheckedStr());
        }
        return result;
    }

    @Override
    public void invalidDeviceUserPrivilegeCache() {
        UserDeviceCache.clear();
    }

    @Override
    public void invalidDeviceUserPrivilegeCache(List<String> deviceCodes) {
        UserDeviceCache.clear();
    }
}
