/*
 * Coordinates face repository work across the database mappers, the shared FaceCache and the
 * cluster service: listing repositories and their channels, issuing a repository to devices or
 * channels, arming and disarming channels, cancelling issues and re-sending failed persons. An
 * issue runs as a fixed sequence: build the resource ids, set cache locks, classify each id as a
 * front-end channel or a back-end device, insert INIT repository-device rows, reset abnormal
 * records, drop offline resources, seed coordination, then notify the cluster. Later steps rely on
 * the cache entries and rows that earlier steps wrote. The control and cancel paths put their
 * targets into FaceCache sets and then poll those sets with Thread.sleep until they empty, so
 * those calls block the caller. After a change, the per-repository failed-person set is rebuilt
 * from the database and a modify event is pushed to clients.
 */
package com.lanlavo.admin.biz.face.service.impl;

import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.dictionary.service.DictionaryService;
import com.lanlavo.admin.biz.face.bean.ApplicationChannelBean;
import com.lanlavo.admin.biz.face.bean.CancelFaceComparisonGroupBean;
import com.lanlavo.admin.biz.face.bean.CancelFaceRepositoryBean;
import com.lanlavo.admin.biz.face.bean.CancelFaceRepositoryChannelBean;
import com.lanlavo.admin.biz.face.bean.ControlFaceDeviceChannelBean;
import com.lanlavo.admin.biz.face.bean.ControlFaceRepositoryChannelBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterAddFacePersonBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterCancelControlBean;
import com.lanlavo.admin.biz.face.bean.FaceClusterDelRepositoryBean;
import com.lanlavo.admin.biz.face.bean.FaceComparisonGroupIssueBean;
import com.lanlavo.admin.biz.face.bean.FaceIssueBean;
import com.lanlavo.admin.biz.face.bean.FacePersonControlBean;
import com.lanlavo.admin.biz.face.bean.NotifyFacePersonInfoBean;
import com.lanlavo.admin.biz.face.bean.NotifyFaceRepositoryInfoBean;
import com.lanlavo.admin.biz.face.bean.PageFaceRepoChannelBean;
import com.lanlavo.admin.biz.face.bean.PageRepositoryBean;
import com.lanlavo.admin.biz.face.bean.SuccessChannelBean;
import com.lanlavo.admin.biz.face.mapper.FacePersonDevMapper;
import com.lanlavo.admin.biz.face.mapper.FacePersonMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryChnMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryDevMapper;
import com.lanlavo.admin.biz.face.mapper.FaceRepositoryMapper;
import com.lanlavo.admin.biz.face.notify.FacePersonEventNotify;
import com.lanlavo.admin.biz.face.notify.FaceRepositoryEventNotify;
import com.lanlavo.admin.biz.face.service.FaceApplicationService;
import com.lanlavo.admin.biz.face.service.FaceClusterService;
import com.lanlavo.admin.biz.face.service.FacePersonService;
import com.lanlavo.admin.biz.face.service.FaceRepositoryService;
import com.lanlavo.admin.biz.personManager.bean.FaceDetectionSearchBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonDevBean;
import com.lanlavo.admin.biz.personManager.bean.FacePersonRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryChnBean;
import com.lanlavo.admin.biz.personManager.bean.FaceRepositoryDevBean;
import com.lanlavo.admin.biz.personManager.pojo.FacePersonDev;
import com.lanlavo.admin.biz.personManager.pojo.FaceRepositoryChn;
import com.lanlavo.admin.biz.personManager.pojo.FaceRepositoryDev;
import com.lanlavo.admin.biz.role.service.ResourceRoleService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.cache.business.FaceCache;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.handler.face.FacePersonHandler;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFaceRepository;
import com.lanlavo.admin.commucation.server.request.dms.GetSnapInfoEnableRemoteRequest;
import com.lanlavo.admin.commucation.server.request.dms.GetSnapInfoEnableRequest;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.commucation.server.response.dms.DMSFaceDeviceInfo;
import com.lanlavo.admin.constants.FaceRepositoryNotifyEnum;
import com.lanlavo.admin.restapi.api.v1s1.face.enums.FaceDeviceTypeEnum;
import com.lanlavo.admin.restapi.api.v1s1.face.vo.CancelFaceRepositoryFailedDevicesVo;
import com.lanlavo.admin.restapi.common.constant.ReturnCode;
import com.lanlavo.admin.restapi.common.exception.BusinessException;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.admin.util.DictionaryUtils;
import com.lanlavo.admin.util.PageUtils;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.bean.PersonInfo;
import com.lanlavo.commons.enums.FaceNotifyEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.ResourceBundleUtil;
import com.lanlavo.commons.util.SpringContextUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 人脸对比分组下发.
 */
@Service
public class FaceApplicationServiceImpl implements FaceApplicationService {

    @Resource
    private FacePersonMapper facePersonMapper;

    @Resource
    private FaceRepositoryChnMapper faceRepositoryChnMapper;

    @Resource
    private DictionaryService dictionaryService;

    @Resource
    private FaceRepositoryService faceRepositoryService;

    @Resource
    private DeviceCacheService deviceCacheService;

    @Resource
    private FaceClusterService faceClusterService;

    /**
     * Shared cache that the flows here read and write: the control-channel set that
     * isControlFinished polls, repository process locks and process entries, the per-repository
     * failed person ids, and the pending-delete set that canelIssueTask waits on.
     */
    @Resource
    private FaceCache faceCache;

    @Resource
    private FacePersonDevMapper facePersonDevMapper;

    @Resource
    private FacePersonService facePersonService;

    @Resource
    private FaceRepositoryMapper faceRepositoryMapper;

    @Resource
    private FaceRepositoryDevMapper faceRepositoryDevMapper;

    @Resource
    private ResourceRoleService resourceRoleService;


    /**
     * Errors in device lookups and in the polling loops are logged here rather than thrown.
     */
    private EnhancedLogger logger = EnhancedLogger.getFaceLogger();


    /**
     * Turns repository channel rows into display entries by matching each row's channel sequence
     * against the Encoder unit channels of the cached device; notifyControlResultToClient feeds it
     * the output of getSuccessChannel.
     */
    @Override
    public Map<Long, List<SuccessChannelBean>> getSuccessChnInfo(Map<Long, List<FaceRepositoryChnBean>> chnBeans) {

        //获取成功的单依通道的名称
        Map<Long, List<SuccessChannelBean>> value = new HashMap<>();
        // A null or empty input returns an empty map, so a caller doing map.get(id) receives null,
        // not an empty list.
        if (null == chnBeans || chnBeans.isEmpty()) {
            return value;
        }
        // The service is fetched from the Spring context into a local variable that hides the
        // injected field of the same type.
        DeviceCacheService deviceCacheService = SpringContextUtils.getBean(DeviceCacheService.class);
        for (Map.Entry<Long, List<FaceRepositoryChnBean>> entry : chnBeans.entrySet()) {
            long repositoryId = entry.getKey();
            // computeIfAbsent creates a list for every repository key, even if none of its
            // channels match, so each key in the input is present in the result, possibly with an
            // empty list.
            List<SuccessChannelBean> faceChnInfos = value.computeIfAbsent(repositoryId, k -> new ArrayList<>());
            List<FaceRepositoryChnBean> channelList = entry.getValue();
            for (FaceRepositoryChnBean channelBean : channelList) {
                //获取服务器上的通道信息
                DeviceInfo info = deviceCacheService.getDeviceInfo(channelBean.getDeviceCode());
                // A channel whose device is not in the cache is skipped without logging.
                if (null == info) {
                    continue;
                }
                DeviceUnitInfo deviceUnitInfo = info.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
                List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
                // A device with no Encoder unit, or an Encoder unit with no channel list,
                // contributes nothing.
                if (null == channels) {
                    continue;
                }
                for (DeviceChannelInfo deviceChannelInfo : channels) {
                    // A row with no channel sequence can never match, and null entries in the
                    // device channel list are passed over.
                    if (null == channelBean.getChannelSeq() || null == deviceChannelInfo) {
                        continue;
                    }

                    // Matching uses the channel sequence only, inside the Encoder unit of that one
                    // device; the break keeps the first hit, e.g. a row with sequence 2 against
                    // device channels 1, 2, 2 yields the first channel 2.
                    if (channelBean.getChannelSeq().intValue() == deviceChannelInfo.getChannelSeq().intValue()) {
                        SuccessChannelBean successChannelBean = new SuccessChannelBean();
                        successChannelBean.setCameraType(deviceChannelInfo.getCameraType());
                        successChannelBean.setChannelName(deviceChannelInfo.getChannelName());
                        successChannelBean.setChannelId(deviceChannelInfo.getChannelId());
                        faceChnInfos.add(successChannelBean);
                        break;
                    }
                }
            }
        }
        return value;
    }

    @Override
    public BaseMapper<FaceDetectionSearchBean, Long> getMapper() {
        return null;
    }

    @Override
    public Long getTotalFaceRepositories(String keyword, List<Long> idList) {

        return faceRepositoryMapper.getTotalCountByKeyword(keyword, idList);
    }


