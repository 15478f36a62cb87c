package com.lanlavo.admin.commucation.server.response.pts;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Params of a PTS reply to the add-ITC-device request: the session under which it keeps the device.
 */
public class AddItcDeviceResponse {

    @JSONField(name = "Session")
    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
