package com.lanlavo.admin.domain.handler;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderChannel;
import com.lanlavo.admin.biz.device.bean.ancient.EncoderUnit;
import com.lanlavo.admin.biz.device.service.DeviceCacheService;
import com.lanlavo.admin.cache.Cache;
import com.lanlavo.admin.cache.CacheManager;
import com.lanlavo.admin.common.CacheName;
import com.lanlavo.admin.common.constants.MessageTypeEnum;
import com.lanlavo.admin.common.constants.OnlineStatus;
import com.lanlavo.admin.common.constants.device.UnitType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.domain.mapper.DomainResourceMapper;
import com.lanlavo.admin.domain.protocol.response.DomainDeviceInfo;
import com.lanlavo.admin.domain.util.DomainServiceUtil;
import com.lanlavo.admin.message.eventnotify.handler.DeviceEventNotify;
import com.lanlavo.commons.bean.DeviceChannelStatus;
import com.lanlavo.commons.bean.DeviceInfo;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Keeps the devices of the cascaded domains (codes prefixed) and their encoder channels in adm_dev and
 * adm_dev_encoder_chn, in the Devices cache and, with their online status, in the status cache; tells the clients
 * what changed. Deletes go in batches of batchNum device codes.
 */
public final class DomainDeviceHandler {

    /** device codes per delete statement */
    public static final int batchNum = 500;

    private static final EnhancedLogger logger = EnhancedLogger.getCascadingLogger();

    private static final DomainDeviceHandler INSTANCE = new DomainDeviceHandler();

    private DomainDeviceHandler() {
    }

    public static DomainDeviceHandler getInstance() {
        return INSTANCE;
    }

    private DomainResourceMapper mapper() {
        return SpringContextUtils.getBean(DomainResourceMapper.class);
    }

    private DeviceCacheService deviceCacheService() {
        return SpringContextUtils.getBean(DeviceCacheService.class);
    }

    private Cache deviceCache() {
        return CacheManager.getInstance().getCache(CacheName.Devices.getName());
    }

    /** stores the domain's devices and deletes those the domain no longer has */
    public synchronized void handle(long domainId, List<DeviceBean> devices) {
        Set<String> codes = new HashSet<>();
        for (DeviceBean device : devices) {
            save(domainId, device);
            codes.add(device.getCode());
        }
        List<String> gone = mapper().getDeviceCodesByDomainId(domainId).stream().filter(code -> !codes.contains(code))
                .collect(Collectors.toList());
        delete(domainId, gone);
        logger.info(String.format("domain(%s) devices stored: %s, deleted: %s", domainId, devices.size(), gone.size()));
    }

    // 保存设备及其通道, 更新缓存
    private void save(long domainId, DeviceBean device) {
        device.setDomainId(domainId);
        if (null == device.getOnlineStatus()) {
            device.setOnlineStatus(OnlineStatus.OFFLINE_STATUS.getStatus());
        }
        mapper().saveDevice(device, System.currentTimeMillis());
        mapper().deleteChannels(Collections.singletonList(device.getCode()));
        List<EncoderChannel> channels = new ArrayList<>();
        if (null != device.getEncoderUnits()) {
            for (EncoderUnit unit : device.getEncoderUnits()) {
                if (null != unit.getChannels()) {
                    for (EncoderChannel channel : unit.getChannels()) {
                        channel.setDeviceCode(device.getCode());
                        channel.setUnitSeq(unit.getSeq());
                        channel.setOnlineStatus(device.getOnlineStatus());
                        channels.add(channel);
                    }
                }
            }
        }
        if (!channels.isEmpty()) {
            mapper().saveChannels(domainId, UnitType.Encoder.getType(), channels);
        }
        deviceCache().put(device.getCode(), device.convertToDeviceInfo());
        List<DeviceChannelStatus> statuses = new ArrayList<>();
        statuses.add(new DeviceChannelStatus(device.getCode(), device.getOnlineStatus()));
        for (EncoderChannel channel : channels) {
            statuses.add(new DeviceChannelStatus(ChannelIdUtils.toChannelId(device.getCode(), UnitType.Encoder.getType(),
                    channel.getUnitSeq(), channel.getSeq()), device.getOnlineStatus()));
        }
        deviceCacheService().putDeviceChannelStatus(statuses);
    }

