package com.lanlavo.obms.passagerule.mapper;

import com.lanlavo.obms.passagerule.domain.AreaPointSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PointReader;
import com.lanlavo.obms.passagerule.domain.DeviceCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.MultiCardPersonGroupInfo;
import com.lanlavo.obms.passagerule.domain.PointReaderInfo;

import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.xo.PassageRuleGetPageXo;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;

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
     * The rules in issuing (status 1).
     */
    List<String> getRuleIdInIssuing();

    /**
     * The tasks of the rule not yet finished (task status other than 2).
     */
    int getTaskCountWithIssuing(@Param("ruleId") String ruleId);

    /**
     * The points of each area, of the given type (all types for null).
     */
    List<AreaPointSimpleInfo> getAreaPointInfo(@Param("pointType") String pointType);

    /**
     * Every point with its channel.
     */
    List<PointIdChannelIdSimpleInfo> getPointIdChannelIdInfo();

    /** the points of the device's door channels, with the channel's reader ids (comma separated, the entry reader first) */
    List<PointReader> getDevicePointReaders(@Param("deviceCode") String deviceCode);

    /** the lift points of the device, each with its floor (the lift channel's number) */
    List<PointIdChannelIdSimpleInfo> getLiftDevicePoints(@Param("deviceCode") String deviceCode);

    String getDeviceName(@Param("deviceCode") String deviceCode);

    /** the devices of the advanced rules of the type, their settings in the table (obms_anti_pass_back, obms_inter_door_lock) */
    List<DeviceCodeNameInfo> getRuleBindingDevices(@Param("ruleType") int ruleType, @Param("table") String table);

    String getPointName(@Param("pointId") String pointId);

    /** the names of the rules that use the time template */
    List<String> getRuleNamesByTimeTemplateId(@Param("timeTemplateId") Long timeTemplateId);

    /** the names of the rules holding points (by themselves or by their areas) on the device's or the given channels */
    List<String> getRuleNamesByChannels(@Param("deviceCode") String deviceCode, @Param("channelIds") List<String> channelIds);

    /**
     * The rule ids (":1:2:" strings) of the persons' authority on the device's channel.
     */
    List<String> getRuleIdsWithDeviceCodeAndChannelSeq(@Param("deviceCode") String deviceCode, @Param("channelSeq") String channelSeq);

    /** Inserts the rule, setting its ruleId. */
    void insertPassageRule(PassageRuleInfo info);

    void updatePassageRule(PassageRuleInfo info);

    void updatePassageRuleEnable(@Param("ruleId") String ruleId, @Param("enable") String enable, @Param("updateTime") long updateTime);

    void deletePassageRules(@Param("ruleIds") List<String> ruleIds);

    List<String> getExistRuleIds(@Param("ruleIds") List<String> ruleIds);

    /** The rules of the given ids, all rules for null. */
    List<PassageRuleInfo> getRuleInfos(@Param("ruleIds") List<String> ruleIds);

    List<PassageRuleInfo> getRulePage(@Param("xo") PassageRuleGetPageXo xo, @Param("offset") int offset, @Param("limit") int limit);

    int getRuleCount(@Param("xo") PassageRuleGetPageXo xo);

    void batchInsertResources(@Param("list") List<PassageRuleResourceInfo> resourceInfos);

    /** Deletes the rules' resources, of the given type and codes when they are given. */
    void deleteResources(@Param("resourceCodes") List<String> resourceCodes, @Param("resourceType") String resourceType,
                         @Param("ruleIds") List<String> ruleIds);

    /** The rules bound to the resource (of rules of the point type, all types for null). */
    List<PassageRuleResourceInfo> getRuleIdWithResource(@Param("xo") ResourceBindingRuleXo xo, @Param("pointType") String pointType);

    void updateResourceNameWithRuleRelation(PassageRuleResourceInfo info);

    void batchDeletePassageResourceInfoWithResourceCodes(@Param("resourceCodes") List<String> resourceCodes,
                                                         @Param("resourceType") String resourceType);

    void deleteRuleResourceWithRuleIdResourceTypeAndCode(@Param("ruleId") String ruleId, @Param("resourceType") String resourceType,
                                                         @Param("resourceCode") String resourceCode);

    /** Unbinds the points whose channels are the device's. */
    void deleteRuleResourceRelationWithDeviceCode(@Param("deviceCode") String deviceCode);

    List<PassageRuleResourceInfo> getResources(@Param("resourceType") String resourceType,
                                               @Param("resourceCodes") List<String> resourceCodes,
                                               @Param("ruleIds") List<String> ruleIds);

    /** the persons' own rules (resources of type 4), of the point type when it is given */
    List<PersonPassageRuleRelation> getPersonPassageRuleRelation(@Param("personIds") List<String> personIds,
                                                                 @Param("pointType") String pointType);

    default void batchSavePassageResourceInfo(List<PassageRuleResourceInfo> resourceInfos) {
        batchInsertResources(resourceInfos);
    }

    /** the rules bound to the resources, of the point type when it is given */
    default List<PassageRuleResourceInfo> getRuleInfoWithResourceCodes(String resourceType, List<String> resourceCodes, String pointType) {
        return getResources(resourceType, resourceCodes, null).stream()
            .filter(r -> pointType == null || pointType.equals(r.getPointType())).collect(java.util.stream.Collectors.toList());
    }

    default List<PassageRuleInfo> getRuleInfoDetailByRuleIds(List<String> ruleIds) {
        return getRuleInfos(ruleIds);
    }

    int countPoints(@Param("pointId") String pointId);

    List<String> getPointIdsWithType(@Param("pointType") String pointType);

    /** how many rules of the type hold the points */
    Integer countPointPassageRuleRelation(@Param("pointIds") List<String> pointIds, @Param("ruleType") String ruleType);

    /** the person groups of the multi-card rule, in order */
    List<MultiCardPersonGroupInfo> getMultiCardPersonGroupInfoWithRuleId(@Param("ruleId") String ruleId);

    /** the point of the door channel and its direction */
    PointReaderInfo getPointReaderInfo(@Param("deviceCode") String deviceCode, @Param("channelSeq") String channelSeq);

    /** the advanced rules holding points of the device's channels, with their points */
    List<PassageRuleInfo> findByDeviceCode(@Param("deviceCode") String deviceCode);

    void deleteRelationWithRuleId(@Param("ruleIds") List<String> ruleIds, @Param("resourceType") String resourceType);

    default List<PassageRuleInfo> getRuleInfosByRuleIds(List<String> ruleIds) {
        return getRuleInfos(ruleIds);
    }

    default void batchDeletePassageRuleBaseInfo(List<String> ruleIds) {
        deletePassageRules(ruleIds);
    }
}
