/*
 * Stores passage rules and their resource rows, and turns changes to ordinary rules into person
 * authority tasks. Writes go through saveBasePassageRule and updateBasePassageRule, which store
 * the request's areas, points, organisations and persons as resource rows via saveResources. Reads
 * go through fillResources, which attaches persons, organisations, areas and channel points to
 * each rule and computes its person and point counts. The dealXxxNormalAuthority methods read the
 * affected persons before the write and again after it, put the rule into the PASSAGE_RULE_INFO
 * cache on add and update, and then pass both person lists to PassageTaskBuilder and
 * AuthorityTaskBuilder, with the passage task id linking the two tasks.
 */
package com.lanlavo.obms.passagerule.service.impl;

import com.lanlavo.base.page.Page;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.obms.acp.dao.AreaDao;
import com.lanlavo.obms.acp.dao.PointChannelDao;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.passagerule.domain.AreaSimpleInfo;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.passagerule.domain.DeviceCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.InvalidDeviceInfo;
import com.lanlavo.obms.passagerule.domain.LiftPointDetail;
import com.lanlavo.obms.passagerule.domain.OrgCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleEffectiveTimeInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleLiftPointInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PointIdNameInfo;
import com.lanlavo.obms.passagerule.domain.PointReader;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.passagerule.vo.PassageRuleGetPageVo;
import com.lanlavo.obms.passagerule.xo.PassageRuleGetPageXo;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;
import com.lanlavo.obms.passagerule.xo.ResourceExcludeRulePageXo;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityTaskSource;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.AuthorityTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.person.dao.PersonDao;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.restapi.api.v1s1.personorganization.domain.PersonOrganization;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Passage rules in obms_passage_rule and their resources in obms_passage_rule_resource
 * (resourceType 1 area, 2 point, 3 organisation, 4 person).
 */
@Service
public class PassageRuleServiceImpl implements PassageRuleService {

    /**
     * Resource types are stored as strings and compared with equals, so a row's type must match
     * exactly, e.g. "2" and not "02".
     */
    private static final String AREA = "1";
    private static final String POINT = "2";
    private static final String ORG = "3";
    private static final String PERSON = "4";

    @Resource
    private PassageRuleMapper passageRuleMapper;

    @Resource
    private AreaDao areaDao;

    @Resource
    private PersonDao personDao;

    @Resource
    private PersonService personService;

    @Resource
    private PassageTaskBuilder passageTaskBuilder;

    @Resource
    private AuthorityTaskBuilder authorityTaskBuilder;

    @Resource
    private PointChannelDao pointChannelDao;

    /**
     * Returns 0 or the code of the first failed check, checked in order. The rule type must parse
     * as an integer in 1..8 ("9", "x" or null give Param_Error). A stored rule with status 1 is
     * refused. Each access and lift point of the request must exist.
     */
    @Override
    public int validateAddRuleXo(PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo) {
        int ruleType;
        try {
            ruleType = Integer.parseInt(passageRuleXo.getRuleType());
        } catch (NumberFormatException e) {
            return ReturnCode.Param_Error.getCode();
        }
        if (ruleType < 1 || ruleType > 8) {
            return ReturnCode.Param_Error.getCode();
        }
        // A null dbRuleInfo or a null status skips the issuing check.
        if (dbRuleInfo != null && dbRuleInfo.getStatus() != null && dbRuleInfo.getStatus() == 1) {
            return ReturnCode.PASSAGE_RULE_IN_ISSUING_STATUS_CAN_NOT_UPDATE.getCode();
        }
        // Runs one count query per point, over the de-duplicated ids from pointIdsOf.
        for (String pointId : pointIdsOf(passageRuleXo)) {
            if (!isPointExist(pointId)) {
                return ReturnCode.ACCESS_POINT_NOT_EXIST.getCode();
            }
        }
        return 0;
    }

    @Override
    public List<InvalidDeviceInfo> checkTimeTemplateNum(PassageRuleXo passageRuleXo, Long ruleId) {
        return new ArrayList<>();
    }

