package com.lanlavo.admin.message.eventnotify.handler;

import java.util.stream.Collectors;
import java.util.Collections;
import com.lanlavo.admin.message.eventnotify.info.device.ChannelLocationDetailInfos;
import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.MediaVK;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.message.bean.GeneralProducerMessage;
import com.lanlavo.admin.message.common.util.MessageUtil;
import com.lanlavo.admin.message.eventnotify.info.device.ChnStatusMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceOfflineMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.DeviceStatusMsgInfo;
import com.lanlavo.admin.message.eventnotify.info.device.MediaVKMsgInfo;
import com.lanlavo.admin.message.producer.CommonMessageProducer;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.List;

/**
 * Tells the clients about changes of devices and channels.
 */
public final class DeviceEventNotify {

    private static final DeviceEventNotify INSTANCE = new DeviceEventNotify();

    private DeviceEventNotify() {
    }

    public static DeviceEventNotify getInstance() {
        return INSTANCE;
    }

    public void notifyChnStatus(ChnStatusMsgInfo channelStatus) {
        notify(MessageTypeEnum.NOTIFY_CHANNEL_STATUS.getType(), channelStatus);
    }

    /** the devices whose GPS place changed (their codes) */
    public void notifyDevLocation(List<DeviceBean> devices) {
        notify(MessageTypeEnum.NOTIFY_DEVLOCATION_DETAIL.getType(), Collections.singletonMap("deviceCodes",
                devices.stream().map(DeviceBean::getCode).collect(Collectors.toList())));
    }

    public void notifyChannelLocationDetail(ChannelLocationDetailInfos channelLocations) {
        notify(MessageTypeEnum.NOTIFY_CHNLOCATION_DETAIL.getType(), channelLocations);
    }

    public void notifyChnStatuses(List<ChnStatusMsgInfo> channelStatuses) {
        notify(MessageTypeEnum.NOTIFY_CHANNEL_STATUSES.getType(), channelStatuses);
    }

    public void notifyDevOffline(List<String> deviceCodes) {
        notify(MessageTypeEnum.NOTIFY_DEVICE_OFFLINE.getType(), new DeviceOfflineMsgInfo(deviceCodes));
    }

    public void notifyDevStatus(DeviceStatusMsgInfo deviceStatus) {
        notify(MessageTypeEnum.NOTIFY_DEVICE_STATUS.getType(), deviceStatus);
    }

    public void notifyMediaVK(MediaVK mediaVK) {
        MediaVKMsgInfo info = new MediaVKMsgInfo();
        info.setDeviceCode(mediaVK.getDeviceCode());
        info.setVkId(mediaVK.getVkId());
        info.setVk(mediaVK.getVk());
        notifyMediaVK(info);
    }

    public void notifyMediaVK(MediaVKMsgInfo info) {
        notify(MessageTypeEnum.NOTIFY_MEDIA_VK.getType(), info);
    }

    /**
     * Sends a message of the method with the info; cascade says whether the platforms of the domains want it too
     * (they get the same messages here, so it changes nothing).
     */
    public void notify(String method, Object info, boolean cascade) {
        notify(method, info);
    }

    public void notify(String method, Object info) {
        GeneralProducerMessage message = new GeneralProducerMessage();
        message.setId(MessageUtil.generateId());
        message.setMethod(method);
        message.setInfo(info);
        SpringContextUtils.getBean(CommonMessageProducer.class).sendMsg(MessageUtil.generateMsg(message));
    }
}
