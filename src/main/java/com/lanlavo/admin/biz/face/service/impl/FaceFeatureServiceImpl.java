/*
 * Starts, stops and pages face-feature searches. With the platform capability on,
 * startFaceFeatureTask sends the picture to one online IVSS device through DMS. With it off, only
 * channels on online IVSS/NVR devices are kept and a DeviceFaceFeatureQueryTask runs in the
 * face-feature pool. Both paths register the task with FaceFeatureTaskMonitor first and stop it on
 * failure. isSearchFromPlat reads the capability from a Redis cache and fills the cache from the
 * config table on a miss. turnPage reads history either by start row or by walking pages, where
 * each fetched page sets the capture time and id that the next fetch starts after.
 */
package com.lanlavo.admin.biz.face.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.admin.base.mapper.BaseMapper;
import com.lanlavo.admin.base.service.RangeShardingAlgorithm;
import com.lanlavo.admin.base.service.RangeShardingQueryService;
import com.lanlavo.admin.biz.config.bean.Config;
import com.lanlavo.admin.biz.config.service.ConfigService;
import com.lanlavo.admin.biz.device.mapper.DeviceMapper;
import com.lanlavo.admin.biz.face.DeviceFaceFeatureQueryTask;
import com.lanlavo.admin.biz.face.FaceFeatureTaskMonitor;
import com.lanlavo.admin.biz.face.bean.FaceFeature;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryResult;
import com.lanlavo.admin.biz.face.bean.FaceFeatureTaskRequestParam;
import com.lanlavo.admin.biz.face.bean.FaceFeatureTimeRangeQuery;
import com.lanlavo.admin.biz.face.mappersharding.FaceFeatureHistoryMapper;
import com.lanlavo.admin.biz.face.service.FaceFeatureService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.Constants;
import com.lanlavo.common.aop.annotation.DataSourceCheck;
import com.lanlavo.admin.common.constants.MessageMethodEnum;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.admin.commucation.server.response.base.GeneralJsonResponse;
import com.lanlavo.admin.configuration.springcachemanager.CacheKeys;
import com.lanlavo.admin.message.producer.BaseMessageProducer;
import com.lanlavo.admin.util.ExternalDatabaseUtil;
import com.lanlavo.admin.util.GlobalParamUtil;
import com.lanlavo.commons.constants.ReturnCode;
import com.lanlavo.commons.enums.ProductTypeEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.exception.BusinessException;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.sun.jna.Platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FaceFeatureServiceImpl implements FaceFeatureService, CacheKeys {

    @Resource
    private RangeShardingQueryService rangeShardingQueryService;

    /**
     * Sharding algorithm handed to the range query service on every page fetch.
     */
    @Resource
    private RangeShardingAlgorithm timeRangeShardingAlgorithm;

    @Resource
    private ConfigService configService;

    @Autowired
    private FaceFeatureHistoryMapper faceFeatureHistoryMapper;

    @Resource
    private BaseMessageProducer baseMessageProducer;

    @Autowired
    private FaceFeatureTaskMonitor faceFeatureTaskMonitor;

    @Autowired
    private DeviceMapper deviceMapper;

    @Override
    public BaseMapper getMapper() {
        return faceFeatureHistoryMapper;
    }

    @Autowired
    private FaceFeatureService faceFeatureService;

    /**
     * tableName for external database
     */
    private final String featureTableName = "adm_face_feature_history";

    @Override
    public boolean stopFaceFeatureTask(String taskId) {
        // When the local monitor's stopTask returns false, a stop message goes out on the cluster
        // topic; the method returns true in every case.
        if (!faceFeatureTaskMonitor.stopTask(taskId)) {
            // 集群消息通知
            baseMessageProducer.sendMsg("mq.cluster.common.msg.topic", MessageMethodEnum.STOP_FACE_FEATURE_TASK_CLUSTER, new FaceFeatureQueryResult(taskId), true);

            logger.info("face feature search task[" + taskId + "] has been stopped!");
        }
        return true;
    }

    /**
     * 人脸特征查询
     */
    @Override
    public String startFaceFeatureTask (FaceFeatureQueryBean faceFeatureQueryBean) {
        // A random UUID with its dashes removed, stored on the query bean before either path runs.
        String taskId = UUID.randomUUID().toString().replaceAll("-", "");
        faceFeatureQueryBean.setTaskId(taskId);
        try {
            if (isSearchFromPlat()) {
                // 人脸特征查询能力为平台
                faceFeatureTaskMonitor.startMonitor(taskId, faceFeatureQueryBean);
                // Only the first online IVSS device code is used.
                Optional<String> optional = deviceMapper.findOnlineIvssDeviceCodes().stream().findFirst();
                if (!optional.isPresent()) {
                    throw new BusinessException(ReturnCode.NO_AVAILABLE_FACE_FEATURE_SERVICE);
                }
                // The id last stored for this device; when none is stored, 0 is sent.
                Integer nTaskId = faceFeatureHistoryMapper.findNTaskIdByDeviceCode(optional.get());

                HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(), optional.get());
                if (dmsService == null) {
                    logger.error("dms service is offline!");
                    throw new BusinessException(ReturnCode.Service_Work_Error);
                }

                GeneralJsonRequest generalJsonRequest = new GeneralJsonRequest();
                generalJsonRequest.setMethod(Cms2ServiceMessageEnum.DMS_GETFEATUREABSTRACT.getName());
                generalJsonRequest.setParams(new FaceFeatureTaskRequestParam(optional.get(), nTaskId == null ? 0 : nTaskId,
                        taskId, faceFeatureQueryBean.getFaceImageData(), faceFeatureQueryBean.getFaceImageData().length()));
                HttpResult httpResult = dmsService.sendRequest("generalJsonTransport",
                        JsonToObjectConvert.getInstance().convert(generalJsonRequest));
                if (null == httpResult) {
                    logger.error("startFaceFeatureTask error, dms has no response!");
                    throw new BusinessException(ReturnCode.FACE_FEATURE_NOT_SUPPORT);
                }
                if (200 != httpResult.getCode()) {
                    logger.error("startFaceFeatureTask error:" + JSON.toJSONString(httpResult));
                    throw new BusinessException(ReturnCode.FACE_FEATURE_NOT_SUPPORT);
                }
                // The reply is parsed as a general JSON response; a missing body or params counts
                // as unsupported, the same as a null or non-200 result.
                GeneralJsonResponse<JSONObject> response = JSON.parseObject(httpResult.getData(), new TypeReference<GeneralJsonResponse<JSONObject>>() {});
                if (response == null || response.getParams() == null) {
                    logger.error("startFaceFeatureTask error: dms has no response!");
                    throw new BusinessException(ReturnCode.FACE_FEATURE_NOT_SUPPORT);
                }
                // The returned nTaskId is kept for the next request. Example: stored null and
                // reply 7 inserts 7; stored 7 and reply 8 updates to 8; an equal or absent reply
                // changes nothing.
                Integer tmp = response.getParams().getInteger("nTaskId");
                if (tmp != null) {
                    if (nTaskId == null) {
                        faceFeatureHistoryMapper.insertNTaskId(tmp, optional.get());
                    } else if (!tmp.equals(nTaskId)) {
                        faceFeatureHistoryMapper.updateNTaskId(tmp, optional.get());
                    }
                }

            } else {
                // 人脸特征查询能力为设备
                Set<String> onlineChannelIds = new HashSet<>();
                Set<String> channelIds = faceFeatureQueryBean.getChannelIds();
                Set<String> deviceCodes = deviceMapper.findOnlineIvssAndNvrDeviceCodes();
                // Channels whose device code is not among the online IVSS/NVR devices are dropped.
                // Example: of two channels where only the first one's device is online, only the
                // first is searched.
                for (String channelId : channelIds) {
                    String deviceCode = ChannelIdUtils.getDeviceCode(channelId);
                    if (deviceCodes.contains(deviceCode)) {
                        onlineChannelIds.add(channelId);
                    }
                }
                // 勾选的设备不在线
                if (onlineChannelIds.isEmpty()) {
                    logger.error("Device is offline with selected channel...");
                    throw new BusinessException(ReturnCode.DEVICE_OFFLINE);
                }
                faceFeatureQueryBean.setChannelIds(onlineChannelIds);
                // The monitor sees only the online channels. The query itself runs in the
                // face-feature pool, so the task id is returned before any results exist.
                faceFeatureTaskMonitor.startMonitor(taskId, faceFeatureQueryBean);
                ThreadPoolUtils.getFaceFeatureComparePool().submit(() -> {
                    new DeviceFaceFeatureQueryTask(faceFeatureTaskMonitor).taskRunning(taskId);
                });
            }
            return taskId;
        } catch (Exception e) {
            // A failure on either path stops the registered task and rethrows the original
            // exception.
            faceFeatureTaskMonitor.stopTask(taskId);
            logger.error("Start get face feature failed, taskId=" + taskId);
            throw e;
        }
    }

    @Override
    public boolean isSearchFromPlat() {
        // 判断人脸特征查询能力
        Cache faceFeatureCache = CacheManager.getInstance().getRedisCache(CacheName.FACE_FEATURE_CAPABILITY.getName());
        // The cache key is the face-feature config type as a string.
        String faceFeature = (String) faceFeatureCache.get(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE));
        // A blank entry triggers a config lookup. With no config row the value defaults to FALSE's
        // code, and that default is cached too, so later calls skip the database.
        if (StringUtils.isBlank(faceFeature)) {
            Config config = configService.findById(Constants.CONFIG_TYPE_FACE_FEATURE);
            faceFeature = config == null ? TrueFalse.FALSE.getStrCode() : config.getConfigPar1();
            faceFeatureCache.put(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE), faceFeature);
        }

        // Only a value equal to TRUE's string code enables platform search.
        if (!TrueFalse.TRUE.getStrCode().equals(faceFeature)) {
            return false;
        }
        return true;
    }

    @Override
    @DataSourceCheck(name = "external.independentDB.datasource")
    public void deleteFeatureByDetectionCodes(List<FaceFeature> deleteFaceFeatures) {
        // The table name comes from ExternalDatabaseUtil, given the base history table name.
        String tableName = ExternalDatabaseUtil.getTableName(featureTableName);
        faceFeatureHistoryMapper.deleteFeatureByDetectionCodes(deleteFaceFeatures, tableName);
    }

    @Override
    @DataSourceCheck(name = "external.independentDB.datasource")
    public List<FaceFeature> getPageWithoutPageNo(RangeQuery rangeQuery) {
        String tableName = ExternalDatabaseUtil.getTableName(featureTableName);
        // The resolved table name is written into the caller's query before the mapper runs.
        rangeQuery.setTableName(tableName);
        return faceFeatureHistoryMapper.getPageWithoutPageNo(rangeQuery);
    }

    @Override
    public List<FaceFeature> turnPage(FaceFeatureTimeRangeQuery faceFeatureTimeRangeQuery, Integer page, Integer currentPageNo) throws Exception {
        // A null lastPageSize makes the final page use the query's own page size.
        return turnPage(faceFeatureTimeRangeQuery, page, currentPageNo, null);
    }

    /**
     * 人脸特征记录翻页
     * @param page 要翻到的页数
     * @param currentPageNo 当前页数
     */
    @Override
    public List<FaceFeature> turnPage(FaceFeatureTimeRangeQuery faceFeatureTimeRangeQuery, Integer page, Integer currentPageNo, Integer lastPageSize) throws Exception {
        lastPageSize = lastPageSize == null ? faceFeatureTimeRangeQuery.getPageSize() : lastPageSize;
        //DSS_4004S2 及 Windows 下的 Express 按起始行分页
        if (GlobalParamUtil.getProductType() == ProductTypeEnum.DSS_4004S2 ||
                (Platform.isWindows() && ProductTypeEnum.isDssExpress())) {
            // Offset paging. Example: page 3 with a page size of 20 gives startRow 40, and
            // lastPageSize rows are read from there; currentPageNo and the anchors are not used.
            int startRow = (page - 1) * faceFeatureTimeRangeQuery.getPageSize();
            return faceFeatureHistoryMapper.getExpressPageWithoutPageNo(faceFeatureTimeRangeQuery, startRow, lastPageSize);
        }
        if (page == 1) {
            //如果要翻到第一页，清空锚点后查询第一页的数据
            return turn2FirstPage(faceFeatureTimeRangeQuery, lastPageSize);
        }

        //是否向下翻页
        boolean next = page >= currentPageNo;
        // next is also true when page equals currentPageNo.
        if (!next) {
            //如果是往前翻页要反转时间范围
            faceFeatureTimeRangeQuery.reverse();
        }
        // Example: from page 2 to page 5 is 3 forward steps, and from 5 to 2 is 3 steps over the
        // reversed range; staying on the same page counts as one step.
        int turnPageCount = Math.abs(page - currentPageNo);
        turnPageCount = 0 == turnPageCount ? 1 : turnPageCount;
        List<FaceFeature> faceFeatures = turnPage(turnPageCount, faceFeatureTimeRangeQuery, lastPageSize);
        if (!next) {
            //如果是往前翻页，结果集再次反转
            Collections.reverse(faceFeatures);
        }
        return faceFeatures;
    }

    /**
     * Clears both anchors, then fetches a single page of lastPageSize rows.
     */
    private List<FaceFeature> turn2FirstPage(FaceFeatureTimeRangeQuery faceFeatureTimeRangeQuery, int lastPageSize) throws Exception {
        //turn2FirstPage要设置ById和ByTime为null，否则会把这两个参数当作要翻页的锚点。
        faceFeatureTimeRangeQuery.setPageByTime(null);
        faceFeatureTimeRangeQuery.setPageById(null);
        return turnPage(1, faceFeatureTimeRangeQuery, lastPageSize);
    }

    /**
     * 人脸特征记录翻页
     */
    private List<FaceFeature> turnPage(int turnPageCount, FaceFeatureTimeRangeQuery faceFeatureTimeRangeQuery, int lastPageSize) throws Exception {

        // Walks turnPageCount pages from the current anchors. Only the last fetched page is
        // returned; each earlier fetch only moves the anchors.
        List<FaceFeature> faceDetectionBeans = new ArrayList<>();
        for (int i = 0; i < turnPageCount; i++) {
            faceDetectionBeans.clear();
            //在需要翻到末页的情况下，设置page为末页的长度。
            if (i == turnPageCount - 1) {
                // The query object keeps this changed page size after the call returns.
                faceFeatureTimeRangeQuery.setPageSize(lastPageSize);
            }
            faceDetectionBeans = rangeShardingQueryService.getPageWithoutPageNoWrapper(faceFeatureService, timeRangeShardingAlgorithm, faceFeatureTimeRangeQuery);
            //要翻页的图片数量大于已有的图片数量时，找不到要翻到的页。直接返回空结果集
            if (CollectionUtils.isEmpty(faceDetectionBeans)) {
                break;
            }
            //如果是末页或者已经翻到底部，直接返回
            if (faceDetectionBeans.size() < faceFeatureTimeRangeQuery.getPageSize()) {
                //判断是否不是最后一页的正常查询
                if (i < turnPageCount - 1) {
                    //找不到要翻到的页，返回空结果集
                    faceDetectionBeans.clear();
                }
                // Example: walking 3 pages of 20, if the second fetch returns 12 rows the result
                // is cleared and empty; if only the third returns 12, those 12 are returned.
                break;
            }
            //设置锚点，为下一次循环做准备
            Long pageByTime = faceDetectionBeans.get(faceDetectionBeans.size() - 1).getCaptureTime();
            // The last row's id and capture time become the anchors, so the next fetch starts
            // after that row.
            Long pageById = faceDetectionBeans.get(faceDetectionBeans.size() - 1).getId();
            faceFeatureTimeRangeQuery.setPageById(pageById);
            faceFeatureTimeRangeQuery.setPageByTime(pageByTime);
        }
        // Empty when a fetch came back empty, or came back short before the final step.
        return faceDetectionBeans;
    }
}
