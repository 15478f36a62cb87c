/*
 * Keeps the people-counting rules of device channels in step with the DMS and the database, and
 * maintains the Redis caches built from them. History replenishment builds one seven-day request
 * per channel and hands it to the IntelligenceAnalysisProcessor singleton, as either a cross-line
 * request (type 1) or an area request (type 2). syncRules fetches the rules of a set of channels
 * and replaces their stored rows. The remaining methods delete rules or relations, rebuild each
 * group's cached rule keys, and write or clear the realtime counts kept per group. The literals 1
 * and 2 passed to the rule-group mapper match CROSS_LINE_RULE and AREA_RULE.
 */
package com.lanlavo.iams.biz.analysis.service.impl;

import java.util.Set;
import java.util.HashSet;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.biz.analysis.bean.PeopleFlowChannelRule;
import com.lanlavo.iams.biz.analysis.mapper.IntelligenceAnalysisRuleGroupMapper;
import com.lanlavo.iams.biz.analysis.mapper.PeopleFlowChannelRuleMapper;
import com.lanlavo.iams.biz.analysis.service.IntelligenceAnalysisCacheService;
import com.lanlavo.iams.biz.analysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.iams.commucation.constants.ServiceType;
import com.lanlavo.iams.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.iams.commucation.server.processor.IntelligenceAnalysisProcessor;
import com.lanlavo.iams.commucation.server.request.dms.GetPeopleCountChannelRequestParam;
import com.lanlavo.iams.commucation.server.request.dms.GetPeopleCountRequestParam;
import com.lanlavo.iams.interfaces.reponse.GeneralJsonResponse;
import com.lanlavo.iams.interfaces.util.InterfacesUtils;
import com.lanlavo.commons.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Rule groups in iams_rule_group_relation, channel rules in iams_people_flow_channel_rule; the cached group rules
 * in the Redis hash "iams::ruleGroup" (field = group id) and the realtime flow in "iams::realtimePeopleFlow::<group>".
 */
@Service
public class IntelligenceAnalysisRuleGroupServiceImpl implements IntelligenceAnalysisRuleGroupService {

    private static final String RULE_GROUP_CACHE = "iams::ruleGroup";

    private static final String REALTIME_CACHE = "iams::realtimePeopleFlow::";

    /**
     * 604800 seconds, subtracted from the current time in seconds to get each request's start.
     */
    private static final long HISTORY_SECONDS = 7 * 24 * 3600L;

    /**
     * Sent as ruleType in the cross-line history requests. The same value 1 selects cross-line
     * rules in the mapper calls below.
     */
    private static final int CROSS_LINE_RULE = 1;

    /**
     * Sent as ruleType in the area history requests. The same value 2 selects area rules in the
     * mapper calls below.
     */
    private static final int AREA_RULE = 2;

    @Autowired
    private IntelligenceAnalysisRuleGroupMapper ruleGroupMapper;

    @Autowired
    private PeopleFlowChannelRuleMapper peopleFlowChannelRuleMapper;

    @Autowired
    private RedisUtil redisUtil;

    @Override
    public void syncHistoricalPeopleFlowData(String deviceCode, List<Integer> channelSeqs) {
        // Each channel's request is sent separately, and an empty channel list sends nothing.
        for (GetPeopleCountRequestParam request : historyRequests(deviceCode, channelSeqs, CROSS_LINE_RULE)) {
            IntelligenceAnalysisProcessor.getInstance().sendPeopleCountReplenish(request);
        }
    }

    @Override
    public void syncHistoricalAreaFlowData(String deviceCode, List<Integer> channelSeqs) {
        // Same per-channel sending as the cross-line sync, through the processor's area replenish
        // call.
        for (GetPeopleCountRequestParam request : historyRequests(deviceCode, channelSeqs, AREA_RULE)) {
            IntelligenceAnalysisProcessor.getInstance().sendAreaCountReplenish(request);
        }
    }

    /**
     * Builds one request per channel sequence, each carrying a single channel, with one shared
     * window. For example, two channels at now = 1000000 give two requests spanning 395200 to
     * 1000000.
     */
    private List<GetPeopleCountRequestParam> historyRequests(String deviceCode, List<Integer> channelSeqs, int ruleType) {
        long endTime = System.currentTimeMillis() / 1000;
        List<GetPeopleCountRequestParam> requests = new ArrayList<>();
        for (Integer channelSeq : channelSeqs) {
            GetPeopleCountChannelRequestParam channel = new GetPeopleCountChannelRequestParam();
            channel.setChannel(channelSeq);
            channel.setRuleType(ruleType);
            channel.setStartTime(endTime - HISTORY_SECONDS);
            channel.setEndTime(endTime);
            GetPeopleCountRequestParam request = new GetPeopleCountRequestParam();
            request.setDeviceCode(deviceCode);
            request.setChannelList(Collections.singletonList(channel));
            requests.add(request);
        }
        return requests;
    }

    @Override
    public void deleteCrossLineRuleRelationByDevice(String deviceCode) {
        ruleGroupMapper.deleteCrossLineRelationByDevice(deviceCode);
    }

    @Override
    public void reloadRuleGroupCacheConfigFromDB(Long groupId) {
        // Overwrites the group's field in the hash with the group's rule keys, copied into an
        // ArrayList.
        redisUtil.hSet(RULE_GROUP_CACHE, String.valueOf(groupId), new ArrayList<>(ruleGroupMapper.findRuleKeysByGroup(groupId)));
    }