    /**
     * Saves the rule and copies the saved row into the caller's info. Tasks are created only when
     * the request names persons directly or through organisations. dbPersons is read before the
     * save and persons after it, so the builders receive two reads of the same ids. Always returns
     * 0.
     */
    @Override
    public int dealAddNormalAuthority(PassageRuleXo passageRuleXo, PassageRuleInfo info) {
        List<String> personIds = new ArrayList<>(personIdsOf(passageRuleXo));
        List<Person> dbPersons = personIds.isEmpty() ? null : personService.findPersonByIds(personIds, 1);
        saveBasePassageRule(passageRuleXo);
        // getRuleInfoByRuleId returns the rule with its resources and counts filled; copying it
        // into info gives the caller the generated id and the counts.
        BeanUtils.copyProperties(getRuleInfoByRuleId(passageRuleXo.getRuleId()), info);
        if (dbPersons != null) {
            // the builders read the rule from the cache: it goes there before the tasks are made
            CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO).put(passageRuleXo.getRuleId(), info);
            List<Person> persons = personService.findPersonByIds(personIds, 1);
            String taskId = passageTaskBuilder.createPassageTaskForAddPassageRule(persons, passageRuleXo);
            authorityTaskBuilder.createUpdatePersonTaskForPassageRule(persons, dbPersons, null, AuthorityOperateType.UPDATE,
                    AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, passageRuleXo.getPointType(), null);
        }
        return 0;
    }

    @Override
    public int dealUpdateNormalAuthority(String ruleId, PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo) {
        // Takes the union of the request's persons and the stored rule's persons, so persons
        // dropped from the rule get tasks as well as new ones.
        Set<String> personIdSet = personIdsOf(passageRuleXo);
        personIdSet.addAll(getPersonIdsWithRuleInfos(Collections.singletonList(dbRuleInfo)));
        List<String> personIds = new ArrayList<>(personIdSet);
        List<Person> dbPersons = personIds.isEmpty() ? null : personService.findPersonByIds(personIds, 1);
        // The rule is rewritten before the cache put, so the cache entry holds the new resources
        // and counts.
        updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
        if (dbPersons != null) {
            CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO).put(ruleId, getRuleInfoByRuleId(ruleId));
            List<Person> persons = personService.findPersonByIds(personIds, 1);
            String taskId = passageTaskBuilder.createPassageTaskForUpdatePassageRule(persons, dbPersons, passageRuleXo, dbRuleInfo);
            authorityTaskBuilder.createUpdatePersonTaskForPassageRule(persons, dbPersons, Collections.singletonList(dbRuleInfo),
                    AuthorityOperateType.UPDATE, AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, passageRuleXo.getPointType(), null);
        }
        return 0;
    }

    /**
     * Collects the rules' persons, direct and via organisations, and reads them before the delete;
     * with no persons, only the delete runs.
     */
    @Override
    public int dealDeleteNormalAuthority(List<PassageRuleInfo> ruleInfos) {
        List<String> personIds = new ArrayList<>(getPersonIdsWithRuleInfos(ruleInfos));
        List<Person> dbPersons = personIds.isEmpty() ? null : personService.findPersonByIds(personIds, 1);
        deleteBasePassageRule(ruleInfos);
        if (dbPersons != null) {
            List<Person> persons = personService.findPersonByIds(personIds, 1);
            String taskId = passageTaskBuilder.createPassageTaskForDeletePassageRule(dbPersons, ruleInfos);
            // A point type is passed only when all rules share one: types {1,1} give "1", while
            // {1,2} give null.
            Set<Integer> pointTypes = ruleInfos.stream().map(PassageRuleInfo::getPointType).collect(Collectors.toSet());
            authorityTaskBuilder.createUpdatePersonTaskForPassageRule(persons, dbPersons, ruleInfos, AuthorityOperateType.UPDATE,
                    AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId,
                    pointTypes.size() == 1 ? String.valueOf(pointTypes.iterator().next()) : null, null);
        }
        return 0;
    }

    @Override
    public void saveBasePassageRule(PassageRuleXo passageRuleXo) {
        PassageRuleInfo info = toInfo(passageRuleXo);
        // New rules get status 2, not the issuing status 1 that validateAddRuleXo refuses to
        // update.
        info.setStatus(2);
        passageRuleMapper.insertPassageRule(info);
        // The id is read from info after the insert, so the insert must fill it; saveResources
        // needs it on the xo to tag every resource row.
        passageRuleXo.setRuleId(String.valueOf(info.getRuleId()));
        saveResources(passageRuleXo);
    }

    @Override
    public void updateBasePassageRule(String ruleId, PassageRuleXo passageRuleXo, PassageRuleInfo dbRuleInfo) {
        passageRuleXo.setRuleId(ruleId);
        passageRuleMapper.updatePassageRule(toInfo(passageRuleXo));
        // All resources of the rule are deleted before the request's resources are inserted, so an
        // update replaces the set rather than adding to it.
        passageRuleMapper.deleteResources(null, null, Collections.singletonList(ruleId));
        saveResources(passageRuleXo);
        // the controller's new cache entry takes the counts from the rule it was given: the edited rule's ones
        PassageRuleInfo saved = getRuleInfoByRuleId(ruleId);
        dbRuleInfo.setPersonCount(saved.getPersonCount());
        dbRuleInfo.setPointCount(saved.getPointCount());
    }

    @Override
    public void updatePassageRuleBaseInfo(PassageRuleXo passageRuleXo, boolean enable, long updateTime) {
        // When enable is true the request's value is stored as given, and it may be null.
        passageRuleMapper.updatePassageRuleEnable(passageRuleXo.getRuleId(), enable ? passageRuleXo.getEnable() : "0", updateTime);
    }

    @Override
    public void deleteBasePassageRule(List<PassageRuleInfo> ruleInfos) {
        // A null or empty list returns before the mapper is called.
        if (CollectionUtils.isEmpty(ruleInfos)) {
            return;
        }
        passageRuleMapper.deletePassageRules(ruleInfos.stream().map(r -> String.valueOf(r.getRuleId())).collect(Collectors.toList()));
    }

    @Override
    public int getRuleExist(String ruleId) {
        // The size of the list of matching ids for a single id, so 0 when the rule is absent.
        return passageRuleMapper.getExistRuleIds(Collections.singletonList(ruleId)).size();
    }

    @Override
    public List<String> getRulesExist(List<String> ruleIds) {
        if (CollectionUtils.isEmpty(ruleIds)) {
            return new ArrayList<>();
        }
        return passageRuleMapper.getExistRuleIds(ruleIds);
    }

    @Override
    public PassageRuleInfo getRuleInfoByRuleId(String ruleId) {
        List<PassageRuleInfo> infos = getRuleInfosByRuleIds(Collections.singletonList(ruleId));
        // Null when no row matches; otherwise the first rule of the filled list.
        return infos.isEmpty() ? null : infos.get(0);
    }

    @Override
    public List<PassageRuleInfo> getRuleInfosByRuleIds(List<String> ruleIds) {
        // Null or empty ids return an empty list without a query; getAllRuleInfos passes null to
        // the mapper instead, to read every rule.
        if (CollectionUtils.isEmpty(ruleIds)) {
            return new ArrayList<>();
        }
        return fillResources(passageRuleMapper.getRuleInfos(ruleIds));
    }

    @Override
    public List<PassageRuleInfo> getAllRuleInfos() {
        return fillResources(passageRuleMapper.getRuleInfos(null));
    }

    @Override
    public String getRuleIdWithLatestUpdate(List<String> ruleIds) {
        // Takes the id of the last rule in the order the mapper returns them, or null when none is
        // found, so that order decides which rule counts as latest.
        return getRuleInfosByRuleIds(ruleIds).stream().map(r -> String.valueOf(r.getRuleId()))
                .reduce((a, b) -> b).orElse(null);
    }

    @Override
    public List<PassageRuleEffectiveTimeInfo> getTimeTemplateInfoWithRuleIds(List<String> ruleIds) {
        // Builds one entry per rule found, each with both the template and the holiday plan
        // fields, the same as getHolidayPlanInfoWithRuleIds.
        return effectiveTimes(ruleIds);
    }

    @Override
    public List<PassageRuleEffectiveTimeInfo> getHolidayPlanInfoWithRuleIds(List<String> ruleIds) {
        return effectiveTimes(ruleIds);
    }

    @Override
    public Page<PassageRuleInfo> getPageWithRuleInfo(PassageRuleGetPageXo passageRuleGetPageXo) {
        // Pages are 1-based: page 3 with size 10 reads from offset 20. Both values must parse as
        // integers, and the total comes from a separate count with the same filter.
        int page = Integer.parseInt(passageRuleGetPageXo.getPage());
        int pageSize = Integer.parseInt(passageRuleGetPageXo.getPageSize());
        Page<PassageRuleInfo> result = new Page<>(fillResources(
                passageRuleMapper.getRulePage(passageRuleGetPageXo, (page - 1) * pageSize, pageSize)));
        result.setTotalCount(passageRuleMapper.getRuleCount(passageRuleGetPageXo));
        return result;
    }

    @Override
    public Page<PassageRuleInfo> getPageResourceExcludeRules(ResourceExcludeRulePageXo resourceExcludeRulePageXo) {
        // The ids of rules that already have the given resource; these rules are left out.
        Set<String> bound = passageRuleMapper.getRuleIdWithResource(new ResourceBindingRuleXo(resourceExcludeRulePageXo.getResourceType(),
                resourceExcludeRulePageXo.getResourceCode()), null).stream().map(PassageRuleResourceInfo::getRuleId).collect(Collectors.toSet());
        String ruleName = resourceExcludeRulePageXo.getRuleName();
        // Every rule is loaded and filtered in memory; a null or empty name keeps all unbound
        // rules.
        List<String> ruleIds = passageRuleMapper.getRuleInfos(null).stream()
                .filter(r -> !bound.contains(String.valueOf(r.getRuleId())))
                .filter(r -> ruleName == null || ruleName.isEmpty() || r.getRuleName().contains(ruleName))
                .map(r -> String.valueOf(r.getRuleId())).collect(Collectors.toList());
        // The ids are reversed before paging, so page 1 starts from the end of the mapper's order.
        Collections.reverse(ruleIds);
        int total = ruleIds.size();
        if (resourceExcludeRulePageXo.getPage() != null && resourceExcludeRulePageXo.getPageSize() != null) {
            int pageSize = Integer.parseInt(resourceExcludeRulePageXo.getPageSize());
            // from is clamped to total: with 25 ids, page 3 of size 10 gives 20..25 and page 5
            // gives an empty sublist rather than an exception. Without both page values every id
            // is kept.
            int from = Math.min(total, (Integer.parseInt(resourceExcludeRulePageXo.getPage()) - 1) * pageSize);
            ruleIds = ruleIds.subList(from, Math.min(total, from + pageSize));
        }
        List<PassageRuleInfo> infos = getRuleInfosByRuleIds(ruleIds);
        // The filled rules are reversed again before they are returned.
        Collections.reverse(infos);
        Page<PassageRuleInfo> result = new Page<>(infos);
        // The total is the count before paging, not the size of this page.
        result.setTotalCount(total);
        return result;
    }

    @Override
    public List<PassageRuleGetPageVo> getResourceBindingRule(ResourceBindingRuleXo resourceBindingRuleXo) {
        List<PassageRuleGetPageVo> vos = new ArrayList<>();
        // distinct keeps a rule once even when several of its resources match.
        List<String> ruleIds = passageRuleMapper.getRuleIdWithResource(resourceBindingRuleXo, null).stream()
                .map(PassageRuleResourceInfo::getRuleId).distinct().collect(Collectors.toList());
        for (PassageRuleInfo info : getRuleInfosByRuleIds(ruleIds)) {
            PassageRuleGetPageVo vo = new PassageRuleGetPageVo();
            BeanUtils.copyProperties(info, vo);
            vos.add(vo);
        }
        return vos;
    }

    @Override
    public List<PassageRuleResourceInfo> getRuleIdWithResource(ResourceBindingRuleXo resourceBindingRuleXo, String pointType) {
        return passageRuleMapper.getRuleIdWithResource(resourceBindingRuleXo, pointType);
    }

    @Override
    public List<PassageRuleResourceInfo> getRuleInfoWithResourceCodes(String resourceType, List<String> resourceCodes) {
        return passageRuleMapper.getResources(resourceType, resourceCodes, null);
    }

    @Override
    public List<PointChannel> getRelatedDeviceCodeWithRuleId(String ruleId) {
        List<String> pointIds = passageRuleMapper.getResources(POINT, null, Collections.singletonList(ruleId)).stream()
                .map(PassageRuleResourceInfo::getResourceCode).collect(Collectors.toList());
        // With no points it returns an empty list without calling the channel dao.
        if (pointIds.isEmpty()) {
            return new ArrayList<>();
        }
        return pointChannelDao.getChannelInfosByPointIds(pointIds);
    }

    @Override
    public List<PassageRuleInfo> getRuleInfoWithResourceTypeAndCode(String resourceType, List<String> resourceCodes) {
        // distinct keeps a rule once when several of the given codes belong to it.
        List<String> ruleIds = passageRuleMapper.getResources(resourceType, resourceCodes, null).stream()
                .map(PassageRuleResourceInfo::getRuleId).distinct().collect(Collectors.toList());
        return getRuleInfosByRuleIds(ruleIds);
    }

    @Override
    public void batchSavePassageResourceInfo(List<PassageRuleResourceInfo> resourceInfos) {
        // A null or empty list skips the insert, so rules with no resources can be saved.
        if (!CollectionUtils.isEmpty(resourceInfos)) {
            passageRuleMapper.batchInsertResources(resourceInfos);
        }
    }

    @Override
    public void batchDeletePassageResourceInfoWithParams(List<String> resourceCodes, String resourceType, List<String> ruleIds) {
        passageRuleMapper.deleteResources(resourceCodes, resourceType, ruleIds);
    }

    @Override
    public boolean isAreaExist(String areaCode) {
        return areaDao.findByCode(areaCode) != null;
    }

    @Override
    public boolean isPointExist(String pointId) {
        // A point exists when the mapper counts at least one row for it.
        return passageRuleMapper.countPoints(pointId) > 0;
    }

    /**
     * The persons' organisations are their org codes (obms_person): an organisation with persons exists. The link and
     * unlink read it from the cache after this check (its name: the code), so it is put there.
     */
    @Override
    public boolean isOrgExist(String orgCode) {
        // The count of persons with the code is the only existence test, so an organisation
        // without persons counts as missing.
        if (personDao.countPersonByOrgCodes(Collections.singletonList(orgCode)) == 0) {
            return false;
        }
        Cache orgCache = CacheManager.getInstance().getCache(CacheName.PERSON_ORG_OBJECT_PREFIX);
        // An entry already in the cache is kept, so a cached name is not replaced by the code.
        if (orgCache.get(orgCode) == null) {
            PersonOrganization organization = new PersonOrganization();
            organization.setOrgCode(orgCode);
            organization.setOrgName(orgCode);
            orgCache.put(orgCode, organization);
        }
        return true;
    }

    @Override
    public boolean isPersonExist(String personId) {
        return personDao.getPersonId(personId) != null;
    }

    /**
     * Merges the rules' own personIds with the persons of their organisations in a set, so a
     * person on two rules, or both named and in an organisation, appears once. Rules with null
     * lists add nothing, but the list itself must not be null.
     */
    @Override
    public Set<String> getPersonIdsWithRuleInfos(List<PassageRuleInfo> ruleInfos) {
        Set<String> personIds = new HashSet<>();
        List<String> orgCodes = new ArrayList<>();
        for (PassageRuleInfo info : ruleInfos) {
            if (info.getPersonIds() != null) {
                personIds.addAll(info.getPersonIds());
            }
            if (info.getOrgs() != null) {
                info.getOrgs().forEach(o -> orgCodes.add(o.getOrgCode()));
            }
        }
        if (!orgCodes.isEmpty()) {
            // the persons of the rules' organisations are on the rules too
            personIds.addAll(personService.getPersonIdsByOrgCodes(orgCodes));
        }
        return personIds;
    }

    @Override
    public List<String> getPersonIdsWithPointType(String pointType) {
        // Reads every person resource and keeps those whose pointType equals the argument, so the
        // argument must not be null.
        return passageRuleMapper.getResources(PERSON, null, null).stream().filter(r -> pointType.equals(r.getPointType()))
                .map(PassageRuleResourceInfo::getResourceCode).distinct().collect(Collectors.toList());
    }

    @Override
    public List<String> getOrgPersonIdsWithPointType(String pointType) {
        // Organisation resources of the point type are resolved to persons; when there are none,
        // an empty list is returned without a lookup.
        List<String> orgCodes = passageRuleMapper.getResources(ORG, null, null).stream().filter(r -> pointType.equals(r.getPointType()))
                .map(PassageRuleResourceInfo::getResourceCode).distinct().collect(Collectors.toList());
        return orgCodes.isEmpty() ? new ArrayList<>() : personService.getPersonIdsByOrgCodes(orgCodes);
    }

    @Override
    public List<String> getDevicePointIdsWithRuleId(String ruleId) {
        // Returns the rule's point resource codes in mapper order, without de-duplication.
        return passageRuleMapper.getResources(POINT, null, Collections.singletonList(ruleId)).stream()
                .map(PassageRuleResourceInfo::getResourceCode).collect(Collectors.toList());
    }

    @Override
    public List<LiftPointDetail> getLiftDevicePointAndFloorInfo(List<String> deviceCodes) {
        List<LiftPointDetail> details = new ArrayList<>();
        // A null list gives an empty result; each device is read with all of its floors.
        if (deviceCodes != null) {
            for (String deviceCode : deviceCodes) {
                details.add(getSingleLiftDevicePointAndFloorInfo(deviceCode, null));
            }
        }
        return details;
    }

    @Override
    public LiftPointDetail getSingleLiftDevicePointAndFloorInfo(String deviceCode, Set<String> pointIds) {
        // pointIds: the floors chosen (null: every floor of the device)
        LiftPointDetail detail = new LiftPointDetail();
        detail.setDeviceCode(deviceCode);
        detail.setDeviceName(passageRuleMapper.getDeviceName(deviceCode));
        List<PointIdNameInfo> points = new ArrayList<>();
        List<String> floors = new ArrayList<>();
        for (PointIdChannelIdSimpleInfo info : passageRuleMapper.getLiftDevicePoints(deviceCode)) {
            // An entry is kept only when the set holds its floors value. Points and floors are
            // added together, so the two lists stay aligned by index.
            if (pointIds != null && !pointIds.contains(info.getFloors())) {
                continue;
            }
            PointIdNameInfo point = new PointIdNameInfo();
            point.setPointId(info.getPointId());
            // Runs one point-name query per kept entry.
            point.setPointName(passageRuleMapper.getPointName(info.getPointId()));
            points.add(point);
            floors.add(info.getFloors());
        }
        detail.setPoints(points);
        detail.setFloors(floors);
        return detail;
    }

    @Override
    public List<PointReader> getPointAndReaderDetail(String deviceCode) {
        List<PointReader> readers = new ArrayList<>();
        for (PointReader point : passageRuleMapper.getDevicePointReaders(deviceCode)) {
            // A point without readers adds no entry.
            if (point.getReaderId() == null) {
                continue;
            }
            // readerId holds a comma-separated list. With direction "0", "r1,r2" gives r1 "0" and
            // r2 "1"; with direction "1", r2 gets "0". Any direction other than "0" flips to "0".
            String[] readerIds = point.getReaderId().split(",");
            for (int i = 0; i < readerIds.length; i++) {
                PointReader reader = new PointReader();
                reader.setPointId(point.getPointId());
                reader.setPointName(point.getPointName());
                reader.setReaderId(readerIds[i]);
                // the entry reader goes the point's way, the others the other way
                reader.setDirection(i == 0 ? point.getDirection() : ("0".equals(point.getDirection()) ? "1" : "0"));
                readers.add(reader);
            }
        }
        return readers;
    }

    @Override
    public List<PointReader> getPointAndReaderDetailByChannel(String channelId, String readerId, com.lanlavo.obms.device.domain.Device device) {
        List<PointReader> readers = new ArrayList<>();
        // Reads every point-channel pair, and each pair on the channel gives one entry with the
        // given reader id; the point name and direction are left unset.
        for (PointIdChannelIdSimpleInfo info : passageRuleMapper.getPointIdChannelIdInfo()) {
            if (channelId.equals(info.getChannelId())) {
                PointReader reader = new PointReader();
                reader.setPointId(info.getPointId());
                reader.setReaderId(readerId);
                readers.add(reader);
            }
        }
        return readers;
    }

    @Override
    public List<DeviceCodeNameInfo> getRuleBindingDevicesWithAntiPass() {
        return passageRuleMapper.getRuleBindingDevices(6, "obms_anti_pass_back");
    }

    @Override
    public List<DeviceCodeNameInfo> getRuleBindingDevicesWithInterLock() {
        return passageRuleMapper.getRuleBindingDevices(7, "obms_inter_door_lock");
    }

    /**
     * Enable defaults to "1" when the request has none. ruleType must parse as an integer, as
     * validateAddRuleXo also requires. Time fields are copied only when effectiveTimeInfo is
     * present.
     */
    private PassageRuleInfo toInfo(PassageRuleXo xo) {
        PassageRuleInfo info = new PassageRuleInfo();
        info.convertXoToInfo(xo);
        info.setRuleType(Integer.parseInt(xo.getRuleType()));
        info.setEnable(xo.getEnable() == null ? "1" : xo.getEnable());
        info.setExecutionIntensity(xo.getExecutionIntensity());
        info.setAntiPassBackMode(xo.getAntiPassBackMode());
        info.setFirstUserAfterMode(xo.getFirstUserAfterMode());
        info.setResetTime(xo.getResetTime());
        if (xo.getEffectiveTimeInfo() != null) {
            info.setTimeTemplateId(xo.getEffectiveTimeInfo().getTimeTemplateId());
            info.setTimeTemplateName(xo.getEffectiveTimeInfo().getTimeTemplateName());
            info.setHolidayPlanId(xo.getEffectiveTimeInfo().getHolidayPlanId());
            info.setHolidayPlanName(xo.getEffectiveTimeInfo().getHolidayPlanName());
        }
        return info;
    }

    private Set<String> pointIdsOf(PassageRuleXo xo) {
        // A LinkedHashSet keeps first-seen order and each id once, even when an id is both an
        // access point and a lift point.
        Set<String> pointIds = new LinkedHashSet<>();
        if (xo.getPointInfo() != null) {
            if (xo.getPointInfo().getAccessPointIds() != null) {
                pointIds.addAll(xo.getPointInfo().getAccessPointIds());
            }
            if (xo.getPointInfo().getLiftPoints() != null) {
                for (PassageRuleLiftPointInfo lift : xo.getPointInfo().getLiftPoints()) {
                    if (lift.getPointIds() != null) {
                        pointIds.addAll(lift.getPointIds());
                    }
                }
            }
        }
        return pointIds;
    }

    /**
     * Direct ids plus the persons of the named organisations, in a HashSet that drops repeats and
     * keeps no order.
     */
    private Set<String> personIdsOf(PassageRuleXo xo) {
        Set<String> personIds = new HashSet<>();
        if (xo.getPersonInfo() != null && xo.getPersonInfo().getPersonIds() != null) {
            personIds.addAll(xo.getPersonInfo().getPersonIds());
        }
        if (xo.getPersonInfo() != null && !CollectionUtils.isEmpty(xo.getPersonInfo().getPersonOrgs())) {
            personIds.addAll(personService.getPersonIdsByOrgCodes(xo.getPersonInfo().getPersonOrgs()));
        }
        return personIds;
    }

    /**
     * xo must already carry the rule id. Points come through pointIdsOf and are de-duplicated;
     * area codes, organisations and person ids are stored as listed, repeats included.
     */
    private void saveResources(PassageRuleXo xo) {
        List<PassageRuleResourceInfo> resources = new ArrayList<>();
        if (xo.getPointInfo() != null && xo.getPointInfo().getAreaCodes() != null) {
            xo.getPointInfo().getAreaCodes().forEach(c -> resources.add(resource(xo.getRuleId(), AREA, c)));
        }
        pointIdsOf(xo).forEach(c -> resources.add(resource(xo.getRuleId(), POINT, c)));
        if (xo.getPersonInfo() != null) {
            if (xo.getPersonInfo().getPersonOrgs() != null) {
                xo.getPersonInfo().getPersonOrgs().forEach(c -> resources.add(resource(xo.getRuleId(), ORG, c)));
            }
            if (xo.getPersonInfo().getPersonIds() != null) {
                xo.getPersonInfo().getPersonIds().forEach(c -> resources.add(resource(xo.getRuleId(), PERSON, c)));
            }
        }
        batchSavePassageResourceInfo(resources);
    }

    private PassageRuleResourceInfo resource(String ruleId, String type, String code) {
        PassageRuleResourceInfo info = new PassageRuleResourceInfo();
        info.setRuleId(ruleId);
        info.setResourceType(type);
        info.setResourceCode(code);
        return info;
    }

    @Override
    public List<String> getPassageRuleResourceCodesWithRuleIds(List<String> ruleIds, String resourceType) {
        // distinct drops a code shared by several of the rules.
        return passageRuleMapper.getResources(resourceType, null, ruleIds).stream()
                .map(PassageRuleResourceInfo::getResourceCode).distinct().collect(Collectors.toList());
    }

    @Override
    public void getRulePersonAndPointCount(List<PassageRuleInfo> ruleInfos) {
        // Fills the given rules in place, so the caller's objects themselves change.
        fillResources(ruleInfos);
    }

    /**
     * Runs one resource query for all rules, grouped by rule id. The point-channel pairs are
     * loaded at most once per call, and only when some rule has points.
     */
    private List<PassageRuleInfo> fillResources(List<PassageRuleInfo> infos) {
        if (infos.isEmpty()) {
            return infos;
        }
        List<String> ruleIds = infos.stream().map(r -> String.valueOf(r.getRuleId())).collect(Collectors.toList());
        Map<String, List<PassageRuleResourceInfo>> byRule = passageRuleMapper.getResources(null, null, ruleIds).stream()
                .collect(Collectors.groupingBy(PassageRuleResourceInfo::getRuleId));
        List<PointIdChannelIdSimpleInfo> channels = null;
        for (PassageRuleInfo info : infos) {
            // A rule with no resource rows gets empty lists and zero counts.
            List<PassageRuleResourceInfo> resources = byRule.getOrDefault(String.valueOf(info.getRuleId()), new ArrayList<>());
            List<String> personIds = new ArrayList<>();
            List<OrgCodeNameInfo> orgs = new ArrayList<>();
            List<AreaSimpleInfo> areas = new ArrayList<>();
            List<String> pointIds = new ArrayList<>();
            // Resource types other than the four constants are ignored.
            for (PassageRuleResourceInfo r : resources) {
                if (PERSON.equals(r.getResourceType())) {
                    personIds.add(r.getResourceCode());
                } else if (ORG.equals(r.getResourceType())) {
                    OrgCodeNameInfo org = new OrgCodeNameInfo();
                    org.setOrgCode(r.getResourceCode());
                    org.setOrgName(r.getResourceName());
                    orgs.add(org);
                } else if (AREA.equals(r.getResourceType())) {
                    AreaSimpleInfo area = new AreaSimpleInfo();
                    area.setAreaCode(r.getResourceCode());
                    area.setAreaName(r.getResourceName());
                    areas.add(area);
                } else if (POINT.equals(r.getResourceType())) {
                    pointIds.add(r.getResourceCode());
                }
            }
            // the rule's own points with their channels; the points of its areas count too
            List<PointIdChannelIdSimpleInfo> points = new ArrayList<>();
            if (!pointIds.isEmpty()) {
                if (channels == null) {
                    channels = passageRuleMapper.getPointIdChannelIdInfo();
                }
                for (PointIdChannelIdSimpleInfo channel : channels) {
                    // A point with several channels adds one entry per channel; a point with no
                    // channel adds none but still counts in pointCount.
                    if (pointIds.contains(channel.getPointId())) {
                        points.add(channel);
                    }
                }
            }
            // Area points are counted only when the rule has areas; the mapper gets the rule's own
            // point ids and its point type.
            int areaPointCount = areas.isEmpty() ? 0 : passageRuleMapper.getAreaPointIdWithRuleIdPointType(
                    String.valueOf(info.getRuleId()), pointIds, String.valueOf(info.getPointType())).size();
            // the persons of its organisations count too
            Set<String> persons = new HashSet<>(personIds);
            if (!orgs.isEmpty()) {
                persons.addAll(personDao.getPersonIdsByOrgCodes(orgs.stream().map(OrgCodeNameInfo::getOrgCode).collect(Collectors.toList())));
            }
            // Only the direct person ids are stored here; organisation persons count but are not
            // listed.
            info.setPersonIds(personIds);
            info.setOrgs(orgs);
            info.setAreas(areas);
            info.setPointIds(points);
            info.setPersonCount(persons.size());
            // Person ids {a,b} with organisation persons {b,c} give a person count of 3; two own
            // points plus an area with 3 more points give a point count of 5.
            info.setPointCount(pointIds.size() + areaPointCount);
        }
        return infos;
    }

    private List<PassageRuleEffectiveTimeInfo> effectiveTimes(List<String> ruleIds) {
        List<PassageRuleEffectiveTimeInfo> times = new ArrayList<>();
        // One entry per rule found, in the order getRuleInfosByRuleIds returns them.
        for (PassageRuleInfo info : getRuleInfosByRuleIds(ruleIds)) {
            PassageRuleEffectiveTimeInfo time = new PassageRuleEffectiveTimeInfo();
            time.setTimeTemplateId(info.getTimeTemplateId());
            time.setTimeTemplateName(info.getTimeTemplateName());
            time.setHolidayPlanId(info.getHolidayPlanId());
            time.setHolidayPlanName(info.getHolidayPlanName());
            times.add(time);
        }
        return times;
    }
}
