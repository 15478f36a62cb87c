package com.lanlavo.iams.constant.enums;

import com.lanlavo.admin.common.CacheName;

/**
 * Caches of the intelligent analysis part.
 */
public enum CacheNameEnum {

    /** heat map packets collected per query token */
    HEATMAP_QUERYDATA_TOKEN("heatmap-querydata-token"),
    /** heat map compensation queries per token */
    HEATMAP_COMPENSATION_TOKEN("heatmap-compensation-token"),
    /** whether face search by feature runs on the platform (per config id): admin's cache of the switch */
    FACE_FEATURE_CAPABILITY(CacheName.FACE_FEATURE_CAPABILITY.getName());

    private final String name;

    CacheNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
