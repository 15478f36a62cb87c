package com.lanlavo.admin.biz.grouptalk.service;

import com.lanlavo.admin.biz.grouptalk.bean.TalkGroupUser;
import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.restapi.api.v1s1.grouptalk.vo.TalkGroupVO;

import java.util.List;
import java.util.Map;

/**
 * Talk groups (group talk over the DA-POC service).
 */
public interface TalkGroupService {

    /**
     * Every group with each of its users (groups without users once, with null user fields).
     */
    List<TalkGroupUser> findAllGroupUsers();

    /**
     * No group has an online push-to-talk stream any more (the DA-POC service went offline).
     */
    void resetAllGroupStatus();

    /** Registers the user for group talk as the type; an administrator also joins every talk group. */
    void addUserToTalkGroup(Long userId, Integer userType);

    /** Registers the (online) user for group talk as the type. */
    void addUserToGtalkRegister(UserBean userBean, Integer userType);

    /** Takes the user of the type out of group talk; answers the groups it left under "DELETE". */
    Map<String, List<TalkGroupVO>> deleteUsersFromTalkGroup(Long userId, Integer userType);

    /** Takes the users out of group talk; answers the groups they left under "DELETE". */
    Map<String, List<TalkGroupVO>> deleteUsersFromTalkGroup(List<Long> userIds);

    /** puts the talking (push-to-talk) status of each group into Redis (TalkGroup-PocStatus hash) */
    void initGroupTalkingStatusCache();
}
