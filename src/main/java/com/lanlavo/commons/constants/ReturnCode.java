package com.lanlavo.commons.constants;

/**
 * Result codes the platform answers with.
 */
public enum ReturnCode {

    /** a face repository is issued to a device as a whole where only a channel of it can take one */
    FACE_ISSUE_TYPE_PARAMS_ERROR(7035),

    /** the operation failed */
    Failed(1001),

    /** no reply from the service asked */
    Communication_Error(1002),

    /** the service that must do the operation is not online */
    SERVICE_NOT_READY_ERROR(1003);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