    @Override
    public void refreshRuleGroupCacheConfigByDevice(String deviceCode) {
        // Reloads each group the device belongs to, one at a time, through the single-group
        // reload.
        for (Long groupId : ruleGroupMapper.findGroupIdsByDevice(deviceCode)) {
            reloadRuleGroupCacheConfigFromDB(groupId);
        }
    }

    @Override
    public void initRuleFromDms(String deviceCode, List<DeviceChannelInfo> channels) {
        // Both init paths reduce their input to channel sequences before syncRules. This one reads
        // the sequences from the channel infos, and the NVR path parses them from channel ids.
        List<Integer> channelSeqs = new ArrayList<>();
        for (DeviceChannelInfo channel : channels) {
            channelSeqs.add(channel.getChannelSeq());
        }
        syncRules(deviceCode, channelSeqs);
    }

    @Override
    public void initRuleFromNvr(String deviceCode, List<String> channelIds) {
        List<Integer> channelSeqs = new ArrayList<>();
        for (String channelId : channelIds) {
            channelSeqs.add(ChannelIdUtils.getChannelSeq(channelId));
        }
        syncRules(deviceCode, channelSeqs);
    }

    /**
     * Asks the DMS for the rules of the channels; the rules it answers replace the channels' rules.
     */
    private void syncRules(String deviceCode, List<Integer> channelSeqs) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceCode", deviceCode);
        params.put("channels", channelSeqs);
        GeneralJsonResponse<JsonObject> response = InterfacesUtils.invokeServiceAndResolveResult(ServiceType.DMS,
                Cms2ServiceMessageEnum.DMS_GETNUMBERSTATRULES.getName(), deviceCode, params,
                new TypeToken<GeneralJsonResponse<JsonObject>>() {}.getType());
        // On a failed call or an answer without rules, the method returns before deleting, so the
        // stored rules stay as they were.
        if (null == response || !Boolean.TRUE.equals(response.getResult()) || null == response.getParams()
                || !response.getParams().has("rules")) {
            return;
        }
        List<PeopleFlowChannelRule> rules = GsonUtils.getAllFieldsGson().fromJson(response.getParams().get("rules"),
                new TypeToken<List<PeopleFlowChannelRule>>() {}.getType());
        // Deletes before inserting, so a listed channel with no rule in the answer ends up with no
        // stored rules.
        peopleFlowChannelRuleMapper.deleteByDeviceAndChannels(deviceCode, channelSeqs);
        for (PeopleFlowChannelRule rule : rules) {
            // The device code is set on every parsed rule before it is inserted.
            rule.setDeviceCode(deviceCode);
            peopleFlowChannelRuleMapper.insert(rule);
        }
    }

    @Override
    public void refreshPeopleFlowChannelCapability(String deviceCode, List<Integer> channelSeqs) {
        // Removes the rules of the device's channels that are not in the list; the rules of listed
        // channels stay.
        peopleFlowChannelRuleMapper.deleteByDeviceNotInChannels(deviceCode, channelSeqs);
    }

    @Override
    public void addPeopleFlowCacheRecord(IntelligenceAnalysisCacheService.PeopleFlowByGroupAndRuleCacheInfo info) {
        // Each group has its own hash with the rule key as the field, so a later count for the
        // same rule overwrites the earlier one.
        redisUtil.hSet(REALTIME_CACHE + info.getGroupId(), info.getRuleKey(), info.getCounts());
    }

    @Override
    public void reloadRealtimePeopleFlowCacheInfo(Long groupId, boolean refreshData) {
        // With refreshData false the call does nothing. With true the whole realtime hash of the
        // group is deleted.
        if (refreshData) {
            redisUtil.delKey(REALTIME_CACHE + groupId);
        }
    }

    @Override
    public Set<String> getRuleGroupNameByDeviceChannels(String deviceCode, List<Integer> channelSeqs) {
        // Collects the mapper's results into a set, so duplicates collapse.
        return new HashSet<>(ruleGroupMapper.findGroupIdsOfChannels(deviceCode, channelSeqs));
    }

    @Override
    public List<String> getChannelIdsHaveCrossRule(String deviceCode) {
        return ruleGroupMapper.findChannelIdsWithRuleType(deviceCode, 1);
    }

    @Override
    public List<String> getChannelIdsHaveAreaRule(String deviceCode) {
        return ruleGroupMapper.findChannelIdsWithRuleType(deviceCode, 2);
    }

    @Override
    public void deleteCrossLineRuleByChannelIds(String deviceCode, List<Integer> channelSeqs) {
        // A null or empty list skips the delete, so the mapper is never called without channels.
        if (channelSeqs != null && !channelSeqs.isEmpty()) {
            ruleGroupMapper.deleteRulesOfChannels(deviceCode, channelSeqs, 1);
        }
    }

    @Override
    public void deleteAreaRuleByChannelIds(String deviceCode, List<Integer> channelSeqs) {
        // Same guard as the cross-line delete, with rule type 2.
        if (channelSeqs != null && !channelSeqs.isEmpty()) {
            ruleGroupMapper.deleteRulesOfChannels(deviceCode, channelSeqs, 2);
        }
    }
}
