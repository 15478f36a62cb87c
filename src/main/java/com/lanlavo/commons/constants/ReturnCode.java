package com.lanlavo.commons.constants;

/**
 * Result codes the platform answers with.
 */
public enum ReturnCode {

    /** a face repository is issued to a device as a whole where only a channel of it can take one */
    FACE_ISSUE_TYPE_PARAMS_ERROR(7035);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
