/*
 * Runs a background loop that pulls pending authority tasks in per-device lists, turns each list
 * into per-person permission records and hands them to the request handler for issuing. preHandle
 * polls AuthorityTaskService and submits each list to a worker pool. The worker loads the device,
 * access control unit and timezone, then calls getAuthorityPersonInfos to merge tasks by person.
 * That step resolves doors, time-template and holiday indexes, person data, snapshots, failure
 * records, first-enter doors and lift floors. sendAuthorityTask then builds first- or
 * second-generation users and either sends requests or marks persons as succeeded. If a list
 * fails, its device code is removed from the service's issuing-device set.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.handler;

import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.common.util.DeviceUtil;
import com.lanlavo.commons.constants.DevicePropertyEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;
import com.lanlavo.obms.accesscontrol.domain.FirstCardPerson;
import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.service.AntiPassBackService;
import com.lanlavo.obms.accesscontrol.service.FirstCardService;
import com.lanlavo.obms.accesscontrol.service.MultiCardService;
import com.lanlavo.obms.accesscontrol.service.PublicPasswordRecnoService;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.obms.device.domain.AccessControlUnit;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.device.domain.DeviceTimezone;
import com.lanlavo.obms.device.service.AccessControlUnitService;
import com.lanlavo.obms.device.service.DeviceService;
import com.lanlavo.obms.device.service.DeviceTimezoneService;
import com.lanlavo.obms.interfaces.AccessControlACDGServiceInvoker;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.enums.PersonType;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.person.domain.PersonDoorRight;
import com.lanlavo.obms.person.service.PersonDoorRightService;
import com.lanlavo.obms.person.service.PersonGroupService;
import com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.dao.PersonManageDao;
import com.lanlavo.obms.restapi.api.v1s1.acs.personmanage.domain.PersonManage;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityFailureRecord;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonSnapshot;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityResultRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTask;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.MultiTimeSection;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority1stUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.Authority2ndUser;
import com.lanlavo.obms.restapi.api.v1s1.authority.param.AuthorityRequest;
import com.lanlavo.obms.restapi.api.v1s1.authority.request.AuthorityRequestHandler;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityFailureRecordService;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityPersonSnapshotService;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityTaskService;
import com.lanlavo.obms.restapi.api.v1s1.authority.util.Authority1stUserBuilder;
import com.lanlavo.obms.restapi.api.v1s1.authority.util.Authority2ndUserBuilder;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.task.HolidayPlanTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring component whose only public method is init; none of the polling runs until init is
 * called.
 */
@Component
public class AuthorityTaskTaker {

    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    @Resource
    private AuthorityTaskService authorityTaskService;

    @Resource
    private AuthorityPersonSnapshotService authorityPersonSnapshotService;

    @Resource
    private AuthorityFailureRecordService authorityFailureRecordService;

    @Resource
    private AuthorityRequestHandler authorityRequestHandler;

    @Resource
    private PersonService personService;

    @Resource
    private DeviceService deviceService;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private AccessControlUnitService accessControlUnitService;

    @Resource
    private DeviceTimezoneService deviceTimezoneService;

    @Resource
    private FirstCardService firstCardService;

    @Resource
    private AntiPassBackService antiPassBackService;

    @Resource
    private PublicPasswordRecnoService publicPasswordRecnoService;

    @Resource
    private MultiCardService multiCardService;

    @Resource
    private PersonGroupService personGroupService;

    @Resource
    private PersonDoorRightService personDoorRightService;

    @Resource
    private PassageRuleService passageRuleService;

    @Resource
    private PersonManageDao personManageDao;

    private Cache doorGroupCache = CacheManager.getInstance().getCache(CacheName.DOORGROUP_ID_INFO);

