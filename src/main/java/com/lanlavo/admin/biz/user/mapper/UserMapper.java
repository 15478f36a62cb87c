/*
 * Declares the MyBatis statements UserServiceImpl uses for users, role links, paging, alarm
 * e-mails and menu codes. Each @Param name is the placeholder the mapped SQL refers to, so
 * renaming one breaks the binding.
 */
package com.lanlavo.admin.biz.user.mapper;

import com.lanlavo.admin.biz.user.bean.PageUser;
import com.lanlavo.admin.biz.user.bean.PageUserSale;
import com.lanlavo.admin.biz.user.bean.RoleUserName;
import com.lanlavo.admin.biz.user.bean.User;
import com.lanlavo.admin.biz.user.bean.UserBaseInfo;
import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.biz.user.bean.UserEmail;
import com.lanlavo.admin.biz.user.bean.UserExt;
import com.lanlavo.admin.biz.user.bean.UserInfo;

import java.util.List;
import java.util.Map;
import com.lanlavo.admin.biz.user.bean.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Users (adm_user).
 */
public interface UserMapper {

    List<User> getUsersByIds(@Param("ids") List<Long> ids);

    int countByLoginName(@Param("loginName") String loginName);

    /**
     * Takes the whole UserBean; addUser relies on this call to set the generated id on the bean
     * before the role rows are written.
     */
    int insertUser(UserBean userBean);

    int updateUser(UserBean userBean);

    int insertUserRoles(@Param("userId") Long userId, @Param("roleIds") List<Long> roleIds);

    int deleteUserRoles(@Param("userIds") List<Long> userIds);

    int deleteUsers(@Param("userIds") List<Long> userIds);

    UserBean getById(@Param("id") Long id);

    List<UserBean> getUserRoleExtListByIds(@Param("ids") List<Long> ids);

    UserInfo getUserInfoById(@Param("id") Long id);

    UserExt getUserExtByUserId(@Param("userId") Long userId);

    List<Long> getRoleIdByUserId(@Param("userId") Long userId);

    int superAdminCount();

    int updateFreezeStat(@Param("stat") int stat, @Param("id") Long id);

    /**
     * Takes a plain Map whose keys come from UserServiceImpl.pageQuery, plus offset and limit. The
     * SQL must use exactly those key names.
     */
    List<PageUser> getPageUser(Map<String, Object> query);

    /**
     * Receives the same filter map as getPageUser, but without offset and limit.
     */
    long getPageUserCount(Map<String, Object> query);

    List<UserBaseInfo> getUsers(@Param("username") String username, @Param("roleId") Long roleId);

    /**
     * Offset and limit are boxed, because associateEmailList passes null for both while the paged
     * call passes numbers.
     */
    List<UserEmail> getUserEmails(@Param("keyword") String keyword, @Param("offset") Integer offset,
        @Param("limit") Integer limit);

    long getUserEmailCount(@Param("keyword") String keyword);

    List<RoleUserName> getRoleLevelList(@Param("keyword") String keyword);

    List<PageUserSale> getPageUserSale(@Param("menuCode") String menuCode, @Param("username") String username,
        @Param("offset") Integer offset, @Param("limit") Integer limit);

    long getPageUserSaleCount(@Param("menuCode") String menuCode, @Param("username") String username);

    List<String> getMenuCodesByUserId(@Param("userId") Long userId);

    int insertAlarmEmail(@Param("email") String email, @Param("name") String name);

    int deleteAlarmEmail(@Param("email") String email);
    /** whether the user is an administrator (adm_user.user_type 1) */
    boolean isAdministrator(Long id);

    /**
     * The id is a primitive long, so a null cannot be passed here; updateUserCallPwd supplies a
     * constant id.
     */
    int updateCallPwdIfNone(@Param("id") long id, @Param("callPwd") String callPwd);
}
