/*
 * Fills one page by asking the service for each shard query the algorithm returns, in that order,
 * and stopping once enough rows are in.
 */
package com.lanlavo.admin.base.service;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Reads one page of a range query over its shards: shard after shard until the page is full.
 */
@Service
public class RangeShardingQueryService {

    private final EnhancedLogger logger = EnhancedLogger.getApiLogger();

    public <T> List<T> getPageWithoutPageNoWrapper(BaseService<T, ?> service, RangeShardingAlgorithm algorithm,
            RangeQuery rangeQuery) {
        // Unboxed, so the query must carry a page size.
        int limit = rangeQuery.getPageSize();
        List<T> result = new ArrayList<>(limit);
        for (RangeQuery query : algorithm.doSharding(rangeQuery)) {
            // Each shard is asked only for what is still missing: with a page of 20 and 12 rows
            // from the first shard, the next is asked for 8.
            query.setPageSize(limit - result.size());
            try {
                result.addAll(service.getPageWithoutPageNo(query));
            } catch (RuntimeException e) {
                // A failing shard is logged and skipped, so the page can come back shorter than
                // asked.
                logger.error("range query of table " + query.getTableName() + " failed", e);
            }
            if (result.size() >= limit) {
                break;
            }
        }
        return result;
    }
}
