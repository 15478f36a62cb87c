/*
 * Runs face-library modeling and progress tracking on top of FaceCache, database services and a
 * device-management HTTP service. init starts four endless background loops that drain the shared
 * static queues. One loop batches pending person-on-resource keys, asks the device or channel for
 * modeling results and records them. Two loops flush result beans to the database, and one
 * re-checks remote modeling keys until they resolve or pass one day. Per-repository, per-resource
 * progress lives in FaceCache counters: initProcess creates them, refreshProcess advances them
 * under an in-process map lock, and faceRepoPrecessTask polls them and pushes progress events
 * while it holds the repository lock.
 */
package com.lanlavo.admin.commucation.server.handler.face;

import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.face.FaceRepoLock;
import com.lanlavo.admin.biz.face.bean.FaceClusterDelFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceIssueBean;
import com.lanlavo.admin.biz.face.service.FaceApplicationService;
import com.lanlavo.admin.biz.face.service.FaceClusterService;
import com.lanlavo.admin.biz.face.service.FacePersonService;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.personManager.bean.FaceAbnormalBean;
import com.lanlavo.admin.biz.personManager.bean.FaceDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevTaskBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFacePerson;
import com.lanlavo.admin.commucation.server.request.dms.FacePersonDetailRemoteRequest;
import com.lanlavo.admin.commucation.server.request.dms.FacePersonDetailRequest;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.commucation.server.response.dms.DMSFaceDeviceInfo;
import com.lanlavo.admin.commucation.server.response.dms.FaceModelingInfo;
import com.lanlavo.admin.commucation.server.response.dms.FaceModelingRemoteInfo;
import com.lanlavo.admin.commucation.server.response.dms.FaceResultInfo;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.eventnotify.info.EventNotifyBean;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.admin.restapi.api.v1s1.face.enums.FaceDeviceTypeEnum;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.FaceRepositoriesIssueProcessVo;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.ListFaceRepositoriesProcessVo;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.NotifyFaceRepositoryIssueProcessInfoVo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.FaceNotifyEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state; every member is static, so the queues, lock maps and service fields are
 * shared by all callers in the process.
 */
public class FacePersonHandler {
    private static final EnhancedLogger logger = EnhancedLogger.getFaceLogger();
    /**
     * Percentage that marks completion: refreshProcess stores it when finished units reach or pass
     * the total, and getFaceImportProcess clears the control state when the per-resource average
     * equals it.
     */
    private static final int PROGRESS_SUCCESS = 100;

    /** 底库设备进度刷新锁 */
    public static volatile ConcurrentHashMap<String, String> repositoryToDeviceLock = new ConcurrentHashMap<>();
    /** 授权人脸进度刷新锁 */
    public static volatile ConcurrentHashMap<String, String> authToDeviceLock = new ConcurrentHashMap<>();
    /** 建模通知队列 */
    public static volatile LinkedBlockingQueue<String> modelBuildingQueue = new LinkedBlockingQueue<>();
    /** 远程建模通知队列 （二次确认) 消息{repositoryId@personId@channelId@faceRepoIds@timestamp} */
    public static volatile LinkedBlockingQueue<String> remotingBuildingQueue = new LinkedBlockingQueue<>(300000);
    /** 保存建模结果队列 */
    public static volatile BlockingQueue<FacePersonDevBean> updateFaceDevQueue = new LinkedBlockingQueue<>(300000);
    /** 保存人脸任务表结果队列 */
    public static volatile BlockingQueue<FaceDevTaskBean> updateDevTaskQueue = new LinkedBlockingQueue<>(25000);

    /**
     * Filled by initBeans and used to check, renew and release the per-repository lock that keeps
     * faceRepoPrecessTask running.
     */
    private static FaceRepoLock faceRepoLock;
    private static FaceRepositoryService faceRepositoryService;
    /**
     * Holds the person-device relations, the failed-person sets, the latch set and all progress
     * counters that the methods here read and write.
     */
    private static FaceCache faceCache;
    /** 消息通知Producer */
    private static CommonMessageProducer producer;
    private static FaceApplicationService faceApplicationService;
    private static FacePersonService facePersonService;
    private static FaceClusterService faceClusterService;
    /**
     * Supplies the channel online status that getRemoteFaceModelingInfo checks before querying a
     * channel.
     */
    private static DeviceCacheService deviceCacheService;

    /**
     * Looks up each collaborator from the Spring context into the static fields. The loops started
     * by init and all the public helpers read these fields, so this must run first; otherwise the
     * first call on a still-null field throws NullPointerException.
     */
    public static void initBeans() {
        faceCache = (FaceCache) SpringContextUtils
                .getBean(FaceCache.class);
        faceRepoLock = (FaceRepoLock) SpringContextUtils
                .getBean(FaceRepoLock.class);
        facePersonService = (FacePersonService) SpringContextUtils
                .getBean(FacePersonService.class);
        faceRepositoryService = (FaceRepositoryService) SpringContextUtils
                .getBean(FaceRepositoryService.class);
        faceApplicationService = (FaceApplicationService) SpringContextUtils
                .getBean(FaceApplicationService.class);
        faceClusterService = (FaceClusterService) SpringContextUtils
                .getBean(FaceClusterService.class);
        producer = (CommonMessageProducer) SpringContextUtils
                .getBean(CommonMessageProducer.class);
        deviceCacheService = (DeviceCacheService) SpringContextUtils.getBean(DeviceCacheService.class);
    }

