package com.lanlavo.admin.biz.role.mapper;

import com.lanlavo.admin.biz.role.bean.RolePrivilege;

import java.util.Set;

import com.lanlavo.admin.biz.role.bean.RoleChannel;
import com.lanlavo.admin.biz.role.bean.RoleChannelSearch;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Roles of the users (adm_user_role) and what the roles grant: organisations (adm_role_org), channels (adm_role_channel).
 */
public interface RolePrivilegeMapper {

    List<Long> getRoleIdsByUserId(@Param("userId") Long userId);

    /** Channels (with the roles granting them) matching the search. */
    List<RoleChannel> getRoleChannelByCondation(RoleChannelSearch search);

    /** Codes of the devices within the search's devices and organisation. */
    List<String> getDeviceCodes(RoleChannelSearch search);

    List<Map<String, Object>> getOrgsPrivilege(@Param("roleId") Long roleId);

    /** removes the role rows of the channels */
    void deleteByChannelIds(@Param("channelIds") Set<String> channelIds);

    /** the channel ids of the device the roles may use */
    List<String> getChannelIds(@Param("deviceCode") String deviceCode);

    List<RolePrivilege> getRoleChannelsOfDevice(@Param("deviceCode") String deviceCode);

    List<Long> getRoleIdsOfOrg(@Param("orgCode") String orgCode);

    List<Long> getRoleIdsOfDevice(@Param("deviceCode") String deviceCode);

    void insertRoleChannels(@Param("list") List<RoleChannel> list);

    void deleteRoleChannelsOfDevice(@Param("deviceCode") String deviceCode);
}
