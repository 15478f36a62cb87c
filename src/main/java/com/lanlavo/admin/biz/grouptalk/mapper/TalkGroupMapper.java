package com.lanlavo.admin.biz.grouptalk.mapper;

import com.lanlavo.admin.biz.grouptalk.bean.TalkGroupUser;

import java.util.List;

/**
 * Talk groups and their users.
 */
public interface TalkGroupMapper {

    /**
     * Every group with each of its users, groups without users once with null user fields; by group, then user.
     */
    List<TalkGroupUser> findAllGroupUsers();

    /**
     * Marks all groups as having no online push-to-talk stream.
     */
    int resetAllGroupStatus();
}
