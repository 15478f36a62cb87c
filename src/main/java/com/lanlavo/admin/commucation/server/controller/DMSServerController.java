/*
 * Receives requests routed under the DMS service path: device status reports, preset-point and
 * channel-right queries, option reports and vehicle WiFi state. A status report is logged and
 * handed to a thread pool. The worker parses the key-value body and reads the cached device info
 * and prior channel status. When the device is online it schedules follow-up tasks, then writes
 * the new status to the database batch processor, the event notifier, the device cache and, for
 * some device kinds, the backstage processor. WiFi reports are compared with the last state cached
 * per device code to start or stop file patch tasks. Option reports are sent to the visible-area
 * handler or forwarded as disk info, depending on their text.
 */
package com.lanlavo.admin.commucation.server.controller;

import com.lanlavo.admin.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.admin.biz.device.constants.DeviceType;
import com.lanlavo.admin.biz.device.constants.EnumOfflineReason;
import com.lanlavo.admin.biz.device.constants.ProtocolType;
import com.lanlavo.admin.biz.device.handler.DeviceVisibleAreaDataHandler;
import com.lanlavo.admin.biz.device.service.DeviceManagerService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.device.task.ChannelsFetchTask;
import com.lanlavo.admin.biz.device.task.DeviceAreaInfoCheckTask;
import com.lanlavo.admin.biz.device.task.DeviceIpAndPortFetchTask;
import com.lanlavo.admin.biz.device.task.DeviceStreamSearchTask;
import com.lanlavo.admin.biz.device.task.MptDeviceTask;
import com.lanlavo.admin.biz.filetask.handler.DAMSTaskHandler;
import com.lanlavo.admin.biz.map.task.RadarPointDataTask;
import com.lanlavo.admin.biz.map.task.TransparenceAlarmTask;
import com.lanlavo.admin.biz.omc.handler.UpdateSoftWareVersionHandler;
import com.lanlavo.admin.biz.omc.task.DiskStatusTask;
import com.lanlavo.admin.biz.storageplan.service.RecordStatusService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.constants.LoginType;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.SleepStatus;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.base.MethodName;
import com.lanlavo.admin.commucation.base.ServiceName;
import com.lanlavo.admin.commucation.convert.KeyValuePairsToMapConvert;
import com.lanlavo.admin.commucation.convert.XmlToObjectConvert;
import com.lanlavo.admin.commucation.server.processor.DatabaseBatchExecuteProcessor;
import com.lanlavo.admin.commucation.server.processor.RequestBackstageProcessor;
import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.admin.commucation.server.request.dms.DeviceUploadDiskInfo;
import com.lanlavo.admin.commucation.server.request.dms.DeviceWifiState;
import com.lanlavo.admin.commucation.server.request.dms.ResetSipPwdRequestParam;
import com.lanlavo.admin.commucation.server.response.dms.GetUserChnFunctionsResponse;
import com.lanlavo.admin.commucation.server.response.dms.OperatePtzResponse;
import com.lanlavo.admin.constants.OnlineStatEnum;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceStatusMsgInfo;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

@ServiceName(value = "/DMS")
public class DMSServerController extends CommonServerController {

    /**
     * Singleton XML converter shared by getChnRight, carWIFIState and handleDeviceHealth for both
     * parsing and serialising.
     */
    private XmlToObjectConvert xmlConverter = XmlToObjectConvert.getInstance();

    /**
     * Handlers and services are looked up through SpringContextUtils when the controller is
     * constructed, so the Spring context must already be available at that point.
     */
    private DeviceVisibleAreaDataHandler deviceVisibleAreaDataHandler = SpringContextUtils.getBean(DeviceVisibleAreaDataHandler.class);

    private UpdateSoftWareVersionHandler updateSoftWareVersionHandler = SpringContextUtils.getBean(UpdateSoftWareVersionHandler.class);
    /**
     * Holds the last DeviceWifiState per device code; carWIFIState reads the previous entry before
     * overwriting it, so transitions can be detected.
     */
    private Cache deviceWifiStateCache = CacheManager.getInstance().getCache(CacheName.DEVICE_WIFI_STATE.getName());