    /**
     * Builds one page of repository rows with person count, localized colour name, epoch-second
     * timestamps and a failure flag, using a handful of bulk queries rather than one query per
     * repository.
     */
    @Override
    public List<PageRepositoryBean> getFaceRepositories(String keyword, Integer page, Integer pageSize, List<Long> idList) {

        List<PageRepositoryBean> beanList = new ArrayList<>();

        //查询当前页的人脸库
        List<FaceRepositoryBean> faceRepositoryList = faceRepositoryMapper.findByConditions(keyword, PageUtils.getFirstIndexForCurrentPage(page, pageSize), pageSize, idList);

        //查询这些人脸库的人脸数量
        List<Long> repositoryIds = faceRepositoryList.stream().map(FaceRepositoryBean::getId).collect(Collectors.toList());
        // Person counts for every repository on the page come back from a single query keyed by
        // repository id.
        List<FaceRepositoryBean> beans = faceRepositoryMapper.getFacePersonCount(repositoryIds);

        // Collectors.toMap throws IllegalStateException if the same id comes back twice, and
        // NullPointerException if a count is null.
        Map<Long, Long> personCounts = beans.stream().collect(Collectors.toMap(FaceRepositoryBean::getId, FaceRepositoryBean::getPersonCount));

        // 人脸库下的编解码器是否失败
        List<FaceRepositoryDevBean> failedDevRepos = faceRepositoryService.findDevByConditions(null, FaceRepositoryNotifyEnum.FAILED.getStatus(), null);
        // The null repository argument makes this gather FAILED repository-device rows across all
        // repositories; the resulting id set is then checked for each row of the page.
        Set<Long> failedRepoIds = Optional.ofNullable(failedDevRepos).orElse(new ArrayList<>(0))
                .stream()
                .map(devRepo -> devRepo.getRepositoryId())
                .collect(Collectors.toSet());

        //查询人脸库通道
        List<FaceRepositoryChnBean> list = faceRepositoryChnMapper.findByRepositoryIds(repositoryIds);
        // The map ends up true for a repository if any of its channels has stat 0: once true,
        // later rows are skipped; while false, each row overwrites it. E.g. stats 1, 0, 1 give
        // true, and stats 1, 1 give false.
        Map<Long, Boolean> map = new HashMap<>();
        for (FaceRepositoryChnBean chn : list) {
            Boolean failed = map.get(chn.getRepositoryId());
            if (null != failed && failed) {
                continue;
            }
            map.put(chn.getRepositoryId(), chn.getStat().intValue() == 0);
        }
        // The colour dictionary is loaded once per call; each repository colour looks up a
        // resource bundle key, which is then translated for the current locale.
        Map<Object, Object> dictMap = DictionaryUtils.toMap(dictionaryService.getDictionaryList(Constants.DICT_TYPE_FACE_REPOSITORY_COLOR), null);
        for (FaceRepositoryBean bean : faceRepositoryList) {

            //获取人脸库的颜色字典表
            Object colorValue = dictMap.get(bean.getColor());

            PageRepositoryBean repositoryBean = new PageRepositoryBean();
            repositoryBean.setRepositoryId(String.valueOf(bean.getId()));
            repositoryBean.setRepositoryName(bean.getName());
            repositoryBean.setColor(bean.getColor());
            // The colour name stays null when the colour has no dictionary entry.
            repositoryBean.setColorName(null == colorValue ? null : ResourceBundleUtil.get(colorValue.toString(), currentLocale()));

            //从map中获取该人脸库的人脸数量
            Long count = personCounts.get(bean.getId());
            // A repository missing from the count query shows "0" instead of null.
            repositoryBean.setFacePersonCount(null == count ? "0" : count.toString());
            repositoryBean.setMemo(bean.getMemo());
            // The failure flag cascades through three checks: any channel with stat 0, then any
            // FAILED repository-device row, then a non-empty cached failed-person set; each later
            // check runs only while the flag is still false.
            Boolean failed = map.get(bean.getId());
            if (null == failed || !failed) {
                failed = failedRepoIds.contains(bean.getId());
            }

            // 查看是否有人员下发失败
            if (null == failed || !failed) {
                Set<String> set = faceCache.getFailPersonId(bean.getId());
                failed = CollectionUtils.isNotEmpty(set);
            }

            repositoryBean.setIsFailed((null != failed && failed) ? "1" : "0");
            // Timestamps are sent as epoch seconds in string form; integer division drops the
            // milliseconds, e.g. 5,999 ms becomes "5".
            repositoryBean.setCreateTime(null == bean.getCreateTime() ? null : String.valueOf(bean.getCreateTime().getTime() / 1000));
            repositoryBean.setUpdateTime(null == bean.getUpdateTime() ? null : String.valueOf(bean.getUpdateTime().getTime() / 1000));
            beanList.add(repositoryBean);
        }
        return beanList;
    }

    @Override
    public Long getSelectedChannelTotalCount(Long repositoryId, String keyword) {

        // The total is the size of the full list the mapper returns, not a database count.
        return (long) faceRepositoryChnMapper.getSelectedChannelTotalCount(repositoryId, keyword).size();
    }

    @Override
    public Map<Long, List<FaceRepositoryChnBean>> getSelectedChannel(Long repositoryId, String keyword, Integer page, Integer pageSize) {

        // Offset is (page - 1) * pageSize, e.g. page 3 with pageSize 20 starts at row 40; page is
        // 1-based, and unboxing a null page or pageSize throws NullPointerException.
        List<FaceRepositoryChnBean> beans = faceRepositoryChnMapper.getSelectedChannel(repositoryId, keyword, (page - 1) * pageSize, pageSize);
        // groupingBy throws NullPointerException if any row has a null repository id.
        return beans.stream().collect(Collectors.groupingBy(FaceRepositoryChnBean::getRepositoryId));
    }

    @Override
    public List<PageFaceRepoChannelBean> getArmingChannel(Long repositoryId, String orgId, String keyword, Integer page, Integer pageSize) {

        // Same 1-based offset formula as getSelectedChannel.
        return faceRepositoryChnMapper.getArmingChannel(repositoryId, orgId, keyword, (page - 1) * pageSize, pageSize);
    }

    @Override
    public Long getArmingChannelTotalCount(Long repositoryId, String orgId, String keyword) {

        return faceRepositoryChnMapper.getArmingChannelTotalCount(repositoryId, orgId, keyword);
    }

    @Override
    public void deleteByChannelIds(Long repositoryId, List<String> channelIds) {
        faceRepositoryChnMapper.deleteByChannelIds(repositoryId, channelIds);
    }

    @Override
    public Map<Long, List<FaceRepositoryChnBean>> getSuccessChannel(List<Long> repositoryIds) {

        List<FaceRepositoryChnBean> beans = faceRepositoryChnMapper.getSuccessChannel(repositoryIds);
        // Grouping by repository id gives exactly the shape that getSuccessChnInfo takes.
        return beans.stream().collect(Collectors.groupingBy(FaceRepositoryChnBean::getRepositoryId));
    }

    @Override
    public Map<Long, List<FaceRepositoryChnBean>> getSuccessSearchChannel(Long repositoryId, String keyword) {
        List<FaceRepositoryChnBean> beans = faceRepositoryChnMapper.getSuccessSearchChannel(repositoryId, keyword);
        return beans.stream().collect(Collectors.groupingBy(FaceRepositoryChnBean::getRepositoryId));
    }

    @Override
    public Long getFailedChannelTotalCount(List<Long> repositoryIds, String keyword) {

        // As with the selected-channel count, the total is the size of the returned list.
        return (long) faceRepositoryChnMapper.getFailedChannelOnlyTotalCount(repositoryIds, keyword).size();
    }

    @Override
    public Map<Long, List<FaceRepositoryChnBean>> getFailedChannel(List<Long> repositoryIds, String keyword, Integer page, Integer pageSize) {

        // Same 1-based offset, and the result is grouped by repository like the other channel
        // queries.
        List<FaceRepositoryChnBean> beans = faceRepositoryChnMapper.getFailedChannelOnly(repositoryIds, keyword, (page - 1) * pageSize, pageSize);
        return beans.stream().collect(Collectors.groupingBy(FaceRepositoryChnBean::getRepositoryId));
    }

    @Override
    public List<FacePersonControlBean> getControlPerson(Long repositoryId, String deviceCode, String channelId, String id, String status, String keyword, Integer page, Integer pageSize, HttpServletRequest request) {
        return facePersonService.getPersons(repositoryId, deviceCode, channelId, id, status, keyword, page, pageSize, request);
    }

    /**
     * Issues a repository to the given devices and channels; each step writes the cache or rows
     * that the next relies on, so the order of calls below matters.
     */
    @Override
    public void faceComparisonGroupIssue(String repositoryId, FaceComparisonGroupIssueBean bean) {
        // When both id lists are empty the method returns before any lock, row or cache is
        // touched.
        if (CollectionUtils.isEmpty(bean.getDeviceCodes())
                && CollectionUtils.isEmpty(bean.getChannelIds())) {
            return;
        }

        //合并资源id
        List<String> resourceIdList = generateResourceList(bean);

        //初始化人脸资源锁
        initFaceRepoDeviceLock(repositoryId, resourceIdList);

        //实例化资源并区分前后端的资源类型
        List<FaceIssueBean> paramsList = new ArrayList<>();
        // Fills paramsList in place and releases each target's process lock as soon as that target
        // is classified.
        filterIssueObject(repositoryId, resourceIdList, paramsList);

        //保存人脸库资源到db
        saveObjectAndFaceToDb(NumberUtils.toLong(repositoryId), paramsList);

        //重置异常资源任务
        boolean abnormalSend = false;
        // Only operateType "0" resets ERROR person-device records and switches coordination to the
        // failed-resource path.
        if ("0".equals(bean.getOperateType())) {
            abnormalSend = true;
            updateAbnormalTaskStatus(NumberUtils.toLong(repositoryId), paramsList);
        }

        //刷新人脸库人脸失败set
        refreshRepositoryFailedSet(NumberUtils.toLong(repositoryId));

        //初始化执行与协同
        initProgressAndCoordination(repositoryId, paramsList, resourceIdList, abnormalSend);

        //通知集群下发人脸
        String issuePerson = "1";
        // The string "1" is passed through unchanged as the issuePerson argument.
        faceClusterService.notifyClusterToIssue(NumberUtils.toLong(repositoryId), paramsList, issuePerson);


    }

