/*
 * Keeps the per-device queue of authority issuing tasks and moves it through its life cycle.
 * addAuthorityTasks stores new tasks and person snapshots after clearing older failed tasks for
 * the same device and persons. getAuthorityTasks and getDeviceNeedIssueTasks pick batches, mark
 * them issuing and re-point or purge tasks whose device belongs to another server or is gone.
 * updateAuthorityTasksResult applies a device's answer to password records, snapshots, failure
 * records, task rows and any review task. The shared issuingDeviceCodes set, guarded by taskLock
 * on most changes, records which devices have batches out. Lift-group helpers and progress
 * counters sit on top of the same task tables.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.service.impl;

import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.dao.PublicPasswordRecnoDao;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.configuration.common.CommonConfiguration;
import com.lanlavo.obms.device.service.DeviceService;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;
import com.lanlavo.obms.person.service.PersonDoorRightService;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao.LiftGroupChannelDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.dao.LiftGroupPersonDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupChannel;
import com.lanlavo.obms.restapi.api.v1s1.acs.liftcontroller.domain.LiftGroupPerson;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityFailureRecord;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityResultRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTask;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTaskRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityFailureRecordDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityPersonSnapshotDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityTaskDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.request.AuthorityRequestHandler;
import com.lanlavo.obms.restapi.api.v1s1.authority.response.AuthorityResponseHandler;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.AuthorizeAccessProgressBo;
import com.lanlavo.obms.review.domain.AcAcsAuthorityReviewTask;
import com.lanlavo.obms.review.service.AcAcsAuthorityReviewAnomalyService;
import com.lanlavo.obms.review.service.AcAcsAuthorityReviewTaskService;
import com.lanlavo.obms.user.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton bean, so the issuing set, the lock and the lift progress map below are shared
 * by every caller and thread that uses this service.
 */
@Service
public class AuthorityTaskServiceImpl implements AuthorityTaskService {
    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();
    @Resource
    private AuthorityTaskDao authorityTaskDao;
    @Resource
    private AuthorityPersonSnapshotDao authorityPersonSnapshotDao;
    @Resource
    private AuthorityFailureRecordDao authorityFailureRecordDao;
    @Resource
    private PublicPasswordRecnoDao publicPasswordRecnoDao;
    @Resource
    private CommonConfiguration commonConfiguration;
    /**
     * Asked in updateAuthorityTasksResult whether a device still has tasks waiting for a response,
     * which decides if the device leaves the issuing set.
     */
    @Resource
    private AuthorityRequestHandler authorityRequestHandler;
    @Resource
    private DeviceService deviceService;
    @Resource
    private DeviceCacheService deviceCacheService;
    @Resource
    private UserService userService;
    @Resource
    private LiftGroupPersonDao liftGroupPersonDao;
    @Resource
    private LiftGroupChannelDao liftGroupChannelDao;
    @Resource
    private AcAcsAuthorityReviewTaskService acAcsAuthorityReviewTaskService;
    @Resource
    private AcAcsAuthorityReviewAnomalyService acAcsAuthorityReviewAnomalyService;
    @Resource
    private PersonDoorRightService personDoorRightService;
    /**
     * Links authority tasks to passage rules and passage tasks; used to find related task ids and
     * rule ids and to clear the passage task failed flag.
     */
    @Resource
    private PassageTaskMapper passageTaskMapper;
    /**
     * Used directly to open REQUIRES_NEW transactions around the review anomaly updates in
     * updateAuthorityTasksResult.
     */
    @Resource
    private DataSourceTransactionManager transactionManager;
    /**
     * Persists the failure records of a device response after the older records for the same
     * device and persons have been deleted.
     */
    @Resource
    private AuthorityResponseHandler authorityResponseHandler;

    private Cache deviceCache = CacheManager.getInstance().getCache(CacheName.Devices);

    /**
     * Device codes that currently have a batch handed out. getAuthorityTasks adds to it and
     * compares its size with concurrentDeviceCount as a cap. It also passes its contents as the
     * exclusion list for the next device query. updateAuthorityTasksResult and
     * removeDeviceFromIssuingDeviceSet take codes out again. The copy-on-write set lets
     * isIssuingTasks and getIssuingDeviceCodes read it without taking taskLock.
     */
    private Set<String> issuingDeviceCodes = new CopyOnWriteArraySet<>();

    /**
     * Serialises batch selection, status resets and the check-then-remove steps on
     * issuingDeviceCodes across threads. It is reentrant, so code already holding it can call
     * other locked methods.
     */
    private Lock taskLock = new ReentrantLock();

