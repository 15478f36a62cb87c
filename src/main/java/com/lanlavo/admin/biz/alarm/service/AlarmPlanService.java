/*
 * Declares every operation on alarm plans, on top of BaseQueryService keyed by Long. It covers
 * pages and lookups of sources, intervals and alarm types; inserts, updates and deletes of plans,
 * sources and link configs; and lookups by node, device, wall and link table. It also declares
 * notices to ADS about intervals, to DMS about event plans, about pre-record server moves, about
 * combination source changes, and about cluster cache cleanup. Only declarations appear, so call
 * order and transactions are left to the implementation.
 */
package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.base.bean.PageBean;
import com.lanlavo.admin.base.service.BaseQueryService;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSource;
import com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTarget;
import com.lanlavo.admin.biz.alarm.bean.AlarmConfigTargetRelation;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceGroupType;
import com.lanlavo.admin.biz.alarm.bean.AlarmSourceStatus;
import com.lanlavo.admin.biz.alarm.bean.SimpleLinkedInfo;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSourcePage;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeGroupName;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeInterval;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeIntervalPage;
import com.lanlavo.admin.biz.alarm.pojo.AlarmTypeSourceInfo;
import com.lanlavo.admin.common.alarm.AlarmLinkTableEnum;
import com.lanlavo.admin.common.aop.type.LogContentEnum;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Alarm plans: their sources, link configurations, alarm intervals, and the notices to ADS and DMS.
 */
public interface AlarmPlanService extends BaseQueryService<AlarmPlan, Long> {

    List<AlarmSourceGroupType> getAlarmTypesByResources(List<String> resources);

    PageBean<AlarmSource> getPageAlarmSources(AlarmSourcePage page);

    PageBean<AlarmTypeInterval> getPageAlarmTypeIntervals(AlarmTypeIntervalPage page);

    void insertTypeIntervals(List<AlarmTypeInterval> list);

    void deleteAlarmTypeIntervals(List<Long> ids);

    void updateTypeIntervals(List<AlarmTypeInterval> list);

    /**
     * Takes no arguments, so a caller changing intervals through the list methods above must call
     * it separately when ADS should learn of the change.
     */
    void notifyAdsAlarmInterval();

    List<String> getAlarmPlanConfigByAlarmType(String type);

    List<AlarmTypeSourceInfo> getAlarmTypes();

    /**
     * Accepts the abstract AlarmLinkConfig, so any link subclass can be passed, and each exposes
     * its list through getTargets.
     */
    void saveLinkConfig(AlarmLinkConfig alarmLinkConfig);

    void delAllLinkByPlanId(Long planId);

    void delAllLinkBySourceId(Long sourceId);

    /**
     * Takes a plan name together with a plan id and returns a Long count.
     */
    Long getTotalCountByPlanName(String planName, Long id);

    List<AlarmPlan> findAlarmPlansByNodeCodes(List<String> nodeCodes);

    /**
     * Takes a plan and returns nothing, so any link configs it fills are set on the object passed
     * in.
     */
    void setLinkConfigs(AlarmPlan alarmPlan);

    AlarmPlan findAlarmPlanWithLinksById(Long planId);

    /**
     * Takes a primitive long, so a null id fails at unboxing in the caller; findSourcesByPlanIds
     * covers lists of ids.
     */
    List<AlarmSource> findAlarmSourcesByPlanId(long planId);

    List<AlarmSource> findSourcesByPlanIds(List<Long> planIds);

    /**
     * Takes a flag that decides whether an alarm log is generated, and returns a String.
     */
    String insertAlarmPlans(AlarmPlan alarmPlan, boolean ifGenerateAlarmLog);

    /**
     * Channel ids are given as any Collection, together with an Integer notify type and an Integer
     * alarm type.
     */
    void notifyEventPlanToDMS(Collection<String> channelIds, Integer notifyType, Integer alarmType);

