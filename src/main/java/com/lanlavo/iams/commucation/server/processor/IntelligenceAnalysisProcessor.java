/*
 * Buffers people-count reports, replenish requests and realtime cache refreshes in four unbounded
 * queues, each drained by its own endless worker on a fixed pool of four threads that the
 * singleton's constructor starts once. Callers only enqueue through the send methods. Each worker
 * takes one item, pauses 10 ms, and passes it to a handler that looks up Spring beans and writes
 * hourly flow, stay or cache data; handler exceptions are logged so the loop keeps running.
 * Replenish handling queries the device over DMS, pushes NumberStat rows back onto the report
 * queue so they are stored the same way as live reports, and replaces stay rows for the queried
 * window directly. The report worker holds off while a cache key marks a running clean task.
 */
package com.lanlavo.iams.commucation.server.processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.iams.biz.analysis.bean.ManStay;
import com.lanlavo.iams.biz.analysis.bean.ManStayDev;
import com.lanlavo.iams.biz.analysis.bean.PeopleFlowByHour;
import com.lanlavo.iams.biz.analysis.mapper.ManStayDevMapper;
import com.lanlavo.iams.biz.analysis.mapper.ManStayMapper;
import com.lanlavo.iams.biz.analysis.mapper.PeopleFlowChannelRuleMapper;
import com.lanlavo.iams.biz.analysis.service.IntelligenceAnalysisCacheService;
import com.lanlavo.iams.biz.analysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.iams.biz.analysis.service.ManStayService;
import com.lanlavo.iams.biz.analysis.service.PeopleFlowRecordService;
import com.lanlavo.iams.biz.analysis.util.PeopleCountTimeUtil;
import com.lanlavo.iams.common.cache.BaseCache;
import com.lanlavo.iams.commucation.constants.ServiceType;
import com.lanlavo.iams.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.iams.commucation.server.request.dms.GetPeopleCountChannelRequestParam;
import com.lanlavo.iams.commucation.server.request.dms.GetPeopleCountRequestParam;
import com.lanlavo.iams.commucation.server.request.dms.ManStayCountInfo;
import com.lanlavo.iams.commucation.server.request.dms.PassedSubTotalInfo;
import com.lanlavo.iams.commucation.server.request.dms.PeopleCountRealtimeCacheDetailRequest;
import com.lanlavo.iams.commucation.server.request.dms.PeopleCountRealtimeCacheRequest;
import com.lanlavo.iams.commucation.server.request.dms.PeopleCountReportRequest;
import com.lanlavo.iams.commucation.server.response.dms.GetPeopleCountChannelResponseParam;
import com.lanlavo.iams.commucation.server.response.dms.GetPeopleCountResponseParam;
import com.lanlavo.iams.interfaces.reponse.GeneralJsonResponse;
import com.lanlavo.iams.interfaces.util.InterfacesUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Process-wide singleton; the four queues below are its only shared state, and each is read by
 * exactly one worker, so items of one kind are handled strictly in arrival order.
 */
public class IntelligenceAnalysisProcessor extends AbstractBackstageProcessor {

    /**
     * Filled by external reports and by handlePeopleFlowReplenish, which re-enqueues NumberStat
     * rows here; read only by processPeopleCount.
     */
    private final BlockingQueue<PeopleCountReportRequest> peopleCountQueue = new LinkedBlockingQueue<>();
    /**
     * Both replenish queues feed the same handler, but each has its own worker, so a backlog in
     * one does not delay the other.
     */
    private final BlockingQueue<GetPeopleCountRequestParam> peopleCountReplenishQueue = new LinkedBlockingQueue<>();
    private final BlockingQueue<GetPeopleCountRequestParam> areaCountReplenishQueue = new LinkedBlockingQueue<>();
    /**
     * Holds realtime cache work: either a single flow detail to add, or a group whose cache should
     * be reloaded.
     */
    private final BlockingQueue<PeopleCountRealtimeCacheRequest> peopleCountRealtimeQueue = new LinkedBlockingQueue<>();

    /**
     * Must equal the number of workers submitted in init: each worker loops forever and holds its
     * thread, so a fifth submitted task would wait in the pool and never run.
     */
    private static final int Thread_Size = 4;

    /**
     * Eagerly built when the class loads; since the constructor calls init, loading the class
     * starts the four worker threads.
     */
    private static final IntelligenceAnalysisProcessor intelligenceAnalysisProcessor = new IntelligenceAnalysisProcessor();
    public static IntelligenceAnalysisProcessor getInstance() {
        return intelligenceAnalysisProcessor;
    }
    private IntelligenceAnalysisProcessor() {
        init();
    }

