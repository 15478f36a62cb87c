package com.lanlavo.iams.biz.analysis.service.impl;

import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.iams.biz.analysis.bean.Heatmap;
import com.lanlavo.iams.biz.analysis.mapper.HeatmapMapper;
import com.lanlavo.iams.biz.analysis.service.HeatmapService;
import com.lanlavo.iams.commucation.constants.ServiceType;
import com.lanlavo.iams.commucation.server.base.HttpService;
import com.lanlavo.iams.commucation.server.base.ServiceContainer;
import com.lanlavo.iams.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.iams.commucation.server.request.base.GeneralJsonRequest;
import com.lanlavo.commons.util.GsonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Heat maps in iams_heatmap; history asked from the DMS with queryHeatMap (its packets come back as heat map
 * messages).
 */
@Service("iamsHeatmapService")
public class HeatmapServiceImpl implements HeatmapService {

    private static final long HISTORY_SECONDS = 7 * 24 * 3600L;

    @Autowired
    private HeatmapMapper heatmapMapper;

    @Override
    public void savePreciseHeatMap(Set<Heatmap> packets, String channelId, Integer heatmapType, Long startTime,
            Long endTime, int flag) {
        if (packets.stream().noneMatch(packet -> Integer.valueOf(1).equals(packet.getIsLastPacage()))) {
            return;
        }
        StringBuilder picData = new StringBuilder();
        long picDataLen = 0;
        List<Heatmap> ordered = new ArrayList<>(packets);
        ordered.sort(Comparator.comparing(Heatmap::getIsLastPacage, Comparator.nullsFirst(Comparator.naturalOrder())));
        for (Heatmap packet : ordered) {
            if (null != packet.getPicData()) {
                picData.append(packet.getPicData());
            }
            picDataLen += null == packet.getPicDataLen() ? 0 : packet.getPicDataLen();
        }
        Heatmap heatmap = new Heatmap();
        heatmap.setChannelId(channelId);
        heatmap.setHeatmapType(heatmapType);
        heatmap.setStartTime(startTime);
        heatmap.setEndTime(endTime);
        heatmap.setPicData(picData.toString());
        heatmap.setPicDataLen(picDataLen);
        heatmapMapper.insert(heatmap);
    }

    @Override
    public void sync7DaysHeatmapData(List<DeviceChannelInfo> channels, String deviceCode) {
        queryHistory(channels, deviceCode, 0);
    }

    @Override
    public void sync7DaysPreciseHeatmapData(List<DeviceChannelInfo> channels, String deviceCode) {
        queryHistory(channels, deviceCode, 1);
    }

    private void queryHistory(List<DeviceChannelInfo> channels, String deviceCode, int heatmapType) {
        HttpService service = ServiceContainer.getInstance().getServiceByDeviceCodeAndServiceType(ServiceType.DMS, deviceCode);
        if (null == service) {
            return;
        }
        long endTime = System.currentTimeMillis() / 1000;
        for (DeviceChannelInfo channel : channels) {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceCode", deviceCode);
            params.put("channel", channel.getChannelSeq());
            params.put("heatMapType", heatmapType);
            params.put("startTime", endTime - HISTORY_SECONDS);
            params.put("endTime", endTime);
            GeneralJsonRequest<Map<String, Object>> request = new GeneralJsonRequest<>();
            request.setMethod(Cms2ServiceMessageEnum.DMS_QUERYHEATMAP.getName());
            request.setParams(params);
            service.sendRequest("generalJsonTransport", GsonUtils.getAllFieldsGson().toJson(request), false);
        }
    }
}
