/*
 * Filter values for a device lookup: a channel sequence, lists of category and type codes, and a
 * keyword and an org code.
 */
package com.lanlavo.ipms.v1s1.parkinglot.bean;

import java.util.List;

/** A device query param of the parking configuration. */
public class DeviceQueryParam {
    /**
     * Boxed, so null means it was never set rather than zero.
     */
    private Integer channelSeq;
    private List<Integer> deviceCategoryList;
    /**
     * Integer codes, while Device holds deviceType as a String, so matching needs a conversion.
     */
    private List<Integer> deviceTypeList;
    /**
     * Both keyword and orgCode are typed Object, so any value can be set and readers must check
     * and cast it themselves.
     */
    private Object keyword;
    private Object orgCode;

    public Integer getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(Integer channelSeq) {
        this.channelSeq = channelSeq;
    }

    public List<Integer> getDeviceCategoryList() {
        return deviceCategoryList;
    }

    public void setDeviceCategoryList(List<Integer> deviceCategoryList) {
        this.deviceCategoryList = deviceCategoryList;
    }

    public List<Integer> getDeviceTypeList() {
        return deviceTypeList;
    }

    public void setDeviceTypeList(List<Integer> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    public Object getKeyword() {
        return keyword;
    }

    public void setKeyword(Object keyword) {
        this.keyword = keyword;
    }

    public Object getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(Object orgCode) {
        this.orgCode = orgCode;
    }
}