    /**
     * Starts the four consumer loops and returns at once. Each loop runs forever on its pool
     * thread, pauses while HotDataConsts.CMS_ONLINE is false, and sleeps 10 ms at the end of a
     * normal pass. The local facePersonService shadows the static field, so the two
     * database-writer loops use this lookup.
     */
    public static void init() {
        FacePersonService facePersonService = (FacePersonService) SpringContextUtils
                .getBean(FacePersonService.class);

        /** 相似度建模结果轮询状态更新 */
        ThreadPoolUtils.FACE_APPLICATION_THREAD_POOL.submit(() -> {
            // One notifier is reused for every modeling result this loop records.
            NotifyFacePerson personNotify = new NotifyFacePerson();
            // Batch of beans for the current request. It stays index-aligned with devPersonIds,
            // because both grow together in the batching loop.
            List<FacePersonDevBean> personDevList = new LinkedList<>();

            try {
                logger.info("we will sleep 30s, as CMS_ONLINE false first time.");
                // One-time 30 s delay before the first poll; an interrupt is only logged and the
                // loop starts anyway.
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                logger.error("thread sleep failed before searchModeling.", e);
            }

            while (true) {
                // While the central service is offline, pending modeling keys are discarded rather
                // than kept, and the flag is polled every 3 s.
                if (!HotDataConsts.CMS_ONLINE) {
                    try {
                        if (!modelBuildingQueue.isEmpty()) {
                            modelBuildingQueue.clear();
                            logger.info("Central service offline, we will clear modelBuildingQueue[" + modelBuildingQueue.size() + "]. ");
                        }
                        Thread.sleep(3000L);

                        continue;
                    } catch (InterruptedException e) {
                        logger.error("searchModeling failed as main server is offline", e);
                        continue;
                    }
                }

                // The batch list is reused across passes, so it is emptied before each new key is
                // taken.
                personDevList.clear();
                try {
                    // Blocks until a key of the form personId@resourceId arrives.
                    String key = modelBuildingQueue.take();

                    FacePersonDevBean personDev = getFacePersonDevBean(key);
                    // Keys with no record yet, or whose record is still in remote confirmation, go
                    // back to the tail. The continue skips the end-of-pass sleep, so the next key
                    // is taken at once.
                    if (null == personDev || personDev.getStatus() == FaceNotifyEnum.REMOTING.getIntCode()) {
                        modelBuildingQueue.add(key);
                        continue;
                    }
                    personDevList.add(personDev);
                    String deviceCode = personDev.getDeviceCode();
                    String channelId = personDev.getChannelId();

                    // If the person is not cached, or no repository-device row with a device-side
                    // repository id is found, the taken key is not put back and leaves the queue.
                    PersonInfo facePerson = faceCache.getFacePerson(personDev.getPersonId());
                    if (facePerson != null && StringUtils.isNotBlank(String.valueOf(facePerson.getFaceComparisonGroupId()))) {
                        logger.debug("search faceModelingInfo after update face personId[" + facePerson.getId() + "]");

                        // True only when progress counters exist for this repository and resource,
                        // so progress is refreshed only for modeling inside a tracked import.
                        boolean isHaveProcess = getProcess(String.valueOf(facePerson.getFaceComparisonGroupId()),
                                deviceCode, channelId);

                        // The resource is the device code when it is non-empty; otherwise it is
                        // the channel id.
                        FaceRepositoryDevBean repositoryDev = faceRepositoryService
                                .findDevByConditions(facePerson.getFaceComparisonGroupId(), StringUtils.isEmpty(deviceCode) ? channelId : deviceCode);
                        if (repositoryDev != null && StringUtils.isNotBlank(repositoryDev.getDevRepositoryId())) {

                            List<Long> devPersonIds = new LinkedList<>();
                            // The first id anchors the batch. Long.parseLong throws on a
                            // non-numeric device person id, and the outer catch then logs it and
                            // this key is lost.
                            devPersonIds.add(Long.parseLong(personDev.getDevPersonId()));

                            // Greedily adds the following queue entries for the same resource that
                            // are still in modeling status, up to 20 ids per request. The first
                            // entry that does not fit goes back to the tail and ends the batch.
                            // Example: with queue [A@d1, B@d1, C@d2], taking A gives the batch
                            // A,B, and C is re-added at the tail.
                            while (true) {
                                // poll returns null on an empty queue. getFacePersonDevBean then
                                // returns null and isAllowedEnqueue rejects it, which ends the
                                // batch.
                                String nextKey = modelBuildingQueue.poll();
                                FacePersonDevBean next = getFacePersonDevBean(nextKey);
                                if (!isAllowedEnqueue(deviceCode, channelId, next) || devPersonIds.size() >= 20) {
                                    if (nextKey != null) {
                                        modelBuildingQueue.add(nextKey);
                                        logger.debug("personId[" + nextKey + "] add modelBuildingQueue again.");
                                    }
                                    break;
                                }

                                // A next entry whose person is missing from the cache is put back
                                // and ends the batch, so it is retried on a later pass.
                                PersonInfo nextFacePerson = faceCache.getFacePerson(next.getPersonId());
                                if (nextFacePerson == null) {
                                    modelBuildingQueue.add(nextKey);
                                    break;
                                }
                                logger.debug("search faceModelingInfo after update face personId[" + nextFacePerson.getId() + "]");
                                personDevList.add(next);
                                devPersonIds.add(Long.parseLong(next.getDevPersonId()));
                            }

                            FaceModelingInfo faceModelingInfo = null;
                            // Recognized device codes go to the direct DMS query. Anything else is
                            // treated as a channel and uses the remote query, whose result is
                            // converted to the same FaceModelingInfo shape.
                            if (DeviceInfoUtil.isDevice(deviceCode)) {
                                faceModelingInfo = getFaceModelingInfo(deviceCode, repositoryDev.getDevRepositoryId(), devPersonIds);
                            } else {
                                FaceModelingRemoteInfo faceModelingRemoteInfo = getRemoteFaceModelingInfo(channelId, repositoryDev.getDevRepositoryId(), devPersonIds);
                                if (null != faceModelingRemoteInfo) {
                                    faceModelingInfo = faceModelingRemoteInfo.convertToBean();
                                }
                            }
                            // A null result from either query (no service, offline channel, failed
                            // or empty response) fails every batched person with the unknown-error
                            // code and adds each one to the failed set. Progress then gets the
                            // batch size as both finished and failed units.
                            if (faceModelingInfo == null) {
                                List<String> list = personDevList.stream().map(FacePersonDevBean::getPersonId)
                                        .collect(Collectors.toList());
                                logger.error("faceModelingInfo is null, personId[ " + list + "]. ");
                                if (isHaveProcess) {
                                    refreshProcess(facePerson.getFaceComparisonGroupId(),
                                            deviceCode, channelId, devPersonIds.size(), 0, devPersonIds.size(), 0);
                                }
                                // Index i addresses the same person in devPersonIds and
                                // personDevList, because the batching loop appends to both
                                // together.
                                for (int i = 0; i < devPersonIds.size(); i++) {
                                    FacePersonDevBean tempBean = personDevList.get(i);
                                    personNotify.updateResult(facePerson.getFaceComparisonGroupId(),
                                            tempBean.getPersonId(),
                                            deviceCode, channelId,
                                            tempBean.getDevPersonId(),
                                            FaceNotifyEnum.ERROR.getIntCode(), String.valueOf(ReturnCode.Notify_Face_Unknown.getCode()));
                                    modifyFailedPersonIds(facePerson.getFaceComparisonGroupId(), tempBean.getPersonId(), null, 1);
                                }
                            } else {
                                /** 将建模结果保存到数据库 */
                                int[] result = updateModelingToDB(faceModelingInfo,
                                        facePerson.getFaceComparisonGroupId(), deviceCode, channelId,
                                        personNotify, personDevList, devPersonIds);
                                // result holds the finished, succeeded and failed counts. When
                                // fewer than half the batch finished, the loop pauses 5 s.
                                // Example: a batch of 20 gives 20 >> 1 = 10, so 9 finished
                                // triggers the pause and 10 does not. Ids that returned state 3,
                                // or were missing from the response, are not counted as finished.
                                if (result[0] < personDevList.size() >> 1) {
                                    TimeUnit.SECONDS.sleep(5L);
                                }
                                // Progress moves only when something finished: finished, success
                                // and failure deltas are added, and the total is left unchanged.
                                if (isHaveProcess && result[0] > 0) {
                                    refreshProcess(facePerson.getFaceComparisonGroupId(),
                                            deviceCode, channelId, result[0], result[1], result[2], 0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the cache, the services or the HTTP call is logged and
                    // the loop continues; keys taken in this pass that were not yet put back are
                    // lost.
                    logger.error("faceModelingInfo, queue failed: ", e);
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(10L);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        });

        /** 将建模结果保存到数据库 */
        ThreadPoolUtils.FACE_OFFLINE_THREAD_POOL.submit(() -> {
            List<FacePersonDevBean> list = new LinkedList<>();
            while (true) {
                // Unlike the modeling loop, this loop leaves its queue intact while offline, so
                // result beans accumulate up to the queue capacity until the central service is
                // back.
                if (!HotDataConsts.CMS_ONLINE) {
                    try {
                        logger.debug("Central service offline, updateFaceDevQueue will sleep 3 seconds. ");
                        Thread.sleep(3000L);

                        continue;
                    } catch (InterruptedException e) {
                        logger.error("Central service offline, updateFaceDevQueue to DB failed. ", e);
                        continue;
                    }
                }
                list.clear();

                try {
                    // Blocks for one bean, then drains up to 49 more without waiting, so each
                    // database call updates between 1 and 50 beans. A failed update logs only the
                    // message, and that batch is dropped.
                    FacePersonDevBean facePersonDevBean = updateFaceDevQueue.take();
                    list.add(facePersonDevBean);
                    updateFaceDevQueue.drainTo(list, 49);

                    facePersonService.updateFacePersonDevBeans(list);
                } catch (Exception e) {
                    logger.error("update facePersonDev, queue failed: " + e.getMessage());
                }

                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        });

        /** 将建模成功更新至人脸任务表 */
        ThreadPoolUtils.FACE_OFFLINE_THREAD_POOL.submit(() -> {
            while (true) {
                if (!HotDataConsts.CMS_ONLINE) {
                    try {
                        logger.debug("Central service offline, updateDevTaskQueue will sleep 3 seconds. ");
                        Thread.sleep(3000L);

                        continue;
                    } catch (InterruptedException e) {
                        logger.error("Central service offline, updateDevTaskQueue to DB failed. ", e);
                        continue;
                    }
                }

                try {
                    // Task beans are written one per call, with a 10 ms pause between calls; a
                    // failed write drops that bean.
                    FaceDevTaskBean faceDevTaskBean = updateDevTaskQueue.take();

                    facePersonService.updateFaceDevTaskBean(faceDevTaskBean);
                } catch (Exception e) {
                    logger.error("update faceDevTaskBean, queue failed: " + e.getMessage());
                }

                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        });

        /** 第二次确认 remotingBuildingQueue队列建模通知 */
        ThreadPoolUtils.FACE_REMOTING_THREAD_POOL.submit(() -> {
            NotifyFacePerson personNotify = new NotifyFacePerson();
            while (true) {
                if (!HotDataConsts.CMS_ONLINE) {
                    try {
                        logger.debug("Central service offline, remotingBuildingQueue will sleep 3 seconds. ");
                        Thread.sleep(3000L);

                        continue;
                    } catch (InterruptedException e) {
                        logger.error("Central service offline, remotingBuildingQueue to DB failed. ", e);
                        continue;
                    }
                }

                try {
                    // Each entry has the form
                    // repositoryId@personId@channelId@faceRepoIds@timestamp. Fields 1 and 2
                    // rebuild the personId@resourceId key used elsewhere, field 0 is the
                    // repository, and field 4 is the enqueue time in milliseconds. A key with too
                    // few fields makes the indexing throw, and the catch below drops it.
                    String key = remotingBuildingQueue.take();
                    if (!StringUtil.isEmpty(key)) {
                        String[] keyArray = key.split("@");

                        FacePersonDevBean facePersonDevBean = getFacePersonDevBean(keyArray[1] + "@" + keyArray[2]);
                        // While the record is still in remote confirmation, a key older than one
                        // day is closed as failed. The person gets the unknown-error result, the
                        // channel gets one failed unit and one or two finished units, and the
                        // person joins the failed set. Younger keys go back to the tail.
                        if (null != facePersonDevBean && facePersonDevBean.getStatus() == FaceNotifyEnum.REMOTING.getIntCode()) {
                            // 1.判断queue是否超时，是：记录error，否，有返回结果qeue
                            if(isTimeOut(NumberUtils.toLong(keyArray[4]))) {
                                personNotify.updateResult(NumberUtils.toLong(keyArray[0]),
                                        keyArray[1], null,
                                        keyArray[2], "", FaceNotifyEnum.ERROR.getIntCode(),
                                        String.valueOf(ReturnCode.Notify_Face_Unknown.getCode()));
                                // Two finished units are added when the channel reports no maximum
                                // picture size, otherwise one. Example: with a channel total of 2
                                // for a single person, 2 units take the channel to 100, while 1
                                // unit gives 50.
                                int finishecCount=getMaxPictureData(keyArray[2])==0?2:1;
                                refreshProcess(NumberUtils.toLong(keyArray[0]),
                                        null, keyArray[2], finishecCount, 0, 1, 0);
                                modifyFailedPersonIds(NumberUtils.toLong(keyArray[0]), keyArray[1], null, 1);
                            }else {
                                remotingBuildingQueue.add(key);
                            }
                        }
                        // A record still processing is re-queued as well. Records in any other
                        // state, or with no record at all, leave this queue. add throws
                        // IllegalStateException when the 300000-entry queue is full, and the catch
                        // logs it.
                        if( null != facePersonDevBean && facePersonDevBean.getStatus() == FaceNotifyEnum.PROCESSING.getIntCode()) {
                            remotingBuildingQueue.add(key);
                        }
                    }
                } catch (Exception e) {
                    logger.error("update remotingBuildingQueue, queue failed: " + e.getMessage());
                }

                try {
                    TimeUnit.MILLISECONDS.sleep(10L);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        });

        logger.info("face queue init finished " + "severCode[" + HotDataConsts.CURRENT_VIDEO_CODE + "]");
    }

    /**
     * 人脸布控处理任务
     * 更新处理进度，存储建模结果
     */
    public static void faceRepoPrecessTask(String faceRepoId) {

        // Records this server as the one running the process task for the repository;
        // refreshProcessTask compares against this value before taking the task over.
        faceCache.setProcessTaskServerCode(faceRepoId);
        // deltaTaskTimes counts extra passes spent waiting for delta tasks after completion.
        // unchangedTimes counts passes with no change in the aggregate finished count. processAll
        // is the last aggregate seen, and allFinishedCount is the value waitForNotify compares
        // against.
        int deltaTaskTimes = 0;
        int unchangedTimes = 0;
        int processAll = 0;
        int allFinishedCount = 0;
        try {
            /** 持锁期间定时获取进度，给前端推送 */
            while (null != faceRepoLock.getLockFaceRepoId(faceRepoId)) {
                /** 续租锁 */
                faceRepoLock.renewalLock(faceRepoId);

                // Each pass renews the lock and then waits 2 s, so progress is pushed about every
                // 2 s for as long as the lock exists.
                TimeUnit.SECONDS.sleep(2L);

                // This set is read before getFaceImportProcess, which may clear control state, and
                // it is what the issue-process event reports. A second read below supplies the ids
                // used for counting.
                Set<String> issueProcessSets = faceCache
                        .getFaceRepoDeviceRelations(faceRepoId);
                ListFaceRepositoriesProcessVo processVo = getFaceImportProcess(faceRepoId);
                if (null == processVo) {
                    continue;
                }
                Set<String> resourceIds = faceCache.getFaceRepoDeviceRelations(faceRepoId);

                // processVo.getProcessAll() is the aggregate finished count, not a percentage. Any
                // change resets the stall counter; otherwise the pass counts as stalled unless
                // waitForNotify says a modeling notification is still expected.
                if (processAll != processVo.getProcessAll()) {
                    // 进度有更新，重置进度未更新次数
                    processAll = processVo.getProcessAll();
                    unchangedTimes = 0;
                } else {
                    if (!waitForNotify(faceRepoId, allFinishedCount, resourceIds)) {
                        // 无需等待建模结果通知时，记录进度未更新次数
                        unchangedTimes++;
                        logger.debug("notify face to device unchangedTimes[" + unchangedTimes + "]");
                    }
                    // Refreshed only on unchanged passes, so waitForNotify always compares against
                    // the count read on the previous such pass.
                    allFinishedCount = faceCache
                            .getFaceRepoControlProcessAllCache(faceRepoId, resourceIds,
                                    FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT);
                }

                // After more than 30 stalled passes (at least 31 × 2 s = 62 s), the pushed view is
                // forced to 100 and marked failed.
                if (unchangedTimes > 30) {
                    // 进度超时，主动结束进度，返回失败
                    processVo.setProcess("100");
                    processVo.setIsFailed(TrueFalse.TRUE.getStrCode());
                    logger.info("Progress update timeout:" + processVo);
                }
                // Both events go out on every pass, including a pass with the forced-failure view.
                notifyFaceControlProcessToClient(processVo);
                notifyFaceIssueProcessToClient(faceRepoId, new ArrayList<>(issueProcessSets));

                // Completion ends the loop only once no delta tasks remain, or after 30 extra
                // passes spent waiting for them. The loop also ends when the lock no longer
                // exists.
                if (processVo.isFinished()) {
                    //确认没有增量任务，允许退出进度
                    boolean isHaveDeltaTask = facePersonService
                            .isHaveDeltaTask(NumberUtils.toLong(faceRepoId));
                    if (isHaveDeltaTask && deltaTaskTimes < 30) {
                        //有增量任务时继续等待，最多30次
                        logger.info("there is some delta tasks while release lock... repositoryId[" + faceRepoId + "]");
                        deltaTaskTimes++;
                        continue;
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            //主动返回进度失败
            ListFaceRepositoriesProcessVo processVo = new ListFaceRepositoriesProcessVo();
            // On any error, including an interrupted sleep, the client receives a 100-percent
            // failed view for the repository before the cleanup below runs.
            processVo.setRepositoryId(faceRepoId);
            processVo.setProcess("100");
            processVo.setIsFailed(TrueFalse.TRUE.getStrCode());
            logger.info("face repository process task error, Progress update end :" + processVo);
            notifyFaceControlProcessToClient(processVo);

            logger.error("", e);
        } finally {
            // Cleanup runs however the loop ended: delta, latch and beacon entries are removed,
            // then the lock is released. If an earlier delete throws, the later steps, including
            // the unlock, are skipped and only logged.
            try {
                /** 释放锁,清除相关redis数据 */
                faceCache.delFaceDelta(faceRepoId);
                faceCache.delFaceLatch(faceRepoId);
                faceCache.delDeltaBeacon(faceRepoId);
                faceRepoLock.unLockFaceRepoId(faceRepoId);
            } catch (Exception e) {
                logger.error("redis is offline, repositoryId=[" + faceRepoId + "]. ", e);
            }

            // Pending deletions are compensated only while the central service is online.
            if (HotDataConsts.CMS_ONLINE) {
                logger.debug("begin to compensate repositoryId[" + faceRepoId + "]");
                compensateDelRecords(NumberUtils.toLong(faceRepoId));
            }
        }
        logger.info("faceRepoPrecessTask has finished!");
    }

    /**
     * 补偿处理底库下待删除的记录
     */
    public static void compensateDelRecords(Long repositoryId) {
        //获取所有状态3记录
        List<FacePersonDevTaskBean> task = facePersonService.getDbDelTask(repositoryId, 3);
        // Status 3 rows are the pending delete tasks; dealDelRecords applies them and then removes
        // them.
        dealDelRecords(repositoryId, task);
    }

    /**
     * Applies pending delete tasks for one repository. Each task is reduced to its device, channel
     * and person to find the matching person-device rows. Rows already FINISHED also have their
     * device-side person removed from clustering. Every matched row's cache entries and database
     * row are then deleted. Empty or null input returns without changes.
     */
    public static void dealDelRecords(Long repositoryId, List<FacePersonDevTaskBean> task) {
        if (CollectionUtils.isEmpty(task)) {
            logger.debug("There is no delta records,repositoryId[" + repositoryId + "]");
            return;
        }
        List<FacePersonDevBean> beans = task.stream().map(t -> {
            FacePersonDevBean devBean = new FacePersonDevBean();
            devBean.setDeviceCode(t.getDeviceCode());
            devBean.setChannelId(t.getChannelId());
            devBean.setPersonId(t.getPersonId());
            return devBean;
        }).collect(Collectors.toList());
        //获取需要删除的记录
        List<FacePersonDevBean> delList = facePersonService.findListByDelta(repositoryId, null, beans);
        if (!CollectionUtils.isEmpty(delList)) {
            //过滤出建模完成的记录，需同步删除聚类中的人员
            List<FacePersonDevBean> remoteList = delList.stream().filter(t -> FaceNotifyEnum.FINISHED.getIntCode() == t.getStatus()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(remoteList)) {
                //查询人员devid对应的底库id
                List<FaceRepositoryDevBean> faceRepositoryDevBeanList = faceRepositoryService.findDevByConditions(repositoryId);
                if (null != faceRepositoryDevBeanList && !faceRepositoryDevBeanList.isEmpty()) {
                    Map<String, String> deviceRepoMap = new HashMap<>();
                    List<FaceClusterDelFacePersonBean> faceClusterDelFacePersonBeans = new ArrayList<>();

                    faceRepositoryDevBeanList.forEach(t -> {
                        String s = deviceRepoMap.put(getResourceId(t.getDeviceCode(), t.getChannelId()), t.getDevRepositoryId());
                    });

                    remoteList.forEach(t -> {
                        // Rows with a blank device person id are left out of the cluster deletion.
                        if (!StringUtil.isBlank(t.getDevPersonId())) {
                            faceClusterDelFacePersonBeans.add(new FaceClusterDelFacePersonBean(deviceRepoMap.get(getResourceId(t.getDeviceCode(), t.getChannelId())),
                                    t.getDeviceCode(), t.getChannelId(), t.getDevPersonId()));
                        }
                    });
                    faceClusterService.delFacePersons(faceClusterDelFacePersonBeans);
                }
            }
            // Cache cleanup uses the same keys as the rest of this class: the failed set by
            // repository, the relation keyed personId@resourceId, and the device person entry.
            delList.forEach(t -> {
                //删除redis相关数据
                faceCache.delFailPersonId(repositoryId, t.getPersonId() + "");
                faceCache.removePersonDevRelation(t.getPersonId() + "@" + getResourceId(t.getDeviceCode(), t.getChannelId()));
                faceCache.removeDevPersonCache(t.getDeviceCode(), t.getChannelId(), t.getDevPersonId());
            });
            //cl_face_person_dev
            facePersonService.deleteDeltaByIds(delList);
        }

        // Runs whether or not any rows matched, so each pending task is consumed once.
        facePersonService.batchDeletePendingRecords(task);
    }

    /**
     * A device code is used when DeviceInfoUtil recognizes it; otherwise the channel id names the
     * resource. The result forms the resource part of personId@resourceId queue keys and
     * repositoryId@resourceId lock keys.
     */
    public static String getResourceId(String deviceCode, String channelId) {
        if (DeviceInfoUtil.isDevice(deviceCode)) {
            return deviceCode;
        }
        return channelId;
    }

    /** 刷新人脸解挂处理队列, 当中心服务器掉线后统一存储到数据库处理. */
    public static void refreshFaceNotifyPersonDev() {
        long startTime = System.currentTimeMillis();
        try {
            logger.debug("Refresh face notify person dev begin...");
            // Each repository runs four steps in order: mark its modeling records failed, report
            // abnormal resources, settle add and delete tasks with status 0 to 2, then apply
            // status 3 deletions. An exception in any repository ends the whole pass, so later
            // repositories wait for the next call.
            List<Long> repoIds = facePersonService.getRepoIds();
            if (CollectionUtils.isEmpty(repoIds)) {
                return;
            }
            //根据底库号分别处理缓存数据
            repoIds.forEach(repoId -> {
                //将底库下的建模记录置为失败
                setStatToErrorByCenter(ReturnCode.MAIN_SERVER_OFFLINE.getCode(), repoId);
                //查询底库下的建模异常数据，上报到异常摄像机信息
                searchModeling(repoId);
                //处理状态为0，1，2的增量任务
                delDeltaNormalTask(repoId);
                //处理状态为3的删除任务
                delDeltaTask(repoId);
            });
        } catch (Exception e) {
            logger.error("Refresh face notify person dev error.", e);
        }
        logger.debug(
                "Refresh face notify person dev end... It takes time:[" + (System.currentTimeMillis() - startTime) + "]. ");
    }

    /**
     * Repeatedly fetches the remaining records in the given statuses and resources, marks them
     * ERROR with the code as a string, and writes them through the cache. The loop stops only when
     * getLeftData returns an empty list, so each write must move the rows out of statList.
     */
    public static void setStatToError(Long repositoryId, int errorCode, List<Integer> statList,
            List<String> resourceIds) {
        while (true) {
            List<FacePersonDevBean> list = facePersonService.getLeftData(repositoryId, statList, resourceIds);
            if (CollectionUtils.isEmpty(list)) {
                break;
            }
            list.forEach(bean -> {
                bean.setStatus(FaceNotifyEnum.ERROR.getIntCode());
                bean.setErrorCode(errorCode + "");
            });

            faceCache.updateDbAndPersonDev(list);
        }
        logger.info("sub server offline, refresh PersonDevInfos finished. ");
    }

    /**
     * 根据底库号将底库下的建模记录批量置为失败
     * 
     * @param errorCode
     * @param repositoryId
     */
    private static void setStatToErrorByCenter(int errorCode, Long repositoryId) {
        facePersonService.batchUpdateToError(FaceNotifyEnum.ERROR.getIntCode(), errorCode, repositoryId);
    }

    /**
     * 根据底库id查询底库下的建模异常数据
     * 这部分异常数据，以批量的形式记录到异常摄像机信息
     * 
     * @param repositoryId
     */
    private static void searchModeling(Long repositoryId) {
        // Each abnormal row becomes an issue bean. It is FRONT_END, keyed by channel, when the row
        // has no device code, and BACK_END with its device code otherwise; the whole list is
        // stored in one call.
        List<FaceAbnormalBean> modelingCodes = facePersonService.getModelingData(repositoryId);
        if (CollectionUtils.isEmpty(modelingCodes)) {
            logger.debug("There is no search modeling records,repositoryId[" + repositoryId + "]");
            return;
        }
        //将需要插入的异常数据批量处理后，批量保存
        List<FaceIssueBean> paramsList = modelingCodes.stream().map(t -> {
            FaceIssueBean bean = new FaceIssueBean();
            if (StringUtil.isEmpty(t.getDeviceCode())) {
                bean.setChannelId(t.getChannelId());
                bean.setResourceType(FaceDeviceTypeEnum.FRONT_END.getType());
            } else {
                bean.setDeviceCode(t.getDeviceCode());
                bean.setResourceType(FaceDeviceTypeEnum.BACK_END.getType());
            }
            return bean;
        }).collect(Collectors.toList());
        faceClusterService.addFaceAbnormal(repositoryId, paramsList);
    }
    /**
     * 处理状态为（0，1，2）的增量任务
     * 
     * @param repositoryId
     */
    private static void delDeltaNormalTask(Long repositoryId) {
        // Tasks are grouped by operation type: type 1 rows are saved as failed person-device
        // records, and type 3 rows delete records. Other types match no case and stay pending.
        List<FacePersonDevTaskBean> deltaList = facePersonService.getDataByStat(repositoryId, Arrays.asList(0, 1, 2));
        if (CollectionUtils.isEmpty(deltaList)) {
            logger.debug("There is no delta records where its to delete [stat in (0,1,2)],repositoryId["
                    + repositoryId + "]");
            return;
        }
        Map<Integer, List<FacePersonDevTaskBean>> repoGroupMap2 = deltaList.stream()
                .collect(Collectors.groupingBy(FacePersonDevTaskBean::getOperType,
                        Collectors.mapping(e -> e, Collectors.toList())));
        //根据操作类型1、3拆分执行
        repoGroupMap2.entrySet().forEach(entry -> {
            Integer operType = entry.getKey();
            List<FacePersonDevTaskBean> beanList = entry.getValue();
            switch (operType) {
            case 1:
                savePersonDev(beanList);
                break;
            case 3:
                delPersonDev(repositoryId, beanList);
                break;
            }
        });
    }
    /**
     * 处理状态为（3）的删除任务
     * 
     * @param repositoryId
     */
    private static void delDeltaTask(Long repositoryId) {
        List<FacePersonDevTaskBean> delDeltaList = facePersonService.getDbDelTask(repositoryId, 3);
        if (CollectionUtils.isEmpty(delDeltaList)) {
            logger.debug("There is no delta records where its to delete [stat in (3)],repositoryId["
                    + repositoryId + "]");
            return;
        }
        dealDelRecords(repositoryId, delDeltaList);
    }

    /**
     * Turns add tasks into person-device rows with ERROR status. It writes them to the cache in
     * one call and to the database in chunks of up to 500, then deletes the task rows.
     */
    private static void savePersonDev(List<FacePersonDevTaskBean> beanList) {
        if (CollectionUtils.isEmpty(beanList)) {
            return;
        }
        List<FacePersonDev> personDevList = null;
        personDevList = beanList.stream().map(p -> {
            FacePersonDev personDev = new FacePersonDev();
            personDev.setDeviceCode(p.getDeviceCode());
            personDev.setChannelId(p.getChannelId());
            personDev.setPersonId(p.getPersonId());
            personDev.setStatus(FaceNotifyEnum.ERROR.getIntCode());
            personDev.setRepositoryId(p.getRepositoryId());
            return personDev;
        }).collect(Collectors.toList());
        // 批量保存至redis
        faceCache.addOrUpdatePersonDevRelation(personDevList);

        int size = personDevList.size();
        // 批量保存至mysql最小单位为500
        int loop = ((size % 500) == 0) ? (size / 500) : ((size / 500) + 1);
        for (int i = 0; i < loop; i++) {
            int fromIndex = i * 500;
            int toIndex = (i + 1) * 500;
            // 注意：toIndex值越界问题
            if (toIndex > size) {
                toIndex = size;
            }
            // Copies the subList view into its own list before passing it to the service.
            List<FacePersonDev> dataTemp = new ArrayList<>(personDevList.subList(fromIndex, toIndex));
            if (!dataTemp.isEmpty()) {
                facePersonService.batchSavePersonDev(dataTemp);
            }
        }

        facePersonService.batchDeletePendingRecords(beanList);
    }

    /**
     * Deletes records for the delete tasks in one call and then removes the tasks; unlike
     * dealDelRecords, it leaves cluster data alone.
     */
    private static void delPersonDev(Long repositoryId, List<FacePersonDevTaskBean> beanList) {
        if (CollectionUtils.isEmpty(beanList)) {
            return;
        }
        // 只管根据处理记录删除，不管聚类表
        facePersonService.deleteDeltaRecords(repositoryId, beanList);
        facePersonService.batchDeletePendingRecords(beanList);
    }

    /**
     * 定时任务检查是否可以将自己升级为处理服务器（巡检并行任务）
     */
    public static void refreshProcessTask(String repositoryId, String serverCode) {
        // Acts only when the repository lock exists and the server recorded for the process task
        // equals serverCode; a null recorded server compares false. The task then runs on the
        // calling thread until it ends.
        String lock = faceRepoLock.getLockFaceRepoId(repositoryId + "");
        if (null != lock) {
            String ptServerCode = faceCache.getProcessTaskServerCode(repositoryId);
            if (serverCode.equals(ptServerCode)) {
                /** 进度更新控制和队列消息处理 */

                logger.info("begin to start repo precess task repositoryId[" + repositoryId + "] serverCode["
                        + HotDataConsts.CURRENT_VIDEO_CODE + "]");
                faceRepoPrecessTask(repositoryId);
            }
        }
    }

    /**
     * 获取人脸底库进度
     *
     * @return
     */
    public static ListFaceRepositoriesProcessVo getFaceImportProcess(String faceRepoId) {

        // Builds the repository progress view from three parts: a failure flag from the database,
        // the aggregate finished count, and a percentage averaged over resources. With no
        // resources, the control state is cleared and 100 is reported.
        ListFaceRepositoriesProcessVo processVo = new ListFaceRepositoriesProcessVo();
        processVo.setRepositoryId(faceRepoId);
        // 是否有失败的建模结果
        processVo.setIsFailed(
                faceRepositoryService.hasControlFailed(Long.parseLong(faceRepoId)) ? "1"
                        : "0");

        Set<String> resourceIds = faceCache.getFaceRepoDeviceRelations(faceRepoId);
        if (CollectionUtils.isEmpty(resourceIds)) {
            // 移除进度控制队列
            faceCache.delFaceRepoControlProcess(faceRepoId);
            // 解锁人脸进度
            faceCache.delFaceRepoControlProcessLock(faceRepoId);

            processVo.setProcess(String.valueOf(100));
            logger.info("release lock because of device empty: " + faceRepoId);
            return processVo;
        }
        // Cannot be zero here, because the empty case returned above.
        int deviceCount = resourceIds.size();

        int processAll = faceCache.getFaceRepoControlProcessAllCache(faceRepoId, resourceIds,
                FaceCache.FACE_CONTROL_REPO_DEVICE_PROCESS);

        // Integer average over the resources. Example: an aggregate of 150 across 2 resources
        // gives 75. Only an exact 100 clears the control queue and the progress lock below.
        int processOfRepo = processAll / deviceCount;
        processVo.setProcessAll(faceCache.getFaceRepoControlProcessAllCache(faceRepoId, resourceIds,
                FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT));
        if (PROGRESS_SUCCESS == processOfRepo) {
            // 移除进度控制队列
            faceCache.delFaceRepoControlProcess(faceRepoId);
            // 解锁人脸进度
            faceCache.delFaceRepoControlProcessLock(faceRepoId);
            logger.info("release lock because of 100 process: " + faceRepoId);
        }
        processVo.setProcess(String.valueOf(processOfRepo));
        logger.info("notify process of " + processVo.toString());
        return processVo;
    }

    /**
     * 推送至客户端
     *
     * @param processVo
     */
    public static void notifyFaceControlProcessToClient(ListFaceRepositoriesProcessVo processVo) {
        // Wraps the single view in an event with a fresh id and the repository-process method,
        // serializes it with Gson against the parameterized event type, and sends the string
        // through the producer.
        NotifyFaceRepositoryIssueProcessInfoVo notifyInfo = new NotifyFaceRepositoryIssueProcessInfoVo();
        notifyInfo.setRepositoryProcess(Collections.singletonList(processVo));

        EventNotifyBean<Object> event = new EventNotifyBean<>();
        event.setId(MessageUtil.generateId());
        event.setInfo(notifyInfo);
        event.setMethod(MessageTypeEnum.NOTIFY_FACE_REPOSITORY_PROCESS.getType());
        Type type = new TypeToken<EventNotifyBean<NotifyFaceRepositoryIssueProcessInfoVo>>() {
        }.getType();
        Gson gson = new Gson();
        String s = gson.toJson(event, type);
        producer.sendMsg(s);
    }

    /**
     * 将当前处理管理设备信息传递至客户端
     */
    public static void notifyFaceIssueProcessToClient(String repositoryId, List<String> resourceIds) {
        // Splits the resource ids into device codes and channel ids using the DeviceInfoUtil test,
        // and sends them in an issue-process event.
        FaceRepositoriesIssueProcessVo issueProcessVo = new FaceRepositoriesIssueProcessVo();
        issueProcessVo.setRepositoryId(repositoryId);

        List<String> deviceList = resourceIds.stream().filter(DeviceInfoUtil::isDevice).collect(Collectors.toList());
        List<String> resourceIdList = resourceIds.stream().filter(t -> !DeviceInfoUtil.isDevice(t)).collect(Collectors.toList());
        issueProcessVo.setDeviceCodes(deviceList);
        issueProcessVo.setChannelIds(resourceIdList);
        EventNotifyBean<Object> event = new EventNotifyBean<>();
        event.setId(MessageUtil.generateId());
        event.setInfo(issueProcessVo);
        event.setMethod(MessageTypeEnum.NOTIFY_FACE_REPOSITORY_ISSUE_PROCESS.getType());
        Type type = new TypeToken<EventNotifyBean<FaceRepositoriesIssueProcessVo>>() {
        }.getType();
        Gson gson = new Gson();
        String s = gson.toJson(event, type);
        producer.sendMsg(s);
    }

    /**
     * 初始化进度控制队列
     *
     * @param repositoryId
     * @param deviceCode
     * @param totalCount
     */
    public static void initProcess(long repositoryId, String deviceCode, String channelId, int totalCount) {
        // Resets the four progress counters for this resource to 0, sets the total to totalCount
        // << 1, and adds the resource to the repository's resource set. Completion therefore needs
        // twice the person count in finished units; for example, 10 persons give a total of 20.
        String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
        faceCache.addFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                FaceCache.FACE_CONTROL_REPO_DEVICE_PROCESS, 0);
        faceCache.addFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT, 0);
        faceCache.addFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                FaceCache.FACE_CONTROL_REPO_DEVICE_SUCCESS_COUNT, 0);
        faceCache.addFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                FaceCache.FACE_CONTROL_REPO_DEVICE_FAILED_COUNT, 0);
        faceCache.addFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                FaceCache.FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT, totalCount << 1);

        faceCache.addFaceRepoDeviceRelation(String.valueOf(repositoryId), resourceId);

        logger.info(String.format("init progess repositoryId :%s ,resourceId :%s ,totalCount :%s ", repositoryId,
                resourceId, totalCount << 1));
    }

    /**
     * 增加分段任务的总进度
     *
     * @param repositoryId
     * @param deviceCode
     * @param channelId
     * @param totalCount
     */
    public static void addSectionProcess(long repositoryId, String deviceCode, String channelId, int totalCount) {

        // Extends only the total for an extra section, doubled like initProcess, so 5 more persons
        // add 10. Finished counts and the resource set are unchanged.
        faceCache.plusFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                FaceCache.FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT, totalCount * 2);

        logger.info(String.format("init section progess repositoryId :%s ,deviceCode :%s ,totalCount :%s ", repositoryId,
                deviceCode + channelId, totalCount * 2));
    }

    /**
     * 初始化人脸底库设备队列
     *
     * @param repositoryId
     * @param resourceIds
     */
    public static void initFaceRepoDevices(String repositoryId, Set<String> resourceIds) {
        // 若当前任务存在先删除处理进度信息
        faceCache.delFaceRepoControlProcess(repositoryId);

        // Progress state from an earlier run is removed first, so only the given resources are
        // registered.
        faceCache.addFaceRepoDeviceRelation(repositoryId, resourceIds.toArray());
        logger.info(String.format("init progess repositoryId :%s ,deviceCode :%s  ", repositoryId,
                Arrays.toString(resourceIds.toArray())));
    }

    /**
     * 刷新处理进度，按底库和设备加锁
     *
     * @param repositoryId
     * @param deviceCode
     * @param finishedCount
     * @param totalCount
     * @return
     */
    public static boolean refreshProcess(long repositoryId, String deviceCode, String channelId, int finishedCount,
            int successfulCount, int failedCount, int totalCount) {
        // Serializes updates per repository and resource through repositoryToDeviceLock.
        // putIfAbsent spins, logging each failed attempt, until the holder removes the key.
        // Non-zero success and failure deltas are added; only a non-zero finished delta recomputes
        // the percentage.
        String resourceId = StringUtils.isEmpty(deviceCode) ? channelId : deviceCode;
        int process = 0;
        while (repositoryToDeviceLock
                .putIfAbsent(repositoryId + "@" + resourceId, "1") != null) {
            logger.error("get device lock error. repositoryId[" + repositoryId + "] deviceCode[" + resourceId + "]");
        }

        try {
            // 总数进度控制
            if (successfulCount != 0) {
                faceCache.plusFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                        FaceCache.FACE_CONTROL_REPO_DEVICE_SUCCESS_COUNT, successfulCount);
            }
            if (failedCount != 0) {
                faceCache.plusFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                        FaceCache.FACE_CONTROL_REPO_DEVICE_FAILED_COUNT, failedCount);
            }
            if (finishedCount != 0) {
                faceCache.plusFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                        FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT, finishedCount);

                int finished = faceCache.getFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode,
                        channelId, FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT);
                int total = faceCache.getFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                        FaceCache.FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT);
                if (finished > total) {
                    process = PROGRESS_SUCCESS;
                    faceCache.addFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                            FaceCache.FACE_CONTROL_REPO_DEVICE_PROCESS, process);
                } else {
                    // Percentage is finished over total. Examples: 5 of 20 gives 25, and 20 of 20
                    // gives 100. Finished above total takes the branch above, which also covers a
                    // zero total with units finished.
                    process = PROGRESS_SUCCESS * finished / total;
                    faceCache.addFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                            FaceCache.FACE_CONTROL_REPO_DEVICE_PROCESS, process);
                }
            }
        } catch (Throwable e) {
            logger.info(String.format(
                    " refresh process repositoryId :%s ,resourceId :%s ,finishedCount :%s, successfulCount :%s, failedCount :%s",
                    repositoryId, resourceId, finishedCount, successfulCount, failedCount));
            repositoryToDeviceLock.remove(repositoryId + "@" + resourceId);
            throw e;
        }

        // True only when this call computed 100; a call with a zero finished delta returns false.
        boolean z = (process == 100);
        logger.info(String.format(
                " refresh process repositoryId :%s ,resourceId :%s ,finishedCount :%s, successfulCount :%s, failedCount :%s",
                repositoryId, resourceId, finishedCount, successfulCount, failedCount));

        repositoryToDeviceLock.remove(repositoryId + "@" + resourceId);
        return z;
    }

    /**
     * 判断进度控制队列是否处理数据
     *
     * @param repositoryId
     * @param deviceCode
     * @return
     */
    public static boolean getProcess(String repositoryId, String deviceCode, String channelId) {
        // A positive total means initProcess or addSectionProcess ran with a non-zero count for
        // this resource; callers use it to decide whether to refresh progress.
        int total = faceCache.getFaceRepoControlProcessCache(String.valueOf(repositoryId), deviceCode, channelId,
                FaceCache.FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT);
        return total > 0;
    }

    /**
     * 修改失败人脸信息列表中的人脸
     */
    public static void modifyFailedPersonIds(Long repositoryId, String personId, List<String> resourceIds,
            Integer action) {
        // Action 1 adds the person to the repository's failed set. Action 2 removes it and, only
        // if it was present, takes one failed unit back on each tracked resource. Those are the
        // given resources or, when none are given, the resources of the person's rows with status
        // 0, 2, 3 or 4. Other actions do nothing, and a null action throws on unboxing.
        if (action == 1) {
            faceCache.addFailPersonId(repositoryId, personId + "");
        }
        if (action == 2) {
            if (!faceCache.delFailPersonId(repositoryId, personId + "")) {
                return;
            }
            if (resourceIds == null) {
                FacePersonService facePersonService = (FacePersonService) SpringContextUtils.getBean(FacePersonService.class);
                List<FacePersonDevBean> personDevBeans = facePersonService.findByConditions(
                        Collections.singletonList(personId), repositoryId, Arrays.asList(0, 2, 3, 4));
                for (FacePersonDevBean personDevBean : personDevBeans) {
                    boolean isHaveProcess = getProcess(String.valueOf(repositoryId), personDevBean.getDeviceCode(),
                            personDevBean.getChannelId());
                    if (isHaveProcess) {
                        refreshProcess(repositoryId, personDevBean.getDeviceCode(), personDevBean.getChannelId(), 0, 0,
                                -1, 0);
                    }
                }
                return;
            }
            for (String resourceId : resourceIds) {
                String deviceCode = null;
                String channelId = null;
                // Each resource id fills either deviceCode or channelId using the same rule as
                // getResourceId, leaving the other null.
                if (DeviceInfoUtil.isDevice(resourceId)) {
                    deviceCode = resourceId;
                } else {
                    channelId = resourceId;
                }

                boolean isHaveProcess = getProcess(String.valueOf(repositoryId), deviceCode, channelId);
                if (isHaveProcess) {
                    refreshProcess(repositoryId, deviceCode, channelId, 0, 0, -1, 0);
                }
            }
        }
    }

    /**
     * 初始化auth人脸进度控制队列
     *
     * @param batchNo
     * @param totalCount
     */
    public static void initAuthProcess(String batchNo, int totalCount) {
        // Sets the batch's percentage and finished count to 0 and its total to totalCount, which
        // is not doubled as it is for repositories.
        faceCache.addAuthProcessCache(batchNo, FaceCache.AUTH_FACE_PROCESS, 0);
        faceCache.addAuthProcessCache(batchNo, FaceCache.AUTH_FACE_FINISHED_COUNT, 0);
        faceCache.addAuthProcessCache(batchNo, FaceCache.AUTH_FACE_TOTAL_COUNT, totalCount);

        logger.info(String.format("init auth process ,batchNo :%s ,totalCount :%s ", batchNo, totalCount));
    }

    /**
     * 设备解挂进度更新
     *
     * @param batchNo
     * @param finishedCount
     * @param totalCount
     * @return
     */
    public static boolean refreshAuthProcess(String batchNo, int finishedCount, int totalCount) {
        // Uses the same spin-lock scheme as refreshProcess, keyed by batch number. Both deltas are
        // applied and the percentage is recomputed when either is non-zero; for example, 3
        // finished of 12 gives 25. Zero finished with a zero total makes the division throw
        // ArithmeticException, which releases the key and propagates.
        int process = 0;
        while (authToDeviceLock
                .putIfAbsent(batchNo, "1") != null) {
            logger.error("get auth face lock error. batchNo[" + batchNo + "]");
        }

        try {
            if (finishedCount != 0 || totalCount != 0) {
                // 总数进度控制
                if (finishedCount != 0) {
                    faceCache.plusAuthFaceProcessCache(batchNo, FaceCache.AUTH_FACE_FINISHED_COUNT, finishedCount);
                }
                if (totalCount != 0) {
                    faceCache.plusAuthFaceProcessCache(batchNo, FaceCache.AUTH_FACE_TOTAL_COUNT, totalCount);
                }
                int finished = faceCache.getAuthFaceProcessCache(batchNo, FaceCache.AUTH_FACE_FINISHED_COUNT);
                int total = faceCache.getAuthFaceProcessCache(batchNo, FaceCache.AUTH_FACE_TOTAL_COUNT);
                if (finished > total) {
                    process = PROGRESS_SUCCESS;
                    faceCache.addAuthProcessCache(batchNo, FaceCache.AUTH_FACE_PROCESS, process);
                } else {
                    process = PROGRESS_SUCCESS * finished / total;
                    faceCache.addAuthProcessCache(batchNo, FaceCache.AUTH_FACE_PROCESS, process);
                }
            }
        } catch (Throwable e) {
            logger.info(String.format(" refresh auth face process batchNo :%s, finishedCount :%s", batchNo,
                    finishedCount));
            authToDeviceLock.remove(batchNo);
            throw e;
        }

        boolean z = (process == 100);
        logger.info(String.format(" refresh auth face process batchNo :%s, finishedCount :%s", batchNo, finishedCount));

        authToDeviceLock.remove(batchNo);
        return z;
    }

    /**
     * 判断进度控制队列是否处理数据
     *
     * @param batchNo
     * @return
     */
    public static boolean getAuthFaceProcess(String batchNo) {
        // A blank batch number means there is no auth progress. Otherwise, a positive total shows
        // that initAuthProcess ran for the batch.
        if (StringUtils.isEmpty(batchNo)) {
            return false;
        }
        int total = faceCache.getAuthFaceProcessCache(batchNo, FaceCache.AUTH_FACE_TOTAL_COUNT);
        return total > 0;
    }

    /**
     * 查找建模结果
     *
     * @param deviceCode
     * @param devPersonIds
     * @return
     */
    @SuppressWarnings("unchecked")
    public static FaceModelingInfo getFaceModelingInfo(String deviceCode, String devRepositoryId, List<Long> devPersonIds) {
        // Asks the DMS service that owns the device for the modeling state of the listed device
        // person ids in one device repository. Every failure path logs and returns null, and the
        // modeling loop treats null as failure of the whole batch.
        HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(),
                deviceCode);
        if (null == dmsService) {
            logger.error("dms service is null, deviceCode[" + deviceCode + "]. ");
            return null;
        }
        if (CollectionUtils.isEmpty(devPersonIds)) {
            logger.error("devPersonIds is null, deviceCode[" + deviceCode + "]. ");
            return null;
        }
        List<String> personStr = new LinkedList<>();
        CollectionUtils.collect(devPersonIds, String::valueOf, personStr);
        FacePersonDetailRequest req = new FacePersonDetailRequest();
        req.setDeviceCode(deviceCode);
        req.setDevRepositoryId(devRepositoryId);
        // Page 0 with a page size equal to the number of ids asks for all the results on one page.
        req.setPage(0);
        // 设置成pageSize为0时，只返回数据总数量
        req.setPageSize(devPersonIds.size());
        req.setUid(personStr);

        HttpResult httpResult = dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_CMS_FINDGROUPDETAILINFO.getName(),
                req, true, 10, null);
        if (null == httpResult) {
            logger.error("cms.findGroupDetailInfo, result is null");
            return null;
        }

