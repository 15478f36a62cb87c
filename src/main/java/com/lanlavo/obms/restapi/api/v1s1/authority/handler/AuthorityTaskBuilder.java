/*
 * Turns person changes (additions, deletions, updates, and reissues driven by rule, area or
 * control point edits) into per-device, per-channel authority tasks and saves them in batches
 * through the authority task service. Every public entry point funnels into createPersonTasks,
 * which runs the work on a thread pool and loads rule, area, point and channel lookup maps once
 * per run. For each person it resolves a channel id → rule ids map through
 * getChannelIdPassageRuleIdRelationWithPerson, then the add, update or delete builder turns that
 * map (and, for updates, the stored-state map) into ADD/UPDATE/DELETE tasks via
 * buildAuthorityTasks, plus snapshots of the stored person. A cache entry keyed by the task id is
 * present while batches are being inserted, and a counter shared by all runs on this bean drives
 * throttling sleeps. When a run produces no task at all, the passage task and rule statuses are
 * written directly.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.handler;

import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.constants.DevicePropertyEnum;
import com.lanlavo.commons.constants.HotDataConsts;
import com.lanlavo.commons.enums.OSCategory;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.configuration.common.CommonConfiguration;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.obms.passagerule.domain.AreaPointSimpleInfo;
import com.lanlavo.obms.passagerule.domain.AreaSimpleInfo;
import com.lanlavo.obms.passagerule.domain.ControlPointInfo;
import com.lanlavo.obms.passagerule.domain.PassageAreaInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityFailureRecord;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonSnapshot;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTask;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTaskRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityTaskSource;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityTaskState;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityFailureRecordService;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Card;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring component whose mutable state (issuedDeviceCount, the configured sleep values) is shared
 * by every run it schedules.
 */
@Component
public class AuthorityTaskBuilder {
    /**
     * Used for progress logging at info level and for per-person map dumps at debug level
     * throughout the build.
     */
    private EnhancedLogger                         logger = EnhancedLogger.getOtherLogger();
    /**
     * Receives each batch through addAuthorityTasks, together with the device code → person ids
     * map built alongside the tasks.
     */
    @Resource
    private AuthorityTaskService                   authorityTaskService;
    @Resource
    private AuthorityFailureRecordService          authorityFailureRecordService;
    @Resource
    private DeviceCacheService                     deviceCacheService;
    @Resource
    private CommonConfiguration                    commonConfiguration;
    @Resource
    private PassageRuleService                     passageRuleService;
    @Resource
    private PassageRuleMapper                      passageRuleMapper;
    @Resource
    private PassageTaskMapper                      passageTaskMapper;
    private ReentrantLock                          lock;
    /**
     * Device info cache keyed by device code; buildUpdatePersonTask reads a failure device's
     * category from it to choose the channel id form, and skips the device when it is not cached.
     */
    private Cache                                  deviceCache      = CacheManager.getInstance().getCache(CacheName.Devices);
    /**
     * Flush threshold for one batch. The check runs after a whole person is added, so a batch can
     * pass it: if 998 tasks are pending and the next person adds 5, all 1003 are saved together.
     */
    private int                                    batchSaveTaskAmount = 1000;

    /**
     * These three values are read from configuration in the constructor: the sleep length in
     * milliseconds, the device-count step for throttling, and the core-count ceiling under which
     * throttling applies.
     */
    private long                                   addAuthorityTaskSleepTime;
    private int                                    addAuthorityTaskSleepDeviceLimit;
    private int                                    addAuthorityTaskSystemProcessorLimit;
    // 系统核数
    private int                                    systemProcessorNumber = Runtime.getRuntime().availableProcessors();
    // 任务下发的设备计数
    private AtomicInteger                          issuedDeviceCount = new AtomicInteger(0);

    public AuthorityTaskBuilder() {
        commonConfiguration = SpringContextUtils.getBean(CommonConfiguration.class);
        addAuthorityTaskSleepTime = commonConfiguration.getAuthorityThreadSleepTime();
        addAuthorityTaskSleepDeviceLimit = commonConfiguration.getAuthoritySleepDeviceLimit();
        addAuthorityTaskSystemProcessorLimit = commonConfiguration.getAuthoritySystemProcessorLimit();
        lock = new ReentrantLock();
    }

    /**
     * Null or empty input returns without scheduling anything. Persons are passed only as the
     * current list, so the ADD branch resolves their channels from current rule bindings.
     */
    public void createAddPersonTasks(List<Person> personList, String taskId) {
        if (CollectionUtils.isEmpty(personList)) {
            return;
        }
        createPersonTasks(personList, null, null, null, null, AuthorityOperateType.ADD, null, taskId, null, null );
    }

    /**
     * Persons go in the stored-state slot with no current list, and only the DELETE branch reads
     * that slot.
     */
    public void createDelPersonTasks(List<Person> dbPersonList, String taskId) {
        if (CollectionUtils.isEmpty(dbPersonList)) {
            return;
        }
        createPersonTasks(null, dbPersonList, null, null, null, AuthorityOperateType.DELETE, null, taskId, null, null );
    }

    /**
     * The PERSON_INFO_CHANGE_ALWAYS_ISSUE source skips the pruning of unchanged channels in
     * buildUpdatePersonTask. Every channel in the current or stored map therefore becomes an add,
     * update or delete task.
     */
    public void createUpdatePersonTasks(List<Person> personList, List<Person> dbPersonList, String taskId, String pointType) {
        if (CollectionUtils.isEmpty(personList)) {
            return;
        }
        createPersonTasks(personList, dbPersonList, null, null, null, AuthorityOperateType.UPDATE, AuthorityTaskSource.PERSON_INFO_CHANGE_ALWAYS_ISSUE, taskId, pointType, null );
    }

    /**
     * Caller picks the operation and source. Rules listed in dbPassageRuleList take their areas
     * and points from that list rather than from the current rule bindings, when the stored side
     * is resolved.
     */
    public void createUpdatePersonTaskForPassageRule(List<Person> personList, List<Person> dbPersonList, List<PassageRuleInfo> dbPassageRuleList,
        AuthorityOperateType operateType,AuthorityTaskSource taskSource, String taskId, String pointType, List<String> precisePointIds) {
        if (CollectionUtils.isEmpty(personList)) {
            return;
        }
        createPersonTasks(personList, dbPersonList, dbPassageRuleList, null, null, operateType, taskSource, taskId, pointType, precisePointIds );
    }

    /**
     * The same list serves as both current and stored persons. Only the stored side is resolved
     * with the given rule, area and control point lists, so the difference between the two
     * resolutions decides which channels get tasks.
     */
    public void createUpdatePersonTaskForPassageArea(List<Person> dbPersonList, List<PassageAreaInfo> dbPassageAreaList,
        List<PassageRuleInfo> dbPassageRuleList,List<ControlPointInfo> dbControlPointList, String taskId, String pointType, List<String> precisePointIds) {
        if (CollectionUtils.isEmpty(dbPersonList)) {
            return;
        }
        createPersonTasks(dbPersonList, dbPersonList, dbPassageRuleList, dbPassageAreaList, dbControlPointList , AuthorityOperateType.UPDATE, AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, pointType, precisePointIds );
    }

    /**
     * Same effect as the area variant. The parameters arrive in a different order but are
     * forwarded into the same slots of createPersonTasks.
     */
    public void createUpdatePersonTaskForPassageControlPoint(List<Person> dbPersonList, List<ControlPointInfo> dbPassageControlPointList,List<PassageAreaInfo> dbPassageAreaList,List<PassageRuleInfo> dbPassageRuleList,
                                                             String taskId, String pointType, List<String> precisePointIds) {
        if (CollectionUtils.isEmpty(dbPersonList)) {
            return;
        }
        createPersonTasks(dbPersonList, dbPersonList, dbPassageRuleList, dbPassageAreaList, dbPassageControlPointList, AuthorityOperateType.UPDATE, AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, pointType, precisePointIds );
    }

