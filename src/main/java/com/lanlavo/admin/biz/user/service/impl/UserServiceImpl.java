/*
 * Implements the user service over UserMapper and UserCallNumberMapper, writing to Redis through
 * RedisUtil and reading online state from the AuthManager singleton. Add, update and batch delete
 * run as Spring transactions, so user rows and role rows commit or roll back together. Both add
 * and update rebuild the role links from the bean's JSON roleIds through saveRoles. Paged lists
 * turn a 1-based page into an offset and a limit, and the user list and its count share one filter
 * builder. Redis entries are keyed by a cache-name prefix joined to the user id, and call-number
 * lookups combine cached device info with app device-token bindings.
 */
package com.lanlavo.admin.biz.user.service.impl;

import com.google.gson.reflect.TypeToken;
import com.lanlavo.admin.biz.user.bean.PageUser;
import com.lanlavo.admin.biz.user.bean.PageUserEmail;
import com.lanlavo.admin.biz.user.bean.PageUserSale;
import com.lanlavo.admin.biz.user.bean.RoleUserName;
import com.lanlavo.admin.biz.user.bean.UserBaseInfo;
import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.biz.user.bean.UserEmail;
import com.lanlavo.admin.biz.user.bean.UserExt;
import com.lanlavo.admin.biz.user.bean.UserInfo;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.biz.user.service.UserService;
import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.enums.CacheNameEnum;
import com.lanlavo.commons.enums.UserTypeEnum;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.GsonUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.lanlavo.admin.biz.app.service.VTalkAppDeviceTokenService;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.user.mapper.UserCallNumberMapper;
import com.lanlavo.commons.bean.DeviceInfo;
import java.util.ArrayList;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Users in MariaDB (adm_user, adm_user_role); permission codes and user types in Redis.
 */
@Service
public class UserServiceImpl implements UserService {

    @Resource
    private UserMapper userMapper;

    @Resource
    private RedisUtil redisUtil;

    @Override
    public Boolean validationUser(String loginName) {
        // One or more matching rows means the name is taken; a count of 0 answers false.
        return userMapper.countByLoginName(loginName) > 0;
    }

    @Override
    @Transactional
    public String addUser(UserBean userBean) {
        // Must run before saveRoles, because the role rows need the id this insert puts on the
        // bean.
        userMapper.insertUser(userBean);
        saveRoles(userBean);
        return String.valueOf(userBean.getId());
    }

    private void saveRoles(UserBean userBean) {
        // Parses the JSON role list with Gson. For ["3","5"] this gives [3, 5], and a null string
        // gives a null list.
        List<Long> roleIds = GsonUtils.getGson().fromJson(userBean.getRoleIds(), new TypeToken<List<Long>>() {
        }.getType());
        // Skips the batch insert for a null or empty list, so a user may be written with no roles.
        if (null != roleIds && !roleIds.isEmpty()) {
            userMapper.insertUserRoles(userBean.getId(), roleIds);
        }
    }

    @Override
    @Transactional
    public void updateUser(UserBean userBean) {
        userMapper.updateUser(userBean);
        // Deletes all existing role links first, then re-inserts them from roleIds. The result
        // therefore matches the bean exactly, even when roles are removed.
        userMapper.deleteUserRoles(List.of(userBean.getId()));
        saveRoles(userBean);
    }

    @Override
    @Transactional
    public void deleteBatchUser(String ids) {
        // Turns the id text into a list of Long. Role links are deleted before the users, inside
        // one transaction.
        List<Long> userIds = EnhancedStringUtils.toListForCommarSeperatedStr(ids, Long.class);
        userMapper.deleteUserRoles(userIds);
        userMapper.deleteUsers(userIds);
    }

    @Override
    public UserBean getById(Long id) {
        return userMapper.getById(id);
    }

    @Override
    public List<UserBean> getUserRoleExtListByIds(List<Long> ids) {
        return userMapper.getUserRoleExtListByIds(ids);
    }

    @Override
    public UserInfo getUserInfoById(Long id) {
        return userMapper.getUserInfoById(id);
    }