    /**
     * Merges device codes and channel ids, drops empty ids and hands them to canelIssueTask; the
     * result is null when nothing remains, otherwise it lists the resources that could not be
     * cancelled.
     */
    @Override
    public CancelFaceRepositoryBean cancelFaceComparisonGroup(String repositoryId, CancelFaceComparisonGroupBean bean) {
        //合并资源id
        List<String> resourceIdList = new ArrayList<>(bean.getDeviceCodes());
        resourceIdList.addAll(bean.getChannelIds());
        return canelIssueTask(Long.valueOf(repositoryId), resourceIdList.stream().filter(t -> !StringUtils.isEmpty(t)).collect(Collectors.toList()));
    }

    /**
     * Unlike the normal cancel, deletes the repository-device relations directly, with no device
     * messaging and no waiting, then rebuilds the failed-person set.
     */
    @Override
    public void forceCancelFaceComparisonGroup(String repositoryId, CancelFaceComparisonGroupBean bean) {
        //合并资源id
        List<String> resourceIdList = new ArrayList<>(bean.getDeviceCodes());
        resourceIdList.addAll(bean.getChannelIds());
        List<String> resources = resourceIdList.stream().filter(t -> !StringUtils.isEmpty(t)).collect(Collectors.toList());
        resources.forEach(resourceId -> {
            String deviceCode = null;
            String channelId = null;
            // DeviceInfoUtil.isDevice decides which relation column the id fills; the other column
            // stays null.
            if (DeviceInfoUtil.isDevice(resourceId)) {
                deviceCode = resourceId;
            } else {
                channelId = resourceId;
            }
            faceRepositoryService.deleteDevRelation(NumberUtils.toLong(repositoryId), deviceCode, channelId);

        });
        refreshRepositoryFailedSet(NumberUtils.toLong(repositoryId));
    }

    private void updateAbnormalTaskStatus(Long repositoryId, List<FaceIssueBean> paramsList) {
        // Only person-device records in ERROR status are reset, limited to the resources in
        // paramsList.
        facePersonService.UpdateAbnormalToZero(repositoryId, Collections.singletonList(FaceNotifyEnum.ERROR.getIntCode()), paramsList);

    }

    private List<String> generateResourceList(FaceComparisonGroupIssueBean bean) {
        //合并资源id
        List<String> resourceIdList = new ArrayList<>(bean.getDeviceCodes());
        resourceIdList.addAll(bean.getChannelIds());
        // StringUtils.isEmpty is true for both null and "", so either kind of id is dropped here.
        return resourceIdList.stream().filter(t -> !StringUtils.isEmpty(t)).collect(Collectors.toList());
    }

    /**
     * Classifies each target through the device cache as a front-end channel or a back-end device
     * and appends one FaceIssueBean per target to paramsList.
     */
    private void filterIssueObject(String repositoryId, List<String> resourceIdList, List<FaceIssueBean> paramsList) {
        resourceIdList.forEach(targetId -> {
            // The bean is added before classification, so an id classified as neither type still
            // leaves an entry with no resource type and no id set.
            FaceIssueBean faceCancelBean = new FaceIssueBean();
            paramsList.add(faceCancelBean);
            // 区分设备/通道资源类型
            FaceDeviceTypeEnum fbResult;
            // The finally block removes the target's process lock even if classification throws.
            try {
                fbResult = DeviceInfoUtil.frontOrBackEnd(targetId, deviceCacheService::getDeviceInfo);
            } finally {
                removeFaceControlLock(repositoryId, targetId);
            }
            // Back-end ids are stored as the device code and front-end ids as the channel id;
            // later code reads whichever field matches the resource type.
            if (fbResult == FaceDeviceTypeEnum.BACK_END) {
                faceCancelBean.setResourceType(FaceDeviceTypeEnum.BACK_END.getType());
                faceCancelBean.setDeviceCode(targetId);
            } else if (fbResult == FaceDeviceTypeEnum.FRONT_END) {
                faceCancelBean.setResourceType(FaceDeviceTypeEnum.FRONT_END.getType());
                faceCancelBean.setChannelId(targetId);
            }
        });
    }


    /**
     * Arms channels for comparison: it resets the repository's control set to these channels,
     * saves the channel rows, asks the cluster to apply them, waits for the control set to drain
     * and then notifies clients.
     */
    @Override
    public void controlChannels(Long repositoryId, ControlFaceDeviceChannelBean bean) {
        List<ApplicationChannelBean> channelInfos = bean.getChannels();
        // Element 0 of each split channel id is used as the device code; collecting into a set
        // sends each device once even when several of its channels are armed.
        Set<String> deviceCodes = channelInfos.stream()
                .map(v -> ChannelIdUtils.splitChannelNodeCode(v.getChannelId())[0]).collect(Collectors.toSet());
        List<String> channelIds = channelInfos.stream().map(ApplicationChannelBean::getChannelId).collect(Collectors.toList());
        //初始化下发控制中状态及锁
        faceCache.delControlRepo(String.valueOf(repositoryId));
        faceCache.addControlChannel(String.valueOf(repositoryId), channelIds.toArray());

        // 将参数转换成map格式
        Map<String, List<String>> devToChannelIds = new HashMap<>();
        Map<String, Integer> devToType = new HashMap<>();
        // Fills both maps and writes the channel rows before the cluster call that reads the maps.
        saveAndConvertChannelIdsToMap(repositoryId, channelInfos, devToChannelIds, devToType);
        faceClusterService.addControlChannels(repositoryId, new ArrayList<>(deviceCodes), devToChannelIds, devToType);
        // Blocks for up to about seven seconds.
        isControlFinished(repositoryId);
        // Clients are notified even if the wait above timed out.
        notifyControlResultToClient(repositoryId);
    }

    /**
     * Builds one channel row per requested channel, tied to the repository-device row it belongs
     * to; fills devToChannelIds and devToType for the cluster call and saves the rows in one pass
     * at the end.
     */
    private void saveAndConvertChannelIdsToMap(Long repositoryId, List<ApplicationChannelBean> channelInfos, Map<String, List<String>> devToChannelIds, Map<String, Integer> devToType) {
        if (channelInfos == null || channelInfos.isEmpty()) {
            return;
        }

        List<String> channelIds = channelInfos.stream().map(ApplicationChannelBean::getChannelId).collect(Collectors.toList());
        List<FaceRepositoryDevBean> devBeanList = faceRepositoryDevMapper.findRepoDev(repositoryId, null, null);

        // With no repository-device rows at all, the method returns before the maps are filled, so
        // addControlChannels gets empty maps.
        if (devBeanList == null || devBeanList.isEmpty()) {
            return;
        }

        // Channel rows that already exist decide, in saveArmingControlChannels, between update and
        // insert.
        List<FaceRepositoryChnBean> channelBeanList = faceRepositoryService.findChnByChannelIds(repositoryId, channelIds);
        Set<String> existChannelId = channelBeanList.stream().map(FaceRepositoryChnBean::getChannelId).collect(Collectors.toSet());
        List<FaceRepositoryChn> repositoryChnList = new ArrayList<>();
        channelInfos.forEach(faceControlChnInfo -> {
            FaceRepositoryChn faceRepositoryChn = new FaceRepositoryChn();
            String[] chnInfo = ChannelIdUtils.splitChannelNodeCode(faceControlChnInfo.getChannelId());
            String deviceCode = chnInfo[0];
            // Element 3 of the split channel id is parsed as the channel sequence; a non-numeric
            // value throws NumberFormatException.
            int channelSeq = Integer.parseInt(chnInfo[3]);
            // 设备下设备安装的人脸库id
            FaceRepositoryDevBean curDevBean = findDevRepositoryId(deviceCode, faceControlChnInfo.getChannelId(), devBeanList);
            // devToType keeps the resource type of the last channel seen for each device code.
            devToType.put(deviceCode, curDevBean.getResourceType());
            faceRepositoryChn.setRepositoryId(repositoryId);
            faceRepositoryChn.setDeviceCode(deviceCode);
            faceRepositoryChn.setResourceType(curDevBean.getResourceType());
            faceRepositoryChn.setChannelId(faceControlChnInfo.getChannelId());
            faceRepositoryChn.setChannelSeq(channelSeq);
            faceRepositoryChn.setDevRepositoryId(curDevBean.getDevRepositoryId());
            // Similarity is parsed as an integer, and each new row starts with the FALSE status
            // code.
            faceRepositoryChn.setMiniSimilarity(Integer.parseInt(faceControlChnInfo.getSimilarity()));
            faceRepositoryChn.setStatus(TrueFalse.FALSE.getIntCode());
            repositoryChnList.add(faceRepositoryChn);
            List<String> channelList = devToChannelIds.computeIfAbsent(deviceCode, k -> new ArrayList<>());
            channelList.add(faceControlChnInfo.getChannelId());
        });
        saveArmingControlChannels(repositoryChnList, existChannelId);

    }

