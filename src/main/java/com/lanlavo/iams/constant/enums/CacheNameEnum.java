package com.lanlavo.iams.constant.enums;

/**
 * Caches of the intelligent analysis part.
 */
public enum CacheNameEnum {

    /** heat map packets collected per query token */
    HEATMAP_QUERYDATA_TOKEN("heatmap-querydata-token"),
    /** heat map compensation queries per token */
    HEATMAP_COMPENSATION_TOKEN("heatmap-compensation-token"),
    /** whether face search by feature runs on the platform (per config id) */
    FACE_FEATURE_CAPABILITY("face-feature-capability");

    private final String name;

    CacheNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
