package com.lanlavo.obms.user.dao;

import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * A platform user's roles (adm_user_role) and the channels roles grant (adm_role_channel).
 */
public interface ObmsUserDao {

    List<Long> getRoleIds(@Param("userId") Long userId);

    List<String> getChannelCodesByRoleIds(@Param("roleIds") List<Long> roleIds);
}
