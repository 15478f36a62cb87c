package com.lanlavo.admin.biz.role.service;

import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;

import java.util.List;

/**
 * Channels granted to roles.
 */
public interface RoleChannelService {

    /** Channels matching the search, each with the roles granting it. */
    List<RoleChannel> getRoleChannelByCondation(RoleChannelSearch search);

    /** Channels matching the search that the user's roles grant. */
    List<RoleChannel> getRoleChannelByCondation(RoleChannelSearch search, long userId);

    /** adds the role rows of the channels (one per role of roleIds) */
    void addList(List<RoleChannel> roleChannels);

    /** removes the rows of the device */
    void deleteByDeviceCode(String deviceCode);
}
