/*
 * Keeps local copies of organizations, devices and their statuses in step with remote domains, and
 * passes domain alarms on to local consumers. Incoming domain events go through sendMessage into a
 * bounded queue. One background thread drains the queue and hands each event to
 * handleEventMessage, which reads the method name and calls the matching handler. A full sync
 * through handleAll pulls organizations, then devices, while the domain service's lock flag is
 * set. While that flag is set, incremental handlers hold back device changes, deletions and status
 * reports, and handleDevices applies them once the sync finishes. Alarms are turned into AlarmLog
 * records and pushed to each online user's topic, or sent on as JSON through AlarmMessageProducer.
 */
package com.lanlavo.admin.domain.handler;

import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;
import com.lanlavo.admin.biz.alarm.service.AlarmPlanManagerService;
import com.lanlavo.admin.biz.device.bean.MoveDevice;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.constants.EnumOfflineReason;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.biz.device.service.DeviceService;
import com.lanlavo.admin.biz.domain.bean.Domain;
import com.lanlavo.admin.biz.domain.mapper.DomainMapper;
import com.lanlavo.admin.biz.domain.service.DomainService;
import com.lanlavo.admin.biz.log.LogProcessor;
import com.lanlavo.admin.biz.log.bean.AlarmLog;
import com.lanlavo.admin.biz.organization.bean.Organization;
import com.lanlavo.admin.biz.organization.bean.OrganizationBean;
import com.lanlavo.admin.biz.organization.service.OrganizationService;
import com.lanlavo.admin.biz.role.service.RolePrivilegeService;
import com.lanlavo.admin.biz.server.bean.Server;
import com.lanlavo.admin.biz.server.service.ServerService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.aop.type.LogContentEnum;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.alarm.AlarmHandleStat;
import com.lanlavo.admin.common.constants.alarm.AlarmStauts;
import com.lanlavo.admin.common.constants.alarmPlan.AlarmSourceType;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.common.threadpool.ThreadPoolUtils;
import com.lanlavo.admin.commucation.convert.JsonToObjectConvert;
import com.lanlavo.admin.commucation.server.processor.DatabaseBatchExecuteProcessor;
import com.lanlavo.admin.commucation.server.request.common.DeviceStatusInfo;
import com.lanlavo.admin.domain.constant.ServiceErrorCode;
import com.lanlavo.admin.domain.enums.DomainOfflineReasonEnum;
import com.lanlavo.admin.domain.protocol.DomainMqMessage;
import com.lanlavo.admin.domain.protocol.response.DomainDeviceDeleteResponse;
import com.lanlavo.admin.domain.protocol.response.DomainDeviceInfo;
import com.lanlavo.admin.domain.protocol.response.DomainDeviceStatusResponse;
import com.lanlavo.admin.domain.protocol.response.DomainOrgDeleteResponse;
import com.lanlavo.admin.domain.protocol.response.DomainOrgInfo;
import com.lanlavo.admin.domain.protocol.response.GeneralDeleteResponse;
import com.lanlavo.admin.domain.protocol.response.GeneralMessageResponse;
import com.lanlavo.admin.domain.protocol.response.dahua.DhDomainDeviceInfo;
import com.lanlavo.admin.domain.protocol.response.gateway.AlarmImgResponse;
import com.lanlavo.admin.domain.protocol.response.gateway.AlarmResponse;
import com.lanlavo.admin.domain.service.AbstractDomainService;
import com.lanlavo.admin.domain.service.DomainServiceFactory;
import com.lanlavo.admin.domain.service.gateway.GatewayDomainService;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.admin.message.bean.AlarmMessageNotify;
import com.lanlavo.admin.message.bean.AlarmType;
import com.lanlavo.admin.message.bean.video.LinkVideoData;
import com.lanlavo.admin.message.common.AlarmTypeUnit;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.admin.message.eventnotify.handler.OrgEventNotify;
import com.lanlavo.admin.message.eventnotify.handler.UserEventNotify;
import com.lanlavo.admin.message.eventnotify.info.device.ChannelLocationDetailInfo;
import com.lanlavo.admin.message.eventnotify.info.device.ChannelLocationDetailInfos;
import com.lanlavo.admin.message.eventnotify.info.device.ChnStatusMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.ChnVisibleAreaMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceLocationDetailInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceLocationDetailInfos;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceMoveMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceMoveMsgInfos;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceOfflineMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceStatusMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.MediaVKMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.PtzOpMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.PtzOpUserMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.domain.DomainMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.domain.DomainMsgInfos;
import com.lanlavo.admin.message.eventnotify.info.org.OrgMoveMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.org.OrgMsgInfo;
import com.lanlavo.admin.message.producer.AlarmMessageProducer;
import com.lanlavo.admin.message.producer.LinkVideoMessageSender;
import com.lanlavo.admin.restapi.api.v1s1.device.vo.ChannelStatusVo;
import com.lanlavo.admin.restapi.api.v1s1.device.vo.DeviceStatusVo;
import com.lanlavo.admin.restapi.auth.AuthManager;
import com.lanlavo.admin.util.DeviceInfoUtil;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.constants.ChannelPropertyEnum;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.DateUtil;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Used as a process-wide singleton through getInstance. Building the instance also starts the
 * consumer that processes queued domain events, so the first getInstance call has that side
 * effect.
 */
public class DomainHandler {
    private static EnhancedLogger logger = EnhancedLogger.getCascadingLogger();
    /**
     * Created lazily on the first getInstance call and returned unchanged after that.
     */
    private static volatile DomainHandler handler = null;

    /**
     * Holds the type codes of alarm-input alarm types whose type name has no "@". It is loaded
     * from AlarmPlanManagerService on first use. Null means not loaded yet; an empty list means it
     * was loaded and nothing qualified.
     */
    private static List<String> alarmChnDefaultAlarmType = null;

    /**
     * This Gson skips the "info" field, so handleEventMessage and handleSubscribeOrgAndDevice can
     * read only the method name without knowing the payload type. Full parsing is then done by
     * jsonConvert with a concrete TypeToken.
     */
    private Gson simpleGson = null;
    private JsonToObjectConvert jsonConvert = JsonToObjectConvert.getInstance();
    private DeviceEventNotify devNotify;
    private UserEventNotify userNotify;

    /**
     * Used only by the single-message handleAlarm overload, which sends the built JSON alarm
     * through it.
     */
    private AlarmMessageProducer alarmMessageSender = null;

    /**
     * Gives the online server list to getOneAvailableServer and getAvailableServerCodes.
     */
    private ServerService serverService;
    /**
     * Shared cache for device properties and device and channel statuses. The status handlers
     * write to it and handleDeviceNotify reads channel statuses back from it.
     */
    private DeviceCacheService deviceCacheService;

    /**
     * Maps a domain id to unprefixed device codes whose status reports arrived while that domain's
     * service was locked by a full sync. updateDeviceStatus adds entries, and handleUpdateByOrder
     * removes the domain's entry once it has queried fresh statuses.
     */
    private HashMap<Long, List<String>> domainDeviceCodes;
    /**
     * Like domainDeviceCodes, but holds unprefixed channel ids from channel-status reports
     * deferred during a sync. handleStatusByOrder turns them into device codes before querying.
     */
    private HashMap<Long, List<String>> domainDeviceChannels;

    private final static int QUEUE_MAX_SIZE = 10000;
    /**
     * Event buffer between sendMessage (producers) and processEventMessage (the single consumer).
     * The capacity matches QUEUE_MAX_SIZE, so sendMessage can drop the oldest entry before adding.
     */
    protected BlockingQueue<DomainMqMessage> evnetQueue = new LinkedBlockingQueue<>(QUEUE_MAX_SIZE);

    /**
     * A single worker thread, so queued domain events are processed one at a time in queue order.
     */
    private ExecutorService eventThreadPool = Executors.newSingleThreadExecutor();

