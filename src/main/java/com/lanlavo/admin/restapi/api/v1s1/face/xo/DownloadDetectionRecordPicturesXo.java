/*
 * Request to fetch the pictures of one device search result from the device: the search session,
 * the device code and the pictures to fetch.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * The pictures of a device search result to fetch from the device.
 */
public class DownloadDetectionRecordPicturesXo {

    @NotBlank
    private String session;

    @NotBlank
    private String deviceCode;

    @NotEmpty
    @Valid
    private List<DevicePictureInfoXo> urls;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public List<DevicePictureInfoXo> getUrls() {
        return urls;
    }

    public void setUrls(List<DevicePictureInfoXo> urls) {
        this.urls = urls;
    }

}
