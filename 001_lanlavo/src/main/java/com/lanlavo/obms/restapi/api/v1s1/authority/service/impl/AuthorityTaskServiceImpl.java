/*
 * Keeps authority issuing tasks in DAO-backed storage and moves them through their stages. New
 * tasks are stored per person, one device's batch at a time is handed to a sender, and each
 * device's per-person success or failure is recorded back. A single ReentrantLock serializes the
 * methods that change task state. The in-memory set issuingDeviceCodes tracks devices that have a
 * batch out: getDeviceNeedIssueTasks adds a device, and updateAuthorityTasksResult or
 * removeDeviceFromIssuingDeviceSet takes it out. Lift progress is shared across servers through
 * Redis, where one background loop refreshes each registered online user's remaining and failed
 * lift task counts.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.service.impl;

import com.lanlavo.common.auth.AuthManager;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.ResourceTypeEnum;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.exception.BusinessException;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.context.RequestContextHolder;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.dao.PublicPasswordRecnoDao;
import com.lanlavo.obms.biz.device.service.DeviceCacheService;
import com.lanlavo.obms.config.common.CommonConfiguration;
import com.lanlavo.obms.device.service.DeviceService;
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
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;
import com.lanlavo.obms.restapi.api.v1s1.person.bo.AuthorizeAccessProgressBo;
import com.lanlavo.obms.server.mapper.ServerMapper;
import com.lanlavo.obms.user.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * As a Spring service bean with the default singleton scope, the lock and the issuing set below
 * are shared by every caller in this JVM.
 */
@Service
public class AuthorityTaskServiceImpl implements AuthorityTaskService {
    private EnhancedLogger logger   = EnhancedLogger.getOtherLogger();

    @Resource
    private AuthorityTaskDao   authorityTaskDao;
    @Resource
    private AuthorityPersonSnapshotDao authorityPersonSnapshotDao;
    @Resource
    private AuthorityFailureRecordDao  authorityFailureRecordDao;
    @Resource
    private PublicPasswordRecnoDao     publicPasswordRecnoDao;

    @Resource
    private CommonConfiguration commonConfiguration;

    @Resource
    private AuthorityRequestHandler authorityRequestHandler;

    @Resource
    private DeviceService 			deviceService;

    @Resource
    private DeviceCacheService 		deviceCacheService;

    @Resource
    private UserService 			userService;
    @Resource
    private LiftGroupPersonDao liftGroupPersonDao;
    @Resource
    private LiftGroupChannelDao liftGroupChannelDao;

    @Resource
    private ServerMapper           serverMapper;

    @Resource
    private RedisUtil              redisUtil;

    private Cache deviceCache = CacheManager.getInstance().getCache(CacheName.Devices);
    /**
     * Device codes whose batch has been handed out and not yet cleared. Its size is checked
     * against the configured concurrent device count. It is a concurrent set because
     * isIssuingTasks and removeDeviceFromIssuingDeviceSet use it without taking taskLock.
     */
    private Set<String>          issuingDeviceCodes = new CopyOnWriteArraySet<>();
    /**
     * Serializes adding tasks, applying results, selecting the next batch, bulk state updates and
     * forced deletion. This way a result update cannot interleave with the selection of the next
     * batch. The lock is local to this instance, so it does not coordinate across servers.
     */
    private Lock                 taskLock           = new ReentrantLock();

    private AtomicBoolean 			progressInitFlag 		= new AtomicBoolean(false);
    private volatile AuthorizeAccessProgressBo authorizeAccessProgressBo;


    private AtomicBoolean           liftProgressInitFlag = new AtomicBoolean(false);
    private volatile AuthorizeAccessProgressBo authorizeLiftProgressBo;
    private volatile HashMap<Long, AuthorizeAccessProgressBo> userIdAuthorizeLiftProgressBoMap = new HashMap<>();