    // 删除设备, 每批batchNum个
    private void delete(long domainId, List<String> deviceCodes) {
        for (int start = 0; start < deviceCodes.size(); start += batchNum) {
            List<String> batch = deviceCodes.subList(start, Math.min(start + batchNum, deviceCodes.size()));
            mapper().deleteDevices(batch);
            for (String code : batch) {
                deviceCache().remove(code);
            }
        }
    }

    /** stores the devices added or modified and tells the clients */
    public void notifyAddOrUpdate(long domainId, List<DeviceBean> devices) {
        if (CollectionUtils.isEmpty(devices)) {
            return;
        }
        for (DeviceBean device : devices) {
            save(domainId, device);
        }
        DeviceEventNotify.getInstance().notify(MessageTypeEnum.MODIFY_DEV.getType(), Collections.singletonMap(
                "deviceCodes", devices.stream().map(DeviceBean::getCode).collect(Collectors.toList())), true);
    }

    public void notifyAddOrUpdateForGatewayDomain(long domainId, List<DomainDeviceInfo> devicesInfo) {
        List<DeviceBean> devices = new ArrayList<>();
        for (DomainDeviceInfo deviceInfo : devicesInfo) {
            DeviceBean device = deviceInfo.getBean(domainId);
            for (EncoderUnit unit : device.getEncoderUnits()) {
                unit.setStreamType("501");
            }
            devices.add(device);
        }
        notifyAddOrUpdate(domainId, devices);
    }

    /** deletes the devices (codes here) and tells the clients */
    public void notifyDelete(long domainId, List<String> deviceCodes) {
        if (CollectionUtils.isEmpty(deviceCodes)) {
            return;
        }
        delete(domainId, new ArrayList<>(deviceCodes));
        DeviceEventNotify.getInstance().notify(MessageTypeEnum.DELETE_DEV.getType(),
                Collections.singletonMap("deviceCodes", deviceCodes), true);
    }

    /** deletes all devices of the domain */
    public void remove(long domainId) {
        delete(domainId, mapper().getDeviceCodesByDomainId(domainId));
    }

    /** deletes the devices of the domain's sub-domains (on the domain's platform coded "<subDomainId>_...") */
    public void remove(long domainId, List<String> subDomainIds) {
        notifyDelete(domainId, getSubDomainDeviceCodes(domainId, subDomainIds));
    }

    /** sets the devices of the domain's sub-domains and their channels offline */
    public void updateSubDomainDeviceOffline(long domainId, List<String> subDomainIds) {
        List<String> deviceCodes = getSubDomainDeviceCodes(domainId, subDomainIds);
        if (deviceCodes.isEmpty()) {
            return;
        }
        int offline = OnlineStatus.OFFLINE_STATUS.getStatus();
        mapper().updateDeviceStatus(deviceCodes, offline, System.currentTimeMillis());
        mapper().updateChannelStatus(deviceCodes, offline);
        List<DeviceChannelStatus> statuses = new ArrayList<>();
        for (String deviceCode : deviceCodes) {
            statuses.add(new DeviceChannelStatus(deviceCode, offline));
            DeviceInfo deviceInfo = deviceCacheService().getDeviceInfo(deviceCode);
            if (null != deviceInfo) {
                DomainHandler.getInstance().updateChannelStatus(DeviceEventNotify.getInstance(), deviceInfo,
                        UnitType.Encoder.getType(), offline);
            }
        }
        deviceCacheService().putDeviceChannelStatus(statuses);
        DeviceEventNotify.getInstance().notifyDevOffline(deviceCodes);
    }

    private List<String> getSubDomainDeviceCodes(long domainId, List<String> subDomainIds) {
        List<String> deviceCodes = new ArrayList<>();
        for (String subDomainId : subDomainIds) {
            deviceCodes.addAll(mapper().getDeviceCodesByPrefix(domainId,
                    DomainServiceUtil.generateDomainDevPrefix(domainId, DomainServiceUtil.generateDomainDevPrefix(
                            Long.parseLong(subDomainId), ""))));
        }
        return deviceCodes;
    }
}
