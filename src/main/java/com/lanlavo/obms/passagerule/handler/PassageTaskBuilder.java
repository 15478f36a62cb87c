/*
 * Sizes and records passage tasks for person and rule changes: each public create method turns
 * persons, rule ids or rule objects into a set of affected control point ids, derives a sub-task
 * count from them, and hands that count, a point-type string and the involved rules to
 * getTaskIdAfterCreateTask. Point ids come from a rule's explicit point list plus points found by
 * area, through passageRuleMapper for rules read from the PASSAGE_RULE_INFO Redis cache and
 * through pointDao for rules passed in as objects. getTaskIdAfterCreateTask inserts the task in
 * its own new transaction, then links it to the rules and marks their status. The create methods
 * return the new task id, or null when the insert fails or, before that, nothing countable is
 * found.
 */
package com.lanlavo.obms.passagerule.handler;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.cache.redis.RedisCache;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.acp.dao.PointChannelDao;
import com.lanlavo.obms.acp.dao.PointDao;
import com.lanlavo.obms.passagerule.domain.AreaSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleControlPointInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleLiftPointInfo;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.domain.TaskIdRuleIdRelation;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean whose fields are only injected collaborators and a logger, so every map and set used
 * for counting is local to one call and nothing carries over between calls.
 */
@Component
public class PassageTaskBuilder {
    /**
     * Serves two jobs here: resolving area point ids for cached rules (given rule id, explicit
     * points and point type) and setting rule status after a task is recorded.
     */
    @Resource
    private PassageRuleMapper passageRuleMapper;
    /**
     * Writes the task row and the task-to-rule link rows in getTaskIdAfterCreateTask.
     */
    @Resource
    private PassageTaskMapper passageTaskMapper;

    /**
     * Resolves point ids from area codes and a point type for rules supplied as objects (old,
     * deleted or edited rules) rather than fetched from the cache.
     */
    @Resource
    private PointDao pointDao;

    /**
     * Used only in getTaskIdAfterCreateTask to run the task insert in a REQUIRES_NEW transaction.
     */
    @Resource
    private DataSourceTransactionManager transactionManager;

    @Resource
    private PointChannelDao pointChannelDao;

    private EnhancedLogger logger = EnhancedLogger.getOtherLogger();

    /**
     * Only logs; it sets up no state, so the create methods do not depend on it having run.
     */
    public void init() {
        logger.info("passageTaskBuilder init start");
    }

