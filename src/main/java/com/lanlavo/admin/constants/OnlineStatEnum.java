package com.lanlavo.admin.constants;

/**
 * Online status as services report it (code, the text in a report) and as stored (type).
 */
public enum OnlineStatEnum {

    OFFLINE("0", 0),

    ONLINE("1", 1);

    private final String code;

    private final Integer type;

    OnlineStatEnum(String code, Integer type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public Integer getType() {
        return type;
    }
}
