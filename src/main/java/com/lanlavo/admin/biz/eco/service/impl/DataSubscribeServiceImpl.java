/*
 * Rebuilds the Redis subscription cache from the whole table. It groups the rows in memory by
 * their dataType column, deletes the old hash, and writes each group as one field. Each run
 * replaces the hash instead of merging into it, so data types that no longer have rows disappear.
 */
package com.lanlavo.admin.biz.eco.service.impl;

import com.lanlavo.admin.biz.eco.service.DataSubscribeService;
import com.lanlavo.admin.biz.eco.mapper.DataSubscribeMapper;
import com.lanlavo.admin.cache.redis.BaseCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Caches the subscriptions in Redis (DataSubscribe hash: data type -> the subscriptions of it).
 */
@Service
public class DataSubscribeServiceImpl implements DataSubscribeService {

    /** Redis hash of the subscriptions by data type */
    public static final String DATA_SUBSCRIBE_CACHE = "DataSubscribe";

    @Resource
    private DataSubscribeMapper dataSubscribeMapper;

    @Resource
    private BaseCache baseCache;

    @Override
    public void initDataSubscribeCache() {
        Map<String, List<Map<String, Object>>> byType = new HashMap<>();
        for (Map<String, Object> row : dataSubscribeMapper.findAll()) {
            // String.valueOf turns a missing dataType into the field "null", so such rows are
            // grouped together rather than dropped. For example, rows with dataType 1, 1 and 2
            // give field "1" with two rows and field "2" with one row.
            byType.computeIfAbsent(String.valueOf(row.get("dataType")), k -> new ArrayList<>()).add(row);
        }
        // The delete comes after the grouping and before the writes, so stale fields are removed
        // and only the freshly built groups remain.
        baseCache.delete(DATA_SUBSCRIBE_CACHE);
        byType.forEach((type, rows) -> baseCache.addMap(DATA_SUBSCRIBE_CACHE, type, rows));
    }
}
