/*
 * Provides create, read, update and delete of time templates (a common row plus its period rows)
 * through the mapper, and ties those changes to recording plans, alarm plan caches and the OBMS
 * service reached over HTTPS. Saves and updates check limits, type and name uniqueness first, then
 * write the common row and then its periods under the template id. Deletion first asks OBMS and
 * the local recording and alarm plan tables whether the template is still used, and only deletes
 * locally after OBMS reports its own delete succeeded. Alarm plan caches for a template are
 * evicted after each update or delete. The notify methods pass changes on to other nodes and
 * listeners, and getById turns the period rows into per-weekday strings for a form bean.
 */
package com.lanlavo.admin.biz.timetemplate.service.impl;

import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.alarm.bean.EvictAlarmTypeBean;
import com.lanlavo.admin.biz.alarm.mapper.AlarmPlanMapper;
import com.lanlavo.admin.biz.alarm.service.AlarmMemoryCacheService;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanService;
import com.lanlavo.admin.biz.property.service.AlarmPlanPropertyService;
import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;
import com.lanlavo.admin.biz.storageplan.mapper.RecordPlanMapper;
import com.lanlavo.admin.biz.storageplan.service.MDRecordPlanService;
import com.lanlavo.admin.biz.storageplan.service.RecordPlanService;
import com.lanlavo.admin.biz.timetemplate.bean.CommonTimeTemplate;
import com.lanlavo.admin.biz.timetemplate.bean.CommonTimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.PeriodBean;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateBean;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateCommon;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateInUsed;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplatePeriod;
import com.lanlavo.admin.biz.timetemplate.bean.TimeTemplateSummary;
import com.lanlavo.admin.biz.timetemplate.mapper.TimeTemplateMapper;
import com.lanlavo.admin.biz.timetemplate.service.TimeTemplateService;
import com.lanlavo.admin.common.AtToken;
import com.lanlavo.admin.common.constants.LocalCacheKeyEnum;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.constants.template.DayWeekType;
import com.lanlavo.admin.common.exception.ManagerException;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.notify.NotifyTimeTemplate;
import com.lanlavo.admin.configuration.springcachemanager.CacheKeys;
import com.lanlavo.admin.configuration.springcachemanager.CacheManagerKeys;
import com.lanlavo.admin.constants.RecordPlanTypeEnum;
import com.lanlavo.admin.constants.TimeTemplateTypeEnum;
import com.lanlavo.admin.message.eventnotify.handler.TimeTemplateNotify;
import com.lanlavo.admin.message.producer.ClusterMessageProducer;
import com.lanlavo.admin.restapi.common.base.ResponseInfo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.commons.bean.CustomizedParamBean;
import com.lanlavo.commons.constants.ErrorCode;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.ValidationException;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.EnhancedUrlUtils;
import com.lanlavo.commons.util.GlobalParamUtil;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * The three OBMS URL constants are built once when the class loads, from the configured HTTPS host
 * and port plus the token constant; each keeps a {0} placeholder that MessageFormat fills with a
 * template id at call time.
 */
@Service
public class TimeTemplateServiceImpl implements TimeTemplateService, CacheKeys, CacheManagerKeys {
    EnhancedLogger logger = EnhancedLogger.getLogger(TimeTemplateServiceImpl.class);
    /**
     * OBMS消息通知时间段配置更新的URL
     */
    private static final String OBMS_NOTIFY_TIMETEMPLATE_UPDATE_URL
            = new StringBuilder("https://").append(GlobalParamUtil.getTomcatHttpsIpPort()).append("/obms/api/v1.0" +
            "/timeTemplate/notify/{0}?token=").append(AtToken.AT_TOKEN).toString();
    /**
     * OBMS验证时间段是否已经被使用的URL
     */
    private static final String OBMS_VALIDATE_TIMETEMPLATE_OCCUPIED_URL
            = new StringBuilder("https://").append(GlobalParamUtil.getTomcatHttpsIpPort()).append("/obms/api/v1.0" +
            "/timeTemplate/validate/{0}?token=").append(AtToken.AT_TOKEN).toString();
    /**
     * OBMS删除时间段的URL
     */
    private static final String OBMS_DELETE_TIMETEMPLATE_POSITION_URL
            = new StringBuilder("https://").append(GlobalParamUtil.getTomcatHttpsIpPort()).append("/obms/api/v1.0" +
            "/timeTemplate/position/{0}?token=").append(AtToken.AT_TOKEN).toString();
    /*时间段持久层接口*/
    @Autowired
    private TimeTemplateMapper timeTemplateMapper;

    /*存储计划持久层接口*/
    @Autowired
    private RecordPlanMapper recordPlanMapper;

    /*告警计划持久层接口*/
    @Autowired
    private AlarmPlanMapper alarmPlanMapper;

    /*告警计划缓存服务类*/
    @Autowired
    private AlarmPlanPropertyService alarmPlanPropertyService;

    /*普通录像计划业务类*/
    @Autowired
    private RecordPlanService recordPlanService;

