package com.lanlavo.obms.device.domain;

/**
 * The time zone and daylight-saving setting of a device, as the platform keeps it (adm_dev_timezone).
 */
public class DeviceTimezone extends com.lanlavo.admin.biz.device.bean.DeviceTimezone {
}
