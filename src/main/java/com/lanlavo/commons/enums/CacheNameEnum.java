package com.lanlavo.commons.enums;

/**
 * Names (key prefixes) of per-user caches in Redis.
 */
public enum CacheNameEnum {

    /** the user's type by its roles: key + user id */
    USER_ROLE_TYPE("UserRoleType::"),

    /** the menu (permission) codes of the user's roles: key + user id */
    USER_PERMISSION_CODES("UserPermissionCodes::");

    private final String name;

    CacheNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
