package com.lanlavo.admin.restapi.api.v1s0.vo;

/**
 * Reply data of a playback: the URL to play and its token.
 */
public class PlaybackFileVo {

    private String url;

    private String token;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
