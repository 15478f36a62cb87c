/*
 * Handles two device report endpoints under the "/PES" service. For "/internalDeviceStatus", the
 * request thread only logs the body and queues it on the REPORT_DEVICE_STATUS pool; the worker
 * parses the key-value body, checks it against the device cache, and starts follow-up tasks
 * (shielding check, version handling, channel fetch, IP and port fetch). It then sends the new
 * status to the database batch processor and the backstage processor, notifies listeners, and
 * writes the status back to the cache. For "/cuEnvReport", it turns a key-value body into an
 * environment report and publishes it to the OBMS subsystem. The three collaborators come from the
 * Spring context, so the context must hold these beans when a controller is built.
 */
package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.biz.device.constants.EnumOfflineReason;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.task.ChannelsFetchTask;
import com.lanlavo.admin.biz.device.task.DeviceAreaInfoCheckTask;
import com.lanlavo.admin.biz.device.task.DeviceIpAndPortFetchTask;
import com.lanlavo.admin.biz.omc.handler.UpdateSoftWareVersionHandler;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.SleepStatus;
import com.lanlavo.admin.common.constants.SubSystemEnum;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.admin.commucation.server.processor.DatabaseBatchExecuteProcessor;
import com.lanlavo.admin.commucation.server.processor.RequestBackstageProcessor;
import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.admin.commucation.server.response.base.NotifyResponse;
import com.lanlavo.admin.constants.OnlineStatEnum;
import com.lanlavo.admin.message.bean.subsystem.EnvReportMessage;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceStatusMsgInfo;
import com.lanlavo.admin.message.producer.SubSystemMessageProducer;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.Map;
import java.util.Optional;

@ServiceName("/PES")
public class PESServerController extends CommonServerController {

    private SubSystemMessageProducer subSystemMessageProducer;

    private UpdateSoftWareVersionHandler updateSoftWareVersionHandler;

    private DeviceManagerService deviceManager;

    public PESServerController() {
        this.subSystemMessageProducer = SpringContextUtils.getBean(SubSystemMessageProducer.class);
        this.updateSoftWareVersionHandler = SpringContextUtils.getBean(UpdateSoftWareVersionHandler.class);
        this.deviceManager = SpringContextUtils.getBean(DeviceManagerService.class);
    }

    /**
     * Returns null at once, so the caller never sees the notify response that handleDeviceStatus
     * builds; that string stays in the discarded Future.
     */
    @MethodName(value = "/internalDeviceStatus")
    public Object updateDeivceStatus(String body) {
        logger.info("device status report: " + body);
        // The pool counters are gated by the debug check but still written at info level.
        if (logger.isDebugAble()) {
            logger.info("taskCount:" + ThreadPoolUtils.REPORT_DEVICE_STATUS.getTaskCount() + ", queue size: "
                    + ThreadPoolUtils.REPORT_DEVICE_STATUS.getQueue().size() + ", task complete : "
                    + ThreadPoolUtils.REPORT_DEVICE_STATUS.getCompletedTaskCount());
        }
        ThreadPoolUtils.REPORT_DEVICE_STATUS.submit(() -> handleDeviceStatus(body));
        return null;
    }


