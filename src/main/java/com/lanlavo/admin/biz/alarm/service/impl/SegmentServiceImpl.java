/*
 * Feeds a list to the consumer as consecutive subList views of at most segmentSize items, covering
 * only the first min(size, list.size()) items.
 */
package com.lanlavo.admin.biz.alarm.service.impl;

import com.lanlavo.admin.biz.alarm.service.SegmentService;

import java.util.List;
import java.util.function.Consumer;

import org.springframework.stereotype.Service;

/**
 * Hands long lists over in segments.
 */
@Service
public class SegmentServiceImpl implements SegmentService {

    @Override
    public <T> void segmentProcessList(List<T> list, int size, int segmentSize, Consumer<List<T>> consumer) {
        int end = Math.min(size, list.size());
        // With size 10, a list of 7 and segmentSize 3, the views are [0,3), [3,6) and [6,7).
        // segmentSize must be positive for the loop to advance.
        for (int from = 0; from < end; from += segmentSize) {
            consumer.accept(list.subList(from, Math.min(from + segmentSize, end)));
        }
    }
}