    private AtomicBoolean progressInitFlag = new AtomicBoolean(false);
    private volatile AuthorizeAccessProgressBo authorizeAccessProgressBo;
    private AtomicBoolean liftProgressInitFlag = new AtomicBoolean(false);
    private volatile AuthorizeAccessProgressBo authorizeLiftProgressBo;
    /**
     * Per-user lift progress objects, created lazily by getLiftProgress.
     */
    private volatile HashMap<Long, AuthorizeAccessProgressBo> userIdAuthorizeLiftProgressBoMap = new HashMap<>();

    @Override
    public void addAuthorityTasks(AuthorityTaskRelation authorityTaskRelation, Map<String, List<String>> deviceCodePersonIdMap) {
        try {

            logger.debug("before task insert into database,start delete failed task ");
            //如果任务是针对规则而来的,先删除重复的失败任务
            String taskId = String.valueOf(authorityTaskRelation.getAuthorityTasks().get(0).getTaskId());
            // A non-empty result means this task id is already tied to other task ids through a
            // passage relation.
            List<String> relationTaskIds = passageTaskMapper.getRelationTaskIdWithTaskId(taskId);

            if(!CollectionUtils.isEmpty(relationTaskIds)){
                //判断不是第一次定时操作,需要删除对应的失败任务
                //为了方便后面使用,最原始的操作从list里面剔除
                relationTaskIds.remove(taskId);
                for (Map.Entry<String, List<String>> entry : deviceCodePersonIdMap.entrySet()) {
                    String deviceCode = entry.getKey();
                    List<String> personIds = entry.getValue();
                    if(!CollectionUtils.isEmpty(relationTaskIds)){
                        List<Long> ids = authorityTaskDao.getFailureTaskWithTaskIds(relationTaskIds, deviceCode, personIds);
                        if(!CollectionUtils.isEmpty(ids)){
                            authorityTaskDao.deleteFailureTaskWithIds(ids);
                        }
                    }
                }
            }else{
                //第一次定时操作,判断所属规则指向的是那组任务
                int result = passageTaskMapper.isTaskIdInPassageTask(authorityTaskRelation.getAuthorityTasks().get(0).getTaskId());
                //判断不属于通道规则
                if(result == 0){
                    // Here the failed tasks are matched by device code and person ids alone, with
                    // no task id, so a person's older failures on that device from any task are
                    // removed.
                    for (Map.Entry<String, List<String>> entry : deviceCodePersonIdMap.entrySet()) {
                        String deviceCode = entry.getKey();
                        List<String> personIds = entry.getValue();
                        List<Long> ids = authorityTaskDao.getFailureTaskWithDeviceCode(deviceCode, personIds);
                        if(!CollectionUtils.isEmpty(ids)){
                            authorityTaskDao.deleteFailureTaskWithIds(ids);
                        }
                    }
                }
            }

            logger.debug("before task insert into database,end delete failed task ");

            // The insert runs after the deletions, so the newly added rows are never picked up by
            // the failed-task lookups above. Snapshots are optional and skipped when the relation
            // has none.
            authorityTaskDao.addAuthorityTasks(authorityTaskRelation.getAuthorityTasks());
            if (!CollectionUtils.isEmpty(authorityTaskRelation.getPersonSnapshots())) {
                authorityPersonSnapshotDao.addPersonSnapshots(authorityTaskRelation.getPersonSnapshots());
            }
        } catch (Exception e) {
            logger.error("addAuthorityTasks error", e);
            // Rethrown after logging so the caller, and any transaction it holds, sees the
            // failure.
            throw e;
        } finally {
            deviceCodePersonIdMap.clear();
        }
    }

