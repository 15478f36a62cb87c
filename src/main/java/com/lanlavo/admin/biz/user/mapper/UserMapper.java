package com.lanlavo.admin.biz.user.mapper;

import com.lanlavo.admin.biz.user.bean.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Users (adm_user).
 */
public interface UserMapper {

    List<User> getUsersByIds(@Param("ids") List<Long> ids);

    /** whether the user is an administrator (adm_user.user_type 1) */
    boolean isAdministrator(Long id);
}