        GeneralJsonResponse<FaceModelingInfo> generalResponse = (GeneralJsonResponse<FaceModelingInfo>) JsonToObjectConvert.getInstance()
                .convert(httpResult.getData(), new TypeToken<GeneralJsonResponse<FaceModelingInfo>>() {
                }.getType());
        if (null == generalResponse) {
            logger.error("cms.findGroupDetailInfo, response is null");
            return null;
        }
        if (!generalResponse.getResult()) {
            logger.error("cms.findGroupDetailInfo error, deviceCode[" + deviceCode + "] " + httpResult.toString());
            return null;
        }
        FaceModelingInfo response = generalResponse.getParams();
        if (null == response) {
            logger.error("cms.findGroupDetailInfo, params is null");
            return null;
        }
        logger.debug("cms.findGroupDetailInfo, deviceCode[" + deviceCode + "] " + httpResult.toString());
        return response;
    }

    @SuppressWarnings("unchecked")
    public static FaceModelingRemoteInfo getRemoteFaceModelingInfo(String channelId, String devRepositoryId, List<Long> devPersonIds) {
        // Channel ids are split into node parts. Element 0 is the device code used to find the DMS
        // service, and element 3 is the channel sequence sent as an integer; a non-numeric
        // sequence throws NumberFormatException to the caller.
        String[] channelInfoArray = ChannelIdUtils.splitChannelNodeCode(channelId);
        String deviceCode = channelInfoArray[0];
        String chanelSeq = channelInfoArray[3];
        Integer channelStatus = deviceCacheService.getChannelStatus(channelId);

        // A channel reported offline is not queried.
        if (channelStatus == TrueFalse.FALSE.getIntCode()) {
            logger.error("channel is offline, channelId = " + channelId);
            return null;
        }

        HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(),
                deviceCode);
        if (null == dmsService) {
            logger.error("dms service is null, deviceCode[" + channelId + "]. ");
            return null;
        }
        if (CollectionUtils.isEmpty(devPersonIds)) {
            logger.error("devPersonIds is null, deviceCode[" + channelId + "]. ");
            return null;
        }
        List<String> personStr = new LinkedList<>();
        CollectionUtils.collect(devPersonIds, String::valueOf, personStr);
        // Unlike the direct query, this request carries the repository as a one-element list and
        // the ids as a uids list.
        FacePersonDetailRemoteRequest req = new FacePersonDetailRemoteRequest();
        req.setDeviceCode(deviceCode);
        req.setChannelId(Integer.valueOf(chanelSeq));
        req.setUids(devPersonIds.stream().map(String::valueOf).collect(Collectors.toList()));
        req.setDevRepositoryIds(Collections.singletonList(devRepositoryId));
        req.setPage(0);
        // 设置成pageSize为0时，只返回数据总数量
        req.setPageSize(devPersonIds.size());

        HttpResult httpResult = dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_REMOTE_FINDGROUPDETAILINFO.getName(),
                req, true, 10, null);
        // The failure paths match getFaceModelingInfo: each one logs and returns null.
        if (null == httpResult) {
            logger.error("remote.findGroupDetailInfo, result is null");
            return null;
        }

        GeneralJsonResponse<FaceModelingRemoteInfo> generalResponse = (GeneralJsonResponse<FaceModelingRemoteInfo>) JsonToObjectConvert.getInstance()
                .convert(httpResult.getData(), new TypeToken<GeneralJsonResponse<FaceModelingRemoteInfo>>() {
                }.getType());
        if (null == generalResponse) {
            logger.error("remote.findGroupDetailInfo, response is null");
            return null;
        }
        if (!generalResponse.getResult()) {
            logger.error("remote.findGroupDetailInfo error, deviceCode[" + channelId + "] " + httpResult.toString());
            return null;
        }
        FaceModelingRemoteInfo response = generalResponse.getParams();
        if (null == response) {
            logger.error("remote.findGroupDetailInfo, params is null");
            return null;
        }
        logger.debug("remote.findGroupDetailInfo, deviceCode[" + channelId + "] " + httpResult.toString());
        return response;
    }

    /**
     * 保存search modeling的返回结果(假人建模结果)
     */
    @SuppressWarnings("Duplicates")
    private static int[] updateModelingToDB(FaceModelingInfo faceModelingInfo, Long repositoryId, String deviceCode,
            String channelId, NotifyFacePerson personNotify, List<FacePersonDevBean> personDevList,
            List<Long> devPersonIds) {

        // Records each returned result against the batch and counts it. If the device returns a
        // different number of entries than were requested, the ids it did not return are re-queued
        // first. Returns {finished, succeeded, failed}; a result whose device person id matches no
        // batched bean counts as finished and failed.
        List<FaceResultInfo> persons = faceModelingInfo.getPersons();
        if (persons.size() != devPersonIds.size()) {
            logger.info("persons num not equals devPersonIds[" + devPersonIds + "].");

            // 将没有建模的再次放入建模结果队列
            enQueueModelBuilding(devPersonIds, persons, personDevList);
        }

        int finish = 0;
        int succeed = 0;
        int fail = 0;
        for (int i = 0; i < persons.size(); i++) {
            FaceResultInfo person = persons.get(i);
            int featureState = person.getFeatureState();
            Long devPersonId = person.getDevPersonId();
            // Matching is by the string form of the device person id, and the first matching bean
            // wins.
            Optional<FacePersonDevBean> personDevBean = personDevList.stream()
                    .filter(v -> String.valueOf(devPersonId).equals(v.getDevPersonId())).findFirst();
            if (!personDevBean.isPresent()) {
                logger.error("devPersonId is not match devPersonId[" + devPersonId + "]. ");
                finish++;
                fail++;
                continue;
            }
            String personId = personDevBean.get().getPersonId();

            // States 0, 1 and 4 fail the person and add it to the failed set, and 2 finishes it.
            // State 3 re-queues the person without counting it, so it adds nothing to progress
            // this round. Unknown states count as failed but record no result.
            switch (featureState) {
            // 建模状态 0未知，1失败，2成功，3再次查询建模结果，4需要重新建模
            case 0:
                logger.debug("search faceModelingInfo unknown, personId[" + personId + "]. ");
                personNotify.updateResult(repositoryId, personId, deviceCode, channelId, String.valueOf(devPersonId),
                        FaceNotifyEnum.ERROR.getIntCode(), String.valueOf(ReturnCode.Notify_Face_Unknown.getCode()));
                modifyFailedPersonIds(repositoryId, personId, null, 1);
                finish++;
                fail++;
                break;
            // The stored code is Modeling_Unknown's code plus the device error code; for example,
            // a device error of 7 is stored as that code plus 7.
            case 1:
                logger.debug("search faceModelingInfo failed, personId[" + personId + "]. ");
                // 建模错误码加上Modeling_Unknown的值作为返回码
                personNotify.updateResult(repositoryId, personId, deviceCode, channelId, String.valueOf(devPersonId),
                        FaceNotifyEnum.ERROR.getIntCode(), String
                                .valueOf(person.getFeatureErrorCode() + ReturnCode.Modeling_Unknown.getCode()));
                modifyFailedPersonIds(repositoryId, personId, null, 1);
                finish++;
                fail++;
                break;
            case 2:
                logger.debug("search faceModelingInfo success, personId[" + personId + "]. ");
                personNotify.updateResult(repositoryId, personId, deviceCode, channelId, String.valueOf(devPersonId),
                        FaceNotifyEnum.FINISHED.getIntCode(), "");
                finish++;
                succeed++;
                break;
            case 3:
                logger.error("search faceModelingInfo again, personId[" + personId + "]. ");
                FacePersonDevBean bean = personDevBean.get();
                // Rebuilds the personId@resourceId key form that the modeling loop takes.
                modelBuildingQueue.add(bean.getPersonId() + "@"
                        + getResourceId(bean.getDeviceCode(), bean.getChannelId()));
                break;
            case 4:
                logger.debug("search faceModelingInfo need modeling again, personId[" + personId + "]. ");
                personNotify.updateResult(repositoryId, personId, deviceCode, channelId, String.valueOf(devPersonId),
                        FaceNotifyEnum.ERROR.getIntCode(), String.valueOf(ReturnCode.Modeling_Remodeling.getCode()));
                modifyFailedPersonIds(repositoryId, personId, null, 1);
                finish++;
                fail++;
                break;
            default:
                logger.error("featureState is not match feature state[" + featureState + "]. ");
                finish++;
                fail++;
                break;
            }
        }
        return new int[] { finish, succeed, fail };
    }

    /**
     * 获取cl_face_person_dev中的记录
     * @param key
     * @return
     */
    public static FacePersonDevBean getFacePersonDevBean(String key) {
        // Resolves a personId@resourceId key from the cache relation first, then from the database
        // by person and by device code or channel id, chosen with DeviceInfoUtil. A null key
        // returns null, and on a cache miss a key without '@' throws
        // ArrayIndexOutOfBoundsException.
        if (null == key) {
            return null;
        }

        FacePersonDevBean personDev = faceCache.getPersonDevRelation(key);
        if (personDev == null) {
            String deviceCode = null;
            String channelId = null;
            String resourceId = key.split("@")[1];
            if (DeviceInfoUtil.isDevice(resourceId)) {
                deviceCode = resourceId;
            } else {
                channelId = resourceId;
            }
            personDev = facePersonService.findOneFromDB(key.split("@")[0], deviceCode, channelId);
        }
        return personDev;
    }

    /**
     * 判断是否需要等待建模结果通知来更新建模状态
     * @param repositoryId
     * @param allFinishedCount
     * @param resourceIds
     * @return
     */
    @SuppressWarnings("Duplicates")
    private static boolean waitForNotify(String repositoryId, int allFinishedCount, Set<String> resourceIds) {
        // True when some resource has a latch entry repositoryId@resourceId and one more condition
        // holds. Either the aggregate finished count moved from allFinishedCount (e.g. 30 to 34),
        // or that resource sits at 0 or at its total. Empty resources, an empty latch set or any
        // exception give false, and the caller then counts the pass as stalled.
        try {
            if (CollectionUtils.isEmpty(resourceIds)) {
                return false;
            }
            Set<String> latchSet = faceCache.getFaceLatch();
            if (null == latchSet || latchSet.isEmpty()) {
                return false;
            }

            int allFinished = faceCache.getFaceRepoControlProcessAllCache(repositoryId, resourceIds,
                    FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT);
            for (String resourceId : resourceIds) {
                String deviceCode = null;
                String channelId = null;
                if (DeviceInfoUtil.isDevice(resourceId)) {
                    deviceCode = resourceId;
                } else {
                    channelId = resourceId;
                }
                int finish = faceCache.getFaceRepoControlProcessCache(repositoryId, deviceCode, channelId,
                        FaceCache.FACE_CONTROL_REPO_DEVICE_FINISHED_COUNT);
                int total = faceCache.getFaceRepoControlProcessCache(repositoryId, deviceCode, channelId,
                        FaceCache.FACE_CONTROL_REPO_DEVICE_TOTAL_COUNT);
                if (latchSet.contains(repositoryId + "@" + resourceId) && (allFinished != allFinishedCount || (finish == total || finish == 0))) {
                    logger.debug("need to wait for notify... repositoryId[" + repositoryId + "]");
                    return true;
                }
            }
        } catch (Exception e) {
            logger.error("wait for notify latch error", e);
        }
        return false;
    }

    /**
     * An empty device code is replaced by element 0 of the split channel id, the same part
     * getRemoteFaceModelingInfo uses as the device code.
     */
    public static String getAcutallyDeviceCode(String deviceCode, String channelId) {
        String acutallyDeviceCode = deviceCode;
        if (StringUtils.isEmpty(deviceCode)) {
            acutallyDeviceCode = ChannelIdUtils.splitChannelNodeCode(channelId)[0];
        }
        return acutallyDeviceCode;
    }

    // 获取设备最大图片数据大小，未配置时返回0
    private static long getMaxPictureData(String channelId){
        // Queries face info with a null device code and the channel id in both other positions.
        // The configured value is parsed as a long and multiplied by 1024. A missing or blank
        // value gives 0, and a non-numeric value throws NumberFormatException.
        FaceApplicationService faceApplicationService = (FaceApplicationService) SpringContextUtils
                .getBean(FaceApplicationService.class);
        DMSFaceDeviceInfo faceDeviceInfo = faceApplicationService.getDeviceFaceInfo(null, channelId, channelId);
        return faceDeviceInfo != null && !StringUtils.isBlank(faceDeviceInfo.getMaxPictureData()) ?
                Long.parseLong(faceDeviceInfo.getMaxPictureData()) * 1024 : 0;
    }

    public static String getDeviceFaceInfoKey(String deviceCode, String channelId){
        // Uses the same rule as getResourceId.
        if (DeviceInfoUtil.isDevice(deviceCode)){
            return deviceCode;
        }
        return channelId;
    }

    public static String getResourceType(String deviceCode) {
        // Recognized device codes map to BACK_END and everything else to FRONT_END, returned as
        // the type's string form.
        if (DeviceInfoUtil.isDevice(deviceCode)) {
            return FaceDeviceTypeEnum.BACK_END.getType() + "";
        }
        return FaceDeviceTypeEnum.FRONT_END.getType() + "";
    }

    /**
     * 将没有建模的再次放入建模结果队列
     * @param devPersonIds
     * @param persons
     * @param personDevList
     */
    private static void enQueueModelBuilding(List<Long> devPersonIds, List<FaceResultInfo> persons,
            List<FacePersonDevBean> personDevList) {
        // Collectors.toMap throws IllegalStateException if two batched beans share a device person
        // id. subtract leaves the requested ids with no returned result, and each is re-queued as
        // personId@resourceId. Example: requesting [11, 12, 13] with results for 11 and 13
        // re-queues only 12's person, and returned ids that were never requested are ignored.
        Map<String, FacePersonDevBean> map = personDevList.stream()
                .collect(Collectors.toMap(FacePersonDevBean::getDevPersonId, o -> o));

        List<Long> szUIDs = persons.stream().map(FaceResultInfo::getDevPersonId).collect(Collectors.toList());
        List<Long> noModelBuildIds = (List<Long>) CollectionUtils.subtract(devPersonIds, szUIDs);
        if (!CollectionUtils.isEmpty(noModelBuildIds)) {
            noModelBuildIds.forEach(devPersonId -> {
                FacePersonDevBean personBean = map.get(devPersonId + "");
                if (personBean != null) {
                    modelBuildingQueue.add(personBean.getPersonId() + "@"
                            + getResourceId(personBean.getDeviceCode(), personBean.getChannelId()));
                    logger.debug("search faceModelingInfo need modeling again, personId[" + personBean.getPersonId()
                            + "]. ");
                }
            });
        }
    }

    /**
     * 判断queue是否超时
     * @param timestamp
     * @return
     */
    private static boolean isTimeOut(Long timestamp) {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, which fits in an int.
        int  overTime=24*60*60*1000;
        if((System.currentTimeMillis() - timestamp) > overTime) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断下一个Bean是否允许加入到队列
     * @param deviceCode
     * @param channelId
     * @param nextBean
     * @return
     */
    private static boolean isAllowedEnqueue(String deviceCode, String channelId, FacePersonDevBean nextBean) {
        // The next bean joins the batch only if it is in MODELING status and belongs to the same
        // resource. Resources are compared by device code when the batch's device code is
        // recognized, otherwise by channel id. A null bean is rejected.
        boolean isAllowedEnqueue = false;
        if (nextBean != null && FaceNotifyEnum.MODELING.getIntCode() == nextBean.getStatus()) {
            if (DeviceInfoUtil.isDevice(deviceCode)) {
                if (deviceCode.equals(nextBean.getDeviceCode())) {
                    isAllowedEnqueue = true;
                }
            } else {
                if (channelId.equals(nextBean.getChannelId())) {
                    isAllowedEnqueue = true;
                }
            }
        }
        return isAllowedEnqueue;
    }
}
