package com.lanlavo.admin.util.comparator;

import com.lanlavo.admin.biz.face.bean.FaceFeatureMatchBean;

import java.util.Comparator;

/**
 * Orders the platform results of a search by picture by similarity, ascending or descending.
 */
public class PlatformSimilarityComparator implements Comparator<FaceFeatureMatchBean> {

    private final boolean asc;

    public PlatformSimilarityComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(FaceFeatureMatchBean o1, FaceFeatureMatchBean o2) {
        int result = Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(o1.getSimilarity(), o2.getSimilarity());
        return asc ? result : -result;
    }
}
