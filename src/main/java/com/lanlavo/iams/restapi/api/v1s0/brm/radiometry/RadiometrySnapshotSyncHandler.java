package com.lanlavo.iams.restapi.api.v1s0.brm.radiometry;

import com.lanlavo.common.cache.redis.RedisUtil;
import com.lanlavo.commons.util.SpringContextUtils;

/**
 * Thermal snapshots of channels: the last picture a DMS sent for a channel is kept (Redis key
 * "radiometry::snapshot::<channelId>", one minute) for the snapshot request that waits for it.
 */
public final class RadiometrySnapshotSyncHandler {

    private static final long KEEP_SECONDS = 60;

    private RadiometrySnapshotSyncHandler() {
    }

    public static void notifyResult(String channelId, String picData) {
        SpringContextUtils.getBean(RedisUtil.class).setVal("radiometry::snapshot::" + channelId, picData, KEEP_SECONDS);
    }
}
