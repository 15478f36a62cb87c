package com.lanlavo.admin.restapi.api.v1s1.face.vo;

/**
 * A picture fetched from a device: its record, type and URL on the platform.
 */
public class DownloadDevicePicturesVo {

    private String id;

    private String url;

    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
