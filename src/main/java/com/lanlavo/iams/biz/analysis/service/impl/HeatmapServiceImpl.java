/*
 * Pulls the last seven days of heat maps for each channel from the DMS and stores each one as a
 * single row. queryHistory sends one query per channel and registers an empty packet set under the
 * token the DMS answers, in a cache shared with whatever fills it. It then blocks in
 * awaitLastPacket, polling that set until a packet flagged as last appears or sixty seconds pass.
 * savePreciseHeatMap joins the collected packets' picture data in order and inserts one Heatmap.
 * The cache entry must exist before packets arrive, and it is removed after each channel whatever
 * the outcome.
 */
package com.lanlavo.iams.biz.analysis.service.impl;

import com.lanlavo.commons.bean.DeviceChannelInfo;
import com.lanlavo.iams.biz.analysis.bean.Heatmap;
import com.lanlavo.iams.biz.analysis.mapper.HeatmapMapper;
import com.lanlavo.iams.biz.analysis.service.HeatmapService;
import com.lanlavo.commons.util.ChannelIdUtils;
import com.lanlavo.iams.common.cache.Cache;
import com.lanlavo.iams.common.cache.CacheManager;
import com.lanlavo.iams.commucation.constants.ServiceType;
import com.lanlavo.iams.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.iams.constant.enums.CacheNameEnum;
import com.lanlavo.iams.interfaces.reponse.GeneralJsonResponse;
import com.lanlavo.iams.interfaces.util.InterfacesUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Heat maps in iams_heatmap; history asked from the DMS with queryHeatMap (its packets come back as heat map
 * messages under the token it answers).
 */
@Service("iamsHeatmapService")
public class HeatmapServiceImpl implements HeatmapService {

    /**
     * 7 × 24 × 3600 = 604800 seconds. The end times are in seconds, so the window starts at end −
     * 604800.
     */
    private static final long HISTORY_SECONDS = 7 * 24 * 3600L;

    /** how long a query waits for the last packet of its picture */
    private static final long PACKETS_WAIT_MILLIS = 60000L;

    @Autowired
    private HeatmapMapper heatmapMapper;

    @Override
    public void savePreciseHeatMap(Set<Heatmap> packets, String channelId, Integer heatmapType, Long startTime,
            Long endTime, int flag) {
        // Without a packet whose flag is 1 the picture is incomplete, so nothing is saved. An
        // empty set also returns here.
        if (packets.stream().noneMatch(packet -> Integer.valueOf(1).equals(packet.getIsLastPacage()))) {
            return;
        }
        StringBuilder picData = new StringBuilder();
        long picDataLen = 0;
        List<Heatmap> ordered = new ArrayList<>(packets);
        // Null flags sort first and then flags in natural order, so the flag-1 packet's data is
        // appended last. For example, flags {null, 0, 1} are joined in the order null, 0, 1.
        // Packets with equal flags keep the set's iteration order.
        ordered.sort(Comparator.comparing(Heatmap::getIsLastPacage, Comparator.nullsFirst(Comparator.naturalOrder())));
        for (Heatmap packet : ordered) {
            if (null != packet.getPicData()) {
                picData.append(packet.getPicData());
            }
            // Null lengths count as 0, and the stored length is the sum over the packets. For
            // example, 1024 + 1024 + 300 = 2348.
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
        // Heat map type 0 is sent to the DMS as heatMapType and stored as heatmapType.
        queryHistory(channels, deviceCode, 0);
    }

    @Override
    public void sync7DaysPreciseHeatmapData(List<DeviceChannelInfo> channels, String deviceCode) {
        // Same flow as the plain sync, with heat map type 1.
        queryHistory(channels, deviceCode, 1);
    }

    /**
     * Asks the DMS for each channel's heat map of the span; the token it answers is registered in the query-data
     * cache (where notifyHeatMap collects the packets), and once the last packet is in, the picture is saved.
     */
    private void queryHistory(List<DeviceChannelInfo> channels, String deviceCode, int heatmapType) {
        // One end time in seconds is shared by every channel of this call, so all channels cover
        // the same window and get the same stored start and end.
        long endTime = System.currentTimeMillis() / 1000;
        Cache cache = CacheManager.getInstance().getCache(CacheNameEnum.HEATMAP_QUERYDATA_TOKEN);
        for (DeviceChannelInfo channel : channels) {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceCode", deviceCode);
            params.put("channel", channel.getChannelSeq());
            params.put("heatMapType", heatmapType);
            params.put("startTime", endTime - HISTORY_SECONDS);
            params.put("endTime", endTime);
            GeneralJsonResponse<JsonObject> response = InterfacesUtils.invokeServiceAndResolveResult(ServiceType.DMS,
                    Cms2ServiceMessageEnum.DMS_QUERYHEATMAP.getName(), deviceCode, params,
                    new TypeToken<GeneralJsonResponse<JsonObject>>() {}.getType());
            // The result must be exactly Boolean.TRUE. A null or false result, missing params or a
            // missing token skips the channel without saving anything.
            if (null == response || !Boolean.TRUE.equals(response.getResult()) || null == response.getParams()
                    || !response.getParams().has("token")) {
                continue;
            }
            // The key is built from the token read as an int, so packets filed under that token
            // land in the set registered below.
            String key = "precise_querydms_token_" + response.getParams().get("token").getAsInt();
            // The set is registered before waiting so that packets arriving for this token have
            // somewhere to go.
            cache.put(key, new HashSet<Heatmap>());
            try {
                // This blocks the calling thread for up to about a minute per channel, and
                // channels are handled one after another.
                Set<Heatmap> packets = awaitLastPacket(cache, key);
                if (null != packets) {
                    savePreciseHeatMap(packets, ChannelIdUtils.toChannelId(deviceCode, 1, 0, channel.getChannelSeq()),
                            heatmapType, endTime - HISTORY_SECONDS, endTime, 0);
                }
            } finally {
                // Runs on success, on timeout, on interrupt and on a failing save, so no token
                // entry outlives its channel.
                cache.remove(key);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Set<Heatmap> awaitLastPacket(Cache cache, String key) {
        // The deadline is fixed once, so the wait is bounded by PACKETS_WAIT_MILLIS whatever
        // happens between polls.
        long end = System.currentTimeMillis() + PACKETS_WAIT_MILLIS;
        // The do-while checks the cache at least once before the first sleep.
        do {
            Collection<Heatmap> packets = (Collection<Heatmap>) cache.get(key);
            if (null != packets && packets.stream().anyMatch(packet -> Integer.valueOf(1).equals(packet.getIsLastPacage()))) {
                // Returns a copy, so the set handed to the save is not the live cache set that can
                // still change.
                return new HashSet<>(packets);
            }
            try {
                // Polls every 200 ms, which is at most about 60000 / 200 = 300 checks before
                // timing out.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and returns null, so nothing is saved
                // for this channel.
                Thread.currentThread().interrupt();
                return null;
            }
        } while (System.currentTimeMillis() < end);
        // A timeout returns null, and the packets gathered so far are dropped when the caller
        // removes the key.
        return null;
    }
}
