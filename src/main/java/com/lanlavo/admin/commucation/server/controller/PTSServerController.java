/*
 * Handles reports that traffic devices push to the "/PTS" service. These cover vehicle violation
 * alarms, watch-list alarms, device and channel online/offline status, and vehicle capture
 * records. Each alarm handler parses the key=value body into a map and builds a channel id of the
 * form deviceId$1$0$channelno. It then asks AlarmPlanFilter whether the alarm is wanted, saves a
 * record and publishes a JSON alarm message. Status reports go to the REPORT_DEVICE_STATUS pool
 * and are split into device and channel handling, which update the cache, queue database writes
 * and notify listeners. Capture records are wrapped as they arrive and forwarded to the IPMS
 * producer.
 */
package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.biz.device.bean.ChannelStatus;
import com.lanlavo.admin.biz.device.constants.EnumOfflineReason;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.task.ChannelsFetchTask;
import com.lanlavo.admin.biz.device.task.DeviceAreaInfoCheckTask;
import com.lanlavo.admin.biz.device.task.DeviceIpAndPortFetchTask;
import com.lanlavo.admin.biz.omc.handler.UpdateSoftWareVersionHandler;
import com.lanlavo.admin.biz.storageplan.service.RecordStatusService;
import com.lanlavo.admin.biz.trafficalarm.bean.AlarmDprecord;
import com.lanlavo.admin.biz.trafficalarm.bean.AlarmPicrecordWanted;
import com.lanlavo.admin.biz.trafficalarm.service.AlarmDprecordService;
import com.lanlavo.admin.biz.trafficalarm.service.AlarmPicrecordWantedService;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.SleepStatus;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.server.processor.DatabaseBatchExecuteProcessor;
import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.admin.commucation.server.request.pts.VehicleEventInfo;
import com.lanlavo.admin.constants.OnlineStatEnum;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.IpmsMessageTypeEnum;
import com.lanlavo.admin.message.common.TrafficRectAlarm;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.message.eventnotify.info.device.ChnStatusMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceStatusMsgInfo;
import com.lanlavo.admin.message.filter.AlarmPlanFilter;
import com.lanlavo.admin.message.producer.AlarmMessageProducer;
import com.lanlavo.admin.message.producer.CarSurveyAlarmMessageProducer;
import com.lanlavo.admin.message.producer.MainToIpmsMessageProducer;
import com.lanlavo.admin.util.DeviceChannelStatusUtil;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

@ServiceName("/PTS")
public class PTSServerController extends CommonServerController {
    /**
     * The two alarm producers are fetched from the Spring context on the first alarm call. The
     * services below are fetched when the controller is constructed, so the context must already
     * be available at that point.
     */
    private CarSurveyAlarmMessageProducer producer;
    private AlarmMessageProducer alarmMessageSender;
    private MainToIpmsMessageProducer mainToIpmsMessageProducer = SpringContextUtils
            .getBean(MainToIpmsMessageProducer.class);
    private DeviceManagerService deviceManager = SpringContextUtils
            .getBean(DeviceManagerService.class);
    private UpdateSoftWareVersionHandler updateSoftWareVersionHandler = SpringContextUtils
            .getBean(UpdateSoftWareVersionHandler.class);
    private RecordStatusService recordStatusService = SpringContextUtils
            .getBean(RecordStatusService.class);
    private static final Object lock = new Object();

    /**
     * 车辆报警.
     *
     * @param body 请求体
     */
    @MethodName("/cuDpAlarm")
    public void cuDpAlarm(String body) throws Exception {
        // A null or blank body returns with no log and no alarm.
        if (StringUtil.isBlank(body)) {
            return;
        }
        logger.debug("car rect alarm report, body=" + body);
        if (null == producer) {
            producer = SpringContextUtils.getBean(CarSurveyAlarmMessageProducer.class);
        }
        if (null == alarmMessageSender) {
            alarmMessageSender = SpringContextUtils.getBean(AlarmMessageProducer.class);
        }
        // The converter returns null when the body cannot be parsed into pairs. In that case the
        // report is logged and dropped.
        @SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) KeyValuePairsToMapConvert.getInstance()
                .convert(body, null);
        if (null == map) {
            logger.error("convert to map failed: illegal params");
            return;
        }

