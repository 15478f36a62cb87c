/*
 * Turns JSON reports from DMS-side devices into platform actions. These cover face, human-shape,
 * vehicle and non-vehicle captures, people counts, thermal snapshots, heatmap packets and POS
 * receipts. Each public entry point parses a GeneralJsonRequest and checks the device and channel
 * against the device cache. It raises alarms only when the channel has an alarm plan for that
 * alarm type, then stores the record and pushes an EventNotifyBean to AlarmProcessor. Alarms leave
 * as JSON AlarmMessage strings through AlarmMessageProducer. One eagerly built instance holds
 * Spring beans fetched once, and the only shared mutable state is the static face-search flag.
 */
package com.lanlavo.iams.commucation.server.thread.handling;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.commons.bean.AlarmPlanBaseInfo;
import com.lanlavo.commons.bean.ChannelProperty;
import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.bean.DeviceProperty;
import com.lanlavo.commons.bean.DeviceUnitInfo;
import com.lanlavo.commons.enums.TrueFalse;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedBeanUtils;
import com.lanlavo.commons.util.GsonUtils;
import com.lanlavo.commons.util.ListUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.iams.biz.alarm.AlarmProcessor;
import com.lanlavo.iams.biz.alarm.pojo.AlarmPosType;
import com.lanlavo.iams.biz.analysis.bean.Heatmap;
import com.lanlavo.iams.biz.analysis.constants.HeatmapUtils;
import com.lanlavo.iams.biz.analysis.mapper.IntelligenceAnalysisRuleGroupMapper;
import com.lanlavo.iams.biz.analysis.mapper.PeopleFlowChannelRuleMapper;
import com.lanlavo.iams.biz.analysis.service.HeatmapService;
import com.lanlavo.iams.biz.analysis.service.IntelligenceAnalysisRuleGroupService;
import com.lanlavo.iams.biz.config.bean.Config;
import com.lanlavo.iams.biz.config.service.ConfigService;
import com.lanlavo.iams.biz.device.bean.EncoderDeviceChannel;
import com.lanlavo.iams.biz.device.constants.DeviceOnlineStatus;
import com.lanlavo.iams.biz.device.service.DeviceCacheService;
import com.lanlavo.iams.biz.face.bean.FaceReportBean;
import com.lanlavo.iams.biz.face.bean.FaceReportPersonBean;
import com.lanlavo.iams.biz.property.service.AlarmLinkPropertyService;
import com.lanlavo.iams.biz.property.service.AlarmPlanPropertyService;
import com.lanlavo.iams.biz.property.service.ChannelPropertyService;
import com.lanlavo.iams.biz.shop.posbean.PosReceiptBean;
import com.lanlavo.iams.biz.shop.service.PosService;
import com.lanlavo.iams.biz.videoAnalyse.bean.HumanRecordBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleFaceBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.NonVehicleRecordBean;
import com.lanlavo.iams.biz.videoAnalyse.bean.VehicleRecordBean;
import com.lanlavo.iams.common.cache.BaseCache;
import com.lanlavo.iams.common.cache.Cache;
import com.lanlavo.iams.common.cache.CacheManager;
import com.lanlavo.iams.common.cache.redis.RedisUtils;
import com.lanlavo.iams.common.log.EnhancedLogger;
import com.lanlavo.iams.common.notify.bean.EventNotifyBean;
import com.lanlavo.iams.common.notify.bean.alarm.AlarmMessage;
import com.lanlavo.iams.common.notify.bean.alarm.AlarmMessageFaceRecord;
import com.lanlavo.iams.common.notify.bean.alarm.AlarmMessageParam;
import com.lanlavo.iams.common.notify.bean.videoAnalyse.HumanRecordMsgInfo;
import com.lanlavo.iams.common.notify.bean.videoAnalyse.NonVehicleRecordMsgInfo;
import com.lanlavo.iams.common.notify.bean.videoAnalyse.VehicleRecordMsgInfo;
import com.lanlavo.iams.common.notify.producer.AlarmMessageProducer;
import com.lanlavo.iams.commucation.constants.ServiceType;
import com.lanlavo.iams.commucation.server.base.HttpService;
import com.lanlavo.iams.commucation.server.base.ServiceContainer;
import com.lanlavo.iams.commucation.server.handler.PicturePathHandler;
import com.lanlavo.iams.commucation.server.handler.face.FaceInfoHandler;
import com.lanlavo.iams.commucation.server.handler.face.ShopStatisticHandler;
import com.lanlavo.iams.commucation.server.handler.videoAnalyse.VideoAnalyseHandler;
import com.lanlavo.iams.commucation.server.processor.IntelligenceAnalysisProcessor;
import com.lanlavo.iams.commucation.server.processor.RequestBackstageProcessor;
import com.lanlavo.iams.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.iams.commucation.server.request.dms.FaceDataInfo;
import com.lanlavo.iams.commucation.server.request.dms.FeatureInfo;
import com.lanlavo.iams.commucation.server.request.dms.HeatMapInfo;
import com.lanlavo.iams.commucation.server.request.dms.HeatPicInfo;
import com.lanlavo.iams.commucation.server.request.dms.HumanDataInfo;
import com.lanlavo.iams.commucation.server.request.dms.ManStayCountInfo;
import com.lanlavo.iams.commucation.server.request.dms.NonVehicleDataInfo;
import com.lanlavo.iams.commucation.server.request.dms.PeopleCountRealtimeCacheRequest;
import com.lanlavo.iams.commucation.server.request.dms.PeopleCountReportRequest;
import com.lanlavo.iams.commucation.server.request.dms.PosReceiptRequestParam;
import com.lanlavo.iams.commucation.server.request.dms.VehicleDataInfo;
import com.lanlavo.iams.constant.consts.Constants;
import com.lanlavo.iams.constant.device.UnitType;
import com.lanlavo.iams.constant.enums.AlarmTypeEnum;
import com.lanlavo.iams.constant.enums.CacheNameEnum;
import com.lanlavo.iams.constant.enums.ChannelCapability;
import com.lanlavo.iams.constant.enums.DeviceTypeEnum;
import com.lanlavo.iams.constant.enums.FaceObjectEnum;
import com.lanlavo.iams.constant.enums.FaceSubTypeEnum;
import com.lanlavo.iams.constant.enums.LinkResourceTypeEnum;
import com.lanlavo.iams.constant.enums.MessageMethodEnum;
import com.lanlavo.iams.restapi.api.v1s0.brm.radiometry.RadiometrySnapshotSyncHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * DMS消息处理<br>
 *
 */
public class DMSMessageHandling {
	protected EnhancedLogger logger = EnhancedLogger.getServiceLogger();
    /**
     * Shared by all callers and read without locking, hence volatile. Within this class it is only
     * ever set to true, so after the first positive detection cacheFaceFeatureCapability returns
     * at its first check for the rest of the process.
     */
    private static volatile boolean isFaceSearchOnPlatform = false;

	/**
	 * Each service below is fetched from SpringContextUtils when the singleton is constructed
	 * rather than injected, so every bean is resolved once and kept for the life of the instance.
	 */
	private DeviceCacheService deviceCacheService = SpringContextUtils.getBean(DeviceCacheService.class);

	private ConfigService configService = SpringContextUtils.getBean(ConfigService.class);

	private AlarmPlanPropertyService alarmPlanPropertyService =SpringContextUtils.getBean(AlarmPlanPropertyService.class);

	private AlarmMessageProducer alarmMessageSender =SpringContextUtils.getBean(AlarmMessageProducer.class);

	private ChannelPropertyService channelPropertyService =SpringContextUtils.getBean(ChannelPropertyService.class);

	private PosService posService =SpringContextUtils.getBean(PosService.class);

	private BaseCache baseCache =SpringContextUtils.getBean(BaseCache.class);

	private AlarmLinkPropertyService alarmLinkPropertyService =SpringContextUtils.getBean(AlarmLinkPropertyService.class);

	private IntelligenceAnalysisRuleGroupService intelligenceAnalysisRuleGroupService = SpringContextUtils.getBean(IntelligenceAnalysisRuleGroupService.class);

	private HeatmapService heatmapService = SpringContextUtils.getBean(HeatmapService.class);

	private IntelligenceAnalysisRuleGroupMapper intelligenceAnalysisRuleGroupMapper = SpringContextUtils.getBean(IntelligenceAnalysisRuleGroupMapper.class);

	private PeopleFlowChannelRuleMapper peopleFlowChannelRuleMapper = SpringContextUtils.getBean(PeopleFlowChannelRuleMapper.class);

    /**
     * Reads the precise and compensation heatmap entries in notifyHeatMap and is handed to
     * saveHeatMapData so it can set their expiry.
     */
    private RedisUtils redisUtils = SpringContextUtils.getBean(RedisUtils.class);

    /**
     * Built in the static initializer, so the first use of the class runs the constructor and
     * every getBean lookup above. The private constructor keeps this the only instance.
     */
    private static DMSMessageHandling instance = new DMSMessageHandling();

    public static DMSMessageHandling getInstance(){
        return instance;
    }

    private DMSMessageHandling(){}

