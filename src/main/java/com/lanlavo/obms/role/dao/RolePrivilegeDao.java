package com.lanlavo.obms.role.dao;

import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * The channels the roles of a user grant (adm_user_role, adm_role_channel: the platform's roles).
 */
public interface RolePrivilegeDao {

    List<String> getChannelIdsByUserId(@Param("userId") Long userId);
}
