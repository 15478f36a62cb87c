package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import javax.validation.constraints.NotBlank;

/**
 * A picture of a device search result to fetch from the device: its record, face (1) or scene (2), and its URL on the device.
 */
public class DevicePictureInfoXo {

    @NotBlank
    private String id;

    @NotBlank
    private String type;

    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
