package com.lanlavo.obms.passagerule.mapper;

import com.lanlavo.obms.passagerule.domain.AreaPointSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Passage rules and the resources they are bound to (resourceType 1 area, 2 point, 3 organisation, 4 person).
 */
@Repository
public interface PassageRuleMapper {

    /**
     * The points of the given type in the areas the rule is bound to, less the points given.
     */
    List<String> getAreaPointIdWithRuleIdPointType(@Param("ruleId") String ruleId,
                                                   @Param("pointIds") List<String> pointIds,
                                                   @Param("pointType") String pointType);

    /**
     * status: 1 issuing, 2 issued
     */
    void updatePassageRuleStatus(@Param("ruleIds") List<String> ruleIds, @Param("status") String status);

    /**
     * The points of each area, of the given type (all types for null).
     */
    List<AreaPointSimpleInfo> getAreaPointInfo(@Param("pointType") String pointType);

    /**
     * Every point with its channel.
     */
    List<PointIdChannelIdSimpleInfo> getPointIdChannelIdInfo();

    /**
     * The rule ids (":1:2:" strings) of the persons' authority on the device's channel.
     */
    List<String> getRuleIdsWithDeviceCodeAndChannelSeq(@Param("deviceCode") String deviceCode, @Param("channelSeq") String channelSeq);
}