    /**
     * 处理人脸信息
     * @param requestBody
     */
    public void notifyFaceInfo(String requestBody){
        // A null result means the body was empty or the JSON literal null, and it is logged.
        // Malformed JSON makes Gson throw instead, and that exception is not caught here.
        GeneralJsonRequest<FaceDataInfo> requestParams =
                GsonUtils.getAllFieldsGson().fromJson(requestBody,
                        new TypeToken<GeneralJsonRequest<FaceDataInfo>>(){}.getType());
        if(null == requestParams){
            logger.error("request is null, body: " + requestBody);
            return;
        }
        FaceDataInfo dataInfo = requestParams.getParams();
        if(null == dataInfo){
            logger.error("Face data is null, body: " + requestBody);
            return;
        }
        // The capability check, service lookup, alarms, storage and event push all happen in
        // handleFaceData.
        handleFaceData(dataInfo);
    }

    /**
     * 处理人形数据
     * @param requestBody
     */
    public void notifyHumanInfo(String requestBody){
        GeneralJsonRequest<HumanDataInfo> requestParams =
                GsonUtils.getAllFieldsGson().fromJson(requestBody,
                        new TypeToken<GeneralJsonRequest<HumanDataInfo>>(){}.getType());
        if(null == requestParams){
            logger.error("request is null, body: " + requestBody);
            return;
        }
        HumanDataInfo dataInfo = requestParams.getParams();
        if(null == dataInfo){
            logger.error("Human data is null, body: " + requestBody);
            return;
        }

        // The channel is resolved from the encoder unit with unit sequence 0. If either the device
        // or the channel is missing, no alarm, record or event is produced.
        ChannelProperty channel = validateDevice(dataInfo.getDeviceCode(), dataInfo.getChannelSeq());
        if (null == channel) {
            logger.error("validate failed, deviceCode=" + dataInfo.getDeviceCode());
            return;
        }
        // The mismatch-attribute alarm is evaluated before the capability gate below, so it can
        // fire on channels that lack both TARGET_DETECTION and PORTRAIT_DETECT. Failures are
        // logged and do not stop the rest of the processing.
        if (dataInfo.isCompliantMarkEnable()) {
            try {
                // The alarm is requested only when the mark equals TrueFalse.TRUE's int code and
                // at least one compliant type is listed. A null mark counts as false, so unboxing
                // cannot fail here.
                createAlarmByHumanInfo(dataInfo.getCompliantMark() != null && TrueFalse.TRUE.getIntCode() == dataInfo.getCompliantMark().intValue() && CollectionUtils.isNotEmpty(dataInfo.getCompliantTypes()), AlarmTypeEnum.ALARM_MISMATCH_ATTRIBUTE, dataInfo);
            } catch (Exception e){
                logger.error("dms to mismatch attribute alarm error" + e.getMessage());
            }
        }
        // Either capability lets the report through. Each attribute call below passes its own flag
        // to createAlarmByHumanInfo. The with-hat and without-hat safety flags are opposites, so
        // at most one of those two alarms fires per report.
        if (!ChannelCapability.hasCapability(channel.getChannelCapability(), ChannelCapability.TARGET_DETECTION) && !ChannelCapability.hasCapability(channel.getChannelCapability(), ChannelCapability.PORTRAIT_DETECT)) {
            logger.error("not enable target detection, deviceCode=" + dataInfo.getDeviceCode());
            return;
        }
        // 没有安全帽
        createAlarmByHumanInfo(!dataInfo.isWithSafetyHat(), AlarmTypeEnum.ALARM_WITHOUT_HAT, dataInfo);
        // 有安全帽
        createAlarmByHumanInfo(dataInfo.isWithSafetyHat(), AlarmTypeEnum.ALARM_WITH_SAFETYHAT, dataInfo);
        // 没有反光衣
        createAlarmByHumanInfo(!dataInfo.isWithVest(), AlarmTypeEnum.ALARM_WITHOUT_REFLECTIVE_VEST, dataInfo);
        // 是否有口罩
        createAlarmByHumanInfo(dataInfo.isWithMask(), AlarmTypeEnum.ALARM_WITH_MASK, dataInfo);
        // 是否带眼镜
        createAlarmByHumanInfo(dataInfo.isWithGlass(), AlarmTypeEnum.ALARM_WITH_GLASSES, dataInfo);
        // 是否戴帽子
        createAlarmByHumanInfo(dataInfo.isWithHat(), AlarmTypeEnum.ALARM_WITH_HAT, dataInfo);
        // 是否戴头盔
        createAlarmByHumanInfo(dataInfo.isWithHelmet(), AlarmTypeEnum.ALARM_WITH_HELMET, dataInfo);
        // 是否拎包
        createAlarmByHumanInfo(dataInfo.isCarryBag(), AlarmTypeEnum.ALARM_CARRY_BAG, dataInfo);
        // 是否背包
        createAlarmByHumanInfo(dataInfo.isShoulderBag(), AlarmTypeEnum.ALARM_SHOULDER_BAG, dataInfo);

        // If no DMS service is registered for the device, nothing is stored and no event is
        // pushed. Attribute alarms already sent above stay sent.
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCodeAndServiceType(ServiceType.DMS,
                dataInfo.getDeviceCode());
        if (null == service) {
            logger.error("service is null, save face info error");
            return;
        }

        HumanRecordBean record = dataInfo.getHumanRecord();
        
        // Tags each non-empty picture path with the owning service id. For example, service id 7
        // and path "a/b.jpg" give "@7@a/b.jpg". Empty paths become "" rather than a bare prefix.
        StringBuilder serviceId = new StringBuilder();
        serviceId.append("@").append(service.getId()).append("@");
        
        record.setFaceImageUrl((StringUtil.isEmpty(record.getFaceImageUrl()) ? ""
        		: (serviceId.toString() + record.getFaceImageUrl())));
        
        record.setHumanImageUrl((StringUtil.isEmpty(record.getHumanImageUrl()) ? ""
        		: (serviceId.toString() + record.getHumanImageUrl())));
        
        record.setPictureUrl((StringUtil.isEmpty(record.getPictureUrl()) ? ""
        		: (serviceId.toString() + record.getPictureUrl())));
        
        // A missing scene picture is only logged; the record is still stored and pushed.
        if (StringUtils.isBlank(record.getPictureUrl())) {
            logger.info("Invalid human data: " + requestBody);
        }
        // 保存到数据库及redis
        VideoAnalyseHandler.getInstance().put(record);
        
        // put has already received the record while its fields held the prefixed paths. The same
        // object's fields are now replaced with handleMultiPicturePath results for the outgoing
        // event. Moving these assignments above put would change what put is given.
        record.setFaceImageUrl((StringUtil.isEmpty(record.getFaceImageUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getFaceImageUrl(), null)));
        record.setHumanImageUrl((StringUtil.isEmpty(record.getHumanImageUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getHumanImageUrl(), null)));
        record.setPictureUrl((StringUtil.isEmpty(record.getPictureUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getPictureUrl(), null)));

        // The event carries the resolved URLs and is tagged ALARM_HUMAN_CLUSTER so AlarmProcessor
        // can route it.
        HumanRecordMsgInfo recordMsgInfo = new HumanRecordMsgInfo(record);
        EventNotifyBean<HumanRecordMsgInfo> event = new EventNotifyBean<>();
        event.setInfo(recordMsgInfo);
        event.setMethod(MessageMethodEnum.ALARM_HUMAN_CLUSTER.getType());
        // The JSON is built on every call but is only written to the log when debug is enabled.
        String humanInfo = GsonUtils.getAllFieldsGson().toJson(event,
                new TypeToken<EventNotifyBean<HumanRecordMsgInfo>>() {
                }.getType());
        AlarmProcessor.getInstance().pushMsg(event);
        if(logger.isDebugAble()){
            logger.debug(humanInfo);
        }
    }

