package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A screen-control output unit of a device.
 */
public class ScreenOutputUnit {
}
