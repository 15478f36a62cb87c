package com.lanlavo.admin.restapi.api.v1s1.resource.vo;

/**
 * A stored picture: its URL path and its size in bytes.
 */
public class UploadImageVo {

    private String faceImageUrl;

    private Long length;

    public String getFaceImageUrl() {
        return faceImageUrl;
    }

    public void setFaceImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }
}
