/*
 * Pushes advanced passage rules to access-control devices and keeps the matching database rows and
 * rule relations in step. The rule kinds are normally-open/closed schedules, first-card,
 * multi-card, anti-passback, inter-door lock and remote verification. The add, edit and delete
 * handlers share one order: insert a passage task with an expected sub-task total, push each
 * channel or device in turn, write a failure row for every offline or rejected target, store the
 * running issued count after each target, then close the task and mark the rules as issued. Edits
 * split old and new monitoring points into added, kept and removed channels through
 * compareByPointIdAnd, and global anti-passback merges the reader lists of all stored global rules
 * per device before pushing. The remaining methods read rule details back for display and purge
 * the rules tied to a removed device.
 */
package com.lanlavo.obms.passagerule.service.impl;

import com.lanlavo.base.dao.MyBatisDao;
import com.lanlavo.base.service.impl.BaseServiceImpl;
import com.lanlavo.common.cache.Cache;
import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.common.constants.PlatformErrorCode;
import com.lanlavo.common.threadpool.ThreadPoolUtils;
import com.lanlavo.common.util.DeviceUtil;
import com.lanlavo.common.util.LocaleUtil;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.constants.DevicePropertyEnum;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.obms.accesscontrol.dao.AntiPassBackDao;
import com.lanlavo.obms.accesscontrol.dao.FirstCardDao;
import com.lanlavo.obms.accesscontrol.dao.InterDoorLockDao;
import com.lanlavo.obms.accesscontrol.dao.MultiCardDao;
import com.lanlavo.obms.accesscontrol.dao.RemoteVerificationDao;
import com.lanlavo.obms.accesscontrol.domain.AntiPassBack;
import com.lanlavo.obms.accesscontrol.domain.AntiPassBackRoute;
import com.lanlavo.obms.accesscontrol.domain.DoorConfig;
import com.lanlavo.obms.accesscontrol.domain.FirstCard;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLock;
import com.lanlavo.obms.accesscontrol.domain.InterDoorLockGroupInfo;
import com.lanlavo.obms.accesscontrol.domain.MultiCard;
import com.lanlavo.obms.accesscontrol.domain.MultiCardPersonGroup;
import com.lanlavo.obms.accesscontrol.domain.RemoteVerification;
import com.lanlavo.obms.accesscontrol.service.AntiPassBackService;
import com.lanlavo.obms.accesscontrol.service.FirstCardService;
import com.lanlavo.obms.accesscontrol.service.InterDoorLockService;
import com.lanlavo.obms.accesscontrol.service.MultiCardService;
import com.lanlavo.obms.accesscontrol.service.RemoteVerificationService;
import com.lanlavo.obms.accesscontrol.vo.MultiCardFailedGroupVo;
import com.lanlavo.obms.accesscontrol.vo.MultiCardFailedVo;
import com.lanlavo.obms.acp.dao.PointChannelDao;
import com.lanlavo.obms.acp.dao.PointDao;
import com.lanlavo.obms.acp.domain.AreaChannelInfo;
import com.lanlavo.obms.acp.domain.PointChannel;
import com.lanlavo.obms.biz.device.service.DeviceCacheService;
import com.lanlavo.obms.device.dao.AccessControlChannelDao;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.device.service.DeviceService;
import com.lanlavo.obms.interfaces.AccessControlACDGServiceInvoker;
import com.lanlavo.obms.interfaces.costants.ACDGMethod;
import com.lanlavo.obms.interfaces.request.accesscontrol.antipassback.GlobalAntiPassBackParams;
import com.lanlavo.obms.interfaces.util.InterfacesUtil;
import com.lanlavo.obms.passagerule.domain.AdvancedOpenRuleDetail;
import com.lanlavo.obms.passagerule.domain.AdvancedPassageRuleRelation;
import com.lanlavo.obms.passagerule.domain.AntiPassBackInfo;
import com.lanlavo.obms.passagerule.domain.AntiPassBackRouteDetail;
import com.lanlavo.obms.passagerule.domain.AntiPassBackRouteGroup;
import com.lanlavo.obms.passagerule.domain.CompareChangeRuleInfo;
import com.lanlavo.obms.passagerule.domain.FirstCardInfo;
import com.lanlavo.obms.passagerule.domain.InterDoorLockChannelInfo;
import com.lanlavo.obms.passagerule.domain.InterDoorLockGroup;
import com.lanlavo.obms.passagerule.domain.InterDoorLockGroupDetail;
import com.lanlavo.obms.passagerule.domain.InterDoorLockInfo;
import com.lanlavo.obms.passagerule.domain.IssueInfo;
import com.lanlavo.obms.passagerule.domain.MultiCardInfo;
import com.lanlavo.obms.passagerule.domain.MultiCardPersonGroupInfo;
import com.lanlavo.obms.passagerule.domain.NormallyOpenOrCloseInfo;
import com.lanlavo.obms.passagerule.domain.PassageRuleInfo;
import com.lanlavo.obms.passagerule.domain.PassageTask;
import com.lanlavo.obms.passagerule.domain.PassageTaskAnormalyInfo;
import com.lanlavo.obms.passagerule.domain.PassageTaskInfo;
import com.lanlavo.obms.passagerule.domain.PassageTaskRule;
import com.lanlavo.obms.passagerule.domain.PointIdChannelIdSimpleInfo;
import com.lanlavo.obms.passagerule.domain.PointIdNameInfo;
import com.lanlavo.obms.passagerule.domain.PointReaderInfo;
import com.lanlavo.obms.passagerule.domain.RemoteVerificationInfo;
import com.lanlavo.obms.passagerule.domain.RuleIdNameInfo;
import com.lanlavo.obms.passagerule.domain.RuleNameList;
import com.lanlavo.obms.passagerule.mapper.AdvancedPassageRuleRelationMapper;
import com.lanlavo.obms.passagerule.mapper.PassageRuleMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskAnomalyMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskMapper;
import com.lanlavo.obms.passagerule.mapper.PassageTaskRuleMapper;
import com.lanlavo.obms.passagerule.service.AdvancedPassageRuleService;
import com.lanlavo.obms.passagerule.xo.PassageRuleXo;
import com.lanlavo.obms.person.dao.PersonGroupDao;
import com.lanlavo.obms.person.domain.PersonGroup;
import com.lanlavo.obms.person.domain.PersonGroupDetail;
import com.lanlavo.obms.person.service.PersonGroupService;
import com.lanlavo.obms.restapi.api.v1s1.person.service.PersonService;
import com.lanlavo.obms.user.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring service holding the rule-issuing logic; it keeps no mutable fields of its own, so
 * everything it touches lives in the injected mappers, DAOs and services and in the shared caches.
 * It extends the generic base service for PassageRuleInfo, which reaches its DAO through
 * getMyBatisDao below.
 */
@Service
public class AdvancedPassageRuleServiceImpl extends BaseServiceImpl<PassageRuleInfo> implements AdvancedPassageRuleService {

    /**
     * Also handed to the base class, cast to MyBatisDao, by getMyBatisDao.
     */
    @Resource
    private PassageRuleMapper passageRuleMapper;
    @Resource
    private FirstCardService firstCardService;
    @Resource
    private PersonService personService;
    @Resource
    private DeviceService deviceService;
    @Resource
    private MultiCardService multiCardService;
    @Resource
    private PersonGroupService personGroupService;
    @Resource
    private RemoteVerificationService remoteVerificationService;
    @Resource
    private UserService userService;
    @Resource
    private InterDoorLockService interDoorLockService;
    @Resource
    private PassageTaskMapper passageTaskMapper;
    @Resource
    private PassageTaskRuleMapper passageTaskRuleMapper;
    @Resource
    private DeviceCacheService deviceCacheService;
    @Resource
    private AntiPassBackService antiPassBackService;
    @Resource
    private AdvancedPassageRuleRelationMapper advancedPassageRuleRelationMapper;
    @Resource
    private PassageTaskAnomalyMapper passageTaskAnomalyMapper;
    @Resource
    private PointDao pointDao;
    @Resource
    private PointChannelDao pointChannelDao;
    @Resource
    private AntiPassBackDao antiPassBackDao;
    @Resource
    private PersonGroupDao personGroupDao;
    @Resource
    private InterDoorLockDao interDoorLockDao;
    @Resource
    private AccessControlChannelDao accessControlChannelDao;
    @Resource
    private FirstCardDao firstCardDao;
    @Resource
    private MultiCardDao multiCardDao;
    /**
     * Remote-verification DAO, used here only to clear the enable flag in bulk when verifications
     * are disabled rather than deleted.
     */
    @Resource
    private RemoteVerificationDao remoteDao;


    /**
     * 添加常开/常闭权限
     *
     * @param normallyOpenOrCloseInfo
     */
    @Override
    public void dealAddNormallyOpenOrCloseAuthority(NormallyOpenOrCloseInfo normallyOpenOrCloseInfo, PassageRuleInfo dbInfo) {
        //查询规则中监测点是否被选过  如果被选过则返回失败
        Integer countRuleInfo = passageRuleMapper.countPointPassageRuleRelation(normallyOpenOrCloseInfo.getPointIds(), normallyOpenOrCloseInfo.getRuleType());
        // A positive count means at least one submitted point already belongs to a rule of this
        // type, so the request is refused before any task row is written.
        if (null != countRuleInfo && countRuleInfo > 0) {
            throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
        }
        // Stays empty on add, where dbInfo is null; on edit it holds the rule's previous point
        // ids, which drive the add/keep/delete split computed next.
        List<String> dbPointIdList = new ArrayList<>();
        if (null != dbInfo && CollectionUtils.isNotEmpty(dbInfo.getPointIds())) {
            dbPointIdList = dbInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList());
        }
        //构建比较修改规则信息对象
        CompareChangeRuleInfo compareChangeRuleInfo = compareByPointIdAnd(normallyOpenOrCloseInfo.getPointIds(), normallyOpenOrCloseInfo.getRuleId(), dbPointIdList);
        //根据监测点获取通道集合
        List<String> channelIdList = getChannleIdsByPointIds(normallyOpenOrCloseInfo.getPointIds());

