package com.lanlavo.iams.biz.analysis.service;

import java.util.Set;

import com.lanlavo.commons.bean.DeviceChannelInfo;

import java.util.List;

/**
 * People-count rule groups: their rules, cached configuration, realtime flow and the sync with the devices.
 */
public interface IntelligenceAnalysisRuleGroupService {

    /**
     * Queues the cross-line history of the channels (the last 7 days) to be asked from the DMS.
     */
    void syncHistoricalPeopleFlowData(String deviceCode, List<Integer> channelSeqs);

    /**
     * Queues the area (dwell) history of the channels (the last 7 days) to be asked from the DMS.
     */
    void syncHistoricalAreaFlowData(String deviceCode, List<Integer> channelSeqs);

    void deleteCrossLineRuleRelationByDevice(String deviceCode);

    /**
     * Caches the rules of the group as the database has them.
     */
    void reloadRuleGroupCacheConfigFromDB(Long groupId);

    /**
     * Re-caches the groups that hold a rule of the device.
     */
    void refreshRuleGroupCacheConfigByDevice(String deviceCode);

    /**
     * Asks the DMS for the people-count rules of the IPC channels and keeps them as the device's rules.
     */
    void initRuleFromDms(String deviceCode, List<DeviceChannelInfo> channels);

    /**
     * Asks the DMS for the people-count rules of the NVR channels and keeps them as the device's rules.
     */
    void initRuleFromNvr(String deviceCode, List<String> channelIds);

    /**
     * Drops the rules of the device's channels that are no longer people-count channels.
     */
    void refreshPeopleFlowChannelCapability(String deviceCode, List<Integer> channelSeqs);

    void addPeopleFlowCacheRecord(IntelligenceAnalysisCacheService.PeopleFlowByGroupAndRuleCacheInfo info);

    /**
     * Clears the group's realtime flow when refreshData, so it is counted again from the coming reports.
     */
    void reloadRealtimePeopleFlowCacheInfo(Long groupId, boolean refreshData);

    /** removes the area (dwell) rules of the channels of the device */
    void deleteAreaRuleByChannelIds(String deviceCode, List<Integer> channelSeqs);

    /** removes the cross-line rules of the channels of the device */
    void deleteCrossLineRuleByChannelIds(String deviceCode, List<Integer> channelSeqs);

    /** the channels of the device that have an area rule */
    List<String> getChannelIdsHaveAreaRule(String deviceCode);

    /** the channels of the device that have a cross-line rule */
    List<String> getChannelIdsHaveCrossRule(String deviceCode);

    /** the names of the rule groups that hold a rule of the channels (all channels when null) */
    Set<String> getRuleGroupNameByDeviceChannels(String deviceCode, List<Integer> channelSeqs);
}
