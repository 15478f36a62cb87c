package com.lanlavo.admin.commucation.server.response.dms;

/**
 * Face library bean: dmsface device info (the fields the face cache, handler and services use).
 */
public class DMSFaceDeviceInfo {

    private String maxPictureData;
    private String singlePictureLength;

    public String getMaxPictureData() {
        return maxPictureData;
    }

    public void setMaxPictureData(String maxPictureData) {
        this.maxPictureData = maxPictureData;
    }

    public String getSinglePictureLength() {
        return singlePictureLength;
    }

    public void setSinglePictureLength(String singlePictureLength) {
        this.singlePictureLength = singlePictureLength;
    }
}