    // 单例
    private DomainHandler() {
        // Skipping "info" keeps the first parse cheap and independent of the payload's shape.
        simpleGson = GsonUtils.getSkipFiledsGson(new String[] { "info" });
        devNotify = DeviceEventNotify.getInstance();
        userNotify = UserEventNotify.getInstance();
        // Beans are fetched once from the Spring context and kept for the handler's lifetime.
        alarmMessageSender = (AlarmMessageProducer) SpringContextUtils.getBean(AlarmMessageProducer.class);
        serverService = (ServerService) SpringContextUtils.getBean(ServerService.class);
        deviceCacheService = (DeviceCacheService) SpringContextUtils.getBean(DeviceCacheService.class);
        // Both deferral maps start empty. Entries exist only while a domain has deferred status
        // reports.
        domainDeviceCodes = new HashMap<>();
        domainDeviceChannels = new HashMap<>();

        // The submitted task never returns, so it occupies the executor's only thread permanently.
        // The constructor itself returns at once.
        eventThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                processEventMessage();
            }
        });
    }

    /**
     * Returns the shared handler and creates it on the first call. Creating it also starts the
     * event consumer thread.
     */
    public static DomainHandler getInstance() {
        if (null == handler) {
            handler = new DomainHandler();
        }
        return handler;
    }

    // 获取监控域组织和设备
    public synchronized void handleAll(long domainId) {
        // Organizations must be handled first, because handleDevices reads the organization list
        // back through DomainOrgHandler and stops if it is empty. The method is synchronized, so
        // full syncs on this instance run one at a time. Any exception is logged rather than
        // passed to the caller.
        try {
            handleOrgs(domainId);
            handleDevices(domainId);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    // 获取监控域组织
    public void handleOrgs(long domainId) {
        // A domain id of 0 is ignored.
        if (0 == domainId) {
            return;
        }
        // Starts with a retry count of zero; innerHandleOrgs raises it on each failed fetch.
        innerHandleOrgs(domainId, 0);
    }

    /**
     * Fetches the domain's organizations and passes them to DomainOrgHandler. A fetch that throws
     * is retried right away by recursion while the count is below 10. Counts 0 through 10 give at
     * most 11 attempts: a failure at count 10 checks 10 < 10, which is false, so it stops.
     */
    private void innerHandleOrgs(long domainId, int failedRetryCount) {
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("not get domain(%s) service", domainId));
            return;
        }

        List<Organization> orgList = null;
        boolean isSuccess = true;
        try {
            orgList = service.getOrgsInfo();
        } catch (Exception e) {
            isSuccess = false;
        }
        // A successful fetch that returns null ends quietly, with no retry. Only an exception
        // leads to a retry.
        if (isSuccess && null == orgList) {
            logger.info(String.format("domain(%s) orgs is null", domainId));
            return;
        }

        // orgList stays null after an exception, so this runs only for a successful, non-null
        // fetch.
        if (null != orgList) {
            DomainOrgHandler.getInstance().handle(domainId, orgList);
        }

        if (!isSuccess && failedRetryCount < 10) {
            failedRetryCount++;
            innerHandleOrgs(domainId, failedRetryCount);
        }
    }

    // 获取监控域设备
    public void handleDevices(long domainId) {
        if (0 == domainId) {
            return;
        }
        // Devices are attached to organizations already stored, so a domain with no stored
        // organizations is skipped with an error log.
        List<OrganizationBean> orgList = DomainOrgHandler.getInstance().getOrgList(domainId);
        if (null == orgList || orgList.isEmpty()) {
            logger.error(String.format("not get orgs from db when handle domain(%s) devices", domainId));
            return;
        }

        AbstractDomainService abstractDomainService = DomainServiceFactory.getService(domainId);
        if (null == abstractDomainService) {
            logger.error(String.format("not get domain(%s) service", domainId));
            return;
        }

        try {
            // While the lock flag is set, the incremental handlers defer their work instead of
            // applying it: device modifications, organization and device deletions, and device and
            // channel status reports. The finally block clears the flag even if a device fetch
            // throws.
            abstractDomainService.setLock(true);
            // Cascade type 1 fetches all devices in one call. Any other type fetches per
            // organization code, so the code list is built first.
            if (abstractDomainService.getCascadeType() == 1) {
                innerHandleDevices(domainId, null, 0);
            } else {
                List<String> orgCodes = new ArrayList<String>();
                for (OrganizationBean org : orgList) {
                    String orgCode = org.getOrgCode();
                    // Codes longer than 6 characters that start with "001" and that
                    // DomainServiceUtil.judgeContainsLetter accepts lose their first 6 characters
                    // before being sent to the remote side. For example, "001002abc" (9
                    // characters) becomes "abc", while "001002" (6 characters) is kept as it is.
                    if (orgCode.length() > 6 && orgCode.startsWith("001")
                            && DomainServiceUtil.judgeContainsLetter(orgCode)) {
                        orgCode = orgCode.substring(6);
                    }
                    orgCodes.add(orgCode);
                }

                innerHandleDevices(domainId, orgCodes, 0);
            }
        } finally {
            abstractDomainService.setLock(false);
        }

        try {
            // Replays work deferred during the sync. The deviceNotifyLock map is keyed by device
            // code, so only the latest modification per device survives. The delete lists are read
            // by message type from deleteNotifyLock.
            Collection<DeviceBean> values = abstractDomainService.getDeviceNotifyLock().values();
            List<String> deleteDevLists = abstractDomainService.getDeleteNotifyLock().get(MessageTypeEnum.DELETE_DEV.getType());
            List<String> deleteOrgLists = abstractDomainService.getDeleteNotifyLock().get(MessageTypeEnum.DELETE_ORG.getType());

            List<DeviceBean> deviceBeans = new ArrayList<>(values);
            // Adds and updates are sent before deletions, so a device modified and then deleted
            // during the sync ends up deleted.
            DomainDeviceHandler.getInstance().notifyAddOrUpdate(domainId, deviceBeans);
            logger.info("handle deviceNotifyLock device size =" + deviceBeans.size());

            DomainDeviceHandler.getInstance().notifyDelete(domainId, deleteDevLists);
            logger.info("handle deleteDevLists size =" + (CollectionUtils.isEmpty(deleteDevLists)?0:deleteDevLists.size()));

            DomainOrgHandler.getInstance().notifyDelete(domainId, deleteOrgLists);
            logger.info("handle deleteOrgLists size =" + (CollectionUtils.isEmpty(deleteOrgLists)?0:deleteOrgLists.size()));

            // Both deferral maps are cleared on success and on failure, so a failed replay is not
            // repeated by the next sync.
            abstractDomainService.getDeviceNotifyLock().clear();
            abstractDomainService.getDeleteNotifyLock().clear();
        } catch (Exception e) {
            abstractDomainService.getDeviceNotifyLock().clear();
            abstractDomainService.getDeleteNotifyLock().clear();
            logger.error(e);
        }
        try {
            // Statuses are replayed last so they apply to the devices that were just synced. A
            // failure here is logged and does not affect what was already replayed.
            handleStatusByOrder(domainId, abstractDomainService);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * For cascade type 1 this fetches all devices, with the same retry rule as innerHandleOrgs.
     * For cascade type 2 it casts the service to GatewayDomainService and queries each
     * organization code separately. It collects the codes that threw, then retries only those, up
     * to 10 more times.
     */
    private void innerHandleDevices(long domainId, List<String> orgCodes, int failedRetryCount) {
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("not get domain(%s) service", domainId));
            return;
        }

        if (1 == service.getCascadeType()) {
            List<DeviceBean> devices = null;
            boolean isSuccess = true;
            try {
                devices = service.getDevicesInfo(null);
            } catch (Exception e) {
                logger.error(e);
                isSuccess = false;
            }
            if (isSuccess && null == devices) {
                logger.info(String.format("domain(%s) devices is null", domainId));
                return;
            }

            if (null != devices) {
                DomainDeviceHandler.getInstance().handle(domainId, devices);
            }

            // Retries with a null organization list because cascade type 1 always fetches the
            // whole domain.
            if (!isSuccess && failedRetryCount < 10) {
                failedRetryCount++;
                innerHandleDevices(domainId, null, failedRetryCount);
            }
        } else if (2 == service.getCascadeType()) {
            List<String> failedOrgCodes = new ArrayList<String>();
            List<DomainDeviceInfo> devicesInfo = new ArrayList<>();
            List<DomainDeviceInfo> tempDevicesInfo = null;

            if (orgCodes != null) {
                for (String orgCode : orgCodes) {
                    try {
                        GatewayDomainService gatewayDomainService = (GatewayDomainService) service;
                        // A failed organization code is only recorded here. Its devices are
                        // fetched again in the recursive retry below.
                        tempDevicesInfo = gatewayDomainService.getDomainDeviceInfos(orgCode, null);
                    } catch (Exception e) {
                        failedOrgCodes.add(orgCode);
                    }
                    if (null != tempDevicesInfo && !tempDevicesInfo.isEmpty()) {
                        devicesInfo.addAll(tempDevicesInfo);
                    }

                }
            }

            List<DeviceBean> deviceBeans = new ArrayList<>();
            for (DomainDeviceInfo domainDeviceInfo : devicesInfo) {
                // Converts each gateway device into a DeviceBean for this domain and sets the
                // stream type "501" on every encoder unit before any channel checks.
                DeviceBean deviceBean = domainDeviceInfo.getBean(domainId);
                List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
                for (EncoderUnit unitBean : encoderUnits) {
                    unitBean.setStreamType("501");
                    List<EncoderChannel> channels = unitBean.getChannels();
                    if (channels == null || channels.isEmpty())
                        continue;

                    for (EncoderChannel encoderChannelBean : channels) {
                        // A channel whose two coordinates are both 0 has them set to null, so it
                        // is stored as having no position. A channel at (0, 5) keeps both values.
                        if (encoderChannelBean.getGpsX() == 0 && encoderChannelBean.getGpsY() == 0) {
                            encoderChannelBean.setGpsX(null);
                            encoderChannelBean.setGpsY(null);
                        }
                    }
                }
                deviceBeans.add(deviceBean);
            }

            if (null != devicesInfo) {
                DomainDeviceHandler.getInstance().handle(domainId, deviceBeans);
            }

            // Only the codes that failed in this pass are retried, so organizations that succeeded
            // are not fetched again. Each pass hands its own devices to DomainDeviceHandler.
            if (!failedOrgCodes.isEmpty() && failedRetryCount < 10) {
                failedRetryCount++;
                innerHandleDevices(domainId, failedOrgCodes, failedRetryCount);
            }
        }
    }

    /**
     * Merges the deferred device codes with the device codes taken from deferred channel ids,
     * using the first part returned by ChannelIdUtils.splitChannelNodeCode. A HashSet removes
     * duplicates, so order is not kept. For example, deferred codes [A] plus channels of devices A
     * and B give a list holding A and B once each.
     */
    private void handleStatusByOrder(long domainId, AbstractDomainService service) throws Exception {
        List<String> deviceCodes = domainDeviceCodes.get(domainId);
        List<String> deviceChannels = domainDeviceChannels.get(domainId);
        // These checks only log. Null or empty lists still reach handleUpdateByOrder, which does
        // nothing for them.
        if(deviceCodes == null || deviceCodes.size() == 0){
            logger.info("deviceCodeList is empty domainId: " + domainId);
        }
        if(deviceChannels == null || deviceChannels.size() == 0){
            logger.info("deviceChannelList is empty domainId: " + domainId);
        }

        if(deviceChannels != null && deviceChannels.size() > 0){
            HashSet<String> codeSet = null;
            if(deviceCodes != null){
                codeSet = new HashSet<>(deviceCodes);
            }else {
                codeSet = new HashSet<>();
            }
            for(String channelId : deviceChannels){
                String deviceCode = ChannelIdUtils.splitChannelNodeCode(channelId)[0];
                codeSet.add(deviceCode);
            }
            deviceCodes = new ArrayList<>(codeSet);
        }
        handleUpdateByOrder(deviceCodes, domainId, service);

    }


    /**
     * Asks the remote service for the current status of the given unprefixed device codes. It
     * writes each device's status to the database batch and the cache, then the status of each
     * reported channel, and sends notifications. The remote query comes before the deferral
     * entries are removed, so if it throws they are kept for the next sync.
     */
    private void handleUpdateByOrder(List<String> deviceCodes,long domainId,AbstractDomainService service) throws Exception {
        if(deviceCodes != null && deviceCodes.size() > 0){
            List<DeviceStatusVo> statusVos = service.getDeviceStatusByDevicecodes(deviceCodes);
            domainDeviceCodes.remove(domainId);
            domainDeviceChannels.remove(domainId);
            if(statusVos == null || statusVos.size() == 0){
                logger.error( "deviceCode is not empty, but deviceInfos is empty domainId="+domainId);
                return;
            }

            // Channel statuses are keyed by the domain-prefixed channel id, so they can be matched
            // against channel ids held in the cached DeviceInfo.
            HashMap<String, Integer> channelStatusMap = new HashMap<>();
            for(DeviceStatusVo statusVo : statusVos){
                if(statusVo.getChannels() != null){
                    for(ChannelStatusVo channel : statusVo.getChannels()){
                        String channelId = DomainServiceUtil.generateDomainChannelId(domainId, channel.getChannelId());
                        channelStatusMap.put(channelId, channel.getStatus());
                    }
                }
            }
            logger.info("build channelStatusMap: " + channelStatusMap);

            for (DeviceStatusVo statusVo : statusVos) {
                int onlineStatus = statusVo.getStatus();
                // Remote codes are prefixed with the domain before the cache lookup. Devices not
                // in the cache are skipped.
                String currDeviceCode = DomainServiceUtil.generateDomainDevPrefix(domainId, statusVo.getDeviceCode());

                DeviceInfo device = deviceCacheService.getDeviceInfo(currDeviceCode);

                if (null == device) {
                    logger.error("device does not exist in cache when update device status by order: deviceCode="
                            + statusVo.getDeviceCode());
                    continue;
                }
                // The offline reason here is always the UNKNOW key, whatever onlineStatus is.
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo(device.getCode(), onlineStatus, EnumOfflineReason.UNKNOW.getKey());
                // Persistence goes through the batch processor asynchronously, while the status
                // cache is updated right away.
                DatabaseBatchExecuteProcessor.getInstance().send(deviceStatusInfo);
                deviceCacheService.putDeviceChannelStatus(deviceStatusInfo.convert2DeviceChannelStatus());

                    //通道状态
                    if (device.getUnits() != null) {
                        // Only channels found in channelStatusMap get a new status. Channels the
                        // remote did not report keep their cached value.
                        List<DeviceChannelStatus> channelStatusList = new ArrayList<>();
                        for (DeviceUnitInfo unit : device.getUnits()) {
                            if (unit.getChannels() == null) {
                                continue;
                            }
                            for (DeviceChannelInfo channel : unit.getChannels()) {
                                if (!channelStatusMap.containsKey(channel.getChannelId())) {
                                    continue;
                                }
                                Integer status = channelStatusMap.get(channel.getChannelId());
                                DeviceChannelStatus channelStatus = new DeviceChannelStatus(channel.getChannelId(), status);
                                channelStatusList.add(channelStatus);
                                DatabaseBatchExecuteProcessor.getInstance().send(channelStatus);
                            }
                        }
                        deviceCacheService.putDeviceChannelStatus(channelStatusList);
                    }

                logger.info("update cache device status: deviceCode=" + deviceStatusInfo.getDeviceCode() + ", status="
                        + deviceStatusInfo.getOnlineStatus() + ", offlineReason=" + deviceStatusInfo.getOfflineReason());
                // First announces the device status, then calls handleDeviceNotify once for each
                // of the ten unit types. Each call pushes the cached channel statuses for that
                // unit only when the device is online and not flagged for channel status sync.
                DeviceEventNotify devNotify = DeviceEventNotify.getInstance();
                devNotify.notifyDevStatus(new DeviceStatusMsgInfo(deviceStatusInfo, DeviceInfoUtil.syncChannelStauts(device)));

                // 设备通道状态
                this.handleDeviceNotify(device, UnitType.Encoder.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.Decoder.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.AlarmInput.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.AlarmOutput.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.ScreenInput.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.AccessControl.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.Voice.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.Transcoder.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.Pos.getType(), onlineStatus);
                this.handleDeviceNotify(device, UnitType.Virtual.getType(), onlineStatus);
            }
        }
    }

    /**
     * Does nothing unless onlineStatus equals ONLINE_STATUS and DeviceInfoUtil.syncChannelStauts
     * returns false for the device. A missing unit or empty channel list also sends nothing.
     */
    private void handleDeviceNotify(DeviceInfo deviceInfo, int unitType, int onlineStatus){
        if (OnlineStatus.ONLINE_STATUS.getStatus() == onlineStatus && !DeviceInfoUtil.syncChannelStauts(deviceInfo)) {
            DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(unitType);
            List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
            if (!CollectionUtils.isEmpty(channels)) {
                List<String> channelIds = channels.stream().map(chn -> chn.getChannelId()).collect(Collectors.toList());
                // The statuses come from the cache rather than from onlineStatus, so each channel
                // reports its own last known value.
                List<DeviceChannelStatus> deviceChannelStatusList = deviceCacheService.getDeviceChannelStatus(channelIds);
                List<ChnStatusMsgInfo> chnStatusMsgInfos = deviceChannelStatusList.stream().map(t -> new ChnStatusMsgInfo(t))
                        .collect(Collectors.toList());
                devNotify.notifyChnStatuses(chnStatusMsgInfos);
            }
        }
    }

    // 上线
    public void online(long domainId) {
        // Coming online always records the NORMAL offline-reason code.
        updateStatus(domainId, OnlineStatus.ONLINE_STATUS.getStatus(), DomainOfflineReasonEnum.NORMAL.getCode());
    }

    // 下线
    public void offline(long domainId, int offlineReason) {
        updateStatus(domainId, OnlineStatus.OFFLINE_STATUS.getStatus(), offlineReason);
    }


    /**
     * Reads the stored domain only to decide whether to add an online or offline log entry. That
     * entry is added only when the stored status differs from the new one. The status write itself
     * happens on every call.
     */
    public void updateStatus(long domainId, int status, Integer offlineReason) {
        DomainService service = (DomainService) SpringContextUtils.getBean(DomainService.class);
        Domain domain = service.findById(domainId);
        if (domain.getStatus() != status) {
            LogProcessor.getInstance().addLog(status == OnlineStatus.ONLINE_STATUS.getStatus()
                    ? LogContentEnum.DOMAIN_ONLINE : LogContentEnum.DOMAIN_OFFLINE, null, domain.getIp());
        }

        service.updateStatus(domainId, status, offlineReason);
    }

    /**
     * Writes through updateServerCodeAndStatus with null as the first argument and the given
     * server code. The offline log entry is added without checking the stored status.
     */
    public void offline(long domainId, String domainIp, String serverCode) {
        DomainService service = (DomainService) SpringContextUtils.getBean(DomainService.class);
        service.updateServerCodeAndStatus(null, serverCode, domainId);
        LogProcessor.getInstance().addLog(LogContentEnum.DOMAIN_OFFLINE, null, domainIp);
    }

    /**
     * Collects the sub-domain ids listed in the message, then removes their devices before their
     * organizations under this domain. A null response or an empty domain list does nothing.
     */
    private void handleDomainDel(long domainId, String message) {
        GeneralMessageResponse<DomainMsgInfos> response = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<DomainMsgInfos>>() {
                }.getType());
        if (null == response) {
            return;
        }

        DomainMsgInfos infos = response.getInfo();
        if (null != infos && null != infos.getDomains() && !infos.getDomains().isEmpty()) {
            List<DomainMsgInfo> domainInfos = infos.getDomains();
            List<String> subDomainIds = new ArrayList<>();
            for (DomainMsgInfo domainMsgInfo : domainInfos) {
                subDomainIds.add(domainMsgInfo.getDomainId());
            }
            DomainDeviceHandler.getInstance().remove(domainId, subDomainIds);
            DomainOrgHandler.getInstance().remove(domainId, subDomainIds);
        } else {
            return;
        }
    }



	/**
	 * Drop-oldest policy: when 10000 messages are already queued, the head is discarded and logged
	 * before the new message is appended.
	 */
	public void sendMessage(DomainMqMessage message) {
		if (evnetQueue.size() >= QUEUE_MAX_SIZE) {
			evnetQueue.poll();
			logger.info("domain event mq queue is full, throw data");
		}
		evnetQueue.add(message);
	}

	/**
	 * Runs forever on the event thread. take blocks until a message arrives. An exception from a
	 * single message is logged so the loop keeps serving later messages.
	 */
	private void processEventMessage() {
		while (true) {
			DomainMqMessage mqMessage = null;
			try {
				mqMessage = evnetQueue.take();
			} catch (InterruptedException e) {
                logger.error("interrupted exception: " + e.getMessage());
			}
			// take never returns null, so this branch is reached only after an interrupt. The loop
			// then goes straight back to waiting.
			if (null == mqMessage) {
				logger.error("message is null");
				continue;
			}
			try {
				handleEventMessage(mqMessage.getDomainId(), mqMessage.getMessage());
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}


	public void handleEventMessage(long domainId, String message) {
        // Null or empty payloads are ignored.
        if (null == message || message.isEmpty()) {
			logger.info("subscribe message is null");
			return;
		}
        
        // Only the method name is read here. Each branch reparses the full message with the
        // payload type it expects.
        GeneralMessageResponse<?> msg = simpleGson.fromJson(message, GeneralMessageResponse.class);
        if (MessageTypeEnum.ADD_ORG.equals(msg.getMethod())
                || MessageTypeEnum.MODIFY_ORG.equals(msg.getMethod())) {
            List<Organization> orgPojos = addOrUpdateOrg(domainId, message);
            // addOrUpdateOrg returns an empty list when no domain service exists or the cascade
            // type is not 1 or 2, so nothing is sent then.
            if (!orgPojos.isEmpty()) {
                DomainOrgHandler.getInstance().notifyAddOrUpdate(domainId, orgPojos);
            }
        } else if (MessageTypeEnum.DELETE_ORG.equals(msg.getMethod())) {
            List<String> deleteOrgsInfo = deleteOrg(domainId, message);
            // deleteOrg returns null when it deferred the codes during a sync.
            // CollectionUtils.isEmpty treats null as empty, so nothing is sent now.
            if (!CollectionUtils.isEmpty(deleteOrgsInfo)) {
                DomainOrgHandler.getInstance().notifyDelete(domainId, deleteOrgsInfo);
            }
        } else if (MessageTypeEnum.ADD_DEV.equals(msg.getMethod())
                || MessageTypeEnum.MODIFY_DEV.equals(msg.getMethod())) {
        	List<DeviceBean> deviceBeans = addOrUpdateDevice(domainId, message);
            // addOrUpdateDevice returns an empty list when it deferred a modification during a
            // sync, which skips the notification here.
            if (!deviceBeans.isEmpty()) {
                DomainDeviceHandler.getInstance().notifyAddOrUpdate(domainId, deviceBeans);
            }
        } else if (MessageTypeEnum.DELETE_DEV.equals(msg.getMethod())) {
        	List<String> deleteDevicesInfo = deleteDevice(domainId, message);
            if (!CollectionUtils.isEmpty(deleteDevicesInfo)) {
                DomainDeviceHandler.getInstance().notifyDelete(domainId, deleteDevicesInfo);
            }
        } else if (MessageTypeEnum.MOVE_DEV.equals(msg.getMethod())) {
            moveDevice(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_DEVICE_STATUS.equals(msg.getMethod())) {
            updateDeviceStatus(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_CHANNEL_STATUS.equals(msg.getMethod())) {
            updateDevChannelStatus(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_CHANNEL_STATUSES.equals(msg.getMethod())) {
            updateDevChannelStatuses(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_USERROLE.equals(msg.getMethod())) {
        	// Waits 8 seconds on the event thread before a full resync. Because there is only one
        	// consumer, every other queued event waits too.
        	try {
				TimeUnit.SECONDS.sleep(8);
			} catch (InterruptedException e) {
				logger.error(String.format("%s sleep interrupted", Thread.currentThread().getName()));
			}
            handleAll(domainId);
        } else if (MessageTypeEnum.NOTIFY_MEDIA_VK.equals(msg.getMethod())) {
            GeneralMessageResponse<MediaVKMsgInfo> msgResponse = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<MediaVKMsgInfo>>() {
                    }.getType());
            MediaVKMsgInfo msgInfo = msgResponse.getInfo();
            // The remote device code is replaced with the domain-prefixed code before the message
            // is forwarded.
            msgInfo.setDeviceCode(DomainServiceUtil.generateDomainDevPrefix(domainId, msgInfo.getDeviceCode()));
            devNotify.notifyMediaVK(msgInfo);
        } else if (MessageTypeEnum.NOTIFY_CHN_VISIAREA.equals(msg.getMethod())) {
            GeneralMessageResponse<ChnVisibleAreaMsgInfo> msgResponse = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<ChnVisibleAreaMsgInfo>>() {
                    }.getType());
            ChnVisibleAreaMsgInfo msgInfo = msgResponse.getInfo();
            // The channel id is rewritten to the domain-prefixed form so listeners see the local
            // id.
            msgInfo.setChannelId(DomainServiceUtil.generateDomainChannelId(domainId, msgInfo.getChannelId()));
            devNotify.notify(MessageTypeEnum.NOTIFY_CHN_VISIAREA.getType(), msgInfo);
        } else if (MessageTypeEnum.NOTIFY_DEVLOCATION_DETAIL.equals(msg.getMethod())) {
            updateDeviceGPS(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_CHNLOCATION_DETAIL.equals(msg.getMethod())) {
            updateChannelGPS(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_PTZ_LOCK_STATUS.equals(msg.getMethod())) {
            notifyPtzLock(domainId, message);
        } else if (MessageTypeEnum.MOVE_ORG.equals(msg.getMethod())) {
            moveOrg(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_DELETE_DOMAIN.equals(msg.getMethod())) {
            handleDomainDel(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_DOMAIN_OFFLINE.equals(msg.getMethod())) {
            handleDomainOffline(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_LOCKUSER.equals(msg.getMethod())) { // 用户锁死
            // The lock-user, password-change and license-expiry messages all take the domain
            // offline, each with its own offline-reason code. The work runs on DOMAIN_THREAD_POOL,
            // not the event thread.
            handleServiceOffline(domainId, DomainOfflineReasonEnum.USER_FORBIDDEN.getCode());
        } else if (MessageTypeEnum.NOTIFY_USERPASSWORD.equals(msg.getMethod())) { // 密码修改
            handleServiceOffline(domainId, DomainOfflineReasonEnum.USER_PASS_ERROR.getCode());
        } else if (MessageTypeEnum.NOTIFY_DEVICE_OFFLINE.equals(msg.getMethod())) {
            notifyDeviceOffline(domainId, message);
        } else if (MessageTypeEnum.NOTIFY_LICENSE_EXPIRED.equals(msg.getMethod())) {
            handleServiceOffline(domainId, DomainOfflineReasonEnum.EXCEEDS_LICENSE_LIMIT_LOGIN.getCode());
        } else if (MessageTypeEnum.UPDATE_LICENSE.equals(msg.getMethod())) {
            // Sent when the license changes: the domain service is rebuilt from stored settings on
            // another thread.
            handleServiceRelogin(domainId);
        } else if (!(MessageTypeEnum.RECORD_LOCK.equals(msg.getMethod())
                || MessageTypeEnum.RECORD_UNLOCK.equals(msg.getMethod())
                || MessageTypeEnum.ADD_RECORD_TAG.equals(msg.getMethod())
                || MessageTypeEnum.DELETE_RECORD_TAG.equals(msg.getMethod()))) {
            logger.debug(String.format("lost subscribe message, method: %s", msg.getMethod()));
        }
	}

    /**
     * Builds a flat JSON alarm for AlarmMessageProducer. Picture, picture size, channel name and
     * device name are sent as empty strings. The device code is domain-prefixed, and the alarm
     * type is mapped through getAlarmChnAlarmTypeSource. A missing response or info sends nothing.
     */
    public void handleAlarm(long domainId, String message) {
        GeneralMessageResponse<LinkVideoData> response = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<LinkVideoData>>() {
                }.getType());
        if (null == response) {
            return;
        }
        LinkVideoData alarm = response.getInfo();
        
        if (null == alarm) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("alarmCode", alarm.getAlarmCode());
        json.addProperty("alarmDate", alarm.getAlarmDate());
        json.addProperty("alarmGrade", alarm.getAlarmGrade());
        json.addProperty("alarmPicture", "");
        json.addProperty("alarmPictureSize", "");
        json.addProperty("alarmStat", alarm.getAlarmStat());
        json.addProperty("alarmType", getAlarmChnAlarmTypeSource(alarm.getAlarmType()));
        json.addProperty("channelName", "");
        json.addProperty("deviceCode", DomainServiceUtil.generateDomainDevPrefix(domainId, alarm.getDeviceCode()));
        json.addProperty("channelSeq", alarm.getChannelSeq());
        json.addProperty("deviceName", "");
        alarmMessageSender.sendMsg(json.toString());
    }

    // 新增或更新组织
    private List<Organization> addOrUpdateOrg(long domainId, String message) {
        // Returns at most one organization. The list is empty when there is no domain service or
        // the cascade type is neither 1 nor 2. For type 1 the local code joins the domain
        // organization prefix and the remote code through DomainServiceUtil.stringConcat. Sort is
        // parsed as a long when present, and both dates are set to now.
        List<Organization> orgPojos = new ArrayList<>();
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("not get domain(%s) service", domainId));
            return orgPojos;
        }
        if (1 == service.cascadeType) {
            GeneralMessageResponse<OrgMsgInfo> orgMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<OrgMsgInfo>>() {
                    }.getType());
            OrgMsgInfo orgMsgInfo = orgMsg.getInfo();
            Organization pojo = new Organization();
            pojo.setOrgCode(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3, "0",
                    orgMsgInfo.getOrgCode()));
            pojo.setOrgName(orgMsgInfo.getOrgName());
            // A non-numeric sort makes Long.parseLong throw NumberFormatException. That ends this
            // message in processEventMessage's catch.
            pojo.setSort(StringUtil.isEmpty(orgMsgInfo.getSort()) ? null : Long.parseLong(orgMsgInfo.getSort()));
            pojo.setCreateDate(new Date());
            pojo.setUpdateDate(new Date());
            orgPojos.add(pojo);
        } else if (2 == service.cascadeType) {
            GeneralMessageResponse<DomainOrgInfo> orgMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<DomainOrgInfo>>() {
                    }.getType());
            DomainOrgInfo orgInfo = orgMsg.getInfo();
            // For cascade type 2, DomainOrgInfo.getPojo builds the organization itself.
            orgPojos.add(orgInfo.getPojo(domainId));
        }
        return orgPojos;
    }

    // 删除组织
    private List<String> deleteOrg(long domainId, String message) {
    	// Prefixes each deleted organization code the same way addOrUpdateOrg does. If the domain
    	// service is locked by a sync, the codes are added to its DELETE_ORG deferral list and
    	// null is returned. A missing or empty code list gives an empty list.
    	List<String> deleteOrgsInfo = new ArrayList<>();
    	AbstractDomainService service = DomainServiceFactory.getService(domainId);
        GeneralMessageResponse<GeneralDeleteResponse<String>> orgMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<GeneralDeleteResponse<String>>>() {
                }.getType());
        GeneralDeleteResponse<String> deleteResponse = orgMsg.getInfo();
        List<String> deleteMsgs = deleteResponse.getOrgCodes();
        if (null == deleteMsgs || deleteMsgs.isEmpty()) {
        	return deleteOrgsInfo;
        }

        for (String response : deleteMsgs) {
        	deleteOrgsInfo.add(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3, "0", response));
        }
        if(service != null && service.isLock()){
            // computeIfAbsent creates the deferral list on the first deferred deletion. Later
            // deletions during the same sync are appended to it.
            service.getDeleteNotifyLock().computeIfAbsent(MessageTypeEnum.DELETE_ORG.getType(), k -> new ArrayList<>()).addAll(deleteOrgsInfo);
            return null;
        }
        return deleteOrgsInfo;
    }

    // 新增或更新设备
    private List<DeviceBean> addOrUpdateDevice(long domainId, String message) {
    	// Returns the devices to announce now, or an empty list when there is no service or the
    	// change was deferred. The available non-backup server codes are fetched for every
    	// message, whatever the cascade type.
    	List<DeviceBean> deviceBeans = new ArrayList<>();
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("domain(%s) not exists when handle addOrUpdateDevice", domainId));
            return deviceBeans;
        }

        ServerService serverService = (ServerService) SpringContextUtils.getBean(ServerService.class);
        List<String> serverCodes = serverService.getAvailableServerRemoveBackup();
        if (1 == service.cascadeType) {
            GeneralMessageResponse<DhDomainDeviceInfo> deviceMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<DhDomainDeviceInfo>>() {
                    }.getType());
            DhDomainDeviceInfo deviceInfo = deviceMsg.getInfo();
            // A random server code from serverCodes is assigned to the new bean. An empty code
            // list makes Random.nextInt(0) throw IllegalArgumentException, which ends this
            // message.
            DeviceBean deviceBean = deviceInfo.getDeviceBean(domainId, getInstance().getOneAvailableServerForDevice(serverCodes));
            // Only MODIFY_DEV is deferred during a sync. It is stored by device code, so a later
            // modification replaces an earlier one. ADD_DEV is returned for immediate handling
            // even while locked.
            if(service.isLock() && MessageTypeEnum.MODIFY_DEV.equals(deviceMsg.getMethod())){
                service.getDeviceNotifyLock().put(deviceBean.getCode(),deviceBean);
                return deviceBeans;
            }
            deviceBeans.add(deviceBean);
        } else if (2 == service.cascadeType) {
            GeneralMessageResponse<DomainDeviceInfo> deviceMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<DomainDeviceInfo>>() {
                    }.getType());
            DomainDeviceInfo deviceInfo = deviceMsg.getInfo();
            // Cascade type 2 devices are never deferred here and get no stream type change.
            deviceBeans.add(deviceInfo.getBean(domainId));
        }
        return deviceBeans;
    }

    // 删除设备
    private List<String> deleteDevice(long domainId, String message) {
    	List<String> deleteDevicesInfo = new ArrayList<>();
    	AbstractDomainService service = DomainServiceFactory.getService(domainId);
        GeneralMessageResponse<GeneralDeleteResponse<DomainDeviceDeleteResponse>> orgMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<GeneralDeleteResponse<DomainDeviceDeleteResponse>>>() {
                }.getType());
        GeneralDeleteResponse<DomainDeviceDeleteResponse> deleteResponse = orgMsg.getInfo();
        List<DomainDeviceDeleteResponse> deleteMsgs = deleteResponse.getDevices();
        if (null == deleteMsgs || deleteMsgs.isEmpty()) {
        	return deleteDevicesInfo;
        }

        for (DomainDeviceDeleteResponse response : deleteMsgs) {
        	deleteDevicesInfo.add(DomainServiceUtil.generateDomainDevPrefix(domainId, response.getDeviceCode()));
        }
        if(service != null && service.isLock()){
            service.getDeleteNotifyLock().computeIfAbsent(MessageTypeEnum.DELETE_DEV.getType(), k -> new ArrayList<>()).addAll(deleteDevicesInfo);
            return null;
        }
        return deleteDevicesInfo;
    }

    // 设备迁移
    private List<DeviceBean> moveDevice(long domainId, String message) {
        // Handles cascade type 1 only and returns null on every path. Every device in the message
        // is moved to the organization of the last entry, because orgCode is overwritten on each
        // pass. On a successful move, the user privilege cache for those devices is cleared.
        // Exceptions are logged without details.
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("domain(%s) not exists when handle moveDevice", domainId));
            return null;
        }

        if (1 == service.cascadeType) {
            List<String> deviceCodes = new ArrayList<>();
            try {
                GeneralMessageResponse<DeviceMoveMsgInfos> deviceMsg = jsonConvert.convert(message,
                        new TypeToken<GeneralMessageResponse<DeviceMoveMsgInfos>>() {
                        }.getType());
                DeviceMoveMsgInfos msgInfos = deviceMsg.getInfo();
                List<DeviceMoveMsgInfo> msgInfoList = msgInfos.getDevices();
                String prefix = DomainServiceUtil.generateDomainOrgPrefix(domainId);
                String orgCode = "";
                for (DeviceMoveMsgInfo msgInfo : msgInfoList) {
                    // Joined by plain concatenation with the domain organization prefix, not
                    // through stringConcat as in the organization handlers.
                    orgCode = prefix + msgInfo.getOrgCode();
                    String deviceCode = DomainServiceUtil.generateDomainDevPrefix(domainId, msgInfo.getDeviceCode());
                    deviceCodes.add(deviceCode);
                }

                // An empty device list leaves orgCode as "", so nothing is moved.
                if(StringUtil.isEmpty(orgCode) || CollectionUtils.isEmpty(deviceCodes)) return null;
                DeviceService deviceService = (DeviceService) SpringContextUtils.getBean(DeviceService.class);
                MoveDevice moveDevice = new MoveDevice();
                moveDevice.setOrgCode(orgCode);
                moveDevice.setDeviceCodes(deviceCodes);
                if (deviceService.moveDevices(moveDevice)) {
                    RolePrivilegeService rolePrivilegeService = (RolePrivilegeService) SpringContextUtils.getBean(RolePrivilegeService.class);
                    rolePrivilegeService.invalidDeviceUserPrivilegeCache(deviceCodes);
                }
            } catch (Exception e) {
                logger.error(String.format("domain(%s) handle moveDevice failed.", domainId));
            }
        }
        return null;
    }



	// 更新设备状态
    private void updateDeviceStatus(long domainId, String message) {
        // The device must already have cached properties under its domain-prefixed code. During a
        // sync the unprefixed code is added to domainDeviceCodes, and handleUpdateByOrder later
        // asks the remote for its current status. Otherwise the status is applied now.
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (service == null) return;

        GeneralMessageResponse<DomainDeviceStatusResponse> statusMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<DomainDeviceStatusResponse>>() {
                }.getType());
        DomainDeviceStatusResponse response = statusMsg.getInfo();

        String deviceCode = DomainServiceUtil.generateDomainDevPrefix(domainId, response.getDeviceCode());
        DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
        if (null == deviceProperty) {
            logger.error("device does not exist in cache when notify device status: deviceCode=" + deviceCode);
            return;
        }

        if(service.isLock()){
        	logger.info("enter updateDeviceStatus lock" + service.isLock());
        	// The unprefixed code is stored because handleUpdateByOrder sends these codes back to
        	// the remote service and adds the prefix to the results itself.
        	List<String> deviceCodes = domainDeviceCodes.get(domainId);
        	if(deviceCodes == null){
        		ArrayList<String> data = new ArrayList<>();
        		data.add(response.getDeviceCode());
        		domainDeviceCodes.put(domainId, data);
        	}else{
        		deviceCodes.add(response.getDeviceCode());
        	}
        } else {
            updateDeviceStatus(deviceCode, response);
        }
    }
    
    
    /**
     * Expects an already prefixed code and a device present in the Devices cache. Writes the
     * device status to the database batch and the status cache, announces it, then updates channel
     * statuses for each unit type.
     */
    public void updateDeviceStatus(String deviceCode,DomainDeviceStatusResponse response){

    	DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName()).get(deviceCode);
    	if (null == deviceInfo) {
    		logger.error("device does not exist in cache when notify device status: deviceCode=" + deviceCode);
    		return;
    	}
    	// A non-numeric status makes Integer.parseInt throw NumberFormatException before anything
    	// is written.
    	int onlineStatus = Integer.parseInt(response.getOnlineStatus());
        // An online device always gets the ONLINE reason key; otherwise the remote reason is kept
        // as it arrived.
        String offlineReason = onlineStatus == OnlineStatus.ONLINE_STATUS.getStatus() ? EnumOfflineReason.ONLINE.getKey()
                : response.getOfflineReason();
    	
    	DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo(deviceCode, onlineStatus, offlineReason);
    	DatabaseBatchExecuteProcessor.getInstance().send(deviceStatusInfo);
    	deviceCacheService.putDeviceChannelStatus(deviceStatusInfo.convert2DeviceChannelStatus());
    	logger.info("update cache device status: deviceCode=" + deviceCode + ", status=" + onlineStatus + ", offlineReason="
                + offlineReason);
    	
    	// updateChannelStatus returns early for every unit type except Encoder, so only encoder
    	// channels have the device status copied onto them here.
    	DeviceEventNotify devNotify = DeviceEventNotify.getInstance();
    	devNotify.notifyDevStatus(new DeviceStatusMsgInfo(deviceStatusInfo, DeviceInfoUtil.syncChannelStauts(deviceInfo)));
    	
    	// 设备通道状态
    	this.updateChannelStatus(devNotify, deviceInfo, UnitType.Encoder.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.Decoder.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.AlarmInput.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.AlarmOutput.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.ScreenInput.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.AccessControl.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.Voice.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.Transcoder.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.Pos.getType(), onlineStatus);
        this.updateChannelStatus(devNotify, deviceInfo, UnitType.Virtual.getType(), onlineStatus);
    }


    // 更新通道状态
    private void updateDevChannelStatus(long domainId, String message) {
        // Ignores messages with no channel id. During a sync the unprefixed channel id goes into
        // domainDeviceChannels, and handleStatusByOrder later turns it into a device status query.
        // Otherwise the status is applied and announced at once.
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (service == null) return;

        GeneralMessageResponse<ChnStatusMsgInfo> statusMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<ChnStatusMsgInfo>>() {
                }.getType());
        if (null == statusMsg) {
            return;
        }

        ChnStatusMsgInfo response = statusMsg.getInfo();
        if (null == response) {
            return;
        }

        if (StringUtil.isEmpty(response.getChannelId())) {
            return;
        }

        String channelId = DomainServiceUtil.generateDomainChannelId(domainId, response.getChannelId());
        if(service.isLock()){
        	logger.info("enter updateDevChannelStatus lock" + service.isLock());
            List<String> channels = domainDeviceChannels.get(domainId);
            if(channels == null){
            	ArrayList<String> data = new ArrayList<>();
        		data.add(response.getChannelId());
        		domainDeviceChannels.put(domainId, data);
            }else{
            	channels.add(response.getChannelId());
            }
        }else {
            // The id is rewritten before notifying so listeners receive the local channel id.
            response.setChannelId(channelId);
            updateDeviceChannelStatus(channelId, Integer.valueOf(response.getOnlineStatus()));
            devNotify.notifyChnStatus(response);
        }
    }

    /**
     * Each entry is deferred or applied on its own, according to the lock flag. The notification
     * is sent for the whole list even while locked. In that case the entries keep their remote
     * ids, because setChannelId runs only in the unlocked branch.
     */
    private void updateDevChannelStatuses(long domainId, String message) {
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (service == null) return;

        GeneralMessageResponse<List<ChnStatusMsgInfo>> statusMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<List<ChnStatusMsgInfo>>>() {
                }.getType());
        if (null == statusMsg) {
            return;
        }

        List<ChnStatusMsgInfo> response = statusMsg.getInfo();
        if (CollectionUtils.isEmpty(response)) {
            return;
        }
        for (ChnStatusMsgInfo chnStatusMsgInfo : response) {
            String channelId = DomainServiceUtil.generateDomainChannelId(domainId, chnStatusMsgInfo.getChannelId());
            if (service.isLock()) {
                logger.info("enter updateDevChannelStatus lock" + service.isLock());
                List<String> channels = domainDeviceChannels.get(domainId);
                if (channels == null) {
                    ArrayList<String> data = new ArrayList<>();
                    data.add(chnStatusMsgInfo.getChannelId());
                    domainDeviceChannels.put(domainId, data);
                } else {
                    channels.add(chnStatusMsgInfo.getChannelId());
                }
            } else {
                chnStatusMsgInfo.setChannelId(channelId);
                updateDeviceChannelStatus(channelId, Integer.valueOf(chnStatusMsgInfo.getOnlineStatus()));
            }
        }
        devNotify.notifyChnStatuses(response);
    }

    /**
     * Only encoder channels are stored. For any other unit type, read from the channel id by
     * ChannelIdUtils.getUnitType, the status is neither cached nor persisted.
     */
    private void updateDeviceChannelStatus(String channelId, int status){
        Integer unitType = ChannelIdUtils.getUnitType(channelId);
        if(!UnitType.Encoder.getType().equals(unitType)){
            return;
        }

        DeviceChannelStatus deviceChannelStatus = new DeviceChannelStatus(channelId, status);
        deviceCacheService.putDeviceChannelStatus(deviceChannelStatus);
        DatabaseBatchExecuteProcessor.getInstance().send(deviceChannelStatus);
        logger.debug(String.format("update cache channel status with channel status report: channelId=%s, status=%s", channelId, status));
    }

    // 更新设备GPS信息
    private void updateDeviceGPS(long domainId, String message) {
        // Keeps only entries whose mapId is exactly 0 and removes the rest from the received list
        // in place. For example, mapId null or 5 is removed and 0 is kept. Kept entries get
        // domain-prefixed codes and update mapId on the cached device. The filtered payload is
        // persisted, then code-only device beans are announced.
        GeneralMessageResponse<DeviceLocationDetailInfos> deviceGpsMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<DeviceLocationDetailInfos>>() {
                }.getType());
        DeviceLocationDetailInfos deviceGps = deviceGpsMsg.getInfo();
        if (null == deviceGps) {
            return;
        }

        List<DeviceLocationDetailInfo> devices = deviceGps.getDevices();
        if (null == devices || devices.isEmpty()) {
            return;
        }

        List<String> deviceCodes = new ArrayList<>();
        Iterator<DeviceLocationDetailInfo> iter = devices.iterator();
        while (iter.hasNext()) {
            DeviceLocationDetailInfo device = iter.next();
            if (device.getMapId() == null || device.getMapId().longValue() != 0) {
                iter.remove();
                continue;
            }

            String deviceCode = DomainServiceUtil.generateDomainDevPrefix(domainId, device.getDeviceCode());
            device.setDeviceCode(deviceCode);
            // The list removes duplicates, so a device reported twice is announced once.
            if (!deviceCodes.contains(deviceCode)) {
                deviceCodes.add(deviceCode);
            }

            DeviceInfo deviceInfo = (DeviceInfo) CacheManager.getInstance().getCache(CacheName.Devices.getName())
                    .get(deviceCode);
            if (null == deviceInfo) {
                continue;
            }
            deviceInfo.setMapId(device.getMapId());

            // The changed DeviceInfo is written back into the Devices cache.
            CacheManager.getInstance().getCache(CacheName.Devices.getName()).put(deviceInfo.getCode(), deviceInfo);
        }
        // Sent even when filtering removed every entry.
        DatabaseBatchExecuteProcessor.getInstance().send(deviceGps);

        List<DeviceBean> deviceList = new ArrayList<DeviceBean>();
        for (String deviceCode : deviceCodes) {
            DeviceBean device = new DeviceBean();
            device.setCode(deviceCode);
            deviceList.add(device);
        }
        if (!deviceList.isEmpty()) {
            devNotify.notifyDevLocation(deviceList);
        }
    }

    // 更新通道GPS信息
    private void updateChannelGPS(long domainId, String message) {
        // Keeps only entries whose mapId is exactly 0 and updates mapId and coordinates on the
        // matching cached channel. Coordinates become strings, and null stays null. Unlike
        // updateDeviceGPS, this announces the channel payload before queuing it for the database,
        // then announces the affected devices.
        GeneralMessageResponse<ChannelLocationDetailInfos> channelGpsMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<ChannelLocationDetailInfos>>() {
                }.getType());
        ChannelLocationDetailInfos channelGps = channelGpsMsg.getInfo();
        if (null == channelGps) {
            return;
        }

        List<ChannelLocationDetailInfo> channels = channelGps.getChannels();
        if (null == channels || channels.isEmpty()) {
            return;
        }

        List<String> deviceCodes = new ArrayList<>();
        Iterator<ChannelLocationDetailInfo> iter = channels.iterator();
        while (iter.hasNext()) {
            ChannelLocationDetailInfo channel = iter.next();
            if (channel.getMapId() == null || channel.getMapId().longValue() != 0) {
                iter.remove();
                continue;
            }

            String deviceCode = DomainServiceUtil.generateDomainDevPrefix(domainId, channel.getDeviceCode());
            channel.setDeviceCode(deviceCode);
            if (!deviceCodes.contains(deviceCode)) {
                deviceCodes.add(deviceCode);
            }

            // A channel not found by device code, unit type and sequence is skipped. Its device
            // code stays in the list to be announced.
            DeviceChannelInfo channelInfo = DeviceInfoUtil.getChannelInfo(deviceCode, channel.getUnitType(), channel.getChannelSeq());
            if (null == channelInfo) {
                continue;
            }

            channelInfo.setMapId(channel.getMapId());
            channelInfo.setGpsX(null == channel.getGpsx() ? null : String.valueOf(channel.getGpsx()));
            channelInfo.setGpsY(null == channel.getGpsy() ? null : String.valueOf(channel.getGpsy()));
        }

        devNotify.notifyChannelLocationDetail(channelGps);
        DatabaseBatchExecuteProcessor.getInstance().send(channelGps);

        List<DeviceBean> deviceList = new ArrayList<DeviceBean>();
        for (String deviceCode : deviceCodes) {
            DeviceBean device = new DeviceBean();
            device.setCode(deviceCode);
            deviceList.add(device);
        }
        if (!deviceList.isEmpty()) {
            devNotify.notifyDevLocation(deviceList);
        }
    }

    public void updateChannelStatus(DeviceEventNotify devNotify, DeviceInfo deviceInfo, int unitType, int onlineStatus){
        // Same as the five-argument form with isNotify set to false, so no cached channel statuses
        // are pushed.
        updateChannelStatus(devNotify, deviceInfo, unitType, onlineStatus, false);
    }

    /**
     * With isNotify true, cached channel statuses are pushed first for any unit type. Only encoder
     * units go on to have every channel's status set to onlineStatus in the database batch. The
     * status cache changes only when the device is not flagged for channel status sync. For
     * example, an offline device with 4 encoder channels and the flag false gives 4 offline
     * channel statuses in both places.
     */
    public void updateChannelStatus(DeviceEventNotify devNotify, DeviceInfo deviceInfo, int unitType, int onlineStatus, boolean isNotify){
        if (isNotify) {
            handleDeviceNotify(deviceInfo, unitType, onlineStatus);
        }

        if(!UnitType.Encoder.getType().equals(unitType)){
            return;
        }

        List<DeviceChannelStatus> channelStatusList = new ArrayList<>();
        DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(unitType);
        List<DeviceChannelInfo> channels = null == deviceUnitInfo ? null : deviceUnitInfo.getChannels();
        boolean syncChannelStatus = DeviceInfoUtil.syncChannelStauts(deviceInfo);

        if (null != channels) {
            for (DeviceChannelInfo deviceChannelInfo : channels) {
                DeviceChannelStatus channelStatus = new DeviceChannelStatus(deviceChannelInfo.getChannelId(), onlineStatus);
                if(!syncChannelStatus){
                    channelStatusList.add(channelStatus);
                }
                DatabaseBatchExecuteProcessor.getInstance().send(channelStatus);
                logger.debug(String.format("update cache channel status: channelId=%s, status=%s",
                        deviceChannelInfo.getChannelId(), onlineStatus));
            }
        }

        // Called even when the list is empty, as happens when the sync flag is set.
        deviceCacheService.putDeviceChannelStatus(channelStatusList);
    }

    // 组织迁移
    private void moveOrg(long domainId, String message) {
        // Builds the old and new code prefixes from the service's organization code and the
        // domain. Renames the organization prefix in storage and announces the move with both
        // parent codes. Then cached devices of this domain whose organization code starts with the
        // old prefix are rewritten and their cached properties dropped.
        GeneralMessageResponse<OrgMoveMsgInfo> msgResponse = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<OrgMoveMsgInfo>>() {
                }.getType());
        OrgMoveMsgInfo msgInfo = msgResponse.getInfo();

        AbstractDomainService abstractDomainService = DomainServiceFactory.getService(domainId);
        if (null == abstractDomainService) {
            logger.error(String.format("domain(%s) not exists when handle moveOrg", domainId));
            return;
        }

        String orgCodePrefix = DomainServiceUtil
                .generateDomainOrgPrefix(abstractDomainService.getOrgCode(), domainId);
        String oldOrgCodePrefix = orgCodePrefix + msgInfo.getOldOrgCode();
        String newOrgCodePrefix = orgCodePrefix + msgInfo.getOrgCode();

        OrganizationService organizationService = (OrganizationService) SpringContextUtils
                .getBean(OrganizationService.class);
        organizationService.updateOrgCodePrefix(oldOrgCodePrefix, newOrgCodePrefix);

        OrganizationBean orgBean = new OrganizationBean();
        orgBean.setOrgCode(newOrgCodePrefix);
        orgBean.setParentOrgCode(DomainServiceUtil.getParentOrgCode(orgBean.getOrgCode()));
        orgBean.setOldOrgCode(oldOrgCodePrefix);
        orgBean.setOldParentOrgCode(DomainServiceUtil.getParentOrgCode(orgBean.getOldOrgCode()));
        OrgEventNotify orgNotify = new OrgEventNotify();
        orgNotify.notifyMove(orgBean);

        Cache cache = CacheManager.getInstance().getCache(CacheName.Devices.getName());
        Collection<Serializable> allDevices = cache.values();
        if (null != allDevices && !allDevices.isEmpty()) {
            List<String> deviceCodes = new ArrayList<>();
            for (Serializable bean : allDevices) {
                DeviceInfo deviceInfo = (DeviceInfo) bean;
                if (null == deviceInfo.getDomainId() || deviceInfo.getDomainId() != domainId) {
                    continue;
                }
                // Devices from other domains, or with no domain id, were skipped above. This check
                // also skips devices outside the moved organization.
                if (!deviceInfo.getOrgCode().startsWith(oldOrgCodePrefix)) {
                    continue;
                }
                deviceInfo.setOriginalOrgCode(deviceInfo.getOrgCode());
                // The previous code is kept as originalOrgCode. replaceAll treats oldOrgCodePrefix
                // as a regular expression and replaces every match in the code, not only the
                // leading one.
                deviceInfo.setOrgCode(deviceInfo.getOrgCode().replaceAll(oldOrgCodePrefix, newOrgCodePrefix));
                cache.put(deviceInfo.getCode(), deviceInfo);
                deviceCodes.add(deviceInfo.getCode());
            }

            deviceCacheService.deleteDeviceProperty(deviceCodes);
        }
    }

    // 通道云台锁定
    private void notifyPtzLock(long domainId, String message) {
        // Converts the channel id to the domain-prefixed form. Drops the message when its operator
        // user name equals this domain service's user name.
        GeneralMessageResponse<PtzOpMsgInfo> msgResponse = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<PtzOpMsgInfo>>() {
                }.getType());
        PtzOpMsgInfo msgInfo = msgResponse.getInfo();
        msgInfo.setChannelId(DomainServiceUtil.generateDomainChannelId(domainId, msgInfo.getChannelId()));

        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            return;
        }

        PtzOpUserMsgInfo userInfo = msgInfo.getOperateUser();
        if (null != userInfo && service.getUserName().equals(userInfo.getUserName())) {
            return;
        }

        Cache ptzLocks = CacheManager.getInstance().getCache(CacheName.PtzLocks.getName());
        // When the status equals TrueFalse.TRUE's string code, the channel's entry is removed from
        // the PtzLocks cache.
        if (msgInfo.getStatus().equals(TrueFalse.TRUE.getStrCode())) {
            ptzLocks.remove(msgInfo.getChannelId());
        }

        // An operator with no lower domain gets the domain service's IP before users are notified.
        if (null != userInfo && StringUtil.isEmpty(userInfo.getLowerDomain())) {
            userInfo.setLowerDomain(service.getIp());
        }
        userNotify.notify(MessageTypeEnum.NOTIFY_PTZ_LOCK_STATUS.getType(), msgInfo);
    }

    // 设备下线
    private void notifyDeviceOffline(long domainId, String message) {
        // Prefixes each offline device code with the domain and announces the whole list at once.
        // A missing or empty list sends nothing.
        GeneralMessageResponse<DeviceOfflineMsgInfo> msgResponse = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<DeviceOfflineMsgInfo>>() {
                }.getType());
        DeviceOfflineMsgInfo msgInfo = msgResponse.getInfo();
        List<String> sourceDeviceCodes = msgInfo.getDeviceCodes();
        List<String> targetDeviceCodes = new ArrayList<String>();

        if (null == sourceDeviceCodes || sourceDeviceCodes.isEmpty())
            return;

        for (String deviceCode : sourceDeviceCodes) {
            targetDeviceCodes.add(DomainServiceUtil.generateDomainDevPrefix(domainId, deviceCode));
        }
        devNotify.notifyDevOffline(targetDeviceCodes);
    }

    // 删除组织和设备
    public int remove(long domainId) {
        // Both removals are always attempted, devices first. The result is FAIL if either one
        // threw and SUCCESS only if both completed.
        int ret = ServiceErrorCode.SUCCESS;
        try {
            DomainDeviceHandler.getInstance().remove(domainId);
        } catch (Exception e) {
            logger.error("delete device failed, error", e);
            ret = ServiceErrorCode.FAIL;
        }

        try {
            DomainOrgHandler.getInstance().remove(domainId);
        } catch (Exception e) {
            logger.error("delete organization failed, error", e);
            ret = ServiceErrorCode.FAIL;
        }

        return ret;
    }

    // 监控域下线处理
    public void handleServiceOffline(long domainId, int offlineReason) {
        // Runs on DOMAIN_THREAD_POOL. The service is unauthorized first, then the domain is marked
        // offline with the given reason through updateStatus, which logs only on an actual change.
        ThreadPoolUtils.DOMAIN_THREAD_POOL.submit(() -> {
            logger.info(String.format("handle domain(%s) offline, offlineReason=%s", domainId, offlineReason));
            AbstractDomainService service = DomainServiceFactory.getService(domainId);
            if (null == service) {
                logger.error(String.format("domain(%s) not exists when handle offline", domainId));
                return;
            }
            service.unauthorize();
            DomainHandler.getInstance().offline(domainId, offlineReason);
        });
    }

    /**
     * 重新登陆监控域
     */
    public void handleServiceRelogin(long domainId) {
        // The existing service is destroyed before the domain is reread. If the domain no longer
        // exists in storage, no service is recreated.
        ThreadPoolUtils.DOMAIN_THREAD_POOL.submit(() -> {
            logger.info(String.format("handle domain(%s) relogin", domainId));

            DomainServiceFactory.destoryService(domainId);

            DomainMapper domainMapper = (DomainMapper) SpringContextUtils.getBean(DomainMapper.class);
            Domain domain = domainMapper.findById(domainId);
            if (domain == null) {
                logger.info(String.format("domain(%s) not exists when handle relogin", domainId));
                return;
            }

            DomainServiceFactory.createService(domainId, domain.getIp(), domain.getPort(), domain.getUsername(),domain.getPassword(),
                    domain.getType(), domain.getOrgCode());
        });

    }

    // 告警配置列表
    private void initAlarmChnDefaultAlarmType() {
        // The field is set to an empty list before loading. If the alarm plan service returns
        // nothing, the list stays empty and later calls do not load it again.
        alarmChnDefaultAlarmType = new ArrayList<>();

        AlarmPlanManagerService alarmPlanManagerService = (AlarmPlanManagerService) SpringContextUtils
                .getBean(AlarmPlanManagerService.class);
        List<AlarmTypeBean> alarmChannelAlarmTypes = alarmPlanManagerService
                .getAlarmTypesBySourceType(AlarmSourceType.ALARM_IN.getType());
        if (null == alarmChannelAlarmTypes || alarmChannelAlarmTypes.isEmpty()) {
            return;
        }

        for (AlarmTypeBean alarmTypeBean : alarmChannelAlarmTypes) {
            // Alarm types whose name contains "@" are left out of the list.
            if (alarmTypeBean.getTypeName().indexOf("@") >= 0) {
                continue;
            }
            alarmChnDefaultAlarmType.add(alarmTypeBean.getTypeCodes());
        }
    }

    // 告警类型转换
    public String getAlarmChnAlarmTypeExt(String alarmType) {
        // Maps an alarm type for local use. An unloaded or empty list gives "". A type in the list
        // is returned unchanged, and any other type becomes the ALARM_EXTERNAL_ALARM code.
        if (null == alarmChnDefaultAlarmType) {
            initAlarmChnDefaultAlarmType();
        }
        if (alarmChnDefaultAlarmType.isEmpty()) {
            return "";
        } else if (alarmChnDefaultAlarmType.contains(alarmType)) {
            return alarmType;
        } else {
            return String.valueOf(AlarmType.ALARM_EXTERNAL_ALARM.getType());
        }
    }

    // 告警类型转换
    public String getAlarmChnAlarmTypeSource(String alarmType) {
        // Null or empty types are returned as they are. A type in the list, or a number in the
        // user-defined range, becomes the ALARM_EXTERNAL_ALARM code. Anything else is returned
        // unchanged. A non-numeric type not in the list makes Integer.parseInt throw
        // NumberFormatException.
        if (null == alarmType || alarmType.isEmpty()) {
            return alarmType;
        }

        if (null == alarmChnDefaultAlarmType) {
            initAlarmChnDefaultAlarmType();
        }
        if (alarmChnDefaultAlarmType.contains(alarmType)) {
            return String.valueOf(AlarmType.ALARM_EXTERNAL_ALARM.getType());
        }

        int alarmTypeInt = Integer.parseInt(alarmType);
        if (alarmTypeInt >= AlarmType.ALARM_USERDEFINE_BEGIN.getType()
                && alarmTypeInt <= AlarmType.ALARM_USERDEFINE_END.getType()) {
            return String.valueOf(AlarmType.ALARM_EXTERNAL_ALARM.getType());
        }

        return alarmType;
    }

    /**
     * Processes a batch of subscription messages and collects additions and deletions, so each
     * kind produces one notification after the loop. Device status reports are applied immediately
     * through updateDeviceStatus, which may still defer them during a sync. Channel status reports
     * are ignored.
     */
    public void handleSubscribeOrgAndDevice(long domainId, List<String> msgList) {
        if (null == msgList) {
            logger.info("subscribe message is null");
            return;
        }

        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("domain(%s) not exists when handle subscribe", domainId));
            return;
        }
        List<Organization> orgsList = new ArrayList<Organization>();
        List<DeviceBean> devicesList = new ArrayList<DeviceBean>();
        List<DomainOrgInfo> orgsInfoList = new ArrayList<>();
        List<DomainDeviceInfo> devicesInfoList = new ArrayList<>();
        List<String> deleteOrgsInfo = new ArrayList<>();
        List<String> deleteDevicesInfo = new ArrayList<>();
        for (String msgStr : msgList) {
            GeneralMessageResponse<?> msg = simpleGson.fromJson(msgStr, GeneralMessageResponse.class);
            // Here the methods are matched against literal strings, not against MessageTypeEnum as
            // in handleEventMessage.
            if ("vms.addOrg".equals(msg.getMethod())
                    || "vms.modifyOrg".equals(msg.getMethod())) {
                if (1 == service.cascadeType) {
                    addOrUpdateOrg(domainId, msgStr, orgsList);
                } else if (2 == service.cascadeType) {
                    addOrUpdateOrg(msgStr, orgsInfoList);
                }
            } else if ("vms.deleteOrg".equals(msg.getMethod())) {
                deleteOrg(domainId, msgStr, deleteOrgsInfo);
            } else if ("vms.addDev".equals(msg.getMethod())
                    || "vms.modifyDev".equals(msg.getMethod())) {
                if (1 == service.cascadeType) {
                    addOrUpdateDevice(domainId, msgStr, devicesList);
                } else if (2 == service.cascadeType) {
                    addOrUpdateDevice(msgStr, devicesInfoList);
                }
            } else if ("vms.deleteDev".equals(msg.getMethod())) {
                deleteDevice(domainId, msgStr, deleteDevicesInfo);
            } else if ("vms.notifyDeviceStatus".equals(msg.getMethod())) {
                updateDeviceStatus(domainId, msgStr);
            } else if ("vms.notifyDevChannelStatus".equals(msg.getMethod())) {
                // 通道状态在此忽略
            } else {
                logger.info("lost subscribe message, method:" + msg.getMethod());
            }
        }

        // Cascade type 1 announces built Organization and DeviceBean lists. Cascade type 2 hands
        // the raw gateway info to the gateway-specific notify methods. Deletions are sent after
        // additions for both types.
        if (1 == service.cascadeType) {
            if (!orgsList.isEmpty()) {
                DomainOrgHandler.getInstance().notifyAddOrUpdate(domainId, orgsList);
            }
            if (!devicesList.isEmpty()) {
                DomainDeviceHandler.getInstance().notifyAddOrUpdate(domainId, devicesList);
            }
        } else if (2 == service.cascadeType) {
            if (!orgsInfoList.isEmpty()) {
                DomainOrgHandler.getInstance().notifyAddOrUpdateForGatewayDomain(domainId, orgsInfoList);
            }
            if (!devicesInfoList.isEmpty()) {
                DomainDeviceHandler.getInstance().notifyAddOrUpdateForGatewayDomain(domainId, devicesInfoList);
            }
        }

        if (!deleteOrgsInfo.isEmpty()) {
            DomainOrgHandler.getInstance().notifyDelete(domainId, deleteOrgsInfo);
        }
        if (!deleteDevicesInfo.isEmpty()) {
            DomainDeviceHandler.getInstance().notifyDelete(domainId, deleteDevicesInfo);
        }
    }

    /**
     * Appends to the caller's list instead of returning one and builds organizations the same way
     * as the single-message addOrUpdateOrg. A missing service adds nothing.
     */
    private void addOrUpdateOrg(long domainId, String message, List<Organization> orgPojos) {
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("not get domain(%s) service when addOrUpdateOrg", domainId));
            return;
        }

        if (1 == service.cascadeType) {
            GeneralMessageResponse<OrgMsgInfo> orgMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<OrgMsgInfo>>() {
                    }.getType());
            OrgMsgInfo orgMsgInfo = orgMsg.getInfo();
            Organization pojo = new Organization();
            pojo.setOrgCode(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3, "0",
                    orgMsgInfo.getOrgCode()));
            pojo.setOrgName(orgMsgInfo.getOrgName());
            pojo.setSort(StringUtil.isEmpty(orgMsgInfo.getSort()) ? null : Long.parseLong(orgMsgInfo.getSort()));
            pojo.setCreateDate(new Date());
            pojo.setUpdateDate(new Date());
            orgPojos.add(pojo);
        } else if (2 == service.cascadeType) {
            GeneralMessageResponse<DomainOrgInfo> orgMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<DomainOrgInfo>>() {
                    }.getType());
            DomainOrgInfo orgInfo = orgMsg.getInfo();
            orgPojos.add(orgInfo.getPojo(domainId));
        }
    }

    /**
     * Appends the parsed DomainOrgInfo unconverted. Conversion is left to
     * notifyAddOrUpdateForGatewayDomain.
     */
    private void addOrUpdateOrg(String message, List<DomainOrgInfo> orgsInfo) {
        GeneralMessageResponse<DomainOrgInfo> deviceMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<DomainOrgInfo>>() {
                }.getType());
        DomainOrgInfo orgInfo = deviceMsg.getInfo();
        orgsInfo.add(orgInfo);
    }

    // 删除组织
    private void deleteOrg(long domainId, String message, List<String> deleteOrgsInfo) {
        // Unlike the single-message deleteOrg, this reads organization objects from getOrgs rather
        // than code strings. It never consults the lock flag, so deletions are always collected
        // for immediate notification.
        GeneralMessageResponse<GeneralDeleteResponse<DomainOrgDeleteResponse>> orgMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<GeneralDeleteResponse<DomainOrgDeleteResponse>>>() {
                }.getType());
        GeneralDeleteResponse<DomainOrgDeleteResponse> deleteResponse = orgMsg.getInfo();
        List<DomainOrgDeleteResponse> deleteMsgs = deleteResponse.getOrgs();
        if (null == deleteMsgs || deleteMsgs.isEmpty()) {
            return;
        }
        for (DomainOrgDeleteResponse response : deleteMsgs) {
            deleteOrgsInfo.add(DomainServiceUtil.stringConcat(DomainServiceUtil.generateDomainOrgPrefix(domainId), 3,
                    "0", response.getOrgCode()));
        }
    }

    // 新增或更新设备
    private void addOrUpdateDevice(long domainId, String message, List<DeviceBean> devicesBeans) {
        // Cascade type 1 builds the bean without assigning a server code. Cascade type 2 sets the
        // stream type "501" on every encoder unit. A missing service adds nothing.
        AbstractDomainService service = DomainServiceFactory.getService(domainId);
        if (null == service) {
            logger.error(String.format("not get domain(%s) service when addOrUpdateDevice", domainId));
            return;
        }

        if (1 == service.cascadeType) {
            GeneralMessageResponse<DhDomainDeviceInfo> deviceMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<DhDomainDeviceInfo>>() {
                    }.getType());
            DhDomainDeviceInfo deviceInfo = deviceMsg.getInfo();
            devicesBeans.add(deviceInfo.getDeviceBean(domainId));
        } else if (2 == service.cascadeType) {
            GeneralMessageResponse<DomainDeviceInfo> deviceMsg = jsonConvert.convert(message,
                    new TypeToken<GeneralMessageResponse<DomainDeviceInfo>>() {
                    }.getType());
            DomainDeviceInfo deviceInfo = deviceMsg.getInfo();
            DeviceBean deviceBean = deviceInfo.getBean(domainId);
            List<EncoderUnit> encoderUnits = deviceBean.getEncoderUnits();
            for (EncoderUnit unitBean : encoderUnits) {
                unitBean.setStreamType("501");
            }
            devicesBeans.add(deviceBean);
        }
    }

    /**
     * Appends the parsed DomainDeviceInfo unconverted for the gateway notify path.
     */
    private void addOrUpdateDevice(String message, List<DomainDeviceInfo> devicesInfo) {
        GeneralMessageResponse<DomainDeviceInfo> deviceMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<DomainDeviceInfo>>() {
                }.getType());
        DomainDeviceInfo deviceInfo = deviceMsg.getInfo();
        devicesInfo.add(deviceInfo);
    }

    // 删除设备
    private void deleteDevice(long domainId, String message, List<String> deleteDevicesInfo) {
        // Prefixes each deleted device code with the domain. Unlike deleteDevice(long, String),
        // this never defers during a sync.
        GeneralMessageResponse<GeneralDeleteResponse<DomainDeviceDeleteResponse>> orgMsg = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<GeneralDeleteResponse<DomainDeviceDeleteResponse>>>() {
                }.getType());
        GeneralDeleteResponse<DomainDeviceDeleteResponse> deleteResponse = orgMsg.getInfo();
        List<DomainDeviceDeleteResponse> deleteMsgs = deleteResponse.getDevices();
        if (null == deleteMsgs || deleteMsgs.isEmpty()) {
            return;
        }

        for (DomainDeviceDeleteResponse response : deleteMsgs) {
            deleteDevicesInfo.add(DomainServiceUtil.generateDomainDevPrefix(domainId, response.getDeviceCode()));
        }
    }

    /**
     * For each alarm message: skips devices without cached properties and alarm types that
     * AlarmTypeUnit maps to a non-positive unit type. It builds an AlarmLog on unit and channel
     * sequence 0 and pushes it to every online user's topic. The online user list is read once
     * before the loop.
     */
    public void handleAlarm(long domainId, List<String> msgList) {
        if (null == msgList) {
            logger.info("subscribe message is null");
            return;
        }
        LinkVideoMessageSender linkVideoMsgProducer = (LinkVideoMessageSender) SpringContextUtils.getBean("linkVideoProcessor");
        List<Long> onelineUserList = AuthManager.getInstance().getUserIds();
        AlarmMessageNotify data = new AlarmMessageNotify();
        LinkVideoData video = null;
        data.setMethod("vms.alarm.msg");
        List<AlarmLog> list = new ArrayList<>();
        for (String msgStr : msgList) {
            AlarmResponse alarmMsg = jsonConvert.convert(msgStr, new TypeToken<AlarmResponse>() {
            }.getType());

            String deviceCode = DomainServiceUtil.generateDomainDevPrefix(domainId, alarmMsg.getDeviceCode());
            DeviceProperty device = deviceCacheService.getDeviceProperty(deviceCode);
            if (null == device) {
                logger.error("lost alarm, error: not found device, deviceCode=" + deviceCode);
                continue;
            }

            // A non-numeric alarm type makes Integer.parseInt throw NumberFormatException. That
            // ends the whole batch, not only this message.
            int unitType = AlarmTypeUnit.getUnitType(Integer.parseInt(alarmMsg.getAlarmType()));
            if (unitType <= 0) {
                logger.error("lost alarm, error: not is channel alarm, deviceCode=" + deviceCode + ", alarmType="
                        + alarmMsg.getAlarmType());
                continue;
            }

            String imgUrl = null;
            int imgSize = 0;
            List<AlarmImgResponse> alarmImgs = alarmMsg.getAlarmImages();
            if (null != alarmImgs && !alarmImgs.isEmpty()) {
                // Only the first image is used. A missing image size counts as 0.
                AlarmImgResponse alarmImg = alarmImgs.get(0);
                imgUrl = alarmImg.getImgUrl();
                imgSize = null == alarmImg.getImgSize() ? 0 : alarmImg.getImgSize();
            }

            AlarmLog alarmLog = new AlarmLog();
            alarmLog.setAlarmCode(alarmMsg.getAlarmCode());
            if (!StringUtil.isEmpty(alarmMsg.getAlarmDate())) {
                try {
                    // convertToGMTTime gives seconds, which are scaled to milliseconds; for
                    // example 120 becomes 120000. A parse failure or an empty date falls back to
                    // the current time below.
                    alarmLog.setAlarmDate(new Date(DateUtil.convertToGMTTime(alarmMsg.getAlarmDate()) * 1000L));
                } catch (ParseException e) {
                    logger.error(e);
                }
            }
            if (null == alarmLog.getAlarmDate()) {
                alarmLog.setAlarmDate(new Date());
            }
            alarmLog.setAlarmGrade(alarmMsg.getAlarmGrade());
            alarmLog.setAlarmStat(AlarmStauts.ALARM_APPEARS.getStatus() + "");
            alarmLog.setAlarmType(alarmMsg.getAlarmType());
            alarmLog.setChannelSeq(0);
            alarmLog.setDeviceCode(deviceCode);
            // The channel id is built from the device code and unit type with unit and channel
            // index 0, matching the zero sequence numbers set on the log.
            alarmLog.setChannelId(ChannelIdUtils.toChannelId(deviceCode, unitType, 0, 0));
            alarmLog.setAlarmPic(imgUrl);
            alarmLog.setAlarmPicSize(imgSize + "");
            alarmLog.setUnitType(unitType);
            alarmLog.setUnitSeq(0);
            alarmLog.setHandleStat(AlarmHandleStat.Unsolved.getStat() + "");
            alarmLog.setDeviceName(device.getDeviceName());

            String channelName = deviceCacheService.getChannelProperty(alarmLog.getChannelId(), ChannelPropertyEnum.CHANNEL_NAME);
            // Uses the cached channel name when it is not blank and falls back to the device name
            // otherwise.
            alarmLog.setChannelName(StringUtils.isNotBlank(channelName) ? channelName : device.getDeviceName());

            list.add(alarmLog);
            video = buildPushData(alarmLog);

            // The same AlarmMessageNotify is reused for every message. Its info is replaced with
            // the latest alarm before each round of sends.
            data.setInfo(video);
            for(Long userId:onelineUserList){
             	  linkVideoMsgProducer.sendMsg("mq.alarm.msg.topic." + userId,data);
            }
        }
    }

    /**
     * Copies the alarm fields the push needs. The date is turned into epoch seconds as a string by
     * integer division, so 120999 milliseconds becomes "120". A null date leaves it unset.
     */
    public LinkVideoData buildPushData(AlarmLog alarmLog) {
        LinkVideoData video = new LinkVideoData();
        video.setAlarmCode(alarmLog.getAlarmCode());
        if (null != alarmLog.getAlarmDate()) {
            video.setAlarmDate(alarmLog.getAlarmDate().getTime() / 1000 + "");
        }
        video.setAlarmGrade(alarmLog.getAlarmGrade());
        video.setAlarmStat(alarmLog.getAlarmStat());
        video.setAlarmType(alarmLog.getAlarmType());
        video.setDeviceCode(alarmLog.getDeviceCode());
        video.setUnitType(alarmLog.getUnitType());
        video.setChannelSeq(alarmLog.getChannelSeq());
        video.build();
        return video;
    }

    /**
     * Collects the sub-domain ids in the message and marks their devices under this domain
     * offline. A null response or an empty domain list does nothing.
     */
    private void handleDomainOffline(long domainId, String message) {
        GeneralMessageResponse<DomainMsgInfos> response = jsonConvert.convert(message,
                new TypeToken<GeneralMessageResponse<DomainMsgInfos>>() {
                }.getType());
        if (null == response) {
            return;
        }

        DomainMsgInfos infos = response.getInfo();
        if (null != infos && null != infos.getDomains() && !infos.getDomains().isEmpty()) {
            List<DomainMsgInfo> domainInfos = infos.getDomains();
            List<String> subDomainIds = new ArrayList<>();
            for (DomainMsgInfo domainMsgInfo : domainInfos) {
                subDomainIds.add(domainMsgInfo.getDomainId());
            }
            DomainDeviceHandler.getInstance().updateSubDomainDeviceOffline(domainId, subDomainIds);
        } else {
            return;
        }
    }

    /**
     * 获取一台可用服务器
     */
    public Server getOneAvailableServer(){
        // Picks one online server at random. No online servers means Random.nextInt(0) throws
        // IllegalArgumentException.
        List<Server> servers = serverService.getOnlineServers();
        return getOneAvailableServer(servers);
    }

    /**
     * 获取一台可用服务器
     */
    public Server getOneAvailableServer(List<Server> servers) {
        // A new Random is created on every call. Each list element has the same chance of being
        // picked.
        Random random = new Random();
        return servers.get(random.nextInt(servers.size()));
    }

    /**
     * 获取可用的服务器
     */
    public String getOneAvailableServerForDevice(List<String> serverCodes) {
        // Same random pick over server codes. An empty list throws IllegalArgumentException from
        // nextInt(0).
        Random random = new Random();
        return serverCodes.get(random.nextInt(serverCodes.size()));
    }

    /**
     * Returns the codes of the online servers in the order the service returned them.
     */
    public List<String> getAvailableServerCodes() {
        List<Server> onlineServers = serverService.getOnlineServers();
        return onlineServers.stream().map(Server::getCode).collect(Collectors.toList());
    }



}
