package com.lanlavo.ipms.v1s0.user.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * The roles of the users (ipms_user_role).
 */
public interface IpmsUserMapper {

    @Select("SELECT role_id FROM ipms_user_role WHERE user_id = #{userId}")
    List<Long> getRoleIds(@Param("userId") Long userId);
}