    /**
     * Splits rows into updates for channel ids already stored and inserts for the rest; when no
     * channel id is stored yet, all rows go into a single batch insert.
     */
    private void saveArmingControlChannels(List<FaceRepositoryChn> repositoryChnList, Set<String> existChannelId) {
        if (repositoryChnList == null || repositoryChnList.isEmpty()) {
            return;
        }
        if (existChannelId == null || existChannelId.isEmpty()) {
            faceRepositoryChnMapper.batchInsertRepoChn(repositoryChnList);
        } else {
            List<FaceRepositoryChn> armingChnList = new ArrayList<>();
            List<FaceRepositoryChnBean> updateChnList = new ArrayList<>();
            repositoryChnList.forEach(faceRepositoryChn -> {
                if (existChannelId.contains(faceRepositoryChn.getChannelId())) {
                    // An update carries only repository id, channel id, device repository id and
                    // similarity, so the stored status is left as it was.
                    FaceRepositoryChnBean faceRepositoryChnBean = new FaceRepositoryChnBean();
                    faceRepositoryChnBean.setRepositoryId(faceRepositoryChn.getRepositoryId());
                    faceRepositoryChnBean.setChannelId(faceRepositoryChn.getChannelId());
                    faceRepositoryChnBean.setDevRepositoryId(faceRepositoryChn.getDevRepositoryId());
                    faceRepositoryChnBean.setMiniSimilarity(faceRepositoryChn.getMiniSimilarity());
                    updateChnList.add(faceRepositoryChnBean);
                } else {
                    armingChnList.add(faceRepositoryChn);
                }
            });
            if (!updateChnList.isEmpty()) {
                faceRepositoryChnMapper.batchUpdateRepoChn(updateChnList);
            }
            if (!armingChnList.isEmpty()) {
                faceRepositoryChnMapper.batchInsertRepoChn(armingChnList);
            }
        }
    }

    /**
     * Returns the first row whose device code equals deviceCode or whose channel id equals
     * channelId, so list order decides ties; e.g. with rows [device D1, channel C1] and deviceCode
     * D1, the device row is returned.
     */
    private FaceRepositoryDevBean findDevRepositoryId(String deviceCode, String channelId, List<FaceRepositoryDevBean> devBeanList) {
        for (FaceRepositoryDevBean faceRepositoryDevBean : devBeanList) {
            if ((faceRepositoryDevBean.getDeviceCode() != null && faceRepositoryDevBean.getDeviceCode().equals(deviceCode))
                    || (faceRepositoryDevBean.getChannelId() != null && faceRepositoryDevBean.getChannelId().equals(channelId))) {
                return faceRepositoryDevBean;
            }
        }
        throw new BusinessException(ReturnCode.Data_Not_Exist);
    }

    /**
     * Disarms channels with the same reset-send-wait-notify pattern as controlChannels; the
     * channel rows are read after the wait, so they show the state recorded by then.
     */
    @Override
    public List<FaceRepositoryChnBean> cancelControlChannels(Long repositoryId, List<String> channelIds) {
        faceCache.delControlRepo(String.valueOf(repositoryId));
        faceCache.addControlChannel(String.valueOf(repositoryId), channelIds.toArray());
        cancelFaceControlChannels(repositoryId, channelIds);
        isControlFinished(repositoryId);
        List<FaceRepositoryChnBean> channelBeanList = faceRepositoryService.findChnByChannelIds(repositoryId, channelIds);
        notifyControlResultToClient(repositoryId);
        return channelBeanList;
    }

    /**
     * Polls the control set once a second; cycleTimes starts at 1 and the loop stops at 8, so
     * there are at most seven sleeps (about seven seconds) before the timeout is logged, and no
     * exception is raised.
     */
    private void isControlFinished(Long repositoryId) {
        int cycleTimes = 1;
        while (cycleTimes < 8) {
            try {
                Set<String> set = faceCache.getControlChannel(String.valueOf(repositoryId));
                if (set == null || set.isEmpty())
                    return;
                Thread.sleep(1000);
                cycleTimes++;
            } catch (InterruptedException e) {
                logger.error(e);
            }
        }
        logger.error("repository : " + repositoryId + " Control timeout !");
    }

    /**
     * Builds one cancel bean per channel with device code, element-3 sequence and resource type,
     * and sends them all to the cluster in a single call.
     */
    private void cancelFaceControlChannels(Long repositoryId, List<String> channelIds) {
        List<FaceClusterCancelControlBean> clusterFaceCancelList = new ArrayList<>();
        channelIds.forEach(channelId -> {
            FaceClusterCancelControlBean faceClusterCancelControlBean = new FaceClusterCancelControlBean();
            String[] chnInfo = ChannelIdUtils.splitChannelNodeCode(channelId);
            String deviceCode = chnInfo[0];
            int channelSeq = Integer.parseInt(chnInfo[3]);
            FaceDeviceTypeEnum faceDeviceTypeEnum = DeviceInfoUtil.frontOrBackEnd(channelId, deviceCacheService::getDeviceInfo);
            // A channel of unknown type is taken out of the control set, so isControlFinished does
            // not wait on a channel that was never sent.
            if (faceDeviceTypeEnum == null) {
                logger.error("the type of device " + deviceCode + " is null !");
                faceCache.delControlChannel(String.valueOf(repositoryId), channelId);
                return;
            }
            int resourceType = faceDeviceTypeEnum.getType();
            faceClusterCancelControlBean.setRepositoryId(repositoryId);
            faceClusterCancelControlBean.setDeviceCode(deviceCode);
            faceClusterCancelControlBean.setResourceType(resourceType);
            faceClusterCancelControlBean.setChannelId(channelId);
            faceClusterCancelControlBean.setChannelSeq(channelSeq);
            clusterFaceCancelList.add(faceClusterCancelControlBean);
        });
        faceClusterService.cancelFaceControl(clusterFaceCancelList);

    }

    /**
     * Pushes a modify event for the repository carrying its person count, successful channels and
     * failure flag; throws Data_Not_Exist if the repository row is gone.
     */
    @Override
    public void notifyControlResultToClient(Long repositoryId) {

        FaceRepositoryBean bean = faceRepositoryMapper.findById(repositoryId);
        if (null == bean) {
            throw new BusinessException(ReturnCode.Data_Not_Exist);
        }
        NotifyFaceRepositoryInfoBean notifyVo = new NotifyFaceRepositoryInfoBean();
        notifyVo.convertObjToVO(bean);
        Long totalCount = facePersonService.getCountByRepositoryId(repositoryId);
        notifyVo.setFacePersonCount(String.valueOf(totalCount));
        Map<Long, List<FaceRepositoryChnBean>> map = this.getSuccessChannel(Arrays.asList(repositoryId));
        Map<Long, List<SuccessChannelBean>> successChnInfoMap = this.getSuccessChnInfo(map);
        // channelInfos is null when the repository has no successful channels, because both
        // getSuccessChannel and getSuccessChnInfo then return empty maps.
        List<SuccessChannelBean> successChnInfos = successChnInfoMap.get(repositoryId);
        notifyVo.setChannelInfos(successChnInfos);
        // The failure flag is "1" or "0", taken from the repository's control-failed check.
        notifyVo.setIsFailed(faceRepositoryService.hasControlFailed(repositoryId) ? "1" : "0");
        FaceRepositoryEventNotify eventNotify = new FaceRepositoryEventNotify();
        eventNotify.notifyModify(notifyVo);
    }

    @Override
    public void cancelControlChannel(CancelFaceRepositoryChannelBean bean) throws InterruptedException {

    }

    @Override
    public List<FaceRepositoryDevBean> getRepositoryDev(Long id) {
        return faceRepositoryService.findDevByConditions(id);
    }

    /**
     * Reports per-device status for the given persons: records with status 3 are returned with the
     * INIT code, and records with statuses 0, 1, 2 or 4 with the FINISHED code.
     */
    @Override
    public List<FacePersonDevBean> getIssuePersonStatus(Long id, List<String> personIds) {
        List<FacePersonDevBean> personFailedDevs = facePersonService.findByConditions(personIds, id, Collections.singletonList(3));
        List<FacePersonDevBean> personSuccessDevs = facePersonService.findByConditions(personIds, id, Arrays.asList(0, 1, 2, 4));
        if (!CollectionUtils.isEmpty(personFailedDevs)) {
            personFailedDevs.forEach(t -> t.setStatus(FaceNotifyEnum.INIT.getIntCode()));
        }
        if (!CollectionUtils.isEmpty(personSuccessDevs)) {
            personSuccessDevs.forEach(t -> t.setStatus(FaceNotifyEnum.FINISHED.getIntCode()));
        }
        ArrayList<FacePersonDevBean> facePersonDevBeans = new ArrayList<>();
        // The list holds the first group followed by the second.
        facePersonDevBeans.addAll(personFailedDevs);
        facePersonDevBeans.addAll(personSuccessDevs);
        return facePersonDevBeans;
    }

