package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A screen-control output channel of a device.
 */
public class ScreenOutputChannel {
}
