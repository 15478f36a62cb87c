package com.lanlavo.admin.biz.alarm.service.impl;

import java.util.ArrayList;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.alarm.bean.AlarmInputType;
import com.lanlavo.admin.biz.alarm.mapper.AlarmInputTypeMapper;
import com.lanlavo.admin.biz.alarm.mapper.AlarmUserLinkMapper;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.user.bean.UserBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Keeps the alarm plans' notice targets in step with the users.
 */
@Service
public class AlarmPlanManagerServiceImpl implements AlarmPlanManagerService {

    @Resource
    private AlarmUserLinkMapper alarmUserLinkMapper;

    @Resource
    private AlarmInputTypeMapper alarmInputTypeMapper;

    @Override
    public Set<Long> updateLinkEmailInfoWhenUserUpdating(String loginName, String email) {
        alarmUserLinkMapper.updateNoticeEmail(loginName, email);
        return new HashSet<>(alarmUserLinkMapper.findNoticePlanIdsByUserName(loginName));
    }

    @Override
    public Set<Long> updateLinkSMSWhenUserUpdating(String loginName, String phone) {
        alarmUserLinkMapper.updateNoticePhone(loginName, phone);
        return new HashSet<>(alarmUserLinkMapper.findNoticePlanIdsByUserName(loginName));
    }

    @Override
    public void deleteUserInfoWhenUserDeleting(List<UserBean> users) {
        List<Long> userIds = users.stream().map(UserBean::getId).collect(Collectors.toList());
        if (userIds.isEmpty()) {
            return;
        }
        alarmUserLinkMapper.deleteNoticeTargets(userIds);
        alarmUserLinkMapper.deleteUserTargets(userIds);
    }

    @Resource
    private com.lanlavo.admin.biz.dictionary.mapper.DictionaryMapper dictionaryMapper;

    @Override
    public List<com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean> getAllAlarmTypes(java.util.Locale locale) {
        List<com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean> types =
            dictionaryMapper.getAlarmTypesWithSources(com.lanlavo.admin.common.Constants.DICT_TYPE_ALARM_TYPE);
        if (null != locale) {
            types.forEach(t -> t.setTypeName(com.lanlavo.commons.util.ResourceBundleUtil.get(t.getTypeName(), locale)));
        }
        return types;
    }

    @Override
    public List<AlarmTypeBean> getAlarmTypesBySourceType(String sourceType) {
        List<AlarmTypeBean> alarmTypes = new ArrayList<>();
        if (!AlarmSourceType.ALARM_IN.getType().equals(sourceType)) {
            return alarmTypes;
        }
        for (AlarmInputType inputType : alarmInputTypeMapper.getAll()) {
            AlarmTypeBean alarmType = new AlarmTypeBean();
            alarmType.setTypeCodes(String.valueOf(inputType.getAlarmTypeId()));
            alarmType.setTypeName(inputType.getAlarmTypeName());
            alarmTypes.add(alarmType);
        }
        return alarmTypes;
    }
}
