package com.lanlavo.admin.biz.vtalk.bean;

/**
 * The push token of one phone (mac address) of an app user, for one push service.
 */
public class VTalkAppDeviceToken {

    private Long id;

    private Long userId;

    private String macAddress;

    private String deviceToken;

    private Integer deviceType;

    private Integer pushService;

    private String locale;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserIdStr() {
        return String.valueOf(userId);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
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