    /**
     * The same serialized empty NotifyResponse is returned on every path, so the result never
     * tells whether the report was applied.
     */
    private String handleDeviceStatus(String body) {
        /* 将请求报文转化为对象 */
        Map<String, String> map = (Map<String, String>) KeyValuePairsToMapConvert.getInstance().convert(body, null);
        NotifyResponse response = new NotifyResponse();
        response.setUseless("");
        String result = XmlToObjectConvert.getInstance().convert(response);
        if (null == map) {
            logger.error("convert to map failed: illegal params");
            return result;
        }
        String status = map.get("status");
        // The status must parse as an integer; a value such as "abc" or a missing key stops
        // processing here.
        if (!StringUtil.isInteger(status)) {
            logger.error(String.format("convert to device status object failed: params=%s", map));
            return result;
        }

        /* 获取设备编码和在线状态 */
        String deviceCode = map.get("id");
        String offlineReason = map.get("devLoginErrorCode");
        // Only the ONLINE code maps to online; any other integer, for example an unrecognised
        // code, is treated as offline.
        int onlineStatus =
                OnlineStatEnum.ONLINE.getCode().equals(status) ? OnlineStatEnum.ONLINE.getType() : OnlineStatEnum.OFFLINE.getType();
        // With no cached entry, processing starts from an offline, awake status for this device.
        DeviceChannelStatus deviceChannelStatus =
                Optional.ofNullable(deviceCacheService.getDeviceChannelStatus(deviceCode)).orElse(new DeviceChannelStatus(deviceCode, OnlineStatus.OFFLINE_STATUS.getStatus(), SleepStatus.WAKE_STATUS.getStatus()));

        /* 判断在线或离线 */
        boolean online = onlineStatus == 1;
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        // An unknown device code returns before any task is queued or any cache entry is written.
        if (null == deviceInfo) {
            logger.error("device does not exist in cache: deviceCode=" + deviceCode);
            return result;
        }
        //如果设备是在线状态，且设备协议为大华协议，判断设备是否需要屏蔽
        if (online && ProtocolType.DAHUA2.getMappingCode().equals(deviceInfo.getProtocol())) {
            // A true result means the device is shielded, and the report is dropped without
            // updating the cache or notifying.
            boolean domesticAndShielded = DeviceAreaInfoCheckTask.addTask(deviceInfo);
            if (domesticAndShielded) {
                return result;
            }
        }

        if (!online) {
            onlineStatus = 0;
        } else {
            updateSoftWareVersionHandler.put(deviceCode);
            // 在线后调用任务判断是否需要同步通道
            if (onlineStatus == OnlineStatus.ONLINE_STATUS.getStatus()) {
                //如果当前设备通道状态为未同步，则需要同步通道。
                if (Optional.ofNullable(deviceInfo.getSearchStatus()).orElse(TrueFalse.FALSE.getIntCode()) != TrueFalse.TRUE.getIntCode()) {
                    ChannelsFetchTask.addFetchTask(deviceManager.getDeviceByDeviceCode(deviceInfo.getCode()), true);
                }

            }

        }

        //同步ars设备IP和端口信息
        if (online && DeviceInfoUtil.isArsDevice(deviceInfo)) {
            DeviceIpAndPortFetchTask.addTask(deviceInfo.getCode());
        }

        /* 生成设备状态对象 */
        DeviceStatusInfo deviceStatusInfo = null;
        try {
            // A missing or non-integer reason is replaced by the ONLINE key when online or the
            // UNKNOW key when offline, stored as a decimal string.
            if (!StringUtil.isInteger(offlineReason)) {
                offlineReason = (online ? EnumOfflineReason.ONLINE : EnumOfflineReason.UNKNOW).getKey() + "";
            }
            //更新设备状态信息
            deviceChannelStatus.setOnlineStatus(onlineStatus);
            deviceChannelStatus.setOfflineReason(offlineReason);

            /* 将设备状态落盘, 请求后台 */
            deviceStatusInfo = new DeviceStatusInfo(deviceCode, onlineStatus, offlineReason);
            DeviceEventNotify devNotify = DeviceEventNotify.getInstance();
            // The same status object goes to both the database batch and the backstage request
            // processor.
            DatabaseBatchExecuteProcessor.getInstance().send(deviceStatusInfo);
            RequestBackstageProcessor.getInstance().send(deviceStatusInfo);
            //通知设备状态
            devNotify.notifyDevStatus(new DeviceStatusMsgInfo(deviceChannelStatus, DeviceInfoUtil.syncChannelStauts(deviceInfo)));
            //更新设备下所有通道的在线状态
            updateAllChannelStatus(devNotify, deviceInfo, onlineStatus);
        } finally {
            // Runs even if notifying or updating channels throws, so the cache still records the
            // new status; the entry is rebuilt from deviceStatusInfo rather than reusing
            // deviceChannelStatus.
            deviceCacheService.putDeviceChannelStatus(new DeviceChannelStatus(deviceStatusInfo.getDeviceCode(), deviceStatusInfo.getOnlineStatus(), deviceStatusInfo.getOfflineReason()));
            logger.info("update cache device status: deviceCode=" + deviceCode + ", status=" + onlineStatus);
        }
        return result;
    }

    @MethodName(value = "/cuEnvReport")
    public void cuEnvReport(String body) {
        logger.debug("PES env report: " + body);
        Map<String, String> map = (Map<String, String>) KeyValuePairsToMapConvert.getInstance().convert(body, null);
        if (map == null) {
            logger.error("PES env report: map is null, body=" + body);
            return;
        }
        // Only device type "2" is accepted; any other value, or a missing devtype, is logged and
        // ignored.
        if (!"2".equals(map.get("devtype"))) {
            logger.error("PES env report: illegal, body=" + body);
            return;
        }
        // Fields are copied as received strings, so absent keys become null in the message.
        EnvReportMessage envReport = new EnvReportMessage();
        envReport.setId(map.get("id"));
        envReport.setDevType(map.get("devtype"));
        envReport.setSubType(map.get("subType"));
        envReport.setDataType(map.get("dataType"));
        envReport.setLength(map.get("length"));
        // The report is stamped with the server time of receipt in whole seconds, e.g.
        // 1700000000123 ms becomes "1700000000".
        Long currentSecond = System.currentTimeMillis() / 1000;
        envReport.setTime(String.valueOf(currentSecond));
        envReport.setMessage(map.get("message"));
        // Published as a SUBSYSTEM_ENV_REPORT message addressed to the OBMS subsystem.
        subSystemMessageProducer.sendMsg(MessageTypeEnum.SUBSYSTEM_ENV_REPORT.getType(), envReport, SubSystemEnum.OBMS);
    }

}