    /**
     * 注入设备管理服务，用于获取设备信息
     */
    private DeviceManagerService deviceManager = SpringContextUtils.getBean(DeviceManagerService.class);
    /**
     * Used to delete record status entries for a device whenever it reports online.
     */
    private RecordStatusService recordStatusService = SpringContextUtils.getBean(RecordStatusService.class);

    @MethodName(value = "/internalDeviceStatus")
    public Object updateDeviceStatus(String body) {
        logger.info("device status report: " + body);
        // Pool task, queue and completion counts are logged only when debug logging is enabled.
        if (logger.isDebugAble()) {
            logger.info("taskCount:" + ThreadPoolUtils.REPORT_DEVICE_STATUS.getTaskCount()
                    + ", queue size: " + ThreadPoolUtils.REPORT_DEVICE_STATUS.getQueue().size()
                    + ", task complete : " + ThreadPoolUtils.REPORT_DEVICE_STATUS.getCompletedTaskCount());
        }
        // The Future returned by submit is not kept, so nothing waits for the task or reads its
        // result.
        ThreadPoolUtils.REPORT_DEVICE_STATUS.submit(() -> handleDeviceStatus(body));
        return null;
    }

    /**
     * Always returns null; every early return leaves the cached status, database and notifications
     * untouched for that report.
     */
    private String handleDeviceStatus(String body) {

        // Body is parsed as key-value pairs; the keys read below are id, status and
        // devLoginErrorCode.
        Map<String, String> map = KeyValuePairsToMapConvert.getInstance().convert(body, null);
        if (null == map) {
            logger.error("convert to map failed: illegal params");
            return null;
        }
        String deviceCode = map.get("id");
        DeviceInfo deviceInfo = this.deviceCacheService.getDeviceInfo(deviceCode);
        if (null == deviceInfo) {
            logger.error("device does not exist in cache: deviceCode=" + deviceCode);
            return null;
        }

        // oldOnline captures whether the cached status was ONLINE before this report; only
        // MptDeviceTask receives it, to compare old and new state.
        boolean oldOnline = false;
        int onlineStatus = 0;
        String offlineReason = null;
        DeviceChannelStatus cacheDeviceChannelStatus = this.deviceCacheService.getDeviceChannelStatus(deviceCode);
        if(cacheDeviceChannelStatus != null && OnlineStatEnum.ONLINE.getType().equals(cacheDeviceChannelStatus.getOnlineStatus())) {
            oldOnline = true;
        }
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo(deviceCode);

        // ITC and video wall control devices are dropped before any status is computed or stored.
        boolean isItcDevice =DeviceInfoUtil.isItcDevice(deviceInfo);
        boolean isVideoWallControlDevice = DeviceInfoUtil.isVideoWallControlDevice(deviceInfo);
        if(isItcDevice){
            logger.debug("ignore itc device status report, deviceCode="+deviceCode);
            return null;
        }
        if(isVideoWallControlDevice){
            logger.debug("ignore videowall control device status report, deviceCode="+deviceCode);
            return null;
        }

        DeviceService deviceService = SpringContextUtils.getBean(DeviceService.class);
        // Works on a copy of the cached status, so the cached object is not changed until
        // putDeviceChannelStatus stores the copy; without a cached entry it starts as offline and
        // awake.
        DeviceChannelStatus deviceChannelStatus = cacheDeviceChannelStatus != null?
                new DeviceChannelStatus(cacheDeviceChannelStatus.getNodeCode(), cacheDeviceChannelStatus.getOnlineStatus(), cacheDeviceChannelStatus.getSleepStatus(), cacheDeviceChannelStatus.getOfflineReason())
                : new DeviceChannelStatus(deviceCode, OnlineStatus.OFFLINE_STATUS.getStatus(), SleepStatus.WAKE_STATUS.getStatus());
        String status = map.get("status");
        // A missing or non-numeric status becomes 0 and is then compared with the ONLINE status
        // code.
        boolean online = NumberUtils.toInt(status, 0) == DeviceOnlineStatus.ONLINE.getStatus();
        // These side effects run before the early returns below, so they happen even when the
        // report is later dropped.
        if (online) {
            updateSoftWareVersionHandler.put(deviceCode);
            recordStatusService.deleteByDeviceCode(deviceCode);
        }

        // A low-power device reporting offline while cached as sleeping is ignored, so its sleep
        // state is not overwritten with offline.
        if (DeviceInfoUtil.isLowPowerDevice(deviceInfo) && ! online && cacheDeviceChannelStatus != null &&
                cacheDeviceChannelStatus.getSleepStatus().equals(SleepStatus.SLEEP_STATUS.getStatus())) {
            return null;
        }

        // For DAHUA2-protocol devices coming online, a true result from
        // DeviceAreaInfoCheckTask.addTask drops the report and the device keeps its cached status.
        if (online && ProtocolType.DAHUA2.getMappingCode().equals(deviceInfo.getProtocol())) {
            boolean domesticAndShielded = DeviceAreaInfoCheckTask.addTask(deviceInfo);
            if (domesticAndShielded) {
                return null;
            }
        }

        if (online && DeviceInfoUtil.isArsDevice(deviceInfo)) {
            DeviceIpAndPortFetchTask.addTask(deviceInfo.getCode());
        }
        if (online && LoginType.ONVIF.getType().equals(deviceInfo.getLoginType())) {
            DeviceStreamSearchTask.addTask(deviceInfo,false);
        }

        // A null searchStatus counts as FALSE, so channels are fetched unless searchStatus is
        // TRUE; the fetch uses the device from deviceManager, not the cached DeviceInfo.
        if (online && Optional.ofNullable(deviceInfo.getSearchStatus()).orElse(TrueFalse.FALSE.getIntCode()) != TrueFalse.TRUE.getIntCode()) {
            ChannelsFetchTask.addFetchTask(deviceManager.getDeviceByDeviceCode(deviceInfo.getCode()), true);
        }

        // The SIP password is pushed to the backstage only when both the SIP id and the password
        // are non-blank.
        if (online && (DeviceInfoUtil.isDoorVTODevice(deviceInfo, deviceInfo.getCapability()) || DeviceInfoUtil.isVideoIntercomDevice(deviceInfo))
                && !StringUtil.isBlank(deviceInfo.getSipId()) && !StringUtil.isBlank(deviceInfo.getSipPwd())) {
            RequestBackstageProcessor.getInstance().send(new ResetSipPwdRequestParam(deviceCode, deviceInfo.getSipPwd()));
        }

        boolean isRadarDevice = DeviceInfoUtil.isRadarDevice(deviceInfo);
        // 添加雷达点位数据推送任务
        if (online && isRadarDevice) {
            RadarPointDataTask.getInstance().addUpdateRegionTask(deviceInfo.getCode());
        }

        if (online && DeviceInfoUtil.isEncoderDevice(deviceInfo)) {
            TransparenceAlarmTask.getInstance().notifyDMS(deviceInfo.getCode());
        }

        // Raw login error code from the report; it may be null or non-numeric and is normalised
        // below.
        offlineReason = map.get("devLoginErrorCode");
        onlineStatus = (online ? DeviceOnlineStatus.ONLINE : DeviceOnlineStatus.OFFLINE).getStatus();
        deviceChannelStatus.setNodeCode(deviceCode);
        deviceChannelStatus.setOnlineStatus(onlineStatus);
        deviceChannelStatus.setOfflineReason(offlineReason);
        // Status and reason are set on deviceInfo before the intercom check, so
        // checkIntercomDeviceStatus sees the new values and may adjust deviceChannelStatus.
        deviceInfo.setStatus(onlineStatus);
        deviceInfo.setOffLineReason(offlineReason);
        if(DeviceInfoUtil.isVideoIntercomDevice(deviceInfo)){
            deviceService.checkIntercomDeviceStatus(deviceInfo, deviceChannelStatus);
        }

        // When the channel status reason is not an integer (for example null or "abc"), the reason
        // sent in deviceStatusInfo becomes the ONLINE or UNKNOW key, depending on the reported
        // state; deviceChannelStatus keeps its own value.
        if (!StringUtil.isInteger(deviceChannelStatus.getOfflineReason())) {
            offlineReason = ( online ? EnumOfflineReason.ONLINE: EnumOfflineReason.UNKNOW ).getKey() + "";
        }
        deviceStatusInfo.setOnlineStatus(onlineStatus);
        deviceStatusInfo.setOfflineReason(offlineReason);
        // 1400设备编码器下挂设备的离线原因通过之前的设备状态接口上报和维护
        if(LoginType.REGIST.getType().equals(deviceInfo.getLoginType()) && DeviceInfoUtil.isEncodeDevice(deviceInfo) && !online
                && null != cacheDeviceChannelStatus
                && !StringUtil.isBlank(cacheDeviceChannelStatus.getOfflineReason())
                && !EnumOfflineReason.ONLINE.getKey().equals(cacheDeviceChannelStatus.getOfflineReason())
                && !EnumOfflineReason.MAIN_CONNECTION_LOST.getKey().equals(cacheDeviceChannelStatus.getOfflineReason()) ) {
            deviceStatusInfo.setOfflineReason(cacheDeviceChannelStatus.getOfflineReason());
            deviceChannelStatus.setOfflineReason(cacheDeviceChannelStatus.getOfflineReason());
        }

        // Order: database batch, device notification, per-channel updates, then the cache write,
        // so the cache reflects the new state only after notifications are sent.
        DeviceEventNotify devNotify = DeviceEventNotify.getInstance();
        DatabaseBatchExecuteProcessor.getInstance().send(deviceStatusInfo);
        devNotify.notifyDevStatus(new DeviceStatusMsgInfo(deviceChannelStatus, DeviceInfoUtil.syncChannelStauts(deviceInfo)));
        updateAllChannelStatus(devNotify, deviceInfo, onlineStatus);
        this.deviceCacheService.putDeviceChannelStatus(deviceChannelStatus);
        // 设备状态上报到后台
        if(DeviceInfoUtil.isEncodeDevice(deviceInfo) || DeviceInfoUtil.isVideoIntercomDevice(deviceInfo)){
            RequestBackstageProcessor.getInstance().send(deviceStatusInfo);
        }

        // For encoders with onlineStatus equal to 1, each AudioLightAlarm unit is sent separately;
        // a null unit list is treated as empty and null units are skipped.
        if (DeviceInfoUtil.isEncodeDevice(deviceInfo) && onlineStatus == 1) {
            List<DeviceUnitInfo> units = Optional.ofNullable(deviceInfo.getUnits()).orElse(new ArrayList<>());
            List<DeviceUnitInfo> audioLightAlarmUnits = units.stream().filter(unit -> unit != null && unit.getUnitType() == UnitType.AudioLightAlarm.getType()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(audioLightAlarmUnits)) {
                audioLightAlarmUnits.forEach(audioLightAlarmUnit -> RequestBackstageProcessor.getInstance().send(audioLightAlarmUnit));
            }
        }

        //mpt设备状态变化更新信息
        if (DeviceInfoUtil.isEncodeDevice(deviceInfo) && DeviceType.PVR.getCode().toString().equals(deviceInfo.getType())) {
            logger.info("old deviceInfo serviceCode: " + deviceInfo.getOriginalVideoServerCode()
                    + " deviceCode：" + deviceInfo.getCode() + "deviceState:" + deviceStatusInfo.getOnlineStatus());
            MptDeviceTask.addTask(deviceInfo, onlineStatus, oldOnline);
        }
        // 设备上线同步磁盘状态
        if (DeviceInfoUtil.isEncodeDevice(deviceInfo) && onlineStatus == 1 && (
                DeviceType.DVR.getCode().toString().equals(deviceInfo.getType()) ||
                        DeviceType.NVR.getCode().toString().equals(deviceInfo.getType()) ||
                        DeviceType.IVSS.getCode().toString().equals(deviceInfo.getType()))) {
            DiskStatusTask.getInstance().syncDiskStatusInfo(deviceInfo);
        }

        return null;

    }



