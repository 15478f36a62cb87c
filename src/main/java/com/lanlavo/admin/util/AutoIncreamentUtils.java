package com.lanlavo.admin.util;

import com.lanlavo.admin.cache.redis.BaseCache;
import com.lanlavo.commons.util.SpringContextUtils;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Sort numbers of the channels: a Redis counter (AutoIncrement-ChannelSort) started at the largest sort of
 * adm_dev_encoder_chn.
 */
public final class AutoIncreamentUtils {

    public static final String CHANNEL_SORT_KEY = "AutoIncrement-ChannelSort";

    private AutoIncreamentUtils() {
    }

    public static void initCache() {
        Long max = SpringContextUtils.getBean(JdbcTemplate.class)
                .queryForObject("SELECT COALESCE(MAX(sort), 0) FROM adm_dev_encoder_chn", Long.class);
        BaseCache baseCache = SpringContextUtils.getBean(BaseCache.class);
        baseCache.delete(CHANNEL_SORT_KEY);
        baseCache.increment(CHANNEL_SORT_KEY, max);
    }

    /** Takes count sort numbers; the first of them. */
    public static Long generateChannelSortAndAdd(int count) {
        return SpringContextUtils.getBean(BaseCache.class).increment(CHANNEL_SORT_KEY, count) - count + 1;
    }
}
