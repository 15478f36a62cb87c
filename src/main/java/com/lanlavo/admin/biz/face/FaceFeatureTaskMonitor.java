package com.lanlavo.admin.biz.face;

import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import org.springframework.stereotype.Component;

/**
 * The face feature search tasks running on this node, by task id.
 */
@Component
public class FaceFeatureTaskMonitor {

    private final EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    private final Map<String, FaceFeatureQueryBean> tasks = new ConcurrentHashMap<>();

    @Resource
    private BaseCache baseCache;

    public void startMonitor(String taskId, FaceFeatureQueryBean faceFeatureQueryBean) {
        tasks.put(taskId, faceFeatureQueryBean);
        logger.info("face feature search task[" + taskId + "] started");
    }

    /**
     * Stops the task if it runs on this node; its client may start another search.
     *
     * @return true when this node ran the task
     */
    public boolean stopTask(String taskId) {
        FaceFeatureQueryBean task = tasks.remove(taskId);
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
}
