/*
 * Keeps talk groups, their members and the group-talk registrations in step through two mappers,
 * and loads each group's talking status into Redis. Adding a user always saves a registration, and
 * for the ADMIN type it also puts the user into every group by name. Deleting first collects the
 * groups each user belongs to, then removes the user from the groups and from the registrations.
 * The collected groups are returned under the DELETE key.
 */
package com.lanlavo.admin.biz.grouptalk.service.impl;

import com.lanlavo.admin.biz.grouptalk.bean.GroupUserRegister;
import com.lanlavo.admin.biz.grouptalk.bean.TalkGroupUser;
import com.lanlavo.admin.biz.grouptalk.constants.GroupUserType;
import com.lanlavo.admin.biz.grouptalk.mapper.TalkGroupMapper;
import com.lanlavo.admin.biz.grouptalk.mapper.TalkGroupRegisterMapper;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupService;
import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.biz.user.mapper.UserMapper;
import com.lanlavo.admin.restapi.api.v1s1.grouptalk.vo.TalkGroupVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Talk groups in MariaDB.
 */
@Service
public class TalkGroupServiceImpl implements TalkGroupService {

    @Resource
    private TalkGroupMapper talkGroupMapper;

    @Resource
    private TalkGroupRegisterMapper talkGroupRegisterMapper;

    @Resource
    private UserMapper userMapper;

    @Override
    public List<TalkGroupUser> findAllGroupUsers() {
        return talkGroupMapper.findAllGroupUsers();
    }

    @Override
    public void resetAllGroupStatus() {
        talkGroupMapper.resetAllGroupStatus();
    }

    @Override
    public void addUserToTalkGroup(Long userId, Integer userType) {
        talkGroupRegisterMapper.saveRegister(userId, userType);
        // The equals call is made on the non-null ADMIN constant, so a null userType just skips
        // the group step.
        if (GroupUserType.ADMIN.getType().equals(userType)) {
            talkGroupMapper.addUserToAllGroups(userId, userMapper.getById(userId).getUserName(), userType);
        }
    }

    @Override
    public void addUserToGtalkRegister(UserBean userBean, Integer userType) {
        talkGroupRegisterMapper.saveRegister(userBean.getId(), userType);
    }

    @Override
    public Map<String, List<TalkGroupVO>> deleteUsersFromTalkGroup(Long userId, Integer userType) {
        Map<String, List<TalkGroupVO>> result = new HashMap<>();
        GroupUserRegister register = talkGroupRegisterMapper.findByUserId(userId);
        // A missing registration, or a type other than the one given, returns an empty map with no
        // DELETE key, meaning nothing was removed.
        if (null == register || !userType.equals(register.getUserType())) {
            return result;
        }
        return deleteUsersFromTalkGroup(List.of(userId));
    }

    @Override
    public Map<String, List<TalkGroupVO>> deleteUsersFromTalkGroup(List<Long> userIds) {
        List<TalkGroupVO> groups = new ArrayList<>();
        for (Long userId : userIds) {
            // Groups are read before the rows are deleted, because afterwards the user no longer
            // appears in them; a user in two groups adds both.
            groups.addAll(talkGroupMapper.findGroupsOfUser(userId));
            talkGroupMapper.deleteGroupUser(userId);
            talkGroupRegisterMapper.deleteByUserId(userId);
        }
        Map<String, List<TalkGroupVO>> result = new HashMap<>();
        result.put("DELETE", groups);
        return result;
    }

    /** Redis hash of the groups' talking status by group id */
    public static final String TALKING_STATUS_CACHE = "TalkGroup-PocStatus";

    @Resource
    private com.lanlavo.admin.cache.redis.BaseCache baseCache;

    @Override
    public void initGroupTalkingStatusCache() {
        // The hash is cleared first so that groups no longer in the table leave no stale status
        // behind.
        baseCache.delete(TALKING_STATUS_CACHE);
        for (Map<String, Object> group : talkGroupMapper.findAllGroupStatus()) {
            // Each field is the group id as text, and its value is the group's pocStatus column.
            baseCache.addMap(TALKING_STATUS_CACHE, String.valueOf(group.get("id")), group.get("pocStatus"));
        }
    }
}