    /**
     * Retries failed persons repository by repository and returns every person id still failing in
     * at least one repository.
     */
    @Override
    public Set<String> issueErrorPerson(List<String> personIds) {
        Set<String> set = new HashSet<>();
        // 人员所属人脸库
        List<FacePersonRepositoryBean> personRepos = facePersonMapper.getPersonRepo(personIds);
        if (null == personRepos || personRepos.isEmpty()) {
            return set;
        }
        // 库和人员的映射关系
        Map<Long, List<String>> repoMap = personRepos.stream()
                .collect(Collectors.groupingBy(FacePersonRepositoryBean::getRepositoryId,
                        Collectors.mapping(FacePersonRepositoryBean::getPersonId, Collectors.toList())));
        for (Iterator<Map.Entry<Long, List<String>>> iterator = repoMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Long, List<String>> entry = iterator.next();
            Long repositoryId = entry.getKey();
            Set<String> subSet = issuePersonAgain(repositoryId, entry.getValue());
            // The union reports a person once even if it fails in more than one repository.
            set.addAll(subSet);
        }
        return set;
    }

    /**
     * Re-sends ERROR person records to the successfully issued devices of one repository, waits
     * three seconds, pushes person events and returns the ids still in ERROR.
     */
    @Override
    public Set<String> issuePersonAgain(Long repositoryId, List<String> personIds) {
        // repositoryId库的状态是成功的设备列表
        List<FaceRepositoryDevBean> repositoryDevs = faceRepositoryService.findDevByConditions(repositoryId);
        // Only repository-device rows with SUCCESS status are retried; devices still in INIT or
        // FAILED are not targeted.
        List<FaceRepositoryDevBean> succList = Optional.ofNullable(repositoryDevs).orElseGet(ArrayList::new)
                .stream()
                .filter(t -> t.getStatus().intValue() == FaceRepositoryNotifyEnum.SUCCESS.getStatus())
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(succList)) {
            // With no successful device, every requested person is returned as failed and nothing
            // is sent.
            return new HashSet<>(personIds);
        }
        List<FaceClusterAddFacePersonBean> faceClusterAddFacePeoples = new ArrayList<>();
        // 重新下发人员
        for (FaceRepositoryDevBean bean : succList) {
            // For each successful device or channel, picks the requested persons whose record
            // there is in ERROR.
            List<FacePersonDevBean> personDevBeans = facePersonService.findByConditions(personIds, repositoryId, bean.getDeviceCode(), bean.getChannelId(), Collections.singletonList(FaceNotifyEnum.ERROR.getIntCode()));
            // 构建重新下发的人员
            personDevBeans.forEach(t -> faceClusterAddFacePeoples.add(new FaceClusterAddFacePersonBean(t.getPersonId(), t.getDeviceCode(), t.getChannelId(), bean.getResourceType()+"", t.getDevPersonId(), repositoryId, null)));
        }
        faceClusterService.addOrUpdateFacePerson(faceClusterAddFacePeoples);
        // 等待一小会
        try {
            // The fixed three-second pause comes before the events and the re-query, so the result
            // reflects whatever status has been recorded by then.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 通过事件将重下任务发送给客户端
        personIds.forEach(t -> {
            // Persons missing from the cache produce no event.
            PersonInfo personInfo = faceCache.getFacePerson(t);
            NotifyFacePersonInfoBean notifyInfo = new NotifyFacePersonInfoBean();
            if (null != personInfo) {
                notifyInfo.convertObjToVO(personInfo);

                FacePersonEventNotify eventNotify = new FacePersonEventNotify();
                eventNotify.notifyModify(notifyInfo);
            }
        });

        // 查看失败数量
        List<FacePersonDevBean> personDevs = facePersonService.findByConditions(personIds, repositoryId, Collections.singletonList(FaceNotifyEnum.ERROR.getIntCode()));
        Set<String> failedPersonIds = new HashSet<>();
        for (FacePersonDevBean personDev : personDevs) {
            failedPersonIds.add(personDev.getPersonId());
        }

        return failedPersonIds;

    }