    /**
     * 处理车辆识别数据
     * @param requestBody
     */
    public void notifyVehicleInfo(String requestBody){
        GeneralJsonRequest<VehicleDataInfo> requestParams =
                GsonUtils.getAllFieldsGson().fromJson(requestBody,
                        new TypeToken<GeneralJsonRequest<VehicleDataInfo>>(){}.getType());
        if(null == requestParams){
            logger.error("request is null, body: " + requestBody);
            return;
        }
        VehicleDataInfo dataInfo = requestParams.getParams();
        if(null == dataInfo){
            logger.error("Vehicle data is null, body: " + requestBody);
            return;
        }
        // The device is looked up here rather than inside validateDevice because its name is also
        // copied onto the record below.
        DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(dataInfo.getDeviceCode());
        if (null == deviceProperty) {
            logger.error("not found device by deviceCode: " + dataInfo.getDeviceCode());
            return;
        }
        ChannelProperty channel = validateDevice(deviceProperty, dataInfo.getChannelSeq());
        if (null == channel) {
            logger.error("validate failed, deviceCode=" + dataInfo.getDeviceCode());
            return;
        }
        // Only TARGET_DETECTION is accepted here. The human handler also accepts PORTRAIT_DETECT.
        if (!ChannelCapability.hasCapability(channel.getChannelCapability(), ChannelCapability.TARGET_DETECTION)) {
            logger.error("not enable target detection, deviceCode=" + dataInfo.getDeviceCode());
            return;
        }
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCodeAndServiceType(ServiceType.DMS,
                dataInfo.getDeviceCode());
        if (null == service) {
            logger.error("service is null, save face info error");
            return;
        }
        // Device and channel names come from the cache, not from the report, so they match the
        // platform's naming.
        VehicleRecordBean record = dataInfo.getVehicleRecord();
        record.setDeviceName(deviceProperty.getDeviceName());
        record.setChannelName(channel.getChannelName());
        
        StringBuilder serviceId = new StringBuilder();
        // Uses the same "@id@" prefix as the human handler, and empty paths stay "".
        serviceId.append("@").append(service.getId()).append("@");

        record.setPlateImageUrl((StringUtil.isEmpty(record.getPlateImageUrl()) ? ""
        		: (serviceId.toString() + record.getPlateImageUrl())));
        
        record.setVehicleUrl((StringUtil.isEmpty(record.getVehicleUrl()) ? ""
        		: (serviceId.toString() + record.getVehicleUrl())));
        
        record.setPictureUrl((StringUtil.isEmpty(record.getPictureUrl()) ? ""
        		: (serviceId.toString() + record.getPictureUrl())));
        
        // Storage receives the prefixed paths. The three assignments after it rewrite the fields
        // with resolved URLs for the event only.
        VideoAnalyseHandler.getInstance().put(record);

        record.setPlateImageUrl((StringUtil.isEmpty(record.getPlateImageUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getPlateImageUrl(), null)));
        record.setVehicleUrl((StringUtil.isEmpty(record.getVehicleUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getVehicleUrl(), null)));
        record.setPictureUrl((StringUtil.isEmpty(record.getPictureUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getPictureUrl(), null)));

        VehicleRecordMsgInfo recordMsgInfo = new VehicleRecordMsgInfo(record);
        EventNotifyBean<VehicleRecordMsgInfo> event = new EventNotifyBean<>();
        event.setInfo(recordMsgInfo);
        // Vehicle events are tagged ALARM_VEHICLE_CLUSTER.
        event.setMethod(MessageMethodEnum.ALARM_VEHICLE_CLUSTER.getType());
        AlarmProcessor.getInstance().pushMsg(event);
        if(logger.isDebugAble()){
            // This debug dump uses a default Gson instance, while the other handlers use
            // GsonUtils.getAllFieldsGson().
            String vehicleInfo = new Gson().toJson(event,
                    new TypeToken<EventNotifyBean<VehicleRecordMsgInfo>>() {
                    }.getType());
            logger.debug(vehicleInfo);
        }
    }

