/*
 * Holds one phone of a user as a plain bean: the user, the push token, the device type, the push
 * service and the locale, with getters and setters and no logic.
 */
package com.lanlavo.admin.biz.app.bean;

/**
 * A phone of an agile (mobile) app user with its push token (adm_agile_device).
 */
public class AppDevice {

    /**
     * findDeviceTokenByUserIds groups phones by this id, turned into a string, so phones with the
     * same userId land in one entry.
     */
    private Long userId;

    private String deviceToken;

    private Integer deviceType;

    private Integer pushService;

    private String locale;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getPushService() {
        return pushService;
    }

    public void setPushService(Integer pushService) {
        this.pushService = pushService;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
