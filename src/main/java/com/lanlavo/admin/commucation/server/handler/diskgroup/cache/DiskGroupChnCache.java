package com.lanlavo.admin.commucation.server.handler.diskgroup.cache;

import com.lanlavo.admin.biz.diskgroup.mapper.DiskGroupChnMapper;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The disk group of each channel (channel id -> disk group id), read from adm_disk_group_chn.
 */
public final class DiskGroupChnCache {

    private static final Map<String, Long> CHANNEL_DISK_GROUPS = new ConcurrentHashMap<>();

    private DiskGroupChnCache() {
    }

    public static void refresh() {
        Map<String, Long> channels = new ConcurrentHashMap<>();
        for (Map<String, Object> row : SpringContextUtils.getBean(DiskGroupChnMapper.class).findAllDiskGroupChannels()) {
            channels.put(String.valueOf(row.get("channelId")), ((Number) row.get("diskGroupId")).longValue());
        }
        CHANNEL_DISK_GROUPS.keySet().retainAll(channels.keySet());
        CHANNEL_DISK_GROUPS.putAll(channels);
    }

    /** the disk group of the channel, null when it has none */
    public static Long getDiskGroupId(String channelId) {
        return CHANNEL_DISK_GROUPS.get(channelId);
    }
}