    /**
     * 人员:1、增加人员有规则2、删除人员有规则
     *  一个或多个人，有权限
     * @param personList
     * @return taskId
     */
    public String createPassageTaskForAddPerson(List<Person> personList, String remark, String taskType) {
        // Sum over persons of the distinct points each person's rules cover; a point shared by two
        // persons counts once per person.
        int totalSubTaskCount = 0;
        String newRemark;
        if (!StringUtil.isBlank(remark)) {
            newRemark = remark;
        } else {
            // Default remark key, also the log prefix in getTaskIdAfterCreateTask; any non-blank
            // remark replaces it, as the delete path does.
            newRemark = "ac.passage.add.person";
        }
        // Collected across all persons: point types feed the task's point-type string, and
        // ruleIdSet keeps ruleInfos free of repeats when several persons hold the same rule.
        Set<String> pointTypeSet = new HashSet<>();
        Set<String> ruleIdSet = new HashSet<>();
        List<PassageRuleInfo> ruleInfos = new ArrayList<>();
        for (Person person : personList) {
            List<PersonPassageRuleRelation> relations = person.getPersonPassageRuleRelations();
            if (!CollectionUtils.isEmpty(relations)) {
                List<String> ruleIds = relations.stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                // The cache is cast to RedisCache to reach batchGet; personRuleInfos is iterated
                // directly, so the call must return a list, even an empty one.
                RedisCache ruleInfoCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                List<PassageRuleInfo> personRuleInfos = ruleInfoCache.batchGet(ruleIds);
                // Reset per person so the count below is distinct within one person only.
                Set<String> pointIdSet = new HashSet<>();
                for (PassageRuleInfo ruleInfo : personRuleInfos) {
                    // Starts as an empty list rather than null, so the mapper below always
                    // receives a list for rules without explicit points.
                    List<String> pointIds = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                        pointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(pointIds)) {
                            pointIdSet.addAll(pointIds);
                        }
                    }

                    // Area points are resolved per rule with that rule's own point type; the
                    // returned ids merge into the same set as the explicit ones, so a point listed
                    // both ways is counted once.
                    List<String> areaPointIds = passageRuleMapper.getAreaPointIdWithRuleIdPointType(String.valueOf(ruleInfo.getRuleId()), pointIds, String.valueOf(ruleInfo.getPointType()));
                    if (!CollectionUtils.isEmpty(areaPointIds)) {
                        pointIdSet.addAll(areaPointIds);
                    }

                    pointTypeSet.add(String.valueOf(ruleInfo.getPointType()));
                    // Set.add returns false for a rule id already seen, so each rule enters
                    // ruleInfos once even if several persons hold it; ruleInfos later becomes the
                    // task-rule links.
                    if (ruleIdSet.add(String.valueOf(ruleInfo.getRuleId()))) {
                        ruleInfos.add(ruleInfo);
                    }

                }
                // Example: person A's rules cover p1 and p2, person B's cover p2 and p3, giving 2
                // + 2 = 4 sub-tasks.
                totalSubTaskCount += pointIdSet.size();
            }
        }
        // A count of zero means no person had rules with points, so no task is written and null is
        // returned.
        if (totalSubTaskCount > 0) {
            // HashSet.toString gives a bracketed list such as "[1, 2]"; stripping the first and
            // last character yields "1, 2", with comma-space separators and no fixed order. The
            // set is non-empty here because a positive count implies at least one rule was seen.
            String pointType = pointTypeSet.toString().substring(1, pointTypeSet.toString().length() - 1);

            String type;
            // Blank taskType falls back to "1"; createPassageTaskForDeletePerson passes "0"
            // through this parameter.
            if(StringUtil.isBlank(taskType))
            {
              type = "1";
            }
            else
            {
              type = taskType;
            }

            // Each new task starts with status "1", the FALSE int code for issued sub-tasks, the
            // FALSE string code for the failure flag and the current time.
            return getTaskIdAfterCreateTask(type, pointType, newRemark, "1", TrueFalse.FALSE.getIntCode(), totalSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), ruleInfos);
        }
        return null;
    }

    /**
     * 人员删除,相当于有权限到没有权限
     * @param personList
     * @return
     */
    public String createPassageTaskForDeletePerson(List<Person> personList) {
        // Reuses the add-person counting with a delete remark and task type "0", so the sub-task
        // count equals the distinct points those persons' current relations cover.
        String remark = "ac.passage.delete.person";
        String taskId = createPassageTaskForAddPerson(personList, remark,"0");
        return taskId;
    }

    /**
     *   选择一个或多个人员，修改有规则
     *      选人->有权限
     * @param personList
     * @param dbPersonList
     * @return
     */
    public String createPassageTaskForUpdatePerson(List<Person> personList, List<Person> dbPersonList, String remark, String taskType, List<String> preciseRuleId) {
        // Unlike the add path, the count here is the number of new-state persons times the union
        // of points across all involved rules.
        int totalSubTaskCount = 0;
        String newRemark;
        if (!StringUtil.isBlank(remark)) {
            newRemark = remark;
        } else {
            newRemark = "ac.passage.edit.person";
        }
        String newTaskType;
        if(!StringUtil.isEmpty(taskType)) {
            newTaskType = taskType;
        } else {
            newTaskType = "2";
        }
        Set<String> pointTypeSet = new HashSet<>();
        Set<String> ruleIdSet = new HashSet<>();
        // Keyed by person id so the new and stored relations of the same person merge into one
        // rule-id set; computeIfAbsent also gives a person with no relations an empty entry.
        Map<String, Set<String>> personIdRuleIdMap = new HashMap<>(10);
        //获取人员修改前后的ruleIds
        if (!CollectionUtils.isEmpty(personList)) {
            for (Person person : personList) {
                List<PersonPassageRuleRelation> relations = person.getPersonPassageRuleRelations();
                // Persons from personList and dbPersonList share entries by id, so a person
                // appearing in both contributes the union of old and new rule ids.
                Set<String> ruleIds = personIdRuleIdMap.computeIfAbsent(person.getPersonId(), a -> new HashSet<>());
                if (!CollectionUtils.isEmpty(relations)) {
                    List<String> ruleIdList = relations.stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                    ruleIds.addAll(ruleIdList);
                    ruleIdSet.addAll(ruleIdList);
                }
            }
        }

        if (!CollectionUtils.isEmpty(dbPersonList)) {
            for (Person dbPerson : dbPersonList) {
                List<PersonPassageRuleRelation> dbRelations = dbPerson.getPersonPassageRuleRelations();
                Set<String> dbRuleIds = personIdRuleIdMap.computeIfAbsent(dbPerson.getPersonId(), b -> new HashSet<>());
                if (!CollectionUtils.isEmpty(dbRelations)) {
                    List<String> dbRuleIdList = dbRelations.stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                    dbRuleIds.addAll(dbRuleIdList);
                    ruleIdSet.addAll(dbRuleIdList);
                }
            }
        }

        List<PassageRuleInfo> ruleInfos = new ArrayList<>();
        //指定了规则时只取这些规则
        if(!CollectionUtils.isEmpty(preciseRuleId)) {
            RedisCache ruleInfoCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
            List<PassageRuleInfo> infos = ruleInfoCache.batchGet(preciseRuleId);
            if(!CollectionUtils.isEmpty(infos)) {
                ruleInfos.addAll(infos);
            }
        } else {
            //否则汇总每个人员的规则并去重
            for(Map.Entry<String, Set<String>> entry: personIdRuleIdMap.entrySet()) {
                Set<String> ruleIds = entry.getValue();
                List<String> ruleIdList = new ArrayList<>();
                ruleIdList.addAll(ruleIds);
                if(!CollectionUtils.isEmpty(ruleIdList)) {
                    RedisCache ruleInfoCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                    List<PassageRuleInfo> personRuleInfos = ruleInfoCache.batchGet(ruleIdList);
                    if(!CollectionUtils.isEmpty(personRuleInfos)) {
                        for(PassageRuleInfo info: personRuleInfos) {
                            // The id list is rebuilt from ruleInfos for each candidate, so this
                            // de-duplication is quadratic in the number of rules; contains
                            // compares Long rule ids.
                            if(CollectionUtils.isEmpty(ruleInfos)) {
                                ruleInfos.add(info);
                            } else {
                                List<Long> personRuleIds = ruleInfos.stream().map(PassageRuleInfo::getRuleId).collect(Collectors.toList());
                                if(!personRuleIds.contains(info.getRuleId())) {
                                    ruleInfos.add(info);
                                }
                            }
                        }
                    }
                }
            }
        }


        // One point set for all persons: points are de-duplicated across everyone, not per person.
        Set<String> pointIdSet = new HashSet<>();
        //获取point ids 根据 rule id
        for (PassageRuleInfo ruleInfo : ruleInfos) {
            // Left null when the rule has no explicit points; the mapper is called with null in
            // that case, while the add-person path passes an empty list.
            List<String> pointIds = null;
            if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                pointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
            }

            List<String> areaPointIds = passageRuleMapper.getAreaPointIdWithRuleIdPointType(String.valueOf(ruleInfo.getRuleId()), pointIds, String.valueOf(ruleInfo.getPointType()));
            if (!CollectionUtils.isEmpty(pointIds)) {
                pointIdSet.addAll(pointIds);
            }
            if (!CollectionUtils.isEmpty(areaPointIds)) {
                pointIdSet.addAll(areaPointIds);
            }
            pointTypeSet.add(String.valueOf(ruleInfo.getPointType()));
        }
        // Multiplies by personList.size() only, so persons present only in dbPersonList add rules
        // and points but not to the multiplier; personList must be non-null here even though the
        // loop above tolerates null. Example: 3 persons and 4 distinct points give 12 sub-tasks.
        totalSubTaskCount += personList.size() * pointIdSet.size();
        if (totalSubTaskCount > 0) {
            // Same bracket stripping as in the add path, giving a string such as "1, 2".
            String pointType = pointTypeSet.toString().substring(1, pointTypeSet.toString().length() - 1);

            return getTaskIdAfterCreateTask(newTaskType, pointType, newRemark, "1", TrueFalse.FALSE.getIntCode(), totalSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), ruleInfos);
        }
        return null;
    }

    /**
     * 按人员数量和规则对应的控制点数量创建任务
     * @param personCount
     * @param ruleIds
     * @return
     */
    public String createPassageTaskForUpdatePersonSimplified(int personCount, List<String> ruleIds, String remark, String taskType) {

        // Same counting as the update path but from a caller-supplied person count and rule id
        // list instead of person objects.
        Set<String> pointTypeSet = new HashSet<>();
        String newRemark;
        if (!StringUtil.isBlank(remark)) {
            newRemark = remark;
        } else {
            newRemark = "ac.passage.edit.person";
        }
        String newTaskType;
        if(!StringUtil.isEmpty(taskType)) {
            newTaskType = taskType;
        } else {
            newTaskType = "2";
        }

        RedisCache ruleInfoCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
        // All given rule ids are fetched in one batch; the loop requires a non-null list back.
        List<PassageRuleInfo> ruleInfos = ruleInfoCache.batchGet(ruleIds);
        Set<String> pointIdSet = new HashSet<>();
        for (PassageRuleInfo ruleInfo : ruleInfos) {
            List<String> pointIds = null;
            if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                pointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
            }

            List<String> areaPointIds = passageRuleMapper.getAreaPointIdWithRuleIdPointType(String.valueOf(ruleInfo.getRuleId()), pointIds, String.valueOf(ruleInfo.getPointType()));
            if (!CollectionUtils.isEmpty(pointIds)) {
                pointIdSet.addAll(pointIds);
            }
            if (!CollectionUtils.isEmpty(areaPointIds)) {
                pointIdSet.addAll(areaPointIds);
            }
            pointTypeSet.add(String.valueOf(ruleInfo.getPointType()));
        }
        // Example: 5 persons and rules covering p1, p2, p3 give 15 sub-tasks; a zero person count
        // yields no task.
        int totalSubTaskCount = personCount * pointIdSet.size();
        if (totalSubTaskCount > 0) {
            String pointType = pointTypeSet.toString().substring(1, pointTypeSet.toString().length() - 1);
            return getTaskIdAfterCreateTask(newTaskType, pointType, newRemark, "1", TrueFalse.FALSE.getIntCode(), totalSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), ruleInfos);
        }
        return null;
    }

    /**
     * 增加规则：子任务数为人员数量乘以规则的控制点数量
     * @param personCount
     * @param passageRuleXo
     * @return
     */
    public String createPassageTaskForAddPassageRule(int personCount, PassageRuleXo passageRuleXo) {
        // Points come straight from the request object's access points, lift points and area
        // codes, not from the cache, since the rule is new.
        Set<String> pointIdSet = getPointIdsWithRuleXo(passageRuleXo);

        if (!CollectionUtils.isEmpty(pointIdSet)) {
            // Example: 10 persons and a rule covering 3 points give 30 sub-tasks; with no points
            // the method returns null without checking personCount.
            int totalSubTaskCount = personCount * pointIdSet.size();
            String pointType = passageRuleXo.getPointType();
            String remark = "ac.passage.add.rule";
            PassageRuleInfo info = new PassageRuleInfo();
            // The request object is converted so the new rule can be linked to the task and have
            // its status set in getTaskIdAfterCreateTask.
            info.convertXoToInfo(passageRuleXo);
            return getTaskIdAfterCreateTask("1", pointType, remark, "1", TrueFalse.FALSE.getIntCode(), totalSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), Collections.singletonList(info));
        }
        return null;
    }

    /**
     * 增加规则：按人员去重后的控制点数量合计子任务数
     * @param personList
     * @param passageRuleXo
     * @return
     */
    public String createPassageTaskForAddPassageRule(List<Person> personList, PassageRuleXo passageRuleXo) {
        Map<String, Set<String>> personIdPointIdSetMap = new HashMap<>(100);
        int totalSubTaskCount = 0;
        String pointType = String.valueOf(passageRuleXo.getPointType());
        String remark = "ac.passage.add.rule";

        // Fills personIdPointIdSetMap with each person's distinct points across all of that
        // person's cached rules, which is what is summed below.
        getDistinctPointIdWithPersonId(personList, personIdPointIdSetMap);
        logger.info("add passage rule ,personIdPointIdSetMap=" + personIdPointIdSetMap.toString());
        for (Map.Entry<String, Set<String>> entry : personIdPointIdSetMap.entrySet()) {
            // Example: person A maps to {p1, p2} and person B to {p2}, giving 3 sub-tasks.
            totalSubTaskCount += entry.getValue().size();
        }

        if (totalSubTaskCount > 0) {
            PassageRuleInfo info = new PassageRuleInfo();
            info.convertXoToInfo(passageRuleXo);
            return getTaskIdAfterCreateTask("1", pointType, remark, "1", TrueFalse.FALSE.getIntCode(), totalSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), Collections.singletonList(info));
        }
        return null;
    }

    /**
     * 规则修改：新规则地址与原规则地址去重后，再乘以人员数量
     *
     * @param personIds
     * @param passageRuleXo
     * @return
     */
    public String createPassageTaskForUpdatePassageRule(Set<String> personIds, PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo) {
        //计算ruleXo地址
        Set<String> pointIdSet = getPointIdsWithRuleXo(passageRuleXo);
        //计算ruleinfo地址
        Set<String> dbPointIds = getPointIdsWithRuleInfo(dbRuleInfo);
        if (!CollectionUtils.isEmpty(dbPointIds)) {
            // Union of old and new points, so a point kept by the edit counts once and a point
            // dropped by the edit is still covered.
            pointIdSet.addAll(dbPointIds);
        }

        // Guards only on points; an empty personIds set with points present still creates a task
        // with zero sub-tasks.
        if (!CollectionUtils.isEmpty(pointIdSet)) {
            // Example: new points {p1, p2}, old points {p2, p3} give 3 points; with 2 persons that
            // is 6 sub-tasks.
            int preSubTaskCount = personIds.size() * pointIdSet.size();
            String pointType = passageRuleXo.getPointType();
            String remark = "ac.passage.edit.rule";
            PassageRuleInfo info = new PassageRuleInfo();
            info.convertXoToInfo(passageRuleXo);
            return getTaskIdAfterCreateTask("2", pointType, remark, "1", TrueFalse.FALSE.getIntCode(), preSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), Collections.singletonList(info));
        }
        return null;
    }

    /**
     * 规则修改：按人员合并新旧规则的控制点后合计子任务数
     * @param personList
     * @param passageRuleXo
     * @param dbRuleInfo
     * @return
     */
    public String createPassageTaskForUpdatePassageRule(List<Person> personList, List<Person> dbPersonList, PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo) {
        Map<String, Set<String>> personIdPointIdSetMap = new HashMap<>(100);
        int totalSubTaskCount = 0;
        // The point-type string comes from the stored rule, while the linked rule info below is
        // built from the request object.
        String pointType = String.valueOf(dbRuleInfo.getPointType());
        String remark = "ac.passage.edit.rule";

        // New-state persons contribute points from their cached rules; stored persons are merged
        // into the same map below, so a person in both lists counts the union once.
        getDistinctPointIdWithPersonId(personList, personIdPointIdSetMap);

        if (!CollectionUtils.isEmpty(dbPersonList)) {
            for (Person dbPerson : dbPersonList) {
                List<PersonPassageRuleRelation> relations = dbPerson.getPersonPassageRuleRelations();
                if (!CollectionUtils.isEmpty(relations)) {
                    List<String> personRuleIdList = relations.stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(personRuleIdList)) {
                        Set<String> pointIdSet = new HashSet<>();

                        // For the edited rule, its pre-edit points are taken from dbRuleInfo, and
                        // its id is removed so the cache lookup below does not add that rule's
                        // points again.
                        if (personRuleIdList.contains(String.valueOf(dbRuleInfo.getRuleId()))) {
                            personRuleIdList.remove(String.valueOf(dbRuleInfo.getRuleId()));
                            if(!CollectionUtils.isEmpty(dbRuleInfo.getPointIds())) {
                              // Explicit points plus area points via pointDao, matching
                              // getPointIdsWithRuleInfo.
                              pointIdSet.addAll(dbRuleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));
                            }
                            if(!CollectionUtils.isEmpty(dbRuleInfo.getAreas())) {
                                List<String> areaCodes = dbRuleInfo.getAreas().stream().map(AreaSimpleInfo::getAreaCode).collect(Collectors.toList());
                                List<String> pointIds = pointDao.getPointIdsByAreaCodes(areaCodes, String.valueOf(dbRuleInfo.getPointType()));
                                if(!CollectionUtils.isEmpty(pointIds)) {
                                    pointIdSet.addAll(pointIds);
                                }
                            }
                        }
                        if (!CollectionUtils.isEmpty(personRuleIdList)) {
                            // The stored person's other rules are read from the cache; their area
                            // points are resolved with the edited rule's point type, not each
                            // cached rule's own.
                            RedisCache ruleInfoCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                            List<PassageRuleInfo> ruleInfos = ruleInfoCache.batchGet(personRuleIdList);
                            for (PassageRuleInfo ruleInfo : ruleInfos) {
                                List<String> pointIds = null;
                                if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                                    pointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
                                }

                                List<String> areaPointIds = passageRuleMapper.getAreaPointIdWithRuleIdPointType(String.valueOf(ruleInfo.getRuleId()), pointIds, String.valueOf(dbRuleInfo.getPointType()));
                                if (!CollectionUtils.isEmpty(pointIds)) {
                                    pointIdSet.addAll(pointIds);
                                }
                                if (!CollectionUtils.isEmpty(areaPointIds)) {
                                    pointIdSet.addAll(areaPointIds);
                                }
                            }

                        }
                        // Merges into any entry already created for this person from personList,
                        // so shared points are counted once per person.
                        Set<String> pointIds = personIdPointIdSetMap.computeIfAbsent(dbPerson.getPersonId(), p -> new HashSet<>());
                        pointIds.addAll(pointIdSet);
                    }
                }
            }
        }
        logger.info("update passage rule ,personIdPointIdSetMap=" + personIdPointIdSetMap.toString());
        for (Map.Entry<String, Set<String>> entry : personIdPointIdSetMap.entrySet()) {
            // Example: person A has {p1, p2} from the new state and {p2, p3} from the old, giving
            // 3; person B with {p4} only adds 1, for 4 sub-tasks.
            totalSubTaskCount += entry.getValue().size();
        }

        if (totalSubTaskCount > 0) {
            PassageRuleInfo info = new PassageRuleInfo();
            info.convertXoToInfo(passageRuleXo);
            return getTaskIdAfterCreateTask("2", pointType, remark, "1", TrueFalse.FALSE.getIntCode(), totalSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), Collections.singletonList(info));
        }
        return null;
    }

    /**
     * 规则删除：子任务数为人员数量乘以被删规则的控制点数量
     * @param personIds
     * @param dbRuleInfos
     * @return
     */
    public String createPassageTaskForDeletePassageRule(Set<String> personIds, List<PassageRuleInfo> dbRuleInfos) {
        Set<String> dbPointIds = new HashSet<>();
        // Union of all deleted rules' points, each resolved from the rule object through pointDao.
        for (PassageRuleInfo info : dbRuleInfos) {
            Set<String> pointIds = getPointIdsWithRuleInfo(info);
            if (!CollectionUtils.isEmpty(pointIds)) {
                dbPointIds.addAll(pointIds);
            }
        }

        // Non-empty points imply dbRuleInfos is non-empty, so get(0) below is reached only with at
        // least one rule.
        if (!CollectionUtils.isEmpty(dbPointIds)) {
            // Example: 4 persons and deleted rules covering 2 distinct points give 8 sub-tasks.
            int preSubTaskCount = personIds.size() * dbPointIds.size();
            String pointType;
            if (dbRuleInfos.size() > 1) {
                // Several rules may share a point type, so types are collected into a set and
                // joined as "1, 2" by bracket stripping.
                Set<Integer> pointTypeSet = dbRuleInfos.stream().map(PassageRuleInfo::getPointType).collect(Collectors.toSet());
                pointType = pointTypeSet.toString().substring(1, pointTypeSet.toString().length() - 1);
            } else {
                pointType = String.valueOf(dbRuleInfos.get(0).getPointType());
            }
            String remark = "ac.passage.delete.rule";
            // Task type "0"; the deleted rules themselves are linked to the task and have their
            // status set.
            return getTaskIdAfterCreateTask("0", pointType, remark, "1", TrueFalse.FALSE.getIntCode(), preSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), dbRuleInfos);
        }
        return null;
    }

    /**
     * 规则删除：按人员去重后的控制点数量合计子任务数
     * @param dbPersonList
     * @param dbRuleInfos
     * @return
     */
    public String createPassageTaskForDeletePassageRule(List<Person> dbPersonList, List<PassageRuleInfo> dbRuleInfos) {
        Map<String, Set<String>> personIdPointIdSetMap = new HashMap<>(100);
        int totalSubTaskCount = 0;
        // Set below only when a task is created; stays empty otherwise.
        String pointType = "";
        String remark = "ac.passage.delete.rule";

        if (!CollectionUtils.isEmpty(dbPersonList)) {
            for (Person dbPerson : dbPersonList) {
                List<PersonPassageRuleRelation> relations = dbPerson.getPersonPassageRuleRelations();
                if (!CollectionUtils.isEmpty(relations)) {
                    List<String> personRuleIdList = relations.stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(personRuleIdList)) {
                        Set<String> pointIdSet = new HashSet<>();
                        // For each stored person, every deleted rule the person holds contributes
                        // its own points from the rule object, and its id is removed from the
                        // person's list.
                        for (PassageRuleInfo info : dbRuleInfos) {

                            if (personRuleIdList.contains(String.valueOf(info.getRuleId()))) {
                                // List.remove(Object) drops the first matching id only, so the
                                // later cache lookup no longer includes this deleted rule.
                                personRuleIdList.remove(String.valueOf(info.getRuleId()));
                                if(!CollectionUtils.isEmpty(info.getPointIds())) {
                                    pointIdSet.addAll(info.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));
                                }
                                if(!CollectionUtils.isEmpty(info.getAreas())) {
                                    List<String> areaCodes = info.getAreas().stream().map(AreaSimpleInfo::getAreaCode).collect(Collectors.toList());
                                    List<String> pointIds = pointDao.getPointIdsByAreaCodes(areaCodes, String.valueOf(info.getPointType()));
                                    if(!CollectionUtils.isEmpty(pointIds)) {
                                        pointIdSet.addAll(pointIds);
                                    }
                                }
                            }
                            // This lookup sits inside the loop over deleted rules, so it runs once
                            // per deleted rule, and on earlier passes the list may still hold ids
                            // of deleted rules not yet reached; the set absorbs repeated points.
                            // Area points use the current deleted rule's point type.
                            if (!CollectionUtils.isEmpty(personRuleIdList)) {
                                RedisCache ruleInfoCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                                List<PassageRuleInfo> ruleInfos = ruleInfoCache.batchGet(personRuleIdList);
                                for (PassageRuleInfo ruleInfo : ruleInfos) {
                                    List<String> pointIds = null;
                                    if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                                        pointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
                                    }

                                    List<String> areaPointIds = passageRuleMapper.getAreaPointIdWithRuleIdPointType(String.valueOf(ruleInfo.getRuleId()), pointIds, String.valueOf(info.getPointType()));
                                    if (!CollectionUtils.isEmpty(pointIds)) {
                                        pointIdSet.addAll(pointIds);
                                    }
                                    if (!CollectionUtils.isEmpty(areaPointIds)) {
                                        pointIdSet.addAll(areaPointIds);
                                    }
                                }

                            }
                        }
                        // Stored persons sharing an id merge into one entry, so their points count
                        // once.
                        Set<String> pointIds = personIdPointIdSetMap.computeIfAbsent(dbPerson.getPersonId(), p -> new HashSet<>());
                        pointIds.addAll(pointIdSet);
                    }
                }
            }
        }
        logger.info("delete passage rule ,personIdPointIdSetMap=" + personIdPointIdSetMap.toString());
        for (Map.Entry<String, Set<String>> entry : personIdPointIdSetMap.entrySet()) {
            totalSubTaskCount += entry.getValue().size();
        }

        if (totalSubTaskCount > 0) {
            // Joins point types with plain commas, such as "1,3", unlike the comma-space form the
            // Set-based overload produces.
            if (dbRuleInfos.size() > 1) {
                StringBuilder builder = new StringBuilder();
                Set<Integer> pointTypeSet = dbRuleInfos.stream().map(PassageRuleInfo::getPointType).collect(Collectors.toSet());
                for (Integer type : pointTypeSet) {
                    builder.append(type.intValue()).append(",");
                }
                // Drops the trailing comma; the set is non-empty because dbRuleInfos has more than
                // one rule here.
                builder.deleteCharAt(builder.length() - 1);
                pointType = builder.toString();
            } else {
                // A positive count requires at least one deleted rule to have matched a person, so
                // dbRuleInfos is non-empty and get(0) is reached only then.
                pointType = String.valueOf(dbRuleInfos.get(0).getPointType());
            }

            return getTaskIdAfterCreateTask("0", pointType, remark, "1", TrueFalse.FALSE.getIntCode(), totalSubTaskCount, TrueFalse.FALSE.getStrCode(), System.currentTimeMillis(), dbRuleInfos);
        }
        return null;
    }

    /**
     * Resolves a rule object's points as its explicit point ids plus points in its areas via
     * pointDao with the rule's own point type; returns an empty set when both are absent.
     */
    public Set<String> getPointIdsWithRuleInfo(PassageRuleInfo ruleInfo) {
        Set<String> pointIdSet = new HashSet<>();
        if(!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
            pointIdSet.addAll(ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));
        }
        if(!CollectionUtils.isEmpty(ruleInfo.getAreas())) {
            List<String> dbAreaPointIds = pointDao.getPointIdsByAreaCodes(ruleInfo.getAreas().stream().map(AreaSimpleInfo::getAreaCode).collect(Collectors.toList()), String.valueOf(ruleInfo.getPointType()));
            if(!CollectionUtils.isEmpty(dbAreaPointIds)) {
                pointIdSet.addAll(dbAreaPointIds);
            }
        }

        return pointIdSet;
    }

    /**
     * Resolves a request object's points as access points, every lift's points and points in its
     * area codes filtered by the request's point type. pointInfo must be non-null, and each lift's
     * point list must be non-null for addAll.
     */
    public Set<String> getPointIdsWithRuleXo(PassageRuleXo passageRuleXo) {
        Set<String> pointIdSet = new HashSet<>();
        List<String> pointIdList = new ArrayList<>();
        PassageRuleControlPointInfo pointInfo = passageRuleXo.getPointInfo();

        if (!CollectionUtils.isEmpty(pointInfo.getAccessPointIds())) {
            pointIdList.addAll(pointInfo.getAccessPointIds());
        }

        if (!CollectionUtils.isEmpty(pointInfo.getLiftPoints())) {
            List<PassageRuleLiftPointInfo> liftPointInfos = pointInfo.getLiftPoints();
            for (PassageRuleLiftPointInfo info : liftPointInfos) {
                pointIdList.addAll(info.getPointIds());
            }
        }
        if (!CollectionUtils.isEmpty(pointIdList)) {
            // The list may hold the same id from both access and lift points; the set keeps one.
            pointIdSet.addAll(pointIdList);
        }
        if (!CollectionUtils.isEmpty(pointInfo.getAreaCodes())) {
            // Uses a different pointDao query than getPointIdsWithRuleInfo, taking the point type
            // as the request's string value.
            List<String> areaPointIds = pointDao.getPointIdsByAreaCodesAndPointType(pointInfo.getAreaCodes(), passageRuleXo.getPointType());
            if (!CollectionUtils.isEmpty(areaPointIds)) {
                pointIdSet.addAll(areaPointIds);
            }
        }
        return pointIdSet;
    }

    /**
     * 在独立事务中创建任务
     * @param taskType
     * @param pointType
     * @param remark
     * @param taskStatus
     * @param subTaskIssued
     * @param subTaskCount
     * @param hasFailed
     * @param updateTime
     * @param ruleInfos
     * @return
     */
    public String getTaskIdAfterCreateTask(String taskType, String pointType, String remark, String taskStatus, int subTaskIssued,
                                            int subTaskCount, String hasFailed, Long updateTime, List<PassageRuleInfo> ruleInfos){
        // The task id is read from taskInfo after the insert, so the relations and the return
        // value carry whatever id taskInfo holds once insertPassageTask has run.
        PassageTaskInfo taskInfo = new PassageTaskInfo(taskType, pointType, remark, taskStatus,
                subTaskIssued, subTaskCount, hasFailed, updateTime);
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
        // REQUIRES_NEW suspends any transaction the caller is in, so the task row is committed on
        // its own and stays even if the caller's transaction later rolls back.
        definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
        try{
            passageTaskMapper.insertPassageTask(taskInfo);
            transactionManager.commit(transactionStatus);
        }catch(Exception e){
            // On any insert or commit failure the new transaction is rolled back and null is
            // returned, which callers cannot tell apart from the nothing-to-count null.
            transactionManager.rollback(transactionStatus);
            logger.error("passageTaskMapper insertPassageTask error,transactionManager rollback", e);
            return null;
        }

        //记录日志
        logger.info(remark + "，create passage task;" + taskInfo.toString());
        // One relation per rule info, carrying the rule's id and name; ruleInfos must be non-null.
        List<TaskIdRuleIdRelation> relations = new ArrayList<>();
        for (PassageRuleInfo ruleInfo : ruleInfos) {
            TaskIdRuleIdRelation relation = new TaskIdRuleIdRelation();
            relation.setTaskId(taskInfo.getTaskId());
            relation.setRuleId(String.valueOf(ruleInfo.getRuleId()));
            relation.setRuleName(ruleInfo.getRuleName());
            relations.add(relation);
        }
        //全部reissue不需要保存task-rule-relation，不需要更新ruleStatus为1
        if(!remark.equals("ac.passage.all.reissue")) {
            if (!CollectionUtils.isEmpty(relations)) {
                // These writes run after the new transaction has committed, so they belong to the
                // caller's transaction if one is active and are not undone with the task insert.
                passageTaskMapper.insertPassageRuleTaskRelation(relations);
                logger.info(remark + ",create task-rule relation:taskId=" + taskInfo.getTaskId() + " ,ruleId=" + ruleInfos.stream().map(PassageRuleInfo::getRuleId).collect(Collectors.toList()).toString());
            }
            // 根据ruleId修改 status为1
            passageRuleMapper.updatePassageRuleStatus(ruleInfos.stream().map(p -> String.valueOf(p.getRuleId())).collect(Collectors.toList()), "1");
        }

        // The committed task's id, returned to the create methods, which pass it on.
        return taskInfo.getTaskId();
    }

    /**
     * 获取去重后的 对应人员的PointId集合
     * @param personList
     * @param personIdPointIdSetMap
     */
    public void getDistinctPointIdWithPersonId(List<Person> personList, Map<String, Set<String>> personIdPointIdSetMap) {
        // Adds to the caller's map rather than replacing it: for each person, the distinct points
        // across all of that person's cached rules are merged into the entry for that person id,
        // so duplicate persons or a later merge of stored persons accumulate a union.
        if (!CollectionUtils.isEmpty(personList)) {
            for (Person person : personList) {
                List<PersonPassageRuleRelation> relations = person.getPersonPassageRuleRelations();
                if (!CollectionUtils.isEmpty(relations)) {
                    List<String> personRuleIdList = relations.stream().map(PersonPassageRuleRelation::getRuleId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(personRuleIdList)) {
                        RedisCache ruleInfoCache = (RedisCache) CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                        // One batch cache read per person; the size is logged to show how many of
                        // the person's rule ids were found.
                        List<PassageRuleInfo> ruleInfos = ruleInfoCache.batchGet(personRuleIdList);
                        logger.info("passage task builder,person Id=" + person.getPersonId() + ",rule ids =" + personRuleIdList + ",rule info size=" + ruleInfos.size());
                        Set<String> pointIdSet = new HashSet<>();
                        for (PassageRuleInfo ruleInfo : ruleInfos) {
                            List<String> pointIds = null;
                            if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                                pointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
                            }

                            // Area points are resolved per rule with the rule's own point type,
                            // with null passed when the rule has no explicit points.
                            List<String> areaPointIds = passageRuleMapper.getAreaPointIdWithRuleIdPointType(String.valueOf(ruleInfo.getRuleId()), pointIds, String.valueOf(ruleInfo.getPointType()));
                            if (!CollectionUtils.isEmpty(pointIds)) {
                                pointIdSet.addAll(pointIds);
                            }
                            if (!CollectionUtils.isEmpty(areaPointIds)) {
                                pointIdSet.addAll(areaPointIds);
                            }
                        }
                        Set<String> pointIds = personIdPointIdSetMap.computeIfAbsent(person.getPersonId(), p -> new HashSet<>());
                        pointIds.addAll(pointIdSet);
                    }
                }
            }
        }
    }
}
