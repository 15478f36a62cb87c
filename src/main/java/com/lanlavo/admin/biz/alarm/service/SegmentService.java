package com.lanlavo.admin.biz.alarm.service;

import java.util.List;
import java.util.function.Consumer;

/**
 * Processes long lists in segments.
 */
public interface SegmentService {

    /**
     * Hands the first size items of the list to the consumer, segmentSize at a time.
     */
    <T> void segmentProcessList(List<T> list, int size, int segmentSize, Consumer<List<T>> consumer);
}
