package com.lanlavo.admin.biz.grouptalk.service;

import com.lanlavo.admin.biz.grouptalk.bean.TalkGroupUser;

import java.util.List;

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
}