    @Override
    public UserExt getUserExtByUserId(Long userId) {
        return userMapper.getUserExtByUserId(userId);
    }

    @Override
    public List<Long> getRoleIdByUserId(long userId) {
        return userMapper.getRoleIdByUserId(userId);
    }

    @Override
    public Set<Long> getUserRoleId(long userId) {
        // Removes repeated role ids but keeps the order they first appear in, so [2, 1, 2] becomes
        // {2, 1}.
        return new LinkedHashSet<>(userMapper.getRoleIdByUserId(userId));
    }

    @Override
    public int superAdminCount() {
        return userMapper.superAdminCount();
    }

    @Override
    public boolean isUserOnline(UserBean user) {
        // A user counts as online when AuthManager holds at least one token info for the user's
        // id.
        return !AuthManager.getInstance().getUserTokenInfos(user.getId()).isEmpty();
    }

    private Map<String, Object> pageQuery(String roleIds, Integer online, Integer userType, String username,
        int currentUserRole, Integer enableMPT, long userId) {
        Map<String, Object> query = new HashMap<>();
        // A null roleIds stays null in the map instead of being parsed, so the SQL can tell "no
        // role filter" apart from a list.
        query.put("roleIds", null == roleIds ? null : EnhancedStringUtils.toListForCommarSeperatedStr(roleIds, Long.class));
        query.put("online", online);
        // Takes a snapshot of the online user ids at this moment; the online filter and the
        // isOnline flags set later both use it.
        query.put("onlineIds", AuthManager.getInstance().getUserIds());
        query.put("userType", userType);
        query.put("username", username);
        query.put("currentUserRole", currentUserRole);
        query.put("enableMPT", enableMPT);
        query.put("userId", userId);
        return query;
    }

    @Override
    public List<PageUser> getPageUser(Integer page, Integer pageSize, String roleIds, Integer online, Integer userType,
        String username, int currentUserRole, Integer enableMPT, long userId) {
        Map<String, Object> query = pageQuery(roleIds, online, userType, username, currentUserRole, enableMPT, userId);
        // Page is 1-based, so page 3 with pageSize 20 gives offset 40. Both values must be
        // non-null, because unboxing null throws NullPointerException.
        query.put("offset", (page - 1) * pageSize);
        query.put("limit", pageSize);
        List<PageUser> users = userMapper.getPageUser(query);
        List<?> onlineIds = (List<?>) query.get("onlineIds");
        for (PageUser user : users) {
            // Reuses the snapshot stored in the query map, so the flag agrees with the online
            // filter the SQL applied.
            user.setIsOnline(onlineIds.contains(user.getId()) ? 1 : 0);
        }
        return users;
    }

    @Override
    public Long getPageUserCount(String roleIds, Integer online, Integer userType, String username, int currentUserRole,
        Integer enableMPT, long userId) {
        // Builds its own filter map, so the online snapshot is taken again at this call rather
        // than shared with getPageUser.
        return userMapper.getPageUserCount(pageQuery(roleIds, online, userType, username, currentUserRole, enableMPT, userId));
    }

    @Override
    public List<UserBaseInfo> getUsers(String username, Long roleId) {
        return userMapper.getUsers(username, roleId);
    }

    @Override
    public PageBean<UserEmail> getUserEmailPage(PageUserEmail query) {
        // Uses the same offset rule as the user list, so page 2 with pageSize 10 gives offset 10.
        // The long count is cast to int for the page bean.
        return new PageBean<>(userMapper.getUserEmails(query.getKeyword(), (query.getPage() - 1) * query.getPageSize(),
            query.getPageSize()), (int) userMapper.getUserEmailCount(query.getKeyword()), query.getPage(), query.getPageSize());
    }

    @Override
    public List<UserEmail> associateEmailList(String keyword) {
        // Passes null offset and limit, unlike the paged e-mail query.
        return userMapper.getUserEmails(keyword, null, null);
    }