    @MethodName(value = "/prePoint")
    public String prePoint(String body) {
        // The body is only logged, and only when debug is enabled; its content does not affect the
        // reply.
        if(logger.isDebugAble()) {
            logger.info("preset point report: " +body);
        }

        // Fixed reply with an empty user name, level "0" and an empty useless field, serialised to
        // XML.
        OperatePtzResponse response = new OperatePtzResponse();
        response.setUserName("");
        response.setLevel("0");
        response.setUseless("");

        String result = xmlConvert.convert(response);
        return result;
    }

    @MethodName(value = "/getChnRight")
    public Object getChnRight(String body) {
        logger.debug("user channel right request: " + body);

        // The request body is ignored; every caller receives the same time, level and functions
        // values.
        GetUserChnFunctionsResponse response = new GetUserChnFunctionsResponse();
        response.setTime("0");
        response.setLevel("1");
        response.setFunctions("865254082703523839");
        response.setUseless("");

        String result = xmlConverter.convert(response);
        return result;
    }

    @MethodName(value = "/cuOption")
    public void cuOption(String body) {
        logger.debug("option report: " + body);
        // Empty bodies are ignored; bodies matching neither marker are only logged.
        if (StringUtil.isEmpty(body)) {
            return;
        }
        // ChnViewInfoReport is checked first, so a body containing both markers goes only to the
        // visible-area handler.
        if (body.contains("ChnViewInfoReport")) {
            // Option[ChnViewInfoReport] 设备可视域数据上报，缓存
            deviceVisibleAreaDataHandler.put(body);
        }else if(body.contains("UploadDiskInfo")){
            handleDeviceHealth(body);
        }

    }