    /**
     * Runs under taskLock. The persons' earlier tasks are removed with a null device code passed
     * to the DAO, then the new tasks are inserted, and person snapshots only when the list is
     * non-empty. Any exception is logged and rethrown, and the lock is released in finally either
     * way.
     */
    @Override
    public void addAuthorityTasks(AuthorityTaskRelation authorityTaskRelation) {
        try {
            taskLock.lock();
            //new tasks would replace the old tasks
            authorityTaskDao.deleteFailureTasks(null, authorityTaskRelation.getPersonIds());
            //add all new tasks
            authorityTaskDao.addAuthorityTasks(authorityTaskRelation.getAuthorityTasks());

            if (!CollectionUtils.isEmpty(authorityTaskRelation.getPersonSnapshots())) {
                authorityPersonSnapshotDao.addPersonSnapshots(authorityTaskRelation.getPersonSnapshots());
            }
        } catch (Exception e) {
            logger.error("addAuthorityTasks error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Applies one device's response for a task. Unlocking-password rows are changed first. Then
     * all earlier state for every reported person is cleared, succeeded tasks are deleted, and
     * failed ones are re-marked with fresh failure records. Last, the device leaves the issuing
     * set only when the request handler reports no tasks still waiting for a response, which lets
     * getDeviceNeedIssueTasks pick the device again.
     */
    @Override
    public void updateAuthorityTasksResult(AuthorityResultRelation authorityResultRelation) {
        try {
            taskLock.lock();
            Long taskId 	= authorityResultRelation.getTaskId();
            String deviceCode = authorityResultRelation.getDeviceCode();

            // 删除解锁密码
            if (!CollectionUtils.isEmpty(authorityResultRelation.getDelUnlockingPwdRecNoPersonIds())) {
                publicPasswordRecnoDao.deleteByDevicePersonIds(deviceCode, authorityResultRelation.getDelUnlockingPwdRecNoPersonIds());
            }
            // 添加解锁密码
            if (!CollectionUtils.isEmpty(authorityResultRelation.getAddUnlockingPwdRecNos())) {
                publicPasswordRecnoDao.batchInsert(authorityResultRelation.getAddUnlockingPwdRecNos());
            }

            // Example: succeeded [p1, p2] and failures {p3: record} give allPersonIds [p1, p2,
            // p3]. All three then have their tasks, snapshots and failure records for this device
            // cleared before the new result is written.
            List<String> allPersonIds = new ArrayList<>();
            if (!CollectionUtils.isEmpty(authorityResultRelation.getSucceedPersonIds())) {
                allPersonIds.addAll(authorityResultRelation.getSucceedPersonIds());
            }
            if (!CollectionUtils.isEmpty(authorityResultRelation.getFailurePersonRecords())) {
                allPersonIds.addAll(authorityResultRelation.getFailurePersonRecords().keySet());
            }
            //delete the old tasks & person snapshot & failure record
            if(!allPersonIds.isEmpty()){
                authorityTaskDao.deleteFailureTasks(deviceCode, allPersonIds);
                authorityPersonSnapshotDao.deletePersonSnapshots(taskId, deviceCode, allPersonIds);
                authorityFailureRecordDao.deleteFailureRecords(deviceCode, allPersonIds);
            }

            //delete the authority succeed person's tasks
            if (!CollectionUtils.isEmpty(authorityResultRelation.getSucceedPersonIds())) {
                authorityTaskDao.deleteSucceedTasks(taskId, deviceCode, authorityResultRelation.getSucceedPersonIds());
            }

            //insert/update the authority failure person's tasks
            if (!CollectionUtils.isEmpty(authorityResultRelation.getFailurePersonRecords())) {
                // Keys of the failure map are person ids and its values are the records. Because
                // the old failure records were deleted above, each failed person keeps only the
                // latest record for this device.
                List<String> failurePersonIds = new ArrayList<>(authorityResultRelation.getFailurePersonRecords().keySet());
                authorityTaskDao.updateFailureTasks(taskId, deviceCode, failurePersonIds);
                List<AuthorityFailureRecord> failurePersonRecords = new ArrayList<>(authorityResultRelation.getFailurePersonRecords().values());
                authorityFailureRecordDao.addFailureRecords(failurePersonRecords);
                logger.info("authority failure record: taskId=" + taskId +
                        ", deviceCode=" + deviceCode +
                        ", personIdList="+ EnhancedStringUtils.makeUp(",", failurePersonIds));
            }

            //remove the deviceCode if has no wait_acdg_resp tasks
            if (!authorityRequestHandler.isHasWaitAcdgRespTasks(deviceCode)) {
                issuingDeviceCodes.remove(deviceCode);
                logger.info("remove issuing deviceCode=" + deviceCode);
            } else {
                logger.info("isHasWaitAcdgRespTasks deviceCode="+deviceCode);
            }
        } catch (Exception e) {
            logger.error("updateAuthorityTasksResult error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Hands out the next batch for one device under taskLock. It returns null when the issuing set
     * is at the configured limit, or when the device belongs to another video server. Otherwise it
     * returns the DAO's list, which may be empty or null, after marking those tasks issuing.
     */
    @Override
    public List<AuthorityTask> getDeviceNeedIssueTasks() {
        try {
            taskLock.lock();
            //limit the concurrent device count for sending
            int concurrentDeviceCount = commonConfiguration.getConcurrentDeviceCount();
            // Example: with a limit of 2 and devices A and B already issuing, null is returned and
            // the caller gets no batch this round.
            if (issuingDeviceCodes.size() == concurrentDeviceCount) {
                logger.info("issuingDeviceCodes count reach max " + concurrentDeviceCount);
                return null;
            }

            //get the authority tasks which need to issue
            int batchTakePersonCount = commonConfiguration.getBatchTakePersonCount();
            // A copy of the set is taken so the DAO query gets a fixed list of devices to skip.
            // These are the devices still waiting for their results.
            List<String> excludedDeviceCodeList = new CopyOnWriteArrayList<>();
            excludedDeviceCodeList.addAll(issuingDeviceCodes);
            logger.debug("issuing device codes:" + excludedDeviceCodeList.toString());

            List<AuthorityTask> taskList = authorityTaskDao.getDeviceNeedIssueTasks(HotDataConsts.CURRENT_VIDEO_CODE, excludedDeviceCodeList, batchTakePersonCount);
            if (!CollectionUtils.isEmpty(taskList)) {
                // The batch is keyed by the first row's task id and device code. Every person id
                // in the list is marked issuing under that pair.
                Long     taskId        = taskList.get(0).getTaskId();
                String   deviceCode    = taskList.get(0).getDeviceCode();
                List<String> personIdList = taskList.stream().map(AuthorityTask::getPersonId).collect(Collectors.toList());
                DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
                // If the cached device reports a different video server code, its tasks are moved
                // to that server code and null is returned, so this server does not send them. An
                // unknown device is only logged and its batch is still issued.
                if (deviceProperty != null) {
                    if (!HotDataConsts.CURRENT_VIDEO_CODE.equals(deviceProperty.getVideoServerCode())) {
                        authorityTaskDao.updateServerCode(deviceCode,  deviceProperty.getVideoServerCode());
                        logger.info("device serverCode update: " + deviceCode + ": "+ HotDataConsts.CURRENT_VIDEO_CODE + "-> " + deviceProperty.getVideoServerCode());
                        return null;
                    }
                } else {
                    logger.info("device can not found: " + deviceCode);
                }

                // Marking the tasks and adding the device to the set together stops the same
                // device from being selected again until its result arrives or it is removed.
                authorityTaskDao.updateIssuingTasks(taskId, deviceCode, personIdList);

                //add the deviceCode into the set while getting the tasks, for tasks sent control
                issuingDeviceCodes.add(deviceCode);
            }
            return taskList;
        } catch (Exception e) {
            logger.error("getDeviceNeedIssueTasks error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * Read without the lock. Returns true while any device is still in the issuing set.
     */
    @Override
    public boolean isIssuingTasks() {
        return !issuingDeviceCodes.isEmpty();
    }

    /**
     * Runs the DAO's bulk state change under taskLock so it cannot interleave with batch selection
     * or result updates.
     */
    @Override
    public void updateIssuingTaskToWait() {
        try {
            taskLock.lock();
            authorityTaskDao.updateIssuingTaskToWait();
        } catch (Exception e) {
            logger.error("updateIssuingTaskToWait error", e);
            throw e;
        } finally {
            taskLock.unlock();
        }
    }

    @Override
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

    /**
     * Unlocked read, so the count can change while a batch is being selected or updated.
     */
    @Override
    public Long getRemainTaskCount(List<String> accessGroupIds) {
        return authorityTaskDao.getRemainTaskCount(accessGroupIds);
    }

    @Override
    public Long getFailureTaskCount(List<String> accessGroupIds) {
        return authorityTaskDao.getFailureTaskCount(accessGroupIds);
    }

    /**
     * Runs under taskLock and in a Spring transaction. The three deletes for the device are
     * committed together, or rolled back on the rethrown runtime exception. A blank device code
     * deletes nothing.
     */
    @Override
    @Transactional
    public void forceDeleteTasks(String deviceCode) {
        try {
            taskLock.lock();
            logger.info("begin delete Tasks ,deviceCode =  " + deviceCode);
            //delete the authority tasks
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

    @Override
    public List<String> findUnFinishedTaskPersonIds(String deviceCode) {
        return authorityTaskDao.findUnFinishedTaskPersonIds(deviceCode);
    }

    @Override
    public List<String> findUnFinishedTaskPersonIdsBySeq(String deviceCode, List<Integer> seqs) {
        return authorityTaskDao.findUnFinishedTaskPersonIdsBySeq(deviceCode, seqs);
    }

    @Override
    public int findRuningTaskCountByPersonIds(List<String> personIds, String channelId) {
        return authorityTaskDao.findRuningTaskCountByPersonIds(personIds, channelId);
    }

    /**
     * Runs two separate queries without taskLock, so the two counts can reflect slightly different
     * moments. Example: 5 remaining and 1 failed give a progress object built as (5, 1).
     */
    @Override
    public AuthorizeAccessProgressBo getProgress(List<String> accessGroupIds) {
        Long remainCount = getRemainTaskCount(accessGroupIds);
        Long failCount = getFailureTaskCount(accessGroupIds);
        return new AuthorizeAccessProgressBo(remainCount, failCount);
    }

    /**
     * Returns true only when a non-empty code was in the set and has been removed. A null, empty
     * or absent code returns false and leaves the set unchanged.
     */
    @Override
    public boolean removeDeviceFromIssuingDeviceSet(String deviceCode) {
        if (!StringUtil.isEmpty(deviceCode) && issuingDeviceCodes.contains(deviceCode)) {
            issuingDeviceCodes.remove(deviceCode);
            return true;
        }
        return false;
    }

    /**
     * Per-user lift progress shared through Redis. The method polls for the Redis lock every 10
     * ms, and the key is deleted in finally. With no loop owner recorded, this server's local
     * address is stored, the user is registered with zero counts, the loop starts, and zeros are
     * returned. With an offline owner, this server takes over and restarts the loop. Otherwise the
     * cached counts are returned, or zeros are registered for a new user. Any exception becomes a
     * BusinessException with FAILED.
     */
    @Override
    public AuthorizeAccessProgressBo getLiftProgress(Long userId) {
        AuthorizeAccessProgressBo bo = new AuthorizeAccessProgressBo(0L, 0L);
        // The local address of the current request identifies this server as the loop owner in
        // Redis.
        HttpServletRequest request = RequestContextHolder.getRequestContext().getRequest();
        String ip = request.getLocalAddr();
        logger.debug("getLiftProgress: " + ip);
        try {
            boolean getOperateLock = false;
            while (!getOperateLock) {
                getOperateLock = redisUtil.getLock("get_lift_progress_lock", 600L);
                if (!getOperateLock) {
                    Thread.sleep(10);
                }
            }

            String runningServerIp = (String) redisUtil.getVal("get_lift_progress_thread_enable");
            if (StringUtil.isEmpty(runningServerIp)) {
                logger.info("getLiftProgress: no server run the thread, start the thread");
                redisUtil.setVal("get_lift_progress_thread_enable", ip);
                //register this user id in the map with zero counts
                redisUtil.hSet("get_lift_progress_map", String.valueOf(userId), bo);
                initGetLiftProgressThread();
                return bo;
            }

            // The recorded owner counts as online only when the server query returns exactly one.
            boolean online = serverMapper.checkServerOnLineCountByIp(runningServerIp) == 1;
            if (!online) {
                logger.info("getLiftProgress: the server (" + runningServerIp + ") which run the thread is offline, restart the thread");
                redisUtil.setVal("get_lift_progress_thread_enable", ip);
                initGetLiftProgressThread();
                return bo;
            }

            // These counts are written by the refresh loop, so they can be up to about one
            // two-second pass old.
            AuthorizeAccessProgressBo obj = (AuthorizeAccessProgressBo) redisUtil.hGet("get_lift_progress_map", String.valueOf(userId));
            if (obj != null) {
                return obj;
            }
            redisUtil.hSet("get_lift_progress_map", String.valueOf(userId), bo);
            return bo;
        } catch (Exception e) {
            logger.info(e.getMessage());
            throw new BusinessException(ReturnCode.FAILED);
        } finally {
            redisUtil.delKey("get_lift_progress_lock");
        }
    }

    /**
     * Submits an endless loop to the lift progress pool. Every 2 s it reads the user ids
     * registered in the Redis hash. For each user still online, it recomputes the counts: zero
     * when the user has no authorized lift group, otherwise the number of remaining and failed
     * lift tasks that match those groups. Offline users are removed from the hash. An exception
     * for one user is logged, and the rest of the pass goes on.
     */
    private void initGetLiftProgressThread() {
        ThreadPoolUtils.AUTHORITY_LIFT_PROGRESS_POOL.execute(() -> {
            logger.info("start init lift authority progress.");
            while (true) {
                Set<Long> userIds = new HashSet<>();
                Set<Object> objects = redisUtil.hKeys("get_lift_progress_map");
                if (!CollectionUtils.isEmpty(objects)) {
                    // Hash keys hold user ids as strings and are parsed back to Long here.
                    objects.forEach(obj -> userIds.add(Long.valueOf(String.valueOf(obj))));
                }

                if (!CollectionUtils.isEmpty(userIds)) {
                    for (Long id: userIds) {
                        // The online list is fetched again for each user, so a user who logs out
                        // during a pass is dropped in that same pass.
                        List<Long> onlineUserId = AuthManager.getUserIds();
                        if (onlineUserId.contains(id)) {
                            try {
                                AuthorizeAccessProgressBo bo = (AuthorizeAccessProgressBo) redisUtil.hGet("get_lift_progress_map",String.valueOf(id));
                                List<String> liftGroupIdsStr = userService.getAllAuthorizedOrgCodes(id, ResourceTypeEnum.LIFT_GROUP.getTypeId());
                                if (CollectionUtils.isEmpty(liftGroupIdsStr)) {
                                    bo.setFailureCount(0L);
                                    bo.setRemainCount(0L);
                                } else {
                                    // All remaining and failed lift tasks are loaded for each user
                                    // and filtered in memory by that user's lift group ids.
                                    List<AuthorityTask> allLiftRemainTask = authorityTaskDao.getLiftRemainTask();
                                    Long remainCount = getAuthLiftTaskCount(liftGroupIdsStr, allLiftRemainTask);

                                    List<AuthorityTask> allLiftFailureTask = authorityTaskDao.getLiftFailureTask();
                                    Long failCount = getAuthLiftTaskCount(liftGroupIdsStr, allLiftFailureTask);

                                    bo.setFailureCount(failCount);
                                    bo.setRemainCount(remainCount);
                                }

                                redisUtil.hSet("get_lift_progress_map", String.valueOf(id), bo);
                            } catch (Exception e) {
                                logger.error(e);
                            }
                        } else {
                            redisUtil.hDel("get_lift_progress_map", String.valueOf(id));
                        }
                    }
                }
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        });
    }

    /**
     * Builds keys of the form personId#deviceCode#channelSeq for each person paired with each
     * channel of the same lift group. It returns null when either the channels or the persons are
     * empty. Example: group 7 with persons p1 and p2 and channels (D1, 1) and (D1, 2) gives
     * p1#D1#1, p1#D1#2, p2#D1#1 and p2#D1#2.
     */
    @Override
    public Set<String> getLiftGroupPersonDeviceInfo(List<Long> liftGroupIds) {
        List<LiftGroupChannel> channelInfo = liftGroupChannelDao.getListByLiftGroupIds(liftGroupIds);
        List<LiftGroupPerson> personInfo = liftGroupPersonDao.getListByLiftGroupIds(liftGroupIds);
        if (CollectionUtils.isEmpty(channelInfo)) return null;
        if (CollectionUtils.isEmpty(personInfo)) return null;

        // Groups person ids by lift group id so that each channel can find its group's persons.
        HashMap<Long, List<String>> liftPerson = new HashMap<>();
        personInfo.forEach(p -> {
            if (liftPerson.containsKey(p.getLiftGroupId())) {
                liftPerson.get(p.getLiftGroupId()).add(p.getPersonId());
            } else {
                liftPerson.put(p.getLiftGroupId(), new ArrayList<>());
                liftPerson.get(p.getLiftGroupId()).add(p.getPersonId());
            }
        });

        // Channels whose group has no persons add nothing. A group listing the same channel twice
        // gets each key once, thanks to the HashSet.
        HashMap<Long, HashSet<String>> hm = new HashMap<>();
        channelInfo.forEach(p -> {
            List<String> personIds = liftPerson.get(p.getLiftGroupId());
            if (!CollectionUtils.isEmpty(personIds)) {
                List<String> list = new ArrayList<>(personIds.size());
                personIds.forEach(id -> {
                    list.add(id + "#" + p.getDeviceCode() + "#" + p.getChannelSeq());
                });
                if (hm.containsKey(p.getLiftGroupId())) {
                    hm.get(p.getLiftGroupId()).addAll(list);
                } else {
                    HashSet<String> hs = new HashSet<>();
                    hs.addAll(list);
                    hm.put(p.getLiftGroupId(), hs);
                }
            }
        });
        // Merges the per-group sets into one, so a key that comes from several groups appears only
        // once.
        Set<String> out = new HashSet<>();
        Iterator<Long> iterator = hm.keySet().iterator();
        while (iterator.hasNext()) {
            out.addAll(hm.get(iterator.next()));
        }
        return out;
    }

    /**
     * Counts tasks whose comma-separated lift group ids contain at least one of the given ids, by
     * exact string match. Each task counts at most once. Example: ids ["3", "5"] with tasks "1,3",
     * "5,3" and "2" give 2. A null or empty task list gives 0. The counter is an AtomicReference
     * because the lambda cannot change a local long.
     */
    @Override
    public Long getAuthLiftTaskCount(List<String> liftGroupIds, List<AuthorityTask> liftTask){
        AtomicReference<Long> count = new AtomicReference<>((long) 0);
        if (!CollectionUtils.isEmpty(liftTask)) {
            liftTask.forEach(t -> {
                String taskLiftGroupIds = t.getLiftGroupIds();
                if (!StringUtil.isEmpty(taskLiftGroupIds)) {
                    String[] ids = taskLiftGroupIds.split(",");
                    for (int i = 0; i < ids.length; i++) {
                        if (liftGroupIds.contains(ids[i])) {
                            count.getAndSet(count.get() + 1);
                            // This return leaves only the lambda for the current task, so counting
                            // goes on with the next task.
                            return;
                        }
                    }
                }
            });
        }
        return count.get();
    }

    @Override
    public String getPersonLiftGroupIds(String personId, String deviceCode) {
        return authorityTaskDao.getPersonLiftGroupIds(personId, deviceCode);
    }
}
