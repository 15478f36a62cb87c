package com.lanlavo.admin.base.service;

import com.lanlavo.admin.base.bean.RangeQuery;

import java.util.List;

/**
 * Splits a range query into the queries of the tables (shards) its range covers, in reading order.
 */
public interface RangeShardingAlgorithm {

    List<RangeQuery> doSharding(RangeQuery rangeQuery);
}
