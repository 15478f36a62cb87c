package com.lanlavo.obms.restapi.api.v1s1.personorganization.util;

/**
 * Code helpers of the organisation (and area) trees: three digits of code per level.
 */
public final class OperateRedisCacheForPersonOrganization {

    private OperateRedisCacheForPersonOrganization() {
    }

    /** The parent's code (the code less its last level). */
    public static String getParentCode(String code) {
        return code.substring(0, code.length() - 3);
    }
}
