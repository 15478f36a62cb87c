/*
 * Pairs each management error with a numeric code and an English description, and also holds plain
 * string keys for the device management messages.
 */
package com.lanlavo.commons.constants;

/**
 * Error codes of the management operations, with a short description.
 */
public enum ErrorCode {

    ERROR_DELETE(10003, "delete failed"),
    TIMETEMPLATE_ERROR_NOEXSI(13001, "time template does not exist");

    /** message keys (i18n/messages) of the device management checks */
    public static final String DEVICE_NAME_ISNOT_NULL = "device.name.isnot.null";
    public static final String DUPLICATE_IP_AND_PORT = "device.duplicate.ip.and.port";
    public static final String DUPLICATE_DOMAIN_AND_PORT = "device.duplicate.domain.and.port";
    public static final String DUPLICATE_DEVICE_SN = "device.duplicate.sn";
    public static final String DUPLICATE_REGISTER_DEVICE_CODE = "device.duplicate.register.code";
    public static final String ERROR_DEVICE_CHANNEL_DISTRITUTED_TO_REPOSITORY = "device.channel.distributed.to.repository";
    public static final String ERROR_P2P_SERVER_DISABLE = "device.p2p.server.disable";

    private final int code;

    private final String desc;

    /**
     * The code and description are fixed per constant; nothing here looks a constant up by its
     * number.
     */
    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
