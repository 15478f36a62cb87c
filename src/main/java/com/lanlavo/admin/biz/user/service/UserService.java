package com.lanlavo.admin.biz.user.service;

import com.lanlavo.admin.biz.user.bean.PageUser;
import com.lanlavo.admin.biz.user.bean.PageUserEmail;
import com.lanlavo.admin.biz.user.bean.PageUserSale;
import com.lanlavo.admin.biz.user.bean.RoleUserName;
import com.lanlavo.admin.biz.user.bean.UserBaseInfo;
import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.biz.user.bean.UserEmail;
import com.lanlavo.admin.biz.user.bean.UserExt;
import com.lanlavo.admin.biz.user.bean.UserInfo;
import com.lanlavo.admin.base.bean.PageBean;

import java.util.List;
import java.util.Set;

/**
 * Users, their roles, and what the platform keeps of them in Redis.
 */
public interface UserService {

    /** Whether the login name is taken. */
    Boolean validationUser(String loginName);

    /** Writes the user and its roles; answers the new id (also set on the bean). */
    String addUser(UserBean userBean);

    void updateUser(UserBean userBean);

    void deleteBatchUser(String ids);

    UserBean getById(Long id);

    List<UserBean> getUserRoleExtListByIds(List<Long> ids);

    UserInfo getUserInfoById(Long id);

    UserExt getUserExtByUserId(Long userId);

    List<Long> getRoleIdByUserId(long userId);

    Set<Long> getUserRoleId(long userId);

    int superAdminCount();

    boolean isUserOnline(UserBean user);

    List<PageUser> getPageUser(Integer page, Integer pageSize, String roleIds, Integer online, Integer userType,
        String username, int currentUserRole, Integer enableMPT, long userId);

    Long getPageUserCount(String roleIds, Integer online, Integer userType, String username, int currentUserRole,
        Integer enableMPT, long userId);

    List<UserBaseInfo> getUsers(String username, Long roleId);

    PageBean<UserEmail> getUserEmailPage(PageUserEmail query);

    List<UserEmail> associateEmailList(String keyword);

    List<RoleUserName> getRoleLevelList(String keyword);

    List<PageUserSale> getPageUserSale(Integer page, Integer pageSize, String menuCode, String username);

    Long getPageUserCount(String menuCode, String username);

    void insertAlarmEmailInfo(String email, String name);

    void deleteAlarmEmailInfo(String email);

    /** Keeps the menu codes of the user's roles in Redis. */
    void addPermissionCodesToRedis(Long userId);

    void deletePermissionCodesFromRedis(List<Long> userIds);

    /** Keeps the user's type (by its highest role) in Redis. */
    void addUserTypeToRedis(Long userId);

    /** the user whose own (app) call number it is, null when none */
    Long getUserIdByCallNumber(String callNumber);

    /** the app users bound to the indoor stations (VTH) that answer the call number */
    List<Long> getAllAppUsersByCallNumber(String callNumber);
}
