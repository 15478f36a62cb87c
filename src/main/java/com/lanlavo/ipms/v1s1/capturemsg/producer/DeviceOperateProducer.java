/*
 * Builds device-control messages from vehicle captures and parking lot data and hands them to
 * IpmsToMainQueueProducer, except the HTTP gate-open, which calls InterfacesUtil and returns its
 * result. Camera and lot details come from CameraInfoRedisCache and ParkingLotRedisCache. For a
 * camera whose camera flag is false, gate and LED messages are addressed to the device of its
 * anotherChannelId. Remaining-space values all come from getParkingLotIdle. notifyLedCaptureInfo
 * sends a CarPass message and can then call notifyItcLedNormalIdleInfo to refresh the lot's other
 * devices.
 */
package com.lanlavo.ipms.v1s1.capturemsg.producer;

import com.alibaba.fastjson.JSON;
import com.lanlavo.common.constants.Constants;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.EnhancedStringUtils;
import com.lanlavo.commons.util.NumberUtils;
import com.lanlavo.commons.util.SpringContextUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.restapi.api.v1s0.device.domain.LedChannel;
import com.lanlavo.ipms.restapi.api.v1s0.device.domain.LedChannelConfig;
import com.lanlavo.ipms.restapi.api.v1s0.device.domain.LedChannelConfigDetail;
import com.lanlavo.ipms.restapi.api.v1s0.device.service.DeviceService;
import com.lanlavo.ipms.restapi.api.v1s0.parkinglot.rediscache.ParkingLotRedisCache;
import com.lanlavo.ipms.v1s0.interfaces.costants.PTSMethod;
import com.lanlavo.ipms.v1s0.interfaces.util.InterfacesUtil;
import com.lanlavo.ipms.v1s0.message.bean.ControlLedMessage;
import com.lanlavo.ipms.v1s0.message.bean.ControlSluiceMessage;
import com.lanlavo.ipms.v1s0.message.bean.ITCCaptureMessage;
import com.lanlavo.ipms.v1s0.message.bean.ItcLedInfo;
import com.lanlavo.ipms.v1s0.message.producer.IpmsToMainQueueProducer;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CameraInfo;
import com.lanlavo.ipms.v1s1.capturemsg.bean.CarCaptureDetailInfo;
import com.lanlavo.ipms.v1s1.capturemsg.cache.CameraInfoRedisCache;
import com.lanlavo.ipms.v1s1.capturemsg.constant.ParkingSpaceStatisticsTypeEnum1;
import com.lanlavo.ipms.v1s1.parkinglot.bean.DetectorSpacesInfo;
import com.lanlavo.ipms.v1s1.parkinglot.bean.ParkingLot;
import com.lanlavo.ipms.v1s1.parkinglot.mapper.ParkRelDevMapper;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class DeviceOperateProducer {
    /**
     * MQ logger
     */
    protected EnhancedLogger logger = EnhancedLogger.getMqLogger();

    @Autowired
    private IpmsToMainQueueProducer ipmsToMainQueueProducer;

    @Autowired
    private DeviceService deviceService;

    @Resource
    private CameraInfoRedisCache cameraInfoRedisCache;

    @Resource
    private ParkingLotRedisCache parkingLotRedisCache;

    /**
     * Two-entry LED layout parsed afresh on each generateDhGuideLedContent call: the
     * guideLedStatus 0 entry has four slots overwritten with the count digits, and the
     * guideLedStatus 1 entry has four fixed characters used for a zero count under
     * ZERO_DISPALY_TYPE_FULL.
     */
    private final String dahuaLedConfigText = "[{\"details\":[{\"bold\":1,\"color\":2,\"content\":\"0\",\"dirction\":0,\"icon\":0,\"type\":0},{\"bold\":1,\"color\":2,\"content\":\"0\",\"dirction\":0,\"icon\":0,\"type\":0},{\"bold\":1,\"color\":2,\"content\":\"0\",\"dirction\":0,\"icon\":0,\"type\":0},{\"bold\":1,\"color\":2,\"content\":\"0\",\"dirction\":0,\"icon\":0,\"type\":0}],\"guideLedStatus\":0},{\"details\":[{\"bold\":1,\"color\":2,\"content\":\"F\",\"dirction\":0,\"icon\":0,\"type\":0},{\"bold\":1,\"color\":2,\"content\":\"U\",\"dirction\":0,\"icon\":0,\"type\":0},{\"bold\":1,\"color\":2,\"content\":\"L\",\"dirction\":0,\"icon\":0,\"type\":0},{\"bold\":1,\"color\":2,\"content\":\"L\",\"dirction\":0,\"icon\":0,\"type\":0}],\"guideLedStatus\":1}]";

    /**
     * 通过http接口开道闸 pts提供的
     *
     * @param channelId
     */
    public boolean openSluiceByHttp(String channelId) {
        ControlSluiceMessage msg = new ControlSluiceMessage();
        String deviceCode = ChannelIdUtils.getDeviceCode(channelId);
        msg.setDeviceId(deviceCode);
        // The channel sequence goes through a string into Byte.valueOf, so a sequence outside
        // -128..127 throws NumberFormatException before any call is made.
        msg.setChannelNo(Byte.valueOf(StringUtil.convertToString(ChannelIdUtils.getChannelSeq(channelId))));
        msg.setPlate("");
        msg.setOperateType((byte) 0);
        String controlSluiceMessageStr = JSON.toJSONString(msg);
        // The message is serialized and reparsed so InterfacesUtil receives a generic JSON object;
        // the boolean it returns is the method's result, with no online check made first.
        boolean openSuliceResult = InterfacesUtil.invokeServiceWithResult(PTSMethod.CONTROL_OPEN_SLUICE, deviceCode, JSON.parseObject(controlSluiceMessageStr));
        return openSuliceResult;
    }

    /**
     * 通过MQ开道闸
     *
     * @param detailInfo
     */
    public void openSluiceByMQ(CarCaptureDetailInfo detailInfo) {
        String channelId = detailInfo.getChannelId();

        logger.debug(">>>>>>>>>>>>>>>>>Open sluice,channelId=" + channelId + "<<<<<<<<<<<<<<<<<<<<<");

        CameraInfoRedisCache cameraInfoRedisCache = SpringContextUtils.getBean(CameraInfoRedisCache.class);
        CameraInfo cameraInfo = cameraInfoRedisCache.getCacheByChannelId(channelId);

        ControlSluiceMessage msg = new ControlSluiceMessage();

        // The camera cache must hold this channel; when the camera flag is false the gate command
        // targets the device and channel of anotherChannelId rather than the capturing channel.
        String mainChannelId = cameraInfo.getCameraFlag() ? channelId : cameraInfo.getAnotherChannelId();
        String deviceCode = ChannelIdUtils.getDeviceCode(mainChannelId);
        msg.setDeviceId(deviceCode);
        msg.setChannelNo(Byte.valueOf(StringUtil.convertToString( ChannelIdUtils.getChannelSeq(mainChannelId))));
        msg.setPlate(detailInfo.getCarNum());
        msg.setOperateType((byte) 0);
        msg.setParkID(StringUtil.convertToString(cameraInfo.getParkingLotId()));
        msg.setThroughTime("");
        // Car direction "8" maps to carThrough 1 and every other value, including null, maps to 2.
        msg.setCarThrough("8".equals(cameraInfo.getCarDirect()) ? (byte) 1 : (byte) 2);

        //判断deviceCode //在线时才发送
        if (deviceService.isDeviceOnline(deviceCode)) {
            logger.debug(" Open sluice: " + JSON.toJSONString(msg));
            ipmsToMainQueueProducer.dispatcherControlSluice(msg);
        } else {
            logger.info(" Open sluice failed,the device is offline!DeviceCode is:" + deviceCode);
        }
    }

    /**
     * 补抓
     *
     * @param channelId
     * @param snapSeq   手动抓拍序列号
     */
    public void reCapture(String channelId, String snapSeq) {
        ITCCaptureMessage snapCapMsg = new ITCCaptureMessage();
        snapCapMsg.setDevID(ChannelIdUtils.getDeviceCode(channelId));
        snapCapMsg.setDevChannel(ChannelIdUtils.getChannelSeq(channelId));
        snapCapMsg.setManualSnapSequence(snapSeq);
        logger.debug("-----Snap capture ,snapCapMsg : " + JSON.toJSONString(snapCapMsg));
        // Unlike openSluiceByMQ, the capture request is addressed to the given channel directly
        // with no camera lookup or online check.
        ipmsToMainQueueProducer.dispatcherManualSnap(snapCapMsg);
    }

    /**
     * 通知车场下相机关联的itc 刷新剩余车位
     *
     * @param parkingLot
     * @param besideChannelId
     */
    public void notifyItcLedNormalIdleInfo(ParkingLot parkingLot, String besideChannelId) {
        //根据车场ID获取所有相机所属的devicecode
        List<String> sendDeviceCodes = cameraInfoRedisCache.getValues().stream()
                .filter(x -> x.getParkingLotId() == Long.parseLong(parkingLot.getId()) && !x.getChannelId().equals(besideChannelId))
                .map(x -> ChannelIdUtils.getDeviceCode(x.getChannelId())).distinct().collect(Collectors.toList());
        // Returning here when no other camera in the lot remains also skips the idle-count lookup,
        // which may query the detector mapper.
        if (CollectionUtils.isEmpty(sendDeviceCodes)) return;
        String idle = getParkingLotIdle(parkingLot);
        // Device codes were made distinct above, so two cameras on one device yield one message,
        // e.g. channels on devices A, A and B send two messages.
        sendDeviceCodes.stream().forEach(x -> {
            ItcLedInfo itcLedInfo = new ItcLedInfo();
            itcLedInfo.setRemainSpace(idle);
            itcLedInfo.setDeviceCode(x);
            itcLedInfo.setContent("");
            itcLedInfo.setCarNum("");
            itcLedInfo.setEnterTime("");
            itcLedInfo.setExitTime("");
            itcLedInfo.setParkCharge("");
            //捎带余位
            itcLedInfo.setStatus("Normal");
            ipmsToMainQueueProducer.dispatcherItcLed(itcLedInfo);
        });
    }

    /**
     * 获取车场空闲车位数
     *
     * @param parkingLot
     * @return
     */
    private String getParkingLotIdle(ParkingLot parkingLot) {
        String res = "0";
        // With space statistics disabled the result stays "0".
        if (parkingLot.getEnableParkingSpaceStatistics()) {
            if (ParkingSpaceStatisticsTypeEnum1.IDLE.getStrType().equals(parkingLot.getParkingSpaceStatisticsType())) {
                // A stored count that NumberUtils.toInt reads as negative is reported as "0";
                // otherwise the stored string is passed on unchanged.
                res = NumberUtils.toInt(parkingLot.getIdleParkingSpaceCount(), 0) < 0 ? "0" : parkingLot.getIdleParkingSpaceCount();
            } else {
                ParkRelDevMapper mapper = SpringContextUtils.getBean(ParkRelDevMapper.class);
                DetectorSpacesInfo detectorSpacesInfo = mapper.getDetectorSpacesInfoByParkingLotId(NumberUtils.toLong(parkingLot.getId(), 0));
                if (detectorSpacesInfo != null && detectorSpacesInfo.getUsedCount() != null && detectorSpacesInfo.getTotalCount() != null) {
                    // The detector path reports total minus used, e.g. 50 total and 12 used gives
                    // "38"; if the detector info or either count is missing the result stays "0".
                    res = StringUtil.convertToString(detectorSpacesInfo.getTotalCount() - detectorSpacesInfo.getUsedCount());
                }
            }
        }
        return res;
    }

    /**
     * 车辆捕获 通知led
     *
     * @param detailInfo
     */
    public void notifyLedCaptureInfo(CarCaptureDetailInfo detailInfo) {
        ItcLedInfo itcLedInfo = new ItcLedInfo();
        CameraInfo cameraInfo = cameraInfoRedisCache.getCacheByChannelId(detailInfo.getChannelId());
        // The LED message goes to the device of the main channel, chosen by the same camera-flag
        // rule as the gate commands.
        String mainChannelId = cameraInfo.getCameraFlag() ? cameraInfo.getChannelId() : cameraInfo.getAnotherChannelId();
        itcLedInfo.setDeviceCode(ChannelIdUtils.getDeviceCode(mainChannelId));
        itcLedInfo.setCarNum(detailInfo.getCarNum());

        ParkingLot parkingLot = parkingLotRedisCache.getCache(cameraInfo.getParkingLotId());
        itcLedInfo.setRemainSpace(getParkingLotIdle(parkingLot));

        // Direction "8" fills only the enter time with the capture time; otherwise the capture
        // time is the exit time and the enter time comes from the last recorded entry.
        if ("8".equals(cameraInfo.getCarDirect())) {
            itcLedInfo.setEnterTime(StringUtil.convertToString(detailInfo.getCaptureTime()));
            itcLedInfo.setExitTime("");
        } else {
            itcLedInfo.setExitTime(StringUtil.convertToString(detailInfo.getCaptureTime()));
            itcLedInfo.setEnterTime(StringUtil.convertToString(detailInfo.getLastEnterTime()));
        }

        itcLedInfo.setContent("welcome!!!");
        itcLedInfo.setStatus("CarPass");

        ipmsToMainQueueProducer.dispatcherItcLed(itcLedInfo);

        //递补
        if (detailInfo.getNeedCount()) {
            notifyItcLedNormalIdleInfo(parkingLot, mainChannelId);
        }
    }

    private void notifyJiuZhouleIdLed(String channelId, int idleLots, LedChannel ledChannel) {
        ControlLedMessage controlLedMessage = new ControlLedMessage();
        // The channel is addressed as device code and channel sequence joined by "$".
        controlLedMessage.setChanID(ChannelIdUtils.getDeviceCode(channelId) + "$" + ChannelIdUtils.getChannelSeq(channelId));
        controlLedMessage.setDisplayStr("");
        controlLedMessage.setType(Constants.LED_TYPE_IDLE);
        // Missing height and width default to 16 and 32.
        controlLedMessage.setHeight(null == ledChannel.getHeight() ? 16 : ledChannel.getHeight());
        controlLedMessage.setWidth(null == ledChannel.getWidth() ? 32 : ledChannel.getWidth());
        // A configured color is sent as one less than its stored value, while a missing color
        // sends LED_COLOR_GREEN as is; a missing zero display type falls back to
        // ZERO_DISPALY_TYPE_ZERO.
        controlLedMessage.setColor(null == ledChannel.getColor() ? Constants.LED_COLOR_GREEN : ledChannel.getColor() - 1);
        controlLedMessage.setZeroDisplayType(null == ledChannel.getZeroDisplayType() ? Constants.ZERO_DISPALY_TYPE_ZERO : ledChannel.getZeroDisplayType());
        controlLedMessage.setDisPlayType(Constants.LED_DISPALY_FIX);
        controlLedMessage.setRemainCarPorts(idleLots);
        ipmsToMainQueueProducer.dispatcherControlLed(controlLedMessage);
    }

    private void notifyIdDahualeLed(String channelId, int idleLots, LedChannel ledChannel) {
        ControlLedMessage controlLedMessage = new ControlLedMessage();
        controlLedMessage.setDevId(ChannelIdUtils.getDeviceCode(channelId));
        Boolean result = generateDhGuideLedContent(controlLedMessage, idleLots, ledChannel.getZeroDisplayType(), ledChannel.getColor());
        // When building the content fails, nothing is dispatched.
        if (result) {
            ipmsToMainQueueProducer.dispatcherDahuaControlLed(controlLedMessage);
        }
    }

    private Boolean generateDhGuideLedContent(ControlLedMessage msg, Integer remainCarPort, Integer zeroDisplayType, Integer color) {
        try {
            // Parsing on every call yields fresh objects, so the color and digit edits below never
            // carry over to later messages.
            List<LedChannelConfig> ledChannelConfigs = JSON.parseArray(dahuaLedConfigText, LedChannelConfig.class);
            if (CollectionUtils.isEmpty(ledChannelConfigs)) {
                return false;
            }
            //如果有颜色配置，则用改颜色
            if (null != color) {
                for (LedChannelConfig ledChannelConfig : ledChannelConfigs) {
                    List<LedChannelConfigDetail> ledChannelConfigDetails = ledChannelConfig.getDetails();
                    if (CollectionUtils.isEmpty(ledChannelConfigDetails)) {
                        continue;
                    }
                    for (LedChannelConfigDetail ledChannelConfigDetail : ledChannelConfigDetails) {
                        ledChannelConfigDetail.setColor(color);
                    }
                }
            }
            int fullIndex = 0;
            int normalIndex = 0;
            // If several entries share a status, the last one wins; with the embedded text
            // normalIndex ends at 0 and fullIndex at 1.
            for (int i = 0; i < ledChannelConfigs.size(); i++) {
                if (ledChannelConfigs.get(i).getGuideLedStatus() == 0) {
                    normalIndex = i;
                } else if (ledChannelConfigs.get(i).getGuideLedStatus() == 1) {
                    fullIndex = i;
                }
            }
            //生成消息体
            if ((null == remainCarPort || 0 == remainCarPort) && Constants.ZERO_DISPALY_TYPE_FULL.equals(zeroDisplayType)) {
                msg.setDefaultText(ledChannelConfigs.get(fullIndex).getDetails());
            } else {
                List<LedChannelConfigDetail> details = ledChannelConfigs.get(normalIndex).getDetails();
                String remainPort = EnhancedStringUtils.formatStringNum((null == remainCarPort ? 0 : remainCarPort), 4);
                if (StringUtils.isNotEmpty(remainPort)) {
                    // The loop reads characters 0 to 3 and writes slots 0 to 3, so the formatted
                    // string and the details list must each have at least four entries, or the
                    // exception is caught below and false is returned.
                    for (int j = 0; j < 4; j++) {
                        details.get(j).setContent(String.valueOf(remainPort.charAt(j)));
                    }
                }
                msg.setDefaultText(details);
            }
        } catch (Exception exception) {
            // Any failure while parsing or filling the layout is logged and reported as false, so
            // the caller sends nothing.
            logger.error("generate Dh Guide Led Content error:", exception);
            return false;
        }
        return true;
    }
}
