package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A screen-control input channel of a device.
 */
public class ScreenInputChannel extends AbstractChannel {
}
