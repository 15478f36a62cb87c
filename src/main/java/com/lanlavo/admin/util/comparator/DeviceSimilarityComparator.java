package com.lanlavo.admin.util.comparator;

import com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch;

import java.util.Comparator;

/**
 * Orders the device results of a search by picture by similarity, ascending or descending.
 */
public class DeviceSimilarityComparator implements Comparator<FaceDetectionSearch> {

    private final boolean asc;

    public DeviceSimilarityComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(FaceDetectionSearch o1, FaceDetectionSearch o2) {
        int result = Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(o1.getSimilarity(), o2.getSimilarity());
        return asc ? result : -result;
    }
}