    /*移动侦测类型的录像计划ServiceImpl*/
    @Resource(name = "MDRecordPlanService")
    private MDRecordPlanService mdRecordPlanService;

    @Resource
    private AlarmMemoryCacheService alarmMemoryCacheService;

    @Resource
    private AlarmPlanService alarmPlanService;

    @Resource
    private ClusterMessageProducer clusterMessageProducer;

    /**
     * Returns only templates that have at least one period row, each paired with its periods; if
     * either mapper query comes back null or empty, the result is a new empty list rather than
     * null.
     */
    @Override
    public List<TimeTemplateSummary> getAllTimeTemplate() {
        List<TimeTemplateCommon> timeTemplateCommons = timeTemplateMapper.getAllTimeTemplateCommonExcludeInner();
        if (null != timeTemplateCommons && timeTemplateCommons.size() > 0) {
            List<TimeTemplatePeriod> timeTemplatePeriods = timeTemplateMapper.getAllTimeTemplatePeriodExcludeInner();
            if (null != timeTemplatePeriods && timeTemplatePeriods.size() > 0) {
                List<TimeTemplateSummary> timeTemplateSummaryList = new ArrayList<TimeTemplateSummary>();

                // Groups periods by their template id in one pass, so periods with ids 4, 4, 9
                // yield two keys: 4 with two periods and 9 with one.
                Map<Long, List<TimeTemplatePeriod>> periodMap = new HashMap<Long, List<TimeTemplatePeriod>>();
                for (TimeTemplatePeriod period : timeTemplatePeriods) {
                    Long timeTemplateId = period.getTimeTemplateId();
                    if (periodMap.containsKey(timeTemplateId)) {
                        periodMap.get(timeTemplateId).add(period);
                    } else {
                        List<TimeTemplatePeriod> periods = new ArrayList<TimeTemplatePeriod>();
                        periods.add(period);
                        periodMap.put(timeTemplateId, periods);
                    }
                }
                Locale locale = currentLocale();
                for (TimeTemplateCommon timeTemplateCommon : timeTemplateCommons) {
                    // A template with no period row is left out of the result instead of being
                    // returned with an empty period list.
                    if (!periodMap.containsKey(timeTemplateCommon.getId())) {
                        continue;
                    }
                    TimeTemplateSummary timeTemplateSummary = new TimeTemplateSummary();

                    String name = timeTemplateCommon.getName();
                    // The stored name is used as a resource bundle key, and the looked-up text
                    // overwrites the name on the bean returned to the caller.
                    timeTemplateCommon.setName(ResourceBundleUtil.get(name, locale));

                    timeTemplateSummary.setTimeTemplateCommon(timeTemplateCommon);
                    timeTemplateSummary.setTimeTemplatePeriodList(periodMap.get(timeTemplateCommon.getId()));
                    timeTemplateSummaryList.add(timeTemplateSummary);
                }
                return timeTemplateSummaryList;
            } else {
                return new ArrayList<TimeTemplateSummary>(0);
            }
        } else {
            return new ArrayList<TimeTemplateSummary>(0);
        }
    }

