/*
 * Serves the /v1.1/user REST endpoints that create, edit, list, read, lock, unlock and delete user
 * accounts, plus email, role-level, token and retail lookups. addUser and updateUser follow one
 * path: map the request object to a UserBean, run validateParams, run permissionCheck against the
 * caller's level from getRoleType, persist through UserService, then push the change to notifiers,
 * Redis, caches, talk groups, alarm plans and the manager group. The caller is identified from the
 * request token through AuthManager. addUser and deleteUser share the USER_MAX_COUNT counter:
 * addUser reserves with apply, and rollback is called on failure or after deletion.
 */
package com.lanlavo.admin.restapi.api.v1s1.user.controller;

import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.app.service.AgileDeviceService;
import com.lanlavo.admin.biz.grouptalk.bean.GroupUserRegister;
import com.lanlavo.admin.biz.grouptalk.constants.GroupUserType;
import com.lanlavo.admin.biz.grouptalk.mapper.TalkGroupMapper;
import com.lanlavo.admin.biz.grouptalk.mapper.TalkGroupRegisterMapper;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupService;
import com.lanlavo.admin.biz.log.LogProcessor;
import com.lanlavo.admin.biz.log.OperateResultEnum;
import com.lanlavo.admin.biz.module.bean.AvailableResource;
import com.lanlavo.admin.biz.module.service.ModuleResourceService;
import com.lanlavo.admin.biz.role.bean.MenuNode;
import com.lanlavo.admin.biz.role.service.ResourceRoleService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.role.service.RoleService;
import com.lanlavo.admin.biz.user.bean.PageUser;
import com.lanlavo.admin.biz.user.bean.PageUserSale;
import com.lanlavo.admin.biz.user.bean.RoleUserName;
import com.lanlavo.admin.biz.user.bean.UserBaseInfo;
import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.biz.user.bean.UserExt;
import com.lanlavo.admin.biz.user.bean.UserInfo;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.biz.user.service.UserService;
import com.lanlavo.admin.cache.business.CachedOnlineUsers;
import com.lanlavo.admin.cache.business.UserDeviceCache;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.constants.module.ModulePropertyEnum;
import com.lanlavo.admin.message.eventnotify.handler.AuthMessageHandler;
import com.lanlavo.admin.message.eventnotify.handler.GroupTalkEventNotify;
import com.lanlavo.admin.message.eventnotify.handler.UserEventNotify;
import com.lanlavo.admin.restapi.api.v1s1.base.controller.BaseController;
import com.lanlavo.admin.restapi.api.v1s1.common.vo.IdVo;
import com.lanlavo.admin.restapi.api.v1s1.common.vo.PageVo;
import com.lanlavo.admin.restapi.api.v1s1.grouptalk.vo.TalkGroupVO;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.AssocaiteUserEmailVo;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.ListRoleLevelUserVo;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.PageUserSaleVo;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.PageUserVo;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.RoleVo;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.UserBaseInfoVo;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.UserEmailVo;
import com.lanlavo.admin.restapi.api.v1s1.user.vo.UserVo;
import com.lanlavo.admin.restapi.api.v1s1.user.xo.AddUserXo;
import com.lanlavo.admin.restapi.api.v1s1.user.xo.DeleteTokenXo;
import com.lanlavo.admin.restapi.api.v1s1.user.xo.PageUserEmailXo;
import com.lanlavo.admin.restapi.api.v1s1.user.xo.UpdateUserXo;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.restapi.common.enums.IncidentEnum;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.restapi.common.util.ResponseUtil;
import com.lanlavo.admin.util.AesUtil;
import com.lanlavo.admin.util.EncryptionUtils;
import com.lanlavo.admin.util.GlobalParamUtil;
import com.lanlavo.admin.util.ModulePropertiesUtils;
import com.lanlavo.admin.util.ProductDifferentiationUtils;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.CacheNameEnum;
import com.lanlavo.commons.enums.MenuCodeEnum;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.enums.UserTypeEnum;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.sun.jna.Platform;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1.1/user")
@Validated
public class UserManagerController extends BaseController {

    /**
     * Relinks or removes the email and SMS entries of alarm plans when a user's contact data
     * changes or the user is deleted.
     */
    @Resource
    private AlarmPlanManagerService alarmPlanManagerService;

    /**
     * Unbinds agile devices in three cases: when a user's password or reuse flag changes, when the
     * user is locked, and when users are deleted.
     */
    @Resource
    private AgileDeviceService agileDeviceService;
    @Resource
    private UserService userService;
    /**
     * Holds the USER_MAX_COUNT quota. addUser reserves one unit with apply and rolls it back when
     * creation does not finish; deleteUser calls rollback after deleting.
     */
    @Resource
    private ModuleResourceService moduleResourceService;
    /**
     * invalidDeviceUserPrivilegeCache is called after successful add, update and delete so
     * device-user privileges are rebuilt.
     */
    @Resource
    private RolePrivilegeService rolePrivilegeService;

    /**
     * Maps role ids to menu privileges, used to tell whether any role grants the call-center menu.
     */
    @Resource
    private RoleService roleService;

    /**
     * Used directly only to write the freeze state in lockUser and UnlockUser.
     */
    @Resource
    private UserMapper userMapper;

    /**
     * Used to drop the per-user role type keys, named USER_ROLE_TYPE followed by the user id, when
     * users are deleted.
     */
    @Resource
    private BaseCache baseCache;

    /**
     * Used by updateUser to refresh talk-group member records for MPT users when
     * ModulePropertiesUtils.isIscp() is false.
     */
    @Resource
    private TalkGroupMapper talkGroupMapper;

    /**
     * Read by addAdminIntotalkRegister to find an existing registration for the user.
     */
    @Resource
    private TalkGroupRegisterMapper talkGroupRegisterMapper;

    /**
     * Adds users to and removes them from the MPT and ADMIN talk groups. Its delete calls return
     * ADD/DELETE group maps that addLogsForMpt turns into log entries.
     */
    @Resource
    private TalkGroupService talkGroupService;

    @Resource
    private ResourceRoleService resourceRoleService;

