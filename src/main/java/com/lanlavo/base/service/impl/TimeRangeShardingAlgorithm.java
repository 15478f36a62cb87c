package com.lanlavo.base.service.impl;

import com.lanlavo.base.query.RangeQuery;
import com.lanlavo.base.service.RangeShardingAlgorithm;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Splits a range query by UTC month (the monthly shards): newest month first when the query reads newest first.
 * Without a start the range begins a year before its end; without an end it ends now.
 */
@Component("timeRangeShardingAlgorithm")
public class TimeRangeShardingAlgorithm implements RangeShardingAlgorithm {

    private static final int DEFAULT_MONTHS = 12;

    @Override
    public List<RangeQuery> doSharding(RangeQuery rangeQuery) {
        long end = null == rangeQuery.getEndTime() ? System.currentTimeMillis() : rangeQuery.getEndTime();
        YearMonth last = YearMonth.from(Instant.ofEpochMilli(end).atZone(ZoneOffset.UTC));
        long start = null == rangeQuery.getStartTime()
                ? last.minusMonths(DEFAULT_MONTHS - 1).atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
                : rangeQuery.getStartTime();
        List<RangeQuery> queries = new ArrayList<>();
        YearMonth month = YearMonth.from(Instant.ofEpochMilli(start).atZone(ZoneOffset.UTC));
        while (!month.isAfter(last)) {
            long monthStart = month.atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
            long monthEnd = month.plusMonths(1).atDay(1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() - 1;
            queries.add(rangeQuery.copy(Math.max(start, monthStart), Math.min(end, monthEnd)));
            month = month.plusMonths(1);
        }
        if (rangeQuery.isDesc()) {
            Collections.reverse(queries);
        }
        return queries;
    }
}
