/*
 * Fetches the extra settings rows of many users in one call, with the id list bound under the name
 * userIds.
 */
package com.lanlavo.admin.biz.user.mapper;

import com.lanlavo.admin.biz.user.bean.UserExt;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The users' extra settings (adm_user_ext).
 */
public interface UserExtMapper {

    List<UserExt> getUserExtByUserIds(@Param("userIds") List<Long> userIds);
}
