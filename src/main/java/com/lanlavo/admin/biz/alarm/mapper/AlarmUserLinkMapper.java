/*
 * Finds the plans whose notices go to a user, rewrites that user's notice mail or phone, and
 * removes users from the notice and user targets by id.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The users in alarm plans' notice and user links (adm_alarm_link_notice_target, adm_alarm_link_user_target).
 */
public interface AlarmUserLinkMapper {

    List<Long> findNoticePlanIdsByUserName(@Param("userName") String userName);

    /**
     * Returns the number of rows updated, which is 0 when the user is in no notice target.
     */
    int updateNoticeEmail(@Param("userName") String userName, @Param("email") String email);

    int updateNoticePhone(@Param("userName") String userName, @Param("phone") String phone);

    int deleteNoticeTargets(@Param("userIds") List<Long> userIds);

    int deleteUserTargets(@Param("userIds") List<Long> userIds);
}
