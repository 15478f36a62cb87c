package com.lanlavo.iams.biz.analysis.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Rule groups and the channel rules in them (iams_rule_group_relation).
 */
public interface IntelligenceAnalysisRuleGroupMapper {

    /**
     * The groups that hold a rule of the device.
     */
    List<Long> findGroupIdsByDevice(@Param("deviceCode") String deviceCode);

    /**
     * The rules of a group as "deviceCode$channelSeq$ruleCode".
     */
    List<String> findRuleKeysByGroup(@Param("groupId") Long groupId);

    int deleteCrossLineRelationByDevice(@Param("deviceCode") String deviceCode);

    List<String> findGroupIdsOfChannels(@Param("deviceCode") String deviceCode, @Param("channelSeqs") List<Integer> channelSeqs);

    List<String> findChannelIdsWithRuleType(@Param("deviceCode") String deviceCode, @Param("ruleType") int ruleType);

    void deleteRulesOfChannels(@Param("deviceCode") String deviceCode, @Param("channelSeqs") List<Integer> channelSeqs, @Param("ruleType") int ruleType);
}
