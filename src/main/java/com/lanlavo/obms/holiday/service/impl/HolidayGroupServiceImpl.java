/*
 * For each given rule that has a holiday plan, finds the rule's points and the devices behind
 * those points' channels. Each such device then gets one setHolidayPlan call with the rule id,
 * plan id, time and an enable flag. A rule id also in the deleted list is sent with enable 0, all
 * others with 1. Rules without a plan or without points are skipped.
 */
package com.lanlavo.obms.holiday.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.obms.acp.dao.PointChannelDao;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.holiday.service.HolidayGroupService;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Issues the rules' holiday plans to the ACDG of the devices of the rules' points (doorDeviceManage.setHolidayPlan);
 * a deleted rule's plan is sent disabled.
 */
@Service
public class HolidayGroupServiceImpl implements HolidayGroupService {

    @Resource
    private PassageRuleMapper passageRuleMapper;

    @Resource
    private PointChannelDao pointChannelDao;

    @Override
    public void processHolidayGroup(long time, List<String> ruleIds) {
        // An empty deleted list means every rule is sent enabled.
        processHolidayGroup(time, ruleIds, Collections.emptyList());
    }

    @Override
    public void processHolidayGroup(long time, List<String> ruleIds, List<String> deletedRuleIds) {
        // Null or empty rule ids send nothing. The deleted list alone sends nothing either: a
        // deleted rule is disabled only if it is also in ruleIds.
        if (CollectionUtils.isEmpty(ruleIds)) {
            return;
        }
        for (PassageRuleInfo rule : passageRuleMapper.getRuleInfos(ruleIds)) {
            if (StringUtils.isEmpty(rule.getHolidayPlanId())) {
                continue;
            }
            // The rule id as text, used both for the resource query and to match against
            // deletedRuleIds, which holds strings.
            String ruleId = String.valueOf(rule.getRuleId());
            // The resource codes of type "2" for this one rule serve as its point ids.
            List<String> pointIds = passageRuleMapper.getResources("2", null, Collections.singletonList(ruleId)).stream()
                    .map(PassageRuleResourceInfo::getResourceCode).collect(Collectors.toList());
            if (pointIds.isEmpty()) {
                continue;
            }
            // A set, so a device is called once however many of its channels sit on the rule's
            // points. For example, channels on devices A, A and B give two calls, one to A and one
            // to B.
            Set<String> deviceCodes = pointChannelDao.getChannelInfosByPointIds(new ArrayList<>(pointIds)).stream()
                    .map(PointChannel::getDeviceCode).collect(Collectors.toSet());
            JSONObject params = new JSONObject();
            params.put("ruleId", ruleId);
            params.put("holidayPlanId", rule.getHolidayPlanId());
            params.put("time", time);
            // A null deleted list counts as no deletions.
            params.put("enable", deletedRuleIds != null && deletedRuleIds.contains(ruleId) ? 0 : 1);
            for (String deviceCode : deviceCodes) {
                // The result is not used, so every device is called in turn whatever the earlier
                // ones answered.
                InterfacesUtil.invokeServiceWithResult(ACDGMethod.DOORDEVICEMANAGE_SETHOLIDAYPLAN, deviceCode, params);
            }
        }
    }
}