    /**
     * Read by getRuleInfo, keyed by rule id string, after the per-batch rule map misses.
     */
    private Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);

    /**
     * Read by getHolidayIndex with keys of the form deviceCode$holidayGroupId.
     */
    private Cache holidayGroupIdIndexCache = CacheManager.getInstance().getCache(CacheName.DEVICE_CODE_HOLIDAY_GROUPID_INDEX);

    /**
     * Submits the polling loop to the authority pool; because preHandle loops forever, the
     * submitted task keeps one pool thread busy from then on.
     */
    public void init() {
        ThreadPoolUtils.ACS_AUTHORITY_TASK_RELATION_POOL.execute(() -> {
            try {
                // Waits 180000 ms (three minutes) before the first poll; an interrupt during this
                // wait skips preHandle entirely and is only logged.
                Thread.sleep(180000);
                logger.info("AuthorityTaskTaker init!");
                preHandle();
            } catch (Exception e) {
                logger.error(e);
            }
        });
    }

    private void preHandle() {
        // Endless poll loop: each pass fetches the task lists and submits every list to
        // HANDLE_GET_DEVICE_TASK_POOL without waiting for the workers to finish.
        while (true) {
            // Reset on each pass so the outer catch only acts on a device code assigned during the
            // current pass.
            String deviceCode = "";
            try {
                List<List<AuthorityTask>> taskLists = authorityTaskService.getAuthorityTasks();
                if (CollectionUtils.isEmpty(taskLists)) {
                    // With nothing pending, the wait is 50 ms while the service reports issuing in
                    // progress, otherwise 2000 ms, so polling speeds up while devices are busy.
                    boolean isIssuingTasks = authorityTaskService.isIssuingTasks();
                    Thread.sleep(isIssuingTasks ? 50 : 2000);
                    continue;
                }

                for (List<AuthorityTask> tasks : taskLists) {
                    logger.debug("tasks size:" + tasks.size());
                    if (CollectionUtils.isEmpty(tasks)) continue;
                    // taskId and deviceCode are read from the first task only, so every task in a
                    // list is treated as belonging to that task and device.
                    Long taskId = tasks.get(0).getTaskId();
                    deviceCode = tasks.get(0).getDeviceCode();
                    // Effectively final copy needed for capture by the lambda, since deviceCode is
                    // reassigned on later iterations.
                    String finalDeviceCode = deviceCode;
                    ThreadPoolUtils.HANDLE_GET_DEVICE_TASK_POOL.execute(() -> {
                        try {
                            logger.info("get Task With DeviceCode:" + finalDeviceCode);
                            logger.info("1.take task, taskId=" + taskId + ", deviceCode=" + finalDeviceCode + ",person Ids=" +
                                    tasks.stream().map(AuthorityTask::getPersonId).collect(Collectors.toSet()));
                            // A missing device aborts this list through the catch below, which
                            // also drops the device from the issuing set.
                            Device device = deviceService.getByDeviceCode(finalDeviceCode);
                            if (null == device) {
                                throw new RuntimeException("get device is null,deviceCode is " + finalDeviceCode);
                            }

                            // The unit and timezone are not null-checked here; they are only
                            // stored on each relation for the user builders.
                            AccessControlUnit accessControlUnit = accessControlUnitService.getAccessControlUnit(finalDeviceCode);
                            DeviceTimezone deviceTimezone = deviceTimezoneService.getByDeviceCode(finalDeviceCode);

                            List<AuthorityPersonRelation> authorityPersonInfos =
                                    getAuthorityPersonInfos(tasks, taskId, finalDeviceCode, device, accessControlUnit, deviceTimezone);
                            // Sending must follow the full build, because sendAuthorityTask works
                            // only from the finished relations.
                            sendAuthorityTask(authorityPersonInfos, taskId, finalDeviceCode, device);
                        } catch (Exception e) {
                            // Any failure in this worker removes the device from the
                            // issuing-device set; the boolean result only decides which message is
                            // logged.
                            if (StringUtil.isNotEmpty(finalDeviceCode)) {
                                boolean result = authorityTaskService.removeDeviceFromIssuingDeviceSet(finalDeviceCode);
                                if (result) {
                                    logger.info(String.format("issuingDeviceSet contains %s device,remove it!", finalDeviceCode));
                                } else {
                                    logger.info(String.format("issuingDeviceSet doesn't contains %s device,do nothing!", finalDeviceCode));
                                }
                            }
                            logger.error(e);
                        }
                    });

                }
            } catch (Exception e) {
                //当task出异常，从正在下发的列表中去除
                if (StringUtil.isNotEmpty(deviceCode)) {
                    // If the failure came from getAuthorityTasks, deviceCode is still empty and
                    // nothing is removed; otherwise it holds the code of the list being submitted
                    // when the exception was thrown.
                    boolean result = authorityTaskService.removeDeviceFromIssuingDeviceSet(deviceCode);
                    if (result) {
                        logger.info(String.format("issuingDeviceSet contains %s device,remove it!", deviceCode));
                    } else {
                        logger.info(String.format("issuingDeviceSet doesn't contains %s device,do nothing!", deviceCode));
                    }
                }
                logger.error(e);
            } finally {
                try {
                    // A 1 ms pause after every pass, whether it dispatched work or failed.
                    Thread.sleep(1);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Merges a device's tasks into one AuthorityPersonRelation per person id, then enriches each
     * one with person data, snapshot, latest failure record, first-enter doors and lift floors.
     * Non-delete tasks add a door with its time and holiday indexes, either as flat
     * doors/timeSections or as per-door MultiTimeSection entries, depending on a device capability
     * flag. Delete tasks only raise doorNum. Rule, time-template and holiday lookups are memoized
     * in maps that live only for this call.
     */
    private List<AuthorityPersonRelation> getAuthorityPersonInfos(List<AuthorityTask> authorityTaskList, Long taskId, String deviceCode, Device device, AccessControlUnit accessControlUnit, DeviceTimezone deviceTimezone) {
        Map<String, AuthorityPersonRelation> personIdAuthorityInfoMap = new HashMap<>(100);
        boolean isACSDevice = DeviceUtil.isACSDevice(device);
        String supportProtocolVersion = deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.SUPPORT_PROTOCOL_VERSION);
        // A blank protocol version property is treated as "1"; only "2" enables the holiday
        // indexes below.
        supportProtocolVersion = !StringUtil.isBlank(supportProtocolVersion) ? supportProtocolVersion : "1";

        // Only an online status of exactly 1 counts as online; rule, time-template and first-card
        // lookups run only for online ACS devices.
        boolean isOnline = device.getOnlineStatus() == 1;
        Map<String, PassageRuleInfo> ruleInfoMap = new HashMap<>(10);
        Map<Long, Integer> timeTemplateIndexs = new HashMap<>(10);
        Map<Long, Integer> holidayGroupIndexs = new HashMap<>(10);

        for (AuthorityTask authorityTask : authorityTaskList) {
            // The first task seen for a person creates the relation, copying taskId and deviceCode
            // from that task; later tasks for the same person add to it.
            AuthorityPersonRelation authorityPersonInfo = personIdAuthorityInfoMap.computeIfAbsent(authorityTask.getPersonId(), a -> {
                AuthorityPersonRelation info = new AuthorityPersonRelation();
                info.setTaskId(authorityTask.getTaskId());
                info.setPersonId(authorityTask.getPersonId());
                info.setDeviceCode(authorityTask.getDeviceCode());
                info.setDevice(device);
                info.setAccessControlUnit(accessControlUnit);
                info.setDeviceTimezone(deviceTimezone);
                return info;
            });

            if (authorityTask.getOperateType() != AuthorityOperateType.DELETE.getType()) {
                String deviceCapability = "";
                if (!StringUtil.isBlank(device.getDeviceCapability())) {
                    // Reversing makes charAt(17) read the 18th character from the right end of the
                    // original string; for a 20-character capability that is original index 2.
                    deviceCapability = new StringBuilder(device.getDeviceCapability()).reverse().toString();
                }
                // The length check guards charAt(17), which needs at least 18 characters; blank or
                // shorter capabilities always take this flat branch.
                if (StringUtil.isBlank(deviceCapability) || deviceCapability.length() <= 17 || deviceCapability.charAt(17) != '1') {
                    // 255 is the default time index; it is kept when the device is offline or not
                    // ACS, or when no rule yields a template position.
                    Integer timeIndex = 255;
                    if (isACSDevice && isOnline) {
                        String ruleIds = authorityTask.getPassageRuleIds();
                        logger.debug("taskId=" + taskId + ",deviceCode=" + deviceCode + ",personId=" + authorityPersonInfo.getPersonId() + ",ruleIds=" + ruleIds);
                        if (!StringUtil.isBlank(ruleIds)) {
                            // The first and last characters are stripped before splitting on ':';
                            // for example ":12:34:" yields ["12", "34"].
                            String[] ruleIdStrs = ruleIds.substring(1, ruleIds.length() - 1).split(":");
                            // The whole ruleIds string is passed here, so when it contains ':'
                            // getRuleInfo picks a single rule and only that rule's time template
                            // sets this door's index.
                            PassageRuleInfo ruleInfo = getRuleInfo(ruleIds, ruleInfoMap);
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // template id, which fails the whole device list through the worker's
                            // catch.
                            if (ruleInfo != null && !StringUtil.isBlank(ruleInfo.getTimeTemplateId()) && Integer.parseInt(ruleInfo.getTimeTemplateId()) > 0) {
                                timeIndex = getTimeIndex(authorityTask.getDeviceCode(), Long.parseLong(ruleInfo.getTimeTemplateId()), timeTemplateIndexs);
                            }
                            // Holiday indexes are gathered from every listed rule, not just the
                            // one chosen above, and only under protocol version "2".
                            if (!StringUtil.isEmpty(supportProtocolVersion) && supportProtocolVersion.equals("2")) {
                                for (String ruleId : ruleIdStrs) {
                                    ruleInfo = getRuleInfo(ruleId, ruleInfoMap);
                                    if (ruleInfo != null && !StringUtil.isBlank(ruleInfo.getHolidayPlanId()) && Integer.parseInt(ruleInfo.getHolidayPlanId()) > 0) {
                                        Integer holidayIndex = getHolidayIndex(authorityTask.getDeviceCode(), Long.parseLong(ruleInfo.getHolidayPlanId()), holidayGroupIndexs);
                                        if (holidayIndex != null) {
                                            // A null index, returned by getHolidayIndex when the
                                            // cache has no entry for that group on this device, is
                                            // skipped.
                                            authorityPersonInfo.getSpecialDaysSchedules().add(holidayIndex);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A person with no holiday index gets the single value 255. A 255 added while
                    // handling an earlier task stays in place when a later task for the same
                    // person adds real indexes.
                    if (CollectionUtils.isEmpty(authorityPersonInfo.getSpecialDaysSchedules())) {
                        Set<Integer> specialDaySet = new HashSet<>();
                        specialDaySet.add(255);
                        authorityPersonInfo.setSpecialDaysSchedules(specialDaySet);
                    }

                    // Each non-delete task adds its channel sequence as a door and the resolved
                    // time index as a time section.
                    authorityPersonInfo.getDoors().add(authorityTask.getChannelSeq());
                    authorityPersonInfo.getTimeSections().add(timeIndex);

                } else {
                    // Per-door branch: each task becomes its own MultiTimeSection, holding every
                    // time index and holiday index resolved from its rules.
                    logger.debug("device:" + deviceCode + ",support multi timeTemplate and holidayPlan");
                    Integer timeIndex = 255;
                    if (isACSDevice && isOnline) {
                        MultiTimeSection multiTimeSection = new MultiTimeSection();
                        multiTimeSection.setDoor(authorityTask.getChannelSeq());
                        String ruleIds = authorityTask.getPassageRuleIds();
                        if (!StringUtil.isBlank(ruleIds)) {
                            String[] ruleIdStrs = ruleIds.substring(1, ruleIds.length() - 1).split(":");
                            // Unlike the flat branch, each rule id is looked up on its own, so
                            // every rule's template contributes a position.
                            for (String ruleId : ruleIdStrs) {
                                PassageRuleInfo ruleInfo = getRuleInfo(ruleId, ruleInfoMap);
                                if (ruleInfo != null && !StringUtil.isBlank(ruleInfo.getTimeTemplateId()) && Integer.parseInt(ruleInfo.getTimeTemplateId()) > 0) {
                                    // getTimeIndex falls back to 255, so a template with no device
                                    // position still adds 255 to this section's set.
                                    timeIndex = getTimeIndex(authorityTask.getDeviceCode(), Long.parseLong(ruleInfo.getTimeTemplateId()), timeTemplateIndexs);

                                    if (timeIndex != null) {
                                        if (CollectionUtils.isEmpty(multiTimeSection.getTimeSection())) {
                                            Set<Integer> timeIndexSet = new HashSet<>();
                                            timeIndexSet.add(timeIndex);
                                            multiTimeSection.setTimeSection(timeIndexSet);
                                        } else {
                                            multiTimeSection.getTimeSection().add(timeIndex);
                                        }
                                    }
                                }
                                // Holiday indexes are added only under protocol "2" and only for
                                // rules with a positive holiday plan id; the set is created on
                                // first use.
                                if (!StringUtil.isEmpty(supportProtocolVersion) && supportProtocolVersion.equals("2")
                                        && ruleInfo != null && !StringUtil.isBlank(ruleInfo.getHolidayPlanId()) && Integer.parseInt(ruleInfo.getHolidayPlanId()) > 0) {
                                    ruleInfo = getRuleInfo(ruleId, ruleInfoMap);
                                    if (ruleInfo != null && !StringUtil.isBlank(ruleInfo.getHolidayPlanId()) && Integer.parseInt(ruleInfo.getHolidayPlanId()) > 0) {
                                        Integer holidayIndex = getHolidayIndex(authorityTask.getDeviceCode(), Long.parseLong(ruleInfo.getHolidayPlanId()), holidayGroupIndexs);
                                        if (holidayIndex != null) {
                                            if (CollectionUtils.isEmpty(multiTimeSection.getSpecialDaysSchedule())) {
                                                Set<Integer> specialDaySet = new HashSet<>();
                                                specialDaySet.add(holidayIndex);
                                                multiTimeSection.setSpecialDaysSchedule(specialDaySet);
                                            } else {
                                                multiTimeSection.getSpecialDaysSchedule().add(holidayIndex);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A section with no holiday index gets the set {255}.
                        if (CollectionUtils.isEmpty(multiTimeSection.getSpecialDaysSchedule())) {
                            Set<Integer> specialDaySet = new HashSet<>();
                            specialDaySet.add(255);
                            multiTimeSection.setSpecialDaysSchedule(specialDaySet);
                        }
                        authorityPersonInfo.getMultiTimeSections().add(multiTimeSection);
                    } else {
                        // Offline or non-ACS devices with the per-door capability fall back to the
                        // flat fields, using time index 255 and special days {255}. This replaces
                        // any special-days set already on the person.
                        Set<Integer> specialDaySet = new HashSet<>();
                        specialDaySet.add(255);
                        authorityPersonInfo.setSpecialDaysSchedules(specialDaySet);

                        authorityPersonInfo.getDoors().add(authorityTask.getChannelSeq());
                        authorityPersonInfo.getTimeSections().add(timeIndex);
                    }
                }

            } else {
                // Delete tasks add no door data; they only count how many doors the person is
                // being removed from, starting from the relation's current doorNum.
                int doorNum = authorityPersonInfo.getDoorNum();
                authorityPersonInfo.setDoorNum(++doorNum);
            }
        }

        Set<String> personIdSet = authorityTaskList.stream().map(AuthorityTask::getPersonId)
                .collect(Collectors.toSet());
        List<String> personIdList = new ArrayList<>(personIdSet);
        List<Person> personList = personService.findPersonByIds(personIdList, 1);
        personList.forEach(person -> {
            // One DAO query per person: allowLoginDevice is set to TRUE's code when a PersonManage
            // row exists for this device and person, otherwise to FALSE's code.
            PersonManage personManage = personManageDao.getPersonManageByDeviceAndPerson(deviceCode, person.getPersonId());
            if (personManage != null) {
                person.setAllowLoginDevice(TrueFalse.TRUE.getIntCode());
            } else {
                person.setAllowLoginDevice(TrueFalse.FALSE.getIntCode());
            }
        });
        // toMap without a merge function throws IllegalStateException if two loaded persons share
        // an id; the snapshot map below behaves the same way.
        Map<String, Person> personMap = personList.stream().collect(Collectors.toMap(Person::getPersonId, p -> p));

        List<AuthorityPersonSnapshot> personSnapshots = authorityPersonSnapshotService.getPersonSnapshots(taskId, deviceCode, personIdList);
        Map<String, AuthorityPersonSnapshot> personIdSnapshotMap = personSnapshots.stream().collect(Collectors.toMap(AuthorityPersonSnapshot::getPersonId, a -> a));

        List<AuthorityFailureRecord> recordList = authorityFailureRecordService.getRecordsByDevicePersonIds(deviceCode, personIdList);
        // A person may have several failure records; the merge keeps the one that appears later in
        // the list.
        Map<String, AuthorityFailureRecord> personIdFailureRecordMap = recordList.stream().collect(Collectors.toMap(AuthorityFailureRecord::getPersonId, a -> a, (key1, key2) -> key2));

        Map<String, List<Integer>> personIdFirstEnterDoors = null;
        // personIdFirstEnterDoors stays null for offline or non-ACS devices, and the assembly loop
        // checks for that before using it.
        if (isACSDevice && isOnline) {
            List<FirstCard> firstCardList = firstCardService.getFirstCardList(deviceCode);
            personIdFirstEnterDoors = getPersonIdFirstEnterDoors(firstCardList);
        }

        Map<String, Set<String>> perDevIdFloorsMap = new HashMap<>(10);
        // For lift-control devices, floors are collected per person in perDevIdFloorsMap under
        // keys of the form personId_deviceCode; for example person p1 on device D1 uses "p1_D1".
        if (DeviceCategory.LIFT_CONTROL.getCategory().equals(device.getCategory())) {
            if (!CollectionUtils.isEmpty(personList)) {
                for (Person person : personList) {
                    List<String> ruleIds = person.getPersonPassageRuleRelations().stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(ruleIds)) {
                        // Rules attached to the person's org code through resource type "3" are
                        // appended to the person's own rule ids.
                        List<PassageRuleResourceInfo> ruleInfos = passageRuleService.getRuleInfoWithResourceCodes("3", Collections.singletonList(person.getOrgCode()));
                        if (!CollectionUtils.isEmpty(ruleInfos)) {
                            ruleIds.addAll(ruleInfos.stream().map(PassageRuleResourceInfo::getRuleId).collect(Collectors.toList()));
                        }
                        for (String ruleId : ruleIds) {
                            PassageRuleInfo ruleInfo = passageRuleService.getRuleInfoByRuleId(ruleId);
                            for (PointIdChannelIdSimpleInfo pointIdChannelIdSimpleInfo : ruleInfo.getPointIds()) {
                                if (!StringUtil.isBlank(pointIdChannelIdSimpleInfo.getFloors())) {
                                    // Only points whose channel id, up to the first '$', equals
                                    // this device contribute floors, and floors from all matching
                                    // rules are combined into one set.
                                    if (pointIdChannelIdSimpleInfo.getChannelId().split("\\$")[0].equals(deviceCode)) {
                                        Set<String> floorSet = perDevIdFloorsMap.computeIfAbsent(person.getPersonId() + "_" + deviceCode, f -> new HashSet<>());
                                        // Floors are stored as a comma-separated string; for
                                        // example "1,2,5" adds "1", "2" and "5".
                                        floorSet.addAll(Arrays.stream(pointIdChannelIdSimpleInfo.getFloors().split(",")).collect(Collectors.toList()));
                                    }
                                }
                            }
                        }
                    } else {
                        // Without passage rules, floors come from stored door rights. Each right
                        // is keyed by person and the node code's prefix before '$', and put
                        // replaces any earlier set under the same key instead of merging.
                        List<PersonDoorRight> personDoorRights = personDoorRightService.getPersonDoorRightsByPersonIds(Collections.singletonList(person.getPersonId()));
                        personDoorRights.stream().forEach(a -> {
                            String perDevId = a.getPersonId() + "_" + a.getNodeCode().split("\\$")[0];
                            // Null floors produce an empty set for that key.
                            List<String> floors = a.getFloors() == null ? new ArrayList<>() : Arrays.asList(a.getFloors().split(","));
                            perDevIdFloorsMap.put(perDevId, new HashSet<>(floors));
                        });
                    }
                }
            }
        }

        // Final assembly: each relation gets a Person, snapshot, failure record, first-enter doors
        // and floors; snapshot and failure record are null when none were found.
        for (Map.Entry<String, AuthorityPersonRelation> entry : personIdAuthorityInfoMap.entrySet()) {
            String personId = entry.getKey();
            AuthorityPersonRelation info = entry.getValue();
            Person person = personMap.get(personId);
            // A person missing from the loaded list gets a placeholder: NORMAL type, 200 guest
            // uses and login not allowed. Its start and end are both set to the current instant,
            // giving a zero-length validity window.
            if (person == null) {
                Date nowTime = new Date();
                Long nowTimeUtc = nowTime.getTime();
                person = new Person();
                person.setPersonId(personId);
                person.setAccessType(PersonType.NORMAL.getPersonType());
                person.setGuestUseTimes(200);
                person.setAllowLoginDevice(0);
                person.setStartTime(nowTime);
                person.setStartTimeUTC(nowTimeUtc);
                person.setEndTime(nowTime);
                person.setEndTimeUTC(nowTimeUtc);
            }
            info.setPerson(person);
            info.setPersonSnapshot(personIdSnapshotMap.get(personId));
            info.setFailureRecord(personIdFailureRecordMap.get(personId));
            // First-enter doors are appended to whatever the relation already holds.
            if(personIdFirstEnterDoors != null) {
            List<Integer> firstEnterDoors = personIdFirstEnterDoors.get(personId);
            if (!CollectionUtils.isEmpty(firstEnterDoors)) {
                for (Integer firstEnterDoor : firstEnterDoors) {
                    info.getFirstEnterDoors().add(firstEnterDoor);
                }
            }
            }
            // floors is always set, as an empty list when no lift floors were collected for
            // personId_deviceCode.
            List<String> floors = new ArrayList<>();
            if (!CollectionUtils.isEmpty(perDevIdFloorsMap.get(personId + "_" + info.getDeviceCode()))) {
                Set<String> floorSet = perDevIdFloorsMap.get(personId + "_" + info.getDeviceCode());
                floors.addAll(floorSet);
            }
            info.setFloors(floors);
        }

        // The result follows HashMap iteration order, not task order.
        return new ArrayList<>(personIdAuthorityInfoMap.values());
    }

    /**
     * Resolves a rule first from the per-batch map, then from ruleInfoCache. Only non-null results
     * are memoized, so a cache miss is looked up again on the next call.
     */
    private PassageRuleInfo getRuleInfo(String ruleIdStr, Map<String, PassageRuleInfo> ruleInfoMap) {
        // 针对多个规则的情况，取最后修改时间最新的一个规则
        if(ruleIdStr.contains(":")) {
            String[] ruleIdStrs = ruleIdStr.substring(1, ruleIdStr.length() - 1).split(":");
            ruleIdStr = passageRuleService.getRuleIdWithLatestUpdate(Arrays.stream(ruleIdStrs).collect(Collectors.toList()));
        }
        PassageRuleInfo ruleInfo = ruleInfoMap.get(ruleIdStr);
        if (ruleInfo != null) {
            return ruleInfo;
        }
        // An empty id skips the cache and returns null.
        if (!StringUtil.isEmpty(ruleIdStr)) {
            ruleInfo = (PassageRuleInfo) ruleInfoCache.get(ruleIdStr);
        }
        if (ruleInfo != null) {
            ruleInfoMap.put(ruleIdStr, ruleInfo);
        }
        return ruleInfo;
    }

    /**
     * Converts relations into device users and dispatches them. Protocol version "2" or device
     * category 50 uses the second-generation builder, and any other case uses the first-generation
     * one. A null builder result means the person needs nothing issued, so it is reported straight
     * to updateAuthorityTasksResult as succeeded. Built users are split into requests with
     * needIssueAcdg set to true or false.
     */
    private void sendAuthorityTask(List<AuthorityPersonRelation> authorityPersonInfos, Long taskId,
                                   String deviceCode, Device device) {
        // The protocol version is read again from the device cache and defaults to "1", as in
        // getAuthorityPersonInfos.
        String supportProtocolVersion = deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.SUPPORT_PROTOCOL_VERSION);
        supportProtocolVersion = !StringUtil.isBlank(supportProtocolVersion) ? supportProtocolVersion : "1";

        if ((!StringUtil.isEmpty(supportProtocolVersion) && "2".equals(supportProtocolVersion)) || (50 == device.getCategory())) {
            List<Authority2ndUser> needIssueUserList = new ArrayList<>();
            List<String> notNeedIssueUserList = new ArrayList<>();
            List<Authority2ndUser> notNeedIssueUserListWithOutRoomNumber = new ArrayList<>();
            for (AuthorityPersonRelation info : authorityPersonInfos) {
                Authority2ndUser authority2ndUser = Authority2ndUserBuilder.makeUpAuthorize2ndUser(info);
                if (authority2ndUser != null) {
                    // Users with no error code are sent with needIssueAcdg true; users that carry
                    // an error code still go to the handler, in a separate request with
                    // needIssueAcdg false.
                    if (StringUtil.isEmpty(authority2ndUser.getUserInfo().getErrorCode())) {
                        needIssueUserList.add(authority2ndUser);
                    } else {
                        notNeedIssueUserListWithOutRoomNumber.add(authority2ndUser);
                    }
                } else {
                    notNeedIssueUserList.add(info.getPersonId());
                }
            }

            // In this branch the issuing request is sent first, then the succeeded update, then
            // the non-issuing request.
            if (!needIssueUserList.isEmpty()) {
                AuthorityRequest<Authority2ndUser> request = new AuthorityRequest<>();
                request.setDevId(deviceCode);
                request.setUserList(needIssueUserList);
                request.setMethod(ACDGMethod.USERMANAGE_AUTHORIZATION2ND);
                request.setNeedIssueAcdg(true);
                request.setTaskId(taskId);
                authorityRequestHandler.sendAcdgTask(request);
            }

            if (!notNeedIssueUserList.isEmpty()) {
                logger.debug("not need issue personIds:" + notNeedIssueUserList.toString());
                AuthorityResultRelation authorityResult = new AuthorityResultRelation();
                authorityResult.setTaskId(taskId);
                authorityResult.setDeviceCode(deviceCode);
                authorityResult.setSucceedPersonIds(notNeedIssueUserList);
                authorityTaskService.updateAuthorityTasksResult(authorityResult);
            }

            if (!notNeedIssueUserListWithOutRoomNumber.isEmpty()) {
                AuthorityRequest<Authority2ndUser> request = new AuthorityRequest<>();
                request.setDevId(deviceCode);
                request.setUserList(notNeedIssueUserListWithOutRoomNumber);
                request.setMethod(ACDGMethod.USERMANAGE_AUTHORIZATION2ND);
                request.setNeedIssueAcdg(false);
                request.setTaskId(taskId);
                authorityRequestHandler.sendAcdgTask(request);
            }
        } else {
            // First-generation users are split by isNeedIssueCardOrFace into two requests that
            // differ only in needIssueAcdg.
            List<String> mainCardChangePersonIdList = new ArrayList<>();
            List<Authority1stUser> needIssueCardOrFaceUserList = new ArrayList<>();
            List<Authority1stUser> notNeedIssueCardOrFaceUserList = new ArrayList<>();
            List<String> notNeedIssueUserList = new ArrayList<>();
            for (AuthorityPersonRelation info : authorityPersonInfos) {
                Authority1stUser authority1stUser = Authority1stUserBuilder.makeUpAuthorize1stUser(info);
                if (authority1stUser != null) {
                    if (authority1stUser.isNeedIssueCardOrFace()) {
                        needIssueCardOrFaceUserList.add(authority1stUser);
                    } else {
                        notNeedIssueCardOrFaceUserList.add(authority1stUser);
                    }

                    // Checked only for version "1", since other non-"2" versions also reach this
                    // branch: when the user's first card entry carries the DELETE operation, the
                    // person is queued for multi-card reconfiguration.
                    if ("1".equals(supportProtocolVersion) && !CollectionUtils.isEmpty(authority1stUser.getCardList())
                            && authority1stUser.getCardList().get(0).getOperate() == AuthorityOperateType.DELETE.getType()) {
                        mainCardChangePersonIdList.add(info.getPersonId());
                    }
                } else {
                    notNeedIssueUserList.add(info.getPersonId());
                }
            }

            // Multi-card configurations are re-sent before any user request is handed to the
            // handler.
            if (!mainCardChangePersonIdList.isEmpty()) {
                mainCardChangeMultiCard(mainCardChangePersonIdList, deviceCode);
            }

            // Here the non-issuing request is sent before the issuing one, the reverse of the
            // second-generation branch.
            if (!notNeedIssueCardOrFaceUserList.isEmpty()) {
                AuthorityRequest<Authority1stUser> request = new AuthorityRequest<>();
                request.setDevId(deviceCode);
                request.setUserList(notNeedIssueCardOrFaceUserList);
                request.setMethod(ACDGMethod.USERMANAGE_AUTHORIZATION1ST);
                request.setNeedIssueAcdg(false);
                request.setTaskId(taskId);
                authorityRequestHandler.sendAcdgTask(request);
            }

            if (!needIssueCardOrFaceUserList.isEmpty()) {
                AuthorityRequest<Authority1stUser> request = new AuthorityRequest<>();
                request.setDevId(deviceCode);
                request.setUserList(needIssueCardOrFaceUserList);
                request.setMethod(ACDGMethod.USERMANAGE_AUTHORIZATION1ST);
                request.setNeedIssueAcdg(true);
                request.setTaskId(taskId);
                authorityRequestHandler.sendAcdgTask(request);
            }

            if (!notNeedIssueUserList.isEmpty()) {
                logger.debug("not need issue personIds:" + notNeedIssueUserList.toString());
                AuthorityResultRelation authorityResult = new AuthorityResultRelation();
                authorityResult.setTaskId(taskId);
                authorityResult.setDeviceCode(deviceCode);
                authorityResult.setSucceedPersonIds(notNeedIssueUserList);
                authorityTaskService.updateAuthorityTasksResult(authorityResult);
            }
        }
        // Logged after every request for this list has been handed to authorityRequestHandler.
        logger.info("2.add queue, taskId=" + taskId + ", deviceCode=" + deviceCode);
    }

    /**
     * Re-sends each enabled multi-card configuration on this device that belongs to a group of any
     * affected person, at most once per channel id. The first configuration found for a channel is
     * sent and later ones on the same channel are skipped; a failed invoke is only logged.
     */
    private void mainCardChangeMultiCard(List<String> mainCardChangePersonIdList, String deviceCode) {
        List<Long> personGroupIds = personGroupService.getGroupIdListByPersonIds(mainCardChangePersonIdList);
        if (!CollectionUtils.isEmpty(personGroupIds)) {
            List<MultiCard> multiCards = multiCardService.findByPersonGroupIds(personGroupIds);
            if (!CollectionUtils.isEmpty(multiCards)) {
                List<String> multiCardChannels = new ArrayList<>();
                for (MultiCard multiCard : multiCards) {
                    if (multiCard.getDeviceCode().equals(deviceCode) && multiCard.getEnable() == 1) {
                        String channel = multiCard.getChannelId();
                        if (multiCardChannels.contains(channel)) {
                            continue;
                        }
                        multiCardChannels.add(channel);
                        boolean result = AccessControlACDGServiceInvoker.getInstance().invokeMultiCard(multiCard);
                        if (!result) {
                            logger.error("mainCardChangeMultiCard error, channel:" + multiCard.getChannelId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each person id to the channel sequences of every enabled first-card entry that lists
     * them. A person on several entries gets several doors, repeated if two entries share a
     * channel; null or empty input gives an empty map.
     */
    private Map<String, List<Integer>> getPersonIdFirstEnterDoors(List<FirstCard> firstCardList) {
        Map<String, List<Integer>> personIdFirstEnterDoors = new HashMap<>(10);
        if (!CollectionUtils.isEmpty(firstCardList)) {
            for (FirstCard firstCard : firstCardList) {
                if (firstCard.getEnable() == 1 && !CollectionUtils.isEmpty(firstCard.getPersons())) {
                    for (FirstCardPerson firstCardPerson : firstCard.getPersons()) {
                        List<Integer> firstEnterDoors = personIdFirstEnterDoors.computeIfAbsent(
                                firstCardPerson.getPersonId(), a -> new ArrayList<>());
                        firstEnterDoors.add(firstCard.getChannelSeq());
                    }
                }
            }
        }
        return personIdFirstEnterDoors;
    }

    /**
     * Returns the device position of a time template, calling getDevicePosition only on the first
     * request per template in this batch. A null answer is stored as 255, so the device is not
     * asked again and the result is never null.
     */
    private Integer getTimeIndex(String deviceCode, Long timeTemplateId, Map<Long, Integer> timeTemplateIndexs) {
        Integer timeIndex = timeTemplateIndexs.get(timeTemplateId);
        if (timeIndex != null) {
            return timeIndex;
        }
        timeIndex = AccessControlACDGServiceInvoker.getInstance().getDevicePosition(deviceCode, timeTemplateId);
        if (timeIndex == null) {
            timeIndex = 255;
        }
        timeTemplateIndexs.put(timeTemplateId, timeIndex);
        return timeIndex;
    }

    /**
     * Returns the device index of a holiday group from holidayGroupIdIndexCache, or null if
     * absent; found values are memoized per batch, but misses are not.
     */
    private Integer getHolidayIndex(String deviceCode, Long holidayGroupId, Map<Long, Integer> holidayGroupIndexs) {
        Integer deviceIndex = holidayGroupIndexs.get(holidayGroupId);
        if (deviceIndex != null) {
            return deviceIndex;
        }
        //假日业务处理中的设备不就绪，需要进行等待
        while (!HolidayPlanTask.isHolidayTaskEnd(deviceCode)) {
            try {
                logger.info("holidayDeviceCode=" + deviceCode);
                // Polls every 10 ms with no timeout, logging each time, so this worker thread
                // blocks until HolidayPlanTask reports the device done; an interrupt is logged and
                // polling continues.
                Thread.sleep(10);
            } catch (Exception e) {
                logger.error(e);
            }
        }
        // The cache key joins the device code and group id with '$'; for example device D1 and
        // group 7 give "D1$7".
        String key = deviceCode + "$" + holidayGroupId;
        deviceIndex = (Integer) holidayGroupIdIndexCache.get(key);
        if (deviceIndex != null) {
            holidayGroupIndexs.put(holidayGroupId, deviceIndex);
        }
        return deviceIndex;
    }
}
