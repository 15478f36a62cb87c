package com.lanlavo.iams.biz.analysis.mapper;

import com.lanlavo.iams.biz.analysis.bean.PeopleFlowChannelRule;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * People-count rules of channels (iams_people_flow_channel_rule; rule type 1 cross line, 2 area).
 */
public interface PeopleFlowChannelRuleMapper {

    /**
     * 1 when the channel has the cross-line rule of the area id, else null.
     */
    Integer existsCrossLineRule(@Param("deviceCode") String deviceCode, @Param("channelSeq") int channelSeq,
            @Param("areaId") Integer areaId);

    /**
     * 1 when the channel has the area rule of the area id, else null.
     */
    Integer existsAreaRule(@Param("deviceCode") String deviceCode, @Param("channelSeq") int channelSeq,
            @Param("areaId") Integer areaId);

    /**
     * The channel sequences of the device that have rules of the type.
     */
    List<Integer> findChannelSeqsByRuleType(@Param("deviceCode") String deviceCode, @Param("ruleType") int ruleType);

    int insert(PeopleFlowChannelRule rule);

    int deleteByDeviceAndChannels(@Param("deviceCode") String deviceCode, @Param("channelSeqs") List<Integer> channelSeqs);

    /**
     * Deletes the rules of the device whose channel is not one of the sequences.
     */
    int deleteByDeviceNotInChannels(@Param("deviceCode") String deviceCode,
            @Param("channelSeqs") List<Integer> channelSeqs);
}
