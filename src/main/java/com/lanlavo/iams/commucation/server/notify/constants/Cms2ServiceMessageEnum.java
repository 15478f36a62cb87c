package com.lanlavo.iams.commucation.server.notify.constants;

/**
 * Methods the platform calls on a service with a JSON request.
 */
public enum Cms2ServiceMessageEnum {

    /** people-count history of channels */
    DMS_QUERYNUMBERSTAT("queryNumberStat"),

    /** people-count rules of channels */
    DMS_GETNUMBERSTATRULES("getNumberStatRules"),

    /** heat map history of channels */
    DMS_QUERYHEATMAP("queryHeatMap");

    private final String name;

    Cms2ServiceMessageEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