    /**
     * 处理非机动车信息
     * @param requestBody
     */
    public void notifyNonVehicleInfo(String requestBody){
        GeneralJsonRequest<NonVehicleDataInfo> requestParams =
                GsonUtils.getAllFieldsGson().fromJson(requestBody,
                        new TypeToken<GeneralJsonRequest<NonVehicleDataInfo>>(){}.getType());
        if(null == requestParams){
            logger.error("request is null, body: " + requestBody);
            return;
        }
        NonVehicleDataInfo dataInfo = requestParams.getParams();
        if(null == dataInfo){
            logger.error("NonVehicle data is null, body: " + requestBody);
            return;
        }

        // Resolves the encoder channel from the device code. A null result ends processing with
        // nothing stored.
        ChannelProperty channel = validateDevice(dataInfo.getDeviceCode(), dataInfo.getChannelSeq());
        if (null == channel) {
            logger.error("validate failed, deviceCode=" + dataInfo.getDeviceCode());
            return;
        }
        // Non-vehicle reports require TARGET_DETECTION, as vehicle reports do.
        if (!ChannelCapability.hasCapability(channel.getChannelCapability(), ChannelCapability.TARGET_DETECTION)) {
            logger.error("not enable target detection, deviceCode=" + dataInfo.getDeviceCode());
            return;
        }
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCodeAndServiceType(ServiceType.DMS,
                dataInfo.getDeviceCode());
        if (null == service) {
            logger.error("service is null, save face info error");
            return;
        }

        NonVehicleRecordBean record = dataInfo.getNonVehicleRecord();
        
        StringBuilder serviceId = new StringBuilder();
        serviceId.append("@").append(service.getId()).append("@");
        
        record.setCarImageUrl((StringUtil.isEmpty(record.getCarImageUrl()) ? ""
        		: (serviceId.toString() + record.getCarImageUrl())));
        
        record.setPictureUrl((StringUtil.isEmpty(record.getPictureUrl()) ? ""
        		: (serviceId.toString() + record.getPictureUrl())));
        
        // Each face crop is prefixed and stored on its own before the parent record is stored. The
        // same list is walked again after storage to resolve the face URLs.
        List<NonVehicleFaceBean> faceInfos = record.getFaceInfos();
        for (NonVehicleFaceBean faceBean : faceInfos) {
        	faceBean.setFaceUrl((StringUtil.isEmpty(faceBean.getFaceUrl()) ? ""
            		: (serviceId.toString() + faceBean.getFaceUrl())));
            VideoAnalyseHandler.getInstance().put(faceBean);
        }
        // The record is stored with its car and scene paths still in prefixed form.
        VideoAnalyseHandler.getInstance().put(record);

        record.setCarImageUrl((StringUtil.isEmpty(record.getCarImageUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getCarImageUrl(), null)));
        record.setPictureUrl((StringUtil.isEmpty(record.getPictureUrl()) ? ""
        		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), record.getPictureUrl(), null)));

        // Face URLs are resolved with the parent record's device code, because the face beans are
        // passed to handleMultiPicturePath without one of their own.
        for (NonVehicleFaceBean faceBean : faceInfos) {
        	faceBean.setFaceUrl((StringUtil.isEmpty(faceBean.getFaceUrl()) ? ""
            		: PicturePathHandler.handleMultiPicturePath(record.getDeviceCode(), faceBean.getFaceUrl(), null)));
        }

        NonVehicleRecordMsgInfo recordMsgInfo = new NonVehicleRecordMsgInfo(record);
        EventNotifyBean<NonVehicleRecordMsgInfo> event = new EventNotifyBean<>();
        event.setInfo(recordMsgInfo);
        // Non-vehicle events are tagged ALARM_NONVEHICLE_CLUSTER.
        event.setMethod(MessageMethodEnum.ALARM_NONVEHICLE_CLUSTER.getType());
        AlarmProcessor.getInstance().pushMsg(event);
        if(logger.isDebugAble()){
            String nonVehicleInfo = GsonUtils.getAllFieldsGson().toJson(event,
                    new TypeToken<EventNotifyBean<NonVehicleRecordMsgInfo>>(){}.getType());
            logger.debug(nonVehicleInfo);
        }
    }

    /**
     * 校验设备及编码通道是否存在
     * @param deviceCode
     * @param chnSeq
     * @return
     */
    private ChannelProperty validateDevice(String deviceCode, int chnSeq) {
        // Looks up the device first so that both overloads share the channel-id logic. An unknown
        // device code yields null.
        DeviceProperty deviceProperty = deviceCacheService.getDeviceProperty(deviceCode);
        if (null == deviceProperty) {
            logger.error("not found deviceProperty by deviceCode: " + deviceCode);
            return null;
        }
        return validateDevice(deviceProperty, chnSeq);
    }

    /**
     * Returns null when the device is null or no cached channel matches. The callers treat null as
     * "drop the report".
     */
    private ChannelProperty validateDevice(DeviceProperty deviceProperty, int chnSeq) {
        if (null == deviceProperty) {
            logger.error("deviceProperty is null");
            return null;
        }
        // The channel id is composed from the device code, the encoder unit type, unit sequence 0
        // and the reported channel sequence. Only encoder channels are ever matched.
        String channelId = ChannelIdUtils.toChannelId(deviceProperty.getDeviceCode(), UnitType.Encoder.getType(), 0,
                chnSeq);
        ChannelProperty channelProperty = deviceCacheService.getChannelProperty(channelId);
        if (channelProperty == null) {
            logger.error("not found channelProperty by deviceCode: " + deviceProperty.getDeviceCode());
            return null;
        }
        return channelProperty;
    }

    /**
     * 处理人脸识别数据
     * @param dataInfo
     */
    private void handleFaceData(FaceDataInfo dataInfo){
    	// Any one of face detection, face recognition or classroom behavior analysis admits the
    	// report. The channel's full capability string is returned so that later branches can test
    	// for further capabilities.
    	String capability = hasCapability(dataInfo.getDeviceCode(), dataInfo.getChannelSeq(),
    			Arrays.asList(ChannelCapability.FACE_DETECTION, 
    					ChannelCapability.FACE_RECOGNITION, 
    					ChannelCapability.CLASS_ROOM_BEHAVIOR_ANALYSIS));
    	// An empty or null result covers several cases: unknown device, no encoder unit, no
    	// channels, no channel with this sequence, or none of the listed capabilities.
    	if(StringUtils.isEmpty(capability)){
    		logger.error("channel not exists or has no capability :" + dataInfo.getDeviceCode());
    		return;
    	}
    	
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCodeAndServiceType(ServiceType.DMS,
                dataInfo.getDeviceCode());
        if (service == null) {
            logger.error("can not find DMS service info, device code[" + dataInfo.getDeviceCode() + "]");
            return;
        }
        // Runs before the report is built. It may switch on the platform face-search flag when an
        // IVSS device sends a feature vector.
        cacheFaceFeatureCapability(dataInfo);
        FaceReportBean report = new FaceReportBean();
        // The service id is passed so that FaceReportBean can produce service-tagged relative
        // picture paths.
        report.convertByFaceData(dataInfo, service.getId());
        //告警图片
        String alarmPictureUrlTmp =  report.getPictureUrlRelativePath();
        report.setServiceCode(service.getId());
        // Sub-type alarms are only tried for human-face objects. sendFaceAlarm checks the object
        // type again itself.
        if (FaceObjectEnum.HUMAN_FACE.getType().equals(dataInfo.getObjectType())){
            sendFaceAlarm(dataInfo, alarmPictureUrlTmp, report.getBeginTime());
        }

        // Collects every alarm code raised for this capture. The codes are joined into the event
        // copy at the end.
        List<String> alarmCodes = new ArrayList<>();
		// A recognition-capable channel whose capture matched no candidate raises a
		// face-person-type alarm, but only when that channel has at least one plan for this alarm
		// type.
		if (ChannelCapability.hasCapability(capability, ChannelCapability.FACE_RECOGNITION)) {
            if (null == dataInfo.getCandidateInfo() || dataInfo.getCandidateInfo().isEmpty()) {
                List<AlarmPlanBaseInfo> planBaseInfos = alarmPlanPropertyService.findAlarmPlanBaseInfoByAlarmType(
                        String.valueOf(AlarmTypeEnum.ALARM_FACE_PERSON_TYPE.getType()), report.getChannelId());
                // 过滤掉没有启动布防的
                if (planBaseInfos != null && planBaseInfos.size() != 0) {
                    // Only the capture face image is set on the face record. The scene picture
                    // travels as the alarm picture.
                    AlarmMessageFaceRecord faceRecord = new AlarmMessageFaceRecord();
                    faceRecord.setCaptureFaceImageUrl(report.getFaceImageUrl());
                    String alarmCode = sendAlarmFaceMessage(faceRecord,
                            String.valueOf(AlarmTypeEnum.ALARM_FACE_PERSON_TYPE.getType()), dataInfo.getDeviceCode(),
                            dataInfo.getChannelSeq() + "", alarmPictureUrlTmp, report.getBeginTime());
                    // The person-type code is stored separately on the report and is also added to
                    // the combined list.
                    report.setPersonTypeAlarmCode(alarmCode);
                    alarmCodes.add(alarmCode);
                }

            }
        }

        // 戴口罩不告警
        if (dataInfo.getMask() != 3) {
            // Any mask value other than 3 reaches this plan lookup. The alarm is sent only when a
            // not-mask plan exists on the channel.
            List<AlarmPlanBaseInfo> planBaseInfos = alarmPlanPropertyService.findAlarmPlanBaseInfoByAlarmType(
                    String.valueOf(AlarmTypeEnum.ALARM_FACE_PERSON_NOTMASK.getType()), report.getChannelId());
            // 过滤掉没有启动布防的
            if (planBaseInfos != null && planBaseInfos.size() != 0) {
                AlarmMessageFaceRecord faceRecord = new AlarmMessageFaceRecord();
                faceRecord.setCaptureFaceImageUrl(report.getFaceImageUrl());
                String alarmCode = sendAlarmFaceMessage(faceRecord,
                        String.valueOf(AlarmTypeEnum.ALARM_FACE_PERSON_NOTMASK.getType()), dataInfo.getDeviceCode(),
                        dataInfo.getChannelSeq() + "", alarmPictureUrlTmp, report.getBeginTime());
                // This sets the code on the report. The event copy later gets the comma-joined
                // list of every code instead.
                report.setAlarmCode(alarmCode);
                alarmCodes.add(alarmCode);
            }
        }

		// 课堂行为告警还是人脸告警，智能应用场景下：课堂行为告警与智能识别告警互斥
		if(!ChannelCapability.hasCapability(capability, ChannelCapability.CLASS_ROOM_BEHAVIOR_ANALYSIS)){
            // Recognition handling and shop statistics are skipped on classroom-behavior channels.
            // The codes FaceInfoHandler returns are added to the event's list.
            List<String> alarmCodes0 = FaceInfoHandler.getInstance().put(report);
            alarmCodes.addAll(alarmCodes0);
            ShopStatisticHandler.getInstance().put(report);
        }

        // Resolved only after FaceInfoHandler and ShopStatisticHandler have received the report,
        // so those handlers see the service-tagged paths.
        String facePictureUrl = PicturePathHandler.handleMultiPicturePath(service, report.getFaceImageUrl());
        String pictureUrl = PicturePathHandler.handleMultiPicturePath(service, report.getPictureUrl());

        report.setFaceImageUrl(facePictureUrl);
        report.setPictureUrl(pictureUrl);

        // Similar-face thumbnails are resolved the same way, in place on the report's own list.
        for (FaceReportPersonBean face : report.getSimilarFaces()) {
        	String personFaceImageUrl = PicturePathHandler.handleMultiPicturePath(service, face.getFaceImageUrl());
        	face.setFaceImageUrl(personFaceImageUrl);
        }
        // The event gets a copy of the report so that the joined alarm code can be set without
        // touching the report object. With codes "{a}" and "{b}", the copy gets "{a},{b}"; with no
        // alarms it gets "".
        FaceReportBean faceReportBean = EnhancedBeanUtils.createAndCopyToObject(
                report, FaceReportBean.class);
        faceReportBean.setAlarmCode(String.join(",", alarmCodes));
        // The event is pushed to AlarmProcessor under EVENT_FACE_CAPTURE.
        EventNotifyBean<FaceReportBean> event = EventNotifyBean.build(
                MessageMethodEnum.EVENT_FACE_CAPTURE.getType(),
                faceReportBean);
        AlarmProcessor.getInstance().pushMsg(event);
        if (logger.isDebugAble()) {
            logger.debug(JSON.toJSONString(event));
        }
    }

    /**
     * Scans the encoder unit's channels for the one whose sequence equals channelSeq. It returns
     * that channel's whole capability string as soon as any requested capability is present. Only
     * the first channel with that sequence is examined: if that channel lacks every requested
     * capability, the result is null even if another channel with the same sequence has one.
     */
    private String hasCapability(String deviceCode, int channelSeq, List<ChannelCapability> capabilities) {
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        if (deviceInfo == null) {
            logger.error("Not found device: " + deviceCode);
            return null;
        }

        // Only the encoder unit is searched, matching the channel ids built in validateDevice.
        DeviceUnitInfo deviceUnitInfo = deviceInfo.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
        if (deviceUnitInfo == null) {
            logger.error("No encoder unit found with device: " + deviceCode);
            return null;
        }
        List<DeviceChannelInfo> channels = deviceUnitInfo.getChannels();
        if (CollectionUtils.isEmpty(channels)) {
            logger.error("No channel found with device: " + deviceCode);
            return null;
        }
        // The loop skips channels with other sequences. The first channel with the wanted sequence
        // decides the result, so later channels are never reached.
        for (DeviceChannelInfo channelInfo : channels) {
            if (channelInfo.getChannelSeq().intValue() != channelSeq) {
                continue;
            }
            // Returns on the first capability found. The order of the list does not change the
            // result, because the whole capability string is returned.
            for (ChannelCapability channelCapability : capabilities) {
                if (ChannelCapability.hasCapability(channelInfo.getCapability(), channelCapability)) {
                    return channelInfo.getCapability();
                }
            }
            return null;
        }

        return null;
    }

    /**
     * Two paths build the alarm. The mismatch-attribute alarm carries its images inside the params
     * and leaves the alarm picture empty. Every other attribute alarm carries the scene picture,
     * tagged with the DMS service id when a service is found.
     */
    private void createAlarmMessage(AlarmTypeEnum alarmType, HumanDataInfo dataInfo) {
        String pictureUrl = "";
        if (AlarmTypeEnum.ALARM_MISMATCH_ATTRIBUTE == alarmType) {
            // Always three entries in fixed order: scene, human, face. A missing image becomes ""
            // so that the positions stay stable.
            List<String> compliantPictures = new ArrayList();
            compliantPictures.add(StringUtil.isNotEmpty(dataInfo.getPictureUrl()) ? dataInfo.getPictureUrl() : "");
            compliantPictures.add(StringUtil.isNotEmpty(dataInfo.getHumanImageUrl()) ? dataInfo.getHumanImageUrl() : "");
            compliantPictures.add(StringUtil.isNotEmpty(dataInfo.getFaceImageUrl()) ? dataInfo.getFaceImageUrl() : "");
            AlarmMessageParam param = new AlarmMessageParam();
            // Collecting into a set removes duplicate compliant types. For example, [2, 2, 5]
            // becomes {2, 5}. The list is non-empty here, because createAlarmByHumanInfo is only
            // enabled for this type when it is non-empty.
            param.setCompliantDetailTypes(dataInfo.getCompliantTypes().stream().collect(Collectors.toSet()));
            param.setCompliantPictures(compliantPictures);
            // The capture time is sent as its string form. A null capture time becomes the text
            // "null", which is not empty, so no current-time fallback applies.
            sendAlarmMessage(String.valueOf(alarmType.getType()), dataInfo.getDeviceCode(), dataInfo.getChannelSeq() + "", pictureUrl, String.valueOf(dataInfo.getCaptureTime()), param);
            return;
        } else
        {
        	// Without a registered service, pictureUrl stays "" and the alarm is still sent
        	// without a picture.
        	HttpService service = ServiceContainer.getInstance().getServiceByDeviceCodeAndServiceType(ServiceType.DMS,
                    dataInfo.getDeviceCode());
            
        	if (null != service) {
        		StringBuilder serviceId = new StringBuilder();
                serviceId.append("@").append(service.getId()).append("@");
        		pictureUrl = (StringUtil.isEmpty(dataInfo.getPictureUrl()) ? ""
                		: (serviceId.toString() + dataInfo.getPictureUrl()));
        	}
        	
            // No params are attached, so sendAlarmMessage leaves the message params unset.
            sendAlarmMessage(String.valueOf(alarmType.getType()), dataInfo.getDeviceCode(), dataInfo.getChannelSeq() + "", pictureUrl, String.valueOf(dataInfo.getCaptureTime()), null);
        }
   }

    /**
     * Builds an active alarm message, serializes it with fastjson and sends it through
     * AlarmMessageProducer. It returns the generated code so callers can link it to their records.
     */
    private String sendAlarmMessage(String alarmType, String deviceCode, String channelSeq, String alarmPic,
            String alarmTime, AlarmMessageParam param) {
        // A random UUID without dashes wrapped in braces, giving 34 characters in all, for example
        // "{" + 32 hex digits + "}".
        String alarmCode = "{" + UUID.randomUUID().toString().replaceAll("-", "") + "}";
        AlarmMessage message = new AlarmMessage();
        message.setChannelSeq(channelSeq);
        message.setAlarmCode(alarmCode);
        message.setDeviceCode(deviceCode);
        // An empty or null alarm time falls back to the current epoch seconds. For example, 12345
        // ms gives "12".
        message.setAlarmDate(
                StringUtils.isEmpty(alarmTime) ? (System.currentTimeMillis() / 1000) + "" : alarmTime);
        message.setAlarmPicture(alarmPic);
        message.setAlarmType(alarmType);
        // Every alarm sent from this class is marked active with TrueFalse.TRUE's int code.
        message.setAlarmStat(TrueFalse.TRUE.getIntCode());
        if (param != null) {
            message.setParams(param);
        }
        alarmMessageSender.sendMsg(JSON.toJSONString(message));

        return alarmCode;
    }

    /**
     * Same construction as sendAlarmMessage, but it attaches a face-recognition record instead of
     * generic params.
     */
    private String sendAlarmFaceMessage(AlarmMessageFaceRecord record,
                                        String alarmType, String deviceCode, String channelSeq, String alarmPic,
                                        String alarmTime) {
        String alarmCode = "{" + UUID.randomUUID().toString().replaceAll("-", "") + "}";
        AlarmMessage message = new AlarmMessage();
        message.setChannelSeq(channelSeq);
        message.setAlarmCode(alarmCode);
        message.setDeviceCode(deviceCode);
        message.setAlarmDate(
                StringUtils.isEmpty(alarmTime) ? (System.currentTimeMillis() / 1000) + "" : alarmTime);
        message.setAlarmPicture(alarmPic);
        message.setAlarmType(alarmType);
        message.setAlarmStat(TrueFalse.TRUE.getIntCode());
        // A null record leaves the face-recognition info unset. The code and other fields are
        // still sent.
        if (record != null) {
            message.setFaceRecognitionInfo(record);
        }
        alarmMessageSender.sendMsg(JSON.toJSONString(message));

        return alarmCode;
    }

    /**
     * Decides once per process whether face search on the platform is available. It needs a report
     * that carries a feature vector and version, and either a cached TRUE flag or a device of IVSS
     * type.
     */
    private void cacheFaceFeatureCapability(FaceDataInfo dataInfo) {
        // Once the flag is raised, every later call returns here without touching Redis or the
        // database.
        if (isFaceSearchOnPlatform == true) {
            return;
        }
        // Reports without both a version and a vector cannot prove feature support, so they leave
        // the flag unchanged.
        FeatureInfo featureInfo = dataInfo.getFeatureInfo();
        if (featureInfo == null
        		|| StringUtils.isBlank(featureInfo.getVersion())
        		|| StringUtils.isBlank(featureInfo.getVector())) {
            return;
        }

        // The Redis cache entry is checked before the device lookup. A TRUE value stored earlier
        // raises the flag without any database access.
        Cache faceFeatureCache = CacheManager.getInstance().getRedisCache(
				CacheNameEnum.FACE_FEATURE_CAPABILITY.getName());
        // Keyed by the face-feature config id in string form. The value is expected to be a string
        // and is cast directly.
        String faceFeature = (String) faceFeatureCache.get(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE));
        if (TrueFalse.TRUE.getStrCode().equals(faceFeature)) {
            isFaceSearchOnPlatform = true;
            return;
        }
        String deviceCode = dataInfo.getDeviceCode();
        if (StringUtils.isBlank(deviceCode)) {
            return;
        }
        DeviceInfo deviceInfo = deviceCacheService.getDeviceInfo(deviceCode);
        if (deviceInfo == null) {
            return;
        }
        String type = deviceInfo.getType();
        if (StringUtils.isBlank(type)) {
            return;
        }
        // Only devices whose type equals the IVSS code in string form switch the feature on. Every
        // other type returns with nothing changed.
        if (!type.equals(DeviceTypeEnum.IVSS.getCode() + "")) {
            return;
        }
        // The flag is raised before the database write. Later calls skip all of this even when the
        // config row is missing and nothing is persisted.
        isFaceSearchOnPlatform = true;
        // When the row exists, its first parameter is set to TRUE and saved without logging, and
        // the Redis flag is written as well. After a restart, the cached value then raises the
        // flag directly.
        Config config = configService.findById(Constants.CONFIG_TYPE_FACE_FEATURE);
        if (config == null) {
            logger.info("DB has no config with " + Constants.CONFIG_TYPE_FACE_FEATURE);
        } else {
            config.setConfigPar1(TrueFalse.TRUE.getStrCode());
            configService.updateNoLog(config);
            faceFeatureCache.put(String.valueOf(Constants.CONFIG_TYPE_FACE_FEATURE), TrueFalse.TRUE.getStrCode());
        }

        return;
    }

    /**
     * Sends the attribute alarm only when the attribute flag is true and the channel has at least
     * one alarm plan for that type. Otherwise the call does nothing.
     */
    private void createAlarmByHumanInfo(boolean enable, AlarmTypeEnum alarmType, HumanDataInfo dataInfo) {
        if (enable) {
            // The plan lookup uses a channel id built from literal unit arguments 1 and 0, rather
            // than the UnitType constant used in validateDevice.
            String channelId = ChannelIdUtils.toChannelId(dataInfo.getDeviceCode(),
                    1,
                    0,
                    dataInfo.getChannelSeq());
            List<AlarmPlanBaseInfo> planBaseInfos = alarmPlanPropertyService.findAlarmPlanBaseInfoByAlarmType(
                    String.valueOf(alarmType.getType()), channelId);
            if (CollectionUtils.isNotEmpty(planBaseInfos)) {
                // 通知平台
                createAlarmMessage(alarmType, dataInfo);
            }
        }
    }

    /**
     * 处理客流统计数据
     * @param requestBody
     */
    public void notifyPeopleCount(String requestBody){
        // Both a null request and null params are treated as an empty report and logged.
        GeneralJsonRequest<PeopleCountReportRequest> requestJson =  GsonUtils.getAllFieldsGson()
                .fromJson(requestBody, new TypeToken<GeneralJsonRequest<PeopleCountReportRequest>>() {}.getType());
        if (null == requestJson || null == requestJson.getParams()) {
            logger.error("Empty people count, body: " + requestBody);
            return;
        }

        PeopleCountReportRequest requestParams = requestJson.getParams();
        // Looks up the encoder channel with PEOPLE_FLOW_CAMERA. A null result means the device or
        // channel was not found or lacks that capability.
        EncoderDeviceChannel encoderDeviceChannel = channelPropertyService.findEncoderChannelsHasCapability(
                requestParams.getDeviceCode(),
                requestParams.getChannelSeq(),
                Collections.singletonList(ChannelCapability.PEOPLE_FLOW_CAMERA)
        );
        if (null == encoderDeviceChannel) {
            logger.error("Validate device failed, deviceCode=" + requestParams.getDeviceCode());
            return;
        }
        if (null == encoderDeviceChannel.getCapability()) {
            logger.error("Empty device capability, deviceCode=" + requestParams.getDeviceCode());
            return;
        }
        // Channels with fine-grained cross-line statistics are dropped here. Their data goes
        // through notifyGranularityPeopleCount instead.
        if (ChannelCapability.hasCapability(encoderDeviceChannel.getCapability(),
                ChannelCapability.GRANULARITY_CROSS_LINE_STATISTICS)) {
            logger.debug("Reject granularity cross line channel, channelId=" + encoderDeviceChannel.getChannelId());
            return;
        }
        // 滞留人数统计，无统计数据时不处理
        if ("ManNumDetection".equalsIgnoreCase(requestParams.getRuleName())) {
            // Only the "ManNumDetection" rule, matched case-insensitively, needs a non-empty count
            // list. Other rules are forwarded even when the list is empty.
            List<ManStayCountInfo> timeList = requestParams.getCountInfoList();
            if (null == timeList || timeList.isEmpty()) {
                return;
            }
        }
        // A missing pcFlag is sent as 0. The channel's capability string is attached so the
        // processor does not need to look it up again.
        requestParams.setPcFlag(encoderDeviceChannel.getPcFlag() == null ? 0 : encoderDeviceChannel.getPcFlag());
        requestParams.setCapability(encoderDeviceChannel.getCapability());
        // Hands the enriched request to IntelligenceAnalysisProcessor. Nothing else is done with
        // it here.
        IntelligenceAnalysisProcessor.getInstance().sendPeopleCount(requestParams);
    }

    /**
     * 细粒度方向统计上报，当前不做处理
     * @param requestBody
     */
    public void notifyGranularityPeopleCount(String requestBody) {
    }

    /**
     * DMS设备上线，同步客流统计点位的布防信息
     *
     * @param deviceCode DMS设备编码
     */
    public void peopleCountDeviceOnline(String deviceCode) {
        // This cached device info drives the first channel scan. It is fetched again after
        // capabilities are refreshed below.
        DeviceInfo device = deviceCacheService.getDeviceInfo(deviceCode);
        // 过滤下线的DMS
        DeviceChannelStatus deviceChannelStatus = deviceCacheService.getDeviceChannelStatus(deviceCode);
        // Only an online device proceeds. A missing status also stops processing.
        if (null == deviceChannelStatus || deviceChannelStatus.getOnlineStatus().intValue()!=DeviceOnlineStatus.ONLINE.getStatus()) {
            return;
        }

        // Nothing is synced when the device has no encoder unit or its channel list is null or
        // empty.
        DeviceUnitInfo unitInfo = device.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType());
        if (null == unitInfo || null == unitInfo.getChannels() || unitInfo.getChannels().isEmpty()) {
            return;
        }
        List<DeviceChannelInfo> peopleFlowCameraIPCChannels = new ArrayList<>();
        List<DeviceChannelInfo> heatMapChannels = new ArrayList<>();
        List<DeviceChannelInfo> preciseHeatMapByAIChannels = new ArrayList<>();

        // Sorts each encoder channel into three lists. The people-flow list only collects channels
        // when the device itself is an IPC. The heatmap lists accept any device type, and one
        // channel can appear in several lists.
        for(DeviceChannelInfo deviceChannelInfo : unitInfo.getChannels()){
            // IPC点位能力智能应用变化
            if(DeviceTypeEnum.IPC.getCode().toString().equals(device.getType()) && ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.PEOPLE_FLOW_CAMERA)){
                peopleFlowCameraIPCChannels.add(deviceChannelInfo);
            }
            if(ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.HEAT_MAP_STATISTICS)){
                heatMapChannels.add(deviceChannelInfo);
            }
            if(ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.HEAT_MAP_PRECISE_ANALYSIS)){
                preciseHeatMapByAIChannels.add(deviceChannelInfo);
            }
        }
        // 上报的DMS上线，更新规则组缓存
        intelligenceAnalysisRuleGroupService.refreshRuleGroupCacheConfigByDevice(deviceCode);

        // When an IPC has people-flow channels, their rules are imported from the device and
        // channel capabilities are corrected before the historical sync.
        if(!peopleFlowCameraIPCChannels.isEmpty()){
            // 同步IPC上的规则过来
            intelligenceAnalysisRuleGroupService.initRuleFromDms(deviceCode, peopleFlowCameraIPCChannels);
            // Only channel sequences are passed to the capability refresh, not whole channel
            // objects.
            List<Integer> channelSeqList = peopleFlowCameraIPCChannels.stream().map(DeviceChannelInfo::getChannelSeq).collect(Collectors.toList());
            // 修正点位容量与智能应用不一致的数据
            intelligenceAnalysisRuleGroupService.refreshPeopleFlowChannelCapability(deviceCode,channelSeqList);
            // 人流统计设备同步统计数据
            device = deviceCacheService.getDeviceInfo(deviceCode);
            // 绊线统计通道集合
            List<Integer> crossLineChannels = new ArrayList<>();
            // 面积统计通道集合
            List<Integer> areaLineChannels = new ArrayList<>();
            // Walks every encoder channel of the re-read device, not just the earlier IPC list.
            // The lists are built from post-refresh capabilities, and one channel can be in both
            // if it has both capabilities.
            for(DeviceChannelInfo deviceChannelInfo : device.getDeviceUnitInfoByUnitType(UnitType.Encoder.getType()).getChannels()){
                // 人流统计绊线统计通道
                if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.PEOPLE_FLOW_CAMERA)
                        && ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.CROSS_LINE_STATISTICS)) {
                    crossLineChannels.add(deviceChannelInfo.getChannelSeq());
                }
                // 人流统计面积统计通道
                if (ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.PEOPLE_FLOW_CAMERA)
                        && ChannelCapability.hasCapability(deviceChannelInfo.getCapability(), ChannelCapability.AREA_STATISTICS)) {
                    areaLineChannels.add(deviceChannelInfo.getChannelSeq());
                }
            }
            // The two historical syncs are called only for non-empty lists. Each receives just the
            // channel sequences.
            if (!crossLineChannels.isEmpty()) {
                intelligenceAnalysisRuleGroupService.syncHistoricalPeopleFlowData(deviceCode, crossLineChannels);
            }
            if (!areaLineChannels.isEmpty()) {
                intelligenceAnalysisRuleGroupService.syncHistoricalAreaFlowData(deviceCode,areaLineChannels);
            }
        }
        // 同步热度图
        if (!heatMapChannels.isEmpty()) {
            // Standard heatmaps are synced for seven days as soon as any heatmap channel exists.
            heatmapService.sync7DaysHeatmapData(heatMapChannels, deviceCode);
        }
        // Precise heatmap sync waits 10 seconds first, which blocks the calling thread for that
        // time. An interrupt cuts the wait short without restoring the interrupt flag, and the
        // sync still runs.
        if (!preciseHeatMapByAIChannels.isEmpty() && null!=heatmapService) {
            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                // ignore
            }
            heatmapService.sync7DaysPreciseHeatmapData(preciseHeatMapByAIChannels, deviceCode);
        }
    }

    /**
     * NVR上线，同步客流统计点位的布防信息
     *
     * @param requestBody NVR上线通道编码集合
     */
    public void peopleCountNvrOnline(String requestBody) {
        // The body is expected to be a JSON array of channel id strings. A null body returns at
        // once.
        logger.debug("peopleCountNvrOnline " + requestBody);
        if (requestBody == null) {
            return;
        }
        // Parsed with fastjson into a list of channel ids. These ids are used twice: for the
        // online filter and for the later historical sync.
        List<String> channelIds = JSONArray.parseArray(requestBody, String.class);

        // 获取在线并且含有人流统计智能的通道
        List<DeviceChannelStatus> statusList = deviceCacheService.getDeviceChannelStatus(channelIds);
        // Two parallel lists, kept in step: full channel ids for rule import and channel sequences
        // for the capability refresh.
        List<String> onlineChannelIds = new ArrayList<>();
        List<Integer> onlineChannelSeqList = new ArrayList<>();
        // A channel is kept only if it is online and containChannel reports PEOPLE_FLOW_CAMERA for
        // its id.
        for (DeviceChannelStatus channelStatus : statusList) {
            if(channelStatus.getOnlineStatus().intValue()==DeviceOnlineStatus.ONLINE.getStatus()){
                String channelId = channelStatus.getNodeCode();
                Integer channelSeq = ChannelIdUtils.getChannelSeq(channelId);
                if (ChannelCapability.containChannel(channelId, ChannelCapability.PEOPLE_FLOW_CAMERA)) {
                    onlineChannelIds.add(channelId);
                    onlineChannelSeqList.add(channelSeq);
                }
            }
        }
        // The device code is taken from the first kept channel. All channels in one request are
        // assumed to belong to the same NVR.
        if (!onlineChannelIds.isEmpty()) {
            // 获取设备编码
            String deviceCode = ChannelIdUtils.getDeviceCode(ListUtils.safeGetFirstRecord(onlineChannelIds));
            // A null device code stops before any rule import.
            if (deviceCode == null) {
                logger.error("online nvr device conde is null");
                return;
            }
            // 同步NVR上的规则过来
            intelligenceAnalysisRuleGroupService.initRuleFromNvr(deviceCode, onlineChannelIds);
            // 修正点位容量与智能应用不一致的数据
            intelligenceAnalysisRuleGroupService.refreshPeopleFlowChannelCapability(deviceCode,onlineChannelSeqList);

            // 人流统计NVR同步统计数据
            statusList = deviceCacheService.getDeviceChannelStatus(channelIds);

            // 绊线统计通道集合
            List<Integer> crossLineChannels = new ArrayList<>();
            // 面积统计通道集合
            List<Integer> areaLineChannels = new ArrayList<>();
            // This pass covers every requested channel from the re-read status list, including
            // offline ones. It collects the sequences of people-flow channels with cross-line or
            // area statistics.
            for (DeviceChannelStatus channelStatus : statusList) {
                String channelId = channelStatus.getNodeCode();
                Integer channelSeq = ChannelIdUtils.getChannelSeq(channelId);
                // 人流统计绊线统计通道
                if (ChannelCapability.containChannel(channelId, ChannelCapability.PEOPLE_FLOW_CAMERA)
                        && ChannelCapability.containChannel(channelId, ChannelCapability.CROSS_LINE_STATISTICS)) {
                    crossLineChannels.add(channelSeq);
                }

                // 人流统计面积统计通道
                if (ChannelCapability.containChannel(channelId, ChannelCapability.PEOPLE_FLOW_CAMERA)
                        && ChannelCapability.containChannel(channelId, ChannelCapability.AREA_STATISTICS)) {
                    areaLineChannels.add(channelSeq);
                }
            }
            // Each historical sync runs only when its list is non-empty, with the same device code
            // as the rule import.
            if (!crossLineChannels.isEmpty()) {
                intelligenceAnalysisRuleGroupService.syncHistoricalPeopleFlowData(deviceCode, crossLineChannels);
            }
            if (!areaLineChannels.isEmpty()) {
                intelligenceAnalysisRuleGroupService.syncHistoricalAreaFlowData(deviceCode,areaLineChannels);
            }
        }
    }

    /**
     * 处理热成像图片数据
     * @param requestBody
     */
    public void notifyHeatPic(String requestBody){
        // A null request or null params are logged and dropped.
        GeneralJsonRequest<HeatPicInfo> requestParams =
                GsonUtils.getAllFieldsGson().fromJson(requestBody,
                        new TypeToken<GeneralJsonRequest<HeatPicInfo>>(){}.getType());
        if(null == requestParams){
            logger.error("request is null, body: " + requestBody);
            return;
        }
        HeatPicInfo heatPicInfo = requestParams.getParams();
        if(null == heatPicInfo){
            logger.error("Heat picture data is null, body: " + requestBody);
            return;
        }
        // The channel id is built from literal unit arguments 1 and 0 and the reported sequence.
        // The picture data is handed on unchanged.
        String channelId = ChannelIdUtils.toChannelId(heatPicInfo.getDeviceCode(), 1,
                0, heatPicInfo.getChannelSeq());
        String picData = heatPicInfo.getPicData();
        // Passes the picture to RadiometrySnapshotSyncHandler under this channel id.
        RadiometrySnapshotSyncHandler.notifyResult(channelId, picData);
        if (logger.isDebugAble()) {
            logger.debug(heatPicInfo.toString());
        }
    }

    /**
     * 处理热力图数据
     * @param requestBody
     */
    public void notifyHeatMap(String requestBody){
        // Heatmap packets for one analysis are linked by the token. Each packet is offered to up
        // to three consumers: the local query cache, the precise-analysis entry in Redis and the
        // compensation entry in Redis.
        GeneralJsonRequest<HeatMapInfo> requestParams =
                GsonUtils.getAllFieldsGson().fromJson(requestBody,
                        new TypeToken<GeneralJsonRequest<HeatMapInfo>>(){}.getType());
        if(null == requestParams){
            logger.error("request is null, body: " + requestBody);
            return;
        }
        HeatMapInfo heatMapInfo = requestParams.getParams();
        if(null == heatMapInfo){
            logger.error("HeatMap Data is null, body: " + requestBody);
            return;
        }
        // 热力图分析编号
        int token = heatMapInfo.getToken();
        // The local query cache holds a packet set only while a query for this token is open.
        // Packets for tokens without such a set are not cached here.
        Cache cache = CacheManager.getInstance().getCache(CacheNameEnum.HEATMAP_QUERYDATA_TOKEN);

        String token_precise_querydms_Key = "precise_querydms_token_" + token;

        // If a set exists, the packet's data, length, last-packet flag (true gives 1, false gives
        // 0) and type are added, and the set is put back under the same key.
        HashSet<Heatmap> heatmapSet = (HashSet<Heatmap>) cache.get(token_precise_querydms_Key);

        if (heatmapSet != null) {
            Heatmap heatmapBean = new Heatmap();
            heatmapBean.setPicData(heatMapInfo.getBinData());
            heatmapBean.setPicDataLen(Long.parseLong(heatMapInfo.getBinDataLen() + ""));
            heatmapBean.setIsLastPacage(heatMapInfo.getLastPacage() ? 1 : 0);
            heatmapBean.setHeatmapType(heatMapInfo.getHeatMapType());

            heatmapSet.add(heatmapBean);
            cache.put(token_precise_querydms_Key, heatmapSet);
        }

        // Redis entry for the precise analysis. When present, it is a one-entry map from a
        // template Heatmap to the packets collected so far.
        String token_precise_Key = "heatmap::heatmap_precise_token_" + token;
        Object analysisObj = redisUtils.getVal(token_precise_Key);
        HashMap<Heatmap, HashSet<Heatmap>> heatmapSetMap = null;
        if (analysisObj != null) {
            heatmapSetMap = (HashMap<Heatmap, HashSet<Heatmap>>)analysisObj;
        } else {
            // When the entry is missing and this is not the last packet, the token is marked
            // failed. The compensation branch below clears that mark when it finds its own entry.
            if (!heatMapInfo.getLastPacage()) {
                HeatmapUtils.addFailToken(token);
            }
            // 最多等待100ms
            int count = 10;
            // Polls in 10 ms steps, at most 10 times (about 100 ms), until HeatmapUtils lists the
            // token as a retry. It then logs and carries on with a null map.
            while (!HeatmapUtils.containsRetryToken(token) && count>0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count--;
            }
            // A null map reaching saveHeatMapData makes that call do nothing.
            logger.info(token_precise_Key + " not exist");
        }

        /*首先处理AI平台点位的数据*/
        saveHeatMapData(redisUtils, heatmapSetMap, heatMapInfo, 1);

        // 继续处理DMS补偿的数据
        String token_compen_Key = "heatmap::compen_querydata_token_" + token;
        // Compensation data from the DMS uses its own Redis key. Finding it clears the failed mark
        // set above.
        Object compenObj = redisUtils.getVal(token_compen_Key);
        HashMap<Heatmap, HashSet<Heatmap>> compenSetMap = null;
        if (compenObj != null) {
            HeatmapUtils.removeFailToken(token);
            compenSetMap = (HashMap<Heatmap, HashSet<Heatmap>>)compenObj;
        } else {
            logger.info(token_compen_Key + " not exists");
        }
        // The precise data is always processed before the compensation data, because the
        // last-packet handling in saveHeatMapData checks the failed mark, which the compensation
        // branch may remove.
        saveHeatMapData(redisUtils, compenSetMap, heatMapInfo, 2);

        logger.debug(heatMapInfo.toString());
    }

    /**
     * Adds one heatmap packet to a collected set and saves the whole set. flag 1 means the
     * precise-analysis source and flag 2 the DMS compensation source. A null or empty map makes
     * the call do nothing.
     */
    private void saveHeatMapData(RedisUtils redisUtil, HashMap<Heatmap, HashSet<Heatmap>> heatMapSetMap, HeatMapInfo heatMapInfo, int flag) {
        if (heatMapSetMap != null && heatMapSetMap.size()>0) {
            Heatmap heatMapBean = null;
            HashSet<Heatmap> heatMapSet = new HashSet<>();
            Iterator iterator = heatMapSetMap.entrySet().iterator();
            // Only the first map entry is used. Its key is the template for unit, times, type and
            // channel id, and its value is the set of earlier packets.
            if (iterator.hasNext()) {
                Map.Entry<Heatmap, HashSet<Heatmap>> entry = (Map.Entry<Heatmap, HashSet<Heatmap>>) iterator.next();
                heatMapBean = entry.getKey();
                heatMapSet = entry.getValue();
            }

            // 热力图分析编号
            int token = heatMapInfo.getToken();

            // On the last packet, the Redis entry for the source is given a 10-second expiry
            // instead of being deleted, so late readers still find it briefly.
            if (heatMapInfo.getLastPacage()) {
                switch (flag) {
                    case 1: {// AI平台的逻辑
                        // For the precise source, the compensation token in the local cache is
                        // removed only when the token was not marked failed. A failed token keeps
                        // its compensation entry.
                        if (!HeatmapUtils.containsFailToken(token)) {
                             Cache compenCache = CacheManager.getInstance().getCache(CacheNameEnum.HEATMAP_COMPENSATION_TOKEN);
                             compenCache.remove("heatmap_compen_token_" + token);
                        }
                        // 设置过期时间，10S之后
                        redisUtil.expire("heatmap::heatmap_precise_token_" + token, 10L);
                        break;
                    }
                    // For the compensation source, only the compensation key gets its 10-second
                    // expiry.
                    case 2: {// DMS补偿的逻辑
                        // 设置过期时间，10S之后
                        redisUtil.expire("heatmap::compen_querydata_token_" + token, 10L);
                        break;
                    }
                }
            }
            //创建一个heatMapBean
            if (null != heatMapBean) {
                // Device code, channel sequence, data and last-packet flag come from the incoming
                // packet. Unit, times and type come from the template.
                Heatmap bean = new Heatmap();

                bean.setDeviceCode(heatMapInfo.getDeviceCode());
                bean.setUnitSeq(heatMapBean.getUnitSeq());
                bean.setChannelSeq(heatMapInfo.getChannelSeq());
                bean.setStartTime(heatMapBean.getStartTime());
                bean.setEndTime(heatMapBean.getEndTime());
                bean.setPicData(heatMapInfo.getBinData());
                bean.setPicDataLen(Long.parseLong(heatMapInfo.getBinDataLen() + ""));
                bean.setHeatmapType(heatMapBean.getHeatmapType());
                bean.setIsLastPacage(heatMapInfo.getLastPacage() == true ? 1 : 0);

                // The set is changed in place and passed to the service. This method does not
                // write it back to Redis.
                heatMapSet.add(bean);

                // savePreciseHeatMap receives every packet collected so far, including this one,
                // together with the source flag.
                heatmapService.savePreciseHeatMap(heatMapSet, heatMapBean.getChannelId(), heatMapBean.getHeatmapType(), heatMapBean.getStartTime(), heatMapBean.getEndTime(), flag);

            }
        }
    }

    /**
     * 增加POS 信息
     * @param requestBody
     */
    public void addPosReceipt(String requestBody) {
        // A null request or params is logged. The field checks below drop the receipt silently.
        GeneralJsonRequest<PosReceiptRequestParam> request = GsonUtils.getAllFieldsGson().fromJson(
                requestBody, new TypeToken<GeneralJsonRequest<PosReceiptRequestParam>>() { }.getType());
        if (null == request || null == request.getParams()) {
            logger.error("Empty pos data, body: " + requestBody);
            return;
        }
        PosReceiptRequestParam requestParams = request.getParams();
        String deviceCode = requestParams.getDeviceCode();
        String posInfo = requestParams.getPosInfo();
        String unitSeq = requestParams.getUnitSeq();
        String posSeq = requestParams.getPosId();
        String posTime = requestParams.getPosTime();
        // Device code, POS text, unit sequence, POS id and POS time must all be non-empty. Any
        // missing field drops the receipt.
        if (StringUtils.isEmpty(deviceCode)) {
            return;
        }
        if (StringUtils.isEmpty(posInfo)) {
            return;
        }
        // A receipt whose text is just a line break, "\n" or "\r\n", is treated as empty.
        if (StringUtils.equals(posInfo, "\n") || StringUtils.equals(posInfo, "\r\n")) {
            return;
        }
        if (StringUtils.isEmpty(unitSeq)) {
            return;
        }
        if (StringUtils.isEmpty(posSeq)) {
            return;
        }
        if (StringUtils.isEmpty(posTime)) {
            return;

        }
        // 格式化 POS Bean
        PosReceiptBean receipt = posService.initPosReceiptBean(
                deviceCode, unitSeq, posSeq, posInfo, posTime);
        // The POS service may reject the formatted data, and a null result drops the receipt
        // silently.
        if (receipt == null) {
            return;
        }
        // 后台发送
        RequestBackstageProcessor.getInstance().send(receipt);
        // The receipt is forwarded to the backstage processor first, then checked against the POS
        // alarm rules.
        processPosAlarm(receipt);
        receipt = null;
    }

    /**
     * 处理告警信息
     * @param receipt
     */
    private void processPosAlarm(PosReceiptBean receipt) {
        // 获取pos配置的redis信息
        String jsonStr = baseCache.get("pos::Alarm", String.class);
        // Alarm rules are read from the "pos::Alarm" cache entry as a JSON array. With no cached
        // rules, no POS alarm is evaluated.
        if (StringUtil.isNotEmpty(jsonStr)) {
            // pos 告警配置己经加载在REDIS内
            List<AlarmPosType> alarmPosTypeList = JSONArray.parseArray(jsonStr, AlarmPosType.class);
            // Rules are checked in list order. Each alarm type can fire at most once per receipt,
            // so a second matching rule of the same type is ignored.
            if (CollectionUtils.isNotEmpty(alarmPosTypeList)) {
                // Set by the first matching rule of each type.
                boolean totalAlarmTrigged = false;
                boolean discountAlarmTrigged = false;
                boolean refundAlarmTrigged = false;
                for (AlarmPosType alarmPosType : alarmPosTypeList) {
                    //只能触发一次交易告警
                    if (AlarmTypeEnum.ALARM_POS_TOTAL.getType() == alarmPosType.getAlarmTypeId().longValue()
                            && !totalAlarmTrigged) {
                        // Ranges are inclusive on both ends. For example, a total of 50 with min
                        // 10 and max 100 fires, while a total of 101 does not. A null amount never
                        // fires.
                        if (null != receipt.getReceiptAmount() && receipt.getReceiptAmount() <= alarmPosType.getMaxAmount()
                                && receipt.getReceiptAmount() >= alarmPosType.getMinAmount()) {
                            //产生告警
                            generatePosAlarm(receipt, alarmPosType);
                            totalAlarmTrigged = true;
                        }
                    } else if (AlarmTypeEnum.ALARM_POS_DISCOUNT.getType() == alarmPosType.getAlarmTypeId().longValue()
                            && !discountAlarmTrigged) {//只能触发一次折扣告警
                        // Discount uses the same inclusive range test against the rule's min and
                        // max amount fields.
                        if (null != receipt.getDiscount() && receipt.getDiscount() <= alarmPosType.getMaxAmount()
                                && receipt.getDiscount() >= alarmPosType.getMinAmount()) {
                            //产生告警
                            generatePosAlarm(receipt, alarmPosType);
                            discountAlarmTrigged = true;
                        }
                    } else if (AlarmTypeEnum.ALARM_POS_REFUND.getType() == alarmPosType.getAlarmTypeId().longValue()
                            && !refundAlarmTrigged) {//只能触发一次退款告警
                        // Refund is tested the same way, and a null refund skips the rule.
                        if (null != receipt.getRefund() &&
                                receipt.getRefund() <= alarmPosType.getMaxAmount() &&
                                receipt.getRefund() >= alarmPosType.getMinAmount()) {
                            //产生告警
                            generatePosAlarm(receipt, alarmPosType);
                            refundAlarmTrigged = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成POS 告警
     * @param receipt
     * @param alarmPosType
     */
    private void generatePosAlarm(PosReceiptBean receipt, AlarmPosType alarmPosType) {
        // A bare active alarm with no picture and no params, sent through the same producer as the
        // other alarms.
        AlarmMessage alarmMessage = new AlarmMessage();
        // Unlike sendAlarmMessage, the code is the dashless UUID without braces.
        alarmMessage.setAlarmCode(UUID.randomUUID().toString().replaceAll("-", ""));
        alarmMessage.setDeviceCode(receipt.getDeviceCode());
        alarmMessage.setChannelSeq(String.valueOf(receipt.getChannelSeq()));
        alarmMessage.setAlarmType(String.valueOf(alarmPosType.getAlarmTypeId()));
        // The POS time is divided by 1000 and sent as text. For example, 90500 gives "90".
        alarmMessage.setAlarmDate(receipt.getPosTimeUtc() / 1000 + "");
        alarmMessage.setAlarmStat(TrueFalse.TRUE.getIntCode());
        alarmMessage.setAlarmPicture("");

        alarmMessageSender.sendMsg(JSON.toJSONString(alarmMessage));
    }

    /**
     * Raises the alarm linked to a face sub-type when the channel has a plan for it. Any exception
     * is logged and swallowed, so face processing continues either way.
     */
    private void sendFaceAlarm(FaceDataInfo dataInfo, String alarmPictureUrlTmp, String alarmTime) {
        try {
            // Only human-face objects whose sub-type FaceSubTypeEnum marks as alarm-bearing go
            // further.
            if (FaceObjectEnum.HUMAN_FACE.getType().equals(dataInfo.getObjectType())
            && FaceSubTypeEnum.hasAlarmType(dataInfo.getSubType())) {
                String channelId = ChannelIdUtils.toChannelId(dataInfo.getDeviceCode(), 1, 0,
                        dataInfo.getChannelSeq());
                // The sub-type's alarm type may be null. Such a sub-type still triggers a plan
                // lookup with an empty type string, but it never sends an alarm.
                FaceSubTypeEnum faceSubType = FaceSubTypeEnum.getFaceSubType(dataInfo.getSubType());
                if (faceSubType != null) {
                    AlarmTypeEnum alarmType = faceSubType.getAlarmType();
                    List<AlarmPlanBaseInfo> alarmPlanBaseInfos = alarmPlanPropertyService
                            .findAlarmPlanBaseInfoByAlarmType(alarmType == null ? "": String.valueOf(alarmType.getType()), channelId);

                    // An alarm is sent only with at least one plan and a non-null alarm type.
                    if (CollectionUtils.isNotEmpty(alarmPlanBaseInfos) && null != alarmType) {
                        // The picture is attached when any plan's link capture resource type is
                        // zero or equals ALARM_RESOURCE's link type. Otherwise the alarm is sent
                        // without a picture.
                        sendAlarmMessage(String.valueOf(alarmType.getType()), dataInfo.getDeviceCode(),
                                dataInfo.getChannelSeq() + "",
                                alarmPlanBaseInfos.stream().anyMatch(plan -> (plan.getLinkCaptureResourceType() == 0
                                        || LinkResourceTypeEnum.ALARM_RESOURCE.getLinkType().equals(plan.getLinkCaptureResourceType()))) ? alarmPictureUrlTmp : "",
                                alarmTime, null);
                    }
                }
            }
        } catch (Exception e){
            logger.error(e);
        }
    }

    /**
     * 更新实时统计信息
     * @param requestBody
     */
    public void reloadRealtimeInfo(String requestBody) {
        // The body must be a JSON object with "deviceCode" and a "groupIds" array.
        JSONObject params = JSONObject.parseObject(requestBody);
        // 重置当前设备所有规则实时缓存
        String deviceCode = params.getString("deviceCode");
        // 当前DMS上绊线规则组关系，先删除
        intelligenceAnalysisRuleGroupService.deleteCrossLineRuleRelationByDevice(deviceCode);

        // Cross-line relations are deleted before any group is reloaded. Each group id is then
        // reloaded from the database and a realtime refresh request is sent for it. An empty array
        // leaves only the deletion.
        JSONArray paramsArray = params.getJSONArray("groupIds");
        for (int i=0;i<paramsArray.size();i++){
            Long groupId = paramsArray.getLong(i);
            // 刷新缓存
            intelligenceAnalysisRuleGroupService.reloadRuleGroupCacheConfigFromDB(groupId);
            // 刷新实时信息，通知dms
            PeopleCountRealtimeCacheRequest request = new PeopleCountRealtimeCacheRequest(groupId);
            // Sent once per group id, in array order, right after that group's cache reload.
            IntelligenceAnalysisProcessor.getInstance().sendPeopleCountRealtime(request);
        }
    }
}
