package com.lanlavo.admin.domain.enums;

/**
 * Why a domain is offline (adm_domain.offline_reason).
 */
public enum DomainOfflineReasonEnum {

    /** online */
    NORMAL(0),

    /** its platform cannot be reached */
    NETWORK_ERROR(1),

    /** the user name or password was refused */
    USER_PASS_ERROR(2),

    /** the user is locked on its platform */
    USER_FORBIDDEN(3),

    /** its platform's licence allows no more logins */
    EXCEEDS_LICENSE_LIMIT_LOGIN(4);

    private final int code;

    DomainOfflineReasonEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