    @MethodName(value = "/cuDevInterrogationCaseInfo")
    public void cuDevInterrogationCaseInfo(String body){

    }
    @MethodName(value = "/CarWIFIState")
    public void carWIFIState(String body) {
        logger.info("device wifi state: " + body);
        // Parsing failure returns early without touching the cache or file patch tasks.
        DeviceWifiState state = xmlConverter.convert(body, DeviceWifiState.class);
        if (null == state) {
            return;
        }
        // The previous state must be read before the put below, otherwise the comparison would see
        // the new report.
        DeviceWifiState oldWifiState = (DeviceWifiState) deviceWifiStateCache.get(state.getDeviceCode());
        //这里加入 缓存
        deviceWifiStateCache.put(state.getDeviceCode(), state);

        //完成载体wifi开机和关机 状态的判断
        if ("OFF".equals(state.getWifiState()) && oldWifiState != null && "ON".equals(oldWifiState.getWifiState())){

            //状态wifi关闭 同步文件服务应该停止任务
            DAMSTaskHandler.stopFilePatchTask(state.getDeviceCode());
        }
        // Only OFF-to-ON and ON-to-OFF transitions act; a first report with no cached state, a
        // repeated state or any other value triggers neither task.
        if (oldWifiState != null && "OFF".equals(oldWifiState.getWifiState()) && "ON".equals(state.getWifiState())){
            //状态wifi开启  同步文件服务应该启动任务
            DAMSTaskHandler.startFindFilePatchTask(state.getDeviceCode());
        }

    }


    /**
     * Forwards parsed disk info to the backstage only when parsing succeeds and diskInfos is
     * non-empty; otherwise the report is dropped silently.
     */
    private void  handleDeviceHealth(String body){
        DeviceUploadDiskInfo deviceUploadDiskInfo = xmlConverter.convert(body, DeviceUploadDiskInfo.class);
        if (null == deviceUploadDiskInfo || StringUtils.isEmpty(deviceUploadDiskInfo.getDiskInfos())){

            return;
        }
        RequestBackstageProcessor.getInstance().send(deviceUploadDiskInfo);
    }

}
