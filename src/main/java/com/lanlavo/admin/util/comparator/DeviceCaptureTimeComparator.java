package com.lanlavo.admin.util.comparator;

import com.lanlavo.admin.biz.personManager.pojo.FaceDetectionSearch;

import java.util.Comparator;

/**
 * Orders the device results of a search by picture by capture time, ascending or descending.
 */
public class DeviceCaptureTimeComparator implements Comparator<FaceDetectionSearch> {

    private final boolean asc;

    public DeviceCaptureTimeComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(FaceDetectionSearch o1, FaceDetectionSearch o2) {
        int result = Comparator.nullsFirst(Comparator.<Long>naturalOrder()).compare(o1.getBeginTimeUtc(), o2.getBeginTimeUtc());
        return asc ? result : -result;
    }
}