    @Override
    public void init() {
        // The inherited pool is set only here, so this guard keeps a second init call from
        // submitting duplicate workers that would compete for the same queues.
        if (null != pool) {
            return;
        }
        // Submission order does not matter; each worker only blocks on its own queue.
        pool  = Executors.newFixedThreadPool(Thread_Size);
        pool.submit(this::processPeopleCount);
        pool.submit(this::processPeopleCountReplenish);
        pool.submit(this::processRefreshRealtimePeopleCount);
        pool.submit(this::processAreaCountReplenish);
    }

    /*** 人数统计补录 ******************************************************************************/
    public void sendPeopleCountReplenish(GetPeopleCountRequestParam obj) {
        // The send methods never block: the queues use the default capacity, so add returns at
        // once and the worker does the slow part later.
        peopleCountReplenishQueue.add(obj);
    }
    public void sendAreaCountReplenish(GetPeopleCountRequestParam obj) {
        areaCountReplenishQueue.add(obj);
    }
    public void sendPeopleCountRealtime(PeopleCountRealtimeCacheRequest obj) {
        peopleCountRealtimeQueue.add(obj);
    }
    @Override
    public void process() {
        // un use
    }
    public void sendPeopleCount(PeopleCountReportRequest obj) {
        peopleCountQueue.add(obj);
    }

