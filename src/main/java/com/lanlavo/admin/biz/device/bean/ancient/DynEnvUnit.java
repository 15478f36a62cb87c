package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A dynamic-environment unit of a device.
 */
public class DynEnvUnit {
}
