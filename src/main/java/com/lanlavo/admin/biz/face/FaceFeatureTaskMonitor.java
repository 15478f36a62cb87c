package com.lanlavo.admin.biz.face;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.base.bean.TimeEnum;
import com.lanlavo.admin.biz.face.bean.FaceFeatureMatchBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryResult;
import com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.configuration.springcachemanager.CacheKeys;
import com.lanlavo.commons.util.ChannelIdUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import org.springframework.stereotype.Component;

/**
 * The face feature search tasks running on this node, by task id, and their results in Redis
 * (FaceFeatureTaskResult::<task id>): the DMS's answers are added as they come; the result is finished when the last
 * awaited answer is in (the platform's one DMS, or every device of a search on the devices) or the task stops.
 */
@Component
public class FaceFeatureTaskMonitor {

    private final EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    private final Map<String, FaceFeatureQueryBean> tasks = new ConcurrentHashMap<>();

    /** the devices whose answers a search on the devices still awaits */
    private final Map<String, Set<String>> awaited = new ConcurrentHashMap<>();

    @Resource
    private BaseCache baseCache;

    public void startMonitor(String taskId, FaceFeatureQueryBean faceFeatureQueryBean) {
        tasks.put(taskId, faceFeatureQueryBean);
        save(new FaceFeatureQueryResult(taskId));
        logger.info("face feature search task[" + taskId + "] started");
    }

    /**
     * Stops the task if it runs on this node (its result is finished); its client may start another search.
     *
     * @return true when this node ran the task
     */
    public synchronized boolean stopTask(String taskId) {
        FaceFeatureQueryBean task = tasks.remove(taskId);
        awaited.remove(taskId);
        if (task != null) {
            FaceFeatureQueryResult result = result(taskId);
            result.setFinished(true);
            save(result);
        }
        if (task != null && StringUtils.isNotBlank(task.getClientIP())) {
            // the client may search again
            baseCache.delete("Face::ClientIP::" + task.getClientIP());
        }
        return task != null;
    }

    public boolean isRunning(String taskId) {
        return tasks.containsKey(taskId);
    }

    public FaceFeatureQueryBean getTask(String taskId) {
        return tasks.get(taskId);
    }

    /** a search on the devices awaits the answers of these devices */
    public void await(String taskId, Set<String> deviceCodes) {
        awaited.put(taskId, ConcurrentHashMap.newKeySet());
        awaited.get(taskId).addAll(deviceCodes);
    }

    /** the device will not answer (or has answered): the task stops when no device is awaited any more */
    public synchronized void answered(String taskId, String deviceCode) {
        Set<String> devices = awaited.get(taskId);
        if (devices != null && devices.remove(deviceCode) && devices.isEmpty()) {
            stopTask(taskId);
        }
    }

    /**
     * The DMS's answer to the task's getFeatureAbstract (device deviceCode): the matches in the query's channels,
     * time span and at least its similarity join the result (the platform's captures as FaceFeatureMatchBean, the
     * devices' as FaceDetectionSearch), each with the next id of the session; the platform's answer is its last.
     */
    public synchronized void addAnswer(String taskId, String deviceCode, boolean onPlatform, JSONArray matches) {
        FaceFeatureQueryBean query = tasks.get(taskId);
        if (query == null) {
            logger.info("face feature search task[" + taskId + "] not running, answer of " + deviceCode + " dropped");
            return;
        }
        FaceFeatureQueryResult result = result(taskId);
        long first = nextId(result);
        long id = first;
        for (int i = 0; matches != null && i < matches.size(); i++) {
            JSONObject match = matches.getJSONObject(i);
            String channelId = ChannelIdUtils.toChannelId(match.getString("deviceCode"), 1, 0,
                    match.getInteger("channelSeq"));
            long captureTime = match.getLongValue("captureTime") * 1000;
            int similarity = match.getIntValue("similarity");
            if (!query.getChannelIds().contains(channelId) || captureTime < query.getBeginTime()
                    || captureTime > query.getEndTime() || similarity < query.getSimilarityThreshold()) {
                continue;
            }
            if (onPlatform) {
                FaceFeatureMatchBean bean = new FaceFeatureMatchBean();
                bean.setId(id++);
                bean.setCode(match.getString("code"));
                bean.setChannelId(channelId);
                bean.setCaptureTime(captureTime);
                bean.setSimilarity(similarity);
                bean.setPersonId(match.getString("personId"));
                result.getList().add(bean);
            } else {
                FaceDetectionSearch bean = new FaceDetectionSearch();
                bean.setId(id++);
                bean.setDeviceCode(match.getString("deviceCode"));
                bean.setChannelId(channelId);
                bean.setBeginTimeUtc(captureTime);
                bean.setSimilarity(similarity);
                bean.setFaceImageUrl(match.getString("faceImageUrl"));
                bean.setPictureUrl(match.getString("pictureUrl"));
                bean.setGender(match.getInteger("sex"));
                bean.setAge(match.getInteger("age"));
                bean.setMask(match.getInteger("mask"));
                result.getDeviceSearchResults().add(bean);
            }
        }
        save(result);
        logger.info("face feature search task[" + taskId + "]: " + (id - first) + " results from " + deviceCode);
        if (onPlatform) {
            stopTask(taskId);
        } else {
            answered(taskId, deviceCode);
        }
    }

    /** the task's result in Redis (an empty one when none is kept) */
    private FaceFeatureQueryResult result(String taskId) {
        FaceFeatureQueryResult result = baseCache.get(CacheKeys.Face_FEATURE_TASK_RESULT + taskId,
                FaceFeatureQueryResult.class);
        result = result == null ? new FaceFeatureQueryResult(taskId) : result;
        result.setList(result.getList() == null ? new ArrayList<>() : result.getList());
        result.setDeviceSearchResults(result.getDeviceSearchResults() == null ? new ArrayList<>()
                : result.getDeviceSearchResults());
        return result;
    }

    private long nextId(FaceFeatureQueryResult result) {
        long max = 0;
        for (FaceFeatureMatchBean bean : result.getList()) {
            max = Math.max(max, bean.getId());
        }
        for (FaceDetectionSearch bean : result.getDeviceSearchResults()) {
            max = Math.max(max, bean.getId());
        }
        return max + 1;
    }

    private void save(FaceFeatureQueryResult result) {
        baseCache.add(CacheKeys.Face_FEATURE_TASK_RESULT + result.getTaskId(), result,
                TimeEnum.A_DAY.getSecondSeperator(), TimeUnit.SECONDS);
    }
}