    @Override
    public List<RoleUserName> getRoleLevelList(String keyword) {
        return userMapper.getRoleLevelList(keyword);
    }

    @Override
    public List<PageUserSale> getPageUserSale(Integer page, Integer pageSize, String menuCode, String username) {
        return userMapper.getPageUserSale(menuCode, username, (page - 1) * pageSize, pageSize);
    }

    @Override
    public Long getPageUserCount(String menuCode, String username) {
        return userMapper.getPageUserSaleCount(menuCode, username);
    }

    @Override
    public void insertAlarmEmailInfo(String email, String name) {
        userMapper.insertAlarmEmail(email, name);
    }

    @Override
    public void deleteAlarmEmailInfo(String email) {
        // A null e-mail returns without calling the mapper.
        if (null != email) {
            userMapper.deleteAlarmEmail(email);
        }
    }

    @Override
    public void addPermissionCodesToRedis(Long userId) {
        // The key is the permission-codes cache name followed by the user id, and the value stored
        // is that user's list of menu codes.
        redisUtil.setVal(CacheNameEnum.USER_PERMISSION_CODES.getName() + userId, userMapper.getMenuCodesByUserId(userId));
    }

    @Override
    public void deletePermissionCodesFromRedis(List<Long> userIds) {
        // Builds the same prefix-plus-id keys as addPermissionCodesToRedis. An empty list deletes
        // nothing.
        for (Long userId : userIds) {
            redisUtil.delKey(CacheNameEnum.USER_PERMISSION_CODES.getName() + userId);
        }
    }

    @Override
    public void addUserTypeToRedis(Long userId) {
        List<Long> roleIds = userMapper.getRoleIdByUserId(userId);
        // Checks super administrator first, so a user holding both admin roles is stored as super
        // administrator. The codes are cast to long because the list holds Long values, and an
        // Integer never equals a Long in contains.
        int type = roleIds.contains((long) UserTypeEnum.SUPER_ADMINISTARTOR.getCode()) ? UserTypeEnum.SUPER_ADMINISTARTOR.getCode()
            : roleIds.contains((long) UserTypeEnum.ADMINISTRATOR.getCode()) ? UserTypeEnum.ADMINISTRATOR.getCode()
            : UserTypeEnum.NORMAL_USER.getCode();
        // Stored under the role-type cache name followed by the user id.
        redisUtil.setVal(CacheNameEnum.USER_ROLE_TYPE.getName() + userId, type);
    }

    @Autowired
    private UserCallNumberMapper userCallNumberMapper;

    @Autowired
    private DeviceCacheService deviceCacheService;

    @Autowired
    private VTalkAppDeviceTokenService vTalkAppDeviceTokenService;

    @Override
    public Long getUserIdByCallNumber(String callNumber) {
        return userCallNumberMapper.getUserIdByCallNumber(callNumber);
    }

    @Override
    public List<Long> getAllAppUsersByCallNumber(String callNumber) {
        // A LinkedHashSet drops a user bound to several indoor stations down to one entry, keeping
        // the order found.
        Set<Long> userIds = new LinkedHashSet<>();
        // The device type is held as text, so the VTH code is turned into a string before
        // comparing; devices of any other type are skipped.
        String vthType = String.valueOf(DeviceType.VTH.getCode());
        for (DeviceInfo deviceInfo : deviceCacheService.getSameSipIdVDPDevices(callNumber)) {
            if (vthType.equals(deviceInfo.getType())) {
                userIds.addAll(vTalkAppDeviceTokenService.getUsersByDeviceCode(deviceInfo.getCode(), vthType));
            }
        }
        return new ArrayList<>(userIds);
    }

    /** Gives the system user (id 1) a six-digit call password when it has none. */
    public void updateUserCallPwd() {
        // nextInt(1000000) gives 0 to 999999, and %06d pads it with zeros to six digits, so 4821
        // becomes "004821".
        String callPwd = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        userMapper.updateCallPwdIfNone(com.lanlavo.admin.constants.ColdDataConsts.USER_ID_1, callPwd);
    }
}
