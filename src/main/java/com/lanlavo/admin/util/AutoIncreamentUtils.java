package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Sort numbers of channels in the organization tree: a counter in Redis that hands out blocks.
 */
public final class AutoIncreamentUtils {

	private static final String CHANNEL_SORT_KEY = "adm-channel-sort";

	private AutoIncreamentUtils() {
	}

	/** the first of count new sort numbers (the counter moves on by count) */
	@SuppressWarnings("unchecked")
	public static Long generateChannelSortAndAdd(int count) {
		RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) SpringContextUtils.getBean("redisTemplate");
		Long last = redisTemplate.opsForValue().increment(CHANNEL_SORT_KEY, count);
		return last - count + 1;
	}
}
