/*
 * Tracks authority requests sent to devices and turns those that cannot be sent, time out, or
 * belong to a server that went offline into failure responses for AuthorityResponseHandler. It
 * also runs a repeating maintenance pass over passage tasks, passage rules, review tasks and the
 * rule caches. sendAcdgTask records each request in waitAcdgRespTasksMap under its device code and
 * then invokes the device call. removeWaitAcdgRespTask takes the request back out when a reply
 * arrives, while the timeout loop and handleACDGOfflineTasks fail leftovers through
 * autoCreateAuthorityFailResponse. All access that changes the map or its per-device lists is
 * serialized by waitAcdgRespTasksLock, and init must run first.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.request;

import com.alibaba.fastjson.JSON;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.IssueErrorCode;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.configuration.common.CommonConfiguration;
import com.lanlavo.obms.device.service.DeviceService;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.domain.RuleNameList;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.AuthorityRequest;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.AuthorityResponse;
import com.lanlavo.obms.restapi.api.v1s1.authority.response.AuthorityResponseHandler;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;
import com.lanlavo.obms.review.service.AcAcsAuthorityReviewAnomalyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AuthorityRequestHandler {
    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private AuthorityResponseHandler authorityResponseHandler;

    @Resource
    private CommonConfiguration commonConfiguration;

    @Resource
    private DeviceService deviceService;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private PassageTaskMapper passageTaskMapper;

    @Resource
    private AuthorityTaskService authorityTaskService;

    @Resource
    private PassageRuleMapper passageRuleMapper;

    @Resource
    private AcAcsAuthorityReviewAnomalyService acAcsAuthorityReviewAnomalyService;

    @Resource
    private PassageRuleService passageRuleService;

    /**
     * Device cache checked first when deciding whether a device still exists; the database is only
     * queried on a cache miss.
     */
    private Cache deviceCache;

    /**
     * Redis-backed cache used through getHLock and releaseHLock to guard each maintenance pass of
     * checkAndUpdatePassageTaskProgress.
     */
    private RedisCache lock;

    /**
     * Counter behind createTaskId, reset to 0 by init.
     */
    private AtomicInteger taskId;

    // waitAcdgRespTasksMap<devId, List<AuthorityRequest<T>>>
    private Map<String, List<AuthorityRequest<?>>> waitAcdgRespTasksMap;

    /**
     * Guards compound updates of waitAcdgRespTasksMap and of its per-device ArrayLists, which are
     * not synchronized themselves; isHasWaitAcdgRespTasks reads the map without it.
     */
    private ReentrantLock waitAcdgRespTasksLock;

    /**
     * Keeps ids non-negative after the counter wraps past Integer.MAX_VALUE: subtracting MIN_VALUE
     * maps MIN_VALUE to 0 and -1 to MAX_VALUE, so ids run 0..MAX_VALUE and then start again at 0.
     */
    private int createTaskId() {
        int index = taskId.getAndIncrement();
        if (index < 0) {
            //负数
            index -= Integer.MIN_VALUE;
        }
        return index;
    }

    /**
     * State is created before the two background loops start because both loops use deviceCache,
     * lock and the map from their first pass; each call starts two more endless loops, so this is
     * meant to run once.
     */
    public void init() {
        logger.info("AuthorityRequestHandler init start");
        deviceCache = CacheManager.getInstance().getCache(CacheName.Devices);
        lock = (RedisCache) CacheManager.getInstance().getCache(CacheName.CHECK_UPDATE_PASSAGE_TASK_PROGRESS_LOCK);
        taskId = new AtomicInteger(0);
        waitAcdgRespTasksMap = new ConcurrentHashMap<>();
        waitAcdgRespTasksLock = new ReentrantLock();
        checkWaitAcdgReportTaskOverTime();
        checkAndUpdatePassageTaskProgress();
        logger.info("AuthorityRequestHandler init complete");
    }

    /**
     * 定时检测每个通行任务和它的父任务进度
     *
     */
    private void checkAndUpdatePassageTaskProgress() {
        // Endless loop that permanently occupies one thread of ACS_AUTHORITY_TASK_RELATION_POOL,
        // the same pool that runs the timeout loop.
        ThreadPoolUtils.ACS_AUTHORITY_TASK_RELATION_POOL.execute(() -> {
            while (true) {
                logger.debug("checkAndUpdate Passage Task progress thread running!");
                try {
                    // The interval is read on every pass, not once, and the sleep comes before the
                    // lock is taken.
                    int interval = commonConfiguration.getPassageTaskProgressInterval();
                    Thread.sleep(interval);
                    boolean success = false;
                    while (!success) {
                        // Polls for the lock every 100 ms until getHLock returns true.
                        success = lock.getHLock(CacheName.CHECK_UPDATE_PASSAGE_TASK_PROGRESS_LOCK.getName());
                        Thread.sleep(100);
                    }

                    if (success) {
                        // Only tasks in status "1" are examined; this pass moves a finished one to
                        // "2".
                        List<PassageTaskInfo> taskInfos = passageTaskMapper.getPassageTaskInfoWithTaskStatus("1");
                        for (PassageTaskInfo taskInfo : taskInfos) {
                            // Tasks updated within the last 60000 ms are left for a later pass.
                            if (System.currentTimeMillis() - taskInfo.getUpdateTime() < 60000) {
                                continue;
                            }
                            String taskId = taskInfo.getTaskId();
                            int total = taskInfo.getSubTaskCount();
                            int needIssuedCount = passageTaskMapper.getNeedIssuedSubTaskCountWithTaskId(taskId);
                            Cache insertDataBaseCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_TASK_INSERT_DATABASE_FINISHED);
                            // A task counts as finished only when no sub-task still needs issuing
                            // and the insert-finished cache is absent or empty; its issued count
                            // is then set to the full sub-task count.
                            if (needIssuedCount == 0 && (insertDataBaseCache == null || insertDataBaseCache.isEmpty())) {
                                taskInfo.setSubTaskIssued(total);
                                taskInfo.setTaskStatus("2");
                                taskInfo.setUpdateTime(System.currentTimeMillis());
                                passageTaskMapper.updatePassageTask(taskInfo);

                                //判断当前任务状态是否需要更新关联父任务的状态
                                List<String> relationTaskIds = passageTaskMapper.getRelationTaskIdWithTaskId(taskId);
                                // The relation list includes the task itself, which is removed
                                // first. If other related tasks remain, the rule status becomes
                                // "2" only when none of them is still in status "1". If the task
                                // was the only one, the status is set directly.
                                if (!CollectionUtils.isEmpty(relationTaskIds)) {
                                    relationTaskIds.remove(taskId);
                                    if (!CollectionUtils.isEmpty(relationTaskIds)) {
                                        // Related ids are parsed as longs; a non-numeric id
                                        // throws, and the outer catch ends the rest of this pass.
                                        List<PassageTaskInfo> taskInfoList = passageTaskMapper.getPassageTasksByTaskIds(relationTaskIds.stream().map(s -> Long.parseLong(s))
                                                .collect(Collectors.toList()));
                                        if (!CollectionUtils.isEmpty(taskInfoList)) {
                                            boolean isFinish = true;
                                            for (PassageTaskInfo taskInfo1 : taskInfoList) {
                                                if (taskInfo1.getTaskStatus().equals("1")) {
                                                    isFinish = false;
                                                    break;
                                                }
                                            }
                                            if (isFinish) {
                                                passageTaskMapper.updatePassageRuleStatusWithTaskId(taskId, "2");
                                            }
                                        }
                                    } else {
                                        passageTaskMapper.updatePassageRuleStatusWithTaskId(taskId, "2");
                                    }
                                }
                                logger.info("taskId:" + taskId + " status change to issued by checkAndUpdatePassageTaskProgress method! ");
                            }
                        }

                        //清理下发中列表里已没有等待回复任务的设备
                        List<String> deviceCodes = passageTaskMapper.getDeviceCodeWithoutIssuing();
                        if (!CollectionUtils.isEmpty(deviceCodes)) {
                            for (String deviceCode : deviceCodes) {
                                //缓存中无此设备的等待回复任务,再判断issuingSet中是否有该设备
                                if (!waitAcdgRespTasksMap.keySet().contains(deviceCode)) {
                                    // A false result just means the device was not in the issuing
                                    // set, so nothing is logged.
                                    boolean result = authorityTaskService.removeDeviceFromIssuingDeviceSet(deviceCode);
                                    if (result) {
                                        logger.info("deviceCode:" + deviceCode + " in issuing list,but has no issuing task ,remove it from issuing list");
                                    }
                                }
                            }
                        }

                        //判断正在下发的规则
                        List<String> ruleIds = passageRuleMapper.getRuleIdInIssuing();
                        if (!CollectionUtils.isEmpty(ruleIds)) {
                            for (String ruleId : ruleIds) {
                                // A rule in issuing state with zero issuing tasks is moved to
                                // status "2".
                                int count = passageRuleMapper.getTaskCountWithIssuing(ruleId);
                                if (count == 0) {
                                    passageRuleMapper.updatePassageRuleStatus(Collections.singletonList(ruleId), "2");
                                    logger.info("ruleId:" + ruleId + "  related task issued,update rule state to issued");
                                }
                            }
                        }

                        //判断所有未处理的复核任务的异常个数
                        List<Long> taskIds = acAcsAuthorityReviewAnomalyService.getAllTaskIds();
                        for (Long taskId : taskIds) {
                            int count = acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskId(taskId);
                            if (count == 0) {
                                //已经没有异常了，需要将任务的状态和处理状态变更为已完成
                                logger.debug("review task,taskId=" + taskId + ",review status and process status change to done by check");
                                acAcsAuthorityReviewAnomalyService.updateTaskReviewStatus(taskId, 2);
                                acAcsAuthorityReviewAnomalyService.updateTaskProcessStatus(taskId, 2);
                            } else {
                                //任务内还有未处理的异常
                                int noFailedReasonCount = acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskIdAndFailedReason(taskId);
                                if (noFailedReasonCount == 0) {
                                    //任务内没有待处理的异常了，则任务的处理状态是已完成
                                    logger.debug("review task,taskId=" + taskId + ",process status change to done by check");
                                    acAcsAuthorityReviewAnomalyService.updateTaskProcessStatus(taskId, 2);
                                }
                            }
                        }

                        // Both rule caches are cleared and refilled on every pass, so readers see
                        // them empty or partly filled until the loop below completes.
                        List<PassageRuleInfo> ruleInfos = passageRuleService.getAllRuleInfos();
                        Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                        Cache ruleNameCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_NAME_CACHE);
                        ruleInfoCache.clear();
                        ruleNameCache.clear();
                        for (PassageRuleInfo info : ruleInfos) {
                            ruleInfoCache.put(String.valueOf(info.getRuleId()), info);
                            // The name cache holds a single RuleNameList under the cache's own
                            // name. The first rule creates it and later rules append to it; for
                            // rules A then B the entry becomes ["A","B"].
                            if (ruleNameCache.isEmpty()) {
                                RuleNameList ruleNameList = new RuleNameList();
                                List<String> ruleNames = new ArrayList<>();
                                ruleNames.add(info.getRuleName());
                                ruleNameList.setRuleNameList(ruleNames);
                                ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), ruleNameList);

                            } else {
                                RuleNameList ruleNameList = (RuleNameList) ruleNameCache.get(CacheName.PASSAGE_RULE_NAME_CACHE.getName());
                                ruleNameList.getRuleNameList().add(info.getRuleName());
                                ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), ruleNameList);
                            }
                        }
                        logger.debug("update rule info succeed with check progress thread");

                    }

                } catch (Exception e) {
                    // Only the message is logged and the loop moves on to the next pass. The
                    // finally block releases the lock after every pass.
                    logger.error(e.getMessage());
                } finally {
                    //释放锁
                    lock.releaseHLock(CacheName.CHECK_UPDATE_PASSAGE_TASK_PROGRESS_LOCK.getName());
                }
            }
        });
    }

    /**
     * Returns at once for a null task; everything else runs asynchronously on
     * SEND_ACS_AUTHORITY_TASK_POOL, so the caller gets no result.
     */
    public void sendAcdgTask(AuthorityRequest<?> task) {
        if (task == null) {
            return;
        }
        ThreadPoolUtils.SEND_ACS_AUTHORITY_TASK_POOL.execute(() -> {
            // Device property and channel status are read before the map lock is taken; either may
            // be null.
            DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(task.getDevId());
            DeviceChannelStatus deviceChannelStatus = deviceCacheService.getDeviceChannelStatus(task.getDevId());
            try {
                waitAcdgRespTasksLock.lock();
                // 设置任务发送时间，用于超时check
                task.setSendTime(System.currentTimeMillis());
                // The server code recorded here is what handleACDGOfflineTasks matches against; it
                // falls back to HotDataConsts.CURRENT_VIDEO_CODE when the device property is
                // missing.
                task.setServerCode(deviceProperty != null ? deviceProperty.getVideoServerCode() : HotDataConsts.CURRENT_VIDEO_CODE);
                // 等待deviceCode取回的指令
                waitAcdgRespTasksMap.computeIfAbsent(task.getDevId(), devId -> new ArrayList<>()).add(task);
                logger.info("put deviceCode=" + task.getDevId() + ", taskId=" + task.getTaskId());
                logger.info("3.put waitAcdgRespTasksMap, taskId=" + task.getTaskId() + ", deviceCode=" + task.getDevId());
            } catch (Exception e) {
                logger.error("sendAcdgTask put waitAcdgRespTasksMap error, task = " + task, e);
            } finally {
                waitAcdgRespTasksLock.unlock();
            }

            try {
                IssueErrorCode autoCreateErrorCode;
                boolean autoCreateFail;
                // Online means a channel status exists and its online status equals 1.
                boolean isDeviceOnline = deviceChannelStatus != null && deviceChannelStatus.getOnlineStatus() == 1;
                boolean issueAcdgResult = false;
                // The device call is only made for an online device whose task needs issuing;
                // otherwise issueAcdgResult stays false.
                if (isDeviceOnline && task.isNeedIssueAcdg()) {
                    issueAcdgResult = InterfacesUtil.invokeServiceWithResult(task.getMethod(), task.getDevId(), task);
                    logger.info("4.2 send to acdg, taskId=" + task.getTaskId() + ", deviceCode=" + task.getDevId());
                }
                autoCreateErrorCode = null;
                autoCreateFail = false;
                // An offline device fails with DEVICE_OFFLINE. A task that needs no issuing fails
                // with a null error code. A call that returned false fails with UNKNOWN_ERROR.
                // Only a successful call produces no response here and leaves the task waiting for
                // the device's reply.
                if (!isDeviceOnline) {
                    autoCreateErrorCode = IssueErrorCode.DEVICE_OFFLINE;
                    autoCreateFail = true;
                } else if (!task.isNeedIssueAcdg()) {
                    //无需发送
                    autoCreateErrorCode = null;
                    autoCreateFail = true;
                } else if (!issueAcdgResult) {
                    autoCreateErrorCode = IssueErrorCode.UNKNOWN_ERROR;
                    autoCreateFail = true;
                }
                if (autoCreateFail) {
                    logger.info("sendAcdgTask error, errorCode=" + autoCreateErrorCode + ", task=" + JSON.toJSONString(task));
                    autoCreateAuthorityFailResponse(task, autoCreateErrorCode);
                }
            } catch (Exception e) {
                logger.error("sendAcdgTask issue acdg error, task = " + task, e);
            }
        });
    }


    /**
     * 删除等待指令返回的任务
     *
     * @param deviceCode
     * @param taskId
     * @return
     */
    public AuthorityRequest<?> removeWaitAcdgRespTask(String deviceCode, Long taskId) {
        // Null arguments return null without taking the lock.
        if (deviceCode == null || taskId == null) {
            return null;
        }
        AuthorityRequest<?> removeTask = null;
        try {
            waitAcdgRespTasksLock.lock();
            // Only the first task whose id equals taskId is removed; null is returned when the
            // device or the id is not found.
            List<AuthorityRequest<?>> taskList = waitAcdgRespTasksMap.get(deviceCode);
            if (taskList != null) {
                Iterator<AuthorityRequest<?>> iterator = taskList.iterator();
                while (iterator.hasNext()) {
                    AuthorityRequest<?> task = iterator.next();
                    if (task.getTaskId().equals(taskId)) {
                        removeTask = task;
                        iterator.remove();
                        logger.info("remove taskId=" + taskId);
                        break;
                    }
                }
                // An emptied list drops the device key, which is what isHasWaitAcdgRespTasks and
                // the issuing-set cleanup in the maintenance pass rely on.
                if (taskList.isEmpty()) {
                    waitAcdgRespTasksMap.remove(deviceCode);
                    logger.info("remove deviceCode=" + deviceCode);
                }
            }
        } catch (Exception e) {
            logger.error("removeWaitAcdgRespTask error, deviceCode=" + deviceCode + ", taskId=" + taskId, e);
        } finally {
            waitAcdgRespTasksLock.unlock();
        }
        return removeTask;
    }

    /**
     * 是否有等待指令返回的任务
     *
     * @param deviceCode
     * @return
     */
    public boolean isHasWaitAcdgRespTasks(String deviceCode) {
        // True while the device still has a key in the map. Keys are removed only when
        // removeWaitAcdgRespTask empties their list.
        return waitAcdgRespTasksMap.containsKey(deviceCode);
    }

    /**
     * 检测超时的等待指令回复任务
     * 超时规则: 当前时间 - 发送时间 >= 每个子项等待时间 * (任务子项数)
     */
    private void checkWaitAcdgReportTaskOverTime() {
        // The lock is held for the whole scan, so sendAcdgTask and removeWaitAcdgRespTask block
        // until the scan ends. The per-entry and per-task try blocks keep one failing task from
        // stopping the rest of the scan.
        ThreadPoolUtils.ACS_AUTHORITY_TASK_RELATION_POOL.execute(() -> {
            while (true) {
                logger.info("checkWaitAcdgReportTaskOverTime thread running!");
                try {
                    // 每次检测间隔
                    long checkOverTimeWaitAcdgReportTaskIntervalTime = commonConfiguration.getCheckOverTimeWaitAcdgReportTaskIntervalTime();
                    // 每个子项至少等待的时间
                    long waitAcdgReportTaskPerUserOverTime = commonConfiguration.getWaitAcdgReportTaskPerUserOverTime();
                    // Sleeping happens before the lock is acquired, so the lock is not held
                    // between scans.
                    Thread.sleep(checkOverTimeWaitAcdgReportTaskIntervalTime);
                    waitAcdgRespTasksLock.lock();
                    Iterator<Map.Entry<String, List<AuthorityRequest<?>>>> iterator = waitAcdgRespTasksMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        try {
                            Map.Entry<String, List<AuthorityRequest<?>>> entry = iterator.next();
                            if (entry == null) {
                                continue;
                            }
                            String deviceCode = entry.getKey();
                            if (StringUtils.isEmpty(deviceCode)) {
                                continue;
                            }
                            List<AuthorityRequest<?>> taskList = entry.getValue();
                            if (CollectionUtils.isEmpty(taskList)) {
                                continue;
                            }
                            // A device missing from the cache is looked up in the database before
                            // it is treated as gone.
                            boolean isDeviceExist = deviceCache.containKey(deviceCode);
                            if (!isDeviceExist) {
                                isDeviceExist = deviceService.getByDeviceCode(deviceCode) != null;
                            }
                            Iterator<AuthorityRequest<?>> iterator2 = taskList.iterator();
                            while (iterator2.hasNext()) {
                                try {
                                    AuthorityRequest<?> task = iterator2.next();
                                    if (task == null) {
                                        continue;
                                    }
                                    logger.info("task id=" + task.getTaskId() + ",task sendTime=" + task.getSendTime() + ",task userList size:" + task.getUserList().size());
                                    // A task keeps waiting only while its device exists and the
                                    // time since sending is below user count times the per-user
                                    // wait. With 5 users and 2000 ms per user the limit is 10000
                                    // ms, so a task sent 12000 ms ago fails. An empty user list
                                    // gives a limit of 0, and a vanished device fails immediately.
                                    if (isDeviceExist && (System.currentTimeMillis() - task.getSendTime()) < (task.getUserList().size() * waitAcdgReportTaskPerUserOverTime)) {
                                        continue;
                                    }
                                    logger.info("checkWaitAcdgReportTaskOverTime, task=" + JSON.toJSONString(task));
                                    //自动返回下发失败
                                    autoCreateAuthorityFailResponse(task, IssueErrorCode.UNKNOWN_ERROR);
                                } catch (Exception e) {
                                    logger.error("checkWaitAcdgReportTaskOverTime error ", e);
                                }
                            }
                        } catch (Exception e) {
                            logger.error("checkWaitAcdgReportTaskOverTime error ", e);
                        }
                    }
                } catch (Exception e) {
                    logger.error("checkWaitAcdgReportTaskOverTime error ", e);
                } finally {
                    waitAcdgRespTasksLock.unlock();
                }
            }
        });
    }

    /**
     * Fails every waiting task recorded with the given server code, plus every task whose device
     * no longer exists in the cache or the database. StringUtils.equals is null-safe, so a null
     * serverCode matches tasks with a null server code. Tasks are not removed from the map here.
     */
    public void handleACDGOfflineTasks(String serverCode) {
        // The lock is taken before the try block, so the finally block only unlocks a lock this
        // thread actually holds.
        waitAcdgRespTasksLock.lock();
        try {
            Iterator<Map.Entry<String, List<AuthorityRequest<?>>>> iterator = waitAcdgRespTasksMap.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, List<AuthorityRequest<?>>> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    String deviceCode = entry.getKey();
                    if (StringUtils.isEmpty(deviceCode)) {
                        continue;
                    }
                    List<AuthorityRequest<?>> taskList = entry.getValue();
                    if (CollectionUtils.isEmpty(taskList)) {
                        continue;
                    }
                    boolean isDeviceExist = deviceCache.containKey(deviceCode);
                    if (!isDeviceExist) {
                        isDeviceExist = deviceService.getByDeviceCode(deviceCode) != null;
                    }
                    Iterator<AuthorityRequest<?>> iterator2 = taskList.iterator();
                    while (iterator2.hasNext()) {
                        try {
                            AuthorityRequest<?> task = iterator2.next();
                            if (task == null || (isDeviceExist && !StringUtils.equals(task.getServerCode(), serverCode))) {
                                continue;
                            }
                            logger.info("handleACDGOfflineTasks, task=" + JSON.toJSONString(task));
                            //自动返回下发失败
                            autoCreateAuthorityFailResponse(task, IssueErrorCode.UNKNOWN_ERROR);
                        } catch (Exception e) {
                            logger.error("handleACDGOfflineTasks error ", e);
                        }
                    }
                } catch (Exception e) {
                    logger.error("handleACDGOfflineTasks error ", e);
                }
            }
        } finally {
            waitAcdgRespTasksLock.unlock();
        }
    }


    /**
     * 自动生成权限下发失败回复消息
     *
     * @param request
     * @param autoCreateErrorCode
     */
    private void autoCreateAuthorityFailResponse(AuthorityRequest<?> request, IssueErrorCode autoCreateErrorCode) {
        // Builds a response typed by the request's method, first-level or second-level
        // authorization, carrying its device, task id, user list and the error code, which may be
        // null. Any other method only produces the log line.
        logger.error("autoCreateAuthorityFailResponse, taskId=" + request.getTaskId());
        if (request.getMethod() == ACDGMethod.USERMANAGE_AUTHORIZATION1ST) {
            AuthorityResponse<Authority1stUser> authority1stResponse = new AuthorityResponse<>();
            authority1stResponse.setDevId(request.getDevId());
            authority1stResponse.setTaskId(request.getTaskId());
            authority1stResponse.setUserList(request.getUserList());
            authority1stResponse.setAutoCreateErrorCode(autoCreateErrorCode);
            authorityResponseHandler.add(authority1stResponse);
        } else if (request.getMethod() == ACDGMethod.USERMANAGE_AUTHORIZATION2ND) {
            AuthorityResponse<Authority2ndUser> authority2ndResponse = new AuthorityResponse<>();
            authority2ndResponse.setDevId(request.getDevId());
            authority2ndResponse.setTaskId(request.getTaskId());
            authority2ndResponse.setUserList(request.getUserList());
            authority2ndResponse.setAutoCreateErrorCode(autoCreateErrorCode);
            authorityResponseHandler.add(authority2ndResponse);
        }
    }


}