    /**
     * Runs in one transaction that rolls back on any exception, so a failure in the name check or
     * the period insert leaves no common row behind.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveTimeTemplate(TimeTemplateSummary timeTemplateSummary) {

        Long total = timeTemplateMapper.countAllExcludeInner();
        // With 127 non-inner templates stored the save goes on; with 128 or more it throws MAX_NUM
        // before anything is written.
        if (total >= 128L) {
            // 时间段数量大于或等于最大值，则返回错误
            throw new BusinessException(ReturnCode.MAX_NUM);
        }

        TimeTemplateCommon timeTemplateCommon = timeTemplateSummary.getTimeTemplateCommon();

        // 检查时间段名称在系统中是否存在，存在则返回错误
        boolean flag = checkNameExist(timeTemplateCommon.getName(), null);

        if (flag) {
            throw new BusinessException(ReturnCode.TimeTemplate_Name_Repeat);
        }

        // The id is read back from the bean right after this insert, so the insert has to set it
        // on the bean.
        timeTemplateMapper.saveTimeTemplateCommon(timeTemplateCommon);
        Long id = timeTemplateCommon.getId();

        List<TimeTemplatePeriod> timeTemplatePeriodList = timeTemplateSummary.getTimeTemplatePeriodList();
        // Every incoming period is stamped with the new template id before the batch insert, so
        // any ids the caller put in the periods are replaced.
        timeTemplatePeriodList.forEach(t -> t.setTimeTemplateId(id));
        timeTemplateMapper.saveTimeTemplatePeriod(timeTemplatePeriodList);
    }

    /**
     * Same write order as saveTimeTemplate but with no count limit and no name check.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveAnonymousTimeTemplate(TimeTemplateSummary timeTemplateSummary) {
        TimeTemplateCommon timeTemplateCommon = timeTemplateSummary.getTimeTemplateCommon();
        timeTemplateMapper.saveTimeTemplateCommon(timeTemplateCommon);
        Long id = timeTemplateCommon.getId();

        List<TimeTemplatePeriod> timeTemplatePeriodList = timeTemplateSummary.getTimeTemplatePeriodList();
        timeTemplatePeriodList.forEach(t -> t.setTimeTemplateId(id));
        timeTemplateMapper.saveTimeTemplatePeriod(timeTemplatePeriodList);
    }

    /**
     * Only non-inner templates can be found here; a missing id throws TIME_TEMPLATE_INVALID_ERROR,
     * and a default-type template throws before any write.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateTimeTemplate(TimeTemplateSummary timeTemplateSummary) {
        TimeTemplateCommon timeTemplateCommon = timeTemplateSummary.getTimeTemplateCommon();

        Long id = timeTemplateCommon.getId();
        List<TimeTemplateCommon> timeTemplateCommonList = timeTemplateMapper.getTimeTemplateCommonByIdExcludeInner(id);

        // 从数据库中查询到的时间段为空，认为时间段不存在，返回错误
        if (null != timeTemplateCommonList && timeTemplateCommonList.size() > 0) {
            // The type is taken from the stored row, not from the request, so a caller cannot
            // bypass the default-type check by sending another type.
            int dbType = timeTemplateCommonList.get(0).getType();
            boolean flag = TimeTemplateTypeEnum.DEFAULT.getKey() == dbType;
            if (flag) {
                // 更新时间段的入参类型是默认类型，则返回错误
                throw new BusinessException(ReturnCode.UPDATE_DEFAULT_TIME_TEMPLATE_ERROR);
            }

            // 检查名称是否存在
            flag = checkNameExist(timeTemplateCommon.getName(), id);
            // Passing its own id lets a template keep its current name; only a different template
            // that already has the name counts as a clash.
            if (flag) {
                throw new BusinessException(ReturnCode.TimeTemplate_Name_Repeat);
            }

            timeTemplateMapper.updateTimeTemplateCommon(timeTemplateCommon);

            // Periods are replaced as a whole set: all old rows for the id are deleted, then the
            // request's list is inserted, so periods left out of the request are removed.
            timeTemplateMapper.deleteTimeTemplatePeriodByTimeTemplateId(id);
            List<TimeTemplatePeriod> timeTemplatePeriodList = timeTemplateSummary.getTimeTemplatePeriodList();
            timeTemplatePeriodList.forEach(t -> t.setTimeTemplateId(id));
            timeTemplateMapper.saveTimeTemplatePeriod(timeTemplatePeriodList);
            // 清缓存
            alarmPlanCacheEvict(id);
        } else {
            // 时间段不存在，返回错误
            throw new BusinessException(ReturnCode.TIME_TEMPLATE_INVALID_ERROR);
        }
    }

    /**
     * Returns the usage details and deletes nothing when the template is still used; after a
     * successful delete it returns null, because inUsedBean is null at that point.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public TimeTemplateInUsed deleteTimeTemplate(Long id) {
        // Throws TIME_TEMPLATE_NOT_EXIST_ERROR when the id is unknown, is inner, or has no
        // periods, so those cases never reach the type check.
        TimeTemplateSummary timeTemplateSummary = getTimeTemplateById(id);
        int type = timeTemplateSummary.getTimeTemplateCommon().getType();
        // Any type other than COMMON, including default, is refused with
        // DELETE_DEFAULT_TIME_TEMPLATE_ERROR.
        if (type != TimeTemplateTypeEnum.COMMON.getKey()) {
            // 删除时间段的id指定的时间段不是普通类型，则不能删除，返回错误
            throw new BusinessException(ReturnCode.DELETE_DEFAULT_TIME_TEMPLATE_ERROR);
        }
        // Throws Invoke_Obms_Failed when OBMS gives no success response, which aborts the delete
        // before anything is changed.
        TimeTemplateInUsed inUsedBean = getTimeTemplateInUsed(id);
        if (null != inUsedBean) {
            // 时间段被使用中，返回错误
            String json = GsonUtils.getAllFieldsGson().toJson(inUsedBean);
            logger.error(String.format("Time template has already been used, used data:%s", json));
            return inUsedBean;
        }

        // OBMS is asked to delete first; if it fails, the method throws before any local row is
        // touched.
        if (!invokeOBMSDeleteTimeTemplate(String.valueOf(id))) {
            logger.error(String.format("Delete time template{%s} through obms failed.", id));
            throw new BusinessException(ReturnCode.Invoke_Obms_Failed);
        }

        // Period rows are deleted before the common row, the same order used by every delete path
        // here.
        timeTemplateMapper.deleteTimeTemplatePeriodByTimeTemplateId(id);
        timeTemplateMapper.deleteTimeTemplateCommon(id);

        // Evicts caches after the rows are gone, so alarm plans that use this template reload
        // without it.
        alarmPlanCacheEvict(id);
        return inUsedBean;
    }

    /**
     * Deletes only when the id belongs to an inner-type template; any other id, or an unknown one,
     * throws TIME_TEMPLATE_INVALID_ERROR.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteAnonymousTimeTemplate(Long id) {
        // 查询匿名时间段id为id的时间段是否存在，存在则删除，不存在则不删除
        List<Integer> typeList = new ArrayList<>(2);
        typeList.add(TimeTemplateTypeEnum.INNER.getKey());

        // A non-empty result means a row with this id and one of the given types exists; the ids
        // returned are not used further.
        List<Long> idList = timeTemplateMapper.findByIdAndTypes(id, typeList);

        if (idList != null && idList.size() > 0) {
            timeTemplateMapper.deleteTimeTemplatePeriodByTimeTemplateId(id);
            timeTemplateMapper.deleteTimeTemplateCommon(id);
        } else {
            // 时间段不存在，返回错误
            throw new BusinessException(ReturnCode.TIME_TEMPLATE_INVALID_ERROR);
        }
    }

    /**
     * Both a non-inner common row and at least one period row must exist; if either is missing it
     * throws TIME_TEMPLATE_NOT_EXIST_ERROR, and it never returns null.
     */
    @Override
    public TimeTemplateSummary getTimeTemplateById(Long id) {
        TimeTemplateSummary tts = new TimeTemplateSummary();

        // 查询数据库中id为入参id的时间段是否存在
        List<TimeTemplateCommon> timeTemplateCommonList = timeTemplateMapper.getTimeTemplateCommonByIdExcludeInner(id);
        if (null != timeTemplateCommonList && timeTemplateCommonList.size() > 0) {
            // id对应的时间段存在，查询对应的时间段内容数据
            List<TimeTemplatePeriod> timeTemplatePeriodList = timeTemplateMapper.getTimeTemplatePeriodByTimeTemplateId
                    (id);
            if (null != timeTemplatePeriodList && timeTemplatePeriodList.size() > 0) {
                // When the mapper returns more than one row for the id, only the first one is
                // used.
                TimeTemplateCommon timeTemplateCommon = timeTemplateCommonList.get(0);

                // The name becomes the resource bundle text for the current locale, the same
                // conversion getAllTimeTemplate uses.
                timeTemplateCommon.setName(ResourceBundleUtil.get(timeTemplateCommon.getName(), currentLocale()));

                tts.setTimeTemplateCommon(timeTemplateCommon);
                tts.setTimeTemplatePeriodList(timeTemplatePeriodList);

                return tts;
            } else {
                throw new BusinessException(ReturnCode.TIME_TEMPLATE_NOT_EXIST_ERROR);
            }
        } else {
            // 时间段不存在，返回错误
            throw new BusinessException(ReturnCode.TIME_TEMPLATE_NOT_EXIST_ERROR);
        }
    }