        try {
            // A missing or non-numeric "type" throws NumberFormatException, which the catch below
            // logs, so the alarm is dropped. The violation code is the reported type minus 20: a
            // type of 23 gives recType 3, which TrafficRectAlarm then maps to the alarm type used
            // for filtering and publishing.
            int type = Integer.parseInt(map.get("type"));
            int recType = type - 20;
            String deviceId = map.get("id");
            String channelSeq = map.get("channelno");
            // For example, id "1000001" and channelno "2" give "1000001$1$0$2". Segments 0 and 3
            // are recovered from this string by the split further down.
            String channelId = deviceId + "$1$0$" + channelSeq;
            // _alarmUtcTime is in seconds and Date expects milliseconds, so 5 seconds becomes 5000
            // ms. The filter receives the millisecond value, while the published message keeps the
            // seconds.
            long alarmTimeSecond = Long.parseLong(map.get("_alarmUtcTime"));
            Date alarmDate = new Date(alarmTimeSecond * 1000);
            int rectAlarmType = TrafficRectAlarm.getByRectAlarmType(recType);
            logger.debug("filter Alarm begin");

            AlarmPlanFilter alarmPlanFilter = SpringContextUtils.getBean(AlarmPlanFilter.class);
            // When the filter returns false, nothing is saved or sent for this report.
            boolean needAlarm = alarmPlanFilter.filter(rectAlarmType, channelId, alarmDate.getTime());
            logger.debug("filter Alarm end");

            if (needAlarm) {
                AlarmDprecordService alarmService = SpringContextUtils.getBean(AlarmDprecordService.class);

                logger.debug("save Alarm begin");

                // A channel with no cached name is stored with an empty name rather than null.
                String tmpChannelName = DeviceInfoUtil.getChannelName(channelId);
                String channelName = (tmpChannelName == null ? "" : tmpChannelName);
                // One random UUID in braces serves as the alarm code for both the saved record and
                // the published message, so the two can be matched later.
                String alarmCode ="{" + UUID.randomUUID().toString() + "}";

                AlarmDprecord record = new AlarmDprecord();
                record.setAlarmTime(alarmDate);
                record.setCarColor(map.get("carColor"));
                record.setCarImgUrl(map.get("img0Path"));
                // Only the car number gets an empty-string default. The other fields are copied as
                // they are and stay null when their keys are absent.
                record.setCarNum(map.get("_szCarNum") == null ? "" : map.get("_szCarNum"));
                record.setCarSpeed(map.get("_nCarSpeed"));
                record.setCarType(map.get("_nCarType"));
                record.setCarWayCode(map.get("wayNo"));
                record.setDevChnid(channelId);
                record.setDevChnname(channelName);
                // The stored recType is the derived value (type minus 20), not the raw reported
                // type.
                record.setRecType(recType + "");
                record.setAlarmCode(alarmCode);

                // The record is saved before the message is sent. If the save throws, no message
                // goes out.
                alarmService.saveAlarmDprecord(record);

                logger.debug("save Alarm end");
                logger.debug("send Alarm begin");
                // Segment 0 is the device code and segment 3 is the channel sequence, taken from
                // the id built above.
                String[] id = channelId.split("\\$");
                JsonObject json = new JsonObject();
                json.addProperty("alarmCode", record.getAlarmCode());
                // alarmDate is sent in seconds, unlike the millisecond value given to the filter.
                json.addProperty("alarmDate", alarmTimeSecond);
                json.addProperty("alarmGrade", "0");
                json.addProperty("alarmPicture", "");
                json.addProperty("alarmPictureSize", "");
                json.addProperty("alarmStat", 1);
                json.addProperty("alarmType", rectAlarmType);
                // The channel and device names are sent empty even though the channel name was
                // looked up for the record.
                json.addProperty("channelName", "");
                json.addProperty("deviceCode", id[0]);
                json.addProperty("channelSeq", id[3]);
                json.addProperty("deviceName", "");
                alarmMessageSender.sendMsg(json.toString());
                logger.debug("send Alarm end");
            }

        } catch (Exception e) {
            // Any failure in parsing, filtering, saving or sending is logged here and swallowed,
            // so the caller sees a normal return.
            logger.error("Alarm Filter failed:", e);
        }

    }

    /**
     * Handles watch-list alarms with the same flow as cuDpAlarm, with three differences. Reports
     * with status "2" are skipped, the alarm type is the car-group start value plus optType, and
     * the picture path is included in the message.
     */
    @MethodName("/cuWantedAlarm")
    public void cuWantedAlarm(String body) {
        if (StringUtil.isBlank(body)) {
            return;
        }
        logger.debug("car survey alarm report, body=" + body);
        if (null == producer) {
            producer = SpringContextUtils.getBean(CarSurveyAlarmMessageProducer.class);
        }
        if (null == alarmMessageSender) {
            alarmMessageSender = SpringContextUtils.getBean(AlarmMessageProducer.class);
        }
        @SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) KeyValuePairsToMapConvert.getInstance()
                .convert(body, null);
        if (null == map) {
            logger.error("convert to map failed: illegal params");
            return;
        }

        // Reports with status "2" are dropped before any parsing, filtering or saving.
        if ("2".equals(map.get("status"))) {
            return;
        }
        try {
            // A missing or non-numeric optType throws inside the try, so the report is only
            // logged.
            int surveyType = Integer.parseInt(map.get("optType"));
            String deviceId = map.get("id");
            String channelSeq = map.get("channelno");
            String channelId = deviceId + "$1$0$" + channelSeq;
            long alarmTimeSecond = Long.parseLong(map.get("_alarmUtcTime"));
            Date alarmDate = new Date(alarmTimeSecond * 1000);
            // For example, optType 3 gives ALARM_CAR_GROUP_START plus 3. This value drives both
            // the filter and the published alarmType.
            int alarmType = AlarmType.ALARM_CAR_GROUP_START.getType() + surveyType;
            AlarmPlanFilter alarmPlanFilter = SpringContextUtils.getBean(AlarmPlanFilter.class);
            boolean needAlarm = alarmPlanFilter.filter(alarmType, channelId, alarmDate.getTime());
            if (needAlarm) {
                AlarmPicrecordWantedService alarmService = SpringContextUtils
                        .getBean(AlarmPicrecordWantedService.class);

                String tmpChannelName = DeviceInfoUtil.getChannelName(channelId);
                String channelName = (tmpChannelName == null ? "" : tmpChannelName);
                String alarmCode = "{" + UUID.randomUUID().toString() + "}";

                AlarmPicrecordWanted record = new AlarmPicrecordWanted();
                record.setAlarmTime(alarmDate);
                record.setCarColor(map.get("carColor"));
                record.setCarImgUrl(map.get("img0Path"));
                // Unlike cuDpAlarm, the car number gets no default and is stored as null when
                // absent.
                record.setCarNum(map.get("carNum"));
                record.setCarNumcolor(map.get("carNumColor"));
                record.setCarType(map.get("carType"));
                record.setDevChnid(channelId);
                record.setDevChnname(channelName);
                record.setSurveyType(map.get("optType"));
                record.setAlarmCode(alarmCode);
                // The save comes before the send, so a failed save suppresses the message.
                alarmService.saveRecord(record);

                String[] id = channelId.split("\\$");
                JsonObject object = new JsonObject();
                object.addProperty("alarmCode", record.getAlarmCode());
                object.addProperty("alarmDate", alarmTimeSecond);
                object.addProperty("alarmGrade", "0");
                // This message carries the capture image path, whereas the violation alarm sends
                // an empty picture.
                object.addProperty("alarmPicture", map.get("img0Path"));
                object.addProperty("alarmPictureSize", "");
                object.addProperty("alarmStat", 1);
                object.addProperty("alarmType", alarmType);
                object.addProperty("channelName", "");
                object.addProperty("deviceCode", id[0]);
                object.addProperty("channelSeq", id[3]);
                object.addProperty("deviceName", "");
                alarmMessageSender.sendMsg(object.toString());
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a failed report is not retried.
            logger.error("Alarm Filter failed:", e);
        }
    }

    /**
     * 处理itc设备状态上报
     *
     * @param orgRequestContent 请求体
     */
    @MethodName("/internalDeviceStatus")
    public void updateDeivceStatus(String orgRequestContent) {
        // Every report is logged at info level before it is queued.
        logger.info("itc status report: " + orgRequestContent);
        // Queue statistics are only gathered when debug is enabled, but they are written at info
        // level.
        if (logger.isDebugAble()) {
            logger.info("taskCount:"
                    + ThreadPoolUtils.REPORT_DEVICE_STATUS.getTaskCount()
                    + ", queue size: "
                    + ThreadPoolUtils.REPORT_DEVICE_STATUS.getQueue().size()
                    + ", task complete : "
                    + ThreadPoolUtils.REPORT_DEVICE_STATUS.getCompletedTaskCount());
        }
        // The request thread returns as soon as the task is queued, so the status is applied later
        // on a pool thread. Exceptions thrown in the task stay in the discarded Future that submit
        // returns and are not logged here.
        ThreadPoolUtils.REPORT_DEVICE_STATUS.submit(() -> this.handleDeviceStatus(orgRequestContent));
    }

    /**
     * Runs on the status pool thread. It parses the report and routes it by whether the id is a
     * channel id or a device code.
     */
    private void handleDeviceStatus(String requestContent) {
        @SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) KeyValuePairsToMapConvert.getInstance()
                .convert(requestContent, null);
        if (null == map) {
            logger.error("convert to map failed: illegal params");
            return;
        }
        // Any status other than the online code, including a missing one, is treated as offline.
        int status = OnlineStatEnum.ONLINE.getCode().equals(map.get("status")) ? OnlineStatEnum.ONLINE.getType() : OnlineStatEnum.OFFLINE.getType();
        String unitCode = map.get("id");
        String offlineReason = map.get("devLoginErrorCode");
        // ChannelIdUtils decides the route: channel ids go to channelStatusHandler, and anything
        // else is treated as a device code.
        if (ChannelIdUtils.isChannelId(unitCode)) {
            // 通道状态报告
            channelStatusHandler(status, unitCode);
        } else {
            // 设备状态报告
            deviceStatusHandler(status, offlineReason, unitCode);
        }
    }

    /**
     * Applies a device-level report. It starts follow-up tasks when the device comes online, then
     * updates the database queue, the channel statuses, the cache and the listeners, in that
     * order.
     */
    private void deviceStatusHandler(int status, String offlineReason, String deviceCode) {
        // Devices missing from the cache are logged and ignored, so nothing is updated for them.
        DeviceInfo deviceInfo = this.deviceCacheService.getDeviceInfo(deviceCode);
        if (null == deviceInfo) {
            logger.error("device does not exist in cache: deviceCode=" + deviceCode);
            return;
        }
        if (status == OnlineStatus.ONLINE_STATUS.getStatus() &&
                // 对大华控制器做一次隐私区屏蔽同步设置，并判断是否境内环境是否已经设置成功
                ProtocolType.DAHUA2.getMappingCode().equals(deviceInfo.getProtocol())) {
            // For an online DAHUA2 device, a successfully queued area check ends this report here.
            // None of the status, cache or notification steps below run in that case. If addTask
            // returns false, processing continues normally.
            boolean addStatus = DeviceAreaInfoCheckTask.addTask(deviceInfo);
            if (addStatus) {
                return;
            }
        }
        // 仅处理itc设备
        if (!DeviceInfoUtil.isItcDevice(deviceInfo)) {
            // Status reports for devices that are not ITC devices are skipped after this debug
            // log.
            logger.debug(
                    "ignore non itc device status report, deviceCode=" + deviceCode);
            return;
        }
        DeviceEventNotify devNotify = DeviceEventNotify.getInstance();

        // ars上线重新获取他的ip和端口信息
        if (status == OnlineStatus.ONLINE_STATUS.getStatus() && DeviceInfoUtil.isArsDevice(deviceInfo)) {
            // An ARS device coming online gets its IP and port fetched again.
            DeviceIpAndPortFetchTask.addTask(deviceInfo.getCode());
        }
        //itc上线获取软件版本
        if (status == OnlineStatus.ONLINE_STATUS.getStatus()) {
            // Going online queues a software version fetch and deletes the stored recording-status
            // rows for the device.
            updateSoftWareVersionHandler.put(deviceInfo.getCode());
            // 清理录像状态记录
            recordStatusService.deleteByDeviceCode(deviceInfo.getCode());
        }
        // A null search status counts as FALSE, so a channel fetch is queued on every online
        // report unless the search status is TRUE. The device passed to the fetch task is reloaded
        // through deviceManager rather than taken from the cached DeviceInfo.
        if (status == OnlineStatus.ONLINE_STATUS.getStatus() && Optional.ofNullable(deviceInfo.getSearchStatus()).orElse(TrueFalse.FALSE.getIntCode()) != TrueFalse.TRUE.getIntCode()) {
            // 通道查询任务
            ChannelsFetchTask.addFetchTask(this.deviceManager.getDeviceByDeviceCode(deviceInfo.getCode()), true);
        }

        // When online, the reason becomes the ONLINE key. When offline, the device's
        // devLoginErrorCode is kept, and it may be null.
        offlineReason = status == OnlineStatus.ONLINE_STATUS.getStatus() ? EnumOfflineReason.ONLINE.getKey() : offlineReason;
        // update cache
        DeviceChannelStatus deviceChannelStatus = Optional.ofNullable(this.deviceCacheService.getDeviceChannelStatus(deviceCode))
                .orElse(new DeviceChannelStatus(deviceCode, OnlineStatus.OFFLINE_STATUS.getStatus(), SleepStatus.WAKE_STATUS.getStatus()));
        // With no cached entry, a new status starts offline and awake and is then overwritten
        // here. The node code is set in both cases.
        deviceChannelStatus.setNodeCode(deviceCode);
        deviceChannelStatus.setOnlineStatus(status);
        deviceChannelStatus.setOfflineReason(offlineReason);

        //set batch send
        // 保存状态在数据库中
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo(deviceCode, status, offlineReason);
        // The database write is handed to the batch processor, not executed on this thread.
        DatabaseBatchExecuteProcessor.getInstance().send(deviceStatusInfo);

        //update channel with device status
        this.updateAllChannelStatus(devNotify, deviceInfo, status);

        // The cache is written only after the database write is queued and the channels are
        // updated. The notification below is then built from this same status object.
        this.deviceCacheService.putDeviceChannelStatus(deviceChannelStatus);
        logger.info("update cache device status: deviceCode=" + deviceCode + ", status=" + status + ", offlineReason=" + offlineReason);
        // 消息通知
        devNotify.notifyDevStatus(new DeviceStatusMsgInfo(deviceChannelStatus,
                DeviceInfoUtil.syncChannelStauts(deviceInfo)));
    }

    /**
     * Applies a channel-level report to a single encoder channel of an ITC device, then always
     * publishes a channel status notice.
     */
    private void channelStatusHandler(int status, String channelId) {
        // channelId 以$分隔，首段为设备编号，第四段为通道编号
        String[] idArr = channelId.split("\\$");

        // "1000001$1$0$2" gives device "1000001" and sequence 2. Ids with fewer than four
        // segments, or a non-integer fourth segment such as "1000001$1$0$x", are rejected.
        if (idArr.length < 4 || null == idArr[3] || !StringUtil.isInteger(idArr[3])) {
            logger.error("itc channel is error: channelId=" + channelId);
            return;
        }

        String deviceCode = idArr[0];
        int channelSeq = Integer.parseInt(idArr[3]);
        // Channels of uncached devices are logged and ignored.
        DeviceInfo deviceInfo = this.deviceCacheService.getDeviceInfo(deviceCode);
        if (null == deviceInfo) {
            logger.error("device does not exist in cache: deviceCode=" + deviceCode);
            return;
        }

        // 仅处理itc设备
        if (!DeviceInfoUtil.isItcDevice(deviceInfo)) {
            // Reports for channels of non-ITC devices are skipped after this debug log.
            logger.debug(
                    "ignore non itc device channel status report, deviceCode=" + channelId);
            return;
        }

        // Only the encoder unit is searched. The channel info is null when the device has no
        // encoder unit or that unit has no channel with this sequence.
        DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
        DeviceChannelInfo channelInfo = deviceUnitInfo == null ?
                null :
                deviceUnitInfo.getDeviceChannelInfoByChannelSeq(channelSeq);

        // With no cached entry, a default offline and awake status is used, and it is only written
        // back when the channel is known.
        DeviceChannelStatus deviceChannelStatus = Optional.ofNullable(this.deviceCacheService.getDeviceChannelStatus(channelId))
                .orElse(new DeviceChannelStatus(channelId, OnlineStatus.OFFLINE_STATUS.getStatus(), SleepStatus.WAKE_STATUS.getStatus()));
        // 更新通道缓存状态
        if (null != channelInfo) {
            // Only a known channel has its status saved through deviceService and cached. The unit
            // sequence is fixed at 0 and the offline reason is cleared.
            ChannelStatus channelStatus = new ChannelStatus();
            channelStatus.setDeviceCode(deviceCode);
            channelStatus.setUnitType(UnitType.Encoder.getType());
            channelStatus.setUnitSeq(0);
            channelStatus.setChannelSeq(channelSeq);
            channelStatus.setStatus(status);
            this.deviceService.updateEncoderChannelStatus(channelStatus);

            deviceChannelStatus.setNodeCode(channelId);
            deviceChannelStatus.setOnlineStatus(status);
            deviceChannelStatus.setOfflineReason(null);
            this.deviceCacheService.putDeviceChannelStatus(deviceChannelStatus);
            logger.info(String.format("update cache channel status with channel status report: channelId=%s, status=%s", channelId, status));
        }
        // 通道变化通知
        ChnStatusMsgInfo channelInfoMsg = new ChnStatusMsgInfo();
        // The notice is sent even for unknown channels. In that case it carries the cached status,
        // or offline from the default object.
        channelInfoMsg.setChannelId(channelId);
        // DeviceChannelStatusUtil turns the status object into the code that listeners receive,
        // sent as a string.
        channelInfoMsg.setOnlineStatus(String.valueOf(DeviceChannelStatusUtil.convertStatus(deviceChannelStatus)));
        DeviceEventNotify devNotify = DeviceEventNotify.getInstance();
        devNotify.notifyChnStatuses(Arrays.asList(new ChnStatusMsgInfo[]{channelInfoMsg}));

    }

    /**
     * 车辆信息.
     *
     * @param body 请求体
     */
    @MethodName("/cuMfAlarm")
    public void cuMfAlarm(String body) {
    }

    /**
     * 过车记录.
     *
     * @param body 请求体
     */
    @MethodName("/cuOption")
    public void cuOption(String body) {
        // The body is only logged when debug is enabled, but at info level.
        if (logger.isDebugAble()) {
            logger.info("itc car capture report: " + body);
        }
        // The body is forwarded without parsing or a blank check, so empty bodies are sent too.
        // Each message gets a freshly generated id and the vehicle capture method type.
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(IpmsMessageTypeEnum.VEHICLE_CAPTURE_EVENT.getType());
        VehicleEventInfo info = new VehicleEventInfo();
        info.setBody(body);
        message.setInfo(info);
        String messageStr = MessageUtil.generateMsg(message);
        // The message is sent on the calling thread, unlike status reports, which go through the
        // pool.
        mainToIpmsMessageProducer.sendMsg(messageStr);
    }

    /**
     * PTS工单通知
     */
    @MethodName("/funPtsWorkNotify")
    public void funPtsWorkNotify(String orgRequestContent) {

    }
}
