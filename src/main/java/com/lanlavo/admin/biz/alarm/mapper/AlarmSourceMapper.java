/*
 * Declares the MyBatis statements for alarm sources and alarm-type intervals, plus lookups that
 * cross into plans, link configs, wall targets, vehicle groups, ECO types and transparent-channel
 * alarms. Writes come as batch inserts and updates, status changes by plan, and deletes by id,
 * plan or device. Reads find sources by id, plan, alarm type, node code and type, device or wall.
 * Each @Param name is the name the statement uses for that argument.
 */
package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmConfigTargetRelation;
import com.lanlavo.admin.biz.alarm.bean.AlarmLinkSnapShotType;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceCombination;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceTimeTemplate;
import com.lanlavo.admin.biz.alarm.bean.AlarmVehicleGroup;
import com.lanlavo.admin.biz.alarm.bean.TranparenceDms;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSourcePage;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInterval;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeIntervalPage;
import com.lanlavo.admin.biz.alarm.pojo.CarGroup;
import com.lanlavo.admin.biz.alarm.pojo.EcoTypeGroup;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Alarm sources (adm_alarm_source), alarm intervals (adm_alarm_type_interval) and the lookups around them.
 */
public interface AlarmSourceMapper {

    /** one row per plan (id: the plan id) with its name and first source's alarm type and state */
    List<AlarmSource> sourcePage(AlarmSourcePage page);

    /**
     * Paging and filters come from the AlarmTypeIntervalPage properties, which the statement reads
     * by name.
     */
    List<AlarmTypeInterval> alarmTypeIntervalPage(AlarmTypeIntervalPage page);

    /**
     * Inserts the whole list in one statement, bound under the name list.
     */
    void insertTypeIntervals(@Param("list") List<AlarmTypeInterval> list);

    void updateTypeIntervals(@Param("list") List<AlarmTypeInterval> list);

    /**
     * Deletes intervals by id in one call.
     */
    void deleteAlarmTypeIntervals(@Param("ids") List<Long> ids);

    /**
     * Writes all the sources in one statement, bound under the name list.
     */
    void batchInsert(@Param("list") List<AlarmSource> sources);

    void update(AlarmSource source);

    /**
     * Updates only the action masks of the listed sources, the bits decoded by
     * AlarmLinkEnableEnum.
     */
    void batchUpdateActions(@Param("list") List<AlarmSource> sources);

    void batchUpdateConfig(@Param("list") List<AlarmSource> sources);

    /**
     * Sets one status on every source of the listed plans.
     */
    void updateStatusByPlanIds(@Param("planIds") List<Long> planIds, @Param("status") Integer status);

    void batchDelete(@Param("ids") List<Long> ids);

    /**
     * The plan-wide form of batchDelete.
     */
    void deleteSourceByPlanId(Long planId);

    /**
     * Takes a primitive long, so a null id cannot be passed.
     */
    AlarmSource findById(long id);

    List<AlarmSource> findByIds(@Param("ids") List<Long> ids);

    List<AlarmSource> getAll();

    /**
     * The single-plan form of findSourceByPlanIds.
     */
    List<AlarmSource> findAlarmSourcesByPlanId(long planId);

    List<AlarmSource> findSourceByPlanIds(@Param("planIds") List<Long> planIds);

    /** with the time templates of their plans */
    List<AlarmSource> findAlarmSourceAndTimeTemplateByPlanIds(@Param("planIds") List<Long> planIds);

    List<AlarmSource> findSourceByAlarmType(String alarmType);

    /**
     * Returns whole AlarmSource rows, not bare ids.
     */
    List<AlarmSource> findSourceIdsByALarmType(String alarmType);

    List<AlarmSource> findSourceByNodeCode(@Param("nodeCodes") List<String> nodeCodes);

    /**
     * nodeType takes a node_type code as listed in AlarmSourceNodeTypeEnum; nodeCodes narrows the
     * result within that type.
     */
    List<AlarmSource> findSourceByNodeCodesAndNodeType(@Param("nodeType") String nodeType, @Param("nodeCodes") List<String> nodeCodes);