    /**
     * Returns the mapper result as is, with no existence check and no name localization.
     */
    @Override
    public List<TimeTemplatePeriod> getTimeTemplatePeriodById(Long id) {
        return timeTemplateMapper.getTimeTemplatePeriodByTimeTemplateId(id);
    }

    /**
     * The dayType value is passed straight to the mapper query without validation.
     */
    @Override
    public List<TimeTemplatePeriod> getTimeTemplatePeriodByIdAndDayType(Long id, int dayType) {
        return timeTemplateMapper.getTimeTemplatePeriodByTimeTemplateIdAndDayType(id, dayType);
    }

    /**
     * 检查时间段名称是否存在
     *
     * @param timeTemplateName
     * @param timeTemplateId
     * @return
     */
    private boolean checkNameExist(String timeTemplateName, Long timeTemplateId) {
        // With no id, any match is a clash; with an id, only the first matched id is compared, so
        // if that name belongs to id 5, updating 5 gives false and updating 7 gives true.
        boolean flag = false;
        List<Long> idList = timeTemplateMapper.findIdByName(timeTemplateName);
        if (null != idList && idList.size() > 0) {
            if (null != timeTemplateId) {
                if (!idList.get(0).equals(timeTemplateId)) {
                    flag = true;
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Passes the whole id list to the mapper in one call.
     */
    @Override
    public List<TimeTemplatePeriod> batchGetTimeTemplatePeriodByIdAndDayType(List<Long> timeTemplateIds, int dayType) {
        return timeTemplateMapper.batchGetTimeTemplatePeriodByIdAndDayType(timeTemplateIds, dayType);
    }

    /**
     * 修改时间段通知存储计划
     *
     * @param timeTemplateId 时间段ID
     */
    private void notifyStoragePlanByByUpdateTimeTemplate(Long timeTemplateId) {
        // Normal and local plans are passed on only when their status equals TrueFalse.TRUE, while
        // MD plans are passed on whatever their status; both notify calls are made even if their
        // filtered list is empty.
        List<RecordPlan> storagePlans = recordPlanService.getRecordPlansByTimeTemplate(timeTemplateId);
        if (!CollectionUtils.isEmpty(storagePlans)) {
            // 普通报警(非移动侦测)被修改时间段
            List<RecordPlan> normalPlans = storagePlans.stream()
                    .filter(v -> v.getStatus().intValue() == TrueFalse.TRUE.getIntCode() &&
                            (v.getPlanType().intValue() == RecordPlanTypeEnum.NORMAL.getType() ||
                                    v.getPlanType().intValue() == RecordPlanTypeEnum.LOCAL.getType())).collect(Collectors.toList());
            // Receives only the filtered normal and local plans, possibly an empty list.
            recordPlanService.notifyAddRecordPlanByUpdateTimeTemplate(normalPlans);

            // 移动侦测报警被修改时间段
            List<RecordPlan> mpPlans = storagePlans.stream().filter(v -> v.getPlanType().intValue() == RecordPlanTypeEnum.MD.getType())
                    .collect(Collectors.toList());
            // Gets every MD-type plan from the same lookup, disabled ones included.
            mdRecordPlanService.notifyMDPlanByUpdateTimeTemplate(mpPlans);
        }
    }

    /**
     * Recording plans are notified before OBMS, and an OBMS failure is only logged, never thrown,
     * so callers cannot tell from this method whether OBMS was told.
     */
    @Override
    public void updateStoragePlanAndOBMS(Long timeTemplateId) {
        //一、处理存储计划的时间段已更新
        notifyStoragePlanByByUpdateTimeTemplate(timeTemplateId);
        //二、处理时间段已更新通知OBMS
        ResponseInfo obmsResponse = invokeOBMSNotifyTimeTemplate(String.valueOf(timeTemplateId));
        // A null response covers both a blank HTTP reply and a reply that parsed to nothing.
        if (null == obmsResponse || ReturnCode.Success.getCode() != obmsResponse.getCode()) {
            logger.error("Failed to invoke obms.");
        }
    }

    /**
     * The synchronous notifier runs before the event notification, so an exception from it stops
     * the event from being sent.
     */
    @Override
    public void notifyAdd(TimeTemplateSummary timeTemplateSummary) {
        //一、通知CMS和媒体同步时间段
        new NotifyTimeTemplate().notifyAdd(timeTemplateSummary);
        //二、发送事件通知
        TimeTemplateNotify.getInstance().notifyAddTimeTemplate(timeTemplateSummary);
    }

    /**
     * Unlike add and delete, an update goes out as a cluster message instead of through
     * NotifyTimeTemplate.
     */
    @Override
    public void notifyUpdate(TimeTemplateSummary timeTemplateSummary) {
        //一、集群事件通知
        clusterMessageProducer.sendMsg(MessageMethodEnum.ADS_UPDATETIMETEMPLATE, timeTemplateSummary);
        //二、发送事件通知
        TimeTemplateNotify.getInstance().notifyUpdateTimeTemplate(timeTemplateSummary);
    }

    /**
     * Sends the same two notifications as notifyAdd, but with only the id.
     */
    @Override
    public void notifyDelete(Long id) {
        //一、通知CMS和媒体同步时间段
        new NotifyTimeTemplate().notifyDelete(id);
        //二、发送事件通知
        TimeTemplateNotify.getInstance().notifyDeleteTimeTemplate(id);
    }

    /**
     * Deletes periods and then common rows for all ids in one transaction, with no type, usage or
     * OBMS check.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteBatchAnonymousTimeTemplate(Set<Long> specialTimeTemplateIds) {
        timeTemplateMapper.deleteTimeTemplatePeriodByTimeTemplateIds(specialTimeTemplateIds);
        timeTemplateMapper.deleteTimeTemplateCommons(specialTimeTemplateIds);
    }

    /**
     * 时间计划更新功能点删除时，与时间计划关联的告警计划相关的本地缓存
     *
     * @param id 时间计划id
     */
    private void alarmPlanCacheEvict(Long id) {
        // Builds a cache key of the form alarmType@nodeCode for each alarm plan row that uses the
        // template, so type 3 on node N1 gives "3@N1"; the local PLAN_INFO cleanup is skipped when
        // no rows are found, but alarmTypeCacheEvict is still called with that null or empty list.
        List<EvictAlarmTypeBean> alarmTypes = alarmPlanMapper.findAlarmTypeByTimeTemplateId(id);
        if (!CollectionUtils.isEmpty(alarmTypes)) {
            alarmMemoryCacheService.cleanLocalCacheInfoToServer(LocalCacheKeyEnum.PLAN_INFO, alarmTypes.stream().map(t ->
                    t.getAlarmType() + "@" + t.getNodeCode()).toArray(String[]::new));
        }
        // 同时清空第一步中获取到的告警计划的缓存
        alarmPlanPropertyService.alarmTypeCacheEvict(alarmTypes);
    }

    /**************************************OBMS媒体网关交互 - Start**********************************************/

    /**
     * 根据时间段ID检查时间段是否已经被占用
     *
     * @param timeTemplateId 时间段ID
     * @return 占用信息；未占用时为null
     */
    private TimeTemplateInUsed getTimeTemplateInUsed(Long timeTemplateId) {
        // Returns null only when OBMS reports success with no data and no local plan uses the
        // template; any non-success reply throws Invoke_Obms_Failed.
        TimeTemplateInUsed inUsedBean = null;
        ResponseInfo obmsResponse = invokeOBMSValidateTimeTemplate(timeTemplateId);
        if (null != obmsResponse && ReturnCode.Success.getCode() == obmsResponse.getCode()) {
            // OBMS data is turned back into a JSON string and parsed into TimeTemplateInUsed, so
            // the local checks below add to OBMS's usage details rather than replacing them.
            if (null != obmsResponse.getData()) {
                inUsedBean = GsonUtils.getAllFieldsGson().
                        fromJson(String.valueOf(obmsResponse.getData()), TimeTemplateInUsed.class);
            }
            // Normal and local recording plans are checked in one query and reported together as
            // recordPlanChnIds.
            Set<Integer> planTypeSet = new HashSet<Integer>(2);

            planTypeSet.add(RecordPlanTypeEnum.NORMAL.getType());
            planTypeSet.add(RecordPlanTypeEnum.LOCAL.getType());
            List<String> channelIds = recordPlanMapper.getChannelIdsByTimeTemplateAndPlanType(timeTemplateId, planTypeSet);
            if (null != channelIds && channelIds.size() > 0) {
                List<String> recordPlanChnIdList = new ArrayList<String>(channelIds.size());
                recordPlanChnIdList.addAll(channelIds);
                // The bean is created lazily, so a usage found only locally still gives a non-null
                // result.
                if (null == inUsedBean) {
                    inUsedBean = new TimeTemplateInUsed();
                }
                inUsedBean.setRecordPlanChnIds(recordPlanChnIdList);
            }

            Set<EvictAlarmTypeBean> evictAlarmTypeBeans = alarmPlanMapper.findNodeCodeByTimeTemplateId(timeTemplateId);
            if (null != evictAlarmTypeBeans && evictAlarmTypeBeans.size() > 0) {
                // The alarmType@nodeCode keys are resolved to display names, and only the map
                // values go into alarmPlanSourceNames, so the keys themselves are not reported.
                Map<String, String> nodeCodeNames = alarmPlanService.getNodeCodeNames(
                        evictAlarmTypeBeans.stream().map(s -> s.getAlarmType() + "@" + s.getNodeCode()).collect(Collectors.toList()), false);
                List<String> alarmPlanDevChnIdList = new ArrayList<String>(nodeCodeNames.values().size());
                alarmPlanDevChnIdList.addAll(nodeCodeNames.values());
                if (null == inUsedBean) {
                    inUsedBean = new TimeTemplateInUsed();
                }
                inUsedBean.setAlarmPlanSourceNames(alarmPlanDevChnIdList);
            }

            // Back-type plans are queried separately and reported in their own
            // backRecordPlanChnIds field.
            channelIds = recordPlanMapper.getBackChannelIdsByTimeTemplateAndPlanType(timeTemplateId, RecordPlanTypeEnum.BACK.getType());
            if (null != channelIds && channelIds.size() > 0) {
                List<String> backRecordPlanChnIdList = new ArrayList<String>(channelIds.size());
                backRecordPlanChnIdList.addAll(channelIds);
                if (null == inUsedBean) {
                    inUsedBean = new TimeTemplateInUsed();
                }
                inUsedBean.setBackRecordPlanChnIds(backRecordPlanChnIdList);
            }
            return inUsedBean;
        } else {
            // Both a missing response and a non-success code end up here.
            logger.info(String.format("check time template in used from obms failed, result: %s", obmsResponse));
            throw new BusinessException(ReturnCode.Invoke_Obms_Failed);
        }
    }

    /**
     * OBMS消息通知时间段配置更新
     *
     * @param timeTemplateId 时间段ID
     */
    private ResponseInfo invokeOBMSNotifyTimeTemplate(String timeTemplateId) {
        // Fills the template id into the notify URL and sends it synchronously; a blank reply
        // returns null, and any other reply is parsed as ResponseInfo without checking its code.
        CustomizedParamBean params = new CustomizedParamBean();
        params.setUrl(MessageFormat.format(OBMS_NOTIFY_TIMETEMPLATE_UPDATE_URL, timeTemplateId));
        String responseJson = EnhancedUrlUtils.sendSyncMessageByShortConnect(params);
        logger.info(String.format("Invoke time template to obms, return: %s", responseJson));
        if (StringUtils.isBlank(responseJson)) {
            return null;
        }
        return GsonUtils.getAllFieldsGson().fromJson(responseJson, ResponseInfo.class);
    }

    /**
     * OBMS验证时间段是否已经被使用
     *
     * @param timeTemplateId 时间段ID
     */
    private ResponseInfo invokeOBMSValidateTimeTemplate(Long timeTemplateId) {
        // Takes a Long and converts it with String.valueOf before formatting, so the id is
        // inserted as plain digits.
        CustomizedParamBean params = new CustomizedParamBean();
        params.setUrl(MessageFormat.format(OBMS_VALIDATE_TIMETEMPLATE_OCCUPIED_URL, String.valueOf(timeTemplateId)));
        String responseJson = EnhancedUrlUtils.sendSyncMessageByShortConnect(params);
        if (StringUtils.isBlank(responseJson)) {
            return null;
        }
        return GsonUtils.getAllFieldsGson().fromJson(responseJson, ResponseInfo.class);
    }

    /**
     * OBMS删除时间段
     *
     * @param timeTemplateId 时间段ID
     */
    private boolean invokeOBMSDeleteTimeTemplate(String timeTemplateId) {
        // Succeeds only when a non-blank reply parses to a ResponseInfo whose code equals
        // ReturnCode.Success.
        CustomizedParamBean params = new CustomizedParamBean();
        params.setUrl(MessageFormat.format(OBMS_DELETE_TIMETEMPLATE_POSITION_URL, timeTemplateId));
        String responseJson = EnhancedUrlUtils.sendSyncMessageByShortConnect(params);
        if (StringUtils.isBlank(responseJson)) {
            return false;
        }
        ResponseInfo responseInfo = GsonUtils.getAllFieldsGson().fromJson(responseJson, ResponseInfo.class);
        return null != responseInfo && ReturnCode.Success.getCode() == responseInfo.getCode();
    }
    /**************************************OBMS媒体网关交互 - End************************************************/

    @Override
    public BaseMapper getMapper() {
        // The injected mapper is cast to BaseMapper, so this fails with a ClassCastException if
        // the mapper does not implement it.
        return (BaseMapper) timeTemplateMapper;
    }

    /**
     * Reads the CommonTimeTemplate model, throws ManagerException TIMETEMPLATE_ERROR_NOEXSI when
     * the row is missing, and then adds formatted dates and per-weekday period strings.
     */
    @Override
    public TimeTemplateBean getById(Long id) {
        CommonTimeTemplate timeTemplate = timeTemplateMapper.getCommonTimeTemplateById(id);
        if (null == timeTemplate) {
            throw new ManagerException(ErrorCode.TIMETEMPLATE_ERROR_NOEXSI);
        }
        //1、赋值templaterBean完整模板
        TimeTemplateBean timeTemplateBean = new TimeTemplateBean();
        // Spring copies the properties whose names and types match; the string date fields below
        // are set separately, and only when the source date is non-null.
        BeanUtils.copyProperties(timeTemplate, timeTemplateBean);
        if (timeTemplate.getStartTime() != null) {
            timeTemplateBean.setStartTimeStr(DateUtil.convertDate2String(timeTemplate.getStartTime(), null));
        }
        if (timeTemplate.getEndTime() != null) {
            timeTemplateBean.setEndTimeStr(DateUtil.convertDate2String(timeTemplate.getEndTime(), null));
        }
        // Keeps the loaded name in oldTemplateName so a later edit can tell whether the name
        // changed.
        timeTemplateBean.setOldTemplateName(timeTemplateBean.getTemplateName());
        //2、获取模板详细信息列表
        List<CommonTimeTemplatePeriod> periodlist = timeTemplateMapper.getCommonTimeTemplatePeriodByTimeTemplateId(timeTemplate.getId());
        // Period rows are copied into PeriodBean instances, which then feed buildTimeTemplateBean.
        List<PeriodBean> periodBeanList = EnhancedBeanUtils.createAndCopyToList(periodlist, PeriodBean.class);
        buildTimeTemplateBean(periodBeanList, timeTemplateBean);
        return timeTemplateBean;
    }

    /**
     * Deletes periods and then the common row with no existence or usage check, and any exception
     * from either call is rethrown as ValidationException ERROR_DELETE in place of the original.
     */
    @Override
    public void deleteTimeTemplateById(Long id) {
        try {
            timeTemplateMapper.deleteTimeTemplatePeriodByTimeTemplateId(id);
            timeTemplateMapper.deleteTimeTemplateCommon(id);
        } catch (Exception e) {
            throw new ValidationException(ErrorCode.ERROR_DELETE);
        }
    }

    /**
     * Sorts each period's start and end time strings into seven weekday buckets by periodWeek,
     * keeping input order within each day; spacingDays and repeatWeek get one entry per period,
     * including periods whose week value matches no DayWeekType.
     */
    private void buildTimeTemplateBean(List<PeriodBean> periodBeanList, TimeTemplateBean timeTemplateBean) {
        List<String> timeStart1 = new ArrayList<String>();
        List<String> timeEnd1 = new ArrayList<String>();
        List<String> timeStart2 = new ArrayList<String>();
        List<String> timeEnd2 = new ArrayList<String>();
        List<String> timeStart3 = new ArrayList<String>();
        List<String> timeEnd3 = new ArrayList<String>();
        List<String> timeStart4 = new ArrayList<String>();
        List<String> timeEnd4 = new ArrayList<String>();
        List<String> timeStart5 = new ArrayList<String>();
        List<String> timeEnd5 = new ArrayList<String>();
        List<String> timeStart6 = new ArrayList<String>();
        List<String> timeEnd6 = new ArrayList<String>();
        List<String> timeStart7 = new ArrayList<String>();
        List<String> timeEnd7 = new ArrayList<String>();

        List<Integer> spacingDays = new ArrayList<Integer>();

        StringBuffer reapeatWeek = new StringBuffer();
        for (int i = 0; i < periodBeanList.size(); i++) {
            PeriodBean periodBean = periodBeanList.get(i);
            // Times are formatted with DateUtil.DEFAULT_TIME_FORMAT, so only the formatted part
            // goes into the day strings; the day difference is worked out separately below.
            String startTime = DateUtil.convertDate2String(periodBean.getPeriodStart(), DateUtil.DEFAULT_TIME_FORMAT);
            String endTime = DateUtil.convertDate2String(periodBean.getPeriodEnd(), DateUtil.DEFAULT_TIME_FORMAT);
            // The DateUtil result for each period's start and end is added to spacingDays in the
            // same order as periodBeanList.
            int spacingDay = DateUtil.getDaysIgnoreTime(periodBean.getPeriodStart(), periodBean.getPeriodEnd());

            // The checks are separate ifs, not else-ifs, but a single week value can match at most
            // one DayWeekType, so each period lands in at most one bucket.
            if (periodBean.getPeriodWeek().intValue() == DayWeekType.MONDAY.getType().intValue()) {
                timeStart1.add(startTime);
                timeEnd1.add(endTime);

            }
            if (periodBean.getPeriodWeek().intValue() == DayWeekType.TUESDAY.getType().intValue()) {
                timeStart2.add(startTime);
                timeEnd2.add(endTime);

            }
            if (periodBean.getPeriodWeek().intValue() == DayWeekType.WEDNESDAY.getType().intValue()) {
                timeStart3.add(startTime);
                timeEnd3.add(endTime);

            }
            if (periodBean.getPeriodWeek().intValue() == DayWeekType.THURSDAY.getType().intValue()) {
                timeStart4.add(startTime);
                timeEnd4.add(endTime);

            }
            if (periodBean.getPeriodWeek().intValue() == DayWeekType.FRIDAY.getType().intValue()) {
                timeStart5.add(startTime);
                timeEnd5.add(endTime);

            }
            if (periodBean.getPeriodWeek().intValue() == DayWeekType.SATURDAY.getType().intValue()) {
                timeStart6.add(startTime);
                timeEnd6.add(endTime);

            }
            if (periodBean.getPeriodWeek().intValue() == DayWeekType.SUNDAY.getType().intValue()) {
                timeStart7.add(startTime);
                timeEnd7.add(endTime);
            }

            spacingDays.add(spacingDay);

            // Every week value is prefixed with a comma, and duplicates are kept, so week values
            // a, a, b build ",a,a,b", which becomes "a,a,b" once the leading comma is dropped.
            reapeatWeek.append(",").append(periodBean.getPeriodWeek());
        }
        // 去掉开头的逗号
        timeTemplateBean.setRepeatWeek(reapeatWeek.length() > 0 ? reapeatWeek.substring(1) : reapeatWeek.toString());
        // Each day's start and end lists go to makeUp with the same comma separator, so entry n of
        // a start string lines up with entry n of the end string for that day.
        timeTemplateBean.setTimeStartStr1(EnhancedStringUtils.makeUp(",", timeStart1));
        timeTemplateBean.setTimeEndStr1(EnhancedStringUtils.makeUp(",", timeEnd1));
        timeTemplateBean.setTimeStartStr2(EnhancedStringUtils.makeUp(",", timeStart2));
        timeTemplateBean.setTimeEndStr2(EnhancedStringUtils.makeUp(",", timeEnd2));
        timeTemplateBean.setTimeStartStr3(EnhancedStringUtils.makeUp(",", timeStart3));
        timeTemplateBean.setTimeEndStr3(EnhancedStringUtils.makeUp(",", timeEnd3));
        timeTemplateBean.setTimeStartStr4(EnhancedStringUtils.makeUp(",", timeStart4));
        timeTemplateBean.setTimeEndStr4(EnhancedStringUtils.makeUp(",", timeEnd4));
        timeTemplateBean.setTimeStartStr5(EnhancedStringUtils.makeUp(",", timeStart5));
        timeTemplateBean.setTimeEndStr5(EnhancedStringUtils.makeUp(",", timeEnd5));
        timeTemplateBean.setTimeStartStr6(EnhancedStringUtils.makeUp(",", timeStart6));
        timeTemplateBean.setTimeEndStr6(EnhancedStringUtils.makeUp(",", timeEnd6));
        timeTemplateBean.setTimeStartStr7(EnhancedStringUtils.makeUp(",", timeStart7));
        timeTemplateBean.setTimeEndStr7(EnhancedStringUtils.makeUp(",", timeEnd7));
        timeTemplateBean.setSpacingDays(spacingDays);
        // The converted PeriodBean list is attached as is, next to the per-day strings built from
        // it.
        timeTemplateBean.setPeriodBeanList(periodBeanList);
    }
}