    @Override
    public void updateAuthorityTasksResult(AuthorityResultRelation authorityResultRelation) {
        try {
            logger.debug("update AuthorityTasksResult start");
            Long taskId = authorityResultRelation.getTaskId();
            String deviceCode = authorityResultRelation.getDeviceCode();

            boolean isReviewTask = false;
            String reviewDeviceCode = null;
            // The review-specific steps below run only when a review task exists for this task id
            // and its device code equals the responding device's code.
            AcAcsAuthorityReviewTask acAcsAuthorityReviewTask = acAcsAuthorityReviewTaskService.getByTaskId(taskId);
            if (acAcsAuthorityReviewTask != null){
                isReviewTask = true;
                reviewDeviceCode = acAcsAuthorityReviewTask.getDeviceCode();
            }

            // 删除密码信息
            if (!CollectionUtils.isEmpty(authorityResultRelation.getDelUnlockingPwdRecNoPersonIds())) {
                // Runs before the insert, so password records added by this same call are never
                // hit by this deletion.
                publicPasswordRecnoDao.deleteByDevicePersonIds(deviceCode, authorityResultRelation.getDelUnlockingPwdRecNoPersonIds());
            }

            // 插入密码记录进数据库
            if (!CollectionUtils.isEmpty(authorityResultRelation.getAddUnlockingPwdRecNos())) {
                publicPasswordRecnoDao.batchInsert(authorityResultRelation.getAddUnlockingPwdRecNos());
            }

            // A person in both lists is added twice. Either way, an answered person no longer
            // needs its pending snapshot or its older failure record.
            List<String> allPersonIds = new ArrayList<>();
            if (!CollectionUtils.isEmpty(authorityResultRelation.getSucceedPersonIds())) {
                allPersonIds.addAll(authorityResultRelation.getSucceedPersonIds());
            }
            if (!CollectionUtils.isEmpty(authorityResultRelation.getFailurePersonRecords())) {
                allPersonIds.addAll(authorityResultRelation.getFailurePersonRecords().keySet());
            }
            if (!allPersonIds.isEmpty()) {
                List<Long> snapIds = authorityPersonSnapshotDao.getPersonSnapshotsIds(taskId, deviceCode, allPersonIds);
                if (!CollectionUtils.isEmpty(snapIds)) {
                    authorityPersonSnapshotDao.deletePersonSnapshotsByIds(snapIds);
                }
                // Failure records are found by device and persons without the task id. They are
                // deleted here before the new failures are added further down, so only the latest
                // outcome per person and device remains.
                List<Long> ids = authorityFailureRecordDao.getFailureRecords(deviceCode, allPersonIds);
                if (!CollectionUtils.isEmpty(ids)) {
                    authorityFailureRecordDao.deleteFailureRecordsWithIds(ids);
                }

                if (isReviewTask && deviceCode.equals(reviewDeviceCode)) {
                    personDoorRightService.batchDeleteByPersonIdsAndDeviceCode(allPersonIds, deviceCode);
                }
            }
            if (!CollectionUtils.isEmpty(authorityResultRelation.getSucceedPersonIds())) {
                logger.info("taskId:" + taskId + ",succeedPersonIds:" + authorityResultRelation.getSucceedPersonIds());
                //判断是否需要删除任务
                List<Long> ids = authorityTaskDao.getSucceedTaskWithTaskId(deviceCode, authorityResultRelation.getSucceedPersonIds());
                if (!CollectionUtils.isEmpty(ids)) {
                    authorityTaskDao.deleteSucceedTaskWithoutTaskIdWithIds(ids);
                }

                List<String> relationRuleIds = passageTaskMapper.getRelationRuleIdsWithTaskId(String.valueOf(taskId));
                // When this task belongs to no rule, every passage task flagged as failed is
                // rechecked. The flag is set to FALSE for each one whose
                // getFailedTaskCountWithTaskId returns null, meaning no failed authority task is
                // left for it.
                if (CollectionUtils.isEmpty(relationRuleIds)) {
                    //判断通行规则任务指向是否失败,同时有成功的,要将状态改为完成
                    List<Long> taskIds = passageTaskMapper.getTaskHasFailed();
                    if (!CollectionUtils.isEmpty(taskIds)) {
                        for (Long relationTaskId : taskIds) {
                            Long id = authorityTaskDao.getFailedTaskCountWithTaskId(relationTaskId);
                            if (id == null) {
                                passageTaskMapper.updatePassageTaskHasFailed(new PassageTaskInfo(String.valueOf(relationTaskId), TrueFalse.FALSE.getStrCode()));
                            }
                        }
                    }
                }

                if (isReviewTask && deviceCode.equals(reviewDeviceCode)) {
                    DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
                    // REQUIRES_NEW suspends any surrounding transaction, so the anomaly deletion
                    // commits or rolls back on its own. A failure is only logged, and the rest of
                    // the result handling carries on.
                    definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
                    TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
                    int count = 0;
                    try {
                        count = acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskId(taskId);
                        acAcsAuthorityReviewAnomalyService.batchDeleteReviewAnomalyWithPersonIds(String.valueOf(taskId),authorityResultRelation.getSucceedPersonIds());
                        // The remaining anomaly count is computed, not re-read. Example: 10
                        // anomalies and 4 succeeded persons give 6. Only when exactly every
                        // anomaly was answered by successes does it reach 0, and then both the
                        // review and the process status are set to 2.
                        count = count - authorityResultRelation.getSucceedPersonIds().size();
                        transactionManager.commit(transactionStatus);
                    }catch (Exception e){
                        transactionManager.rollback(transactionStatus);
                        logger.error(e.getMessage());
                    }
                    try {
                        // The status decision below is made one second after the anomaly
                        // transaction has committed or rolled back.
                        Thread.sleep(1000);
                    }catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                    if(count == 0){
                        logger.info("review task,taskId=" + taskId + ",review status and process status change to done by authority");
                        acAcsAuthorityReviewAnomalyService.updateTaskReviewStatus(taskId,2);
                        acAcsAuthorityReviewAnomalyService.updateTaskProcessStatus(taskId,2);
                    }else {
                        // With anomalies left, only the process status moves to 2, and only if
                        // getAnomalyCountWithTaskIdAndFailedReason reports 0.
                        int noFailedReasonCount = acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskIdAndFailedReason(taskId);
                        if(noFailedReasonCount == 0){
                            logger.info("review task,taskId=" + taskId + ",process status change to done by authority");
                            acAcsAuthorityReviewAnomalyService.updateTaskProcessStatus(taskId,2);
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(authorityResultRelation.getFailurePersonRecords())) {
                List<String> failurePersonIds = new ArrayList<>(authorityResultRelation.getFailurePersonRecords().keySet());
                logger.info("taskId:" + taskId + ",failurePersonIds:" + failurePersonIds);
                //将任务删除或者将任务对应下联的任务失败次数+1
                PassageTaskInfo passageTaskInfo = passageTaskMapper.getPassageTaskByTaskId(taskId);
                if (passageTaskInfo != null) {
                    List<String> relationRuleIds = passageTaskMapper.getRelationRuleIdsWithTaskId(String.valueOf(taskId));
                    if (CollectionUtils.isEmpty(relationRuleIds)) {
                        //只存在通行控制规则的任务,直接删除
                        List<Long> ids = authorityTaskDao.getDeleteTaskWithTaskIds(taskId, deviceCode, failurePersonIds);
                        if (!CollectionUtils.isEmpty(ids)) {
                            authorityTaskDao.deleteTaskWithIds(ids);
                        }
                    } else {
                        //既存在通行规则又存在通行控制规则,此时将删除规则的失败数+1
                        List<Long> ids = authorityTaskDao.getFailureTasks(taskId, deviceCode, failurePersonIds);
                        if (!CollectionUtils.isEmpty(ids)) {
                            authorityTaskDao.updateFailureTasksByIds(ids);
                        }
                    }
                } else {
                    //单纯的规则失败,+1
                    List<Long> ids = authorityTaskDao.getFailureTasks(taskId, deviceCode, failurePersonIds);
                    if (!CollectionUtils.isEmpty(ids)) {
                        authorityTaskDao.updateFailureTasksByIds(ids);
                    }
                }

                // The map values become the new failure records. They are written only after the
                // deletion of older records above, so they are not removed in the same call.
                List<AuthorityFailureRecord> failurePersonRecords = new ArrayList<>(authorityResultRelation.getFailurePersonRecords().values());
                authorityResponseHandler.addFailureRecords(failurePersonRecords);

                if (isReviewTask && deviceCode.equals(reviewDeviceCode)) {
                    DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
                    definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
                    TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
                    int count = 0 ;
                    try {
                        count = acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskId(taskId);
                        failurePersonRecords.forEach(authorityFailureRecord -> {
                            // Stores the first non-empty code in the order user, card, face,
                            // fingerprint, combination password. Example: an empty user code with
                            // card errors present stores the card errors even if a face code also
                            // exists. With none present, an empty reason is written.
                            StringBuilder reasonBuilder = new StringBuilder();
                            if (!StringUtil.isEmpty(authorityFailureRecord.getUserErrorCode())) {
                                reasonBuilder.append(authorityFailureRecord.getUserErrorCode());
                            } else if (!StringUtil.isEmpty(authorityFailureRecord.getCardErrors())) {
                                reasonBuilder.append(authorityFailureRecord.getCardErrors());
                            } else if (!StringUtil.isEmpty(authorityFailureRecord.getFaceErrorCode())) {
                                reasonBuilder.append(authorityFailureRecord.getFaceErrorCode());
                            } else if (!StringUtil.isEmpty(authorityFailureRecord.getFingerprintErrorCode())) {
                                reasonBuilder.append(authorityFailureRecord.getFingerprintErrorCode());
                            } else if (!StringUtil.isEmpty(authorityFailureRecord.getCombinationPasswordErrorCode())) {
                                reasonBuilder.append(authorityFailureRecord.getCombinationPasswordErrorCode());
                            }
                            acAcsAuthorityReviewAnomalyService.updateReviewAnomalyProcessFailReason(taskId, authorityFailureRecord.getPersonId(), reasonBuilder.toString());
                        });
                        // Example: 5 anomalies and 5 failure records give 0. Either this zero or a
                        // zero from getAnomalyCountWithTaskIdAndFailedReason, read after the
                        // pause, sets the process status to 2; the review status is not changed on
                        // this path.
                        count = count - failurePersonRecords.size();
                        transactionManager.commit(transactionStatus);
                    }catch (Exception e){
                        transactionManager.rollback(transactionStatus);
                        logger.error(e.getMessage());
                    }
                    try{
                        Thread.sleep(1000);
                    }catch (Exception e){
                        logger.error(e.getMessage());
                    }
                    int noFailedReasonCount = acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskIdAndFailedReason(taskId);
                    if(count == 0 || noFailedReasonCount == 0){
                        logger.info("review task,taskId=" + taskId + ",process status change to done by authority");
                        acAcsAuthorityReviewAnomalyService.updateTaskProcessStatus(taskId,2);
                    }
                }
                logger.info("authority failure record: taskId=" + taskId + ", deviceCode=" + deviceCode + ", personIdList=" + EnhancedStringUtils.makeUp(",", failurePersonIds));
            }
            try {
                // Holding taskLock makes the pending-response check and the removal one step
                // relative to getAuthorityTasks, which adds codes under the same lock. While
                // responses are still awaited, the device stays in the set and stays excluded from
                // new batches.
                taskLock.lock();
                if (!authorityRequestHandler.isHasWaitAcdgRespTasks(deviceCode)) {
                    issuingDeviceCodes.remove(deviceCode);
                    logger.info("remove issuing deviceCode=" + deviceCode);
                } else {
                    logger.info("isHasWaitAcdgRespTasks deviceCode=" + deviceCode);
                }
            } catch (Exception e) {
                logger.error(e);
            } finally {
                taskLock.unlock();
            }

            logger.debug("update AuthorityTasksResult finish");
        } catch (Exception e) {
            logger.error("updateAuthorityTasksResult error", e);
            // Rethrown so a caller's transaction can roll back the changes made above.
            throw e;
        }
    }

    /**
     * Single-device counterpart of getAuthorityTasks. It takes up to batchTakePersonCount waiting
     * tasks under taskLock and marks them issuing. Unlike getAuthorityTasks, it does not add the
     * device to issuingDeviceCodes.
     */
    public List<AuthorityTask> getDeviceNeedIssueTasks(String deviceCode) {
        try {
            taskLock.lock();
            int batchTakePersonCount = commonConfiguration.getBatchTakePersonCount();
            //指定出去的设备编号
            List<String> excludedDeviceCodeList = new CopyOnWriteArrayList<>();
            excludedDeviceCodeList.addAll(issuingDeviceCodes);
            logger.debug("issuing device codes:" + excludedDeviceCodeList.toString());

            List<AuthorityTask> taskList = authorityTaskDao.getNeedIssueTasksWithDeviceCode(deviceCode, batchTakePersonCount);
            if (CollectionUtils.isEmpty(taskList)) {
                // No tasks: the DAO's empty or null list is returned unchanged, with nothing
                // marked.
                return taskList;
            }
            // The issuing update is keyed by the first task's id together with every person id in
            // the batch.
            Long taskId = taskList.get(0).getTaskId();

            //获取相应的任务
            List<String> personIdList = taskList.stream().map(AuthorityTask::getPersonId).collect(Collectors.toList());
            DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
            if (deviceProperty != null) {
                // The device is served by another video server. Its tasks are re-pointed to that
                // server code, and null is returned so this server issues nothing for it.
                if (!HotDataConsts.CURRENT_VIDEO_CODE.equals(deviceProperty.getVideoServerCode())) {
                    authorityTaskDao.updateServerCode(deviceCode, deviceProperty.getVideoServerCode());
                    logger.info("device serverCode update: " + deviceCode + ": " + HotDataConsts.CURRENT_VIDEO_CODE + "-> " + deviceProperty.getVideoServerCode());
                    return null;
                }

                logger.info("finish get need issue tasks");
                authorityTaskDao.updateIssuingTasks(taskId, deviceCode, personIdList);
                return taskList;
            } else {
                // A device missing from the cache has its tasks, failure records and snapshots
                // deleted, and the caller gets null.
                logger.info("device can not found: " + deviceCode + " ,delete device authority task!");
                authorityTaskDao.deleteTasksByDeviceCode(deviceCode);
                authorityFailureRecordDao.deleteFailureRecordsByDeviceCode(deviceCode);
                authorityPersonSnapshotDao.deletePersonSnapshotsByDeviceCode(deviceCode);
            }

            return null;
        } catch (Exception e) {
            logger.error("getDeviceNeedIssueTasks error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    @Override
    public boolean isIssuingTasks() {
        return !issuingDeviceCodes.isEmpty();
    }

    /**
     * Resets issuing tasks back to waiting under taskLock, so it cannot interleave with batch
     * selection in getDeviceNeedIssueTasks.
     */
    public void updateIssuingTaskToWait() {
        try {
            taskLock.lock();
            logger.info("start update task status from issuing to wait.");
            authorityTaskDao.updateIssuingTaskToWait();
        } catch (Exception e) {
            logger.error("updateIssuingTaskToWait error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Runs under taskLock for the same reason as the reset above.
     */
    public void updateTaskServerCodeToRight() {
        try {
            taskLock.lock();
            authorityTaskDao.updateTaskServerCodeToRight();
        } catch (Exception e) {
            logger.error("updateTaskServerCodeToRight error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    public Long getRemainTaskCount(List<String> accessGroupIds) {
        return authorityTaskDao.getRemainTaskCount(accessGroupIds);
    }

    public Long getFailureTaskCount(List<String> accessGroupIds) {
        return authorityTaskDao.getFailureTaskCount(accessGroupIds);
    }

    @Transactional
    public void forceDeleteTasks(String deviceCode) {
        try {
            taskLock.lock();
            logger.info("begin delete Tasks ,deviceCode =  " + deviceCode);
            if (!StringUtil.isBlank(deviceCode)) {
                authorityTaskDao.deleteTasksByDeviceCode(deviceCode);
                authorityFailureRecordDao.deleteFailureRecordsByDeviceCode(deviceCode);
                authorityPersonSnapshotDao.deletePersonSnapshotsByDeviceCode(deviceCode);
            }
        } catch (Exception e) {
            logger.error("forceDeleteTasks error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    public List<String> findUnFinishedTaskPersonIds(String deviceCode) {
        return authorityTaskDao.findUnFinishedTaskPersonIds(deviceCode);
    }

    public List<String> findUnFinishedTaskPersonIdsBySeq(String deviceCode, List<Integer> seqs) {
        return authorityTaskDao.findUnFinishedTaskPersonIdsBySeq(deviceCode, seqs);
    }

    public int findRuningTaskCountByPersonIds(List<String> personIds, String channelId) {
        return authorityTaskDao.findRuningTaskCountByPersonIds(personIds, channelId);
    }

    /**
     * The remaining and failed counts come from two separate queries, so they can reflect slightly
     * different moments.
     */
    public AuthorizeAccessProgressBo getProgress(List<String> accessGroupIds) {
        Long remainCount = getRemainTaskCount(accessGroupIds);
        Long failCount = getFailureTaskCount(accessGroupIds);

        return new AuthorizeAccessProgressBo(remainCount,failCount);
    }

    @Override
    public boolean removeDeviceFromIssuingDeviceSet(String deviceCode) {
        try {
            taskLock.lock();
            if (StringUtil.isEmpty(deviceCode) || !issuingDeviceCodes.contains(deviceCode)) {
                return false;
            }

            issuingDeviceCodes.remove(deviceCode);
            return true;
        } catch (Exception e) {
            logger.error("removeDeviceFromIssuingDeviceSet error", e);
            return false;
        } finally {
            taskLock.unlock();
        }
    }

    public AuthorizeAccessProgressBo getLiftProgress(Long userId) {
        // The first call for a user stores a 0/0 progress object. Later calls return that same
        // instance, so updates made to it are seen by every caller for that user.
        if (!userIdAuthorizeLiftProgressBoMap.containsKey(userId)) {
            userIdAuthorizeLiftProgressBoMap.put(userId, new AuthorizeAccessProgressBo(0L, 0L));
        }
        return userIdAuthorizeLiftProgressBoMap.get(userId);
    }

    /**
     * Builds "personId#deviceCode#channelSeq" keys pairing every person of a lift group with every
     * channel of the same group. Example: group 5 with persons p1, p2 and channels (devA, 1),
     * (devB, 3) yields p1#devA#1, p2#devA#1, p1#devB#3 and p2#devB#3. Null is returned when either
     * the channel or the person list is empty.
     */
    public Set<String> getLiftGroupPersonDeviceInfo(List<Long> liftGroupIds){
        List<LiftGroupChannel> channelInfo = liftGroupChannelDao.getListByLiftGroupIds(liftGroupIds);
        List<LiftGroupPerson> personInfo = liftGroupPersonDao.getListByLiftGroupIds(liftGroupIds);
        if (CollectionUtils.isEmpty(channelInfo)) return null;
        if (CollectionUtils.isEmpty(personInfo)) return null;

        // Groups person ids by lift group id so each channel can look up its group's persons.
        HashMap<Long, List<String>> liftPerson = new HashMap<>();
        personInfo.forEach(p->{
            if (liftPerson.containsKey(p.getLiftGroupId())) {
                liftPerson.get(p.getLiftGroupId()).add(p.getPersonId());
            }else {
                liftPerson.put(p.getLiftGroupId(),new ArrayList<>());
                liftPerson.get(p.getLiftGroupId()).add(p.getPersonId());
            }
        });
        HashMap<Long,HashSet<String>> hm = new HashMap<>();

        channelInfo.forEach(p->{
            List<String> personIds = liftPerson.get(p.getLiftGroupId());
            // Channels whose group has no persons add nothing.
            if (!CollectionUtils.isEmpty(personIds)) {
                List<String> list = new ArrayList<>(personIds.size());
                personIds.forEach(id-> list.add(id+"#"+p.getDeviceCode()+"#"+p.getChannelSeq()));
                if (hm.containsKey(p.getLiftGroupId())) {
                    hm.get(p.getLiftGroupId()).addAll(list);
                }else {
                    HashSet<String> hs = new HashSet<>();
                    hs.addAll(list);
                    hm.put(p.getLiftGroupId(),hs);
                }
            }
        });
        // Flattens the per-group sets into one set, so a key produced by more than one group
        // appears once.
        Set<String> out = new HashSet<>();
        Iterator<Long> iterator = hm.keySet().iterator();
        while (iterator.hasNext()){
            out.addAll(hm.get(iterator.next()));
        }
        return out;
    }

    public Long getAuthLiftTaskCount(List<String> liftGroupIds, List<AuthorityTask> liftTask) {
        // Counts the tasks whose comma-separated liftGroupIds share at least one exact string with
        // liftGroupIds. The return inside the lambda ends only the current task, so each task is
        // counted at most once. Example: "3,7" against [7] counts 1. AtomicReference is used
        // because a lambda cannot assign a local variable.
        AtomicReference<Long> count = new AtomicReference<>(0L);
        if (!CollectionUtils.isEmpty(liftTask)) {
            liftTask.forEach(t -> {
                String taskLiftGroupIds = t.getLiftGroupIds();
                if (!StringUtil.isEmpty(taskLiftGroupIds)) {
                String[] ids = taskLiftGroupIds.split(",");
                    for (int i=0;i<ids.length;i++) {
                        if (liftGroupIds.contains(ids[i])) {
                            count.getAndSet(count.get() + 1);
                            return;
                        }
                    }
                }
            });
        }
        return count.get();
    }

    public String getPersonLiftGroupIds(String personId, String deviceCode) {
        return authorityTaskDao.getPersonLiftGroupIds(personId,deviceCode);
    }

    public List<String> getDeviceTaskPersonIds(String deviceCode, List<String> personIds) {
        // Null or empty device codes give null without a query.
        if(StringUtils.isEmpty(deviceCode)) {
            return null;
        }
        return authorityTaskDao.getDeviceTaskPersonIds(deviceCode, personIds);
    }

    public int getCountRuleIdWithOutVisitor(String taskId){
        return 0;
    }

    public Set<String> getIssuingDeviceCodes() {
        // Returns the shared set itself, so the caller sees later additions and removals.
        logger.info("get issuing Device Codes:"+issuingDeviceCodes.toString());
        return issuingDeviceCodes;
    }

    public void addIssuingDeviceCodes(List<String> deviceCodes) {
        // Adds without taking taskLock.
        issuingDeviceCodes.addAll(deviceCodes);
        logger.info("get issuing Device Codes:"+issuingDeviceCodes.toString());
    }

    /**
     * 多线程获取要下发的任务
     */
    @Override
    public List<List<AuthorityTask>> getAuthorityTasks() {
        // Worker threads add their lists concurrently, so the result list is synchronized.
        List<List<AuthorityTask>> taskLists = Collections.synchronizedList(new ArrayList<>());
        try {
            int concurrentDeviceCount = commonConfiguration.getConcurrentDeviceCount();
            // Issuing cap. Example: a limit of 4 with 4 devices already issuing returns null and
            // starts no query.
            if (issuingDeviceCodes.size() >= concurrentDeviceCount) {
                logger.debug("issuingDeviceCodes count reach max " + concurrentDeviceCount);
                return null;
            }

            int batchTakePersonCount = commonConfiguration.getBatchTakePersonCount();
            //指定出去的设备编号
            List<String> excludedDeviceCodeList = new CopyOnWriteArrayList<>();
            excludedDeviceCodeList.addAll(issuingDeviceCodes);
            logger.debug("issuing device codes:" + excludedDeviceCodeList.toString());

            try {
                // Devices with waiting tasks for this server, excluding a snapshot of the devices
                // already issuing.
                List<String> deviceCodes = authorityTaskDao.getNeedIssuedDeviceCode(HotDataConsts.CURRENT_VIDEO_CODE, excludedDeviceCodeList);
                // One count per device. Each worker counts down in finally, so await returns even
                // when a query throws. An empty device list gives a zero latch that does not
                // block. Errors here or an interrupted await are only logged, and processing
                // continues with whatever lists were collected.
                CountDownLatch countDownLatch = new CountDownLatch(deviceCodes.size());
                for (String dCode : deviceCodes) {
                    ThreadPoolUtils.HANDLE_GET_DEVICE_TASK_POOL.execute(() -> {
                        try {
                            List<AuthorityTask> taskList = authorityTaskDao.getNeedIssueTasksWithDeviceCode(dCode, batchTakePersonCount);
                            logger.info("get device task,deviceCode:" + dCode + ",task size:" + taskList.size());
                            taskLists.add(taskList);
                        } catch (Exception e) {
                            logger.error(e);
                        } finally {
                            countDownLatch.countDown();
                        }
                    });
                }

                countDownLatch.await();
            } catch (Exception e) {
                logger.error(e);
            }

            if (!CollectionUtils.isEmpty(taskLists)) {
                // Post-processing runs sequentially on the calling thread. Each collected list
                // comes from one device's query, so its first task supplies the task id and device
                // code for the whole batch.
                for (List<AuthorityTask> tasks : taskLists) {
                    if (!CollectionUtils.isEmpty(tasks)) {
                        Long taskId = tasks.get(0).getTaskId();
                        String deviceCode = tasks.get(0).getDeviceCode();
                        List<String> personIdList = tasks.stream().map(AuthorityTask::getPersonId).collect(Collectors.toList());

                        DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
                        if (deviceProperty != null) {
                            // Same server-code check as in getDeviceNeedIssueTasks: tasks are
                            // re-pointed to the device's server and the batch is not marked
                            // issuing.
                            if (!HotDataConsts.CURRENT_VIDEO_CODE.equals(deviceProperty.getVideoServerCode())) {
                                authorityTaskDao.updateServerCode(deviceCode, deviceProperty.getVideoServerCode());
                                logger.info("device serverCode update: " + deviceCode + ": " + HotDataConsts.CURRENT_VIDEO_CODE + "-> " + deviceProperty.getVideoServerCode());
                                continue;
                            }
                            logger.debug("finish get need issue tasks");
                            // The ids of the rows to mark are looked up first and then updated by
                            // id.
                            List<Long> ids = authorityTaskDao.getIssuingTasks(taskId, deviceCode, personIdList);
                            if (!CollectionUtils.isEmpty(ids)) {
                                authorityTaskDao.updateIssuingTasksByIds(ids);
                            }

                            try {
                                // Added under taskLock so it does not interleave with the
                                // check-and-remove in updateAuthorityTasksResult. The device then
                                // counts toward the cap and is excluded on the next call.
                                taskLock.lock();
                                issuingDeviceCodes.add(deviceCode);
                            } catch (Exception e) {
                                logger.error("update task state to issuing error", e);
                            } finally {
                                taskLock.unlock();
                            }
                        } else {
                            // Same purge as in getDeviceNeedIssueTasks for a device that is no
                            // longer in the cache.
                            logger.info("device can not found: " + deviceCode + " ,delete device authority task!");
                            authorityTaskDao.deleteTasksByDeviceCode(deviceCode);
                            authorityFailureRecordDao.deleteFailureRecordsByDeviceCode(deviceCode);
                            authorityPersonSnapshotDao.deletePersonSnapshotsByDeviceCode(deviceCode);
                        }
                    }
                }
            }
            return taskLists;
        } catch (Exception e) {
            logger.error("getDeviceNeedIssueTasks error", e);
            throw e;
        }
    }

    /**
     * 通过设备编号获取对应的规则关联的任务ID
     * @param deviceCode 设备编号
     * @return 任务ID列表
     */
    public List<Long> getRelatedTaskIdWithDeviceCode(String deviceCode) {
        return authorityTaskDao.getRelatedTaskIdWithDeviceCode(deviceCode);
    }

    /**
     * 获取对应的任务失败的一条记录
     * @param taskId 任务ID
     * @return 失败记录ID
     */
    public Long getOneFailedIdWithTaskId(Long taskId) {
        return authorityTaskDao.getOneFailedIdWithTaskId(taskId);
    }
}
