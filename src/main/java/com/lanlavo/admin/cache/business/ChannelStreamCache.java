/*
 * Loads the stream rate of every encoder channel from ChannelStreamMapper into a map keyed by
 * channel id. init must run before getStreamRate returns anything; running it again empties the
 * map and reloads it, so a reader in between can get null.
 */
package com.lanlavo.admin.cache.business;

import com.lanlavo.admin.biz.channel.mapper.ChannelStreamMapper;
import com.lanlavo.commons.util.SpringContextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stream rate (kbit/s) of each encoder channel (channel id &lt;device&gt;$1$0$&lt;seq&gt;), read from adm_dev_encoder_chn.
 */
public final class ChannelStreamCache {

    private static final ChannelStreamCache INSTANCE = new ChannelStreamCache();

    private final Map<String, Integer> streamRates = new ConcurrentHashMap<>();

    private ChannelStreamCache() {
    }

    public static ChannelStreamCache getInstance() {
        return INSTANCE;
    }

    public void init() {
        streamRates.clear();
        for (Map<String, Object> row : SpringContextUtils.getBean(ChannelStreamMapper.class).findChannelStreamRates()) {
            // The key is device code, then $1$0$, then channel sequence: device 1000001 with
            // sequence 3 gives 1000001$1$0$3. The rate must be a Number and is cut to an int.
            streamRates.put(row.get("deviceCode") + "$1$0$" + row.get("channelSeq"), ((Number) row.get("streamRate")).intValue());
        }
    }

    /** the channel's stream rate, null when unknown */
    public Integer getStreamRate(String channelId) {
        return streamRates.get(channelId);
    }
}
