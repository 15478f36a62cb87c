package com.lanlavo.admin.base.service.impl;

import com.lanlavo.admin.base.bean.RangeQuery;
import com.lanlavo.admin.base.service.RangeShardingAlgorithm;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Time range sharding: the records of a time range are kept in one table (no sharding-jdbc), so the range is one shard.
 */
@Component("timeRangeShardingAlgorithm")
public class TimeRangeShardingAlgorithm implements RangeShardingAlgorithm {

    @Override
    public List<RangeQuery> doSharding(RangeQuery rangeQuery) {
        return Collections.singletonList(rangeQuery);
    }
}
