package com.lanlavo.base.service;

import com.lanlavo.base.query.RangeQuery;

import java.util.List;

/**
 * Splits a range query into the queries of the shards its range covers, in reading order.
 */
public interface RangeShardingAlgorithm {

    List<RangeQuery> doSharding(RangeQuery rangeQuery);
}
