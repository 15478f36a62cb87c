package com.lanlavo.admin.biz.vtalk.bean;

import com.lanlavo.admin.biz.app.bean.AppDevice;

/**
 * The push token of one phone (mac address) of an app user, for one push service.
 */
public class VTalkAppDeviceToken extends AppDevice {

    private Long id;

    private String macAddress;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserIdStr() {
        return String.valueOf(getUserId());
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