        // The remark is a message key stored with the task; an existing stored rule turns an add
        // into an edit.
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(normallyOpenOrCloseInfo.getRuleId(), normallyOpenOrCloseInfo.getRuleName());
        String remark;
        if (dbInfo == null) {
            remark = "ac.passage.add.rule";
        } else {
            remark = "ac.passage.edit.rule";
        }
        // Channels dropped by an edit are appended so their devices are contacted too, where the
        // else branches of updateBaseNormallyOpenOrClose see them in the delete list and clear the
        // template. Example: new points give channels [c1, c2] and the delete list is [c3], so the
        // set is {c1, c2, c3} and the task expects 3 sub-tasks.
        if (CollectionUtils.isNotEmpty(compareChangeRuleInfo.getDeleteChannelIdList())) {
            //将删除通道的信息追加到集合
            channelIdList.addAll(compareChangeRuleInfo.getDeleteChannelIdList());
        }
        //去重操作
        Set<String> channelIds = new HashSet<>(channelIdList);
        // The task total is the number of distinct channels; the time template id is parsed as a
        // Long only after the task row exists, so a non-numeric template id throws with the task
        // already inserted.
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), channelIds.size(), String.valueOf(normallyOpenOrCloseInfo.getTaskType()), remark);
        //更新常开常闭组
        updateBaseNormallyOpenOrClose(channelIds, taskId, compareChangeRuleInfo, normallyOpenOrCloseInfo.getRuleType(), Arrays.asList(normallyOpenOrCloseInfo.getRuleId()), Long.parseLong(normallyOpenOrCloseInfo.getTimeTemplateId()));
    }

    /**
     * 根据规则id 删除 常开常闭规则
     *
     * @param ruleIds
     * @param dbPassageRuleInfos
     */
    @Override
    public void dealDeleteNormallyOpenOrCloseAuthority(List<String> ruleIds, List<PassageRuleInfo> dbPassageRuleInfos, Integer ruleType) {
        //根据规则id获取监测点集合
        List<String> pointIds = new ArrayList<>();
        // Gathers every point of every rule being removed; a point shared by two rules is listed
        // twice here, but getChannleIdsByPointIds collects channels into a set, so each channel
        // appears once.
        for (PassageRuleInfo dbPassageRuleInfo : dbPassageRuleInfos) {
            for (PointIdChannelIdSimpleInfo info : dbPassageRuleInfo.getPointIds()) {
                pointIds.add(info.getPointId());
            }
        }

        //根据监测点获取通道集合
        List<String> channelDeleteIds = getChannleIdsByPointIds(pointIds);
        // Left empty on purpose for this path: with no delete list, updateBaseNormallyOpenOrClose
        // takes its else branches and writes the null template passed below, which clears the open
        // or close template on every channel of the deleted rules.
        CompareChangeRuleInfo compareChangeRuleInfo = new CompareChangeRuleInfo();
        List<RuleIdNameInfo> ruleIdNameInfos = new ArrayList<>();
        for (PassageRuleInfo ruleInfo : dbPassageRuleInfos) {
            RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(String.valueOf(ruleInfo.getRuleId()), ruleInfo.getRuleName());
            ruleIdNameInfos.add(ruleIdNameInfo);
        }

        if (CollectionUtils.isNotEmpty(compareChangeRuleInfo.getDeleteChannelIdList())) {
            channelDeleteIds.addAll(compareChangeRuleInfo.getDeleteChannelIdList());
        }
        Set<String> channelIds = new HashSet<>(channelDeleteIds);
        // Task type "0" pairs with the delete remark; the expected total is the number of distinct
        // channels.
        Long taskId = insertRulePassageTask(ruleIdNameInfos, channelIds.size(), "0", "ac.passage.delete.rule");
        updateBaseNormallyOpenOrClose(channelIds, taskId, compareChangeRuleInfo, String.valueOf(ruleType), ruleIds, null);
    }

    /**
     * @param channelIds             所有需要下发的通道id
     * @param taskId                 任务id
     * @param compareChangeRuleInfo  比较修改的规则信息
     * @param ruleType               规则类型
     * @param ruleIds                规则ids
     * @param templeId               时间模板id
     */
    private void updateBaseNormallyOpenOrClose(Set<String> channelIds, Long taskId, CompareChangeRuleInfo compareChangeRuleInfo, String ruleType,
                                               List<String> ruleIds, Long templeId) {
        // Collects the failed flag and the running issued count shared by every channel of this
        // push.
        IssueInfo issueInfo = new IssueInfo();
        for (String channelId : channelIds) {
            // Strings that do not parse as channel ids are skipped without being counted, so the
            // issued count can end below channelIds.size().
            if (!ChannelIdUtils.isChannelId(channelId)) {
                continue;
            }
            String deviceCode = ChannelIdUtils.getDeviceCode(channelId);
            Integer channelSeq = ChannelIdUtils.getChannelSeq(channelId);
            Device device = deviceService.getByDeviceCode(deviceCode);
            // Door configs are cached by channel id; the device is queried only on a cache miss
            // and only when it is online, otherwise the config stays null.
            Cache cache = CacheManager.getInstance().getCache(CacheName.CHANID_DOORCONFIG_CACHE);
            //获取到缓存数据 组件常开常闭数据对象
            DoorConfig db_doorConfig = (DoorConfig) cache.get(channelId);
            if (null == db_doorConfig) {
                // Online status 1 means online throughout this class; an offline device with no
                // cached config is reported as DEVICE_OFFLINE below, because the offline test runs
                // before the null-config test.
                if (device.getOnlineStatus() == 1) {
                    //如果设备在线 获取设备常开常闭的配置对象
                    db_doorConfig = AccessControlACDGServiceInvoker.getInstance().fetchDoorConfig(deviceCode, channelSeq, device);
                }
            }
            if (null != db_doorConfig) {
                //给常开常闭配置对象赋值常开常闭的时间模板id
                switch (Integer.valueOf(ruleType)) {
                    case 2: if (CollectionUtils.isNotEmpty(compareChangeRuleInfo.getDeleteChannelIdList()) && compareChangeRuleInfo.getDeleteChannelIdList().contains(channelId)) {
                        //根据通道id判断进行删除还是修改动作
                        db_doorConfig.setOpenTemplateId(null);
                    } else {
                        db_doorConfig.setOpenTemplateId(templeId);
                    }
                        break;
                    case 3: if (CollectionUtils.isNotEmpty(compareChangeRuleInfo.getDeleteChannelIdList()) && compareChangeRuleInfo.getDeleteChannelIdList().contains(channelId)) {
                        //根据通道id判断进行删除还是修改动作
                        db_doorConfig.setCloseTemplateId(null);
                    } else {
                        db_doorConfig.setCloseTemplateId(templeId);
                    }
                        break;
                    default:
                        break;
                }
            }

            // Offline is tested first, so an offline device is never contacted; on an online
            // device a missing config or a push returning false is logged as NET_ERROR. Either
            // failure still counts as one issued sub-task, and the running total is written back
            // after every channel.
            if (device.getOnlineStatus() != 1) {
                //设备不在线 下发失败等待设备上线补发
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        channelId,
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (null == db_doorConfig ||
                    !AccessControlACDGServiceInvoker.getInstance().invokeDoorConfig(db_doorConfig, device, db_doorConfig.getOpenTemplateId(), db_doorConfig.getCloseTemplateId())) {
                //下发常开常闭动作失败 往任务异常表插入网络异常数据
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        channelId,
                        PlatformErrorCode.NET_ERROR.getCode());
            }
            //累加子任务
            issueInfo.addCount();
            //更新子任务个数
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());

        }
        //更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(ruleIds);
    }

    /**
     * 常规首刷权限下发
     *
     * @param ruleId          新的规则id
     * @param firstCardList   首刷卡对象集合
     * @param ruleType        类型
     * @param issueInfo       统计下发状态的对象
     * @param taskId          任务id
     */
    private void addFirstCard(Long ruleId,
                              List<FirstCard> firstCardList,
                              String ruleType,
                              IssueInfo issueInfo,
                              Long taskId) {

        // Unlike the multi-card path, the push comes before the database write, and the card is
        // stored whether or not the push succeeded; a failed push only leaves a failure row and
        // marks the task failed.
        for (FirstCard firstCard : firstCardList) {
            Device device = deviceService.getByDeviceCode(firstCard.getDeviceCode());
            FirstCard db_firstCard;
            // The device is looked up per card by its code; offline devices are not contacted and
            // get a DEVICE_OFFLINE row keyed by the card's channel.
            if (device.getOnlineStatus() != 1) {
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        firstCard.getChannelId(),
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (!firstCardService.invokeFirstCard(firstCard, null)) {
                //下发失败存入失败记录表，并将下发总数量加1
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        firstCard.getChannelId(),
                        PlatformErrorCode.NET_ERROR.getCode());

            }
            // The stored card on the same device and channel sequence decides between inserting a
            // new row and overwriting the existing one.
            db_firstCard = firstCardService.getByChannelId(firstCard.getDeviceCode(), firstCard.getChannelSeq());
            //查询该通道已有的首刷卡
            if (db_firstCard == null) {
                //插入首刷卡信息表
                Long firstCardId = firstCardService.insertFirstCard(firstCard);
                // The insert must return a positive id; otherwise the whole method throws, leaving
                // cards processed earlier in the list already pushed and stored.
                if (null == firstCardId || firstCardId <= 0) {
                    throw new BusinessException();
                }
                //插入首刷卡关联表
                advancedPassageRuleRelationMapper.insert(new AdvancedPassageRuleRelation(Long.parseLong(ruleId.toString()),
                        Integer.parseInt(ruleType), firstCardId));
            } else {
                // An existing card on the channel is overwritten under its own id, and no relation
                // row is added for this rule, since relations are inserted only for new cards.
                firstCard.setId(db_firstCard.getId());
                int result = firstCardService.updateFirstCard(firstCard);
                if (result <= 0) {
                    throw new BusinessException();
                }

            }

            // Every card is counted once, whatever the push outcome, and the running total is
            // stored after each card.
            issueInfo.addCount();
            //更新子任务数量
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
        }

    }

    /**
     * 添加首刷卡权限
     *
     * @param passageRuleXo
     * @param firstCardList
     * @param ruleType      规则类型
     */
    @Override
    public void dealAddFirstCardAuthority(PassageRuleXo passageRuleXo, List<FirstCard> firstCardList, String ruleType) {
        // The task total is the number of cards passed in, one per channel, matching the one count
        // per card that addFirstCard makes.
        IssueInfo issueInfo = new IssueInfo();
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(passageRuleXo.getRuleId(), passageRuleXo.getRuleName());
        //step1 构建任务信息  插入基本任务信息表  任务规则基本信息表
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), firstCardList.size(), "1", "ac.passage.add.rule");
        //step2 构建首刷卡信息下发权限
        addFirstCard(Long.parseLong(passageRuleXo.getRuleId()), firstCardList, ruleType, issueInfo, taskId);
        //step3 更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //step4 更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(passageRuleXo.getRuleId()));
    }

    /**
     * 处理修改常规首刷卡
     *
     * @param firstCardInfo    首刷卡前台传输对象
     * @param dbRuleInfo       数据库中规则对象
     */
    @Override
    public void dealUpdateFirstCardAuthority(FirstCardInfo firstCardInfo, PassageRuleInfo dbRuleInfo) {
        //step1 拿到规则数据库中的监测点集合 获取对应的比较修改规则对象
        CompareChangeRuleInfo changeRuleInfo = compareByPointIdAnd(firstCardInfo.getPointIdList(),
                firstCardInfo.getRuleId(),
                dbRuleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));

        // The task total is the sum of added, kept and removed channels from the comparison above.
        IssueInfo issueInfo = new IssueInfo();
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(firstCardInfo.getRuleId(), firstCardInfo.getRuleName());
        //step2 构建任务信息  插入基本任务信息表  任务规则基本信息表 返回任务id
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo),
                changeRuleInfo.getAllCount(),
                "2",
                "ac.passage.edit.rule");
        //step3 拿到添加的通道id集合 构建首刷卡对象
        FirstCardInfo firstCardAdd = firstCardInfo;
        // firstCardAdd, firstCardDelete and firstCardUpdate all name the same firstCardInfo
        // object, so each setChannelIds replaces the previous list; each convertXoToObj has to run
        // right after its own setChannelIds, or cards would be built for the wrong partition.
        firstCardAdd.setChannelIds(changeRuleInfo.getAddChannelIdList());
        //step4 调用首刷卡新增接口
        addFirstCard(Long.parseLong(firstCardInfo.getRuleId()), firstCardAdd.convertXoToObj(), firstCardInfo.getRuleType(), issueInfo, taskId);
        //step5 拿到删除的通道id信息构建首刷卡对象  删除对应的首刷卡
        FirstCardInfo firstCardDelete = firstCardInfo;
        // The removed partition: cards are built from the request for the channels no longer
        // covered by the rule.
        firstCardDelete.setChannelIds(changeRuleInfo.getDeleteChannelIdList());
        List<FirstCard> deleteFirstCards = firstCardDelete.convertXoToObj();
        // Pushes the disabled state for the removed channels first, then resolves their stored
        // ids; channels with no stored card are skipped, and the rest are deleted together with
        // their type-4 relation rows, 4 being the relation type used for first cards throughout
        // this class.
        deleteFirstCard(deleteFirstCards, taskId, issueInfo);
        List<Long> deleteFirstCardIds = new ArrayList<>();
        for (FirstCard deleteCard : deleteFirstCards) {
            FirstCard dbDeleteCard = firstCardService.getByChannelId(deleteCard.getDeviceCode(), deleteCard.getChannelSeq());
            if (null != dbDeleteCard) {
                deleteFirstCardIds.add(dbDeleteCard.getId());
            }
        }
        if (CollectionUtils.isNotEmpty(deleteFirstCardIds)) {
            firstCardService.batchDeleteFirstCard(deleteFirstCardIds);
            advancedPassageRuleRelationMapper.batchDeleteByAdvTypeAndId(4, deleteFirstCardIds);
        }
        //step6 拿到要修改的通道id信息  构建修改首刷对象
        FirstCardInfo firstCardUpdate = firstCardInfo;
        firstCardUpdate.setChannelIds(changeRuleInfo.getUpdateChannelIdList());
        //step7 根据通道id集合构建首刷卡对象
        List<FirstCard> dbFirstCards = firstCardUpdate.convertXoToObj();
        //更新此规则对应的各通道的首刷卡信息
        for (FirstCard firstCard : dbFirstCards) {
            // Null entries and channels without a stored card are skipped without being counted.
            if (null == firstCard) {
                continue;
            }
            FirstCard oldFirstCard = firstCardService.getByChannelId(firstCard.getDeviceCode(), firstCard.getChannelSeq());
            if (null == oldFirstCard) {
                continue;
            }
            firstCard.setId(oldFirstCard.getId());
            // Rebuilds the stored card's channel id as deviceCode + "$7$0$" + channelSeq and
            // requires it to equal the incoming card's id. Example: device D100, sequence 2 gives
            // "D100$7$0$2". A mismatch throws and stops the edit with earlier channels already
            // pushed.
            String channelId = oldFirstCard.getDeviceCode() + "$7$0$" + oldFirstCard.getChannelSeq().toString();
            if (!firstCard.getChannelId().equals(channelId)) {
                logger.error(ReturnCode.CHANNELID_ERROR.getDesc());
                throw new BusinessException(ReturnCode.CHANNELID_ERROR);
            }
            // The stored card is passed to invokeFirstCard alongside the new one; the database row
            // is updated after the push whatever its outcome.
            Device device = deviceService.getByDeviceCode(firstCard.getDeviceCode());
            if (device.getOnlineStatus() != 1) {
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        firstCard.getChannelId(),
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
                issueInfo.setHasFailed(true);
            } else if (!firstCardService.invokeFirstCard(firstCard, oldFirstCard)) {
                //下发失败存入失败记录表，并将下发总数量加1
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        channelId,
                        PlatformErrorCode.NET_ERROR.getCode());
                issueInfo.setHasFailed(true);
            }
            // One count per kept channel; the running total is written after each channel.
            issueInfo.addCount();
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
            /**更新数据库*/
            firstCardService.updateFirstCard(firstCard);

        }

        //step8 更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //step9 更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(firstCardInfo.getRuleId()));

    }

    /**
     * 删除首刷卡
     *
     * @param ruleInfos  要删除的规则数据库中信息
     */
    @Override
    public void dealDeleteFirstCardAuthority(List<PassageRuleInfo> ruleInfos, boolean deleteFlag) {
        // Removes or disables every first card linked to the given rules, using relation type 4 to
        // find them.
        IssueInfo issueInfo = new IssueInfo();
        List<String> ruleIds = ruleInfos.stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList());
        List<Long> firstCardIds = advancedPassageRuleRelationMapper.getRuleByRuleIds(ruleIds, 4);
        // The cards are read before their enable flag is cleared in the database, so the in-memory
        // copies keep the previous enable values and those decide, in deleteFirstCard, which cards
        // get pushed.
        List<FirstCard> firstCardList = firstCardService.findByIds(firstCardIds);
        // Only enabled cards are counted, because deleteFirstCard pushes only those. Example:
        // three linked cards with one already disabled give a total of 2; no linked cards give 0.
        int count = CollectionUtils.isEmpty(firstCardList) ? 0 : firstCardList.stream().filter(e -> null != e.getEnable() && 1 == e.getEnable()).collect(Collectors.toList()).size();
        //批量把数据库的首刷卡修改成禁用
        firstCardDao.batchUpdateFirstCardEnable("0", firstCardIds);
        List<RuleIdNameInfo> ruleIdNameInfos = new ArrayList<>();
        for (PassageRuleInfo info : ruleInfos) {
            RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(String.valueOf(info.getRuleId()), info.getRuleName());
            ruleIdNameInfos.add(ruleIdNameInfo);
        }
        //step2 构建任务信息  插入基本任务信息表  任务规则基本信息表 返回任务id
        Long taskId = insertRulePassageTask(ruleIdNameInfos, count, "0", "ac.passage.delete.rule");
        //step3 构建首刷对象, 调用首刷卡删除权限
        deleteFirstCard(firstCardList, taskId, issueInfo);
        // With deleteFlag false the cards stay in the table as disabled and the relations are
        // kept; with true, the relation rows of every given rule and the card rows are removed.
        if (deleteFlag) {
            //step4 删除规则关联表信息
            advancedPassageRuleRelationMapper.batchDelete(ruleIds);
            //step5 删除首刷卡数据
            firstCardService.batchDeleteFirstCard(firstCardIds);
        }

        //step6 更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //step7 更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(ruleIds);
    }

    /**
     * 添加多卡开门权限
     *
     * @param multiCardInfo
     */
    @Override
    public void dealAddMultiUserAuthority(MultiCardInfo multiCardInfo) {
        //根据前台请求中的监测点信息获取通道集合
        List<String> channelIdList = getChannleIdsByPointIds(multiCardInfo.getPointIds());
        // One multi-card object is built per resolved channel, and the task total is the channel
        // count.
        List<MultiCard> multiCardList = multiCardInfo.convertXoToObj(channelIdList);
        IssueInfo issueInfo = new IssueInfo();
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(multiCardInfo.getRuleId(), multiCardInfo.getRuleName());
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), channelIdList.size(), "1", "ac.passage.add.rule");
        // The enable flag decides whether relation rows are written for new cards.
        addMultiUserDetail(multiCardList, issueInfo, taskId, multiCardInfo.getRuleId(), multiCardInfo.getEnableFlag());
        //更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(multiCardInfo.getRuleId()));
    }

    /**
     * 添加多卡开门基础方法
     * @param multiCardList
     * @param issueInfo
     * @param taskId
     * @param ruleId
     * @param enableFlag
     */
    private void addMultiUserDetail(List<MultiCard> multiCardList, IssueInfo issueInfo, Long taskId,String ruleId, Boolean enableFlag) {
        // Unlike the first-card path, the database is written before the push, so a card that
        // cannot be stored is never sent to the device.
        for (MultiCard multiCard : multiCardList) {
            MultiCard db_multiCard = multiCardService.getByChannelId(multiCard.getDeviceCode(), multiCard.getChannelSeq());
            // The stored card on the same device and channel sequence decides between insert and
            // update.
            if (db_multiCard == null) {
                Long multiCardId = multiCardService.insertMultiCard(multiCard);
                // A failed insert skips the channel entirely: no push, no failure row and no
                // count, so the task's issued count can stay under its expected total. A failed
                // update below behaves the same way.
                if (null == multiCardId || multiCardId <= 0) {
                    continue;
                }
                // Relation rows of type 5, the multi-card relation type in this class, are written
                // only for new cards and only when the rule is enabled.
                if (enableFlag) {
                    //插入关联表
                    advancedPassageRuleRelationMapper.insert(new AdvancedPassageRuleRelation(Long.parseLong(ruleId),
                            5, multiCardId));
                }
            } else {
                // An existing card keeps its stored id and is overwritten with the request's data.
                multiCard.setId(db_multiCard.getId());
                int result = multiCardService.updateMultiCard(multiCard);
                if (result <= 0) {
                    continue;
                }
            }
            // Offline devices get a DEVICE_OFFLINE row; online devices whose push returns false
            // get NET_ERROR; both still count as one issued sub-task.
            Device device = deviceService.getByDeviceCode(multiCard.getDeviceCode());
            if (device.getOnlineStatus() != 1) {
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        multiCard.getChannelId(),
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
                issueInfo.setHasFailed(true);
            } else if (!AccessControlACDGServiceInvoker.getInstance().invokeMultiCard(multiCard)) {
                issueInfo.setHasFailed(true);
                //下发失败存入失败记录表，并将下发总数量加1
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        multiCard.getChannelId(),
                        PlatformErrorCode.NET_ERROR.getCode());
            }

            issueInfo.addCount();
            //更新子任务数量
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
        }
    }

    /**
     * 修改多卡开门权限
     * 逻辑：根据相交通道,拼接souceList 修改多卡开门
     * @param multiCardInfo
     * @param userId    用户id
     * @param dbRuleInfo    数据库规则对象
     */
    @Override
    public void dealUpdateMultiUserAuthority(MultiCardInfo multiCardInfo, Long userId, PassageRuleInfo dbRuleInfo) {
        // Shared failed flag and running count for all three partitions below, so the task total
        // from the comparison is reached by adds, removals and kept channels together.
        IssueInfo issueInfo = new IssueInfo();
        //step1 拿到前端传输对象的监测点集合 比较规则信息得到比较规则信息对象
        CompareChangeRuleInfo compareChangeRuleInfo = compareByPointIdAnd(multiCardInfo.getPointIds(), multiCardInfo.getRuleId(),
                dbRuleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(multiCardInfo.getRuleId(), multiCardInfo.getRuleName());
        //step2 构建任务信息  插入基本任务信息表  任务规则基本信息表 返回任务id
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo),
                compareChangeRuleInfo.getAllCount(),
                "2",
                "ac.passage.edit.rule");
        //step3 修改增加(删除,修改)多卡开门规则权限
        List<String> addChannelIdList = compareChangeRuleInfo.getAddChannelIdList();
        // New channels go through the same store-then-push path as a fresh rule.
        addMultiUserDetail(multiCardInfo.convertXoToObj(addChannelIdList),issueInfo,taskId,multiCardInfo.getRuleId(),multiCardInfo.getEnableFlag());
        //step4 拿到删除的通道id集合 构建多卡开门修改对象集合
        List<String> deleteChannelIdList = compareChangeRuleInfo.getDeleteChannelIdList();
        // The request's enable flag is passed as deleteFlag: true deletes the removed channels'
        // cards and type-5 relations, false only disables them.
        deleteMultiCardDetail(multiCardInfo.convertXoToObj(deleteChannelIdList),
                issueInfo,taskId,userId,multiCardInfo.getEnableFlag());

        //step5 拿到要修改的通道id集合 构建多卡开门修改对象集合
        List<String> updateChannelIdList = compareChangeRuleInfo.getUpdateChannelIdList();
        List<MultiCard> updateMultiCardList = multiCardInfo.convertXoToObj(updateChannelIdList);

        //step6 根据通道id获取数据库中多卡开门规则对象 执行修改多卡开门规则对象的操作
        for (MultiCard multiCard : updateMultiCardList) {
            // Kept channels reuse the stored card's id so the later update hits the existing row.
            MultiCard byChannelId = multiCardService.getByChannelId(multiCard.getDeviceCode(), multiCard.getChannelSeq());
            multiCard.setId(byChannelId.getId());
            List<MultiCardPersonGroup> groups = multiCard.getGroups();
            //校验人员组数量
            if (groups.size() < 1 || groups.size() > 4) {
                logger.info("person group count not match!");
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
            }
            // The sum of per-group valid counts should lie between the group count and 5; outside
            // that range only a log line is written and processing goes on. Example: three groups
            // with valid counts 2, 2, 2 give 6, which is logged and still pushed.
            int totalValidCount = 0;
            for (MultiCardPersonGroup group : groups) {
                totalValidCount += group.getGroupValidCount();
            }
            if (totalValidCount < groups.size() || totalValidCount > 5) {
                logger.info("total valid count not match!");
            }
            /**高级规则-->修改下发步骤*/
            Device device = deviceService.getByDeviceCode(multiCard.getDeviceCode());
            // The push happens before the database write, and failures are recorded per channel as
            // in the other paths.
            if (device.getOnlineStatus() != 1) {
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        multiCard.getChannelId(),
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (!AccessControlACDGServiceInvoker.getInstance().invokeMultiCard(multiCard)) {
                //下发失败存入失败记录表，并将下发总数量加1
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        multiCard.getChannelId(),
                        PlatformErrorCode.NET_ERROR.getCode());
            }
            //累加子任务
            issueInfo.addCount();
            //更新子任务个数
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
            // When enabled, the full card is written; otherwise only the stored row's enable
            // column is set to "1" by id.
            if (multiCardInfo.getEnableFlag()) {
                multiCardService.updateMultiCard(multiCard);
            } else {
                multiCardDao.updateEnable("1", Arrays.asList(multiCard.getId()));
            }

        }

        //step7 更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //step8 更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(multiCardInfo.getRuleId()));
    }

    /**
     * 删除通道上的多卡开门规则
     *
     * @param ruleIds
     * @param dbPassageRuleInfos
     */
    @Override
    public void dealDeleteMultiUserAuthority(List<String> ruleIds, List<PassageRuleInfo> dbPassageRuleInfos, Long userId, boolean deleteFlag) {
        //从关联表中获取多卡开门规则id
        List<Long> multiCardIds = advancedPassageRuleRelationMapper.getRuleByRuleIds(ruleIds, 5);
        // Finds the cards through relation type 5 for all given rules.
        IssueInfo issueInfo = new IssueInfo();

        List<RuleIdNameInfo> ruleIdNameInfos = new ArrayList<>();
        for (PassageRuleInfo ruleInfo : dbPassageRuleInfos) {
            RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(String.valueOf(ruleInfo.getRuleId()), ruleInfo.getRuleName());
            ruleIdNameInfos.add(ruleIdNameInfo);
        }
        List<MultiCard> multiCardList = multiCardService.findByIds(multiCardIds);
        // No stored cards means nothing to remove, so the request is refused before a task is
        // created.
        if (CollectionUtils.isEmpty(multiCardList)) {
            logger.error("multiCardList is empty!");
            throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
        }
        // Only enabled cards count toward the total, because deleteMultiCardDetail pushes only
        // those.
        int count = multiCardList.stream().filter(e -> null != e.getEnable() && 1 == e.getEnable()).collect(Collectors.toList()).size();
        //step2 构建任务信息  插入基本任务信息表  任务规则基本信息表 返回任务id
        Long taskId = insertRulePassageTask(ruleIdNameInfos, count, "0", "ac.passage.delete.rule");
        //step3 构建删除多卡开门规则对象 批量删除多卡开门数据
        deleteMultiCardDetail(multiCardList,issueInfo,taskId,userId,deleteFlag);

        //step5 更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //step6 更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(ruleIds);
    }

    /**
     * 删除多卡基础方法
     * @param multiCardList
     * @param issueInfo
     * @param taskId
     * @param userId
     * @param deleteFlag
     */
    private void deleteMultiCardDetail(List<MultiCard> multiCardList, IssueInfo issueInfo, Long taskId,Long userId, boolean deleteFlag) {
        // Ids of every processed card, pushed or not, for the final delete or disable.
        List<Long> delMultiCardIdList = new ArrayList<>();
        for (MultiCard multiCard : multiCardList) {
            // Cards on devices where the user has no channel are skipped entirely: neither pushed
            // nor deleted nor counted.
            if (!checkAuthDevice(multiCard.getDeviceCode(), userId)) {
                continue;
            } else {
                // Enabled cards are switched off and pushed in that state; cards already disabled
                // skip the push and go straight to the id list.
                if (multiCard.getEnable() != 0) {
                    multiCard.setEnable(0);
                    Device device = deviceService.getByDeviceCode(multiCard.getDeviceCode());
                    /**高级规则-->删除下发步骤*/
                    if (device.getOnlineStatus() != 1) {
                        issueInfo.setHasFailed(true);
                        insertAdvanceRuleFailedRecord(taskId,
                                null,
                                multiCard.getChannelId(),
                                PlatformErrorCode.DEVICE_OFFLINE.getCode());
                    } else if (!AccessControlACDGServiceInvoker.getInstance().invokeMultiCard(multiCard)) {
                        issueInfo.setHasFailed(true);
                        insertAdvanceRuleFailedRecord(taskId,
                                null,
                                multiCard.getChannelId(),
                                PlatformErrorCode.NET_ERROR.getCode());
                    }
                    //更新子任务执行个数
                    issueInfo.addCount();
                    //更新子任务总个数
                    updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
                }
                MultiCard multi;
                // Cards built from a request carry no id, so the stored id is looked up by device
                // and channel sequence; 0L is used when no stored card exists.
                if (null == multiCard.getId()) {
                    multi = multiCardService.getByChannelId(multiCard.getDeviceCode(), multiCard.getChannelSeq());
                    multiCard.setId(null != multi && null != multi.getId() ? multi.getId() : 0L);
                }
                delMultiCardIdList.add(multiCard.getId());
            }
        }
        //step4 删除多卡开门规则信息
        if (CollectionUtils.isNotEmpty(delMultiCardIdList)) {
            // deleteFlag true removes the rows and their type-5 relations; false keeps them with
            // the enable flag set to "0".
            if (deleteFlag) {
                multiCardService.batchDeleteMultiCard(delMultiCardIdList);
                advancedPassageRuleRelationMapper.batchDeleteByAdvTypeAndId(5, delMultiCardIdList);
            } else {
                multiCardDao.updateEnable("0", delMultiCardIdList);
            }
        }
    }

    /**
     * 添加反潜回权限
     *
     * @param antiPassBackInfo
     */
    @Override
    public void dealAddAntiPassBackAuthority(AntiPassBackInfo antiPassBackInfo) {
        // Resolved only in local mode; global mode leaves it null and the object is built without
        // a device.
        String deviceCode = null;
        List<String> channelIds = getChannleIdsByPointIds(antiPassBackInfo.getPointIds());
        IssueInfo issueInfo = new IssueInfo();
        // Local mode pushes to a single device, so one sub-task; global mode replaces this with
        // the distinct device count.
        Integer subAuthorityNum = 1;
        //如果是全局反潜回就分组下发
        if ("2".equals(antiPassBackInfo.getAntiPassBackMode())) {
            // Example: three channels on two devices give a global total of 2.
            subAuthorityNum = dealGlobalAntipassBackDevice(channelIds).size();
        } else if ("1".equals(antiPassBackInfo.getAntiPassBackMode())){
            //如果是局部反潜回 做操作
            deviceCode = ChannelIdUtils.getDeviceCode(channelIds.get(0));
            /**获取设备类型*/
            String deviceType = deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.DEVICE_TYPE);
            Integer type = Integer.valueOf(StringUtil.isEmpty(deviceType) ? "1": deviceType);
            // Local mode needs a rule name and at least two route entries, otherwise the request
            // is refused.
            if (StringUtils.isBlank(antiPassBackInfo.getRuleName()) ||
                    CollectionUtils.isEmpty(antiPassBackInfo.getAntiPassBackRouteInfo()) || antiPassBackInfo.getAntiPassBackRouteInfo().size() < 2) {
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL, null);
            }
            // The reset time must be all digits and lie between 5 and 1440 inclusive. Example:
            // "abc" fails the digit test, "3" fails the range, "60" passes.
            if (antiPassBackInfo.getResetTime().isEmpty()
                    || !StringUtils.isNumeric(antiPassBackInfo.getResetTime())){
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL, null);
            }
            if (NumberUtils.toInt(antiPassBackInfo.getResetTime()) <5
                    || NumberUtils.toInt(antiPassBackInfo.getResetTime()) > 1440){
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
            }
            /*判断设备是否在该用户的有访问权限的设备与通道*/
            if (!checkAuthDevice(deviceCode, antiPassBackInfo.getUserId())) {
                // The user must hold at least one channel on the device, as checked by
                // checkAuthDevice.
                throw new BusinessException(ReturnCode.User_Role_Dev_Not_Exist);
            }
        }
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(antiPassBackInfo.getRuleId(), antiPassBackInfo.getRuleName());

        // The task row is written before the device checks, so the route-limit branches below
        // close the task as failed before throwing.
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), subAuthorityNum, "1", "ac.passage.add.rule");

        AntiPassBack antiPassBack = antiPassBackInfo.convertXoToObj(deviceCode);
        Boolean isOnline = false;
        if ("1".equals(antiPassBackInfo.getAntiPassBackMode())) {

            // Route positions already used by other anti-passback rules on this device.
            List<Integer> usedRoutePositionList = antiPassBackService.getRoutePositionsByDeviceCode(antiPassBack.getDeviceCode());
            Device device = deviceService.getByDeviceCode(antiPassBack.getDeviceCode());
            if (null == device) {
                logger.error(ReturnCode.VTALK_DEVICE_CODE_NOT_EXIST.getDesc());
                throw new BusinessException(ReturnCode.VTALK_DEVICE_CODE_NOT_EXIST);
            }
            // The online state is sampled now and used later on the worker thread.
            if (device.getOnlineStatus() == 1) {
                isOnline = true;
            }
            /**判断已经下发的反潜回信息,只有门警一体机可以支持3条反潜回*/
            if (!CollectionUtils.isEmpty(usedRoutePositionList)) {
                // Once any route is used, only a device of category 8 and type "2" may take
                // another, up to three; any other device, or one already holding three, fails the
                // task and marks the rule before throwing ROUTE_NUMBER_BEYOND_LIMIT.
                if (device.getCategory() != 8 || !"2".equals(device.getType())) {
                    updateTaskStatus(taskId, true);
                    updatePassageRuleStatus(Arrays.asList(antiPassBackInfo.getRuleId()));
                    throw new BusinessException(ReturnCode.ROUTE_NUMBER_BEYOND_LIMIT);
                } else if (usedRoutePositionList.size() >= 3) {
                    logger.error(ReturnCode.ROUTE_NUMBER_BEYOND_LIMIT.getDesc());
                    updateTaskStatus(taskId, true);
                    updatePassageRuleStatus(Arrays.asList(antiPassBackInfo.getRuleId()));
                    throw new BusinessException(ReturnCode.ROUTE_NUMBER_BEYOND_LIMIT);
                }
                // Takes the first free position among 0, 1, 2. Example: used [0, 2] gives 1. With
                // no used positions, the position set by convertXoToObj stays.
                List<Integer> deviceRoutePositionList = Arrays.asList(0, 1, 2);
                for (Integer deviceRoutePosition : deviceRoutePositionList) {
                    if (!usedRoutePositionList.contains(deviceRoutePosition)) {
                        antiPassBack.setRoutePosition(deviceRoutePosition);
                        break;
                    }
                }
            }
        }
        /**判断权限范围验证*/
        if (!CollectionUtils.isEmpty(antiPassBack.getPersons())) {
            // Every person on the rule must have access to the device, otherwise the request fails
            // before anything is stored.
            if (!personService.validPersonIdsHaveAccessRight(antiPassBack.getPersonIds(), null, antiPassBack.getDeviceCode(), null)) {
                throw new BusinessException(ReturnCode.Failed);
            }
        }
        /**插入新的反潜回策略*/
        Long antiPassBackId = antiPassBackService.insertAntiPassBack(antiPassBack);
        // The relation uses the rule type from the request, linking the new anti-passback row to
        // the rule.
        advancedPassageRuleRelationMapper.insert(new AdvancedPassageRuleRelation(Long.parseLong(antiPassBackInfo.getRuleId()), Integer.parseInt(antiPassBackInfo.getRuleType()), antiPassBackId));
        /**执行下发步骤*/
        Boolean finalIsOnline = isOnline;
        // The push runs on a shared pool after this method returns, so the caller sees success as
        // soon as the rows are stored; the worker closes the task and marks the rule.
        // finalIsOnline exists because the lambda can only capture an effectively final value.
        ThreadPoolUtils.DEAL_ADVANCED_PASSAGE_RULE_AUTHORITY_POOL.execute(() -> {

            if ("1".equals(antiPassBackInfo.getAntiPassBackMode())) {
                issuedPartAntipass(finalIsOnline, taskId, antiPassBack, issueInfo, antiPassBackInfo.getRuleId());
            } else {
                // Global mode first lets the request object rebuild its groups, then pushes to
                // every device behind the rule's channels.
                antiPassBackInfo.convertGroup();
                //步骤1 下发全局反潜回
              issuedGlobalAntipass(taskId, antiPassBackInfo, channelIds);
            }
        });
    }

    /**
     * 下发全局反潜回
     * @param taskId 任务id
     * @param antiPassBackInfo 反潜回信息
     * @param channelIds 前台传输通道ids
     */
    private void issuedGlobalAntipass(Long taskId, AntiPassBackInfo antiPassBackInfo, List<String> channelIds) {
        // Failure flag and a local counter replace IssueInfo here; the counter is written back
        // after every device.
        Boolean failed = false;
        Long authorityCount = 0L;
        Boolean isIssueGolbal = true;
        Set<String> deviceCodes = dealGlobalAntipassBackDevice(channelIds);
        List<Device> deviceList = deviceService.getByDeviceCodes(new ArrayList<>(deviceCodes));
        // If any device is offline, none is pushed: offline devices get DEVICE_OFFLINE rows and
        // online ones are only counted. Example: A online and B offline give one counted, unpushed
        // A, one failed B and a failed task.
        if (CollectionUtils.isNotEmpty(deviceList)
                && deviceList.stream().filter(e -> 0 == e.getOnlineStatus()).collect(Collectors.toSet()).size() > 0) {
            //集合中有1个设备不在线，就不下发全局反潜回权限，只更新数据库，更改子状态
            isIssueGolbal = false;
        }
        for (Device device : deviceList) {
            String deviceCode = device.getCode();
            // The shared request object is stamped with each device code in turn before being
            // pushed, so after the loop it carries the last device.
            antiPassBackInfo.setDeviceCode(deviceCode);
            //下发全局反潜回权限
            if (0 == device.getOnlineStatus()) {
                failed = true;
                insertAdvanceRuleFailedRecord(taskId, deviceCode, null, PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (isIssueGolbal && !antiPassBackService.invokeGlobalAntiPassBack(antiPassBackInfo)) {
                failed = true;
                insertAdvanceRuleFailedRecord(taskId, deviceCode, null, PlatformErrorCode.NET_ERROR.getCode());
            }
            updateSubTaskIssued(taskId, ++authorityCount);

        }
        //更新任务状态
        updateTaskStatus(taskId, failed);
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(antiPassBackInfo.getRuleId()));

    }

    /**
     * 下发局部反潜回
     * @param isOnline  设备是否在线
     * @param taskId    任务Id
     * @param antiPassBack  反潜回对象
     * @param issueInfo 统计下发总数和成功数量
     * @param ruleId    规则id
     */
    private void issuedPartAntipass(Boolean isOnline, Long taskId, AntiPassBack antiPassBack, IssueInfo issueInfo, String ruleId) {
        // A local rule is one sub-task: offline gives DEVICE_OFFLINE, a false push gives
        // NET_ERROR, and either way the count becomes one before the task and rule are closed.
        if (!isOnline) {
            issueInfo.setHasFailed(true);
            insertAdvanceRuleFailedRecord(taskId,
                    antiPassBack.getDeviceCode(),
                    null,
                    PlatformErrorCode.DEVICE_OFFLINE.getCode());
        } else if (!antiPassBackService.invokeAntiPassBack(antiPassBack, null)) {
            //下发失败存入失败记录表，并将下发总数量加1
            issueInfo.setHasFailed(true);
            insertAdvanceRuleFailedRecord(taskId,
                    antiPassBack.getDeviceCode(),
                    null,
                    PlatformErrorCode.NET_ERROR.getCode());
        }
        //反潜回策略为局部 则每次下发数加1
        issueInfo.addCount();

        //更新子任务数量
        updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
        //更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(ruleId));
    }

    /**
     * 全局反潜回的设备下发，先分组再下发(设备+阅读器Id)
     * @param channelIds 所有通道
     */
    private Set<String> dealGlobalAntipassBackDevice(List<String> channelIds) {
        // Collapses channels to their distinct device codes; three channels on two devices yield a
        // set of two.
        return channelIds.stream().map(e -> ChannelIdUtils.getDeviceCode(e)).collect(Collectors.toSet());
    }
    /**
     * 修改反潜回
     *
     * @param antiPassBackInfo 前台请求反潜回信息
     * @param changeExec    是否修改执行强度
     * @param needValidate    是否校验前台传输参数是否正确
     */
    @Override
    public void dealUpdateAntiPassBackAuthority(AntiPassBackInfo antiPassBackInfo, AdvancedOpenRuleDetail detail, boolean changeExec, boolean needValidate, boolean enableFlag) {

        // Assigned only on the local path, where it comes from the first channel of the submitted
        // points.
        String deviceCode;
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(antiPassBackInfo.getRuleId(), antiPassBackInfo.getRuleName());
        // Local mode is a single device, so one sub-task by default.
        Integer subTaskCount = 1;
        if ("2".equals(antiPassBackInfo.getAntiPassBackMode())) {
            Set<String> deviceCodes = new HashSet<>();
            Set<String> pointIds = new HashSet<>();
            // Request reader ids are split on "_" and the first part is taken as the point id, for
            // example "12_3" gives point "12"; points from the stored detail are added so devices
            // that lose every reader are counted as well.
            pointIds = antiPassBackInfo.getAntiPassBackRouteInfo().stream().map(AntiPassBackRouteGroup::getReaderIds).flatMap(Collection::stream).map(e -> e.split("_")[0]).collect(Collectors.toSet());
            if (null != detail) {
                pointIds.addAll(detail.getAntiPassBackRouteInfo().stream().map(AntiPassBackRouteDetail::getReaders).flatMap(Collection::stream).map(PointReaderInfo::getPointId).collect(Collectors.toSet()));
            }
            if (CollectionUtils.isNotEmpty(pointIds)) {
                List<PointChannel> infos = pointChannelDao.getChannelInfosByPointIds(new ArrayList<>(pointIds));
                if (CollectionUtils.isNotEmpty(infos)) {
                    deviceCodes.addAll(infos.stream().map(PointChannel::getChannelId).map(ChannelIdUtils::getDeviceCode).collect(Collectors.toSet()));
                }
                // The global total is the number of distinct devices behind those points; with no
                // points it stays 1.
                subTaskCount = deviceCodes.size();
            }
        }

        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), subTaskCount, "2", "ac.passage.edit.rule");
        IssueInfo issueInfo = new IssueInfo();
        // Local mode resolves the device from the first channel of the submitted points.
        if ("1".equals(antiPassBackInfo.getAntiPassBackMode())) {
            List<String> channelIds = getChannleIdsByPointIds(antiPassBackInfo.getPointIds());
            deviceCode = ChannelIdUtils.getDeviceCode(channelIds.get(0));
            // With needValidate false the request checks are skipped and only the stored-row
            // checks below apply.
            if (needValidate) {
                /**获取设备类型*/
                String deviceType = deviceCacheService.getDeviceProperty(deviceCode, DevicePropertyEnum.DEVICE_TYPE);
                Integer type = Integer.valueOf(StringUtil.isEmpty(deviceType) ? "1": deviceType);

                if (StringUtils.isBlank(deviceCode) || StringUtils.isBlank(antiPassBackInfo.getRuleName()) ||
                        null == antiPassBackInfo.getAntiPassBackRouteInfo() || antiPassBackInfo.getAntiPassBackRouteInfo().size() < 2) {
                    throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
                }
                if (antiPassBackInfo.getResetTime().isEmpty()
                        || !StringUtils.isNumeric(antiPassBackInfo.getResetTime())){
                    throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
                }
                if (NumberUtils.toInt(antiPassBackInfo.getResetTime()) <5
                        || NumberUtils.toInt(antiPassBackInfo.getResetTime()) > 1440){
                    throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
                }
                /*判断设备是否在该用户的有访问权限的设备与通道*/
                if (!checkAuthDevice(deviceCode, antiPassBackInfo.getUserId())) {
                    throw new BusinessException(ReturnCode.User_Role_Dev_Not_Exist);
                }
            }
            /**更新下发反潜回信息*/
            AntiPassBack antiPassBack = antiPassBackInfo.convertXoToObj(deviceCode);
            // The anti-passback row linked to the rule through relation type 6, the anti-passback
            // relation type in this class.
            Long antiPassId = advancedPassageRuleRelationMapper.getRuleByRuleId(Long.parseLong(antiPassBackInfo.getRuleId()), 6);
            antiPassBack.setId(antiPassId);
            //从数据库查询原反潜回信息
            AntiPassBack oldAntiPassBack = antiPassBackService.findById(antiPassId);
            if (null == oldAntiPassBack) {
                throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
            }
            // The stored route position is kept, and the device cannot change on edit; a different
            // device code throws DEVICECODE_ERROR.
            antiPassBack.setRoutePosition(oldAntiPassBack.getRoutePosition());
            if (!antiPassBack.getDeviceCode().equals(oldAntiPassBack.getDeviceCode())) {
                throw new BusinessException(ReturnCode.DEVICECODE_ERROR);
            }

            //如果前端传来的反潜回名称与数据库中的反潜回名称不一致
            if (!antiPassBack.getName().equals(oldAntiPassBack.getName())) {

                //判断反潜回名称防重复
                if (!antiPassBackService.validateAntiPassBackName(antiPassBack.getName(), antiPassId)) {
                    // Name uniqueness is checked only when the name changes, excluding the rule's
                    // own row.
                    throw new BusinessException(ReturnCode.ANTIPASSBACK_NAME_EXISTS);
                }
            }
            /**判断权限范围验证*/
            if (!CollectionUtils.isEmpty(antiPassBack.getPersons())) {
                if (!personService.validPersonIdsHaveAccessRight(antiPassBack.getPersonIds(), null, antiPassBack.getDeviceCode(), null)) {
                    throw new BusinessException(ReturnCode.Failed);
                }
            }
            // The stored object is passed to the push alongside the new one; offline and false
            // results are recorded as in the add path.
            Device device = deviceService.getByDeviceCode(deviceCode);
            /**高级规则-->修改下发步骤*/

            if (device.getOnlineStatus() != 1) {
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        antiPassBack.getDeviceCode(),
                        null,
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (!antiPassBackService.invokeAntiPassBack(antiPassBack, oldAntiPassBack)) {
                //下发失败存入失败记录表，并将下发总数量加1
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        antiPassBack.getDeviceCode(),
                        null,
                        PlatformErrorCode.NET_ERROR.getCode());
            }
            //反潜回模式若局部 更新反潜回后子任务数+1
            if (enableFlag) {
                // When enabled, the full row is rewritten; otherwise only its enable column is set
                // to "1".
                antiPassBackService.updateAntiPassBack(antiPassBack);
            } else {
                antiPassBackDao.updateEnable("1",Arrays.asList(antiPassId));
            }
            issueInfo.addCount();
            //更新子任务数量
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
        } else {
            //step1 传入全局反潜回byid 更新反潜回信息
            AntiPassBack antiPassBack = antiPassBackInfo.convertXoToObj(null);
            // Global path: the request is converted without a device and given the stored id.
            Long antiPassId = advancedPassageRuleRelationMapper.getRuleByRuleId(Long.parseLong(antiPassBackInfo.getRuleId()), 6);
            antiPassBack.setId(antiPassId);
            //从数据库里选出全局执行强度来的设备反潜回阅读器  并转化成简便对象（通道_阅读器ID）
            List<String> dbReaders = new ArrayList<>();
            // Rebuilds the previous readers as channelId + "_" + readerId, taking the first
            // channel of each stored point. Example: point 12 whose first channel is X and reader
            // 3 gives "X_3".
            if (null != detail) {
                List<AntiPassBackRouteDetail> details = detail.getAntiPassBackRouteInfo();
                for (AntiPassBackRouteDetail routeDetail : details) {
                    for (PointReaderInfo pointReader : routeDetail.getReaders()) {
                        List<PointChannel> channelPoint = pointChannelDao.getChannelsByPointId(Long.parseLong(pointReader.getPointId()));
                        String channelId = channelPoint.get(0).getChannelId();
                        String reader = channelId + "_" + pointReader.getReaderId();
                        dbReaders.add(reader);
                    }
                }
            }

            //从前台传输封装对象总提取读卡器信息  相减//得到路线
            List<String> updateReaders = new ArrayList<>();
            // New readers come from each group's comma-separated read route.
            for (AntiPassBackRoute group : antiPassBack.getGroups()) {
                String[] reader = group.getReadRoute().split(",");
                updateReaders.addAll(Arrays.asList(reader));
            }

            //待删除的弱执行模式阅读器
            List<String> deleteWeakReaders = new ArrayList<>();
            //待删除的强执行模式阅读器
            List<String> deleteForceReaders = new ArrayList<>();
            //待添加的弱执行模式阅读器
            List<String> addWeakReaders = new ArrayList<>();
            //待添加的强执行模式阅读器
            List<String> addForceReaders = new ArrayList<>();
            // When the execution intensity changes, every new reader goes to the new intensity and
            // every previous reader is removed from the other one. Example: switching to "2"
            // (weak) puts the new readers in addWeak and all previous readers in deleteForce.
            if (changeExec) {
                if ("2".equals(antiPassBackInfo.getExecutionIntensity())) {
                    addWeakReaders.addAll(updateReaders);
                    deleteForceReaders.addAll(dbReaders);
                } else {
                    addForceReaders.addAll(updateReaders);
                    deleteWeakReaders.addAll(dbReaders);
                }
            } else {
                // Without an intensity change, readers that disappeared are removed and all new
                // readers are re-added under the same intensity. Example: previous [a, b], new [b,
                // c], weak gives deleteWeak [a] and addWeak [b, c].
                List<String> deletesubtract= new ArrayList<>(CollectionUtils.subtract(dbReaders, updateReaders));
                if ("2".equals(antiPassBackInfo.getExecutionIntensity())) {
                    deleteWeakReaders.addAll(deletesubtract);
                    addWeakReaders.addAll(updateReaders);
                }else {
                    deleteForceReaders.addAll(deletesubtract);
                    addForceReaders.addAll(updateReaders);
                }
            }
            //启用时更新反潜回数据
            if (enableFlag) {
                // The row update runs before the pushes below, which read the stored global rules
                // to build each device's reader list.
                antiPassBackService.updateAntiPassBack(antiPassBack);
            }
            // Removals are pushed before additions; no ids are excluded from the stored rules on
            // this path.
            convertDeleteAntiPass(deleteWeakReaders,deleteForceReaders,issueInfo,taskId,null);
            convertAddAntiPass(addWeakReaders,addForceReaders,issueInfo,taskId);
        }
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已执行
        updatePassageRuleStatus(Arrays.asList(antiPassBackInfo.getRuleId()));
    }

    /**
     * 删除反潜回权限
     *  @param ruleIds  高级权限规则id集合
     * @param dbPassageRuleInfos 将删除的高级规则信息
     * @param dbAntiPassBackList 数据库中查询的反潜回对象
     * @param deleteFlag 是否真正的删除标志 true 删除 false 禁用
     */
    @Override
    public void dealDeleteAntiPassBackAuthority(List<String> ruleIds, List<PassageRuleInfo> dbPassageRuleInfos, List<AntiPassBack> dbAntiPassBackList, boolean deleteFlag) {
        // Nothing to remove: no task is created.
        if (CollectionUtils.isEmpty(dbAntiPassBackList)) {
            return;
        }
        //将全局模式的反潜回过滤出来
        List<AntiPassBack> globalAntis = dbAntiPassBackList.stream().filter(e -> "2".equals(e.getAntiPassBackMode())).collect(Collectors.toList());
        //将局部模式的反潜回过滤出来
        List<AntiPassBack> localAntis = dbAntiPassBackList.stream().filter(e -> "1".equals(e.getAntiPassBackMode())).collect(Collectors.toList());

        // Ids of every linked anti-passback row, global and local alike, for the final delete or
        // disable.
        List<Long> ids = advancedPassageRuleRelationMapper.getRuleByRuleIds(ruleIds, 6);
        List<RuleIdNameInfo> ruleIdNameInfos = new ArrayList<>();
        for (PassageRuleInfo ruleInfo : dbPassageRuleInfos) {
            RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(String.valueOf(ruleInfo.getRuleId()), ruleInfo.getRuleName());
            ruleIdNameInfos.add(ruleIdNameInfo);
        }
        // Starting value for countIssueAllNum; that method reassigns its own copy, so this
        // variable stays 0.
        Integer issueCount = 0;
        //创建任务信息  插入基本任务信息表  任务规则基本信息表 返回任务id
        Long taskId = insertRulePassageTask(ruleIdNameInfos, countIssueAllNum(globalAntis,localAntis,issueCount), "0", "ac.passage.delete.rule");
        IssueInfo issueInfo = new IssueInfo();
        //step1 删除下发全局反潜回
        dealDeleteGlobalAntiPass(taskId, globalAntis, issueInfo);

        //step2 删除下发局部反潜回
        for (AntiPassBack antiPassBack : localAntis) {
            // Only enabled local rules are switched off and pushed; already disabled ones are
            // neither pushed nor counted.
            if (antiPassBack.getEnable() != 0) {
                antiPassBack.setEnable(0);
                Device device = deviceService.getByDeviceCode(antiPassBack.getDeviceCode());
                if (device.getOnlineStatus() != 1) {
                    issueInfo.setHasFailed(true);
                    /**高级规则-->删除下发步骤*/
                    insertAdvanceRuleFailedRecord(taskId,
                            antiPassBack.getDeviceCode(),
                            null,
                            PlatformErrorCode.DEVICE_OFFLINE.getCode());
                } else if (!antiPassBackService.invokeAntiPassBack(antiPassBack, null)) {
                    //下发失败存入失败记录表，并将下发总数量加1
                    issueInfo.setHasFailed(true);
                    insertAdvanceRuleFailedRecord(taskId,
                            antiPassBack.getDeviceCode(),
                            null,
                            PlatformErrorCode.NET_ERROR.getCode());
                }

                //删除反潜回权限时，子任务数量加1
                issueInfo.addCount();
                //更新子任务数量
                updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());

            }
        }
        // deleteFlag true removes the relation rows of all given rules and the anti-passback rows;
        // false keeps them disabled.
        if (deleteFlag) {
            //删除规则关联表信息
            advancedPassageRuleRelationMapper.batchDelete(ruleIds);
           //删除反潜回数据表信息
           antiPassBackService.batchDeleteAntiPassBack(ids);
        } else {
            //更新启用为禁用
            antiPassBackDao.updateEnable("0", ids);
        }
        //更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(ruleIds);
    }

    /**
     * Totals the distinct devices named in global read routes, taking the text before the first
     * "$" of each reader, plus the distinct devices of enabled local rules. Example: routes
     * "D1$x_1,D2$y_2" give 2 and one enabled local rule on D3 gives 1, so 3. The issueCount
     * parameter only serves as a local variable.
     */
    private Integer countIssueAllNum(List<AntiPassBack> globalAntis,
                                     List<AntiPassBack> localAntis,
                                     Integer issueCount) {
        if (CollectionUtils.isNotEmpty(globalAntis)) {
            Set<String> globalDeviceList = globalAntis.stream().map(AntiPassBack::getGroups).flatMap(Collection::stream).map(new Function<AntiPassBackRoute, Set<String>>() {
                @Override
                public Set<String> apply(AntiPassBackRoute antiPassBackRoute) {
                    String[] split = antiPassBackRoute.getReadRoute().split(",");
                    Set<String> deviceSet = new HashSet<>();
                    for (String readerId : split) {
                        deviceSet.add(readerId.split("\\$")[0]);
                    }
                    return deviceSet;
                }
            }).flatMap(Collection::stream).collect(Collectors.toSet());
            issueCount =globalDeviceList.size();
        }
        if (CollectionUtils.isNotEmpty(localAntis)) {
            Set<String> localDeviceCodes = localAntis.stream().filter(e -> null != e.getEnable() && 1 == e.getEnable()).map(AntiPassBack::getDeviceCode).collect(Collectors.toSet());
            issueCount += localDeviceCodes.size();
        }
        return issueCount;
    }

    /**
     * 处理删除全局反潜回
     * @param deleteAntiList 待删除的反潜回集合
     */
    private void dealDeleteGlobalAntiPass(Long taskId, List<AntiPassBack> deleteAntiList,IssueInfo issueInfo) {
        // Splits the removed global rules' readers by intensity and hands them, together with the
        // removed ids, to the shared removal push.
        if (CollectionUtils.isEmpty(deleteAntiList)) {
            return;
        }
        //从集合中将弱执行模式添加到阅读器id集合
        List<String> deleteWeakReaderList = convertReader(deleteAntiList,"2");
        //从集合中将强执行模式添加到阅读器id集合
        List<String> deleteForceReaderList = convertReader(deleteAntiList,"1");
        //待删除的全局反潜回id集合
        List<Long> antiPassIds = deleteAntiList.stream().map(AntiPassBack::getId).collect(Collectors.toList());
        //从删除的list中删选出我们想要的阅读器信息（调用者：删除方法）
        convertDeleteAntiPass(deleteWeakReaderList,deleteForceReaderList,issueInfo,taskId,antiPassIds);
    }

    /**
     * 全局反潜回插入时，全局其他反潜回就要更新阅读器参数
     * @param addWeakReaderList
     * @param addForceReaderList
     * @param issueInfo
     * @param taskId
     */
    private void convertAddAntiPass(List<String> addWeakReaderList,
                                    List<String> addForceReaderList,
                                    IssueInfo issueInfo,
                                    Long taskId
    ) {

        //从数据库中查询当前所有的全局反潜回信息
        List<AntiPassBack> dbAntiList = antiPassBackDao.getAllGlobal(1);
        //弱执行模式的阅读器集合
        List<String> dbWeakReaderList = convertReader(dbAntiList,"2");
        //强执行模式的阅读器集合
        List<String> dbForceReaderList = convertReader(dbAntiList,"1");
        //从弱模式的全局反潜回存储表中 做差值 得到存储表中需要保留的 右侧阅读控制权(简便记录性list)
        List<String> weakReaders = new ArrayList<>(CollectionUtils.subtract(addWeakReaderList, dbWeakReaderList));
        //从强模式的全局反潜回存储表中 做差值 得到存储表中需要保留的 右侧阅读控制权(简便记录性list)
        List<String> forceReaders = new ArrayList<>(CollectionUtils.subtract(addForceReaderList, dbForceReaderList));

        //弱模式涉及的设备
        Set<String> weakDevCodes = addWeakReaderList.stream().map(e -> ChannelIdUtils.getDeviceCode(e)).collect(Collectors.toSet());
        //强模式涉及的设备
        Set<String> forceDevCodes = addForceReaderList.stream().map(e -> ChannelIdUtils.getDeviceCode(e)).collect(Collectors.toSet());

        // Keeps only readers that no stored global rule already has, grouped per device, and
        // limits the maps to devices that appear in the new lists. Example: new weak [D1$a_1,
        // D2$b_2] with D2$b_2 already stored gives D1 → {D1$a_1} and D2 → {}.
        Map<String, Set<String>> weakMap = conventDevReaderMap(weakReaders, weakDevCodes);
        Map<String, Set<String>> forceMap = conventDevReaderMap(forceReaders, forceDevCodes);

        //把数据库中已有的阅读器追加到map中
        convertDbReaderMap(weakMap,dbWeakReaderList);
        // Each touched device now holds the union of its new and already stored readers, because
        // the device expects the full list rather than a difference.
        convertDbReaderMap(forceMap,dbForceReaderList);


        //下发反潜回逻辑
        List<GlobalAntiPassBackParams> params = new ArrayList<>();
        //将弱执行模式的设备阅读器信息转换成下发参数
        for (Map.Entry<String, Set<String>> entry : weakMap.entrySet()) {
            // One parameter object per device carries the weak reader ids, taken from the part
            // after "_" in each reader string.
            GlobalAntiPassBackParams param = new GlobalAntiPassBackParams();
            if (params.contains(entry.getKey())) {
                param = params.stream().filter(e -> entry.getKey().equals(e.getDeviceCode())).collect(Collectors.toList()).get(0);
            }
            param.setDeviceCode(entry.getKey());
            param.setWeakExecReaderIds(entry.getValue().stream().map(e -> e.split("_")[1]).collect(Collectors.toList()));
            params.add(param);
        }
        //将强执行模式的设备阅读器信息转换成下发参数
        for (Map.Entry<String, Set<String>> entry : forceMap.entrySet()) {
            GlobalAntiPassBackParams param = new GlobalAntiPassBackParams();
            // If the device already has a parameter from the weak pass, that object is removed and
            // re-added with the force list too, so each device gets one parameter carrying both
            // lists. Example: D1 with weak [1] and force [2] ends as a single entry.
            if (params.stream().anyMatch(e -> entry.getKey().equals(e.getDeviceCode()))) {
                param = params.stream().filter(e -> entry.getKey().equals(e.getDeviceCode())).collect(Collectors.toList()).get(0);
                params.remove(param);
            }
            param.setDeviceCode(entry.getKey());
            param.setForceExecReaderIds(entry.getValue().stream().map(e -> e.split("_")[1]).collect(Collectors.toList()));
            params.add(param);
        }
        // Pushes every device's parameters and records failures against the task.
        invokeGlobalAntiPass(params, taskId, issueInfo);
    }
    /**
     * 全局反潜回删除时，全局其他反潜回就要更新阅读器参数
     * @param deleteWeakReaderList
     * @param deleteForceReaderList
     * @param issueInfo
     * @param taskId
     * @param antiPassIds
     */
    private void convertDeleteAntiPass(List<String> deleteWeakReaderList,
                                       List<String> deleteForceReaderList,
                                       IssueInfo issueInfo,
                                       Long taskId,
                                       List<Long> antiPassIds) {

        //从数据库中查询除待删除外的全局反潜回信息
        List<AntiPassBack> dbAntiList = antiPassBackDao.getExcludedGlobal(antiPassIds);
        //弱执行模式的阅读器集合
        List<String> dbWeakReaderList = convertReader(dbAntiList,"2");
        //强执行模式的阅读器集合
        List<String> dbForceReaderList = convertReader(dbAntiList,"1");

        //弱模式涉及的设备
        Set<String> weakDevCodes = deleteWeakReaderList.stream().map(e -> ChannelIdUtils.getDeviceCode(e)).collect(Collectors.toSet());
        //强模式涉及的设备
        Set<String> forceDevCodes = deleteForceReaderList.stream().map(e -> ChannelIdUtils.getDeviceCode(e)).collect(Collectors.toSet());


        //剩余的弱模式阅读器
        Map<String, Set<String>> leftWeakMap = conventDevReaderMap(dbWeakReaderList, weakDevCodes);
        //剩余的强模式阅读器
        Map<String, Set<String>> leftForceMap = conventDevReaderMap(dbForceReaderList, forceDevCodes);

        //下发反潜回逻辑
        List<GlobalAntiPassBackParams> params = new ArrayList<>();
        //处理下发阅读器集合 一类是弱模式 一类是强模式
        dealIssueReaderMap(params, leftWeakMap, leftForceMap);
        // Remaining readers come from stored global rules minus the ones being removed, limited to
        // devices that lost readers; a device with nothing left maps to an empty set and receives
        // empty reader lists. Example: removing D1$a_1 when D1 still has D1$c_3 pushes D1 with
        // [3].
        invokeGlobalAntiPass(params, taskId, issueInfo);
    }

    /**
     * Turns the weak and force maps into one parameter object per device, merging both lists in
     * the same way as convertAddAntiPass.
     */
    private void dealIssueReaderMap(List<GlobalAntiPassBackParams> params,
                                    Map<String, Set<String>> weakMap,
                                    Map<String, Set<String>> forceMap) {

        for (Map.Entry<String, Set<String>> entry : weakMap.entrySet()) {
            GlobalAntiPassBackParams param = new GlobalAntiPassBackParams();
            if (params.contains(entry.getKey())) {
                param = params.stream().filter(e -> entry.getKey().equals(e.getDeviceCode())).collect(Collectors.toList()).get(0);
            }
            param.setDeviceCode(entry.getKey());
            param.setWeakExecReaderIds(entry.getValue().stream().map(e -> e.split("_")[1]).collect(Collectors.toList()));
            params.add(param);
        }
        // A device already present from the weak pass is taken out and re-added with its force
        // list, keeping one entry per device.
        for (Map.Entry<String, Set<String>> entry : forceMap.entrySet()) {
            GlobalAntiPassBackParams param = new GlobalAntiPassBackParams();
            if (params.stream().anyMatch(e -> entry.getKey().equals(e.getDeviceCode()))) {
                param = params.stream().filter(e -> entry.getKey().equals(e.getDeviceCode())).collect(Collectors.toList()).get(0);
                params.remove(param);
            }
            param.setDeviceCode(entry.getKey());
            param.setForceExecReaderIds(entry.getValue().stream().map(e -> e.split("_")[1]).collect(Collectors.toList()));
            params.add(param);
        }

    }

    /**
     * 调用全局反潜回下发方法
     * @param params
     * @param taskId
     * @param issueInfo
     */
    private void invokeGlobalAntiPass(List<GlobalAntiPassBackParams> params,
                                      Long taskId,
                                      IssueInfo issueInfo
    ) {
        // Pushes are made only when every listed device is online; otherwise online devices are
        // counted without a push.
        Boolean isIssueGolbal = true;
        // With no parameters nothing is pushed or counted and the caller's task is closed with its
        // current flags.
        if (CollectionUtils.isEmpty(params)) {
            logger.error("issue Global antiPassBack failed,params is empty");
            return;
        }
        List<String> deviceCodes = params.stream().map(GlobalAntiPassBackParams::getDeviceCode).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(deviceCodes)) {
            logger.error("issue Global antiPassBack failed,deviceCodes is empty");
            return;
        }
        List<Device> deviceList = deviceService.getByDeviceCodes(new ArrayList<>(deviceCodes));
        // A status of 0 on any device disables all pushes of this batch.
        if (CollectionUtils.isNotEmpty(deviceList)
                && deviceList.stream().filter(e -> 0 == e.getOnlineStatus()).collect(Collectors.toSet()).size() > 0) {
            //集合中有1个设备不在线，就不下发全局反潜回权限，只更新数据库，更改子状态
            isIssueGolbal = false;
        }
        for (GlobalAntiPassBackParams param : params) {
            String deviceCode = param.getDeviceCode();
            // Each device is tested on its own before the push; offline devices get a
            // DEVICE_OFFLINE row keyed by device code.
            if (!DeviceUtil.isDeviceOnline(deviceCode)) {
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId, deviceCode,
                        null,
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (isIssueGolbal && !InterfacesUtil.invokeServiceWithResult(ACDGMethod.CENTRAMULTIDOORCTRL_SETANTISUBMARINERULECFG, param.getDeviceCode(), param)) {
                // A false result from the interface call is recorded as NET_ERROR against the
                // device.
                issueInfo.setHasFailed(true);
                //下发失败存入失败记录表，并将下发总数量加1
                insertAdvanceRuleFailedRecord(taskId,
                        deviceCode,
                        null,
                        PlatformErrorCode.NET_ERROR.getCode());
            }
            // One count per device, whatever the outcome, written back after each one.
            issueInfo.addCount();
            //更新子任务数量
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
        }
    }

    /**
     * 转换Map
     * @param readerList  阅读器信息集合
     * @param devCodeSet 设备代码集合
     * @return 返回的Map-->Key: 设备代码  value:阅读器集合
     */
    private Map<String, Set<String>> conventDevReaderMap(List<String> readerList,
                                                         Set<String> devCodeSet) {
        // Groups readers by the device code before the first "$", keeping only devices in
        // devCodeSet. Example: readers [D1$a_1, D3$c_3] with devices {D1, D2} give D1 → {D1$a_1}
        // and D2 → {}.
        Map<String, Set<String>> map = new HashMap<>();
        //将阅读器集合按所属设备归类，如果Set中包含(设备代码)，就将该阅读器添加到map
        for (String reader : readerList) {
            String deviceCode = reader.split("\\$")[0];
            if (devCodeSet.contains(deviceCode)) {
                if (map.containsKey(deviceCode)) {
                    map.get(deviceCode).add(reader);
                } else {
                    map.put(deviceCode, new HashSet<>(Arrays.asList(reader)));
                }
            }
        }
        // Every requested device gets a key, even with no readers, so it is still pushed and its
        // list cleared on the device.
        for (String deviceCode : devCodeSet) {
            if (!map.containsKey(deviceCode)) {
                map.put(deviceCode, new HashSet<>());
            }
        }
        return map;
    }

    /**
     * 对生成的map再次扫描，将数据库中的阅读器信息存进map对象
     * @param map   已知阅读器集合
     * @param dbReaderList  查询数据库返回的阅读器集合
     */
    private void convertDbReaderMap(Map<String, Set<String>> map, List<String> dbReaderList) {
        // Adds stored readers only to devices already present as keys; readers of other devices
        // are ignored.
        for (String reader : dbReaderList) {
            String deviceCode = reader.split("\\$")[0];
            if (map.containsKey(deviceCode)) {
                Set<String> readerSet = map.get(deviceCode);
                readerSet.add(reader);
                map.put(deviceCode, readerSet);
            }
        }
    }

    /**
     * 将传输进来的反潜回集合转换为阅读器信息集合
     * @param antiPassBackList 反潜回集合
     * @param execution 执行强度（弱：2）（强：1）
     * @return list 可以取通道，也可取反潜回设备
     */
    private List<String> convertReader(List<AntiPassBack> antiPassBackList, String execution) {
        // Keeps the rules of the given intensity ("2" weak, "1" strong), splits each read route on
        // commas and removes duplicates through a set, so the returned order is not the route
        // order.
        antiPassBackList = antiPassBackList.stream().filter(e -> execution.equals(e.getExecutionIntensity())).collect(Collectors.toList());
        Set<String> readerList = new HashSet<>();
        for (AntiPassBack antiPassBack : antiPassBackList) {
            for (AntiPassBackRoute group : antiPassBack.getGroups()) {
                String[] args = group.getReadRoute().split(",");
                for (String reader : args) {
                    readerList.add(reader);
                }
            }
        }
        return new ArrayList<>(readerList);
    }

    /**
     * 添加互锁权限
     *
     * @param interDoorLockInfo
     */
    @Override
    public void dealAddInterDoorLockAuthority(InterDoorLockInfo interDoorLockInfo) {
        // One entry per lock group, each with the channels resolved from that group's points.
        List<InterDoorLockChannelInfo> interDoorLockGroupDetails = new ArrayList<>();

        IssueInfo issueInfo = new IssueInfo();
        //生成任务id
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(interDoorLockInfo.getRuleId(), interDoorLockInfo.getRuleName());
        // An inter-door lock goes to a single device, so the task expects one sub-task.
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), 1, "1", "ac.passage.add.rule");

        for (InterDoorLockGroup interDoorLockGroup : interDoorLockInfo.getInterDoorLockInfo()) {
            InterDoorLockChannelInfo interDoorLockChannelInfo = new InterDoorLockChannelInfo();
            //获取通道集合信息
            List<String> channelIds = getChannleIdsByPointIds(interDoorLockGroup.getPointIds());

            interDoorLockChannelInfo.setChannelIds(channelIds);
            interDoorLockGroupDetails.add(interDoorLockChannelInfo);
        }
        // With no groups or no channels in the first group there is no device to target and the
        // method returns.
        if (CollectionUtils.isEmpty(interDoorLockGroupDetails) || CollectionUtils.isEmpty(interDoorLockGroupDetails.get(0).getChannelIds())) {
            return;
        }
        // The lock's device is the device of the first channel in the first group.
        String deviceCode = ChannelIdUtils.getDeviceCode(interDoorLockGroupDetails.get(0).getChannelIds().get(0));
        InterDoorLock interDoorLock = interDoorLockInfo.convertXoToObj(deviceCode, interDoorLockGroupDetails);
        /**判断路线长度信息*/
        List<Integer> usedRoutePositionList = interDoorLockService.getRoutePositionsByDeviceCode(deviceCode);
        // Route positions already used by other locks on the device; the first lock on a device
        // keeps the position set by convertXoToObj.
        if (!CollectionUtils.isEmpty(usedRoutePositionList)) {
            Device device = deviceService.getByDeviceCode(deviceCode);
            if (null == device) {
                throw new BusinessException();
            }

            /**判断已经下发的互锁信息,只有门警一体机可以支持3条线路*/
            if (device.getCategory() == 8 && "2".equals(device.getType()) && usedRoutePositionList.size() < 3) {
                List<Integer> deviceRoutePositionList = Arrays.asList(0, 1, 2);
                for (Integer deviceRoutePosition : deviceRoutePositionList) {
                    if (!usedRoutePositionList.contains(deviceRoutePosition)) {
                        interDoorLock.setRoutePosition(deviceRoutePosition);
                        break;
                    }
                }
            } else {
                logger.error(ReturnCode.ROUTE_NUMBER_BEYOND_LIMIT.getDesc());
                updateTaskStatus(taskId, true);
                updatePassageRuleStatus(Arrays.asList(interDoorLockInfo.getRuleId()));
                throw new BusinessException(ReturnCode.ROUTE_NUMBER_BEYOND_LIMIT);
            }
        }

        // A disabled lock is stored without being pushed and adds no count.
        if (interDoorLock.getEnable() != 0) {
            Device device = deviceService.getByDeviceCode(interDoorLock.getDeviceCode());
            /**高级规则-->修改下发步骤*/

            if (device.getOnlineStatus() != 1) {
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        interDoorLock.getDeviceCode(),
                        null,
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (!interDoorLockService.invokeInterDoorLock(interDoorLock)) {
                //下发失败存入失败记录表，并将下发总数量加1
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        interDoorLock.getDeviceCode(),
                        null,
                        PlatformErrorCode.NET_ERROR.getCode());
            }

            issueInfo.addCount();
            //更新子任务数量
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
        }
        /**插入互锁策略*/
        Long interDoorLockId = interDoorLockService.insertInterDoorLock(interDoorLock);
        /*插入规则关联表*/
        if (null != interDoorLockId && interDoorLockId > 0) {
            // The relation row is written only when the insert returned a positive id.
            advancedPassageRuleRelationMapper.insert(new AdvancedPassageRuleRelation(Long.parseLong(interDoorLockInfo.getRuleId()), Integer.parseInt(interDoorLockInfo.getRuleType()), interDoorLockId));
        }

        //更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(interDoorLockInfo.getRuleId()));
    }

    /**
     * 修改互锁权限
     *  @param interDoorLockInfo
     * @param oldInterDoorLock
     */
    @Override
    public void dealUpdateInterDoorLockAuthority(InterDoorLockInfo interDoorLockInfo, InterDoorLock oldInterDoorLock) {
        // Channels per lock group, resolved from the group's points as in the add path.
        List<InterDoorLockChannelInfo> interDoorLockGroupDetails = new ArrayList<>();

        IssueInfo issueInfo = new IssueInfo();
        //生成任务id
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(interDoorLockInfo.getRuleId(), interDoorLockInfo.getRuleName());
        // One device, so one sub-task.
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), 1, "2", "ac.passage.edit.rule");

        for (InterDoorLockGroup interDoorLockGroup : interDoorLockInfo.getInterDoorLockInfo()) {
            InterDoorLockChannelInfo interDoorLockChannelInfo = new InterDoorLockChannelInfo();
            //获取通道集合信息
            List<String> channelIds = getChannleIdsByPointIds(interDoorLockGroup.getPointIds());
            interDoorLockChannelInfo.setChannelIds(channelIds);
            interDoorLockGroupDetails.add(interDoorLockChannelInfo);
        }
        if (CollectionUtils.isEmpty(interDoorLockGroupDetails) ||
                CollectionUtils.isEmpty(interDoorLockGroupDetails.get(0).getChannelIds())) {
            return;
        }
        String deviceCode = ChannelIdUtils.getDeviceCode(interDoorLockGroupDetails.get(0).getChannelIds().get(0));
        InterDoorLock interDoorLock = interDoorLockInfo.convertXoToObj(deviceCode, interDoorLockGroupDetails);
        // The stored lock is found through the relation for the rule and its type from the
        // request.
        Long interDoorLockId = advancedPassageRuleRelationMapper.getRuleByRuleId(Long.parseLong(interDoorLockInfo.getRuleId()), Integer.parseInt(interDoorLockInfo.getRuleType()));
        interDoorLock.setId(interDoorLockId);

        // The route position of the stored lock is kept so the device slot stays the same.
        interDoorLock.setRoutePosition(oldInterDoorLock.getRoutePosition());
        /**高级规则-->修改下发步骤*/
        Device device = deviceService.getByDeviceCode(interDoorLock.getDeviceCode());
        if (device.getOnlineStatus() != 1) {
            issueInfo.setHasFailed(true);
            insertAdvanceRuleFailedRecord(taskId,
                    interDoorLock.getDeviceCode(),
                    null,
                    PlatformErrorCode.DEVICE_OFFLINE.getCode());
        } else if (!interDoorLockService.invokeInterDoorLock(interDoorLock)) {
            issueInfo.setHasFailed(true);
            //下发失败存入失败记录表，并将下发总数量加1
            insertAdvanceRuleFailedRecord(taskId,
                    interDoorLock.getDeviceCode(),
                    null,
                    PlatformErrorCode.NET_ERROR.getCode());
        }
        // The row is updated whether or not the push succeeded; the count follows.
        interDoorLockService.updateInterDoorLock(interDoorLock);
        issueInfo.addCount();

        //更新子任务数量
        updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());

        //更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(interDoorLockInfo.getRuleId()));
    }

    /**
     * 删除通道上的互锁规则
     *
     * @param dbPassageRuleInfos 将删除的高级规则信息
     */
    @Override
    public void dealDeleteInterDoorLockAuthority(List<PassageRuleInfo> dbPassageRuleInfos, Long userId, boolean deleteFlag) {
        // Locks linked through relation type 7, the inter-door lock relation type in this class.
        List<String> ruleIds = dbPassageRuleInfos.stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList());
        List<Long> ids = advancedPassageRuleRelationMapper.getRuleByRuleIds(ruleIds, 7);
        List<InterDoorLock> interDoorLockList = interDoorLockService.findByIds(ids);
        // No stored locks means nothing to remove, so the request is refused before a task is
        // created.
        if (CollectionUtils.isEmpty(interDoorLockList)) {
            logger.error("interDoorLockList is empty!");
            throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
        }
        // Only enabled locks count, because only those are pushed below.
        int count = interDoorLockList.stream().filter(e -> null != e.getEnable() && 1 == e.getEnable()).collect(Collectors.toList()).size();
        List<RuleIdNameInfo> ruleIdNameInfos = new ArrayList<>();
        for (PassageRuleInfo ruleInfo : dbPassageRuleInfos) {
            RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(String.valueOf(ruleInfo.getRuleId()), ruleInfo.getRuleName());
            ruleIdNameInfos.add(ruleIdNameInfo);
        }
        Long taskId = insertRulePassageTask(ruleIdNameInfos, count, "0", "ac.passage.delete.rule");
        IssueInfo issueInfo = new IssueInfo();
        for (InterDoorLock interDoorLock : interDoorLockList) {
            // Locks on devices where the user has no channel are skipped; locks already disabled
            // are skipped too.
            if (!checkAuthDevice(interDoorLock.getDeviceCode(), userId)) {
                continue;
            } else {
                if (interDoorLock.getEnable() != 0) {
                    interDoorLock.setEnable(0);
                } else {
                    continue;
                }
                Device device = deviceService.getByDeviceCode(interDoorLock.getDeviceCode());
                /**高级规则-->修改下发步骤*/
                if (device.getOnlineStatus() != 1) {
                    issueInfo.setHasFailed(true);
                    insertAdvanceRuleFailedRecord(taskId,
                            interDoorLock.getDeviceCode(),
                            null,
                            PlatformErrorCode.DEVICE_OFFLINE.getCode());
                } else if (!interDoorLockService.invokeInterDoorLock(interDoorLock)) {
                    issueInfo.setHasFailed(true);
                    insertAdvanceRuleFailedRecord(taskId,
                            interDoorLock.getDeviceCode(),
                            null,
                            PlatformErrorCode.NET_ERROR.getCode());
                }
                //更新子任务数量
                issueInfo.addCount();
                updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
            }
        }
        // deleteFlag true removes the lock rows and the rules' relations; false keeps them with
        // enable set to "0".
        if (deleteFlag) {
            //删除互锁数据信息
            interDoorLockService.batchDeleteInterDoorLock(ids);

            //删除规则关联
            advancedPassageRuleRelationMapper.batchDelete(ruleIds);
        } else {
            interDoorLockDao.updateEnable("0",ids);
        }
        //更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(ruleIds);
    }

    /**
     * 添加远程核实规则到设备上
     *
     * @param remoteVerificationInfo
     */
    @Override
    public void dealAddRemoteVerificationAuthority(RemoteVerificationInfo remoteVerificationInfo) {
        // The task total is the number of channels behind the submitted points.
        List<String> channelIds = getChannleIdsByPointIds(remoteVerificationInfo.getPointIds());
        IssueInfo issueInfo = new IssueInfo();
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(remoteVerificationInfo.getRuleId(), remoteVerificationInfo.getRuleName());
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo), channelIds.size(), "1", "ac.passage.add.rule");
        addRemoteVerification(channelIds, remoteVerificationInfo, issueInfo, taskId, remoteVerificationInfo.getUserId());
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(remoteVerificationInfo.getRuleId()));
    }

    /**
     * 添加远程核实到设备通道上
     * @param channelIds
     * @param remoteVerificationInfo
     * @param issueInfo
     * @param taskId
     * @param userId
     */
    private void addRemoteVerification(List<String> channelIds,
                                       RemoteVerificationInfo remoteVerificationInfo,
                                       IssueInfo issueInfo,
                                       Long taskId,
                                       Long userId) {
        // One verification per channel; authChannelIds holds the subset the user may access.
        List<RemoteVerification> remoteVerificationList = remoteVerificationInfo.convertXoToObj(channelIds);
        //获取用户有权限的通道
        List<String> authChannelIds = checkAuthChannels(channelIds, userId);

        if (!CollectionUtils.isEmpty(remoteVerificationList)) {
            for (int i = 0; i < remoteVerificationList.size(); i++) {
                RemoteVerification remoteVerification = remoteVerificationList.get(i);
                String channelId = remoteVerification.getChannelId();
                // Only authorized channels whose verification is enabled are pushed and counted.
                if (authChannelIds.contains(channelId)) {
                    if (remoteVerification.getEnable() != 0) {
                        Device device = deviceService.getByDeviceCode(remoteVerification.getDeviceCode());
                        if (device.getOnlineStatus() != 1) {
                            issueInfo.setHasFailed(true);
                            insertAdvanceRuleFailedRecord(taskId,
                                    null,
                                    channelId,
                                    PlatformErrorCode.DEVICE_OFFLINE.getCode());
                        } else if (!remoteVerificationService.invokeRemoteVerification(remoteVerification)) {
                            issueInfo.setHasFailed(true);
                            //下发失败存入失败记录表，并将下发总数量加1
                            insertAdvanceRuleFailedRecord(taskId,
                                    null,
                                    channelId,
                                    PlatformErrorCode.NET_ERROR.getCode());
                        }
                        issueInfo.addCount();
                        //更新子任务数量
                        updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
                    }
                }
                // Unauthorized channels are neither pushed nor stored.
                if (!authChannelIds.contains(channelId)) {
                    continue;
                }
                // A channel without a stored verification gets a new row plus a relation for the
                // rule; an existing one is overwritten.
                RemoteVerification dbRemoteVerification = remoteVerificationService.getByChannelId(channelId);
                if (dbRemoteVerification == null) {
                    //insert remote verification info to database
                    Long remoteVerificationId = remoteVerificationService.insertRemoteVerification(remoteVerification);
                    advancedPassageRuleRelationMapper.insert(new AdvancedPassageRuleRelation(Long.parseLong(remoteVerificationInfo.getRuleId()), Integer.parseInt(remoteVerificationInfo.getRuleType()), remoteVerificationId));
                } else {
                    remoteVerificationService.updateVerification(remoteVerification);
                }
            }
        }
    }

    /**
     * 修改远程核实权限
     *
     * @param remoteVerificationInfo
     */
    @Override
    public void dealUpdateRemoteVerificationAuthority(RemoteVerificationInfo remoteVerificationInfo, PassageRuleInfo dbRuleInfo) {
        //step1 拿数据库中此规则的监测点集合 获取比较修改规则信息对象
        CompareChangeRuleInfo compareChangeRuleInfo = compareByPointIdAnd(remoteVerificationInfo.getPointIds(),
                remoteVerificationInfo.getRuleId(),
                dbRuleInfo.getPointIds().stream().map(PointIdChannelIdSimpleInfo::getPointId).collect(Collectors.toList()));

        // Shared flag and count for the added, removed and kept partitions; their sum matches the
        // task total.
        IssueInfo issueInfo = new IssueInfo();
        //step2 获取任务id
        RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(remoteVerificationInfo.getRuleId(), remoteVerificationInfo.getRuleName());
        Long taskId = insertRulePassageTask(Arrays.asList(ruleIdNameInfo),
                compareChangeRuleInfo.getAllCount(),
                "2",
                "ac.passage.edit.rule");

        //step3 添加远程核实权限
        List<String> addChannelIdList = compareChangeRuleInfo.getAddChannelIdList();
        // Added channels use the same authorized push-and-store path as a new rule.
        addRemoteVerification(addChannelIdList, remoteVerificationInfo, issueInfo, taskId, remoteVerificationInfo.getUserId());

        //step4 删除远程核实权限
        List<String> deleteChannelIdList = compareChangeRuleInfo.getDeleteChannelIdList();
        // Removed channels are always deleted here, never merely disabled, since deleteFlag is
        // fixed to true.
        deleteRemoteVerification(remoteVerificationInfo.convertXoToObj(deleteChannelIdList), taskId, issueInfo, true);

        //step5 修改远程核实规则中人员组集合（完全修改）
        List<String> updateChannelIdList = compareChangeRuleInfo.getUpdateChannelIdList();
        // Kept channels are pushed again and rewritten in full, with no authorization filter.
        List<RemoteVerification> remoteVerificationList = remoteVerificationInfo.convertXoToObj(updateChannelIdList);
        for (RemoteVerification remoteVerification : remoteVerificationList) {
            Device device = deviceService.getByDeviceCode(remoteVerification.getDeviceCode());
            //下发通道远程核实人员组
            if (device.getOnlineStatus() != 1) {
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        remoteVerification.getChannelId(),
                        PlatformErrorCode.DEVICE_OFFLINE.getCode());
            } else if (!remoteVerificationService.invokeRemoteVerification(remoteVerification)) {
                //下发失败存入失败记录表，并将下发总数量加1
                issueInfo.setHasFailed(true);
                insertAdvanceRuleFailedRecord(taskId,
                        null,
                        remoteVerification.getChannelId(),
                        PlatformErrorCode.NET_ERROR.getCode());
            }
            //子任务数加1
            issueInfo.addCount();
            updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
            //update remote verification info in database
            remoteVerificationService.updateVerification(remoteVerification);
        }

        //step6 更新任务状态
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //step7 更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(Arrays.asList(remoteVerificationInfo.getRuleId()));
    }

    /**
     * 删除远程核实权限
     * @param dbPassageRuleInfos 要删除的规则信息集合
     */
    @Override
    public void dealDeleteRemoteVerificationAuthority(List<PassageRuleInfo> dbPassageRuleInfos, boolean deleteFlag) {
        // Verifications linked through relation type 8, the remote-verification relation type in
        // this class.
        List<String> ruleIds = dbPassageRuleInfos.stream().map(e -> String.valueOf(e.getRuleId())).collect(Collectors.toList());
        List<Long> ids = advancedPassageRuleRelationMapper.getRuleByRuleIds(ruleIds, 8);
        //step1 获取任务信息列表
        List<RuleIdNameInfo> ruleIdNameInfos = new ArrayList<>();
        for (PassageRuleInfo ruleInfo : dbPassageRuleInfos) {
            RuleIdNameInfo ruleIdNameInfo = new RuleIdNameInfo(String.valueOf(ruleInfo.getRuleId()), ruleInfo.getRuleName());
            ruleIdNameInfos.add(ruleIdNameInfo);
        }

        IssueInfo issueInfo = new IssueInfo();
        List<RemoteVerification> remoteVerificationList = remoteVerificationService.findByIds(ids);
        // No stored verifications means nothing to remove, so the request is refused before a task
        // is created.
        if (CollectionUtils.isEmpty(remoteVerificationList)) {
            logger.error("remoteVerificationList is empty!");
            throw new BusinessException(ReturnCode.PARAMETER_ILLEGAL);
        }
        // Only enabled verifications count, because deleteRemoteVerification pushes only those.
        int count = remoteVerificationList.stream().filter(e -> null != e.getEnable() && 1 == e.getEnable()).collect(Collectors.toList()).size();
        //step2 创建任务信息表
        Long taskId = insertRulePassageTask(ruleIdNameInfos, count, "0", "ac.passage.delete.rule");
        //step3 获取列表上的远程核实对象 循环删除
        deleteRemoteVerification(remoteVerificationList, taskId, issueInfo, deleteFlag);
        // Relation rows are removed only on real deletion; disabling keeps them.
        if (deleteFlag) {
            advancedPassageRuleRelationMapper.batchDelete(ruleIds);
        }

        //step4 更新任务状态：
        updateTaskStatus(taskId, issueInfo.getHasFailed());
        //step5 更新原有规则下发次数，并将其状态设为已下发
        updatePassageRuleStatus(ruleIds);
    }

    /**
     * 将远程核实删除
     * @param remoteVerificationList 远程核实集合
     * @param taskId  任务id
     * @param issueInfo 统计下发成功和失败得对象类
     * @param deleteFlag
     */
    private void deleteRemoteVerification(List<RemoteVerification> remoteVerificationList,
                                          Long taskId,
                                          IssueInfo issueInfo, boolean deleteFlag) {
        // An empty list returns at once without counting.
        if (CollectionUtils.isEmpty(remoteVerificationList)) {
            logger.debug("remote verification list is null");
            return;
        }
        List<Long> successList = new ArrayList<>();
        for (int i = 0; i < remoteVerificationList.size(); i++) {
            RemoteVerification remoteVerification = remoteVerificationList.get(i);
            logger.debug("remote verification info:" + remoteVerification.getChannelId());
            // Enabled verifications are switched off and pushed; disabled ones skip the push but
            // are still deleted or disabled in the database.
            if (remoteVerification.getEnable() != 0) {
                remoteVerification.setEnable(0);
                Device device = deviceService.getByDeviceCode(remoteVerification.getDeviceCode());
                // A missing device is counted as issued without a failure row.
                if (device == null) {
                    issueInfo.addCount();
                    //更新子任务数量
                    updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
                    continue;
                }
                if (device.getOnlineStatus() != 1) {
                    issueInfo.setHasFailed(true);
                    insertAdvanceRuleFailedRecord(taskId,
                            null,
                            remoteVerification.getChannelId(),
                            PlatformErrorCode.DEVICE_OFFLINE.getCode());
                } else if (!remoteVerificationService.invokeRemoteVerification(remoteVerification)) {
                    //下发失败存入失败记录表，并将下发总数量加1
                    issueInfo.setHasFailed(true);
                    insertAdvanceRuleFailedRecord(taskId,
                            null,
                            remoteVerification.getChannelId(),
                            PlatformErrorCode.NET_ERROR.getCode());

                    logger.debug("issue remote verification failed,channelId:" + remoteVerification.getChannelId());
                }
                issueInfo.addCount();
                //更新子任务数量
                updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());

                logger.debug("issue remote verification finish,channelId:" + remoteVerification.getChannelId());
            }
            // Every verification's id is collected, pushed or not.
            successList.add(remoteVerification.getId());
            //每10条或到最后一条时批量处理
            if (successList.size() > 0 && (i == remoteVerificationList.size() - 1 || successList.size() == 10)) {
                if (deleteFlag) {
                    remoteVerificationService.batchDeleteRemoteVerification(successList);
                } else {
                    remoteDao.updateEnable("0", successList);
                }
                successList.clear();
            }
        }
    }

    /**
     * Counts existing rule relations of the given type on the given points; a positive value means
     * a point is already taken.
     */
    public Integer countPointPassageRuleRelation(List<String> pointIds, String ruleType) {
        return passageRuleMapper.countPointPassageRuleRelation(pointIds, ruleType);
    }

    /**
     * 设置子任务个数
     * @param taskId 任务id
     * @param subTaskCount 子任务个数
     */
    private void updateSubTaskIssued(Long taskId, Long subTaskCount) {
        // Stores the running total, so each call overwrites the previous value with the count
        // reached so far.
        PassageTask passageTask = new PassageTask();
        passageTask.setTaskId(taskId);
        passageTask.setSubTaskIssued(subTaskCount);
        passageTaskMapper.updateByTaskId(passageTask);
    }

    /**
     * 更新任务状态
     * @param taskId
     * @param hasFailed
     */
    private void updateTaskStatus(Long taskId, Boolean hasFailed) {
        // Closes the task: failed is stored as 1 or 0 and the status becomes 2, which the existing
        // comment marks as finished.
        PassageTask passageTask = new PassageTask();
        passageTask.setTaskId(taskId);
        //是否下发成功
        passageTask.setHasFailed(hasFailed ? 1 : 0);
        //设置任务状态：2（执行完毕）
        passageTask.setTaskStatus(Integer.parseInt("2"));
        passageTaskMapper.updateByTaskId(passageTask);
    }

    /**
     * 根据已有授权规则id，更新授权信息
     * @param ruleIds
     */
    private void updatePassageRuleStatus(List<String> ruleIds) {
        // Marks every given rule with status "2", the issued state.
        passageRuleMapper.updatePassageRuleStatus(ruleIds, "2");
    }

    /**
     * Switches off each enabled card and pushes that state; offline and false results get failure
     * rows, and disabled cards are not pushed or counted.
     */
    private void deleteFirstCard(List<FirstCard> firstCardList, Long taskId,IssueInfo issueInfo) {
        //循环删除首刷卡数据对象
        List<FirstCard> delFailFirstCardList = new ArrayList<>();
        List<String> delSucceedFirstCardList = new ArrayList<>();
        for (FirstCard firstCard : firstCardList) {
            String deviceChannelName;
            //禁用或者关闭（未开启）首刷卡
            if (firstCard.getEnable() != 0) {
                firstCard.setEnable(0);
                Device device = deviceService.getByDeviceCode(firstCard.getDeviceCode());
                if (device.getOnlineStatus() != 1) {
                    issueInfo.setHasFailed(true);
                    insertAdvanceRuleFailedRecord(taskId,
                            null,
                            firstCard.getChannelId(),
                            PlatformErrorCode.DEVICE_OFFLINE.getCode());
                    issueInfo.setHasFailed(true);
                } else if (!firstCardService.invokeFirstCard(firstCard, null)) {
                    //下发失败存入失败记录表，并将下发总数量加1
                    delFailFirstCardList.add(firstCard);
                    issueInfo.setHasFailed(true);
                    insertAdvanceRuleFailedRecord(taskId,
                            null,
                            firstCard.getChannelId(),
                            PlatformErrorCode.NET_ERROR.getCode());

                }
                //更新已经下发记录数
                issueInfo.addCount();
                //更新任务子状态对象记录
                updateSubTaskIssued(taskId, issueInfo.getSubIssueCount());
            }
            // Every card's device-channel name is collected, whether or not it was pushed.
            deviceChannelName = firstCardService.getDeviceChannelName(firstCard.getDeviceCode(), firstCard.getChannelSeq());
            delSucceedFirstCardList.add(deviceChannelName);
        }
    }

    /**
     * 取操作用户设备与通道交集
     * @param channelIds
     * @param userId
     * @return
     */
    protected List<String> checkAuthChannels(List<String> channelIds, Long userId) {
        // Returns the requested channels that belong to the user's roles, in request order.
        List<String> authChannelIds = new ArrayList<>();

        if (CollectionUtils.isEmpty(channelIds)) {
            return authChannelIds;
        } else {
            // Any exception while reading roles or channels is logged and the channels matched so
            // far are returned, which is an empty list if the lookup itself failed.
            try {
                //获取用户角色ids
                List<Long> roleIds = userService.getRoleIds(userId);
                //根据角色集合获取通道ids
                List<String> channels = userService.getUserChannelCodes(roleIds);
                if (null != channels && !channels.isEmpty()) {
                    for (String channelId : channelIds) {
                        if (channels.contains(channelId)) {
                            authChannelIds.add(channelId);
                        }
                    }
                }

            } catch (Exception e) {
                logger.error(e);
            }
        }
        return authChannelIds;
    }

    /**
     * 根据监测点获取通道集合信息
     * @param pointIds
     * @return
     */
    private List<String> getChannleIdsByPointIds(List<String> pointIds) {
        // Empty or null input yields an empty list without a query.
        if (CollectionUtils.isEmpty(pointIds)) {
            return new ArrayList<>();
        }
        // Channels are deduplicated through a set, so the returned order is not the query order.
        List<PointChannel> channelInfos = pointChannelDao.getChannelInfosByPointIds(pointIds);
        Set<String> channelIds = channelInfos.stream().map(PointChannel::getChannelId).collect(Collectors.toSet());
        return new ArrayList<>(channelIds);
    }

    /**
     * Exposes the rule mapper to the base service as its DAO.
     */
    public MyBatisDao getMyBatisDao() {
        return (MyBatisDao) passageRuleMapper;
    }

    /**
     * 判断人员组下所有人员是否拥有此门禁的访问权限，返回无权限的员工组及员工信息
     * @param channelId
     * @param groupIdList
     * @return
     */
    private MultiCardFailedVo checkPersonsRight(String channelId, List<Long> groupIdList) {
        // Collects every person of the given groups and keeps those who lack access to the
        // channel.
        List<PersonGroup> personGroupList = personGroupService.getPersonGroupAndDetails(groupIdList);
        Set<String> personIdSet = new HashSet<>();
        personGroupList.forEach(e -> e.getDetails().forEach(f -> personIdSet.add(f.getPersonId())));

        List<String> personIdList = personService.getHaveAccessRightPersonIds(new ArrayList<>(personIdSet), channelId);

        // What remains in personIdSet are the persons without access; an empty set makes the
        // method return null.
        personIdSet.removeAll(personIdList);
        if (!CollectionUtils.isEmpty(personIdSet)) {
            // Names come from the person cache; English or Chinese names are chosen by the current
            // locale.
            Cache personCache = CacheManager.getInstance().getCache(CacheName.PERSON_ID_BASIC_INFO_CACHE);

            boolean isEn = LocaleUtil.isEn(LocaleContextHolder.getLocale());

            MultiCardFailedVo failedVo = new MultiCardFailedVo();
            failedVo.setFailedMultiCardGroups(new ArrayList<>());
            for (PersonGroup group : personGroupList) {
                List<PersonGroupDetail> details = group.getDetails();
                MultiCardFailedGroupVo failedGroupVo = null;
                for (PersonGroupDetail detail : details) {
                    if (personIdSet.contains(detail.getPersonId())) {
                        if (failedGroupVo == null) {
                            failedGroupVo = new MultiCardFailedGroupVo();
                            failedGroupVo.setGroupName(group.getName());
                            failedGroupVo.setPersonNames(new ArrayList<>());
                        }
                        // Persons missing from the cache are left out of the name list, but their
                        // group is still reported.
                        PersonInfo personInfo = (PersonInfo) personCache.get(detail.getPersonId());
                        if (personInfo != null) {
                            if (isEn) {
                                failedGroupVo.getPersonNames().add(personInfo.getEnName());
                            } else {
                                failedGroupVo.getPersonNames().add(personInfo.getZhName());
                            }
                        }
                    }
                }
                // Groups without any person lacking access are left out of the result.
                if (failedGroupVo != null) {
                    failedVo.getFailedMultiCardGroups().add(failedGroupVo);
                }
            }
            return failedVo;
        }
        return null;
    }


    /**
     * 判断该设备是否在该用户的有访问权限的设备集合中
     *
     * @param deviceCode
     * @param userId
     * @return
     */
    protected boolean checkAuthDevice(String deviceCode, Long userId) {
        // Returns true as soon as one of the user's channels belongs to the device; an empty
        // device code returns false.
        boolean result = false;
        if (StringUtils.isEmpty(deviceCode)) {
            return result;
        } else {
            try {
                List<Long> roleIds = userService.getRoleIds(userId);
                List<String> channels = userService.getUserChannelCodes(roleIds);
                if (null != channels && !channels.isEmpty()) {
                    for (String channel : channels) {
                        // The device code is compared with the device part of each channel id.
                        if (StringUtils.equals(deviceCode, ChannelIdUtils.getDeviceCode(channel))) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return result;
    }

    /**
     * 整合通道id 数据库通道id及监测点id 生成比较修改规则对象
     *
     * @param pointIdList
     * @param ruleId
     * @return
     */
    private CompareChangeRuleInfo compareByPointIdAnd(List<String> pointIdList, String ruleId, List<String> dbPointIdList) {
        // 初始化比较修改规则对象
        CompareChangeRuleInfo compareChangeRuleInfo = new CompareChangeRuleInfo();
        // Splits points into kept (in both lists), added (only new) and removed (only stored),
        // then resolves each to channels. Example: new [A, B], stored [B, C] give kept [B], added
        // [A], removed [C]. With both lists empty all three stay unset.
        if (CollectionUtils.isNotEmpty(pointIdList) || CollectionUtils.isNotEmpty(dbPointIdList)) {
            //求交集
            List<String> updatePointIdList = new ArrayList<>(CollectionUtils.intersection(pointIdList, dbPointIdList));
            //求差集
            List<String> addPointIdList = new ArrayList<>(CollectionUtils.subtract(pointIdList, dbPointIdList));
            List<String> deletePointIdList = new ArrayList<>(CollectionUtils.subtract(dbPointIdList, pointIdList));
            compareChangeRuleInfo.setAddChannelIdList(getChannleIdsByPointIds(addPointIdList));
            compareChangeRuleInfo.setUpdateChannelIdList(getChannleIdsByPointIds(updatePointIdList));
            compareChangeRuleInfo.setDeleteChannelIdList(getChannleIdsByPointIds(deletePointIdList));
        }
        // Unset or empty lists count as 0, and the total is the sum of the three partitions.
        compareChangeRuleInfo.setAddChnCount(CollectionUtils.isEmpty(compareChangeRuleInfo.getAddChannelIdList()) ? 0 : compareChangeRuleInfo.getAddChannelIdList().size());
        compareChangeRuleInfo.setUpdateChnCount(CollectionUtils.isEmpty(compareChangeRuleInfo.getUpdateChannelIdList()) ? 0 : compareChangeRuleInfo.getUpdateChannelIdList().size());
        compareChangeRuleInfo.setDeleteChnCount(CollectionUtils.isEmpty(compareChangeRuleInfo.getDeleteChannelIdList()) ? 0 : compareChangeRuleInfo.getDeleteChannelIdList().size());
        compareChangeRuleInfo.setAllCount(compareChangeRuleInfo.getAddChnCount() + compareChangeRuleInfo.getDeleteChnCount() + compareChangeRuleInfo.getUpdateChnCount());
        return compareChangeRuleInfo;
    }

    //新建任务对象信息保存
    private Long insertRulePassageTask(List<RuleIdNameInfo> ruleIdNameInfos,
                                       Integer subTaskCount,
                                       String taskType,
                                       String remark
    ) {
        // Writes the task with its type, remark and expected sub-task total, stamped with the
        // current time.
        PassageTaskInfo passageTaskInfo = new PassageTaskInfo(taskType,
                String.valueOf(1),
                remark,
                "1",
                0,
                subTaskCount.intValue(),
                TrueFalse.FALSE.getStrCode(),
                Long.valueOf(System.currentTimeMillis()));
        passageTaskMapper.insertPassageTask(passageTaskInfo);
        // The mapper fills the generated task id into passageTaskInfo, which is then read back.
        Long taskId = Long.parseLong(passageTaskInfo.getTaskId());
        List<PassageTaskRule> passageTaskRules = new ArrayList<>();
        for (RuleIdNameInfo ruleIdNameInfo : ruleIdNameInfos) {
            passageTaskRules.add(new PassageTaskRule(taskId,
                    Long.parseLong(ruleIdNameInfo.getRuleId()),
                    ruleIdNameInfo.getRuleName()));
        }
        // One task-rule row per rule links the task to every rule it covers.
        passageTaskRuleMapper.batchInsert(passageTaskRules);
        return taskId;
    }

    //往任务异常信息表插入数据
    private void insertAdvanceRuleFailedRecord(Long taskId,
                                               String deviceCode,
                                               String channelId,
                                               Integer errCode) {

        // A channel id takes precedence: its point is looked up and its device code replaces the
        // one passed in, so callers give either a device code or a channel id.
        String pointId = null;
        if (StringUtil.isNotEmpty(channelId)) {
            pointId = pointDao.getPointIdByChannelId(channelId).toString();
            deviceCode = ChannelIdUtils.getDeviceCode(channelId);
        }
        passageTaskAnomalyMapper.insertFailedAdvanceRule(new PassageTaskAnormalyInfo(taskId, deviceCode, pointId, String.valueOf(errCode)));
    }

    /**
     * 获取多卡开门人员组信息
     *
     * @param ruleId
     * @return
     */
    @Override
    public List<MultiCardPersonGroupInfo> getMultiCardPersonGroupInfoWithRuleId(String ruleId) {
        // Fills each group's name from the cache when it exists, falling back to the database when
        // it does not.
        List<MultiCardPersonGroupInfo> multiCardPersonGroupInfos = passageRuleMapper.getMultiCardPersonGroupInfoWithRuleId(ruleId);
        Cache multiCardInfoCache = CacheManager.getInstance().getCache(CacheName.PERSON_GROUP_ID_NAME_CACHE);
        multiCardPersonGroupInfos.forEach(multiCardPersonGroupInfo -> {
            String personGroupName;
            if (multiCardInfoCache != null) {
                personGroupName = (String) multiCardInfoCache.get(multiCardPersonGroupInfo.getGroupId());
            } else {
                personGroupName = personGroupDao.getPersonGroupNameByPersonGroupId(Long.parseLong(multiCardPersonGroupInfo.getGroupId()));
            }
            multiCardPersonGroupInfo.setGroupName(personGroupName);
        });
        return multiCardPersonGroupInfos;
    }

    /**
     * Copies the stored anti-passback mode, reset time and intensity into the rule and builds
     * per-route reader lists for display.
     */
    @Override
    public void getAntiPassBackRouteDetailWithRuleInfo(PassageRuleInfo passageRuleInfo, AdvancedOpenRuleDetail advancedOpenRuleDetail) {
        List<AntiPassBackRouteDetail> details = new ArrayList<>();
        AntiPassBack antiPassBack = antiPassBackDao.findAntiPassBackInfoByRuleId(passageRuleInfo.getRuleId());
        passageRuleInfo.setAntiPassBackMode(antiPassBack.getAntiPassBackMode());
        // A missing reset time is shown as "0".
        passageRuleInfo.setResetTime(antiPassBack.getResetTime() != null ? String.valueOf(antiPassBack.getResetTime()) : "0");
        passageRuleInfo.setExecutionIntensity(antiPassBack.getExecutionIntensity());
        if ("1".equals(antiPassBack.getAntiPassBackMode())) {
            // Local rules belong to one device, so its code and name go into the detail.
            advancedOpenRuleDetail.setDeviceCode(antiPassBack.getDeviceCode());
            advancedOpenRuleDetail.setDeviceName(deviceCacheService.getDeviceProperty(antiPassBack.getDeviceCode(), DevicePropertyEnum.DEVICE_NAME));
            List<AntiPassBackRoute> routes = antiPassBack.getGroups();
            for (AntiPassBackRoute route : routes) {
                AntiPassBackRouteDetail detail = new AntiPassBackRouteDetail();
                List<PointReaderInfo> readerInfos = new ArrayList<>();
                String readRoute = route.getReadRoute();
                //局部模式：通道号_阅读器ID，逗号分隔
                String[] channelSeq_readerIds = readRoute.split(",");
                // Local route entries are channelSeq_readerId; the channel sequence and reader id
                // are split on "_".
                for (String channelSeq_readerId : channelSeq_readerIds) {
                    String channelSeq = channelSeq_readerId.split("_")[0];
                    ChannelIdUtils.toAcChannelId(antiPassBack.getDeviceCode(), Integer.parseInt(channelSeq));
                    String readerId = channelSeq_readerId.split("_")[1];
                    // The channel's stored reader list is comma-separated; its first entry is the
                    // reference reader.
                    String dbReaderId = accessControlChannelDao.getAccessControlChannel(antiPassBack.getDeviceCode(), channelSeq);
                    List<String> dbReaderIds = Arrays.stream(dbReaderId.split(",")).collect(Collectors.toList());
                    PointReaderInfo readerInfo = passageRuleMapper.getPointReaderInfo(antiPassBack.getDeviceCode(), channelSeq);
                    readerInfo.setReaderId(readerId);
                    // A reader other than the first flips the point's stored direction. Example:
                    // stored "R1,R2" with reader R2 turns direction "0" into "1".
                    if (!readerId.equals(dbReaderIds.get(0))) {
                        readerInfo.setDirection(readerInfo.getDirection().equals("0") ? "1" : "0");
                    }
                    readerInfos.add(readerInfo);
                }
                detail.setReaders(readerInfos);
                details.add(detail);
            }
            advancedOpenRuleDetail.setAntiPassBackRouteInfo(details);
        } else if ("2".equals(antiPassBack.getAntiPassBackMode())) {
            List<AntiPassBackRoute> routes = antiPassBack.getGroups();
            for (AntiPassBackRoute route : routes) {
                AntiPassBackRouteDetail detail = new AntiPassBackRouteDetail();
                List<PointReaderInfo> readerInfos = new ArrayList<>();
                String readRoute = route.getReadRoute();
                //全局模式：通道id_阅读器ID，逗号分隔
                String[] channelId_readerIds = readRoute.split(",");
                // Global route entries are channelId_readerId, so the device and sequence come
                // from the channel id itself.
                for (String channelId_readerId : channelId_readerIds) {
                    String channelId = channelId_readerId.split("_")[0];
                    String readerId = channelId_readerId.split("_")[1];
                    String deviceCode = ChannelIdUtils.getDeviceCode(channelId);
                    String channelSeq = ChannelIdUtils.getChannelSeq(channelId).toString();
                    String dbReaderId = accessControlChannelDao.getAccessControlChannel(deviceCode, channelSeq);
                    List<String> dbReaderIds = Arrays.stream(dbReaderId.split(",")).collect(Collectors.toList());
                    PointReaderInfo readerInfo = passageRuleMapper.getPointReaderInfo(deviceCode, channelSeq);
                    readerInfo.setReaderId(readerId);
                    // Same direction rule as the local case: only the first stored reader keeps
                    // the point's direction.
                    if (!readerId.equals(dbReaderIds.get(0))) {
                        readerInfo.setDirection(readerInfo.getDirection().equals("0") ? "1" : "0");
                    }
                    readerInfos.add(readerInfo);
                }
                detail.setReaders(readerInfos);
                details.add(detail);
            }
            advancedOpenRuleDetail.setAntiPassBackRouteInfo(details);
        }
    }


    /**
     * Builds one point list per lock group for display.
     */
    @Override
    public void getInterLockPointInfoWithRuleInfo(PassageRuleInfo passageRuleInfo, AdvancedOpenRuleDetail advancedOpenRuleDetail) {
        List<InterDoorLockGroupDetail> details = new ArrayList<>();
        InterDoorLock interDoorLock = interDoorLockDao.getInterDoorLockWithRuleId(String.valueOf(passageRuleInfo.getRuleId()));
        advancedOpenRuleDetail.setDeviceCode(interDoorLock.getDeviceCode());
        advancedOpenRuleDetail.setDeviceName(deviceCacheService.getDeviceProperty(interDoorLock.getDeviceCode(), DevicePropertyEnum.DEVICE_NAME));
        List<InterDoorLockGroupInfo> groupInfos = interDoorLock.getGroups();
        for (InterDoorLockGroupInfo groupInfo : groupInfos) {
            InterDoorLockGroupDetail detail = new InterDoorLockGroupDetail();
            List<PointIdNameInfo> pointIdNameInfos = new ArrayList<>();
            String channelSeqString = groupInfo.getGroupInfo();
            // Each group stores comma-separated channel sequences on the lock's device, converted
            // back to channel ids to find the point.
            String[] channelSeqs = channelSeqString.split(",");
            for (String channelSeq : channelSeqs) {
                AreaChannelInfo channelInfo = pointChannelDao.getChannelInfoByChannelId(ChannelIdUtils.toAcChannelId(interDoorLock.getDeviceCode(), Integer.parseInt(channelSeq)));
                PointIdNameInfo info = new PointIdNameInfo();
                info.setPointId(String.valueOf(channelInfo.getPointId()));
                info.setPointName(channelInfo.getPointName());
                pointIdNameInfos.add(info);
            }
            detail.setPoints(pointIdNameInfos);
            details.add(detail);
        }
        advancedOpenRuleDetail.setInterDoorLockInfo(details);
    }

    /**
     * Id of the advanced row of the given type linked to the rule.
     */
    @Override
    public Long getRuleByRuleId(Long ruleId, Integer ruleType) {
        return advancedPassageRuleRelationMapper.getRuleByRuleId(ruleId, ruleType);
    }

    /**
     * Ids of the advanced rows of the given type linked to any of the rules.
     */
    @Override
    public List<Long> getRuleByRuleIds(List<String> ruleIds, Integer ruleType) {
        return advancedPassageRuleRelationMapper.getRuleByRuleIds(ruleIds, ruleType);
    }

    /**
     * Removes the failure rows of earlier tasks for the given rules.
     */
    @Override
    public void deleteLastAdvFailedTask(List<String> ruleIds) {
        passageTaskAnomalyMapper.deleteAnomalyByRuleId(ruleIds);
    }

    /**
     * Clears every advanced rule touching a device being removed; ruleIds collects rules whose
     * relations are dropped, deleteRuleIds those whose base rule is also deleted.
     */
    public void deleteAdvRuleByDeviceCode(String deviceCode) {
        List<PassageRuleInfo> passageRuleInfoList = passageRuleMapper.findByDeviceCode(deviceCode);
        List<String> ruleIds = new ArrayList<>();
        List<String> deleteRuleIds = new ArrayList<>();
        for (PassageRuleInfo passageRuleInfo : passageRuleInfoList) {
            if (CollectionUtils.isNotEmpty(passageRuleInfo.getPointIds())) {
                // Distinct devices covered by the rule's channels.
                Set<String> deviceCodeSet = passageRuleInfo.getPointIds().stream().map(e -> ChannelIdUtils.getDeviceCode(e.getChannelId())).collect(Collectors.toSet());
                switch (passageRuleInfo.getRuleType()) {
                    case 4:
                        firstCardService.forceDeleteFirstCards(deviceCode);
                        // First-card (4) and multi-card (5) data on the device are force-deleted;
                        // the rule's relations go only when every channel is on this device.
                        if (deviceCodeSet.size() == 1 && deviceCodeSet.contains(deviceCode)) {
                            ruleIds.add(String.valueOf(passageRuleInfo.getRuleId()));
                        }
                        break;
                    case 5:
                        multiCardService.forceDeleteMultiCards(deviceCode);
                        if (deviceCodeSet.size() == 1 && deviceCodeSet.contains(deviceCode)) {
                            ruleIds.add(String.valueOf(passageRuleInfo.getRuleId()));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        //删除下发反潜回
        List<AntiPassBack> antiPassBackList = antiPassBackService.getByDeviceCode(deviceCode);
        // Local anti-passback rules linked to the device are found through relation type 6 and
        // their rules scheduled for full deletion.
        if (CollectionUtils.isNotEmpty(antiPassBackList)) {
            List<AdvancedPassageRuleRelation> relationList = advancedPassageRuleRelationMapper.getRuleByAdvancedRuleIds(antiPassBackList.stream().map(AntiPassBack::getId).collect(Collectors.toList()), 6);
            if (CollectionUtils.isNotEmpty(relationList)) {
                // The relation's rule id, as a string, joins both lists.
                List<String> localAntiPassIds = relationList.stream().map(AdvancedPassageRuleRelation::getPaassageRuleId).map(String::valueOf).collect(Collectors.toList());
                ruleIds.addAll(localAntiPassIds);
                deleteRuleIds.addAll(localAntiPassIds);
            }
            antiPassBackService.forceDeleteAntiPassBacks(deviceCode);
        }
        List<InterDoorLock> interDoorLockList = interDoorLockService.getByDeviceCode(deviceCode);
        // Inter-door locks are handled the same way through relation type 7.
        if (CollectionUtils.isNotEmpty(interDoorLockList)) {
            List<AdvancedPassageRuleRelation> relationList = advancedPassageRuleRelationMapper.getRuleByAdvancedRuleIds(interDoorLockList.stream().map(InterDoorLock::getId).collect(Collectors.toList()), 7);
            if (CollectionUtils.isNotEmpty(relationList)) {
                List<String> interDoorIds = relationList.stream().map(AdvancedPassageRuleRelation::getPaassageRuleId).map(String::valueOf).collect(Collectors.toList());
                ruleIds.addAll(interDoorIds);
                deleteRuleIds.addAll(interDoorIds);
            }
            interDoorLockService.forceDeleteInterDoorLocks(deviceCode);
        }
        List<AntiPassBack> globalAntiPassBacks = antiPassBackDao.findGlobalByDeviceCode(deviceCode);
        // Global anti-passback rows naming the device are removed by id and their rules scheduled
        // for full deletion.
        if (CollectionUtils.isNotEmpty(globalAntiPassBacks)) {
            List<AdvancedPassageRuleRelation> relationList = advancedPassageRuleRelationMapper.getRuleByAdvancedRuleIds(globalAntiPassBacks.stream().map(AntiPassBack::getId).collect(Collectors.toList()), 6);
            if (CollectionUtils.isNotEmpty(relationList)) {
                List<String> globalAntiIds = relationList.stream().map(AdvancedPassageRuleRelation::getPaassageRuleId).map(String::valueOf).collect(Collectors.toList());
                ruleIds.addAll(globalAntiIds);
                deleteRuleIds.addAll(globalAntiIds);
            }

            antiPassBackService.batchDeleteAntiPassBack(globalAntiPassBacks.stream().map(AntiPassBack::getId).collect(Collectors.toList()));
        }
        // Point relations and advanced relations are removed for every collected rule.
        if (CollectionUtils.isNotEmpty(ruleIds)) {
            passageRuleMapper.deleteRelationWithRuleId(ruleIds, "4");
            advancedPassageRuleRelationMapper.batchDelete(ruleIds);
        }
        // Fully deleted rules also lose their names from the cached name list before their base
        // rows are removed.
        if (CollectionUtils.isNotEmpty(deleteRuleIds)) {
            Cache ruleNameCache = CacheManager.getInstance().getCache(CacheName.PASSAGE_RULE_NAME_CACHE);
            // The cache is rewritten only when it holds names and the rules still resolve to
            // stored rule infos.
            if (!ruleNameCache.isEmpty()) {
                List<String> nameList = ((RuleNameList) ruleNameCache.get(CacheName.PASSAGE_RULE_NAME_CACHE.getName())).getRuleNameList();
                if (CollectionUtils.isNotEmpty(nameList)) {
                    List<PassageRuleInfo> ruleInfos = passageRuleMapper.getRuleInfosByRuleIds(deleteRuleIds);
                    if (CollectionUtils.isNotEmpty(ruleInfos)) {
                        nameList.removeAll(ruleInfos.stream().map(PassageRuleInfo::getRuleName).collect(Collectors.toList()));
                        RuleNameList ruleNameList = new RuleNameList();
                        ruleNameList.setRuleNameList(nameList);
                        ruleNameCache.put(CacheName.PASSAGE_RULE_NAME_CACHE.getName(), ruleNameList);
                    }
                }
            }
            //删除通行规则
            passageRuleMapper.batchDeletePassageRuleBaseInfo(deleteRuleIds);
        }
    }
}
