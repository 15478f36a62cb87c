package com.lanlavo.admin.biz.device.bean;

/**
 * A device category with one of its device types (a status update by device type).
 */
public class DeviceCategoryType {

    private Integer category;

    private String type;

    public DeviceCategoryType(Integer category, String type) {
        this.category = category;
        this.type = type;
    }

    public Integer getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

}
