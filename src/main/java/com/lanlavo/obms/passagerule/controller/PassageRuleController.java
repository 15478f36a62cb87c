/*
 * Spring REST endpoints under /v1.1/acp that create, edit, read, page, delete and enable passage
 * rules, link rules to areas or person organizations, and manage multi-card person groups, each
 * guarded by the ACCESS_CONTROL_CONFIG menu check. A write first stores the base rule through
 * PassageRuleService. A switch on the numeric rule type then hands device-side authority work to
 * AdvancedPassageRuleService, mostly submitted to DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL and
 * not awaited. Requests share state through CacheManager caches: one RuleNameList of all rule
 * names, a PassageRuleInfo per rule id, and the HAS_CREATE_ISSUING_TASK_RUNNING flag that link and
 * unlink requests set and check. Link and unlink commit their resource rows in a manual
 * REQUIRES_NEW transaction before building authority tasks through PassageTaskBuilder and
 * AuthorityTaskBuilder.
 */
package com.lanlavo.obms.passagerule.controller;

import com.lanlavo.base.controller.BaseController;
import com.lanlavo.base.page.Page;
import com.lanlavo.base.page.PageVO;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.ResourceTypeEnum;
import com.lanlavo.common.enums.OperateResultEnum;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.common.util.PageVOUtils;
import com.lanlavo.common.util.ResponseUtil;
import com.lanlavo.common.util.VOUtils;
import com.lanlavo.commons.annotations.AuthCheck;
import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.MenuCodeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.dao.FirstCardDao;
import com.lanlavo.obms.accesscontrol.domain.AntiPassBack;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;
import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.service.AntiPassBackService;
import com.lanlavo.obms.accesscontrol.service.InterDoorLockService;
import com.lanlavo.obms.accesscontrol.service.MultiCardService;
import com.lanlavo.obms.acp.domain.Area;
import com.lanlavo.obms.acp.domain.Point;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.acp.service.AreaService;
import com.lanlavo.obms.acp.service.PointChannelService;
import com.lanlavo.obms.acp.service.PointService;
import com.lanlavo.obms.holiday.dto.HolidayGroupDto;
import com.lanlavo.obms.holiday.service.HolidayGroupService;
import com.lanlavo.obms.interfaces.AccessControlACDGServiceInvoker;
import com.lanlavo.obms.interfaces.enums.PersonType;
import com.lanlavo.obms.log.LogProcessor;
import com.lanlavo.obms.log.type.LogContentEnum;
import com.lanlavo.obms.passagerule.domain.AdvancedOpenRuleDetail;
import com.lanlavo.obms.passagerule.domain.AntiPassBackInfo;
import com.lanlavo.obms.passagerule.domain.AntiPassBackRouteDetail;
import com.lanlavo.obms.passagerule.domain.AntiPassBackRouteGroup;
import com.lanlavo.obms.passagerule.domain.AreaCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.AreaSimpleInfo;
import com.lanlavo.obms.passagerule.domain.DeviceCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.FirstCardInfo;
import com.lanlavo.obms.passagerule.domain.InterDoorLockGroup;
import com.lanlavo.obms.passagerule.domain.InterDoorLockGroupDetail;
import com.lanlavo.obms.passagerule.domain.InterDoorLockInfo;
import com.lanlavo.obms.passagerule.domain.InvalidDeviceInfo;
import com.lanlavo.obms.passagerule.domain.LiftPointDetail;
import com.lanlavo.obms.passagerule.domain.MultiCardInfo;
import com.lanlavo.obms.passagerule.domain.MultiCardPersonGroupInfo;
import com.lanlavo.obms.passagerule.domain.NormallyOpenOrCloseInfo;
import com.lanlavo.obms.passagerule.domain.OrgCodeNameInfo;
import com.lanlavo.obms.passagerule.domain.PassagePointTypeEnum;
import com.lanlavo.obms.passagerule.domain.PassageRuleAdvancedOpenRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleEffectiveTimeInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleResourceInfo;
import com.lanlavo.obms.passagerule.domain.PersonIdNameInfo;
import com.lanlavo.obms.passagerule.domain.PersonPassageRuleRelation;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PointIdNameInfo;
import com.lanlavo.obms.passagerule.domain.PointReader;
import com.lanlavo.obms.passagerule.domain.PointReaderInfo;
import com.lanlavo.obms.passagerule.domain.RemoteVerificationInfo;
import com.lanlavo.obms.passagerule.domain.RuleNameList;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.passagerule.service.AdvancedPassageRuleService;
import com.lanlavo.obms.passagerule.service.PassageRuleService;
import com.lanlavo.obms.passagerule.vo.MultiCardPersonGroupVo;
import com.lanlavo.obms.passagerule.vo.PassageRuleDetailVo;
import com.lanlavo.obms.passagerule.vo.PassageRuleGetPageVo;
import com.lanlavo.obms.passagerule.vo.PointReaderVo;
import com.lanlavo.obms.passagerule.vo.ResourceExcludeRuleVo;
import com.lanlavo.obms.passagerule.xo.BatchAddRemoveLinkRuleXo;
import com.lanlavo.obms.passagerule.xo.LiftDevicePointXo;
import com.lanlavo.obms.passagerule.xo.MutiCardAddGroupXo;
import com.lanlavo.obms.passagerule.xo.PassageRuleBatchDeleteXo;
import com.lanlavo.obms.passagerule.xo.PassageRuleGetPageXo;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;
import com.lanlavo.obms.passagerule.xo.ResourceBindingRuleXo;
import com.lanlavo.obms.passagerule.xo.ResourceExcludeRulePageXo;
import com.lanlavo.obms.person.domain.PersonGroup;
import com.lanlavo.obms.person.service.PersonGroupService;
import com.lanlavo.obms.resourcerole.service.ResourceRoleService;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityTaskSource;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.AuthorityTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.person.client.BrmsClient;
import com.lanlavo.obms.restapi.api.v1s1.person.domain.Person;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.restapi.api.v1s1.personorganization.domain.PersonOrganization;
import com.lanlavo.obms.role.service.RolePrivilegeService;
import com.google.gson.Gson;
import com.sun.jna.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.constraints.NotBlank;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 通道规则、单人首卡、普通开门.....  前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/v1.1/acp")
public class PassageRuleController extends BaseController {

    /**
     * Main service for base rule rows, validation, type 1 authority, resource links, existence
     * checks and the lookups behind rule details.
     */
    @Resource
    private PassageRuleService passageRuleService;
    /**
     * Used only to read an Area by code, whose name becomes the resource name in the area link
     * branch and appears in the area unlink log.
     */
    @Resource
    private AreaService areaService;
    /**
     * Supplies Point rows for rule details, the point permission check and the door point counts
     * that area link and unlink add to or subtract from cached rules.
     */
    @Resource
    private PointService pointService;
    /**
     * Turns access point ids into channel ids; only first-card rules (type 4) need them, on
     * create, update and enable.
     */
    @Resource
    private PointChannelService pointChannelService;
    /**
     * Loads Person rows by id or by organization code; link and unlink compare the persons before
     * and after the change.
     */
    @Resource
    private PersonService personService;
    /**
     * Builds per-person authority update tasks after an area or organization link changes; it
     * receives the task id made by passageTaskBuilder.
     */
    @Resource
    private AuthorityTaskBuilder authorityTaskBuilder;
    /**
     * Creates the passage task record whose id is passed on to authorityTaskBuilder, so that
     * record is created first.
     */
    @Resource
    private PassageTaskBuilder passageTaskBuilder;
    /**
     * Used directly, not through annotations, to open REQUIRES_NEW transactions around the
     * resource link rows so they are committed before any task is built.
     */
    @Resource
    private DataSourceTransactionManager transactionManager;
    /**
     * Handles device-side authority for rule types 2 to 8, plus the lookups of advanced detail
     * such as anti-passback routes, inter-lock points and multi-card groups.
     */
    @Resource
    private AdvancedPassageRuleService advancedPassageRuleService;
    /**
     * Stores multi-card person groups and their members; the group endpoints use it for name
     * uniqueness and membership checks.
     */
    @Resource
    private PersonGroupService personGroupService;
    /**
     * Finds MultiCard configurations by person group, to block deleting a group in use and to
     * re-send configurations after a group edit.
     */
    @Resource
    private MultiCardService multiCardService;
    /**
     * Read directly for the first-card mode of a type 4 rule, both when showing a rule and when
     * enabling it again.
     */
    @Resource
    private FirstCardDao firstCardDao;
    /**
     * Recomputes holiday group data for the rule ids handed to it after create, update and delete.
     */
    @Resource
    private HolidayGroupService holidayGroupService;
    /**
     * Gives the resource ids a user may manage for a resource type; the binding list uses it for
     * area and organization permission checks.
     */
    @Resource
    private ResourceRoleService resourceRoleService;
    /**
     * Gives the set of channel ids the current user is allowed, used only when checking a point in
     * the binding list.
     */
    @Resource
    private RolePrivilegeService rolePrivilegeService;
    /**
     * Supplies the door and lift person limits checked before an organization link, in the
     * Windows-only branch.
     */
    @Resource
    private BrmsClient brmsClient;
    /**
     * Reads the stored InterDoorLock row, which inter-lock update and enable pass to the service
     * together with the new settings.
     */
    @Resource
    private InterDoorLockService interDoorLockService;
    /**
     * Reads AntiPassBack rows by advanced rule id before anti-passback authority is deleted.
     */
    @Resource
    private AntiPassBackService antiPassBackService;

