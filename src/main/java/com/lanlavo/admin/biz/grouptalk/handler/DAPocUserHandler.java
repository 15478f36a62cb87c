/*
 * Builds the user list and the group list for the DA-POC service from the same flat group-user
 * rows and posts each list in one REST call. Both methods fold the rows into a LinkedHashMap keyed
 * by id, which keeps the order of first appearance. REST client failures are logged, not thrown.
 * The static methods fetch their beans from the Spring context on each call, so the context must
 * be running first.
 */
package com.lanlavo.admin.biz.grouptalk.handler;

import com.lanlavo.admin.biz.grouptalk.bean.DAPocGroupInfo;
import com.lanlavo.admin.biz.grouptalk.bean.DAPocUserInfo;
import com.lanlavo.admin.biz.grouptalk.bean.TalkGroupUser;
import com.lanlavo.admin.biz.grouptalk.service.DAPocRestApiService;
import com.lanlavo.admin.biz.grouptalk.service.TalkGroupService;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.RestClientException;

/**
 * Hands the talk users and groups of the platform to the DA-POC service (when it comes online).
 */
public final class DAPocUserHandler {

    private static final EnhancedLogger logger = EnhancedLogger.getServiceLogger();

    private DAPocUserHandler() {
    }

    /**
     * Adds every user of a talk group (each once) to the DA-POC service.
     */
    public static void batchNotifyAddUsersToDAPOC() {
        Map<Long, DAPocUserInfo> users = new LinkedHashMap<Long, DAPocUserInfo>();
        for (TalkGroupUser groupUser : talkGroupService().findAllGroupUsers()) {
            if (null != groupUser.getUserId()) {
                // putIfAbsent keeps the first row's name and type for a user who is in several
                // groups. For example, user 7 in groups 1 and 2 gives one entry.
                users.putIfAbsent(groupUser.getUserId(), new DAPocUserInfo(groupUser.getUserId(),
                        groupUser.getUserName(), groupUser.getUserType()));
            }
        }
        try {
            restApiService().addUsers(new ArrayList<DAPocUserInfo>(users.values()));
            logger.info("notify DA_POC add users: count=" + users.size());
        } catch (RestClientException e) {
            logger.error("notify DA_POC add users failed", e);
        }
    }

    /**
     * Hands the DA-POC service every talk group with its users.
     */
    public static void notifyFullGroupInfosToDAPOC() {
        Map<Long, DAPocGroupInfo> groups = new LinkedHashMap<Long, DAPocGroupInfo>();
        for (TalkGroupUser groupUser : talkGroupService().findAllGroupUsers()) {
            // The group is created from the first row with its id, and later rows with that id
            // only add users.
            DAPocGroupInfo group = groups.computeIfAbsent(groupUser.getGroupId(),
                    id -> new DAPocGroupInfo(id, groupUser.getGroupName()));
            // A row with a null user id still registers its group, so groups without users are
            // sent with an empty user list.
            if (null != groupUser.getUserId()) {
                group.getUserIds().add(groupUser.getUserId());
            }
        }
        List<DAPocGroupInfo> groupInfos = new ArrayList<DAPocGroupInfo>(groups.values());
        try {
            restApiService().notifyGroups(groupInfos);
            logger.info("notify DA_POC full groups: count=" + groupInfos.size());
        } catch (RestClientException e) {
            logger.error("notify DA_POC full groups failed", e);
        }
    }

    private static TalkGroupService talkGroupService() {
        return SpringContextUtils.getBean(TalkGroupService.class);
    }

    private static DAPocRestApiService restApiService() {
        return SpringContextUtils.getBean(DAPocRestApiService.class);
    }
}
