/*
 * Chooses the physical tables for a statement on a month-sharded table from the sharding values
 * sharding-jdbc passes in. Exact time values decide the months directly, and each chosen shard is
 * created through ShardTables if it is missing. Otherwise the names known to ShardTables are
 * filtered by time range and channel hash. Channel values become hashes from 0 to
 * deviceHashSharding - 1, which form the last part of a shard name.
 */
package com.lanlavo.ipms.v1s0.config.db.sharding;

import io.shardingsphere.api.algorithm.sharding.ListShardingValue;
import io.shardingsphere.api.algorithm.sharding.RangeShardingValue;
import io.shardingsphere.api.algorithm.sharding.ShardingValue;
import io.shardingsphere.api.algorithm.sharding.complex.ComplexKeysShardingAlgorithm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import com.google.common.collect.Range;

/**
 * Shards a table by the month of its time column (UTC milliseconds) and, when deviceHashSharding is above 1, by the
 * hash of the channel: logicTable_yyyyMM or logicTable_yyyyMM_n. A write creates its shard; a read covers the
 * existing shards of the months in its time range, or all the existing shards when it gives no time.
 */
public class TimeDeviceComplexKeyShardingAlgorithm implements ComplexKeysShardingAlgorithm {

    private final String logicTable;

    private final String timeColumn;

    private final int deviceHashSharding;

    public TimeDeviceComplexKeyShardingAlgorithm(String logicTable, String timeColumn, int deviceHashSharding) {
        this.logicTable = logicTable;
        this.timeColumn = timeColumn;
        this.deviceHashSharding = deviceHashSharding;
    }

    @Override
    public Collection<String> doSharding(Collection<String> availableTargetNames, Collection<ShardingValue> shardingValues) {
        List<Long> times = null;
        Range<Long> timeRange = null;
        List<Integer> hashes = null;
        for (ShardingValue each : shardingValues) {
            if (each instanceof ListShardingValue) {
                ListShardingValue<?> value = (ListShardingValue<?>) each;
                if (timeColumn.equalsIgnoreCase(value.getColumnName())) {
                    times = new ArrayList<>();
                    for (Object time : value.getValues()) {
                        // A value that is neither a Date nor a number in text form makes
                        // Long.parseLong throw NumberFormatException.
                        times.add(toMillis(time));
                    }
                } else if (!"ID".equalsIgnoreCase(value.getColumnName())) {
                    // Any list value on a column other than the time column and ID is taken as a
                    // channel.
                    hashes = new ArrayList<>();
                    for (Object channel : value.getValues()) {
                        hashes.add(hash(String.valueOf(channel)));
                    }
                }
            } else if (each instanceof RangeShardingValue
                    && timeColumn.equalsIgnoreCase(((RangeShardingValue<?>) each).getColumnName())) {
                Range<?> range = ((RangeShardingValue<?>) each).getValueRange();
                Long lower = range.hasLowerBound() ? toMillis(range.lowerEndpoint()) : null;
                Long upper = range.hasUpperBound() ? toMillis(range.upperEndpoint()) : null;
                // Missing bounds become open ends, e.g. only a lower bound L gives [L, +inf).
                timeRange = lower == null ? (upper == null ? Range.all() : Range.atMost(upper))
                        : (upper == null ? Range.atLeast(lower) : Range.closed(lower, upper));
            }
        }
        Set<String> result = new LinkedHashSet<>();
        // Exact times, as from an insert or an equality condition, create their shards even when
        // the statement only reads.
        if (times != null) {
            for (Long time : times) {
                // With two times in the same month, the LinkedHashSet keeps one copy of each
                // table.
                for (String table : tablesOfMonth(month(time), hashes)) {
                    ShardTables.ensure(table, logicTable);
                    result.add(table);
                }
            }
            return result;
        }
        for (String table : ShardTables.existing(logicTable)) {
            // For t_rec_202401_3 and logic table t_rec, this gives parts ["202401", "3"].
            String[] parts = table.substring(logicTable.length() + 1).split("_");
            if (timeRange != null && !overlaps(parts[0], timeRange)) {
                continue;
            }
            if (hashes != null && parts.length > 1 && !hashes.contains(Integer.valueOf(parts[1]))) {
                continue;
            }
            result.add(table);
        }
        if (result.isEmpty()) {
            // no shard yet: the logic table itself, which is empty, answers
            result.add(logicTable);
        }
        return result;
    }

    private List<String> tablesOfMonth(String month, List<Integer> hashes) {
        List<String> tables = new ArrayList<>();
        // At most one shard per month when hashing is off, e.g. t_rec_202401.
        if (deviceHashSharding <= 1) {
            tables.add(logicTable + "_" + month);
        } else if (hashes == null) {
            // A write with no channel value goes to every hash shard of the month, from _0 to
            // _(n-1).
            for (int i = 0; i < deviceHashSharding; i++) {
                tables.add(logicTable + "_" + month + "_" + i);
            }
        } else {
            for (Integer hash : hashes) {
                tables.add(logicTable + "_" + month + "_" + hash);
            }
        }
        return tables;
    }

    private int hash(String channelId) {
        // The remainder can be negative and abs keeps it in range. For example, hashCode -7 with 4
        // shards gives -7 % 4 = -3, hence shard 3.
        return deviceHashSharding <= 1 ? 0 : Math.abs(channelId.hashCode() % deviceHashSharding);
    }

    private static boolean overlaps(String month, Range<Long> timeRange) {
        try {
            SimpleDateFormat format = monthFormat();
            long start = format.parse(month).getTime();
            java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(start);
            calendar.add(java.util.Calendar.MONTH, 1);
            // isConnected must hold first because Guava's intersection throws on disconnected
            // ranges. A connected but empty intersection happens when the range starts exactly at
            // the next month's first millisecond.
            return timeRange.isConnected(Range.closedOpen(start, calendar.getTimeInMillis()))
                    && !timeRange.intersection(Range.closedOpen(start, calendar.getTimeInMillis())).isEmpty();
        } catch (java.text.ParseException e) {
            // A name whose first part is not a yyyyMM month is left out of a time-bounded read.
            return false;
        }
    }

    private static long toMillis(Object time) {
        if (time instanceof Date) {
            return ((Date) time).getTime();
        }
        return Long.parseLong(String.valueOf(time));
    }

    private static String month(long millis) {
        // The month is taken in UTC, e.g. millis 0 gives 197001.
        return monthFormat().format(new Date(millis));
    }

    private static SimpleDateFormat monthFormat() {
        // A new format is made per call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
