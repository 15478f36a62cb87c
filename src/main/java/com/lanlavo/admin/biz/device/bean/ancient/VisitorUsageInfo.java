package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * The visitor records that use the doors of a device.
 */
public class VisitorUsageInfo {
}