    /**
     * With no stored rule, area or point lists, both sides resolve identically. The increment
     * source then prunes every matching channel, except on devices that have failure records for
     * the person. precisePointIds narrows the channels to those points.
     */
    public void createUpdatePersonTasksForReissue(List<Person> dbPersonList, String taskId, List<String> precisePointIds, String pointType) {
        if (CollectionUtils.isEmpty(dbPersonList)) {
            return;
        }
        createPersonTasks(dbPersonList, dbPersonList, null, null, null, AuthorityOperateType.UPDATE, AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, pointType, precisePointIds );
    }

    /**
     * Returns as soon as the job is queued. The tasks are built later on the pool thread, and any
     * exception there is only logged, never returned to the caller.
     */
    private void  createPersonTasks(List<Person> personList, List<Person> dbPersonList, List<PassageRuleInfo> dbPassageRuleList,
        List<PassageAreaInfo> dbPassageAreaList, List<ControlPointInfo> dbControlPointList, AuthorityOperateType operateType,AuthorityTaskSource taskSource,
        String taskId, String pointType, List<String> precisePointIds) {

        // personList is logged in preference to dbPersonList. The update paths pass the same list
        // as both.
        if (!CollectionUtils.isEmpty(personList)) {
            logger.info("start create person authority task:person size=" + personList.size());
        } else if(!CollectionUtils.isEmpty(dbPersonList)) {
            logger.info("start create dbPerson authority task:person size=" + dbPersonList.size());
        }

        // All of the remaining work runs inside this job, so callers cannot observe when the tasks
        // have been saved except through the caches and tables it updates.
        ThreadPoolUtils.CREATE_ACS_AUTHORITY_TASK_SINGLE_POOL.execute(() -> {
                // A given taskId must parse as a long. A non-numeric one throws here, which is
                // caught below with newTaskId still null. Without one, System.nanoTime() provides
                // the id.
                Long newTaskId = null;
                try {
                    if (taskId != null) {
                        newTaskId = Long.parseLong(taskId);
                    } else {
                        newTaskId = System.nanoTime();
                    }
                //标记分批次入库任务是否完成
                Cache taskInsertDataBase = CacheManager.getInstance().getCache(CacheName.PASSAGE_TASK_INSERT_DATABASE_FINISHED);
                // The marker for this task id is set before the first batch and removed after the
                // last one, or in the catch block on failure. Other code can read it to tell that
                // batched inserts are still in progress.
                taskInsertDataBase.put(String.valueOf(newTaskId), TrueFalse.TRUE.getStrCode());
                    // The relation holds these very lists, so clearing them after a flush also
                    // empties the relation for the next batch.
                    List<String>                     authorityPersonIds   = new ArrayList<>();
                    List<AuthorityTask>              authorityTasks       = new ArrayList<>();
                    List<AuthorityPersonSnapshot>    personSnapshots      = new ArrayList<>();
                    AuthorityTaskRelation            authorityTaskRelation = new AuthorityTaskRelation();
                    authorityTaskRelation.setPersonIds(authorityPersonIds);
                    authorityTaskRelation.setAuthorityTasks(authorityTasks);
                    authorityTaskRelation.setPersonSnapshots(personSnapshots);
                    // Not cleared on flush, so each addAuthorityTasks call receives the device →
                    // person ids accumulated since the start of the run, not just the current
                    // batch.
                    Map<String, List<String>> deviceCodePersonIdMap = new HashMap<>(100);

                    // Counts persons visited. Reaching the list size marks the last person, which
                    // forces the final partial batch out.
                    int     i       	       = 0;
                    boolean hasCreatedTask = false;
                    // The lookups are loaded once per run and shared by every person. A null
                    // person list yields an empty map, and any person is given an entry even when
                    // they have no rule relations.
                    Map<String, Set<String>> personId_passageRuleIdMap       = getPersonIdPassageRuleIdRelation(personList);
                    Map<String, Set<String>> dbPersonId_passageRuleIdMap     = getPersonIdPassageRuleIdRelation(dbPersonList);
                    Map<String, Set<String>> ruleId_controlPointIdIdMap      = getRuleIdControlPointIdRelation(pointType);
                    Map<String, Set<String>> ruleId_areaCodeMap              = getRuleIdAreaCodeRelation();
                    Map<String, Set<String>> areaCode_controlPointIdIdMap    = getAreaCodeControlPointIdRelation(pointType);
                    Map<String, Set<AreaPointSimpleInfo>> areaCode_controlPointInfoMap = getAreaCodeControlPointInfoMap(pointType);
                    // This map is mutated later: stored control points are added to it when
                    // missing. Such entries then also apply to the persons processed after that
                    // point.
                    Map<String, String>      controlPointId_channelIdMap      = getControlPointId_channelIdRelation();

                    // Each branch follows the same cycle: resolve the channel map, build a
                    // relation, merge its tasks and per-device person ids, flush when due, then
                    // sleep.
                    switch (operateType) {
                        case ADD:
                            logger.info("start create add task");
                            if (!CollectionUtils.isEmpty(personList)) {
                                for (Person person : personList) {
                                    i++;
                                    Map<String, Set<String>> currentChannelIdRuleIdMap = getChannelIdPassageRuleIdRelationWithPerson(person,
                                             personId_passageRuleIdMap, ruleId_controlPointIdIdMap, ruleId_areaCodeMap, areaCode_controlPointInfoMap, controlPointId_channelIdMap, null, null, null, pointType, precisePointIds);
                                    // buildAddPersonTask never returns null, so every person is
                                    // recorded here, even one whose channel map produced no tasks.
                                    AuthorityTaskRelation relation = buildAddPersonTask(person, newTaskId,issuedDeviceCount, currentChannelIdRuleIdMap);
                                    if (relation != null) {
                                        authorityPersonIds.add(person.getPersonId());
                                        authorityTasks.addAll(relation.getAuthorityTasks());
                                        //记录每个设备对应的人员
                                        List<AuthorityTask> tasks = relation.getAuthorityTasks();
                                        for (AuthorityTask task:tasks) {
                                            List<String> personIds = deviceCodePersonIdMap.computeIfAbsent(task.getDeviceCode(), p-> new ArrayList<>());
                                            personIds.add(task.getPersonId());
                                        }
                                    }
                                    //当遍历到最后一条或者任务数达到batchSaveTaskAmount时入库
                                    if (i == personList.size() && authorityTasks.size() > 0 || authorityTasks.size() >= batchSaveTaskAmount) {
                                        // ADD relations carry no snapshots, which is why this
                                        // branch does not clear personSnapshots.
                                        authorityTaskService.addAuthorityTasks(authorityTaskRelation,deviceCodePersonIdMap);
                                        logger.info("ADD task build success,taskId="+newTaskId);
                                        authorityPersonIds.clear();
                                        authorityTasks.clear();
                                        hasCreatedTask = true;
                                    }
                                    // Sleeps once per person whether or not a task was built or a
                                    // flush took place.
                                    sleepAuthorityAddThreadWithCondition();
                                }
                            }
                            break;
                        case UPDATE:
                            logger.info("start create update task");
                            if (!CollectionUtils.isEmpty(personList)) {
                                // Matches each incoming person with its stored version by person
                                // id. The stored version supplies the stored-side channel map and
                                // the snapshot data.
                                Map<String, Person> dbPersonMap = getPersonMap(dbPersonList);
                                List<String> personIdList = personList.stream().map(Person::getPersonId).collect(Collectors.toList());
                                // Failure records are filtered by pointType, so with pointType "1"
                                // or "2" only devices of the matching categories can force a full
                                // reissue.
                                Map<String, List<String>> personFailureDeviceMap = getPersonFailureDeviceMap(personIdList, pointType);
                                for (Person person : personList) {
                                    logger.debug("start create update task for personId:"+person.getPersonId());
                                    i++;
                                    Person dbPerson = dbPersonMap.get(person.getPersonId());
                                    // The current side is resolved from current rule bindings
                                    // only; the three stored lists are passed as null.
                                    Map<String, Set<String>> currentPersonChannelIdRuleIdMap = getChannelIdPassageRuleIdRelationWithPerson(person, personId_passageRuleIdMap,
                                        ruleId_controlPointIdIdMap, ruleId_areaCodeMap, areaCode_controlPointInfoMap, controlPointId_channelIdMap, null, null, null, pointType, precisePointIds);
                                    // The stored side uses the relation map built from
                                    // dbPersonList plus the stored rule, area and point lists.
                                    // This map is what the current one is compared with.
                                    Map<String, Set<String>> dbPersonChannelIdRuleIdMap = getChannelIdPassageRuleIdRelationWithPerson(dbPerson, dbPersonId_passageRuleIdMap,
                                        ruleId_controlPointIdIdMap, ruleId_areaCodeMap, areaCode_controlPointInfoMap, controlPointId_channelIdMap, dbPassageRuleList,
                                        dbPassageAreaList,dbControlPointList, pointType, precisePointIds);
                                    // May return null when no channel is left after pruning and
                                    // diffing; in that case the person is not recorded.
                                    AuthorityTaskRelation relation = buildUpdatePersonTask(person, dbPerson,dbPassageRuleList,dbPassageAreaList,dbControlPointList,taskSource,
                                        personFailureDeviceMap.get(person.getPersonId()),newTaskId, currentPersonChannelIdRuleIdMap, dbPersonChannelIdRuleIdMap,pointType);
                                    if (relation != null) {
                                        authorityPersonIds.add(person.getPersonId());
                                        authorityTasks.addAll(relation.getAuthorityTasks());
                                        if(!CollectionUtils.isEmpty(relation.getPersonSnapshots())) {
                                            personSnapshots.addAll(relation.getPersonSnapshots());
                                        }
                                        //记录每个设备对应的人员
                                        List<AuthorityTask> tasks = relation.getAuthorityTasks();
                                        for (AuthorityTask task:tasks) {
                                            List<String> personIds = deviceCodePersonIdMap.computeIfAbsent(task.getDeviceCode(), p-> new ArrayList<>());
                                            personIds.add(task.getPersonId());
                                        }
                                    }
                                    //当遍历到最后一条或者任务数达到batchSaveTaskAmount时入库
                                    if (i == personList.size() && authorityTasks.size() > 0 || authorityTasks.size() >= batchSaveTaskAmount) {
                                        authorityTaskService.addAuthorityTasks(authorityTaskRelation,deviceCodePersonIdMap);
                                        logger.info("UPDATE task build success,taskId="+newTaskId);
                                        authorityPersonIds.clear();
                                        authorityTasks.clear();
                                        personSnapshots.clear();
                                        hasCreatedTask = true;
                                    }
                                    sleepAuthorityAddThreadWithCondition();
                                    logger.debug("end create update task for personId:"+person.getPersonId());
                                }
                            }
                            break;
                        case DELETE:
                            logger.info("start create delete task");
                            if (!CollectionUtils.isEmpty(dbPersonList)) {
                                List<String> dbPersonIdList = dbPersonList.stream().map(Person::getPersonId).collect(Collectors.toList());
                                // A null pointType keeps every failure device regardless of
                                // category.
                                Map<String, List<String>> personFailureDeviceMap = getPersonFailureDeviceMap(dbPersonIdList, null);
                                for (Person dbPerson : dbPersonList) {
                                    i++;
                                    Map<String, Set<String>> currentChannelIdRuleIdMap = getChannelIdPassageRuleIdRelationWithPerson(dbPerson,
                                        dbPersonId_passageRuleIdMap, ruleId_controlPointIdIdMap, ruleId_areaCodeMap, areaCode_controlPointInfoMap, controlPointId_channelIdMap, null, null, null, pointType, precisePointIds);
                                    // Returns null when the person has no channels and no failure
                                    // devices to cover.
                                    AuthorityTaskRelation relation = buildDelPersonTask(dbPerson,
                                        personFailureDeviceMap.get(dbPerson.getPersonId()),newTaskId,currentChannelIdRuleIdMap);
                                    if (relation != null) {
                                        authorityPersonIds.add(dbPerson.getPersonId());
                                        authorityTasks.addAll(relation.getAuthorityTasks());
                                        if(!CollectionUtils.isEmpty(relation.getPersonSnapshots())) {
                                            personSnapshots.addAll(relation.getPersonSnapshots());
                                        }
                                        //记录每个设备对应的人员
                                        List<AuthorityTask> tasks = relation.getAuthorityTasks();
                                        for (AuthorityTask task:tasks) {
                                            List<String> personIds = deviceCodePersonIdMap.computeIfAbsent(task.getDeviceCode(), p-> new ArrayList<>());
                                            personIds.add(task.getPersonId());
                                        }
                                    }
                                    //当遍历到最后一条或者任务数达到batchSaveTaskAmount时入库
                                    if (i == dbPersonList.size() && authorityTasks.size() > 0 || authorityTasks.size() >= batchSaveTaskAmount) {
                                        authorityTaskService.addAuthorityTasks(authorityTaskRelation,deviceCodePersonIdMap);
                                        logger.info("DELETE task build success,taskId="+newTaskId);
                                        authorityPersonIds.clear();
                                        authorityTasks.clear();
                                        personSnapshots.clear();
                                        hasCreatedTask = true;
                                    }
                                    sleepAuthorityAddThreadWithCondition();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                //任务生成完毕，更新缓存中的分批次入库任务状态
                taskInsertDataBase.remove(String.valueOf(newTaskId));
                    // Reached when no flush happened, for example when every person was pruned or
                    // had no channels. The passage task is then closed here because no batch will
                    // do it.
                    if (! hasCreatedTask) {
                        logger.info("task id=" + newTaskId + ",not create task,update task and rule status to finished");
                        // A missing passage task row leaves both the task and the rule status
                        // untouched.
                        PassageTaskInfo taskInfo = passageTaskMapper.getPassageTaskByTaskId(newTaskId);
                        if (taskInfo != null) {
                            // Sets issued to the sub-task count and the status to "2", the state
                            // the log line above calls finished.
                            taskInfo.setSubTaskIssued(taskInfo.getSubTaskCount());
                            taskInfo.setTaskStatus("2");
                            taskInfo.setUpdateTime(System.currentTimeMillis());
                            passageTaskMapper.updatePassageTask(taskInfo);
                            // The related ids may include this task's own id, which is removed
                            // before checking the others.
                            List<String> relationTaskIds = passageTaskMapper.getRelationTaskIdWithTaskId(String.valueOf(newTaskId));
                            if (! CollectionUtils.isEmpty(relationTaskIds)) {
                                // When other related tasks remain, the rule status is set only if
                                // none of them has status "1". When this task was the only one, it
                                // is set directly. An empty relation list leaves the rule status
                                // as is.
                                relationTaskIds.remove(String.valueOf(newTaskId));
                                if (! CollectionUtils.isEmpty(relationTaskIds)) {
                                    List<PassageTaskInfo> taskInfos = passageTaskMapper.getPassageTasksByTaskIds(relationTaskIds.stream().map(s -> Long.parseLong(s)).collect(Collectors.toList()));
                                    if (! CollectionUtils.isEmpty(taskInfos)) {
                                        boolean isFinish = true;
                                        // Stops at the first related task still in status "1"; one
                                        // such task keeps the rule status unchanged.
                                        for (PassageTaskInfo passageTaskInfo : taskInfos) {
                                            if (passageTaskInfo.getTaskStatus().equals("1")) {
                                                isFinish = false;
                                                break;
                                            }
                                        }
                                        if (isFinish) {
                                            passageTaskMapper.updatePassageRuleStatusWithTaskId(String.valueOf(newTaskId), "2");
                                        }
                                    }
                                } else {
                                    passageTaskMapper.updatePassageRuleStatusWithTaskId(String.valueOf(newTaskId), "2");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed, so batches saved before the failure stay
                    // saved.
                    logger.error("createPersonTasks error: ", e);
                    // Null only when parsing the task id failed, in which case no marker was ever
                    // put.
                    if (newTaskId != null) {
                        CacheManager.getInstance().getCache(CacheName.PASSAGE_TASK_INSERT_DATABASE_FINISHED).remove(String.valueOf(newTaskId));
                    }
                } finally {
                    // Runs after success and after failure alike. It clears the running flag,
                    // which is stored in its own cache under the cache's name as the key.
                    Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                    if (insertCache != null) {
                        insertCache.remove(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName());
                        logger.info("build task finish,remove has_create_issuing_task_running");
                    }
                }
            });
    }

    /**
     * Groups rows by area code. Each row is copied into a new object holding only the point id and
     * type, which is all the channel resolution reads.
     */
    private Map<String, Set<AreaPointSimpleInfo>> getAreaCodeControlPointInfoMap(String pointType) {
        Map<String, Set<AreaPointSimpleInfo>> areaCode_pointInfoMap = new HashMap<>(10);
        List<AreaPointSimpleInfo> areaPointSimpleInfos = passageRuleMapper.getAreaPointInfo(pointType);
        if(!CollectionUtils.isEmpty(areaPointSimpleInfos)) {
            for(AreaPointSimpleInfo info:areaPointSimpleInfos) {
                Set<AreaPointSimpleInfo> pointInfos = areaCode_pointInfoMap.computeIfAbsent(info.getAreaCode(), a-> new HashSet<>());
                AreaPointSimpleInfo pointInfo = new AreaPointSimpleInfo();
                pointInfo.setPointId(info.getPointId());
                pointInfo.setPointType(info.getPointType());
                pointInfos.add(pointInfo);
            }
        }
        return areaCode_pointInfoMap;
    }

    /**
     * The first channel listed for a point wins; later rows for the same point are ignored.
     */
    private Map<String, String> getControlPointId_channelIdRelation() {
        Map<String,String> pointId_channelIdMap = new HashMap<>(10);
        List<PointIdChannelIdSimpleInfo> pointIdChannelIdSimpleInfos = passageRuleMapper.getPointIdChannelIdInfo();
        if(!CollectionUtils.isEmpty(pointIdChannelIdSimpleInfos)) {
            for(PointIdChannelIdSimpleInfo info:pointIdChannelIdSimpleInfos) {
                pointId_channelIdMap.putIfAbsent(info.getPointId(), info.getChannelId());
            }
        }
        return pointId_channelIdMap;
    }

    /**
     * Area code → point ids, built from the same query as the info map but keeping only the ids.
     */
    private Map<String, Set<String>> getAreaCodeControlPointIdRelation(String pointType) {
        Map<String, Set<String>> areaCode_pointIdMap = new HashMap<>(10);
        List<AreaPointSimpleInfo> areaPointSimpleInfos = passageRuleMapper.getAreaPointInfo(pointType);
        if(!CollectionUtils.isEmpty(areaPointSimpleInfos)) {
            for(AreaPointSimpleInfo info:areaPointSimpleInfos) {
                Set<String> points = areaCode_pointIdMap.computeIfAbsent(info.getAreaCode(), a-> new HashSet<>());
                points.add(info.getPointId());
            }
        }
        return areaCode_pointIdMap;
    }

    /**
     * Rules bound with resource type "1", with no point type filter. Each row's resource code is
     * stored as an area code under its rule id.
     */
    private Map<String, Set<String>> getRuleIdAreaCodeRelation() {
        Map<String,Set<String>> ruleId_areaCodeMap = new HashMap<>(10);
        List<PassageRuleResourceInfo> rules = passageRuleService.getRuleIdWithResource(new ResourceBindingRuleXo("1"), null);
        if(!CollectionUtils.isEmpty(rules)) {
            for(PassageRuleResourceInfo info:rules) {
                Set<String> areaCodes = ruleId_areaCodeMap.computeIfAbsent(info.getRuleId(), a -> new HashSet<>());
                areaCodes.add(info.getResourceCode());
            }
        }
        return ruleId_areaCodeMap;
    }

    /**
     * Builds channel id → rule ids for one person in six steps that match the numbered debug logs.
     * First, rules from the stored list take their stored areas and points. Second, the remaining
     * rules take current bindings. Third, stored areas are swapped for their stored points.
     * Fourth, the remaining area codes become points through the current area map. Fifth, points
     * map to channels. Sixth, door rights fill empty channels. Rules missing from every source
     * contribute nothing.
     */
    private Map<String, Set<String>> getChannelIdPassageRuleIdRelationWithPerson(Person person, Map<String, Set<String>> personId_passageRuleIdMap,
        Map<String, Set<String>> passageRuleId_controlPointIdMap, Map<String, Set<String>> passageRuleId_areaCodeMap,
        Map<String,Set<AreaPointSimpleInfo>> areaCode_controlPointInfoMap,Map<String,String> controlPointId_channelIdMap,
        List<PassageRuleInfo> dbPassageRuleInfos, List<PassageAreaInfo> dbPassageAreaInfos, List<ControlPointInfo> dbControlPointInfos, String pointType, List<String> precisePointIds) {
        Map<String, Set<String>> personChannelIdPassageRuleIdMap = new HashMap<>(100);
        Map<String, Set<String>> personPassageRuleIdAreaCodeMap = new HashMap<>(100);
        Map<String,Set<AreaPointSimpleInfo>> personPassageRuleIdAreaPointInfoMap = new HashMap<>(100);
        Map<String, Set<String>> personPassageRuleIdControlPointIdMap = new HashMap<>(100);
        // This is the set held in the shared person → rules map, so the removals below change that
        // map as well.
        Set<String> passageRuleIds = personId_passageRuleIdMap.get(person.getPersonId());
        // 人员已关联的规则使用数据库中原有的规则信息设置区域和控制点
        if(!CollectionUtils.isEmpty(dbPassageRuleInfos)) {
            for(PassageRuleInfo passageRuleInfo: dbPassageRuleInfos) {
                if(passageRuleIds.contains(String.valueOf(passageRuleInfo.getRuleId()))) {
                    // 包含的从当前的权限规则中剔除
                    passageRuleIds.remove(String.valueOf(passageRuleInfo.getRuleId()));
                    if(!CollectionUtils.isEmpty(passageRuleInfo.getAreas())) {
                        Set<String> areaCodes = personPassageRuleIdAreaCodeMap.computeIfAbsent(String.valueOf(passageRuleInfo.getRuleId()),a -> new HashSet<>());
                        areaCodes.addAll(passageRuleInfo.getAreas().stream().map(AreaSimpleInfo::getAreaCode).collect(Collectors.toSet()));
                    }
                    if(!CollectionUtils.isEmpty(passageRuleInfo.getPointIds())) {
                        Set<String> controlPoints =personPassageRuleIdControlPointIdMap.computeIfAbsent(String.valueOf(passageRuleInfo.getRuleId()), a-> new HashSet<>());
                        controlPoints.addAll(passageRuleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));
                    }
                }
            }
            logger.debug("1、dbPassageRuleInfo is not null,personId="+person.getPersonId()+":ruleIdAreaCodeMap="+personPassageRuleIdAreaCodeMap.toString()+",ruleIdPointIdMap="+
            personPassageRuleIdControlPointIdMap.toString());
        }

        // Rules with neither area nor point bindings add nothing. Bindings from both lookups are
        // merged into the person's per-rule sets.
        if (!CollectionUtils.isEmpty(passageRuleIds)) {
            for (String passageRuleId : passageRuleIds) {
                if (passageRuleId_areaCodeMap.containsKey(passageRuleId)) {
                    Set<String> areaCodes = personPassageRuleIdAreaCodeMap.computeIfAbsent(passageRuleId, a -> new HashSet<>());
                    areaCodes.addAll(passageRuleId_areaCodeMap.get(passageRuleId));
                }
                if (passageRuleId_controlPointIdMap.containsKey(passageRuleId)) {
                    Set<String> controlPoints = personPassageRuleIdControlPointIdMap.computeIfAbsent(passageRuleId, a -> new HashSet<>());
                    controlPoints.addAll(passageRuleId_controlPointIdMap.get(passageRuleId));
                }
            }
            logger.debug("2、personPassageRuleId is not null,personId="+person.getPersonId()+":ruleIdAreaCodeMap="+personPassageRuleIdAreaCodeMap.toString()+",ruleIdPointIdMap="+
                personPassageRuleIdControlPointIdMap.toString());
        }

        // Example: rule 7 covers areas {A, B}, and stored area A lists points p1 (type 1) and p2
        // (type 2). With blank pointType and rule 7 cached with type 1, area A is removed from
        // rule 7 and p1 is added. Area B is left for the fourth step.
        if(!CollectionUtils.isEmpty(dbPassageAreaInfos)) {
            for(PassageAreaInfo passageAreaInfo : dbPassageAreaInfos) {
                // The union of area codes is rebuilt for each stored area, because the previous
                // iteration may already have removed codes from the per-rule sets.
                List<Set<String>> areaCodeSets = personPassageRuleIdAreaCodeMap.values().stream().collect(Collectors.toList());
                Set<String> areaCodeList = new HashSet<>();
                for(Set<String> codeSet : areaCodeSets) {
                    areaCodeList.addAll(codeSet);
                }

                if(areaCodeList.contains(passageAreaInfo.getAreaCode())) {
                    for(Map.Entry<String, Set<String>> entry:personPassageRuleIdAreaCodeMap.entrySet()) {
                        // rulePointType stays 0 when pointType is given or the rule is not in the
                        // rule cache. With a blank pointType and an uncached rule, only points of
                        // type 0 would match.
                        int rulePointType = 0;
                        if(StringUtil.isBlank(pointType)) {
                            String ruleId = entry.getKey();
                            Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                            PassageRuleInfo info = (PassageRuleInfo)ruleInfoCache.get(String.valueOf(ruleId));
                            if(info != null) {
                                rulePointType = info.getPointType();
                            }
                        }
                        // Only rules that still list this area are changed. The same area can be
                        // replaced under several rules in one pass.
                        if(entry.getValue().contains(passageAreaInfo.getAreaCode())) {
                            Set<String> areaCodes = entry.getValue();
                            areaCodes.remove(passageAreaInfo.getAreaCode());
                            Set<String> controlPoints = personPassageRuleIdControlPointIdMap.computeIfAbsent(entry.getKey(), a-> new HashSet<>());
                            // An area with no stored points is still removed from the rule,
                            // leaving an empty point set for it.
                            if(!org.apache.commons.collections.CollectionUtils.isEmpty(passageAreaInfo.getControlPointIds())) {
                                if(StringUtil.isBlank(pointType)) {
                                    for(PointIdChannelIdSimpleInfo pointInfo:passageAreaInfo.getControlPointIds()) {
                                        if(pointInfo.getPointType() == rulePointType) {
                                            controlPoints.add(String.valueOf(pointInfo.getPointId()));
                                        }
                                    }
                                } else {
                                    controlPoints.addAll(passageAreaInfo.getControlPointIds().stream().map(pointIdChannelIdSimpleInfo -> String.valueOf(pointIdChannelIdSimpleInfo.getPointId())).collect(Collectors.toList()));
                                }
                            }
                        }
                    }
                }
            }
            logger.debug("3、dbPassageAreaInfo is not null,personId="+person.getPersonId()+":ruleIdAreaCodeMap="+personPassageRuleIdAreaCodeMap.toString()+",ruleIdPointIdMap="+
                personPassageRuleIdControlPointIdMap.toString());
        }

        // Area codes still present (those not replaced by stored areas) are expanded through the
        // current area → points map. Blank codes and codes missing from that map add nothing.
        if(!CollectionUtils.isEmpty(personPassageRuleIdAreaCodeMap.values())) {
            for(Map.Entry<String, Set<String>> entry:personPassageRuleIdAreaCodeMap.entrySet()) {
                int rulePointType = 0;
                if(StringUtil.isBlank(pointType)) {
                    String ruleId = entry.getKey();
                    Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                    PassageRuleInfo info = (PassageRuleInfo)ruleInfoCache.get(String.valueOf(ruleId));
                    if(info != null) {
                        rulePointType = info.getPointType();
                    }
                }
                if(!CollectionUtils.isEmpty(entry.getValue())) {
                    for(String areaCode: entry.getValue()) {
                        if(!StringUtil.isBlank(areaCode)) {
                            Set<String> controlPoints = personPassageRuleIdControlPointIdMap.computeIfAbsent(entry.getKey(), a-> new HashSet<>());
                            if(areaCode_controlPointInfoMap != null && areaCode_controlPointInfoMap.get(areaCode) != null) {
                                Set<AreaPointSimpleInfo> pointInfos = areaCode_controlPointInfoMap.get(areaCode);
                                if(StringUtil.isBlank(pointType)) {
                                        for(AreaPointSimpleInfo pointInfo:pointInfos) {
                                            // Point type is a string here and is compared with the
                                            // rule's numeric type turned into a string.
                                            if(pointInfo.getPointType().equals(String.valueOf(rulePointType))) {
                                                controlPoints.add(pointInfo.getPointId());
                                            }
                                        }
                                } else {
                                    controlPoints.addAll(areaCode_controlPointInfoMap.get(areaCode).stream()
                                        .map(AreaPointSimpleInfo::getPointId).collect(Collectors.toList()));
                                }
                            }
                        }
                    }
                }
            }
            logger.debug("4、personPassageRuleIdAreaInfo is not null,personId="+person.getPersonId()+":ruleIdAreaCodeMap="+personPassageRuleIdAreaCodeMap.toString()+",ruleIdPointIdMap="+
                personPassageRuleIdControlPointIdMap.toString());
        }

        // Stored control points only fill channel gaps; a point already mapped keeps its current
        // channel.
        if(!CollectionUtils.isEmpty(dbControlPointInfos)) {
            for(ControlPointInfo controlPointInfo:dbControlPointInfos) {
                if(!controlPointId_channelIdMap.containsKey(controlPointInfo.getControlPointId())) {
                    controlPointId_channelIdMap.put(controlPointInfo.getControlPointId(), controlPointInfo.getChannelId());
                }
            }
        }

        // Example: rule 7 holds points p1 and p2, p1 maps to channel X, and p2 has no channel. The
        // result is {X: {7}}. With precisePointIds = [p2], the result is empty.
        for(Map.Entry<String, Set<String>> entry:personPassageRuleIdControlPointIdMap.entrySet()) {
            String passageRuleId = entry.getKey();
            Set<String> controlPointIds = entry.getValue();
            for(String controlPointId:controlPointIds) {
                // An empty or null precisePointIds means no restriction.
                if(!CollectionUtils.isEmpty(precisePointIds) && !precisePointIds.contains(controlPointId)) {
                    continue;
                }
                // Points without a known channel are dropped silently.
                if(controlPointId_channelIdMap.containsKey(controlPointId)) {
                    Set<String> passageRuleIdSet = personChannelIdPassageRuleIdMap.computeIfAbsent(controlPointId_channelIdMap.get(controlPointId), a -> new HashSet<>());
                    passageRuleIdSet.add(passageRuleId);
                }
            }
        }
        logger.debug("5、personId="+person.getPersonId()+",channelIdRuleIdMap="+personChannelIdPassageRuleIdMap.toString());
        //处理访客或者人员复核关联的权限
        if(!CollectionUtils.isEmpty(person.getPersonDoorRights())) {
            for(PersonDoorRight doorRight:person.getPersonDoorRights()) {
                Set<String> ruleIds = new HashSet<>();
                // "-1" is the same rule placeholder that buildAuthorityTasks writes when a channel
                // has no rule ids.
                ruleIds.add("-1");
                //如果关联的门禁通道已经有权限了，就不用再处理了
                if(CollectionUtils.isEmpty(personChannelIdPassageRuleIdMap.get(doorRight.getNodeCode()) ) ) {
                    personChannelIdPassageRuleIdMap.put(doorRight.getNodeCode(), ruleIds);
                }
            }
            logger.debug("6、personId="+person.getPersonId()+",visitor authority or review authority,channelIdRuleIdMap="+personChannelIdPassageRuleIdMap.toString());
        }
        return personChannelIdPassageRuleIdMap;
    }

    /**
     * Rules bound with resource type "2", filtered by pointType. Resource codes are stored as
     * control point ids per rule.
     */
    private Map<String, Set<String>> getRuleIdControlPointIdRelation(String pointType) {
        Map<String, Set<String>> ruleId_pointIdMap = new HashMap<>(10);
        List<PassageRuleResourceInfo> rules = passageRuleService.getRuleIdWithResource(new ResourceBindingRuleXo("2"), pointType);
        if(!CollectionUtils.isEmpty(rules)) {
            for(PassageRuleResourceInfo info:rules) {
                Set<String> points = ruleId_pointIdMap.computeIfAbsent(info.getRuleId(), a -> new HashSet<>());
                points.add(info.getResourceCode());
            }
        }
        return ruleId_pointIdMap;
    }

    private Map<String, Set<String>> getPersonIdPassageRuleIdRelation(List<Person> personList) {
        Map<String, Set<String>> personId_passageRuleIdMap = new HashMap<>(100);
        if(!CollectionUtils.isEmpty(personList)) {
            for(Person person : personList) {
                // Duplicate person ids merge their rule ids into one set.
                Set<String> passageRuleIdSet = personId_passageRuleIdMap.computeIfAbsent(person.getPersonId(),a -> new HashSet<>());
                if(!CollectionUtils.isEmpty(person.getPersonPassageRuleRelations())) {
                    passageRuleIdSet.addAll(person.getPersonPassageRuleRelations().stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toSet()));
                }
            }
        }
        return personId_passageRuleIdMap;
    }

    /**
     * create add person task map.
     */
    private AuthorityTaskRelation buildAddPersonTask(Person person, Long taskId, AtomicInteger issuedDeviceCount, Map<String,Set<String>> currentPersonChannelIdRuleIdMap) {
        // Every channel in the map becomes an ADD task, since nothing exists on the stored side
        // for a newly added person.
        Map<String, List<AuthorityTask>> addDeviceAuthorityTasksMap = buildAuthorityTasks(person.getPersonId(),currentPersonChannelIdRuleIdMap,AuthorityOperateType.ADD, taskId, issuedDeviceCount);
        // all authority Tasks.
        List<AuthorityTask>              authorityTasks = new ArrayList<>();
        for (Map.Entry<String, List<AuthorityTask>> entry : addDeviceAuthorityTasksMap.entrySet()) {
            authorityTasks.addAll(entry.getValue());
        }
        logger.debug("buildAddPersonTask:Add:personId="+person.getPersonId()+",authorityDeviceCode="+addDeviceAuthorityTasksMap.keySet().toString()+",authorityTasks="+authorityTasks.toString());
        AuthorityTaskRelation authorityTaskRelation = new AuthorityTaskRelation();
        authorityTaskRelation.setAuthorityTasks(authorityTasks);
        // ADD relations never carry snapshots, so the ADD branch of createPersonTasks never has
        // any to save.
        authorityTaskRelation.setPersonSnapshots(null);
        return authorityTaskRelation;
    }

    /**
     *
     * create deleted person task map.
     */
    private AuthorityTaskRelation buildDelPersonTask(Person dbPerson, List<String> failureDeviceCodes,Long taskId, Map<String,Set<String>> current) {
        //失败的设备不在本次下发的通道中时，为该设备补一条通道0的下发记录
        if(!CollectionUtils.isEmpty(failureDeviceCodes)) {
            // Groups the person's channels by device, so a failure device is covered only when
            // none of its channels is already present.
            Map<String,List<Integer>> deviceChannelSeqsMap = ChannelIdUtils.getDeviceChannelSeq(new ArrayList<>(current.keySet()));
            for(String failureDeviceCode:failureDeviceCodes) {
                if(!deviceChannelSeqsMap.containsKey(failureDeviceCode)) {
                    Set<String> ruleIds = new HashSet<>();
                    // Rule ids come from the stored per-device rows. Each string is split on ':'
                    // and blank pieces are dropped, so ":3:5" yields {3, 5}.
                    List<String> ruleIdStrings = passageRuleMapper.getRuleIdsWithDeviceCodeAndChannelSeq(failureDeviceCode,TrueFalse.FALSE.getStrCode());
                    if(!CollectionUtils.isEmpty(ruleIdStrings)) {
                        for(String ruleIdString: ruleIdStrings) {
                            if(!StringUtil.isBlank(ruleIdString)) {
                                String[] r = ruleIdString.split(":");
                                if (r.length > 0) {
                                    ruleIds.addAll(Arrays.stream(r).collect(Collectors.toList()).stream().filter(ruleId -> !StringUtil.isBlank(ruleId)).collect(Collectors.toList()));
                                }
                            }
                        }
                        // "-1" is used only when rows came back but contained no rule id. With no
                        // rows at all the set stays empty, and buildAuthorityTasks still writes
                        // ":-1:" for it.
                        if(CollectionUtils.isEmpty(ruleIds)) {
                            ruleIds.add("-1");
                        }
                    }
                    // Adds the entry to the caller's map, so the deletion on channel 0 is also
                    // part of the snapshot data below.
                    current.put(ChannelIdUtils.toAcChannelId(failureDeviceCode,0), ruleIds);
                }
            }
        }

        // Null tells createPersonTasks to record nothing for this person.
        if (current.isEmpty()) {
            return null;
        }

        Map<String, List<AuthorityTask>> delDeviceAuthorityTasksMap = buildAuthorityTasks(dbPerson.getPersonId(), current, AuthorityOperateType.DELETE,taskId, issuedDeviceCount);

        List<String>         authorityDevices = new ArrayList<>();
        List<AuthorityTask>  authorityTasks   = new ArrayList<>();

        for (Map.Entry<String, List<AuthorityTask>> entry : delDeviceAuthorityTasksMap.entrySet()) {
            authorityDevices.add(entry.getKey());
            authorityTasks.addAll(entry.getValue());
        }
        logger.debug("buildDeletePersonTask:personId="+dbPerson.getPersonId()+",authorityDeviceCode="+authorityTasks.stream().map(AuthorityTask::getDeviceCode).collect(Collectors.toSet()).toString()+",authorityTasks="+authorityTasks.toString());
        // The current map doubles as the stored data here, because the person being deleted is the
        // stored one.
        List<AuthorityPersonSnapshot> personSnapshots = getPersonSnapshots(dbPerson, current, authorityDevices,taskId);
        AuthorityTaskRelation authorityTaskRelation = new AuthorityTaskRelation();
        authorityTaskRelation.setAuthorityTasks(authorityTasks);
        authorityTaskRelation.setPersonSnapshots(personSnapshots);
        return authorityTaskRelation;
    }

    /**
     * create update person task map.
     */
    private AuthorityTaskRelation buildUpdatePersonTask(Person person, Person dbPerson, List<PassageRuleInfo> dbPassageRuleInfo,
        List<PassageAreaInfo> dbPassageAreaInfo,List<ControlPointInfo> dbControlPointInfo, AuthorityTaskSource taskSource, List<String> failureDeviceCodes,
        Long taskId, Map<String,Set<String>> current, Map<String,Set<String>> dbData, String pointType) {
        //处理现有的信息和数据库中的一致的情况
        if(taskSource == AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE) {
            // Pruning runs only for the increment source. For each device whose channel sequences
            // are the same on both sides, and which has no failure record for the person, channels
            // whose rule sets are equal, or empty on both sides, are removed from both maps.
            Map<String,List<Integer>> deviceChannelSeqMap = ChannelIdUtils.getDeviceChannelSeq(new ArrayList<>(current.keySet()));
            Map<String,List<Integer>> dbDeviceChannelSeqMap = ChannelIdUtils.getDeviceChannelSeq(new ArrayList<>(dbData.keySet()));
            int notIssuedCount = 0;
            for(Map.Entry<String, List<Integer>> entry:deviceChannelSeqMap.entrySet()) {
                List<Integer> channelSeqs = entry.getValue();
                List<Integer> dbChannelSeqs = dbDeviceChannelSeqMap.get(entry.getKey());
                // 如果此次变更的设备通道数与之前的不同，或者通道号不同，则需要将本次的设备通道全部下发
                if(dbChannelSeqs == null || channelSeqs.size() != dbChannelSeqs.size() ||  ! channelSeqs.containsAll(dbChannelSeqs)) {
                    continue;
                }
                //如果之前的失败记录中该设备的该人员有下发失败的记录，那么将该设备的信息全部下发
                if(CollectionUtils.isEmpty(failureDeviceCodes) || !failureDeviceCodes.contains(entry.getKey())) {
                    for (Integer channelSeq : channelSeqs) {
                        String channelId = ChannelIdUtils.toAcChannelId(entry.getKey(),channelSeq);
                        Set<String> currentRuleIds = current.get(channelId);
                        Set<String> dbRuleIds = dbData.get(channelId);
                        // 通道的规则与之前一致（或都为空），则该通道不再下发
                        if (
                            !CollectionUtils.isEmpty(currentRuleIds)
                                &&
                                !CollectionUtils.isEmpty(dbRuleIds)
                                &&
                                currentRuleIds.size() == dbRuleIds.size()
                                &&
                                currentRuleIds.containsAll(dbRuleIds)
                        ) {
                            current.remove(channelId);
                            dbData.remove(channelId);
                            notIssuedCount++;
                        } else if ( CollectionUtils.isEmpty(currentRuleIds) && CollectionUtils.isEmpty(dbRuleIds)) {
                            current.remove(channelId);
                            dbData.remove(channelId);
                            notIssuedCount++;
                        }
                    }
                }
            }
        }

        // Add = current minus stored keys. Example: current {A, B} and stored {B, C} give add {A},
        // update {B}, delete {C}. Update uses the current rule sets and delete uses the stored
        // ones.
        Map<String,Set<String>> addChannelIds = new HashMap<>(current);

        for(String dbChannelId:dbData.keySet()) {
            addChannelIds.remove(dbChannelId);

        }

        // 更新的通道ID，只包含在current和dbData中都存在的通道ID
        Map<String,Set<String>> updateChannelIds = new HashMap<>(current);
        for(String addChannelId:addChannelIds.keySet()) {
            updateChannelIds.remove(addChannelId);
        }
        // 删除的通道ID，只包含在dbData，不在current中存在
        Map<String,Set<String>> delChannelIds = new HashMap<>(dbData);
        for(String channelId:current.keySet()) {
            delChannelIds.remove(channelId);
        }
        // 未指定点位类型且有失败记录时，为不在本次通道中的失败设备补充删除任务
        if(StringUtil.isBlank(pointType) && !CollectionUtils.isEmpty(failureDeviceCodes)) {
            List<String> allChannelIds = new ArrayList<>(addChannelIds.keySet());
            allChannelIds.addAll(updateChannelIds.keySet());
            allChannelIds.addAll(delChannelIds.keySet());
            Map<String,List<Integer>>  deviceChannelSeqsMap = ChannelIdUtils.getDeviceChannelSeq(allChannelIds);
            logger.debug("personId="+person.getPersonId()+",failureDeviceCodes:"+failureDeviceCodes.toString());
            logger.debug("personId="+person.getPersonId()+",map key:devices:"+deviceChannelSeqsMap.keySet().toString());
            for(String failDeviceCode:failureDeviceCodes) {
                if(!deviceChannelSeqsMap.containsKey(failDeviceCode)) {
                    Set<String> ruleIds = new HashSet<>();
                    List<String> ruleIdStrings = passageRuleMapper.getRuleIdsWithDeviceCodeAndChannelSeq(failDeviceCode,TrueFalse.FALSE.getStrCode());
                    if(!CollectionUtils.isEmpty(ruleIdStrings)) {
                        for(String ruleIdString: ruleIdStrings) {
                            if(!StringUtil.isBlank(ruleIdString)) {
                                String[] r = ruleIdString.split(":");
                                if (r.length > 0) {
                                    ruleIds.addAll(Arrays.stream(r).collect(Collectors.toList()).stream().filter(ruleId -> !StringUtil.isBlank(ruleId)).collect(Collectors.toList()));
                                }
                            }
                        }
                        if(CollectionUtils.isEmpty(ruleIds)) {
                            ruleIds.add("-1");
                        }
                    }
                    // A failure device missing from the device cache gets no delete task. Category
                    // 50 devices use the lift-style channel id; all others use the access-control
                    // form.
                    DeviceInfo deviceInfo = (DeviceInfo) deviceCache.get(failDeviceCode);
                    if(deviceInfo != null) {
                        //控制器下发不需要带通道，通道都取0
                        if(50 == deviceInfo.getCategory()){
                            delChannelIds.put(ChannelIdUtils.toLiftChannelId(failDeviceCode,0), ruleIds);
                        } else {
                            delChannelIds.put(ChannelIdUtils.toAcChannelId(failDeviceCode,0), ruleIds);
                        }
                    }
                }
            }
        }
        // Merges the ADD, UPDATE and DELETE results per device code, so a device that appears in
        // several groups ends up with one combined task list.
        Map<String, List<AuthorityTask>> deviceAuthorityTasksMap = new HashMap<>(10);
        // build add authority tasks
        if (!addChannelIds.isEmpty()) {
            Map<String, List<AuthorityTask>> addDeviceAuthorityTasksMap = buildAuthorityTasks(person.getPersonId(), addChannelIds, AuthorityOperateType.ADD, taskId, issuedDeviceCount);
            for(Map.Entry<String,List<AuthorityTask>> entry:addDeviceAuthorityTasksMap.entrySet()) {
                List<AuthorityTask> taskList = deviceAuthorityTasksMap.get(entry.getKey());
                if(taskList != null) {
                    taskList.addAll(entry.getValue());
                }else {
                    deviceAuthorityTasksMap.put(entry.getKey(), entry.getValue());
                }
                logger.debug("buildUpdatePersonTask:Add:personId="+person.getPersonId()+",deviceCode="+entry.getKey()+",taskCount="+entry.getValue().size());
            }
        }
        // build update authority tasks
        if (!updateChannelIds.isEmpty()) {
            Map<String, List<AuthorityTask>> updateDeviceAuthorityTasksMap = buildAuthorityTasks(person.getPersonId(), updateChannelIds, AuthorityOperateType.UPDATE,
                taskId, issuedDeviceCount);
            for(Map.Entry<String,List<AuthorityTask>> entry:updateDeviceAuthorityTasksMap.entrySet()) {
                List<AuthorityTask> taskList = deviceAuthorityTasksMap.get(entry.getKey());
                if(taskList != null) {
                    taskList.addAll(entry.getValue());
                }else {
                    deviceAuthorityTasksMap.put(entry.getKey(), entry.getValue());
                }
                logger.debug("buildUpdatePersonTask:Update:personId="+person.getPersonId()+",deviceCode="+entry.getKey()+",taskCount="+entry.getValue().size());
            }
        }
        // build delete authority tasks，
        if (!delChannelIds.isEmpty()) {
            Map<String, List<AuthorityTask>> delDeviceAuthorityTasksMap = buildAuthorityTasks(person.getPersonId(), delChannelIds, AuthorityOperateType.DELETE,
                taskId, issuedDeviceCount);
            for(Map.Entry<String,List<AuthorityTask>> entry:delDeviceAuthorityTasksMap.entrySet()) {
                List<AuthorityTask> taskList = deviceAuthorityTasksMap.get(entry.getKey());
                if(taskList != null) {
                    taskList.addAll(entry.getValue());
                }else {
                    deviceAuthorityTasksMap.put(entry.getKey(), entry.getValue());
                }
                logger.debug("buildUpdatePersonTask:Delete:personId="+person.getPersonId()+",deviceCode="+entry.getKey()+",taskCount="+entry.getValue().size());
            }
        }
        // all authority Tasks.
        if(deviceAuthorityTasksMap.isEmpty()) {
            return null;
        }
        List<String> authorityDevices     = new ArrayList<>();
        List<AuthorityTask> authorityTasks = new ArrayList<>();

        for (Map.Entry<String, List<AuthorityTask>> entry : deviceAuthorityTasksMap.entrySet()) {
            authorityDevices.add(entry.getKey());
            authorityTasks.addAll(entry.getValue());
        }

        // The snapshot is built from the stored person and the stored map as it stands after
        // pruning.
        List<AuthorityPersonSnapshot> personSnapshots = getPersonSnapshots(dbPerson, dbData, authorityDevices, taskId);
        AuthorityTaskRelation authorityTaskRelation = new AuthorityTaskRelation();
        authorityTaskRelation.setAuthorityTasks(authorityTasks);
        authorityTaskRelation.setPersonSnapshots(personSnapshots);
        return authorityTaskRelation;
    }

    /**
     * build authority tasks.
     */
    private Map<String, List<AuthorityTask>> buildAuthorityTasks(String personId, Map<String,Set<String>>channelIdRuleIdMap, AuthorityOperateType operateType,
                                                                 Long taskId, AtomicInteger issuedDeviceCount) {

        // For each device, the video server code falls back to the current one. Each channel
        // sequence then becomes one WAIT_FOR_ISSUE task whose rule string is the rule ids wrapped
        // in ':' marks, or ":-1:" when none. A category other than access control, video intercom
        // or lift leaves the rule set empty.
        Map<String, List<Integer>> deviceChannelSeqMap = ChannelIdUtils.getDeviceChannelSeq(new ArrayList<>(channelIdRuleIdMap.keySet()));
        Map<String, List<AuthorityTask>> deviceAuthorityTasksMap = new HashMap<>();
        for (Map.Entry<String, List<Integer>> entry : deviceChannelSeqMap.entrySet()) {
            String deviceCode = entry.getKey();
            String serverCode  = deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.VIDEO_SERVER_CODE);
            // 找不到videoServerCode按当前服务器编码
            serverCode      = StringUtils.isEmpty(serverCode) ? HotDataConsts.CURRENT_VIDEO_CODE : serverCode;

            List<AuthorityTask> authorityTaskList = deviceAuthorityTasksMap.computeIfAbsent(deviceCode, a -> new ArrayList<>());
            for (Integer channelSeq : entry.getValue()) {
                // The category is read again for each channel. An empty category ends this
                // device's loop, leaving an empty task list under its code.
                String category = deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.DEVICE_CATEGORY);
                Set<String> ruleIds = new HashSet<>();
                if(StringUtil.isEmpty(category)) {
                    break;
                }
                if (DeviceCategory.ACCESS_CONTROL.getCategory() == Integer.parseInt(category) || DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory() == Integer.parseInt(category)) {
                    ruleIds = channelIdRuleIdMap.get(ChannelIdUtils.toAcChannelId(deviceCode, channelSeq));
                }else if(DeviceCategory.LIFT_CONTROL.getCategory() == Integer.parseInt(category)) {
                    ruleIds = channelIdRuleIdMap.get(ChannelIdUtils.toLiftChannelId(deviceCode, channelSeq));
                }
                String ruleIdsStr = !CollectionUtils.isEmpty(ruleIds)?EnhancedStringUtils.makeUp(":",ruleIds):"-1";
                ruleIdsStr = ":"+ruleIdsStr+":";

                AuthorityTask authorityTask = new AuthorityTask(taskId, personId, deviceCode, channelSeq, ruleIdsStr, operateType.getType(), AuthorityTaskState.WAIT_FOR_ISSUE.getState(), serverCode);
                authorityTaskList.add(authorityTask);
            }
            // windows系统，如果系统核数小于等于addAuthorityTaskSystemProcessorLimit，当下发的设备任务每超过addAuthorityTaskSleepDeviceLimit个就休眠addAuthorityTaskSleepTime毫秒钟
            if(OSCategory.WINDOWS == OSCategory.currentOS() && systemProcessorNumber <= addAuthorityTaskSystemProcessorLimit
                && (issuedDeviceCount.intValue()) % addAuthorityTaskSleepDeviceLimit == 0) {
                try{
                    Thread.sleep(addAuthorityTaskSleepTime);
                } catch( Exception e ){
                    logger.error(e.getMessage());
                }
            }
            // Counted once per device, even when the device produced no task.
            issuedDeviceCount.incrementAndGet();
        }
        return deviceAuthorityTasksMap;
    }

    /**
     * A later person with the same id replaces an earlier one.
     */
    private Map<String, Person> getPersonMap(List<Person> personList) {
        Map<String, Person> personMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(personList)) {
            for (Person person : personList) {
                personMap.put(person.getPersonId(), person);
            }
        }
        return personMap;
    }

    /**
     * Each person with records gets a list, which may be empty. pointType "1" keeps only access
     * control and video intercom devices, "2" only lift devices, any other non-blank value keeps
     * none, and blank keeps all. Devices with no cached category are skipped.
     */
    private Map<String, List<String>> getPersonFailureDeviceMap(List<String> personIdList, String pointType) {
        Map<String, List<String>> personFailureDeviceMap = new HashMap<>();
        List<AuthorityFailureRecord> failureRecords = authorityFailureRecordService.getRecordsByPersonIds(personIdList);
        if (!CollectionUtils.isEmpty(failureRecords)) {
            for(AuthorityFailureRecord failureRecord:failureRecords) {
                List<String> failureDevices = personFailureDeviceMap.computeIfAbsent(failureRecord.getPersonId(),a->new ArrayList<>());
                if(!StringUtil.isBlank(pointType)) {
                    String deviceCategory = deviceCacheService.getDeviceProperty(failureRecord.getDeviceCode(), DevicePropertyEnum.DEVICE_CATEGORY);
                    if(StringUtil.isEmpty(deviceCategory)) {
                        continue;
                    }
                    if(String.valueOf(1).equals(pointType)) {
                        if(DeviceCategory.ACCESS_CONTROL.getCategory() == Integer.parseInt(deviceCategory) || DeviceCategory.VIDEOINTERCOM_DEVICE.getCategory() == Integer.parseInt(deviceCategory)) {
                            failureDevices.add(failureRecord.getDeviceCode());
                        }
                    } else if(String.valueOf(2).equals(pointType)) {
                        if(DeviceCategory.LIFT_CONTROL.getCategory() == Integer.parseInt(deviceCategory)) {
                            failureDevices.add(failureRecord.getDeviceCode());
                        }
                    }
                } else {
                    failureDevices.add(failureRecord.getDeviceCode());
                }
            }
        }

        return personFailureDeviceMap;
    }

    /**
     * Returns null when there is no stored person or no device had tasks. Only devices present
     * both in the stored channel map and in this run's tasks get a snapshot.
     */
    private List<AuthorityPersonSnapshot> getPersonSnapshots(Person dbPerson, Map<String,Set<String>> dbData, List<String> authorityDevices, Long taskId) {
        if(dbPerson == null || CollectionUtils.isEmpty(authorityDevices)) {
            return null;
        }
        List<AuthorityPersonSnapshot> personSnapshots = new ArrayList<>();
        //获取所有数据库中下发的设备编号，参考ruleIds的获取形式，这边获取所有的设备编号而不是获取所有的通道编号
        Map<String,List<Integer>> dbDevices = ChannelIdUtils.getDeviceChannelSeq(new ArrayList<>(dbData.keySet()));

        String personId = dbPerson.getPersonId();
        String allCardNos   = null;
        String mainCardNo   = null;
        List<Card> allCards = dbPerson.getCards();
        // Card numbers are joined with commas and no trailing comma. Cards 11 and 22 give "11,22".
        // A person with no cards keeps null.
        if(!CollectionUtils.isEmpty(allCards)) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for(Card card:allCards) {
                i++;
                sb.append(card.getCardNo());
                if(i < allCards.size()) {
                    sb.append(",");
                }
            }
            allCardNos = sb.toString();
        }
        // Both values are 1 when the stored person has at least one fingerprint or a non-empty
        // picture, and 0 otherwise.
        Integer hasFinger = dbPerson.getFingerprintNum() > 0 ? 1 : 0;
        Integer hasFace   = StringUtils.isEmpty(dbPerson.getPersonPic()) ? 0 : 1;
        //只记录数据库中已下发且本次有任务的设备
        for(String deviceCode:dbDevices.keySet()) {
            if(!authorityDevices.contains(deviceCode)) {
                continue;
            }
            AuthorityPersonSnapshot personSnapshot = new AuthorityPersonSnapshot();
            personSnapshot.setTaskId(taskId);
            personSnapshot.setPersonId(personId);
            personSnapshot.setDeviceCode(deviceCode);
            personSnapshot.setCardNos(allCardNos);
            personSnapshot.setHasFingerprint(hasFinger);
            personSnapshot.setHasFace(hasFace);
            personSnapshots.add(personSnapshot);

        }
        if(!CollectionUtils.isEmpty(personSnapshots)) {
            logger.debug("personSnapShot:personId="+personId+",deviceCode="+ personSnapshots.stream().map(AuthorityPersonSnapshot::getDeviceCode).collect(Collectors.toList()));
        }
        return personSnapshots;
    }

    /**
     * Sleeps unconditionally despite the name. It is called once per person in createPersonTasks,
     * so with a 20 ms setting, 1000 persons add at least 20 seconds to a run.
     */
    public void sleepAuthorityAddThreadWithCondition(){
        try{
            Thread.sleep(addAuthorityTaskSleepTime);
        } catch( Exception e ){
            logger.error(e.getMessage());
        }
    }

}