    /**
     * 从微服务获取人脸信息
     *
     * @param deviceCode 设备编号
     * @param channelId  通道号
     * @return 设备人脸信息
     */
    @Cacheable(cacheManager = "redisCacheManager", cacheNames = "Face-SnapInfoEnable::DeviceCode::Info", key = "#acutallyDeviceCode")
    @Override
    public DMSFaceDeviceInfo getDeviceFaceInfo(String deviceCode, String channelId, String acutallyDeviceCode) {
        String resourceId = deviceCode;
        String chanelSeq = "";
        // An empty deviceCode selects the channel path: the device part and the sequence come from
        // splitting channelId, and an offline channel returns null before any request.
        if (StringUtils.isEmpty(deviceCode)) {
            String[] channelInfoArray = ChannelIdUtils.splitChannelNodeCode(channelId);
            resourceId = channelInfoArray[0];
            chanelSeq = channelInfoArray[3];
            Integer channelStatus = deviceCacheService.getChannelStatus(channelId);
            if (channelStatus == TrueFalse.FALSE.getIntCode()) {
                logger.error("channel is offline, channelId = " + channelId);
                return null;
            }
        }

        // 需要采用设备分部署的CMS对应到服务器的Service, 完成业务请求
        HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), resourceId);
        if (null == dmsService) {
            logger.error("dmsService is null, deviceCode = " + deviceCode);
            return null;
        }
        HttpResult httpResult = null;
        // The channel path sends the remote request with device code and sequence; the device path
        // sends the plain request with deviceCode.
        if (StringUtils.isEmpty(deviceCode)) {
            GetSnapInfoEnableRemoteRequest remoteReq = new GetSnapInfoEnableRemoteRequest();
            remoteReq.setDeviceCode(resourceId);
            remoteReq.setChannelSeq(chanelSeq);
            httpResult = dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_REMOTE_NEWRETRIEVALSNAPINFOENABLE.getName(), remoteReq, true, 5, null);
        } else {
            GetSnapInfoEnableRequest req = new GetSnapInfoEnableRequest();
            req.setDeviceCode(deviceCode);
            httpResult = dmsService.sendRequest(Cms2ServiceMessageEnum.DMS_NEWRETRIEVALSNAPINFOENABLE.getName(), req, true, 5, null);
        }

        if (null == httpResult) {
            logger.error("cms.newRetrievalSnapInfoEnable, result is null");
            return null;
        }
        // 将调用结果转换json对象
        GeneralJsonResponse<DMSFaceDeviceInfo> generalResponse = (GeneralJsonResponse<DMSFaceDeviceInfo>) JsonToObjectConvert.getInstance().convert(httpResult.getData(),
                new TypeToken<GeneralJsonResponse<DMSFaceDeviceInfo>>() {
                }.getType());
        // A null conversion or a false result flag returns null, as does a missing params object
        // below.
        if (null == generalResponse || !generalResponse.getResult()) {
            logger.error("cms.newRetrievalSnapInfoEnable, response is null");
            return null;
        }
        DMSFaceDeviceInfo response = generalResponse.getParams();
        if (null == response) {
            logger.error("cms.newRetrievalSnapInfoEnable, params is null");
            return null;
        }
        logger.debug("cms.newRetrievalSnapInfoEnable " + response.toString());
        DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(resourceId);
        // For IVSS devices, a maxPictureData of "4194304" is rewritten to "0" before the value is
        // returned.
        if (null != deviceInfo && String.valueOf(DeviceType.IVSS.getCode()).equals(deviceInfo.getType())
                && "4194304".equals(response.getMaxPictureData())) {
            logger.info("cms.newRetrievalSnapInfoEnable IVSS bug [nMultiAppendPicLength=4194304]");
            response.setMaxPictureData("0");
        }
        return response;
    }

    /**
     * Rebuilds the cached failed-person set from the database; if the database has no failed
     * persons, the set stays deleted, and getFaceRepositories then sees it as empty.
     */
    @Override
    public void refreshRepositoryFailedSet(Long repositoryId) {
        faceCache.delFailPersonIds(repositoryId);
        List<FacePersonBean> dbFailList = facePersonService.getFailedPersons(repositoryId);
        if (!CollectionUtils.isEmpty(dbFailList)) {
            Set<String> personIds = dbFailList.stream().map(FacePersonBean::getPersonId).collect(Collectors.toSet());
            faceCache.addFailPersonIdSet(repositoryId, personIds);
        }
    }


    /**
     * 清除缓存及验证参数.
     *
     * @param repositoryId 人脸库ID
     */
    private void clearAndValidate(String repositoryId) {
        //清除辅助信号
        faceCache.delDeltaBeacon(repositoryId);
        //验证数据的合法性
        FaceRepositoryBean dbRepository = faceRepositoryMapper.findById(NumberUtils.toLong(repositoryId));
        // The delta beacon is cleared before the existence check, so it is removed even when the
        // repository is missing and the exception is thrown.
        if (null == dbRepository) {
            throw new BusinessException(ReturnCode.FACE_REPOSITORY_NOT_EXIST);
        }

    }

    /**
     * 人脸库与设备分离，初始化流程锁.
     *
     * @param repositoryId 人脸库ID
     * @param resourceIds  资源ID
     */
    private void initFaceRepoDeviceLock(String repositoryId, List<String> resourceIds) {
        // With no resources, the method returns without clearing the existing lock set; otherwise
        // the old set is deleted first, so afterwards it holds exactly these ids.
        if (CollectionUtils.isEmpty(resourceIds)) {
            return;
        }

        //初始化流程锁
        faceCache.delFaceRepoControlProcessLock(repositoryId);
        faceCache.addFaceRepoDeviceLock(repositoryId, resourceIds.toArray());
    }

    /**
     * 保存人脸库与设备关系记录.
     *
     * @param repositoryId 人脸库ID
     * @param paramsList   设备通道列表
     */
    private void saveObjectAndFaceToDb(Long repositoryId, List<FaceIssueBean> paramsList) {
        // Only repository-device rows are written here; person-device rows are not.
        logger.info("[ADD-FACE-REPOSITORY]Add repository{" + repositoryId + "} to DB.");
        saveFaceRepoDev(repositoryId, paramsList);
    }

    /**
     * 初始化执行与协同.
     * 初始化人脸库设备执行顺序
     * 初始化人脸库设备协同
     *
     * @param repositoryId 人脸库ID
     * @param paramsList   设备通道列表
     */
    private void initProgressAndCoordination(String repositoryId, List<FaceIssueBean> paramsList, List<String> resourceIdList, boolean abnormalSend) {
        //过滤离线设备
        Set<String> offLineDevices = handleOfflineDevice(NumberUtils.toLong(repositoryId), paramsList);

        //前置处理
        initBeforeProgess(repositoryId, paramsList);

        //初始化人脸库设备协同
        initPersonDevCoordination(repositoryId, new HashSet<>(resourceIdList), offLineDevices, abnormalSend);
    }

    /**
     * 初始化前置条件.
     *
     * @param repositoryId 人脸库ID
     * @param paramsList   设备通道列表
     */
    private void initBeforeProgess(String repositoryId, List<FaceIssueBean> paramsList) {
        // Clears the process cache for each entry left after offline filtering; entries removed as
        // offline keep their cache entries.
        if (null == paramsList || paramsList.isEmpty()) {
            return;
        }
        //删除缓存
        paramsList.forEach(t -> faceCache.delFaceRepoControlProcessCacheAll(repositoryId + "", t.getDeviceCode(), t.getChannelId()));
    }

    /**
     * 处理离线设备 return 返回离线设备列表
     *
     * @param repositoryId 人脸库ID
     * @param paramsList   设备列表
     */
    private Set<String> handleOfflineDevice(Long repositoryId, List<FaceIssueBean> paramsList) {
        // Splits paramsList into online and offline resources; each offline one is marked FAILED,
        // its task results are updated and its process lock is released.
        final Set<String> offLineDevices = new HashSet<>();
        NotifyFaceRepository notifyFaceRepository = new NotifyFaceRepository();

        // removeIf changes the caller's list, which is why later steps in the issue flow only see
        // online entries.
        paramsList.removeIf(t -> {
            String deviceCode = t.getDeviceCode();
            // For back-end entries the device code is the resource id; front-end entries take the
            // device from the split channel id, use the channel id as the resource id, and also
            // check channel status.
            String resourceId = t.getDeviceCode();
            boolean isChannelOnline = true;
            if (FaceDeviceTypeEnum.FRONT_END.getType() == t.getResourceType()) {
                String[] channelInfoArray = ChannelIdUtils.splitChannelNodeCode(t.getChannelId());
                deviceCode = channelInfoArray[0];
                resourceId = t.getChannelId();
                Integer channelStatus = deviceCacheService.getChannelStatus(t.getChannelId());
                if (channelStatus == TrueFalse.FALSE.getIntCode()) {
                    isChannelOnline = false;
                }
            }
            DeviceInfo deviceInfo = getDevice(deviceCode);
            Integer deviceStatus = deviceCacheService.getDeviceStatus(deviceCode);
            // An entry is kept only when its device is in the cache, the device status is not the
            // FALSE code, and, for channels, the channel is online.
            if (null != deviceInfo && deviceStatus != TrueFalse.FALSE.getIntCode()
                    && isChannelOnline) {
                return false;
            }

            logger.error("notify add repository , but  device[ " + deviceCode + "] is not exist or offline");
            // The offline entry's repository-device row gets FAILED status, with the
            // DEVICE_OFFLINE code as a string.
            notifyFaceRepository.updateFaceRepoDevResult(repositoryId, t.getDeviceCode(), t.getChannelId(), null,
                    FaceRepositoryNotifyEnum.FAILED.getStatus(),
                    ReturnCode.DEVICE_OFFLINE.getCode() + "");
            // 更新任务结果
            notifyFaceRepository.batchUpdateTaskResult(repositoryId, t.getDeviceCode(), t.getChannelId());
            //删除流程锁
            faceCache.removeFaceRepoControlProcessLock(repositoryId + "", deviceCode, t.getChannelId());
            // The offline set holds channel ids for front-end entries and device codes for
            // back-end ones, the same keys initPersonDevCoordination filters on.
            offLineDevices.add(resourceId);
            return true;
        });
        if (!CollectionUtils.isEmpty(offLineDevices)) {
            // One client notification carries all offline resources together.
            FacePersonHandler.notifyFaceIssueProcessToClient(repositoryId + "", new ArrayList<>(offLineDevices));
        }
        return offLineDevices;
    }

    public DeviceInfo getDevice(String deviceCode) {
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        return deviceInfo;
    }

    /**
     * 初始化人脸库通道协同.
     *
     * @param repositoryId 人脸库ID
     * @param channelInfos 通道列表
     */
    private void initControlChannelCoordination(String repositoryId, List<ApplicationChannelBean> channelInfos, Set<String> offLineDevices) {
        // Adds keys of the form device code + "$" + sequence to the control set, e.g. device part
        // D1 with sequence 2 gives "D1$2"; channels whose device code is in the offline set are
        // skipped.
        Set<String> channelIds = new HashSet<>();
        channelInfos.forEach(t -> {
            if (!offLineDevices.isEmpty() && offLineDevices.contains(ChannelIdUtils.splitChannelNodeCode(t.getChannelId())[0])) {
                return;
            }
            channelIds.add(ChannelIdUtils.splitChannelNodeCode(t.getChannelId())[0] +
                    "$" + ChannelIdUtils.splitChannelNodeCode(t.getChannelId())[3]);
        });

        // Nothing is added when every channel was skipped.
        if (channelIds.isEmpty()) {
            return;
        }
        faceCache.addControlChannel(repositoryId, channelIds.toArray());
    }

    /**
     * 初始化人员设备协同.
     *
     * @param repositoryId 人脸库ID
     * @param codes        编号
     */
    private void initPersonDevCoordination(String repositoryId, Set<String> codes, Set<String> offLineDevices, boolean abnormalSend) {

        // Chooses which resources to seed for person issue, then passes them to FacePersonHandler
        // after removing offline ones.
        Long repoId = Long.valueOf(repositoryId);
        // Abnormal path example: codes {A, B, C}, A with INIT persons in the database and C with a
        // FAILED row gives {B, C}; if B is offline, only C is seeded.
        if (abnormalSend) {
            // The FAILED lookup is limited to the codes passed in.
            List<FaceRepositoryDevBean> failedDevRepos = faceRepositoryService.findDevByConditions(repoId, FaceRepositoryNotifyEnum.FAILED.getStatus(), new ArrayList(codes));

            Set<String> failedResourceIds = Optional.ofNullable(failedDevRepos).orElse(new ArrayList<>(0))
                    .stream()
                    .map(o -> FaceDeviceTypeEnum.FRONT_END.getType() == o.getResourceType() ? o.getChannelId() : o.getDeviceCode())
                    .collect(Collectors.toSet());

            List<String> dbCodes = facePersonService.findDeviceCodeByRepoId(repoId, FaceNotifyEnum.INIT.getIntCode());

            List<String> channelIds = facePersonService.findChannelIdByRepoId(repoId, FaceNotifyEnum.INIT.getIntCode());

            if (!CollectionUtils.isEmpty(dbCodes)) {
                // Resources that already have INIT person records are removed from the seed set.
                codes.removeAll(dbCodes);
            }
            if (!CollectionUtils.isEmpty(channelIds)) {
                codes.removeAll(channelIds);
            }

            codes.addAll(failedResourceIds);

        } else {
            // On the normal path, a repository with no persons stops here and all codes are kept
            // otherwise.
            Long faceCount = facePersonService.getCountByRepositoryId(repoId);
            if (faceCount == null || faceCount.intValue() <= 0) {
                logger.info("[INIT-REPO2RESOURCE-CACHE]Face repo{" + repoId + "} has no face person.");
                return;
            }

        }
        Set<String> resourceIds = new HashSet<>();
        codes.forEach(resourceId -> {
            // Skips any id in the offline set; a null offline set keeps every id.
            if (!(null == offLineDevices || !offLineDevices.contains(resourceId))) {
                return;
            }
            resourceIds.add(resourceId);
        });

        if (resourceIds.isEmpty()) {
            return;
        }
        FacePersonHandler.initFaceRepoDevices(repositoryId, resourceIds);
    }


    /**
     * 取消下发任务.
     *
     * @param repositoryId   人脸库ID
     * @param resourceIdList 设备通道ID列表
     */

    private CancelFaceRepositoryBean canelIssueTask(Long repositoryId, List<String> resourceIdList) {
        // Cancels an issue: SUCCESS rows are deleted through the cluster and waited on, other rows
        // are deleted directly; the result is null for an empty list or when nothing is left,
        // otherwise it lists the remaining resources with their cached error codes.
        if (CollectionUtils.isEmpty(resourceIdList)) {
            return null;
        }
        List<FaceClusterDelRepositoryBean> clusterDelRepositoryBeans = new ArrayList<>();

        List<FaceRepositoryDevBean> faceRepoDevBeanList = faceRepositoryService.findDevByConditions(repositoryId);
        // Keeps only relations whose device code or channel id is in the requested list.
        List<FaceRepositoryDevBean> cancelFaceRepoDevList = Optional.ofNullable(faceRepoDevBeanList).orElseGet(() -> new ArrayList<>())
                .stream().filter(t -> resourceIdList.contains(t.getDeviceCode()) || resourceIdList.contains(t.getChannelId())).collect(Collectors.toList());
        Set<FaceRepositoryDevBean> deleteDeviceCodes = new HashSet<>();
        for (FaceRepositoryDevBean faceRepoDevBean : cancelFaceRepoDevList) {
            // Only rows in SUCCESS status go through cluster deletion; rows with a null or other
            // status take the direct-delete path.
            if ((faceRepoDevBean.getStatus() == null ? false :
                    faceRepoDevBean.getStatus() == FaceRepositoryNotifyEnum.SUCCESS.getStatus())) {
                // Front-end rows resolve the device through their channel id for the cache lookup.
                String deviceCode = FaceDeviceTypeEnum.FRONT_END.getType() == faceRepoDevBean.getResourceType() ? ChannelIdUtils.splitChannelNodeCode(faceRepoDevBean.getChannelId())[0] : faceRepoDevBean.getDeviceCode();
                DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
                // A SUCCESS row whose device is not cached is neither sent nor deleted, so it
                // stays and appears among the leftovers.
                if (null == deviceInfo) {
                    logger.error("no device");
                    continue;
                }
                // Each delete request also carries the device's video server code and the device
                // repository id.
                clusterDelRepositoryBeans.add(new FaceClusterDelRepositoryBean(repositoryId, faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId(), faceRepoDevBean.getResourceType() + "", faceRepoDevBean.getDevRepositoryId(), deviceInfo.getVideoServerCode()));

                // Marks the resource as a pending delete; the wait loop below blocks until all
                // such marks are gone.
                faceCache.addDelFaceRepoDev(repositoryId + "", faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());

                // The process cache, process entry and process lock are all cleared so that no
                // issue step for this resource continues.
                faceCache.delFaceRepoControlProcessCacheAll(repositoryId + "", faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());

                faceCache.removeFaceRepoControlProcess(repositoryId + "", faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());

                faceCache.removeFaceRepoControlProcessLock(repositoryId + "", faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());


            } else {
                deleteDeviceCodes.add(faceRepoDevBean);
                continue;
            }
        }
        if (!clusterDelRepositoryBeans.isEmpty()) {
            // All cluster deletions go out in one call before the direct deletes.
            faceClusterService.deleteFaceRepository(clusterDelRepositoryBeans);
        }
        // 删除未下发成功的关系
        if (!deleteDeviceCodes.isEmpty()) {
            for (FaceRepositoryDevBean faceRepoDevBean : deleteDeviceCodes) {
                // Relations that were never issued successfully are removed from the database
                // without contacting the device.
                faceRepositoryService.deleteDevRelation(faceRepoDevBean.getRepositoryId(), faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());

                faceCache.delFaceRepoControlProcessCacheAll(repositoryId + "", faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());

                faceCache.removeFaceRepoControlProcess(repositoryId + "", faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());

                faceCache.removeFaceRepoControlProcessLock(repositoryId + "", faceRepoDevBean.getDeviceCode(), faceRepoDevBean.getChannelId());

            }

        }
        // 等待所有设备消息都响应(删除集合)
        while (!CollectionUtils.isEmpty(faceCache.getDelFaceRepoDev(repositoryId + ""))) {
            // Polls once a second and carries on for as long as the pending-delete set is
            // non-empty; there is no iteration count, so the method returns only after the set
            // empties.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                logger.error(e);
            }
        }
        // 清空集合
        faceCache.delDelFaceRepoDev(repositoryId + "");
        // Relations still present after the wait, for the requested resources, are the ones whose
        // cancellation did not go through.
        List<FaceRepositoryDevBean> leftRepoDevList = faceRepositoryService.findDevByConditions(repositoryId);
        List<FaceRepositoryDevBean> leftCancelRepoDevList = Optional.ofNullable(leftRepoDevList).orElseGet(() -> new ArrayList<>())
                .stream().filter(t -> resourceIdList.contains(t.getDeviceCode()) ||
                        resourceIdList.contains(t.getChannelId())).collect(Collectors.toList());
        // The failed set is refreshed before the result is built, whether or not anything is left.
        refreshRepositoryFailedSet(repositoryId);
        if (!CollectionUtils.isEmpty(leftCancelRepoDevList)) {
            List<String> leftResourceId = new ArrayList<>();

            for (FaceRepositoryDevBean devBean : leftCancelRepoDevList) {
                if (FaceDeviceTypeEnum.FRONT_END.getType() == devBean.getResourceType()) {
                    // Reason keys take the form repository id + "@" + resource id, e.g. "7@C1",
                    // with the channel id for front-end rows and the device code otherwise.
                    leftResourceId.add(repositoryId + "@" + devBean.getChannelId());
                } else {
                    leftResourceId.add(repositoryId + "@" + devBean.getDeviceCode());
                }
            }
            Cache cache = CacheManager.getInstance().getCache(CacheName.FACE_MOVE_FAILED_REASON.getName());

            List<String> repoDmsResults = cache.batchGet(leftResourceId);
            // Values without an underscore are dropped; the text before the first underscore
            // becomes the key and the text between the first and second becomes the code, e.g.
            // "K_E_x" gives K to E; duplicate keys throw IllegalStateException.
            Map<String, String> repoResultMap = repoDmsResults.stream().filter(t -> StringUtils.isNotEmpty(t) && t.contains("_"))
                    .collect(Collectors.toMap(k -> k.split("_")[0], v -> v.split("_")[1]));
            CancelFaceRepositoryBean cancelFaceRepositoryBean = new CancelFaceRepositoryBean();
            List<CancelFaceRepositoryFailedDevicesVo> failedResources = new ArrayList<>();
            cancelFaceRepositoryBean.setFailedResources(failedResources);
            leftCancelRepoDevList.forEach(t -> {
                CancelFaceRepositoryFailedDevicesVo failedResource = new CancelFaceRepositoryFailedDevicesVo();
                if (FaceDeviceTypeEnum.FRONT_END.getType() == t.getResourceType()) {
                    String failedDeviceCode = ChannelIdUtils.splitChannelNodeCode(t.getChannelId())[0];
                    failedResource.setDeviceCode(failedDeviceCode);
                    failedResource.setDeviceName(DeviceInfoUtil.getDeviceName(failedDeviceCode));
                    failedResource.setChannelId(t.getChannelId());
                    failedResource.setChannelName(DeviceInfoUtil.getChannelName(t.getChannelId()));
                    failedResource.setResourceType(t.getResourceType() + "");
                    // The error code stays null when no cached reason matched this resource.
                    failedResource.setErrorCode(repoResultMap.get(repositoryId + "@" + t.getChannelId()));
                    failedResources.add(failedResource);
                } else {
                    failedResource.setDeviceCode(t.getDeviceCode());
                    failedResource.setDeviceName(DeviceInfoUtil.getDeviceName(t.getDeviceCode()));
                    failedResource.setResourceType(t.getResourceType() + "");
                    failedResource.setErrorCode(repoResultMap.get(repositoryId + "@" + t.getDeviceCode()));
                    failedResources.add(failedResource);

                }
            });
            // The cached reasons are removed once they have been read.
            cache.batchRemove(leftResourceId);
            return cancelFaceRepositoryBean;
        }
        return null;
    }

    /**
     * 保存并更新指定的人脸库通道关系.
     *
     * @param bean             人脸库实体
     * @param channelInfos     通道列表
     * @param dbRepositionChnList 人脸库现役通道列表
     */
    private Set<String> saveAndUpdateFaceRepoChnRelation(ControlFaceRepositoryChannelBean bean, List<ApplicationChannelBean> channelInfos, List<FaceRepositoryChnBean> dbRepositionChnList) {
        // Compares requested channels with the stored rows by device code and sequence: a match
        // becomes a similarity update, otherwise a new row with FALSE status; returns the device
        // codes of both groups.
        List<FaceRepositoryChn> insertRepositoryChnList = new ArrayList<>();
        List<FaceRepositoryChnBean> updateRepositoryChnList = new ArrayList<>();

        // CollectionUtils.collect is used only for the side effects of its transformer; the
        // collection it returns is discarded.
        CollectionUtils.collect(channelInfos, input -> {
            ApplicationChannelBean faceControlChnInfo = (ApplicationChannelBean) input;
            String[] chnInfo = ChannelIdUtils.splitChannelNodeCode(faceControlChnInfo.getChannelId());
            String deviceCode = chnInfo[0];
            int channelSeq = Integer.parseInt(chnInfo[3]);

            boolean updateFlag = false;
            for (FaceRepositoryChnBean dbRepositoryChn : dbRepositionChnList) {
                if (deviceCode.equals(dbRepositoryChn.getDeviceCode()) && (channelSeq == dbRepositoryChn.getChannelSeq())) {
                    FaceRepositoryChnBean chnBean = new FaceRepositoryChnBean();
                    chnBean.setRepositoryId(Long.valueOf(bean.getRepositoryId()));
                    chnBean.setDeviceCode(deviceCode);
                    chnBean.setChannelSeq(channelSeq);
                    chnBean.setMiniSimilarity(Integer.parseInt(faceControlChnInfo.getSimilarity()));
                    updateRepositoryChnList.add(chnBean);
                    updateFlag = true;
                    break;
                }

            }
            if (!updateFlag) {
                FaceRepositoryChn newRepositoryChn = new FaceRepositoryChn();
                newRepositoryChn.setRepositoryId(Long.valueOf(bean.getRepositoryId()));
                newRepositoryChn.setDeviceCode(deviceCode);
                newRepositoryChn.setChannelSeq(channelSeq);
                newRepositoryChn.setMiniSimilarity(Integer.parseInt(faceControlChnInfo.getSimilarity()));
                newRepositoryChn.setStatus(TrueFalse.FALSE.getIntCode());
                insertRepositoryChnList.add(newRepositoryChn);

            }
            return faceControlChnInfo;
        });
        if (!insertRepositoryChnList.isEmpty())
            faceRepositoryChnMapper.batchInsertRepoChn(insertRepositoryChnList);
        // Updates are written one row at a time, unlike the batched inserts.
        for (FaceRepositoryChnBean repositoryChn : updateRepositoryChnList) {
            faceRepositoryChnMapper.updateByConditions(repositoryChn);
        }
        // Device codes are collected into a set, so a device with several channels appears once.
        Set<String> deviceCodeSet = new HashSet<>();
        CollectionUtils.collect(insertRepositoryChnList, input -> {
            FaceRepositoryChn faceRepositoryChn = (FaceRepositoryChn) input;
            return faceRepositoryChn.getDeviceCode();
        }, deviceCodeSet);
        CollectionUtils.collect(updateRepositoryChnList, input -> {
            FaceRepositoryChnBean faceRepositoryChnBean = (FaceRepositoryChnBean) input;
            return faceRepositoryChnBean.getDeviceCode();
        }, deviceCodeSet);
        return deviceCodeSet;
    }

    /**
     * 获取要删除的人脸库通道关系列表.
     *
     * @param channelInfos     通道列表
     * @param dbRepositionChnList 人脸库现役通道列表
     * @return 删除列表
     */
    private List<FaceRepositoryChnBean> getFaceRepositoryChnBeans(List<ApplicationChannelBean> channelInfos,
                                                                  List<FaceRepositoryChnBean> dbRepositionChnList) {
        // Returns the stored rows that have no matching requested channel by device code and
        // sequence; such rows are the ones meant for deletion.
        List<FaceRepositoryChnBean> deleteRepositoryChnList = new ArrayList<>();
        CollectionUtils.collect(dbRepositionChnList, input -> {
            FaceRepositoryChnBean dbRepositoryChnBean = (FaceRepositoryChnBean) input;
            // 如果没有发现修改记录，则需要删除
            boolean deleteFlag = false;

            for (ApplicationChannelBean faceControlChnInfo : channelInfos) {
                // 如果发现修改记录，则是更新
                String[] chnInfo = ChannelIdUtils.splitChannelNodeCode(faceControlChnInfo.getChannelId());
                String deviceCode = chnInfo[0];
                int channelSeq = Integer.parseInt(chnInfo[3]);
                // 更新信息
                if (deviceCode.equals(dbRepositoryChnBean.getDeviceCode()) && (channelSeq == dbRepositoryChnBean.getChannelSeq())) {
                    // Here deleteFlag true means a match was found, so the row is kept out of the
                    // result.
                    deleteFlag = true;
                    break;
                }
            }

            // 需要删除的通道
            if (!deleteFlag) {
                deleteRepositoryChnList.add(dbRepositoryChnBean);
            }
            return dbRepositoryChnBean;
        });
        return deleteRepositoryChnList;
    }

    /**
     * 保存设备关系.
     *
     * @param repositoryId 人脸库ID
     * @param paramsList   设备通道列表
     */
    private void saveFaceRepoDev(long repositoryId, List<FaceIssueBean> paramsList) {
        // Inserts an INIT repository-device row, with an empty error code, for each entry that has
        // no row yet.
        if (paramsList.isEmpty()) {
            return;
        }

        // Existing rows are keyed by channel id for front-end rows and by device code otherwise.
        List<String> resourceIds = new ArrayList<>();
        List<FaceRepositoryDevBean> dbFaceRepositoryDevList = faceRepositoryService.findDevByConditions(repositoryId);
        dbFaceRepositoryDevList.forEach(t -> {
            if (FaceDeviceTypeEnum.FRONT_END.getType() == t.getResourceType()) {
                resourceIds.add(t.getChannelId());
            } else {
                resourceIds.add(t.getDeviceCode());
            }
        });
        List<FaceRepositoryDev> repositoryDevList = new ArrayList<>();
        for (FaceIssueBean faceIssueBean : paramsList) {
            // Existence is checked with the type-appropriate field, so a back-end entry is
            // compared by device code and a front-end entry by channel id.
            if ((resourceIds.contains(faceIssueBean.getDeviceCode()) && faceIssueBean.getResourceType() == FaceDeviceTypeEnum.BACK_END.getType()) ||
                    (resourceIds.contains(faceIssueBean.getChannelId()) && faceIssueBean.getResourceType() == FaceDeviceTypeEnum.FRONT_END.getType())) {
                continue;
            }

            FaceRepositoryDev repositoryDev = new FaceRepositoryDev();
            repositoryDev.setRepositoryId(repositoryId);
            repositoryDev.setResourceType(faceIssueBean.getResourceType() + "");
            repositoryDev.setStatus(FaceRepositoryNotifyEnum.INIT.getStatus());
            repositoryDev.setDeviceCode(faceIssueBean.getDeviceCode());
            repositoryDev.setErrorCode("");
            repositoryDev.setChannelId(faceIssueBean.getChannelId());
            repositoryDevList.add(repositoryDev);
        }
        if (!repositoryDevList.isEmpty())
            faceRepositoryDevMapper.batchInsertFRDev(repositoryDevList);
    }

    /**
     * 保存人员与设备关系.
     *
     * @param repositoryId 人脸库ID
     * @param paramsList   设备通道列表
     */
    @Deprecated
    private void savePersonDev(long repositoryId, List<FaceIssueBean> paramsList) {
        // For each resource, builds INIT person-device records for the persons found there, caches
        // them, then inserts them in batches of at most 500.
        if (paramsList.isEmpty()) {
            return;
        }

        List<FacePersonBean> personList = null;
        List<FacePersonDev> personDevList = null;
        for (FaceIssueBean faceIssueBean : paramsList) {
            personList = facePersonService.findPersonCodesList(repositoryId, faceIssueBean.getDeviceCode(), faceIssueBean.getChannelId());
            if (null == personList || personList.isEmpty()) {
                continue;
            }
            personDevList = personList.stream().map(p -> {
                FacePersonDev personDev = new FacePersonDev();
                personDev.setDeviceCode(faceIssueBean.getDeviceCode());
                personDev.setChannelId(faceIssueBean.getChannelId());
                personDev.setPersonId(p.getPersonId());
                personDev.setStatus(FaceNotifyEnum.INIT.getIntCode());
                personDev.setRepositoryId(repositoryId);
                return personDev;
            }).collect(Collectors.toList());

            //将人员设备关系缓存到服务器
            faceCache.addOrUpdatePersonDevRelation(personDevList);

            // loop is size divided by 500, rounded up, e.g. 1,200 records give 3 batches covering
            // [0,500), [500,1000) and [1000,1200), and exactly 1,000 give 2.
            int size = personDevList.size();
            int loop = (size % 500) == 0 ? (size / 500) : ((size / 500) + 1);
            for (int i = 0; i < loop; i++) {
                int fromIndex = i * 500;
                int toIndex = (i + 1) * 500;
                if (toIndex > size) {
                    toIndex = size;
                }

                // The sublist is copied into its own list before it is handed to the mapper.
                List<FacePersonDev> dataTemp = new ArrayList<>(personDevList.subList(fromIndex, toIndex));
                if (!dataTemp.isEmpty()) {
                    facePersonDevMapper.batchInsertFPDev(dataTemp);
                }
            }
        }
    }

    /**
     * Removes the process lock for a target, placing it in the device-code slot or the channel-id
     * slot according to DeviceInfoUtil.isDevice.
     */
    private void removeFaceControlLock(String repositoryId, String targetId) {

        String deviceCode = null;
        String channelId = null;
        if (DeviceInfoUtil.isDevice(targetId)) {
            deviceCode = targetId;
        } else {
            channelId = targetId;
        }
        faceCache.removeFaceRepoControlProcessLock(repositoryId, deviceCode, channelId);
    }
}
