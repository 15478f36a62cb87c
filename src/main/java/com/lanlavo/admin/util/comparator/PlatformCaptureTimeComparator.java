package com.lanlavo.admin.util.comparator;

import com.lanlavo.admin.biz.face.bean.FaceFeatureMatchBean;

import java.util.Comparator;

/**
 * Orders the platform results of a search by picture by capture time, ascending or descending.
 */
public class PlatformCaptureTimeComparator implements Comparator<FaceFeatureMatchBean> {

    private final boolean asc;

    public PlatformCaptureTimeComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(FaceFeatureMatchBean o1, FaceFeatureMatchBean o2) {
        int result = Comparator.nullsFirst(Comparator.<Long>naturalOrder()).compare(o1.getCaptureTime(), o2.getCaptureTime());
        return asc ? result : -result;
    }
}
