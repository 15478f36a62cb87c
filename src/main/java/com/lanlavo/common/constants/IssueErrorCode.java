package com.lanlavo.common.constants;

/**
 * Errors of an issue to a device (the error code ACDG answers, or one the platform makes up) and the platform code each becomes.
 */
public enum IssueErrorCode {
    DEVICE_OFFLINE(PlatformErrorCode.DEVICE_OFFLINE),
    UNKNOWN_ERROR(PlatformErrorCode.UNKNOWN_ERROR),
    NOT_SET_ROOM_VTO_DEVICE(PlatformErrorCode.NOT_SET_ROOM_VTO_DEVICE);

    private PlatformErrorCode platformErrorCode;

    IssueErrorCode(PlatformErrorCode platformErrorCode) {
        this.platformErrorCode = platformErrorCode;
    }

    public PlatformErrorCode getPlatformErrorCode() {
        return platformErrorCode;
    }

    /**
     * The platform code of a device's error code (the name of an IssueErrorCode); the older error code when the
     * error code is unknown; UNKNOWN_ERROR's code when neither is known.
     */
    public static String getPlatformErrorCodeByErrorCode(String errorCode, String oldErrorCode) {
        for (IssueErrorCode issueErrorCode : values()) {
            if (issueErrorCode.name().equals(errorCode)) {
                return issueErrorCode.getPlatformErrorCode().getCodeStr();
            }
        }
        for (IssueErrorCode issueErrorCode : values()) {
            if (issueErrorCode.name().equals(oldErrorCode)) {
                return issueErrorCode.getPlatformErrorCode().getCodeStr();
            }
        }
        return UNKNOWN_ERROR.getPlatformErrorCode().getCodeStr();
    }
}