    void updatePlanWallXmlInfo(String session);

    /**
     * AlarmLinkTableEnum picks which link table is searched, here and in getLinkRelation,
     * deleteTargetByDeviceCode and deleteConfigById.
     */
    List<String> findNodeCodeByLinkDeviceCodeAndChannelSeqs(String deviceCode, List<Integer> encoderChns, AlarmLinkTableEnum record);

    List<AlarmSource> findAlarmSourceByNodeInfo(String nodeType, List<String> nodeCodes);

    void deleteAlarmLinkWallByPlanIds(List<Long> tvPlanIds);

    void updateAlarmSourceStatusBySourceIds(AlarmSourceStatus t);

    /**
     * LogContentEnum picks the log content and the flag decides whether an alarm log is written,
     * as in insertAlarmPlans.
     */
    void deleteAlarmSourceByIds(List<Long> alarmSourceIds, LogContentEnum content, boolean ifGenerateAlarmLog);

    SimpleLinkedInfo getLinkedInfoBySourceId(long sourceId);

    void handleDeleteLinkWallTarget(String deviceCode);

    List<AlarmConfigTargetRelation> getLinkRelation(String deviceCode, AlarmLinkTableEnum record);

    void deleteTargetByDeviceCode(String deviceCode, Long linkId, AlarmLinkTableEnum record);

    void deleteLinkWallByWallIds(List<Long> wallIds);

    void deleteConfigById(Long linkId, AlarmLinkTableEnum record);

    void handleIvsAlarm(String deviceCode);

    /**
     * An overload of handleIvsAlarm that takes sources directly instead of a device code.
     */
    void handleIvsAlarm(List<AlarmSource> alarmSources);

    List<AlarmSource> findAlarmSourceByIds(List<Long> alarmSourceIds);

    List<AlarmSource> findAllAlarmSource();

    /**
     * Takes plan ids rather than cache keys; AlarmMemoryCacheService.cleanLocalCacheInfoToServer
     * works by cache key.
     */
    void cleanAlarmInfoToServer(List<Long> alarmPlanIds);

    Map<String, AlarmTypeGroupName> getAlarmTypeGroupName(List<String> alarmTypes, Locale locale);

    List<AlarmSource> findSourceByWallIds(List<Long> wallIds);

    /**
     * Has the same signature as AlarmPlanClusterService.sendModifyPreRecordByOldServerCode: old
     * server code to channel ids, plus the new server code.
     */
    void notifyModifyPreRecordByOldServerCode(Map<String, List<String>> oldServerCodeChannelIds, String newServerCode);

    /**
     * Receives the combination source and its earlier member list together, so both old and new
     * members are at hand.
     */
    void updateCombinaSourceNotifyService(AlarmCombinationSource alarmCombinationSource, List<AlarmCombinationSourceTarget> oldAlarmCombinationSourceTargets);

    List<Long> getPlanIdsByType(String alarmType, String nodeCode);

    void saveAlarmPlan(AlarmPlan alarmPlan, List<AlarmSource> alarmSourceList);

    /**
     * Receives the stored plans and sources alongside the incoming plan and source list, so the
     * caller passes the current rows in instead of the method taking only the new state.
     */
    void updateAlarmPLan(AlarmPlan alarmPlan, List<AlarmPlan> dbAlarmlanList, List<AlarmSource> dbAlarmSources, List<AlarmSource> alarmSourceList);

    void deletePartSources(List<AlarmSource> alarmSourceList);

    /**
     * Maps each string in the list to a name; combineDeviceName is a flag passed through to the
     * implementation.
     */
    Map<String, String> getNodeCodeNames(List<String> alarmTypeAtNodeCodes, boolean combineDeviceName);

    /** the combination alarm sources linked by plans, with their times */
    List<com.lanlavo.admin.biz.alarm.bean.AlarmCombinationSourceTimeTarget> getCombinationSourceTargets();
}
