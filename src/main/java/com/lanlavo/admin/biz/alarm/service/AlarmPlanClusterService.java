/*
 * Declares the upkeep of alarm pre-recording. One set of methods builds AlarmPreRecordBean lists
 * from a new plan and its sources, from plans and record links, or from channel ids.
 * groupPreRecordByServerCode then splits a list by server code. Send, delete, modify and clean
 * calls follow plan add and delete, channel changes, a channel moving to another server, and
 * server start.
 */
package com.lanlavo.admin.biz.alarm.service;

import com.lanlavo.admin.biz.alarm.bean.AlarmPreRecordBean;
import com.lanlavo.admin.biz.alarm.pojo.AlarmLinkRecordConfig;
import com.lanlavo.admin.biz.alarm.pojo.AlarmPlan;
import com.lanlavo.admin.biz.alarm.pojo.AlarmSource;

import java.util.List;
import java.util.Map;

/**
 * Pre-recording of the channels that armed plans record on alarm: which channels, on which server, at what rate.
 */
public interface AlarmPlanClusterService {

    void sendPreRecordAfterAddAlarmPlan(List<Long> planIds);

    void deletePreRecordAfterDeleteAlarmPlan(List<AlarmSource> alarmSources, List<AlarmLinkRecordConfig> linkRecords);

    void sendPreRecordAfterUpdatePrerecordChannel(List<String> channelIds, Integer updateType);

    /**
     * The map runs from each old server code to the channel ids that move from it to
     * newServerCode; AlarmPlanService.notifyModifyPreRecordByOldServerCode takes the same shape.
     */
    void sendModifyPreRecordByOldServerCode(Map<String, List<String>> oldServerCodeChannelIds, String newServerCode);

    void addPreRecordByCurrentServerStart();

    /**
     * Takes a home server code and a server code as two separate strings.
     */
    void cleanPreRecordByServerCode(String homeServerCode, String serverCode);

    List<AlarmPreRecordBean> getAllLinkRecordStreamRateByAdd(AlarmPlan alarmPlan, List<AlarmSource> alarmSources);

    List<AlarmPreRecordBean> getAllLinkRecordStreamRateByStatus(List<AlarmPlan> alarmPlans, List<AlarmLinkRecordConfig> linkRecords);

    List<AlarmPreRecordBean> getAllLinkRecordStreamRateByChannelId(List<String> channelIds);

    /**
     * Keys the result by server code, so one server's pre-records can be sent in one call.
     */
    Map<String, List<AlarmPreRecordBean>> groupPreRecordByServerCode(List<AlarmPreRecordBean> preRecords);
}
