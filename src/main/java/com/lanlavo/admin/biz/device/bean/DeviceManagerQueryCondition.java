/*
 * Plain mutable bean of filter and update values with no logic. Every field starts null, and
 * nothing here checks which ones are set. It holds single and list forms side by side, such as ip
 * and ips, code and codes, and categories beside exclusiveCategories and deviceCategoryTypes.
 */
package com.lanlavo.admin.biz.device.bean;

import java.util.List;

/**
 * The conditions of the device look-ups and status updates of the device management mapper.
 */
public class DeviceManagerQueryCondition {

    private Long updateTime;

    /**
     * Boxed Integer with no range check, so any int or null can be set.
     */
    private Integer port;

    /**
     * Null when unset rather than a default status.
     */
    private Integer onlineStatus;

    /**
     * A category list kept apart from categories; this class does not check that the two lists do
     * not overlap.
     */
    private List<Integer> exclusiveCategories;

    private List<String> deviceTypes;

    private String serverCode;

    private String ip;

    private String code;

    private String sn;

    /**
     * Boxed, so null when unset, like the other number fields.
     */
    private Integer sleepStatus;

    private String registerDeviceCode;

    private String loginType;

    /**
     * The getter returns the very list the setter received, not a copy, so later changes to that
     * list show through.
     */
    private List<String> ips;

    private Long domainId;

    /**
     * Each entry pairs one category with one device type, both fixed by the DeviceCategoryType
     * constructor.
     */
    private List<DeviceCategoryType> deviceCategoryTypes;

    /**
     * The list form beside the single code field; both can be set at once, and this class keeps
     * them independent.
     */
    private List<String> codes;

    private List<Integer> categories;

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public List<Integer> getExclusiveCategories() {
        return exclusiveCategories;
    }

    public void setExclusiveCategories(List<Integer> exclusiveCategories) {
        this.exclusiveCategories = exclusiveCategories;
    }

    public List<String> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(List<String> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(Integer sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public String getRegisterDeviceCode() {
        return registerDeviceCode;
    }

    public void setRegisterDeviceCode(String registerDeviceCode) {
        this.registerDeviceCode = registerDeviceCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public List<DeviceCategoryType> getDeviceCategoryTypes() {
        return deviceCategoryTypes;
    }

    public void setDeviceCategoryTypes(List<DeviceCategoryType> deviceCategoryTypes) {
        this.deviceCategoryTypes = deviceCategoryTypes;
    }

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }
}
