package com.lanlavo.admin.biz.device.bean;

/**
 * A device category with one of its device types (a status update by device type).
 */
public class DeviceCategoryType {
}
