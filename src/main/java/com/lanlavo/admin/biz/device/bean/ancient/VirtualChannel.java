package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A Virtual channel of a device.
 */
public class VirtualChannel extends AbstractChannel {
}
