package com.lanlavo.admin.biz.user.bean;

/**
 * What a user as the user query answers it and as GET /v1.1/user/{id} answers it share (flags and dates as text).
 */
public abstract class BaseUserInfo extends UserSettings {

    private String id;

    private String username;

    private String enableMPT;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEnableMPT() {
        return enableMPT;
    }

    public void setEnableMPT(String enableMPT) {
        this.enableMPT = enableMPT;
    }
}
