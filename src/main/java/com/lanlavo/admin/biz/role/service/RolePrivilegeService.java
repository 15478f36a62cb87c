package com.lanlavo.admin.biz.role.service;

import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Device and channel privileges of users and roles.
 */
public interface RolePrivilegeService {

    /** Codes of the devices and ids of the channels the user (search.userId) may see, within the search's devices/organisation. */
    Set<String> getPrivilegeDevicesAndChannels(RoleChannelSearch search);

    /** Organisation code -> tick state of the role's organisations. */
    Map<String, String> getOrgsPrivilege(Long roleId);

    /** Device code or channel id -> tick state of the role's devices and channels under the organisation. */
    Map<String, String> getDevsAndchnsPrivilege(String orgCode, Long roleId);

    /** Drops the users' device privileges kept in memory; they are worked out again when asked for. */
    void invalidDeviceUserPrivilegeCache();

    /** Drops the users' device privileges kept in memory after the devices changed. */
    void invalidDeviceUserPrivilegeCache(List<String> deviceCodes);
}
