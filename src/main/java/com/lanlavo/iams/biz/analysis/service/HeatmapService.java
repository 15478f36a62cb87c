package com.lanlavo.iams.biz.analysis.service;

import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.iams.biz.analysis.bean.Heatmap;

import java.util.List;
import java.util.Set;

/**
 * Heat maps of channels.
 */
public interface HeatmapService {

    /**
     * Saves the heat map of a precise query once its last packet is in the set (the packets' data joined).
     */
    void savePreciseHeatMap(Set<Heatmap> packets, String channelId, Integer heatmapType, Long startTime, Long endTime,
            int flag);

    /**
     * Asks the DMS for the last 7 days' heat maps of the channels.
     */
    void sync7DaysHeatmapData(List<DeviceChannelInfo> channels, String deviceCode);

    /**
     * Asks the DMS for the last 7 days' precise (AI) heat maps of the channels.
     */
    void sync7DaysPreciseHeatmapData(List<DeviceChannelInfo> channels, String deviceCode);
}
