package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A screen-control input channel of a device.
 */
public class ScreenInputChannel {
}
