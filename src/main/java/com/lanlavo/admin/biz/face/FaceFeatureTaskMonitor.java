package com.lanlavo.admin.biz.face;

import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The face feature search tasks running on this node, by task id.
 */
@Component
public class FaceFeatureTaskMonitor {

    private final EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    private final Map<String, FaceFeatureQueryBean> tasks = new ConcurrentHashMap<>();

    public void startMonitor(String taskId, FaceFeatureQueryBean faceFeatureQueryBean) {
        tasks.put(taskId, faceFeatureQueryBean);
        logger.info("face feature search task[" + taskId + "] started");
    }

    /**
     * Stops the task if it runs on this node.
     *
     * @return true when this node ran the task
     */
    public boolean stopTask(String taskId) {
        return tasks.remove(taskId) != null;
    }

    public boolean isRunning(String taskId) {
        return tasks.containsKey(taskId);
    }

    public FaceFeatureQueryBean getTask(String taskId) {
        return tasks.get(taskId);
    }
}
