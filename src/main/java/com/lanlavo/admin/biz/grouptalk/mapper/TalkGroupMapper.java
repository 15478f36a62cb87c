package com.lanlavo.admin.biz.grouptalk.mapper;

import com.lanlavo.admin.biz.grouptalk.bean.TalkGroupUser;
import com.lanlavo.admin.biz.user.bean.UserBean;
import com.lanlavo.admin.restapi.api.v1s1.grouptalk.vo.TalkGroupVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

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

    int updateGroupUserName(UserBean userBean);

    List<TalkGroupVO> findGroupsOfUser(@Param("userId") Long userId);

    int addUserToAllGroups(@Param("userId") Long userId, @Param("userName") String userName, @Param("userType") Integer userType);

    int deleteGroupUser(@Param("userId") Long userId);

    List<java.util.Map<String, Object>> findAllGroupStatus();
}