    /**
     * 设置通道规则
     *
     * @param passageRuleXo
     * @return
     */
    @PostMapping(value = "/passage/rule")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo setPassageRule(@Validated @RequestBody PassageRuleXo passageRuleXo) {
        //规则校验
        int validatedResult = passageRuleService.validateAddRuleXo(passageRuleXo, null);
        // validateAddRuleXo returns a ReturnCode code, and any positive value is treated as a
        // rejection. Passing null as the stored rule marks a brand new rule; the update endpoint
        // passes the rule read from storage instead.
        if (validatedResult > 0) {
            // The failure is logged before the response is chosen, so every rejected validation
            // leaves an ADD_PASSAGE_RULE FAIL entry carrying the rule name, whichever code is
            // returned.
            LogProcessor.getInstance()
                    .addLog(LogContentEnum.ADD_PASSAGE_RULE, getLocale(), OperateResultEnum.FAIL, new String[]{passageRuleXo.getRuleName(), ""});
            // The door and lift person-limit codes are answered with a fixed number as response
            // data (30000 for door, 20000 for lift); every other code is mapped back through
            // ReturnCode.getReturnCode with no data.
            if (validatedResult == ReturnCode.PASSAGE_RULE_DOOR_PERSON_MAX_COUNT.getCode()) {
                return ResponseUtil.build(ReturnCode.PASSAGE_RULE_DOOR_PERSON_MAX_COUNT, 30000);
            }

            if (validatedResult == ReturnCode.PASSAGE_RULE_LIFT_PERSON_MAX_COUNT.getCode()) {
                return ResponseUtil.build(ReturnCode.PASSAGE_RULE_LIFT_PERSON_MAX_COUNT, 20000);
            }

            return ResponseUtil.build(ReturnCode.getReturnCode(validatedResult));
        }

        // The time template check runs only after validation passes and returns the devices that
        // would go over their template limit. A non-empty list rejects the request with that list
        // as data, and unlike the validation failure this path writes no log entry.
        List<InvalidDeviceInfo> invalidDeviceInfos = passageRuleService.checkTimeTemplateNum(passageRuleXo, null);
        if (!CollectionUtils.isEmpty(invalidDeviceInfos)) {
            return ResponseUtil.build(ReturnCode.DEVICE_TIME_TEMPLATE_OVER_LIMIT, invalidDeviceInfos);
        }

        // The rule type arrives as a string, so a non-numeric value throws NumberFormatException
        // here; values outside 1 to 8 match no case in the switch below.
        int ruleType = Integer.parseInt(passageRuleXo.getRuleType());
        // The user id is read once on the request thread; the type 6 call uses it directly and the
        // type 8 pool task captures it as an effectively final local.
        Long userId = getCurrentUserId();
        // This object is handed to dealAddNormalAuthority for type 1 and is later refilled from
        // the request by convertXoToInfo for every type, then stored in the rule info cache.
        PassageRuleInfo info = new PassageRuleInfo();
        switch (ruleType) {
            case 1:
                // Type 1 is handled synchronously inside PassageRuleService; a positive result
                // returns that code at once, so no holiday processing, cache update or success log
                // happens.
                int result = passageRuleService.dealAddNormalAuthority(passageRuleXo, info);
                if (result > 0) {
                    return ResponseUtil.build(ReturnCode.getReturnCode(result));
                }
                break;
            case 2:
                // For each advanced type the base rule is saved first and the id is read from
                // passageRuleXo only afterwards. Parsing it to Long here makes a non-numeric id
                // fail on the request thread instead of inside the pool task.
                passageRuleService.saveBasePassageRule(passageRuleXo);
                Long alwaysOpenRuleId = Long.parseLong(passageRuleXo.getRuleId());
                // The authority work is only submitted to the pool; the request does not wait, and
                // an exception thrown inside the task cannot reach this response, which still
                // reports success.
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    // The last constructor argument is 1 on create, while the update and enable
                    // paths pass 2. No stored rule exists yet, so null is passed as the second
                    // argument.
                    advancedPassageRuleService
                            .dealAddNormallyOpenOrCloseAuthority(new NormallyOpenOrCloseInfo(passageRuleXo, String.valueOf(alwaysOpenRuleId), 1), null);
                });
                break;
            case 3:
                // Type 3 repeats the steps of type 2: save, parse the id, then queue
                // dealAddNormallyOpenOrCloseAuthority with the same constructor argument 1.
                passageRuleService.saveBasePassageRule(passageRuleXo);
                Long alwaysCloseRuleId = Long.parseLong(passageRuleXo.getRuleId());
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService
                            .dealAddNormallyOpenOrCloseAuthority(new NormallyOpenOrCloseInfo(passageRuleXo, String.valueOf(alwaysCloseRuleId), 1), null);
                });
                break;
            case 4:
                // A type 4 rule needs at least one person id or person organization; when both
                // lists are empty the request fails with Param_Error before anything is saved.
                if (CollectionUtils.isEmpty(passageRuleXo.getPersonInfo().getPersonIds())
                        && CollectionUtils.isEmpty(passageRuleXo.getPersonInfo().getPersonOrgs())) {
                    return ResponseUtil.build(ReturnCode.getReturnCode(ReturnCode.Param_Error.getCode()));
                }
                passageRuleService.saveBasePassageRule(passageRuleXo);
                // Channel ids are resolved from the access points on the request thread, so the
                // pool task receives a plain list of ids instead of querying again.
                List<PointChannel> channelInfos = pointChannelService.getChannelInfosByPointIds(passageRuleXo.getPointInfo().getAccessPointIds());
                List<String> channelIds = channelInfos.stream().map(PointChannel::getChannelId).collect(Collectors.toList());
                Long firstUserRuleId = Long.parseLong(passageRuleXo.getRuleId());
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    // The FirstCardInfo is built inside the task and converted with convertXoToObj
                    // before dealAddFirstCardAuthority; the rule type string is passed twice, once
                    // inside the info and once as its own argument.
                    advancedPassageRuleService
                            .dealAddFirstCardAuthority(passageRuleXo, new FirstCardInfo(passageRuleXo, channelIds, firstUserRuleId.toString(), passageRuleXo.getRuleType()).convertXoToObj(), passageRuleXo.getRuleType());
                });
                break;
            case 5:
                // Type 5 passes true as the third MultiCardInfo argument, as update does; the
                // enable path passes false.
                passageRuleService.saveBasePassageRule(passageRuleXo);
                Long mutiUserRuleId = Long.parseLong(passageRuleXo.getRuleId());
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.dealAddMultiUserAuthority(new MultiCardInfo(passageRuleXo, mutiUserRuleId, true));
                });
                break;
            case 6:
                // Type 6 is the only advanced type whose authority call runs synchronously on the
                // request thread, so an exception from dealAddAntiPassBackAuthority stops the
                // request before any cache update.
                passageRuleService.saveBasePassageRule(passageRuleXo);
                Long antiPassBackRuleId = Long.parseLong(passageRuleXo.getRuleId());
                advancedPassageRuleService.dealAddAntiPassBackAuthority(new AntiPassBackInfo(passageRuleXo, antiPassBackRuleId, userId));
                break;
            case 7:
                // Type 7 builds an InterDoorLockInfo from the request and the parsed id and queues
                // dealAddInterDoorLockAuthority.
                passageRuleService.saveBasePassageRule(passageRuleXo);
                Long interDoorLockRuleId = Long.parseLong(passageRuleXo.getRuleId());
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.dealAddInterDoorLockAuthority(new InterDoorLockInfo(passageRuleXo, interDoorLockRuleId));
                });
                break;
            case 8:
                // Type 8 queues dealAddRemoteVerificationAuthority with the current user id
                // captured above.
                passageRuleService.saveBasePassageRule(passageRuleXo);
                Long passageRuleRuleId = Long.parseLong(passageRuleXo.getRuleId());
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.dealAddRemoteVerificationAuthority(new RemoteVerificationInfo(passageRuleXo, passageRuleRuleId, userId));
                });
                break;
        }

        //保存节假日计划
        if (passageRuleXo.getEffectiveTimeInfo() != null && !StringUtil.isBlank(passageRuleXo.getEffectiveTimeInfo().getHolidayPlanId())) {
            // On create, holiday groups are recomputed only when the effective time info carries a
            // non-blank holiday plan id, using the current time and the new rule id alone.
            holidayGroupService.processHolidayGroup(System.currentTimeMillis(), Collections.singletonList(passageRuleXo.getRuleId()));
        }

        // The cached info is rebuilt from the request after the switch, so it reflects the saved
        // fields plus whatever dealAddNormalAuthority set on it for type 1.
        info.convertXoToInfo(passageRuleXo);
        Cache ruleNameCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_NAME_CACHE);
        Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
        RuleNameList ruleNameList = new RuleNameList();
        // The name cache holds one RuleNameList stored under the cache's own name. An empty cache
        // starts a new list with only this name; otherwise the stored list is appended to and put
        // back, so a cache holding ["A"] becomes ["A","B"] after adding "B".
        if (ruleNameCache.isEmpty()) {
            List<String> ruleNames = new ArrayList<>();
            ruleNames.add(passageRuleXo.getRuleName());
            ruleNameList.setRuleNameList(ruleNames);
            ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), ruleNameList);
        } else {
            ruleNameList = (RuleNameList) ruleNameCache.get(CacheName.PASSAGE_RULE_NAME_CACHE.getName());
            ruleNameList.getRuleNameList().add(passageRuleXo.getRuleName());
            ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), ruleNameList);
        }
        // Each rule's info is cached under its id string; the enable and link endpoints later read
        // it back by that same key.
        ruleInfoCache.put(passageRuleXo.getRuleId(), info);
        // The response data is a one-entry map {"id": ruleId}, the id taken from passageRuleXo
        // after the save.
        Map<String, String> resultMap = new HashMap<>(1);
        resultMap.put("id", passageRuleXo.getRuleId());
        LogProcessor.getInstance()
                .addLog(LogContentEnum.ADD_PASSAGE_RULE, getLocale(), OperateResultEnum.SUCCESS, new String[]{passageRuleXo.getRuleName(), ""});
        return ResponseUtil.build(ReturnCode.Success, resultMap);
    }

    /**
     * 编辑通道规则
     *
     * @param ruleId
     * @param passageRuleXo
     * @return
     */
    @PutMapping(value = "/passage/rule/{ruleId}")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo updatePassageRule(@PathVariable String ruleId, @Validated @RequestBody PassageRuleXo passageRuleXo) {
        // getRuleExist returns a count; zero or less stops the update with PASSAGE_RULE_NOT_EXIST
        // before any other lookup.
        int result = passageRuleService.getRuleExist(ruleId);
        if (result <= 0) {
            logger.info("passage rule not exist,ruleId=" + ruleId);
            return ResponseUtil.build(ReturnCode.PASSAGE_RULE_NOT_EXIST);
        }

        // Here the time template check runs before validation and receives the existing rule id,
        // whereas create validates first and passes null.
        List<InvalidDeviceInfo> invalidDeviceInfos = passageRuleService.checkTimeTemplateNum(passageRuleXo, Long.valueOf(ruleId));
        if (!CollectionUtils.isEmpty(invalidDeviceInfos)) {
            return ResponseUtil.build(ReturnCode.DEVICE_TIME_TEMPLATE_OVER_LIMIT, invalidDeviceInfos);
        }

        // The stored rule is read once and reused for validation, the issuing status check, each
        // type's update call and the later cache refresh (old name removal and copied counts).
        PassageRuleInfo dbRuleInfo = passageRuleService.getRuleInfoByRuleId(ruleId);
        int validatedResult = passageRuleService.validateAddRuleXo(passageRuleXo, dbRuleInfo);
        // The same failure mapping as create, but logged as EDIT_PASSAGE_RULE; the two limit codes
        // again carry fixed numbers as data.
        if (validatedResult > 0) {
            LogProcessor.getInstance()
                    .addLog(LogContentEnum.EDIT_PASSAGE_RULE, getLocale(), OperateResultEnum.FAIL, new String[]{passageRuleXo.getRuleName(), ""});

            if (validatedResult == ReturnCode.PASSAGE_RULE_DOOR_PERSON_MAX_COUNT.getCode()) {
                return ResponseUtil.build(ReturnCode.PASSAGE_RULE_DOOR_PERSON_MAX_COUNT, 30000);
            }

            if (validatedResult == ReturnCode.PASSAGE_RULE_LIFT_PERSON_MAX_COUNT.getCode()) {
                return ResponseUtil.build(ReturnCode.PASSAGE_RULE_LIFT_PERSON_MAX_COUNT, 20000);
            }

            return ResponseUtil.build(ReturnCode.getReturnCode(validatedResult));
        }

        // A stored status of 1 blocks editing with PASSAGE_RULE_IN_ISSUING_STATUS_CAN_NOT_UPDATE.
        // This check comes after validation, so a rule in that state still reports validation
        // errors first.
        if (dbRuleInfo.getStatus() == Integer.parseInt("1")) {
            return ResponseUtil.build(ReturnCode.PASSAGE_RULE_IN_ISSUING_STATUS_CAN_NOT_UPDATE);
        }

        int ruleType = Integer.parseInt(passageRuleXo.getRuleType());
        // The parsed value is discarded; the only effect of this line is to throw
        // NumberFormatException when pointType is not numeric, before anything is written.
        Integer.parseInt(passageRuleXo.getPointType());
        Long userId = getCurrentUserId();
        // The id from the path overwrites any ruleId in the body, so every service call and cache
        // key below uses the path id.
        passageRuleXo.setRuleId(ruleId);
        switch (ruleType) {
            case 1:
                // Type 1 updates synchronously with the stored rule; a positive result returns its
                // code before holiday processing and the cache refresh.
                int results = passageRuleService.dealUpdateNormalAuthority(ruleId, passageRuleXo, dbRuleInfo);
                if (results > 0) {
                    return ResponseUtil.build(ReturnCode.getReturnCode(results));
                }
                break;
            case 2:
                // For types 2 and 3 the base rule is updated on the request thread. The pool task
                // then calls deleteLastAdvFailedTask before re-issuing, so leftover failed tasks
                // of this rule are cleared before new work starts.
                passageRuleService.updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                    advancedPassageRuleService
                            .dealAddNormallyOpenOrCloseAuthority(new NormallyOpenOrCloseInfo(passageRuleXo, String.valueOf(ruleId), 2), dbRuleInfo);
                });
                break;
            case 3:
                passageRuleService.updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                    advancedPassageRuleService
                            .dealAddNormallyOpenOrCloseAuthority(new NormallyOpenOrCloseInfo(passageRuleXo, String.valueOf(ruleId), 2), dbRuleInfo);
                });
                break;
            case 4:
                // Type 4 keeps the person-or-organization requirement of create; here the channel
                // ids are resolved before the base rule is updated.
                if (CollectionUtils.isEmpty(passageRuleXo.getPersonInfo().getPersonIds())
                        && CollectionUtils.isEmpty(passageRuleXo.getPersonInfo().getPersonOrgs())) {
                    return ResponseUtil.build(ReturnCode.getReturnCode(ReturnCode.Param_Error.getCode()));
                }
                List<PointChannel> channelInfos = pointChannelService.getChannelInfosByPointIds(passageRuleXo.getPointInfo().getAccessPointIds());
                List<String> channelIds = channelInfos.stream().map(PointChannel::getChannelId).collect(Collectors.toList());
                // dealUpdateFirstCardAuthority receives the stored rule so it can work from the
                // rule as it was before this update.
                passageRuleService.updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                    advancedPassageRuleService
                            .dealUpdateFirstCardAuthority(new FirstCardInfo(passageRuleXo, channelIds, ruleId, passageRuleXo.getRuleType()), dbRuleInfo);
                });
                break;
            case 5:
                // Type 5 updates the base rule, then in the pool clears failed tasks and calls
                // dealUpdateMultiUserAuthority with the user id and stored rule.
                passageRuleService.updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                    advancedPassageRuleService
                            .dealUpdateMultiUserAuthority(new MultiCardInfo(passageRuleXo, Long.parseLong(ruleId), true), userId, dbRuleInfo);
                });
                break;
            case 6:
                // A throwaway info built from the request is given to
                // getAntiPassBackRouteDetailWithRuleInfo, which fills the route detail and the
                // mode read on the next line. The mode is copied into passageRuleXo before
                // updateBasePassageRule so the saved rule carries it.
                PassageRuleInfo info = new PassageRuleInfo();
                info.convertXoToInfo(passageRuleXo);
                AdvancedOpenRuleDetail detail = new AdvancedOpenRuleDetail();
                advancedPassageRuleService.getAntiPassBackRouteDetailWithRuleInfo(info, detail);
                passageRuleXo.setAntiPassBackMode(info.getAntiPassBackMode());
                passageRuleService.updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                    // The third argument is true when the executionIntensity on that temporary
                    // info differs from the request's value; the two trailing flags are true here,
                    // while the enable path passes false for all three.
                    advancedPassageRuleService.dealUpdateAntiPassBackAuthority(new AntiPassBackInfo(passageRuleXo,
                                    Long.parseLong(ruleId), userId), detail, !info.getExecutionIntensity().equals(passageRuleXo.getExecutionIntensity()),
                            true, true);
                });
                break;
            case 7:
                // For type 7 the new lock settings and the stored InterDoorLock row are both read
                // before updateBasePassageRule. getRuleByRuleId maps the passage rule id and
                // stored rule type to the advanced rule id that keys the lock row.
                InterDoorLockInfo interDoorLock = new InterDoorLockInfo(passageRuleXo, Long.parseLong(ruleId));
                Long advRuleId = advancedPassageRuleService.getRuleByRuleId(Long.parseLong(ruleId), dbRuleInfo.getRuleType());
                InterDoorLock dbDoorLock = interDoorLockService.getById(advRuleId);
                passageRuleService.updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                    advancedPassageRuleService.dealUpdateInterDoorLockAuthority(interDoorLock, dbDoorLock);
                });
                break;
            case 8:
                // Type 8 updates the base rule, then in the pool clears failed tasks and calls
                // dealUpdateRemoteVerificationAuthority with the user id and stored rule.
                passageRuleService.updateBasePassageRule(ruleId, passageRuleXo, dbRuleInfo);
                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                    advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                    advancedPassageRuleService
                            .dealUpdateRemoteVerificationAuthority(new RemoteVerificationInfo(passageRuleXo, Long.parseLong(ruleId),
                                    userId), dbRuleInfo);
                });
                break;
        }
        // Unlike create, update recomputes holiday groups every time, whether or not a holiday
        // plan is set.
        holidayGroupService.processHolidayGroup(System.currentTimeMillis(), Collections.singletonList(passageRuleXo.getRuleId()));
        passageRuleXo.setRuleId(ruleId);
        // The cached info is rebuilt from the request, but the person and point counts are copied
        // from the stored rule instead of being taken from the request.
        PassageRuleInfo info = new PassageRuleInfo();
        info.convertXoToInfo(passageRuleXo);
        info.setPersonCount(dbRuleInfo.getPersonCount());
        info.setPointCount(dbRuleInfo.getPointCount());
        Cache ruleNameCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_NAME_CACHE);
        Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
        RuleNameList ruleNameList = new RuleNameList();
        // An empty name cache gets a new list with only the new name. Otherwise List.remove drops
        // the first occurrence of the old name and the new one is appended, so renaming A to B in
        // ["A","C"] gives ["C","B"]. The rule info entry is replaced by remove then put.
        if (ruleNameCache.isEmpty()) {
            List<String> ruleNames = new ArrayList<>();
            ruleNames.add(passageRuleXo.getRuleName());
            ruleNameList.setRuleNameList(ruleNames);
            ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), ruleNameList);
            ruleInfoCache.put(passageRuleXo.getRuleId(), info);
        } else {
            ruleNameList = (RuleNameList) ruleNameCache.get(CacheName.PASSAGE_RULE_NAME_CACHE.getName());
            List<String> ruleNames = ruleNameList.getRuleNameList();
            ruleNames.remove(dbRuleInfo.getRuleName());
            ruleNames.add(passageRuleXo.getRuleName());
            ruleNameList.setRuleNameList(ruleNames);
            ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), ruleNameList);
            ruleInfoCache.remove(passageRuleXo.getRuleId());
            ruleInfoCache.put(passageRuleXo.getRuleId(), info);
        }

        LogProcessor.getInstance()
                .addLog(LogContentEnum.EDIT_PASSAGE_RULE, getLocale(), OperateResultEnum.SUCCESS, new String[]{passageRuleXo.getRuleName(), ""});
        return ResponseUtil.build(ReturnCode.Success);
    }

    /**
     * Builds the detail view of one rule: the stored rule, display names for its time template,
     * holiday plan, persons, organizations, points and areas, and per-type advanced detail, all
     * merged into one PassageRuleDetailVo.
     */
    @GetMapping(value = "/passage/rule/{ruleId}")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getPassageRule(@PathVariable String ruleId) {
        // A null stored rule is the only not-found case here; no separate existence query is made.
        PassageRuleInfo info = passageRuleService.getRuleInfoByRuleId(ruleId);
        if (info == null) {
            return ResponseUtil.build(ReturnCode.PASSAGE_RULE_NOT_EXIST);
        }
        // The template name comes from the TIME_TEMPLATE_INFO cache keyed by template id. On a
        // miss it is queried by rule id and the first element taken, so an empty query result
        // throws IndexOutOfBoundsException from get(0).
        if (!StringUtil.isBlank(info.getTimeTemplateId())) {
            Cache timeTemplate = CacheManager.getInstance().getCache(CacheName.TIME_TEMPLATE_INFO);
            if (timeTemplate != null && timeTemplate.get(info.getTimeTemplateId()) != null) {
                info.setTimeTemplateName((String) timeTemplate.get(info.getTimeTemplateId()));
            } else {
                List<PassageRuleEffectiveTimeInfo> timeInfos = passageRuleService.getTimeTemplateInfoWithRuleIds(Collections.singletonList(ruleId));
                info.setTimeTemplateName(timeInfos.get(0).getTimeTemplateName());
            }
        }
        // Same cache-then-query pattern for the holiday plan: the HOLIDAY_GROUP_ID_GROUP cache
        // holds a HolidayGroupDto whose name is used, otherwise the first row from
        // getHolidayPlanInfoWithRuleIds.
        if (!StringUtil.isBlank(info.getHolidayPlanId())) {
            Cache holidayCache = CacheManager.getInstance().getCache(CacheName.HOLIDAY_GROUP_ID_GROUP);
            if (holidayCache != null && holidayCache.get(info.getHolidayPlanId()) != null) {
                info.setHolidayPlanName(((HolidayGroupDto) holidayCache.get(info.getHolidayPlanId())).getName());
            } else {
                List<PassageRuleEffectiveTimeInfo> timeInfos = passageRuleService.getHolidayPlanInfoWithRuleIds(Collections.singletonList(ruleId));
                info.setHolidayPlanName(timeInfos.get(0).getHolidayPlanName());
            }
        }
        List<PersonIdNameInfo> persons = new ArrayList<>();
        // Person display names come only from the basic info cache, using the first name alone; no
        // service query is made for them.
        if (!CollectionUtils.isEmpty(info.getPersonIds())) {
            Cache personCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);
            for (String personId : info.getPersonIds()) {
                PersonIdNameInfo nameInfo = new PersonIdNameInfo();
                nameInfo.setPersonId(personId);
                nameInfo.setPersonName(((PersonInfo) personCache.get(personId)).getFirstName());
                persons.add(nameInfo);
            }
        }

        List<OrgCodeNameInfo> personOrgs = new ArrayList<>();
        // Organizations are copied code and name into fresh OrgCodeNameInfo objects instead of
        // passing the stored objects on.
        if (!CollectionUtils.isEmpty(info.getOrgs())) {
            for (OrgCodeNameInfo orgSimpleInfo : info.getOrgs()) {
                OrgCodeNameInfo orgCodeNameInfo = new OrgCodeNameInfo();
                orgCodeNameInfo.setOrgCode(orgSimpleInfo.getOrgCode());
                orgCodeNameInfo.setOrgName(orgSimpleInfo.getOrgName());
                personOrgs.add(orgCodeNameInfo);
            }
        }

        List<PointIdNameInfo> accessPoints = new ArrayList<>();
        List<LiftPointDetail> liftPointDetails = new ArrayList<>();
        // For door rules the stored point ids are loaded as Point rows and turned into id and name
        // pairs, in the order getPointsByIds returns them.
        if (!CollectionUtils.isEmpty(info.getPointIds())
                && info.getPointType() == PassagePointTypeEnum.PASSAGE_POINT_DOOR.getType()) {
            List<Point> points = pointService.getPointsByIds(info.getPointIds().stream()
                    .map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));
            for (Point point : points) {
                PointIdNameInfo pointIdNameInfo = new PointIdNameInfo();
                pointIdNameInfo.setPointId(String.valueOf(point.getId()));
                pointIdNameInfo.setPointName(point.getName());
                accessPoints.add(pointIdNameInfo);
            }
        } else if (!CollectionUtils.isEmpty(info.getPointIds())
                && info.getPointType() == PassagePointTypeEnum.PASSAGE_POINT_LIFT.getType()) {
            // For lift rules the floors are grouped by device. The device code is the part of the
            // channel id before the first '$', and floors are a comma list merged into a set.
            // Channels "D1$1" with floors "1,2" and "D1$2" with floors "2,3" give D1 mapped to
            // {1,2,3}.
            List<PointIdChannelIdSimpleInfo> pointIdChannelIdSimpleInfos = info.getPointIds();
            Map<String, Set<String>> deviceCodeFloorMap = new HashMap<>(10);
            for (PointIdChannelIdSimpleInfo simpleInfo : pointIdChannelIdSimpleInfos) {
                String deviceCode = simpleInfo.getChannelId().split("\\$")[0];
                List<String> floors = new ArrayList<>();
                if (!StringUtil.isEmpty(simpleInfo.getFloors())) {
                    floors = Arrays.stream(simpleInfo.getFloors().split(",")).collect(Collectors.toList());
                }
                // computeIfAbsent registers the device even when its floor string is blank, so
                // such a device still gets a LiftPointDetail with an empty floor set.
                Set<String> floorSet = deviceCodeFloorMap.computeIfAbsent(deviceCode, a -> new HashSet<>());
                if (!CollectionUtils.isEmpty(floors)) {
                    floorSet.addAll(floors);
                }
            }

            // One getSingleLiftDevicePointAndFloorInfo call per device; because the map is a
            // HashMap, the order of the details does not follow the stored channel order.
            for (Map.Entry<String, Set<String>> entry : deviceCodeFloorMap.entrySet()) {
                LiftPointDetail pointDetail = passageRuleService.getSingleLiftDevicePointAndFloorInfo(entry.getKey(), entry.getValue());
                liftPointDetails.add(pointDetail);
            }
        }

        List<AreaCodeNameInfo> areas = new ArrayList<>();
        // Areas are copied code and name into fresh AreaCodeNameInfo objects, as with
        // organizations.
        if (!CollectionUtils.isEmpty(info.getAreas())) {
            for (AreaSimpleInfo areaSimpleInfo : info.getAreas()) {
                AreaCodeNameInfo areaCodeNameInfo = new AreaCodeNameInfo();
                areaCodeNameInfo.setAreaCode(areaSimpleInfo.getAreaCode());
                areaCodeNameInfo.setAreaName(areaSimpleInfo.getAreaName());
                areas.add(areaCodeNameInfo);
            }
        }

        // The advanced detail stays empty unless type 5, 6 or 7 fills it. Type 4 instead sets the
        // first-card mode on info from firstCardDao, and types 1 to 3 and 8 get no extra detail.
        AdvancedOpenRuleDetail advancedOpenRuleDetail = new AdvancedOpenRuleDetail();
        int ruleType = info.getRuleType();
        if (ruleType >= 4) {
            switch (ruleType) {
                case 4:
                    String status = firstCardDao.findFirstCardByRuleId(ruleId);
                    info.setFirstUserAfterMode(status);
                    break;
                case 5:
                    List<MultiCardPersonGroupInfo> multiCardPersonGroupInfos = advancedPassageRuleService.getMultiCardPersonGroupInfoWithRuleId(ruleId);
                    advancedOpenRuleDetail.setMultiCardPersonGroupInfo(multiCardPersonGroupInfos);
                    break;
                case 6:
                    advancedPassageRuleService.getAntiPassBackRouteDetailWithRuleInfo(info, advancedOpenRuleDetail);
                    break;
                case 7:
                    advancedPassageRuleService.getInterLockPointInfoWithRuleInfo(info, advancedOpenRuleDetail);
                    break;
            }
        }

        // All collected parts are merged in one conversion, and the view is returned with the
        // default success code.
        PassageRuleDetailVo detail = new PassageRuleDetailVo();
        detail.convertInfoToVO(info, persons, personOrgs, accessPoints, areas, liftPointDetails, advancedOpenRuleDetail);
        return ResponseUtil.build(detail);
    }

    /**
     * 删除之前先判断规则id是否存在
     *
     * @param passageRuleBatchDeleteXo
     * @return
     */
    @PostMapping(value = "/passage/rule/delete/batch")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo batchDeletePassageRule(@RequestBody PassageRuleBatchDeleteXo passageRuleBatchDeleteXo) {
        // getRulesExist gives the subset of the requested ids that exist in storage.
        List<String> existRuleIds = passageRuleService.getRulesExist(passageRuleBatchDeleteXo.getIds());
        // A single id that does not exist gets PASSAGE_RULE_NOT_EXIST. Any other request proceeds
        // only when some ids exist and they cover every requested id; otherwise it gets
        // PART_OF_PASSAGE_RULE_NOT_EXIST, so ids [1,2] with only 1 stored delete nothing.
        if (passageRuleBatchDeleteXo.getIds().size() == 1 && CollectionUtils.isEmpty(existRuleIds)) {
            return ResponseUtil.build(ReturnCode.PASSAGE_RULE_NOT_EXIST);
        } else {
            if (!CollectionUtils.isEmpty(existRuleIds)
                    && (CollectionUtils.isEmpty(existRuleIds) || existRuleIds.containsAll(passageRuleBatchDeleteXo.getIds()))) {
                // The stored rules are loaded first so their issuing status, type and names drive
                // every later step.
                List<PassageRuleInfo> dbRuleInfos = passageRuleService.getRuleInfosByRuleIds(existRuleIds);
                //如果存在下发未完成规则则终止删除
                for (PassageRuleInfo ruleInfo : dbRuleInfos) {
                    // One rule with status 1 aborts the whole batch before any group is handled,
                    // so nothing is deleted.
                    if (ruleInfo.getStatus() == Integer.parseInt("1")) {
                        return ResponseUtil.build(ReturnCode.PASSAGE_RULE_IN_ISSUING_STATUS_CAN_NOT_DELETE);
                    }
                }
                // Rules are grouped by type so each type's service gets all of its rules in one
                // call. groupingBy yields a HashMap, so the groups are visited in no fixed type
                // order, and a group processed before a returning type 1 failure is not undone
                // here.
                Map<Integer, List<PassageRuleInfo>> ruleInfoWithRuleType = dbRuleInfos.stream().collect(Collectors.groupingBy(PassageRuleInfo::getRuleType));
                Long userId = getCurrentUserId();
                for (Map.Entry<Integer, List<PassageRuleInfo>> entry : ruleInfoWithRuleType.entrySet()) {
                    switch (entry.getKey()) {
                        case 1:
                            // Type 1 deletes synchronously; a positive result returns its code
                            // immediately and skips the remaining groups, holiday processing and
                            // cache cleanup.
                            int result = passageRuleService.dealDeleteNormalAuthority(entry.getValue());
                            if (result > 0) {
                                return ResponseUtil.build(ReturnCode.getReturnCode(result));
                            }
                            break;
                        case 2:
                            // For types 2 and 3 the base rows are deleted on the request thread.
                            // The pool task then clears failed tasks and removes device authority,
                            // passing 2 or 3 to match the type. groupingBy never creates an empty
                            // group, so the isNotEmpty guard always passes.
                            passageRuleService.deleteBasePassageRule(entry.getValue());
                            ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                                if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                    advancedPassageRuleService.deleteLastAdvFailedTask(entry.getValue()
                                            .stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList()));
                                }
                                advancedPassageRuleService
                                        .dealDeleteNormallyOpenOrCloseAuthority(entry.getValue().stream().map(PassageRuleInfo::getRuleId)
                                                .map(String::valueOf).collect(Collectors.toList()), entry.getValue(), 2);
                            });
                            break;
                        case 3:
                            passageRuleService.deleteBasePassageRule(entry.getValue());
                            ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                                if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                    advancedPassageRuleService.deleteLastAdvFailedTask(entry.getValue()
                                            .stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList()));
                                }
                                advancedPassageRuleService
                                        .dealDeleteNormallyOpenOrCloseAuthority(entry.getValue().stream().map(PassageRuleInfo::getRuleId)
                                                .map(String::valueOf).collect(Collectors.toList()), entry.getValue(), 3);
                            });
                            break;
                        case 4:
                            // Types 4 to 8 also go through dealDeleteNormalAuthority first, and
                            // their advanced cleanup is queued only when it returns 0. Any other
                            // result skips the cleanup for that group, and the loop moves on to
                            // the next group.
                            int countFirstUser = passageRuleService.dealDeleteNormalAuthority(entry.getValue());
                            if (countFirstUser == 0) {
                                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                                    if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                        advancedPassageRuleService.deleteLastAdvFailedTask(entry.getValue()
                                                .stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList()));
                                    }
                                    advancedPassageRuleService.dealDeleteFirstCardAuthority(entry.getValue(), true);
                                });
                            }
                            break;
                        case 5:
                            int multiUserCount = passageRuleService.dealDeleteNormalAuthority(entry.getValue());
                            if (multiUserCount == 0) {
                                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                                    if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                        advancedPassageRuleService.deleteLastAdvFailedTask(entry.getValue()
                                                .stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList()));
                                    }
                                    advancedPassageRuleService.dealDeleteMultiUserAuthority(entry.getValue().stream().map(PassageRuleInfo::getRuleId)
                                            .map(String::valueOf).collect(Collectors.toList()), entry.getValue(), userId, true);
                                });
                            }
                            break;
                        case 6:
                            int antiPassBack = passageRuleService.dealDeleteNormalAuthority(entry.getValue());
                            if (antiPassBack == 0) {
                                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                                    if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                        advancedPassageRuleService.deleteLastAdvFailedTask(entry.getValue()
                                                .stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList()));
                                    }

                                    // Inside the type 6 task the advanced ids are looked up from
                                    // existRuleIds, every existing id in the batch, with type 6.
                                    // When none are found the task returns before
                                    // dealDeleteAntiPassBackAuthority, having already cleared the
                                    // failed tasks.
                                    List<Long> advRuleIds = advancedPassageRuleService.getRuleByRuleIds(existRuleIds, 6);
                                    if (CollectionUtils.isEmpty(advRuleIds)) {
                                        return;
                                    }
                                    List<AntiPassBack> antiPassBackList = antiPassBackService
                                            .getByIds(advRuleIds.stream().map(String::valueOf).collect(Collectors.toList()));
                                    advancedPassageRuleService.dealDeleteAntiPassBackAuthority(entry.getValue().stream().map(PassageRuleInfo::getRuleId)
                                            .map(String::valueOf).collect(Collectors.toList()), entry.getValue(), antiPassBackList, true);
                                });
                            }
                            break;
                        case 7:
                            int countInterDoorLock = passageRuleService.dealDeleteNormalAuthority(entry.getValue());
                            if (countInterDoorLock == 0) {
                                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                                    if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                        advancedPassageRuleService.deleteLastAdvFailedTask(entry.getValue()
                                                .stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList()));
                                    }
                                    advancedPassageRuleService.dealDeleteInterDoorLockAuthority(entry.getValue(), userId, true);
                                });
                            }
                            break;
                        case 8:
                            int remoteCount = passageRuleService.dealDeleteNormalAuthority(entry.getValue());
                            // Type 8 logs the code from dealDeleteNormalAuthority before deciding
                            // whether to queue remote verification cleanup.
                            logger.info("deal delete normal authority finish,code:" + remoteCount);
                            if (remoteCount == 0) {
                                ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                                    if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                        advancedPassageRuleService.deleteLastAdvFailedTask(entry.getValue()
                                                .stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList()));
                                    }
                                    advancedPassageRuleService.dealDeleteRemoteVerificationAuthority(entry.getValue(), true);
                                });
                            }
                            break;
                    }
                }

                // The three-argument holiday call receives the deleted ids in both list positions.
                holidayGroupService.processHolidayGroup(System.currentTimeMillis(), existRuleIds, existRuleIds);

                Cache ruleNameCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_NAME_CACHE);
                Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                //释放缓存
                List<String> dbRuleNames = dbRuleInfos.stream().map(PassageRuleInfo::getRuleName).collect(Collectors.toList());
                // The deleted names are removed from the shared name list, every occurrence
                // through removeAll. An emptied list clears the whole cache instead of storing an
                // empty list, so the next create sees isEmpty and starts a fresh list. A missing
                // list is left alone.
                RuleNameList nameList = (RuleNameList) ruleNameCache.get(CacheName.PASSAGE_RULE_NAME_CACHE.getName());
                if (nameList != null) {
                    List<String> names = nameList.getRuleNameList();
                    names.removeAll(dbRuleNames);
                    if (!CollectionUtils.isEmpty(names)) {
                        nameList.setRuleNameList(names);
                        ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), nameList);
                    } else {
                        ruleNameCache.clear();
                    }
                }
                // All per-rule info entries of the batch are dropped in one call, keyed by the
                // same id strings used on create.
                ruleInfoCache.batchRemove(existRuleIds);
                // List.toString wraps the names in brackets, and substring strips the first and
                // last character, so [A, B] is logged as "A, B".
                String ruleNames = dbRuleInfos.stream().map(PassageRuleInfo::getRuleName).collect(Collectors.toList()).toString();
                LogProcessor.getInstance()
                        .addLog(LogContentEnum.DELETE_PASSAGE_RULE, getLocale(), OperateResultEnum.SUCCESS, new String[]{ruleNames.substring(1,
                                ruleNames.length() - 1), ""});
                return ResponseUtil.build(ReturnCode.Success);
            } else {
                return ResponseUtil.build(ReturnCode.PART_OF_PASSAGE_RULE_NOT_EXIST);
            }
        }
    }

    /**
     * @param passageRuleGetPageXo
     * @return PageVO<PassageRuleGetPageVo>
     */
    @PostMapping(value = "/passage/rule/fetch/page")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getPassageRulePage(@Validated @RequestBody PassageRuleGetPageXo passageRuleGetPageXo) {
        Page<PassageRuleInfo> pageData = passageRuleService.getPageWithRuleInfo(passageRuleGetPageXo);
        // An empty page is answered directly with a total count of "0" and an empty list, so the
        // conversion only runs when there is data.
        if (CollectionUtils.isEmpty(pageData.getResult())) {
            PageVO<PassageRuleGetPageVo> pageVo = new PageVO<>();
            pageVo.setTotalCount("0");
            pageVo.setPageData(new ArrayList<>());
            return ResponseUtil.build(pageVo);
        }

        PageVO<PassageRuleGetPageVo> pageVo = PageVOUtils.convertPageToPageVO(pageData, PassageRuleGetPageVo.class);
        return ResponseUtil.build(pageVo);
    }

    /**
     * 获取区域或人员车辆组关联业务规则
     *
     * @param resourceBindingRuleXo
     * @return List<PassageRuleGetPageVo>
     */
    @GetMapping(value = "/passage/rule/binding/list")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getResourceBindingRuleList(@ModelAttribute ResourceBindingRuleXo resourceBindingRuleXo) {

        // Permission checks run only when both resource type and code are given. Type 1 needs the
        // area code among the user's area resources, 3 the org code among organization resources.
        // Type 2 checks the point's first channel and its area, 4 the person's org; any other type
        // is not checked.
        if(!StringUtil.isEmpty(resourceBindingRuleXo.getResourceType())&&!StringUtil.isEmpty(resourceBindingRuleXo.getResourceCode())){
            //验证资源的有效性
            switch (resourceBindingRuleXo.getResourceType()){
                case "1":
                    //有效的区域code  查询该用户的访个
                    List<String>permitAreaCodes  =  resourceRoleService.filterResourceIdsByUserIdAndType(getCurrentUserId(),
                            ResourceTypeEnum.AREA_MANAGER.getTypeId());
                    if(CollectionUtils.isEmpty(permitAreaCodes)||!permitAreaCodes.contains(resourceBindingRuleXo.getResourceCode())){
                        return ResponseUtil.build(ReturnCode.USER_NO_RESOURCE_AUTHORITY);
                    }
                    break;
                case "2":
                    // The point id is parsed as a long, so a non-numeric code throws here. A
                    // missing point skips both checks, and the existence check further down then
                    // returns ACCESS_POINT_NOT_EXIST.
                    Point point = pointService.getPointById(Long.parseLong(resourceBindingRuleXo.getResourceCode()));
                    if(point!=null) {
                        //点通道校验
                        Set<String>permitChannelIds = rolePrivilegeService.getUserAuthChannel(getCurrentUserId());
                        // Only the first channel of the point is compared with the user's allowed
                        // channels; a point with no channels would throw IndexOutOfBoundsException
                        // from get(0).
                        if(CollectionUtils.isEmpty(permitChannelIds)||!permitChannelIds.contains(point.getChannels().get(0).getChannelId())){
                            return ResponseUtil.build(ReturnCode.USER_NO_RESOURCE_AUTHORITY);
                        }
                        //区域校验
                        List<String>permitAreaCodes2  =  resourceRoleService.filterResourceIdsByUserIdAndType(getCurrentUserId(),
                                ResourceTypeEnum.AREA_MANAGER.getTypeId());
                        if(CollectionUtils.isEmpty(permitAreaCodes2)||!permitAreaCodes2.contains(point.getAreaCode())){
                            return ResponseUtil.build(ReturnCode.USER_NO_RESOURCE_AUTHORITY);
                        }
                    }
                    break;
                case "3":
                    List<String>permitAreaCodes3  =  resourceRoleService.filterResourceIdsByUserIdAndType(getCurrentUserId(),
                            ResourceTypeEnum.PERSON_ORGANIZATION.getTypeId());
                    if(CollectionUtils.isEmpty(permitAreaCodes3)||!permitAreaCodes3.contains(resourceBindingRuleXo.getResourceCode())){
                        return ResponseUtil.build(ReturnCode.USER_NO_RESOURCE_AUTHORITY);
                    }
                    break;
                case "4":
                    // A missing person skips the organization check; isPersonExist below then
                    // answers PERSON_NOT_EXIST.
                    Person person = personService.findByPersonId(resourceBindingRuleXo.getResourceCode());
                    if(person!=null){
                        //人员组织
                        List<String>permitAreaCodes4  =  resourceRoleService.filterResourceIdsByUserIdAndType(getCurrentUserId(),
                                ResourceTypeEnum.PERSON_ORGANIZATION.getTypeId());
                        if(CollectionUtils.isEmpty(permitAreaCodes4)||!permitAreaCodes4.contains(person.getOrgCode())){
                            return ResponseUtil.build(ReturnCode.USER_NO_RESOURCE_AUTHORITY);
                        }
                    }
                    break;
            }
        }


        // Existence checks run after the permission checks, one per resource type, each with its
        // own not-found code; a type outside "1" to "4" passes straight to the query.
        if ("1".equals(resourceBindingRuleXo.getResourceType())) {
            //areaCode
            boolean isExist = passageRuleService.isAreaExist(resourceBindingRuleXo.getResourceCode());
            if (!isExist) {
                return ResponseUtil.build(ReturnCode.ZONE_NOT_EXIST);
            }
        }

        if ("2".equals(resourceBindingRuleXo.getResourceType())) {
            //pointId
            boolean isPointExist = passageRuleService.isPointExist(resourceBindingRuleXo.getResourceCode());
            if (!isPointExist) {
                return ResponseUtil.build(ReturnCode.ACCESS_POINT_NOT_EXIST);
            }
        }

        if ("3".equals(resourceBindingRuleXo.getResourceType())) {
            //orgCode
            boolean isExist = passageRuleService.isOrgExist(resourceBindingRuleXo.getResourceCode());
            if (!isExist) {
                return ResponseUtil.build(ReturnCode.PERSON_VEHICLE_GROUP_NOT_EXIST);
            }
        }

        if ("4".equals(resourceBindingRuleXo.getResourceType())) {
            //personId
            boolean isPersonExist = passageRuleService.isPersonExist(resourceBindingRuleXo.getResourceCode());
            if (!isPersonExist) {
                return ResponseUtil.build(ReturnCode.PERSON_NOT_EXIST);
            }
        }

        // The bound rules are returned under the "results" key, and the list may be empty.
        List<PassageRuleGetPageVo> voList = passageRuleService.getResourceBindingRule(resourceBindingRuleXo);

        Map<String, Object> data = new HashMap<>(1);
        data.put("results", voList);
        return ResponseUtil.build(data);
    }


    /**
     * 获取资源绑定业务排除规则
     *
     * @param resourceExcludeRulePageXo
     * @return
     */
    @GetMapping(value = "/passage/rule/exclude/page")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getPageResourceExcludeRules(@ModelAttribute @Validated ResourceExcludeRulePageXo resourceExcludeRulePageXo) {
        // The filtering lives entirely in getPageResourceExcludeRules; this endpoint only converts
        // the page into ResourceExcludeRuleVo entries.
        Page<PassageRuleInfo> pageData = passageRuleService.getPageResourceExcludeRules(resourceExcludeRulePageXo);
        PageVO<ResourceExcludeRuleVo> pageVo = PageVOUtils.convertPageToPageVO(pageData, ResourceExcludeRuleVo.class);
        return ResponseUtil.build(pageVo);
    }

    /**
     * 获取电梯及对应多点映射楼层信息
     *
     * @param liftDevicePointXo
     * @return
     */
    @PostMapping(value = "/device/lift/point-vs-floor/fetch/list")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getLiftDevicePointAndFloor(@RequestBody LiftDevicePointXo liftDevicePointXo) {
        List<String> deviceCodes = liftDevicePointXo.getDeviceCodes();
        // The device codes are passed on unchecked; each result entry describes one lift device
        // with its points and floors.
        List<LiftPointDetail> voList = passageRuleService.getLiftDevicePointAndFloorInfo(deviceCodes);
        Map<String, List<LiftPointDetail>> result = new HashMap<>(10);
        result.put("results", voList);
        return ResponseUtil.build(result);
    }

    /**
     * 批量绑定业务规则
     *
     * @param batchAddLinkRuleXo
     * @return
     */
    @PostMapping(value = "/passage/rule/link/add/batch")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo batchAddLinkRules(@RequestBody @Validated BatchAddRemoveLinkRuleXo batchAddLinkRuleXo) {
        // An empty rule id list is rejected with PARAMETER_ILLEGAL before any lookup.
        List<String> ruleIds = batchAddLinkRuleXo.getRuleIds();
        if (CollectionUtils.isEmpty(ruleIds)) {
            return ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
        }
        List<String> existRuleIds = passageRuleService.getRulesExist(ruleIds);
        // The sizes are compared as well as containment, so the request passes only when
        // getRulesExist returns exactly one entry for each requested id.
        if(CollectionUtils.isEmpty(existRuleIds)||existRuleIds.size() != ruleIds.size() || !existRuleIds.containsAll(ruleIds)){
            logger.error("part of rule not exist!");
            return ResponseUtil.build(ReturnCode.PART_OF_PASSAGE_RULE_NOT_EXIST);
        }
        // Only area and organization codes are checked for existence here. Any resource type other
        // than "1" is handled by the organization branch below.
        if ("1".equals(batchAddLinkRuleXo.getResourceType())) {
            //areaCode
            boolean isExist = passageRuleService.isAreaExist(batchAddLinkRuleXo.getResourceCode());
            if (!isExist) {
                return ResponseUtil.build(ReturnCode.ZONE_NOT_EXIST);
            }
        }
        if ("3".equals(batchAddLinkRuleXo.getResourceType())) {
            //orgCode
            boolean isExist = passageRuleService.isOrgExist(batchAddLinkRuleXo.getResourceCode());
            if (!isExist) {
                return ResponseUtil.build(ReturnCode.PERSON_VEHICLE_GROUP_NOT_EXIST);
            }
        }
        //判断入参的ruleId 是否已经 绑定过区域
        ResourceBindingRuleXo resourceBindingRuleXo = new ResourceBindingRuleXo(batchAddLinkRuleXo.getResourceType(),batchAddLinkRuleXo.getResourceCode());
        List<PassageRuleGetPageVo> voList = passageRuleService.getResourceBindingRule(resourceBindingRuleXo);
        if(!CollectionUtils.isEmpty(voList)){
            List<String> bindingRuleIds = voList.stream().map(PassageRuleGetPageVo::getId).collect(Collectors.toList());
            ruleIds.removeAll(bindingRuleIds);
            if(CollectionUtils.isEmpty(ruleIds)){
                return ResponseUtil.build(ReturnCode.Success);
            }
        }


        // Synchronized lists because the pool tasks below append to them from several threads at
        // once.
        List<Person> oldPersons = Collections.synchronizedList(new ArrayList<>());
        List<Person> newPersons = Collections.synchronizedList(new ArrayList<>());


        // Rule infos are read only for the rules still to be linked after the filtering above.
        List<PassageRuleInfo> dbRuleInfos = passageRuleService.getRuleInfosByRuleIds(ruleIds);

        if ("1".equals(batchAddLinkRuleXo.getResourceType())) {
            //查找该区域如果存在 改区域 裁撤任务正在执行，则返回相应错误码
            Set<String> dbPersonIds = passageRuleService.getPersonIdsWithRuleInfos(dbRuleInfos);
            if (!CollectionUtils.isEmpty(dbPersonIds)) {
                if (dbPersonIds.size() > 2000) {
                    //分批处理
                    try {
                        List<List<String>> batchPersonIds = ListUtils.splitList(new ArrayList<>(dbPersonIds), 2000);
                        CountDownLatch countDownLatch = new CountDownLatch(batchPersonIds.size());
                        for (List<String> batchPersonId : batchPersonIds) {
                            // Copied into a local because oldPersons is reassigned in the else
                            // branch, so it is not effectively final and the lambda cannot capture
                            // it directly.
                            List<Person> finalOldPersons = oldPersons;
                            ThreadPoolUtils.HANDLE_PASSAGE_RULE_QUERY_LINK_POOL.execute(() -> {
                                // A failed chunk is logged and skipped, so its persons are simply
                                // missing from oldPersons and the request still continues.
                                try {
                                    List<Person> batchPerson = personService.findPersonByIds(batchPersonId, 1);
                                    finalOldPersons.addAll(batchPerson);
                                } catch (Exception e) {
                                    logger.error("query batch person info failed",e);
                                } finally {
                                    // countDown sits in finally so a failed chunk still releases
                                    // the latch; otherwise the await below would wait forever.
                                    countDownLatch.countDown();
                                }
                            });
                        }
                        // await has no timeout, so the request thread blocks until every chunk has
                        // counted down.
                        countDownLatch.await();
                    } catch (Exception e) {
                        logger.error(e);
                    }
                } else {
                    oldPersons = personService.findPersonByIds(new ArrayList<>(dbPersonIds), 1);
                }
            }
            // With affected persons, any entry at all in the issuing cache rejects the request
            // with HAS_REISSUE_TASK_RUNNING; otherwise the flag is set before the save so another
            // link or unlink is turned away meanwhile.
            if (!CollectionUtils.isEmpty(oldPersons)) {
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                if (insertCache != null && !insertCache.isEmpty()) {
                    return ResponseUtil.build(ReturnCode.HAS_REISSUE_TASK_RUNNING);
                }
                if (insertCache != null) {
                    insertCache.put(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName(), TrueFalse.TRUE.getStrCode());
                    logger.info("area link rule,add has_create_issuing_task_running");
                }
            }
            // REQUIRES_NEW suspends any surrounding transaction and commits the link rows on their
            // own, before the task building below, which needs them stored.
            DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
            definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
            try {
                List<PassageRuleResourceInfo> resourceInfos = new ArrayList<>();
                // The area is read once, and its name becomes the resource name on each new link
                // row.
                Area area = areaService.getAreaByCode(batchAddLinkRuleXo.getResourceCode());
                for (String ruleId : ruleIds) {
                    PassageRuleResourceInfo resourceInfo = new PassageRuleResourceInfo();
                    resourceInfo.setRuleId(ruleId);
                    resourceInfo.setResourceType(batchAddLinkRuleXo.getResourceType());
                    resourceInfo.setResourceCode(batchAddLinkRuleXo.getResourceCode());
                    resourceInfo.setResourceName(area.getAreaName());
                    resourceInfos.add(resourceInfo);
                }
                passageRuleService.batchSavePassageResourceInfo(resourceInfos);
                transactionManager.commit(transactionStatus);
                StringBuilder ruleNameSb = new StringBuilder();
                // Each name is followed by a comma, and the last comma is dropped, so rules A and
                // B log as "A,B".
                dbRuleInfos.forEach(e -> ruleNameSb.append(e.getRuleName()).append(","));
                String ruleNames = ruleNameSb.substring(0, ruleNameSb.length() - 1);
                LogProcessor.getInstance()
                        .addLog(LogContentEnum.ADD_ZONE_RULE, getLocale(), OperateResultEnum.SUCCESS, new String[]{area.getAreaName(),
                                ruleNames});
            } catch (Exception e) {
                // On any failure the link rows are rolled back and the issuing flag set above is
                // removed, so a later request is not blocked by it, then Failed is returned.
                transactionManager.rollback(transactionStatus);
                logger.error(e);
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                if (insertCache != null) {
                    insertCache.remove(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName());
                    logger.info("area link rule,remove has_create_issuing_task_running");
                }
                return ResponseUtil.build(ReturnCode.Failed);
            }
            // With affected persons, device point ids are collected for each rule in existRuleIds,
            // the passage task is created with the person count, and the authority task for the
            // area is built with that task id and those point ids.
            if (!CollectionUtils.isEmpty(oldPersons)) {
                //预览任务
                List<String> preciseControlPointIds = new ArrayList<>();
                for (String ruleId : existRuleIds) {
                    List<String> controlPointIds = passageRuleService.getDevicePointIdsWithRuleId(ruleId);
                    if (!CollectionUtils.isEmpty(controlPointIds)) {
                        preciseControlPointIds.addAll(controlPointIds);
                    }
                }
                logger.info("area:" + batchAddLinkRuleXo.getResourceCode() + " batch add rules:" + batchAddLinkRuleXo.getRuleIds()
                        .toString() + ",get precisePointIds:" + preciseControlPointIds);
                logger.info("area:" + batchAddLinkRuleXo.getResourceCode() + " batch add rules:" + batchAddLinkRuleXo.getRuleIds()
                        .toString() + ",create authority task,person size=" + dbPersonIds.size() + ",personIds=" + dbPersonIds
                        .toString());
                String taskId = passageTaskBuilder
                        .createPassageTaskForUpdatePersonSimplified(oldPersons.size(), ruleIds, "ac.passage.area.link.rule", "1");
                authorityTaskBuilder.createUpdatePersonTaskForPassageArea(oldPersons, null, dbRuleInfos, null, taskId,
                        String.valueOf(1), preciseControlPointIds);
            }
            // Only area points of type 1 count. Area points the rule does not already list are
            // added to the cached point count, so area points [10,11,12] and a rule with [11]
            // raise its count by 2.
            List<Point> areaPoints = pointService.findByAreaCodes(Collections.singletonList(batchAddLinkRuleXo.getResourceCode()));
            if (!CollectionUtils.isEmpty(areaPoints)) {
                //	取得其中门点
                areaPoints = areaPoints.stream().filter(point -> point.getType() == 1)
                        .collect(Collectors.toList());
                //更新点数量
                List<String> areaPointIds = areaPoints.stream().map(p -> String.valueOf(p.getId())).collect(Collectors.toList());
                Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                for (PassageRuleInfo ruleInfo : dbRuleInfos) {
                    PassageRuleInfo info = (PassageRuleInfo) ruleInfoCache.get(String.valueOf(ruleInfo.getRuleId()));
                    List<String> addPointIds = new ArrayList<>(areaPointIds);
                    if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                        List<String> rulePointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId)
                                .collect(Collectors.toList());
                        addPointIds.removeAll(rulePointIds);
                    }
                    info.setPointCount(info.getPointCount() + addPointIds.size());
                    ruleInfoCache.put(String.valueOf(ruleInfo.getRuleId()), info);
                }
            }
        } else {
            // Organization branch: the organization object comes from the PERSON_ORG_OBJECT_PREFIX
            // cache, and every person id under its code is read to build old and new person data.
            Cache orgCache = CacheManager.getInstance().getCache(CacheName.PERSON_ORG_OBJECT_PREFIX);
            PersonOrganization organization = (PersonOrganization) orgCache.get(batchAddLinkRuleXo.getResourceCode());
            //取得组织下全部人员，维护新老数据,下发所有人员绑定新增规则数据
            List<String> changedPersonIds = personService.getPersonIdsByOrgCodes(Collections.singletonList(batchAddLinkRuleXo.getResourceCode()));

            // On Windows only, each point type among the new rules is checked against its person
            // limit. Ids already bound to rules of that type, directly or through organizations,
            // are joined with the organization's persons in a set, so 100 bound plus 30 members
            // with 10 shared make 120 unique.
            if (Platform.isWindows()) {
                List<String> pointTypes = dbRuleInfos.stream().map(p -> String.valueOf(p.getPointType())).collect(Collectors.toList());
                //判断增加的规则中是否存在门规则，如果存在校验添加人员后人员数量是否超过上限
                if (pointTypes.contains(String.valueOf(1))) {
                    Set<String> prePersonIdSet = new HashSet<>();
                    List<String> personIdList = passageRuleService
                            .getPersonIdsWithPointType(String.valueOf(1));
                    List<String> orgPersonIdList = passageRuleService
                            .getOrgPersonIdsWithPointType(String.valueOf(1));
                    if (!CollectionUtils.isEmpty(personIdList)) {
                        prePersonIdSet.addAll(personIdList);
                    }
                    if (!CollectionUtils.isEmpty(orgPersonIdList)) {
                        prePersonIdSet.addAll(orgPersonIdList);
                    }
                    if (!CollectionUtils.isEmpty(changedPersonIds)) {
                        prePersonIdSet.addAll(changedPersonIds);
                    }
                    // Over the door limit returns the same code and fixed number as create
                    // validation; nothing has been saved at this point.
                    if (prePersonIdSet.size() > brmsClient.getPassageRuleDoorPersonMaxCount()) {
                        return ResponseUtil.build(ReturnCode.PASSAGE_RULE_DOOR_PERSON_MAX_COUNT, 30000);
                    }
                }

                if (pointTypes.contains(String.valueOf(2))) {
                    Set<String> prePersonIdSet = new HashSet<>();
                    List<String> personIdList = passageRuleService
                            .getPersonIdsWithPointType(String.valueOf(2));
                    List<String> orgPersonIdList = passageRuleService
                            .getOrgPersonIdsWithPointType(String.valueOf(2));
                    if (!CollectionUtils.isEmpty(personIdList)) {
                        prePersonIdSet.addAll(personIdList);
                    }
                    if (!CollectionUtils.isEmpty(orgPersonIdList)) {
                        prePersonIdSet.addAll(orgPersonIdList);
                    }
                    if (!CollectionUtils.isEmpty(changedPersonIds)) {
                        prePersonIdSet.addAll(changedPersonIds);
                    }
                    // The lift check mirrors the door check, with its own limit from brmsClient
                    // and the lift person-limit code.
                    if (prePersonIdSet.size() > brmsClient.getPassageRuleLiftPersonMaxCount()) {
                        return ResponseUtil.build(ReturnCode.PASSAGE_RULE_LIFT_PERSON_MAX_COUNT, 20000);
                    }
                }
            }

            if (!CollectionUtils.isEmpty(changedPersonIds)) {
                // Persons are queried in chunks of 1000 in parallel. Each Person is deep-copied
                // through a Gson round trip, so the old snapshot stays unchanged while the copy
                // gets one new relation per linked rule: a person tied to R1, linking R2 and R3,
                // ends with R1, R2 and R3 on the copy.
                List<List<String>> batchPersonIds = ListUtils.splitList(changedPersonIds, 1000);
                try {
                    Gson gson = new Gson();
                    CountDownLatch countDownLatch = new CountDownLatch(batchPersonIds.size());
                    for (List<String> batchPersonId : batchPersonIds) {
                        // Captured into a local for the lambda; the synchronized list is shared by
                        // all chunk tasks.
                        List<Person> finalOldPersons = oldPersons;
                        ThreadPoolUtils.HANDLE_PASSAGE_RULE_QUERY_LINK_POOL.execute(() -> {
                            try {
                                List<Person> olds = personService.findPersonByIds(batchPersonId, 1);
                                List<Person> news = new ArrayList<>();
                                for (Person person : olds) {
                                    Person newPerson = gson.fromJson(gson.toJson(person), Person.class);
                                    List<PersonPassageRuleRelation> relations = new ArrayList<>();
                                    for (String ruleId : ruleIds) {
                                        PersonPassageRuleRelation personPassageRuleRelation = new PersonPassageRuleRelation();
                                        personPassageRuleRelation.setPersonId(newPerson.getPersonId());
                                        personPassageRuleRelation.setRuleId(ruleId);
                                        relations.add(personPassageRuleRelation);
                                    }
                                    if (CollectionUtils.isEmpty(newPerson.getPersonPassageRuleRelations())) {
                                        newPerson.setPersonPassageRuleRelations(relations);
                                    } else {
                                        newPerson.getPersonPassageRuleRelations().addAll(relations);
                                    }
                                    news.add(newPerson);
                                }
                                finalOldPersons.addAll(olds);
                                newPersons.addAll(news);
                            } catch (Exception e) {
                                logger.error("query batch person info failed",e);
                            } finally {
                                // countDown in finally releases the latch even when a chunk fails,
                                // so the await below cannot wait forever.
                                countDownLatch.countDown();
                            }
                        });
                    }
                    countDownLatch.await();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
            //查找组织下如果存在 改组织 裁撤任务正在执行，则返回相应错误码
            if (!CollectionUtils.isEmpty(oldPersons)) {
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                // This branch blocks only when the specific flag key is present, whereas the area
                // branches block on any entry in the cache.
                if (insertCache != null && insertCache.get(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName()) != null) {
                    return ResponseUtil.build(ReturnCode.HAS_REISSUE_TASK_RUNNING);
                }
                if (insertCache != null) {
                    insertCache.put(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName(), TrueFalse.TRUE.getStrCode());
                    logger.info("org link rule,add has_create_issuing_task_running");
                }
            }
            // Link rows for the organization are saved in their own REQUIRES_NEW transaction, each
            // named after the organization read from the cache.
            DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
            definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
            try {
                List<PassageRuleResourceInfo> resourceInfos = new ArrayList<>();
                for (String ruleId : ruleIds) {
                    PassageRuleResourceInfo resourceInfo = new PassageRuleResourceInfo();
                    resourceInfo.setRuleId(ruleId);
                    resourceInfo.setResourceType(batchAddLinkRuleXo.getResourceType());
                    resourceInfo.setResourceCode(batchAddLinkRuleXo.getResourceCode());
                    resourceInfo.setResourceName(organization.getOrgName());
                    resourceInfos.add(resourceInfo);
                }
                passageRuleService.batchSavePassageResourceInfo(resourceInfos);
                transactionManager.commit(transactionStatus);
            } catch (Exception e) {
                transactionManager.rollback(transactionStatus);
                logger.error(e);
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                if (insertCache != null) {
                    insertCache.remove(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName());
                    logger.info("org link rule,remove has_create_issuing_task_running");
                }
                return ResponseUtil.build(ReturnCode.Failed);
            }
            // The task is sized by the organization's person id count, and the authority task gets
            // both the new and old person lists.
            if (!CollectionUtils.isEmpty(oldPersons)) {
                List<String> preciseControlPointIds = new ArrayList<>();
                for (String ruleId : existRuleIds) {
                    List<String> controlPointIds = passageRuleService.getDevicePointIdsWithRuleId(ruleId);
                    if (!CollectionUtils.isEmpty(controlPointIds)) {
                        preciseControlPointIds.addAll(controlPointIds);
                    }
                }
                logger.info("org:" + batchAddLinkRuleXo.getResourceCode() + " batch add rules:" + batchAddLinkRuleXo.getRuleIds()
                        .toString() + ",get precisePointIds:" + preciseControlPointIds);
                logger.info("org:" + batchAddLinkRuleXo.getResourceCode() + " batch add rules:" + batchAddLinkRuleXo.getRuleIds()
                        .toString() + ",create authority task,personIds=" + changedPersonIds.toString());
                String taskId = passageTaskBuilder
                        .createPassageTaskForUpdatePersonSimplified(changedPersonIds.size(), ruleIds, "ac.passage.org.link.rule", "1");
                // The flag is 1 when only point type 1 occurs among the rules, 2 when only type 2
                // occurs, and otherwise stays 0 and is passed as null; rules of types {1,2} give
                // null.
                Set<Integer> pointTypes = dbRuleInfos.stream().map(PassageRuleInfo::getPointType).collect(Collectors.toSet());
                int flag = 0;
                if (pointTypes.contains(1) && !pointTypes.contains(2)) {
                    flag = 1;
                } else if (pointTypes.contains(2) && !pointTypes.contains(1)) {
                    flag = 2;
                }
                authorityTaskBuilder.createUpdatePersonTaskForPassageRule(newPersons, oldPersons, null, AuthorityOperateType.UPDATE,
                        AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, flag == 0 ? null : String.valueOf(flag),
                        preciseControlPointIds);
            }
            // Organization members that are not direct persons of a rule are added to its cached
            // person count; members [a,b,c] with a rule already listing b raise it by 2.
            if (!CollectionUtils.isEmpty(changedPersonIds)) {
                Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                for (PassageRuleInfo ruleInfo : dbRuleInfos) {
                    PassageRuleInfo info = (PassageRuleInfo) ruleInfoCache.get(String.valueOf(ruleInfo.getRuleId()));
                    List<String> addPersonIds = new ArrayList<>(changedPersonIds);
                    if (!CollectionUtils.isEmpty(ruleInfo.getPersonIds())) {
                        List<String> rulePersonIds = ruleInfo.getPersonIds();
                        addPersonIds.removeAll(rulePersonIds);
                    }
                    info.setPersonCount(info.getPersonCount() + addPersonIds.size());
                    ruleInfoCache.put(String.valueOf(ruleInfo.getRuleId()), info);
                }
            }
            // The log joins the rule names with the list's bracket-and-comma format, brackets
            // stripped.
            String ruleNames = dbRuleInfos.stream().map(PassageRuleInfo::getRuleName).collect(Collectors.toList()).toString();
            LogProcessor.getInstance()
                    .addLog(LogContentEnum.PERSON_ORG_LINK_RULE, getLocale(), OperateResultEnum.SUCCESS, new String[]{organization
                            .getOrgName(), ruleNames.substring(1, ruleNames.length() - 1)});
        }
        return ResponseUtil.build(ReturnCode.Success);
    }


    /**
     * 批量移除业务规则
     *
     * @param batchRemoveLinkRuleXo
     * @return
     */
    @PostMapping(value = "/passage/rule/link/remove/batch")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo batchRemoveLinkRules(@RequestBody @Validated BatchAddRemoveLinkRuleXo batchRemoveLinkRuleXo) {
        List<String> ruleIds = batchRemoveLinkRuleXo.getRuleIds();
        List<String> existRuleIds = passageRuleService.getRulesExist(ruleIds);
        // Same all-must-exist rule as linking, but the empty-list test comes after getRulesExist
        // has already been called with that list.
        if(CollectionUtils.isEmpty(ruleIds)||existRuleIds.size() != ruleIds.size() || !existRuleIds.containsAll(ruleIds)){
            logger.error("part of rule not exist!");
            return ResponseUtil.build(ReturnCode.PART_OF_PASSAGE_RULE_NOT_EXIST);
        }

        if ("1".equals(batchRemoveLinkRuleXo.getResourceType())) {
            //areaCode
            boolean isExist = passageRuleService.isAreaExist(batchRemoveLinkRuleXo.getResourceCode());
            if (!isExist) {
                return ResponseUtil.build(ReturnCode.ZONE_NOT_EXIST);
            }
        }
        if ("3".equals(batchRemoveLinkRuleXo.getResourceType())) {
            //orgCode
            boolean isExist = passageRuleService.isOrgExist(batchRemoveLinkRuleXo.getResourceCode());
            if (!isExist) {
                return ResponseUtil.build(ReturnCode.PERSON_VEHICLE_GROUP_NOT_EXIST);
            }
        }
        //判断入参的ruleId 是否已经 绑定过区域，只保留已经绑定过的id，再做后续操作
        ResourceBindingRuleXo resourceBindingRuleXo = new ResourceBindingRuleXo(batchRemoveLinkRuleXo.getResourceType(),batchRemoveLinkRuleXo.getResourceCode());
        List<PassageRuleGetPageVo> voList = passageRuleService.getResourceBindingRule(resourceBindingRuleXo);
        if(!CollectionUtils.isEmpty(voList)){
            List<String> bindingRuleIds = voList.stream().map(PassageRuleGetPageVo::getId).collect(Collectors.toList());
            List<String> disjunctionRuleIds = ruleIds.stream().filter(bindingRuleIds::contains).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(disjunctionRuleIds)){
                return ResponseUtil.build(ReturnCode.Success);
            }else{
               ruleIds = disjunctionRuleIds;
            }
        }


        // Synchronized because the organization branch fills these lists from several pool
        // threads.
        List<Person> oldPersons = Collections.synchronizedList(new ArrayList<>());
        List<Person> newPersons = Collections.synchronizedList(new ArrayList<>());
        //取得区域下全部人员，维护新老数据

        List<PassageRuleInfo> dbRuleInfos = passageRuleService.getRuleInfosByRuleIds(ruleIds);


        //预览任务
        List<String> preciseControlPointIds = new ArrayList<>();
        // Device point ids are collected from existRuleIds, every requested id that exists, before
        // the filtering above is taken into account.
        for (String ruleId : existRuleIds) {
            List<String> controlPointIds = passageRuleService.getDevicePointIdsWithRuleId(ruleId);
            if (!CollectionUtils.isEmpty(controlPointIds)) {
                preciseControlPointIds.addAll(controlPointIds);
            }
        }

        if ("1".equals(batchRemoveLinkRuleXo.getResourceType())) {
            //这里根据规则id反向反向查找计算人数
            Set<String> dbPersonIds = passageRuleService.getPersonIdsWithRuleInfos(dbRuleInfos);
            if (!CollectionUtils.isEmpty(dbPersonIds)) {
                oldPersons = personService.findPersonByIds(new ArrayList<>(dbPersonIds), 1);
            }
            //查找该区域如果存在 改区域 裁撤任务正在执行，则返回相应错误码
            if (!CollectionUtils.isEmpty(oldPersons)) {
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                if (insertCache != null && !insertCache.isEmpty()) {
                    return ResponseUtil.build(ReturnCode.HAS_REISSUE_TASK_RUNNING);
                }
                if (insertCache != null) {
                    insertCache.put(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName(), TrueFalse.TRUE.getStrCode());
                    logger.info("area remove rule,add has_create_issuing_task_running");
                }
            }

            String taskId = null;
            try {
                // Here the passage task is created before the link rows are deleted, with the old
                // persons, "0" and existRuleIds. A failure in task creation or the area read
                // reaches the outer catch, which clears the flag.
                taskId = passageTaskBuilder
                        .createPassageTaskForUpdatePerson(oldPersons, null, "ac.passage.area.remove.rule", "0", existRuleIds);
                Area dbArea = areaService.getAreaByCode(batchRemoveLinkRuleXo.getResourceCode());
                DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
                definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
                TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
                try {
                    // The delete uses the request's original rule id list, not the filtered
                    // ruleIds, within its own REQUIRES_NEW transaction.
                    passageRuleService.batchDeletePassageResourceInfoWithParams(Collections.singletonList(batchRemoveLinkRuleXo.getResourceCode()),
                            batchRemoveLinkRuleXo.getResourceType(), batchRemoveLinkRuleXo.getRuleIds());
                    transactionManager.commit(transactionStatus);
                    StringBuilder ruleNameSb = new StringBuilder();
                    dbRuleInfos.forEach(e -> ruleNameSb.append(e.getRuleName()).append(","));
                    String ruleNames = ruleNameSb.substring(0, ruleNameSb.length() - 1);
                    LogProcessor.getInstance()
                            .addLog(LogContentEnum.DELETE_ZONE_RULE, getLocale(), OperateResultEnum.SUCCESS, new String[]{dbArea
                                    .getAreaName(), ruleNames});
                } catch (Exception e) {
                    // A failed delete is rolled back and the flag cleared, so neither the rows nor
                    // the flag are left half changed by this request.
                    transactionManager.rollback(transactionStatus);
                    logger.error(e);
                    Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                    if (insertCache != null) {
                        insertCache.remove(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName());
                        logger.info("area remove rule,remove has_create_issuing_task_running");
                    }
                    return ResponseUtil.build(ReturnCode.Failed);
                }
            } catch (Exception e) {
                logger.error(e);
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                if (insertCache != null) {
                    insertCache.remove(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName());
                    logger.info("area remove rule,remove has_create_issuing_task_running");
                }
                return ResponseUtil.build(ReturnCode.Failed);
            }
            // The authority task reuses the taskId created before the delete and the point ids
            // collected from existRuleIds.
            if (!CollectionUtils.isEmpty(oldPersons)) {
                //提交任务
                logger.info("area:" + batchRemoveLinkRuleXo.getResourceCode() + " batch remove rules:" + batchRemoveLinkRuleXo
                        .getRuleIds().toString() + ",get precisePointIds:" + preciseControlPointIds);
                logger.info("area:" + batchRemoveLinkRuleXo.getResourceCode() + " batch remove rules:" + batchRemoveLinkRuleXo
                        .getRuleIds().toString() + ",create authority task,personIds=" + dbPersonIds.toString());
                authorityTaskBuilder.createUpdatePersonTaskForPassageArea(oldPersons, null, dbRuleInfos, null, taskId,
                        String.valueOf(1), preciseControlPointIds);
            }
            // Area door points the rule does not list directly are subtracted from its cached
            // point count, the reverse of the link case: area points [10,11] and a rule listing
            // [11] lower it by 1.
            List<Point> areaPoints = pointService.findByAreaCodes(Collections.singletonList(batchRemoveLinkRuleXo.getResourceCode()));
            if (!CollectionUtils.isEmpty(areaPoints)) {
                areaPoints = areaPoints.stream().filter(point -> point.getType() == 1).collect(Collectors.toList());
                //更新点数量
                List<String> areaPointIds = areaPoints.stream().map(p -> String.valueOf(p.getId())).collect(Collectors.toList());
                Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                for (PassageRuleInfo ruleInfo : dbRuleInfos) {
                    PassageRuleInfo info = (PassageRuleInfo) ruleInfoCache.get(String.valueOf(ruleInfo.getRuleId()));
                    List<String> removePointIds = new ArrayList<>(areaPointIds);
                    if (!CollectionUtils.isEmpty(ruleInfo.getPointIds())) {
                        List<String> rulePointIds = ruleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId)
                                .collect(Collectors.toList());
                        removePointIds.removeAll(rulePointIds);
                    }
                    info.setPointCount(info.getPointCount() - removePointIds.size());
                    ruleInfoCache.put(String.valueOf(ruleInfo.getRuleId()), info);
                }
            }

        } else {
            // Organization branch: member persons are deep-copied in chunks of 1000, and relations
            // to the removed rules are stripped from the copy, while the old snapshot keeps them
            // for comparison.
            Cache orgCache = CacheManager.getInstance().getCache(CacheName.PERSON_ORG_OBJECT_PREFIX);
            PersonOrganization organization = (PersonOrganization) orgCache.get(batchRemoveLinkRuleXo.getResourceCode());
            //取得组织下全部人员，维护新老数据
            List<String> changedPersonIds = personService.getPersonIdsByOrgCodes(Collections.singletonList(batchRemoveLinkRuleXo.getResourceCode()));
            if (!CollectionUtils.isEmpty(changedPersonIds)) {
                List<List<String>> batchPersonIds = ListUtils.splitList(changedPersonIds, 1000);
                try {
                    Gson gson = new Gson();
                    CountDownLatch countDownLatch = new CountDownLatch(batchPersonIds.size());
                    for (List<String> batchPersonId : batchPersonIds) {
                        List<Person> finalOldPersons = oldPersons;
                        // ruleIds may have been reassigned by the filtering step, so it is copied
                        // into a final local for the lambda.
                        List<String> finalRuleIds = ruleIds;
                        ThreadPoolUtils.HANDLE_PASSAGE_RULE_QUERY_LINK_POOL.execute(() -> {
                            try {
                                List<Person> olds = personService.findPersonByIds(batchPersonId, 1);
                                List<Person> news = new ArrayList<>();
                                for (Person person : olds) {
                                    Person newPerson = gson.fromJson(gson.toJson(person), Person.class);
                                    List<PersonPassageRuleRelation> relations = newPerson.getPersonPassageRuleRelations();
                                    Iterator<PersonPassageRuleRelation> iterator = relations.iterator();
                                    while (iterator.hasNext()) {
                                        PersonPassageRuleRelation relation = iterator.next();
                                        // A relation to a removed rule survives only if the person
                                        // is directly bound to that rule (resource type "4"). One
                                        // service query is made per matching relation, so a person
                                        // with three such relations causes three lookups.
                                        if (finalRuleIds.contains(relation.getRuleId())) {
                                            List<PassageRuleInfo> ruleInfos = passageRuleService
                                                    .getRuleInfoWithResourceTypeAndCode("4", Collections.singletonList(person.getPersonId()));
                                            if (!CollectionUtils.isEmpty(ruleInfos)) {
                                                List<String> ruleIdList = ruleInfos.stream().map(p -> String.valueOf(p.getRuleId()))
                                                        .collect(Collectors.toList());
                                                if (!ruleIdList.contains(relation.getRuleId())) {
                                                    iterator.remove();
                                                }
                                            } else {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    newPerson.setPersonPassageRuleRelations(relations);
                                    news.add(newPerson);
                                }
                                finalOldPersons.addAll(olds);
                                newPersons.addAll(news);
                            } catch (Exception e) {
                                logger.error("query batch person info failed",e);
                            } finally {
                                countDownLatch.countDown();
                            }
                        });
                    }
                    countDownLatch.await();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }

            //查找组织下如果存在 改组织 裁撤任务正在执行，则返回相应错误码
            if (!CollectionUtils.isEmpty(oldPersons)) {
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                // Any entry in the issuing cache rejects the removal once affected persons exist;
                // otherwise the flag is set before the delete.
                if (insertCache != null && !insertCache.isEmpty()) {
                    return ResponseUtil.build(ReturnCode.HAS_REISSUE_TASK_RUNNING);
                }
                if (insertCache != null) {
                    insertCache.put(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName(), TrueFalse.TRUE.getStrCode());
                    logger.info("org remove rule,add has_create_issuing_task_running");
                }
            }
            DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
            definition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            TransactionStatus transactionStatus = transactionManager.getTransaction(definition);
            try {
                // Link rows are deleted with the request's original rule ids in a REQUIRES_NEW
                // transaction; failure rolls back and clears the flag.
                passageRuleService.batchDeletePassageResourceInfoWithParams(Collections.singletonList(batchRemoveLinkRuleXo.getResourceCode()),
                        batchRemoveLinkRuleXo.getResourceType(), batchRemoveLinkRuleXo.getRuleIds());
                transactionManager.commit(transactionStatus);
            } catch (Exception e) {
                transactionManager.rollback(transactionStatus);
                logger.error(e);
                Cache insertCache = CacheManager.getInstance().getCache(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING);
                if (insertCache != null) {
                    insertCache.remove(CacheName.HAS_CREATE_ISSUING_TASK_RUNNING.getName());
                    logger.info("org remove rule,remove has_create_issuing_task_running");
                }
                return ResponseUtil.build(ReturnCode.Failed);
            }
            if (!CollectionUtils.isEmpty(oldPersons)) {
                //提交任务
                logger.info("org:" + batchRemoveLinkRuleXo.getResourceCode() + " batch remove rules:" + batchRemoveLinkRuleXo
                        .getRuleIds().toString() + ",get precisePointIds:" + preciseControlPointIds);
                logger.info("org:" + batchRemoveLinkRuleXo.getResourceCode() + " batch remove rules:" + batchRemoveLinkRuleXo
                        .getRuleIds().toString() + ",create authority task,personIds=" + changedPersonIds.toString());
                // In this branch the passage task is created after the commit, sized by the member
                // count; the flag rule for point types matches the link endpoint.
                String taskId = passageTaskBuilder
                        .createPassageTaskForUpdatePersonSimplified(changedPersonIds.size(), ruleIds, "ac.passage.org.remove.rule", "0");
                Set<Integer> pointTypes = dbRuleInfos.stream().map(PassageRuleInfo::getPointType).collect(Collectors.toSet());
                int flag = 0;
                if (pointTypes.contains(1) && !pointTypes.contains(2)) {
                    flag = 1;
                } else if (pointTypes.contains(2) && !pointTypes.contains(1)) {
                    flag = 2;
                }
                authorityTaskBuilder.createUpdatePersonTaskForPassageRule(newPersons, oldPersons, null, AuthorityOperateType.UPDATE,
                        AuthorityTaskSource.PERSON_INFO_UNCHANGE_INCREMENT_ISSUE, taskId, flag == 0 ? null : String.valueOf(flag),
                        preciseControlPointIds);
            }
            // Members not directly listed on a rule are subtracted from its cached person count,
            // mirroring the increase done when the organization was linked.
            if (!CollectionUtils.isEmpty(changedPersonIds)) {
                Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
                for (PassageRuleInfo ruleInfo : dbRuleInfos) {
                    PassageRuleInfo info = (PassageRuleInfo) ruleInfoCache.get(String.valueOf(ruleInfo.getRuleId()));
                    List<String> removePersonIds = new ArrayList<>(changedPersonIds);
                    if (!CollectionUtils.isEmpty(ruleInfo.getPersonIds())) {
                        List<String> rulePersonIds = ruleInfo.getPersonIds();
                        removePersonIds.removeAll(rulePersonIds);
                    }
                    info.setPersonCount(info.getPersonCount() - removePersonIds.size());
                    ruleInfoCache.put(String.valueOf(ruleInfo.getRuleId()), info);
                }
            }
            String ruleNames = dbRuleInfos.stream().map(PassageRuleInfo::getRuleName).collect(Collectors.toList()).toString();
            LogProcessor.getInstance()
                    .addLog(LogContentEnum.PERSON_ORG_REMOVE_RULE, getLocale(), OperateResultEnum.SUCCESS, new String[]{organization
                            .getOrgName(), ruleNames.substring(1, ruleNames.length() - 1)});
        }
        return ResponseUtil.build(ReturnCode.Success);
    }

    /**
     * 新增人员组

     * @param mutiCardAddGroupXo
     * @return
     */
    @PostMapping(value = "/passage/rule/multi-card/group")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo addMutiCardPersonGroup(@RequestBody @Validated MutiCardAddGroupXo mutiCardAddGroupXo) {
        // The whole method runs in a try, so any exception, including a null person id list, ends
        // in a Failed response instead of an error.
        ResponseInfo responseInfo = null;
        try {
            //判断name是否为空
            if (StringUtils.isBlank(mutiCardAddGroupXo.getGroupName())) {
                responseInfo = ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
                logger.info(String.format("%s:%s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }
            //判断name是否重复
            PersonGroup personGroupDb = personGroupService.getPersonGroupByName(mutiCardAddGroupXo.getGroupName());
            if (null != personGroupDb) {
                responseInfo = ResponseUtil.build(ReturnCode.PERSON_GROUP_NAME_EXIST);
                logger.info(String.format("%s:%s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }
            //判断personIds长度
            Set<String> set = new HashSet<>(mutiCardAddGroupXo.getPersonIds());
            if (set.size() < 1 || set.size() > 50) {
                responseInfo = ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
                logger.info("person count not match!");
                return responseInfo;
            }
            //判断是否是正常的员工类型
            Cache personCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);
            List<String> personIds = new ArrayList<>();
            for (String personId : set) {
                PersonInfo personInfo = (PersonInfo) personCache.get(personId);
                if (personInfo == null || null == personInfo.getAccessType() || PersonType.VIP.getPersonType()
                        .equals(personInfo.getAccessType()) || PersonType.PATROL.getPersonType().equals(personInfo.getAccessType())) {
                    responseInfo = ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
                    logger.info(personId + ": person not exist or person type not match!");
                    return responseInfo;
                }
                personIds.add(personId);
            }
            //判断人员是否已在其它组中
            int personGroupCount = personGroupService.getCountByPersonIds(personIds);
            if (personGroupCount > 0) {
                responseInfo = ResponseUtil.build(ReturnCode.PERSON_GROUP_EXIST_PERSON);
                return responseInfo;
            }

            // The add is logged before the save, so a save that throws still leaves this log
            // entry.
            LogProcessor.getInstance()
                    .addLog(LogContentEnum.ACCESS_PERSON_GROUP_ADD, getLocale(), new String[]{mutiCardAddGroupXo.getGroupName()});
            PersonGroup personGroup = new PersonGroup();
            personGroup.setName(mutiCardAddGroupXo.getGroupName());
            // savePersonGroup returns the new id, which is the response data and the key for the
            // id-to-name cache entry.
            long id = personGroupService.savePersonGroup(personGroup, personIds);
            Map<String, Long> map = new HashMap<>();
            map.put("id", id);
            responseInfo = ResponseUtil.build(map);
            //添加缓存
            CacheManager.getInstance().getCache(CacheName.PERSON_GROUP_ID_NAME_CACHE).put(String.valueOf(id), personGroup.getName());
        } catch (Exception e) {
            logger.error(e);
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
        }
        return responseInfo;
    }


    /**
     * 修改人员组

     * @param id
     * @param mutiCardAddGroupXo
     * @return
     */
    @PutMapping(value = "/passage/rule/multi-card/group/{id}")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo updateMutiCardPersonGroup(@PathVariable(name = "id") Long id,
            @RequestBody MutiCardAddGroupXo mutiCardAddGroupXo) {
        ResponseInfo responseInfo = null;
        try {
            //判断name是否为空
            if (StringUtils.isBlank(mutiCardAddGroupXo.getGroupName())) {
                responseInfo = ResponseUtil.build(ReturnCode.PERSON_GROUP_NAME_ERROR);
                logger.info(String.format("%s:%s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }

            //判断人员组是否存在
            PersonGroup personGroup = personGroupService.getPersonGroupAndDetail(id);
            if (null == personGroup) {
                responseInfo = ResponseUtil.build(ReturnCode.MULTICARD_PERSON_GROUP_NOT_EXIST);
                logger.info(String.format("%s:%s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }

            //判断name是否重复
            PersonGroup personGroupDb = personGroupService.getPersonGroupByName(mutiCardAddGroupXo.getGroupName());
            // Keeping the same name is allowed: only another group holding the name is a conflict.
            if (null != personGroupDb && !personGroupDb.getId().equals(personGroup.getId())) {
                responseInfo = ResponseUtil.build(ReturnCode.PERSON_GROUP_NAME_EXIST);
                logger.info(String.format("%s:%s", request.getPathInfo(), responseInfo));
                return responseInfo;
            }

            //判断personIds长度
            Set<String> set = new HashSet<>(mutiCardAddGroupXo.getPersonIds());
            if (set.size() < 1 || set.size() > 50) {
                responseInfo = ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
                logger.info("person count not match!");
                return responseInfo;
            }
            //判断是否是正常的员工类型
            Cache personCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);
            List<String> personIds = new ArrayList<>();
            for (String personId : set) {
                PersonInfo personInfo = (PersonInfo) personCache.get(personId);
                if (personInfo == null || null == personInfo.getAccessType() || PersonType.VIP.getPersonType()
                        .equals(personInfo.getAccessType()) || PersonType.PATROL.getPersonType().equals(personInfo.getAccessType())) {
                    responseInfo = ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
                    logger.info(personId + ": person not exist or person type not match!");
                    return responseInfo;
                }
                personIds.add(personId);
            }

            //判断新加入的人员是否已在其它组中
            List<String> dbPersonIds = personGroupService.getPersonIdsByPersonGroupId(id);
            for (String personId : personIds) {
                if (!dbPersonIds.contains(personId)) {
                    int personGroupCount = personGroupService.getCountByPersonIds(Arrays.asList(personId));
                    if (personGroupCount > 0) {
                        return ResponseUtil.build(ReturnCode.PERSON_GROUP_EXIST_PERSON);
                    }
                }
            }

            LogProcessor.getInstance()
                    .addLog(LogContentEnum.ACCESS_PERSON_GROUP_UPDATE, getLocale(), new String[]{mutiCardAddGroupXo.getGroupName()});
            personGroup.setName(mutiCardAddGroupXo.getGroupName());
            personGroupService.updatePersonGroupAndDetails(personGroup, personIds);

            // The id-to-name cache is rewritten only when the stored name differs from the new
            // one.
            Cache cache = CacheManager.getInstance().getCache(CacheName.PERSON_GROUP_ID_NAME_CACHE);
            String oldPersonGroupName = (String) cache.get(id.toString());
            boolean isGroupNameChanged = !personGroup.getName().equals(oldPersonGroupName);
            if (isGroupNameChanged) {
                cache.put(id.toString(), personGroup.getName());
            }

            //判断人员组是否已经被使用==判断人员组是否已经配置了组合开门多卡
            List<MultiCard> multiCards = multiCardService.findByPersonGroupId(id);
            if (!CollectionUtils.isEmpty(multiCards)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (MultiCard multiCard : multiCards) {
                            AccessControlACDGServiceInvoker.getInstance().invokeMultiCard(multiCard);
                        }
                    }
                }).start();
            }
            responseInfo = ResponseUtil.build(ReturnCode.Success);
        } catch (Exception e) {
            logger.error(e);
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
        }
        return responseInfo;
    }

    /**
     * 删除人员组信息

     * @param ids
     * @return
     */
    @DeleteMapping(value = "/passage/rule/multi-card/group")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo batchDeletePersonGroup(@RequestParam @NotBlank(message = "personGroups is null !") String ids) {
        ResponseInfo responseInfo = null;

        // The comma-separated ids are parsed outside the try, so a parse failure is not turned
        // into a Failed response here.
        List<Long> personGroudIds = EnhancedStringUtils.toListForCommarSeperatedStr(ids, Long.class);
        try {
            // If any listed group is used by a MultiCard configuration, the whole batch is
            // rejected and nothing is deleted.
            int count = multiCardService.getCountByGroupIds(personGroudIds);
            if (count > 0) {
                responseInfo = ResponseUtil.build(ReturnCode.PERSON_GROUP_HAS_MULTICARD);
                return responseInfo;
            }

            personGroupService.deletePersonGroupAndDetails(personGroudIds);
            responseInfo = ResponseUtil.build(ReturnCode.Success);

            // After the delete, the id-to-name cache entries are removed by the same id strings
            // the add endpoint stored them under.
            Cache cache = CacheManager.getInstance().getCache(CacheName.PERSON_GROUP_ID_NAME_CACHE);
            List<PersonGroup> personGroups = new ArrayList<>();
            List<String> keyList = new ArrayList<>();
            for (Long id : personGroudIds) {
                PersonGroup personGroup = new PersonGroup();
                personGroup.setId(id);
                personGroups.add(personGroup);
                keyList.add(id.toString());
            }
            cache.batchRemove(keyList);
        } catch (Exception e) {
            logger.error(e);
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
        }

        return responseInfo;
    }

    /**
     * 获取人员组列表

     * @return
     */
    @GetMapping(value = "/passage/rule/multi-card/group/list")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getPersonGroupList() {
        ResponseInfo responseInfo = null;
        try {
            // Every stored group is returned under "results" with no paging or filtering.
            List<PersonGroup> personGroupList = personGroupService.getAll();
            List<MultiCardPersonGroupVo> voList = VOUtils.convertObjListToVOList(personGroupList, MultiCardPersonGroupVo.class);
            Map<String, List<MultiCardPersonGroupVo>> map = new HashMap<>();
            map.put("results", voList);
            responseInfo = ResponseUtil.build(map);
        } catch (Exception e) {
            logger.error(e);
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
        }

        return responseInfo;
    }

    /**
     * 获取人员组详情

     * @return
     */
    @GetMapping(value = "/passage/rule/multi-card/group/{id}")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getPersonGroupDetail(@PathVariable("id") String id) {
        ResponseInfo responseInfo = null;

        try {
            // A non-numeric id throws inside the try and is answered with Failed.
            PersonGroup personGroup = personGroupService.getPersonGroupAndDetail(Long.parseLong(id));
            MultiCardPersonGroupVo vo = VOUtils.convertObjToVO(personGroup, MultiCardPersonGroupVo.class);
            responseInfo = ResponseUtil.build(vo);
        } catch (Exception e) {
            logger.error(e);
            responseInfo = ResponseUtil.build(ReturnCode.Failed);
        }
        return responseInfo;
    }

    /**
     * 根据设备code获取点位和读头信息
     *
     * @param deviceCode
     * @return
     */
    @GetMapping(value = "/device/{deviceCode}/point/list")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getPointAndReaderInfo(@PathVariable(value = "deviceCode") String deviceCode) {
        // An empty device code is rejected; otherwise every point and reader found for it is
        // returned under "results".
        if (StringUtils.isEmpty(deviceCode)) {
            return ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
        }

        List<PointReader> pointAndReaderDetail = passageRuleService.getPointAndReaderDetail(deviceCode);
        List<PointReaderVo> voList = VOUtils.convertObjListToVOList(pointAndReaderDetail, PointReaderVo.class);
        Map<String, List<PointReaderVo>> map = new HashMap<>();
        map.put("results", voList);
        return ResponseUtil.build(map);
    }


    /**
     * 启用通道规则
     *
     * @param passageRuleXo
     * @return
     */
    @PutMapping(value = "/passage/rule/{id}/enable")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo enablePassageRule(@PathVariable("id") String ruleId, @RequestBody PassageRuleXo passageRuleXo) {
        // The enable value is read before convertInfoToXo refills passageRuleXo from the stored
        // rule, so the value used below is the one the client sent.
        String enable = passageRuleXo.getEnable();
        int result = passageRuleService.getRuleExist(ruleId);
        if (result <= 0) {
            logger.info("passage rule not exist,ruleId=" + ruleId);
            return ResponseUtil.build(ReturnCode.PASSAGE_RULE_NOT_EXIST);
        }
        PassageRuleInfo dbRuleInfo = passageRuleService.getRuleInfoByRuleId(ruleId);

        // Same issuing-status block as update, checked before anything is queued.
        if (dbRuleInfo.getStatus() == Integer.parseInt("1")) {
            return ResponseUtil.build(ReturnCode.PASSAGE_RULE_IN_ISSUING_STATUS_CAN_NOT_UPDATE);
        }
        // From here passageRuleXo carries the stored settings, and the rule type comes from
        // storage, not from the request.
        passageRuleXo.convertInfoToXo(dbRuleInfo);
        Long userId = getCurrentUserId();
        int ruleType = dbRuleInfo.getRuleType();
        List<PassageRuleInfo> dbRuleInfos = Collections.singletonList(dbRuleInfo);
        List<String> ruleIds = Collections.singletonList(ruleId);

        // "0" disables: each advanced type queues deletion of its device authority with false as
        // the last flag where the call takes one, while rule and links stay. Type 1 has no case,
        // so only the base info update below runs.
        if (enable.equals("0")) {
            switch (ruleType) {
                case 2:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealDeleteNormallyOpenOrCloseAuthority(ruleIds, dbRuleInfos, 2);
                    });
                    break;
                case 3:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealDeleteNormallyOpenOrCloseAuthority(ruleIds, dbRuleInfos, 3);
                    });
                    break;
                case 4:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealDeleteFirstCardAuthority(dbRuleInfos, false);
                    });
                    break;
                case 5:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealDeleteMultiUserAuthority(ruleIds, dbRuleInfos, userId, false);
                    });
                    break;
                case 6:
                    // For type 6 the advanced ids are looked up on the request thread; if none are
                    // found no task is queued.
                    List<Long> advRuleIds = advancedPassageRuleService.getRuleByRuleIds(Arrays.asList(ruleId), 6);
                    if (CollectionUtils.isEmpty(advRuleIds)) {
                        break;
                    }
                    List<AntiPassBack> antiPassBackList = antiPassBackService
                            .getByIds(advRuleIds.stream().map(String::valueOf).collect(Collectors.toList()));
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealDeleteAntiPassBackAuthority(ruleIds, dbRuleInfos, antiPassBackList, false);
                    });
                    break;
                case 7:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealDeleteInterDoorLockAuthority(dbRuleInfos, userId, false);
                    });
                    break;
                case 8:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealDeleteRemoteVerificationAuthority(dbRuleInfos, false);
                    });
                    break;
            }
        } else {
            // Any other enable value re-issues authority from the stored settings, each type
            // clearing failed tasks first as on update.
            AdvancedOpenRuleDetail advancedOpenRuleDetail = new AdvancedOpenRuleDetail();
            switch (ruleType) {
                case 2:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService
                                .dealAddNormallyOpenOrCloseAuthority(new NormallyOpenOrCloseInfo(passageRuleXo, String.valueOf(ruleId), 2),
                                        dbRuleInfo);
                    });
                    break;
                case 3:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService
                                .dealAddNormallyOpenOrCloseAuthority(new NormallyOpenOrCloseInfo(passageRuleXo, String.valueOf(ruleId), 2),
                                        dbRuleInfo);
                    });
                    break;
                case 4:
                    // Type 4 repeats the person requirement on the stored settings and reads the
                    // first-card mode from firstCardDao into passageRuleXo before the task is
                    // queued.
                    if (CollectionUtils.isEmpty(passageRuleXo.getPersonInfo().getPersonIds())
                            && CollectionUtils.isEmpty(passageRuleXo.getPersonInfo().getPersonOrgs())) {
                        return ResponseUtil.build(ReturnCode.getReturnCode(ReturnCode.Param_Error.getCode()));
                    }
                    List<PointChannel> channelInfos = pointChannelService
                            .getChannelInfosByPointIds(passageRuleXo.getPointInfo().getAccessPointIds());
                    List<String> channelIds = channelInfos.stream().map(PointChannel::getChannelId).collect(Collectors.toList());
                    String status = firstCardDao.findFirstCardByRuleId(ruleId);
                    passageRuleXo.setFirstUserAfterMode(status);
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService
                                .dealUpdateFirstCardAuthority(new FirstCardInfo(passageRuleXo, channelIds, ruleId, passageRuleXo.getRuleType()),
                                        dbRuleInfo);
                    });
                    break;
                case 5:
                    // For type 5 the stored group info is put into passageRuleXo, and
                    // MultiCardInfo gets false as its third argument, unlike the true used by
                    // create and update.
                    List<MultiCardPersonGroupInfo> multiCardPersonGroupInfos = advancedPassageRuleService
                            .getMultiCardPersonGroupInfoWithRuleId(ruleId);
                    PassageRuleAdvancedOpenRuleInfo passageRuleAdvancedOpenRuleInfo = new PassageRuleAdvancedOpenRuleInfo();
                    passageRuleAdvancedOpenRuleInfo.setMultiCardPersonGroupInfo(multiCardPersonGroupInfos);
                    passageRuleXo.setAdvancedOpenRuleInfo(passageRuleAdvancedOpenRuleInfo);
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService
                                .dealUpdateMultiUserAuthority(new MultiCardInfo(passageRuleXo, Long.parseLong(ruleId), false), userId, dbRuleInfo);
                    });
                    break;
                case 6:
                    //返回openRule
                    advancedPassageRuleService.getAntiPassBackRouteDetailWithRuleInfo(dbRuleInfo, advancedOpenRuleDetail);
                    if (!CollectionUtils.isEmpty(advancedOpenRuleDetail.getAntiPassBackRouteInfo())) {
                        List<AntiPassBackRouteGroup> antiPassBackRouteGroups = new ArrayList<>();
                        for (AntiPassBackRouteDetail antiPassBackRouteDetail : advancedOpenRuleDetail.getAntiPassBackRouteInfo()) {
                            AntiPassBackRouteGroup antiPassBackRouteGroup = new AntiPassBackRouteGroup();
                            List<PointReaderInfo> pointReaderInfoList = antiPassBackRouteDetail.getReaders();
                            if (!CollectionUtils.isEmpty(pointReaderInfoList)) {
                                antiPassBackRouteGroup.setReaderIds(
                                        pointReaderInfoList.stream().map(PointReaderInfo::getReaderId).collect(Collectors.toList()));
                                antiPassBackRouteGroups.add(antiPassBackRouteGroup);
                            }
                        }
                        PassageRuleAdvancedOpenRuleInfo passageRuleAdvancedOpenRuleInfo1 = new PassageRuleAdvancedOpenRuleInfo();
                        passageRuleAdvancedOpenRuleInfo1.setAntiPassBackRouteInfo(antiPassBackRouteGroups);
                        passageRuleXo.setAntiPassBackMode(dbRuleInfo.getAntiPassBackMode());
                        passageRuleXo.setAdvancedOpenRuleInfo(passageRuleAdvancedOpenRuleInfo1);
                    }
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        //生成提交参数
                        AntiPassBackInfo antiPassBackInfo = new AntiPassBackInfo(passageRuleXo, Long.parseLong(ruleId), userId);
                        // Inside the task the point ids are the flattened points of every route
                        // reader, and each reader entry becomes "pointId_readerId", so point 12
                        // with reader 3 gives "12_3".
                        antiPassBackInfo.setPointIds(advancedOpenRuleDetail.getAntiPassBackRouteInfo().stream()
                                .map(AntiPassBackRouteDetail::getReaders).flatMap(Collection::stream).map(PointReaderInfo::getPointId)
                                .collect(Collectors.toList()));
                        List<AntiPassBackRouteGroup> groups = new ArrayList<>();
                        for (AntiPassBackRouteDetail detail : advancedOpenRuleDetail.getAntiPassBackRouteInfo()) {
                            AntiPassBackRouteGroup antiPassGroup = new AntiPassBackRouteGroup();
                            List<String> readers = new ArrayList<>();
                            for (PointReaderInfo pointReader : detail.getReaders()) {
                                String reader = null;
                                reader = pointReader.getPointId() + "_" + pointReader.getReaderId();
                                readers.add(reader);
                            }
                            antiPassGroup.setReaderIds(readers);
                            groups.add(antiPassGroup);
                        }
                        antiPassBackInfo.setAntiPassBackRouteInfo(groups);
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealUpdateAntiPassBackAuthority(antiPassBackInfo, null, false, false, false);
                    });
                    break;
                case 7:
                    // For type 7 the stored inter-lock groups become point id lists in
                    // passageRuleXo, dropping groups without points, then the new and stored lock
                    // are read for the task.
                    advancedPassageRuleService.getInterLockPointInfoWithRuleInfo(dbRuleInfo, advancedOpenRuleDetail);
                    if (!CollectionUtils.isEmpty(advancedOpenRuleDetail.getInterDoorLockInfo())) {
                        List<InterDoorLockGroup> interDoorLockInfos = new ArrayList<>();
                        for (InterDoorLockGroupDetail interDoorLockGroupDetail : advancedOpenRuleDetail.getInterDoorLockInfo()) {
                            InterDoorLockGroup interDoorLockGroup = new InterDoorLockGroup();
                            List<PointIdNameInfo> pointIdNameInfoList = interDoorLockGroupDetail.getPoints();
                            if (!CollectionUtils.isEmpty(pointIdNameInfoList)) {
                                interDoorLockGroup
                                        .setPointIds(pointIdNameInfoList.stream().map(PointIdNameInfo::getPointId).collect(Collectors.toList()));
                                interDoorLockInfos.add(interDoorLockGroup);
                            }
                        }
                        PassageRuleAdvancedOpenRuleInfo passageRuleAdvancedOpenRuleInfo1 = new PassageRuleAdvancedOpenRuleInfo();
                        passageRuleAdvancedOpenRuleInfo1.setInterDoorLockInfo(interDoorLockInfos);
                        passageRuleXo.setAdvancedOpenRuleInfo(passageRuleAdvancedOpenRuleInfo1);
                    }
                    InterDoorLockInfo interDoorLock = new InterDoorLockInfo(passageRuleXo, Long.parseLong(ruleId));
                    Long advRuleId = advancedPassageRuleService.getRuleByRuleId(Long.parseLong(ruleId), dbRuleInfo.getRuleType());
                    InterDoorLock dbDoorLock = interDoorLockService.getById(advRuleId);
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService.dealUpdateInterDoorLockAuthority(interDoorLock, dbDoorLock);
                    });
                    break;
                case 8:
                    ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {
                        advancedPassageRuleService.deleteLastAdvFailedTask(Arrays.asList(ruleId));
                        advancedPassageRuleService
                                .dealUpdateRemoteVerificationAuthority(new RemoteVerificationInfo(passageRuleXo, Long.parseLong(ruleId), userId),
                                        dbRuleInfo);
                    });
                    break;
            }
        }
        // The base rule is updated with the stored settings plus the new enable value and the
        // current time, and the cached info gets the same enable value.
        passageRuleService.updatePassageRuleBaseInfo(passageRuleXo, true, System.currentTimeMillis());
        Cache ruleInfoCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_INFO);
        PassageRuleInfo info = (PassageRuleInfo) ruleInfoCache.get(ruleId);
        info.setEnable(enable);
        ruleInfoCache.put(ruleId, info);
        return ResponseUtil.build(ReturnCode.Success);
    }

    /**
     * 获取业务规则类型绑定的设备列表
     *
     * @param ruleType
     * @return
     */
    @GetMapping(value = "/passage/rule/binding/device/list")
    @AuthCheck(menuCode = MenuCodeEnum.ACCESS_CONTROL_CONFIG)
    public ResponseInfo getRuleBindingDevices(@RequestParam(value = "ruleType") String ruleType) {
        // Only rule types "6" and "7" return devices; any other non-empty type gets an empty list
        // with Success.
        if (StringUtil.isEmpty(ruleType)) {
            return ResponseUtil.build(ReturnCode.PARAMETER_ILLEGAL);
        }

        List<DeviceCodeNameInfo> deviceCodeNameInfos = new ArrayList<>();
        if (String.valueOf(6).equals(ruleType)) {
            //获取反潜设备
            deviceCodeNameInfos = passageRuleService.getRuleBindingDevicesWithAntiPass();
        }

        if (String.valueOf(7).equals(ruleType)) {
            //获取互锁设备
            deviceCodeNameInfos = passageRuleService.getRuleBindingDevicesWithInterLock();
        }

        Map<String, List<DeviceCodeNameInfo>> resultMap = new HashMap<>(1);
        resultMap.put("results", deviceCodeNameInfos);
        return ResponseUtil.build(ReturnCode.Success, resultMap);
    }
}
