/*
 * Face entry built by Authority1stUserBuilder, which only ever sets ADD or DELETE here and never
 * UPDATE.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.param;

/**
 * A person's face in a first-protocol authorization, and the device's answer.
 */
public class Authority1stUserFace {

    private int operate;

    /**
     * Null when the face is deleted because the device had one and the person now has no picture.
     * Otherwise it holds the person's picture, even on DELETE.
     */
    private String facePicture;

    private boolean result;

    private String errorCode;

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getFacePicture() {
        return facePicture;
    }

    public void setFacePicture(String facePicture) {
        this.facePicture = facePicture;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
