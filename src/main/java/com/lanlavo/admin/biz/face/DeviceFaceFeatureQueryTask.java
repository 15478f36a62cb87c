/*
 * Runs one face feature search over the devices behind the task's channels. It reads the task from
 * FaceFeatureTaskMonitor, reduces its channel ids to distinct device codes, registers those
 * devices as awaited, and then sends the face picture to each device through that device's DMS. A
 * device whose DMS is missing or refuses is marked answered at once. The other devices are settled
 * later when their answers reach FaceFeatureTaskMonitor.addAnswer, and the monitor stops the task
 * once no device is awaited.
 */
package com.lanlavo.admin.biz.face;

import com.alibaba.fastjson.JSON;
import com.lanlavo.admin.biz.face.bean.FaceFeatureQueryBean;
import com.lanlavo.admin.biz.face.bean.FaceFeatureTaskRequestParam;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.commons.util.ChannelIdUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A face feature search done by the devices: the picture goes to each device of the task's channels through the
 * DMS of the device; the task ends when every device has answered (FaceFeatureTaskMonitor.addAnswer) or will not
 * (its DMS offline or refusing), or when it is stopped.
 */
public class DeviceFaceFeatureQueryTask {

    private final EnhancedLogger logger = EnhancedLogger.getFaceLogger();

    private final FaceFeatureTaskMonitor faceFeatureTaskMonitor;

    public DeviceFaceFeatureQueryTask(FaceFeatureTaskMonitor faceFeatureTaskMonitor) {
        this.faceFeatureTaskMonitor = faceFeatureTaskMonitor;
    }

    /**
     * Does nothing when the task is no longer registered, for example when it was stopped before
     * this method ran.
     */
    public void taskRunning(String taskId) {
        FaceFeatureQueryBean query = faceFeatureTaskMonitor.getTask(taskId);
        if (query == null) {
            return;
        }
        // The LinkedHashSet keeps first-seen order and drops duplicates, so all channels on one
        // device lead to a single request. For example, two channels of device A and one of device
        // B give requests to A and then B.
        Set<String> deviceCodes = new LinkedHashSet<>();
        for (String channelId : query.getChannelIds()) {
            deviceCodes.add(ChannelIdUtils.getDeviceCode(channelId));
        }
        // The devices are registered before any request is sent. An answer that arrives during the
        // loop then finds its device in the awaited set and can settle it.
        faceFeatureTaskMonitor.await(taskId, deviceCodes);
        for (String deviceCode : deviceCodes) {
            // Checked before each device, so a stop ends the sending loop. The stop may come from
            // stopTask or from earlier refusals emptying the awaited set.
            if (!faceFeatureTaskMonitor.isRunning(taskId)) {
                logger.info("face feature search task[" + taskId + "] stopped");
                return;
            }
            HttpService dmsService = ServiceContainer.getInstance().getServiceByDeviceCode(ServiceType.DMS.getType(),
                    deviceCode);
            if (dmsService == null) {
                logger.error("dms of device[" + deviceCode + "] is offline, face feature task[" + taskId + "]");
                // Marked as answered so the task can still finish; if this was the last awaited
                // device, the monitor stops the task.
                faceFeatureTaskMonitor.answered(taskId, deviceCode);
                continue;
            }
            GeneralJsonRequest request = new GeneralJsonRequest();
            request.setMethod(Cms2ServiceMessageEnum.DMS_GETFEATUREABSTRACT.getName());
            // getFaceImageData() must be non-null here, because its length() is taken for the
            // request.
            request.setParams(new FaceFeatureTaskRequestParam(deviceCode, 0, taskId, query.getFaceImageData(),
                    query.getFaceImageData().length()));
            HttpResult result = dmsService.sendRequest("generalJsonTransport",
                    JsonToObjectConvert.getInstance().convert(request));
            // A missing result, a non-200 code, or a body whose result flag is false all count as
            // a refusal; fastjson's getBooleanValue gives false when the key is absent. After a
            // successful send, the device stays awaited until its answer arrives.
            if (result == null || result.getCode() != 200
                    || !JSON.parseObject(result.getData()).getBooleanValue("result")) {
                logger.error("device[" + deviceCode + "] refused face feature task[" + taskId + "]");
                faceFeatureTaskMonitor.answered(taskId, deviceCode);
            }
        }
    }
}
