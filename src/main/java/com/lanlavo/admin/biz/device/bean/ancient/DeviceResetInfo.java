package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * The SOSO probe's answer to a password-reset query.
 */
public class DeviceResetInfo extends SosoResult {
}