    /** the sources on the device or its channels */
    List<AlarmSource> findSourceLikeByNodeCode(String deviceCode);

    /**
     * Finds the sources whose links target any of the given walls.
     */
    List<AlarmSource> findSourceByWallIds(@Param("wallIds") List<Long> wallIds);

    /** keys: nodeCode#alarmType */
    Long findCountByNodeCodesAndAlarmTypes(@Param("keys") List<String> keys);

    /**
     * Both arguments are named, so the statement can match the id within the given node type.
     */
    AlarmSourceCombination findCombinationSourceById(@Param("id") Long id, @Param("nodeType") String nodeType);

    /** armed sources not on nodes of the node type, with their plans' templates */
    List<AlarmSourceTimeTemplate> findAlarmTypeAndNodeCodeWithTimeTemplate(@Param("excludeNodeType") String excludeNodeType);

    /**
     * Returns one String per match rather than AlarmSource rows.
     */
    List<String> getAlarmPlanConfigByAlarmType(String alarmType);

    /**
     * Narrows by device, channel sequences and the config and target names given, and returns only
     * node codes.
     */
    List<String> findNodeCodeByLinkDeviceCodeAndChannelSeqs(@Param("deviceCode") String deviceCode,
        @Param("channelSeqs") List<Integer> channelSeqs, @Param("configName") String configName,
        @Param("targetName") String targetName);

    /**
     * Takes the same device, config-name and target-name triple as
     * findNodeCodeByLinkDeviceCodeAndChannelSeqs, without the channel filter.
     */
    List<AlarmConfigTargetRelation> getLinkRelation(@Param("deviceCode") String deviceCode,
        @Param("configName") String configName, @Param("targetName") String targetName);

    /**
     * Removes only targets. deleteConfigById removes the link config itself as a separate call.
     */
    void deleteTargetByDeviceCode(@Param("deviceCode") String deviceCode, @Param("linkId") Long linkId,
        @Param("targetName") String targetName);

    void deleteConfigById(@Param("linkId") Long linkId, @Param("configName") String configName);

    void deleteWallTargetByWallIds(@Param("wallIds") List<Long> wallIds);

    /**
     * Returns the link ids of one plan, the keys its link targets carry.
     */
    List<Long> findLinkIdsByPlanId(Long planId);

    /**
     * Deletes wall configs by plan, while deleteWallTargetByWallIds deletes targets by wall, so
     * the two are separate steps.
     */
    void deleteWallConfigByPlanId(Long planId);

    List<AlarmVehicleGroup> findVehicleGroupName(@Param("groupIds") List<String> groupIds);

    /**
     * Returns the TranparenceDms rows of the given devices.
     */
    List<TranparenceDms> getAlarmTranparenceInfo(@Param("devIds") List<String> devIds);

    List<CarGroup> getAllCarGroups();

    List<EcoTypeGroup> getAllEcoTypes();

    /** armed intelligent and combination sources of the device with their snapshot link resource types */
    List<AlarmLinkSnapShotType> linkSnapshotResource(@Param("deviceCode") String deviceCode,
        @Param("deviceAlarmTypes") Set<String> deviceAlarmTypes, @Param("combinationNodeType") String combinationNodeType);

    /**
     * The device-wide form of findSourceNodesIn.
     */
    List<String> findSourceNodesOfDevice(@Param("deviceCode") String deviceCode);

    List<String> findSourceNodesIn(@Param("nodeCodes") List<String> nodeCodes);

    /**
     * Returns the number of rows deleted, as MyBatis does for an int-returning delete, so 0 means
     * no row matched.
     */
    int deleteSourcesOfDevice(@Param("deviceCode") String deviceCode);

    /**
     * Pairs with findCombinationSourceNamesIn, as findSourceNodesOfDevice pairs with
     * findSourceNodesIn: one takes a device, the other a list of node codes.
     */
    List<String> findCombinationSourceNamesOfDevice(@Param("deviceCode") String deviceCode);

    List<String> findCombinationSourceNamesIn(@Param("nodeCodes") List<String> nodeCodes);
}