    /**
     * add user
     *
     * @param addUserXo
     * @return ResponseInfo
     */
    @RequestMapping(value = "", method = RequestMethod.POST)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.THIRD_USER)
    public ResponseInfo addUser(@RequestBody @Valid AddUserXo addUserXo) {
        // Creation checks run in this order: validation, role permission, duplicate login name,
        // then the user quota. Each failure returns its own code and writes a FAIL log. The quota
        // is checked last, so a reservation is made only for requests that passed the earlier
        // checks. Only then is the user stored and propagated.
        logger.info(String.format("%s", request.getPathInfo()));
        ResponseInfo responseInfo;
        String userId;
        // Set to true only once the user row, the add notification and the Redis entries are
        // written. While it is still false, the finally block releases the quota reservation. This
        // includes exceptions other than ValidationException, which propagate out of the method.
        boolean processFlag = false;
        try {
            // Converts the request. roleIds becomes a JSON string array, or null when no roles are
            // sent, and validateParams rejects null.
            UserBean userBean = addXoToUserBean(addUserXo);
            // validate parameter
            responseInfo = validateParams(userBean);
            // validateParams sees the password as it arrived from the client, before decryption
            // further down, so its 500-character limit applies to that encrypted form.
            if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
                return responseInfo;
            }

            // role permission check
            responseInfo = permissionCheck(addUserXo.getRoleIds(), null);
            // Only the requested roles are passed. A new user holds no stored roles, so only the
            // rules on granting administrator and super administrator apply.
            if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
                return responseInfo;
            }

            // validationUser reports whether the login name is already taken; a taken name gives
            // USER_LOGINNAME_EXIST.
            Boolean usernameFlag = userService.validationUser(userBean.getUserName());
            if (usernameFlag) {
                responseInfo = ResponseUtil.build(ReturnCode.USER_LOGINNAME_EXIST);
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
                return responseInfo;
            }

            // Reserves one unit of the user-count quota. When the limit is reached, the return
            // code depends on the product type, and each variant carries the product's maximum
            // user count as its argument.
            AvailableResource apply = moduleResourceService.apply(ModulePropertyEnum.USER_MAX_COUNT, 1);
            if (!apply.isResult()) {
                if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_PRO) {
                    LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
                    return ResponseUtil.buildError(ReturnCode.USER_MAX_NUM_PRO, String.valueOf(ProductDifferentiationUtils.getUserMaxCount()));
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_EXPRESS) {
                    LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
                    return ResponseUtil.buildError(ReturnCode.USER_MAX_NUM_EXPRESS, String.valueOf(ProductDifferentiationUtils.getUserMaxCount()));
                } else if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_7016S2) {
                    LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
                    return ResponseUtil.buildError(ReturnCode.USER_MAX_NUM_7016S2, String.valueOf(ProductDifferentiationUtils.getUserMaxCount()));
                } else {
                    LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
                    return ResponseUtil.buildError(ReturnCode.USER_MAX_NUM_4004S2, String.valueOf(ProductDifferentiationUtils.getUserMaxCount()));
                }
            }

            // get addUser info
            TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
            // New users always go under the root organization and are recorded as created by the
            // caller from the token.
            userBean.setOrgId(Long.parseLong(Constants.ORG_ROOT_ID));
            userBean.setCreateUserId(tokenInfo.getUserId());

            // decrypt userBean password (everytime before save user password from WebUi)
            userBean.setLoginPass(EncryptionUtils.decryptByAesCbc(userBean.getLoginPass(), AesUtil.getAesKey()));
            // Accounts created here are marked as local rather than domain users.
            userBean.setDomainUser(TrueFalse.FALSE.getIntCode());

            // register a new user
            userId = userService.addUser(userBean);

            // insert linked email
            if (!StringUtils.isBlank(userBean.getEmail())) {
                // A non-blank email is also registered as an alarm email address so alarm plans
                // can link to it.
                userService.insertAlarmEmailInfo(userBean.getEmail(), null);
            }

            UserEventNotify userNotify = UserEventNotify.getInstance();
            userNotify.notifyAdd(userBean);

            //add manager group user
            Long userIdLong = userBean.getId();
            // roleIds is the JSON string built by addXoToUserBean, for example ["1","4"]; Gson
            // reads the quoted ids as Longs, giving the list 1, 4.
            String roleIds = userBean.getRoleIds();
            List<Long> idList = GsonUtils.getGson().fromJson(roleIds, new TypeToken<List<Long>>() {
            }.getType());
            //add a manager group user
            if (null != idList) {
                // Menu privileges are gathered on the request thread, so the pooled task only
                // scans a finished list. If any role grants the call-center menu, the user is
                // added to the manager group once; the break stops further calls.
                List<String> menuNodes = new ArrayList<>();
                for (Long idl : idList) {
                    List<String> nodes = roleService.getMenuPrivilegeByRoleId(idl);
                    menuNodes.addAll(nodes);
                }
                ThreadPoolUtils.COMMON_THREAD_POOL.submit(() -> {
                    for (String s : menuNodes) {
                        if (MenuCodeEnum.CALL_CENTER.getMenuCode().equals(s)) {
                            InterfaceInvokeUtil.getInstance().addUserToManagerGroup(userIdLong);
                            break;
                        }
                    }
                });
            }
            // Caches the new user's permission codes and user type in Redis.
            userService.addPermissionCodesToRedis(userIdLong);
            userService.addUserTypeToRedis(userIdLong);
            // Marked here, so a failure in the talk-group steps below no longer releases the quota
            // even though the user already exists.
            processFlag = true;

            //add gtalk user if mpt enable
            if (userBean.getEnableMPT() == TrueFalse.TRUE.getIntCode()) {
                talkGroupService.addUserToTalkGroup(userIdLong, GroupUserType.MPT.getType());
            }

            //add admin into groupTalk group
            if (null != idList && (idList.contains((long)IncidentEnum.SUPER_ADMINISTARTOR.getCode()) || idList.contains((long)IncidentEnum.ADMINISTRATOR.getCode()))
                    // 只有当reuse为FALSE时才添加管理员到对讲管理员组
                    && TrueFalse.FALSE.getStrCode().equals(addUserXo.getReuse())) {
                talkGroupService.addUserToTalkGroup(userIdLong, GroupUserType.ADMIN.getType());
            }
        } catch (ValidationException e) {
            // Only ValidationException is turned into a Failed response. The finally block still
            // releases the quota before that response is returned.
            LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.FAIL, addUserXo.getUsername());
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
            logger.error(String.format("%s: %s", request.getPathInfo(), e));
            return responseInfo;
        } finally {
            //如果业务失败，则需还原资源计数
            if (!processFlag) {
                moduleResourceService.rollback(ModulePropertyEnum.USER_MAX_COUNT);
            }
        }
        // The success response carries the id returned by userService.addUser.
        responseInfo = ResponseUtil.build(ReturnCode.Success);
        IdVo user = new IdVo();
        user.setId(userId);
        responseInfo.setData(user);

        //公共缓存失效
        rolePrivilegeService.invalidDeviceUserPrivilegeCache();
        // The device-user privilege cache is invalidated before the success is logged under the
        // requested username.
        LogProcessor.getInstance().addLog(LogContentEnum.USER_ADD, getLocale(), OperateResultEnum.SUCCESS, addUserXo.getUsername());
        return responseInfo;
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.PUT)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.THIRD_USER)
    public ResponseInfo updateUser(@PathVariable("id") String id, @RequestBody @Valid UpdateUserXo updateUserXo) {
        // Runs in this order: load the stored row, build the new bean (the system user is
        // restricted), copy identity fields from the stored row, validate, check permissions
        // against the stored and requested roles, and persist. It then reconciles notifications,
        // talk groups, caches, alarm plans and manager-group membership by comparing the stored
        // state with the new one.
        logger.info(String.format("%s", request.getPathInfo()));
        ResponseInfo responseInfo;
        try {
            // validate parameter
            if (null == id || Long.parseLong(id) == 0) {
                // An id of 0 is rejected here, whereas getUser treats 0 as the caller.
                responseInfo = ResponseUtil.build(ReturnCode.Failed);
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));

                LogProcessor.getInstance().addLog(LogContentEnum.USER_UPDATE, getLocale(), OperateResultEnum.FAIL, updateUserXo.getName());
                return responseInfo;
            }

            // get updateUser info
            TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
            UserBean userBean = new UserBean();
            userBean.setId(Long.parseLong(id));

            // db data checked
            UserBean db_user = userService.getById(userBean.getId());
            // An unknown id gives User_Not_Exist with a FAIL log.
            if (null == db_user) {
                responseInfo = ResponseUtil.build(ReturnCode.User_Not_Exist);
                LogProcessor.getInstance().addLog(LogContentEnum.USER_UPDATE, getLocale(), OperateResultEnum.FAIL, updateUserXo.getName());
                return responseInfo;
            }
            // Snapshots taken before the bean is replaced. Later steps use them to detect reuse
            // going from TRUE to FALSE, MPT being switched on or off, and changes in ADMIN
            // talk-group membership.
            Integer dbReuseStatus = db_user.getIsReuse();
            Integer dbEnableMpt = db_user.getEnableMPT();

            // system user can only modify a limited set of fields
            if (null != db_user && Constants.SYSTEM_USER_NAME.equals(db_user.getUserName())) {
                // name must be set and reuse must be off if MPT is enabled
                if (TrueFalse.TRUE.getIntCode() == updateUserXo.getEnableMPT() && (StringUtils.isEmpty(updateUserXo.getName()) || TrueFalse.TRUE.getStrCode().equals(updateUserXo.getReuse()))) {
                    // Enabling MPT for the system user requires a real name and reuse switched
                    // off, the same rule validateParams applies to everyone.
                    LogProcessor.getInstance().addLog(LogContentEnum.USER_UPDATE, getLocale(), OperateResultEnum.FAIL, updateUserXo.getName());
                    return ResponseUtil.build(ReturnCode.Param_Error);
                }
                // The stored row is the base, so only memo, email, reuse, name, MPT, password
                // validity and MAC settings change. Roles, status, PTZ level and expiry keep their
                // stored values.
                userBean = db_user;
                userBean.setMemo(StringUtils.isEmpty(updateUserXo.getMemo()) ? null : updateUserXo.getMemo());
                userBean.setEmail(StringUtils.isEmpty(updateUserXo.getEmail()) ? null : updateUserXo.getEmail());
                //authority check SameUser can modify isReuse
                if (tokenInfo.getUserName().equals(db_user.getUserName())) {
                    userBean.setIsReuse(Integer.parseInt(updateUserXo.getReuse()));
                }
                // The name changes only when MPT is enabled in the request and a non-blank name is
                // given.
                if (TrueFalse.TRUE.getIntCode() == updateUserXo.getEnableMPT() && !StringUtil.isBlank(updateUserXo.getName())) {
                    userBean.setName(updateUserXo.getName());
                }
                userBean.setEnableMPT(updateUserXo.getEnableMPT());
                // An empty validity switch falls back to Constants.INTEGER_ZERO and an empty
                // period to null. MAC addresses are joined with commas, or become null when none
                // are sent.
                userBean.setPasswordValidityStat(StringUtil.isEmpty(updateUserXo.getEnablePasswordValidity()) ? Constants.INTEGER_ZERO : Integer.parseInt(updateUserXo.getEnablePasswordValidity()));
                userBean.setPasswordValidity(StringUtil.isEmpty(updateUserXo.getPasswordValidity()) ? null : Integer.parseInt(updateUserXo.getPasswordValidity()));
                userBean.setMacStat(Integer.parseInt(updateUserXo.getEnableMacAddresses()));
                userBean.setMac(updateUserXo.getMacAddresses().length == 0 ? null : StringUtils.join(updateUserXo.getMacAddresses(), ","));
            } else {
                // Other users are built entirely from the request, and the id is restored from the
                // path.
                userBean = updateXoToUserBean(updateUserXo);
                userBean.setId(Long.parseLong(id));
            }
            //The default password validity is set, if there is no password validity.
            if (Constants.INTEGER_ZERO.equals(userBean.getPasswordValidityStat())){
                // When validity is switched off, the stored period is the default constant, not
                // the value sent in the request.
                userBean.setPasswordValidity(Constants.DEFAULT_PASSWORD_VALIDITY);
            }
            // Carries the id of the user's existing extension row, if there is one, into the
            // update.
            UserExt db_userExt = userService.getUserExtByUserId(userBean.getId());
            if (db_userExt != null) {
                userBean.setExtId(db_userExt.getId());
            }
            if (db_user != null) {
                // Login name, username, online state and POC credentials always come from the
                // stored row, never from the request. The stored role list becomes oldRoleIds for
                // the comparisons below.
                userBean.setLoginName(db_user.getLoginName());
                userBean.setUserName(db_user.getUserName());
                userBean.setIsOnline(db_user.getIsOnline());
                userBean.setOldRoleIds(db_user.getRoleIds());
                userBean.setPocId(db_user.getPocId());
                userBean.setPocPasswd(db_user.getPocPasswd());
            }
            // validate parameter
            responseInfo = validateParams(userBean);
            // Validation runs after the merge, so the system-user path is checked by the same
            // rules, including its stored role list.
            if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                LogProcessor.getInstance().addLog(LogContentEnum.USER_UPDATE, getLocale(), OperateResultEnum.FAIL, updateUserXo.getName());
                return responseInfo;
            }

            // role permission check
            List<String> oldRoleList = GsonUtils.getGson().fromJson(userBean.getOldRoleIds(), new TypeToken<List<String>>() {
            }.getType());
            // The stored roles are read as strings so permissionCheck can compare them with role
            // code strings. Except for the system user, a caller cannot edit a user whose stored
            // roles rank at or above its own.
            String[] oldRoles = oldRoleList.toArray(new String[oldRoleList.size()]);
            responseInfo = permissionCheck(updateUserXo.getRoleIds(), oldRoles);
            if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                LogProcessor.getInstance().addLog(LogContentEnum.USER_UPDATE, getLocale(), OperateResultEnum.FAIL, updateUserXo.getName());
                return responseInfo;
            }

            // The user is pinned to the root organization again, and the password sent by the web
            // client is decrypted.
            userBean.setOrgId(Long.parseLong(Constants.ORG_ROOT_ID));
            userBean.setLoginPass(EncryptionUtils.decryptByAesCbc(userBean.getLoginPass(), AesUtil.getAesKey()));

            // check role modify
            boolean roleChanged = isRoleOfUserChanged(userBean.getOldRoleIds(), userBean.getRoleIds());

            // roleChanged compares the stored and requested role lists before anything is
            // persisted; the caller is recorded as the update author.
            userBean.setUpdateUserId(tokenInfo.getUserId());
            UserEventNotify userNotify = UserEventNotify.getInstance();
            //password changed
            if (!StringUtils.isEmpty(userBean.getLoginPass())) {
                // A non-empty password counts as a change. It is broadcast, the user's h5
                // authorization is invalidated, and the user's agile devices are unbound.
                userNotify.notifyPass(userBean);

                //delete h5 auth information
                AuthMessageHandler handler = new AuthMessageHandler();
                handler.notifyUserAuthInvalid(userBean.getId().toString());

                //modified user pwd referred pwd modified not bind agiledev
                agileDeviceService.deleteAppDeviceByUserId(userBean.getId());
            }

            // reuse: True->False
            if (null != userBean.getIsReuse() && !userBean.getIsReuse().equals(dbReuseStatus) && TrueFalse.FALSE.getIntCode() == userBean.getIsReuse()) {
                // Runs when the new reuse flag is FALSE and differs from the stored one, for
                // example stored TRUE and new FALSE. The change is broadcast and agile devices are
                // unbound; switching reuse on triggers nothing here.
                userNotify.notifyUserReuseStatus(userBean);

                //modified user reuse referred modified not bind agiledev
                agileDeviceService.deleteAppDeviceByUserId(userBean.getId());
            }

            // update user info in vm and db
            userBean.setIsUpgrade(TrueFalse.FALSE.getIntCode());
            // isUpgrade is cleared on every edit before the row is written. The AuthManager copy
            // of the user is refreshed right after.
            userService.updateUser(userBean);

            //update user cache.
            AuthManager.getInstance().updateCacheUser(userBean);

            // add or delete user from talkGroup while reuse and role's type changed
            String falg = isRoleAndReuseChanged(userBean, dbReuseStatus);
            // isRoleAndReuseChanged returns the TRUE string code when the user now belongs in the
            // ADMIN talk group, the FALSE code when it no longer does, and null otherwise. Joining
            // also registers the user when AuthManager lists them.
            if (TrueFalse.TRUE.getStrCode().equals(falg)) {
                talkGroupService.addUserToTalkGroup(userBean.getId(), GroupUserType.ADMIN.getType());
                addAdminIntotalkRegister(userBean,GroupUserType.ADMIN.getType());
            } else if (TrueFalse.FALSE.getStrCode().equals(falg)) {
                talkGroupService.deleteUsersFromTalkGroup(userBean.getId(), GroupUserType.ADMIN.getType());
            }

            // notify quick gtalk if role or reuse changed
            if (falg != null) {
                // Any non-null outcome is forwarded, together with the flag, to the POC
                // registration notifier.
                GroupTalkEventNotify groupTalkEventNotify = GroupTalkEventNotify.getInstance();
                groupTalkEventNotify.notifyRegisterToPoc(userBean, falg);
            }

            //support gtalk service
            if (TrueFalse.FALSE.getIntCode() == dbEnableMpt && TrueFalse.TRUE.getIntCode() == updateUserXo.getEnableMPT()) {
                // MPT membership follows the stored-to-requested switch. Off to on joins the MPT
                // groups. On to off leaves them, logs each affected group and sends a modify
                // notification. No change does nothing.
                talkGroupService.addUserToTalkGroup(userBean.getId(), GroupUserType.MPT.getType());
            } else if (TrueFalse.TRUE.getIntCode() == dbEnableMpt && TrueFalse.FALSE.getIntCode() == updateUserXo.getEnableMPT()) {
                Map<String, List<TalkGroupVO>> talkGroupMap = talkGroupService.deleteUsersFromTalkGroup(userBean.getId(), GroupUserType.MPT.getType());
                addLogsForMpt(talkGroupMap);
                //user mpt modfied  referred remove user gtlk register
                userNotify.notifyModify(userBean);
            }

            // MPT users have their talk-group member records updated from the bean, unless isIscp
            // is true.
            if (TrueFalse.TRUE.getIntCode() == userBean.getEnableMPT() && !ModulePropertiesUtils.isIscp()) {
                talkGroupMapper.updateGroupUserName(userBean);
            }

            if (roleChanged) {
                // A role change is broadcast, then the resource-role listeners receive every role
                // id that was added or removed.
                userNotify.notifyRole(userBean);

                // 角色变动的权限依赖，包括新增的和减少的
                // 根据 oldRoleIds 和 roleIds 获取需要同步的角色权限依赖关联
                List<String> oldRoleIds = Arrays.stream(userBean.getOldRoleIds()
                        .replace("[", "")
                        .replace("]", "").replace("\"", "")
                        .trim()
                        .split(",")).collect(Collectors.toList());
                // The stored list is stripped of brackets and quotes and split on commas, so
                // ["1","5"] gives 1 and 5. The disjunction is the symmetric difference: with
                // requested roles 5 and 7, the ids passed on are 1 and 7.
                List<String> nowRoleIds = Arrays.stream(updateUserXo.getRoleIds()).collect(Collectors.toList());
                List<String> disjunctionRoleIds = new ArrayList<>(CollectionUtils.disjunction(oldRoleIds, nowRoleIds));
                List<Long> roleIds = disjunctionRoleIds.stream().map(s -> Long.parseLong(s)).collect(Collectors.toList());
                // notify VM
                userNotify.notifyResourceRoleChange(roleIds, userBean.getId());

            }

            // update user in device cache
            UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.UPDATE_USER, userBean.getId());

            // update email/sms of alarm plan if userBean changed //
            Set<Long> planIds = alarmPlanManagerService.updateLinkEmailInfoWhenUserUpdating(userBean.getLoginName(), userBean.getEmail());
            // Alarm plans linked by login name first get the new email, and their ids are
            // collected. The stored email's alarm entry is then deleted and the new one inserted,
            // so an unchanged email is removed and added back.
            userService.deleteAlarmEmailInfo(db_user.getEmail());
            if (StringUtils.isNotBlank(userBean.getEmail())) {
                userService.insertAlarmEmailInfo(userBean.getEmail(), null);
            }
            // update SMS links of alarm plans
            planIds.addAll(alarmPlanManagerService.updateLinkSMSWhenUserUpdating(userBean.getLoginName(), userBean.getPhone()));

            //update manager group user
            String vtalkMenuCode = MenuCodeEnum.CALL_CENTER.getMenuCode();
            // get old role id
            String oldRoleIds = userBean.getOldRoleIds();
            // Manager-group membership depends on whether the call-center menu was granted by the
            // stored roles and whether it is granted by the new roles.
            List<Long> oldIdList = GsonUtils.getGson().fromJson(oldRoleIds, new TypeToken<List<Long>>() {
            }.getType());
            // get old group talk menu private is exist
            List<MenuNode> oldMenuNodes = new ArrayList<>();
            for (Long idl : oldIdList) {
                List<MenuNode> nodes = roleService.getMenuInfoPrivilegeByRoleId(idl);
                oldMenuNodes.addAll(nodes);
            }
            boolean oldExist = false;
            for (MenuNode node : oldMenuNodes) {
                if (vtalkMenuCode.equals(node.getMenuId())) {
                    oldExist = true;
                    break;
                }
            }

            // get role id
            String roleIds = userBean.getRoleIds();
            List<Long> idList = GsonUtils.getGson().fromJson(roleIds, new TypeToken<List<Long>>() {
            }.getType());
            // get group talk menu private is exist
            List<String> newMenuNodes = new ArrayList<>();
            if (null != idList) {
                for (Long idl : idList) {
                    List<String> nodes = roleService.getMenuPrivilegeByRoleId(idl);
                    newMenuNodes.addAll(nodes);
                }
            }

            boolean newExist = false;
            for (String node : newMenuNodes) {
                if (vtalkMenuCode.equals(node)) {
                    newExist = true;
                    break;
                }
            }
            // Copies are needed because the lambda can only capture effectively final variables.
            // Example: stored roles grant call-center and new ones do not, so the pooled task
            // removes the user; the reverse case adds the user; when nothing changes, no call is
            // made.
            final boolean oldExisted = oldExist;
            final boolean newExisted = newExist;
            final Long userIdLong = userBean.getId();

            ThreadPoolUtils.COMMON_THREAD_POOL.submit(() -> {
                if (oldExisted && !newExisted) {
                    //delete a manager group user
                    InterfaceInvokeUtil.getInstance().deleteUserFromManagerGroup(userIdLong);
                } else if (!oldExisted && newExisted) {
                    //add a manager group user
                    InterfaceInvokeUtil.getInstance().addUserToManagerGroup(userIdLong);
                }
            });

            // 位图权限删除缓存添加逻辑
            List<Long> deleteRoleIds = new ArrayList<>();
            // deleteRoleIds is stored minus new and addRoleIds is new minus stored; stored 1, 5
            // and new 5, 7 give 1 and 7 respectively.
            deleteRoleIds.addAll(oldIdList);
            if (null != idList) {
                deleteRoleIds.removeAll(idList);
            }
            List<Long> addRoleIds = new ArrayList<>();
            if (null != idList) {
                addRoleIds.addAll(idList);
            }
            addRoleIds.removeAll(oldIdList);
            //公共缓存失效
            rolePrivilegeService.invalidDeviceUserPrivilegeCache();
            // Redis permission codes and user type are rebuilt from the updated roles.
            userService.addPermissionCodesToRedis(userBean.getId());
            userService.addUserTypeToRedis(userIdLong);

            // Success is logged under the stored login name, while the failure logs above use the
            // requested real name.
            LogProcessor.getInstance().addLog(LogContentEnum.USER_UPDATE, getLocale(), OperateResultEnum.SUCCESS, db_user.getLoginName());
        } catch (ValidationException e) {
            // A ValidationException from any step gives a Failed response with a FAIL log.
            LogProcessor.getInstance().addLog(LogContentEnum.USER_UPDATE, getLocale(), OperateResultEnum.FAIL, updateUserXo.getName());
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
            logger.info(String.format("%s: %s", request.getPathInfo(), e));
            return responseInfo;
        }
        //公共缓存失效
        rolePrivilegeService.invalidDeviceUserPrivilegeCache();
        // responseInfo is still the Success result of the permission check, returned after the
        // shared privilege cache is invalidated.
        return responseInfo;
    }

    /**
     * Registers the user for admin talk only when their id is in AuthManager.getUserIds(). A null
     * or empty list, or an id not in it, does nothing.
     */
    private void addAdminIntotalkRegister(UserBean userBean,Integer userType) {
        List<Long> onlineUserIdList = AuthManager.getInstance().getUserIds();
        if (org.springframework.util.CollectionUtils.isEmpty(onlineUserIdList)) {
            return;
        }
        if (onlineUserIdList.contains(userBean.getId())) {
            GroupUserRegister groupUserRegister = talkGroupRegisterMapper.findByUserId(userBean.getId());
            // Skips users whose existing registration is MPT with a POC status equal to
            // Constants.INTEGER_ONE.
            if (groupUserRegister != null && groupUserRegister.getUserType().equals(GroupUserType.MPT.getType()) &&
                    Constants.INTEGER_ONE.equals(groupUserRegister.getPocStatus())) {
                return;
            }
            //add
            talkGroupService.addUserToGtalkRegister(userBean,userType);
        }
    }

    /**
     * Gives the TRUE code when both hold: the new roles include administrator or super
     * administrator with reuse now FALSE, and beforehand the user had neither admin role or had
     * reuse TRUE. Gives the FALSE code when the user had an admin role with reuse FALSE, and now
     * lacks both admin roles or has reuse TRUE. Otherwise gives null.
     */
    private String isRoleAndReuseChanged(UserBean userBean, Integer olddbReuseStatus) {

        List<Long> oldIdList = GsonUtils.getGson().fromJson(userBean.getOldRoleIds(), new TypeToken<List<Long>>() {
        }.getType());
        List<Long> newRoleIdlist = GsonUtils.getGson().fromJson(userBean.getRoleIds(), new TypeToken<List<Long>>() {
        }.getType());
        // Example: stored roles without an admin role, new roles with administrator, and reuse
        // FALSE give TRUE. That user later losing administrator while reuse stays FALSE gives
        // FALSE. A user with no admin role before or after gives null.
        if ((newRoleIdlist.contains((long)IncidentEnum.SUPER_ADMINISTARTOR.getCode()) ||
                newRoleIdlist.contains((long)IncidentEnum.ADMINISTRATOR.getCode())) &&
                TrueFalse.FALSE.getIntCode() == userBean.getIsReuse() &&
                ((!oldIdList.contains((long)IncidentEnum.SUPER_ADMINISTARTOR.getCode()) && !oldIdList.contains((long)IncidentEnum.ADMINISTRATOR.getCode()))
                        || TrueFalse.TRUE.getIntCode() == olddbReuseStatus)) {

            // newRoleType is AdminsitrChecked, oldRoleType is NonAdministrator  or oldRoleIdisNull && oldReuse is Checked
           // newRoleType is AdminsitrChecked, isReuse is UnChecked &&  oldRoleType is NonAdministrator  or oldRoleIdisNull && oldReuse is UnChecked
            return TrueFalse.TRUE.getStrCode();
        } else if (((!newRoleIdlist.contains((long)IncidentEnum.SUPER_ADMINISTARTOR.getCode()) && !newRoleIdlist.contains((long)IncidentEnum.ADMINISTRATOR.getCode()))
                || TrueFalse.TRUE.getIntCode() == userBean.getIsReuse()) &&
                (oldIdList.contains((long)IncidentEnum.SUPER_ADMINISTARTOR.getCode()) || oldIdList.contains((long)IncidentEnum.ADMINISTRATOR.getCode())
                ) && TrueFalse.FALSE.getIntCode() == olddbReuseStatus) {
           // oldRoleType is Administrator, newRoleType is NonAdministrator || oldRoleIdisNull &&  oldReuse is Unchecked && newReuse is checked
           // oldRoleType is Administrator, IsReuse is Checked &&  newRoleType is NonAdministrator || oldRoleIdisNull
            return TrueFalse.FALSE.getStrCode();
        }
        return null;
    }

    /**
     * list user
     *
     * @param page
     * @param pageSize
     * @param online
     * @param roleIds
     * @return ResponseInfo
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.THIRD_USER)
    public ResponseInfo getPageUser(@RequestParam("page") Integer page, @RequestParam("pageSize") Integer pageSize, @RequestParam(value = "online", required = false) Integer online, @RequestParam(value = "roleIds", required = false) String roleIds, @RequestParam(value = "username", required = false) String username, @RequestParam(value = "userType", required = false) Integer userType, @RequestParam(value = "enableMPT", required = false) Integer enableMPT) {
        // Lists one page of users, filtered by roles, online state, type, name and MPT flag, and
        // scoped by the caller's level and id. Normal users are refused.
        logger.info(String.format("%s", request.getPathInfo()));
        ResponseInfo responseInfo;
        // Escapes LIKE wildcards so the name matches literally; for example a_b% becomes a\_b\%.
        username = username == null ? null : username.replaceAll("%", "\\\\%").replaceAll("_", "\\\\_");
        responseInfo = ResponseUtil.build(ReturnCode.Success);
        // Missing paging values give Param_Error before any lookup.
        if (null == page || null == pageSize) {
            responseInfo = ResponseUtil.build(ReturnCode.Param_Error);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }

        try {
            // role permission check
            int currentUserRole = getRoleType();
            if (currentUserRole == UserTypeEnum.NORMAL_USER.getCode()) {
                responseInfo = ResponseUtil.build(ReturnCode.No_Permission);
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }
            // walkie-talkie group add operation could get CommonUser
            if (enableMPT != null && TrueFalse.TRUE.getIntCode() == enableMPT) {
                // An enableMPT of TRUE widens the scope to system administrator, so the list and
                // count run as they would for the system user.
                currentUserRole = UserTypeEnum.SYSTEM_ADMINISTARTOR.getCode();
            }
            // get user list
            long userID = this.getCurrentUserId();
            // The list and the count use the same filters, so totalCount matches the paged data.
            List<PageUser> pageUser = userService.getPageUser(page, pageSize, roleIds, online, userType, username, currentUserRole, enableMPT, userID);
            Long totalCount = userService.getPageUserCount(roleIds, online, userType, username, currentUserRole, enableMPT, userID);
            List<PageUserVo> pageUserVoList = new ArrayList<>();
            for (PageUser user : pageUser) {
                PageUserVo pageUserVo = new PageUserVo();
                List<RoleVo> roleVoList = new ArrayList<>();
                // Role ids and names come as parallel comma-separated strings, paired by position:
                // ids 1,4 with names A,B give (1,A) and (4,B).
                if (user.getRoleId().contains(",")) {
                    String[] dbRoleIds = user.getRoleId().split(",");
                    String[] dbRoleNames = user.getRoleName().split(",");
                    for (int i = 0; i < dbRoleIds.length; i++) {
                        RoleVo roleVo = new RoleVo();
                        roleVo.setRoleId(dbRoleIds[i]);
                        roleVo.setRoleName(dbRoleNames[i]);
                        roleVoList.add(roleVo);
                    }
                    // Sorts by roleId as strings, so 10 sorts before 2.
                    Collections.sort(roleVoList, new Comparator<RoleVo>() {
                        @Override
                        public int compare(RoleVo o1, RoleVo o2) {
                            return o1.getRoleId().compareTo(o2.getRoleId());
                        }
                    });
                } else {
                    RoleVo roleVo = new RoleVo();
                    roleVo.setRoleId(user.getRoleId());
                    roleVo.setRoleName(user.getRoleName());
                    roleVoList.add(roleVo);
                }
                pageUserVo.setRoles(roleVoList);
                pageUserVo.setUsername(user.getUsername());
                // an empty real name is returned as null
                pageUserVo.setName(StringUtils.isEmpty(user.getName()) ? null : user.getName());
                // Flags, id, online state, domain-user type and status go through String.valueOf,
                // so a null value becomes the text null.
                pageUserVo.setEnableMPT(String.valueOf(user.getEnableMPT()));
                pageUserVo.setId(String.valueOf(user.getId()));
                pageUserVo.setOnline(String.valueOf(user.getIsOnline()));
                pageUserVo.setUserType(String.valueOf(user.getDomainUser()));
                pageUserVo.setStatus(String.valueOf(user.getStat()));
                pageUserVoList.add(pageUserVo);
            }
            PageVo pageVo = new PageVo();
            pageVo.setPageData(pageUserVoList);
            pageVo.setTotalCount(String.valueOf(totalCount));
            responseInfo.setData(pageVo);
        } catch (Exception e) {
            // Any exception gives a Failed response and is logged at info level.
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
            logger.info(String.format("%s: %s", request.getPathInfo(), e));
            return responseInfo;
        }
        return responseInfo;
    }

    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public ResponseInfo getUsers(@RequestParam(value = "username", required = false) String username,
                                   @RequestParam(value = "roleId", required = false) Long roleId) {
        // Returns every user matching the optional username and role id, wrapped under the key
        // results. A null or empty service result gives an empty list.
        List<UserBaseInfo> userBaseInfos = userService.getUsers(username, roleId);

        List<UserBaseInfoVo> userBaseInfoVoList = new ArrayList<>();

        if (!org.springframework.util.CollectionUtils.isEmpty(userBaseInfos)) {
            userBaseInfoVoList = userBaseInfos.stream().map(u -> {
                UserBaseInfoVo userBaseInfoVo = new UserBaseInfoVo();
                userBaseInfoVo.convertObjToVO(u);
                return userBaseInfoVo;
            }).collect(Collectors.toList());
        }

        // The capacity of 10 is only an initial size; the map holds one entry.
        Map<String, List<UserBaseInfoVo>> resultMap = new HashMap<>(10);
        resultMap.put("results", userBaseInfoVoList);
        return ResponseUtil.build(resultMap);
    }

    /**
     * query User
     *
     * @param id
     * @return ResponseInfo
     * @throws Exception
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
    public ResponseInfo getUser(@PathVariable("id") String id) throws Exception {
        // Reads one user's details. Id 0 means the caller. Normal users may read only themselves,
        // and admin-level callers may not read accounts at or above their own level unless the
        // account is their own.
        logger.info(String.format("%s", request.getPathInfo()));
        ResponseInfo responseInfo = ResponseUtil.build(ReturnCode.Success);
        int currentUserRole = getRoleType();
        // A non-numeric id makes Long.parseLong throw, and the exception leaves through the
        // declared throws Exception.
        Long userId = Long.parseLong(id);
        // whether the requested user is the current user
        boolean isCurrentUser = (getCurrentUserId() == userId.longValue());
        if (userId.longValue() == 0) {
            TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
            userId = tokenInfo.getUserId();
        } else if (currentUserRole == UserTypeEnum.NORMAL_USER.getCode() && !isCurrentUser) {
            responseInfo = ResponseUtil.build(ReturnCode.No_Permission);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        // get user info
        UserInfo userDB = userService.getUserInfoById(userId);
        // An unknown id returns Success with null data rather than an error code.
        if (null == userDB) {
            responseInfo.setData(null);
            return responseInfo;
        }
        UserVo user = new UserVo();
        List<RoleVo> rv = new ArrayList<>();
        String roleIds = userDB.getRoleIds();
        if (null != roleIds) {
            // Role ids and names are parallel comma lists. The permission check runs for each
            // role, so one administrator role on the target is enough for an administrator caller
            // to be refused. A super administrator is refused only when the target holds the super
            // administrator role.
            String[] userRoleId = roleIds.split(",");
            String[] userRoleName = userDB.getRoleName().split(",");
            for (int i = 0; i < userRoleId.length; i++) {
                RoleVo r = new RoleVo();
                // role permission check
                if (!(id.equals("0")) && !isCurrentUser) {
                    if (currentUserRole == UserTypeEnum.ADMINISTRATOR.getCode()) {
                        if (UserTypeEnum.SUPER_ADMINISTARTOR.getCodeStr().equals(userRoleId[i]) || UserTypeEnum.ADMINISTRATOR.getCodeStr().equals(userRoleId[i])) {
                            return ResponseUtil.build(ReturnCode.No_Permission);
                        }
                    } else if (currentUserRole == UserTypeEnum.SUPER_ADMINISTARTOR.getCode()) {
                        if (UserTypeEnum.SUPER_ADMINISTARTOR.getCodeStr().equals(userRoleId[i])) {
                            return ResponseUtil.build(ReturnCode.No_Permission);
                        }
                    }
                }
                r.setRoleId(userRoleId[i]);
                r.setRoleName(userRoleName[i]);
                rv.add(r);
            }
        }
        user.setRoles(rv);
        user.setId(userDB.getId());
        user.setUsername(userDB.getUsername());
        user.setName(userDB.getName());
        user.setEnableMPT(String.valueOf(userDB.getEnableMPT()));
        user.setEnableExpireDate(userDB.getEnableExpireDate());
        // The stored expiry is turned into a timestamp using DEFAULT_DATE_TIME; an empty value
        // gives null.
        user.setExpireDate(StringUtils.isEmpty(userDB.getExpireDate()) ? null : DateUtil.dateStrToTimestamp(String.valueOf(userDB.getExpireDate()), DateUtil.DEFAULT_DATE_TIME));
        user.setEnableMacAddresses(userDB.getEnableMacAddresses());
        // MAC addresses are split on commas into an array; when none are stored the array is
        // empty, not null.
        if (null != userDB.getMacAddresses()) {
            String[] mac = userDB.getMacAddresses().split(",");
            String[] macAddress = new String[mac.length];
            for (int i = 0; i < mac.length; i++) {
                macAddress[i] = (mac[i]);
            }
            user.setMacAddresses(macAddress);
        } else {
            user.setMacAddresses(new String[]{});
        }
        user.setMemo(userDB.getMemo());
        user.setEmail(userDB.getEmail());
        user.setPtzLevel(userDB.getPtzLevel());
        user.setEnablePasswordValidity(userDB.getEnablePasswordValidity());
        user.setPasswordValidity(userDB.getPasswordValidity());
        user.setForceResetPassword(userDB.getForceResetPassword());
        user.setReuse(userDB.getReuse());
        user.setStatus(userDB.getStatus());
        user.setUserType(userDB.getDomainUser());
        responseInfo.setData(user);
        return responseInfo;
    }

    /**
     * delete user
     *
     * @param ids
     * @return ResponseInfo
     */
    @RequestMapping(value = "", method = RequestMethod.DELETE)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.THIRD_USER)
    public ResponseInfo deleteUser(@RequestParam("ids") String ids) {
        // Deletes a comma-separated list of ids, checking each user in turn. The user with id 1 or
        // a failed permission check aborts the whole call. Online users are dropped from the
        // batch, the rest are still deleted, and the result becomes USER_ONLINE.
        ResponseInfo responseInfo = ResponseUtil.build(ReturnCode.Success);
        List<Long> userIds = EnhancedStringUtils.toListForCommarSeperatedStr(ids, Long.class);
        List<UserBean> beanList = userService.getUserRoleExtListByIds(userIds);
        try {
            Boolean flagIsOnline = false;
            for (Iterator<UserBean> iBeanList = beanList.iterator(); iBeanList.hasNext(); ) {
                UserBean userBean = iBeanList.next();
                // Nothing is deleted until after the loop, so finding id 1 anywhere in the list
                // leaves every user in it untouched.
                if (1 == (userBean.getId())) {
                    responseInfo = ResponseUtil.build(ReturnCode.Failed);
                    logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                    LogProcessor.getInstance().addLog(LogContentEnum.USER_DELETE, getLocale(), beanList.stream().map(UserBean::getLoginName).collect(Collectors.toList()), OperateResultEnum.FAIL);
                    return responseInfo;
                }
                // role permission check
                if (null != userBean.getRoleIds()) {
                    // Stored role ids are parsed from a comma-separated string and turned into
                    // strings for permissionCheck, which receives them as the target's stored
                    // roles only.
                    List<Integer> roleIds = EnhancedStringUtils.toListForCommarSeperatedStr(userBean.getRoleIds(), Integer.class);
                    String[] oldRoles;
                    int count = roleIds.size();
                    oldRoles = new String[count];
                    for (int j = 0; j < count; j++) {
                        oldRoles[j] = String.valueOf(roleIds.get(j));
                    }
                    responseInfo = permissionCheck(null, oldRoles);
                    if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
                        logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                        LogProcessor.getInstance().addLog(LogContentEnum.USER_DELETE, getLocale(), beanList.stream().map(UserBean::getLoginName).collect(Collectors.toList()), OperateResultEnum.FAIL);
                        return responseInfo;
                    }
                }
                // Online users are removed through the iterator, which avoids
                // ConcurrentModificationException. They are removed from userIds by value, because
                // getId() returns a Long object.
                responseInfo = validateUserOnline(userBean);
                if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
                    iBeanList.remove();
                    userIds.remove(userBean.getId());
                    flagIsOnline = true;
                    logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                }
            }
            if (!org.springframework.util.CollectionUtils.isEmpty(userIds)) {
                // Only the remaining users leave their talk groups, and each affected group is
                // logged.
                Map<String, List<TalkGroupVO>> talkGroupMap = talkGroupService.deleteUsersFromTalkGroup(userIds);
                //add operation log
                addLogsForMpt(talkGroupMap);
            }

            Long[] idDelete = userIds.toArray(new Long[userIds.size()]);
            // ids is rebuilt from the remaining users. Input 3,4,5 with 4 online gives 3,5; an
            // all-online batch gives an empty string.
            ids = StringUtils.join(idDelete, ",");

            if (flagIsOnline) {
                responseInfo = ResponseUtil.build(ReturnCode.USER_ONLINE);
            }

            if (ids.equals("")) {
                // An empty list, because every user was online or no id was given, logs FAIL and
                // returns the current response.
                LogProcessor.getInstance().addLog(LogContentEnum.USER_DELETE, getLocale(), beanList.stream().map(UserBean::getLoginName).collect(Collectors.toList()), OperateResultEnum.FAIL);
                return responseInfo;
            }
            // delete user
            userService.deleteBatchUser(ids);
            if (!org.springframework.util.CollectionUtils.isEmpty(beanList)) {
                // delete alarm linked email info
                for (UserBean userBean : beanList) {
                    // Online users were removed from beanList, so only deleted users lose their
                    // alarm emails.
                    userService.deleteAlarmEmailInfo(userBean.getEmail());
                }
            }

            //delete a manager group user

            ThreadPoolUtils.DOMAIN_USER_SYNC_POOL.execute(() -> {
                for (Long userId : userIds) {
                    InterfaceInvokeUtil.getInstance().deleteUserFromManagerGroup(userId);
                }
            });

            UserEventNotify userNotify = UserEventNotify.getInstance();
            //delete user cache.
            ThreadPoolUtils.DOMAIN_USER_SYNC_POOL.execute(() -> userNotify.notifyDelete(beanList));

            // clear the deleted users from device cache
            UserDeviceCache.updateCache(UserDeviceCache.CacheUpdateType.DELETE_USERS, userIds);

            // alarm plan
            ThreadPoolUtils.DOMAIN_USER_SYNC_POOL.execute(() -> alarmPlanManagerService.deleteUserInfoWhenUserDeleting(beanList));

            // delete agiledev by userid
            agileDeviceService.deleteByUserIds(userIds);

            //delete user permissionCodes from Redis
            userService.deletePermissionCodesFromRedis(userIds);

            //delete userType from redis
            List<String> cacheNames = userIds.stream().map(id -> CacheNameEnum.USER_ROLE_TYPE.getName() + id).collect(Collectors.toList());
            // Keys are the USER_ROLE_TYPE name with the user id appended, one key per deleted
            // user.
            baseCache.delete(cacheNames);
            // Calls rollback on the same USER_MAX_COUNT counter that addUser reserves through
            // apply.
            moduleResourceService.rollback(ModulePropertyEnum.USER_MAX_COUNT);

            LogProcessor.getInstance().addLog(LogContentEnum.USER_DELETE, getLocale(), beanList.stream().map(UserBean::getLoginName).collect(Collectors.toList()), OperateResultEnum.SUCCESS);
        } catch (Exception e) {
            // Any exception is logged as a FAIL for every user in the list and rethrown to the
            // framework.
            LogProcessor.getInstance().addLog(LogContentEnum.USER_DELETE, getLocale(), beanList.stream().map(UserBean::getLoginName).collect(Collectors.toList()), OperateResultEnum.FAIL);
            throw e;
        }
        //公共缓存失效
        rolePrivilegeService.invalidDeviceUserPrivilegeCache();
        return responseInfo;
    }

    /**
     * lock user
     *
     * @param userId
     * @return ResponseInfo
     */
    @RequestMapping(value = "/{id}/lock", method = RequestMethod.PUT)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.THIRD_USER)
    public ResponseInfo lockUser(@PathVariable("id") String userId) {
        // Locks a user by writing freeze state FALSE. The system user and unknown ids are refused
        // with No_Permission.
        logger.info(String.format("%s", request.getPathInfo()));
        ResponseInfo responseInfo;
        Long id = Long.parseLong(userId);
        UserBean db_user = userService.getById(id);
        // db data checked
        if (db_user == null || Constants.SYSTEM_USER_NAME.equals(db_user.getUserName())) {
            responseInfo = ResponseUtil.build(ReturnCode.No_Permission);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            LogProcessor.getInstance().addLog(LogContentEnum.USER_LOCK, getLocale(), OperateResultEnum.FAIL, null == db_user ? "" : db_user.getUserName());
            return responseInfo;
        }
        // role permission check
        Set<Long> userRoleIds = userService.getUserRoleId(Long.parseLong(userId));
        // An empty role set makes longToString return null, so permissionCheck skips the
        // stored-role rules.
        Long[] roles = userRoleIds.toArray(new Long[userRoleIds.size()]);
        // 将Long数组转换为String[]
        String[] userRoleIdsStr = longToString(roles);
        responseInfo = permissionCheck(null, userRoleIdsStr);
        if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
            LogProcessor.getInstance().addLog(LogContentEnum.USER_LOCK, getLocale(), OperateResultEnum.FAIL, db_user.getUserName());
            return responseInfo;
        }
        // lock user
        try {
            // After the freeze state is written, the lock is broadcast, the user's web sessions
            // are removed and invalidated, h5 authorization is revoked and agile devices are
            // unbound, in that order.
            userMapper.updateFreezeStat(TrueFalse.FALSE.getIntCode(), id);
            // 通知VSM修改用户冻结状态，弹出登录页面
            UserBean userBean = new UserBean();
            userBean.setId(id);
            userBean.setStat(TrueFalse.FALSE.getIntCode());
            UserEventNotify userNotify = UserEventNotify.getInstance();
            userNotify.notifyLock(userBean);
            // Remove the web session of the frozen user and offline the touch screen
            CachedOnlineUsers.removeAndInvalidSessionByUserId(userBean.getId());
            //delete h5 auth information
            AuthMessageHandler handler = new AuthMessageHandler();
            handler.notifyUserAuthInvalid(userBean.getId().toString());
            //unbind agile devices of the locked user
            agileDeviceService.deleteAppDeviceByUserId(userBean.getId());

            LogProcessor.getInstance().addLog(LogContentEnum.USER_LOCK, getLocale(), OperateResultEnum.SUCCESS, db_user.getUserName());
            // Returns the Success response produced by permissionCheck.
            return responseInfo;
        } catch (ValidationException e) {
            LogProcessor.getInstance().addLog(LogContentEnum.USER_LOCK, getLocale(), OperateResultEnum.FAIL, db_user.getUserName());
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
            logger.info(String.format("%s: %s", request.getPathInfo(), e));
            return responseInfo;
        }
    }

    @RequestMapping(value = "/{id}/unlock", method = RequestMethod.PUT)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.THIRD_USER)
    public ResponseInfo UnlockUser(@PathVariable("id") String userId) {
        // Unlocks by writing freeze state TRUE after the same system-user and permission checks as
        // locking. Apart from the log, it only writes the flag, with no notifications or session
        // changes.
        logger.info(String.format("%s", request.getPathInfo()));
        ResponseInfo responseInfo;
        Long id = Long.parseLong(userId);
        UserBean db_user = userService.getById(id);
        // db data checked
        try {
            // the system user cannot be unlocked
            if (db_user == null || Constants.SYSTEM_USER_NAME.equals(db_user.getUserName())) {
                responseInfo = ResponseUtil.build(ReturnCode.No_Permission);
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                LogProcessor.getInstance().addLog(LogContentEnum.USER_UNLOCK, getLocale(), OperateResultEnum.FAIL, null == db_user ? "" : db_user.getUserName());
                return responseInfo;
            }
            // role permission check
            Set<Long> userRoleIds = userService.getUserRoleId(Long.parseLong(userId));
            Long[] roles = userRoleIds.toArray(new Long[userRoleIds.size()]);
            // 将Long数组转换为String[]
            String[] userRoleIdsStr = longToString(roles);
            responseInfo = permissionCheck(null, userRoleIdsStr);
            if (responseInfo.getCode() != (ReturnCode.Success.getCode())) {
                logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
                LogProcessor.getInstance().addLog(LogContentEnum.USER_UNLOCK, getLocale(), OperateResultEnum.FAIL, db_user.getUserName());
                return responseInfo;
            }
            userMapper.updateFreezeStat(TrueFalse.TRUE.getIntCode(), id);
            LogProcessor.getInstance().addLog(LogContentEnum.USER_UNLOCK, getLocale(), OperateResultEnum.SUCCESS, db_user.getUserName());
            return responseInfo;
        } catch (ValidationException e) {
            LogProcessor.getInstance().addLog(LogContentEnum.USER_UNLOCK, getLocale(), OperateResultEnum.FAIL, null == db_user ? "" : db_user.getUserName());
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
            logger.info(String.format("%s: %s", request.getPathInfo(), e));
            return responseInfo;
        }
    }

    /**
     * validate parameter
     */
    private ResponseInfo validateParams(UserBean userBean) {
        // Checks run in order and stop at the first failure: PTZ level present, then name and
        // password, MAC list, validity period, memo, role list present with at most 32 roles, then
        // the MPT rule.
        if (null == userBean.getPTZControlPermission()) {
            return ResponseUtil.build(ReturnCode.Param_Error);
        }
        // The PTZ level must be a digit string from 1 to 10. For example, -3 fails the digit
        // pattern before Integer.valueOf runs, and 11 fails the range. The username is matched
        // against a pattern excluding < and >, and the password must be empty or at most 500
        // characters.
        String temp_ptzStr = userBean.getPTZControlPermission().toString();
        //match for maintain vm
        if (!StringUtil.isMatchForUserName(userBean.getUserName(), "^(?!.*[><]).*") || !(StringUtil.isEmpty(userBean.getLoginPass()) || userBean.getLoginPass().length() <= 500) || !temp_ptzStr.matches("^$|^\\d+$") || !(Integer.valueOf(temp_ptzStr) > 0 && Integer.valueOf(temp_ptzStr) < 11)) {
            return ResponseUtil.build(ReturnCode.Param_Error);
        }

        // MACs are checked only when the MAC switch is TRUE. There may be at most 5
        // comma-separated entries, each six hex pairs joined by colons: 0a:1B:2c:3D:4e:5F passes,
        // 0a-1b-2c-3d-4e-5f fails.
        if (null != userBean.getMac() && null != userBean.getMacStat() && TrueFalse.TRUE.getIntCode() == userBean.getMacStat()) {
            // max 5, max 17 char
            String[] macList = userBean.getMac().split(",");
            if (macList.length > 5) {
                return ResponseUtil.build(ReturnCode.Param_Error);
            } else {
                for (String mac : macList) {
                    if (!(mac.matches("^[\\da-fA-F]{2}([:]{1}[\\da-fA-F]{2}){5}$")) || mac.length() > 17) {
                        return ResponseUtil.build(ReturnCode.Param_Error);
                    }
                }
            }
        }

        // With validity switched on, the period must be between 1 and 365, so 0 and 366 both fail.
        if (userBean.getPasswordValidityStat() != 0) {
            if ((userBean.getPasswordValidity() <= 0) || (userBean.getPasswordValidity() > 365)) {
                // 1-365
                return ResponseUtil.build(ReturnCode.Param_Error);
            }
        }

        // The memo is tested for the HTML-escaped forms &lt; and &gt; and for a 255-character
        // limit.
        if (null != userBean.getMemo()) {
            // max 255,don't contains <,>
            if (userBean.getMemo().contains("&lt;") || userBean.getMemo().contains("&gt;") || userBean.getMemo().length() > 255) {
                return ResponseUtil.build(ReturnCode.Param_Error);
            }
        }
        // check role id list is null or empty, roleIds is like.>.[1].
        if (null == userBean.getRoleIds() || userBean.getRoleIds().equals("[]")) {
            // Null comes from addXoToUserBean and [] from updateXoToUserBean when no roles are
            // sent; both are rejected.
            return ResponseUtil.build(ReturnCode.Param_Error);
        }
        // check the quantity of role for a user ,should be 32 maximum
        List<Long> idList = GsonUtils.getGson().fromJson(userBean.getRoleIds(), new TypeToken<List<Long>>() {
        }.getType());
        // For example, 33 roles give USER_ROLE_MAX_NUM instead of Param_Error.
        if (idList.size() > 32) {
            return ResponseUtil.build(ReturnCode.USER_ROLE_MAX_NUM);
        }

        // An MPT user must have a real name and must not be a reuse account.
        if (TrueFalse.TRUE.getIntCode() == userBean.getEnableMPT() && (StringUtils.isEmpty(userBean.getName()) || TrueFalse.TRUE.getIntCode() == userBean.getIsReuse())) {
            return ResponseUtil.build(ReturnCode.Param_Error);
        }

        ResponseInfo responseInfo = ResponseUtil.build(ReturnCode.Success);
        return responseInfo;
    }

    /**
     * add xo to UserBean
     */
    private UserBean addXoToUserBean(AddUserXo addUserXo) {
        // Numeric flags arrive as strings and are parsed with Integer.parseInt, so a non-numeric
        // flag throws NumberFormatException before validation runs. The username also serves as
        // the login name.
        UserBean userBean = new UserBean();
        userBean.setUserName(addUserXo.getUsername());
        userBean.setName(StringUtils.isEmpty(addUserXo.getName()) ? null : addUserXo.getName());
        // When isIscp is true, MPT is always enabled whatever the request says.
        userBean.setEnableMPT(ModulePropertiesUtils.isIscp() ? TrueFalse.TRUE.getIntCode() : addUserXo.getEnableMPT());
        userBean.setLoginName(addUserXo.getUsername());
        userBean.setLoginPass(addUserXo.getPassword());
        userBean.setIsUseUserDeadline(Integer.parseInt(addUserXo.getEnableExpireDate()));
        // The expiry timestamp is stored as a DEFAULT_DATE_TIME string; an empty value gives null.
        userBean.setUserDeadlineStr(StringUtils.isEmpty(addUserXo.getExpireDate()) ? null : DateUtil.timestampToDateStr(addUserXo.getExpireDate(), DateUtil.DEFAULT_DATE_TIME));
        userBean.setMacStat(Integer.parseInt(addUserXo.getEnableMacAddresses()));
        userBean.setMac(addUserXo.getMacAddresses().length == 0 ? null : StringUtils.join(addUserXo.getMacAddresses(), ","));
        userBean.setMemo(StringUtils.isEmpty(addUserXo.getMemo()) ? null : addUserXo.getMemo());
        userBean.setEmail(StringUtils.isEmpty(addUserXo.getEmail()) ? null : addUserXo.getEmail());
        userBean.setPTZControlPermission(Integer.parseInt(addUserXo.getPtzLevel()));
        userBean.setPasswordValidityStat(Integer.parseInt(addUserXo.getEnablePasswordValidity()));
        userBean.setPasswordValidity(StringUtils.isEmpty(addUserXo.getPasswordValidity()) ? null : Integer.parseInt(addUserXo.getPasswordValidity()));
        userBean.setForceResetPassword(Integer.parseInt(addUserXo.getForceResetPassword()));
        userBean.setIsReuse(Integer.parseInt(addUserXo.getReuse()));
        userBean.setStat(Integer.parseInt(addUserXo.getStatus()));
        // Role ids become a JSON array of quoted ids, so 1 and 4 give ["1","4"]; no roles give
        // null.
        userBean.setRoleIds(addUserXo.getRoleIds().length == 0 ? null : "[\"" + StringUtils.join(addUserXo.getRoleIds(), "\",\"") + "\"]");
        return userBean;
    }

    /**
     * update xo to UserBean
     */
    private UserBean updateXoToUserBean(UpdateUserXo updateUserXo) {
        // Same mapping as addXoToUserBean, without the username and login name, which updateUser
        // copies from the stored row. An empty password becomes null.
        UserBean userBean = new UserBean();
        userBean.setLoginPass(StringUtils.isEmpty(updateUserXo.getPassword()) ? null : updateUserXo.getPassword());
        userBean.setIsUseUserDeadline(Integer.parseInt(updateUserXo.getEnableExpireDate()));
        userBean.setName(StringUtils.isEmpty(updateUserXo.getName()) ? null : updateUserXo.getName());
        userBean.setEnableMPT(ModulePropertiesUtils.isIscp() ? TrueFalse.TRUE.getIntCode() : updateUserXo.getEnableMPT());
        userBean.setUserDeadlineStr(StringUtils.isEmpty(updateUserXo.getExpireDate()) ? null : DateUtil.timestampToDateStr(updateUserXo.getExpireDate(), DateUtil.DEFAULT_DATE_TIME));
        userBean.setMacStat(Integer.parseInt(updateUserXo.getEnableMacAddresses()));
        userBean.setMac(updateUserXo.getMacAddresses().length == 0 ? null : StringUtils.join(updateUserXo.getMacAddresses(), ","));
        userBean.setMemo(StringUtils.isEmpty(updateUserXo.getMemo()) ? null : updateUserXo.getMemo());
        userBean.setEmail(StringUtils.isEmpty(updateUserXo.getEmail()) ? null : updateUserXo.getEmail());
        userBean.setPTZControlPermission(Integer.parseInt(updateUserXo.getPtzLevel()));
        userBean.setPasswordValidityStat(Integer.parseInt(updateUserXo.getEnablePasswordValidity()));
        userBean.setPasswordValidity(StringUtils.isEmpty(updateUserXo.getPasswordValidity()) ? null : Integer.parseInt(updateUserXo.getPasswordValidity()));
        userBean.setForceResetPassword(Integer.parseInt(updateUserXo.getForceResetPassword()));
        userBean.setIsReuse(Integer.parseInt(updateUserXo.getReuse()));
        userBean.setStat(Integer.parseInt(updateUserXo.getStatus()));
        // No roles give [], which validateParams rejects.
        userBean.setRoleIds(updateUserXo.getRoleIds().length == 0 ? "[]" : "[\"" + StringUtils.join(updateUserXo.getRoleIds(), "\",\"") + "\"]");
        return userBean;
    }

    /**
     * isRoleOfUserChanged
     */
    private boolean isRoleOfUserChanged(String oldRoleIds, String roleIds) {
        // Compares two JSON role lists as sets. Both null, or both empty, means unchanged. One
        // null, or different sizes, means changed. Equal sizes are compared by membership both
        // ways: [1,4] against [4,1] is unchanged, [1,4] against [1,5] is changed.
        boolean flag = false;
        List<Long> oldIdList = GsonUtils.getGson().fromJson(oldRoleIds, new TypeToken<List<Long>>() {
        }.getType());
        List<Long> idList = GsonUtils.getGson().fromJson(roleIds, new TypeToken<List<Long>>() {
        }.getType());

        if (null == oldIdList && null == idList) {
            flag = false;
        } else if (null != oldIdList && null != idList) {
            if ((0 == oldIdList.size()) && (0 == idList.size())) {
                flag = false;
            } else if (oldIdList.size() == (idList.size())) {
                return !oldIdList.containsAll(idList) || !idList.containsAll(oldIdList);
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * role permission check
     */
    private ResponseInfo permissionCheck(String[] roleIds, String[] oldRoleIds) {
        // roleIds are roles being granted and oldRoleIds are roles the target already holds;
        // either may be null. When no rule refuses, the Success response is returned.
        ResponseInfo responseInfo = ResponseUtil.build(ReturnCode.Success);
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        int currentUserRole = getRoleType();
        if (currentUserRole == UserTypeEnum.NORMAL_USER.getCode()) {
            // Normal users are refused by setting the No_Permission code on the Success response
            // object.
            responseInfo.setCode(ReturnCode.No_Permission.getCode());
            return responseInfo;
        }
        // get oldRoles
        int oldRoleFlag = UserTypeEnum.NORMAL_USER.getCode();
        // Finds the target's highest stored level. Super administrator ends the scan;
        // administrator is kept while the scan continues. Roles administrator, other and super
        // administrator therefore give super administrator.
        if (null != oldRoleIds && oldRoleIds.length != 0) {
            for (String roleId : oldRoleIds) {
                if (UserTypeEnum.SUPER_ADMINISTARTOR.getCodeStr().equals(roleId)) {
                    oldRoleFlag = UserTypeEnum.SUPER_ADMINISTARTOR.getCode();
                    break;
                }
                if (UserTypeEnum.ADMINISTRATOR.getCodeStr().equals(roleId)) {
                    oldRoleFlag = UserTypeEnum.ADMINISTRATOR.getCode();
                }
            }
            // Except for the system user, a super administrator cannot act on a super
            // administrator, and an administrator cannot act on an administrator or super
            // administrator.
            if (!(Constants.SYSTEM_USER_NAME.equals(tokenInfo.getUserName()))) {
                if (currentUserRole == UserTypeEnum.SUPER_ADMINISTARTOR.getCode() && oldRoleFlag == UserTypeEnum.SUPER_ADMINISTARTOR.getCode()) {
                    return ResponseUtil.build(ReturnCode.No_Permission);
                } else if (currentUserRole == UserTypeEnum.ADMINISTRATOR.getCode() && (oldRoleFlag == UserTypeEnum.SUPER_ADMINISTARTOR.getCode() || oldRoleFlag == UserTypeEnum.ADMINISTRATOR.getCode())) {
                    return ResponseUtil.build(ReturnCode.No_Permission);
                }
            }
        }
        // get roles
        if (null != roleIds && roleIds.length != 0) {
            // The highest requested level is found the same way.
            int roleFlag = UserTypeEnum.NORMAL_USER.getCode();
            for (String roleId : roleIds) {
                if (UserTypeEnum.SUPER_ADMINISTARTOR.getCodeStr().equals(roleId)) {
                    roleFlag = UserTypeEnum.SUPER_ADMINISTARTOR.getCode();
                    break;
                }
                if (UserTypeEnum.ADMINISTRATOR.getCodeStr().equals(roleId)) {
                    roleFlag = UserTypeEnum.ADMINISTRATOR.getCode();
                }
            }
            // Only the system user may grant super administrator, and at most three may exist.
            // With three already present, the grant is refused unless the target already holds the
            // role.
            if (roleFlag == UserTypeEnum.SUPER_ADMINISTARTOR.getCode() && Constants.SYSTEM_USER_NAME.equals(tokenInfo.getUserName())) {
                int superAdminCount = userService.superAdminCount();
                if (oldRoleFlag != UserTypeEnum.SUPER_ADMINISTARTOR.getCode() && superAdminCount >= 3) {
                    responseInfo.setCode(ReturnCode.User_SUPERADMIN_COUNT.getCode());
                    responseInfo.setDesc("superAdministrator count  no more than three");
                    return responseInfo;
                }
                return responseInfo;
            } else if (roleFlag == UserTypeEnum.SUPER_ADMINISTARTOR.getCode() && !Constants.SYSTEM_USER_NAME.equals(tokenInfo.getUserName())) {
                return ResponseUtil.build(ReturnCode.No_Permission);
            } else if (roleFlag == UserTypeEnum.ADMINISTRATOR.getCode() && currentUserRole == UserTypeEnum.ADMINISTRATOR.getCode()) {
                // An administrator may not grant administrator; a super administrator or the
                // system user may.
                return ResponseUtil.build(ReturnCode.No_Permission);
            } else {
                return responseInfo;
            }
        }
        // With no requested roles, as in delete, lock and unlock, only the stored-role rules
        // apply.
        return responseInfo;
    }

    /**
     * getRoleType
     */
    private int getRoleType() {
        // The system username gives SYSTEM_ADMINISTARTOR without any lookup. Otherwise the
        // caller's roles give super administrator if one matches, else administrator if one
        // matches, else normal user.
        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(getToken());
        int currentUserRole = UserTypeEnum.NORMAL_USER.getCode();
        if (Constants.SYSTEM_USER_NAME.equals(tokenInfo.getUserName())) {
            currentUserRole = UserTypeEnum.SYSTEM_ADMINISTARTOR.getCode();
            return currentUserRole;
        }
        List<Long> userRoleIds = userService.getRoleIdByUserId(tokenInfo.getUserId());
        if (!org.springframework.util.CollectionUtils.isEmpty(userRoleIds)) {
            for (Long roleId : userRoleIds) {
                // Role ids are compared directly with user-type codes, so a role's id also serves
                // as its level.
                if (roleId == UserTypeEnum.SUPER_ADMINISTARTOR.getCode()) {
                    currentUserRole = UserTypeEnum.SUPER_ADMINISTARTOR.getCode();
                    break;
                } else if (roleId == UserTypeEnum.ADMINISTRATOR.getCode()) {
                    currentUserRole = UserTypeEnum.ADMINISTRATOR.getCode();
                }
            }
        }
        return currentUserRole;
    }

    private void addLogsForMpt(Map<String, List<TalkGroupVO>> talkGroupMap) {
        // Writes one talk-group log per group under the ADD or DELETE key. Other keys and a null
        // or empty map are ignored.
        if (org.springframework.util.CollectionUtils.isEmpty(talkGroupMap)) {
            return;
        }
        for (Map.Entry<String, List<TalkGroupVO>> talkGroupVos : talkGroupMap.entrySet()) {
            String operType = talkGroupVos.getKey();
            List<TalkGroupVO> talkGroupS = talkGroupVos.getValue();
            if (!"ADD".equals(operType) && !"DELETE".equals(operType)) {
                continue;

            }
            for (TalkGroupVO talkGroup : talkGroupS) {
                LogProcessor.getInstance().addLog(
                        "ADD".equals(operType) ? LogContentEnum.MPT_GTALK_GROUP_ADD : LogContentEnum.MPT_GTALK_GROUP_DELETE,
                        getLocale(), "1", talkGroup.getGroupName());

            }
        }
    }

    private ResponseInfo validateUserOnline(UserBean user) {
        // Returns USER_ONLINE with the i18n key error.user.delete.online when the service reports
        // the user online; a null user passes.
        ResponseInfo responseInfo = ResponseUtil.build(ReturnCode.Success);
        if (null != user && userService.isUserOnline(user)) {
            responseInfo = ResponseUtil.build(ReturnCode.USER_ONLINE);
            responseInfo.setDesc("error.user.delete.online");
            return responseInfo;
        }
        return responseInfo;
    }

    /**
     * converts a Long array to a String array, null if the array is null or empty
     */
    public static String[] longToString(Long[] longArray) {
        // Null or empty input gives null, which callers pass to permissionCheck as no stored
        // roles. Each element goes through String.valueOf, so a null element becomes the text
        // null.
        if (longArray == null || longArray.length < 1) {
            return null;
        }
        String[] stringArray = new String[longArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            try {
                stringArray[i] = String.valueOf(longArray[i]);
            } catch (NumberFormatException e) {
                stringArray[i] = null;
            }
        }
        return stringArray;
    }

    @RequestMapping(value = "/email/page", method = RequestMethod.GET)
    @ResponseBody
    @AuthCheck(menuCode = {MenuCodeEnum.EVENT_CONFIG, MenuCodeEnum.OVERVIEW})
    public ResponseInfo userEmailPage(@Valid PageUserEmailXo pageUserEmailXo) {
        // Passes the converted query, the service page method and the UserEmailVo constructor to
        // the inherited getPageResponse.
        return getPageResponse(pageUserEmailXo.convertXoToObj(), userService::getUserEmailPage, UserEmailVo::new);
    }

    @RequestMapping(value = "/email/associate/list", method = RequestMethod.GET)
    @ResponseBody
    @AuthCheck(menuCode = {MenuCodeEnum.EVENT_CONFIG, MenuCodeEnum.OVERVIEW})
    public ResponseInfo associateEmailList(@RequestParam @NotBlank String keyword) {
        // A blank keyword is rejected through @NotBlank. Results go through the inherited
        // getAllResponse and become AssocaiteUserEmailVo objects.
        return getAllResponse(keyword, userService::associateEmailList, AssocaiteUserEmailVo::new);
    }

    @RequestMapping(value = "/group-by-role-level/list", method = RequestMethod.GET)
    @ResponseBody
    @AuthCheck(menuCode = {MenuCodeEnum.EVENT_CONFIG, MenuCodeEnum.OVERVIEW})
    public ResponseInfo roleLevelList(@RequestParam String keyword) {
        // Groups the users matching keyword into super administrator, administrator and normal
        // buckets, returned in that order with localized labels.
        List<ListRoleLevelUserVo> list = new ArrayList<>();
        List<RoleUserName> roleUserNames = userService.getRoleLevelList(keyword);
        List<RoleUserName> normalUser = new ArrayList<>();
        List<RoleUserName> generalAdmin = new ArrayList<>();
        List<RoleUserName> superAdmin = new ArrayList<>();
        Set<Long> userIds = new HashSet<>();
        roleUserNames.forEach(roleUserName -> {
            long roleId = roleUserName.getRoleId();
            // Each user lands in one bucket, chosen by the first row seen for that user. Role ids
            // above the administrator code count as normal, equal to it as administrator, and
            // lower as super administrator. The order of the service's rows therefore decides
            // where a user with several roles appears.
            if (!userIds.contains(roleUserName.getUserId())) {
                ((roleId > UserTypeEnum.ADMINISTRATOR.getCode()) ?
                        normalUser : ((roleId == (UserTypeEnum.ADMINISTRATOR.getCode())) ? generalAdmin : superAdmin)).add(roleUserName);
                userIds.add(roleUserName.getUserId());
            }

        });

        userIds.clear();

        // Each label comes from the level's resource bundle key in the request locale.
        list.add(new ListRoleLevelUserVo(UserTypeEnum.SUPER_ADMINISTARTOR.getCodeStr(), ResourceBundleUtil.get(UserTypeEnum.SUPER_ADMINISTARTOR.getI18nKey(), getLocale()), superAdmin));
        list.add(new ListRoleLevelUserVo(UserTypeEnum.ADMINISTRATOR.getCodeStr(), ResourceBundleUtil.get(UserTypeEnum.ADMINISTRATOR.getI18nKey(), getLocale()), generalAdmin));
        list.add(new ListRoleLevelUserVo(UserTypeEnum.NORMAL_USER.getCodeStr(), ResourceBundleUtil.get(UserTypeEnum.NORMAL_USER.getI18nKey(), getLocale()), normalUser));
        ResponseInfo response = ResponseUtil.buildList(list);
        return response;
    }

    @PostMapping("/token/delete")
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
    public ResponseInfo deleteToken(@RequestBody @Valid DeleteTokenXo xo) {
        // Removes the token given in the body. Only a caller with user id 1 may do this; anyone
        // else gets AUTH_FAIL.
        String userToken = getToken();
        // Token values are logged through sensitiveInfo, which also receives the token on its own.
        logger.sensitiveInfo(String.format("%s: %s", request.getPathInfo(), xo.getToken()), xo.getToken());
        logger.sensitiveInfo(String.format("delete token by ip is %s and user token is %s", request.getRemoteAddr(), xo.getToken()), xo.getToken());

        TokenInfo tokenInfo = AuthManager.getInstance().getTokenInfo(userToken);
        if (tokenInfo.getUserId() != 1L) {
            logger.info("no delete token authority");
            return ResponseUtil.build(ReturnCode.AUTH_FAIL);
        }

        AuthManager.getInstance().removeToken(xo.getToken());
        logger.sensitiveInfo(String.format("delete %s success", xo.getToken()), xo.getToken());
        return ResponseUtil.build();
    }

    /**
     * list Purchase
     *
     * @param page     分页页码
     * @param pageSize 每页记录数
     * @param username 用户名
     * @return ResponseInfo
     */
    @RequestMapping(value = "/retail/page", method = RequestMethod.GET)
    @ResponseBody
    @AuthCheck(menuCode = MenuCodeEnum.PUBLIC)
    public ResponseInfo getPageUser(@RequestParam("page") Integer page, @RequestParam("pageSize") Integer pageSize
            , @RequestParam(value = "username", required = false) String username) {
        // Lists users for a fixed menu code, page by page. On platforms other than Windows, as
        // reported by JNA's Platform, an empty page is returned without any query.
        logger.info(String.format("%s", request.getPathInfo()));
        ResponseInfo responseInfo;
        responseInfo = ResponseUtil.build(ReturnCode.Success);
        if (null == page || null == pageSize) {
            responseInfo = ResponseUtil.build(ReturnCode.Param_Error);
            logger.info(String.format("%s: %s", request.getPathInfo(), responseInfo));
            return responseInfo;
        }
        if (!Platform.isWindows()) {
            PageVo<PageUserSaleVo> pageVo = new PageVo<>();
            responseInfo.setData(pageVo);
            return responseInfo;
        }
        try {
            // Same LIKE escaping as the other page endpoint, so a_b% becomes a\_b\%.
            username = username == null ? null : username.replaceAll("%", "\\\\%").replaceAll("_", "\\\\_");
            // The same fixed menu code drives both the page query and its count.
            String menuCode = "11001";
            // get user sale list
            List<PageUserSale> pageUser = userService.getPageUserSale(page, pageSize, menuCode, username);
            Long totalCount = userService.getPageUserCount(menuCode, username);
            List<PageUserSaleVo> pageUserVoList = new ArrayList<>();
            // Each row keeps only the id, group id, username and user type.
            for (PageUserSale user : pageUser) {
                PageUserSaleVo pageUserSaleVo = new PageUserSaleVo();
                pageUserSaleVo.setId(user.getId());
                pageUserSaleVo.setGroupId(user.getGroupId());
                pageUserSaleVo.setUsername(user.getUserName());
                pageUserSaleVo.setUserType(user.getUserType());
                pageUserVoList.add(pageUserSaleVo);
            }
            PageVo<PageUserSaleVo> pageVo = new PageVo<>();
            pageVo.setPageData(pageUserVoList);
            pageVo.setTotalCount(String.valueOf(totalCount));
            responseInfo.setData(pageVo);
        } catch (Exception e) {
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
            logger.info(String.format("%s: %s", request.getPathInfo(), e));
            return responseInfo;
        }
        return responseInfo;
    }


}
