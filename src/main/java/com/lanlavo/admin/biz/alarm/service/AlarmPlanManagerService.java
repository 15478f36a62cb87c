package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.user.bean.UserBean;

import java.util.List;
import java.util.Set;

/**
 * Alarm plan links that follow user changes (the e-mail and SMS notices to users, the users linked).
 */
public interface AlarmPlanManagerService {

    /** Notices to the user go to its new e-mail address; answers the plans changed. */
    Set<Long> updateLinkEmailInfoWhenUserUpdating(String loginName, String email);

    /** Notices to the user go to its new phone number; answers the plans changed. */
    Set<Long> updateLinkSMSWhenUserUpdating(String loginName, String phone);

    /** The users go from the plans' links. */
    void deleteUserInfoWhenUserDeleting(List<UserBean> users);

    /** all alarm types with their source types; names localized when a locale is given (else the i18n keys) */
    List<com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean> getAllAlarmTypes(java.util.Locale locale);

    /** The alarm types of the source type (AlarmSourceType.ALARM_IN: the custom alarm-input types). */
    List<AlarmTypeBean> getAlarmTypesBySourceType(String sourceType);
}