    /**
     * Realtime cache worker. An interrupt during take leaves the request null, which is logged and
     * skipped rather than ending the loop.
     */
    private void processRefreshRealtimePeopleCount() {
        while (true) {
            PeopleCountRealtimeCacheRequest refreshRealtimeRequest = null;
            try {
                refreshRealtimeRequest = peopleCountRealtimeQueue.take();
            } catch (InterruptedException e) {
                logger.error("interrupted exception: " + e.getMessage());
            }

            try {
                // The 10 ms pause after each take caps this worker at roughly 100 items per
                // second, whatever the backlog.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (null == refreshRealtimeRequest) {
                logger.error("take a null object");
                continue;
            }

            try {
                // Exceptions are caught per item so one bad request cannot end the only consumer
                // of this queue.
                handleRealtimePeopleCount(refreshRealtimeRequest);
            } catch(Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * Picks one of two modes: with a detail, adds a single group and rule flow record to the
     * cache; without one, reloads the whole group's realtime cache, optionally refreshing its
     * data.
     */
    private void handleRealtimePeopleCount(PeopleCountRealtimeCacheRequest refreshRealtimeRequest) {
        //出入流量
        PeopleCountRealtimeCacheDetailRequest detailRequest =  refreshRealtimeRequest.getDetailRequest();
        IntelligenceAnalysisRuleGroupService intelligenceAnalysisRuleGroupService = SpringContextUtils.getBean(IntelligenceAnalysisRuleGroupService.class);
        if (null != detailRequest) {
            // The subtotals are unboxed with intValue, so a null subtotal throws here and the
            // worker logs and drops the item.
            intelligenceAnalysisRuleGroupService.addPeopleFlowCacheRecord(
                    new IntelligenceAnalysisCacheService.PeopleFlowByGroupAndRuleCacheInfo(
                            detailRequest.getGroupId(),
                            detailRequest.getDeviceCode(),
                            detailRequest.getChannelSeq(),
                            detailRequest.getRuleCode(),
                            detailRequest.getEnteredSubtotal().intValue(),
                            detailRequest.getExitedSubtotal().intValue(),
                            detailRequest.getPassedSubtotal().intValue()
                    ));
        } else {
            //刷新出入流量缓存入计算口流逻辑
            intelligenceAnalysisRuleGroupService.reloadRealtimePeopleFlowCacheInfo(refreshRealtimeRequest.getGroupId(), refreshRealtimeRequest.isRefreshData());
        }
    }

    /**
     * Report worker. The clean-task key is checked before each take: while it exists the loop
     * sleeps one second and checks again without consuming, so reports pile up in the queue rather
     * than being lost.
     */
    private void processPeopleCount() {
        while (true) {
            // 判断定时任务是否正在执行
            BaseCache baseCache = SpringContextUtils.getBean(BaseCache.class);
            if (baseCache != null) {
                boolean cleanState = baseCache.hasKey("CleanExpirePeopleCountTaskState");
                if (cleanState) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        logger.error("interrupted exception: " + e.getMessage());
                    }
                    logger.debug("clean task running, stop spend people count queue");
                    continue;
                }
            }

            PeopleCountReportRequest peopleCountReportRequest = null;
            try {
                peopleCountReportRequest = peopleCountQueue.take();
            } catch (InterruptedException e) {
                logger.error("interrupted exception: " + e.getMessage());
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                logger.error("interrupted exception: " + e.getMessage());
            }

            if (null == peopleCountReportRequest) {
                logger.error("take a null object");
                continue;
            }

            try {
                // On failure both the message and the full request JSON are logged, since the item
                // is not retried.
                handlePeopleCountNotify(peopleCountReportRequest);
            } catch (Exception e) {
                logger.error("save people count data error: " + e.getMessage());
                logger.error("save people count data error data: " + JSON.toJSONString(peopleCountReportRequest));
            }
        }
    }

    private void handlePeopleCountNotify(PeopleCountReportRequest requestParams) {
        // Routing ignores case; a rule name other than these two is dropped without a log.
        if ("NumberStat".equalsIgnoreCase(requestParams.getRuleName())) {
            notifyPeopleCount(requestParams);
            return;
        }

        if ("ManNumDetection".equalsIgnoreCase(requestParams.getRuleName())) {
            notifyManStay(requestParams);
        }
    }

    private void notifyPeopleCount(PeopleCountReportRequest requestParams) {
        // Hourly flow needs an area id; reports without one are ignored.
        if (requestParams.getDeviceAreaID() == null) {
            return;
        }

        PeopleFlowChannelRuleMapper peopleFlowChannelRuleMapper = SpringContextUtils.getBean(PeopleFlowChannelRuleMapper.class);
        // The area id must be numeric, since Integer.valueOf throws otherwise, and data is kept
        // only when a cross-line rule exists for this device, channel and area.
        if (null == peopleFlowChannelRuleMapper.existsCrossLineRule(requestParams.getDeviceCode(), requestParams.getChannelSeq(), Integer.valueOf(requestParams.getDeviceAreaID()))) {
            return;
        }

        PeopleFlowByHour peopleFlow = new PeopleFlowByHour();
        // reportTime is a string of epoch seconds turned into milliseconds, e.g. "3600" becomes
        // 3600000.
        peopleFlow.setRecordTimeUtc(Long.parseLong(requestParams.getReportTime()) * 1000L);
        peopleFlow.setDeviceCode(requestParams.getDeviceCode());
        peopleFlow.setChannelSeq(requestParams.getChannelSeq());
        peopleFlow.setRuleCode(requestParams.getDeviceAreaID());
        // Hour totals arrive as strings; a missing or non-numeric value makes parseInt throw,
        // which the worker logs.
        peopleFlow.setEnteredSubtotal(Integer.parseInt(requestParams.getEnterTotalHour()));
        peopleFlow.setExitedSubtotal(Integer.parseInt(requestParams.getLeaveTotalHour()));

        PassedSubTotalInfo passedSubTotalInfo = requestParams.getPassedSubTotalInfo();
        // Passed count falls back to 0 when the report carries no passed info; the long is
        // narrowed to int.
        long passedSubtotal = passedSubTotalInfo != null ? passedSubTotalInfo.getHour() : 0;
        peopleFlow.setPassedSubtotal((int) passedSubtotal);

        // Day totals are set only when the enter total for the day is present, and then the leave
        // total for the day must be present too; the replenish path in this class never sets day
        // totals.
        if (requestParams.getEnterTotalDay() != null) {
            peopleFlow.setEnteredSubtotalDay(Integer.parseInt(requestParams.getEnterTotalDay()));
            peopleFlow.setExitedSubtotalDay(Integer.parseInt(requestParams.getLeaveTotalDay()));
            long passedSubtotalDay = passedSubTotalInfo != null ? passedSubTotalInfo.getToday() : 0;
            peopleFlow.setPassedSubtotalDay((int) passedSubtotalDay);
        }

        PeopleFlowRecordService peopleFlowRecordService = SpringContextUtils.getBean(PeopleFlowRecordService.class);
        peopleFlowRecordService.refreshPeopleFlowData(peopleFlow);
    }

    /**
     * Turns each stay interval into two rows: ManStay with times formatted from the epoch seconds,
     * and ManStayDev with times converted to the device's local time. An empty list writes
     * nothing.
     */
    private void notifyManStay(PeopleCountReportRequest requestParams) {
        List<ManStayCountInfo> timeList = requestParams.getCountInfoList();
        if (null == timeList || timeList.isEmpty()) {
            return;
        }

        PeopleFlowChannelRuleMapper peopleFlowChannelRuleMapper = SpringContextUtils.getBean(PeopleFlowChannelRuleMapper.class);
        // Same gate as the flow path but for an area rule; a null or non-numeric area id throws
        // from Integer.valueOf.
        if (null == peopleFlowChannelRuleMapper.existsAreaRule(requestParams.getDeviceCode(), requestParams.getChannelSeq(), Integer.valueOf(requestParams.getDeviceAreaID()))) {
            return;
        }

        ManStayService manStayService = SpringContextUtils.getBean(ManStayService.class);

        List<ManStay> list = new ArrayList<>();
        for (ManStayCountInfo info : timeList) {
            ManStay bean = new ManStay();
            bean.setDeviceCode(requestParams.getDeviceCode());
            bean.setChannelSeq(requestParams.getChannelSeq());
            // This channel id is built the same way in the replenish delete, so rows stored here
            // match the key used to remove a window later.
            bean.setChannelId(ChannelIdUtils.toChannelId(requestParams.getDeviceCode(), 1, 0, requestParams.getChannelSeq()));
            bean.setEnterTime(DateUtil.convertDate2String(new Date(info.getEnterTime() * 1000L), DateUtil.DEFAULT_DATE_TIME));
            bean.setExitTime(DateUtil.convertDate2String(new Date(info.getExitTime() * 1000L), DateUtil.DEFAULT_DATE_TIME));
            // Stay time is exit minus enter in seconds, e.g. enter 100 and exit 160 give 60.
            bean.setStayTime(info.getExitTime() - info.getEnterTime());
            bean.setEnterTimeUTC(info.getEnterTime() * 1000L);
            bean.setDeviceAreaId(requestParams.getDeviceAreaID());
            list.add(bean);
        }

        // The whole report goes in one put call, unlike the replenish path, which splits into
        // chunks of 500.
        manStayService.put(list);

        List<ManStayDev> devList = new ArrayList<>();
        for (ManStayCountInfo info : timeList) {
            ManStayDev manStayDev = new ManStayDev();
            manStayDev.setDeviceCode(requestParams.getDeviceCode());
            manStayDev.setChannelSeq(requestParams.getChannelSeq());
            manStayDev.setChannelId(ChannelIdUtils.toChannelId(requestParams.getDeviceCode(), 1, 0, requestParams.getChannelSeq()));
            manStayDev.setEnterTime(PeopleCountTimeUtil.getDeviceLocalTime(requestParams.getDeviceCode(), info.getEnterTime()));
            manStayDev.setExitTime(PeopleCountTimeUtil.getDeviceLocalTime(requestParams.getDeviceCode(), info.getExitTime()));
            manStayDev.setStayTime(info.getExitTime() - info.getEnterTime());
            manStayDev.setEnterTimeUTC(info.getEnterTime() * 1000L);
            manStayDev.setDeviceAreaId(requestParams.getDeviceAreaID());
            devList.add(manStayDev);
        }
        manStayService.putDev(devList);
        logger.debug("insert active man stay info size: " + list.size());
    }

    /**
     * Replenish worker with the same take, pause, skip-null and catch-all loop as the other
     * workers.
     */
    private void processPeopleCountReplenish() {
        while (true) {
            GetPeopleCountRequestParam getPeopleCountRequestParam = null;
            try {
                getPeopleCountRequestParam = peopleCountReplenishQueue.take();
            } catch (InterruptedException e) {
                logger.error("processPeopleCountReplenish interrupted exception: " + e.getMessage());
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                logger.error("processPeopleCountReplenish error: " + e.getMessage());
            }

            if (null == getPeopleCountRequestParam) {
                logger.error("processPeopleCountReplenish take a null object");
                continue;
            }

            try {
                handlePeopleFlowReplenish(getPeopleCountRequestParam);
            } catch(Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * Makes a synchronous DMS query for the device's stored counts and turns the answer into flow
     * reports and stay rows; the calling worker blocks until the call returns.
     */
    private void handlePeopleFlowReplenish(GetPeopleCountRequestParam getPeopleCountRequestParam) {
        logger.debug("handlePeopleFlowReplenish request: " + JSONObject.toJSONString(getPeopleCountRequestParam));
        GeneralJsonResponse<GetPeopleCountResponseParam> response = InterfacesUtils.invokeServiceAndResolveResult(
                ServiceType.DMS,
                Cms2ServiceMessageEnum.DMS_QUERYNUMBERSTAT.getName(),
                getPeopleCountRequestParam.getDeviceCode(),
                getPeopleCountRequestParam,
                new TypeToken<GeneralJsonResponse<GetPeopleCountResponseParam>>() {}.getType()
        );

        if (null == response) {
            logger.error("handlePeopleFlowReplenish fail response");
            return;
        }

        // Stops when params are missing, or when the result is false and an error is present; a
        // false result with no error still goes on if params exist.
        if (null == response.getParams() || (false == response.getResult() && null != response.getError())) {
            logger.error("handlePeopleFlowReplenish fail: " + JSONObject.toJSONString(response));
            return;
        }

        logger.debug("handlePeopleFlowReplenish response: " + JSONObject.toJSONString(response));
        List<GetPeopleCountChannelResponseParam> getPeopleCountChannelResponseParamList = response.getParams().getChannelList();
        if (getPeopleCountChannelResponseParamList != null) {
            List<ManStay> manStayList = null;
            List<ManStayDev> manStayDevList = null;
            // The time window and channel come from the first requested channel only, and the
            // whole response is handled against that window.
            GetPeopleCountChannelRequestParam firstParamItem = (GetPeopleCountChannelRequestParam)ListUtils.safeGetFirstRecord(getPeopleCountRequestParam.getChannelList());
            // Rule type 2 enables stay replenishment: existing rows in the window are deleted
            // first so the re-inserted rows do not duplicate them; for other types stay rows are
            // ignored.
            if (firstParamItem.getRuleType() == 2) {
                manStayList = new ArrayList<>();
                manStayDevList = new ArrayList<>();
                String startTime = DateUtil.convertDate2String(new Date(firstParamItem.getStartTime() * 1000L), DateUtil.DEFAULT_DATE_TIME);
                String endTime = DateUtil.convertDate2String(new Date(firstParamItem.getEndTime() * 1000L), DateUtil.DEFAULT_DATE_TIME);
                ManStayMapper manStayMapper = SpringContextUtils.getBean(ManStayMapper.class);
                // ManStay rows are deleted by the window formatted from the epoch seconds,
                // matching how notifyManStay formats their times.
                manStayMapper.deleteByChannelIdAndTime(startTime, endTime, ChannelIdUtils.toChannelId(getPeopleCountRequestParam.getDeviceCode(), 1, 0, firstParamItem.getChannel()));
                startTime = DateUtil.convertDate2String(PeopleCountTimeUtil.getDeviceLocalTime(getPeopleCountRequestParam.getDeviceCode(), Long.valueOf(firstParamItem.getStartTime())), DateUtil.DEFAULT_DATE_TIME);
                // ManStayDev rows hold device-local times, so their window is converted the same
                // way before deleting.
                endTime = DateUtil.convertDate2String(PeopleCountTimeUtil.getDeviceLocalTime(getPeopleCountRequestParam.getDeviceCode(), Long.valueOf(firstParamItem.getEndTime())), DateUtil.DEFAULT_DATE_TIME);
                ManStayDevMapper manStayDevMapper = SpringContextUtils.getBean(ManStayDevMapper.class);
                manStayDevMapper.deleteByChannelIdAndTime(startTime, endTime, ChannelIdUtils.toChannelId(getPeopleCountRequestParam.getDeviceCode(), 1, 0, firstParamItem.getChannel()));
            }

            for (GetPeopleCountChannelResponseParam responseParam: getPeopleCountChannelResponseParamList) {
                // NumberStat rows are re-enqueued rather than stored here, so they pass through
                // the clean-task gate, the cross-line rule check and the string parsing in
                // notifyPeopleCount; row start seconds become reportTime.
                if ("NumberStat".equals(responseParam.getRuleName())) {
                    PeopleCountReportRequest peopleCountReportRequest = new PeopleCountReportRequest();
                    peopleCountReportRequest.setRuleName(responseParam.getRuleName());
                    peopleCountReportRequest.setReportTime(String.valueOf(responseParam.getStartTime()));
                    peopleCountReportRequest.setDeviceCode(getPeopleCountRequestParam.getDeviceCode());
                    peopleCountReportRequest.setChannelSeq(responseParam.getChannel());
                    peopleCountReportRequest.setDeviceAreaID(String.valueOf(responseParam.getAreaID()));
                    peopleCountReportRequest.setEnterTotalHour(String.valueOf(responseParam.getEnteredSubTotal()));
                    peopleCountReportRequest.setLeaveTotalHour(String.valueOf(responseParam.getExitedSubtotal()));
                    // Only the hour passed count is supplied, so the day totals in
                    // notifyPeopleCount stay unset for these reports.
                    peopleCountReportRequest.setPassedSubTotalInfo(new PassedSubTotalInfo(responseParam.getPassedSubtotal()));

                    getInstance().sendPeopleCount(peopleCountReportRequest);
                } else if ("ManNumDetection".equals(responseParam.getRuleName())) {
                    // The lists exist only when rule type 2 was requested; otherwise
                    // ManNumDetection rows are skipped.
                    if (manStayList != null) {
                        ManStay manStay = new ManStay();
                        manStay.setDeviceCode(getPeopleCountRequestParam.getDeviceCode());
                        manStay.setChannelSeq(responseParam.getChannel());
                        manStay.setChannelId(ChannelIdUtils.toChannelId(getPeopleCountRequestParam.getDeviceCode(), 1, 0, responseParam.getChannel()));
                        manStay.setEnterTime(DateUtil.convertDate2String(new Date(responseParam.getStartTime() * 1000L), DateUtil.DEFAULT_DATE_TIME));
                        manStay.setExitTime(DateUtil.convertDate2String(new Date(responseParam.getEndTime() * 1000L), DateUtil.DEFAULT_DATE_TIME));
                        // Stay length is end minus start in seconds, as in notifyManStay.
                        manStay.setStayTime((long)(responseParam.getEndTime() - responseParam.getStartTime()));
                        manStay.setEnterTimeUTC(responseParam.getStartTime() * 1000L);
                        manStay.setDeviceAreaId(String.valueOf(responseParam.getAreaID()));
                        manStayList.add(manStay);
                    }

                    if (manStayDevList != null) {
                        ManStayDev manStayDev = new ManStayDev();
                        manStayDev.setDeviceCode(getPeopleCountRequestParam.getDeviceCode());
                        manStayDev.setChannelSeq(responseParam.getChannel());
                        manStayDev.setChannelId(ChannelIdUtils.toChannelId(getPeopleCountRequestParam.getDeviceCode(), 1, 0, responseParam.getChannel()));
                        manStayDev.setEnterTime(PeopleCountTimeUtil.getDeviceLocalTime(getPeopleCountRequestParam.getDeviceCode(), (long) responseParam.getStartTime()));
                        manStayDev.setExitTime(PeopleCountTimeUtil.getDeviceLocalTime(getPeopleCountRequestParam.getDeviceCode(), (long) responseParam.getEndTime()));
                        manStayDev.setStayTime((long)(responseParam.getEndTime() - responseParam.getStartTime()));
                        manStayDev.setEnterTimeUTC(responseParam.getStartTime() * 1000L);
                        manStayDev.setDeviceAreaId(String.valueOf(responseParam.getAreaID()));
                        manStayDevList.add(manStayDev);
                    }
                }
            }

            if (manStayList != null) {
                ManStayService manStayService = SpringContextUtils.getBean(ManStayService.class);
                // Rows are written through splitList with size 500, one put call per resulting
                // sublist, after the delete above has cleared the window.
                List<List<ManStay>> list = ListUtils.splitList(manStayList, 500);
                list.forEach(manStayService::put);

                // The device-local list is created together with the first list, so it is non-null
                // whenever this block runs.
                List<List<ManStayDev>> devList = ListUtils.splitList(manStayDevList, 500);
                devList.forEach(manStayService::putDev);
            }
        }
    }

    /**
     * Area replenish worker; it calls the same handler as the people-count replenish worker and
     * reuses its log texts.
     */
    private void processAreaCountReplenish() {
        while (true) {
            GetPeopleCountRequestParam getPeopleCountRequestParam = null;
            try {
                getPeopleCountRequestParam = areaCountReplenishQueue.take();
            } catch (InterruptedException e) {
                logger.error("processPeopleCountReplenish interrupted exception: " + e.getMessage());
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                logger.error("processPeopleCountReplenish error: " + e.getMessage());
            }

            if (null == getPeopleCountRequestParam) {
                logger.error("processPeopleCountReplenish take a null object");
                continue;
            }

            try {
                handlePeopleFlowReplenish(getPeopleCountRequestParam);
            } catch(Exception e) {
                logger.error(e);
            }
        }
    }
}
