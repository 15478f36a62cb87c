package com.lanlavo.admin.common.constants;

/**
 * The in-memory caches of alarm information that each server of the cluster keeps.
 */
public enum LocalCacheKeyEnum {

    /** plan of an alarm type at a node; key: alarmType@nodeCode */
    PLAN_INFO("alarm-plan-info"),

    /** users an alarm source pushes to; key: source id */
    LINK_USER_ID("alarm-link-user-id");

    private final String name;

    LocalCacheKeyEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
